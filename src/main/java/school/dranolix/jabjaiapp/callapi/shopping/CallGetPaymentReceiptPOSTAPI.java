/*
 * Sends JSON array text as the body of a POST to the payment receipt URL for a school, shop and
 * user, and hands the parsed receipt to a listener. call parses the text once and stores the
 * array. sendReqeust then builds a request whose body is that array, and its response listener
 * turns a Success reply into a PaymentDao through getDataFromJSONString. connectCounter is shared
 * between the error listener and each delayed re-send, and it is reset to zero on any reply and on
 * final failure. setCallAPIEventListener must be called before call for any result to be reported,
 * because every report first checks the listener for null.
 */
package school.dranolix.jabjaiapp.callapi.shopping;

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

/**
 * Posts a JSON array to the payment receipt endpoint and returns the parsed receipt through
 * CallAPIEventListener. A request that got no reply and did not time out is retried up to 10
 * times before onCallFailed is called.
 */
public class CallGetPaymentReceiptPOSTAPI {
    private final String TAG = "GetPaymentReceipt";
    /**
     * Counts the delayed re-sends made since the last reply or final failure, and it lives on the
     * instance rather than on a single request.
     */
    private int connectCounter = 0;

    /**
     * Parsed in call and read again by getBody on every attempt, so each re-send posts the same
     * content.
     */
    private JSONArray jsonArray;
    private JSONObject jsonObject;
    private Context mContext;
    private String requestUrl;

    private String jsonString;
    private CallAPIEventListener mCallAPIEventListener;
    private RequestQueue mQueue;

    private long schoolId;
    private long shopId;
    private long userId;

    public CallGetPaymentReceiptPOSTAPI(Context context){
        mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(this.mContext).getRequestQueue();
    }

    /**
     * json is parsed before the URL is built, so text that is not a JSON array throws
     * JSONException here and no request is queued.
     */
    public void call(long school_id,long shop_id,long user_id,String json){

        schoolId = school_id;
        shopId = shop_id;
        userId = user_id;

        try {
            jsonArray = new JSONArray(json);
            requestUrl = NewUrl.getPaymentReceipt(school_id,shop_id,user_id);

            sendReqeust();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void sendReqeust(){
        // The null body passed here only satisfies the constructor, because getBody below supplies
        // the real payload. The content type stays Volley's JSON type while the payload is an
        // array rather than an object.
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(
                        Request.Method.POST,
                        requestUrl,
                        null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // Any reply, even a failed one, ends the re-send sequence, so the
                                // next call starts counting from zero.
                                connectCounter = 0;
                                if(mCallAPIEventListener != null) {
                                    // A reply object with no keys reaches neither listener method.
                                    if(response.length() > 0) {
                                        try {
                                            String status = response.getString("status");
                                            // Only the exact, case-sensitive text Success counts,
                                            // so a status of Failed or of success both lead to
                                            // onCallFailed.
                                            if(status.equals("Success")){
                                                PaymentDao paymentDao = getDataFromJSONString(response);
                                                mCallAPIEventListener.onCallSuccess(paymentDao);
                                            }else{
                                                mCallAPIEventListener.onCallFailed();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            mCallAPIEventListener.onCallFailed();
                                        }
                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // One initial attempt plus up to 10 delayed re-sends, so the 11th
                                // error reaches onCallFailed and resets the counter. An error reply
                                // or a timeout is not re-sent, as the server may have taken the
                                // payment.
                                if (connectCounter < Constants.TRY_CONNECT_MAX && error.networkResponse == null && !(error instanceof TimeoutError)) {
                                    int duration = Utils.getRandomRange(100, 500);
                                    // new Handler() binds to the thread that runs this listener,
                                    // which is Volley's main-thread delivery. The re-send and the
                                    // increment therefore run in one task, before that attempt's
                                    // reply can be delivered.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendReqeust();
                                            connectCounter += 1;
                                        }
                                    }, duration);
                                } else {
                                    connectCounter = 0;
                                    if(mCallAPIEventListener != null) {
                                        mCallAPIEventListener.onCallFailed();
                                    }
                                }
                            }
                        }
                ) {
                    @Override
                    public byte[] getBody() {
                        // Serialises the stored array again for each attempt, in UTF-8, which
                        // matches the charset that Volley's JSON content type declares.
                        return jsonArray.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
                    }
                };

        jsonObjectRequest.setTag(TAG);
        // Each attempt may wait up to 60 seconds before Volley treats it as timed out; Volley does
        // not resend it on its own.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(jsonObjectRequest);
    }

    /**
     * Builds a PaymentDao that holds exactly one PaymentinDataDao. It returns null when status is
     * not Success, or when any field is missing or has the wrong type, because every exception is
     * caught here.
     */
    private PaymentDao getDataFromJSONString(JSONObject response){
        PaymentDao mPaymentDao = null;
        try {
            String status = response.getString("status");

            if(status.equals("Success")){

                // data is turned into text and parsed again, so this works whether data arrives as
                // a nested object or as a string holding one.
                JSONObject data = new JSONObject(response.get("data").toString());
                String name = data.getString("name");
                String lastName = data.getString("lastname");

                String time = data.getString("time");
                Date timeConvert= Utils.convertXMLDate2Date(time);
                long payment = data.getLong("payment");
                String picture = data.getString("picture");
                String shop_name = data.getString("shop_name");

                List<ItemDataDao> itemDataDao_dataList = new ArrayList<>();
                // getString turns a nested item array into its JSON text, which is parsed again
                // here. An empty array gives an empty item list.
                JSONArray  individualItemArray  = new JSONArray(data.getString("item".trim() ) );
                for(int indexI = 0; indexI < individualItemArray.length(); indexI++) {
                    // The cast throws for any element that is not an object, and that ends the
                    // whole parse with null.
                    JSONObject itemObj = (JSONObject) individualItemArray.get(indexI);

                    String product_name = itemObj.getString("product_name".trim());
                    long amount = itemObj.getLong("amount".trim());
                    long price = itemObj.getLong("price".trim());

                    itemDataDao_dataList.add(new ItemDataDao(product_name,amount,price));
                }

                List<PaymentinDataDao> paymentinDataDaoList = new ArrayList<>();
              paymentinDataDaoList.add(new
                      PaymentinDataDao(name,lastName,timeConvert,payment,picture,shop_name,itemDataDao_dataList));

              mPaymentDao = new PaymentDao(paymentinDataDaoList,status);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return mPaymentDao;
    }

    /**
     * TAG is one string literal, so this also cancels queued requests that belong to other
     * instances of this class.
     */
    public void cancelRequest(){
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener mCallAPIEventListener){
        this.mCallAPIEventListener = mCallAPIEventListener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess(PaymentDao paymentDao);
        void onCallFailed();
    }

}
