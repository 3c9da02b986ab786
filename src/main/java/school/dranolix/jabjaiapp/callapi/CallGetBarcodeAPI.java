/*
 * Requests a barcode for a shop, branch and user and hands the raw response text to a registered
 * listener without parsing it. Both call overloads store a URL in requestUrl, one through Url and
 * one through NewUrl with an extra shop id, then start sendReqeust, which queues a tagged Volley
 * StringRequest on the queue shared through CustomVolleyRequestQueue. A non-empty body reaches
 * onCallSuccess; an empty body gives "1151" and exhausted retries give "1150" to onCallFailed. Set
 * the listener before calling, because responses that arrive while it is null are dropped.
 */
package school.dranolix.jabjaiapp.callapi;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetBarcodeAPI {

    private final String TAG = "CallGetDateShopAPI";

    private String requestUrl;
    private RequestQueue mQueue;
    /**
     * Package-private, unlike the other fields; while it is null, results are dropped but
     * connectCounter is still reset.
     */
    CallAPIEventListener mCallAPIEventListener;
    private Context mContext;
    private long userId;
    /**
     * Counts the retries already sent for the current request chain; it is set back to 0 on any
     * response and when retries run out.
     */
    private int connectCounter = 0;

    public CallGetBarcodeAPI(Context context) {
        mContext = context;

        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public void call(String shopCode, String Branch, String token, long userId) {
        // Only this overload records userId; the shop-id overload leaves the field as it was.
        this.userId = userId;

        requestUrl = Url.getBarcodeWithUserID(shopCode, Branch, token, userId);

        sendReqeust();
    }

    public void call(String shopCode, String Branch, String token, long shopId, long userId) {
        requestUrl = NewUrl.getBarcodeWithUserID(shopCode, Branch, token, shopId, userId);

        sendReqeust();
    }

    /**
     * Reads requestUrl at run time, so a delayed retry sends whatever URL the most recent call
     * stored.
     */
    private void sendReqeust() {

        StringRequest mReq = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (mCallAPIEventListener != null) {
                    if (response.length() > 0) {
                        mCallAPIEventListener.onCallSuccess(response);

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
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            // Counted only once the retry is queued, so with TRY_CONNECT_MAX set
                            // to n, errors 1 to n see counts 0 to n-1 and retry, and error n+1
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

    public void cancelRequest() {

        mQueue.cancelAll(TAG);

    }

    public void setCallAPIEventListener(CallAPIEventListener xCallAPIEventListener) {
        mCallAPIEventListener = xCallAPIEventListener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess(String jsonString);

        void onCallFailed(String stringCause);

    }

}
