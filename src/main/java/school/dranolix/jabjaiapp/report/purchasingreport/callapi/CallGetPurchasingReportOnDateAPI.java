/*
 * Fetches purchases for a shop and date from the server, turns the JSON reply into
 * PurchasingReportDataModel objects and hands them to a registered listener. Each call overload
 * stores a request URL in a field, and sendReqeust queues a Volley StringRequest on the shared
 * queue. A failed request is resent after a short random delay while connectCounter is below
 * Constants.TRY_CONNECT_MAX. That counter is shared by all calls on the instance and is reset on
 * any response or when giving up. The listener must be set before the reply arrives, or the result
 * is dropped.
 */
package school.dranolix.jabjaiapp.report.purchasingreport.callapi;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.report.purchasingreport.model.ProductListDataModel;
import school.dranolix.jabjaiapp.report.purchasingreport.model.PurchasingReportDataModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetPurchasingReportOnDateAPI {
    private Context mContext;
    private RequestQueue mQueue;
    private final String TAG = "GetPurchasingOnDate";
    /**
     * Number of resends so far; it is incremented only when a delayed resend runs.
     */
    private int connectCounter = 0;
    /**
     * Kept in a field so resends reuse the URL of the latest call; a call made while a retry is
     * pending changes what that retry fetches.
     */
    private String requestUrl;

    private CallAPIEventListener callAPIEventListener;

    public CallGetPurchasingReportOnDateAPI(Context context) {
        this.mContext = context;
        // The queue comes from CustomVolleyRequestQueue.getInstance, and cancelRequest cancels by
        // tag on this same queue.
        this.mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Builds the URL from Url without a customer id; the three-argument overload builds it from
     * NewUrl with one.
     */
    public void call(long shopId, Date date) {
        this.requestUrl = Url.getPurchasingReportOnDate(shopId, date);
        sendReqeust();
    }

    public void call(long shopId, Date date, long customerId) {
        this.requestUrl = NewUrl.getPurchasingReportOnDate(shopId, date, customerId);
        sendReqeust();
    }

    private void sendReqeust() {
        StringRequest stringRequest = new StringRequest(requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Without a listener the body is not parsed, but the counter is still
                        // reset below.
                        if (callAPIEventListener != null) {
                            // An empty body counts as failure, while "[]" parses to an empty list
                            // and is reported as success.
                            if (response.length() > 0) {
                                List<PurchasingReportDataModel> purchasingReportDataModels = getDataFromJSONString(response);

                                if (purchasingReportDataModels != null) {
                                    callAPIEventListener.onCallSuccess(purchasingReportDataModels);
                                } else {
                                    callAPIEventListener.onCallFailed();
                                }
                            } else {
                                callAPIEventListener.onCallFailed();
                            }
                        }
                        // Reset on every response, so a later call starts its retry count from
                        // zero.
                        connectCounter = 0;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Retry after a short random delay, up to 10 times
                        if(connectCounter < Constants.TRY_CONNECT_MAX) {
                            // The delay lies between 100 and 500 and is passed to postDelayed,
                            // which takes milliseconds.
                            int timeDelay = Utils.getRandomRange(100, 500);

                            // Handler() binds to the looper of the thread running this callback,
                            // which for Volley's default delivery is the main thread.
                            Handler handler = new Handler();
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    sendReqeust();
                                    connectCounter++;
                                }
                            };
                            handler.postDelayed(runnable, timeDelay);
                        } else {
                            // Reset before reporting, so the next call gets its full number of
                            // tries.
                            connectCounter = 0;
                            if (callAPIEventListener != null) {
                                callAPIEventListener.onCallFailed();
                            }
                        }
                    }
                });
        // The tag lets cancelRequest remove every queued request that carries it.
        stringRequest.setTag(TAG);
        mQueue.add(stringRequest);
    }

    /**
     * Expects a top-level array of payment objects, each with paymentDate, payment_Id, user_Id,
     * user_Type and items, while Shop_Name is optional and defaults to "". Returns null if any
     * required key is missing or has the wrong type, so one bad payment or product fails the whole
     * reply.
     */
    private List<PurchasingReportDataModel> getDataFromJSONString(String response) {
        try {
            List<PurchasingReportDataModel> purchasingReportDataModels = new ArrayList<>();

            JSONArray JSONArray = new JSONArray(response);
            for (int i = 0 ; i < JSONArray.length() ; i++) {
                JSONObject paymentObject = (JSONObject) JSONArray.get(i);
                // paymentDate is turned into a Date by Utils.convertXMLDate2Date.
                Date date = Utils.convertXMLDate2Date(paymentObject.getString("paymentDate"));
                long paymentId = paymentObject.getLong("payment_Id");
                long userId = paymentObject.getLong("user_Id");
                String userType = paymentObject.getString("user_Type");
                String shop_name;

                if(paymentObject.has("Shop_Name")){
                    shop_name = paymentObject.getString("Shop_Name");
                } else {
                    shop_name = "";
                }

                List<ProductListDataModel> productListDataModelList = new ArrayList<>();

                // items is read as a string and parsed again, so it may arrive either as a nested
                // array or as a string holding a JSON array.
                JSONArray productsArray = new JSONArray(paymentObject.getString("items".trim()));
                for (int j = 0 ; j < productsArray.length() ; j++) {
                    JSONObject dataJSONObject = (JSONObject) productsArray.get(j);
                    // Names are trimmed; Amount must fit an int and Price is read as a double.
                    String name = dataJSONObject.getString("Name").trim();
                    long id = dataJSONObject.getLong("Id");
                    int amount = dataJSONObject.getInt("Amount");
                    double price = dataJSONObject.getDouble("Price");

                    ProductListDataModel productListDataModel = new ProductListDataModel(name, id, amount, price);
                    productListDataModelList.add(productListDataModel);
                }

                PurchasingReportDataModel purchasingReportDataModel = new PurchasingReportDataModel(date, paymentId, userId, userType, productListDataModelList, shop_name);
                purchasingReportDataModels.add(purchasingReportDataModel);
            }

            return purchasingReportDataModels;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener listener) {
        this.callAPIEventListener = listener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess(List<PurchasingReportDataModel> purchasingReportDataModels);
        void onCallFailed();
    }
}
