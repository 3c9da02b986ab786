/*
 * Requests homework subjects from the NewUrl individual-homework address for a school and plane
 * id, and reports either the parsed list of HomeworkSelectSubject or a failure to the listener.
 * call saves the URL in requestUrl before sendReqeust, which reads it on the first attempt and on
 * each retry. Errors are retried after a random delay while connectCounter is below
 * Constants.TRY_CONNECT_MAX; any response, or giving up, sets the counter back to zero.
 */
package school.dranolix.jabjaiapp.callapi.homework;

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

import school.dranolix.jabjaiapp.homework.manager.HomeworkSelectSubject;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetSubjectHomeworkIndividualAPINew {
    private Context mContext;
    private RequestQueue mQueue;
    private CallAPIEventListener mCallAPIEventListener;

    /**
     * Used by cancelRequest; cancelAll matches every request in the queue that carries this
     * string.
     */
    private final String TAG = "SubjectHomework";

    private long schoolId;
    /**
     * requestUrl is rebuilt by each call, so a retry still pending runs with whatever URL was set
     * last.
     */
    private String requestUrl, planeid;
    private int connectCounter = 0;

    public interface CallAPIEventListener{
        void onCallSuccess(List<HomeworkSelectSubject> subjectNames);
        void onCallFailed();
    }

    public CallGetSubjectHomeworkIndividualAPINew(Context context){
        this.mContext = context;
        this.mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public void call(long schoolid,String planeid){
        this.schoolId = schoolid;
        this.planeid = planeid;
        // The URL builder gets the same school and plane id that were just stored in the fields.
        requestUrl = NewUrl.getSubjectIndividualHomework(schoolid,planeid);
        sendReqeust();
    }

    private void sendReqeust(){
        StringRequest subjectRequest = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(mCallAPIEventListener != null){
                    // An empty body goes straight to onCallFailed without parsing.
                    if(response.length() > 0){
                        List<HomeworkSelectSubject> homeworkSelectSubject = getDataFromJSONString(response);
                        if(homeworkSelectSubject != null){
                            mCallAPIEventListener.onCallSuccess(homeworkSelectSubject);
                        }else{
                            mCallAPIEventListener.onCallFailed();
                        }
                    }else{
                        mCallAPIEventListener.onCallFailed();
                    }
                }
                // Reset happens even with no listener set, so the next call gets the full retry
                // budget.
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Retry after a random delay, up to 10 times.
                if(connectCounter < Constants.TRY_CONNECT_MAX){
                    // Milliseconds to wait before resending, from Utils.getRandomRange.
                    int ramdom = Utils.getRandomRange(100,500);
                    // A fresh Handler for each retry, bound to the looper of the thread delivering
                    // the error.
                    Handler handlerMessage = new Handler();
                    Runnable runnableMessage = new Runnable() {
                        @Override
                        public void run() {
                           sendReqeust();
                           // Counted after the resend is queued; the check above sees the new
                           // value on the next error.
                           connectCounter++;
                        }
                    };
                    handlerMessage.postDelayed(runnableMessage,ramdom);
                }else{
                    connectCounter =0;
                    if(mCallAPIEventListener != null)
                        mCallAPIEventListener.onCallFailed();
                }
            }
        });
        subjectRequest.setTag(TAG);
        mQueue.add(subjectRequest);
    }

    private List<HomeworkSelectSubject> getDataFromJSONString(String response){
        List<HomeworkSelectSubject> homeworkSelectSubject = new ArrayList<>();
        try{
            JSONArray jarray = new JSONArray(response);
            // An empty array gives an empty list, which onResponse reports as success.
            for(int i=0;i<jarray.length(); i++){
                JSONObject jsonObj = (JSONObject) jarray.get(i);
                String planeName = jsonObj.getString("planename").trim();
                // A missing key or a non-object element throws; the catch then returns null, so
                // one bad element fails the whole reply.
                String planeid = jsonObj.getString("planeid").trim();
                homeworkSelectSubject.add(new HomeworkSelectSubject(planeid,planeName,false));
            }
        }catch (Exception e){
            e.printStackTrace();
            homeworkSelectSubject = null;
        }
        return homeworkSelectSubject;
    }

    public void cancelRequest(){
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener){
        this.mCallAPIEventListener = callAPIEventListener;
    }

}
