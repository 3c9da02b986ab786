/*
 * Loads the homework messages for a user on a given date over HTTP GET and turns each JSON element
 * into an InboxMessageDataModel. call() builds the URL and passes it straight into sendReqeust().
 * The URL is held as a final parameter, so a retry resends that exact URL and no field is shared.
 * Network errors trigger delayed resends until Constants.TRY_CONNECT_MAX, then onCallFailed fires.
 * Failures carry no reason, because the listener's failure callback takes no argument.
 */
package school.dranolix.jabjaiapp.callapi.homework;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Request;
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
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetHomeworkMessageOnDateAPI {

    private final String TAG = "CGetTopupMessageOnDate";
    private RequestQueue mQueue;
    /**
     * Shared by all requests this instance sends. It is reset after any response or after the
     * final failure.
     */
    private int connectCounter = 0;
    private CallAPIEventListener mCallAPIEventListener;
    private Context mContext;

    public CallGetHomeworkMessageOnDateAPI(Context mContext) {
        this.mContext = mContext;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * The date is handed unchanged to Url.getHomeworkMessageOnDate, which formats it into the URL.
     */
    public void call(long userId, Date date) {
        sendReqeust(Url.getHomeworkMessageOnDate(userId, date));
    }

    /**
     * The url is final because the retry runnable captures it, and every retry of one call reuses
     * the same string.
     */
    private void sendReqeust(final String url) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (mCallAPIEventListener != null) {
                            if (response.length() > 0) {
                                List<InboxMessageDataModel> list = getDataFromJSONString(response);
                                if (list != null) {
                                    mCallAPIEventListener.onCallSuccess(list);
                                } else {
                                    mCallAPIEventListener.onCallFailed();
                                }
                            } else {
                                mCallAPIEventListener.onCallFailed();
                            }
                        }
                        connectCounter = 0;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Each failed attempt below the limit posts one resend after a random
                        // delay and raises the counter. With TRY_CONNECT_MAX at 2, three requests
                        // go out in total.
                        if (connectCounter < Constants.TRY_CONNECT_MAX) {
                            int delay = Utils.getRandomRange(100, 500);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendReqeust(url);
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
                }
        );

        // The request carries a null tag, and this class offers no cancel method, so a queued
        // request runs until it completes.
        stringRequest.setTag(null);
        mQueue.add(stringRequest);
    }

    /**
     * Every element must hold nMessageID, nType, nStatus, sTitle, sMessage and dSend. A missing or
     * mistyped key is caught and returns null, which the caller reports as failure. The text
     * fields are trimmed before use.
     */
    private List<InboxMessageDataModel> getDataFromJSONString(String result) {
        try {
            List<InboxMessageDataModel> list = new ArrayList<>();
            JSONArray mainObj = new JSONArray(result);
            long nMessageID;
            int nType;
            int nStatus;
            String sTitle;
            String sMessage;
            String dSend;
            Date date;

            JSONObject mj;
            for (int m = 0; m < mainObj.length(); m++) {
                mj = (JSONObject) mainObj.get(m);
                // id
                nMessageID = mj.getLong("nMessageID");

                // type
                nType = mj.getInt("nType");

                // nStatus
                nStatus = mj.getInt("nStatus");

                // title
                sTitle = mj.getString("sTitle").trim();

                // message
                sMessage = mj.getString("sMessage").trim();


                // date
                dSend = mj.getString("dSend").trim();
                // If converting the trimmed dSend text throws, the catch below turns it into null
                // and the whole list is discarded.
                date = Utils.convertXMLDate2Date(dSend);

                // Only the first six values come from the JSON. The four trailing arguments are
                // fixed as false, false, 0 and "" for every message.
                list.add(new InboxMessageDataModel(nMessageID, nType, nStatus, sTitle, sMessage, date, false, false, 0, ""));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setCallAPIEventListener(CallAPIEventListener mCallAPIEventListener) {
        this.mCallAPIEventListener = mCallAPIEventListener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess(List<InboxMessageDataModel> list);

        void onCallFailed();
    }
}
