/*
 * Pages through a user's homework messages over HTTP GET, optionally filtered by class, and
 * delivers each page as InboxMessageDataModel items. The two call() overloads build their URLs
 * from different helpers, Url or NewUrl, and both feed sendReqeust(). sendReqeust() captures its
 * URL for retries and queues a tagged request. Retries are posted on mRetryHandler after a random
 * delay, up to Constants.TRY_CONNECT_MAX. That same handler lets cancelRequest() drop retries that
 * have not fired yet, along with queued requests.
 */
package school.dranolix.jabjaiapp.callapi.homework;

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
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetHomeworkMessageWithPageAPI {
    private final String TAG = "CallGetNewsMessageAPI";
    private RequestQueue mQueue;
    /**
     * Counts retries across every request from this instance. It is reset when any response
     * arrives or once retries are exhausted.
     */
    private int connectCounter = 0;
    /**
     * Bound to the main looper, so retries run on the main thread whatever thread the error
     * arrives on. Holding it in a field lets cancelRequest() clear it.
     */
    private final Handler mRetryHandler = new Handler(Looper.getMainLooper());
    private CallAPIEventListener mCallAPIEventListener;
    private Context mContext;

    public CallGetHomeworkMessageWithPageAPI(Context mContext) {
        this.mContext = mContext;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public void call(long userId, int pageNo) {
        sendReqeust(Url.getHomeworkMessageWithPage(userId, pageNo));
    }

    /**
     * The classId overload goes to the NewUrl endpoint, while the two-argument overload uses Url,
     * so both forms return the same message shape.
     */
    public void call(long userId, int pageNo, long classId) {
        sendReqeust(NewUrl.getHomeworkMessageWithPage(userId, pageNo, classId));
    }

    private void sendReqeust(final String url) {
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (mCallAPIEventListener != null) {
                    // An empty body is reported as failure without parsing. So is a body that
                    // getDataFromJSONString returns null for.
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
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // While the counter is below the limit, one resend is posted per error and the
                // counter rises after the send. At the limit it resets and onCallFailed fires
                // once.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int delay = Utils.getRandomRange(100, 500);
                    mRetryHandler.postDelayed(new Runnable() {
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
        });
        request.setTag(TAG);
        mQueue.add(request);
    }

    /**
     * Each element needs nMessageID, nType, nStatus, sTitle, sMessage and dSend, plus a boolean
     * file. One missing or mistyped key discards the whole page as null.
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
            Boolean file;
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

                //file
                file = mj.getBoolean("file");

                // The date is converted only after file has been read, so a bad file value fails
                // the page before any date parsing happens.
                date = Utils.convertXMLDate2Date(dSend);

                // The file flag read from JSON fills the seventh argument, and the last three are
                // fixed as false, 0 and "".
                list.add(new InboxMessageDataModel(nMessageID, nType, nStatus, sTitle, sMessage, date, file, false, 0, ""));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cancelled requests reach neither listener. A retry still waiting on its delay is dropped.
     */
    public void cancelRequest() {
        mRetryHandler.removeCallbacksAndMessages(null);
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener mCallAPIEventListener) {
        this.mCallAPIEventListener = mCallAPIEventListener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess(List<InboxMessageDataModel> list);

        void onCallFailed();
    }
}
