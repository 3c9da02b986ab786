/*
 * Fetches the list of terms available for a student, year and school, and passes them to the
 * listener as strings. The reply must be a JSON array; each element is turned into text, so an
 * empty array succeeds with an empty list. Network errors are retried after a random 100–500 ms
 * delay until connectCounter reaches Constants.TRY_CONNECT_MAX, then onCallFailed fires. The
 * counter is reset when call starts and when the retries give up.
 */
package school.dranolix.jabjaiapp.resultgrad.callapi;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetTermSelectAPI {

    private final String TAG = "CallGetTermSelectAPI";
    private RequestQueue requestQueue;
    private String requestUrl;
    private int connectCounter = 0;
    private Context context;

    public CallGetTermSelectAPI(Context context) {
        this.context = context;
        requestQueue = CustomVolleyRequestQueue.getInstance(this.context).getRequestQueue();

    }

    public void call(long sid, String year, long schoolId) {
        // Reset here because the response handler below leaves the counter unchanged; without it,
        // a later call would inherit the retries already used.
        connectCounter = 0;
        // Stored in a field so that retries scheduled from the error handler resend the same URL.
        requestUrl = NewUrl.getTermSelectGrade(sid, year, schoolId);
        sendRequest();
    }

    private void sendRequest() {
        StringRequest jsonObjectRequest = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (callAPIEventListener != null) {
                    // An empty body counts as a failure, as does a body that is not a JSON array.
                    if (response.length() > 0) {
                        List<String> data = getDataFromJSONString(response);
                        if (data != null) {
                            callAPIEventListener.onCallSuccess(data);
                        } else {
                            callAPIEventListener.onCallFailed();
                        }
                    } else {
                        callAPIEventListener.onCallFailed();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Retries scheduled at counts 0 to N-1 allow N retries after the first attempt,
                // where N is TRY_CONNECT_MAX.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int timer = Utils.getRandomRange(100, 500);
                    // No reference to this Handler is kept, so cancelRequest has no means to
                    // remove a retry that is already waiting.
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
     * Example: the reply [1,"2"] gives the list ["1","2"], and "[]" gives an empty list. A reply
     * that is not an array throws and returns null, which becomes onCallFailed.
     */
    private List<String> getDataFromJSONString(String response) {
        try {

            List<String> data = new ArrayList<>();

            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                // toString turns numbers into their text and nested objects or arrays into their
                // JSON text.
                data.add(jsonArray.get(i).toString());
            }

            return data;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Cancels queued requests tagged with TAG; a retry already posted to a Handler still runs.
     */
    public void cancelRequest() {
        requestQueue.cancelAll(TAG);
    }

    private CallAPIEventListener callAPIEventListener;

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.callAPIEventListener = callAPIEventListener;
    }

    public interface CallAPIEventListener {

        void onCallSuccess(List<String> data);

        void onCallFailed();

    }
}
