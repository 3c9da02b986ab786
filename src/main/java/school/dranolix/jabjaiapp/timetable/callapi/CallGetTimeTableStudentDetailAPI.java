/*
 * Fetches the detail of one scheduled class for a student and hands it to a listener as a
 * StudentTimeTableModel. Either call overload stores a URL in requesturl, then sendReqeust queues
 * a Volley string request tagged with TAG. A non-empty body is parsed from the first element of a
 * JSON array. An empty body, an empty array or a parse exception reports onCallFailed. Request
 * errors are retried after a random delay while connectCounter is below Constants.TRY_CONNECT_MAX,
 * and cancelRequest drops queued requests, the pending retry and the count.
 */
package school.dranolix.jabjaiapp.timetable.callapi;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.timetable.model.StudentTimeTableModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetTimeTableStudentDetailAPI {

    /**
     * Put on every request this class queues so that cancelAll(TAG) in cancelRequest can find
     * them; CallGetTimeTableTeacherDetailAPI uses the same string, so on a shared queue either
     * class's cancelRequest also cancels the other's requests.
     */
    private final String TAG = "CGetScheduleDetail";

    private Context mContext;

    private RequestQueue mQueue;

    /**
     * Retries already scheduled for the current call; reset to 0 on any response, on giving up and
     * in cancelRequest, so the next call starts with the full retry budget.
     */
    private int connectCounter = 0;

    /**
     * URL of the latest call; a retry resends whatever this holds when it fires, so a new call
     * made while a retry is pending changes what that retry fetches.
     */
    private String requesturl;

    private CallAPIEventListener callAPIEventListener;

    /**
     * Handler that posted the most recent retry, kept so cancelRequest can remove that pending
     * runnable.
     */
    private Handler retryHandler;

    public CallGetTimeTableStudentDetailAPI(Context mContext) {
        this.mContext = mContext;
        // Takes the queue from CustomVolleyRequestQueue for this context instead of building one.
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Builds the URL with Url, without a device ID, and sends at once; connectCounter is not reset
     * here.
     */
    public void  call(long studentID, String date, long scheduleID){
        requesturl = Url.getNewTimeTableStudentDetail(studentID, date, scheduleID);
        sendReqeust();
    }

    /**
     * Same flow as the three-argument call, but the URL comes from NewUrl and includes deviceID.
     */
    public void  call(long studentID, String date, long scheduleID, long deviceID){
        requesturl = NewUrl.getNewTimeTableStudentDetail(studentID, date, scheduleID, deviceID);
        sendReqeust();
    }

    private void sendReqeust() {
        StringRequest request = new StringRequest(requesturl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // With no listener set, the body is neither parsed nor reported, though the
                // counter is still reset.
                if(callAPIEventListener != null){
                    if(response.length() > 0){
                        StudentTimeTableModel studentTimeTableModel = getDataFromJSONString(response);
                        // Null here means the array was empty or parsing threw.
                        if(studentTimeTableModel != null){
                            callAPIEventListener.onCallSuccess(studentTimeTableModel);
                        }else {
                            callAPIEventListener.onCallFailed();
                        }
                    }else {
                        callAPIEventListener.onCallFailed();
                    }

                }
                // Any response ends the retry sequence, whether it was reported as success or
                // failure.
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Retry with a random delay, up to 10 times
                if(connectCounter < Constants.TRY_CONNECT_MAX){
                    int t = Utils.getRandomRange(100, 500);
                    // A Handler built with no Looper argument posts to the Looper of the thread
                    // running this callback.
                    Handler handler = new Handler();
                    retryHandler = handler;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            // The increment runs after sendReqeust returns, but that only queues
                            // the request, so the count is raised before its response arrives.
                            // With TRY_CONNECT_MAX as N, counts 0 to N-1 each schedule a retry:
                            // the first attempt plus N retries are made before onCallFailed.
                            connectCounter++;
                        }
                    }, t);
                }else {
                    // Retries are used up: reset the count for the next call and report one
                    // failure.
                    connectCounter = 0;
                    if(callAPIEventListener != null){
                        callAPIEventListener.onCallFailed();
                    }
                }
            }
        });

        request.setTag(TAG);
        mQueue.add(request);
    }

    /**
     * Only the first object of the top-level array is read; any exception, such as a body that is
     * not a JSON array, makes the result null.
     */
    private StudentTimeTableModel getDataFromJSONString(String response) {

        try {
            StudentTimeTableModel studentTimeTableModel = null;
            JSONArray jsonArray = new JSONArray(response);
            JSONObject object;

            if (jsonArray.length() > 0) {

                object = (JSONObject) jsonArray.get(0);

                // ScheduleId is required; getLong throws if it is missing or not numeric, and the
                // whole parse returns null.
                long scheduleID = object.getLong("ScheduleId");

                String subName;
                // isNull is true for a missing key as well as a JSON null, so either case gives an
                // empty string.
                if (!object.isNull("ScheduleName")) {
                    subName = object.getString("ScheduleName");
                } else {
                    subName = "";
                }

                String subCode;
                if (!object.isNull("ScheduleCode")) {
                    subCode = object.getString("ScheduleCode");
                } else {
                    subCode = "";
                }

                String roomNo;
                if (!object.isNull("Room")) {
                    roomNo = object.getString("Room");
                } else {
                    roomNo = "";
                }

                String lecturer;
                // Unlike the fields around it, classname is read with getString and no isNull
                // test, so a response without the key throws and fails the whole parse.
                if (object.getString("classname") != null) {
                    lecturer = object.getString("classname");
                } else {
                    lecturer = "";
                }

                String teacherName;
                if (!object.isNull("TeacherName")) {
                    teacherName = object.getString("TeacherName");
                } else {
                    teacherName = "";
                }

                String courseStartTime;
                if (!object.isNull("TimeIn")) {
                    courseStartTime = object.getString("TimeIn");
                } else {
                    courseStartTime = "";
                }

                String courseEndTime;
                if (!object.isNull("TimeOut")) {
                    courseEndTime = object.getString("TimeOut");
                } else {
                    courseEndTime = "";
                }

                String clockInTime;
                if (!object.isNull("ScanIn")) {
                    clockInTime = object.getString("ScanIn");
                } else {
                    clockInTime = "";
                }

                String clockOutTime;
                if (!object.isNull("ScanOut")) {
                    clockOutTime = object.getString("ScanOut");
                } else {
                    clockOutTime = "";
                }

                int clockInStatus;
                // getString runs before the isNull test, so a missing StatusIn key throws and
                // fails the parse.
                String clockInStatusString = object.getString("StatusIn");
                if(clockInStatusString == null || object.isNull("StatusIn")){
                    clockInStatus = 99;
                }else {
                    // A present status is trimmed and parsed as a decimal int, e.g. " 1 " gives 1;
                    // text that is not a number throws and fails the parse. A null status is
                    // stored as 99.
                    clockInStatus = Integer.parseInt(clockInStatusString.trim());
                }

                int clockOutStatus;
                String clockOutStatusString = object.getString("StatusOut");
                if(clockOutStatusString == null || object.isNull("StatusOut")){
                    clockOutStatus = 99;
                }else {
                    clockOutStatus = Integer.parseInt(clockOutStatusString.trim());
                }

                // The model is built only for a non-empty array; otherwise null is returned and
                // the caller reports failure.
                studentTimeTableModel = new StudentTimeTableModel();

                studentTimeTableModel.setSubjectID(scheduleID);
                studentTimeTableModel.setSubjectName(subName);
                studentTimeTableModel.setSubjectCode(subCode);
                studentTimeTableModel.setRoomNumber(roomNo);
                studentTimeTableModel.setLecturer(lecturer);
                studentTimeTableModel.setTeacherName(teacherName);
                studentTimeTableModel.setCourseStartTime(courseStartTime);
                studentTimeTableModel.setCourseEndTime(courseEndTime);
                studentTimeTableModel.setClockInTime(clockInTime);
                studentTimeTableModel.setClockOutTime(clockOutTime);
                studentTimeTableModel.setClockInStatus(clockInStatus);
                studentTimeTableModel.setClockOutStatus(clockOutStatus);

            }

            return studentTimeTableModel;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cancels queued requests carrying TAG, removes anything still posted through retryHandler and
     * resets the count; the listener stays set.
     */
    public void cancelRequest(){
        mQueue.cancelAll(TAG);
        if(retryHandler != null){
            retryHandler.removeCallbacksAndMessages(null);
        }
        connectCounter = 0;
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.callAPIEventListener = callAPIEventListener;
    }

    /**
     * Receives either the parsed model or onCallFailed for an empty body, unparseable data, an
     * empty array or used-up retries.
     */
    public interface CallAPIEventListener{
        void onCallSuccess(StudentTimeTableModel studentTimeTableModel);
        void onCallFailed();
    }
}
