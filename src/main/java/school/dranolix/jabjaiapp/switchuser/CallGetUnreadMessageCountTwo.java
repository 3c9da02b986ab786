package school.dranolix.jabjaiapp.switchuser;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * Counts the unread inbox messages of the second saved account shown in the drawer header, for its
 * badge. The answer body is the count as a plain number. A failed request is retried up to 10
 * times.
 */
public class CallGetUnreadMessageCountTwo {
    private final String TAG = "UnreadMessageCountTwo";
    private Context mContext;
    private RequestQueue mQueue;
    private CallAPIEventListener mCallAPIEventListener;
    private String requestUrl;
    private int connectCounter = 0;

    public CallGetUnreadMessageCountTwo(Context context) {
        this.mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public void call(long userId, long schoolId) {
        // NewUrl names its parameters the other way round; the URL it builds is
        // CountUnreadMessag/{user}?schoolid={school}.
        requestUrl = NewUrl.getUnreadMessageCount(userId, schoolId);
        sendRequest();
    }

    private void sendRequest() {
        StringRequest stringRequest = new StringRequest(requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (mCallAPIEventListener != null) {
                            int count = getCountFromString(response);
                            if (count >= 0) {
                                mCallAPIEventListener.onCallSuccess(count);
                            } else {
                                mCallAPIEventListener.onCallFailed();
                            }
                        }
                        connectCounter = 0;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (connectCounter < Constants.TRY_CONNECT_MAX) {
                            int delay = Utils.getRandomRange(100, 500);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendRequest();
                                    connectCounter++;
                                }
                            }, delay);
                        } else {
                            connectCounter = 0;
                            if (mCallAPIEventListener != null) {
                                mCallAPIEventListener.onCallFailed();
                            }
                        }
                    }
                });
        stringRequest.setTag(TAG);
        mQueue.add(stringRequest);
    }

    /**
     * Returns -1 when the body is not a number.
     */
    private int getCountFromString(String response) {
        try {
            return Integer.parseInt(response.replace("\"", "").trim());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener listener) {
        mCallAPIEventListener = listener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess(int unreadInboxMessage);

        void onCallFailed();
    }
}
