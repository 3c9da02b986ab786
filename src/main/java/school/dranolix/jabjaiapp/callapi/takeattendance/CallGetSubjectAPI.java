/*
 * Fetches the subject schedule for a school classroom over HTTP GET, optionally for a given check
 * date, and reports the result through CallAPIEventListener. Either call overload stores its ids,
 * builds requestUrl and hands off to sendReqeust, which queues a tagged Volley StringRequest. A
 * non-array body containing "Status" is read as a status object and answered with
 * onNotArrangeTimeTable or onCallFailed; any other non-empty body goes to getDataFromJSONString,
 * which turns it into SSubjectModel items. Network errors are resent after a random 100–500 ms
 * delay until connectCounter reaches Constants.TRY_CONNECT_MAX. The listener should be set before
 * call, since responses arriving with no listener are dropped.
 */
package school.dranolix.jabjaiapp.callapi.takeattendance;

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
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetSubjectAPI {
    
    private final String TAG = "CGetSubjectAPI";
    
    private Context mContext;
    private RequestQueue mQueue;
    
    /**
     * Number of delayed resends made since the last delivered response or final failure; it is
     * reset to 0 in both places so the next call starts a fresh count.
     */
    private int connectCounter;
    
    private long schoolId;
    private int classroomId;
    private Date checkDate;
    
    /**
     * Built once per call and reused unchanged by every resend.
     */
    private String requestUrl;
    
    private CallAPIEventListener mCallAPIEventListener;
    
    /**
     * Kept so cancelRequest can remove a pending resend; each network error replaces both fields,
     * so only the latest scheduled resend is tracked.
     */
    private Handler mRetryHandler;
    private Runnable mRetryRunnable;
    
    public CallGetSubjectAPI(Context mContext){
        this.connectCounter = 0;
        this.mContext = mContext;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }
    
    public void call(long schoolId, int classroomId){
        this.schoolId = schoolId;
        this.classroomId = classroomId;
        requestUrl = NewUrl.getSubject(schoolId, classroomId);
        sendReqeust();
    }
    
    public void call(long schoolId, int classroomId, Date checkDate){
        this.schoolId = schoolId;
        this.classroomId = classroomId;
        this.checkDate = checkDate;
        requestUrl = NewUrl.getNewSubject(schoolId, classroomId, checkDate);
        sendReqeust();
    }
    
    private void sendReqeust(){
        StringRequest stringRequest = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(mCallAPIEventListener != null) {
                    if (response.length() > 0) {
                        // Any body that is not an array and contains "Status" is read as a status
                        // object, not as a subject array.
                        if (!response.trim().startsWith("[") && response.toString().indexOf("Status") != -1){
                            // Takes the text between the first colon and the first closing brace:
                            // for {"Status":-1} that is "-1", which means no timetable is
                            // arranged, while any other integer or a non-integer slice is reported
                            // as failure.
                            String status = response.substring(response.indexOf(":")+1,response.indexOf("}"));
                            if(Utils.isInteger(status)) {
                                if (Integer.parseInt(status) == -1) {
                                    mCallAPIEventListener.onNotArrangeTimeTable();
                                } else {
                                    mCallAPIEventListener.onCallFailed();
                                }
                            } else {
                                mCallAPIEventListener.onCallFailed();
                            }
                        }else{
                            // An empty array "[]" gives an empty list and still counts as success;
                            // only a parse failure returns null.
                            List<SSubjectModel> subjectList = getDataFromJSONString(response);
                            if (subjectList != null) {
                                mCallAPIEventListener.onCallSuccess(subjectList);
                            } else {
                                mCallAPIEventListener.onCallFailed();
                            }
                        }
                    } else {
                        mCallAPIEventListener.onCallFailed();
                    }
                }
                // Reset even when no listener is set, so later network errors get the full retry
                // allowance.
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Worked case for a limit of 3: the first error sees 0 and resends, and the
                // counter then becomes 1, 2 and 3; the fourth error sees 3, resets the counter and
                // reports onCallFailed, so four requests are sent in all.
                if(connectCounter < Constants.TRY_CONNECT_MAX) {
                    int delay = Utils.getRandomRange(100, 500);
                    mRetryHandler = new Handler();
                    mRetryRunnable = new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            // Counted only when the resend actually runs, so a resend removed by
                            // cancelRequest is not counted.
                            connectCounter++;
                        }
                    };
                    mRetryHandler.postDelayed(mRetryRunnable, delay);
                }else{
                    connectCounter = 0;
                    if(mCallAPIEventListener != null){
                        mCallAPIEventListener.onCallFailed();
                    }
                }
            }
        });
        stringRequest.setTag(TAG);
        mQueue.add(stringRequest);
    }
    
    /**
     * Maps each array element to an SSubjectModel from scheduleId, scheduleName, timestart,
     * timeend and plane_id; a missing key, a wrong type or a non-object element aborts the whole
     * parse and returns null rather than a partial list.
     */
    private List<SSubjectModel> getDataFromJSONString(String strJSON){
        try {
            JSONArray jSubjectScheduleArr = new JSONArray(strJSON);
            List<SSubjectModel> ssList = new ArrayList<>();
            for(int i=0; i<jSubjectScheduleArr.length(); i++) {
                JSONObject jSubjectScheduleObj = (JSONObject) jSubjectScheduleArr.get(i);
                long scheduleId = jSubjectScheduleObj.getLong("scheduleId");
                String scheduleName = jSubjectScheduleObj.getString("scheduleName");
                String timeStart = jSubjectScheduleObj.getString("timestart");
                String timeEnd = jSubjectScheduleObj.getString("timeend");
                String planeId = jSubjectScheduleObj.getString("plane_id");
                SSubjectModel newSubjectSChedule = new SSubjectModel(scheduleId, scheduleName, timeStart, timeEnd, planeId);
                ssList.add(newSubjectSChedule);
            }
            return ssList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Cancels queued requests carrying this class's tag and removes the scheduled resend if one is
     * pending.
     */
    public void cancelRequest(){
        mQueue.cancelAll(TAG);
        if (mRetryHandler != null && mRetryRunnable != null) {
            mRetryHandler.removeCallbacks(mRetryRunnable);
        }
    }
    
    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener){
        mCallAPIEventListener = callAPIEventListener;
    }
    
    /**
     * Receives one outcome per finished request: a parsed list, a -1 status, or failure for
     * everything else.
     */
    public interface CallAPIEventListener{
        void onCallSuccess(List<SSubjectModel> subjectList);
        void onNotArrangeTimeTable();
        void onCallFailed();
    }

}
