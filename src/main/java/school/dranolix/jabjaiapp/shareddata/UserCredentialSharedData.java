/*
 * Downloads the current user's record with one HTTP GET built from the user and school IDs in
 * UserData, retrying after failures. The record holds names, sex, birth date, identification,
 * phone, email, money figures and picture data. Each reply goes through UserCredentialParseJSON,
 * performData maps the rows to UserCredentialSharedDataModel objects, and then a
 * UserCredentialSharedDataTriggerEvent with request_code is posted on MainBus. Unlike the other
 * classes here, an empty array is still handed to the parser, and conversion is skipped only when
 * getParseData returns null. The event is posted in either case.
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

import school.dranolix.jabjaiapp.mainbus.MainBus;
import school.dranolix.jabjaiapp.mainbus.UserCredentialSharedDataTriggerEvent;
import school.dranolix.jabjaiapp.model.UserCredentialSharedDataModel;
import school.dranolix.jabjaiapp.parsejson.UserCredentialParseJSON;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class UserCredentialSharedData {

    /**
     * Volley tag for these requests, so they can be cancelled together with
     * RequestQueue.cancelAll.
     */
    public static final String REQUEST_TAG  = "UserCredentialSharedData";
    /**
     * Retries are scheduled while connect_counter <= 10, so up to 11 retries follow the first
     * request.
     */
    private final int TRY_CONNECT_MAX = 10;
    private int connect_counter = 0;
    private RequestQueue mQueue;
    private Context mContext;
    /**
     * Rows returned by the parser, replaced as a whole when getParseData is non-null.
     */
    private ArrayList<HashMap<String, String>> dataMap = new ArrayList<HashMap<String, String>>();
    private ArrayList<UserCredentialSharedDataModel> dataModels = new ArrayList<UserCredentialSharedDataModel>();
    private String request_code;

    /**
     * IDs are read once in the constructor and used only to build the request URL.
     */
    private long userId;
    private long schoolid;

    public UserCredentialSharedData(Context context, String request_code) {
        mContext = context;
        this.request_code = request_code;
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();

        // UserData holds the user ID as a string; a null or non-numeric value throws
        // NumberFormatException from the constructor, and no request is sent.
        userId = Long.parseLong(UserData.getUserID(mContext));
        schoolid = UserData.getSchoolID(mContext);

        sendRequest(NewUrl.getUserCredentialUrl(userId, schoolid));
    }

    private void sendRequest(final String url) {
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                getDataFromJSONString(response);
                // The counter is reset before the event here, where the other classes reset it
                // after.
                connect_counter = 0;
                sendTriggerEvent();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (connect_counter <= TRY_CONNECT_MAX) {
                    // Random delay in milliseconds before the same URL is requested again, posted
                    // on the current thread's Looper.
                    int timeMillis = Utils.getRandomRange(100, 500);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendRequest(url);
                            // Counted after the retry is queued; the asynchronous request's error
                            // callback sees the raised count.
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
            // There is no length check, so an empty array still reaches the parser.
            UserCredentialParseJSON credentialParseJSON = new UserCredentialParseJSON(jsonArray);
            credentialParseJSON.parseJSON();
            if (credentialParseJSON.getParseData() != null) {
                dataMap = credentialParseJSON.getParseData();
                performData();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void performData() {
        for (HashMap<String, String> hashMap : dataMap) {
            // Each row has its own try, so one bad field drops only that row and the other rows
            // are still converted.
            try {
                String sName = hashMap.get("sName").trim();
                String sLastname = hashMap.get("sLastname").trim();
                // cSex must be an integer string; for example "1" parses, while "M" throws and the
                // row is skipped.
                int cSex = Integer.parseInt(hashMap.get("cSex").trim());

                String date = hashMap.get("dBirth").trim();
                // The birth date is trimmed before conversion; if Utils.convertXMLDate2Date
                // throws, the row is lost.
                Date dBirth = Utils.convertXMLDate2Date(date);

                String sIdentification = hashMap.get("sIdentification").trim();
                String sPhone = hashMap.get("sPhone").trim();
                String sEmail = hashMap.get("sEmail").trim();
                // nMoney and nMax are not trimmed, but Double.parseDouble ignores surrounding
                // whitespace; a missing key throws and the row is skipped.
                double nMoney = Double.parseDouble(hashMap.get("nMoney"));
                double nMax = Double.parseDouble(hashMap.get("nMax"));

                String picversion = hashMap.get("picversion");
                // Only the exact text "null" becomes "0". picversion is not trimmed, so " null"
                // passes through unchanged, and a missing key throws NullPointerException.
                if (picversion.equals("null")) {
                    picversion = "0";
                }

                String image = hashMap.get("image").trim();
                // The check runs after trimming, so "null", "" and a value of only spaces all
                // become "0".
                if (image.equals("null") || image.isEmpty()) { image = "0"; }

                // nMoney and nMax are narrowed to float, which can round large or very precise
                // amounts; sEmail is passed before sPhone in this call.
                UserCredentialSharedDataModel model = new UserCredentialSharedDataModel
                        (sName, sLastname, cSex, dBirth, sIdentification, sEmail, sPhone, (float)nMoney, (float)nMax, image, picversion);
                dataModels.add(model);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void sendTriggerEvent() {
        UserCredentialSharedDataTriggerEvent triggerEvent = new UserCredentialSharedDataTriggerEvent(request_code);
        MainBus.getInstance().postQueue(triggerEvent);
    }

    /**
     * Returns the live list held by this object, not a copy.
     */
    public ArrayList<UserCredentialSharedDataModel> getDataModels() {
        return dataModels;
    }

}
