/*
 * Fetches one student's attendance entries for a subject, date and class and returns them as a
 * list of PersonalTimeSubjectModel. call() stores the URL, and sendReqeust() queues a tagged
 * Volley request. A parsed non-empty reply goes to onCallSuccess, and anything else goes to
 * onCallFailed. Network errors are resent through a single main-looper handler after a random
 * delay until connectCounter reaches Constants.TRY_CONNECT_MAX. cancelRequest() clears every
 * runnable posted on that handler and every request that carries TAG.
 */
package school.dranolix.jabjaiapp.report.checkname.callapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.report.checkname.model.PersonalTimeSubjectModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetDetailPersonalSubjectAPI {
    private final String TAG = "PersonalSubjectAPI";
    private RequestQueue mQueue;
    private Context mContext;
    private CallAPIEventListener callAPIEventListener;
    private String requestUrl;
    /**
     * One handler for the object's lifetime, bound to the main looper, so cancelRequest() can
     * clear all posted retries at once.
     */
    private final Handler retryHandler = new Handler(Looper.getMainLooper());

    /**
     * Counts resends for the current call; it is reset on success and after the final failure.
     */
    private int connectCounter = 0;
    private String statusData;

    public CallGetDetailPersonalSubjectAPI(Context context) {
        this.mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Kept in requestUrl so that retries resend the identical URL.
     */
    public void call(String subjectCode, Date date, String classCode, long studentCode) {
        requestUrl = NewUrl.getPersonalSubjectHistory(subjectCode, date, classCode, studentCode);
        sendReqeust();
    }

    private void sendReqeust() {

        StringRequest stringRequest = new StringRequest(requestUrl,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Without a listener the reply is ignored, but the counter below is still
                        // reset.
                        if (callAPIEventListener != null) {
                            if (response.length() > 0) {
                                List<PersonalTimeSubjectModel> result = getDataFromJSONString(response);
                                if (result != null) {
                                    callAPIEventListener.onCallSuccess(result);
                                } else {
                                    callAPIEventListener.onCallFailed();
                                }
                            } else {
                                callAPIEventListener.onCallFailed();
                            }
                        }

                        // Gives the next call() the full retry budget again.
                        connectCounter = 0;
                    }

                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // retry up to 10 times after a short random delay
                        if (connectCounter < Constants.TRY_CONNECT_MAX) {
                            // Waits 100 to 500 ms before each resend.
                            int delay = Utils.getRandomRange(100, 500);
                            retryHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendReqeust();
                                    // Incremented after queuing the resend; the error for that
                                    // resend arrives later and sees the new value.
                                    connectCounter++;
                                }
                            }, delay);
                        } else {
                            // Reset before failing, so the object can be reused.
                            connectCounter = 0;
                            if (callAPIEventListener != null) {
                                callAPIEventListener.onCallFailed();
                            }
                        }


                    }
                });

        // A 60000 ms timeout, one Volley retry, and a backoff multiplier of 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.f));
        stringRequest.setTag(TAG);

        mQueue.add(stringRequest);
    }


    /**
     * The reply must be a top-level JSON array; any parse error yields null, which becomes
     * onCallFailed.
     */
    private List<PersonalTimeSubjectModel> getDataFromJSONString(String jsonString) {
        try {

            List<PersonalTimeSubjectModel> models = new ArrayList<>();

            JSONArray data = new JSONArray(jsonString);
            for (int i = 0; i < data.length(); i++) {
                JSONObject c = (JSONObject) data.get(i);
                String flagDateString = c.getString("LogDate");
                // getInt throws if LogStatus is null or not numeric, so one bad entry fails the
                // whole list.
                int flagStatus = c.getInt("LogStatus");
                String flagTimeString = c.getString("LogTime");

                Date convertFlagDateStr = Utils.convertXMLDate2Date(flagDateString);
                models.add(new PersonalTimeSubjectModel(convertFlagDateStr, flagStatus, flagTimeString));
            }


            return models;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void cancelRequest() {
        // A null token removes every pending callback and message on this handler.
        retryHandler.removeCallbacksAndMessages(null);
        mQueue.cancelAll(TAG);
    }

    /*** CallBack Section ***********************************************************************************/
    public interface CallAPIEventListener {
        void onCallSuccess(List<PersonalTimeSubjectModel> result);

        void onCallFailed();
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.callAPIEventListener = callAPIEventListener;
    }
    /*** End CallBack Section *******************************************************************************/
}
