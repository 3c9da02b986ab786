/*
 * Loads the school years and terms for the current user and school with one HTTP GET, retrying
 * after failures; both IDs come from UserData. The reply array goes through YearAndTermParseJSON,
 * performData turns each row into a YearAndTermDataModel with start and end dates, and then a
 * GetYearAndTermSharedDataTriggerEvent carrying request_code is posted on MainBus. The event
 * follows every successful HTTP reply, so getDataModels may be empty when the body is an empty
 * array, cannot be parsed, or has no row that converts.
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
import java.util.List;

import org.json.JSONArray;

import school.dranolix.jabjaiapp.mainbus.GetYearAndTermSharedDataTriggerEvent;
import school.dranolix.jabjaiapp.mainbus.MainBus;
import school.dranolix.jabjaiapp.model.YearAndTermDataModel;
import school.dranolix.jabjaiapp.parsejson.YearAndTermParseJSON;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class GetYearAndTermSharedData {

    /**
     * Kept private; it is the Volley tag put on these requests.
     */
    private final String TAG = "GetYearAndTermSharedData";
    /**
     * Retries go on while connect_counter <= 10, so a URL that keeps failing gets 11 retries, 12
     * requests in all.
     */
    private final int TRY_CONNECT_MAX = 10;
    private int connect_counter = 0;
    private RequestQueue mQueue;
    private Context mContext;
    /**
     * One map per row of the reply, replaced as a whole by getParseData.
     */
    private List<HashMap<String, String>> dataMap = new ArrayList<HashMap<String, String>>();
    private List<YearAndTermDataModel> dataModels = new ArrayList<YearAndTermDataModel>();
    private String request_code;

    public GetYearAndTermSharedData(Context context, String request_code) {
        mContext = context;
        this.request_code = request_code;
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
        // The user ID is stored as a string and parsed to long here, so a null or non-numeric
        // value throws NumberFormatException out of the constructor before any request is sent.
        // The school ID is the one GetSchoolWithPasswordSharedData writes to UserData.
        sendRequest(NewUrl.getYearAndTermUrl(Long.parseLong(UserData.getUserID(context)), UserData.getSchoolID(context)));
    }

    private void sendRequest(final String url) {
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Rows are converted before the event is posted, so listeners see the full list.
                getDataFromJSONString(response);                
                sendTriggerEvent();
                connect_counter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (connect_counter <= TRY_CONNECT_MAX) {
                    // Random delay in milliseconds before the retry, posted through a Handler on
                    // the current thread's Looper.
                    int timeMillis = Utils.getRandomRange(100, 500);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendRequest(url);
                            // Raised after the retry is queued; that request's error callback runs
                            // later and sees the new value.
                            connect_counter++;
                        }
                    }, timeMillis);
                }

            }
        });

        stringRequest.setTag(TAG);
        mQueue.add(stringRequest);

    }

    private void getDataFromJSONString(String jsonString) {
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            // An empty array skips the parser, but the trigger event is still posted.
            if (jsonArray.length() > 0) {
                YearAndTermParseJSON parseJSON = new YearAndTermParseJSON(jsonArray);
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
            // Each row has its own try, so a missing key or a non-numeric value drops only that
            // row.
            try {
                int termNameID = Integer.parseInt(map.get("TermName").trim());
                // Termid stays a string, while TermName, YearNumber and Yearid are parsed to int.
                String termID = map.get("Termid").trim();
                int yearNameID = Integer.parseInt(map.get("YearNumber").trim());
                int yearID = Integer.parseInt (map.get("Yearid").trim());
                // The dates are passed untrimmed to Utils.convertXMLDate2Date; if that conversion
                // throws, the row is skipped.
                String startDate = map.get("dStart");
                String endDate = map.get("dEnd");
                Date dateStart = Utils.convertXMLDate2Date(startDate);
                Date dateEnd = Utils.convertXMLDate2Date(endDate);
                // Argument order is year ID, year number, term ID, term name number, then the two
                // dates.
                YearAndTermDataModel model = new YearAndTermDataModel(yearID, yearNameID, termID, termNameID, dateStart, dateEnd);
                dataModels.add(model);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void sendTriggerEvent() {
        GetYearAndTermSharedDataTriggerEvent triggerEvent = new GetYearAndTermSharedDataTriggerEvent(request_code);
        MainBus.getInstance().postQueue(triggerEvent);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<YearAndTermDataModel> getDataModels() {
        return dataModels;
    }
}
