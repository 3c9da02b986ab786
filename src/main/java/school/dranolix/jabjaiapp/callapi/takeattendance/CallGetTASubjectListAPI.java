/*
 * Fetches the list of subject plans for a classroom and reports them to CallAPIEventListener as
 * TASubjectModel items, or reports that no timetable is arranged. call stores the ids, builds
 * requestUrl and hands off to sendReqeust, which queues a tagged Volley GET. The body is either a
 * status object, whose value after the first colon decides between onNotArrangeTimeTable and
 * onCallFailed, or a JSON array that getDataFromJSONString parses. Network errors are resent after
 * a random 100–500 ms delay until connectCounter reaches Constants.TRY_CONNECT_MAX, and then
 * onCallFailed is reported.
 */
package school.dranolix.jabjaiapp.callapi.takeattendance;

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

import school.dranolix.jabjaiapp.model.takeattendance.TASubjectModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetTASubjectListAPI {
    
    private final String TAG = "CGetTASubjectList";
    
    private Context mContext;
    private RequestQueue mQueue;
    
    /**
     * Resends made since the last delivered response or final failure; both of those paths reset
     * it to 0.
     */
    private int connectCounter;
    
    private long schoolId;
    private long classroomId;
    
    private String requestUrl;
    
    private CallAPIEventListener mCallAPIEventListener;
    
    public CallGetTASubjectListAPI(Context mContext){
        this.connectCounter = 0;
        this.mContext = mContext;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }
    
    public void call(long schoolId, long classroomId){
        this.schoolId = schoolId;
        this.classroomId = classroomId;
        requestUrl = NewUrl.getTASubjectList(schoolId, classroomId);
        sendReqeust();
    }
    
    private void sendReqeust(){
        StringRequest stringRequest = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(mCallAPIEventListener != null) {
                    if (response.length() > 0) {
                        // This check uses lowercase "status", while CallGetSubjectAPI uses
                        // "Status". Any body that is not an array and contains the word is read
                        // as a status object.
                        if (!response.trim().startsWith("[") && response.toString().indexOf("status") != -1){
                            // For {"status":-1} the slice between the first colon and the first
                            // closing brace is "-1", which gives onNotArrangeTimeTable;
                            // {"status":0} or a non-integer slice gives onCallFailed.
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
                            // "[]" yields an empty list reported as success; only a parse failure
                            // gives null.
                            List<TASubjectModel> subjectList = getDataFromJSONString(response);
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
                // Reset even when no listener is set, so a later network error starts a fresh
                // count.
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // With a limit of N, the request is sent at most N + 1 times: the counter goes 0,
                // 1, and so on up to N across resends, and the error that sees N ends the cycle.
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
    
    /**
     * Reads planeid and planename from each element; one bad element makes the whole result null.
     */
    private List<TASubjectModel> getDataFromJSONString(String strJSON){
        List<TASubjectModel> subjectList = new ArrayList<>();
        try {
            JSONArray jTASubjectArr = new JSONArray(strJSON);
            for(int i=0; i<jTASubjectArr.length(); i++) {
                JSONObject jTASubjectObj = (JSONObject) jTASubjectArr.get(i);
                String planeId = jTASubjectObj.getString("planeid");
                String planeName = jTASubjectObj.getString("planename");
                TASubjectModel newTASubject = new TASubjectModel(planeId, planeName);
                subjectList.add(newTASubject);
            }
            return subjectList;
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
    
    /**
     * Receives one outcome per finished request: the plan list, a -1 status, or failure.
     */
    public interface CallAPIEventListener{
        void onCallSuccess(List<TASubjectModel> subjectList);
        void onNotArrangeTimeTable();
        void onCallFailed();
    }

}
