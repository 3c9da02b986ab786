/*
 * Fetches a QR code reply from the server and passes the raw response text to a listener without
 * parsing it. The two call overloads build the URL either from a user id through Url or from a
 * school id and classroom id through NewUrl. Each stores the URL and sends it with sendReqeust.
 * Failures reach the listener as a string code: "1151" for an empty body, and "1150" once resends
 * after network errors reach Constants.TRY_CONNECT_MAX.
 */
package school.dranolix.jabjaiapp.qrcode.callapi;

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

public class CallGetQRcodeAPI {
    private final String TAG = "CallGetDateShopAPI";
    private Context mContext;
    private RequestQueue mQueue;
    /**
     * Set only by the user-id overload; the school overload leaves the earlier value in place.
     */
    private long userId;
    /**
     * Resends read this field when they fire, so they use the URL of the latest call.
     */
    private String requestUrl;


    /**
     * Package-private, so classes in this package can also set it directly.
     */
    CallAPIEventListener mCallAPIEventListener;
    private int connectCounter = 0;


    public CallGetQRcodeAPI(Context context) {
        this.mContext = context;

        CustomVolleyRequestQueue customVolleyRequestQueue = CustomVolleyRequestQueue.getInstance(mContext);
        mQueue = customVolleyRequestQueue.getRequestQueue();
    }

    public void call(String apiKey, String apiSecret, String typeCode, long userId) {
        this.userId = userId;
        requestUrl = Url.getQRcodeWithUserID(apiKey, apiSecret, typeCode, userId);
        sendReqeust();
    }

    public void call(String apiKey, String apiSecret, String typeCode, long schoolId, long classroomId) {
        requestUrl = NewUrl.getQRcodeWithUserID(apiKey, apiSecret, typeCode, schoolId, classroomId);
        sendReqeust();
    }

    private void sendReqeust(){
        StringRequest request = new StringRequest(requestUrl, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any non-empty body counts as success and is passed on as is, so checking its
                // content is left to the listener.
                if (mCallAPIEventListener != null) {
                    if (response.length() > 0) {
                        mCallAPIEventListener.onCallSuccess(response);


                    } else {
                        mCallAPIEventListener.onCallFailed("1151");

                    }
                }
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failing call is sent TRY_CONNECT_MAX + 1 times in all, with 100 to 500 ms
                // pauses, and the counter rises as each resend fires.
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
                    if (mCallAPIEventListener != null) {
                        mCallAPIEventListener.onCallFailed("1150");
                    }
                }
            }
        });

        // No retry policy is set here, so Volley's default timeout and retry count apply.
        request.setTag(TAG);
        mQueue.add(request);
    }


    /**
     * Cancels by tag; resends already posted to a Handler still run, and the counter is not reset.
     */
    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    public interface CallAPIEventListener {
        public void onCallSuccess(String response);

        public void onCallFailed(String code);
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.mCallAPIEventListener = callAPIEventListener;
    }
}
