/*
 * Fetches a list of dates for a user and a date from the URL built by NewUrl.getDateUncheck, turns
 * the JSON array reply into DateShopMode items and hands them to a listener. call builds the URL,
 * and sendReqeust queues a tagged request on the app-wide Volley queue. Network errors are retried
 * after a short random pause until Constants.TRY_CONNECT_MAX is reached, with connectCounter
 * carried between attempts. Results arriving while no listener is set are dropped, so the listener
 * must be set before call. cancelRequest stops both requests in flight and queued retries.
 */
package school.dranolix.jabjaiapp.report.noncheck.callapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetDateUncheckAPI {
    private Context mContext;
    private CallAPIEventListener callAPIEventListener;
    private RequestQueue mQueue;
    private String requestUrl;
    private final String TAG = "DateUncheck";
    private long userId;
    private String date;
    /**
     * Counts retries made since the last reply or the last final failure. It lives on the
     * instance, so two overlapping calls on one object share this count.
     */
    private int connectCounter = 0;
    private final Handler retryHandler = new Handler(Looper.getMainLooper());


    /**
     * Failures carry a short code string: "1151" for an empty body, "1152" for a body that fails
     * to parse, and "1150" once retries run out.
     */
    public interface CallAPIEventListener{
        void onCallSuccess(List<DateShopMode> dateShopModes);
        void onCallFailed(String errorDesc);
    }

    public CallGetDateUncheckAPI(Context context){
        mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public void call(long userId,String date){
        this.userId = userId;
        this.date = date;
        // The URL is kept in a field and reread by every retry, so calling again while a retry is
        // pending sends that retry to the new URL.
        requestUrl = NewUrl.getDateUncheck(userId,date);
        sendReqeust();
    }

    private void sendReqeust() {
        StringRequest request = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (callAPIEventListener != null){
                    if (response.length() > 0){
                        List<DateShopMode> dateShopModes = getDataFromJSONString(response);
                        if (dateShopModes != null){
                            callAPIEventListener.onCallSuccess(dateShopModes);
                        }else{
                            callAPIEventListener.onCallFailed("1152");
                        }
                    }else{
                        callAPIEventListener.onCallFailed("1151");
                    }
                }
                // Any reply, good or bad, resets the count, so a later error gets the full retry
                // budget again.
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // With a limit of 3, errors with the count at 0, 1 and 2 each schedule one more
                // try, and the error with the count at 3 reports "1150", giving 4 attempts in all.
                if (connectCounter < Constants.TRY_CONNECT_MAX){
                    // The pause comes from Utils.getRandomRange(100,500) and postDelayed uses it
                    // as milliseconds, which spreads repeated tries apart.
                    int delay = Utils.getRandomRange(100,500);
                    // The Handler binds to the main looper, which is the main thread
                    // where Volley delivers callbacks.
                    retryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            // The count rises after the new request is queued. Its reply comes
                            // back later through the main thread, so the increment happens before
                            // that reply's error check runs.
                            connectCounter++;
                        }
                    },delay);
                }else{
                    // The count is reset before reporting, so the same instance can be called
                    // again starting from zero.
                    connectCounter = 0;
                    if (callAPIEventListener != null){
                        callAPIEventListener.onCallFailed("1150");
                    }
                }
            }
        });
        request.setTag(TAG);
        mQueue.add(request);
    }

    private List<DateShopMode> getDataFromJSONString(String json){
        try {
            JSONArray array = new JSONArray(json);
            List<DateShopMode> dateShopModes = new ArrayList<>();
            for (int i = 0;i<array.length();i++){
                JSONObject object = (JSONObject) array.get(i);
                // Only the first ten characters of DateReport are kept. A shorter value throws,
                // and that, like a missing key or an element that is not an object, drops the
                // whole list.
                String dateReport = object.getString("DateReport").substring(0,10);
                dateShopModes.add(new DateShopMode(dateReport));
            }
            return dateShopModes;
        } catch (Exception e) {
            // Any parse error yields null rather than a partial list, and onResponse reports that
            // as "1152".
            e.printStackTrace();
        }
        return null;
    }

    public void cancelRequest(){
        // Pending retries are removed before cancelling, so a posted retry cannot queue a new
        // request after cancelAll.
        retryHandler.removeCallbacksAndMessages(null);
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.callAPIEventListener = callAPIEventListener;
    }


}
