/*
 * Fetches, for a user and a date, a list of class names with teacher names from the URL built by
 * NewUrl.getUncheckNameListOnDate, and passes it to a listener as UncheckClassListModel items.
 * call stores the URL, and sendReqeust queues a tagged Volley request. Errors are retried after a
 * random pause up to Constants.TRY_CONNECT_MAX times using connectCounter, and any reply resets
 * that count. Every failure reaches the listener through the same onCallFailed, which takes no
 * arguments. cancelRequest clears both requests in flight and scheduled retries.
 */
package school.dranolix.jabjaiapp.report.noncheck.callapi;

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

import school.dranolix.jabjaiapp.report.noncheck.model.UncheckClassListModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetUncheckOnDateAPI {
    private Context mContext;
    private CallAPIEventListener callAPIEventListener;
    private RequestQueue mQueue;
    private String requestUrl;
    private final String TAG  = "CGetUncheckOnDate";
    private int connectCounter = 0;
    /**
     * Created on the first network error and reused after that. It stays null if no error has
     * happened, which cancelRequest checks for.
     */
    private Handler retryHandler;

    public CallGetUncheckOnDateAPI(Context context){
        mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public interface CallAPIEventListener{
        void onCallSuccess(List<UncheckClassListModel> uncheckClassListModels);
        /**
         * Gives no reason: an empty body, a body that fails to parse and exhausted retries all
         * look the same to the caller.
         */
        void onCallFailed();
    }

    public void call(long userId, Date dataDate){
        // Retries reread this field, so a second call while a retry waits sends that retry to the
        // new URL.
        requestUrl = NewUrl.getUncheckNameListOnDate(userId,dataDate);
        sendReqeust();
    }

    private void sendReqeust() {
        StringRequest request = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Replies that arrive while no listener is set are discarded, so the listener must
                // be attached before call.
                if (callAPIEventListener != null){
                    if (response.length() > 0){
                        List<UncheckClassListModel> studentNameList = getDataFromJSONString(response);
                        if (studentNameList != null){
                            callAPIEventListener.onCallSuccess(studentNameList);
                        }else{
                            callAPIEventListener.onCallFailed();
                        }
                    }else{
                        callAPIEventListener.onCallFailed();
                    }
                }
                // Resetting on every reply gives the next chain of errors a full set of retries.
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors with the count from 0 up to one below the limit each post one more try.
                // With a limit of 3, that is 3 retries and 4 attempts, then onCallFailed.
                if (connectCounter < Constants.TRY_CONNECT_MAX){
                    int delay = Utils.getRandomRange(100,500);
                    if (retryHandler == null){
                        // The no-argument Handler binds to the looper of the thread running this
                        // callback. That is the thread Volley delivers on, which is the main
                        // thread by default.
                        retryHandler = new Handler();
                    }
                    retryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            // Counting after queuing works because the new request's reply is
                            // delivered later on this same thread.
                            connectCounter++;
                        }
                    },delay);
                }else{
                    connectCounter = 0;
                    if (callAPIEventListener != null){
                        callAPIEventListener.onCallFailed();
                    }
                }
            }
        });
        request.setTag(TAG);
        mQueue.add(request);
    }

    private List<UncheckClassListModel> getDataFromJSONString(String json){
        try {
            List<UncheckClassListModel> uncheckClassListModels = new ArrayList<>();
            JSONArray array = new JSONArray(json);
            for (int i = 0;i < array.length();i++){
                JSONObject object = (JSONObject) array.get(i);
                // A missing class_name or teacher_name key throws. The catch below then turns the
                // whole reply into null rather than skipping that entry.
                String className = object.getString("class_name");
                String teacherName = object.getString("teacher_name");
                uncheckClassListModels.add(new UncheckClassListModel(className,teacherName));
            }
            return uncheckClassListModels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void cancelRequest(){
        // Both steps are needed: cancelAll stops queued requests, and clearing the handler stops
        // retries still waiting for their delay.
        mQueue.cancelAll(TAG);
        if (retryHandler != null){
            retryHandler.removeCallbacksAndMessages(null);
        }
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.callAPIEventListener = callAPIEventListener;
    }
}
