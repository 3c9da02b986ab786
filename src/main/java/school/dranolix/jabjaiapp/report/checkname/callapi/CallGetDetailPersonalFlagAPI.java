/*
 * Fetches one person's flag history for a given id, date and school code and turns the JSON reply
 * into a PersonalDataFlagModel. call() builds the URL and stores it in requestUrl, and
 * sendReqeust() queues a Volley string request for it. A non-empty reply that parses reaches
 * onCallSuccess, and anything else reaches onCallFailed. A network error reposts the same request
 * after a random delay until connectCounter reaches Constants.TRY_CONNECT_MAX, and then reports
 * failure. cancelRequest() drops both the pending retry and any queued request that carries TAG.
 */
package school.dranolix.jabjaiapp.report.checkname.callapi;

import android.content.Context;
import android.os.Handler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.report.checkname.model.PersonalDataFlagModel;
import school.dranolix.jabjaiapp.report.checkname.model.PersonalTimeFlagModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetDetailPersonalFlagAPI {

    /**
     * Every request is tagged with this value, so cancelRequest() can remove them all with one
     * cancelAll call.
     */
    private final String TAG = "PersonalFlagAPI";
    private RequestQueue mQueue;
    private Context mContext;
    private CallAPIEventListener callAPIEventListener;
    private String requestUrl;
    /**
     * These hold only the most recent retry, and cancelRequest() uses them to unpost it.
     */
    private Handler retryHandler;
    private Runnable retryRunnable;

    /**
     * Counts the error-driven resends of the current call; it is reset to 0 on success and after
     * giving up.
     */
    private int connectCounter = 0;
    /**
     * Scratch value shared by the parse loop; it holds the status of the entry being built.
     */
    private String statusData;

    public CallGetDetailPersonalFlagAPI(Context context) {
        this.mContext = context;
        // The queue comes from a shared instance rather than a new one per API object.
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * requestUrl is kept in a field because each retry resends the same URL.
     */
    public void call(long id, Date date, String schoolCode) {
        requestUrl = NewUrl.getPersonaFlaglHistory(id, date, schoolCode);

        sendReqeust();
    }

    private void sendReqeust() {

        StringRequest stringRequest = new StringRequest(requestUrl,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // With no listener set, the reply is dropped but the counter is still
                        // reset.
                        if (callAPIEventListener != null) {
                            // An empty body counts as a failure without trying to parse it.
                            if (response.length() > 0) {
                                PersonalDataFlagModel result = getDataFromJSONString(response);
                                if (result != null) {
                                    callAPIEventListener.onCallSuccess(result);
                                }else{
                                    callAPIEventListener.onCallFailed();
                                }
                            } else {
                                callAPIEventListener.onCallFailed();
                            }
                        }

                        // Reset after any delivered reply, so the next call() starts with the full
                        // retry budget.
                        connectCounter = 0;
                    }

                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // retry up to 10 times after a short random delay
                        if (connectCounter < Constants.TRY_CONNECT_MAX) {
                            // Picks a random delay between 100 and 500 ms before resending.
                            int delay = Utils.getRandomRange(100, 500);
                            // Created on whichever thread delivers the error, and replaced on
                            // every retry.
                            retryHandler = new Handler();
                            retryRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    sendReqeust();
                                    // Incremented after queuing; the reply arrives asynchronously,
                                    // so the listener sees the new count.
                                    connectCounter++;
                                }
                            };
                            retryHandler.postDelayed(retryRunnable, delay);
                        } else {
                            // Reset before reporting failure, so the object can be called again.
                            connectCounter = 0;
                            if (callAPIEventListener != null) {
                                callAPIEventListener.onCallFailed();
                            }
                        }


                    }
                });

        // Sets a 60000 ms timeout with one Volley-level retry and a backoff multiplier of 1, so
        // Volley may send each attempt twice before this error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.f));
        stringRequest.setTag(TAG);

        mQueue.add(stringRequest);
    }


    /**
     * Returns null on any JSON or date-conversion error, which the caller reports as onCallFailed.
     */
    private PersonalDataFlagModel getDataFromJSONString(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);


            // A missing Student_name key throws, so the whole result becomes null.
            String flagName = jsonObject.getString("Student_name");

            List<PersonalTimeFlagModel> models = new ArrayList<>();

            // The array is read as text and then parsed again into a JSONArray.
            JSONArray data = new JSONArray(jsonObject.getString("scanLists"));
            for (int i = 0; i < data.length(); i++) {
                JSONObject c = (JSONObject) data.get(i);
                String flagDateString = c.getString("LogDate");
                String flagStatus = c.getString("LogStatus");
                String flagTimeString = c.getString("LogTime");

                Date convertFlagDateStr = Utils.convertXMLDate2Date(flagDateString);

                // org.json's getString turns a JSON null into the text "null", so both null and
                // empty statuses become "3".
                if (flagStatus.equals("null") || flagStatus.isEmpty()) {
                    statusData = "3";
                } else {
                    statusData = flagStatus;
                }

                models.add(new PersonalTimeFlagModel(convertFlagDateStr, statusData, flagTimeString));
            }


            return new PersonalDataFlagModel(flagName, models);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * removeCallbacks runs only after a retry has been scheduled at least once.
     */
    public void cancelRequest() {
        if (retryHandler != null && retryRunnable != null) {
            retryHandler.removeCallbacks(retryRunnable);
        }
        mQueue.cancelAll(TAG);
    }

    /*** CallBack Section ***********************************************************************************/
    public interface CallAPIEventListener {
        void onCallSuccess(PersonalDataFlagModel result);

        void onCallFailed();
    }

    /**
     * This must be set before call(), because replies that arrive earlier are dropped.
     */
    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.callAPIEventListener = callAPIEventListener;
    }
    /*** End CallBack Section *******************************************************************************/

}
