/*
 * Loads the full details of one leave letter and converts the JSON array response into
 * LeaveInboxReadMessageModel items for a listener. call builds requestUrl from the user id and
 * letter id with Url, or with NewUrl when a school id is also passed, and sendReqeust queues a
 * tagged StringRequest on the shared Volley queue. getDataFromJSONString reads the sender, date,
 * address, contact, status and attachment fields of each element. A parse failure anywhere yields
 * "1152", an empty body gives "1151", and network errors are retried after a random delay of 100
 * to 500 ms until the limit, then reported as "1150".
 */
package school.dranolix.jabjaiapp.leave.callapi;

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

public class CallGetLeaveInboxReadMessageAPI {

    /**
     * The tag "LeaveInboxMessage" is the same one CallGetLeaveInboxMessageAPI uses, so
     * cancelRequest here also cancels queued inbox-list requests that carry it.
     */
    private final String TAG = "LeaveInboxMessage";
    private CallAPIEventListener mCallAPIEventListener;

    private Context mContext;
    private RequestQueue mQueue;

    private long userId;
    private String date;

    private String requestUrl;

    private int connectCounter = 0;

    public CallGetLeaveInboxReadMessageAPI(Context context) {
        this.mContext = context;
        this.mQueue = CustomVolleyRequestQueue.getInstance(this.mContext).getRequestQueue();
    }

    /**
     * letterId is taken as a string and is only put into the URL.
     */
    public void call(long userId, String letterId) {
        this.userId = userId;

        /**
         * Create parameter url
         */
        this.requestUrl = Url.getLeaveInboxReadMessage(userId, letterId);
        this.sendReqeust();
    }

    public void call(long userId, String letterId, long schoolId) {
        /**
         * Create parameter url
         */
        this.requestUrl = NewUrl.getLeaveInboxReadMessage(userId, letterId, schoolId);
        this.sendReqeust();
    }

    private void sendReqeust() {

        StringRequest req = new StringRequest(this.requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // With no listener set, the response is dropped, but connectCounter is
                        // still reset below.
                        if (mCallAPIEventListener != null) {
                            if (response.length() > 0) {
                                List<LeaveInboxReadMessageModel> arrayList =
                                        getDataFromJSONString(
                                                response
                                        );
                                if (arrayList != null) {
                                    mCallAPIEventListener.onCallSuccess(arrayList);
                                } else {
                                    mCallAPIEventListener.onCallFailed("1152");
                                }
                            } else {
                                mCallAPIEventListener.onCallFailed("1151");
                            }
                        }

                        connectCounter = 0;

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Each retry reuses the stored requestUrl, and the counter rises only when the
                // delayed retry runs, so there are at most TRY_CONNECT_MAX resends.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int sleepTime = Utils.getRandomRange(100, 500);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            sendReqeust();
                            connectCounter += 1;
                        }
                    }, sleepTime);
                } else {
                    connectCounter = 0;
                    if (mCallAPIEventListener != null) {
                        mCallAPIEventListener.onCallFailed("1150");
                    }
                }
            }
        }
        );

        req.setTag(TAG);
        mQueue.add(req);

    }

    /**
     * Each array element becomes one model, in order. Any missing required key or wrong type
     * throws, and the whole method returns null, so the caller sees "1152" rather than a partial
     * list.
     */
    private List<LeaveInboxReadMessageModel> getDataFromJSONString(String JSONString) {
        try {

            JSONArray jsonArray = new JSONArray(JSONString);
            List<LeaveInboxReadMessageModel> tempList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject data = (JSONObject) jsonArray.get(i);
                String leaveSenderName = data.getString("senderName");
                String leaveStart = data.getString("leaveStart");
                String leaveEnd = data.getString("leaveEnd");
                String leaveDescription = data.getString("letterDescription");
                String leaveType = data.getString("letterType");
                // A JSON null and an absent "senderClassroom" key both give ""; "Code" below
                // follows the same rule.
                String Room = null;
                if (data.isNull("senderClassroom"))
                    Room = "";
                else
                    Room = data.getString("senderClassroom");
                String Status = data.getString("status");
                // "senderJob", the address fields, "Phone", "pageStatus" and both request and
                // approve date keys are read with getString, which throws JSONException when a key
                // is absent.
                String SenderJob = data.getString("senderJob");

                // The leave start and end strings are converted to Date objects, and only the Date
                // values reach the model.
                Date LeaveStartDate = Utils.convertXMLDate2Date(leaveStart);
                Date LeaveEndDate = Utils.convertXMLDate2Date(leaveEnd);
                String Address = data.getString("HomeNumber");
                String District = data.getString("Tumbon");
                String Amphur = data.getString("Aumpher");
                String Province = data.getString("Province");
                String Phone = data.getString("Phone");
                String pageStatus = data.getString("pageStatus");
                // The constructor receives send_owner, read from "sendRequestDate", before
                // send_update, read from "sendApproveDate", which is the reverse of the order they
                // are read here.
                String send_update = data.getString("sendApproveDate");
                String send_owner = data.getString("sendRequestDate");

                long hour;
                // "Season" is checked by its text, so a JSON null, whose toString is "null", gives
                // -1. Otherwise getInt reads it, and 3 or "3" both give 3; a missing key throws.
                if(!data.get("Season").toString().equals("null"))
                    hour = data.getInt("Season");
                else
                    hour = -1;

                // "file" must be present and must be a JSON array; the array is handed to the
                // model without being parsed.
                JSONArray arrPicture = data.getJSONArray("file");

                String Code;
                if(data.isNull("Code"))
                    Code="";
                else
                    Code = data.getString("Code");



                // hour is narrowed from long to int for the model, where -1 marks a null "Season".
                LeaveInboxReadMessageModel inboxReadMessageData =
                        new
                                LeaveInboxReadMessageModel(
                                leaveSenderName,
                                LeaveStartDate,
                                LeaveEndDate,
                                leaveDescription,
                                leaveType,
                                SenderJob,
                                Room,
                                Status,
                                Address,
                                District,
                                Amphur,
                                Province,
                                Phone,
                                pageStatus,
                                send_owner,
                                send_update,
                                (int) hour,
                                arrPicture,
                                Code
                        );

                tempList.add(inboxReadMessageData);

            }
            return tempList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * This removes only queued requests with this tag; retries already posted to a Handler still
     * run.
     */
    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    public interface CallAPIEventListener {
        public void onCallSuccess(List<LeaveInboxReadMessageModel> arrayList);

        public void onCallFailed(String reason);
    }

    public void setCallAPIEventListener(CallGetLeaveInboxReadMessageAPI.CallAPIEventListener listener) {
        this.mCallAPIEventListener = listener;
    }

}
