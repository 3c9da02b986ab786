/*
 * Fetches a school's calendar entries for one day and hands them to a registered listener as a
 * list of color/title models. A call overload builds the URL, from Url or from NewUrl when a class
 * id is given, and sendReqeust queues a tagged Volley string request. The response body is parsed
 * by getDataFromJSONString. Network errors are retried after a random delay while connectCounter
 * is below Constants.TRY_CONNECT_MAX, and the counter is reset on any delivered response or when
 * retries run out. Set the listener before calling, because nothing is delivered while it is null.
 */
package school.dranolix.jabjaiapp.callapi.calendarschool;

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

import school.dranolix.jabjaiapp.calendarschool.calendarModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetCalendarSchoolOnDateAPI  {
    private Context mContext;
    private RequestQueue mQueue;
    private CallAPIEventListener mCallAPIEventListener;

    private final String TAG = "CGetCalendarOnDate";

    /**
     * Retries already scheduled for the current request chain, compared against
     * Constants.TRY_CONNECT_MAX in the error listener.
     */
    private int connectCounter = 0;

    public  CallGetCalendarSchoolOnDateAPI(Context context) {
        mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    public void call(long schoolId, Date date) {
        String url = Url.getCalendarSchoolOnDate(schoolId, date);
        sendReqeust(url);
    }

    /**
     * Same as the two-argument call, but the query is also narrowed by class and the URL comes
     * from NewUrl.
     */
    public void call(long schoolid, Date date, long classId) {
        String url = NewUrl.getCalendarSchoolOnDate(schoolid, date, classId);
        sendReqeust(url);
    }

    /**
     * The url is captured so that every retry re-sends exactly the same address.
     */
    private void sendReqeust(final String url) {
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (mCallAPIEventListener != null) {
                    // An empty body counts as failure, while a body of "[]" parses to an empty
                    // list and reaches onCallSuccess.
                    if (response.length() > 0) {
                        List<calendarModel> responseList = getDataFromJSONString(response);

                        if (responseList != null) {
                            mCallAPIEventListener.onCallSuccess(responseList);
                        } else {
                            mCallAPIEventListener.onCallFailed();
                        }
                    } else {
                        mCallAPIEventListener.onCallFailed();
                    }
                }
                // Any delivered response, good or bad, ends the retry chain, so the next error
                // starts counting from 0.
                connectCounter = 0;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // retry up to 10 times after a random short delay
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    // A random wait between 100 and 500 ms, as used by postDelayed, spreads
                    // retries out instead of firing them at a fixed interval.
                    int difTime = Utils.getRandomRange(100, 500);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust(url);
                            connectCounter++;
                        }
                    }, difTime);
                } else {
                    // Reset before reporting so the same instance can be used for a new call.
                    connectCounter = 0;
                    if (mCallAPIEventListener != null) {
                        mCallAPIEventListener.onCallFailed();
                    }
                }
            }
        });

        // The tag is what cancelRequest matches on.
        stringRequest.setTag(TAG);
        mQueue.add(stringRequest);
    }

    /**
     * Returns null on any exception, so one element without an int color or a title string rejects
     * the whole response; for example, [{"color":3,"title":"Exam"}] yields one model built as (3,
     * "Exam").
     */
    private List<calendarModel> getDataFromJSONString(String response) {
        try {

            List<calendarModel> list= new ArrayList<>();
            JSONArray jsonArray = new JSONArray(response);
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(index);
                 int color = jsonObject.getInt("color");
                 String title = jsonObject.getString("title");
                 list.add(new calendarModel(color,title));

            }

            return list;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public void cancelRequest() {
        // Volley delivers neither callback for a request it has cancelled.
        mQueue.cancelAll(TAG);
    }

    public interface CallAPIEventListener {
        void onCallSuccess(List<calendarModel> resultList);

        void onCallFailed();
    }

    public void setCallAPIEventListener(CallAPIEventListener listener) {
        mCallAPIEventListener = listener;
    }
}
