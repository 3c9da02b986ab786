/*
 * Fetches the degrees offered by one school and turns each JSON row into a SchoolDegreeDataModel
 * of nTLevel number and trimmed LevelName. The constructor stores the school id, builds the URL
 * and sends the request immediately. A successful response is parsed into dataMap, converted into
 * dataModels, and then a GetSchoolDegreeTriggerEvent with the caller's request_code is posted on
 * MainBus. Listeners read the degrees through getDataModels. Failed requests are retried after
 * short random pauses, bounded by TRY_CONNECT_MAX.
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

import school.dranolix.jabjaiapp.mainbus.GetSchoolDegreeTriggerEvent;
import school.dranolix.jabjaiapp.mainbus.MainBus;
import school.dranolix.jabjaiapp.model.SchoolDegreeDataModel;
import school.dranolix.jabjaiapp.parsejson.GetSchoolDegreeParseJSON;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class GetSchoolDegreeSharedData {

    public static final String REQUEST_TAG = "GetSchoolDegreeSharedData";

    private final int TRY_CONNECT_MAX = 10;
    private int connect_counter = 0;


    private Context mContext;
    private RequestQueue mQueue;
    private String request_code;

    private List<HashMap<String, String>> dataMap = new ArrayList<>();
    private List<SchoolDegreeDataModel> dataModels = new ArrayList<>();

    private int school_id;

    public GetSchoolDegreeSharedData(final Context context, String request_code, int school_id){
        this.mContext = context;
        this.request_code = request_code;

        this.school_id = school_id;

        // sendRequest adds to mQueue directly, so the queue is fetched first.
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
        String url = Url.getUrlSchoolDegree(this.school_id);
        sendRequest(url);


    }

    private void sendRequest(final String url){
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                getDataFromJSONString(response);
                sendTriggerEvent();
                // Exceptions from a bad body are caught in getDataFromJSONString, so the event is
                // still posted and dataModels stays empty.
                connect_counter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Each delayed retry raises connect_counter only after it is sent, so counts 0 to
                // 10 each schedule one retry: 11 retries and 12 requests at most. Past that the
                // failure is ignored and no event reaches MainBus.
                if (connect_counter <= TRY_CONNECT_MAX) {
                    int delay = Utils.getRandomRange(100, 500);

                    // The Handler is tied to the looper of the thread running this callback. The
                    // delay is in milliseconds.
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
        // With the tag, RequestQueue.cancelAll(REQUEST_TAG) can remove every pending degree
        // request.
        request.setTag(REQUEST_TAG);
        mQueue.add(request);
    }

    private void getDataFromJSONString(String jsonString){
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            // An empty array skips the parser, so the lists stay empty while the event is still
            // posted.
            if (jsonArray.length() > 0) {
                GetSchoolDegreeParseJSON parseJSON = new GetSchoolDegreeParseJSON(jsonArray);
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
                // nTLevel is trimmed before parsing, so " 3 " yields 3. A missing key or
                // non-numeric text throws, and the catch drops only that row.
                int level = Integer.parseInt(map.get("nTLevel").trim());
                String level_name = map.get("LevelName").trim();

                SchoolDegreeDataModel dataModel = new SchoolDegreeDataModel(level, level_name);
                dataModels.add(dataModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendTriggerEvent(){
        GetSchoolDegreeTriggerEvent event = new GetSchoolDegreeTriggerEvent(request_code);
        MainBus.getInstance().postQueue(event);
    }

    public List<SchoolDegreeDataModel> getDataModels() {
        return dataModels;
    }
}
