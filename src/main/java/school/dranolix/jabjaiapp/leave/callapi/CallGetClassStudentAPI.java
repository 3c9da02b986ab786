/*
 * Fetches a user's classroom and homeroom teacher for the leave screens and hands both strings to
 * a listener. call builds requestUrl with Url, or with NewUrl when a school id is given, and
 * sendReqeust queues a tagged StringRequest on the shared Volley queue. A non-empty response is
 * parsed as a JSON object. Network errors are retried after a random delay of 100 to 500 ms until
 * the retry limit is reached, and then reported as "1150".
 */
package school.dranolix.jabjaiapp.leave.callapi;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetClassStudentAPI {

    private final String TAG = "CallGetClassStudentAPI";
    private Context mContext;
    private CallGetClassStudentAPI.CallAPIEventListener mCallAPIEventListener;
    private RequestQueue mQueue;

    private long userId;
    private String date;

    private String requestUrl;

    private int connectCounter = 0;

    public CallGetClassStudentAPI(Context context) {
        this.mContext = context;
        this.mQueue = CustomVolleyRequestQueue.getInstance(this.mContext).getRequestQueue();
    }

    public void call(long userId) {
        this.userId = userId;

        /**
         * Create parameter url
         */
        this.requestUrl = Url.getLeaveGetLevelStudent(userId);
        this.sendReqeust();
    }

    public void call(long userId, long schoolId) {
        /**
         * Create parameter url
         */
        this.requestUrl = NewUrl.getLeaveGetLevelStudent(userId, schoolId);
        this.sendReqeust();
    }

    private void sendReqeust() {

        StringRequest req = new StringRequest(this.requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // On this path the listener is used without a null check, so one must be
                        // set before call; otherwise a response throws NullPointerException.
                        if (response.length() > 0) {
                            try {
                                JSONObject result = new JSONObject(response);
                                // All spaces are removed from "room", so "M 1/2" becomes "M1/2". A
                                // missing "room" or "teacherHomeRoom" key throws JSONException,
                                // which is reported as failure "2".
                                String getlevel = result.getString("room");
                                getlevel = getlevel.replace(" ","");
                                String teacherHomeRoom = result.getString("teacherHomeRoom");
                                mCallAPIEventListener.onCallSuccess(getlevel, teacherHomeRoom);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mCallAPIEventListener.onCallFailed("2");
                            }
                        } else {

                            // An empty body is treated as success, with "1" passed for both the
                            // classroom and the homeroom teacher.
                            mCallAPIEventListener.onCallSuccess("1", "1");

                        }

                        // Resetting the counter here lets a later call start with the full number
                        // of retries.
                        connectCounter = 0;

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Each retry runs sendReqeust again with the stored requestUrl, so a new call made
                // in the meantime changes what the pending retries fetch.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int sleepTime = Utils.getRandomRange(100, 500);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            sendReqeust();
                            connectCounter += 1;
                        }
                    }, sleepTime);
                } else {
                    connectCounter = 0;
                    if (mCallAPIEventListener != null) {
                        mCallAPIEventListener.onCallFailed("1150");
                    }
                }
            }
        }
        );

        req.setTag(TAG);
        mQueue.add(req);

    }

    /**
     * This removes only queued requests with this tag; a retry already posted to a Handler still
     * runs and queues a new request.
     */
    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    public interface CallAPIEventListener {
        public void onCallSuccess(String class_room, String class_technician);

        public void onCallFailed(String reason);
    }

    public void setCallAPIEventListener(CallGetClassStudentAPI.CallAPIEventListener listener) {
        this.mCallAPIEventListener = listener;
    }

}
