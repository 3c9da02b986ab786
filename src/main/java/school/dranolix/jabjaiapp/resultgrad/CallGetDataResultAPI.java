/*
 * Fetches one student's grade results for one term through the shared Volley queue and hands them
 * to a listener as a list of DataResultGrade. The call method stores the ids, builds the URL and
 * sends the request. On a response, the body is parsed from a JSON array. On a network error, the
 * request is sent again after a short random delay until connectCounter reaches
 * Constants.TRY_CONNECT_MAX, and then the listener is told it failed. Results reach the caller
 * only through the listener, so it has to be set before call, because a null listener drops every
 * outcome.
 */
package school.dranolix.jabjaiapp.resultgrad;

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
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetDataResultAPI {
    private final String TAG = "CallGetDataResultAPI";
    private long userId;
    private String termID;
    private String requestUrl;
    private Context mContext;
    private RequestQueue mQueue;

    /**
     * Counts retries for the request now in flight. It is reset on any response and when retries
     * give up, so the next call starts from zero.
     */
    private int connectCounter = 0;

    public CallGetDataResultAPI(final Context context) {
        mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public void call(long userId,String termID) {
        this.userId = userId;
        this.termID = termID;
        requestUrl = Url.getDataResultStudentUrl(userId,termID);
        sendReqeust();
    }

    private void sendReqeust() {
        StringRequest stringRequest = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(mCallAPIEventListener != null) {
                    // Failures are reported as codes: "1151" for an empty body, "1152" for a body
                    // that cannot be parsed, and "1150" once the retries are used up.
                    if(response.length() > 0) {
                        List<DataResultGrade> result = getDataFromJSONString(response);
                        if(result != null)
                            mCallAPIEventListener.onCallSuccess(result);
                        else
                            mCallAPIEventListener.onCallFailed("1152");
                    } else {
                        mCallAPIEventListener.onCallFailed("1151");
                    }
                }
                // Reset even when no listener is set, so a later request gets its full number of
                // retries.
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Trace: the first error sees 0, schedules a resend and makes the counter 1. The
                // error that finds the counter equal to TRY_CONNECT_MAX reports failure, so there
                // are at most TRY_CONNECT_MAX resends after the first attempt.
                if(connectCounter < Constants.TRY_CONNECT_MAX) {
                    int delay_time = Utils.getRandomRange(100, 500);
                    // The Handler is bound to the thread that runs this callback, which is the
                    // main thread for Volley's default delivery, so the resend and the increment
                    // run there together.
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            sendReqeust();
                            connectCounter++;
                        }
                    }, delay_time);
                } else {
                    connectCounter = 0;
                    if(mCallAPIEventListener != null)
                        mCallAPIEventListener.onCallFailed("1150");
                }
            }
        });

        stringRequest.setTag(TAG);
        mQueue.add(stringRequest);
    }

    /**
     * The body must be a top-level JSON array of objects. A missing key, a wrong type or a
     * non-object element throws, and the whole list is discarded as null. An empty array gives an
     * empty list, which the caller reports as success.
     */
    private List<DataResultGrade> getDataFromJSONString(String jsonStr) {
        List<DataResultGrade> resultList = null;
        try {
            JSONArray mJsonArray = new JSONArray(jsonStr);
            resultList = new ArrayList<>();
            for(int idx = 0; idx < mJsonArray.length(); idx++) {
                JSONObject obj = (JSONObject) mJsonArray.get(idx);
                String subjectId = obj.getString("subjectId");
                String subjectName = obj.getString("subjectName");
                // The credit is read as a double and turned back into text, so 3.0 becomes "3"
                // while 1.5 stays "1.5".
                String subjectCredit = JSONObject.numberToString(obj.getDouble("subjectCredit"));
                String scoreMax = obj.getString("scoreMax");
                String scoreGet = obj.getString("scoreGet");
                String gradeGet = obj.getString("gradeGet");
                String gradeTerm = obj.getString("gradeTerm");
                String gradeYear = obj.getString("gradeYear");

                // Keys map to constructor slots by position: scoreMax to scorefull, scoreGet to
                // score, gradeGet to subjectGrade, gradeTerm to gpa and gradeYear to gpax.
                resultList.add(new DataResultGrade(subjectId,subjectName,subjectCredit,scoreMax,
                                                                    scoreGet,gradeGet,gradeTerm,gradeYear));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return resultList;
    }

    /**
     * Cancels every request in the shared queue that carries this tag, including requests sent by
     * other instances of this class.
     */
    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    /** Event Listener */
    private CallAPIEventListener mCallAPIEventListener;

    public void setCallAPIEventListener(CallAPIEventListener listener) {
        this.mCallAPIEventListener = listener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess(List<DataResultGrade> dataList);
        void onCallFailed(String errorCode);
    }
}
