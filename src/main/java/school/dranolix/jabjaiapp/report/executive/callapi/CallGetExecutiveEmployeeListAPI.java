/*
 * Fetches the employees of one school that have a given status on a date, and returns them to a
 * listener as entries with name, id, status and picture. call puts all three values into
 * requestUrl, and sendReqeust resends that same URL on each retry. Network errors retry after a
 * random delay until connectCounter reaches Constants.TRY_CONNECT_MAX, then report failure;
 * success resets the counter. An empty body or a parse error is reported through onCallFailed.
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

import school.dranolix.jabjaiapp.report.executive.model.ExecutiveEmployeeListModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetExecutiveEmployeeListAPI {

    private final String TAG = "ExecutiveEmployeeList";
    private CallAPIEventListener callAPIEventListener;
    private RequestQueue mRequestQueue;
    private Context mContext;
    private String requestUrl;
    /**
     * Scratch value for the picture of the entry being parsed, overwritten for every entry before
     * it is used.
     */
    private String image;


    /**
     * Counts the retries since the last success or final failure.
     */
    private int connectCounter = 0;

    public CallGetExecutiveEmployeeListAPI(Context context) {
        mContext = context;
        CustomVolleyRequestQueue mRequestQueueInstance = CustomVolleyRequestQueue.getInstance(mContext);
        mRequestQueue = mRequestQueueInstance.getRequestQueue();
    }

    /**
     * statusId goes into the URL with the school and date, so each call asks for a single status.
     */
    public void call(long schoolId, Date date, long statusId) {
        requestUrl = NewUrl.getAttendanceSchoolDetailEmployee(schoolId, date, statusId);
        sendReqeust();
    }

    private void sendReqeust() {

        StringRequest stringRequest = new StringRequest(requestUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (null != callAPIEventListener) {
                            // A zero-length body is treated as failure and is not parsed.
                            if (response.length() > 0) {
                                List<ExecutiveEmployeeListModel> models = getDataFromJSONString(response);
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
                // One attempt plus up to TRY_CONNECT_MAX retries, each after a delay drawn from
                // the range 100 to 500 milliseconds.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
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

    private List<ExecutiveEmployeeListModel> getDataFromJSONString(String response) {
        try {

            // A body that is not an array, or an entry missing any of the four keys, makes the
            // whole parse return null.
            JSONArray dataArray = new JSONArray(response);
            List<ExecutiveEmployeeListModel> models = new ArrayList<>();
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject obj = (JSONObject) dataArray.get(i);

                String name = obj.getString("name");
                int id = obj.getInt("id");
                // The status is kept as the text the JSON gives.
                String status = obj.getString("status");
                String pic = obj.getString("pictuer");

                // A picture given as the text "null" or as an empty string is stored as "0", the
                // same marker the student list adapter treats as having no picture.
                if(!pic.equals("null") && !pic.isEmpty()){
                    image = pic;
                } else {
                    image = "0";
                }

                models.add(new ExecutiveEmployeeListModel(
                        name,
                        id,
                        status,
                        image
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
        void onCallSuccess(List<ExecutiveEmployeeListModel> models);
        void onCallFailed();
    }
}
