/*
 * Fetches a list of dates for a user and date from the top-up money URL that Url builds, or NewUrl
 * with a shop id, and gives them to a listener as DateShopMode objects. Each call overload sets
 * requestUrl and starts sendReqeust. A returned body is parsed by getDataFromJSONString. A network
 * error schedules another send after a random delay until Constants.TRY_CONNECT_MAX retries have
 * gone out. Outcomes reach onCallSuccess with the list, or onCallFailed with "1150" for exhausted
 * retries, "1151" for an empty body or "1152" for a parse failure.
 */
package school.dranolix.jabjaiapp.callapi;

import android.content.Context;
import android.os.Handler;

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

public class CallGetDateTopupmoneyAPI {

    /**
     * Tag unique to this class, so cancelAll on a shared queue stops only its own requests.
     */
    private final String TAG = "CallGetDateTopupmoneyAPI";

    private String date;
    private String requestUrl;
    private RequestQueue mQueue;
    /**
     * Must be set before call; while it is null, finished requests are silently dropped.
     */
    private CallAPIEventListener mCallAPIEventListener;
    private Context mContext;
    private long userId;
    /**
     * Shared by all calls on this instance; it is set to 0 after any response and after reporting
     * "1150".
     */
    private int connectCounter = 0;

    public CallGetDateTopupmoneyAPI(Context context) {
        mContext = context;

        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public void call(long userId, String date) {
        this.userId = userId;
        this.date = date;

        requestUrl = Url.getDateTopupmoney(userId, date);

        sendReqeust();
    }

    /**
     * Does not update userId or date; those fields keep their values from an earlier call.
     */
    public void call(long userId, String date, long shopId) {
        requestUrl = NewUrl.getDateTopupmoney(userId, date, shopId);

        sendReqeust();
    }

    private void sendReqeust() {

        StringRequest mReq = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (mCallAPIEventListener != null) {
                    // An empty body is reported as "1151" without parsing; anything else is parsed
                    // and may still fail as "1152".
                    if (response.length() > 0) {
                        List<DateShopMode> iName = getDataFromJSONString(response);

                        if (iName != null) {
                            mCallAPIEventListener.onCallSuccess(iName);
                        } else {
                            mCallAPIEventListener.onCallFailed("1152");

                        }
                    }else{
                        mCallAPIEventListener.onCallFailed("1151");

                    }
                }

                connectCounter = 0;
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // retry up to 10 times, each after a random 100-500 ms delay
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int rInd = Utils.getRandomRange(100, 500);
                    // A new Handler on the Looper of the thread running this callback is made for
                    // each retry, so no field in this class holds the pending Runnable.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            connectCounter++;
                        }
                    }, rInd);
                } else {
                    connectCounter = 0;
                    if (mCallAPIEventListener != null) {
                        mCallAPIEventListener.onCallFailed("1150");

                    }
                }
            }
        });

        mReq.setTag(TAG);
        mQueue.add(mReq);

    }

    /**
     * Walks the array in order and cuts each "daybuy" to its first 10 characters, so a
     * 19-character value keeps characters 0 to 9. Any exception, including a short value or a
     * non-object element, makes the result null.
     */
    private List<DateShopMode> getDataFromJSONString(String jsonString) {

        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            List<DateShopMode> iList = new ArrayList<DateShopMode>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = (JSONObject) jsonArray.get(i);
                // keep only the date part of "daybuy"
                String date = obj.getString("daybuy").substring(0, 10);

                DateShopMode u = new DateShopMode(date);
                iList.add(u);
            }
            return iList;

        } catch (Exception e) {

            e.printStackTrace();
        }

        return null;
    }

    public void cancelRequest() {

        mQueue.cancelAll(TAG);

    }

    public void setCallAPIEventListener(CallAPIEventListener xCallAPIEventListener) {
        mCallAPIEventListener = xCallAPIEventListener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess(List<DateShopMode> dateList);

        void onCallFailed(String stringCause);

    }

}
