/*
 * Retrieves a school's class levels from NewUrl.getAllSendNewsClassList and builds one
 * SendNewsClassRoomStudenModel per JSON element. call records the URL and invokes sendReqeust,
 * which queues a StringRequest tagged with this class's TAG. A reply is parsed and reported to the
 * listener. A network error is resent after a random 100–500 ms pause until connectCounter reaches
 * Constants.TRY_CONNECT_MAX, and then failure is reported and the counter cleared. cancelRequest
 * removes this class's queued requests.
 */
package school.dranolix.jabjaiapp.callapi.sendnews;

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

import school.dranolix.jabjaiapp.model.sendnews.SendNewsClassRoomStudenModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetClassStudentListAPI {

    private final String TAG = "CallGetClassStudentListAPI";
    private Context mContext;
    private RequestQueue mQueue;
    private CallAPIEventListener mCallAPIEventListener;
    /**
     * Stored so that argument-free resends reach the same address. A later call replaces it for
     * any resend still pending.
     */
    private String requestUrl;
    /**
     * Resends since the last reply; cleared by a reply or when retries are exhausted.
     */
    private int connectCounter = 0;
    private long schoolId;

    public CallGetClassStudentListAPI(Context context)
    {
        this.mContext = context;
        this.mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public void call(long schoolId)
    {
        this.schoolId = schoolId;
        requestUrl = NewUrl.getAllSendNewsClassList(schoolId);
        sendReqeust();
    }

    private void sendReqeust()
    {
        StringRequest stringRequest = new StringRequest(requestUrl,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        // A reply that arrives with no listener set is dropped, except that the
                        // counter is still reset.
                        if(mCallAPIEventListener !=null)
                        {
                            if(response.length() > 0)
                            {
                                List<SendNewsClassRoomStudenModel> sendNewsClassRoomStudenModels = getDataFromJSONString(response);
                                if(sendNewsClassRoomStudenModels != null)
                                {
                                    mCallAPIEventListener.onCallSuccess(sendNewsClassRoomStudenModels);
                                }
                                else
                                {
                                    mCallAPIEventListener.onCallFailed();
                                }
                            }
                            else
                            {
                                mCallAPIEventListener.onCallFailed();
                            }
                        }
                        connectCounter = 0;
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Example with a limit of 3: failures at counts 0, 1 and 2 each post a resend, and
                // the fourth failure reports onCallFailed.
                if(connectCounter < Constants.TRY_CONNECT_MAX)
                {
                    final int random = Utils.getRandomRange(100,500);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            connectCounter++;
                        }
                    }, random);
                }
                else
                {
                    // Clearing the counter lets this instance be called again after it gives up.
                    connectCounter = 0;
                    if(mCallAPIEventListener != null)
                    {
                        mCallAPIEventListener.onCallFailed();
                    }
                }
            }
        });
        // The tag lets cancelRequest find this request on the shared queue.
        stringRequest.setTag(TAG);
        mQueue.add(stringRequest);
    }

    /**
     * Each element needs levelid, levelname and a level2 array. level2 is passed to the model as a
     * raw JSONArray without being read here. A missing key or wrong type throws, so the method
     * returns null instead of a partial list.
     */
    private List<SendNewsClassRoomStudenModel> getDataFromJSONString(String jsonString)
    {
        List<SendNewsClassRoomStudenModel> sendNewsClassRoomStudenModels = new ArrayList<>();
        try
        {
            JSONArray jsonArray  = new JSONArray(jsonString);
            for(int i=0;i<jsonArray.length();i++)
            {
                JSONObject jsonLevel = jsonArray.getJSONObject(i);
                // levelid is read with getLong, unlike the getInt ids in the staff and teacher
                // list parsers.
                long levelId = jsonLevel.getLong("levelid");
                String levelName = jsonLevel.getString("levelname");
                JSONArray jsonLevel2Array = jsonLevel.getJSONArray("level2");

                SendNewsClassRoomStudenModel sendNewsClassRoomStudenModel =
                        new SendNewsClassRoomStudenModel(levelId, levelName, jsonLevel2Array);
                sendNewsClassRoomStudenModels.add(sendNewsClassRoomStudenModel);
            }
            // An empty array yields an empty list, which is reported as success.
            return sendNewsClassRoomStudenModels;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Only reached after a parse exception; onResponse turns it into onCallFailed.
        return null;
    }

    /**
     * Cancels requests still queued or running under TAG, and Volley then calls neither listener
     * method for them.
     */
    public void cancelRequest()
    {
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener)
    {
        this.mCallAPIEventListener = callAPIEventListener;
    }

    /**
     * Success hands over the parsed level list, while failure carries no detail.
     */
    public interface CallAPIEventListener
    {
        void onCallSuccess(List<SendNewsClassRoomStudenModel> sendNewsClassRoomStudenModels);
        void onCallFailed();
    }
}
