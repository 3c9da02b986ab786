/*
 * Loads a user's inbox as a list of InboxMessageDataModel. One call overload filters by message
 * type and the other returns all messages, and each builds its URL through Url. The response must
 * be a JSON array; each element's dSend text is converted with Utils.convertXMLDate2Date, and
 * title, message and date text are trimmed. Volley errors are re-sent after a random 100–500 ms
 * delay until connectCounter reaches Constants.TRY_CONNECT_MAX, then the counter is reset and
 * onCallFailed fires. An empty body or any parse error also gives onCallFailed.
 */
package school.dranolix.jabjaiapp.callapi.inbox;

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

import school.dranolix.jabjaiapp.model.InboxMessageDataModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetInboxMessageAPI {

    private final String TAG = "CGetScheduleDetail";

    private Context mContext;
    private RequestQueue mQueue;

    private CallAPIEventListener mCallAPIEventListener;

    private int connectCounter = 0;

    public CallGetInboxMessageAPI(Context context){
        this.mContext = context;

        //init volley
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Filtered form: type goes into the URL so the server returns only messages of that type.
     */
    public void call(long schoolid, long userid, int type){

        String url = Url.inboxMessageUrlWithTypeID(schoolid, userid, type);

        sendReqeust(url);
    }

    public void call(long schoolid, long userid){

        String url = Url.inboxMessageUrl(schoolid, userid);

        sendReqeust(url);
    }

    private void sendReqeust(final String url){

        StringRequest strRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if(mCallAPIEventListener != null){
                            // An empty body counts as failure, while "[]" gives an empty list
                            // through onCallSuccess.
                            if(response.length() > 0) {
                                List<InboxMessageDataModel> inboxMessageDataModelsList = getDataFromJSONString(response);
                                if (inboxMessageDataModelsList != null) {
                                    mCallAPIEventListener.onCallSuccess(inboxMessageDataModelsList);
                                } else {
                                    mCallAPIEventListener.onCallFailed();
                                }
                            }else{
                                mCallAPIEventListener.onCallFailed();
                            }
                        }

                        // Reset after any response, so the next request gets the full retry
                        // budget.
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
                                    // Re-sends the same URL and counts the attempt only after
                                    // queuing it.
                                    sendReqeust(url);
                                    connectCounter++;
                                }
                            }, timeout);

                        } else {
                            // Reset before reporting failure, so a later call on this instance
                            // starts again from zero.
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
     * Any element missing a required key or holding a wrong type aborts the whole parse and
     * returns null.
     */
    private List<InboxMessageDataModel> getDataFromJSONString(String jsonString){

        try{

            List<InboxMessageDataModel> inboxMessageDataModelList = new ArrayList<>();

            JSONArray jsonArray = new JSONArray(jsonString);

            for(int i = 0; i<jsonArray.length(); i++) {

                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                long messageid = jsonObject.getLong("nMessageID");
                int type = jsonObject.getInt("nType");
                int status = jsonObject.getInt("nStatus");
                String title = jsonObject.getString("sTitle").trim();
                String message = jsonObject.getString("sMessage").trim();
                String dsend = jsonObject.getString("dSend").trim();

                Date date = Utils.convertXMLDate2Date(dsend);

                // List items always get false, false, 0 and "" for the last four constructor
                // arguments; only the detail lookup fills those from the server.
                inboxMessageDataModelList.add(new InboxMessageDataModel(messageid, type, status, title, message, date, false, false,0,""));

            }

            return  inboxMessageDataModelList;
        }catch (Exception e){
            e.printStackTrace();

            return null;
        }
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener){
        this.mCallAPIEventListener = callAPIEventListener;
    }

    public interface CallAPIEventListener{
        void onCallSuccess(List<InboxMessageDataModel> list);
        void onCallFailed();
    }
}
