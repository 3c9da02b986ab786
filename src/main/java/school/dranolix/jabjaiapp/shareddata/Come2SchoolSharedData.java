/*
 * Loads the signed-in user's come-to-school records for a date range and turns each JSON row into
 * a Come2SchoolDataModel. The constructor reads the user and school ids from UserData, builds the
 * URL and sends the request at once. A response is parsed into dataMap, then into dataModels, and
 * a Come2SchoolTriggerEvent carrying the caller's request_code is posted on MainBus. The event
 * carries no data, so listeners read getDataModels or getDataMap after it arrives. Failed requests
 * are retried after short random delays, and the event is posted even when every attempt fails.
 */
package school.dranolix.jabjaiapp.shareddata;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;

import school.dranolix.jabjaiapp.mainbus.Come2SchoolTriggerEvent;
import school.dranolix.jabjaiapp.mainbus.MainBus;
import school.dranolix.jabjaiapp.model.Come2SchoolDataModel;
import school.dranolix.jabjaiapp.parsejson.Come2SchoolParseJSON;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class Come2SchoolSharedData {

    public static final String TAG = "Come2SchoolSharedData";

    private final int TRY_CONNECT_MAX = 10;

    private int connect_counter = 0;

    private Context mContext;
    private RequestQueue mQueue;
    private String request_code;

    private ArrayList<HashMap<String, String>> dataMap = new ArrayList<>();
    private ArrayList<Come2SchoolDataModel> dataModels = new ArrayList<>();

    private long userId, schoolID;

    public Come2SchoolSharedData(Context mContext, String request_code, Date firstDate, Date endDate, int role_type){
        this.mContext = mContext;
        this.request_code = request_code;

        // Long.parseLong throws NumberFormatException if the stored user id is not a decimal
        // number, so construction fails before any request is sent.
        this.userId = Long.parseLong(UserData.getUserID(mContext));
        this.schoolID = UserData.getSchoolID(mContext);
        // The queue must be assigned before sendRequest, which adds to it directly.
        this.mQueue = CustomVolleyRequestQueue.getInstance(this.mContext).getRequestQueue();

        String url = NewUrl.getCome2SchoolDataUrl(userId,firstDate, endDate,role_type,schoolID);
        sendRequest(url);
    }


    private void sendRequest(final String url){
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                getDataFromJSONString(response);
                // Parsing errors are caught inside getDataFromJSONString, so the event is still
                // posted, then with unchanged lists.
                connect_counter = 0;
                sendTriggerEvent();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The counter rises only when a delayed retry actually runs, and the check uses
                // <=. One first attempt plus up to 11 retries makes 12 requests at most. After the
                // last failure the event is posted with whatever lists are held.
                if (connect_counter <= TRY_CONNECT_MAX) {
                    int delay = Utils.getRandomRange(100, 500);

                    // new Handler() binds to the looper of the thread running this error callback,
                    // and the retry runs there after a delay from Utils.getRandomRange(100, 500),
                    // in milliseconds as postDelayed expects.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendRequest(url);
                            connect_counter++;
                        }
                    }, delay);
                } else {
                    sendTriggerEvent();
                }
            }
        });
        // The tag lets RequestQueue.cancelAll(TAG) drop every pending request of this class
        // together.
        request.setTag(TAG);
        mQueue.add(request);
    }


    private void getDataFromJSONString(String jsonString){


        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            Come2SchoolParseJSON parseJSON = new Come2SchoolParseJSON(jsonArray);
            parseJSON.parseJSON();
            // On a null result dataMap keeps its previous value, the initial empty list unless an
            // earlier response filled it.
            if (parseJSON.getParseData() != null) {
                dataMap = parseJSON.getParseData();
                performData();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows are converted one by one and appended to dataModels, which is never cleared here. A
     * missing or non-numeric StatusIN or StatusOut makes Integer.parseInt throw, and the catch
     * drops only that row. Three rows where the second has StatusIN "x" give two models.
     */
    private void performData(){
        for (int i = 0;i < dataMap.size();i++){
            HashMap<String, String> map = dataMap.get(i);
            try {
                int statusIn = Integer.parseInt(map.get("StatusIN"));
                Date dScan = Utils.convertXMLDate2Date(map.get("dScan"));
                Date timeIn = Utils.convertXMLDate2Date(map.get("TimeIn"));
                int statusOut = Integer.parseInt(map.get("StatusOut"));
                Date timeOut = Utils.convertXMLDate2Date(map.get("TimeOut"));
                Come2SchoolDataModel model = new Come2SchoolDataModel(dScan,statusIn, timeIn, statusOut, timeOut);
                dataModels.add(model);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    public void sendTriggerEvent(){
        Come2SchoolTriggerEvent event = new Come2SchoolTriggerEvent(request_code);
        MainBus.getInstance().postQueue(event);
    }

    public ArrayList<HashMap<String, String>> getDataMap() {
        return dataMap;
    }

    public ArrayList<Come2SchoolDataModel> getDataModels() {
        return dataModels;
    }
}
