/*
 * Fetches the leave-report status for each date shown on a calendar and hands it back through a
 * listener. Either call overload stores a request URL in a field and sends a Volley string
 * request. A non-empty reply is parsed as a JSON array into DateShopMode items, each holding the
 * first ten characters of its date and its status. Network errors are retried after a short random
 * delay on a handler kept in a field, and cancelRequest clears that handler before cancelling
 * tagged requests. The listener must be set before results arrive, because a null listener drops
 * them without notice.
 */
package school.dranolix.jabjaiapp.report.leavereport.callapi;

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

public class CallGetDateLeaveReportCalendarAPI {

    private Context mContext;
    private CallAPIEventListener mCallAPIEventListener;
    /**
     * Tags every request so cancelRequest can cancel them together in the shared queue.
     */
    private final String TAG = "DateBehaviorscoreAPI";
    private long userId;
    private String date;

    private RequestQueue mQueue;
    /**
     * Counts retries of the current request; reset to 0 on any reply and when failure is finally
     * reported.
     */
    private int connectCounter = 0;
    private String requestUrl;
    private Handler mRetryHandler;

    public CallGetDateLeaveReportCalendarAPI(Context context) {
        this.mContext = context;
        this.mQueue = CustomVolleyRequestQueue.getInstance(this.mContext).getRequestQueue();
    }

    /**
     * Only this overload stores userId and date in fields; the otherId overload leaves them
     * unchanged.
     */
    public void call(long userId, String date) {
        this.userId = userId;
        this.date = date;
        this.requestUrl = Url.getDateLeaveReport(this.userId, this.date);
        sendReqeust();
    }

    public void call(long userId, String date, long otherId) {
        this.requestUrl = NewUrl.getDateLeaveReport(userId, date, otherId);
        sendReqeust();
    }

    /**
     * Reads requestUrl at each send, so a retry fetches whatever URL the latest call stored, not
     * necessarily the one that failed.
     */
    private void sendReqeust() {

        StringRequest stringRequest = new StringRequest(this.requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (mCallAPIEventListener != null) {
                    // Failure codes: "1151" for an empty body, "1152" when parsing fails, "1150"
                    // when retries run out.
                    if (response.length() > 0) {
                        List<DateShopMode> list = getDataFromJSONString(response);
                        if (list != null) {
                            mCallAPIEventListener.onCallSuccess(list);
                        }
                        else {
                            mCallAPIEventListener.onCallFailed("1152");
                        }
                    } else {
                        mCallAPIEventListener.onCallFailed("1151");
                    }
                }

                connectCounter = 0;

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Retry up to 10 times with a random delay before reporting failure
                if (connectCounter < Constants.TRY_CONNECT_MAX) {

                    int timeDelay = Utils.getRandomRange(100, 500);
                    // Created lazily on the thread running this callback and reused for every
                    // retry, so cancelRequest can remove every pending retry through one handler.
                    if (mRetryHandler == null) {
                        mRetryHandler = new Handler();
                    }
                    mRetryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            connectCounter++;
                        }
                    }, timeDelay);

                } else {
                    connectCounter = 0;
                    if (mCallAPIEventListener != null) {
                        mCallAPIEventListener.onCallFailed("1150");
                    }
                }
            }
        });

        stringRequest.setTag(TAG);
        this.mQueue.add(stringRequest);

    }

    private List<DateShopMode> getDataFromJSONString(String response) {

        try {
            JSONArray jsonArray = new JSONArray(response);

            List<DateShopMode> list = new ArrayList<DateShopMode>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = (JSONObject) jsonArray.get(i);
                String dStr = object.getString("date");
                String status = object.getString("status");
                // Keeps the leading yyyy-MM-dd part; a shorter date string throws, and the catch
                // below turns that into null and code "1152".
                String shortStr = dStr.substring(0, 10);
                list.add(new DateShopMode(shortStr, status));
            }
            return list;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }



    public void cancelRequest() {
        if (this.mRetryHandler != null) {
            this.mRetryHandler.removeCallbacksAndMessages(null);
        }
        this.mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener listener) {
        this.mCallAPIEventListener = listener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess(List<DateShopMode> list);
        void onCallFailed(String errorCode);
    }

}
