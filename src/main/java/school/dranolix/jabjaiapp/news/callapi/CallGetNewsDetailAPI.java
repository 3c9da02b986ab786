/*
 * Fetches one inbox message from the URL that NewUrl.updateReadInboxMessage builds from the
 * message, user and school ids. It turns the JSON reply into an InboxMessageDataModel and hands it
 * to the registered listener. Network errors are resent after a random 100 to 500 ms delay until
 * connectCounter reaches Constants.TRY_CONNECT_MAX, and then onCallFailed is sent. An empty reply,
 * or one that fails to parse, also ends in onCallFailed. The listener is read only when a result
 * arrives.
 */
package school.dranolix.jabjaiapp.news.callapi;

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

import school.dranolix.jabjaiapp.model.InboxMessageDataModel;
import school.dranolix.jabjaiapp.news.model.ReplyModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetNewsDetailAPI {

    private CallAPIEventListener callAPIEventListener;
    private final String TAG = "CallGetNewsDetailAPI";
    private RequestQueue mQueue;
    private Context mContext;
    private String requestUrl;
    private int connectCounter = 0;

    public interface CallAPIEventListener {
        void onCallSuccess(InboxMessageDataModel inboxMessageDataModel);

        void onCallFailed();
    }

    public CallGetNewsDetailAPI(Context context) {
        mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public void call(long nMessageID, long nUserID, long nSchoolID) {
        requestUrl = NewUrl.updateReadInboxMessage(nMessageID, nUserID, nSchoolID);
        sendRequest();
    }

    private void sendRequest() {
        StringRequest request = new StringRequest(requestUrl,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // With no listener set, the reply is dropped unparsed, but the counter is
                    // still reset below.
                    if (callAPIEventListener != null) {
                        if (response.length() > 0) {
                            InboxMessageDataModel inboxMessageDataModel = getDataFromJSONString(response);
                            // getDataFromJSONString returns null on any parse error, so a
                            // malformed body is reported as a failure instead of being thrown.
                            if (inboxMessageDataModel != null) {
                                callAPIEventListener.onCallSuccess(inboxMessageDataModel);
                            } else {
                                callAPIEventListener.onCallFailed();
                            }
                        } else {
                            callAPIEventListener.onCallFailed();
                        }
                    }
                    connectCounter = 0;
                }
            },
            new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (connectCounter < Constants.TRY_CONNECT_MAX) {
                        int randomDelay = Utils.getRandomRange(100, 500);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                sendRequest();
                                // Because the counter rises after the resend, a limit of 2 gives
                                // three sends in all before onCallFailed.
                                connectCounter++;
                            }
                        }, randomDelay);
                    } else {
                        connectCounter = 0;
                        if (callAPIEventListener != null) {
                            callAPIEventListener.onCallFailed();
                        }
                    }
                }
            });
        request.setTag(TAG);
        mQueue.add(request);
    }

    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    /**
     * Parses the reply body as one JSON object in which every field except replyButtons is
     * optional. A missing or null key gives 0 for numbers and an empty string for text, because
     * isNull is true in both cases. Any thrown exception, such as a missing replyButtons or a
     * value of the wrong type, prints the stack trace and returns null.
     */
    private InboxMessageDataModel getDataFromJSONString(String responseString) {
        try {
            JSONObject jsonObject = new JSONObject(responseString);

            long nMessageID = jsonObject.isNull("nMessageID") ? 0 :
                jsonObject.getLong("nMessageID");
            int nType = jsonObject.isNull("nType") ? 0 :
                jsonObject.getInt("nType");

            int nStatus = jsonObject.isNull("nStatus") ? 0 :
                jsonObject.getInt("nStatus");

            String sTitle = jsonObject.isNull("sTitle") ? "" :
                jsonObject.getString("sTitle");
            String sMessage = jsonObject.isNull("sMessage") ? "" :
                jsonObject.getString("sMessage");

            String stringDSend = jsonObject.isNull("dSend") ? "" :
                jsonObject.getString("dSend");
            Date dSend = Utils.convertXMLDate2Date(stringDSend);

            long school_id = !jsonObject.isNull("school_id") ? jsonObject.getLong("school_id") : 0;
            String letter_status = !jsonObject.isNull("letter_status") ? jsonObject.getString("letter_status") : "";
            int logStatus = !jsonObject.isNull("LogStatus") ? jsonObject.getInt("LogStatus") : 0;
            List<ReplyModel> replyModels = new ArrayList<>();
            // replyButtons is read with getString and then parsed again, which accepts both a
            // nested array and an array sent as a JSON string; a missing key throws and fails the
            // whole parse.
            JSONArray replyButtons = new JSONArray(jsonObject.getString("replyButtons"));
            for (int i = 0; i < replyButtons.length(); i++) {

                // Each entry must be an object holding MessageButton and ReplyCode. For example,
                // [{"MessageButton":"OK","ReplyCode":1}] yields one ReplyModel with label OK and
                // code 1, while a non-object entry throws ClassCastException, which is caught
                // below.
                JSONObject jsonObj = (JSONObject) replyButtons.get(i);
                String btn = jsonObj.getString("MessageButton");
                int code = jsonObj.getInt("ReplyCode");

                replyModels.add(new ReplyModel(btn, code));
            }

            // The two boolean arguments are fixed for every message built here, false and then
            // true, whatever the reply holds.
            return new InboxMessageDataModel(
                nMessageID,
                nType,
                nStatus,
                sTitle,
                sMessage,
                dSend,
                false,
                true,
                school_id,
                letter_status,
                logStatus,
                replyModels);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.callAPIEventListener = callAPIEventListener;
    }
}
