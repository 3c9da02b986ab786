/*
 * Posts a caller-supplied JSON body to the URL from Url.getCheckPasswordPOST, or from NewUrl with
 * a school ID. The server's resCode and resMessage reach a listener as a one-element list. A call
 * overload parses the text into jsonObject and stores requestUrl, and sendReqeust sends them as a
 * tagged POST with a 60 s per-attempt timeout. An empty reply gives "1151" and an unparsable reply
 * gives "1152". Network errors trigger resends after a random 100–500 ms delay until
 * connectCounter reaches Constants.TRY_CONNECT_MAX, when a fixed text message is reported.
 * cancelRequest stops queued requests and the latest scheduled resend, and it resets the counter.
 */
package school.dranolix.jabjaiapp.shopping.pincode.callapi;

import android.content.Context;
import android.os.Handler;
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

public class CallRegistPinCodePOSTAPI {

    private final String TAG = "RegistPinCodePOST";
    private RequestQueue mQueue;
    private Context mContext;
    private String requestUrl;
    /**
     * The number of resends made for the current call. A reply, a final failure or cancelRequest
     * sets it back to 0.
     */
    private int connectCounter = 0;
    private long userId;
    private CallAPIEventListener mCallAPIEventListener;
    /**
     * The handler of the latest scheduled resend, which cancelRequest can clear. It stays null
     * until an error occurs.
     */
    private Handler retryHandler;

    private String jsonString;
    /**
     * The POST body, which starts as an empty object. It keeps its previous value when the
     * caller's text cannot be parsed.
     */
    private JSONObject jsonObject = new JSONObject();
    private JSONArray jsonArray;
    private long schoolID;

    public interface CallAPIEventListener {
        void onCallSuccess(List<ResultPinCodeModel> pinCodeList);

        void onCallFailed(String errorMessage);
    }

    public CallRegistPinCodePOSTAPI(Context mContext) {
        this.mContext = mContext;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Pairs the Url endpoint with the parsed body. The overload below uses NewUrl with a school ID
     * instead.
     */
    public void call(String json) {
        requestUrl = Url.getCheckPasswordPOST();

        try {
            // If parsing fails, only a stack trace is printed, and sendReqeust still posts the old
            // body.
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendReqeust();
    }

    public void call(String json , long SchoolID) {
        requestUrl = NewUrl.getCheckPasswordPOST(SchoolID);

        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendReqeust();
    }
    /**
     * Each resend rebuilds the request from the current requestUrl and jsonObject, so it repeats
     * the latest call.
     */
    private void sendReqeust() {


        // JsonObjectRequest serialises jsonObject as the body and parses the reply into a
        // JSONObject.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, requestUrl, jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Logging needs both keys. A missing key only prints a trace and does not block
                // the listener path below.
                try {
                    Log.d("TestUp2",String.valueOf(response.getInt("resCode")));
                    Log.d("PIN",response.getString("resMessage"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (mCallAPIEventListener != null) {
                    // length() is the reply's key count, so a reply with no keys becomes "1151".
                    if (response.length() > 0) {
                        // Converts the reply back to text for the shared parser. A null result
                        // means a key was missing, and it is reported as "1152".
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
                // Resetting here lets the next call on this instance start with the full resend
                // budget.
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Example: with a limit of 2, errors at counts 0 and 1 schedule resends, and the
                // error at count 2 reports the fixed message.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int millis = Utils.getRandomRange(100, 500);
                    // The handler is bound to the looper of the thread delivering this error and
                    // is stored so that cancelRequest can remove its resend.
                    Handler handler = new Handler();
                    retryHandler = handler;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            connectCounter = connectCounter + 1;
                        }
                    }, millis);
                } else {
                    connectCounter = 0;
                    if (mCallAPIEventListener != null) {
                        // This failure passes a fixed text message to the listener rather than a
                        // numeric code.
                        mCallAPIEventListener.onCallFailed("เกิดข้อผิดพลาด");
                    }
                }
            }
        });

        // Sets a 60000 ms timeout per attempt with Volley's default retry count and backoff.
        // Volley finishes its own retries before the error listener above runs.
        request.setRetryPolicy(new DefaultRetryPolicy(60000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        request.setTag(TAG);
        mQueue.add(request);
    }

    /**
     * Builds one model from the top-level resCode and resMessage. Any exception yields null.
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
     * Cancels tagged requests, drops the latest scheduled resend and resets the counter, so the
     * next call starts fresh.
     */
    public void cancelRequest(){
        mQueue.cancelAll(TAG);
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
        }
        connectCounter = 0;
    }

    /**
     * The listener set here receives success and failure for every later reply.
     */
    public void setCallAPIEventListener(CallAPIEventListener mCallAPIEventListener) {

        this.mCallAPIEventListener = mCallAPIEventListener;
    }
}
