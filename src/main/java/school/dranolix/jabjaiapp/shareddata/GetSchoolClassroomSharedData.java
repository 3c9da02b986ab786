/*
 * Fetches the classrooms for one school and level and turns each JSON row into a
 * SchoolClassroomDataModel of numeric ID and trimmed Value. The constructor stores both ids,
 * builds the URL and sends the request immediately. A successful response is parsed into dataMap,
 * converted into dataModels, and then a GetSchoolClassroomTriggerEvent carrying the caller's
 * request_code is posted on MainBus. A listener reacting to that event reads the rows through
 * getDataModels. Failed requests are retried after random short delays until connect_counter
 * passes TRY_CONNECT_MAX.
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

import school.dranolix.jabjaiapp.mainbus.GetSchoolClassroomTriggerEvent;
import school.dranolix.jabjaiapp.mainbus.MainBus;
import school.dranolix.jabjaiapp.model.SchoolClassroomDataModel;
import school.dranolix.jabjaiapp.parsejson.GetSchoolClassroomParseJSON;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class GetSchoolClassroomSharedData {

    public static final String REQUEST_TAG = "GetSchoolClassroomSharedData";

    private final int TRY_CONNECT_MAX = 10;
    private int connect_counter = 0;


    private Context mContext;
    private RequestQueue mQueue;
    private String request_code;

    private List<HashMap<String, String>> dataMap = new ArrayList<>();
    private List<SchoolClassroomDataModel> dataModels = new ArrayList<>();

    private int school_id;
    private int level_id;

    public GetSchoolClassroomSharedData(final Context context, String request_code, int school_id, int level_id){
        this.mContext = context;
        this.request_code = request_code;

        this.school_id = school_id;
        this.level_id = level_id;

        // The queue is assigned before sendRequest because that method adds to it straight away.
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
        String url = NewUrl.getUrlSchoolClassroom(this.school_id, this.level_id);
        sendRequest(url);


    }

    private void sendRequest(final String url){
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                getDataFromJSONString(response);
                sendTriggerEvent();
                // Parse errors are swallowed inside getDataFromJSONString, so this event is posted
                // even for a malformed body, with dataModels left empty.
                connect_counter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // connect_counter grows by one after each delayed retry is sent. Retries are
                // therefore scheduled for counts 0 to 10, 11 in all, giving up to 12 requests.
                // After that the error is dropped and no event is posted.
                if (connect_counter <= TRY_CONNECT_MAX) {
                    int delay = Utils.getRandomRange(100, 500);

                    // The Handler attaches to the looper of the thread running this callback, and
                    // the retry fires after a delay given in milliseconds.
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
        // The shared tag allows RequestQueue.cancelAll(REQUEST_TAG) to cancel every pending
        // classroom request at once.
        request.setTag(REQUEST_TAG);
        mQueue.add(request);
    }

    private void getDataFromJSONString(String jsonString){
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            // An empty array leaves dataMap and dataModels empty, yet onResponse still posts the
            // event.
            if (jsonArray.length() > 0) {
                GetSchoolClassroomParseJSON parseJSON = new GetSchoolClassroomParseJSON(jsonArray);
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
                // Both fields are trimmed, so an ID of " 12 " parses as 12. A missing key or a
                // non-numeric ID throws, and the catch drops only that row.
                int id = Integer.parseInt(map.get("ID").trim());
                String value = map.get("Value").trim();

                SchoolClassroomDataModel dataModel = new SchoolClassroomDataModel(id, value);
                dataModels.add(dataModel);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendTriggerEvent(){
        GetSchoolClassroomTriggerEvent event = new GetSchoolClassroomTriggerEvent(request_code);
        MainBus.getInstance().postQueue(event);
    }

    public List<SchoolClassroomDataModel> getDataModels() {
        return dataModels;
    }
}
