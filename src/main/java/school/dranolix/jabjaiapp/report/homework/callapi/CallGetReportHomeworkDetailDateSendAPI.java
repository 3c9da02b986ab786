/*
 * Fetches the detail of one homework and hands it to a registered listener as a list of detail
 * models. call builds the URL and sends a Volley string request. A successful body is parsed from
 * a JSON array into models, together with each entry's attached files. A network error instead
 * schedules a retry after a short random delay, until the retry limit is reached. The listener
 * must be set before a response arrives, or the result is dropped; connectCounter is shared by the
 * retry path and the success path.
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

import school.dranolix.jabjaiapp.report.homework.model.PictureHomeworkModel;
import school.dranolix.jabjaiapp.report.homework.model.ReportHomeWorkDetailModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetReportHomeworkDetailDateSendAPI {
    private long schoolId;

    private CallAPIEventListener mCallAPIEventListener;

    public interface CallAPIEventListener {
        void onCallSuccess(List<ReportHomeWorkDetailModel> homeworkList);

        // 1150 = Request failed after retries
        // 1151 = Empty response
        // 1152 = JSONError
        void onCallFailed(String errorCode);
    }

    private RequestQueue mRequestQueue;
    private final String TAG = "ReportHomeworkMessage";
    /**
     * Counts retries made for the current request. It is reset to zero after a successful HTTP
     * response and after the final 1150 report, so the next call starts counting from zero.
     */
    private int connectCounter = 0;
    private String requestUrl;
    private Context mContext;

    public CallGetReportHomeworkDetailDateSendAPI(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * Each call rebuilds requestUrl, and every retry from sendReqeust reuses it.
     */
    public void call(long schoolId, long idHomework) {
        this.schoolId = schoolId;
        requestUrl = NewUrl.getReportOrderHomeworkDetailWithSchoolID(schoolId, idHomework);
        sendReqeust();
    }

    private void sendReqeust() {
        StringRequest stringRequest = new StringRequest(requestUrl
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // With no listener the response is thrown away, but the counter is still reset
                // below.
                if (mCallAPIEventListener != null) {
                    // An empty body is reported as 1151 without parsing. A body of just [] parses
                    // to an empty list and is reported as a success.
                    if (response.length() > 0) {
                        List<ReportHomeWorkDetailModel> homeworkDetailModels = getDataFromJSONString(response);

                        if (homeworkDetailModels != null) {
                            mCallAPIEventListener.onCallSuccess(homeworkDetailModels);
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
                // Trace: starting from 0, each failure below the limit posts a retry and the
                // counter rises by one. The listener therefore sees 1150 only after
                // TRY_CONNECT_MAX retries have all failed, which is one attempt more than the
                // constant in total.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int d = Utils.getRandomRange(100, 500);
                    // The Handler is bound to the looper of the thread running this error
                    // callback. The delay is the 100 to 500 ms value from Utils.getRandomRange,
                    // which keeps retries from firing back to back.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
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
        // The tag lets cancelRequest drop queued requests; CallGetReportHomeworkListAPI uses the
        // same tag string.
        stringRequest.setTag(TAG);
        mRequestQueue.add(stringRequest);
    }

    /**
     * Any exception while parsing, such as a missing key, a wrong value type or a body that is not
     * an array, makes this return null, which is reported as 1152. A single bad entry therefore
     * discards the whole list.
     */
    private List<ReportHomeWorkDetailModel> getDataFromJSONString(String response) {
        try {
            JSONArray homeworksJsonArray = new JSONArray(response);

            List<ReportHomeWorkDetailModel> homeWorkDetailModels = new ArrayList<>();
            for (int i = 0; i < homeworksJsonArray.length(); i++) {

                JSONObject hwn = (JSONObject) homeworksJsonArray.get(i);

                long homework_id = hwn.getLong("homework_id");
                Date dateSend = Utils.convertXMLDate2Date(hwn.getString("daysend"));
                Date dateNoti = Utils.convertXMLDate2Date(hwn.getString("daynoti"));
                String planeName = hwn.getString("plane_name");
                String teacherName = hwn.getString("theacher_name");
                String message = hwn.getString("message");
                String userAll = hwn.getString("user_all");
                String userRead = hwn.getString("user_read");
                String userUnread = hwn.getString("user_unread");
                List<PictureHomeworkModel> pictureHomeworkModels = new ArrayList<>();
                // homework_files is read as text and parsed again, which accepts either a nested
                // array or an array encoded as a string. Each file entry becomes a
                // PictureHomeworkModel built from file_type, then file_name.
                JSONArray hwArray = new JSONArray(hwn.getString("homework_files".trim()));
                for (int j = 0; j < hwArray.length(); j++) {
                    JSONObject hwImg = (JSONObject) hwArray.get(j);
                    String last_name = hwImg.getString("file_name");
                    String type = hwImg.getString("file_type");
                    pictureHomeworkModels.add(new PictureHomeworkModel(type, last_name));
                }

                ReportHomeWorkDetailModel model = new ReportHomeWorkDetailModel(homework_id, dateSend, dateNoti, planeName, teacherName, message, userAll, userRead, userUnread,
                        pictureHomeworkModels);
                homeWorkDetailModels.add(model);
            }
            return homeWorkDetailModels;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cancels only requests with this tag that are still in the queue.
     */
    public void cancelRequest() {
        mRequestQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.mCallAPIEventListener = callAPIEventListener;
    }

}
