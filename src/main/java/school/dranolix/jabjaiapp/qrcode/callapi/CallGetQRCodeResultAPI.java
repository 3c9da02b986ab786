/*
 * Requests a late-check result for one user and shop classroom and delivers the parsed person data
 * to a listener as a QRCodeResultModel. call builds the URL through NewUrl.getCheckLate and stores
 * it, and sendReqeust queues a Volley GET. The reply goes through getDataFromJSONString to
 * onCallSuccess, or to onCallFailed when the body is empty or does not parse. Network errors lead
 * to delayed resends of the stored URL until connectCounter reaches Constants.TRY_CONNECT_MAX. The
 * counter returns to 0 after any reply and after the final failure.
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

public class CallGetQRCodeResultAPI {
    private final String TAG = "QRResultAPI";

    /**
     * Each resend reads this field when it fires, so it follows the most recent call.
     */
    private String requestUrl;

    private Context mContext;
    private CallAPIEventListener callAPIEventListener;

    /**
     * Counts resends for the current call; starting at 0, a call that always fails is sent
     * TRY_CONNECT_MAX + 1 times.
     */
    private int connectCounter = 0;
    private RequestQueue mQueue;

    public interface CallAPIEventListener {
        public void onCallSuccess(QRCodeResultModel result);

        public void onCallFailed();
    }

    public CallGetQRCodeResultAPI(Context mContext) {
        this.mContext = mContext;

        CustomVolleyRequestQueue customVolleyRequestQueue = CustomVolleyRequestQueue.getInstance(mContext);
        mQueue = customVolleyRequestQueue.getRequestQueue();
    }

    public void call(long userId, long shopClassroomId, String typeCode) {
        requestUrl = NewUrl.getCheckLate(userId, shopClassroomId, typeCode);
        sendReqeust();
    }

    private void sendReqeust() {
        StringRequest request = new StringRequest(requestUrl, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Without a listener the reply is discarded, though the counter is still reset.
                if (callAPIEventListener != null) {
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
                // Under the limit, one resend is posted after a random 100 to 500 ms, and the
                // counter grows only when that resend fires; at the limit the counter is reset and
                // the listener is told.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int random = Utils.getRandomRange(100, 500);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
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

        // 60-second timeout with one Volley retry; the multiplier of 1.0 doubles that retry's
        // timeout to 120000 ms, and the error callback runs only after both attempts fail.
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(60000, 1, 1.0f);
        request.setRetryPolicy(defaultRetryPolicy);
        request.setTag(TAG);
        mQueue.add(request);
    }

    private QRCodeResultModel getDataFromJSONString(String response) {
        try {
            JSONObject object = new JSONObject(response);
            int resCode = object.getInt("resCode".trim());
            String resMessage = object.getString("resMessage");

            List<QRCodeDataModel> qrCodeDataModels = new ArrayList<>();
            // resDesc is a JSON document encoded as a string, so CRLF pairs are removed and it is
            // parsed again; an empty value or the text "null" throws.
            String resDesc = object.getString("resDesc").replace("\r\n", "");
            JSONObject jsonObject = new JSONObject(resDesc);

            String name = jsonObject.getString("name");
            String lastname = jsonObject.getString("lastname");
            String picture = jsonObject.getString("picture");
            String classroom = jsonObject.getString("classroom");

            qrCodeDataModels.add(new QRCodeDataModel(picture, name, lastname, classroom));

            QRCodeResultModel qrCodeResultModel = new QRCodeResultModel(resCode, resMessage, qrCodeDataModels);

            return qrCodeResultModel;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cancels by tag, so queued requests of every instance are dropped; a resend already posted to
     * a Handler still runs.
     */
    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.callAPIEventListener = callAPIEventListener;
    }
}
