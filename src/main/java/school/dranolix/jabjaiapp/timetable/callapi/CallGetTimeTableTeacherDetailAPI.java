/*
 * Fetches the detail of one scheduled class for a teacher and hands it to a listener as a
 * TeacherTimeTableModel. A call overload stores a URL in requesturl, and sendReqeust queues a
 * Volley string request tagged with TAG. Only the first element of the JSON array is parsed. Every
 * field is read with object.get, so each key must be present and only an explicit JSON null falls
 * back to a default. Request errors are retried after a random delay through one lazily created
 * Handler until Constants.TRY_CONNECT_MAX is reached, and cancelRequest stops queued requests and
 * pending retries.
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

import school.dranolix.jabjaiapp.timetable.model.TeacherTimeTableModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetTimeTableTeacherDetailAPI {

    /**
     * CallGetTimeTableStudentDetailAPI uses the same string, so on a shared queue cancelRequest in
     * either class cancels both kinds of detail request.
     */
    private final String TAG = "CGetScheduleDetail";

    private Context context;

    private RequestQueue mQueue;

    /**
     * Created on the first retry and reused for later ones, so cancelRequest clears every retry
     * posted through it.
     */
    private Handler handler;

    /**
     * Retries scheduled for the current call; reset on any response, on giving up and in
     * cancelRequest.
     */
    private int connectCounter = 0;

    private CallAPIEventListener callAPIEventListener;
    /**
     * URL of the latest call; a pending retry resends whatever this holds when it fires.
     */
    private String requesturl;

    public CallGetTimeTableTeacherDetailAPI(Context context) {
        this.context = context;
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * Builds the URL with Url and sends at once; connectCounter is not reset here.
     */
    public void  call(long teacherID, String date, long scheduleID){
        requesturl = Url.getNewTimeTableTeacherDetail(teacherID, date, scheduleID);
        sendReqeust();
    }

    /**
     * Same flow, but the URL comes from NewUrl and takes a fourth id, named userID here.
     */
    public void  call(long teacherID, String date, long scheduleID, long userID){
        requesturl = NewUrl.getNewTimeTableTeacherDetail(teacherID, date, scheduleID, userID);
        sendReqeust();
    }

    private void sendReqeust() {
        StringRequest request = new StringRequest(requesturl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // With no listener the body is ignored; the count is still reset below.
                if(callAPIEventListener != null){
                    if(response.length() > 0){
                        TeacherTimeTableModel teacherTimeTableModel = getDataFromJSONString(response);
                        // Null means the array was empty or parsing threw.
                        if(teacherTimeTableModel != null){
                            callAPIEventListener.onCallSuccess(teacherTimeTableModel);
                        }else {
                            callAPIEventListener.onCallFailed();
                        }
                    }else {
                        callAPIEventListener.onCallFailed();
                    }
                }
                // Any response ends the retry sequence.
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Retry with a random delay, up to 10 times
                if(connectCounter < Constants.TRY_CONNECT_MAX){
                    int t = Utils.getRandomRange(100, 500);
                    // A Handler made with no Looper argument binds to the thread that first runs
                    // this callback, and that Looper is reused from then on.
                    if(handler == null){
                        handler = new Handler();
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            // Counted after queueing, so with TRY_CONNECT_MAX as N there are N
                            // retries after the first attempt before onCallFailed.
                            connectCounter++;
                        }
                    }, t);
                }else {
                    // Retries are used up: reset the count and report one failure.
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
     * Returns null on any exception, including a body that is not a JSON array or a missing key.
     */
    private TeacherTimeTableModel getDataFromJSONString(String response) {

        try {
            TeacherTimeTableModel teacherTimeTableModel = null;
            JSONArray jsonArray = new JSONArray(response);
            JSONObject object;

            if(jsonArray.length() > 0){

                object = (JSONObject) jsonArray.get(0);

                // ScheduleId is required and must be numeric.
                long scheduleID = object.getLong("ScheduleId");

                String subName;
                // object.get throws when the key is absent, so every field read this way must
                // exist; only an explicit JSON null becomes an empty string.
                if(object.get("ScheduleName") != JSONObject.NULL){
                    subName = object.getString("ScheduleName");
                }else {
                    subName = "";
                }

                String subCode;
                if(object.get("ScheduleCode") != JSONObject.NULL){
                    subCode = object.getString("ScheduleCode");
                }else {
                    subCode = "";
                }

                String roomNo;
                if(object.get("Room") != JSONObject.NULL){
                    roomNo = object.getString("Room");
                }else {
                    roomNo = "";
                }

                String lecturer;
                // classname gets the same null-to-empty handling as the other fields here.
                if(object.get("classname") != JSONObject.NULL){
                    lecturer = object.getString("classname");
                }else {
                    lecturer = "";
                }

                String teacherName;
                if(object.get("TeacherName") != JSONObject.NULL){
                    teacherName = object.getString("TeacherName");
                }else {
                    teacherName = "";
                }

                String courseStartTime;
                if(object.get("TimeIn") != JSONObject.NULL){
                    courseStartTime = object.getString("TimeIn");
                }else {
                    courseStartTime = "";
                }

                String courseEndTime;
                if(object.get("TimeOut") != JSONObject.NULL){
                    courseEndTime = object.getString("TimeOut");
                }else {
                    courseEndTime = "";
                }

                String clockInTime;
                if(object.get("ScanIn") != JSONObject.NULL){
                    clockInTime = object.getString("ScanIn");
                }else {
                    clockInTime = "";
                }

                String clockOutTime;
                if(object.get("ScanOut") != JSONObject.NULL){
                    clockOutTime = object.getString("ScanOut");
                }else {
                    clockOutTime = "";
                }

                int clockInStatus;
                // A JSON null status becomes null here and 99 below; otherwise the trimmed text is
                // parsed, e.g. "2 " gives 2, and text that is not a number fails the whole parse.
                String clockInStatusString = object.get("StatusIn") == JSONObject.NULL ? null : object.getString("StatusIn");
                if(clockInStatusString == null){
                    clockInStatus = 99;
                }else {
                    clockInStatus = Integer.parseInt(clockInStatusString.trim());
                }

                int clockOutStatus;
                String clockOutStatusString = object.get("StatusOut") == JSONObject.NULL ? null : object.getString("StatusOut");
                if(clockOutStatusString == null){
                    clockOutStatus = 99;
                }else {
                    clockOutStatus = Integer.parseInt(clockOutStatusString.trim());
                }

                // Built only when the array has at least one element; an empty array returns null
                // and the caller reports failure.
                teacherTimeTableModel = new TeacherTimeTableModel();

                teacherTimeTableModel.setSubjectID(scheduleID);
                teacherTimeTableModel.setSubjectName(subName);
                teacherTimeTableModel.setSubjectCode(subCode);
                teacherTimeTableModel.setRoomNumber(roomNo);
                teacherTimeTableModel.setLecturer(lecturer);
                teacherTimeTableModel.setTeacherName(teacherName);
                teacherTimeTableModel.setCourseStartTime(courseStartTime);
                teacherTimeTableModel.setCourseEndTime(courseEndTime);
                teacherTimeTableModel.setClockInTime(clockInTime);
                teacherTimeTableModel.setClockOutTime(clockOutTime);
                teacherTimeTableModel.setClockInStatus(clockInStatus);
                teacherTimeTableModel.setClockOutStatus(clockOutStatus);
            }

            return teacherTimeTableModel;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cancels queued requests carrying TAG, removes every retry posted through the shared handler
     * and resets the count; the listener stays set.
     */
    public void cancelRequest(){
        mQueue.cancelAll(TAG);
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        connectCounter = 0;
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.callAPIEventListener = callAPIEventListener;
    }

    /**
     * Receives the parsed model, or onCallFailed for an empty body, a parse error, an empty array
     * or used-up retries.
     */
    public interface CallAPIEventListener{
        void onCallSuccess(TeacherTimeTableModel teacherTimeTableModel);
        void onCallFailed();
    }
}
