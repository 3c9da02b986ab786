/*
 * Sends a POST with a JSON body holding a device token, user and school IDs, an imei and a system
 * string to the remove-notification address, then passes the parsed Status, StatusCode and Message
 * to a listener. call() stores its arguments in fields because sendRequest() takes none and is
 * called again for each retry, rebuilding the same body every time. A 60-second Volley retry
 * policy handles timeouts first; only after it gives up do the delayed app-level retries start, up
 * to Constants.TRY_CONNECT_MAX. Set the listener before call(), because onResponse calls it
 * without a null check.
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

public class CallGetRemoveNotificationAPI {
    private final String TAG = "RemoveNotificationAPI";
    private int connectCounter = 0;
    private Context mContext;
    private RequestQueue mQueue;
    private CallAPIEventListener callAPIEventListener;
    /**
     * Kept between attempts so a retry sends exactly the values that call() received.
     */
    private String url,token,imei,system;
    private long userID,schoolID;
    private JSONObject jsonObject;

    public CallGetRemoveNotificationAPI(Context mContext) {
        this.mContext = mContext;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public void call(String token,long userID,long schoolID,String imei,String system) {
        this.token = token;
        this.userID = userID;
        this.schoolID = schoolID;
        this.imei = imei;
        this.system = system;
        url = NewUrl.getRemoveNotification();
        sendRequest();
    }

    private void sendRequest() {
        try{
            try {
                // The body is rebuilt on each attempt from the stored fields.
                jsonObject = new JSONObject();
                // A null String becomes the text "null" through String.valueOf, so the Token, Imei
                // and System keys are never left out.
                jsonObject.put("Token", String.valueOf(this.token));
                // UserID and SchoolID are written as JSON numbers.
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
                            NotificationModel notificationModel = null;
                            // A missing or JSON-null Status, StatusCode or Message defaults to an
                            // empty string or 0. A StatusCode that is not readable as an int
                            // throws, leaving notificationModel null.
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

                            // The count is cleared here, after parsing and before the listener
                            // runs, whether or not parsing worked.
                            connectCounter = 0;
                            if( notificationModel != null ){
                                callAPIEventListener.onCallSuccess(notificationModel);
                            }else{
                                callAPIEventListener.onCallFailed();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    // For example, with a limit of 3, errors seen at counts 0, 1 and 2 each
                    // trigger a delayed retry, and the error at count 3 ends with onCallFailed, so
                    // there are at most four requests in total.
                    if (connectCounter < Constants.TRY_CONNECT_MAX) {
                        int delay = Utils.getRandomRange(100, 500);
                        // Built without a Looper, this Handler posts to the Looper of the thread
                        // running this error callback.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendRequest();
                                // The count goes up once the new request has been queued, not when
                                // its answer arrives.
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

            // Each network attempt may wait 60000 ms, and Volley repeats it with its default retry
            // count and backoff before reporting an error here.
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
     * Removes from mQueue any pending request tagged "RemoveNotificationAPI"; a retry already
     * posted to a Handler still runs.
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
