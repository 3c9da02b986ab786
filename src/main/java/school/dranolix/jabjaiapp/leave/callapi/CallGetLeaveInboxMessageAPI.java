/*
 * Loads one page of a user's leave inbox and turns the JSON array response into
 * LeaveInboxMessageDataModel items for a listener. call stores a URL built with Url, or with
 * NewUrl when a school id is passed, and sendReqeust queues a tagged StringRequest on the shared
 * Volley queue. The response callback passes the body to getDataFromJSONString and reports the
 * resulting list, or a failure code when the body is empty or cannot be parsed. Network errors are
 * retried after a random delay of 100 to 500 ms, up to Constants.TRY_CONNECT_MAX times, before
 * "1150" is reported.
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

import school.dranolix.jabjaiapp.leave.model.LeaveInboxMessageDataModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetLeaveInboxMessageAPI {

    /**
     * This tag is the same one CallGetLeaveInboxReadMessageAPI uses, so where both classes get the
     * same queue, cancelRequest on either one cancels both kinds of request.
     */
    private final String TAG = "LeaveInboxMessage";
    private CallAPIEventListener mCallAPIEventListener;

    private Context mContext;
    private RequestQueue mQueue;

    private long userId;
    private String date;

    private String requestUrl;

    private int connectCounter = 0;

    public CallGetLeaveInboxMessageAPI(Context context) {
        this.mContext = context;
        this.mQueue = CustomVolleyRequestQueue.getInstance(this.mContext).getRequestQueue();
    }

    /**
     * page selects which page of the inbox the server returns; it is only put into the URL and is
     * not kept.
     */
    public void call(long userId, int page) {
        this.userId = userId;

        /**
         * Create parameter url
         */
        this.requestUrl = Url.getLeaveInboxMessage(userId, page);
        this.sendReqeust();
    }

    public void call(long userId, int page, long schoolId) {
        /**
         * Create parameter url
         */
        this.requestUrl = NewUrl.getLeaveInboxMessage(userId, page, schoolId);
        this.sendReqeust();
    }

    private void sendReqeust() {

        StringRequest req = new StringRequest(this.requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (mCallAPIEventListener != null) {
                            // An empty body reports "1151" and a body that fails to parse reports
                            // "1152". An empty JSON array "[]" counts as success and delivers an
                            // empty list.
                            if (response.length() > 0) {
                                List<LeaveInboxMessageDataModel> arrayList =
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
                // The counter rises only when the delayed retry runs, so after the first failure
                // the request is sent again at most TRY_CONNECT_MAX times. The counter is reset on
                // any response and after giving up.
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
     * Parses the body as a JSON array of letter objects and builds one model per element, in array
     * order. A missing required key, a wrong type or an element that is not an object throws
     * inside the try, so the method returns null rather than a partial list.
     */
    private List<LeaveInboxMessageDataModel> getDataFromJSONString(String JSONString) {
        try {
            JSONArray jsonArray = new JSONArray(JSONString);
            List<LeaveInboxMessageDataModel> tempList = new ArrayList<LeaveInboxMessageDataModel>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject data = (JSONObject) jsonArray.get(i);
                long LetterID = data.getLong("letterId");
                // The status is kept as a string; the inbox adapter later parses it with
                // Integer.parseInt, so it must hold an integer.
                String Status = data.getString("status");
                Date leaveDate =
                        Utils.convertXMLDate2Date(data.getString("letterSubmitDate"));
                String leaveTitle = data.getString("letterType");
                String userName = data.getString("senderName");

                // isNull is true both for a JSON null and for an absent "userType" key, so either
                // case gives an empty position.
                String sendPosition = null;
                if(data.isNull("userType"))
                    sendPosition = "";
                else
                    sendPosition = data.getString("userType");


                LeaveInboxMessageDataModel inboxData =
                        new LeaveInboxMessageDataModel(
                                LetterID,
                                leaveDate,
                                Status,
                                leaveTitle,
                                userName,
                                sendPosition
                        );

                tempList.add(inboxData);
            }

            return tempList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    public interface CallAPIEventListener {
        public void onCallSuccess(List<LeaveInboxMessageDataModel> arrayList);

        public void onCallFailed(String reason);
    }

    public void setCallAPIEventListener(CallGetLeaveInboxMessageAPI.CallAPIEventListener listener) {
        this.mCallAPIEventListener = listener;
    }

}
