/*
 * Requests the list of dates for a user and a given date over HTTP GET and returns them as
 * DateShopMode entries. call() saves the arguments and the URL in fields, then sendReqeust()
 * queues a Volley request that resends after a random delay on network error. Retries stop at
 * Constants.TRY_CONNECT_MAX. Failures reach the listener as codes that differ from the class-level
 * API: "1152" when parsing fails, "1151" for an empty body, and "1150" when the retries run out.
 */
package school.dranolix.jabjaiapp.callapi.homework;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Request;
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

public class CallGetDateHomeworkAPI {

    private final String TAG = "CallGetFileImageAPI";
    private RequestQueue mQueue;
    /**
     * Holds the retries made for the current request. A response or the final failure resets it to
     * 0.
     */
    private int connectCounter = 0;
    private String requestUrl;
    private CallAPIEventListener mCallAPIEventListener;
    private Context mContext;
    private long userId;
    private String date;

    public CallGetDateHomeworkAPI(Context mContext) {
        this.mContext = mContext;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Only requestUrl is read when a request is sent, and retries send to whatever URL the latest
     * call() stored.
     */
    public void call(long userId, String date) {
        this.userId = userId;
        this.date = date;
        requestUrl = Url.getDateHomework(userId, date);
        sendReqeust();
    }

    private void sendReqeust() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (mCallAPIEventListener != null) {
                            // An empty body is reported as "1151". A body that does not parse is
                            // reported as "1152".
                            if (response.length() > 0) {
                                List<DateShopMode> list = getDataFromJSONString(response);
                                if (list != null) {
                                    mCallAPIEventListener.onCallSuccess(list);
                                } else {
                                    mCallAPIEventListener.onCallFailed("1152");
                                }
                            } else {
                                mCallAPIEventListener.onCallFailed("1151");
                            }
                        }
                        connectCounter = 0;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // When the counter is below the limit, a resend is posted after a random
                        // delay and the counter goes up by one. When it is not, the counter is
                        // reset and "1150" is sent.
                        if (connectCounter < Constants.TRY_CONNECT_MAX) {
                            int delay = Utils.getRandomRange(100, 500);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendReqeust();
                                    connectCounter++;
                                }
                            }, delay);
                        } else {
                            connectCounter = 0;
                            if (mCallAPIEventListener != null) {
                                mCallAPIEventListener.onCallFailed("1150");
                            }
                        }
                    }
                }
        );

        stringRequest.setTag(TAG);
        mQueue.add(stringRequest);
    }

    /**
     * Builds one DateShopMode per element of the top-level array, keeping the array's order. A
     * parse exception anywhere in the array discards the whole list and returns null.
     */
    private List<DateShopMode> getDataFromJSONString(String result) {
        try {
            JSONArray mainObj = new JSONArray(result);
            String dateTime;
            JSONObject mj;
            List<DateShopMode> list = new ArrayList<>();

            for (int m = 0; m < mainObj.length(); m++) {
                mj = (JSONObject) mainObj.get(m);
                // Keeps only the first 10 characters of daybuy. A shorter value throws
                // StringIndexOutOfBoundsException, which the catch turns into null and the "1152"
                // failure.
                dateTime = mj.getString("daybuy").substring(0, 10);
                list.add(new DateShopMode(dateTime));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cancels every request in the queue carrying TAG, and a cancelled request reaches neither
     * callback.
     */
    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener mCallAPIEventListener) {
        this.mCallAPIEventListener = mCallAPIEventListener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess(List<DateShopMode> dateList);

        void onCallFailed(String errorCode);
    }
}
