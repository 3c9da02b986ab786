/*
 * Loads a school's attendance summary for one date and turns it into report rows: one for
 * teachers, one for staff and one for each class level. call stores the URL in requestUrl, and
 * sendReqeust queues a tagged request, retries network errors after a random delay while
 * connectCounter is below Constants.TRY_CONNECT_MAX, and passes the body to getDataFromJSONString.
 * A null parse result becomes onCallFailed, while a well-formed but empty summary reaches
 * onCallSuccess as an empty list. Teacher and staff titles come from string resources picked by
 * the user's language setting, so mContext must be able to resolve resources.
 */
package school.dranolix.jabjaiapp.callapi.executivereport;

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

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.model.executivereport.EXReportClassStatusModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetEXReportSummaryAttendSchoolAPI {


    private Context mContext;
    private RequestQueue mQueue;
    private CallGetEXReportSummaryAttendSchoolAPI.CallAPIEventListener mCallAPIEventListener;

    private final String TAG = "CGetEXRSummary";

    /**
     * Retries already scheduled; reset on any delivered response and when the limit is reached.
     */
    private int connectCounter = 0;
    /**
     * Handler of the latest scheduled retry, cleared by cancelRequest so a waiting retry does not
     * fire.
     */
    private Handler mRetryHandler;
    private long schoolId;
    private Date date;
    /**
     * Read on every send, so retries reuse the URL built by the last call.
     */
    private String requestUrl;

    public CallGetEXReportSummaryAttendSchoolAPI(Context context) {
        mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public void call(long schoolId, Date date) {
        this.schoolId = schoolId;
        this.date = date;
        this.requestUrl = Url.getEXReportSummaryAttendSchool(schoolId, date);
        this.sendReqeust();
    }


    private void sendReqeust() {
        StringRequest stringRequest = new StringRequest(this.requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (mCallAPIEventListener != null) {
                    // An empty body is reported as failure, whereas "[]" parses to an empty list
                    // and counts as success.
                    if (response.length() > 0) {
                        List<EXReportClassStatusModel> responseList = getDataFromJSONString(response);
                        if (responseList != null) {
                            mCallAPIEventListener.onCallSuccess(responseList);
                        } else {
                            mCallAPIEventListener.onCallFailed();
                        }
                    } else {
                        mCallAPIEventListener.onCallFailed();
                    }
                }
                // Ends the retry chain so the next error starts counting from 0.
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // retry up to 10 times after a random short delay
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int difTime = Utils.getRandomRange(100, 500);
                    final Handler handler = new Handler();
                    // Stored so cancelRequest can remove this retry before its delay of 100–500 ms
                    // runs out.
                    mRetryHandler = handler;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            connectCounter++;
                        }
                    }, difTime);
                } else {
                    // Reset before reporting so the instance can be reused.
                    connectCounter = 0;
                    if (mCallAPIEventListener != null) {
                        mCallAPIEventListener.onCallFailed();
                    }
                }
            }
        });

        stringRequest.setTag(TAG);
        mQueue.add(stringRequest);
    }

    private List<EXReportClassStatusModel> getDataFromJSONString(String response) {
        List<EXReportClassStatusModel> responseList = new ArrayList<>();

        try {
            JSONArray jsonArrayTwoKey = new JSONArray(response);

            // An empty top-level array skips parsing and yields an empty list, which the caller
            // treats as success.
            if (jsonArrayTwoKey.length() > 0) {
                // Only the first element holds the summary; any further elements are ignored.
                JSONObject jsonObjectTwoKey = (JSONObject) jsonArrayTwoKey.get(0);

                // isNull is true both for a missing key and for a JSON null, so if any of the
                // three parts is absent the result is an empty list rather than a failure.
                if (jsonObjectTwoKey.isNull("takeschoolattendancerepos2level") || jsonObjectTwoKey.isNull("takeschoolattendancerepos2theacher") || jsonObjectTwoKey.isNull("takeschoolattendancerepos2emplyees") ) {
                    return responseList;
                }

                JSONArray jsonAttendTeacher = jsonObjectTwoKey.getJSONArray("takeschoolattendancerepos2theacher");
                if (jsonAttendTeacher.length() > 0) {
                    // Only the first entry of the teacher array is read.
                    JSONObject objTeacher = jsonAttendTeacher.getJSONObject(0);

                   // Uses the English resource when the user's language is EN, and the other
                   // resource for every other setting.
                   String title = UserData.getUserLanguage(mContext) == UserData.Language.EN ? mContext.getString(R.string.teacher_eng):mContext.getString(R.string.teacher);
                    int status_0 =  objTeacher.getInt("status_0");
                    int status_1 =  objTeacher.getInt("status_1");
                    int status_2 =  objTeacher.getInt("status_2");
                    int status_3 =  objTeacher.getInt("status_3");
                    int status_4 =  objTeacher.getInt("status_4");
                    // Fixed id -1 marks the teacher row (staff uses -2) so it is not confused with
                    // level rows; status_4 is passed before status_3, and the last count is 0
                    // because no status_5 is read for teachers.
                    responseList.add(new EXReportClassStatusModel(-1L, title, status_0, status_1, status_2, status_4,status_3, 0));
                }

                JSONArray jsonAttendEmployees = jsonObjectTwoKey.getJSONArray("takeschoolattendancerepos2emplyees");
                if (jsonAttendEmployees.length() > 0) {
                    JSONObject objTeacher = jsonAttendEmployees.getJSONObject(0);

                    String title = UserData.getUserLanguage(mContext) == UserData.Language.EN ? mContext.getString(R.string.staff_eng):mContext.getString(R.string.staff);
                    int status_0 =  objTeacher.getInt("status_0");
                    int status_1 =  objTeacher.getInt("status_1");
                    int status_2 =  objTeacher.getInt("status_2");
                    int status_3 =  objTeacher.getInt("status_3");
                    int status_4 =  objTeacher.getInt("status_4");
                    // Same layout as the teacher row, with id -2 and the staff title.
                    responseList.add(new EXReportClassStatusModel(-2L, title, status_0, status_1, status_2, status_4,status_3, 0));
                }

                JSONArray jsonArrayClass = jsonObjectTwoKey.getJSONArray("takeschoolattendancerepos2level");
                // Level rows follow the teacher and staff rows, in the order the server lists
                // them.
                for (int i = 0; i < jsonArrayClass.length(); i++) {
                    JSONObject objClassList = jsonArrayClass.getJSONObject(i);


                    long levelid = objClassList.getLong("levelid");

                    String levelname = objClassList.getString("levelname");
                    int status_0 =  objClassList.getInt("status_0");
                    int status_1 =  objClassList.getInt("status_1");
                    int status_2 =  objClassList.getInt("status_2");
                    int status_3 =  objClassList.getInt("status_3");
                    int status_4 =  objClassList.getInt("status_4");
                    int status_5 =  objClassList.getInt("status_5");
                    // For a level with status_0 to status_5 of 30, 2, 1, 0, 4 and 5, the model is
                    // built as (levelid, levelname, 30, 2, 1, 4, 0, 5), with status_4 ahead of
                    // status_3 as in the rows above.
                    responseList.add(new EXReportClassStatusModel(levelid, levelname, status_0, status_1, status_2, status_4,status_3, status_5));
                }

            }
            return responseList;
        }catch (Exception ex){
            // Any exception, such as bad JSON, a missing status key or a wrong type, drops even
            // the rows already added and makes the caller report onCallFailed.
            return null;
        }
    }


    public void cancelRequest() {
        // Clearing the retry Handler first keeps a waiting retry from queuing a fresh request
        // after the tagged requests are cancelled.
        if (mRetryHandler != null) {
            mRetryHandler.removeCallbacksAndMessages(null);
        }
        mQueue.cancelAll(TAG);
    }

    public interface CallAPIEventListener {
        void onCallSuccess(List<EXReportClassStatusModel> resultList);

        void onCallFailed();
    }

    public void setCallAPIEventListener(CallGetEXReportSummaryAttendSchoolAPI.CallAPIEventListener listener) {
        mCallAPIEventListener = listener;
    }
}
