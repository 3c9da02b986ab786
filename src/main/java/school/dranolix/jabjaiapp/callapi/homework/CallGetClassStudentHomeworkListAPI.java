/*
 * Fetches a school's homework class list for a year level and term over HTTP GET and passes the
 * parsed list to a registered listener. call() builds the URL into the requestUrl field, then
 * sendReqeust() queues a Volley StringRequest. The response callback turns the JSON body into
 * models through getDataFromJSONString. A network error causes a delayed resend until
 * connectCounter reaches Constants.TRY_CONNECT_MAX, and after that onCallFailed fires. Set the
 * listener before calling, because a response that arrives with no listener is dropped.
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

import school.dranolix.jabjaiapp.homework.manager.HomeworkClassRoomStudenModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetClassStudentHomeworkListAPI {

    private final String TAG = "StudentListAPI";
    private RequestQueue mQueue;
    /**
     * Counts the retries made so far and is shared by every request this instance sends. It goes
     * back to 0 on any response and once the retries run out.
     */
    private int connectCounter = 0;
    /**
     * Retries read this field again, so a retry goes to the URL of the latest call() on this
     * instance.
     */
    private String requestUrl;
    private CallAPIEventListener mCallAPIEventListener;
    private Context mContext;
    private long schoolId;

    public CallGetClassStudentHomeworkListAPI(Context mContext) {
        this.mContext = mContext;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public void call(long schoolId, String yearLevel, String term) {
        this.schoolId = schoolId;
        requestUrl = Url.getAllHomeworkClassList(schoolId, yearLevel, term);
        sendReqeust();
    }

    private void sendReqeust() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (mCallAPIEventListener != null) {
                            // An empty body is reported as failure. So is a body that
                            // getDataFromJSONString returns null for.
                            if (response.length() > 0) {
                                List<HomeworkClassRoomStudenModel> list = getDataFromJSONString(response);
                                if (list != null) {
                                    mCallAPIEventListener.onCallSuccess(list);
                                } else {
                                    mCallAPIEventListener.onCallFailed();
                                }
                            } else {
                                mCallAPIEventListener.onCallFailed();
                            }
                        }
                        // The counter is reset even when no listener is set, so the next call()
                        // gets a full set of retries.
                        connectCounter = 0;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // With TRY_CONNECT_MAX at 3, the counter moves 0→1→2→3 over three retries,
                        // so four requests are sent before onCallFailed.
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
                                mCallAPIEventListener.onCallFailed();
                            }
                        }
                    }
                }
        );

        stringRequest.setTag(TAG);
        mQueue.add(stringRequest);
    }

    /**
     * Needs a top-level JSON array whose elements each hold levelname and an Ilevel2 array. A
     * missing key or a non-array body is caught and returns null. An empty array gives an empty
     * list, which counts as success.
     */
    private List<HomeworkClassRoomStudenModel> getDataFromJSONString(String result) {
        try {
            List<HomeworkClassRoomStudenModel> list = new ArrayList<>();

            JSONArray mainObj = new JSONArray(result);

            for (int m = 0; m < mainObj.length(); m++) {
                JSONObject mj = mainObj.getJSONObject(m);
                String levelName = mj.getString("levelname");
                JSONArray childObj = mj.getJSONArray("Ilevel2");

                // The element's position m becomes the model's first argument, and Ilevel2 is
                // passed on without being parsed.
                list.add(new HomeworkClassRoomStudenModel(m, levelName, childObj));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cancels every request in the queue tagged with TAG, and a cancelled request reaches neither
     * listener callback.
     */
    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener mCallAPIEventListener) {
        this.mCallAPIEventListener = mCallAPIEventListener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess(List<HomeworkClassRoomStudenModel> homeworkList);

        void onCallFailed();
    }
}
