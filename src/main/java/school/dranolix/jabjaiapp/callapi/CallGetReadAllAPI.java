/*
 * Sends the read-all request built by Url or NewUrl for a user, optionally with a parentId, and
 * passes the raw reply body to a listener without parsing it. call stores the URL in requestUrl
 * and runs sendReqeust, which queues a tagged StringRequest. Any non-empty body counts as success
 * and an empty one as failure 1151. Network errors are retried after a random delay until
 * connectCounter reaches Constants.TRY_CONNECT_MAX, then reported as 1150.
 */
package school.dranolix.jabjaiapp.callapi;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetReadAllAPI {

    private final String TAG = CallGetReadAllAPI.class.getSimpleName();

    private Context mContext;
    private RequestQueue mQueue;
    private String requestUrl;

    private int connectCounter = 0;

    private long userId;

    /**
     * If this is null when a reply arrives, the result is dropped, but the counter is still reset.
     */
    private CallAPIEventListener callAPIEventListener;

    public interface CallAPIEventListener {
        void onCallSuccess(String message);
        void onCallFailed(String errorMessage);
    }

    public CallGetReadAllAPI(Context context) {
        this.mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public void call(long userId) {
        this.userId = userId;
        this.requestUrl = Url.getReadAllMessage(userId);

        sendReqeust();
    }

    public void call(long userId, long parentId) {
        // Builds the URL from NewUrl with parentId; this overload does not store userId.
        this.requestUrl = NewUrl.getReadAllMessage(userId, parentId);

        sendReqeust();
    }

    private void sendReqeust() {
        StringRequest sr = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //check crude error
                if (callAPIEventListener != null) {
                    if (response.length() > 0) {
                        // The body is passed through unchanged, so the caller must interpret its
                        // content.
                        callAPIEventListener.onCallSuccess(response);
                    } else {
                        callAPIEventListener.onCallFailed("1151");
                    }
                }

                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //retry.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    // The Runnable resends the same requestUrl after the random delay and only
                    // then raises connectCounter, so each error below the limit costs one retry.
                    // At the limit the counter is reset for the next call and 1150 is reported.
                    int rand = Utils.getRandomRange(100, 500);
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            connectCounter++;
                        }
                    };
                    handler.postDelayed(r, rand);
                } else {
                    connectCounter = 0;
                    if (callAPIEventListener != null) {
                        callAPIEventListener.onCallFailed("1150");
                    }
                }
            }
        });

        sr.setTag(TAG);
        mQueue.add(sr);
    }


    public void cancelRequest() {
        // Removes queued requests tagged with this class's simple name.
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.callAPIEventListener = callAPIEventListener;
    }
}
