/*
 * Sends a user ID and pin code, plus an optional school ID, to the server as a GET request. The
 * server's resCode and resMessage come back to a listener as a one-element list. A call overload
 * stores the URL in requestUrl, and sendReqeust then queues a Volley string request tagged for
 * cancellation. An empty body gives "1151" and an unparsable body gives "1152". Network errors are
 * resent after a random 100–500 ms delay until connectCounter hits Constants.TRY_CONNECT_MAX,
 * after which "1150" is reported.
 */
package school.dranolix.jabjaiapp.shopping.pincode.callapi;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import school.dranolix.jabjaiapp.shopping.pincode.model.ResultPinCodeModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetRegisterPinCodeAPI {

    private final String TAG = "CallGetPinCodeAPI";
    private RequestQueue mQueue;
    private Context mContext;
    private String requestUrl;
    /**
     * The number of resends made so far for the current call. A response or final failure sets it
     * back to 0.
     */
    private int connectCounter = 0;
    private long userId;
    private CallAPIEventListener mCallAPIEventListener;
    /**
     * Replaced by a new Handler on each error, so it always refers to the latest scheduled resend.
     */
    private Handler retryHandler;

    public interface CallAPIEventListener {
        void onCallSuccess(List<ResultPinCodeModel> pinCodeList);

        void onCallFailed(String errorMessage);
    }

    public CallGetRegisterPinCodeAPI(Context mContext) {
        this.mContext = mContext;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * The pin code goes into the URL built by Url. A resend reuses this URL until the next call
     * replaces it.
     */
    public void call(long userID, String pinCode) {
        this.userId = userID;

        requestUrl = Url.getRegisterPasswordWithPincode(userId, pinCode);
        sendReqeust();
    }
    public void call(long userID, String pinCode, long SchoolID) {
        this.userId = userID;

        requestUrl = NewUrl.getRegisterPasswordWithPincode(userId, pinCode, SchoolID);
        sendReqeust();
    }


    /**
     * Reads requestUrl at the moment it runs, so a resend repeats the last stored URL.
     */
    private void sendReqeust() {
        StringRequest request = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Results that arrive while no listener is set are discarded.
                if (mCallAPIEventListener != null) {
                    if (response.length() > 0) {
                        // A null result means the JSON was invalid or lacked resCode or
                        // resMessage, and it is reported as "1152".
                        List<ResultPinCodeModel> list = getDataFromJSONString(response);
                        if (list != null) {
                            mCallAPIEventListener.onCallSuccess(list);
                        } else {
                            mCallAPIEventListener.onCallFailed("1152");
                        }
                    } else {
                        mCallAPIEventListener.onCallFailed("1151");
                    }
                }
                // Runs whether or not a listener exists, so each successful reply restores the
                // full resend budget.
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Example: with a limit of 2, the errors at counts 0 and 1 trigger resends, and
                // the error at count 2 fails with "1150".
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int millis = Utils.getRandomRange(100, 500);
                    // The Handler uses the looper of the thread that delivers this error callback.
                    retryHandler = new Handler();
                    retryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            // Counts the resend only after the request has been queued.
                            connectCounter = connectCounter + 1;
                        }
                    }, millis);
                } else {
                    connectCounter = 0;
                    if (mCallAPIEventListener != null) {
                        mCallAPIEventListener.onCallFailed("1150");
                    }
                }
            }
        });

        // This tag is what cancelRequest passes to cancelAll.
        request.setTag(TAG);
        mQueue.add(request);
    }

    /**
     * Parses only the two top-level keys. Any exception yields null rather than a partial list.
     */
    private List<ResultPinCodeModel> getDataFromJSONString(String jsonStr) {
        try {
            List<ResultPinCodeModel> list = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(jsonStr);

            int resCode = jsonObject.getInt("resCode");
            String resMessage = jsonObject.getString("resMessage");

            ResultPinCodeModel model = new ResultPinCodeModel(resCode, resMessage);
            list.add(model);

            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Clears the scheduled resend before cancelling, so a delayed resend cannot queue a new
     * request afterwards.
     */
    public void cancelRequest(){
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
        }
        mQueue.cancelAll(TAG);
    }

    /**
     * The listener set here receives success and failure for every later response.
     */
    public void setCallAPIEventListener(CallAPIEventListener mCallAPIEventListener) {
        this.mCallAPIEventListener = mCallAPIEventListener;
    }
}
