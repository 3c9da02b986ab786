/*
 * Fetches the years a student can pick for grade viewing and maps each JSON array element to a
 * YearModel built from its nYear and YearNumber values. The outcome reaches CallAPIEventListener
 * as either a list, possibly empty, or onCallFailed. call stores the URL that every retry resends.
 * Network errors are retried after a random 100–500 ms delay until connectCounter reaches
 * Constants.TRY_CONNECT_MAX. Any response resets the counter to 0.
 */
package school.dranolix.jabjaiapp.resultgrad.callapi;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.resultgrad.model.YearModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetYearSelectAPI {

    private final String TAG = "CallGetYearSelectAPI";
    private RequestQueue requestQueue;
    private String requestUrl;
    private int connectCounter = 0;
    private Context context;

    public CallGetYearSelectAPI(Context context) {
        this.context = context;
        requestQueue = CustomVolleyRequestQueue.getInstance(this.context).getRequestQueue();

    }

    public void call(long sid) {
        requestUrl = NewUrl.getYearSelectGrade(sid);
        sendRequest();
    }

    private void sendRequest() {
        StringRequest jsonObjectRequest = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Reset before the listener check, so a reply always restores the full retry count
                // for the next call.
                connectCounter = 0;
                if (callAPIEventListener != null) {
                    // An empty body counts as a failure; a parse error returns null and is
                    // reported the same way.
                    if (response.length() > 0) {
                        List<YearModel> data = getDataFromJSONString(response);
                        if (data != null) {
                            callAPIEventListener.onCallSuccess(data);
                        } else {
                            callAPIEventListener.onCallFailed();
                        }
                    } else {
                        callAPIEventListener.onCallFailed();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The counter rises only inside the delayed Runnable, so with N as TRY_CONNECT_MAX
                // there are N retries after the first attempt before onCallFailed.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int timer = Utils.getRandomRange(100, 500);
                    // The Handler is not kept, so a retry posted here can only be stopped by the
                    // request queue, not removed from the Handler.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendRequest();
                            connectCounter++;
                        }
                    }, timer);
                } else {
                    connectCounter = 0;
                    if (callAPIEventListener != null) {
                        callAPIEventListener.onCallFailed();
                    }
                }

            }
        });


        jsonObjectRequest.setTag(TAG);
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Both keys are required in every element, and one missing key fails the whole list. getString
     * returns numeric values as text, so {"nYear":5,"YearNumber":7} yields a YearModel with "5"
     * and "7".
     */
    private List<YearModel> getDataFromJSONString(String response) {
        try {

            List<YearModel> data = new ArrayList<>();

            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object element throws ClassCastException, which is caught below and makes
                // the method return null.
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                String nYear = jsonObject.getString("nYear");
                String yearNumber = jsonObject.getString("YearNumber");
                YearModel yearModel = new YearModel(nYear, yearNumber);
                data.add(yearModel);


            }

            return data;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Cancels only requests still queued under TAG; a retry posted to a Handler still sends a new
     * request later.
     */
    public void cancelRequest() {
        requestQueue.cancelAll(TAG);
    }

    private CallAPIEventListener callAPIEventListener;

    /**
     * The listener is read when each result arrives, so it can be set any time before the reply.
     */
    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.callAPIEventListener = callAPIEventListener;
    }

    public interface CallAPIEventListener {

        void onCallSuccess(List<YearModel> data);

        void onCallFailed();

    }
}
