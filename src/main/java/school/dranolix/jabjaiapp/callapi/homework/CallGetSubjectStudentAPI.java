/*
 * Loads the subject list for a school from Url.getSubhectStuden and delivers it to the listener as
 * HomeworkSelectSubject entries, or reports a failure. call stores the URL, and sendReqeust reads
 * it for the first attempt and each retry. Unlike the other subject calls, retries are posted on a
 * Handler kept in a field, so cancelRequest can drop any retry still waiting and also reset
 * connectCounter. Parsing returns null on any error, which becomes onCallFailed.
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
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetSubjectStudentAPI {
    private Context mContext;
    private RequestQueue mQueue;
    private CallAPIEventListener mCallAPIEventListener;

    private final String TAG = "CallGetSubjectStudentAPI";

    private long schoolId;
    private String requestUrl;
    private int connectCounter = 0;
    /**
     * Created on the first retry and reused after that; its looper is that of the thread running
     * the error callback.
     */
    private Handler retryHandler;

    public interface CallAPIEventListener{
        void onCallSuccess(List<HomeworkSelectSubject> subjectNames);
        void onCallFailed();
    }

    public CallGetSubjectStudentAPI(Context context){
        this.mContext = context;
        this.mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public void call(long schoolid){
        this.schoolId = schoolid;
        // Only the school id goes into the URL.
        requestUrl = Url.getSubhectStuden(schoolid);
        sendReqeust();
    }

    private void sendReqeust(){
        StringRequest subjectRequest = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // With a null listener the reply is dropped, but the counter below is still reset.
                if(mCallAPIEventListener != null){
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
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Retry after a random delay, up to 10 times.
                if(connectCounter < Constants.TRY_CONNECT_MAX){
                    int ramdom = Utils.getRandomRange(100,500);
                    // Created lazily; null means no retry has been scheduled yet, and
                    // cancelRequest checks for that.
                    if(retryHandler == null){
                        retryHandler = new Handler();
                    }
                    Runnable runnableMessage = new Runnable() {
                        @Override
                        public void run() {
                           sendReqeust();
                           // The counter grows after the resend is queued; with a limit of N, up
                           // to N retries follow the first attempt.
                           connectCounter++;
                        }
                    };
                    retryHandler.postDelayed(runnableMessage,ramdom);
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
        try{
            JSONArray jarray = new JSONArray(response);
            List<HomeworkSelectSubject> homeworkSelectSubject = new ArrayList<>();
            for(int i=0;i<jarray.length(); i++){
                JSONObject jsonObj = (JSONObject) jarray.get(i);
                // Values are kept as sent, without the trim the other subject calls apply.
                String planeid = jsonObj.getString("planeid");
                String planename = jsonObj.getString("planename");
                homeworkSelectSubject.add(new HomeworkSelectSubject(planeid,planename,false));
            }
            // Returned inside the try, so any exception skips this and falls through to return
            // null; an empty array still yields an empty list.
            return homeworkSelectSubject;
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    public void cancelRequest(){
        mQueue.cancelAll(TAG);
        if(retryHandler != null){
            // Passing null removes every callback and message on this handler, so no pending retry
            // fires after cancelling.
            retryHandler.removeCallbacksAndMessages(null);
        }
        // Reset so the next call starts with a full retry budget even if it was cancelled
        // mid-retry.
        connectCounter = 0;
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener){
        this.mCallAPIEventListener = callAPIEventListener;
    }

}
