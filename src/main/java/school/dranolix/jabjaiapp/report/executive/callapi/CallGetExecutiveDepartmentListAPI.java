/*
 * Fetches per-department attendance counts for one school and date over Volley and passes them to
 * a listener as department models. The request, retry and callback flow works like the classroom
 * call: requestUrl is kept for resends, and a network error retries after a random delay until
 * connectCounter reaches Constants.TRY_CONNECT_MAX, then reports failure. Success resets the
 * counter. An empty or unparsable body goes to onCallFailed, not onCallSuccess. cancelRequest
 * cancels queued requests by their tag.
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

import school.dranolix.jabjaiapp.report.executive.model.ExecutiveDepartmentDataModel;
import school.dranolix.jabjaiapp.report.executive.model.ExecutiveDepartmentStatusModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetExecutiveDepartmentListAPI {

    /**
     * Set on each request, so cancelRequest can remove every request of this type from the queue.
     */
    private final String TAG = "ExecutiveDepartmentList";
    private CallAPIEventListener callAPIEventListener;
    private RequestQueue mRequestQueue;
    private Context mContext;
    private String requestUrl;

    /**
     * Counts the retries since the last success or final failure, shared by all calls on this
     * instance.
     */
    private int connectCounter = 0;

    public CallGetExecutiveDepartmentListAPI(Context context) {
        mContext = context;
        CustomVolleyRequestQueue mRequestQueueInstance = CustomVolleyRequestQueue.getInstance(mContext);
        mRequestQueue = mRequestQueueInstance.getRequestQueue();
    }

    /**
     * Each call overwrites requestUrl, which later retries read when they resend.
     */
    public void call(long schoolId, Date date) {
        requestUrl = NewUrl.getAttendanceSchoolDetailDepartment(schoolId, date);
        sendReqeust();
    }

    private void sendReqeust() {

        StringRequest stringRequest = new StringRequest(requestUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (null != callAPIEventListener) {
                            // A zero-length body counts as failure without any attempt to parse
                            // it.
                            if (response.length() > 0) {
                                List<ExecutiveDepartmentDataModel> models = getDataFromJSONString(response);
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
                // One attempt plus up to TRY_CONNECT_MAX retries; the counter rises inside the
                // delayed task after each resend is queued.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    // The delay in milliseconds is drawn from the range 100 to 500.
                    int delayTime = Utils.getRandomRange(100, 500);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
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

    private List<ExecutiveDepartmentDataModel> getDataFromJSONString(String response) {
        try {
            List<ExecutiveDepartmentDataModel> models = new ArrayList<>();

            // A body that is not an array, or any entry missing a key read below, throws; the
            // catch then returns null for the whole list.
            JSONArray classArray = new JSONArray(response);
            for (int i = 0; i < classArray.length(); i++) {
                JSONObject classObj = (JSONObject) classArray.get(i);
                String className = classObj.getString("department_Name");
                int classId = classObj.getInt("department_Id");
                // The student total comes from department_Number.
                int numberOfStudent = classObj.getInt("department_Number");

                List<ExecutiveDepartmentStatusModel> executiveDepartmentStatusModels = new ArrayList<>();
                JSONObject statusObj = classObj.getJSONObject("statuses");
                int numberOfStatus0 = statusObj.getInt("status_0");
                int numberOfStatus1 = statusObj.getInt("status_1");
                int numberOfStatus2 = statusObj.getInt("status_2");
                int numberOfStatus3 = statusObj.getInt("status_3");
                int numberOfStatus4 = statusObj.getInt("status_4");
                int numberOfStatus5 = statusObj.getInt("status_5");
                int numberOfStatus6 = statusObj.getInt("status_6");

                // The model takes nine counts. status_0 to status_6 fill seven of them, with
                // status_4 placed before status_3, and the seventh and ninth are always 0 because
                // nothing is read for them here.
                executiveDepartmentStatusModels.add(new ExecutiveDepartmentStatusModel(
                        numberOfStatus0,
                        numberOfStatus1,
                        numberOfStatus2,
                        numberOfStatus4,
                        numberOfStatus3,
                        numberOfStatus5,
                        0,
                        numberOfStatus6,
                        0
                ));

                models.add(new ExecutiveDepartmentDataModel(
                        className,
                        classId,
                        numberOfStudent,
                        executiveDepartmentStatusModels
                ));
            }

            return models;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void cancelRequest() {
        mRequestQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener listener) {
        callAPIEventListener = listener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess(List<ExecutiveDepartmentDataModel> models);
        void onCallFailed();
    }
}
