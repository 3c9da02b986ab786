/*
 * Fetches a student's behavior-score history from the server with Volley and hands the parsed
 * result to a listener. call builds the request URL, resets the retry count and passes control to
 * sendRequest, which queues the request. After a network error the same request is queued again
 * after a short random delay, until the retry limit is reached. A non-empty response is parsed by
 * getDataFromJSONString, which also stores the remaining score in a field that the success
 * callback then reads. Results that arrive while no listener is set are dropped, so the listener
 * must be set before call.
 */
package school.dranolix.jabjaiapp.report.behaviorscore.callapi;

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

import school.dranolix.jabjaiapp.report.behaviorscore.model.BehaviorScoreHistoryNewModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetNewBehaviorScoreHistoryAPI {

    /**
     * Every request gets this tag so that cancelRequest can remove them from the shared queue.
     */
    private final String TAG = "BehaviorScoreHistory";
    private CallAPIEventListener mCallAPIEventListener;
    private RequestQueue mQueue;
    private Context mContext;
    private String requestUrl;
    /**
     * Counts retries made so far. It is reset on each new call, on a response and after the
     * retries run out.
     */
    private int connectCounter = 0;
    private Handler mRetryHandler;
    /**
     * Set during parsing, before onCallSuccess reads it. If the response array is empty, it keeps
     * its previous value, which is 0 on a fresh instance.
     */
    private double remainScore;
    private long userId;

    public CallGetNewBehaviorScoreHistoryAPI(Context mContext) {
        this.mContext = mContext;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * The URL is stored so that retries reuse it. A second call replaces it, so any retry still
     * pending sends the new URL.
     */
    public void call(long userId, long schoolId) {
        requestUrl = NewUrl.getBehaviorScoreHistoryForStudent(userId, schoolId);
        connectCounter = 0;
        sendRequest();
    }

    private void sendRequest() {
        StringRequest MyStringRequest = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                connectCounter = 0;
                if (mCallAPIEventListener != null) {
                    // An empty body counts as a failure, and so does a body that fails to parse.
                    // Neither case is retried.
                    if (response.length() > 0) {
                        List<BehaviorScoreHistoryNewModel> behaviorScoreHistoryList = getDataFromJSONString(response);
                        if (behaviorScoreHistoryList != null) {
                            mCallAPIEventListener.onCallSuccess(remainScore, behaviorScoreHistoryList);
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
                // The counter records retries already sent, because it is raised after each retry
                // is queued. With a limit of 3, the request is sent up to four times before
                // onCallFailed.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    // A random delay in this range, passed to postDelayed in milliseconds, spreads
                    // the retries out.
                    int randomRange = Utils.getRandomRange(100, 500);
                    // Each retry creates a new Handler bound to the looper of the thread running
                    // this callback. Only the latest one is kept for cancelRequest.
                    mRetryHandler = new Handler();
                    mRetryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendRequest();
                            connectCounter++;
                        }
                    }, randomRange);
                } else {
                    connectCounter = 0;
                    if (mCallAPIEventListener != null)
                        mCallAPIEventListener.onCallFailed();
                }
            }
        });

        MyStringRequest.setTag(TAG);
        // Add the request to the RequestQueue.
        mQueue.add(MyStringRequest);
    }

    /**
     * Reads only the first element of the top-level array. Its LastScore goes to remainScore, and
     * each BehaviorsHistory entry becomes one model, with TheacherName passed as the recorder and
     * a null Note stored as "". A null BehaviorsHistory gives an empty list. Any exception during
     * parsing, such as a missing key, a wrong type or malformed JSON, makes the whole result null,
     * and the caller then reports failure.
     */
    private List<BehaviorScoreHistoryNewModel> getDataFromJSONString(String json) {

        List<BehaviorScoreHistoryNewModel> behaviorScoreHistoryNewModelList = new ArrayList<>();
        try {
            JSONArray jsonArr = new JSONArray(json);
            if (jsonArr.length() > 0) {
                JSONObject jsonObj = (JSONObject) jsonArr.get(0);
                remainScore = jsonObj.getDouble("LastScore");
                if (jsonObj.isNull("BehaviorsHistory")) return behaviorScoreHistoryNewModelList;
                JSONArray behaviorsHistoryArray = jsonObj.getJSONArray("BehaviorsHistory");

                for (int i = 0; i < behaviorsHistoryArray.length(); i++) {
                    JSONObject jb = (JSONObject) behaviorsHistoryArray.get(i);
                    String behaviorsName = jb.getString("BehaviorsName");
                    String teacherName = jb.getString("TheacherName");
                    int behaviorsType = jb.getInt("BehaviorsType");
                    double score = jb.getDouble("Score");
                    String dateString = jb.getString("Day");
                    String remark = "";
                    if (!jb.isNull("Note"))
                        remark = jb.getString("Note");
                    Date day = Utils.convertXMLDate2Date(dateString);
                    behaviorScoreHistoryNewModelList.add(new BehaviorScoreHistoryNewModel(behaviorsName, score, behaviorsType, day, teacherName, remark));

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return behaviorScoreHistoryNewModelList;
    }

    public void cancelRequest() {
        // Cancels every request with this TAG in the shared queue, including those from other
        // instances. Retries already posted to the Handler are removed.
        mQueue.cancelAll(TAG);
        if (mRetryHandler != null)
            mRetryHandler.removeCallbacksAndMessages(null);
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        mCallAPIEventListener = callAPIEventListener;
    }

    /**
     * Reports the outcome. onCallSuccess may receive an empty list, with remainScore taken from
     * the same response.
     */
    public interface CallAPIEventListener {
        void onCallSuccess(double remainScore, List<BehaviorScoreHistoryNewModel> behaviorScoreHistoryList);

        void onCallFailed();
    }

}
