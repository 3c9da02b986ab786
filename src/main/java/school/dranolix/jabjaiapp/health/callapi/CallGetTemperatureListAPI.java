/*
 * Fetches one student's temperature log for a school and date over HTTP with Volley, parses the
 * JSON array reply into TemperatureListModel rows and reports the result through
 * CallAPIEventListener. Callers set the listener first, then call call(), which builds the URL and
 * passes it to sendRequest(). On a network error, sendRequest() queues itself again through a
 * delayed Handler post and counts those attempts in connectCounter. cancelRequest() stops both the
 * queued request and any pending retry.
 */
package school.dranolix.jabjaiapp.health.callapi;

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

import school.dranolix.jabjaiapp.health.model.TemperatureListModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetTemperatureListAPI {
    private final String TAG = "TemperatureList";

    private String requestUrl;
    private long userId;

    private Context mContext;
    private RequestQueue mQueue;

    /**
     * A result that arrives while no listener is set is dropped without notice, so set the
     * listener before call().
     */
    public interface CallAPIEventListener {
        void onCallSuccess(List<TemperatureListModel> temperatureList);
        void onNoData();
        void onCallFailed();
    }

    private CallAPIEventListener mCallAPIEventListener;

    public CallGetTemperatureListAPI(Context context) {
        mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public void call(long studentId, long schoolId, Date date) {
        // The URL is kept in a field so every retry from sendRequest() resends the same request.
        requestUrl = NewUrl.getTemperatureList(studentId, schoolId, date);
        sendRequest();
    }

    /**
     * Counts the retries already scheduled for the current call. It is reset to 0 on any response,
     * on final failure and on cancel, so the next call starts with the full retry budget.
     */
    private int connectCounter = 0;
    private Handler mRetryHandler;

    private void sendRequest() {
        StringRequest stringRequest = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Reset before the listener check so a later call() gets a fresh retry count even
                // when no listener is attached.
                connectCounter = 0;
                if (mCallAPIEventListener != null) {
                    // An empty body and a body that fails to parse (null from
                    // getDataFromJSONString) both count as failure; only a parsed but empty array
                    // such as "[]" maps to onNoData.
                    if (response.length() > 0) {
                        List<TemperatureListModel> data = getDataFromJSONString(response);
                        if (data != null) {
                            if (data.size() > 0) {
                                mCallAPIEventListener.onCallSuccess(data);
                            } else {
                                mCallAPIEventListener.onNoData();
                            }
                        } else {
                            mCallAPIEventListener.onCallFailed();
                        }
                    } else {
                        mCallAPIEventListener.onCallFailed();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Retry up to 10 times after a short random delay
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int delay = Utils.getRandomRange(100, 500);
                    // The Handler is created once and reused so cancelRequest() can clear any
                    // retry it has posted.
                    if (mRetryHandler == null) {
                        mRetryHandler = new Handler();
                    }
                    mRetryHandler.postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            sendRequest();
                            // Volley delivers the retried request's reply in a later callback, so
                            // this increment lands before that request can fail again. With
                            // TRY_CONNECT_MAX of N, failures seen at counts 0 to N-1 each schedule
                            // a retry, and the failure after the Nth retry reports onCallFailed.
                            connectCounter += 1;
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

        // The tag lets cancelRequest() drop this request with cancelAll(TAG).
        stringRequest.setTag(TAG);
        mQueue.add(stringRequest);
    }

    private List<TemperatureListModel> getDataFromJSONString(String data) {
        try {
            // Expects a top-level JSON array of objects, each with LogDate, LogTime and
            // Temperature. A missing key or a non-object element throws, and the whole list is
            // discarded as null, which the caller reports as onCallFailed.
            JSONArray jsonArray = new JSONArray(data);
            List<TemperatureListModel> obj = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i ++) {
                JSONObject rowData = (JSONObject) jsonArray.get(i);
                String logDate = rowData.getString("LogDate");
                String logTime = rowData.getString("LogTime");
                String temperature = rowData.getString("Temperature");

                obj.add(new TemperatureListModel(logDate, logTime, temperature));
            }

            return obj;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public void cancelRequest() {
        // Posted retries are removed so a waiting Runnable cannot queue the request again after
        // cancelAll runs.
        if (mRetryHandler != null) {
            mRetryHandler.removeCallbacksAndMessages(null);
        }
        connectCounter = 0;
        mQueue.cancelAll(TAG);
    }

    public void setmCallAPIEventListener(CallAPIEventListener mCallAPIEventListener) {
        this.mCallAPIEventListener = mCallAPIEventListener;
    }
}
