/*
 * Fetches the school-wide attendance summary for one school and date and turns it into at most two
 * AttendanceSchoolDataModel entries, one for students and one for employees. call stores the URL,
 * and sendReqeust queues a tagged StringRequest with a 60-second timeout. On success the body is
 * parsed and reported to the listener set through setCallAPIEventListener. Errors trigger delayed
 * resends of the stored URL, counted in connectCounter up to Constants.TRY_CONNECT_MAX, before
 * onCallFailed is raised. Both groups are read only from the first element of the response array.
 */
package school.dranolix.jabjaiapp.report.executive.callapi;

import android.content.Context;
import android.os.Handler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.report.executive.model.AttendanceSchoolDataModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetSummaryAttendanceReportAPI {
    private final String TAG = "SummaryAttendanceReport";
    private String requestUrl;

    /**
     * Number of delayed resends made after errors. It is reset on any response and when resends
     * run out.
     */
    private int connectCounter = 0;

    private Context mContext;
    private RequestQueue mQueue;

    private CallAPIEventListener callAPIEventListener;

    public CallGetSummaryAttendanceReportAPI(Context mContext) {
        this.mContext = mContext;

        //Volley Call API
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /*------------- API Part -------------*/
    public void call(long schoolID, Date callDate){

        // Stored in a field so that resends from the error path reuse the same URL.
        requestUrl = NewUrl.getAttendanceSchoolReportGraph(schoolID, callDate);

        sendReqeust();
    }

    private void sendReqeust() {

        StringRequest stringRequest = new StringRequest(requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The count is reset before the listener is notified, so a listener that
                        // calls call() again from its callback starts from zero.
                        connectCounter = 0;

                        if (callAPIEventListener != null) {
                            if (response.length() > 0) {

                                // Null means the parse threw and becomes onCallFailed. An empty
                                // array, or a null student or employees field, gives an empty
                                // list, which still goes to onCallSuccess.
                                List<AttendanceSchoolDataModel> result = getDataFromJSONString(response);

                                if (result != null) {
                                    callAPIEventListener.onCallSuccess(result);
                                } else {
                                    callAPIEventListener.onCallFailed();
                                }
                            } else {
                                callAPIEventListener.onCallFailed();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // call again
                if (connectCounter < Constants.TRY_CONNECT_MAX) {

                    int randomTime = Utils.getRandomRange(100, 500);

                    // The resend is posted through a Handler on the thread running this error
                    // listener, after a random delay taken from Utils.getRandomRange(100, 500).
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            // The count rises only when a resend fires. With TRY_CONNECT_MAX of 3,
                            // three resends happen and the fourth error reports failure.
                            connectCounter++;
                        }
                    }, randomTime);

                } else {// cannot connect to server

                    connectCounter = 0;
                    if (callAPIEventListener != null) {
                        callAPIEventListener.onCallFailed();
                    }
                }

            }
        });

        // Each attempt gets an initial timeout of 60000 ms. Volley's default retry count and
        // backoff multiplier also apply, so Volley may retry on its own before onErrorResponse
        // runs and this class's resend loop begins.
        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        stringRequest.setTag(TAG);
        mQueue.add(stringRequest);
    }

    private List<AttendanceSchoolDataModel> getDataFromJSONString(String response){

        List<AttendanceSchoolDataModel> result = new ArrayList<>();

        try{
            JSONObject object;
            JSONArray array = new JSONArray(response);
            // Only element 0 is read. Any further elements are ignored.
            if(array.length() > 0){
                object = (JSONObject) array.get(0);

                // Both keys must be present and non-null. If either is missing or null, neither
                // group is added and the result stays empty.
                if(!object.isNull("student") && !object.isNull("employees")) {

                    //student
                    JSONArray stuArray = object.getJSONArray("student");
                    if(stuArray.length() > 0){
                        // Only the first object of the student array is used.
                        JSONObject stuObject = stuArray.getJSONObject(0);

                        // Group ID 1 marks the student entry and 2 marks the employee entry. Both
                        // pass an empty string as the second constructor argument.
                        int schoolGroupID = 1;
                        // status_3 goes to activities and status_4 goes to personal_Leave. Here
                        // status_5 and status_6 are read as abs and truancy, while the employee
                        // block reads the same keys as vacation and other.
                        int normal = stuObject.getInt("status_0");
                        int lateness = stuObject.getInt("status_1");
                        int sick = stuObject.getInt("status_2");
                        int personal_Leave = stuObject.getInt("status_4");
                        int activities = stuObject.getInt("status_3");
                        int abs = stuObject.getInt("status_5");
                        int truancy = stuObject.getInt("status_6");
                        // Students have no vacation or other counts, so these constructor
                        // arguments are zero.
                        int vacation = 0;
                        int other = 0;

                        AttendanceSchoolDataModel item = new AttendanceSchoolDataModel(schoolGroupID,"",
                                normal,lateness,sick,personal_Leave,activities,vacation,abs,other,truancy);
                        result.add(item);
                    }

                    //employee
                    JSONArray empArray = object.getJSONArray("employees");
                    if(empArray.length() > 0){
                        // Only the first object of the employee array is used.
                        JSONObject empObject = empArray.getJSONObject(0);

                        int schoolGroupID = 2;
                        int normal = empObject.getInt("status_0");
                        int lateness = empObject.getInt("status_1");
                        int sick = empObject.getInt("status_2");
                        int personal_Leave = empObject.getInt("status_4");
                        int activities = empObject.getInt("status_3");
                        int vacation = empObject.getInt("status_5");
                        int other = empObject.getInt("status_6");
                        // Employees have no abs or truancy counts, so these arguments are zero.
                        int abs = 0;
                        int truancy = 0;

                        AttendanceSchoolDataModel item = new AttendanceSchoolDataModel(schoolGroupID,"",
                                normal,lateness,sick,personal_Leave,activities,vacation,abs,other,truancy);
                        result.add(item);
                    }
                }
            }
            // For example, a student array with one object and an empty employees array yields a
            // one-item list holding only the student entry.
            return result;
        }catch (Exception e){
            e.printStackTrace();
        }

        // Reached only after an exception during parsing.
        return null;
    }

    public void cancelRequest(){

        // Drops queued or in-flight requests on the queue that carry this class's tag.
        mQueue.cancelAll(TAG);
    }


    /*------------- Listener -------------*/
    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.callAPIEventListener = callAPIEventListener;
    }

    /**
     * onCallSuccess can receive zero, one or two entries. onCallFailed covers an empty body, a
     * parse exception and exhausted resends.
     */
    public interface CallAPIEventListener{

        void onCallSuccess(List<AttendanceSchoolDataModel> data);
        void onCallFailed();
    }
}
