/*
 * Posts a JSON body for a school and teacher to the behavior-score update endpoint and reports the
 * outcome through a listener. call parses the JSON text, builds the URL and starts sendReqeust.
 * The reply's status field decides between onCallSuccess and onCallFailed with code 1 or 2.
 * Network errors are resent after a random delay until connectCounter reaches
 * Constants.TRY_CONNECT_MAX, and then onCallFailed(2) fires.
 */
package school.dranolix.jabjaiapp.callapi.behaviorscore;

import android.content.Context;
import android.os.Handler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallUpdateStudentBehaviorScorePOSTAPI {
    private final String TAG = "UpdateStudentBS";
    private Context mContext;
    private long schoolId,teacherId;
    private RequestQueue mQueue;
    private JSONObject jsonObject;
    private String requestUrl;
    private CallAPIEventListener mCallAPIEventListener;
    private int connectCounter = 0;

    public CallUpdateStudentBehaviorScorePOSTAPI(Context context){
        this.mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * If json is not valid JSON, the exception is only printed: no request is sent and the
     * listener is never called.
     */
    public void call(long schoolId, long teacherId, String json){
        this.schoolId = schoolId;
        this.teacherId = teacherId;
        try {
            jsonObject = new JSONObject(json);
            requestUrl = NewUrl.getUpdateStudentBehaviorScorePOST(schoolId,teacherId);
            sendReqeust();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    private void sendReqeust(){
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                this.requestUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reset comes before the listener check, so the counter clears even when
                // nobody is listening.
                connectCounter = 0;
                if(mCallAPIEventListener!=null){
                    try {
                        // Status 1 means success and -1 maps to failure code 1. Any other value,
                        // such as 0, maps to code 2. A missing or non-integer status goes to the
                        // catch block and also gives code 2.
                        if(response.getInt("status")==1){
                            mCallAPIEventListener.onCallSuccess();
                        }else{
                            if(response.getInt("status")==-1){
                                mCallAPIEventListener.onCallFailed(1);
                            }else{
                                mCallAPIEventListener.onCallFailed(2);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mCallAPIEventListener.onCallFailed(2);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // retry up to 10 times after a random delay
                if(connectCounter <Constants.TRY_CONNECT_MAX){
                    // Pauses for a random 100 to 500 ms before the resend, which reuses the parsed
                    // jsonObject as the same body.
                    int randomDelay = Utils.getRandomRange(100,500);
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            connectCounter++;
                        }
                    }, randomDelay);
                }else{
                    connectCounter = 0;
                    if(mCallAPIEventListener!=null)mCallAPIEventListener.onCallFailed(2);
                }
            }
        });
        // Sets a 60 s timeout with one Volley-level retry and a backoff multiplier of 1.0. So a
        // slow request can take two 60 s attempts before the error listener and its own resends
        // start.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        jsonObjectRequest.setTag(TAG);
        mQueue.add(jsonObjectRequest);
    }

    public void cancelRequest(){
        mQueue.cancelAll(TAG);
    }

    public interface CallAPIEventListener{
        public void onCallSuccess();
        public void onCallFailed(int status);
    }
    public void setCallAPIEventListener(CallAPIEventListener eventListener){
        this.mCallAPIEventListener = eventListener;
    }
}
