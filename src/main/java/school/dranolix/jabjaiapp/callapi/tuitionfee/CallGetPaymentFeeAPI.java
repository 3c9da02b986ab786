/*
 * Fetches one invoice's fee details for a student and delivers them to a listener as a
 * PaymentFeeModel holding its products and payment records. A call overload stores the built URL
 * in requestUrl and starts sendReqeust, whose Volley request reads that field. A retry rereads the
 * field later, so calling again while a retry is pending makes that retry use the newer URL.
 * Errors are resent on mRetryHandler after a delay from Utils.getRandomRange(100, 500) until
 * connectCounter reaches Constants.TRY_CONNECT_MAX. cancelRequest stops both queued requests and
 * posted retries.
 */
package school.dranolix.jabjaiapp.callapi.tuitionfee;

import android.content.Context;
import android.os.Handler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.model.tuitionfee.PaymentFeeModel;
import school.dranolix.jabjaiapp.model.tuitionfee.Product;
import school.dranolix.jabjaiapp.model.tuitionfee.paymentDateModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetPaymentFeeAPI {

    private final String TAG = "CallGetPaymentFeeAPI";

    private Context mContext;
    private RequestQueue mQueue;
    private CallAPIEventListener mCallAPIEventListener;
    /**
     * Written by each call overload and read by every send, including delayed retries.
     */
    private String requestUrl;

    private int connectCounter = 0;

    /**
     * Created on the first error and reused afterwards, so cancelRequest can remove every retry it
     * has posted.
     */
    private Handler mRetryHandler;

    public CallGetPaymentFeeAPI(Context context) {
        this.mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public void call(long studentId, int invoicesId) {
        requestUrl = Url.getPaymentFee(studentId, invoicesId);
        sendReqeust();
    }
	public void call(long studentId, int invoicesId, long schoolId) {
        requestUrl = NewUrl.getPaymentFee(studentId, invoicesId, schoolId);
        sendReqeust();
    }


    private void sendReqeust() {
        StringRequest sr = new StringRequest(requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (mCallAPIEventListener != null) {
                            if (response.length() > 0) {
                                PaymentFeeModel paymentFeeModel = getDataFromJSONString(response);
                                if (paymentFeeModel != null) {
                                    mCallAPIEventListener.onCallSuccess(paymentFeeModel);
                                } else {
                                    mCallAPIEventListener.onCallFailed();
                                }
                            } else {
                                mCallAPIEventListener.onCallFailed();
                            }
                        }

                        // Reset after each delivered response so a later call starts with the full
                        // retry budget.
                        connectCounter = 0;

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Each error with the counter below TRY_CONNECT_MAX posts one resend and raises
                // the counter by one, so at most TRY_CONNECT_MAX resends follow the first attempt
                // before onCallFailed is called.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int millisecond = Utils.getRandomRange(100, 500);
                    if (mRetryHandler == null) {
                        mRetryHandler = new Handler();
                    }
                    mRetryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            connectCounter++;
                        }
                    }, millisecond);
                } else {
                    connectCounter = 0;

                    if (mCallAPIEventListener != null) {
                        mCallAPIEventListener.onCallFailed();
                    }
                }
            }
        });
        // Volley's own policy uses a 60000 ms timeout (6 * 10000) and one retry inside Volley.
        // Backoff multiplier 1 keeps that retry at 60000 ms, and only after both attempts fail
        // does the error listener above run its own retry.
        sr.setRetryPolicy(new DefaultRetryPolicy(6 * 10000, 1, 1f));
        sr.setTag(TAG);
        mQueue.add(sr);
    }

    /**
     * A missing key, a wrong type or a non-object element throws and yields null, which onResponse
     * reports as failure.
     */
    private PaymentFeeModel getDataFromJSONString(String jsonString) {

        try {

            JSONObject jsonObject = new JSONObject(jsonString);


            int invoices_Id = jsonObject.getInt("invoices_Id".trim());
            String dueDate = jsonObject.getString("dueDate".trim());
            String issuedDate = jsonObject.getString("issuedDate".trim());
            int status = jsonObject.getInt("status".trim());
            String yesr = jsonObject.getString("yesr".trim());
            String trem = jsonObject.getString("trem".trim());
            String student_id = jsonObject.getString("student_id".trim());
            String school_name = jsonObject.getString("school_name".trim());
            String school_nameEN = jsonObject.getString("school_nameEN".trim());
            String class_name = jsonObject.getString("class_name".trim());
            String level_name = jsonObject.getString("level_name".trim());
            String school_pic = jsonObject.getString("school_pic".trim());


            List<Product> product = new ArrayList<Product>();
            // Reading the value with getString and reparsing it accepts both a real JSON array and
            // a string holding array text, since org.json's getString returns an array's JSON
            // text.
            JSONArray JSONproduct = new JSONArray(jsonObject.getString("product".trim()));

            for (int j = 0; j < JSONproduct.length(); j++) {

                JSONObject child = (JSONObject) JSONproduct.get(j);
                String product_name = child.getString("product_name".trim());
                double price = child.getDouble("price".trim());
                product.add(new Product(product_name, price));
            }


            List<paymentDateModel> invoicesPayments = new ArrayList<paymentDateModel>();
            JSONArray JSONItemPaymentDate = new JSONArray(jsonObject.getString("invoicesPayments".trim()));
            for (int j = 0; j < JSONItemPaymentDate.length(); j++) {

                JSONObject item_ItemPaymentDate = (JSONObject) JSONItemPaymentDate.get(j);
                String paymentDate = item_ItemPaymentDate.getString("paymentDate".trim());
                double amount = item_ItemPaymentDate.getDouble("amount".trim());
                long paymentGroupId = item_ItemPaymentDate.getLong("paymentGroupId".trim());
                invoicesPayments.add(new paymentDateModel(paymentDate, amount, paymentGroupId));
            }

            // Read after both arrays, yet still required: if it is missing, the parsed products
            // and payments are discarded and null is returned.
            String student_name = jsonObject.getString("student_name".trim());

            return new PaymentFeeModel(invoices_Id, dueDate, issuedDate, status, yesr, trem, student_id, product, student_name, school_name, school_nameEN, class_name, level_name, school_pic, invoicesPayments);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void cancelRequest() {
        mQueue.cancelAll(TAG);
        if (mRetryHandler != null) {
            // Drops retries already posted, so none fires after cancellation and sends the request
            // again.
            mRetryHandler.removeCallbacksAndMessages(null);
        }
        // Reset so that, after a cancel during retries, the next call starts counting from zero.
        connectCounter = 0;
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.mCallAPIEventListener = callAPIEventListener;
    }


    public interface CallAPIEventListener {

        void onCallSuccess(PaymentFeeModel paymentFeeModel);

        void onCallFailed();
    }
}
