/*
 * Loads the attendance report of a teacher's students for one date and turns each array element
 * into a TAReportStudentStatusModel. call() builds the URL from the school, teacher and date, then
 * sendReqeust() runs the Volley request. Success is parsed and passed to the listener. Errors are
 * re-sent after a random delay until connectCounter reaches Constants.TRY_CONNECT_MAX.
 * cancelRequest() clears a pending retry, resets the counter and cancels tagged requests.
 */
package school.dranolix.jabjaiapp.takeattendanceflag.callapi;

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

import school.dranolix.jabjaiapp.model.takeattendance.TAReportStudentStatusModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetTAFlagHistoryStudentStatusListAPI {

    /**
     * Number of re-sends made for the current request; reset on response, when retries run out,
     * and in cancelRequest().
     */
    private int connectCounter = 0;
    private Context mContext;
    private RequestQueue mQueue;

    private final String TAG = "TAHistStudentStatus";
    private String requestUrl;

    private CallGetTAFlagHistoryStudentStatusListAPI.CallAPIEventListener mCallAPIEventListener;

    /**
     * Holds the latest retry Handler so cancelRequest() can remove its pending callback.
     */
    private Handler mRetryHandler;

    /**
     * Scratch values overwritten for each student while parsing.
     */
    private int versionimage;
    private String image;
    private String sex;

    public CallGetTAFlagHistoryStudentStatusListAPI(Context context) {
        this.mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public void call(long schoolId, long teacherId, Date date) {
        // The URL is built once and reused by every retry.
        requestUrl = NewUrl.getTAFlagHistoryStudentStatusList(schoolId,teacherId, date);
        sendReqeust();
    }

    private void sendReqeust() {
        StringRequest strReq = new StringRequest(requestUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // Without a listener the response is ignored; the counter is still reset.
                        if (mCallAPIEventListener != null) {
                            if (response.length() > 0) {
                                List<TAReportStudentStatusModel> result = getDataFromJSONString(response);
                                if (result != null) {
                                    mCallAPIEventListener.onCallSuccess(result);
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
                // The counter rises inside run(), before the re-sent request can report back, so
                // TRY_CONNECT_MAX re-sends happen before onCallFailed.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int delay = Utils.getRandomRange(100, 500);
                    mRetryHandler = new Handler();
                    mRetryHandler.postDelayed(new Runnable() {
                        public void run() {
                            sendReqeust();
                            connectCounter ++;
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
        strReq.setTag(TAG);
        mQueue.add(strReq);
    }

    /**
     * Each array element becomes one model; an empty array gives an empty list. A missing key or a
     * wrong type returns null, which onResponse reports as a failure.
     */
    private List<TAReportStudentStatusModel> getDataFromJSONString(String jsonString) {
        List<TAReportStudentStatusModel> result = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i ++) {
                    JSONObject jStudent = (JSONObject) jsonArray.get(i);
                    String studentId = jStudent.getString("studentid");
                    String studentName = jStudent.getString("studentname");
                    String studentNameEN = jStudent.getString("studentnameEN");
                    // The status integer is passed on unchanged, with no mapping to an enum.
                    int attendanceStatus = jStudent.getInt("status");

                    String pic = jStudent.getString("pic");
                    // A JSON null or empty "picverion" becomes 0; otherwise it must be an int.
                    if (String.valueOf(jStudent.get("picverion")).equals("null") || String.valueOf(jStudent.get("picverion")).isEmpty()) {
                        versionimage = 0;
                    } else {
                        versionimage =jStudent.getInt("picverion");
                    }
                    sex = jStudent.getString("sex");
                    // A pic of "null" or empty is stored as "0".
                    if (pic.equals("null") || pic.isEmpty()) {
                        image = "0";
                    } else {
                        image = pic;
                    }
                    int states = jStudent.getInt("Student_State");
                    TAReportStudentStatusModel student = new TAReportStudentStatusModel(studentId, studentName, studentNameEN, attendanceStatus, image, versionimage, sex,states);
                    result.add(student);
                }
            }
            return result;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes a pending retry first, so nothing is re-sent after cancelling.
     */
    public void cancelRequest() {
        if (mRetryHandler != null) {
            mRetryHandler.removeCallbacksAndMessages(null);
        }
        connectCounter = 0;
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallGetTAFlagHistoryStudentStatusListAPI.CallAPIEventListener event) {
        mCallAPIEventListener = event;
    }

    /**
     * Checks characters only. "-12" and "007" give true; null, "", "-" and "1.5" give false. A
     * digit string too long for an int still gives true.
     */
    public static boolean isInteger(String s) {
        if (s == null) {
            return false;
        }
        int length = s.length();
        if (length == 0) {
            return false;
        }
        int i = 0;
        if (s.charAt(0) == '-') {
            if (length == 1) {
                return false;
            }
            i = 1;
        }
        // only ASCII digits may follow an optional leading minus sign
        for (; i < length; i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * At most one of these fires per request, once it succeeds or its retries run out.
     */
    public interface CallAPIEventListener {
        void onCallSuccess(List<TAReportStudentStatusModel> result);
        void onCallFailed();
    }
}
