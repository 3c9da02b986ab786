/*
 * Posts a JSON body of student attendance statuses for a subject, teacher and school, with an
 * optional check date that selects a different endpoint, and reports success or failure to
 * CallAPIEventListener. Each call overload first parses jsonString into jsonObject, and requestUrl
 * is built and sendReqeust run only if that succeeds, so invalid JSON produces no request and no
 * callback. sendReqeust queues a tagged Volley POST and treats a reply whose Status field is 1 as
 * success. Network errors are resent after a random 100–500 ms delay until connectCounter reaches
 * Constants.TRY_CONNECT_MAX.
 */
package school.dranolix.jabjaiapp.callapi.takeattendance;

import android.content.Context;
import android.os.Handler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallUpdateStudentStatusPOSTAPI {
    
    private final String TAG = "UpdateStudentStatus";
    
    private Context mContext;
    private RequestQueue mQueue;
    
    private int connectCounter;
    
    private String requestUrl;
    
    private long schoolId;
    private long subjectId;
    private long teacherId;
    private Date checkDate;
    
    /**
     * Request body parsed by the last call; every resend posts this same object.
     */
    private JSONObject jsonObject;
    
    private CallAPIEventListener mCallAPIEventListener;
    
    public CallUpdateStudentStatusPOSTAPI(Context mContext){
        this.connectCounter = 0;
        this.mContext = mContext;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }
    
    public void call(long schoolId, long subjectId, long teacherId, String jsonString){
        this.schoolId = schoolId;
        this.subjectId = subjectId;
        this.teacherId = teacherId;
        try {
            jsonObject = new JSONObject(jsonString);
            requestUrl = NewUrl.getUpdateStudentStatusPOST(schoolId, subjectId, teacherId);
            sendReqeust();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public void call(long schoolId, long subjectId, long teacherId, String jsonString, Date checkDate){
        this.schoolId = schoolId;
        this.subjectId = subjectId;
        this.teacherId = teacherId;
        this.checkDate = checkDate;
        try {
            jsonObject = new JSONObject(jsonString);
            requestUrl = NewUrl.getUpdateStudentStatusNewPOST(schoolId, subjectId, teacherId, checkDate);
            sendReqeust();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    private void sendReqeust(){
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, requestUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Reset before the listener runs, so a call started from inside the callback
                // begins with a fresh count.
                connectCounter = 0;
                if(mCallAPIEventListener != null) {
                    try {
                        // Any other Status, such as 0 or -1, is failure, and a reply without an
                        // integer Status throws JSONException and is reported as failure too.
                        if (response.getInt("Status") == 1) {
                            mCallAPIEventListener.onCallSuccess();
                        } else {
                            mCallAPIEventListener.onCallFailed();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mCallAPIEventListener.onCallFailed();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // These resends come on top of Volley's own retry set below, so each one may
                // itself be sent twice.
                if(connectCounter < Constants.TRY_CONNECT_MAX) {
                    int delay = Utils.getRandomRange(100, 500);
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
        jsonObjectRequest.setTag(TAG);
        // Sets a 60000 ms timeout and one Volley-level retry, and the backoff multiplier of 1
        // keeps that retry at the same 60-second timeout.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1));
        mQueue.add(jsonObjectRequest);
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
     * Receives a single success or failure per finished post.
     */
    public interface CallAPIEventListener{
        void onCallSuccess();
        void onCallFailed();
    }
}
