/*
 * Fetches the students of a classroom for a teacher from the take-attendance flag endpoint and
 * turns each array element into a TAStudentStatusModel. call() builds the URL and starts
 * sendReqeust(). The Volley success callback parses the body and reports through the listener. The
 * error callback re-sends the same URL after a short random delay until connectCounter reaches
 * Constants.TRY_CONNECT_MAX, then reports failure. connectCounter and requestUrl are shared
 * between call() and those callbacks.
 */
package school.dranolix.jabjaiapp.takeattendanceflag.callapi;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.model.takeattendance.TAStudentStatusModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetStudentInClassFlagAPI {

    /**
     * Number of re-sends made for the current request; reset on any response or when retries run
     * out.
     */
    private int connectCounter = 0;
    private long schoolId;
    private int classroomId;
    private long subjectId;
    private long teacherId;

    private Context mContext;
    private RequestQueue mQueue;

    /**
     * Tag used by cancelRequest(); the same string for every instance of this class.
     */
    private final String TAG = "CGetStudentInClass";
    private String requestUrl;

    private CallAPIEventListener mCallAPIEventListener;

    /**
     * Scratch values overwritten for each student while parsing.
     */
    private int versionimage;
    private String image;
    private String sex;

    public CallGetStudentInClassFlagAPI(Context context) {
        this.mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public void call(long schoolId, int classroomId, long teacherId) {
        this.schoolId = schoolId;
        this.classroomId = classroomId;
        this.subjectId = subjectId;
        this.teacherId = teacherId;
        // The URL is built once and reused by every retry.
        requestUrl = NewUrl.getStudentInClassTAFlag(schoolId, classroomId, teacherId);
        sendReqeust();
    }

    private void sendReqeust() {
        StringRequest strReq = new StringRequest(requestUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // Without a listener the response is ignored, but the counter below is
                        // still reset.
                        if (mCallAPIEventListener != null) {
                            if (response.length() > 0) {
                                List<TAStudentStatusModel> result = getDataFromJSONString(response);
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
                // TRY_CONNECT_MAX re-sends precede onCallFailed.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int delay = Utils.getRandomRange(100, 500);
                    // This Handler is not stored, so cancelRequest() cannot reach it.
                    new Handler().postDelayed(new Runnable() {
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
     * Here the top-level array is itself the list of students. An empty array gives an empty list.
     * Any missing required key or bad value makes the method return null.
     */
    private List<TAStudentStatusModel> getDataFromJSONString(String jsonString) {
        List<TAStudentStatusModel> result = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jSONStudent = ((JSONObject)jsonArray.get(i));
                    long userId = jSONStudent.getLong("UserId");
                    String studentId = jSONStudent.getString("studentId");

                    // Each name falls back to the other language when it is null or empty. For
                    // example, studentName "" and studentNameEN "Ann" give "Ann" for both.
                    String studentName = "";
                    if (jSONStudent.isNull("studentName")) {
                        studentName = jSONStudent.getString("studentNameEN");
                    } else {
                        if (jSONStudent.getString("studentName").equals("")) {
                            studentName = jSONStudent.getString("studentNameEN");
                        } else {
                            studentName = jSONStudent.getString("studentName");
                        }
                    }
                    String studentNameEN = "";
                    if (jSONStudent.isNull("studentNameEN")) {
                        studentNameEN = jSONStudent.getString("studentName");
                    } else {
                        if (jSONStudent.getString("studentNameEN").equals("")) {
                            studentNameEN = jSONStudent.getString("studentName");
                        } else {
                            studentNameEN = jSONStudent.getString("studentNameEN");
                        }
                    }

                    boolean authorized = jSONStudent.getBoolean("authorized");
                    String pic = jSONStudent.getString("pic");

                    // A JSON null or empty picversion becomes 0; otherwise it must be an int.
                    if (String.valueOf(jSONStudent.get("picversion")).equals("null") || String.valueOf(jSONStudent.get("picversion")).isEmpty()) {
                        versionimage = 0;
                    } else {
                        versionimage = jSONStudent.getInt("picversion");
                    }
                    sex = jSONStudent.getString("sex");
                    // A pic of "null" or empty is stored as "0".
                    if (pic.equals("null") || pic.isEmpty()) {
                        image = "0";
                    } else {
                        image = pic;
                    }
                    // Local teacherId and teacherName default to 0 and "" when the key is null or
                    // absent.
                    long teacherId = 0;
                    if (!jSONStudent.isNull("teacherId")) {
                        teacherId = jSONStudent.getLong("teacherId");
                    }
                    String teacherName = "";
                    if (!jSONStudent.isNull("teachername")) {
                        teacherName = jSONStudent.getString("teachername");
                    }

                    // scanstatus is read as a string and parsed, so both 1 and "1" are accepted.
                    // Null, "null" or "" leave NOTSCAN, and a non-numeric string throws, so the
                    // method returns null. The codes here are 0, 1, 3, 10, 11 and 12; any other
                    // value, such as 4, stays NOTSCAN.
                    TAStudentStatusModel.SCAN_STATUS mScanStatus = TAStudentStatusModel.SCAN_STATUS.NOTSCAN;
                    if (!jSONStudent.isNull("scanstatus")) {
                        if(!jSONStudent.getString("scanstatus").equalsIgnoreCase("null") && !jSONStudent.getString("scanstatus").equals("")) {
                            int scanStatus = Integer.parseInt(jSONStudent.getString("scanstatus"));
                            switch (scanStatus) {
                                case 0:
                                    mScanStatus = TAStudentStatusModel.SCAN_STATUS.ONTIME;
                                    break;
                                case 1:
                                    mScanStatus = TAStudentStatusModel.SCAN_STATUS.LATE;
                                    break;
                                case 3:
                                    mScanStatus = TAStudentStatusModel.SCAN_STATUS.ABSENCE;
                                    break;
                                case 10:
                                    mScanStatus = TAStudentStatusModel.SCAN_STATUS.PERSONAL_LEAVE;
                                    break;
                                case 11:
                                    mScanStatus = TAStudentStatusModel.SCAN_STATUS.SICK_LEAVE;
                                    break;
                                case 12:
                                    mScanStatus = TAStudentStatusModel.SCAN_STATUS.EVENT;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // Student_State and statusCheck are both required and go to the constructor
                    // overload that takes statusCheck.
                    int states = jSONStudent.getInt("Student_State");
                    boolean statusCheck = jSONStudent.getBoolean("statusCheck");
                    TAStudentStatusModel student = new TAStudentStatusModel(userId,mScanStatus,studentId,studentName,studentNameEN,teacherId,teacherName,authorized,image,versionimage,sex,states,statusCheck);
                    result.add(student);
                }
            return result;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes queued requests with this tag; it does not reset connectCounter.
     */
    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener event) {
        mCallAPIEventListener = event;
    }

    /**
     * At most one of these fires per request, once it succeeds or its retries run out.
     */
    public interface CallAPIEventListener {
        void onCallSuccess(List<TAStudentStatusModel> result);
        void onCallFailed();
    }
}
