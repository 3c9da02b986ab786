/*
 * Sends a leave-request cancel call over HTTP with Volley and reports the raw response body to a
 * registered listener. Either call overload sets requestUrl and starts sendReqeust. On a network
 * error, the same request is reposted after a short random delay until the connectCounter limit is
 * reached, and then failure 1150 is reported.
 */
package school.dranolix.jabjaiapp.report.leavereport.callapi;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetLeaveRequestCancelMessageAPI {
    // Call api from server
    private final String TAG = "LeaveInboxMessage";
    private long userId;
    private String date;
    private String requestUrl;
    private Context mContext;
    private RequestQueue mQueue;
    private CallAPIEventListener mCallAPIEventListener;
    /**
     * Failures in the current retry chain; it is reset on any response or when retries are
     * exhausted.
     */
    private int connectCounter = 0;
    private Handler mRetryHandler;


    public CallGetLeaveRequestCancelMessageAPI(Context context) {
        mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Older endpoint: keeps roomID as userId and builds the URL with apiKey; the other overload
     * leaves userId untouched.
     */
    public void call(long roomID, String apiKey) {
        userId = roomID;
        requestUrl = Url.getLeaveRequestCancel(userId, apiKey);
        sendReqeust();
    }

    public void call(long instituteId, String schoolYear, long userId) {
        requestUrl = NewUrl.getLeaveRequestCancel(instituteId, schoolYear, userId);
        sendReqeust();
    }

    private void sendReqeust() {
        StringRequest request = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(mCallAPIEventListener!=null){
                    // Any non-empty body counts as success and is passed through unparsed; an
                    // empty one is failure 1151.
                    if (response.length()>0){
                        mCallAPIEventListener.onCallSuccess(response);
                    }else{
                        mCallAPIEventListener.onCallFailed("1151");
                    }
                }
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Starting from 0, this allows TRY_CONNECT_MAX retries, so TRY_CONNECT_MAX + 1
                // requests in all before 1150.
                if (connectCounter<Constants.TRY_CONNECT_MAX){
                    int rnd = Utils.getRandomRange(100, 500);
                    Handler handler = new Handler();
                    mRetryHandler = handler;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            connectCounter++;
                        }
                    }, rnd);
                }else{
                    connectCounter = 0;
                    if(mCallAPIEventListener!=null){
                        mCallAPIEventListener.onCallFailed("1150");
                    }
                }

            }
        });
        request.setTag(TAG);
        mQueue.add(request);
    }


    /**
     * Stops both the queued tagged request and any retry still waiting on the last Handler.
     */
    public void cancelRequest(){
        mQueue.cancelAll(TAG);
        if (mRetryHandler != null) {
            mRetryHandler.removeCallbacksAndMessages(null);
        }
    }

    public interface CallAPIEventListener {
        void onCallSuccess(String requestId);
        void onCallFailed(String errorCode);
    }

    public void setCallAPIEventListener(CallAPIEventListener eventListener){
        mCallAPIEventListener = eventListener;
    }
}
