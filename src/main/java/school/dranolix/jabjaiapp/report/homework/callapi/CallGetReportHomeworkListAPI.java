/*
 * Fetches the homework list and delivers it to a registered listener as ReportHomeworkListModel
 * objects, the data behind the homework list rows. call builds the request URL from its two ids
 * and sends a Volley string request. On success the body is parsed as a JSON array. A network
 * error is retried after a short random delay until the retry limit, then reported as 1150.
 * connectCounter carries the retry count between sendReqeust and its callbacks, and is reset on
 * success or on the final failure.
 */
package school.dranolix.jabjaiapp.report.homework.callapi;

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

import school.dranolix.jabjaiapp.report.homework.model.ReportHomeworkListModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetReportHomeworkListAPI {
    private long schoolId;
    private String dateNotificate;

    private CallAPIEventListener mCallAPIEventListener;

    public interface CallAPIEventListener {
        void onCallSuccess(List<ReportHomeworkListModel> reportSchoolMessageModels);

        // 1150 = Request failed after retries
        // 1151 = Empty response
        // 1152 = JSONError
        void onCallFailed(String errorCode);
    }

    private RequestQueue mQueue;
    private final String TAG = "ReportHomeworkMessage";
    private int connectCounter = 0;
    private String requestUrl;
    private Context mContext;

    public CallGetReportHomeworkListAPI(Context context) {
        this.mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * Both arguments are passed as they are to NewUrl.getReportOrderHomeworkWithSchoolID.
     * requestUrl is kept so that retries resend the same address.
     */
    public void call(long schoolId, int idSchool) {
        this.schoolId = schoolId;
        requestUrl = NewUrl.getReportOrderHomeworkWithSchoolID(schoolId, idSchool);
        sendReqeust();
    }

    private void sendReqeust() {

        StringRequest stringRequest = new StringRequest(requestUrl
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Without a listener the result is discarded. An empty body skips parsing and is
                // reported as 1151.
                if (mCallAPIEventListener != null) {
                    if (response.length() > 0) {
                        List<ReportHomeworkListModel> model = getDataFromJSONString(response);

                        if (model != null) {
                            mCallAPIEventListener.onCallSuccess(model);
                        } else {
                            mCallAPIEventListener.onCallFailed("1152");
                        }

                    } else {
                        mCallAPIEventListener.onCallFailed("1151");
                    }
                }
                // Reset even when there is no listener, so later calls start counting from zero.
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Example: if TRY_CONNECT_MAX were 3, failures seen at counts 0, 1 and 2 would
                // each schedule one more attempt. The fourth failure, seen at count 3, would
                // report 1150 and reset the counter.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int d = Utils.getRandomRange(100, 500);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The counter rises only when the retry actually runs, after the delay
                            // has passed.
                            sendReqeust();
                            connectCounter++;
                        }
                    }, d);
                } else {
                    connectCounter = 0;
                    if (mCallAPIEventListener != null) {
                        mCallAPIEventListener.onCallFailed("1150");
                    }
                }
            }
        }
        );
        // This is the same tag string as in CallGetReportHomeworkDetailDateSendAPI, so
        // cancelRequest on either class drops the other's queued requests when both use this
        // queue.
        stringRequest.setTag(TAG);
        mQueue.add(stringRequest);
    }

    /**
     * Each entry needs homework_id, plane_name, message, daydend and an integer files. Any missing
     * or wrongly typed value makes this return null, which is reported as 1152. The files count
     * later decides whether a list row shows its file icon.
     */
    private List<ReportHomeworkListModel> getDataFromJSONString(String response) {
        try {
            JSONArray homeworksJsonArray = new JSONArray(response);

            List<ReportHomeworkListModel> homeworkLists = new ArrayList<>();
            for (int i = 0; i < homeworksJsonArray.length(); i++) {

                JSONObject hwn = (JSONObject) homeworksJsonArray.get(i);

                long homework_id = hwn.getLong("homework_id");
                String plane_name = hwn.getString("plane_name");
                String message = hwn.getString("message");
                Date data_end = Utils.convertXMLDate2Date(hwn.getString("daydend"));
                int file = hwn.getInt("files");

                ReportHomeworkListModel model = new ReportHomeworkListModel(homework_id, plane_name, message, data_end, file);
                homeworkLists.add(model);
            }
            return homeworkLists;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.mCallAPIEventListener = callAPIEventListener;
    }

}
