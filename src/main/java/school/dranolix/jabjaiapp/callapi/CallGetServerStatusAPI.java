/*
 * Checks server status by requesting the URL from NewUrl.getCheckServer and turning the JSON reply
 * into a ServerModel for a listener. call sets requestUrl and runs sendRequest. The success
 * callback parses the body with getDataFromJSONString, and the error callback resends after a
 * random delay until connectCounter reaches Constants.TRY_CONNECT_MAX. An empty body, an
 * unparsable body and exhausted retries all end in the same argument-less onCallFailed, so the
 * listener cannot tell them apart.
 */
package school.dranolix.jabjaiapp.callapi;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONObject;

import school.dranolix.jabjaiapp.model.ServerModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetServerStatusAPI {

    /**
     * A fixed string, so cancelRequest matches requests queued by any instance of this class in
     * the same queue.
     */
    private final String TAG = "ServerStatusAPI";

    private Context context;
    private RequestQueue mQueue;
    private String requestUrl;

    private int connectCounter = 0;

    private CallAPIEventListener callAPIEventListener;

    public interface CallAPIEventListener{
        void onCallSuccess(ServerModel serverModel);
        void onCallFailed();
    }

    public CallGetServerStatusAPI(Context context){
        this.context = context;
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public void call(){
        this.requestUrl = NewUrl.getCheckServer();

        sendRequest();
    }

    private void sendRequest(){
        StringRequest stringRequest = new StringRequest(requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(callAPIEventListener != null){
                            // An empty body fails without parsing; a non-empty one fails only if
                            // getDataFromJSONString returns null.
                            if(response.length() > 0){
                                ServerModel serverModel = getDataFromJSONString(response);
                                if(serverModel != null){
                                    callAPIEventListener.onCallSuccess(serverModel);
                                }else{
                                    callAPIEventListener.onCallFailed();
                                }
                            }else{
                                callAPIEventListener.onCallFailed();
                            }
                        }

                        // Reset after every reply, even with no listener, so the next call gets
                        // its full retry budget.
                        connectCounter = 0;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(connectCounter < Constants.TRY_CONNECT_MAX)
                {
                    // Each error below the limit resends the same requestUrl after a delay in
                    // milliseconds from Utils.getRandomRange(100, 500). connectCounter is raised
                    // in run after requeueing, so it counts retries, not the first attempt.
                    int rand = Utils.getRandomRange(100, 500);
                    Handler handler = new Handler();
                    Runnable r = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            sendRequest();
                            connectCounter++;
                        }
                    };
                    handler.postDelayed(r, rand);
                }
                else
                {
                    // Reset before reporting, so a later call starts counting from zero.
                    connectCounter = 0;

                    if(callAPIEventListener != null){
                        callAPIEventListener.onCallFailed();
                    }
                }

            }
        });

        //add tag in every requests for cancel.
        stringRequest.setTag(TAG);
        mQueue.add(stringRequest);
    }

    public void cancelRequest(){
        mQueue.cancelAll(TAG);
    }

    private ServerModel getDataFromJSONString(String jsonString){
        try {
            // The body must be a JSON object; anything else throws and yields null.
            JSONObject jsonData = new JSONObject(jsonString);

            String status = "";
            int statusCode = 0;
            String message = "";

            // isNull is true both for an absent key and for JSON null, so such fields keep their
            // defaults; for example {"Status":"A"} gives status "A", statusCode 0 and message "".
            if(!jsonData.isNull("Status")){
                status = jsonData.getString("Status");
            }

            if(!jsonData.isNull("StatusCode")){
                // A StatusCode that is neither a number nor a numeric string makes getInt throw,
                // which nulls the whole result instead of keeping the default 0.
                statusCode = jsonData.getInt("StatusCode");
            }

            if(!jsonData.isNull("Message")){
                message = jsonData.getString("Message");
            }

            ServerModel serverModel = new ServerModel(status, statusCode, message);

            return serverModel;
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.callAPIEventListener = callAPIEventListener;
    }
}
