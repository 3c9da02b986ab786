/*
 * Fetches a school's list of reduce-type behavior entries with a GET request and hands them to a
 * registered listener as BehaviorScoreModel objects. call stores the school id, builds the URL and
 * starts sendReqeust. A non-empty body goes through getDataFromJSONString, and an empty body or a
 * null parse is reported as onCallFailed. Network errors schedule delayed resends on
 * mRetryHandler, counted by connectCounter, until Constants.TRY_CONNECT_MAX is reached. Set the
 * listener before calling call, because responses that arrive with no listener are dropped.
 */
package school.dranolix.jabjaiapp.callapi.behaviorscore;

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

import school.dranolix.jabjaiapp.model.behaviorscore.BehaviorScoreModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetReduceBehaviorScoreListAPI {

    /**
     * Every request carries this tag, so cancelRequest can remove them from the queue with
     * cancelAll.
     */
    private final String TAG= "CGetAddBehavior";
    private Context mContext;
    private long schoolId;
    private RequestQueue mQueue;
    private String requestUrl;
    private CallAPIEventListener mCallAPIEventListener;
    /**
     * Counts the resends already made for the current call; it goes back to 0 on any response and
     * when the retries run out.
     */
    private int connectCounter = 0;
    /**
     * Created on the first error and kept in a field so cancelRequest can drop resends that are
     * still waiting to run.
     */
    private Handler mRetryHandler;


    public CallGetReduceBehaviorScoreListAPI(Context context){
        this.mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }
    public void call(long schoolId){
        this.schoolId = schoolId;
        this.requestUrl = NewUrl.getReduceBehaviorScoreList(schoolId);
        sendReqeust();
    }

    private void sendReqeust(){
        // This StringRequest form issues a GET to requestUrl, so call must set requestUrl first.
        StringRequest stringRequest = new StringRequest(this.requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(mCallAPIEventListener!=null){
                            if(response.length()>0){
                                List<BehaviorScoreModel> data = getDataFromJSONString(response);
                                if(data!=null){
                                    mCallAPIEventListener.onCallSuccess(data);
                                }else mCallAPIEventListener.onCallFailed();
                            }else mCallAPIEventListener.onCallFailed();
                        }
                        // The reset happens even when no listener is set, so the next call starts
                        // with a full retry budget.
                        connectCounter = 0;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // retry up to 10 times after a random delay
                if(connectCounter <Constants.TRY_CONNECT_MAX){
                    // Waits between 100 and 500 ms before resending.
                    int randomDelay = Utils.getRandomRange(100,500);
                    if(mRetryHandler==null) mRetryHandler = new Handler();
                    mRetryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            connectCounter++;
                        }
                    }, randomDelay);
                }else{
                    connectCounter = 0;
                    if(mCallAPIEventListener!=null)mCallAPIEventListener.onCallFailed();
                }
            }
        });
        stringRequest.setTag(TAG);
        mQueue.add(stringRequest);
    }
    /**
     * Turns a JSON array of objects into models, each tagged BSM_TYPE_REDUCE and unselected. A
     * missing key, a wrong type or a non-object element throws, so the whole list becomes null
     * instead of partial. An empty array "[]" gives an empty list, which the caller still reports
     * through onCallSuccess.
     */
    private List<BehaviorScoreModel> getDataFromJSONString(String result){
        List<BehaviorScoreModel> data = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i =0;i<jsonArray.length();i++){
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                long id = jsonObject.getLong("BehaviorsId");
                String name = jsonObject.getString("BehaviorsName");
                jsonObject.getInt("Score");
                // Score is read as a double and passed as the model's weight, so 5 becomes 5.0.
                double weight = jsonObject.getDouble("Score");
                BehaviorScoreModel model = new BehaviorScoreModel(BehaviorScoreModel.BSM_TYPE_REDUCE,id,name,weight,false);
                data.add(model);
            }
            return data;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

    }
    public void cancelRequest(){
        mQueue.cancelAll(TAG);
        // Removing pending runnables stops a resend scheduled before the cancel from sending a new
        // request afterwards.
        if(mRetryHandler!=null) mRetryHandler.removeCallbacksAndMessages(null);
    }
    public interface CallAPIEventListener{
        public void onCallSuccess(List<BehaviorScoreModel> data);
        public void onCallFailed();
    }
    public void setCallAPIEventListener(CallAPIEventListener eventListener){
        this.mCallAPIEventListener = eventListener;
    }
}
