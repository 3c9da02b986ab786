/*
 * Fetches a teacher's classroom roster from the take-attendance flag endpoint and turns it into
 * TAStudentStatusModel objects, or reports that no earlier attendance status exists. call() stores
 * the ids, builds the URL once and starts sendReqeust(). The Volley success callback sorts the
 * body into one of three listener outcomes. The error callback re-sends the same URL after a short
 * random delay until connectCounter reaches Constants.TRY_CONNECT_MAX. connectCounter, requestUrl
 * and mRetryHandler are shared by the callbacks and cancelRequest(), so a second call() on the
 * same instance reuses the retry count of the first. The listener must be set before a response
 * arrives, or the result is dropped.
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

public class CallGetFlagPreviousTakeClassAttendanceStatusAPI {

    /**
     * Number of re-sends already made for the current request; reset to 0 on any response, when
     * retries run out, and in cancelRequest().
     */
    private int connectCounter = 0;
    private long schoolId;
    private int classroomId;
    private long subjectId;
    private long teacherId;

    private Context mContext;
    private RequestQueue mQueue;

    /**
     * Set on every request so cancelRequest() can remove them with cancelAll; the string is the
     * same for every instance of this class.
     */
    private final String TAG = "GetPreviousTAStatus";
    private String requestUrl;

    private CallAPIEventListener mCallAPIEventListener;

    /**
     * Kept so cancelRequest() can remove a retry that is posted but has not yet run; replaced on
     * each error.
     */
    private Handler mRetryHandler;

    /**
     * Scratch values overwritten for every parsed student; after a parse they hold the last
     * student's values.
     */
    private int versionimage;
    private String image;
    private String sex;

    public CallGetFlagPreviousTakeClassAttendanceStatusAPI(Context context) {
        this.mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public void call(long schoolId, int classroomId, long teacherId) {
        this.schoolId = schoolId;
        this.classroomId = classroomId;
        this.subjectId = subjectId;
        this.teacherId = teacherId;
        // The URL is built once here and reused unchanged by every retry.
        requestUrl = NewUrl.getStudentInClassTAFlag(schoolId, classroomId, teacherId);
        sendReqeust();
    }

    private void sendReqeust() {
        StringRequest strReq = new StringRequest(requestUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // With no listener the response is consumed but not reported;
                        // connectCounter is still reset below.
                        if (mCallAPIEventListener != null) {
                            if (response.length() > 0) {
                                // A body containing "Status" anywhere is treated as a status
                                // object instead of a student array.
                                if (response.toString().indexOf("Status") != -1) {
                                    // The status is the text between the first colon and the first
                                    // closing brace: for {"Status":-1} startIndex is 10, lastIndex
                                    // is 12 and status is "-1".
                                    int startIndex = response.indexOf(":") + 1;
                                    int lastIndex = response.indexOf("}");
                                    String status = response.substring(startIndex,lastIndex);
                                    if (Utils.isInteger(status)) {
                                        // Only -1 means no previous status; any other integer is
                                        // reported as a failure.
                                        if (Integer.parseInt(status) == -1) {
                                            // No previous status
                                            mCallAPIEventListener.onNoPreviousStatus();
                                        } else {
                                            mCallAPIEventListener.onCallFailed();
                                        }
                                    } else {
                                        mCallAPIEventListener.onCallFailed();
                                    }

                                } else {
                                    // Any other body is parsed as the roster; a null result means
                                    // parsing threw.
                                    List<TAStudentStatusModel> result = getDataFromJSONString(response);
                                    if (result != null) {
                                        mCallAPIEventListener.onCallSuccess(result);
                                    } else {
                                        mCallAPIEventListener.onCallFailed();
                                    }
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
                // The delay is in milliseconds, as postDelayed takes it. The counter rises inside
                // run(), before the re-sent request can report back, so TRY_CONNECT_MAX re-sends
                // are made before onCallFailed.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int delay = Utils.getRandomRange(100, 500);
                    // A Handler built with no argument uses the looper of the thread delivering
                    // this error callback.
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
     * Reads only the first element of the top-level array and its "Student" array. An empty
     * top-level array or a null "Student" gives an empty list, not null. A missing required key or
     * a wrong type throws, and the method returns null, which onResponse reports as a failure.
     */
    private List<TAStudentStatusModel> getDataFromJSONString(String jsonString) {
        List<TAStudentStatusModel> result = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            if (jsonArray.length() > 0) {
                JSONObject jSCourse = ((JSONObject)jsonArray.get(0));
                if (!jSCourse.isNull("Student")) {
                    JSONArray jSStudents = jSCourse.getJSONArray("Student");
                    for (int i = 0; i < jSStudents.length(); i++) {
                        JSONObject jSObjectStudent = ((JSONObject)jSStudents.get(i));
                        long userId = jSObjectStudent.getLong("UserId");
                        String studentId = jSObjectStudent.getString("studentId");
                        String studentName = jSObjectStudent.getString("studentName");
                        String studentNameEN = jSObjectStudent.getString("studentNameEN");
                        boolean authorized = jSObjectStudent.getBoolean("authorized");
                        String pic = jSObjectStudent.getString("pic");
                        // A JSON null or empty picversion becomes 0; otherwise it must parse as an
                        // int or the whole parse fails.
                        if (String.valueOf(jSObjectStudent.get("picversion")).equals("null") || String.valueOf(jSObjectStudent.get("picversion")).isEmpty()) {
                            versionimage = 0;
                        } else {
                            versionimage =jSObjectStudent.getInt("picversion");
                        }
                        sex = jSObjectStudent.getString("sex");
                        // A pic of "null" or empty is stored as "0".
                        if (pic.equals("null") || pic.isEmpty()) {
                            image = "0";
                        } else {
                            image = pic;
                        }
                        // This local shadows the teacherId field; 0 and "" are used when the key
                        // is null or absent.
                        long teacherId = 0;
                        if (!jSObjectStudent.isNull("teacherId")) {
                            teacherId = jSObjectStudent.getLong("teacherId");
                        }
                        String teacherName = "";
                        if (!jSObjectStudent.isNull("teachername")) {
                            teacherName = jSObjectStudent.getString("teachername");
                        }

                        // NOTSCAN stays when scanstatus is absent or null. Codes 0, 1, 3, 4, 5 and
                        // 6 map to the cases below; any other integer, such as 2, also leaves
                        // NOTSCAN.
                        TAStudentStatusModel.SCAN_STATUS mScanStatus = TAStudentStatusModel.SCAN_STATUS.NOTSCAN;
                        if (!jSObjectStudent.isNull("scanstatus")) {
                            if(!jSObjectStudent.getString("scanstatus").equalsIgnoreCase("null")) {
                                int scanStatus = jSObjectStudent.getInt("scanstatus");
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
                                    case 4:
                                        mScanStatus = TAStudentStatusModel.SCAN_STATUS.PERSONAL_LEAVE;
                                        break;
                                    case 5:
                                        mScanStatus = TAStudentStatusModel.SCAN_STATUS.SICK_LEAVE;
                                        break;
                                    case 6:
                                        mScanStatus = TAStudentStatusModel.SCAN_STATUS.EVENT;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        // Student_State is required; if it is absent, getInt throws and the whole
                        // list is discarded.
                        int states = jSObjectStudent.getInt("Student_State");
                        TAStudentStatusModel student = new TAStudentStatusModel(userId,mScanStatus,studentId,studentName,studentNameEN,teacherId,teacherName,authorized,image,versionimage,sex,states);

                        result.add(student);
                    }
                }
            }
            return result;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Drops a pending retry before cancelling queued requests, so no new request is sent after
     * this returns.
     */
    public void cancelRequest() {
        if (mRetryHandler != null) {
            mRetryHandler.removeCallbacksAndMessages(null);
        }
        connectCounter = 0;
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
        void onNoPreviousStatus();
        void onCallFailed();
    }
}
