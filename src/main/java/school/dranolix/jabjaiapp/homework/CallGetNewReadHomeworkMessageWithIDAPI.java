/*
 * Marks one inbox message as read on the server, using the message, school and user ids, and
 * parses the reply into a HomeworkMessageModel that holds the message's homework details. call()
 * builds the URL, and sendRequest() queues a Volley GET with a 60-second timeout. Network errors
 * trigger delayed resends counted in connectCounter, and the final outcome reaches the
 * CallAPIEventListener set through setmCallAPIEventListener. cancelRequest() drops the queued
 * request and any pending retry.
 */
package school.dranolix.jabjaiapp.homework;

import android.content.Context;
import android.os.Handler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import school.dranolix.jabjaiapp.homework.manager.HomeworkMessageDataModel;
import school.dranolix.jabjaiapp.homework.manager.HomeworkMessageModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetNewReadHomeworkMessageWithIDAPI {
    private final String TAG = "ReadHomeworkMessage";

    private String url;

    private Context mContext;
    private RequestQueue mQueue;

    /**
     * An empty body maps to noData, while a body that cannot be parsed maps to onCallFailed.
     */
    public interface CallAPIEventListener {
        void onCallSuccess(HomeworkMessageModel result);
        void onCallFailed();
        void noData();
    }

    private CallAPIEventListener mCallAPIEventListener;

    public CallGetNewReadHomeworkMessageWithIDAPI(Context context) {
        mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public void call(long dranolixInboxId, long schoolId, long userId) {
        // Stored so each retry resends the same URL.
        url = NewUrl.updateReadInboxMessage(dranolixInboxId, schoolId, userId);
        sendRequest();
    }

    private int connectCounter = 0;
    private Handler mRetryHandler;
    private void sendRequest() {
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (mCallAPIEventListener != null) {
                    if (response.length() > 0) {
                        HomeworkMessageModel obj = getDataFromJSONString(response);
                        if (obj != null) {
                            mCallAPIEventListener.onCallSuccess(obj);
                        } else {
                            mCallAPIEventListener.onCallFailed();
                        }
                    } else {
                        mCallAPIEventListener.noData();
                    }
                }
                // Reset after dispatch so the next call() starts with the full retry budget, even
                // when no listener is set.
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Retry up to 10 times after a short random delay
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int delay = Utils.getRandomRange(100, 500);
                    // Only one retry is pending at a time, because a new one is scheduled only
                    // after the previous resend has failed, so keeping the latest Handler is
                    // enough for cancelRequest().
                    mRetryHandler = new Handler();
                    mRetryHandler.postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            sendRequest();
                            // Raised after the resend is queued. With TRY_CONNECT_MAX of N, up to
                            // N resends are made before onCallFailed.
                            connectCounter += 1;
                        }
                    }, delay);
                } else {
                    connectCounter = 0;
                    if (mCallAPIEventListener != null) {
                        mCallAPIEventListener.onCallFailed();
                    }
                }
            }
        });

        // Each attempt waits up to 60000 ms, and Volley's own default retries with backoff run
        // before onErrorResponse sees the error. A timed-out request can therefore take more than
        // a minute before the outer retry loop starts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setTag(TAG);
        mQueue.add(stringRequest);
    }

    private HomeworkMessageModel getDataFromJSONString(String data) {
        try {
            // Expects one JSON object with nMessageID, dSend, homework_id, file and a nested
            // homework object. Any missing key or wrong type throws, and the method returns null,
            // so the caller reports onCallFailed.
            JSONObject result = new JSONObject(data);
            long id = result.getLong("nMessageID");
            String dateSend = result.getString("dSend");
            long homeworkId = result.getLong("homework_id");
            boolean file = result.getBoolean("file");

            // The single nested homework object is wrapped in a one-element list, the form
            // HomeworkMessageModel takes.
            List<HomeworkMessageDataModel> homework = new ArrayList<>();
            JSONObject  homeworkData = result.getJSONObject("homework");
            String dayend = homeworkData.getString("dayend");
            String daynotification = homeworkData.getString("daynotification");
            String daystart = homeworkData.getString("daystart");
            String detail = homeworkData.getString("detail");
            String planename = homeworkData.getString("planename");
            String teachername = homeworkData.getString("teachername");

            homework.add(new HomeworkMessageDataModel(dayend, daynotification, daystart, detail, planename, teachername));

            return new HomeworkMessageModel(id, dateSend, homeworkId, file, homework);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public void cancelRequest() {
        // Cancels the tagged requests in the queue, then removes any posted retry so it cannot
        // queue a new request afterwards.
        mQueue.cancelAll(TAG);
        if (mRetryHandler != null) {
            mRetryHandler.removeCallbacksAndMessages(null);
        }
    }

    public void setmCallAPIEventListener(CallAPIEventListener mCallAPIEventListener) {
        this.mCallAPIEventListener = mCallAPIEventListener;
    }
}
