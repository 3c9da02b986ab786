/*
 * Fetches the homework subjects for a school and plane id and hands them to the listener as a list
 * of HomeworkSelectSubject. call stores the URL in requestUrl, and sendReqeust reads that field
 * every time it runs, so each retry repeats the last URL built. Errors are retried after a random
 * delay until connectCounter reaches Constants.TRY_CONNECT_MAX, after which onCallFailed is sent.
 * getDataFromJSONString parses the JSON array reply and returns null on any parse error.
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

public class CallGetSubjectHomeworkAPINew {

    private Context mContext;
    private RequestQueue mQueue;
    private CallGetSubjectHomeworkAPINew.CallAPIEventListener mCallAPIEventListener;

    private final String TAG = "CallGetSubjectHomeworkAPINew";

    private long schoolId;
    /**
     * Shared by call and every retry; a new call replaces it, and a retry that fires afterwards
     * uses the new value.
     */
    private String requestUrl;
    /**
     * Retries of the current call; reset on any response and after the last retry fails.
     */
    private int connectCounter = 0;

    public interface CallAPIEventListener {
        void onCallSuccess(List<HomeworkSelectSubject> homeworkSelectSubjectArrayList);
        void onCallFailed();
    }

    public CallGetSubjectHomeworkAPINew(Context mContext) {
        this.mContext = mContext;
        this.mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();

    }

    public void call(long Schoolid,String planeId) {
        schoolId = Schoolid;
        // URL comes from Url.getSubjectHomework; planeId is passed through unchanged.
        requestUrl = Url.getSubjectHomework(schoolId, planeId);
        sendReqeust();
    }

    private void sendReqeust() {
        StringRequest subjectRequest = new StringRequest(requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response){
                        // With no listener the reply is dropped, but connectCounter is still reset
                        // below.
                        if (mCallAPIEventListener != null){
                            if(response.length() > 0) {
                                List<HomeworkSelectSubject> homeworkSelectSubject =  getDataFromJSONString(response);
                                // Null means parsing failed; an empty list, from an empty array,
                                // still counts as success.
                                if(homeworkSelectSubject !=  null)
                                    mCallAPIEventListener.onCallSuccess(homeworkSelectSubject);
                                else
                                    mCallAPIEventListener.onCallFailed();
                            }
                            else
                                mCallAPIEventListener.onCallFailed();
                        }
                        connectCounter = 0;
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Retry after a random delay, up to 10 times.
                        if(connectCounter < Constants.TRY_CONNECT_MAX){
                            // Delay in milliseconds for postDelayed, drawn from
                            // Utils.getRandomRange.
                            int ramdom = Utils.getRandomRange(100,500);
                            final Handler handler = new Handler();
                            final Runnable task = new Runnable() {
                                @Override
                                public void run() {
                                    sendReqeust();
                                    // The counter rises only after the resend is queued, so with a
                                    // limit of N there can be N retries after the first attempt.
                                    connectCounter++;
                                }
                            };
                            handler.postDelayed(task,ramdom);
                        }
                        else {
                            connectCounter= 0;
                            if(mCallAPIEventListener != null)
                                mCallAPIEventListener.onCallFailed();
                        }
                    }
                }
        );
        subjectRequest.setTag(TAG);
        mQueue.add(subjectRequest);
    }

    private List<HomeworkSelectSubject> getDataFromJSONString(String response){
        List<HomeworkSelectSubject> retVal = new ArrayList<>();
        try{
            JSONArray jarry = new JSONArray(response);
            for(int i=0;i<jarry.length();i++) {
                // A non-object element throws ClassCastException, caught below like a
                // JSONException.
                JSONObject jsonObject = (JSONObject) jarry.get(i);
                // Both keys are required and trimmed; one missing key throws and the whole result
                // becomes null, never a partial list.
                String strPlaneName = jsonObject.getString("planename").trim();
                String strPlaneId = jsonObject.getString("planeid").trim();
                // Id goes first, then name, with false as the third argument for every entry.
                HomeworkSelectSubject homeworkSelectSubject =  new HomeworkSelectSubject(strPlaneId,strPlaneName,false);
                retVal.add(homeworkSelectSubject);
            }
        }catch (Exception e){
            e.printStackTrace();
            retVal = null;
        }
        return retVal;
    }

    /**
     * Cancels requests in the queue carrying TAG; Volley sends no callback for a cancelled
     * request.
     */
    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallGetSubjectHomeworkAPINew.CallAPIEventListener callAPIEventListener) {
        this.mCallAPIEventListener = callAPIEventListener;
    }
}
