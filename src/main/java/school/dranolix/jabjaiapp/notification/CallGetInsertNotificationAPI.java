/*
 * Sends a POST with a JSON body holding the device token, user and school IDs, an imei and a
 * system string to the insert-notification address, then reports the parsed Status, StatusCode and
 * Message to a listener. call() saves its arguments in fields, and sendRequest() rebuilds the body
 * from them on every attempt, so retries send the same values. Volley's own retry policy runs
 * first, with a 60-second timeout. Only when it gives up does the error listener add delayed
 * retries, up to Constants.TRY_CONNECT_MAX. onResponse uses the listener without checking for
 * null, so the listener must be set before call().
 */
package school.dranolix.jabjaiapp.notification;

import android.content.Context;
import android.os.Handler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import school.dranolix.jabjaiapp.notification.model.NotificationModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetInsertNotificationAPI {
    private final String TAG = "InsertNotificationAPI";
    private int connectCounter = 0;
    private Context mContext;
    private RequestQueue mQueue;
    private CallAPIEventListener callAPIEventListener;
    /**
     * Saved by call() because each retry re-enters sendRequest() with no arguments and has to
     * rebuild the same request.
     */
    private String url,token,imei,system;
    private long userID,schoolID;
    private JSONObject jsonObject;

    public CallGetInsertNotificationAPI(Context mContext) {
        this.mContext = mContext;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public void call(String token,long userID,long schoolID,String imei,String system) {
        this.token = token;
        this.userID = userID;
        this.schoolID = schoolID;
        this.imei = imei;
        this.system = system;
        url = NewUrl.getInsertNotification();
        sendRequest();
    }

    private void sendRequest() {
        try{
            try {
                // A fresh object is built on each attempt; the previous body is not reused.
                jsonObject = new JSONObject();
                // String.valueOf turns a null token, imei or system into the text "null", so each
                // of these keys is always present in the body.
                jsonObject.put("Token", String.valueOf(this.token));
                // The IDs are sent as JSON numbers, not strings.
                jsonObject.put("UserID", this.userID);
                jsonObject.put("SchoolID", this.schoolID);
                jsonObject.put("Imei", String.valueOf(this.imei));
                jsonObject.put("System", String.valueOf(this.system));
            }catch (Exception e){
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject obj) {
                            // Any response, even one that later fails to parse, clears the retry
                            // count before the result is reported.
                            connectCounter = 0;
                            NotificationModel notificationModel = null;
                            // A missing or JSON-null field defaults to an empty string or 0. If
                            // StatusCode cannot be read as an int, an exception is thrown,
                            // notificationModel stays null, and the listener gets onCallFailed.
                            try {
                                String status = "";
                                if( !obj.isNull("Status") ){
                                    status = obj.getString("Status");
                                }
                                int statusCode = 0;
                                if( !obj.isNull("StatusCode") ){
                                    statusCode = obj.getInt("StatusCode");
                                }
                                String message = "";
                                if( !obj.isNull("Message") ){
                                    message = obj.getString("Message");
                                }

                                notificationModel = new NotificationModel(status,statusCode,message);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            if( notificationModel != null ){
                                callAPIEventListener.onCallSuccess(notificationModel);
                            }else{
                                callAPIEventListener.onCallFailed();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    // With a limit of 2, for example, errors at counts 0 and 1 each schedule a
                    // retry, and the error at count 2 reports failure, so at most three requests
                    // go out from this listener.
                    if (connectCounter < Constants.TRY_CONNECT_MAX) {
                        int delay = Utils.getRandomRange(100, 500);
                        // A Handler with no Looper argument posts to the thread that is delivering
                        // this error.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendRequest();
                                // The count goes up right after the new request is queued, before
                                // that request is answered.
                                connectCounter++;
                            }
                        }, delay);
                    } else {
                        connectCounter = 0;
                        if (callAPIEventListener != null) {
                            callAPIEventListener.onCallFailed();
                        }
                    }
                }
            });

            // Volley waits up to 60000 ms per attempt and retries with its default count and
            // backoff before it calls the error listener, so one app-level retry can cover several
            // network attempts.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            jsonObjectRequest.setTag(TAG);
            mQueue.add(jsonObjectRequest);
            }catch (Exception e){
                e.printStackTrace();
                if (callAPIEventListener != null) {
                    callAPIEventListener.onCallFailed();
                }
            }
        }

    /**
     * Cancels the queued requests tagged "InsertNotificationAPI" in mQueue; it does not stop a
     * retry already posted to a Handler.
     */
    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.callAPIEventListener = callAPIEventListener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess(NotificationModel notificationModel);

        void onCallFailed();
    }
}
