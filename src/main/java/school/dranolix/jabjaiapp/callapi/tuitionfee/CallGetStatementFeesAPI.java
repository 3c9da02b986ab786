/*
 * Fetches a student's list of invoice statements and delivers them to a listener as
 * StatementFeesModel objects. A call overload stores the built URL in requestUrl and runs
 * sendReqeust. On success its Volley request parses the JSON array with getDataFromJSONString. On
 * error it schedules a resend of the stored URL after a random short delay until connectCounter
 * reaches Constants.TRY_CONNECT_MAX. cancelRequest cancels tagged requests in mQueue and clears
 * retries posted on mRetryHandler.
 */
package school.dranolix.jabjaiapp.callapi.tuitionfee;

import android.content.Context;
import android.os.Handler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.model.tuitionfee.StatementFeesModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetStatementFeesAPI {

    private final String TAG = "StatementFeesAPI";

    private Context mContext;
    private RequestQueue mQueue;
    private CallAPIEventListener mCallAPIEventListener;
    /**
     * Kept in a field because retries call sendReqeust with no argument and resend whatever URL is
     * stored at that moment.
     */
    private String requestUrl;

    /**
     * Reset to 0 after a delivered response or a final failure; cancelRequest leaves it unchanged.
     */
    private int connectCounter = 0;

    private Handler mRetryHandler;

    public CallGetStatementFeesAPI(Context context) {
        this.mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }


    public void call(long studentId) {
        this.requestUrl = Url.getStatementFee(studentId);
        sendReqeust();
    }
	
	public void call(long studentId, long schoolId) {
        this.requestUrl = NewUrl.getStatementFee(studentId, schoolId);
        sendReqeust();
    }


    private void sendReqeust() {
        StringRequest sr = new StringRequest(requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // With no listener set, the parsed result is discarded, though the counter
                        // below is still reset.
                        if (mCallAPIEventListener != null) {
                            if (response.length() > 0) {
                                List<StatementFeesModel> statementArray = getDataFromJSONString(response);
                                if (statementArray != null) {
                                    mCallAPIEventListener.onCallSuccess(statementArray);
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
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int millisecond = Utils.getRandomRange(100, 500);
                    // A new Handler replaces the field on each retry. The field therefore holds
                    // the handler from the latest retry, and that is the one cancelRequest clears.
                    mRetryHandler = new Handler();
                    mRetryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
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
        // 60000 ms timeout with one Volley-level retry at the same timeout, so each send may make
        // two attempts before the error listener runs.
        sr.setRetryPolicy(new DefaultRetryPolicy(6 * 10000, 1, 1f));
        sr.setTag(TAG);
        mQueue.add(sr);
    }

    /**
     * A valid empty array gives an empty list and onCallSuccess; null, and so failure, comes only
     * when parsing throws.
     */
    private List<StatementFeesModel> getDataFromJSONString(String jsonString) {

        try {
            JSONArray jsonArray = new JSONArray(jsonString);

            List<StatementFeesModel> dataList = new ArrayList<StatementFeesModel>();

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject childJSONObject = (JSONObject) jsonArray.get(i);


                int invoicesID = childJSONObject.getInt("invoices_Id".trim());
                String invoicesCode = childJSONObject.getString("invoices_Code".trim());
                String invoicesName = childJSONObject.getString("invoices_name".trim());
                // isNull is true both for a JSON null and for a missing key, so a statement
                // without a total is kept with 0 instead of failing the whole list.
                double totalPrice = (childJSONObject.isNull("totalprice")) ? 0 : childJSONObject.getDouble("totalprice");
                String dueDate = childJSONObject.getString("dueDate".trim());
                String issuedDate = childJSONObject.getString("issuedDate".trim());
                int status = childJSONObject.getInt("status".trim());
                String yesr = childJSONObject.getString("yesr".trim());
                String trem = childJSONObject.getString("trem".trim());

                dataList.add(new StatementFeesModel(invoicesID, invoicesCode, invoicesName, totalPrice, dueDate, issuedDate, status, yesr, trem));
            }


            return dataList;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void cancelRequest() {
        // Cancels every request in mQueue carrying this tag, including one a retry has already
        // resent.
        mQueue.cancelAll(TAG);
        if (mRetryHandler != null) {
            mRetryHandler.removeCallbacksAndMessages(null);
        }
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.mCallAPIEventListener = callAPIEventListener;
    }


    public interface CallAPIEventListener {

        void onCallSuccess(List<StatementFeesModel> statementFeesModelList);

        void onCallFailed();
    }
}
