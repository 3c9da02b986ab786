/*
 * Fetches, for one school, date and sublevel, a list of classrooms with their students' attendance
 * entries over HTTP through the app's Volley queue, and hands the parsed result to a registered
 * listener. call builds the URL and keeps it in requestUrl, sendReqeust queues a tagged
 * StringRequest, and the response listener parses the JSON array into classroom models that each
 * hold their student models. On a network error the same URL is sent again after a short random
 * delay until connectCounter reaches Constants.TRY_CONNECT_MAX, and then onCallFailed is reported.
 * Set the listener before calling, because a response that arrives with no listener is dropped.
 */
package school.dranolix.jabjaiapp.report.executive.callapi;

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

import school.dranolix.jabjaiapp.report.executive.model.ExecutiveClassroomListModel;
import school.dranolix.jabjaiapp.report.executive.model.ExecutiveStudentListModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetExecutiveStudentListAPI {
    private final String TAG = "ExecutiveStudentList";
    private String requestUrl;

    /**
     * Counts resends after errors for the current URL. It is reset to zero on any response and
     * when resends run out, so the next call starts from zero.
     */
    private int connectCounter = 0;
    /**
     * Holds the picture value of the student being parsed. It is overwritten on each pass of the
     * inner loop and passed into that student's model.
     */
    private String image;

    private Context mContext;
    private RequestQueue mRequestQueue;

    private CallAPIEventListener callAPIEventListener;

    public CallGetExecutiveStudentListAPI(Context mContext) {
        this.mContext = mContext;

        //Volley Call API
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /*------------- API Part -------------*/
    public void call(long schoolID, Date callDate , long sublevelID) {

        // Kept in a field so that delayed resends in sendReqeust reuse this URL without needing
        // the arguments again.
        requestUrl = NewUrl.getAttendanceSchoolDetailStudent(schoolID,callDate, sublevelID);

        sendReqeust();
    }

    private void sendReqeust() {

        StringRequest stringRequest = new StringRequest(requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Without a listener the response is not even parsed, but the counter
                        // below is still reset.
                        if (callAPIEventListener != null) {
                            if (response.length() > 0) {

                                // A parse failure returns null and becomes onCallFailed. A body of
                                // "[]" yields an empty list and is reported as success.
                                List<ExecutiveClassroomListModel> result = getDataFromJSONString(response);

                                if (result != null) {
                                    callAPIEventListener.onCallSuccess(result);
                                } else {
                                    callAPIEventListener.onCallFailed();
                                }
                            } else {
                                callAPIEventListener.onCallFailed();
                            }
                        }

                        connectCounter = 0;

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // call again
                if (connectCounter < Constants.TRY_CONNECT_MAX) {

                    // The wait before a resend is taken from Utils.getRandomRange(100, 500), and
                    // postDelayed uses it as milliseconds.
                    int randomTime = Utils.getRandomRange(100, 500);

                    // Handler() binds to the looper of the thread running this error listener,
                    // which by Volley's default is the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            // The count rises only when a resend fires. With TRY_CONNECT_MAX of 3,
                            // errors at counts 0, 1 and 2 each resend, and the fourth error
                            // reports failure.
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

        // cancelRequest uses this tag to drop requests on the queue that carry the same tag
        // string.
        stringRequest.setTag(TAG);
        mRequestQueue.add(stringRequest);

    }

    private List<ExecutiveClassroomListModel> getDataFromJSONString(String response){

        try {
            // Expects a top-level JSON array with one object per sublevel. Any missing key or
            // wrong type throws, and the catch below handles it.
            JSONArray resObj = new JSONArray(response);

            int sublevelId = -1;
            String sublevelName = "";
            List<ExecutiveClassroomListModel> classroomList = new ArrayList<>();
            List<ExecutiveStudentListModel> studentList;
            for (int idx = 0; idx < resObj.length(); idx++) {

                JSONObject sublevelObj = (JSONObject) resObj.get(idx);

                sublevelName = sublevelObj.getString("sbulevel_Name");
                sublevelId = sublevelObj.getInt("sublevel_Id");
                studentList = new ArrayList<>();

                // Reading logDatas as a string and parsing it again accepts either an embedded
                // array or a string that holds array text.
                JSONArray studentArray = new JSONArray(sublevelObj.getString("logDatas"));
                for (int idy = 0; idy < studentArray.length(); idy++) {

                    JSONObject classroom = (JSONObject) studentArray.get(idy);

                    String name = classroom.getString("name");
                    int id = classroom.getInt("id");
                    String logDate = classroom.getString("status");

                    String pictuer = classroom.getString("pictuer");
                    // org.json's getString turns a JSON null into the text "null", so that value
                    // and an empty string are both stored as "0".
                    if(pictuer.equals("null")||pictuer.isEmpty()){
                        image = "0";
                    }else{
                        image = pictuer;
                    }
                    int studentState = classroom.getInt("Student_State");
                    ExecutiveStudentListModel item = new ExecutiveStudentListModel(name, id, logDate, image,studentState);
                    studentList.add(item);
                }

                // Each sublevel yields one classroom model, even when its logDatas array is empty.
                ExecutiveClassroomListModel result = new ExecutiveClassroomListModel(sublevelName,sublevelId, studentList);
                classroomList.add(result);
            }

            return classroomList;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only after an exception. The response listener treats null as a failure.
        return null;
    }

    public void cancelRequest() {

        // Volley delivers neither a response nor an error for requests cancelled by tag.
        mRequestQueue.cancelAll(TAG);
    }


    /*------------- Listener -------------*/
    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.callAPIEventListener = callAPIEventListener;
    }

    /**
     * onCallSuccess receives the parsed list, which may be empty. onCallFailed covers an empty
     * body, an unparseable body and exhausted resends.
     */
    public interface CallAPIEventListener {
        void onCallSuccess(List<ExecutiveClassroomListModel> data);

        void onCallFailed();
    }
}
