/*
 * Loads a school's behaviour-score list and hands it to a listener as BehaviorScoreModel items
 * created with BSM_TYPE_ADD. call builds the URL from the school id, sendReqeust queues a Volley
 * GET, and the success callback parses the JSON array with getDataFromJSONString. Network errors
 * are retried after a random delay of 100 to 500 ms until connectCounter reaches
 * Constants.TRY_CONNECT_MAX, and after that onCallFailed fires. The counter returns to 0 after any
 * response and when the retries run out.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.model.behaviorscore.BehaviorScoreModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetAddBehaviorScoreListAPI {

    /**
     * Request tag used by cancelRequest. It is shared by every instance of this class on the
     * shared queue.
     */
    private final String TAG = "CGetAddBehavior";
    private Context mContext;

    private RequestQueue mQueue;
    private CallGetAddBehaviorScoreListAPI.CallAPIEventListener mCallAPIEventListener;

    private int connectCounter = 0;

    private String requestUrl;
    private long schoolId;

    public interface CallAPIEventListener {
        void onCallSuccess(List<BehaviorScoreModel> behaviorScoreList);
        void onCallFailed();
    }

    public CallGetAddBehaviorScoreListAPI(Context context) {
        this.mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public void call(long schoolId) {
        this.schoolId = schoolId;
        // requestUrl is kept so that each retry resends the same URL.
        this.requestUrl = NewUrl.getAddBehaviorScoreList(schoolId);
        sendReqeust();
    }

    private void sendReqeust() {

        StringRequest request = new StringRequest(Request.Method.GET, requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (mCallAPIEventListener != null) {
                            // An empty body and a body that fails to parse both report
                            // onCallFailed. An empty JSON array gives onCallSuccess with an empty
                            // list.
                            if (response.length() > 0) {
                                List<BehaviorScoreModel> behaviorScoreList = getDataFromJSONString(response);
                                if (behaviorScoreList != null) {
                                    mCallAPIEventListener.onCallSuccess(behaviorScoreList);
                                } else {
                                    mCallAPIEventListener.onCallFailed();
                                }
                            } else {
                                mCallAPIEventListener.onCallFailed();
                            }
                        }

                        connectCounter = 0;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Each retry is posted to a new Handler on the looper of the current thread.
                // cancelRequest only cancels queued requests, so a retry that is already posted
                // here still sends.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int milliSec = Utils.getRandomRange(100, 500);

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
     * Turns each array element into a BehaviorScoreModel, in order. Any element that lacks
     * BehaviorsId or BehaviorsName, or has a non-numeric Score, throws. The catch then returns
     * null for the whole list, so a partial list is never delivered.
     */
    private List<BehaviorScoreModel> getDataFromJSONString(String jsonString) {

        List<BehaviorScoreModel> behaviorScoreList = new ArrayList<BehaviorScoreModel>();

        try {

            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i=0; i<jsonArray.length(); i++) {

                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                long id = jsonObject.getLong("BehaviorsId");
                String title = jsonObject.getString("BehaviorsName");
                // A missing or non-numeric Score throws here and fails the whole parse.
                jsonObject.getInt("Score");
                double score = jsonObject.getDouble("Score");

                BehaviorScoreModel behaviorScoreModel = new BehaviorScoreModel(BehaviorScoreModel.BSM_TYPE_ADD, id, title, score, false);
                behaviorScoreList.add(behaviorScoreModel);

            }

            return behaviorScoreList;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cancels only the requests still queued under this tag. The listener and the counter are left
     * as they are.
     */
    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallGetAddBehaviorScoreListAPI.CallAPIEventListener mCallAPIEventListener) {
        this.mCallAPIEventListener = mCallAPIEventListener;
    }

}
