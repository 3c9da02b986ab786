/*
 * Fetches one page of the receivers of a homework, filtered by a status value. It delivers them to
 * a registered listener as ReportHomeworkRecieverModel objects holding a picture, a name and a
 * read flag. call builds the URL from the school id, homework id, page and status, then sends a
 * Volley string request. A successful body is parsed from a JSON array. Network errors are retried
 * after a short random delay until the retry limit, when 1150 is reported; connectCounter holds
 * the count for all attempts of the current call.
 */
package school.dranolix.jabjaiapp.report.homework.callapi;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.report.homework.model.ReportHomeworkRecieverModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetReportHomeworkRecieverAPI {
    private long schoolId;

    private CallAPIEventListener mCallAPIEventListener;

    public interface CallAPIEventListener {
        void onCallSuccess(List<ReportHomeworkRecieverModel> invitationModels);

        // 1150 = Request failed after retries
        // 1151 = Empty response
        // 1152 = JSONError
        void onCallFailed(String errorCode);
    }

    private RequestQueue requestQueue;
    /**
     * This tag differs from the one used by the list and detail calls, so cancelRequest here
     * leaves their requests alone.
     */
    private final String TAG = "ReportHomeworkReciever";
    private int connectCounter = 0;
    private long homeworkId;
    private String status;
    private String requestUrl;
    private Context mContext;

    public CallGetReportHomeworkRecieverAPI(Context context) {
        this.mContext = context;
        requestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * page and status go only into the URL. homeworkId and status are also stored in fields, but
     * the retries read only requestUrl.
     */
    public void call(long schoolId, long homeworkId, int page, String status) {
        this.schoolId = schoolId;
        this.homeworkId = homeworkId;
        this.status = status;
        requestUrl = NewUrl.getReportOrderHomeworkRecieverWithSchoolID(schoolId, homeworkId, page, status);
        sendReqeust();
    }

    private void sendReqeust() {
        StringRequest stringRequest = new StringRequest(requestUrl
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The result is dropped when no listener is set. An empty body is reported as 1151
                // before any parsing.
                if (mCallAPIEventListener != null) {
                    if (response.length() > 0) {
                        List<ReportHomeworkRecieverModel> invitationModels = getDataFromJSONString(response);

                        if (invitationModels != null) {
                            mCallAPIEventListener.onCallSuccess(invitationModels);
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
                // Each failure below the limit schedules another attempt after 100 to 500 ms from
                // Utils.getRandomRange, on a Handler tied to this callback's thread. Once the
                // count reaches TRY_CONNECT_MAX, the failure is final and the count goes back to
                // zero.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int d = Utils.getRandomRange(100, 500);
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

        stringRequest.setTag(TAG);
        requestQueue.add(stringRequest);
    }

    private List<ReportHomeworkRecieverModel> getDataFromJSONString(String response) {
        // Writes the whole raw body to the debug log before parsing, including bodies that later
        // fail to parse.
        Log.d("TestFileStringJSON", response);
        try {
            JSONArray invitationsJsonArray = new JSONArray(response);

            List<ReportHomeworkRecieverModel> invitationModels = new ArrayList<>();
            for (int i = 0; i < invitationsJsonArray.length(); i++) {

                JSONObject hwn = (JSONObject) invitationsJsonArray.get(i);

                String picture = hwn.getString("picture");
                String student_name = hwn.getString("student_name");
                // getBoolean also accepts the strings "true" and "false" in any letter case. Any
                // other value throws, and the whole list comes back null, which is reported as
                // 1152.
                Boolean read_status = hwn.getBoolean("read_status");

                // The picture string is passed through unchanged; the receiver adapter treats "0",
                // "null" or an empty string as no picture.
                ReportHomeworkRecieverModel model = new ReportHomeworkRecieverModel(picture, student_name, read_status);
                invitationModels.add(model);
            }
            return invitationModels;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes only queued requests with this class's tag; retries already posted to a Handler are
     * not touched by this call.
     */
    public void cancelRequest() {
        requestQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.mCallAPIEventListener = callAPIEventListener;
    }

}
