/*
 * Looks up a school by password with one HTTP GET, retries after failures, and turns the JSON
 * array reply into a SchoolDataModel. The constructor sends the request at once. On success,
 * getDataFromJSONString parses the reply, performData stores the school ID in UserData and builds
 * the model, and then a GetSchoolWithPasswordTriggerEvent carrying request_code is posted on
 * MainBus. Listeners should call getDataModel after that event and must handle null, because the
 * event is posted even when the reply is empty or cannot be parsed.
 */
package school.dranolix.jabjaiapp.shareddata;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;

import org.json.JSONArray;

import school.dranolix.jabjaiapp.mainbus.GetSchoolWithPasswordTriggerEvent;
import school.dranolix.jabjaiapp.mainbus.MainBus;
import school.dranolix.jabjaiapp.model.SchoolDataModel;
import school.dranolix.jabjaiapp.parsejson.GetSchoolWithPasswordParseJSON;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class GetSchoolWithPasswordSharedData {

    /**
     * Volley tag put on every request this class sends, so callers can drop pending ones with
     * RequestQueue.cancelAll(REQUEST_TAG).
     */
    public static final String REQUEST_TAG  = "GetSchoolSharedData";
    /**
     * The error handler retries while connect_counter <= TRY_CONNECT_MAX, and each retry adds one,
     * so with 10 a URL that keeps failing gets 11 retries, 12 requests in all.
     */
    private final int TRY_CONNECT_MAX = 10;
    private int connect_counter = 0;
    private RequestQueue mQueue;
    private Context mContext;
    private HashMap<String, String> dataMap = new HashMap<String, String>();
    /**
     * Stays null until a non-empty reply parses with Type, ID and Value all present.
     */
    private SchoolDataModel schoolDataModel = null;
    private String request_code;

    public GetSchoolWithPasswordSharedData(Context context, String request_code, String password) {
        mContext = context;
        this.request_code = request_code;
        // The request goes out during construction, so the result arrives later through the bus
        // event, never from the constructor itself.
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
        sendRequest(Url.getSchoolDataWithPasswordUrl(password));
    }

    private void sendRequest(final String url) {
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Parsing runs before the event is posted, so getDataModel already holds the
                // result when listeners react.
                getDataFromJSONString(response);
                sendTriggerEvent();
                connect_counter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (connect_counter <= TRY_CONNECT_MAX) {
                    // A random delay in milliseconds spaces the retries; new Handler() posts to
                    // the Looper of the thread running this callback.
                    int timeMillis = Utils.getRandomRange(100, 500);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendRequest(url);
                            // Counted after the new request is queued; that request completes
                            // asynchronously, so its error callback already sees the raised count.
                            connect_counter++;
                        }
                    }, timeMillis);
                }

            }
        });

        stringRequest.setTag(REQUEST_TAG);
        mQueue.add(stringRequest);

    }

    private void getDataFromJSONString(String jsonString) {
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            if (jsonArray.length() > 0) {
                GetSchoolWithPasswordParseJSON parseJSON = new GetSchoolWithPasswordParseJSON(jsonArray);
                parseJSON.parseJSON();
                dataMap = parseJSON.getParseData();
                performData();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void performData() {
        if (dataMap.size() != 0) {
            // A missing key or a non-numeric Type or ID throws here; getDataFromJSONString catches
            // it and the model stays null.
            int type = Integer.parseInt(dataMap.get("Type").trim());
            int schoolID = Integer.parseInt(dataMap.get("ID").trim());
            String urlLogo = dataMap.get("Value").trim();
            // Saved before the model is built; GetYearAndTermSharedData and
            // UserCredentialSharedData read this school ID from UserData to build their URLs.
            UserData.setSchoolID(mContext, schoolID);
            schoolDataModel = new SchoolDataModel(type, schoolID, urlLogo);
        }
    }

    private void sendTriggerEvent() {
        GetSchoolWithPasswordTriggerEvent triggerEvent = new GetSchoolWithPasswordTriggerEvent(request_code);
        MainBus.getInstance().postQueue(triggerEvent);
    }

    public SchoolDataModel getDataModel() {
        return schoolDataModel;
    }
}
