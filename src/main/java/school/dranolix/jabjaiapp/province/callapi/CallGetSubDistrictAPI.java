/*
 * Fetches the sub-districts of one district from a web service over Volley and passes them to a
 * listener as SubDistrictDataModel objects. A call method removes a pending retry, zeroes
 * connectCounter, sets requestUrl and sends. The response listener turns the JSON array into
 * success or failure. The error listener reschedules the request after a random delay until
 * Constants.TRY_CONNECT_MAX resends have been made. The server fields DISTRICT_ID and
 * DISTRICT_NAME fill each sub-district model.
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

import school.dranolix.jabjaiapp.model.SubDistrictDataModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetSubDistrictAPI {

    private final String TAG = "SubDistrict";

    private Context mContext;
    private RequestQueue mQueue;
    private String requestUrl;

    /**
     * Counts the resends for the current call; it is zeroed by call, by any response and after the
     * final failure.
     */
    private int connectCounter = 0;
    private CallGetSubDistrictAPI.CallAPIEventListener mCallAPIEventListener;
    private Handler mRetryHandler;

    public CallGetSubDistrictAPI(Context context){
        mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    // Call API Method
    public void call(int districtId) {
        // The scheduled retry reads requestUrl when it fires, so it is removed before the URL
        // changes; otherwise it would repeat the new request.
        stopRetry();
        connectCounter = 0;
        requestUrl = Url.getSubDistrictData(districtId);
        sendReqeust();
    }
    // Call API Method
    public void call(int districtId, long schoolID) {
        stopRetry();
        connectCounter = 0;
        // Same order as the other overload, with NewUrl adding the school id to the URL.
        requestUrl = NewUrl.getSubDistrictData(districtId, schoolID);
        sendReqeust();
    }
    // Call API Method, retrying up to 10 times with a random delay on error
    private void sendReqeust(){
        StringRequest request = new StringRequest(requestUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                if(mCallAPIEventListener != null){
                    // An empty body fails, and a body the parser rejects (it returns null) also
                    // fails, while an empty JSON array succeeds with no items.
                    if(response.length() > 0) {
                        List<SubDistrictDataModel> subDistrictDataModelList = getDataFromJSONString(response);

                        if(subDistrictDataModelList != null){
                            mCallAPIEventListener.onCallSuccess(subDistrictDataModelList);
                        }else{
                            mCallAPIEventListener.onCallFailed();
                        }
                    }else{
                        mCallAPIEventListener.onCallFailed();
                    }
                }
                // The cycle ends on any response, so the next error starts counting again from
                // zero.
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Trace with a limit of 1: the first failure at 0 resends and the count becomes 1,
                // and the next failure at 1 reports onCallFailed, giving two attempts.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int delay = Utils.getRandomRange(100, 500);
                    // A new Handler replaces the field on every error, so stopRetry only removes
                    // what was posted to the latest one.
                    mRetryHandler = new Handler();
                    mRetryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            // The count rises when the resend is queued, ahead of its outcome.
                            connectCounter++;
                        }
                    }, delay);
                } else {
                    connectCounter = 0;
                    if(mCallAPIEventListener != null){
                        mCallAPIEventListener.onCallFailed();
                    }
                }
            }
        });
        request.setTag(TAG);
        mQueue.add(request);
    }

    // Convert JSON String to a list of SubDistrictDataModel
    private List<SubDistrictDataModel> getDataFromJSONString(String json) {
        List<SubDistrictDataModel> subDistrictDataModelList = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(json);

            for (int i=0 ; i<jsonArray.length() ; i++) {
                // A non-object element or a missing or mistyped DISTRICT_ID/DISTRICT_NAME throws,
                // and the catch returns null for the whole response.
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                int subDistrictId = jsonObject.getInt("DISTRICT_ID");
                String subDistrictName = jsonObject.getString("DISTRICT_NAME").trim();

                SubDistrictDataModel subDistrictDataModel = new SubDistrictDataModel(subDistrictId, subDistrictName);
                subDistrictDataModelList.add(subDistrictDataModel);
            }
            return subDistrictDataModelList;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    // Cancel and clear reqeust
    public void cancelRequest(){
        // Cancels only queued requests tagged "SubDistrict"; a retry still waiting on
        // mRetryHandler is removed only by stopRetry in the call methods.
        mQueue.cancelAll(TAG);
    }

    // Drop a scheduled retry, if any
    private void stopRetry(){
        if(mRetryHandler != null){
            mRetryHandler.removeCallbacksAndMessages(null);
        }
    }

    // Set CallAPIEventListener
    public void setCallAPIEventListener(CallGetSubDistrictAPI.CallAPIEventListener callAPIEventListener){
        mCallAPIEventListener = callAPIEventListener;
    }

    public interface CallAPIEventListener{
        void onCallSuccess(List<SubDistrictDataModel> subDistrictDataModelList);
        void onCallFailed();
    }
}
