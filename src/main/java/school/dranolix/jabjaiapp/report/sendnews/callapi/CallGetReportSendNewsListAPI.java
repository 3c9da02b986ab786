/*
 * Fetches one page of sent-news summaries for a school, filtered by search text, and delivers them
 * as ReportSendNewsListModel items to a listener. call builds and stores the URL from the school,
 * page and search text, and sendReqeust queues a tagged Volley GET request. A top-level JSON array
 * in the response is parsed into models. Network errors are retried after a random delay until
 * Constants.TRY_CONNECT_MAX, then reported as "1150". An empty body gives "1151" and unparsable
 * JSON gives "1152".
 */
package school.dranolix.jabjaiapp.report.sendnews.callapi;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.report.sendnews.model.ReportSendNewsListModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetReportSendNewsListAPI {
    private final String TAG ="ReportSendNewsMessage";
    private Context mContext;
    private RequestQueue mQueue;
    private String requestUrl;
    private String dateNotificate;
    private int connectCounter = 0;
    private long schoolId;
    private CallAPIEventListener mCallAPIEventListener;

    public CallGetReportSendNewsListAPI(Context context){

        this.mContext = context;
        this.mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * pageNum and searchText go to NewUrl as given. Any escaping of the search text depends on
     * that builder.
     */
    public void call(long schoolId, int pageNum,String searchText){
        this.schoolId = schoolId;
        requestUrl = NewUrl.getReportSendNewsWithSchoolID(schoolId,pageNum,searchText);
        sendReqeust();
    }

    private void sendReqeust(){
        StringRequest stringRequest = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // With no listener set, the response is neither parsed nor reported, but the retry
                // counter is still reset below.
                if (mCallAPIEventListener !=  null){
                    if(response.length() >0) {
                        List<ReportSendNewsListModel> lstmodel = getDataFromJSONString(response);
                        if (lstmodel !=null){
                            mCallAPIEventListener.onCallSuccess(lstmodel);
                        }else{
                            mCallAPIEventListener.onCallFailed("1152");
                        }
                    }
                    else{
                        mCallAPIEventListener.onCallFailed("1151");
                    }
                }
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // retry up to 10 times after a random delay
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    // The delay is picked by Utils.getRandomRange(100, 500) and used in
                    // milliseconds. Each retry reuses requestUrl, so a second call made while a
                    // retry is pending changes the URL that the retry sends.
                    int newRequest = Utils.getRandomRange(100, 500);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            connectCounter++;
                        }
                    }, newRequest);
                }
                else{
                    connectCounter = 0;
                    if (mCallAPIEventListener != null) {
                        mCallAPIEventListener.onCallFailed("1150");
                    }
                }
            }
        });
        stringRequest.setTag(TAG);
        mQueue.add(stringRequest);
    }

    private List<ReportSendNewsListModel> getDataFromJSONString(String jsonString) {
        // The full response body is written to the debug log on every successful fetch.
        Log.d("TestFileStringJSON",jsonString);
        try {
            // An empty array "[]" parses to an empty list, which is reported through
            // onCallSuccess, not as a failure.
            JSONArray jsonArray = new JSONArray(jsonString);
            List<ReportSendNewsListModel> listSendNewsList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject notify = (JSONObject) jsonArray.get(i);
                long news_id = notify.getLong("news_id");
                String title = notify.getString("title");
                String user_name = notify.getString("user_name");
                String picture = notify.getString("picture");
                String message = notify.getString("message");
                // daysend text is converted by Utils.convertXMLDate2Date. The list adapter later
                // formats the result and needs it to be non-null.
                Date daysend =  Utils.convertXMLDate2Date(notify.getString("daysend"));

                // Constructor order is id, title, user_name, message, picture, date, so swapping
                // two String arguments here would still compile.
                ReportSendNewsListModel reportSendNewsListModel = new ReportSendNewsListModel(news_id,title,user_name,message, picture, daysend);
                listSendNewsList.add(reportSendNewsListModel);
            }
            return listSendNewsList;

        } catch (Exception e) {
            // Any JSON error on any element discards the whole page, because null is returned
            // instead of the items parsed so far.
            e.printStackTrace();
        }
        return null;

    }

    public void cancelRequest(){
        mQueue.cancelAll(TAG);
    }
    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        mCallAPIEventListener = callAPIEventListener;
    }
    public interface CallAPIEventListener {
        void onCallFailed(String errorCode);
        void onCallSuccess(List<ReportSendNewsListModel> reportSendNewsListModels);
    }

}
