/*
 * Fetches the top-up inbox messages for one student on one date and hands them to a listener as
 * InboxMessageDataModel objects. Either call overload builds a URL and passes it to sendReqeust,
 * which queues a Volley string request. On success the body is parsed by getDataFromJSONString. On
 * error the same URL is resent after a short random delay until connectCounter reaches
 * Constants.TRY_CONNECT_MAX. Results are dropped unless setCallAPIEventListener was called before
 * the response arrives.
 */
package school.dranolix.jabjaiapp.callapi.topup;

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
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetTopupMessageOnDateAPI {
    /**
     * Set on each request this class queues, so cancelRequest can find and cancel them in mQueue.
     */
    private final String TAG = "CGetTopupMessageOnDate";

    private Context mContext;
    private RequestQueue mQueue;
    private CallAPIEventListener mCallAPIEventListener;

    /**
     * Retries made since the last delivered response or final failure; both reset it to 0 so the
     * next call gets the full retry budget.
     */
    private int connectCounter = 0;

    public CallGetTopupMessageOnDateAPI(Context context) {
        this.mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public void call(long studentId, Date date) {
        String requestUrl = Url.getTopupMessageOnDate(studentId, date);
        sendReqeust(requestUrl);
    }

    public void call(long studentId, Date date, long schoolId) {
        String requestUrl = NewUrl.getTopupMessageOnDate(studentId, date, schoolId);
        sendReqeust(requestUrl);
    }

    private void sendReqeust(final String requestUrl) {
        StringRequest sr = new StringRequest(requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (mCallAPIEventListener != null) {
                            // An empty body and an unparseable body are both reported as failure,
                            // but a valid empty JSON array yields onCallSuccess with an empty
                            // list.
                            if (response.length() > 0) {
                                List<InboxMessageDataModel> dataList = getDataFromJSONString(response);
                                if (dataList != null) {
                                    mCallAPIEventListener.onCallSuccess(dataList);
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
                        // Allows TRY_CONNECT_MAX resends after the first attempt. If it were 3,
                        // errors seen with the counter at 0, 1 and 2 each post a resend and raise
                        // it to 1, 2 and 3. The next error sees 3, resets it and reports failure,
                        // so 4 requests are made in all.
                        if (connectCounter < Constants.TRY_CONNECT_MAX) {
                            int millisecond = Utils.getRandomRange(100, 500);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendReqeust(requestUrl);
                                    connectCounter++;
                                }
                            }, millisecond);
                        } else {
                            connectCounter = 0;

                            if (mCallAPIEventListener != null) {
                                mCallAPIEventListener.onCallFailed();
                            }
                        }
                    }
                });

        sr.setTag(TAG);
        mQueue.add(sr);
    }

    /**
     * Returns null, not an empty list, when the text is not a JSON array, an element is not an
     * object, or any key is missing or of the wrong type, so one bad element fails the whole
     * response.
     */
    private List<InboxMessageDataModel> getDataFromJSONString(String jsonString) {
        try {
            List<InboxMessageDataModel> dataList = new ArrayList<InboxMessageDataModel>();

            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsObj = (JSONObject) jsonArray.get(i);

                long nMessageID = jsObj.getLong("nMessageID");
                int nType = jsObj.getInt("nType");
                int nStatus = jsObj.getInt("nStatus");
                String sTitle = jsObj.getString("sTitle").trim();
                String sMessage = jsObj.getString("sMessage").trim();
                String dSend = jsObj.getString("dSend").trim();

                Date date = Utils.convertXMLDate2Date(dSend);

                dataList.add(new InboxMessageDataModel(nMessageID, nType, nStatus, sTitle, sMessage, date, false, false, 0L, ""));
            }

            return dataList;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.mCallAPIEventListener = callAPIEventListener;
    }


    public interface CallAPIEventListener {

        void onCallSuccess(List<InboxMessageDataModel> dataList);

        void onCallFailed();
    }
}
