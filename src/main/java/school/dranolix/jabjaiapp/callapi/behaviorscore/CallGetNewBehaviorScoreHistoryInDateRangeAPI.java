/*
 * Loads behaviour-score history for a school, classroom, type and date range, and delivers
 * BehaviorScoreHistoryNewModel items with their scores read as doubles. call resets connectCounter
 * and the cancelled flag, stores the arguments, and sends a Volley GET to the URL from
 * NewUrl.getBehaviorScoreHistoryInDateRange. The success callback parses the JSON array with
 * getDataFromJSONString. Network errors schedule a retry after a random delay of 100 to 500 ms
 * until connectCounter reaches Constants.TRY_CONNECT_MAX. Each scheduled retry checks cancelled
 * first, so cancelRequest stops both queued requests and pending retries.
 */
package school.dranolix.jabjaiapp.callapi.behaviorscore;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Request;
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

public class CallGetNewBehaviorScoreHistoryInDateRangeAPI {

    /**
     * Request tag used by cancelRequest. It is shared by every instance of this class on the
     * shared queue.
     */
    private final String TAG = "NewBehaviorScore";
    private Context mContext;

    private RequestQueue mQueue;
    private CallAPIEventListener mCallAPIEventListener;

    private int connectCounter = 0;
    /**
     * Set by cancelRequest and cleared by call. Pending retry runnables check it and return
     * without sending.
     */
    private boolean cancelled = false;

    private String requestUrl;
    private long schoolId, classroomId;
    private Date startDate, endDate;
    private int type;

    public interface CallAPIEventListener {
        void onCallSuccess(List<BehaviorScoreHistoryNewModel> historyList);
        void onCallFailed();
    }

    public CallGetNewBehaviorScoreHistoryInDateRangeAPI(Context context) {
        this.mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public void call(long schoolId, long classroomId, int type, Date startDate, Date endDate) {
        this.schoolId = schoolId;
        this.classroomId = classroomId;
        this.type = type;
        this.startDate = startDate;
        this.endDate = endDate;
        // The counter is reset here and not in the success callback, so each call starts with the
        // full retry budget.
        this.connectCounter = 0;
        this.cancelled = false;
        // The URL builder takes type as its last argument, not in the position it has in call.
        this.requestUrl = NewUrl.getBehaviorScoreHistoryInDateRange(schoolId, classroomId, startDate, endDate, type);
        sendRequest();
    }

    private void sendRequest() {

        StringRequest request = new StringRequest(Request.Method.GET, requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (mCallAPIEventListener != null) {
                            // An empty body and unparseable JSON both end in onCallFailed. A JSON
                            // array with no items gives onCallSuccess with an empty list.
                            if (response.length() > 0) {
                                List<BehaviorScoreHistoryNewModel> historyList = getDataFromJSONString(response);
                                if (historyList != null) {
                                    mCallAPIEventListener.onCallSuccess(historyList);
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
                // Counter values below the limit schedule one more attempt. If the limit were 2,
                // counters 0 and 1 would pass and 2 would not, so three requests would run before
                // onCallFailed.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int milliSec = Utils.getRandomRange(100, 500);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Returning here keeps a cancelled call from sending again, and so
                            // from reaching the listener through a later retry.
                            if (cancelled) {
                                return;
                            }
                            sendRequest();
                            connectCounter++;
                        }
                    }, milliSec);
                } else {
                    connectCounter = 0;

                    if (mCallAPIEventListener != null) {
                        mCallAPIEventListener.onCallFailed();
                    }
                }
            }
        });

        request.setTag(TAG);
        mQueue.add(request);
    }

    /**
     * Turns each array element into a BehaviorScoreHistoryNewModel, in order. A missing or
     * mistyped required key, or a day that fails to convert, throws. The catch then returns null,
     * so no partial list is delivered.
     */
    private List<BehaviorScoreHistoryNewModel> getDataFromJSONString(String jsonString) {

        List<BehaviorScoreHistoryNewModel> historyList = new ArrayList<>();

        try {

            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i=0; i<jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                String behaviorsname = jsonObject.getString("behaviorsname");
                String studentname = jsonObject.getString("studentname");
                String theachername = jsonObject.getString("theachername");
                int behaviorstype = jsonObject.getInt("behaviorstype");
                // Read as a double, so a score of 2.5 stays 2.5.
                double score = jsonObject.getDouble("score");
                String strDay = jsonObject.getString("day");
                String note = "";
                // A missing or JSON-null note becomes an empty string.
                if (!jsonObject.isNull("note")) {
                    note = jsonObject.getString("note");
                }

                Date day = Utils.convertXMLDate2Date(strDay);

                BehaviorScoreHistoryNewModel behaviorScoreHistoryModel = new BehaviorScoreHistoryNewModel(behaviorsname, score, behaviorstype, day, studentname, theachername, note);
                historyList.add(behaviorScoreHistoryModel);

            }

            return historyList;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sets cancelled so that retries already posted return without sending, then cancels the
     * requests queued under this tag on the shared queue.
     */
    public void cancelRequest() {
        cancelled = true;
        mQueue.cancelAll(TAG);
    }

    /**
     * With a null listener, responses are dropped but network-error retries still run until
     * cancelled or exhausted.
     */
    public void setCallAPIEventListener(CallAPIEventListener mCallAPIEventListener) {
        this.mCallAPIEventListener = mCallAPIEventListener;
    }
}
