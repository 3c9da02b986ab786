/*
 * Fetches the detail of one sent news item for a school over Volley and reports it to a listener
 * as a one-element list. call builds and stores the URL, and sendReqeust queues a tagged GET
 * request. A response body goes through getDataFromJSONString. A network error re-sends the stored
 * URL after a random delay until connectCounter reaches Constants.TRY_CONNECT_MAX, and then
 * reports "1150". An empty body reports "1151" and a parse failure reports "1152". Results are
 * dropped while no listener is set, so setCallAPIEventListener should come before call.
 */
package school.dranolix.jabjaiapp.report.sendnews.callapi;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.report.homework.model.PictureHomeworkModel;
import school.dranolix.jabjaiapp.report.sendnews.model.ReportSendNewsDetailModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetReportSendNewsDetailDateSendAPI {
    /**
     * CallGetReportSendNewsListAPI uses the same tag text, so cancelRequest on a queue shared by
     * both matches requests from either class.
     */
    private final String TAG ="ReportSendNewsMessage";
    private Context mContext;
    private RequestQueue mRequestQueue;
    private String requestUrl;
    /**
     * Counts retries of the current URL. It is set back to 0 after any response and when retries
     * are given up.
     */
    private int connectCounter = 0;
    private long schoolId;
    private CallAPIEventListener mCallAPIEventListener;

    public  CallGetReportSendNewsDetailDateSendAPI(Context context){
        this.mContext = context;
        this.mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }
    public void call(long schoolId,long newsId){
        this.schoolId = schoolId;
        requestUrl = NewUrl.getReportSendNewsDetailWithSchoolID(schoolId,newsId);
        sendReqeust();
    }

    private void sendReqeust(){
        StringRequest stringRequest = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (mCallAPIEventListener !=  null){
                    // An empty body is treated as a failure before parsing, since new JSONObject
                    // would fail on it anyway.
                    if(response.length() >0) {
                        List<ReportSendNewsDetailModel> lstmodel = getDataFromJSONString(response);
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
                // Reset even when no listener is set, so a later call starts with a full retry
                // budget.
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // retry up to 10 times after a random delay
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    // Delay in milliseconds. A random value spreads out repeated attempts instead
                    // of retrying at a fixed rate.
                    int newRequest = Utils.getRandomRange(100, 500);
                    // new Handler() binds to the Looper of the thread running this error callback,
                    // so the retry is posted back to that thread.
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
        mRequestQueue.add(stringRequest);
    }
    /**
     * Expects one JSON object, not an array. Any missing key or wrong type throws, and the method
     * then returns null, which the caller reports as "1152".
     */
    private List<ReportSendNewsDetailModel> getDataFromJSONString(String jsonString) {
        try {
            List<ReportSendNewsDetailModel> listSendNewsList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(jsonString);
            long news_id = jsonObject.getLong("news_id");
            Date daySend =  Utils.convertXMLDate2Date(jsonObject.getString("daysend"));
            int send_type = jsonObject.getInt("send_type");
            String message = jsonObject.getString("message");
            String title = jsonObject.getString("title");
            String user_all = jsonObject.getString("user_all");
            String user_read = jsonObject.getString("user_read");
            String user_unread = jsonObject.getString("user_unread");
            List<PictureHomeworkModel> pictureHomeworkModel = new ArrayList<>();

            // news_files is read as text and parsed again, so the server may send either a JSON
            // array or a string that holds one.
            JSONArray arrfile = new JSONArray(jsonObject.getString("news_files".trim()));
            for(int i=0;i < arrfile.length();i++){
                JSONObject objfile = (JSONObject)arrfile.get(i);
                String file_name = objfile.getString("file_name");
                String file_type =  objfile.getString("file_type");
                // PictureHomeworkModel takes the file type first and the file name second.
                pictureHomeworkModel.add(new PictureHomeworkModel(file_type,file_name));
            }

            ReportSendNewsDetailModel reportSendNewsDetailModel = new ReportSendNewsDetailModel(news_id,daySend,title,send_type,message,user_all,user_read,user_unread,pictureHomeworkModel);
            listSendNewsList.add(reportSendNewsDetailModel);
            return listSendNewsList;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }
    public void cancelRequest(){
        mRequestQueue.cancelAll(TAG);
    }
    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        mCallAPIEventListener = callAPIEventListener;
    }
    /**
     * Both methods are called from the Volley response or error callbacks, or from a posted retry,
     * never from call itself.
     */
    public interface CallAPIEventListener {
        void onCallFailed(String errorCode);
        void onCallSuccess(List<ReportSendNewsDetailModel> reportSendNewsDetailModels);
    }

}
