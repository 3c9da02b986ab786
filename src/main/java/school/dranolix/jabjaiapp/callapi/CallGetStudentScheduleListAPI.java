/*
 * Fetches a student's class list for a date and returns it to a listener as SSubjectModel entries.
 * call stores userId, date and the built URL, then sendReqeust queues a tagged StringRequest. A
 * reply is parsed by getDataFromJSONString, and a network error schedules a delayed resend until
 * connectCounter reaches Constants.TRY_CONNECT_MAX. The scheduled retry's Handler and Runnable are
 * kept in fields, so cancelRequest can withdraw both the queued request and a pending resend.
 */
package school.dranolix.jabjaiapp.callapi;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.model.SSubjectModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetStudentScheduleListAPI {

    private final String TAG = "CGetStudentScheduleList";

    private Context mContext;
    private RequestQueue mQueue;
    private String requestUrl;

    private long userId;
    private Date date;

    private int connectCounter = 0;

    /**
     * These hold the most recently scheduled retry so cancelRequest can remove it; each new error
     * overwrites both.
     */
    private Handler mRetryHandler;
    private Runnable mRetryRunnable;

    private CallAPIEventListener mCallAPIEventListener;

    public interface CallAPIEventListener {
        void onCallSuccess(List<SSubjectModel> ssubjectList);
        void onCallFailed();
    }

    public CallGetStudentScheduleListAPI(Context context) {
        this.mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public void call(long userId, Date date) {
        this.userId = userId;
        this.date = date;
        this.requestUrl = Url.getStudentScheduleList(userId, date);

        sendReqeust();
    }

    private void sendReqeust() {
        StringRequest sr = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //check crude error
                if (mCallAPIEventListener != null) {
                    // An empty or unparsable body produces onCallFailed, while "[]" yields an
                    // empty list passed to onCallSuccess.
                    if (response.length() > 0) {
                        //parse data
                        List<SSubjectModel> ssubjectList = getDataFromJSONString(response);
                        if (ssubjectList == null) {
                            mCallAPIEventListener.onCallFailed();
                        } else {
                            mCallAPIEventListener.onCallSuccess(ssubjectList);
                        }
                    } else {
                        mCallAPIEventListener.onCallFailed();
                    }
                }

                // Reset after any reply, with or without a listener.
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //retry.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    // After a delay in milliseconds from Utils.getRandomRange(100, 500), the same
                    // requestUrl is resent and the counter raised. Once the counter reaches the
                    // limit, the next error resets it and reports failure instead.
                    int rand = Utils.getRandomRange(100, 500);
                    mRetryHandler = new Handler();
                    mRetryRunnable = new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            connectCounter++;
                        }
                    };
                    mRetryHandler.postDelayed(mRetryRunnable, rand);
                } else {
                    connectCounter = 0;
                    if (mCallAPIEventListener != null) {
                        mCallAPIEventListener.onCallFailed();
                    }
                }
            }
        });

        sr.setTag(TAG);
        mQueue.add(sr);
    }

    private List<SSubjectModel> getDataFromJSONString(String jsonString) {
        try {
            // Each element must be an object with a numeric ScheduleId and with ScheduleName,
            // TimeIn and TimeOut present; one bad element makes the whole result null instead of
            // being skipped.
            JSONArray jaData = new JSONArray(jsonString);
            List<SSubjectModel> ssubjectList = new ArrayList<>();
            for(int i=0;i<jaData.length();i++){
                JSONObject jo = (JSONObject) jaData.get(i);

                long scheduleId = jo.getLong("ScheduleId");
                String scheduleName = jo.getString("ScheduleName");
                String timeIn = jo.getString("TimeIn");
                String timeOut = jo.getString("TimeOut");

                SSubjectModel ssubject = new SSubjectModel(scheduleId, scheduleName, timeIn, timeOut);
                ssubjectList.add(ssubject);
            }

            return ssubjectList;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void cancelRequest() {
        mQueue.cancelAll(TAG);
        // The handler stays null until the first error, so before then there is no pending retry
        // to remove.
        if (mRetryHandler != null) {
            mRetryHandler.removeCallbacks(mRetryRunnable);
        }
        // Reset so that a later call gets a full retry budget even if this one was cancelled
        // mid-retry.
        connectCounter = 0;
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.mCallAPIEventListener = callAPIEventListener;
    }
}
