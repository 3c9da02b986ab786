/*
 * Fetches a list of dates for the TA report calendar of a user and date and passes them to a
 * listener as DateShopMode objects. Three call overloads choose the URL: Url with a token, NewUrl
 * with a shop id, or NewUrl.getNewDateTAReport with a shop id and branch id. sendReqeust queues a
 * tagged Volley StringRequest and parses any body through getDataFromJSONString. Network errors
 * are retried on mHandler, the one Handler this instance keeps. Because that Handler is kept,
 * cancelRequest can drop a retry that is still waiting as well as the queued requests.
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

public class CallGetDateTAReportCalendarAPI {

    /**
     * Tag string unique to this class, so cancelAll on a shared queue cancels only its requests.
     */
    private final String TAG = "DateTAReportCalendarAPI";

    private String date;
    private String requestUrl;
    private RequestQueue mQueue;
    private CallAPIEventListener mCallAPIEventListener;
    private Context mContext;
    private long userId;
    /**
     * Counts the retries queued for the current request chain; it is reset on any response, on
     * giving up and by cancelRequest.
     */
    private int connectCounter = 0;
    /**
     * Created lazily on the first error, on the Looper of the thread delivering it; it is null
     * until then, which cancelRequest checks.
     */
    private Handler mHandler;

    public CallGetDateTAReportCalendarAPI(Context context) {
        mContext = context;

        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public void call(long userId, String date, String token) {
        this.userId = userId;
        this.date = date;

        requestUrl = Url.getDateTAReport(userId, date, token);

        sendReqeust();
    }

    public void call(long userId, String date, String token, long shopId) {
        requestUrl = NewUrl.getDateTAReport(userId, date, token, shopId);

        sendReqeust();
    }

    /**
     * The five-argument form uses getNewDateTAReport, while the four-argument form uses
     * NewUrl.getDateTAReport with no branch.
     */
    public void call(long userId, String date, String token, long shopId, long branchId) {
        requestUrl = NewUrl.getNewDateTAReport(userId, date, token, shopId, branchId);

        sendReqeust();
    }

    private void sendReqeust() {

        StringRequest mReq = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (mCallAPIEventListener != null) {
                    if (response.length() > 0) {
                        // null here signals a parse failure and maps to "1152"; an empty array
                        // reaches onCallSuccess as an empty list.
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
                    if (mHandler == null) {
                        mHandler = new Handler();
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            // Incremented after the send is queued; with TRY_CONNECT_MAX = 3,
                            // errors 1 to 3 see counts 0, 1 and 2 and retry, and the fourth
                            // reports "1150".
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

    private List<DateShopMode> getDataFromJSONString(String jsonString) {

        try {
            // Each of these throws, and the catch turns any of them into null: a body that is not
            // an array, a non-object element, a missing "daybuy" or one under 10 characters.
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
     * A retry still pending in the Handler delay is also cancelled.
     */
    public void cancelRequest() {

        mQueue.cancelAll(TAG);
        if (mHandler != null) {
            // Passing null removes every Runnable and message posted to mHandler, which holds only
            // this class's retries.
            mHandler.removeCallbacksAndMessages(null);
        }
        // Reset so that a later call gets the full retry allowance after a cancel.
        connectCounter = 0;

    }

    public void setCallAPIEventListener(CallAPIEventListener xCallAPIEventListener) {
        mCallAPIEventListener = xCallAPIEventListener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess(List<DateShopMode> dateList);

        void onCallFailed(String stringCause);

    }

}
