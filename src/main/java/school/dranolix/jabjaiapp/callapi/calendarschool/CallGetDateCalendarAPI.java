/*
 * Fetches the calendar dates for a user and a date string and passes them to a listener as
 * date/color models. call stores the URL in requestUrl, and sendReqeust and every retry read it
 * from that field. The second overload adds a school id and builds the URL with NewUrl. Failures
 * carry one of three codes that show where they arose: "1150" when retries run out, "1151" for an
 * empty body and "1152" when parsing fails. cancelRequest clears both the queued requests and any
 * retry still waiting in its Handler.
 */
package school.dranolix.jabjaiapp.callapi.calendarschool;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.model.DateShopMode;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetDateCalendarAPI {


    private Context mContext;
    private RequestQueue mQueue;
    private CallAPIEventListener mCallAPIEventListener;

    private final String TAG = "CallGetDateCalendarAPI";

    /**
     * Number of retries already scheduled; reset to 0 on any response or once retries are
     * exhausted.
     */
    private int connectCounter = 0;
    private long userId;
    private String date;
    /**
     * Read at send time, so a retry that fires after a new call sends the newer URL.
     */
    private String requestUrl;
    /**
     * Handler of the most recently scheduled retry, kept so cancelRequest can remove its pending
     * runnable.
     */
    private Handler mRetryHandler;

    public CallGetDateCalendarAPI(Context context) {
        mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public void call(long userId, String date) {
        this.userId = userId;
        this.date = date;
        this.requestUrl = Url.getDateCalendar(userId, date);
        this.sendReqeust();
    }

    public void call(long userId,String date,long schoolid) {
        this.requestUrl = NewUrl.getDateCalendar(userId, date, schoolid);
        this.sendReqeust();

    }

    private void sendReqeust() {
        StringRequest stringRequest = new StringRequest(this.requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (mCallAPIEventListener != null) {
                    if (response.length() > 0) {
                        List<DateShopMode> responseList = getDataFromJSONString(response);
                        if (responseList != null) {
                            mCallAPIEventListener.onCallSuccess(responseList);
                        } else {
                            // Body present but not parsable into date/color models.
                            mCallAPIEventListener.onCallFailed("1152");
                        }
                    } else {
                        // The server answered with an empty body.
                        mCallAPIEventListener.onCallFailed("1151");
                    }
                }
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // retry up to 10 times after a random short delay
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    // Random wait of 100–500 ms before the same URL is sent again.
                    int difTime = Utils.getRandomRange(100, 500);
                    final Handler handler = new Handler();
                    mRetryHandler = handler;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            connectCounter++;
                        }
                    }, difTime);
                } else {
                    connectCounter = 0;
                    if (mCallAPIEventListener != null) {
                        // Reached only after Constants.TRY_CONNECT_MAX retries have failed; the
                        // counter is reset first so later calls start fresh.
                        mCallAPIEventListener.onCallFailed("1150");
                    }
                }
            }
        });

        stringRequest.setTag(TAG);
        mQueue.add(stringRequest);
    }

    /**
     * Any exception, from bad JSON, a non-object element or a missing key, discards the whole list
     * and returns null, which the response listener reports as "1152".
     */
    private List<DateShopMode> getDataFromJSONString(String response) {
        try {

            JSONArray jsonArray = new JSONArray(response);
            List<DateShopMode> list = new ArrayList<>();

            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(index);

                String  fullDate = jsonObject.getString("date");
                String color = jsonObject.getString("color");
                if(color == null){
                    color = "0";
                }
                // Keeps only the first 10 characters; a shorter value throws and is caught below,
                // so the entire parse fails.
                String date = fullDate.substring(0,10);
                Log.d("TestDatet",date+" color: "+color);

                list.add(new DateShopMode(date,color));
            }


            return list;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }



    public void cancelRequest() {
        mQueue.cancelAll(TAG);
        // Removing the pending runnable stops a retry that is still waiting out its delay from
        // queuing a new request after cancellation.
        if (mRetryHandler != null) {
            mRetryHandler.removeCallbacksAndMessages(null);
        }
    }

    public interface CallAPIEventListener {
        void onCallSuccess(List<DateShopMode> resultList);

        /**
         * code is one of "1150", "1151" or "1152", as set in sendReqeust.
         */
        void onCallFailed(String code);
    }

    public void setCallAPIEventListener(CallAPIEventListener listener) {
        mCallAPIEventListener = listener;
    }
}
