/*
 * Posts a caller-built JSON body to the PIN-code payment URL for one school and shop through the
 * app's shared Volley queue, and turns the reply into a listener callback. call() parses the body
 * and builds the URL into fields that every resend reuses, and sendReqeust queues the request. The
 * response listener picks a callback from the reply's status; on Success, getDataFromJSONString
 * turns the data into a PaymentDao. Set the listener before call(), since replies that arrive with
 * no listener are dropped. cancelRequest stops both the queued request and a resend still waiting
 * to run.
 */
package school.dranolix.jabjaiapp.shopping.callapi;

import android.content.Context;
import android.os.Handler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.shopping.Models.ItemDataDao;
import school.dranolix.jabjaiapp.shopping.Models.PaymentDao;
import school.dranolix.jabjaiapp.shopping.Models.PaymentinDataDao;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetPaymentWithPinCodeAPI {

    private Context mContext;

    private long schoolId;

    private long shopId;

    private long userId;

    private RequestQueue mQueue;

    private final String TAG = "GetPaymentReceipt";

    private JSONArray jsonArray;

    private String jsonString;

    private JSONObject jsonObject;

    private int connectCounter = 0;

    /**
     * Holds the delayed resend, kept so cancelRequest can remove it.
     */
    private Handler retryHandler;

    private String requestUrl;

    private CallAPIEventListener mCallAPIEventListener;

    public CallGetPaymentWithPinCodeAPI(Context context) {
        this.mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public void call(long schoolId, long shopId, String jasonString) {
        this.schoolId = schoolId;
        this.shopId = shopId;
        this.userId = userId;
        connectCounter = 0;
        try {
            // A body that is not valid JSON stops here: the stack trace is printed, no request is
            // sent and no callback fires.
            jsonObject = new JSONObject(jasonString);
            requestUrl = NewUrl.getPaymentReceiptWithPinCode(schoolId , shopId);
            sendReqeust();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendReqeust() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,  requestUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // With no listener or an empty reply object, the response is ignored and no
                // callback fires.
                if (mCallAPIEventListener != null &&
                        response.length() > 0) {

                    try {

                        // A reply without a status key throws JSONException and ends in
                        // onCallFailed.
                        String status = response.getString("status");
                        if (status.equals("Success")) {
                            PaymentDao dataListObject = getDataFromJSONString(response);
                            if (dataListObject != null) {
                                mCallAPIEventListener.onCallSuccess(dataListObject);
                            } else {
                                mCallAPIEventListener.onCallFailed();
                            }
                        } else if (status.equals("not match data")) {
                            // Both this status and "not have pin code" go to onCallUnSuccess with
                            // the status text itself, so the caller tells them apart by that
                            // string.
                            mCallAPIEventListener.onCallUnSuccess(status);
                        }else if (status.equals("not have pin code")){
                            mCallAPIEventListener.onCallUnSuccess(status);
                        }else if (status.equals("Low Money")){
                            mCallAPIEventListener.onCallLowMoney();
                        }else if (status.equals("some of the product is not available")){
                            mCallAPIEventListener.onCallNoProduct();
                        } else {
                            // Any status not matched above, including one with different letter
                            // case, ends in onCallFailed.
                            mCallAPIEventListener.onCallFailed();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mCallAPIEventListener.onCallFailed();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is resent, up to 10 times, each after a random 100–500 ms delay,
                // only when no reply came back and it did not time out: the server may have taken
                // the payment already. Otherwise onCallFailed fires. connectCounter is reset when
                // the resends run out and at the start of each call().
                if(connectCounter < Constants.TRY_CONNECT_MAX && error.networkResponse == null && !(error instanceof TimeoutError)) {
                    int mills = Utils.getRandomRange(100,500);
                    // A new Handler() is bound to the calling thread's looper, so the resend runs
                    // on the thread that delivered the error.
                    retryHandler = new Handler();
                    retryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            // The counter rises as the resend is queued, before its reply arrives,
                            // so the next error already sees the new count.
                            connectCounter++;
                        }
                    }, mills);
                } else {
                    connectCounter = 0;
                    if(mCallAPIEventListener != null) {
                        mCallAPIEventListener.onCallFailed();
                    }
                }
            }
        });

        // cancelRequest removes queued requests by this tag. It also drops a resend still waiting
        // on the Handler.
        jsonObjectRequest.setTag(TAG);

        // Each attempt waits up to 60 s. Volley does not resend it on its own.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        mQueue.add(jsonObjectRequest);
    }

    /**
     * Returns null when the status is not Success or when any read below fails, such as a missing
     * name key or an item entry that is not an object; the response listener then reports
     * onCallFailed.
     */
    private PaymentDao getDataFromJSONString(JSONObject response) {
        PaymentDao getData = null;
        try {
            String status = response.getString("status");
            if (status.equals("Success")) {
                // data is read through its string form and parsed again, so either a nested JSON
                // object or a string holding one is accepted.
                JSONObject jsonObject = new JSONObject(response.get("data").toString());

                String name = jsonObject.getString("name");
                String lastname = jsonObject.getString("lastname");
                Date time = Utils.convertXMLDate2Date(jsonObject.getString("time"));
                long payment = jsonObject.getLong("payment");
                String picture = jsonObject.getString("picture");
                String shop_name = jsonObject.getString("shop_name");
                List<ItemDataDao> itemData = new ArrayList<ItemDataDao>();
                // isNull is true both for a missing item key and for an explicit JSON null; either
                // gives an empty item list.
                if (jsonObject.isNull("item")) {
                    itemData = new ArrayList<ItemDataDao>();
                } else {
                    JSONArray itemArray = new JSONArray(jsonObject.getString("item".trim()));
                    // Each item needs product_name, amount and price; an array of two such objects
                    // gives an itemData list of two ItemDataDao in the same order.
                    for (int a = 0; a < itemArray.length(); a++) {
                        JSONObject myitem = (JSONObject) itemArray.get(a);
                        String product_name = myitem.getString("product_name".trim());
                        long amount = myitem.getLong("amount".trim());
                        long price = myitem.getLong("price".trim());
                        itemData.add(new ItemDataDao(product_name ,
                                amount , price));
                    }
                }

                List<PaymentinDataDao> itemList = new ArrayList<>();
                // The result always wraps a single PaymentinDataDao built from the one data
                // object.
                itemList.add(new PaymentinDataDao(name , lastname , time  ,payment , picture , shop_name , itemData));
                getData = new PaymentDao(itemList, status);
            }
            return getData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes everything queued under TAG and any resend still posted; cancelled Volley requests
     * deliver no response.
     */
    public void cancelRequest() {
        mQueue.cancelAll(TAG);
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
        }
    }

    public void setCallAPIEventListener(CallAPIEventListener listener) {
        mCallAPIEventListener = listener;
    }


    /**
     * Results of a call, chosen from the reply's status: the parsed payment, a mismatch or
     * missing-PIN status, low balance, an unavailable product, or a failure for errors and unknown
     * replies.
     */
    public interface CallAPIEventListener {
        void onCallSuccess(PaymentDao getData);
        void onCallUnSuccess(String status);
        void onCallFailed();

        void onCallLowMoney();

        void onCallNoProduct();
    }


}
