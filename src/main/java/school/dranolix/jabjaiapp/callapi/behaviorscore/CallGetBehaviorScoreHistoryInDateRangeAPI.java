/*
 * Loads behaviour-score history records for a school, classroom, type and date range, and hands
 * them to a listener as BehaviorScoreHistoryModel items. call stores the arguments, builds
 * requestUrl with NewUrl.getBehaviorScoreHistoryInDateRange, and sends it. The success callback
 * parses the JSON array with getDataFromJSONString. Network errors are retried after a random
 * delay of 100 to 500 ms until connectCounter reaches Constants.TRY_CONNECT_MAX, and then
 * onCallFailed fires. Any non-empty body that parses counts as a success, even when it holds no
 * records.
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

import school.dranolix.jabjaiapp.model.behaviorscore.BehaviorScoreHistoryModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetBehaviorScoreHistoryInDateRangeAPI {

    /**
     * Request tag used by cancelRequest. It is shared by every instance of this class on the
     * shared queue.
     */
    private final String TAG = "CGetBSHistory4Std";
    private Context mContext;

    private RequestQueue mQueue;
    private CallGetBehaviorScoreHistoryInDateRangeAPI.CallAPIEventListener mCallAPIEventListener;

    private int connectCounter = 0;

    private String requestUrl;
    private long schoolId, classroomId;
    private Date startDate, endDate;
    private int type;

    public interface CallAPIEventListener {
        void onCallSuccess(List<BehaviorScoreHistoryModel> historyList);
        void onCallFailed();
    }

    public CallGetBehaviorScoreHistoryInDateRangeAPI(Context context) {
        this.mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public void call(long schoolId, long classroomId, int type, Date startDate, Date endDate) {
        this.schoolId = schoolId;
        this.classroomId = classroomId;
        this.type = type;
        this.startDate = startDate;
        this.endDate = endDate;
        // The URL builder takes type as its last argument, not in the position it has in call.
        // Keep the order when editing either one.
        this.requestUrl = NewUrl.getBehaviorScoreHistoryInDateRange(schoolId, classroomId, startDate, endDate, type);
        sendReqeust();
    }

    private void sendReqeust() {

        StringRequest request = new StringRequest(Request.Method.GET, requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (mCallAPIEventListener != null) {
                            // An empty body and unparseable JSON both end in onCallFailed. A JSON
                            // array with no items gives onCallSuccess with an empty list.
                            if (response.length() > 0) {
                                List<BehaviorScoreHistoryModel> historyList = getDataFromJSONString(response);
                                if (historyList != null) {
                                    mCallAPIEventListener.onCallSuccess(historyList);
                                } else {
                                    mCallAPIEventListener.onCallFailed();
                                }
                            } else {
                                mCallAPIEventListener.onCallFailed();
                            }
                        }

                        // Reset after any response, including one reported as a failure above, so
                        // that the next call gets the full retry budget.
                        connectCounter = 0;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Resends requestUrl after a random delay of 100 to 500 ms, and the counter goes
                // up after the resend. If the limit were 2, counters 0 and 1 would pass and 2
                // would not. That makes three requests before onCallFailed.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int milliSec = Utils.getRandomRange(100, 500);

                    // Posted retries are not tracked, so cancelRequest cannot remove one that is
                    // already scheduled.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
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
     * Turns each array element into a BehaviorScoreHistoryModel, in order. A missing or mistyped
     * required key throws, and the catch returns null, so the caller reports a failure instead of
     * a partial list.
     */
    private List<BehaviorScoreHistoryModel> getDataFromJSONString(String jsonString) {

        List<BehaviorScoreHistoryModel> historyList = new ArrayList<>();

        try {

            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i=0; i<jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                String behaviorsname = jsonObject.getString("behaviorsname");
                String studentname = jsonObject.getString("studentname");
                String theachername = jsonObject.getString("theachername");
                int behaviorstype = jsonObject.getInt("behaviorstype");
                // getInt truncates a fractional score, so 2.5 becomes 2. The New variant of this
                // call keeps it as a double.
                int score = jsonObject.getInt("score");
                String strDay = jsonObject.getString("day");
                String note = "";
                // A missing or JSON-null note becomes an empty string, not null and not the text
                // null.
                if (!jsonObject.isNull("note")) {
                    note = jsonObject.getString("note");
                }

                // If the day text fails to convert and throws, the whole list fails.
                Date day = Utils.convertXMLDate2Date(strDay);

                BehaviorScoreHistoryModel behaviorScoreHistoryModel = new BehaviorScoreHistoryModel(behaviorsname, score, behaviorstype, day, studentname, theachername, note);
                historyList.add(behaviorScoreHistoryModel);

            }

            return historyList;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cancels only the requests still queued under this tag. A retry that is already posted to a
     * Handler still sends.
     */
    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallGetBehaviorScoreHistoryInDateRangeAPI.CallAPIEventListener mCallAPIEventListener) {
        this.mCallAPIEventListener = mCallAPIEventListener;
    }
}
