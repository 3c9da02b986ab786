/*
 * Fetches one page of the receivers of a sent news item, filtered by a status value, and hands
 * them to a listener as ReportSendNewsRecieverModel items. call stores its arguments and builds
 * the URL, and sendReqeust queues a Volley GET request tagged with this class's own tag. Each
 * element of the returned JSON array supplies a picture, a user name and a read flag. Failures
 * follow the same code pattern as the other send-news callers: "1150" after retries run out,
 * "1151" for an empty body and "1152" for unparsable JSON.
 */
package school.dranolix.jabjaiapp.report.sendnews.callapi;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.report.sendnews.model.ReportSendNewsRecieverModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetReportSendNewsRecieverAPI {
    /**
     * This tag differs in case from the other send-news callers, so cancelRequest here leaves
     * their requests alone.
     */
    private final String TAG ="ReportSendnewsMessage";
    private Context mContext;
    private RequestQueue requestQueue;
    private String requestUrl;
    private int connectCounter = 0;
    private long schoolId;
    private long newsId;
    private String status;
    private CallAPIEventListener mCallAPIEventListener;


    public CallGetReportSendNewsRecieverAPI(Context context){
        this.mContext = context;
        this.requestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }
    /**
     * pageNumber and status go straight into the URL through NewUrl. Their allowed values are
     * decided by that builder and the server.
     */
    public void call(long schoolId,long newId,int pageNumber,String status){
        this.schoolId = schoolId;
        this.newsId = newId;
        this.status = status;
        requestUrl = NewUrl.getReportSendNewsRecieverWithSchoolID(schoolId,newId,pageNumber,status);
        sendReqeust();
    }

    private void sendReqeust(){
        StringRequest stringRequest = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The counter is reset before the listener runs, so a listener that calls call
                // again at once starts with a fresh retry count.
                connectCounter = 0;
                if (mCallAPIEventListener !=  null){
                    if(response.length() >0) {
                        List<ReportSendNewsRecieverModel> lstmodel = getDataFromJSONString(response);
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
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // retry up to 10 times after a random delay
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    // Random delay in milliseconds before the same stored URL is requested again.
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
        requestQueue.add(stringRequest);

    }

    /**
     * Expects a top-level JSON array. A missing picture, user_name or read_status on any element
     * makes the whole result null, which is reported as "1152".
     */
    private List<ReportSendNewsRecieverModel> getDataFromJSONString(String jsonString) {

        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            List<ReportSendNewsRecieverModel> reportSendNewsRecieverModels = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject recievernews = (JSONObject) jsonArray.get(i);
                String picture = recievernews.getString("picture");
                String user_name = recievernews.getString("user_name");
                // org.json getBoolean accepts a JSON boolean or the strings "true" and "false".
                // Any other value throws and fails the whole page.
                Boolean read_status = recievernews.getBoolean("read_status");

                ReportSendNewsRecieverModel recieverModel = new ReportSendNewsRecieverModel(picture, user_name, read_status);
                reportSendNewsRecieverModels.add(recieverModel);
            }
            return  reportSendNewsRecieverModels;
        }
        catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
    public void cancelRequest(){
        requestQueue.cancelAll(TAG);
    }
    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        mCallAPIEventListener = callAPIEventListener;
    }
    public interface CallAPIEventListener {
        void onCallFailed(String errorCode);
        void onCallSuccess(List<ReportSendNewsRecieverModel> reportNotificationRecieverModels);
    }
}
