/*
 * Fetches a JSON list of file entries for a user and a numeric id given as a string, and hands
 * them to a listener as FilePathImage objects. call builds the URL into requestUrl and starts
 * sendReqeust, which queues a tagged Volley StringRequest. A reply goes through
 * getDataFromJSONString. A network error schedules a delayed resend of the same requestUrl until
 * connectCounter reaches Constants.TRY_CONNECT_MAX. The listener must be set with
 * setCallAPIEventListener before replies arrive, or results are dropped; failures reach it as the
 * codes 1150, 1151 or 1152.
 */
package school.dranolix.jabjaiapp.callapi;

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

import school.dranolix.jabjaiapp.model.FilePathImage;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetFileImageAPI {

    /**
     * Every instance uses this tag, so cancelRequest removes any request in mQueue carrying it,
     * including ones queued by another instance that shares the queue.
     */
    private final String TAG = CallGetFileImageAPI.class.getSimpleName();

    private Context mContext;
    private RequestQueue mQueue;
    private String requestUrl;

    /**
     * Counts retries since the last reply or final failure; it is reset to 0 on both, so the next
     * call starts with a full retry budget.
     */
    private int connectCounter = 0;

    private long userId;
    private String idmessage;

    private CallAPIEventListener mCallAPIEventListener;

    public interface CallAPIEventListener {
        void onCallSuccess(List<FilePathImage> filePathImageList);
        void onCallFailed(String errorMessage);
    }

    public CallGetFileImageAPI(Context context) {
        this.mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public void call(long userId, String asignid) {
        this.userId = userId;
        this.idmessage = asignid;
        // Long.parseLong throws NumberFormatException for a non-numeric asignid before anything is
        // sent; requestUrl is kept so retries resend the same URL.
        this.requestUrl = Url.getFilePathImage(userId, Long.parseLong(asignid));

        sendReqeust();
    }

    public void call(long userId, String asignid, long projectId) {
        // This overload leaves userId and idmessage unchanged and builds the URL from NewUrl with
        // the extra projectId.
        this.requestUrl = NewUrl.getFilePathImage(userId, Long.parseLong(asignid), projectId);

        sendReqeust();
    }

    private void sendReqeust() {
        StringRequest sr = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //check crude error
                if (mCallAPIEventListener != null) {
                    // An empty body is failure 1151, and a body that does not parse into the
                    // expected array is 1152; "[]" parses to an empty list and is reported as
                    // success.
                    if (response.length() > 0) {
                        //parse data
                        List<FilePathImage> filePathImageList = getDataFromJSONString(response);
                        if (filePathImageList == null) {
                            mCallAPIEventListener.onCallFailed("1152");
                        } else {
                            mCallAPIEventListener.onCallSuccess(filePathImageList);
                        }
                    } else {
                        mCallAPIEventListener.onCallFailed("1151");
                    }
                }

                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //retry.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    // The delay comes from Utils.getRandomRange(100, 500), in milliseconds, and
                    // run raises the counter right after requeueing. If the limit were 3, errors
                    // at counts 0, 1 and 2 each resend, and the fourth error resets the counter
                    // and reports 1150.
                    int rand = Utils.getRandomRange(100, 500);
                    // With no Looper argument the Handler binds to the thread running this error
                    // callback, so the resend runs on that thread.
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            connectCounter++;
                        }
                    };
                    handler.postDelayed(r, rand);
                } else {
                    connectCounter = 0;
                    if (mCallAPIEventListener != null) {
                        mCallAPIEventListener.onCallFailed("1150");
                    }
                }
            }
        });

        sr.setTag(TAG);
        mQueue.add(sr);
    }

    private List<FilePathImage> getDataFromJSONString(String jsonString) {
        try {
            // Expects a top-level array of objects, each with string keys filetype and filename; a
            // non-array body, a non-object element or a missing key throws, and the catch turns
            // that into a null result.
            JSONArray jaData = new JSONArray(jsonString);
            List<FilePathImage> filePathImageList = new ArrayList<>();
            for(int i=0;i<jaData.length();i++){
                JSONObject jo = (JSONObject) jaData.get(i);

                String fileType = jo.getString("filetype");
                String fileName = jo.getString("filename");

                FilePathImage filePathImage = new FilePathImage(fileType, fileName);

                filePathImageList.add(filePathImage);
            }

            return filePathImageList;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener) {
        this.mCallAPIEventListener = callAPIEventListener;
    }
}
