/*
 * Fetches one student's health record over HTTP with Volley and reports the result through a
 * listener. Each call overload builds a URL, in either the old or the new endpoint form, and
 * passes it to sendRequest, which queues a tagged StringRequest. A successful response parses the
 * first JSON array element into a healmodel. A network error schedules a delayed resend on the
 * main-thread handler until the shared connectCounter reaches the limit. Set the listener before
 * calling, because results that arrive with no listener are dropped.
 */
package school.dranolix.jabjaiapp.report.health;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetDataHealthAPI {

    private Context mContext;
    private RequestQueue mQueue;
    private final String TAG = "CallGetDataHealthAPI";
    private CallAPIEventListener mCallAPIEventListener;
    private final Handler mRetryHandler = new Handler(Looper.getMainLooper());
    /**
     * The retry count is shared by every request this instance sends and is reset only by a
     * successful response. Once retries run out, a later call on the same object fails on its
     * first error.
     */
    private int connectCounter = 0;


    public CallGetDataHealthAPI(Context context) {
        mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * Calls the old API to get the health data
     */
    public void call(long studentID) {
        String url = Url.getDataHealth(studentID);
        sendRequest(url);
    }

    /**
     * Calls the new API to get the health data
     */
    public void call(long schoolId, long studentID) {
        String url = NewUrl.getDataHealth(schoolId, studentID);
        sendRequest(url);
    }

    private void sendRequest(final String url) {
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (mCallAPIEventListener != null) {
                    // An empty body and an unparsable body both end in onCallFailed, so the
                    // listener cannot tell them apart.
                    if(response.length()>0) {
                        healmodel healmodel = getDataFromJSONString(response);
                        if (healmodel != null) {
                            mCallAPIEventListener.onCallSuccess(healmodel);
                        } else {
                            mCallAPIEventListener.onCallFailed();
                        }
                    }else{
                        mCallAPIEventListener.onCallFailed();
                    }
                }
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Retry after a random delay, up to 10 times
                if(connectCounter < Constants.TRY_CONNECT_MAX) {
                    // postDelayed takes milliseconds, so each resend waits a varying delay drawn
                    // from the 100 to 500 range rather than a fixed interval.
                    int randomRange = Utils.getRandomRange(100,500);
                    // mRetryHandler uses the main Looper. Volley delivers errors on
                    // the main thread, so the retry is posted there.
                    mRetryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendRequest(url);
                            // The increment happens on the main thread right after the resend is
                            // queued. Volley delivers the new request's error on that same thread
                            // later, so the check always sees the raised count.
                            connectCounter++;
                        }
                    }, randomRange);

                } else {
                    if (mCallAPIEventListener != null) {
                        mCallAPIEventListener.onCallFailed();
                    }
                }
            }
        });

        request.setTag(TAG);
        mQueue.add(request);
    }

    private healmodel getDataFromJSONString(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            // Only index 0 is read. An empty array, or a missing age, gender, weight, height,
            // bloodType or disease field, throws, and the catch turns that into a null return.
            JSONObject jsonObject = (JSONObject)jsonArray.get(0);
            long age = jsonObject.getLong("age");
            String gender = jsonObject.getString("gender");
            String weight = jsonObject.getString("weight");
            String height = jsonObject.getString("height");
            String bloodType = jsonObject.getString("bloodType");
            String disease = jsonObject.getString("disease");
            // Age is read as a long and then turned into a String, so a value of 12 reaches
            // healmodel as "12".
            String agereplace = String.valueOf(age);
            if(!jsonObject.isNull("dangerFood")) {
                jsonObject.getString("dangerFood");
            }
            if(!jsonObject.isNull("dangerDrug")) {
                jsonObject.getString("dangerDrug");
            }


            return new healmodel(gender,agereplace,weight,height,bloodType,disease);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Cancel the current Volley API request
     */
    public void cancelRequest() {
        mQueue.cancelAll(TAG);
        // Passing null removes every pending retry Runnable on this handler, so a cancelled call
        // cannot restart itself after its queued request is dropped.
        mRetryHandler.removeCallbacksAndMessages(null);
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.mCallAPIEventListener = callAPIEventListener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess(healmodel healModel);
        void onCallFailed();
    }
}
