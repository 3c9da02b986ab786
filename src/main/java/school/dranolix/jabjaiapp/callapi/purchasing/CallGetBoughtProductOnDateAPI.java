/*
 * Fetches the products a user bought on a given date and passes them to a listener as a list of
 * BoughtProductModel. Each of the two call overloads builds its URL differently and sends one
 * Volley GET request. The resulting URL is captured by that request's callbacks, so retries always
 * resend the same address. Network errors schedule resends on a main-thread Handler until
 * connectCounter reaches Constants.TRY_CONNECT_MAX. Empty, unparsable and exhausted responses all
 * end in the same no-argument onCallFailed. cancelRequest clears both pending resends and queued
 * requests, and the listener should be set before call.
 */
package school.dranolix.jabjaiapp.callapi.purchasing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.model.BoughtProductModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetBoughtProductOnDateAPI {

    private final String TAG = "CGetProductOnDate";
    // Number of retries after a failed request
    private int connectCounter = 0;
    private Context mContext;
    private RequestQueue mQueue;
    private CallAPIEventListener mCallAPIEventListener;
    /**
     * This Handler is bound to the main looper, so resends run on the main thread no matter which
     * thread posts them. Keeping it as a field lets cancelRequest remove posted resends.
     */
    private final Handler mRetryHandler = new Handler(Looper.getMainLooper());

    public CallGetBoughtProductOnDateAPI( Context context ) {
        this.mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * This overload addresses the purchase by profile id and date through the Url helper.
     */
    public void call( long profileId, Date date ) {
       final String requestUrl = Url.getBoughtItemOnDate(profileId, date);
        sendReqeust(requestUrl);
    }

    /**
     * This overload addresses the purchase by school, date and user through the NewUrl helper.
     */
    public void call( long schoolId, Date date, long userId ) {
        final String requestUrl = NewUrl.getBoughtItemOnDate(schoolId, date, userId);
        sendReqeust(requestUrl);
    }

    private void sendReqeust( final String requestUrl ) {


        StringRequest stringRequest =
                new StringRequest(requestUrl,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse( String jsonString ) {

                                /////////////////////////// Alert if it success ///////////////////////////
                                if (mCallAPIEventListener != null) {
                                    // Change Json to datatype that easy to use
                                    if (jsonString.length() > 0) {
                                        List<BoughtProductModel> boughtProductModels = getDataFromJSONString(jsonString);
                                        // Parsed successfully
                                        if (boughtProductModels != null) {
                                            mCallAPIEventListener.onCallSuccess(boughtProductModels);
                                        } else {
                                            // Parse failures and empty bodies lead to the same
                                            // callback, so the listener cannot tell them apart.
                                            mCallAPIEventListener.onCallFailed();
                                        }
                                    } else {
                                        mCallAPIEventListener.onCallFailed();
                                    }
                                }

                                // Reset connect counter to zero
                                connectCounter = 0;
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse( VolleyError error ) {

                                // For a limit of 2, the first two errors each schedule a resend of
                                // requestUrl after a random delay, and the third error reports
                                // failure.
                                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                                    // Random delay time between 100 to 500 ms
                                    int delay = Utils.getRandomRange(100, 500);
                                    // Recall request again
                                    mRetryHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendReqeust(requestUrl);
                                            // The count is raised right after the resend is queued
                                            // and before its result can arrive on the main thread.
                                            connectCounter++;
                                        }
                                    }, delay);
                                } else {
                                    // Set ConnectCount to 0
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
     * Expects a JSON array of objects with Id, Amount, Name and Price. A body of "[]" yields an
     * empty list, which the caller reports as success, not failure. For example,
     * [{"Id":5,"Amount":2,"Name":" Tea ","Price":10.5}] gives one model with id 5, name "Tea",
     * amount 2 and price 10.5.
     */
    private List<BoughtProductModel> getDataFromJSONString( String jsonString ) {

        try {
            List<BoughtProductModel> boughtProductModels = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(jsonString);
            JSONObject jsonObject;

            for (int i = 0; i < jsonArray.length(); i++) {
                // An element that is not an object throws a ClassCastException, which the catch
                // below turns into a null result.
                jsonObject = (JSONObject) jsonArray.get(i);

                long id = jsonObject.getLong("Id");
                int amount = jsonObject.getInt("Amount");
                String name = jsonObject.getString("Name").trim();
                double price = jsonObject.getDouble("Price");
                // The constructor takes name before amount, in a different order from the reads
                // above.
                BoughtProductModel boughtProductModel = new BoughtProductModel(id, name, amount, price);
                boughtProductModels.add(boughtProductModel);
            }

            return boughtProductModels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void cancelRequest() {
        // Pending resends are removed first, so none can re-queue a request after the queue has
        // been cleared.
        mRetryHandler.removeCallbacksAndMessages(null);
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener( CallAPIEventListener callAPIEventListener ) {
        mCallAPIEventListener = callAPIEventListener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess( List<BoughtProductModel> boughtProductModels );
        void onCallFailed();
    }

}
