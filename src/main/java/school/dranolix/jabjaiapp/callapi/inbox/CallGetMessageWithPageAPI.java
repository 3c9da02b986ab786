/*
 * Fetches one page of inbox messages over HTTP and passes the parsed list to a listener. call
 * builds the address with NewUrl and hands it to sendRequest, which queues a tagged Volley GET. A
 * non-empty body is parsed by getDataFromJSONString, and an empty body or a failed parse becomes
 * onCallFailed. Network errors are retried through a main-looper Handler after a short random
 * delay until connectCounter reaches Constants.TRY_CONNECT_MAX. connectCounter is shared by all
 * calls made on one instance, and cancelRequest stops both queued requests and retries still
 * waiting.
 */
package school.dranolix.jabjaiapp.callapi.inbox;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * Fetches one page of a user's notification inbox, filtered by read status ("" all, "read",
 * "unread"), with the texts in the given language ("th" or "en").
 */
public class CallGetMessageWithPageAPI {
    /**
     * Tag set on every request so cancelRequest can drop them with cancelAll; it is the same
     * string in every instance, so cancelling removes any request in the queue that carries it.
     */
    private final String TAG = "CallGetMessageWithPageAPI";
    private RequestQueue mQueue;
    /**
     * Retries made so far for the request in flight; set back to 0 after any response and after
     * giving up.
     */
    private int connectCounter = 0;
    private CallAPIEventListener mCallAPIEventListener;
    private Context mContext;
    private final Handler mRetryHandler = new Handler(Looper.getMainLooper());

    public CallGetMessageWithPageAPI(Context mContext) {
        this.mContext = mContext;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public void call(long userId, int pageNo, String status, long schoolId, String lang) {
        sendRequest(NewUrl.getMessageWithPageLang(userId, pageNo, status, schoolId, lang));
    }

    protected void sendRequest(final String url) {
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (mCallAPIEventListener != null) {
                    // An empty body is a failure, while an empty JSON array "[]" parses to an
                    // empty list and reaches onCallSuccess as a page with no messages.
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
                // Reset so the next call made on this object gets its full number of retries.
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The counter starts at 0 and grows by one per retry, so the URL is sent at most
                // TRY_CONNECT_MAX + 1 times before onCallFailed.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int delay = Utils.getRandomRange(100, 500);
                    mRetryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendRequest(url);
                            connectCounter++;
                        }
                    }, delay);
                } else {
                    // Reset before reporting, so a listener that calls again from onCallFailed
                    // starts with a fresh count.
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

    /**
     * Each message needs nMessageID, nType, nStatus, sTitle, sMessage and dSend; file, school_id,
     * letter_status and LogStatus may be missing or null (false, 0, "" and 0). One bad message
     * returns null for the whole page.
     */
    private List<InboxMessageDataModel> getDataFromJSONString(String result) {
        try {
            List<InboxMessageDataModel> list = new ArrayList<>();
            // The body must be a top-level JSON array; anything else throws and the page becomes
            // null.
            JSONArray mainObj = new JSONArray(result);
            for (int m = 0; m < mainObj.length(); m++) {
                JSONObject mj = mainObj.getJSONObject(m);
                long nMessageID = mj.getLong("nMessageID");
                int nType = mj.getInt("nType");
                int nStatus = mj.getInt("nStatus");
                String sTitle = mj.getString("sTitle").trim();
                String sMessage = mj.getString("sMessage").trim();
                String dSend = mj.getString("dSend").trim();
                // isNull is true for a missing key as well as for a JSON null, so either case
                // gives the default.
                boolean file = !mj.isNull("file") && mj.getBoolean("file");
                long schoolId = mj.isNull("school_id") ? 0 : mj.getLong("school_id");
                String letterStatus = mj.isNull("letter_status") ? "" : mj.getString("letter_status");
                int logStatus = mj.isNull("LogStatus") ? 0 : mj.getInt("LogStatus");

                Date date = Utils.convertXMLDate2Date(dSend);

                list.add(new InboxMessageDataModel(nMessageID, nType, nStatus, sTitle, sMessage, date,
                        file, false, schoolId, letterStatus, logStatus));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void cancelRequest() {
        // Pending retries are removed first; otherwise one firing later would queue the request
        // again after cancelAll.
        mRetryHandler.removeCallbacksAndMessages(null);
        mQueue.cancelAll(TAG);
    }

    /**
     * With no listener set, replies are dropped without parsing, but failed requests are still
     * retried.
     */
    public void setCallAPIEventListener(CallAPIEventListener mCallAPIEventListener) {
        this.mCallAPIEventListener = mCallAPIEventListener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess(List<InboxMessageDataModel> list);

        void onCallFailed();
    }
}
