/*
 * Fetches a list of dates for a user's timetable from the URL built by Url.getDateTimeTable and
 * delivers them as DateShopMode objects. call is the single entry point; it records userId and
 * date, stores requestUrl and starts sendReqeust, which queues a Volley StringRequest tagged with
 * TAG. getDataFromJSONString parses each response, which is then routed to onCallSuccess or
 * onCallFailed. Network errors are retried through one lazily created Handler until
 * Constants.TRY_CONNECT_MAX is reached. cancelRequest needs that Handler to drop retries that have
 * not yet been sent.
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
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetDateTimeTableAPI {

    /**
     * Tag of this class's requests, so cancelAll on a shared queue stops only these.
     */
    private final String TAG = "CallGetDateTimeTableAPI";

    private String date;
    private String requestUrl;
    private RequestQueue mQueue;
    private CallAPIEventListener mCallAPIEventListener;
    private Context mContext;
    private long userId;
    /**
     * Counts the retries sent since the last response; success and the give-up path both reset it,
     * but cancelRequest does not.
     */
    private int connectCounter = 0;
    /**
     * Stays null until the first network error, so requests that never fail create no Handler.
     */
    private Handler handler;

    public CallGetDateTimeTableAPI(Context context) {
        mContext = context;

        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public void call(long userId, String date) {
        this.userId = userId;
        this.date = date;

        requestUrl = Url.getDateTimeTable(userId, date);

        sendReqeust();
    }

    /**
     * Re-entered from the Handler on each retry and reads requestUrl at that point, so a new call
     * during a wait changes what the retry fetches.
     */
    private void sendReqeust() {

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

                // Resetting after any response, including the empty and unparseable cases, gives
                // the next failure the full retry allowance.
                connectCounter = 0;
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // retry up to 10 times, each after a random 100-500 ms delay
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int rInd = Utils.getRandomRange(100, 500);
                    if (handler == null) handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            // Incremented after sendReqeust queues the request; the error path
                            // compares it with TRY_CONNECT_MAX before the next retry.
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

        // Stops at the first bad element: a non-object, a missing "daybuy" or one shorter than 10
        // characters throws, and the whole result becomes null rather than a partial list.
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
     * Retries waiting in the Handler delay are dropped as well.
     */
    public void cancelRequest() {

        mQueue.cancelAll(TAG);
        // removeCallbacksAndMessages(null) clears all pending retries on this Handler; if no error
        // has occurred yet, the Handler is null and there is nothing to clear.
        if (handler != null) handler.removeCallbacksAndMessages(null);

    }

    public void setCallAPIEventListener(CallAPIEventListener xCallAPIEventListener) {
        mCallAPIEventListener = xCallAPIEventListener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess(List<DateShopMode> dateList);

        void onCallFailed(String stringCause);

    }

}
