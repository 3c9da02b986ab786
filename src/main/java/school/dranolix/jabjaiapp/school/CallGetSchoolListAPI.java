/*
 * Fetches the school list over HTTP with Volley, turns the JSON array reply into SchoolListModel
 * objects and reports the outcome to one listener. call sets the URL and hands off to sendRequest.
 * A successful response is parsed and passed on, while an error schedules the same request again
 * after a short random delay until the retry counter reaches its cap. The counter, the pending
 * retry and the listener are instance state, so the listener must be set before a response
 * arrives, and cancelRequest clears both queued requests and any scheduled retry.
 */
package school.dranolix.jabjaiapp.school;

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

import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetSchoolListAPI {

    private Context context;
    private CallAPIEventListener callAPIEventListener;

    private RequestQueue mQueue;
    private final String TAG = "CallGetSchoolList";
    private String requestUrl;

    /**
     * Counts retries already sent. It is reset to zero after a successful response, after the last
     * failed retry and on cancel.
     */
    private int connectCounter = 0;

    private Handler retryHandler;
    private Runnable retryRunnable;

    public CallGetSchoolListAPI(Context context) {
        this.context = context;
        mQueue = CustomVolleyRequestQueue.getInstance(context)
                .getRequestQueue();
    }

    public interface CallAPIEventListener {
        void onCallSuccess(List<SchoolListModel> schoolList);
        void onCallFailed();
    }

    public void call() {

        requestUrl = NewUrl.urlSchoolList();
        sendRequest();

    }

    private void sendRequest() {
        StringRequest stringRequest = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (callAPIEventListener != null) {
                    // An empty body counts as failure, and so does a body the parser cannot read,
                    // since the parser then returns null.
                    if (response.length() > 0) {
                        List<SchoolListModel> schoolListModelList = getDataFromJSONString(response);
                        if (schoolListModelList != null)
                            callAPIEventListener.onCallSuccess(schoolListModelList);
                        else
                            callAPIEventListener.onCallFailed();
                    } else
                        callAPIEventListener.onCallFailed();
                }
                // Reset even when no listener is set, so a later call gets the full number of
                // retries.
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Retry after a random delay, up to 10 times
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int ranWaitTime = Utils.getRandomRange(100, 500);

                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            sendRequest();
                            // The counter is raised only after the request is queued, so it is
                            // already one higher when that reply arrives. With a cap of 3, the
                            // first request plus three retries go out before onCallFailed.
                            connectCounter++;
                        }
                    };

                    // Kept so cancelRequest can remove the pending retry before it fires.
                    retryHandler = handler;
                    retryRunnable = r;
                    handler.postDelayed(r, ranWaitTime);
                } else {
                    connectCounter = 0;
                    if (callAPIEventListener != null) {
                        callAPIEventListener.onCallFailed();
                    }
                }
            }
        });


        stringRequest.setTag(TAG);
        mQueue.add(stringRequest);
    }

    private List<SchoolListModel> getDataFromJSONString(String jsonString) {
        try {
            JSONArray array = new JSONArray(jsonString);
            List<SchoolListModel> schoolListModelList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = (JSONObject) array.get(i);

                long SchoolID = obj.getLong("SchoolID");

                String SchoolName;
                String SchoolNameEN;

                // If SchoolName is null or exactly empty, the trimmed English name is used
                // instead, and the next line does the reverse, so one present name fills both
                // fields. The empty test runs before trimming, so a name of only spaces is kept
                // and becomes an empty string.
                SchoolName = obj.isNull("SchoolName") ? obj.getString("SchoolNameEN").trim() : obj.getString("SchoolName").equals("") ? obj.getString("SchoolNameEN").trim() : obj.getString("SchoolName").trim();
                SchoolNameEN = obj.isNull("SchoolNameEN") ? obj.getString("SchoolName").trim() : obj.getString("SchoolNameEN").equals("") ? obj.getString("SchoolName").trim() : obj.getString("SchoolNameEN").trim();

                schoolListModelList.add(new SchoolListModel(SchoolID, SchoolName, SchoolNameEN));
            }
            return schoolListModelList;
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse error, such as a missing SchoolID or an item that is not an object, drops
            // the whole list rather than skipping the bad entry.
            return null;
        }
    }

    public void cancelRequest() {
        // Volley cancels every request in this queue that carries the tag, which is the same
        // string for all instances, and cancelled requests deliver no callback.
        mQueue.cancelAll(TAG);
        if (retryHandler != null && retryRunnable != null) {
            retryHandler.removeCallbacks(retryRunnable);
        }
        retryHandler = null;
        retryRunnable = null;
        connectCounter = 0;
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.callAPIEventListener = callAPIEventListener;
    }

}
