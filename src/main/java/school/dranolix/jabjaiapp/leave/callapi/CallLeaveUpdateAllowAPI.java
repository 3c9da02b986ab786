/*
 * Sends one GET carrying the user, leave id, status and school, and passes the result to the
 * listener set by setCallAPIEventListener. call builds the URL, and sendReqeust queues it on the
 * shared Volley queue. A network error resends the same URL after a random pause until
 * connectCounter reaches Constants.TRY_CONNECT_MAX. The counter belongs to the instance and is
 * reset on any answer or final failure.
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
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * Sends an approver's answer on a leave letter: "1" approve, "0" reject, "3" approve its
 * cancellation, "4" reject its cancellation. The server answers with a non-empty body when the
 * answer is recorded; an empty body is reported as failure "1151".
 */
public class CallLeaveUpdateAllowAPI {

    private final String TAG = "LeaveUpdateAllowAPI";
    private Context mContext;
    private CallAPIEventListener mCallAPIEventListener;
    private RequestQueue mQueue;

    private String requestUrl;

    /**
     * Resends since the last answer or final failure; two calls running at once on one instance
     * would share it.
     */
    private int connectCounter = 0;

    public CallLeaveUpdateAllowAPI(Context context) {
        this.mContext = context;
        this.mQueue = CustomVolleyRequestQueue.getInstance(this.mContext).getRequestQueue();
    }

    public void call(long userId, String leaveId, String status, long schoolId) {
        // status is passed on as given, with no check that it is one of the four known values.
        this.requestUrl = NewUrl.getURLLeaveUpdateAllow(userId, leaveId, status, schoolId);
        this.sendReqeust();
    }

    private void sendReqeust() {

        StringRequest req = new StringRequest(this.requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (mCallAPIEventListener != null) {
                            // Any non-empty body counts as success and is passed on whole,
                            // unparsed; a body of only spaces counts too.
                            if (response.length() > 0) {
                                mCallAPIEventListener.onCallSuccess(response);
                            } else {
                                mCallAPIEventListener.onCallFailed("1151");
                            }
                        }
                        // Reset even when no listener is set, so the next call starts with the
                        // full number of resends.
                        connectCounter = 0;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Up to 10 resends, each after 100-500 ms, then "1150".
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int sleepTime = Utils.getRandomRange(100, 500);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            sendReqeust();
                            // Raised after the resend is queued. Both steps run on the main thread
                            // before any answer arrives, so the next error sees the new count.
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

    public interface CallAPIEventListener {
        void onCallSuccess(String result);

        void onCallFailed(String errorMsg);
    }

    public void setCallAPIEventListener(CallAPIEventListener listener) {
        this.mCallAPIEventListener = listener;
    }
}
