/*
 * Fetches a check-out result for one user and turns the JSON reply into a QRCodeResultModel for a
 * listener. call builds the URL and stores it in requestUrl, then sendRequest queues a Volley GET.
 * The success callback parses the body with getDataFromJSONString and reports success or failure.
 * The error callback resends the same URL after a random 100 to 500 ms delay until connectCounter
 * reaches Constants.TRY_CONNECT_MAX. connectCounter is shared by the first try and every retry,
 * and it is reset on a reply, on final failure and by cancelRequest. Set the listener before call,
 * or replies are dropped without notice.
 */
package school.dranolix.jabjaiapp.qrcode.callapi;

import android.content.Context;
import android.os.Handler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import school.dranolix.jabjaiapp.qrcode.model.QRCodeDataModel;
import school.dranolix.jabjaiapp.qrcode.model.QRCodeResultModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetQRCodeCheckOutAPI {
    private final String TAG = "CallGetQRCodeCheckOut";

    /**
     * Kept in a field because each retry resends whatever URL it holds when the retry fires, so a
     * new call made while a retry is pending changes what that retry requests.
     */
    private String requestUrl;

    private Context mContext;
    private CallAPIEventListener callAPIEventListener;

    /**
     * Counts retries of the current call; starting at 0, a call that keeps failing is sent
     * TRY_CONNECT_MAX + 1 times before onCallFailed.
     */
    private int connectCounter = 0;
    private RequestQueue requestQueue;
    /**
     * Held so cancelRequest can drop a retry that is still waiting in the Handler.
     */
    private Handler retryHandler;

    public interface CallAPIEventListener {
        public void onCallSuccess(QRCodeResultModel result);

        public void onCallFailed();
    }

    public CallGetQRCodeCheckOutAPI(Context mContext) {
        this.mContext = mContext;

        CustomVolleyRequestQueue customVolleyRequestQueue = CustomVolleyRequestQueue.getInstance(mContext);
        requestQueue = customVolleyRequestQueue.getRequestQueue();
    }

    public void call(long userId, long shopClassroomId, String typeCode, int status) {
        requestUrl = NewUrl.getCheckOutTime(userId, shopClassroomId, typeCode , status);
        sendRequest();
    }

    private void sendRequest() {
        StringRequest request = new StringRequest(requestUrl, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Without a listener the reply is ignored, but the counter is still reset below.
                if (callAPIEventListener != null) {
                    // An empty body counts as failure, and a body that does not match the expected
                    // JSON shape comes back from parsing as null and fails too.
                    if (response.length() > 0) {
                        QRCodeResultModel qrCodeResultModel = getDataFromJSONString(response);
                        if (qrCodeResultModel != null) {
                            callAPIEventListener.onCallSuccess(qrCodeResultModel);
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
            public void onErrorResponse(VolleyError error) {
                // While fewer than TRY_CONNECT_MAX retries have run, wait and send again; e.g.
                // with the counter at 0, the first failure schedules retry one, and the counter
                // becomes 1 when that retry is sent.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int random = Utils.getRandomRange(100, 500);
                    // A Handler made with no arguments posts to the looper of the thread running
                    // this callback; making a new one each time replaces the reference that
                    // cancelRequest uses.
                    retryHandler = new Handler();
                    retryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendRequest();
                            connectCounter++;
                        }
                    }, random);
                } else {
                    connectCounter = 0;
                    if (callAPIEventListener != null) {
                        callAPIEventListener.onCallFailed();
                    }
                }
            }
        });

        // 60000 ms timeout with one Volley-level retry; the backoff multiplier of 1.0 grows that
        // retry's timeout to 60000 + 60000 × 1.0 = 120000 ms, and both attempts happen before the
        // error callback above runs.
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(60000, 1, 1.0f);
        request.setRetryPolicy(defaultRetryPolicy);
        request.setTag(TAG);
        requestQueue.add(request);
    }

    private QRCodeResultModel getDataFromJSONString(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // Any missing key, wrong type or invalid JSON throws, and the catch returns null.
            int resCode = object.getInt("resCode".trim());
            String resMessage = object.getString("resMessage");

            List<QRCodeDataModel> qrCodeDataModels = new ArrayList<>();
            // resDesc is a JSON document carried as a string, so CRLF pairs are stripped and it is
            // parsed a second time; an empty value or the text "null" throws.
            String resDesc = object.getString("resDesc").replace("\r\n", "");
            JSONObject jsonObject = new JSONObject(resDesc);

            String name = jsonObject.getString("name");
            String lastname = jsonObject.getString("lastname");
            String picture = jsonObject.getString("picture");
            String classroom = jsonObject.getString("classroom");

            // The list holds exactly one entry, for the person described in resDesc.
            qrCodeDataModels.add(new QRCodeDataModel(picture, name, lastname, classroom));

            QRCodeResultModel qrCodeResultModel = new QRCodeResultModel(resCode, resMessage, qrCodeDataModels);

            return qrCodeResultModel;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cancels by tag, so queued requests from every instance of this class are dropped. A retry
     * of this instance already posted to the Handler is removed.
     */
    public void cancelRequest() {
        requestQueue.cancelAll(TAG);
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
        }
        // Resetting lets the next call start with the full retry budget.
        connectCounter = 0;
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.callAPIEventListener = callAPIEventListener;
    }
}
