/*
 * Fetches one teacher's scheduled classes for a date and passes them to a listener as a list of
 * CTSubjectModel. A call overload stores the URL, and sendReqeust queues a tagged Volley string
 * request. Its response listener turns every JSON array element into a model. Request errors are
 * retried after a random delay through a single lazily created retryHandler until
 * Constants.TRY_CONNECT_MAX is reached. cancelRequest clears the pending retry, the count and
 * queued requests.
 */
package school.dranolix.jabjaiapp.timetable.callapi;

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

import school.dranolix.jabjaiapp.report.classroomtimetable.manager.CTSubjectModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetTimeTableTeacherOnDateAPI {

    /**
     * CallGetTimeTableStudentOnDateAPI uses the same string, so on a shared queue cancelAll(TAG)
     * from either class cancels both lists' requests.
     */
    private final String TAG = "CGetStudentScheduleList";

    private Context mContext;

    private RequestQueue mQueue;

    private long userId;
    private String date;
    /**
     * Retries scheduled for the current call; reset on any response, on giving up and in
     * cancelRequest.
     */
    private int connectCounter = 0;
    private String requestUrl;
    /**
     * Kept across retries so cancelRequest can remove whatever it has posted.
     */
    private Handler retryHandler;

    private CallAPIEventListener callAPIEventListener;

    public CallGetTimeTableTeacherOnDateAPI(Context mContext) {
        this.mContext = mContext;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Records userID and date, builds the URL with Url and sends at once.
     */
    public void call(long userID, String date){
        this.userId = userID;
        this.date = date;
        requestUrl = Url.getNewTimeTableTeacherList(userID, date);
        sendReqeust();
    }

    /**
     * Device variant: the URL comes from NewUrl, and userId and date are not updated.
     */
    public void call(long userID, String date, long deviceID){
        requestUrl = NewUrl.getNewTimeTableTeacherList(userID, date, deviceID);
        sendReqeust();
    }

    private void sendReqeust() {
        StringRequest request = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if(callAPIEventListener != null){
                    // An empty body is reported as a failure without parsing.
                    if(response.length() > 0){
                        List<CTSubjectModel> dataList = getDataFromJSONString(response);
                        // An empty array gives an empty list, reported as success.
                        if(dataList != null){
                            callAPIEventListener.onCallSuccess(dataList);
                        }else {
                            callAPIEventListener.onCallFailed();
                        }
                    }else {
                        callAPIEventListener.onCallFailed();
                    }
                }

                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Retry with a random delay, up to 10 times
                if(connectCounter < Constants.TRY_CONNECT_MAX){
                    int t = Utils.getRandomRange(100, 500);
                    // This Handler posts to the Looper of the thread that first ran this callback.
                    if(retryHandler == null){
                        retryHandler = new Handler();
                    }
                    retryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            // Counted after queueing, so with TRY_CONNECT_MAX as N there are N
                            // retries after the first attempt before onCallFailed.
                            connectCounter++;
                        }
                    }, t);
                }else {
                    // Retries are used up: reset the count and report one failure.
                    connectCounter = 0;
                    if(callAPIEventListener != null){
                        callAPIEventListener.onCallFailed();
                    }
                }
            }
        });

        request.setTag(TAG);
        mQueue.add(request);
    }

    /**
     * Any exception, such as one element missing a key, discards the whole list and returns null.
     */
    private List<CTSubjectModel> getDataFromJSONString(String response) {

        JSONArray responseArray;
        JSONObject responseObject;
        List<CTSubjectModel> dataList;

        try {
            responseArray = new JSONArray(response);
            dataList = new ArrayList<>();

            for(int i = 0; i < responseArray.length(); i++){
                responseObject = (JSONObject) responseArray.get(i);

                long scheduleID = responseObject.getLong("ScheduleId");

                String scheduleName = responseObject.getString("ScheduleName");

                String startTime = responseObject.getString("TimeIn");

                String endTime = responseObject.getString("TimeOut");

                // CourseCode is required and has no null fallback, unlike the student list's "-";
                // it is passed as the model's fifth argument.
                String courseName = responseObject.getString("CourseCode");

                CTSubjectModel subjectModel = new CTSubjectModel(scheduleID, scheduleName, startTime, endTime, courseName);
                dataList.add(subjectModel);
            }

            return dataList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Clears pending retries before cancelling queued requests and resets the count, so the next
     * call starts with a full retry budget.
     */
    public void cancelRequest(){
        if(retryHandler != null){
            retryHandler.removeCallbacksAndMessages(null);
        }
        connectCounter = 0;
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.callAPIEventListener = callAPIEventListener;
    }

    /**
     * Gets the parsed list, which may be empty, or onCallFailed for an empty body, a parse error
     * or used-up retries.
     */
    public interface CallAPIEventListener{
        void onCallSuccess(List<CTSubjectModel> subjectModelList);
        void onCallFailed();
    }
}
