/*
 * Posts a JSON body of student status updates for a teacher and reports success only when the
 * reply's Status is 1. call() parses the given string into jsonObject and builds the URL.
 * sendReqeust() then posts them with a 60-second timeout. On a Volley error it re-posts the same
 * body after a random delay until connectCounter reaches Constants.TRY_CONNECT_MAX.
 */
package school.dranolix.jabjaiapp.takeattendanceflag.callapi;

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

public class CallUpdateStudentStatusFlagPOSTAPI {

    /**
     * Number of re-posts made for the current update; reset on any response or when retries run
     * out.
     */
    private int connectCounter = 0;
    private long schoolId;
    private long teacherId;

    private Context mContext;
    private RequestQueue mQueue;

    private final String TAG = "UpdateStudentStatus";
    private String requestUrl;
    /**
     * The parsed body; every retry posts this same object.
     */
    private JSONObject jsonObject;

    private CallUpdateStudentStatusFlagPOSTAPI.CallAPIEventListener mCallAPIEventListener;

    public CallUpdateStudentStatusFlagPOSTAPI(Context context) {
        this.mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public void call(long schoolId, long teacherId, String jsonString) {
        this.schoolId = schoolId;
        this.teacherId = teacherId;

        // If jsonString is not valid JSON, the exception is only printed: nothing is sent and no
        // listener callback fires.
        try {
            jsonObject = new JSONObject(jsonString);
            requestUrl = NewUrl.getUpdateStudentStatusFlagPOST(schoolId, teacherId);
            sendReqeust();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendReqeust() {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                requestUrl, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Reset before the listener check, so it is cleared even when no listener
                        // is set.
                        connectCounter = 0;
                        if (mCallAPIEventListener != null) {
                            try {
                                // A missing or non-integer Status throws JSONException and is
                                // reported as a failure; any value other than 1 also fails.
                                int status = response.getInt("Status");
                                if (status == 1) {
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
                // The counter rises inside run(), before the re-sent post can report back, so
                // TRY_CONNECT_MAX re-posts are made before onCallFailed.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int delay = Utils.getRandomRange(100, 500);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            sendReqeust();
                            connectCounter ++;
                        }
                    }, delay);
                } else {
                    connectCounter = 0;
                    if (mCallAPIEventListener != null) {
                        mCallAPIEventListener.onCallFailed();
                    }
                }
            }
        });

        // Volley's own retry policy, with this timeout per attempt, runs before the error listener
        // sees a failure, so each listener-level retry may contain several attempts.
        int DEFAULT_TIMEOUT_MS = 60000;
        jsonObjReq.setTag(TAG);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(jsonObjReq);
    }

    /**
     * Cancels only queued requests with this tag; a retry already posted to the Handler still
     * sends.
     */
    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallUpdateStudentStatusFlagPOSTAPI.CallAPIEventListener event) {
        mCallAPIEventListener = event;
    }

    public interface CallAPIEventListener {
        void onCallSuccess();
        void onCallFailed();
    }
}
