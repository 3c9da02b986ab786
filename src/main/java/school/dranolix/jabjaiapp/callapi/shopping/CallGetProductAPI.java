/*
 * Fetches the product list for a school, shop, category and user with a GET request, and reports
 * it to a listener as ProductModel objects. sendReqeust queues one request at a time. Its error
 * listener schedules a delayed re-send through mRetryHandler until connectCounter reaches
 * Constants.TRY_CONNECT_MAX, and then reports failure. A reply is parsed by getDataFromJSONString,
 * and either a null result or an empty body is reported as a failure.
 */
package school.dranolix.jabjaiapp.callapi.shopping;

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

import school.dranolix.jabjaiapp.model.shopping.ProductModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetProductAPI {
    private final String TAG = "CallGetProductAPI";
    private int connectCounter = 0;

    private Context mContext;
    private String requestUrl;

    private CallAPIEventListener mCallAPIEventListener;
    private RequestQueue mQueue;
    /**
     * Holds the Handler of the latest scheduled re-send so that cancelRequest can drop it. Only
     * one re-send is pending at a time, because each one follows a single error.
     */
    private Handler mRetryHandler;

    public CallGetProductAPI(Context context){
        mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(this.mContext).getRequestQueue();
    }

    public void call(long schoolId,long shopId,String category,long userId){
        requestUrl =  NewUrl.getProductlistings(schoolId,shopId,category,userId);
        sendReqeust();
    }

    private void sendReqeust(){

        // This StringRequest constructor issues a GET.
        StringRequest request = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (mCallAPIEventListener != null) {
                    if (response.length() > 0) {
                        List<ProductModel> productModel = getDataFromJSONString(response);

                        if (productModel != null) {
                            mCallAPIEventListener.onCallSuccess(productModel);
                        }else{
                            mCallAPIEventListener.onCallFailed();
                        }
                    }else{
                        mCallAPIEventListener.onCallFailed();
                    }
                }
                // Reset after the listener has run, so the count starts again for the next call
                // whatever the result.
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every kind of error is re-sent here, including server errors and timeouts, each
                // after a delay taken from Utils.getRandomRange(100, 500).
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int duration = Utils.getRandomRange(100, 500);
                    mRetryHandler = new Handler();
                    mRetryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            connectCounter+=1;
                        }
                    }, duration);
                } else {
                    connectCounter = 0;
                    if(mCallAPIEventListener != null) {
                        mCallAPIEventListener.onCallFailed();
                    }
                }
            }
        });

        // Volley may also resend on its own, up to its default retry count, before this error
        // listener is called. One counted attempt can therefore be several network requests.
        request.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setTag(TAG);
        mQueue.add(request);
    }

    /**
     * Expects a top-level JSON array of product objects. For example, the body [] gives an empty
     * list, which is passed to onCallSuccess. A missing price key or a non-object element makes
     * the whole result null.
     */
    private List<ProductModel> getDataFromJSONString(String response){

        try {
            JSONArray schoolDataArray = new JSONArray(response);

            List<ProductModel> productModelList = new ArrayList<>();
            for (int indexI = 0; indexI < schoolDataArray.length(); indexI++) {
                JSONObject obj = (JSONObject) schoolDataArray.get(indexI);

                int product_id = obj.getInt("product_id".trim());
                String product_name = obj.getString("product_name".trim());
                int price = obj.getInt("price".trim());
                String barcode = obj.getString("barcode".trim());
                String picture = obj.getString("picture".trim());

                productModelList.add( new ProductModel(product_id,product_name,price,barcode,picture) );
            }
            return productModelList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cancels every request still queued under this TAG in the shared queue, and any pending retry.
     */
    public void cancelRequest(){
        if (mRetryHandler != null) {
            mRetryHandler.removeCallbacksAndMessages(null);
        }
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener mCallAPIEventListener){
        this.mCallAPIEventListener = mCallAPIEventListener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess(List<ProductModel> productModel);
        void onCallFailed();
    }

}
