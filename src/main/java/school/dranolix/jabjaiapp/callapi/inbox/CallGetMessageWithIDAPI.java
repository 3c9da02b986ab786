/*
 * Fetches one inbox message and returns it as an InboxMessageDataModel. The two-argument call
 * builds the URL through Url, and the three-argument one adds a user id and uses NewUrl. The reply
 * must be one JSON object with message fields, a nested "homework" object, "file" and
 * "letter_status". A missing key gives onCallFailed. Which fields fill the model depends on
 * whether the homework's dayend is the text "null". Volley errors are re-sent after random 100–500
 * ms delays up to Constants.TRY_CONNECT_MAX times, then the counter is reset and onCallFailed
 * fires.
 */
package school.dranolix.jabjaiapp.callapi.inbox;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Date;

import org.json.JSONObject;

import school.dranolix.jabjaiapp.model.InboxMessageDataModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetMessageWithIDAPI {

    private final String TAG = "CallGetMessageWithIDAPI";

    private Context mContext;
    private RequestQueue mQueue;

    private CallAPIEventListener mCallAPIEventListener;

    private int connectCounter = 0;

    /**
     * Set only by the two-argument call; the three-argument call leaves the previous value.
     */
    private long idmessage;

    public CallGetMessageWithIDAPI(Context context){
        this.mContext = context;

        //init volley
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    //เอาไว้อัพเดทว่า อ่านแล้ว
    public void call(long schoolid, long messageid){

        String url = Url.updateReadInboxMessage(schoolid, messageid);
        idmessage = messageid;

        sendRequest(url);
    }

    public void call(long schoolid,long userid, long messageid){

        String url = NewUrl.updateReadInboxMessage(schoolid,userid ,messageid);

        sendRequest(url);
    }

    private void sendRequest(final String url){

        StringRequest strRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if(mCallAPIEventListener != null){
                            // An empty body is a failure; otherwise a null parse result also maps
                            // to onCallFailed.
                            if(response.length() > 0){
                                InboxMessageDataModel inboxMessageDataModel = getDataFromJSONString(response);
                                if(inboxMessageDataModel != null)
                                    mCallAPIEventListener.onCallSuccess(inboxMessageDataModel);
                                else mCallAPIEventListener.onCallFailed();
                            }else{
                                mCallAPIEventListener.onCallFailed();
                            }
                        }

                        // Cleared after any response so the next call gets the full retry budget.
                        connectCounter = 0;
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if (connectCounter < Constants.TRY_CONNECT_MAX) {
                            int timeout = Utils.getRandomRange(100, 500);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The same URL is re-sent, and the attempt is counted after it
                                    // is queued.
                                    sendRequest(url);
                                    connectCounter++;
                                }
                            }, timeout);

                        } else {
                            connectCounter = 0;
                            if (mCallAPIEventListener != null) {
                                mCallAPIEventListener.onCallFailed();
                            }
                        }
                    }
                }
        );

        strRequest.setTag(null);

        // Add the request to the RequestQueue.
        mQueue.add(strRequest);
    }

    /**
     * All keys are read before the branch, including the homework dates, so any missing key, even
     * one the chosen branch does not use, makes the method return null.
     */
    private InboxMessageDataModel getDataFromJSONString(String jsonString){

        try{
            JSONObject jsonObject = new JSONObject(jsonString);

            long schoolid = jsonObject.getLong("school_id");
            long messageid = jsonObject.getLong("nMessageID");
            int type = jsonObject.getInt("nType");
            int status = jsonObject.getInt("nStatus");
            String title = jsonObject.getString("sTitle").trim();
            String message = jsonObject.getString("sMessage").trim();
            String dsend = jsonObject.getString("dSend").trim();

            Date date = Utils.convertXMLDate2Date(dsend);

            // getJSONObject throws if "homework" is absent or JSON null, which sends the whole
            // parse to the catch.
            JSONObject homeworkObject = jsonObject.getJSONObject("homework");

            String sfile = jsonObject.getString("file").trim();


            String dayend = homeworkObject.getString("dayend");
            String daynotification = homeworkObject.getString("daynotification");
            String daystart = homeworkObject.getString("daystart");
            String detail = homeworkObject.getString("detail");
            String planename = homeworkObject.getString("planename");
            String teachername = homeworkObject.getString("teachername");
            Date dateend = Utils.convertXMLDate2Date(dayend);
            Date datenotification = Utils.convertXMLDate2Date(daynotification);
            Date datestart = Utils.convertXMLDate2Date(daystart);


            String letterstatus = jsonObject.getString("letter_status");



            // Compares the trimmed dayend text with "null". On a match the model uses the
            // message's own title, text and send date, with true, the school id and letter_status
            // as its last three arguments.
            if(dayend.trim().equals("null")){
                return new InboxMessageDataModel(messageid, type, status, title, message, date, false, true,schoolid,letterstatus);
            }else{
                // Otherwise the homework plan name becomes the title, its detail the message and
                // dayend the date, with false, 0 and "" as the last three arguments.
                return new InboxMessageDataModel(messageid, type, status, planename, detail, dateend, false, false,0,"");
            }

        }catch (Exception e){
            e.printStackTrace();

            return null;
        }
    }

    public void cancelRequest(){
        // Cancels requests on mQueue that carry this class's TAG.
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener){
        this.mCallAPIEventListener = callAPIEventListener;
    }

    public interface CallAPIEventListener{
        void onCallSuccess(InboxMessageDataModel model);
        void onCallFailed();
    }
}
