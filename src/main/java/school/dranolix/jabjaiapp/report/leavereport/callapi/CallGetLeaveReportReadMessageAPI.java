/*
 * Fetches a JSON list of leave letters over HTTP with Volley and hands the parsed models to a
 * registered listener. Either call overload builds requestUrl and starts sendReqeust. On a network
 * error, sendReqeust reposts the same request after a short random delay until the connectCounter
 * limit is hit. On a response, the body goes to getDataFromJSONString, which yields either a list
 * or a failure code. cancelRequest stops both the queued request and any pending retry; set the
 * listener before calling, since results that arrive while it is null are dropped.
 */
package school.dranolix.jabjaiapp.report.leavereport.callapi;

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

import school.dranolix.jabjaiapp.leave.model.LeaveInboxReadMessageModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetLeaveReportReadMessageAPI {
    // Call api from server
    private final String TAG = "LeaveInboxMessage";
    private long userId;
    private String date;
    private String requestUrl;
    private Context mContext;
    private RequestQueue mQueue;
    private CallAPIEventListener mCallAPIEventListener;
    /**
     * Failed attempts so far in the current retry chain; it is reset to 0 on any response and when
     * retries run out.
     */
    private int connectCounter = 0;
    /**
     * Last Handler used to post a retry, kept so cancelRequest can remove a retry that is still
     * waiting.
     */
    private Handler mRetryHandler;


    public CallGetLeaveReportReadMessageAPI(Context context) {
        mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Older endpoint: stores roomID as userId, then builds the URL from it and apiKey; the other
     * overload leaves userId untouched.
     */
    public void call(long roomID, String apiKey) {
        userId = roomID;
        requestUrl = Url.getLeaveInboxReadMessage(userId, apiKey);
        sendReqeust();
    }

    public void call(long instituteId, String schoolYear, long userId) {
        requestUrl = NewUrl.getLeaveInboxReadMessage(instituteId, schoolYear, userId);
        sendReqeust();
    }

    /**
     * Reads requestUrl each time it runs, so retries fetch whatever URL the latest call() set.
     */
    private void sendReqeust() {
        StringRequest request = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(mCallAPIEventListener!=null){
                    // An empty body is failure 1151; a body that fails to parse gives null and
                    // failure 1152.
                    if (response.length()>0){
                        List<LeaveInboxReadMessageModel> list = getDataFromJSONString(response);
                        if (list!=null){
                            mCallAPIEventListener.onCallSuccess(list);
                        }else{
                            mCallAPIEventListener.onCallFailed("1152");
                        }
                    }else{
                        mCallAPIEventListener.onCallFailed("1151");
                    }
                }
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The counter is still 0 on the first failure and rises by one per retry, so up to
                // TRY_CONNECT_MAX + 1 requests go out before 1150 is reported.
                if (connectCounter<Constants.TRY_CONNECT_MAX){
                    // Waits a value from Utils.getRandomRange(100, 500), in milliseconds, before
                    // retrying.
                    int rnd = Utils.getRandomRange(100, 500);
                    Handler handler = new Handler();
                    mRetryHandler = handler;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            connectCounter++;
                        }
                    }, rnd);
                }else{
                    connectCounter = 0;
                    if(mCallAPIEventListener!=null){
                        mCallAPIEventListener.onCallFailed("1150");
                    }
                }

            }
        });
        request.setTag(TAG);
        mQueue.add(request);
    }

    /**
     * Returns one model per array element in order, an empty list for "[]", or null when anything
     * throws: invalid JSON, a non-object element, a missing required key or a non-numeric Season.
     */
    private List<LeaveInboxReadMessageModel> getDataFromJSONString(String content) {

        try {
            JSONArray jsonArray = new JSONArray(content);
            List<LeaveInboxReadMessageModel> list = new ArrayList<>();
            for (int i=0; i<jsonArray.length(); i++){
                JSONObject item = (JSONObject) jsonArray.get(i);

                String title = item.getString("senderName");
                String leaveStart = item.getString("leaveStart");
                String leaveEnd = item.getString("leaveEnd");
                String leaveDetail = item.getString("letterDescription");
                String leaveCategory = item.getString("letterType");
                // senderClassroom, and likewise Code below, may be missing or JSON null and then
                // become an empty string; every other key read here must be present.
                String leaveClassroom;
                if(!item.isNull("senderClassroom")){
                    leaveClassroom = item.getString("senderClassroom");
                }else{
                    leaveClassroom = "";
                }
                String leaveStatus = item.getString("status");
                String leavePosition = item.getString("senderJob");
                Date leaveStartDate = Utils.convertXMLDate2Date(leaveStart);
                Date leaveEndDate = Utils.convertXMLDate2Date(leaveEnd);
                String userHomeNumber = item.getString("HomeNumber");
                String userTambol = item.getString("Tumbon");
                String userAmper = item.getString("Aumpher");
                String userProvince = item.getString("Province");
                String userPhone = item.getString("Phone");
                String pageStatus = item.getString("pageStatus");
                String dateApproved = item.getString("sendApproveDate");
                String dateRequested = item.getString("sendRequestDate");
                int semesterId = -1;
                // JSONObject.NULL prints as "null", so a null Season becomes -1; a present value
                // goes through getInt.
                if(item.get("Season").toString().equals("null")){
                    semesterId = -1;
                }else{
                    semesterId = item.getInt("Season");
                }
                JSONArray files = item.getJSONArray("file");

                String leaveSectionName;
                if(!item.isNull("Code")){
                    leaveSectionName = item.getString("Code");
                }else{
                    leaveSectionName = "";
                }


                LeaveInboxReadMessageModel m = new LeaveInboxReadMessageModel(
                        title, leaveStartDate, leaveEndDate, leaveDetail, leaveCategory, leavePosition
                        , leaveClassroom, leaveStatus, userHomeNumber, userTambol, userAmper, userProvince
                        , userPhone, pageStatus, dateRequested, dateApproved, semesterId, files, leaveSectionName);

                list.add(m);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Cancels queued requests carrying TAG and clears any retry still posted on the last retry
     * Handler.
     */
    public void cancelRequest(){
        mQueue.cancelAll(TAG);
        if (mRetryHandler != null) {
            mRetryHandler.removeCallbacksAndMessages(null);
        }
    }

    public interface CallAPIEventListener {
        void onCallSuccess(List<LeaveInboxReadMessageModel> leaveList);
        void onCallFailed(String errorCode);
    }

    public void setCallAPIEventListener(CallAPIEventListener eventListener){
        mCallAPIEventListener = eventListener;
    }
}
