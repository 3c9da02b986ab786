/*
 * Asks the backend for a school's location settings at given coordinates and delivers them as a
 * LocationSchoolModel holding the response status and one LocationModel. call stores the URL from
 * NewUrl, then sendRequest queues a tagged Volley request whose success listener parses the body
 * with getDataFromJSONString. On network errors the same URL is resent after a short random delay
 * through one reused retryHandler. When connectCounter reaches Constants.TRY_CONNECT_MAX the
 * counter is reset and onCallFailed is reported. cancelRequest cancels queued requests and pending
 * resends together.
 */
package school.dranolix.jabjaiapp.map.callapi;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import school.dranolix.jabjaiapp.map.model.LocationModel;
import school.dranolix.jabjaiapp.map.model.LocationSchoolModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetSchoolLocationAPI {
    private Context context;
    private RequestQueue mQueue;
    private CallAPIEventListener callAPIEventListener;
    private final String TAG = "SchoolLocationAPI";
    private String requestUrl;
    /**
     * Resends posted in the current failure run; reset on any successful response and when retries
     * are exhausted.
     */
    private int connectCounter = 0;
    /**
     * Created on the first error and then reused, so every pending resend sits on this one Handler
     * and cancelRequest can remove all of them.
     */
    private Handler retryHandler;

    public CallGetSchoolLocationAPI(Context context) {
        this.context = context;
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public void call(long latitude, long longitude) {
        requestUrl = NewUrl.getSchoolLocation(latitude, longitude);
        sendRequest();
    }

    private void sendRequest() {
        StringRequest stringRequest = new StringRequest(
                requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The counter below is reset even when no listener is set to receive the
                        // result.
                        if (callAPIEventListener != null) {
                            if (response.length() > 0) {
                                LocationSchoolModel result = getDataFromJSONString(response);
                                if (result != null) {
                                    callAPIEventListener.onCallSuccess(result);
                                } else {
                                    callAPIEventListener.onCallFailed();
                                }
                            } else {
                                callAPIEventListener.onCallFailed();
                            }
                        }

                        connectCounter = 0;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The counter rises only inside the delayed Runnable, so resends are
                        // allowed while it is 0 through TRY_CONNECT_MAX-1, and the next error
                        // after that fails.
                        if (connectCounter < Constants.TRY_CONNECT_MAX) {
                            int ranDelayTime = Utils.getRandomRange(100, 500);
                            if (retryHandler == null) {
                                retryHandler = new Handler();
                            }
                            retryHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendRequest();
                                    connectCounter++;
                                }
                            }, ranDelayTime);
                        } else {
                            // Resetting before reporting lets a later call start with the full
                            // retry budget.
                            connectCounter = 0;
                            if (callAPIEventListener != null) {
                                callAPIEventListener.onCallFailed();
                            }
                        }
                    }
                }
        );

        stringRequest.setTag(TAG);

        mQueue.add(stringRequest);
    }

    /**
     * "status", the "data" object, and the integers "isCall" and "isLocation" are required.
     * "isActive", "latitude" and "longitude" fall back to 0 when they are null or absent, because
     * isNull is true in both cases. Any parse error returns null, which the caller reports as
     * onCallFailed.
     */
    private LocationSchoolModel getDataFromJSONString(String jsonString) {
        try {

            JSONObject root = new JSONObject(jsonString);
            String status = root.getString("status");

            List<LocationModel> results = new ArrayList<>();
            JSONObject jsonData = root.getJSONObject("data");

            int isActive = 0;
            if (!jsonData.isNull("isActive")) {
                isActive = jsonData.getInt("isActive");
            }

            int isCall = jsonData.getInt("isCall");
            int isLocation = jsonData.getInt("isLocation");

            double lat = 0.0;
            if (!jsonData.isNull("latitude")) {
                lat = jsonData.getDouble("latitude");
            }

            double lng = 0.0;
            if (!jsonData.isNull("longitude")) {
                lng = jsonData.getDouble("longitude");
            }

            // The list passed to LocationSchoolModel always holds exactly this one LocationModel.
            LocationModel locationModel = new LocationModel(isActive, isCall, isLocation, lat, lng);
            results.add(locationModel);

            LocationSchoolModel result = new LocationSchoolModel(status, results);

            return result;

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public void cancelRequest() {
        // Cancelling tagged requests and clearing the handler together stops both queued requests
        // and resends still waiting on their delay.
        mQueue.cancelAll(TAG);
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
        }
    }

    public void setCallAPIEventListener(CallAPIEventListener listener) {
        callAPIEventListener = listener;
    }

    /**
     * Once a run finishes, a set listener receives exactly one of these two calls.
     */
    public interface CallAPIEventListener {
        void onCallSuccess(LocationSchoolModel data);

        void onCallFailed();
    }
}
