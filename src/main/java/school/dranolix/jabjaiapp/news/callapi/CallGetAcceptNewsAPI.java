/*
 * Sends one GET request through the shared Volley queue to the URL that NewUrl.getAcceptNews
 * builds from the message id, school id and approve type, then reports the outcome to the
 * registered listener. call stores the URL and sendRequest issues it. On a network error, the same
 * URL is sent again after a random short delay until connectCounter reaches
 * Constants.TRY_CONNECT_MAX. cancelRequest drops pending requests carrying this tag.
 */
package school.dranolix.jabjaiapp.news.callapi;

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

public class CallGetAcceptNewsAPI {

    private CallAPIEventListener callAPIEventListener;
    private final String TAG = "CallGetAcceptNewsAPI";
    private RequestQueue mQueue;
    private Context mContext;
    private String requestUrl;
    /**
     * Counts resends for the current call. It returns to zero on any reply and once retries run
     * out, so the next call starts fresh.
     */
    private int connectCounter = 0;

    public interface CallAPIEventListener {
        void onCallSuccess();

        void onCallFailed();
    }

    public CallGetAcceptNewsAPI(Context context) {
        mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public void call(long nMessageID, long nSchoolID, int nApproveType) {
        requestUrl = NewUrl.getAcceptNews(nMessageID, nSchoolID, nApproveType);
        sendRequest();
    }

    private void sendRequest() {
        StringRequest request = new StringRequest(requestUrl,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // An empty response is reported as a failure, any other as a success
                    if (callAPIEventListener != null && response.length() <= 0) {
                        callAPIEventListener.onCallFailed();
                    } else if (callAPIEventListener != null) {
                        callAPIEventListener.onCallSuccess();
                    }
                    connectCounter = 0;
                }
            },
            new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // connectCounter rises after each resend, so the request is sent up to
                    // TRY_CONNECT_MAX + 1 times. For example, with a limit of 3, sends happen at
                    // counter 0, 1, 2 and 3, and the fourth failure reports onCallFailed.
                    if (connectCounter < Constants.TRY_CONNECT_MAX) {
                        int randomDelay = Utils.getRandomRange(100, 500);
                        // Handler() binds to the looper of the thread running this listener, which
                        // is where Volley delivers errors, so the resend runs on that same thread.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                sendRequest();
                                connectCounter++;
                            }
                        }, randomDelay);
                    } else {
                        connectCounter = 0;
                        if (callAPIEventListener != null) {
                            callAPIEventListener.onCallFailed();
                        }
                    }
                }
            });
        request.setTag(TAG);
        mQueue.add(request);
    }

    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.callAPIEventListener = callAPIEventListener;
    }

}
