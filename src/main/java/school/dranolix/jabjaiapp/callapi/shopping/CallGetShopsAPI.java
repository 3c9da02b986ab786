/*
 * Fetches the shop list for one school with a GET request and delivers it to a listener as
 * ShopModel objects. The flow follows the product call. Any error is re-sent after a short random
 * delay until connectCounter reaches Constants.TRY_CONNECT_MAX, and then onCallFailed is called.
 * An empty body or a reply that cannot be parsed is also reported as a failure.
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

import school.dranolix.jabjaiapp.model.shopping.ShopModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetShopsAPI {
    /**
     * Tag that cancelRequest uses to cancel this class's queued requests in the shared queue.
     */
    private final String TAG = "CallGetPaymentFeeAPI";
    private int connectCounter = 0;

    private Context mContext;
    private String requestUrl;

    private CallAPIEventListener mCallAPIEventListener;
    private RequestQueue mQueue;

    public CallGetShopsAPI(Context context){
        mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(this.mContext).getRequestQueue();
    }

    public void call(long school_id){
        requestUrl =  NewUrl.getShops(school_id);
        sendReqeust();
    }

    private void sendReqeust(){

        StringRequest request = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (mCallAPIEventListener != null) {
                    if (response.length() > 0) {
                        List<ShopModel> shopModel = getDataFromJSONString(response);

                        if (shopModel != null) {
                            mCallAPIEventListener.onCallSuccess(shopModel);
                        }else{
                            mCallAPIEventListener.onCallFailed();
                        }
                    }else{
                        mCallAPIEventListener.onCallFailed();
                    }
                }
                // Reset on every reply, after the listener has been told, so a later call starts
                // counting from zero.
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any error counts toward the limit, whether it is a timeout, an error reply or no
                // connection.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int duration = Utils.getRandomRange(100, 500);
                    // The re-send is scheduled on the listener's thread, and the counter rises in
                    // the same task right after the new request is queued.
                    new Handler().postDelayed(new Runnable() {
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

        // Besides these re-sends, Volley may itself repeat a request up to its default retry count
        // before reporting an error.
        request.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setTag(TAG);
        mQueue.add(request);
    }

    /**
     * Reads shop_id, shop_name and picture from each element of a top-level array. Any missing key
     * or wrong type discards the whole list and returns null. For example, a shop_id of abc fails
     * getInt, and the response listener then reports a failure.
     */
    private List<ShopModel> getDataFromJSONString(String response){

        try {
            JSONArray schoolDataArray = new JSONArray(response);

            List<ShopModel> shopModelList = new ArrayList<>();
            for (int indexI = 0; indexI < schoolDataArray.length(); indexI++) {
                JSONObject obj = (JSONObject) schoolDataArray.get(indexI);

                int shop_id = obj.getInt("shop_id".trim());
                String shop_name = obj.getString("shop_name".trim());
                String picture = obj.getString("picture".trim());

                shopModelList.add( new ShopModel(shop_id,shop_name,picture) );
            }

            return shopModelList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void cancelRequest(){
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener mCallAPIEventListener){
        this.mCallAPIEventListener = mCallAPIEventListener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess(List<ShopModel> shopModel);
        void onCallFailed();
    }

}
