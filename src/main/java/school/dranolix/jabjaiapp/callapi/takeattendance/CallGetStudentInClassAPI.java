/*
 * Loads the students of a classroom with their attendance status for a subject and teacher, and
 * hands them to a listener as TAStudentStatusModel objects. One call overload takes no date. The
 * other passes a check date to a different URL builder. Both store their arguments and send a
 * tagged Volley GET. The response is parsed from a JSON array of student objects. Network errors
 * are retried after a random delay until connectCounter reaches Constants.TRY_CONNECT_MAX.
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

public class CallGetStudentInClassAPI {

    private final String TAG = "CGetStudentInClass";

    private Context mContext;
    private CallAPIEventListener mCallAPIEventListener;
    private RequestQueue mQueue;
    private String requestUrl;
    private int connectCounter = 0;
    private long schoolId;
    private int classroomId;
    private long subjectId;
    private long teacherId;


    private Date checkDate;
    /**
     * image, sex and versionimage are rewritten for each student during parsing and keep the last
     * student's values afterwards.
     */
    private String image;
    private String sex ;
    private int versionimage ;


    public CallGetStudentInClassAPI(Context context) {
        mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Builds the URL with NewUrl.getStudentInClass, without a date.
     */
    public void call(long schoolId, int classroomId, long subjectId,long teacherId) {

        this.schoolId = schoolId;
        this.classroomId = classroomId;
        this.subjectId = subjectId;
        this.teacherId = teacherId;

        requestUrl = NewUrl.getStudentInClass(schoolId, classroomId, subjectId,teacherId);

        sendReqeust();

    }

    /**
     * Same as the other overload, but the URL comes from NewUrl.getNewStudentInClass with
     * checkDate. checkDate is also kept in a field.
     */
    public void call(long schoolId, int classroomId, long subjectId, long teacherId, Date checkDate) {

        this.schoolId = schoolId;
        this.classroomId = classroomId;
        this.subjectId = subjectId;
        this.teacherId = teacherId;

        this.checkDate = checkDate;

        requestUrl = NewUrl.getNewStudentInClass(schoolId, classroomId, subjectId, teacherId, checkDate);

        sendReqeust();

    }

    private void sendReqeust() {

        StringRequest stringRequest = new StringRequest(requestUrl,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        // With no listener the response is dropped, but the retry count still
                        // resets.
                        if(mCallAPIEventListener != null) {

                            if(response.length() > 0){

                                List<TAStudentStatusModel> models = getDataFromJSONString(response);

                                // null means parsing threw. An empty array gives an empty list and
                                // onCallSuccess.
                                if(models != null){

                                    mCallAPIEventListener.onCallSuccess(models);

                                } else {
                                    mCallAPIEventListener.onCallFailed();
                                }

                            } else {
                                mCallAPIEventListener.onCallFailed();
                            }

                        }

                        connectCounter = 0;

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // connectCounter rises only when a retry is sent, so with a limit of 3 the
                        // fourth consecutive error reports failure.
                        if(connectCounter < Constants.TRY_CONNECT_MAX) {

                            int timer = Utils.getRandomRange(100, 500);

                            // A new Handler is made for each retry and is not kept in a field.
                            Handler handler = new Handler();

                            handler.postDelayed(new Runnable() {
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

        stringRequest.setTag(TAG);

        mQueue.add(stringRequest);
    }

    /**
     * Each element of the top-level array becomes one model. The previous-status call differs: it
     * reads a Student list inside the first element. Any exception discards the whole list and
     * returns null. Examples are a missing UserId, authorized, pic, picversion, sex or
     * Student_State key.
     */
    private List<TAStudentStatusModel> getDataFromJSONString(String jsonString) {
        List<TAStudentStatusModel> models = new ArrayList<>();

        try {

            JSONArray jsonArray = new JSONArray(jsonString);

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                long studentId = jsonObject.getLong("UserId");
                String studentCode = jsonObject.getString("studentId");

                String studentName = "";

                // Names fall back to the other language when null or empty. With studentName null
                // and studentNameEN "B", both end up "B". If both are empty, both stay empty.
                if(jsonObject.isNull("studentName")){
                    studentName = jsonObject.getString("studentNameEN");
                } else if ( jsonObject.getString("studentName").equals("") ){
                    studentName = jsonObject.getString("studentNameEN");
                } else {
                    studentName = jsonObject.getString("studentName");
                }

                String studentNameEN = "";

                if(jsonObject.isNull("studentNameEN")){
                    studentNameEN = jsonObject.getString("studentName");
                } else if ( jsonObject.getString("studentNameEN").equals("") ){
                    studentNameEN = jsonObject.getString("studentName");
                } else {
                    studentNameEN = jsonObject.getString("studentNameEN");
                }

                boolean authorized = jsonObject.getBoolean("authorized");

                String mpic = jsonObject.getString("pic");

                // A JSON null prints as "null", so a null, "null" or empty picversion gives 0. Any
                // other value must parse as an int.
                if (String.valueOf(jsonObject.get("picversion")).equals("null") || String.valueOf(jsonObject.get("picversion")).isEmpty())
                {
                    versionimage = 0;
                }else {
                    versionimage = jsonObject.getInt("picversion");
                }

                sex = jsonObject.getString("sex");

                // No picture is stored as "0". getString returns "null" for a JSON null pic, so
                // that case lands here too.
                if (mpic.equals("null") || mpic.isEmpty())
                {
                    image = "0";
                }else {
                    image = mpic;
                }

                // This local shadows the teacherId field. A null teacherId gives 0, and a null
                // teachername gives an empty string.
                long teacherId = 0;

                if(!jsonObject.isNull("teacherId")){
                    teacherId = jsonObject.getLong("teacherId");
                }

                String teacherName = "";

                if(!jsonObject.isNull("teachername")){
                    teacherName = jsonObject.getString("teachername");
                }

                TAStudentStatusModel.SCAN_STATUS scanStatus = TAStudentStatusModel.SCAN_STATUS.NOTSCAN;

                // Codes 0, 1, 3, 4, 5 and 6 map to statuses. Null, "null" and any other code, such
                // as 2, stay NOTSCAN.
                if(!jsonObject.isNull("scanstatus")){
                    if(!jsonObject.getString("scanstatus").equalsIgnoreCase("null")){
                        int scanStatusInt = jsonObject.getInt("scanstatus");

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
                // Student_State must be present and must be an integer, or the whole parse fails.
                int studentState = jsonObject.getInt("Student_State");
                TAStudentStatusModel model = new TAStudentStatusModel(studentId, scanStatus, studentCode, studentName, studentNameEN, teacherId, teacherName,authorized,image,versionimage,sex,studentState);

                models.add(model);
            }

            return models;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Cancels requests in the shared queue that are tagged with TAG.
     */
    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener listener) {
        mCallAPIEventListener = listener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess(List<TAStudentStatusModel> models);
        void onCallFailed();
    }
}
