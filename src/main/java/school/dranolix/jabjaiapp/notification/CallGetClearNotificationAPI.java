/*
 * Sends a GET request to the clear-notification address with this device's Firebase instance token
 * appended, then reports the parsed Status and StatusCode to a registered listener. call() builds
 * the url field once, and sendRequest() reuses it, so every retry goes to the same address. After
 * a network error, a retry is scheduled with a short random delay until connectCounter reaches
 * Constants.TRY_CONNECT_MAX; after that the listener gets onCallFailed. If no listener is set when
 * a response arrives, the result is dropped, but the counter is still reset.
 */
package school.dranolix.jabjaiapp.notification;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;

import school.dranolix.jabjaiapp.notification.model.NotificationModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetClearNotificationAPI {
    private final String TAG = "ClearNotificationAPI";
    /**
     * Counts the retries made for the current call. It is reset to 0 on any response and when
     * retries run out, so the next call() starts again from zero.
     */
    private int connectCounter = 0;
    private Context mContext;
    private RequestQueue mQueue;
    private CallAPIEventListener callAPIEventListener;
    private String url;

    public CallGetClearNotificationAPI(Context mContext) {
        this.mContext = mContext;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public void call() {
        // The token is added straight onto the base address; no separator or encoding is added
        // here.
        url = NewUrl.getClearNotification() + FirebaseInstanceId.getInstance().getToken();
        sendRequest();
    }


    private void sendRequest() {
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (callAPIEventListener != null) {
                    // An empty body is reported as a failure and is not parsed.
                    if (response.length() > 0) {
                        NotificationModel notificationModel = getDataFromJSONString(response);
                        if (notificationModel != null) {
                            callAPIEventListener.onCallSuccess(notificationModel);
                        } else {
                            callAPIEventListener.onCallFailed();
                        }
                    } else {
                        callAPIEventListener.onCallFailed();
                    }
                }
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                // With a limit of 3, for example, errors at counts 0, 1 and 2 each schedule a
                // retry, and the error at count 3 fails, so at most four requests are sent.
                if(connectCounter<Constants.TRY_CONNECT_MAX){
                    int delay = Utils.getRandomRange(100,500);
                    // A Handler built without a Looper posts to the current thread's Looper, so
                    // the retry runs on the thread that delivered this error.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendRequest();
                            // The count goes up once the new request has been queued, not once it
                            // has been answered.
                            connectCounter++;
                        }
                    }, delay);
                }else{
                    connectCounter = 0;
                    if (callAPIEventListener != null) {
                        callAPIEventListener.onCallFailed();
                    }
                }
            }
        });
        stringRequest.setTag(TAG);
        mQueue.add(stringRequest);
    }


    /**
     * Returns null when the text is not a JSON object or when StatusCode cannot be read as an int.
     * A missing or JSON-null field falls back to an empty string or 0 instead.
     */
    private NotificationModel getDataFromJSONString(String json) {
        NotificationModel notificationModel = null;
        try {
            JSONObject jsonObject = new JSONObject(json);

            String status = "";
            if (!jsonObject.isNull("Status")) {
                status = jsonObject.getString("Status");
            }
            int statusCode = 0;
            if (!jsonObject.isNull("StatusCode")) {
                statusCode = jsonObject.getInt("StatusCode");
            }


            notificationModel = new NotificationModel(status, statusCode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return notificationModel;
    }

    /**
     * Cancels the requests in mQueue that carry this class's tag, including requests queued by
     * other instances if they share the queue.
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
