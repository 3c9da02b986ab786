/*
 * Sends one GET for the unread leave count and reports through the listener set by
 * setCallAPIEventListener. call builds the URL, and sendReqeust queues it on the shared Volley
 * queue. A network error resends the same URL after a random pause until connectCounter reaches
 * Constants.TRY_CONNECT_MAX. The counter belongs to the instance and is reset on any answer or
 * final failure, so overlapping calls on one object share one retry budget.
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
 * Fetches how many leave letters wait for this approver. The server answers with the count as a
 * plain number; a body that is not a number is reported as failure.
 */
public class CallGetUnreadLeaveMessageCountAPI {

    /**
     * Tag set on every request, so the queue can cancel them as a group by tag.
     */
    private final String TAG = "UnreadLeaveCountAPI";
    private Context mContext;
    private CallAPIEventListener mCallAPIEventListener;
    private RequestQueue mQueue;

    /**
     * Set by call and reused by each resend, so a new call also changes the URL that pending
     * resends send.
     */
    private String requestUrl;

    /**
     * Resends made since the last answer or final failure.
     */
    private int connectCounter = 0;

    public CallGetUnreadLeaveMessageCountAPI(Context context) {
        this.mContext = context;
        this.mQueue = CustomVolleyRequestQueue.getInstance(this.mContext).getRequestQueue();
    }

    public void call(long userId, long schoolId) {
        this.requestUrl = NewUrl.getLeaveInboxUnReadMessage(userId, schoolId);
        this.sendReqeust();
    }

    private void sendReqeust() {

        StringRequest req = new StringRequest(this.requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // With no listener the answer is dropped, but the counter is still reset.
                        if (mCallAPIEventListener != null) {
                            // Trimmed so a number wrapped in spaces or line breaks, such as "
                            // 3\n", still reads as 3.
                            String count = response.trim();
                            if (Utils.isInteger(count)) {
                                mCallAPIEventListener.onCallSuccess(Integer.parseInt(count));
                            } else {
                                mCallAPIEventListener.onCallFailed();
                            }
                        }
                        connectCounter = 0;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Up to 10 resends, each after 100-500 ms, then failure.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int sleepTime = Utils.getRandomRange(100, 500);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            sendReqeust();
                            // Raised after the resend is queued. Volley answers arrive later on
                            // the main thread, so the counter is already raised when the error
                            // listener checks it again.
                            connectCounter += 1;
                        }
                    }, sleepTime);
                } else {
                    connectCounter = 0;
                    if (mCallAPIEventListener != null) {
                        mCallAPIEventListener.onCallFailed();
                    }
                }
            }
        }
        );

        req.setTag(TAG);
        mQueue.add(req);
    }

    public interface CallAPIEventListener {
        void onCallSuccess(int unreadLeaveMessage);

        void onCallFailed();
    }

    public void setCallAPIEventListener(CallAPIEventListener listener) {
        this.mCallAPIEventListener = listener;
    }
}
