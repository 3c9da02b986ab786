/*
 * Fetches the user's leave-report messages and hands them to a listener as
 * LeaveReportMessageDataModel items. A call overload stores the request URL in a field and sends a
 * Volley string request. A non-empty reply is parsed from a JSON array, each object giving a
 * letter id, total leave days, a date, a type and a status. Errors are retried after a random
 * delay, and the newest retry handler is kept so cancelRequest can drop a pending retry after
 * cancelling tagged requests. Replies and failures reach the listener only if it was set before
 * they arrive.
 */
package school.dranolix.jabjaiapp.report.leavereport.callapi;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.report.leavereport.model.LeaveReportMessageDataModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetLeaveReportMessageAPI {

    private Context mContext;
    private CallAPIEventListener mCallAPIEventListener;
    /**
     * The tag cancelRequest uses to cancel this class's requests in the shared queue.
     */
    private final String TAG = "LeaveInboxMessage";
    private long userId;
    private String date;

    private RequestQueue mQueue;
    /**
     * Counts retries; reset on any reply and when failure is reported.
     */
    private int connectCounter = 0;
    private String requestUrl;
    private Handler mRetryHandler;

    public CallGetLeaveReportMessageAPI(Context context) {
        this.mContext = context;
        this.mQueue = CustomVolleyRequestQueue.getInstance(this.mContext).getRequestQueue();
    }

    /**
     * Stores userId in its field; the otherId overload does not.
     */
    public void call(long userId) {
        this.userId = userId;
        this.requestUrl = Url.getLeaveReportMessage(this.userId);
        sendReqeust();
    }

    public void call(long userId, long otherId) {
        this.requestUrl = NewUrl.getLeaveReportMessage(userId, otherId);
        sendReqeust();
    }

    /**
     * Each send, including retries, reads requestUrl, so a new call made while a retry is pending
     * redirects that retry.
     */
    private void sendReqeust() {

        StringRequest stringRequest = new StringRequest(this.requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (mCallAPIEventListener != null) {
                    // "1151" means an empty body, "1152" a body that did not parse, and "1150"
                    // below means retries ran out.
                    if (response.length() > 0) {
                        List<LeaveReportMessageDataModel> list = getDataFromJSONString(response);
                        if (list != null) {
                            mCallAPIEventListener.onCallSuccess(list);
                        }
                        else {
                            mCallAPIEventListener.onCallFailed("1152");
                        }
                    } else {
                        mCallAPIEventListener.onCallFailed("1151");
                    }
                }

                connectCounter = 0;

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Retry up to 10 times with a random delay before reporting failure
                if (connectCounter < Constants.TRY_CONNECT_MAX) {

                    int timeDelay = Utils.getRandomRange(100, 500);
                    // A new handler is made per retry but only the newest is kept; a retry is
                    // posted only after the previous attempt failed, so that handler holds the one
                    // pending retry.
                    Handler handler = new Handler();
                    mRetryHandler = handler;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            connectCounter++;
                        }
                    }, timeDelay);

                } else {
                    connectCounter = 0;
                    if (mCallAPIEventListener != null) {
                        mCallAPIEventListener.onCallFailed("1150");
                    }
                }
            }
        });

        stringRequest.setTag(TAG);
        this.mQueue.add(stringRequest);

    }

    private List<LeaveReportMessageDataModel> getDataFromJSONString(String response) {

        try {
            JSONArray jsonArray = new JSONArray(response);

            List<LeaveReportMessageDataModel> leaveReportMessageDataModels = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject object = (JSONObject) jsonArray.get(i);
                // Keys are case-sensitive ("Date" is capitalised), and letterId and totalLeaveDay
                // must convert to int or getInt throws.
                int letterId = object.getInt("letterId");
                int totalLeaveDay = object.getInt("totalLeaveDay");
                String leaveDate = object.getString("Date");
                String leaveTitle = object.getString("type");
                // Status stays a string, and LeaveReportListViewAdapter later parses it with
                // Integer.parseInt and cuts the date string by position, so values here must fit
                // those forms.
                String leaveStatus = object.getString("status");

                leaveReportMessageDataModels.add(new LeaveReportMessageDataModel(leaveTitle, leaveDate, totalLeaveDay, letterId,leaveStatus));
            }

            return leaveReportMessageDataModels;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Cancels queued requests first, then removes any retry still waiting on the stored handler.
     */
    public void cancelRequest() {
        this.mQueue.cancelAll(TAG);
        if (this.mRetryHandler != null) {
            this.mRetryHandler.removeCallbacksAndMessages(null);
        }
    }

    public void setCallAPIEventListener(CallAPIEventListener listener) {
        this.mCallAPIEventListener = listener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess(List<LeaveReportMessageDataModel> list);
        void onCallFailed(String errorCode);
    }

}
