/*
 * Loads the details of one scheduled class for a student on a date and hands them to a listener as
 * a ScheduleDetailModel. call builds the URL from Url.getStudentScheduleDetail and passes it into
 * sendReqeust, which captures it so every retry resends the same URL. The success callback parses
 * only the first array element. The error callback resends after a random delay until
 * connectCounter reaches Constants.TRY_CONNECT_MAX. An empty body, a parse failure, an empty array
 * and exhausted retries all end in onCallFailed.
 */
package school.dranolix.jabjaiapp.callapi;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.model.ScheduleDetailModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetStudentScheduleDetailAPI {

    private final String TAG = "CGetScheduleDetail";

    private Context mContext;
    private RequestQueue mQueue;

    /**
     * Counts retries since the last reply or final failure; it is reset on both, so the next call
     * starts from zero.
     */
    private int connectCounter = 0;

    private CallAPIEventListener mCallAPIEventListener;

    public interface CallAPIEventListener {
        void onCallSuccess(ScheduleDetailModel scheduleDetail);
        void onCallFailed();
    }

    public CallGetStudentScheduleDetailAPI(Context context) {
        this.mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public void call(long classId, Date date, long studentID) {
        String requestUrl = Url.getStudentScheduleDetail(classId, date, studentID);

        sendReqeust(requestUrl);
    }

    /**
     * requestUrl is final so the retry Runnable can capture it; each attempt builds a new
     * StringRequest for the same URL.
     */
    private void sendReqeust(final String requestUrl) {
        StringRequest sr = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //check crude error
                if (mCallAPIEventListener != null) {
                    if (response.length() > 0) {
                        //parse data
                        ScheduleDetailModel scheduleDetail = getDataFromJSONString(response);
                        // A null here means either a parse error or an empty array, and both reach
                        // onCallFailed just as an empty body does.
                        if (scheduleDetail == null) {
                            mCallAPIEventListener.onCallFailed();
                        } else {
                            mCallAPIEventListener.onCallSuccess(scheduleDetail);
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
                //retry.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    // After a delay in milliseconds from Utils.getRandomRange(100, 500) the
                    // request is resent, and the counter rises once the resend is queued. If the
                    // limit were 2, the first two errors each resend, and the third resets the
                    // counter and reports failure.
                    int rand = Utils.getRandomRange(100, 500);
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust(requestUrl);
                            connectCounter++;
                        }
                    };
                    handler.postDelayed(r, rand);
                } else {
                    connectCounter = 0;
                    if (mCallAPIEventListener != null) {
                        mCallAPIEventListener.onCallFailed();
                    }
                }
            }
        });

        // With a null tag, no cancelAll by tag on this queue matches this request.
        sr.setTag(null);
        mQueue.add(sr);
    }

    private ScheduleDetailModel getDataFromJSONString(String jsonString) {
        try {
            ScheduleDetailModel scheduleDetail = null;

            JSONArray jaData = new JSONArray(jsonString);
            // Only element 0 is read and later elements are ignored; an empty array leaves
            // scheduleDetail null.
            if (jaData.length() > 0) {
                JSONObject jo = (JSONObject) jaData.get(0);

                // ScheduleId must be present and numeric or getLong throws and the parser returns
                // null; each getString below also throws if its key is missing.
                long subjectID = jo.getLong("ScheduleId");

                String subjectName = "";
                if (jo.getString("ScheduleName") != null) {
                    subjectName = jo.getString("ScheduleName");
                }

                String subjectCode = "";
                if (jo.getString("ScheduleCode") != null) {
                    subjectCode = jo.getString("ScheduleCode");
                }

                String roomNumber = "";
                if (jo.getString("Room") != null) {
                    roomNumber = jo.getString("Room");
                }

                String lecturer = "";
                if (jo.getString("TeacherName") != null) {
                    lecturer = jo.getString("TeacherName");
                }

                String courseStartTime = "";
                if (jo.getString("TimeIn") != null) {
                    courseStartTime = jo.getString("TimeIn");
                }

                String courseEndTime = "";
                if (jo.getString("TimeOut") != null) {
                    courseEndTime = jo.getString("TimeOut");
                }

                String clockInTime = "";
                if (jo.getString("ScanIn") != null) {
                    clockInTime = jo.getString("ScanIn");
                }

                String clockOutTime = "";
                if (jo.getString("ScanOut") != null) {
                    clockOutTime = jo.getString("ScanOut");
                }

                int clockInStatus;
                // JSON null maps to 3. Other text is trimmed and parsed, so " 1 " gives 1, and a
                // non-numeric value throws NumberFormatException, which the catch below treats as
                // a parse failure. A missing StatusIn key also makes get throw.
                String clockInStatusStr = jo.get("StatusIn") == JSONObject.NULL ? null : jo.getString("StatusIn");
                if (clockInStatusStr == null) {
                    clockInStatus = 3;
                } else {
                    clockInStatus = Integer.parseInt(clockInStatusStr.trim());
                }

                int clockOutStatus;
                // Same rule as StatusIn: JSON null gives 3, and other text is trimmed and parsed
                // as an int.
                String clockOutStatusStr = jo.get("StatusOut") == JSONObject.NULL ? null : jo.getString("StatusOut");
                if (clockOutStatusStr == null) {
                    clockOutStatus = 3;
                } else {
                    clockOutStatus = Integer.parseInt(clockOutStatusStr.trim());
                }

                // The model is created only after every field has parsed, so a failure part way
                // leaves no partly filled object.
                scheduleDetail = new ScheduleDetailModel();
                scheduleDetail.setSubjectID(subjectID);
                scheduleDetail.setSubjectName(subjectName);
                scheduleDetail.setSubjectCode(subjectCode);
                scheduleDetail.setRoomNumber(roomNumber);
                scheduleDetail.setLecturer(lecturer);
                scheduleDetail.setCourseStartTime(courseStartTime);
                scheduleDetail.setCourseEndTime(courseEndTime);
                scheduleDetail.setClockInTime(clockInTime);
                scheduleDetail.setClockInStatus(clockInStatus);
                scheduleDetail.setClockOutTime(clockOutTime);
                scheduleDetail.setClockOutStatus(clockOutStatus);
            }

            return scheduleDetail;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.mCallAPIEventListener = callAPIEventListener;
    }
}
