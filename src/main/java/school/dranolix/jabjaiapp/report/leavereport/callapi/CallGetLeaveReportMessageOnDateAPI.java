/*
 * Fetches the leave messages for one chosen date and hands them to a listener as
 * LeaveReportDateMessageModel items, each stamped with the date passed to call. Each send takes
 * its URL as an argument, so retries repeat exactly the request that failed. Requests use a
 * 60-second Volley timeout with one built-in retry, and errors are also retried after a random
 * delay. Failure gives the listener no code, so an empty body, an unparseable body and exhausted
 * retries look the same to it.
 */
package school.dranolix.jabjaiapp.report.leavereport.callapi;

import android.content.Context;
import android.os.Handler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.report.leavereport.model.LeaveReportDateMessageModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetLeaveReportMessageOnDateAPI {

    private Context mContext;
    private CallAPIEventListener mCallAPIEventListener;
    private final String TAG = "CGLeaveReportOnDate";
    /**
     * Both call overloads set this, so parsed models carry the date of the latest call.
     */
    private Date date;

    private RequestQueue mQueue;
    /**
     * Counts manual retries; reset on any reply and when failure is reported.
     */
    private int connectCounter = 0;

    public CallGetLeaveReportMessageOnDateAPI(Context context) {
        this.mContext = context;
        this.mQueue = CustomVolleyRequestQueue.getInstance(this.mContext).getRequestQueue();
    }

    public void call(long userId, Date date) {
        this.date = date;
        sendReqeust(Url.getLeaveReportMessageOnDate(userId, date));
    }

    public void call(long userId, Date date, long otherId) {
        this.date = date;
        sendReqeust(NewUrl.getLeaveReportMessageOnDate(userId, date, otherId));
    }

    private void sendReqeust(final String url) {

        // url is final so the retry runnable can resend the same address even after a later call.
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (mCallAPIEventListener != null) {
                    if (response.length() > 0) {
                        List<LeaveReportDateMessageModel> list = getDataFromJSONString(response);
                        if (list != null) {
                            mCallAPIEventListener.onCallSuccess(list);
                        }
                        else {
                            mCallAPIEventListener.onCallFailed();
                        }
                    } else {
                        mCallAPIEventListener.onCallFailed();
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
                    // The handler is local and not stored, so a retry already posted still runs
                    // after cancelRequest, which works only on the queue.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust(url);
                            connectCounter++;
                        }
                    }, timeDelay);

                } else {
                    connectCounter = 0;
                    if (mCallAPIEventListener != null) {
                        mCallAPIEventListener.onCallFailed();
                    }
                }
            }
        });

        // The timeout starts at 60000 ms and grows by itself times the multiplier 1 on Volley's
        // one retry, to 120000 ms, so an attempt can take about three minutes before the error
        // listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1f));
        stringRequest.setTag(TAG);
        this.mQueue.add(stringRequest);

    }

    private List<LeaveReportDateMessageModel> getDataFromJSONString(String response) {

        try {

            List<LeaveReportDateMessageModel> leaveReportDateMessageModels = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject object = (JSONObject) jsonArray.get(i);
                // The key is lowercase "letterid", unlike "letterId" in the message list endpoint.
                int letterId = object.getInt("letterid");
                String typeLeave = object.getString("type");
                String status = object.getString("status");

                // Rows carry no date of their own, so every model gets the same date field, which
                // CalendarLeaveReportMessageListViewAdapter shows as both the badge day and the
                // full date.
                leaveReportDateMessageModels.add(new LeaveReportDateMessageModel(letterId, typeLeave, status, date));

            }

            return leaveReportDateMessageModels;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Cancels only queued requests tagged with TAG.
     */
    public void cancelRequest() {
        this.mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener listener) {
        this.mCallAPIEventListener = listener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess(List<LeaveReportDateMessageModel> dataModelList);
        void onCallFailed();
    }

}
