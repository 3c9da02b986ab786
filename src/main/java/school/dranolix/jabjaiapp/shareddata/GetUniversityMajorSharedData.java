/*
 * Fetches the majors for a degree ID and university ID with one HTTP GET, retrying after failures,
 * and turns each JSON row into a UniversityMajorModel. The constructor starts the request. A
 * successful reply passes through GetUniversityMajorParseJSON, performData converts the rows, and
 * then a GetUniversityMajorSharedDataTriggerEvent carrying request_code is posted on MainBus.
 * Listeners read getDataModels after that event and must expect an empty list, since the event
 * follows every successful HTTP reply, including empty or unparsable ones.
 */
package school.dranolix.jabjaiapp.shareddata;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

import school.dranolix.jabjaiapp.mainbus.GetUniversityMajorSharedDataTriggerEvent;
import school.dranolix.jabjaiapp.mainbus.MainBus;
import school.dranolix.jabjaiapp.model.university.UniversityMajorModel;
import school.dranolix.jabjaiapp.parsejson.GetUniversityMajorParseJSON;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class GetUniversityMajorSharedData {

    /**
     * Tag on each Volley request, so pending requests can be cancelled together with
     * RequestQueue.cancelAll.
     */
    public static final String REQUEST_TAG  = "GetUniversityMajorSharedData";
    /**
     * Retry limit: retries are scheduled while connect_counter is 0 through 10, so at most 11
     * retries follow the first request.
     */
    private final int TRY_CONNECT_MAX = 10;
    private int connect_counter = 0;
    private RequestQueue mQueue;
    private Context mContext;
    /**
     * Parsed rows, one map per array element, taken as a whole from getParseData.
     */
    private List<HashMap<String, String>> dataMap = new ArrayList<HashMap<String, String>>();
    /**
     * Collects one model per row that converts; rows that fail are left out.
     */
    private List<UniversityMajorModel> dataModels = new ArrayList<UniversityMajorModel>();
    private String request_code;

    public GetUniversityMajorSharedData(Context context, String request_code, int degreeID, int universityID) {
        mContext = context;
        this.request_code = request_code;
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
        sendRequest(Url.getUniversityMajorUrl(degreeID, universityID));
    }

    private void sendRequest(final String url) {
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The list is complete before the event, so a listener's call to getDataModels
                // sees every converted row.
                getDataFromJSONString(response);                
                sendTriggerEvent();
                connect_counter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (connect_counter <= TRY_CONNECT_MAX) {
                    // Waits a random number of milliseconds before sending the same URL again.
                    int timeMillis = Utils.getRandomRange(100, 500);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendRequest(url);
                            // The increment follows sendRequest, but the new request finishes
                            // later, so the next error check sees the updated count.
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
            // With an empty array the parser is never run; the event still fires and the list
            // stays empty.
            if (jsonArray.length() > 0) {
                GetUniversityMajorParseJSON parseJSON = new GetUniversityMajorParseJSON(jsonArray);
                parseJSON.parseJSON();
                dataMap = parseJSON.getParseData();
                performData();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void performData() {
        for (HashMap<String, String> map : dataMap) {
            // A per-row try lets one malformed row fail without losing the rows that parse.
            try {
                // The ID field goes in untrimmed as the model's first argument; surrounding spaces
                // make that row fail and be skipped.
                int degreeID = Integer.parseInt(map.get("ID"));
                // A missing Value key throws NullPointerException here, which also skips the row.
                String name = map.get("Value").trim();
                UniversityMajorModel model = new UniversityMajorModel(degreeID, name);
                dataModels.add(model);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void sendTriggerEvent() {
        GetUniversityMajorSharedDataTriggerEvent triggerEvent = new GetUniversityMajorSharedDataTriggerEvent(request_code);
        MainBus.getInstance().postQueue(triggerEvent);
    }

    /**
     * Returns the live list, so later changes by the caller affect this object.
     */
    public List<UniversityMajorModel> getDataModels() {
        return dataModels;
    }
}
