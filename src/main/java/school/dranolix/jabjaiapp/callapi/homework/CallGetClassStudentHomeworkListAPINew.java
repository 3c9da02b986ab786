/*
 * Loads a school's class levels over HTTP GET and delivers them as id/name models, with each name
 * chosen by the user's language setting. call() stores the URL, sendReqeust() queues a tagged
 * Volley request, and getDataFromJSONString parses the body. Network errors are retried after a
 * random delay until Constants.TRY_CONNECT_MAX is reached. Each kind of failure reaches the
 * listener as its own string code: "1150" when parsing fails, "1152" for an empty body, and "1151"
 * when the retries run out.
 */
package school.dranolix.jabjaiapp.callapi.homework;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.homework.manager.HomeworkGetClassStudentModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetClassStudentHomeworkListAPINew {

    private final String TAG = "HomeworkListAPINew";
    private RequestQueue mQueue;
    /**
     * Counts retries for this instance. It is reset after a response and after the final failure,
     * so each new call() starts again from zero retries.
     */
    private int connectCounter = 0;
    private String requestUrl;
    private CallAPIEventListener mCallAPIEventListener;
    private Context mContext;
    private long schoolId;

    public CallGetClassStudentHomeworkListAPINew(Context mContext) {
        this.mContext = mContext;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Overwrites requestUrl, and any pending retry sends to this new URL.
     */
    public void call(long schoolId) {
        this.schoolId = schoolId;
        requestUrl = NewUrl.getStudentClassLevel(schoolId);
        sendReqeust();
    }

    private void sendReqeust() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (mCallAPIEventListener != null) {
                            // An empty body skips parsing and is reported as "1152". If the parse
                            // returns null, "1150" is reported instead.
                            if (response.length() > 0) {
                                List<HomeworkGetClassStudentModel> list = getDataFromJSONString(response);
                                if (list != null) {
                                    mCallAPIEventListener.onCallSuccess(list);
                                } else {
                                    mCallAPIEventListener.onCallFailed("1150");
                                }
                            } else {
                                mCallAPIEventListener.onCallFailed("1152");
                            }
                        }
                        connectCounter = 0;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Each retry waits a random delay taken from the 100–500 range. When the
                        // counter has already reached TRY_CONNECT_MAX, the listener gets "1151".
                        if (connectCounter < Constants.TRY_CONNECT_MAX) {
                            int delay = Utils.getRandomRange(100, 500);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendReqeust();
                                    connectCounter++;
                                }
                            }, delay);
                        } else {
                            connectCounter = 0;
                            if (mCallAPIEventListener != null) {
                                mCallAPIEventListener.onCallFailed("1151");
                            }
                        }
                    }
                }
        );

        stringRequest.setTag(TAG);
        mQueue.add(stringRequest);
    }

    /**
     * Each array element needs an integer ID plus the name field for the current language. Any
     * missing key or a body that is not an array is caught and gives null, which the caller
     * reports as "1150".
     */
    private List<HomeworkGetClassStudentModel> getDataFromJSONString(String result) {
        try {
            JSONArray mainObj = new JSONArray(result);
            JSONObject mj;
            List<HomeworkGetClassStudentModel> list = new ArrayList<>();

            for (int m = 0; m < mainObj.length(); m++) {
                mj = (JSONObject) mainObj.get(m);
                int id = mj.getInt("ID");
                // A TH language setting reads NameTH, and every other language reads NameEN. Only
                // the selected key has to exist.
                String className = (UserData.getUserLanguage(mContext) == UserData.Language.TH) ? mj.getString("NameTH") : mj.getString("NameEN");
                list.add(new HomeworkGetClassStudentModel(id, className));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener mCallAPIEventListener) {
        this.mCallAPIEventListener = mCallAPIEventListener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess(List<HomeworkGetClassStudentModel> studentList);

        void onCallFailed(String errorCode);
    }
}
