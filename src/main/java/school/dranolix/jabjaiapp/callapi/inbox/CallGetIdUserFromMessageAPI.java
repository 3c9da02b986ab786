/*
 * Sends a GET for the user ids linked to one message, using a URL built from the school id, a type
 * string and the message id, and passes them to the listener as IdUserMessageModel objects. The
 * body must be a JSON array of objects, each with a numeric "userid". An empty body or any parse
 * error yields onCallFailed. Volley errors are re-sent after a random 100–500 ms delay while
 * connectCounter is below Constants.TRY_CONNECT_MAX, then reported as onCallFailed. The counter
 * goes back to 0 only when a response arrives.
 */
package school.dranolix.jabjaiapp.callapi.inbox;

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

import school.dranolix.jabjaiapp.model.IdUserMessageModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetIdUserFromMessageAPI {

    private final String TAG = "CallGetIdUserFromMessageAPI";

    private Context mContext;
    private RequestQueue mQueue;

    private CallAPIEventListener mCallAPIEventListener;

    private int connectCounter = 0;

    public CallGetIdUserFromMessageAPI(Context context){
        this.mContext = context;

        //init volley
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Builds the URL with NewUrl and sends it at once; type is passed through as given.
     */
    public void call(long schoolid, String type, long messageid){

        String url = NewUrl.getIdUserMessage(schoolid, type, messageid);

        sendRequest(url);
    }

    private void sendRequest(final String url){

        // The single-URL StringRequest constructor issues a GET.
        StringRequest strRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if(mCallAPIEventListener != null){
                            // An empty body is treated as failure. A body of "[]" parses to an
                            // empty list and is reported as success.
                            if(response.length() > 0) {
                                List<IdUserMessageModel> idUserMessageModelList = getDataFromJSONString(response);
                                if (idUserMessageModelList != null) {
                                    mCallAPIEventListener.onCallSuccess(idUserMessageModelList);
                                } else {
                                    mCallAPIEventListener.onCallFailed();
                                }
                            }else{
                                mCallAPIEventListener.onCallFailed();
                            }
                        }

                        // Runs whether or not a listener is set, so the next call starts with the
                        // full retry budget.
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
                                    sendRequest(url);
                                    // The counter goes up after the re-send is queued. Each retry
                                    // rebuilds the request from the same url.
                                    connectCounter++;
                                }
                            }, timeout);

                        } else {
                            if (mCallAPIEventListener != null) {
                                mCallAPIEventListener.onCallFailed();
                            }
                        }
                    }
                }
        );

        // The tag is what cancelRequest matches when it cancels queued requests on mQueue.
        strRequest.setTag(TAG);

        // Add the request to the RequestQueue.
        mQueue.add(strRequest);
    }

    /**
     * All or nothing. One element that is not an object or lacks a numeric "userid" makes the
     * whole parse return null instead of a partial list.
     */
    private List<IdUserMessageModel> getDataFromJSONString(String jsonString){

        try{

            JSONArray jsonArray = new JSONArray(jsonString);


            List<IdUserMessageModel> IdUserMessageModelList = new ArrayList<>();

            for(int i = 0; i<jsonArray.length(); i++) {

                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                long id = jsonObject.getLong("userid");



                IdUserMessageModelList.add(new IdUserMessageModel(id));

            }


            return IdUserMessageModelList;

        }catch (Exception e){
            e.printStackTrace();

            return null;
        }

    }

    public void cancelRequest(){
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener){
        this.mCallAPIEventListener = callAPIEventListener;
    }

    public interface CallAPIEventListener{
        void onCallSuccess(List<IdUserMessageModel> idUserMessageModelList);
        void onCallFailed();
    }
}
