/*
 * Fetches per-day attendance status counts for a classroom, a subject plan id and a date range,
 * and passes them to CallAPIEventListener as TADateStatusModel items. call builds requestUrl, and
 * sendReqeust queues a tagged Volley GET. A non-empty body is parsed as a JSON array, while an
 * empty body or a parse failure is reported as onCallFailed. Network errors are resent after a
 * random 100–500 ms delay on one shared Handler until connectCounter reaches
 * Constants.TRY_CONNECT_MAX, and cancelRequest clears both the queued requests and any pending
 * resend.
 */
package school.dranolix.jabjaiapp.callapi.takeattendance;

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

import school.dranolix.jabjaiapp.model.takeattendance.TADateStatusModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetTAHistoryDateStatusAPI {
    
    private final String TAG = "CGetTAHistoryDateStatus";
    
    private Context mContext;
    private RequestQueue mQueue;
    
    private int connectCounter;
    
    /**
     * Created on the first network error and reused after that, so cancelRequest can clear every
     * pending resend with one call.
     */
    private Handler mRetryHandler;
    
    private String requestUrl;
    
    private CallAPIEventListener mCallAPIEventListener;
    
    public CallGetTAHistoryDateStatusAPI(Context mContext){
        this.connectCounter = 0;
        this.mContext = mContext;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }
    
    public void call(long schoolId, long classroomId, String planeId, Date startDate, Date endDate){
        requestUrl = NewUrl.getTAHistoryDateStatus(schoolId, classroomId, planeId, startDate, endDate);
        sendReqeust();
    }
    
    private void sendReqeust(){
        StringRequest stringRequest = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(mCallAPIEventListener != null) {
                    if (response.length() > 0) {
                        List<TADateStatusModel> dateStatusList = getDataFromJSONString(response);
                        if (dateStatusList != null) {
                            mCallAPIEventListener.onCallSuccess(dateStatusList);
                        } else {
                            mCallAPIEventListener.onCallFailed();
                        }
                    } else {
                        mCallAPIEventListener.onCallFailed();
                    }
                }
                // Reset whatever the outcome, so a later call or network error starts counting
                // from 0.
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // With a limit of 2, the first error sees 0 and the second sees 1, so both resend;
                // the third error sees 2, reports onCallFailed and resets the counter, giving
                // three requests in all.
                if(connectCounter < Constants.TRY_CONNECT_MAX) {
                    int delay = Utils.getRandomRange(100, 500);
                    if (mRetryHandler == null) {
                        mRetryHandler = new Handler();
                    }
                    mRetryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            connectCounter++;
                        }
                    }, delay);
                }else{
                    connectCounter = 0;
                    if(mCallAPIEventListener != null){
                        mCallAPIEventListener.onCallFailed();
                    }
                }
            }
        });
        stringRequest.setTag(TAG);
        mQueue.add(stringRequest);
    }
    
    /**
     * Each element must carry daychecked plus integer counts status_0 to status_5, and the date
     * text is converted by Utils.convertXMLDate2Date. Any missing or mistyped field discards the
     * list and returns null, while an empty array yields an empty list.
     */
    private List<TADateStatusModel> getDataFromJSONString(String strJSON){
        List<TADateStatusModel> dateStatusList = new ArrayList<>();
        try {
            JSONArray jTAReportArr = new JSONArray(strJSON);
            for(int i=0; i<jTAReportArr.length(); i++) {
                JSONObject jTAReport = (JSONObject) jTAReportArr.get(i);
                String dayChecked = jTAReport.getString("daychecked");
                int status_0 = jTAReport.getInt("status_0");
                int status_1 = jTAReport.getInt("status_1");
                int status_2 = jTAReport.getInt("status_2");
                int status_3 = jTAReport.getInt("status_3");
                int status_4 = jTAReport.getInt("status_4");
                int status_5 = jTAReport.getInt("status_5");
                Date daychecked_date = Utils.convertXMLDate2Date(dayChecked);
                TADateStatusModel newDateStatus = new TADateStatusModel(daychecked_date, status_0, status_1, status_2, status_3, status_4, status_5);
                dateStatusList.add(newDateStatus);
            }
            return dateStatusList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public void cancelRequest(){
        mQueue.cancelAll(TAG);
        if (mRetryHandler != null) {
            // Passing null removes every callback and message posted to this handler, not just one
            // runnable.
            mRetryHandler.removeCallbacksAndMessages(null);
        }
    }
    
    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener){
        mCallAPIEventListener = callAPIEventListener;
    }
    
    /**
     * Receives either the parsed per-day list or a single failure once resends are used up.
     */
    public interface CallAPIEventListener{
        void onCallSuccess(List<TADateStatusModel> dateStatusModelList);
        void onCallFailed();
    }
    
}
