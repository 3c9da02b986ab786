/*
 * Fetches top-up totals for one school across a pair of dates over Volley and turns the JSON array
 * reply into RefillReportModel items. call builds the URL from both dates and sends the request.
 * The response listener parses the reply and reports through CallAPIEventListener. The error
 * listener resends after a short random delay until Constants.TRY_CONNECT_MAX retries are used,
 * then reports 1150. The listener must be set before call, because the response path calls it
 * directly. requestUrl and connectCounter are instance state, so a second call made during a
 * pending retry shares that counter and replaces the URL.
 */
package school.dranolix.jabjaiapp.report.refillreport.callapi;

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

import school.dranolix.jabjaiapp.report.refillreport.model.RefillReportModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetRefillReportCompareAPI {

    private Context mContext;

    /**
     * This is the same tag string as in CallGetRefillReportAPI, so cancelAll with it matches
     * requests from both classes in a shared queue.
     */
    private final String TAG = "RefillReport";

    private RequestQueue mQueue;

    //Parameter
    private long schoolId;
    private String requestUrl;

    //Event Listener
    private CallAPIEventListener mCallAPIEventListener;

    //Auto Reconnect Connection
    private int connectCounter = 0;

    public CallGetRefillReportCompareAPI(Context context) {
        this.mContext = context;
        CustomVolleyRequestQueue customVolleyRequestQueue = CustomVolleyRequestQueue.getInstance(mContext);
        mQueue = customVolleyRequestQueue.getRequestQueue();
    }

    public void call(long schoolId, Date firstDate, Date secondDate) {
        this.schoolId = schoolId;
        // Kept in a field so that every retry resends exactly this URL with both dates.
        this.requestUrl = NewUrl.getReportTopUpDate(schoolId, firstDate, secondDate);
        sendReqeust();
    }

    private void sendReqeust() {
        StringRequest stringRequest = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // An empty body is reported as 1151 without parsing. A body of "[]" parses to an
                // empty list and is delivered through onCallSuccess.
                if (response.length() > 0) {
                    List<RefillReportModel> list = getDataFromJSONString(response);
                    if (list != null) {
                        mCallAPIEventListener.onCallSuccess(list);
                    } else {
                        //1152 : ข้อมูลไม่สามารถแปลงจาก JSON ได้
                        mCallAPIEventListener.onCallFailed("1152");
                    }
                } else {
                    //1151 : ข้อมูลว่าง
                    mCallAPIEventListener.onCallFailed("1151");
                }

                // Any reply, whether it parses or not, resets the retry budget for the next
                // failure.
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // If the maximum were 2, the errors from the first two attempts each schedule a
                // retry and raise the counter to 1 and then 2. The error from the third attempt
                // reports 1150.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int delayTime = Utils.getRandomRange(100, 500);
                    // This Handler is bound to the looper of the thread delivering the error, so
                    // the retry is sent from that thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            // Counted after the delayed resend, not when the retry is scheduled.
                            connectCounter++;
                        }
                    }, delayTime);
                } else {
                    // Reset so that a later call is not left with an exhausted budget.
                    connectCounter = 0;
                    if (mCallAPIEventListener != null) {
                        //1150 : เชื่อมต่อไม่สำเร็จ
                        mCallAPIEventListener.onCallFailed("1150");
                    }
                }
            }
        });

        stringRequest.setTag(TAG);
        mQueue.add(stringRequest);
    }

    private List<RefillReportModel> getDataFromJSONString(String response) {
        try {
            JSONArray dateArray = new JSONArray(response);
            List<RefillReportModel> list = new ArrayList<>();
            for (int i = 0; i < dateArray.length(); i++) {
                // Elements that are not JSON objects throw ClassCastException, and the method
                // returns null.
                JSONObject jsonObject = (JSONObject) dateArray.get(i);
                Date date = Utils.convertXMLDate2Date(jsonObject.getString("Date"));
                // getLong coerces numeric strings and truncates fractions, so 99.5 becomes 99.
                long total = jsonObject.getLong("TotatlMoney");

                RefillReportModel refillReportModel = new RefillReportModel(date, total);
                list.add(refillReportModel);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void cancelRequest() {
        // Cancels the requests in mQueue that carry the RefillReport tag.
        mQueue.cancelAll(TAG);
    }

    public void setmCallAPIEventListener(CallAPIEventListener mCallAPIEventListener) {
        this.mCallAPIEventListener = mCallAPIEventListener;
    }

    /**
     * onCallFailed receives "1150", "1151" or "1152" from this class.
     */
    public interface CallAPIEventListener {
        void onCallSuccess(List<RefillReportModel> dataModelList);

        void onCallFailed(String errorMessage);
    }
}
