/*
 * Fetches per-class attendance counts for one school and date over Volley and passes the parsed
 * list to a listener. call stores the URL in requestUrl, and sendReqeust reuses it on every
 * attempt. A network error schedules another attempt after a random delay until connectCounter
 * reaches Constants.TRY_CONNECT_MAX, and then reports failure. A successful response resets the
 * counter. An empty body, or a body that fails to parse, is reported through onCallFailed.
 * cancelRequest drops queued requests by tag and any retry still waiting on the handler.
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

import school.dranolix.jabjaiapp.report.executive.model.ExecutiveClassroomDataModel;
import school.dranolix.jabjaiapp.report.executive.model.ExecutiveClassroomStatusModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetExecutiveClassroomListAPI {

    /**
     * Set on every request, so cancelRequest can cancel all of them in one call.
     */
    private final String TAG = "ExecutiveClassroomList";
    private CallAPIEventListener callAPIEventListener;
    private RequestQueue mRequestQueue;
    private Context mContext;
    private String requestUrl;
    /**
     * Created on the first retry and kept, so cancelRequest can remove retries that have not run
     * yet.
     */
    private Handler retryHandler;

    /**
     * Counts the retries made since the last success or final failure; all calls on this instance
     * share it.
     */
    private int connectCounter = 0;

    public CallGetExecutiveClassroomListAPI(Context context) {
        mContext = context;
        CustomVolleyRequestQueue mRequestQueueInstance = CustomVolleyRequestQueue.getInstance(mContext);
        mRequestQueue = mRequestQueueInstance.getRequestQueue();
    }

    /**
     * Each call replaces requestUrl, so a retry still pending from an earlier call fetches the new
     * URL.
     */
    public void call(long schoolId, Date date) {
        requestUrl = NewUrl.getAttendanceSchoolDetailClass(schoolId, date);
        sendReqeust();
    }

    private void sendReqeust() {

        StringRequest stringRequest = new StringRequest(requestUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Without a listener the result is dropped, but the retry counter is still
                        // reset below.
                        if (null != callAPIEventListener) {
                            if (response.length() > 0) {
                                List<ExecutiveClassroomDataModel> models = getDataFromJSONString(response);
                                if (null != models) {
                                    callAPIEventListener.onCallSuccess(models);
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
                // Suppose TRY_CONNECT_MAX were 3. The counter reads 0, 1 and 2 on the first three
                // errors, and each time a resend is scheduled. The fourth error sees 3 and reports
                // failure, so there is one attempt plus TRY_CONNECT_MAX retries.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    // The delay in milliseconds is drawn from the range 100 to 500, so retries do
                    // not fire at a fixed interval.
                    int delayTime = Utils.getRandomRange(100, 500);
                    if (null == retryHandler) {
                        retryHandler = new Handler();
                    }
                    retryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            connectCounter++;
                        }
                    }, delayTime);
                } else {
                    connectCounter = 0;
                    if (null != callAPIEventListener) {
                        callAPIEventListener.onCallFailed();
                    }
                }
            }
        });

        stringRequest.setTag(TAG);

        mRequestQueue.add(stringRequest);
    }

    private List<ExecutiveClassroomDataModel> getDataFromJSONString(String response) {
        try {
            List<ExecutiveClassroomDataModel> models = new ArrayList<>();

            // The body must be a JSON array of class objects. A missing key or a wrong type
            // throws, and the catch turns the whole parse into null, so one bad entry fails the
            // whole call.
            JSONArray classArray = new JSONArray(response);
            for (int i = 0; i < classArray.length(); i++) {
                JSONObject classObj = (JSONObject) classArray.get(i);
                String className = classObj.getString("level_Name");
                int classId = classObj.getInt("level_Id");
                int numberOfStudent = classObj.getInt("student_Number");

                // Each class gets a list holding a single status-count model.
                List<ExecutiveClassroomStatusModel> executiveClassroomStatusModels = new ArrayList<>();
                JSONObject statusObj = classObj.getJSONObject("statuses");
                int numberOfStatus0 = statusObj.getInt("status_0");
                int numberOfStatus1 = statusObj.getInt("status_1");
                int numberOfStatus2 = statusObj.getInt("status_2");
                int numberOfStatus3 = statusObj.getInt("status_3");
                int numberOfStatus4 = statusObj.getInt("status_4");
                int numberOfStatus5 = statusObj.getInt("status_5");
                int numberOfStatus6 = statusObj.getInt("status_6");

                // The fourth argument is status_4 and the fifth is status_3, so the counts here do
                // not follow the key numbering.
                executiveClassroomStatusModels.add(new ExecutiveClassroomStatusModel(
                        numberOfStatus0,
                        numberOfStatus1,
                        numberOfStatus2,
                        numberOfStatus4,
                        numberOfStatus3,
                        numberOfStatus5,
                        numberOfStatus6
                ));

                models.add(new ExecutiveClassroomDataModel(
                        className,
                        classId,
                        numberOfStudent,
                        executiveClassroomStatusModels
                ));
            }

            return models;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * After this, neither a queued request nor a posted retry leads to another attempt.
     */
    public void cancelRequest() {
        mRequestQueue.cancelAll(TAG);
        if (null != retryHandler) {
            retryHandler.removeCallbacksAndMessages(null);
        }
    }

    public void setCallAPIEventListener(CallAPIEventListener listener) {
        callAPIEventListener = listener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess(List<ExecutiveClassroomDataModel> models);
        void onCallFailed();
    }
}
