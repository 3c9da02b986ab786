/*
 * Fetches the attendance status of every student in a classroom for one subject plan id and date,
 * and hands TAReportStudentStatusModel items to CallAPIEventListener. call builds requestUrl, and
 * sendReqeust queues a tagged Volley GET, resending after a random 100–500 ms delay on network
 * errors until connectCounter reaches Constants.TRY_CONNECT_MAX. getDataFromJSONString reads only
 * the student array nested in the first element of the response array, filling in defaults for
 * null or empty picture fields. An empty body or any parse failure is reported as onCallFailed.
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

import school.dranolix.jabjaiapp.model.takeattendance.TAReportStudentStatusModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetTAHistoryStudentStatusListAPI {
    
    private final String TAG = "TAHistStudentStatus";
    
    private Context mContext;
    private RequestQueue mQueue;
    
    private int connectCounter;
    
    private String requestUrl;
    
    private CallAPIEventListener mCallAPIEventListener;

    /**
     * Scratch values overwritten for each student during parsing; afterwards they hold the last
     * parsed student's values.
     */
    private int versionimage;
    private String image ;
    private String sex;
    
    public CallGetTAHistoryStudentStatusListAPI(Context mContext){
        this.connectCounter = 0;
        this.mContext = mContext;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }
    
    public void call(long schoolId, long classroomId, String planeId, Date receiveDate){
        requestUrl = NewUrl.getTAHistoryStudentStatusList(schoolId, classroomId, planeId, receiveDate);
        sendReqeust();
    }
    
    private void sendReqeust(){
        StringRequest stringRequest = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(mCallAPIEventListener != null) {
                    if (response.length() > 0) {
                        List<TAReportStudentStatusModel> studentStatusList = getDataFromJSONString(response);
                        if (studentStatusList != null) {
                            mCallAPIEventListener.onCallSuccess(studentStatusList);
                        } else {
                            mCallAPIEventListener.onCallFailed();
                        }
                    } else {
                        mCallAPIEventListener.onCallFailed();
                    }
                }
                // Reset whatever the outcome, so the next call or network error starts counting
                // from 0.
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(connectCounter < Constants.TRY_CONNECT_MAX) {
                    int delay = Utils.getRandomRange(100, 500);
                    // No reference to this Handler is kept, so cancelRequest acts only on the
                    // request queue.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            connectCounter++;
                        }
                    }, delay);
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
    
    private List<TAReportStudentStatusModel> getDataFromJSONString(String strJSON){
        List<TAReportStudentStatusModel> studentStatusList = new ArrayList<>();
        try {
            JSONArray jTAReportArr = new JSONArray(strJSON);
            // An empty outer array skips parsing and returns an empty list, which is reported as
            // success.
            if(jTAReportArr.length() > 0) {
                JSONObject jTAReportFirst = jTAReportArr.getJSONObject(0);
                // Only the first element's ScheduleScan4Level2 array is read, and any further
                // elements of the outer array are ignored.
                JSONArray jTAReportFirstArr = jTAReportFirst.getJSONArray("ScheduleScan4Level2");
                for (int i = 0; i < jTAReportFirstArr.length(); i++) {
                    JSONObject jTAReportFirstData = (JSONObject) jTAReportFirstArr.get(i);
                    long studentId = jTAReportFirstData.getLong("studentid");
                    String studentName = jTAReportFirstData.getString("studentname");
                    String studentNameEN = jTAReportFirstData.getString("studentnameEN");
                    int status = jTAReportFirstData.getInt("status");

                    String pic = jTAReportFirstData.getString("pic");
                    // String.valueOf on JSONObject.NULL gives "null", so a JSON null or an empty
                    // string becomes version 0. A missing key makes get throw, and a non-numeric
                    // value makes getInt throw; either one fails the whole parse.
                    if (String.valueOf(jTAReportFirstData.get("picverion")).equals("null") ||
                            String.valueOf(jTAReportFirstData.get("picverion")).isEmpty()) {
                        versionimage = 0;
                    } else {
                        versionimage = jTAReportFirstData.getInt("picverion");
                    }
                    sex = jTAReportFirstData.getString("sex");

                    // A picture that is null or empty is stored as "0"; any other value is kept as
                    // it is.
                    if (pic.equals("null") || pic.isEmpty()) {
                        image = "0";
                    } else {
                        image = pic;
                    }
                    int studentState = jTAReportFirstData.getInt("Student_State");
                    
                    // The numeric student id is passed on as its decimal text, so 1024 becomes
                    // "1024".
                    TAReportStudentStatusModel newStudentStatus = new TAReportStudentStatusModel(
                            String.valueOf(studentId), studentName, studentNameEN, status, image, versionimage, sex, studentState);
                    studentStatusList.add(newStudentStatus);
                }
            }
            return studentStatusList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Cancels queued requests carrying this class's tag.
     */
    public void cancelRequest(){
        mQueue.cancelAll(TAG);
    }
    
    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener){
        mCallAPIEventListener = callAPIEventListener;
    }
    
    public interface CallAPIEventListener{
        /**
         * Receives the student list, which may be empty, or a single failure once resends are used
         * up.
         */
        void onCallSuccess(List<TAReportStudentStatusModel> studentStatusModelList);
        void onCallFailed();
    }
    
}
