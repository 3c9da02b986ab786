/*
 * Fetches the province list from a web service over Volley and delivers it to a listener as
 * ProvinceDataModel objects. Either call method writes the URL into requestUrl and sends it. The
 * response listener parses a JSON array of PROVINCE_ID/PROVINCE_NAME objects. The error listener
 * reposts the same request after a random delay on one lazily created Handler until connectCounter
 * reaches Constants.TRY_CONNECT_MAX, and then reports failure. cancelRequest removes any scheduled
 * retry and cancels queued requests tagged "Province".
 */
package school.dranolix.jabjaiapp.province.callapi;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.model.ProvinceDataModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetProvinceAPI {

    private final String TAG = "Province";

    private Context mContext;
    private RequestQueue mQueue;
    private String requestUrl;

    /**
     * Counts the resends since the last response or final failure; both of those reset it to zero.
     */
    private int connectCounter = 0;
    private Handler mRetryHandler;
    private CallGetProvinceAPI.CallAPIEventListener mCallAPIEventListener;

    public CallGetProvinceAPI(Context context) {
        mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    // Call API Method
    public void call() {
        // This method leaves connectCounter and any scheduled retry as they are, so a call made
        // during retries continues the old count. A retry that runs later sends whatever
        // requestUrl holds at that moment.
        requestUrl = Url.getProvinceData();
        sendReqeust();
    }

    // Call API Method
    public void call(long schoolID) {
        // Same path as call(), except that NewUrl builds the URL with the school id.
        requestUrl = NewUrl.getProvinceData(schoolID);
        sendReqeust();
    }

    // Call API Method, retrying up to 10 times with a random delay on error
    private void sendReqeust() {
        StringRequest request = new StringRequest(requestUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                if (mCallAPIEventListener != null) {
                    // An empty body or an unparsable one (null from the parser) goes to
                    // onCallFailed; "[]" gives onCallSuccess with an empty list.
                    if (response.length() > 0) {
                        List<ProvinceDataModel> provinceDataModelList = getDataFromJSONString(response);

                        if (provinceDataModelList != null) {
                            mCallAPIEventListener.onCallSuccess(provinceDataModelList);
                        } else {
                            mCallAPIEventListener.onCallFailed();
                        }
                    } else {
                        mCallAPIEventListener.onCallFailed();
                    }
                }
                // A response of any kind, even with no listener set, ends the retry cycle.
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Trace with a limit of 2: failures at counts 0 and 1 each schedule a resend, and
                // the failure at count 2 resets the counter and calls onCallFailed, giving three
                // attempts in all.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int delay = Utils.getRandomRange(100, 500);
                    // Only one Handler is created and reused, so removeCallbacksAndMessages in
                    // cancelRequest clears every retry this instance posted.
                    if (mRetryHandler == null) {
                        mRetryHandler = new Handler();
                    }
                    mRetryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            // The increment follows the enqueue, not the result, so the next error
                            // callback already sees the raised count.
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

    // Convert JSON String to a list of ProvinceDataModel
    private List<ProvinceDataModel> getDataFromJSONString(String json) {
        List<ProvinceDataModel> provinceDataModelList = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object element fails this cast, and a missing key or a non-integer id
                // throws; the catch then discards the whole list.
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                int provinceId = jsonObject.getInt("PROVINCE_ID");
                String provinceName = jsonObject.getString("PROVINCE_NAME").trim();

                ProvinceDataModel provinceDataModel = new ProvinceDataModel(provinceId, provinceName);
                provinceDataModelList.add(provinceDataModel);
            }
            return provinceDataModelList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Cancel and clear reqeust
    public void cancelRequest() {
        if (mRetryHandler != null) {
            mRetryHandler.removeCallbacksAndMessages(null);
        }
        // Cancels every request in the queue tagged "Province", not only the ones from this
        // instance.
        mQueue.cancelAll(TAG);
    }

    // Set CallAPIEventListener
    public void setCallAPIEventListener(CallGetProvinceAPI.CallAPIEventListener callAPIEventListener) {
        mCallAPIEventListener = callAPIEventListener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess(List<ProvinceDataModel> provinceDataModelList);

        void onCallFailed();
    }
}
