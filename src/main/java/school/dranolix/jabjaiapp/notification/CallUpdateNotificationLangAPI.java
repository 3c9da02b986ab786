/*
 * Sends a GET request built from a token and a language code to update the notification language,
 * then reports the parsed Status and StatusCode to a listener. call() stores the address in
 * requestUrl, and sendRequest() reuses it, so every retry repeats the same request. On a network
 * error, a retry is scheduled after a short random delay until connectCounter reaches
 * Constants.TRY_CONNECT_MAX; after that onCallFailed is reported. The listener should be set
 * before call(), because responses that arrive while it is null are dropped.
 */
package school.dranolix.jabjaiapp.notification;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONObject;

import school.dranolix.jabjaiapp.notification.model.NotificationLangModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallUpdateNotificationLangAPI {
    private final String TAG = "NotificationLangAPI";
    /**
     * Number of retries made for the current call. It returns to 0 on any response and when
     * retries are exhausted.
     */
    private int connectCounter = 0;
    private String requestUrl;
    private Context context;
    private RequestQueue mQueue;
    private CallAPIEventListener callAPIEventListener;

    public CallUpdateNotificationLangAPI(Context context) {
        this.context = context;
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public void call(String token,String languageCode){
        // NewUrl builds the whole address from both arguments; this class adds nothing to it.
        requestUrl = NewUrl.getUpdateLanguageNotification(token,languageCode);
        sendRequest();
    }

    private void sendRequest(){
        StringRequest stringRequest = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (callAPIEventListener != null) {
                    // An empty response body counts as a failure and is not parsed.
                    if (response.length() > 0) {
                        NotificationLangModel notificationLangModel = getDataFromJSONString(response);
                        if (notificationLangModel != null) {
                            callAPIEventListener.onCallSuccess(notificationLangModel);
                        } else {
                            callAPIEventListener.onCallFailed();
                        }
                    } else {
                        callAPIEventListener.onCallFailed();
                    }
                }
                // Reset even when no listener is registered, so a later call() starts from zero.
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                // For a limit of 2, errors at counts 0 and 1 each schedule a retry, and the error
                // at count 2 reports failure, which makes at most three requests.
                if(connectCounter<Constants.TRY_CONNECT_MAX){
                    int delay = Utils.getRandomRange(100,500);
                    // A Handler with no Looper argument posts the retry to the thread that is
                    // delivering this error.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendRequest();
                            // The count goes up right after the retry has been queued, before any
                            // answer to it.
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
     * Returns null if the text is not a JSON object or StatusCode cannot be read as an int. A
     * missing or JSON-null Status or StatusCode becomes an empty string or 0.
     */
    private NotificationLangModel getDataFromJSONString(String json) {
        NotificationLangModel notificationLangModel = null;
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


            notificationLangModel = new NotificationLangModel(status, statusCode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return notificationLangModel;
    }

    /**
     * Cancels the pending requests in mQueue tagged "NotificationLangAPI", including those from
     * other instances that share the queue.
     */
    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.callAPIEventListener = callAPIEventListener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess(NotificationLangModel notificationModel);
        void onCallFailed();
    }
}
