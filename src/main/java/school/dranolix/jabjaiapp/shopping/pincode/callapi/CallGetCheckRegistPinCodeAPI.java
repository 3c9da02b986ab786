/*
 * Asks the server, by user ID and optionally a school ID, for a pin code status and passes the
 * returned resCode and resMessage to a listener as a one-element list. A call overload stores the
 * URL in requestUrl, and sendReqeust then queues a tagged Volley string request. An empty body is
 * reported as "1151" and an unparsable body as "1152". A network error schedules a resend after a
 * random 100–500 ms delay until connectCounter reaches Constants.TRY_CONNECT_MAX, and then "1150"
 * is reported. Set the listener before calling, because results that arrive while it is null are
 * dropped.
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

public class CallGetCheckRegistPinCodeAPI {

    private final String TAG = "GetPOSTPinCode";
    private RequestQueue mQueue;
    private Context mContext;
    private String requestUrl;
    /**
     * Counts the resends made for the current call. It is reset to 0 on any response and when the
     * resends run out.
     */
    private int connectCounter = 0;
    private long userId;
    private CallAPIEventListener mCallAPIEventListener;
    /**
     * Holds the handler of the latest scheduled resend so that cancelRequest can remove it. It is
     * null until the first error.
     */
    private Handler mRetryHandler;

    public interface CallAPIEventListener {
        void onCallSuccess(List<ResultPinCodeModel> pinCodeList);

        void onCallFailed(String errorMessage);
    }


    public CallGetCheckRegistPinCodeAPI(Context mContext) {
        this.mContext = mContext;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Builds the URL with the Url builder, while the overload below adds a school ID through
     * NewUrl. Resends reuse whichever URL was stored last.
     */
    public void call(long userID) {
        this.userId = userID;

        requestUrl = Url.getCheckRegistPinCodeWithUserID(userId);
        sendReqeust();
    }

    public void call(long userID, long SchoolID) {
        this.userId = userID;

        requestUrl = NewUrl.getCheckRegistPinCodeWithUserID(userId,SchoolID);
        sendReqeust();
    }

    /**
     * Builds a fresh request from the current requestUrl each time, so a resend repeats the latest
     * call exactly.
     */
    private void sendReqeust() {
        StringRequest request = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // With no listener set, the response is ignored, but the counter is still reset
                // below.
                if (mCallAPIEventListener != null) {
                    if (response.length() > 0) {
                        // A null list means the JSON lacked resCode or resMessage or could not be
                        // parsed.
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
                // Resetting here gives the next call on this instance the full resend budget.
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Example: with a limit of 3, errors at counts 0, 1 and 2 each schedule a resend,
                // and the error seen at count 3 reports "1150".
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int millis = Utils.getRandomRange(100, 500);
                    // The no-argument Handler binds to the looper of the thread that runs this
                    // error callback.
                    Handler handler = new Handler();
                    mRetryHandler = handler;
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
                        mCallAPIEventListener.onCallFailed("1150");
                    }
                }
            }
        });

        // cancelRequest uses this tag to find and drop the requests this class queued.
        request.setTag(TAG);
        mQueue.add(request);
    }

    /**
     * Reads the single resCode/resMessage pair from the top-level object. Any exception is caught
     * and turned into a null return.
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
     * Removes the pending resend first so that no new request is queued after the tag-based
     * cancel.
     */
    public void cancelRequest(){
        if (mRetryHandler != null) {
            mRetryHandler.removeCallbacksAndMessages(null);
        }
        mQueue.cancelAll(TAG);
    }
    /**
     * Every later outcome goes to the listener passed here, including outcomes of requests already
     * in flight.
     */
    public void setmCallAPIEventListener(CallAPIEventListener mCallAPIEventListener) {
        this.mCallAPIEventListener = mCallAPIEventListener;
    }
}
