/*
 * Requests the list of shop dates for a user and date, built by Url or, with a shop id, by NewUrl,
 * and passes the parsed result to a listener as DateShopMode objects. sendReqeust queues a Volley
 * StringRequest tagged with TAG. Its success callback parses the body with getDataFromJSONString.
 * Its error callback schedules another sendReqeust after a random delay from Utils.getRandomRange,
 * counting attempts in connectCounter. Only one chain of retries is tracked, because the URL and
 * the counter live in fields shared by every call on the instance.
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

public class CallGetDateShopAPI {

    private final String TAG = "CallGetDateShopAPI";

    private String date;
    private String requestUrl;
    private RequestQueue mQueue;
    private CallAPIEventListener mCallAPIEventListener;
    private Context mContext;
    private long userId;
    /**
     * Counts the retries queued since the last response for this instance; overlapping calls share
     * it because it is a single field.
     */
    private int connectCounter = 0;

    public CallGetDateShopAPI(Context context) {
        mContext = context;

        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public void call(long userId, String date) {
        this.userId = userId;
        this.date = date;

        requestUrl = Url.getDateShop(userId, date);

        sendReqeust();
    }

    public void call(long userId, String date, long shopId) {
        requestUrl = NewUrl.getDateShop(userId, date, shopId);

        sendReqeust();
    }

    private void sendReqeust() {

        // A new request object is built for each attempt, and each one reads the current
        // requestUrl.
        StringRequest mReq = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (mCallAPIEventListener != null) {
                    if (response.length() > 0) {
                        List<DateShopMode> iName = getDataFromJSONString(response);

                        if (iName != null) {
                            mCallAPIEventListener.onCallSuccess(iName);
                        } else {
                            mCallAPIEventListener.onCallFailed("1152");

                        }
                    } else {
                        mCallAPIEventListener.onCallFailed("1151");

                    }
                }

                // Runs whether or not a listener is set, so the next error starts with the full
                // retry allowance.
                connectCounter = 0;
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // retry up to 10 times, each after a random 100-500 ms delay
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int rInd = Utils.getRandomRange(100, 500);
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
     * Expects a top-level array of objects and keeps the first 10 characters of each "daybuy"; for
     * a 19-character value only characters 0 to 9 remain. Order follows the array and duplicates
     * are kept. Any exception gives null, so the caller reports "1152".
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

    /**
     * Cancels the requests in the queue that carry this class's TAG; connectCounter is left as it
     * is.
     */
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
