/*
 * Sends a GET request for one inbox homework message, chosen by school and message id (and, in one
 * overload, a student id), and turns the JSON reply into an InboxHomeworkMessageDataModel for the
 * listener. Callers construct it, set the listener, then use a call overload; both build a URL and
 * pass it to sendRequest. Network errors are resent after a random delay, with connectCounter
 * counting retries across one call. A null result from getDataFromJSONString is reported as
 * onCallFailed.
 */
package school.dranolix.jabjaiapp.callapi.homework;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Date;

import org.json.JSONObject;

import school.dranolix.jabjaiapp.model.InboxHomeworkMessageDataModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * For get inbox homework message.
 */
public class CallGetReadHomeworkMessageWithIDAPI {

    private Context mContext;
    private RequestQueue mQueue;
    /**
     * Set on every request this class queues so cancelRequest can find them; cancelAll matches any
     * request in the queue carrying this same string.
     */
    private final String TAG = "CallGetMessageWithIDAPI";

    /**
     * Retries made for the current call; set back to zero on any response and when retries run
     * out, so the next call starts from zero.
     */
    private int connectCounter = 0;

    private CallAPIEventListener mCallAPIEventListener;

    public interface CallAPIEventListener {

        void onCallSuccess(InboxHomeworkMessageDataModel inboxHomeworkMessageDataModel);

        void onCallFailed();

    }

    public CallGetReadHomeworkMessageWithIDAPI(Context context) {
        this.mContext = context;
        this.mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * URL comes from Url.updateReadInboxMessage with only the school and message ids.
     */
    public void call(long schoolId, long id) {
        String url = Url.updateReadInboxMessage(schoolId, id);
        sendRequest(url);
    }

    /**
     * Same flow as the two-argument overload, but the URL comes from NewUrl and also carries the
     * student id.
     */
    public void call(long schoolId, long studentId, long id) {
        String url = NewUrl.updateReadInboxMessage(schoolId, studentId, id);
        sendRequest(url);
    }

    private void sendRequest(final String url) {

        // The url-only StringRequest constructor issues a GET; url is final so the retry Runnable
        // resends exactly the same URL.
        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (mCallAPIEventListener != null) {
                            // An empty body counts as failure without parsing; a body that does
                            // not parse also ends in onCallFailed.
                            if (response.length() > 0) {
                                InboxHomeworkMessageDataModel inboxHomeworkMessageDataModel = getDataFromJSONString(response);
                                if (inboxHomeworkMessageDataModel != null) {
                                    mCallAPIEventListener.onCallSuccess(inboxHomeworkMessageDataModel);
                                } else {
                                    mCallAPIEventListener.onCallFailed();
                                }
                            } else {
                                mCallAPIEventListener.onCallFailed();
                            }
                        }
                        // Runs even when no listener is set, so a later call gets the full retry
                        // budget.
                        connectCounter = 0;

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Retry after a random delay, up to 10 times.
                        if (connectCounter < Constants.TRY_CONNECT_MAX) {
                            // Delay in milliseconds for postDelayed, drawn from
                            // Utils.getRandomRange so retries are spread out rather than sent at
                            // once.
                            int random = Utils.getRandomRange(100, 500);
                            // The new Handler binds to the looper of the thread running this error
                            // callback.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    sendRequest(url);
                                    // Counted after the resend is queued. Example with a limit of
                                    // 2: error at 0 gives counter 1, error at 1 gives counter 2,
                                    // error at 2 gives up, so three requests go out in all.
                                    connectCounter++;
                                }

                            }, random);
                        } else {
                            connectCounter = 0;
                            if (mCallAPIEventListener != null)
                                mCallAPIEventListener.onCallFailed();
                        }

                    }
                }
        );

        request.setTag(TAG);
        mQueue.add(request);

    }

    private InboxHomeworkMessageDataModel getDataFromJSONString(String JSONString) {

        InboxHomeworkMessageDataModel message = null;
        try {

            // Expects a top-level object holding a "homework" object; a non-JSON body or missing
            // key throws and is caught below.
            JSONObject jsonObject = new JSONObject(JSONString).getJSONObject("homework");

            String dayEnd = jsonObject.getString("dayend");
            String dayNotification = jsonObject.getString("daynotification");
            String dayStart = jsonObject.getString("daystart");
            String messageDetail = jsonObject.getString("detail");
            String planeName = jsonObject.getString("planename");
            String teacherName = jsonObject.getString("teachername");

            // Date parsing is left to Utils.convertXMLDate2Date; any exception it throws is caught
            // below as well.
            Date convertDayEnd = Utils.convertXMLDate2Date(dayEnd);
            Date convertDayNotification = Utils.convertXMLDate2Date(dayNotification);
            Date convertDayStart = Utils.convertXMLDate2Date(dayStart);

            message = new InboxHomeworkMessageDataModel(convertDayEnd, convertDayNotification, convertDayStart, messageDetail, planeName, teacherName);

        } catch (Exception e) {

            // Any failure leaves message null, which onResponse turns into onCallFailed.
            e.printStackTrace();

        }

        return message;
    }

    /**
     * Cancels queued or running requests tagged TAG; Volley delivers no callback for a cancelled
     * request.
     */
    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    /**
     * May be set or changed after call; the callbacks read the field when the reply arrives, not
     * when the request was sent.
     */
    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.mCallAPIEventListener = callAPIEventListener;
    }
}
