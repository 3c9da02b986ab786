/*
 * Loads the previous attendance record for a classroom, subject and teacher and reports it to a
 * listener as TAStudentStatusModel objects. call builds the URL and sends a tagged Volley GET. The
 * response is either a small status object or a JSON array whose first element holds the Student
 * list. The status object signals either that no earlier record exists or that the call failed.
 * Network errors are retried after a random delay until Constants.TRY_CONNECT_MAX is reached.
 * cancelRequest drops both the queued request and the latest scheduled retry.
 */
package school.dranolix.jabjaiapp.callapi.takeattendance;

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

import school.dranolix.jabjaiapp.model.takeattendance.TAStudentStatusModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetPreviousTakeClassAttendanceStatusAPI {

    private final String TAG = "GetPreviousTAStatus";

    private Context mContext;
    private CallAPIEventListener mCallAPIEventListener;
    private RequestQueue mQueue;
    private String requestUrl;
    /**
     * Holds the last parsed result. It is replaced on every array response and becomes null if
     * parsing failed.
     */
    private List<TAStudentStatusModel> models = new ArrayList<>();
    private int connectCounter = 0;
    /**
     * A new Handler is assigned on each error, so this refers to the Handler of the most recently
     * scheduled retry.
     */
    private Handler retryHandler;


    private long schoolId;
    private int classroomId;
    private long subjectId;
    private long teacherId;
    private Date checkDate;
    /**
     * image, sex and versionimage are overwritten for each student while parsing, so they hold the
     * values of the last student parsed.
     */
    private String image;
    private String sex;
    private int versionimage;

    public CallGetPreviousTakeClassAttendanceStatusAPI(Context context) {
        mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Stores the ids, builds the URL and sends the request. Results reach the listener, which
     * should be set first.
     */
    public void call(long schoolId, int classroomId, long subjectId, long teacherId) {

        this.schoolId = schoolId;
        this.classroomId = classroomId;
        this.subjectId = subjectId;
        this.teacherId = teacherId;

        requestUrl = NewUrl.getPreviousTakeClassAttendanceStatus(schoolId, classroomId, subjectId, teacherId);

        sendReqeust();

    }

    private void sendReqeust() {

        StringRequest stringRequest = new StringRequest(requestUrl,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        // With no listener the response is ignored, though the retry counter is
                        // still reset below.
                        if(mCallAPIEventListener != null) {

                            if(response.length() > 0){

                                // Any body containing the text Status is treated as a status
                                // object rather than as student data.
                                if(response.toString().indexOf("Status") != -1){

                                    //  {Status:-1}

                                    String status = response.substring(response.indexOf(":")+1, response.indexOf("}"));

                                    // The status is the text between the first colon and the first
                                    // closing brace. For a body such as {"Status":2} that text is
                                    // 2, an integer other than -1, so onCallFailed fires. Text
                                    // that Utils.isInteger rejects also fails.
                                    if(Utils.isInteger(status)){

                                        if(Integer.parseInt(status) == -1) {
                                            mCallAPIEventListener.onNoPreviousStatus();
                                        } else {
                                            mCallAPIEventListener.onCallFailed();
                                        }

                                    } else {
                                        mCallAPIEventListener.onCallFailed();
                                    }

                                } else {
                                    // The result is stored in the models field as well as passed
                                    // to the listener. An array without students yields an empty
                                    // list and onCallSuccess.
                                    models = getDataFromJSONString(response);

                                    if(models != null){
                                        mCallAPIEventListener.onCallSuccess(models);
                                    } else {
                                        mCallAPIEventListener.onCallFailed();
                                    }
                                }

                            } else {
                                mCallAPIEventListener.onCallFailed();
                            }

                        }

                        // Any response, even one reported as a failure, ends the retry sequence.
                        connectCounter = 0;

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // The counter rises only when a retry is sent, so the limit counts retries
                        // after the first attempt. With a limit of 2, the third consecutive error
                        // reports failure.
                        if(connectCounter < Constants.TRY_CONNECT_MAX) {

                            // Delay in milliseconds before resending.
                            int timer = Utils.getRandomRange(100, 500);

                            retryHandler = new Handler();

                            retryHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    sendReqeust();
                                    connectCounter++;
                                }
                            }, timer);


                        } else {

                            connectCounter = 0;

                            if(mCallAPIEventListener != null) {
                                mCallAPIEventListener.onCallFailed();
                            }

                        }

                    }
                });

        // cancelRequest cancels this request by its tag.
        stringRequest.setTag(TAG);

        mQueue.add(stringRequest);
    }

    /**
     * Reads only the first element of the top-level array and builds one model per entry of its
     * Student array. An empty array or a null Student gives an empty list. Any exception, such as
     * a missing key or a non-numeric value, discards everything and returns null.
     */
    private List<TAStudentStatusModel> getDataFromJSONString(String jsonString) {
        List<TAStudentStatusModel> models = new ArrayList<>();

        try {

            JSONArray jsonArray = new JSONArray(jsonString);

            if(jsonArray.length() > 0) {

                JSONObject dataList = (JSONObject) jsonArray.get(0);

                if (!dataList.isNull("Student")) {

                    JSONArray jsonArray2 = dataList.getJSONArray("Student");
                    
                    for (int i = 0; i < jsonArray2.length(); i++) {

                        JSONObject jsonObject2 = (JSONObject) jsonArray2.get(i);

                        long studentId = jsonObject2.getLong("UserId");
                        // UserId becomes the numeric id, while the studentId key holds the student
                        // code as text.
                        String studentCode = jsonObject2.getString("studentId");

                        String studentName = "";

                        // Each name falls back to the other language when it is null or empty.
                        // With studentName "" and studentNameEN "A", both studentName and
                        // studentNameEN end up "A".
                        if (jsonObject2.isNull("studentName")) {
                            studentName = jsonObject2.getString("studentNameEN");
                        } else if (jsonObject2.getString("studentName").equals("")) {
                            studentName = jsonObject2.getString("studentNameEN");
                        } else {
                            studentName = jsonObject2.getString("studentName");
                        }

                        String studentNameEN = "";

                        if (jsonObject2.isNull("studentNameEN")) {
                            studentNameEN = jsonObject2.getString("studentName");
                        } else if (jsonObject2.getString("studentNameEN").equals("")) {
                            studentNameEN = jsonObject2.getString("studentName");
                        } else {
                            studentNameEN = jsonObject2.getString("studentNameEN");
                        }

                        boolean authorized = jsonObject2.getBoolean("authorized");

                        String mpic = jsonObject2.getString("pic");

                        // A JSON null prints as "null", so a null, "null" or empty picversion
                        // becomes version 0. Any other value must pass getInt, or the whole parse
                        // fails.
                        if (String.valueOf(jsonObject2.get("picversion")).equals("null") || String.valueOf(jsonObject2.get("picversion")).isEmpty()) {
                            versionimage = 0;
                        } else {
                            versionimage = jsonObject2.getInt("picversion");
                        }
                        sex = jsonObject2.getString("sex");

                        // A missing picture is recorded as the string "0". Here getString returns
                        // "null" for a JSON null, and this check catches it.
                        if (mpic.equals("null") || mpic.isEmpty()) {
                            image = "0";
                        } else {
                            image = mpic;
                        }

                        // A null teacherId gives 0, and below, a null teachername gives an empty
                        // string.
                        long teacherId = 0;

                        if (!jsonObject2.isNull("teacherId")) {
                            teacherId = jsonObject2.getLong("teacherId");
                        }

                        String teacherName = "";

                        if (!jsonObject2.isNull("teachername")) {
                            teacherName = jsonObject2.getString("teachername");
                        }

                        // NOTSCAN stays when scanstatus is null or "null", and also for any code
                        // outside the switch, such as 2.
                        TAStudentStatusModel.SCAN_STATUS scanStatus = TAStudentStatusModel.SCAN_STATUS.NOTSCAN;

                        if (!jsonObject2.isNull("scanstatus")) {
                            if (!jsonObject2.getString("scanstatus").equalsIgnoreCase("null")) {
                                int scanStatusInt = jsonObject2.getInt("scanstatus");

                                switch (scanStatusInt) {
                                    case 0:
                                        scanStatus = TAStudentStatusModel.SCAN_STATUS.ONTIME;
                                        break;
                                    case 1:
                                        scanStatus = TAStudentStatusModel.SCAN_STATUS.LATE;
                                        break;
                                    case 3:
                                        scanStatus = TAStudentStatusModel.SCAN_STATUS.ABSENCE;
                                        break;
                                    case 4:
                                        scanStatus = TAStudentStatusModel.SCAN_STATUS.PERSONAL_LEAVE;
                                        break;
                                    case 5:
                                        scanStatus = TAStudentStatusModel.SCAN_STATUS.SICK_LEAVE;
                                        break;
                                    case 6:
                                        scanStatus = TAStudentStatusModel.SCAN_STATUS.EVENT;
                                        break;
                                }
                            }

                        }

                        // Student_State is required. A missing or non-integer value fails the
                        // whole parse.
                        int studentState = jsonObject2.getInt("Student_State");

                        TAStudentStatusModel model = new TAStudentStatusModel(studentId, scanStatus, studentCode, studentName, studentNameEN, teacherId, teacherName, authorized, image,versionimage,sex,studentState);

                        models.add(model);
                    }


                }
            }

            return models;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Cancels requests tagged TAG and removes pending retries on the Handler created by the most
     * recent error.
     */
    public void cancelRequest() {
        mQueue.cancelAll(TAG);
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
        }
    }

    public void setCallAPIEventListener(CallAPIEventListener listener) {
        mCallAPIEventListener = listener;
    }

    /**
     * onNoPreviousStatus fires only for a status value of -1. Every other failure goes to
     * onCallFailed.
     */
    public interface CallAPIEventListener {
        void onCallSuccess(List<TAStudentStatusModel> models);
        void onNoPreviousStatus();
        void onCallFailed();
    }
}
