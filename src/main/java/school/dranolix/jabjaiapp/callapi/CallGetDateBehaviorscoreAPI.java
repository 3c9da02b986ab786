/*
 * Fetches a list of dates for a user, date and year from the behaviour-score URL that Url or
 * NewUrl builds, and delivers it as DateShopMode objects. A call overload stores requestUrl and
 * runs sendReqeust, which queues a tagged Volley StringRequest. When a body arrives, it runs
 * getDataFromJSONString and routes the outcome to the listener. On a network error it re-sends
 * after a random delay until Constants.TRY_CONNECT_MAX retries are used. Codes passed to
 * onCallFailed are "1150" for exhausted retries, "1151" for an empty body and "1152" for a body
 * that does not parse.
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

public class CallGetDateBehaviorscoreAPI {

    private final String TAG = "DateBehaviorscoreAPI";

    private String date;
    private String requestUrl;
    private RequestQueue mQueue;
    private CallAPIEventListener mCallAPIEventListener;
    private Context mContext;
    private long userId;
    /**
     * Counts the retries sent since the last response; both the success path and the give-up path
     * set it back to 0.
     */
    private int connectCounter = 0;

    public CallGetDateBehaviorscoreAPI(Context context) {
        mContext = context;

        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public void call(long userId, String date,int year) {
        this.userId = userId;
        this.date = date;

        requestUrl = Url.getDateBehaviorscore(userId, date, year);

        sendReqeust();
    }

    /**
     * Leaves userId and date unchanged; only requestUrl is replaced before sending.
     */
    public void call(long userId, String date, int year, long shopId) {
        requestUrl = NewUrl.getDateBehaviorscore(userId, date, year, shopId);

        sendReqeust();
    }

    private void sendReqeust() {

        StringRequest mReq = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (mCallAPIEventListener != null) {
                    if (response.length() > 0) {
                        // A null list means parsing failed; an empty JSON array instead yields an
                        // empty list, which still goes to onCallSuccess.
                        List<DateShopMode> iName = getDataFromJSONString(response);

                        if (iName != null) {
                            mCallAPIEventListener.onCallSuccess(iName);
                        }else{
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
                    // Handler() binds to the Looper of the thread running this error callback; a
                    // fresh one is made per retry, so nothing keeps a reference to the pending
                    // Runnable.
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
     * Parse json string เป็น List<DateShopMode>
     */
    private List<DateShopMode> getDataFromJSONString(String jsonString) {

        // Any exception is caught and turns into a null result: a body that is not a JSON array,
        // an element that is not an object, a missing "daybuy" or one shorter than 10 characters.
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
