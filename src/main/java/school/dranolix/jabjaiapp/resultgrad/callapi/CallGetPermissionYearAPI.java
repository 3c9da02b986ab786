/*
 * Asks the server whether grade access is permitted for a student and school, and turns the
 * plain-text reply into a boolean passed to onCallSuccess. Network errors are retried after a
 * random 100–500 ms delay until connectCounter reaches Constants.TRY_CONNECT_MAX, and then
 * onCallFailed is called. Any response resets the counter. call stores the URL that every retry
 * resends.
 */
package school.dranolix.jabjaiapp.resultgrad.callapi;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetPermissionYearAPI {

    private final String TAG = "CallGetPermissionYearAPI";
    private RequestQueue requestQueue;
    private String requestUrl;
    private int connectCounter = 0;
    private Context context;

    public CallGetPermissionYearAPI(Context context) {
        this.context = context;
        requestQueue = CustomVolleyRequestQueue.getInstance(this.context).getRequestQueue();

    }

    public void call(long sid, long schoolId) {
        requestUrl = NewUrl.getPermissionGrade(sid, schoolId);
        sendRequest();
    }

    private void sendRequest() {
        StringRequest jsonObjectRequest = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The counter is reset before dispatch, so the next call starts with the full
                // retry count even if no listener is set.
                connectCounter = 0;
                if (callAPIEventListener != null) {
                    if (response.length() > 0) {
                        // Boolean.parseBoolean is true only for "true" in any letter case.
                        // "false", "1" or the quoted JSON text "\"true\"" all give false, and they
                        // count as a success, not a failure.
                        boolean isPermission = Boolean.parseBoolean(response);
                        callAPIEventListener.onCallSuccess(isPermission);
                    } else {
                        callAPIEventListener.onCallFailed();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // As in the other callers, the counter rises only when the retry runs, which
                // allows TRY_CONNECT_MAX retries after the first attempt.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int timer = Utils.getRandomRange(100, 500);
                    // A fresh Handler is created for each retry and no reference is kept, so no
                    // code here can remove the retry once it is scheduled.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendRequest();
                            connectCounter++;
                        }
                    }, timer);
                } else {
                    connectCounter = 0;
                    if (callAPIEventListener != null) {
                        callAPIEventListener.onCallFailed();
                    }
                }

            }
        });


        jsonObjectRequest.setTag(TAG);
        requestQueue.add(jsonObjectRequest);

    }


    /**
     * Only cancels requests still in the queue under TAG; a retry already posted to a Handler will
     * still run sendRequest.
     */
    public void cancelRequest() {
        requestQueue.cancelAll(TAG);
    }

    private CallAPIEventListener callAPIEventListener;

    /**
     * The listener is read when a result arrives, so it only needs to be set before the reply.
     */
    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.callAPIEventListener = callAPIEventListener;
    }

    public interface CallAPIEventListener {

        void onCallSuccess(boolean isPermission);

        void onCallFailed();

    }
}
