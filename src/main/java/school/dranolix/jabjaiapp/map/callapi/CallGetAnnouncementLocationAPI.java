/*
 * Asks the backend for announcement status at a location, using a URL from NewUrl, and reports the
 * outcome to a listener. call stores the URL, then sendRequest queues a tagged Volley string
 * request. On success the body is parsed by getDataFromJSONString. On network errors sendRequest
 * is posted again after a short random delay until connectCounter reaches
 * Constants.TRY_CONNECT_MAX. requestUrl and connectCounter are shared by every resend, and results
 * reach a listener only if one is set when the response arrives.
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

import school.dranolix.jabjaiapp.map.model.AnnouncementSchoolModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetAnnouncementLocationAPI {
    private Context context;
    private RequestQueue mQueue;
    private CallAPIEventListener callAPIEventListener;
    private final String TAG = "AnnouncementAPI";
    private String requestUrl;
    /**
     * Number of resends already posted in the current failure run; reset to zero on any successful
     * response and when retries run out.
     */
    private int connectCounter = 0;

    public CallGetAnnouncementLocationAPI(Context context) {
        this.context = context;
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * Keeping the URL in requestUrl lets every resend repeat the same query without the caller
     * supplying it again.
     */
    public void call(long latitude, long longitude, int distance) {
        requestUrl = NewUrl.getAnnouncementLocation(latitude, longitude, distance);
        sendRequest();
    }

    private void sendRequest() {
        StringRequest stringRequest = new StringRequest(
                requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Without a listener the body is ignored, but the counter below is still
                        // reset.
                        if (callAPIEventListener != null) {
                            // An empty body is reported as a failure instead of being handed to
                            // the JSON parser.
                            if (response.length() > 0) {
                                List<AnnouncementSchoolModel> result = getDataFromJSONString(response);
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
                        // The counter rises only after a delayed resend runs, so counter values 0
                        // through TRY_CONNECT_MAX-1 each allow one resend. At most TRY_CONNECT_MAX
                        // resends follow the first attempt before onCallFailed fires.
                        if (connectCounter < Constants.TRY_CONNECT_MAX) {
                            // The delay from Utils.getRandomRange(100, 500) is used as
                            // milliseconds by postDelayed, so repeated failures are not resent at
                            // once.
                            int ranDelayTime = Utils.getRandomRange(100, 500);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendRequest();
                                    connectCounter++;
                                }
                            }, ranDelayTime);
                        } else {
                            // Resetting before reporting gives a later run a full set of resends.
                            connectCounter = 0;
                            if (callAPIEventListener != null) {
                                callAPIEventListener.onCallFailed();
                            }
                        }
                    }
                }
        );

        // The fixed tag lets cancelRequest find every request this class added to mQueue,
        // including resends already queued.
        stringRequest.setTag(TAG);

        mQueue.add(stringRequest);
    }

    /**
     * Only the top-level "status" string is read, and a parsed body always yields a one-element
     * list. A body that is not a JSON object, or has no "status", returns null, which the caller
     * reports as onCallFailed.
     */
    private List<AnnouncementSchoolModel> getDataFromJSONString(String jsonString) {
        try {

            List<AnnouncementSchoolModel> resultList = new ArrayList<>();

            JSONObject root = new JSONObject(jsonString);
            String status = root.getString("status");

            AnnouncementSchoolModel result = new AnnouncementSchoolModel(status);
            resultList.add(result);

            return resultList;

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * TAG is the same string in every instance, so this also cancels requests from other instances
     * that use the same queue.
     */
    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener listener) {
        callAPIEventListener = listener;
    }

    /**
     * Once a run finishes, a set listener receives exactly one of these two calls.
     */
    public interface CallAPIEventListener {
        void onCallSuccess(List<AnnouncementSchoolModel> data);

        void onCallFailed();
    }
}
