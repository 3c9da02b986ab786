/*
 * Fetches purchase totals for one school and employee number over a start-to-end date range and
 * returns them as ShoppingReportModel rows through a listener. call builds the URL with
 * NewUrl.getReportPurchaseDate and starts sendReqeust. A delivered body is parsed into rows; a
 * transport error schedules a resend after a random delay, counted by connectCounter against
 * Constants.TRY_CONNECT_MAX. The listener must be set before a response arrives, since the success
 * branch uses it without checking.
 */
package school.dranolix.jabjaiapp.report.shoppingreport.callapi;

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

import school.dranolix.jabjaiapp.report.shoppingreport.model.ShoppingReportModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetShoppingReportCompareAPI {

    private final String TAG = "ShoppingReport";

    /**
     * Resends performed for the current call, read by the error handler to decide between another
     * attempt and reporting "1150".
     */
    private int connectCounter = 0;

    private Context mContext;
    private RequestQueue mQueue;
    private CallAPIEventListener mCallAPIEventListener;

    /**
     * Saved by call so every resend reuses the same range URL.
     */
    private String requestUrl;

    private long schoolId;

    public CallGetShoppingReportCompareAPI(Context mContext) {
        this.mContext = mContext;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Both dates go straight into the URL, and their order is not checked here. The result comes
     * back through the listener.
     */
    public void call(long schoolId, Date startDate, Date endDate, String emp_number) {
        this.schoolId = schoolId;

        requestUrl = NewUrl.getReportPurchaseDate(schoolId, startDate, endDate, emp_number);

        sendReqeust();
    }

    /**
     * Creates a fresh StringRequest on every attempt, since retries re-enter this method instead
     * of resending an old request.
     */
    private void sendReqeust() {
        StringRequest request = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Three outcomes follow. A parsed list goes to onCallSuccess, even when it is
                // empty for a body of "[]". A parse failure sends "1152", and a zero-length body
                // sends "1151".
                if (response.length() > 0) {
                    List<ShoppingReportModel> model = getDataFromJSONString(response);
                    if (model != null) {
                        mCallAPIEventListener.onCallSuccess(model);
                    } else {
                        mCallAPIEventListener.onCallFailed("1152");
                    }
                } else {
                    mCallAPIEventListener.onCallFailed("1151");
                }

                // Reset on any delivered response so the next failure on this instance starts
                // counting from zero.
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // With a limit of 2, for example: errors at counts 0 and 1 each trigger a resend
                // that raises the count to 1 and then 2, and the third error, at 2, reports
                // "1150". That makes three attempts in total.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {

                    // A delay in the 100 to 500 range, in milliseconds for postDelayed, spaces
                    // each resend.
                    int randomTime = Utils.getRandomRange(100, 500);
                    // Bound to the Looper of the thread delivering this error, where the delayed
                    // resend also runs.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            sendReqeust();
                            connectCounter++;
                        }
                    }, randomTime);

                } else {
                    // Retries are used up: the counter goes back to 0 and "1150" is sent only if a
                    // listener exists.
                    connectCounter = 0;
                    if (mCallAPIEventListener != null) {
                        mCallAPIEventListener.onCallFailed("1150");
                    }
                }
            }
        });

        // Shares the "ShoppingReport" tag with CallGetShoppingReportAPI, so cancelling that tag on
        // a queue holding requests from both classes drops them all.
        request.setTag(TAG);
        mQueue.add(request);
    }

    /**
     * Reads a JSON array whose objects carry a "Date" string for Utils.convertXMLDate2Date and a
     * "TotatlMoney" long. Any failure, such as bad JSON, a missing key or an element that is not
     * an object, returns null and discards rows already built. Two elements with 100 and 40 give a
     * two-item list in array order.
     */
    private List<ShoppingReportModel> getDataFromJSONString(String jsonString) {
        try {
            JSONArray jsonArray = new JSONArray(jsonString);

            List<ShoppingReportModel> dataList = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                Date date = Utils.convertXMLDate2Date(jsonObject.getString("Date"));
                long totalMoney = jsonObject.getLong("TotatlMoney");

                ShoppingReportModel model = new ShoppingReportModel(date, totalMoney);
                dataList.add(model);
            }

            return dataList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cancels queued requests tagged TAG. A resend still waiting on the Handler is not affected
     * and will queue again after its delay.
     */
    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    public void setmCallAPIEventListener(CallAPIEventListener mCallAPIEventListener) {
        this.mCallAPIEventListener = mCallAPIEventListener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess(List<ShoppingReportModel> dataList);

        void onCallFailed(String errorCode);
    }
}
