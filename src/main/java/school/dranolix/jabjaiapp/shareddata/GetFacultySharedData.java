/*
 * Fetches the faculties for one nTLevel and converts each JSON row into a UniversityFacultyModel
 * of level number and trimmed name. The constructor builds the URL and sends the request at once.
 * A response is parsed into dataMap, mapped into dataModels, and then a
 * GetFacultySharedDataTriggerEvent with the caller's request_code is posted on MainBus, after
 * which getDataModels holds the result. Failed requests are retried after short random delays
 * while connect_counter allows.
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

import school.dranolix.jabjaiapp.mainbus.GetFacultySharedDataTriggerEvent;
import school.dranolix.jabjaiapp.mainbus.MainBus;
import school.dranolix.jabjaiapp.model.university.UniversityFacultyModel;
import school.dranolix.jabjaiapp.parsejson.GetFacultyParseJSON;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class GetFacultySharedData {

    public static final String REQUEST_TAG = "GetFacultySharedData";

    private final int TRY_CONNECT_MAX = 10;
    private int connect_counter = 0;


    private Context mContext;
    private RequestQueue mQueue;
    private String request_code;

    private List<HashMap<String, String>> dataMap = new ArrayList<>();
    private List<UniversityFacultyModel> dataModels = new ArrayList<>();

    public GetFacultySharedData(final Context context, String request_code, int nTLevel){
        this.mContext = context;
        this.request_code = request_code;

        // The queue must exist before sendRequest adds to it.
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
        String url = Url.getFacultyUrl(nTLevel);
        sendRequest(url);


    }

    private void sendRequest(final String url){
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                getDataFromJSONString(response);
                sendTriggerEvent();
                // A malformed body is caught inside getDataFromJSONString, so the event still goes
                // out, then with an empty list.
                connect_counter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The counter rises only after a delayed retry is sent, so retries are scheduled
                // for counter values 0 through 10: 11 retries, 12 requests at most. Once exhausted
                // this handler does nothing more and no event is posted.
                if (connect_counter <= TRY_CONNECT_MAX) {
                    int delay = Utils.getRandomRange(100, 500);

                    // The Handler uses the looper of the thread running this callback. The delay
                    // is in milliseconds.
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
        // The tag lets RequestQueue.cancelAll(REQUEST_TAG) cancel these requests as a group.
        request.setTag(REQUEST_TAG);
        mQueue.add(request);
    }

    private void getDataFromJSONString(String jsonString){
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            // An empty array skips parsing, so both lists stay empty but the event still fires.
            if (jsonArray.length() > 0) {
                GetFacultyParseJSON parseJSON = new GetFacultyParseJSON(jsonArray);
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
                // nTLevel is parsed without trim, so " 3" throws NumberFormatException and drops
                // that row. A missing LevelName throws NullPointerException on trim and likewise
                // drops only that row.
                int level = Integer.parseInt(map.get("nTLevel"));
                String level_name = map.get("LevelName").trim();

                UniversityFacultyModel dataModel = new UniversityFacultyModel(level, level_name);
                dataModels.add(dataModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendTriggerEvent(){
        GetFacultySharedDataTriggerEvent event = new GetFacultySharedDataTriggerEvent(request_code);
        MainBus.getInstance().postQueue(event);
    }

    public List<UniversityFacultyModel> getDataModels() {
        return dataModels;
    }
}
