/*
 * Fetches the levels of one degree at one school and turns each JSON row into a
 * SchoolLevelDataModel of numeric ID and trimmed Value. The constructor stores both ids, builds
 * the URL and sends the request right away. A successful response is parsed into dataMap and
 * converted into dataModels, and then a GetSchoolLevelTriggerEvent carrying the caller's
 * request_code is posted on MainBus. The event carries no data, so listeners call getDataModels.
 * Network failures are retried after short random delays until connect_counter exceeds
 * TRY_CONNECT_MAX.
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

import school.dranolix.jabjaiapp.mainbus.GetSchoolLevelTriggerEvent;
import school.dranolix.jabjaiapp.mainbus.MainBus;
import school.dranolix.jabjaiapp.model.SchoolLevelDataModel;
import school.dranolix.jabjaiapp.parsejson.GetSchoolLevelParseJSON;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class GetSchoolLevelSharedData {

    public static final String REQUEST_TAG = "GetSchoolLevelSharedData";

    private final int TRY_CONNECT_MAX = 10;
    private int connect_counter = 0;


    private Context mContext;
    private RequestQueue mQueue;
    private String request_code;

    private List<HashMap<String, String>> dataMap = new ArrayList<>();
    private List<SchoolLevelDataModel> dataModels = new ArrayList<>();

    private int school_id;
    private int degree_id;

    public GetSchoolLevelSharedData(final Context context, String request_code, int school_id, int degree_id){
        this.mContext = context;
        this.request_code = request_code;

        this.school_id = school_id;
        this.degree_id = degree_id;

        // mQueue has to be ready before sendRequest, which enqueues into it immediately.
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
        String url = Url.getUrlSchoolLevel(this.school_id, this.degree_id);
        sendRequest(url);


    }

    private void sendRequest(final String url){
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                getDataFromJSONString(response);
                sendTriggerEvent();
                // Even when the body cannot be parsed, the exception stays inside
                // getDataFromJSONString, so this event is posted with an empty list.
                connect_counter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The counter is raised after each delayed retry is sent, so counts 0 to 10 each
                // schedule one more try: 11 retries, 12 requests in total at most. When the limit
                // is passed, the error is dropped and no event is posted.
                if (connect_counter <= TRY_CONNECT_MAX) {
                    int delay = Utils.getRandomRange(100, 500);

                    // This Handler uses the looper of the thread the error callback runs on, and
                    // the delay counts in milliseconds.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendRequest(url);
                            connect_counter++;
                        }
                    }, delay);
                }
            }
        });
        // Tagging lets RequestQueue.cancelAll(REQUEST_TAG) cancel all outstanding level requests
        // together.
        request.setTag(REQUEST_TAG);
        mQueue.add(request);
    }

    private void getDataFromJSONString(String jsonString){
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            // An empty array leaves both lists empty, but onResponse still posts the event.
            if (jsonArray.length() > 0) {
                GetSchoolLevelParseJSON parseJSON = new GetSchoolLevelParseJSON(jsonArray);
                parseJSON.parseJSON();
                dataMap = parseJSON.getParseData();
                performData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void performData(){
        for (HashMap<String, String> map : dataMap) {
            try {
                // ID and Value are trimmed, so " 7" parses as 7. A missing field or non-numeric ID
                // throws, and the catch skips only that row.
                int id = Integer.parseInt(map.get("ID").trim());
                String value = map.get("Value").trim();

                SchoolLevelDataModel dataModel = new SchoolLevelDataModel(id, value);
                dataModels.add(dataModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendTriggerEvent(){
        GetSchoolLevelTriggerEvent event = new GetSchoolLevelTriggerEvent(request_code);
        MainBus.getInstance().postQueue(event);
    }

    public List<SchoolLevelDataModel> getDataModels() {
        return dataModels;
    }
}
