package school.dranolix.jabjaiapp.callapi.inbox;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * Asks how many of a user's inbox messages are still unread. The answer body is the count as a
 * plain number.
 */
public class CallGetUnreadMessageCountAPI {
    private final String TAG = "CallGetUnreadMessageCountAPI";
    private RequestQueue mQueue;
    private int connectCounter = 0;
    private CallAPIEventListener mCallAPIEventListener;
    private Context mContext;

    public CallGetUnreadMessageCountAPI(Context mContext) {
        this.mContext = mContext;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public void call(long userId, long schoolId) {
        // NewUrl names its parameters the other way round; the URL it builds is
        // CountUnreadMessag/{user}?schoolid={school}.
        sendRequest(NewUrl.getUnreadMessageCount(userId, schoolId));
    }

    private void sendRequest(final String url) {
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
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
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int delay = Utils.getRandomRange(100, 500);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendRequest(url);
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
        request.setTag(TAG);
        mQueue.add(request);
    }

    /**
     * Returns -1 when the body is not a number.
     */
    private int getCountFromString(String response) {
        try {
            return Integer.parseInt(response.trim());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener mCallAPIEventListener) {
        this.mCallAPIEventListener = mCallAPIEventListener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess(int count);

        void onCallFailed();
    }
}
