/*
 * Fetches the list of school years and terms through the shared Volley queue and delivers it to a
 * listener as GetYearTermModel items. Either call overload builds a URL and sends the request. A
 * response is parsed from a JSON array. Network errors are retried after a random delay until
 * Constants.TRY_CONNECT_MAX is reached, and then failure code "1150" is reported. The listener
 * must be set before calling, or outcomes are dropped.
 */
package school.dranolix.jabjaiapp.resultgrad;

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

import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetYearTermAPI {
private final String TAG = "CallGetYearTermAPI";
    private long userId;
    private String requestUrl;
    private Context mContext;
    private RequestQueue mQueue;
    private int connectCounter = 0;

    public CallGetYearTermAPI(final Context context) {
        mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * Looks up terms by student id through Url and remembers that id.
     */
    public void call(long studentId) {
        this.userId = studentId;
        requestUrl = Url.getYearAndTermUrl(studentId);
        sendReqeust();
    }

    /**
     * Looks up terms by year and term ids through NewUrl instead. This overload leaves userId as
     * it was.
     */
    public void call(long yearId, long termId) {
        requestUrl = NewUrl.getYearAndTermUrl(yearId, termId);
        sendReqeust();
    }

    private void sendReqeust() {
        StringRequest stringRequest = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(mCallAPIEventListener != null) {
                    if(response.length() > 0) {
                        List<GetYearTermModel> result = getDataFromJSONString(response);
                        if(result != null)
                            mCallAPIEventListener.onCallSuccess(result);
                        else
                            mCallAPIEventListener.onCallFailed("1152");
                    } else {
                        // An empty body is reported as "1151"; parsing that returns null is
                        // reported as "1152".
                        mCallAPIEventListener.onCallFailed("1151");
                    }
                }
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // With the counter at 0, the first error schedules a resend and raises it to 1.
                // Once it equals TRY_CONNECT_MAX, the next error resets it and reports failure.
                if(connectCounter < Constants.TRY_CONNECT_MAX) {
                    int delay_time = Utils.getRandomRange(100, 500);
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            sendReqeust();
                            connectCounter++;
                        }
                    }, delay_time);
                } else {
                    connectCounter = 0;
                    if(mCallAPIEventListener != null)
                        mCallAPIEventListener.onCallFailed("1150");
                }
            }
        });

        stringRequest.setTag(TAG);
        mQueue.add(stringRequest);
    }

    /**
     * Any element that is not an object, or that lacks one of the four keys, makes the whole parse
     * return null. An empty array yields an empty list.
     */
    private List<GetYearTermModel> getDataFromJSONString(String jsonStr) {
        List<GetYearTermModel> resultList = null;
        try {
            JSONArray mJsonArray = new JSONArray(jsonStr);
            resultList = new ArrayList<>();
            for(int idx = 0; idx < mJsonArray.length(); idx++) {
                JSONObject obj = (JSONObject) mJsonArray.get(idx);
                // Yearid, YearNumber and TermName must be integers or numeric text. Any other
                // value throws and ends the parse.
                int yearid = obj.getInt("Yearid");
                int year = obj.getInt("YearNumber");
                int term = obj.getInt("TermName");
                String termid = obj.getString("Termid");

                // Example: {"Yearid":7,"YearNumber":1,"TermName":2,"Termid":"15"} becomes a model
                // holding "7", "1", "2" and "15".
                resultList.add(new GetYearTermModel(String.valueOf(yearid),String.valueOf(year),String.valueOf(term),termid));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return resultList;
    }

    /**
     * Drops the pending requests that carry this class's tag in the shared queue.
     */
    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    /** Event Listener */
    private CallAPIEventListener mCallAPIEventListener;

    public void setCallAPIEventListener(CallAPIEventListener listener) {
        this.mCallAPIEventListener = listener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess(List<GetYearTermModel> dataList);
        void onCallFailed(String errorCode);

    }
}
