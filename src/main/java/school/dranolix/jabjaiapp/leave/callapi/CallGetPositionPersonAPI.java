/*
 * Fetches the user's position for the leave screens and hands the raw response text to a listener.
 * call builds requestUrl with Url, or with NewUrl when a school id is given, and sendReqeust
 * queues a tagged StringRequest on the shared Volley queue. Network errors are retried after a
 * random delay of 100 to 500 ms until the retry limit is reached, and then reported as "1150". The
 * Handler of the latest retry is kept in a field, so cancelRequest can stop a retry that has not
 * run yet.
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

public class CallGetPositionPersonAPI {

    private final String TAG = "CPositionPersonAPI";
    private Context mContext;
    private CallGetPositionPersonAPI.CallAPIEventListener mCallAPIEventListener;
    private RequestQueue mQueue;

    private long userId;
    private String date;

    private String requestUrl;

    private int connectCounter = 0;

    /**
     * This holds only the Handler from the most recently scheduled retry; each new failure
     * replaces it.
     */
    private Handler mRetryHandler;

    public CallGetPositionPersonAPI(Context context) {
        this.mContext = context;
        this.mQueue = CustomVolleyRequestQueue.getInstance(this.mContext).getRequestQueue();
    }

    public void call(long userId) {
        this.userId = userId;

        /**
         * Create parameter url
         */
        this.requestUrl = Url.getLeaveGetPositionperson(userId);
        this.sendReqeust();
    }

    public void call(long userId, long schoolId) {
        /**
         * Create parameter url
         */
        this.requestUrl = NewUrl.getLeaveGetPositionperson(userId, schoolId);
        this.sendReqeust();
    }

    private void sendReqeust() {

        StringRequest req = new StringRequest(this.requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // An empty body still counts as success, with "1" passed as the position.
                        // The listener is used without a null check on this path, so one must be
                        // set before call.
                        if (response.length() > 0) {
                            mCallAPIEventListener.onCallSuccess(response);
                        } else {
                            mCallAPIEventListener.onCallSuccess("1");
                        }
                        connectCounter = 0;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The counter rises only when the delayed retry runs, so there are at most
                // TRY_CONNECT_MAX resends. It is reset on any response and after giving up.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int sleepTime = Utils.getRandomRange(100, 500);
                    mRetryHandler = new Handler();
                    mRetryHandler.postDelayed(new Runnable() {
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


    /**
     * Cancels queued requests with this tag, then clears every pending runnable and message on the
     * stored retry Handler so that a scheduled retry does not fire.
     */
    public void cancelRequest() {
        mQueue.cancelAll(TAG);
        if (mRetryHandler != null) {
            mRetryHandler.removeCallbacksAndMessages(null);
        }
    }

    public interface CallAPIEventListener {
        public void onCallSuccess(String Position);

        public void onCallFailed(String reason);
    }

    public void setCallAPIEventListener(CallGetPositionPersonAPI.CallAPIEventListener listener) {
        this.mCallAPIEventListener = listener;
    }

}
