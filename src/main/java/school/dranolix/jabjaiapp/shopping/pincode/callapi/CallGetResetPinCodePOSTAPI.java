/*
 * Posts a caller-supplied JSON body to the reset URL from Url or NewUrl (the latter with a school
 * ID) and hands the server's resCode and resMessage to a listener as a one-element list. A call
 * overload parses the text into jsonObject and stores the URL, and sendReqeust then sends both as
 * a POST with a 60 s timeout. An empty reply gives "1151" and an unparsable reply gives "1152".
 * Network errors are resent on the main-thread handler after 100–500 ms until connectCounter
 * reaches Constants.TRY_CONNECT_MAX. After that, a fixed text message is reported instead of a
 * numeric code. cancelRequest drops both queued requests and scheduled resends.
 */
package school.dranolix.jabjaiapp.shopping.pincode.callapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.shopping.pincode.model.ResultPinCodeModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetResetPinCodePOSTAPI {

    private final String TAG = "GetResetPinCodePOST";
    private RequestQueue mQueue;
    /**
     * One handler on the main looper runs every resend on the main thread, whichever thread issued
     * the call, and cancelRequest can clear it at any time.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private String requestUrl;
    /**
     * The number of resends for the current call. It goes back to 0 on any reply or after the
     * final failure.
     */
    private int connectCounter = 0;
    private long userId;
    private CallAPIEventListener mCallAPIEventListener;

    private String jsonString;
    /**
     * The POST body, which starts as an empty object. If a call's text fails to parse, the
     * previous body is kept and sent again.
     */
    private JSONObject jsonObject = new JSONObject();
    private JSONArray jsonArray;

    public interface CallAPIEventListener {
        void onCallSuccess(List<ResultPinCodeModel> pinCodeList);

        void onCallFailed(String errorMessage);
    }

    public CallGetResetPinCodePOSTAPI(Context mContext) {
        this.mContext = mContext;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Uses the URL from Url and the body parsed from json. The overload below adds a school ID
     * through NewUrl.
     */
    public void call(String json) {
        requestUrl = Url.getResetPinCode();

        try {
            // On a JSONException only the stack trace is printed, and the request is still sent
            // with the old body.
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendReqeust();
    }

    public void call(String json , long SchoolID) {
        requestUrl = NewUrl.getResetPinCode(SchoolID);

        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendReqeust();
    }

    /**
     * Each resend builds a new request from the current requestUrl and jsonObject, so it repeats
     * the last call.
     */
    private void sendReqeust() {


        // JsonObjectRequest sends jsonObject as the POST body and parses the reply into a
        // JSONObject.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, requestUrl, jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // These log lines need both keys. A missing key only prints a trace, and the
                // listener path below still runs.
                try {
                    Log.d("TestUp2",String.valueOf(response.getInt("resCode")));
                    Log.d("PIN",response.getString("resMessage"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (mCallAPIEventListener != null) {
                    // length() counts the reply's keys, so an object with no keys is reported as
                    // "1151".
                    if (response.length() > 0) {
                        // Turns the object back into text so that the same parser as the GET
                        // requests applies. A missing resCode or resMessage gives null and then
                        // "1152".
                        List<ResultPinCodeModel> list = getDataFromJSONString(response.toString());
                        if (list != null) {
                            mCallAPIEventListener.onCallSuccess(list);
                        } else {
                            mCallAPIEventListener.onCallFailed("1152");
                        }
                    } else {
                        mCallAPIEventListener.onCallFailed("1151");
                    }
                }
                // Restores the full resend budget for the next call on this instance.
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Example: with a limit of 3, errors at counts 0, 1 and 2 schedule resends, and
                // the one at count 3 reports the fixed message.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int millis = Utils.getRandomRange(100, 500);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            connectCounter = connectCounter + 1;
                        }
                    }, millis);
                } else {
                    connectCounter = 0;
                    if (mCallAPIEventListener != null) {
                        // Unlike the numeric codes used elsewhere, this failure passes a fixed
                        // text message to the listener.
                        mCallAPIEventListener.onCallFailed("เกิดข้อผิดพลาด");
                    }
                }
            }
        });

        // Gives each attempt a 60000 ms timeout with Volley's default retry count and backoff
        // multiplier. Volley's own retries happen before this class's error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(60000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        request.setTag(TAG);
        mQueue.add(request);
    }

    /**
     * Reads the top-level resCode and resMessage into one model. Any exception returns null
     * instead of a list.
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
     * Cancels tagged requests and then removes every scheduled resend from the shared main-thread
     * handler.
     */
    public void cancelRequest(){
        mQueue.cancelAll(TAG);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The listener set here receives every later outcome, including results of requests already in
     * flight.
     */
    public void setCallAPIEventListener(CallAPIEventListener mCallAPIEventListener) {

        this.mCallAPIEventListener = mCallAPIEventListener;
    }
}
