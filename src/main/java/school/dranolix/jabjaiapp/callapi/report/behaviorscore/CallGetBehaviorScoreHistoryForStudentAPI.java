/*
 * Loads a student's behavior-score history and hands the listener both a score value and a list of
 * BehaviorScoreHistoryModel entries. Each call overload stores a URL in the requestUrl field and
 * sends a Volley GET request. Parsing reads the score into the remainingScore field as a side
 * effect, and the success path reads it from there, so parsing must run before onCallSuccess.
 * Network errors schedule resends of the same URL on a main-thread Handler until connectCounter
 * reaches Constants.TRY_CONNECT_MAX. Empty, unparsable and exhausted responses all end in
 * onCallFailed, and cancelRequest stops both queued requests and pending resends.
 */
package school.dranolix.jabjaiapp.callapi.report.behaviorscore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetBehaviorScoreHistoryForStudentAPI {

    private final String TAG = "CGetBSHistory4Std";
    // Number of retries after a failed request
    private int connectCounter = 0;
    /**
     * Binding to the main looper keeps resends on the main thread. Keeping the Handler as a field
     * lets cancelRequest remove its posted resends.
     */
    private final Handler mRetryHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private RequestQueue mQueue;
    private CallAPIEventListener mCallAPIEventListener;
    private String requestUrl;
    private long userId;
    /**
     * The field holds the score from the most recent successful parse. An empty outer array leaves
     * it unchanged, so it can keep 0 or a value from an earlier call.
     */
    private int remainingScore;

    public CallGetBehaviorScoreHistoryForStudentAPI( Context context ) {
        this.mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * Only this overload records userId. Both overloads overwrite requestUrl, which any pending
     * resend will then use.
     */
    public void call( long userId ) {
        this.userId = userId;
        requestUrl = Url.getBehaviorScoreHistoryForStudent(userId);
        sendReqeust();
    }

    /**
     * The NewUrl variant adds the school id to the address and leaves the userId field untouched.
     */
    public void call( long schoolId, long userId ) {
        requestUrl = NewUrl.getBehaviorScoreHistoryForStudent(schoolId, userId);
        sendReqeust();
    }

    private void sendReqeust() {

        StringRequest stringRequest =
                new StringRequest(requestUrl,
                        new Response.Listener<String>() {


                            @Override
                            public void onResponse( String jsonString ) {

                                /////////////////////////// Alert if it success ///////////////////////////
                                if (mCallAPIEventListener != null) {
                                    // Change Json to datatype that easy to use
                                    if (jsonString.length() > 0) {
                                        List<BehaviorScoreHistoryModel> behaviorScoreHistoryModels = getDataFromJSONString(jsonString);
                                        // Parsed successfully
                                        if (behaviorScoreHistoryModels != null) {
                                            // remainingScore was set by getDataFromJSONString just
                                            // above, so its value here belongs to this response.
                                            mCallAPIEventListener.onCallSuccess(remainingScore, behaviorScoreHistoryModels);
                                        }
                                        // Parsing failed
                                        else {
                                            mCallAPIEventListener.onCallFailed();
                                        }
                                    }
                                    // Empty response
                                    else {
                                        mCallAPIEventListener.onCallFailed();
                                    }
                                }

                                // Reset connect counter to zero
                                connectCounter = 0;
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse( VolleyError error ) {

                                // For a limit of 2, errors seen with the counter at 0 and at 1
                                // resend after 100 to 500 ms, and the third error reports failure.
                                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                                    int delay = Utils.getRandomRange(100, 500);
                                    mRetryHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendReqeust();
                                            // The increment happens in the same main-thread task
                                            // that queues the resend, before that request can call
                                            // back.
                                            connectCounter++;
                                        }
                                    }, delay);
                                } else {
                                    // Set ConnectCount to 0
                                    connectCounter = 0;

                                    if (mCallAPIEventListener != null) {
                                        mCallAPIEventListener.onCallFailed();
                                    }
                                }
                            }
                        });


        stringRequest.setTag(TAG);

        mQueue.add(stringRequest);
    }

    /**
     * Only the first element of the outer array is read. An empty array gives an empty list
     * without touching remainingScore, and that still counts as success. Any malformed field or
     * failed cast returns null, which the caller reports as failure.
     */
    private List<BehaviorScoreHistoryModel> getDataFromJSONString( String jsonString ) {
        List<BehaviorScoreHistoryModel> behaviorScoreHistoryModels = new ArrayList<>();
        JSONObject object;
        try {

            JSONArray jsonArray = new JSONArray(jsonString);
            if( jsonArray.length() > 0) {


                // For example, a first element with LastScore 90 and two history objects gives a
                // score of 90 and two models in array order.
                object = (JSONObject) jsonArray.get(0);
                remainingScore = object.getInt("LastScore");

                JSONArray behaviorsHistory = null;
                // isNull is true for a missing key as well as for an explicit null, so either case
                // leaves the list empty instead of throwing.
                if (!object.isNull("BehaviorsHistory")) {
                    behaviorsHistory = object.getJSONArray("BehaviorsHistory");

                }

                if (behaviorsHistory != null) {
                    for (int i = 0; i < behaviorsHistory.length(); i++) {
                        JSONObject jsonObject = (JSONObject) behaviorsHistory.get(i);

                        String behaviorName = jsonObject.getString("BehaviorsName");
                        // The key is read exactly as the server sends it, "TheacherName".
                        String teacherName = jsonObject.getString("TheacherName");
                        int behaviorType = jsonObject.getInt("BehaviorsType");
                        int score = jsonObject.getInt("Score");
                        String day = jsonObject.getString("Day");
                        String note = "";
                        // A missing or null Note becomes an empty string, so models never receive
                        // a null note from this parser.
                        if (!jsonObject.isNull("Note")) {
                            note = jsonObject.getString("Note");
                        }

                        // An exception from the date conversion is caught below, and the whole
                        // parse then returns null.
                        Date date = Utils.convertXMLDate2Date(day);
                        BehaviorScoreHistoryModel behaviorScoreHistoryModel = new BehaviorScoreHistoryModel(behaviorName, score, behaviorType, date, teacherName, note);
                        behaviorScoreHistoryModels.add(behaviorScoreHistoryModel);
                    }
                }
            }

            return behaviorScoreHistoryModels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void cancelRequest() {
        mQueue.cancelAll(TAG);
        // Pending resends are removed here, so none can re-queue a request after the queue has
        // been cleared.
        mRetryHandler.removeCallbacksAndMessages(null);
    }

    public void setCallAPIEventListener( CallAPIEventListener callAPIEventListener ) {
        mCallAPIEventListener = callAPIEventListener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess( int permanentScore, List<BehaviorScoreHistoryModel> behaviorScoreHistoryModels );
        void onCallFailed();
    }

}
