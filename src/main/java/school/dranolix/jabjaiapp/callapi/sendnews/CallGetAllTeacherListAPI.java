/*
 * Fetches a school's teacher list from the address made by NewUrl.getAllSendNewsTeacherList and
 * converts every JSON element into a BSSelectedStudent. call saves the URL in requestUrl and
 * invokes sendReqeust. That method queues a tagged StringRequest whose reply is parsed by
 * getDataFromJSONString and passed to the listener. On a network error it resends after a random
 * 100–500 ms delay while connectCounter is below Constants.TRY_CONNECT_MAX, then reports failure.
 * The counter and the per-element working fields belong to the instance and are shared by all of
 * its attempts.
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

import school.dranolix.jabjaiapp.model.behaviorscore.BSSelectedStudent;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetAllTeacherListAPI {

    /**
     * Tag string unique to this class, so cancelRequest only cancels this class's requests on a
     * shared queue.
     */
    private final String TAG = "CGetAllTeacherList";
    private Context mContext;
    private RequestQueue mQueue;
    private CallAPIEventListener mCallAPIEventListener;
    /**
     * Resends take no arguments and read this field when they run. A second call before pending
     * resends fire therefore redirects them to the newer address.
     */
    private String requestUrl;
    /**
     * Count of resends since the last reply. A reply clears it, and so does running out of
     * retries.
     */
    private int connectCounter = 0;
    /**
     * image, versionimage and sex are rewritten for each element and used only to build that
     * element's entry.
     */
    private String image = "0";
    private int versionimage;
    private String sex = "0";
    private long schoolId;

    public CallGetAllTeacherListAPI(Context context)
    {
        this.mContext = context;
        this.mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public void call(long schoolId)
    {
        this.schoolId = schoolId;
        requestUrl = NewUrl.getAllSendNewsTeacherList(schoolId);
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
                        // With no listener the reply is discarded, though the counter is still
                        // cleared.
                        if(mCallAPIEventListener !=null)
                        {
                            // An empty body and an unparsable body both end in onCallFailed.
                            if(response.length() > 0)
                            {
                                List<BSSelectedStudent> contactUserModelList = getDataFromJSONString(response);
                                if(contactUserModelList != null)
                                {
                                    mCallAPIEventListener.onCallSuccess(contactUserModelList);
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
                // The increment happens inside the delayed Runnable after each resend. With a
                // limit of 3 there are therefore three resends and four requests before failure is
                // reported.
                if(connectCounter < Constants.TRY_CONNECT_MAX)
                {
                    final int random = Utils.getRandomRange(100,500);
                    // The Handler uses the current thread's looper, which is the main thread for
                    // Volley error callbacks.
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
                    // Cleared before reporting so the same instance can start a fresh call.
                    connectCounter = 0;
                    if(mCallAPIEventListener != null)
                    {
                        mCallAPIEventListener.onCallFailed();
                    }
                }
            }
        });
        stringRequest.setTag(TAG);
        mQueue.add(stringRequest);
    }

    private List<BSSelectedStudent> getDataFromJSONString(String jsonString)
    {
        List<BSSelectedStudent> contactUserModelList = new ArrayList<>();
        try
        {
            BSSelectedStudent bsSelectedStudent;
            JSONArray jsonArray  = new JSONArray(jsonString);
            for(int i=0;i<jsonArray.length();i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // The id is read as an int and then widened into a long.
                long emailId = jsonObject.getInt("emplyoeesid");
                String emailName = jsonObject.getString("emplyoeesname");
                String pic = jsonObject.getString("pic");
                versionimage = jsonObject.getInt("picversion");
                sex = jsonObject.getString("sex");

                // getString turns a JSON null into the text "null". Both that and a blank value
                // are replaced by "0", meaning no picture.
                if(!pic.equals("null") && !pic.isEmpty()) {
                    image = pic;
                } else {
                    image = "0";
                }

                // Each entry is built with "", false and 0 as its remaining constructor arguments.
                bsSelectedStudent = new BSSelectedStudent(emailId, emailName, "", false, image, versionimage, sex, 0);
                contactUserModelList.add(bsSelectedStudent);
            }
            // An empty array produces an empty list, which counts as success.
            return contactUserModelList;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Returned only after a parse exception, for example a missing key; the caller then
        // reports onCallFailed.
        return null;
    }

    public void cancelRequest()
    {
        mQueue.cancelAll(TAG);
    }

    /**
     * Swaps in the listener used for each later reply or final failure.
     */
    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener)
    {
        this.mCallAPIEventListener = callAPIEventListener;
    }

    /**
     * onCallFailed gives no reason, so every kind of failure looks the same to the caller.
     */
    public interface CallAPIEventListener
    {
        void onCallSuccess(List<BSSelectedStudent> bsSelectedStudents);
        void onCallFailed();
    }
}
