/*
 * Asks the server for a user's leave check-setting and passes the raw response text to a
 * registered listener. call builds the URL with Url when only a user id is given, or with NewUrl
 * when a school id is also given, and stores it in requestUrl. sendReqeust then queues a tagged
 * StringRequest on the shared Volley queue, and every retry reuses that same URL. Network errors
 * are retried after a random delay of 100 to 500 ms until connectCounter reaches
 * Constants.TRY_CONNECT_MAX, after which the listener gets "1150"; an empty body gives "1151".
 */
package school.dranolix.jabjaiapp.leave.callapi;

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

public class CallCheckSettingAPI {

    /**
     * cancelRequest cancels by this tag, so any request in the shared queue that carries the same
     * tag is cancelled along with this class's own.
     */
    private final String TAG = "CallGetDateShopAPI";
    private CallCheckSettingAPI.CallAPIEventListener mCallAPIEventListener;
    private Context mContext;
    private RequestQueue mQueue;
    private long userId;
    private String requestUrl;
    private int connectCounter = 0;

    public CallCheckSettingAPI(Context context) {
        this.mContext = context;
        this.mQueue = CustomVolleyRequestQueue.getInstance(this.mContext).getRequestQueue();
    }

    public void call(long userId) {
        this.userId = userId;

        /**
         * Create parameter url
         */
        this.requestUrl = Url.getLeaveGetCheckSetting(userId);
        this.sendReqeust();
    }

    /**
     * This overload does not store userId; the id is carried only inside the URL.
     */
    public void call(long userId, long schoolId) {
        /**
         * Create parameter url
         */
        this.requestUrl = NewUrl.getLeaveGetCheckSetting(userId, schoolId);
        this.sendReqeust();
    }

    private void sendReqeust() {

        StringRequest req = new StringRequest(this.requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // With no listener set, the response is dropped, but connectCounter is
                        // still reset below.
                        if (mCallAPIEventListener != null) {
                            if (response.length() > 0) {
                                mCallAPIEventListener.onCallSuccess(response);
                            } else {
                                mCallAPIEventListener.onCallFailed("1151");
                            }
                        }

                        connectCounter = 0;

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // connectCounter goes up only when the delayed retry actually runs. With a limit
                // of 3, for example, the request is sent up to four times before "1150" is
                // reported.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int sleepTime = Utils.getRandomRange(100, 500);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            sendReqeust();
                            connectCounter += 1;
                        }
                    }, sleepTime);
                } else {
                    connectCounter = 0;
                    if (mCallAPIEventListener != null) {
                        mCallAPIEventListener.onCallFailed("1150");
                    }
                }
            }
        }
        );

        req.setTag(TAG);
        mQueue.add(req);

    }

    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    public interface CallAPIEventListener {
        public void onCallSuccess(String response);

        public void onCallFailed(String reason);
    }

    public void setCallAPIEventListener(CallCheckSettingAPI.CallAPIEventListener listener) {
        this.mCallAPIEventListener = listener;
    }

}
