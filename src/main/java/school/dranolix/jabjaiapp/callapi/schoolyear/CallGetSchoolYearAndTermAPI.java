/*
 * Downloads a school's years and terms over HTTP with Volley and groups the flat JSON reply into
 * SchoolYearModel objects, each holding its SchoolTermModel list. call builds the URL and passes
 * it to sendReqeust, which queues a StringRequest. A reply is parsed by getDataFromJSONString and
 * reported through the listener. A network error schedules a resend after a random 100–500 ms
 * delay until connectCounter reaches Constants.TRY_CONNECT_MAX. connectCounter is shared by every
 * attempt of one instance, and results are dropped unless the listener is set before the reply
 * arrives.
 */
package school.dranolix.jabjaiapp.callapi.schoolyear;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.model.yearterm.SchoolTermModel;
import school.dranolix.jabjaiapp.model.yearterm.SchoolYearModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetSchoolYearAndTermAPI {

    private final String TAG = "GetSchholYearTermApi";
    private Context mContext;
    private RequestQueue mQueue;
    /**
     * Number of resends made since the last reply. The error path checks it against
     * Constants.TRY_CONNECT_MAX, and any reply resets it to zero.
     */
    private int connectCounter = 0;
    private CallAPIEventListener mCallAPIEventListener;

    public CallGetSchoolYearAndTermAPI(Context context)
    {
        this.mContext = context;
        // Requests go to the queue held by CustomVolleyRequestQueue.getInstance, not to a queue
        // created per instance.
        this.mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * The result comes back later through the listener set with setCallAPIEventListener, not as a
     * return value.
     */
    public void call(long schoolId)
    {
        sendReqeust(Url.getYearAndTermUrl(schoolId));
    }

    /**
     * url is final so the delayed retry Runnable can resend the same address.
     */
    private void sendReqeust(final String url)
    {
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        // Without a listener the body is neither parsed nor reported, but the
                        // counter is still reset below.
                        if(mCallAPIEventListener !=null)
                        {
                            // An empty body fails with code "1151". A body that cannot be parsed
                            // fails with "1150".
                            if(response.length() > 0)
                            {
                                List<SchoolYearModel> schoolYearModelList = getDataFromJSONString(response);
                                if(schoolYearModelList != null)
                                {
                                    mCallAPIEventListener.onCallSuccess(schoolYearModelList);
                                }
                                else
                                {
                                    mCallAPIEventListener.onCallFailed("1150");
                                }
                            }
                            else
                            {
                                mCallAPIEventListener.onCallFailed("1151");
                            }
                        }
                        // Runs after every reply, good or bad, so a later call on this instance
                        // starts with the full retry allowance.
                        connectCounter = 0;
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                // connectCounter is incremented only after each resend is issued. Example with a
                // limit of 3: failures at counts 0, 1 and 2 each schedule a resend, and the
                // failure at count 3 reports "1152". That makes four requests in total.
                if(connectCounter < Constants.TRY_CONNECT_MAX)
                {
                    final int random = Utils.getRandomRange(100,500);
                    // The no-argument Handler binds to the calling thread's looper. Volley
                    // delivers error callbacks on the main thread, so the delayed resend runs
                    // there too.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust(url);
                            connectCounter++;
                        }
                    }, random);
                }
                else
                {
                    if(mCallAPIEventListener != null)
                    {
                        mCallAPIEventListener.onCallFailed("1152");
                    }
                }
            }
        });
        // The request carries no tag, so cancelAll with a tag will not match it.
        stringRequest.setTag(null);
        mQueue.add(stringRequest);
    }

    /**
     * Each array element describes one term together with its year's fields. Terms sharing a
     * YearNumber are appended, in array order, to one SchoolYearModel. Example: elements with
     * YearNumber 1, 1, 2 give two year models, the first holding two terms. A missing key, wrong
     * type or malformed element throws, so the whole parse returns null instead of a partial list.
     */
    private List<SchoolYearModel> getDataFromJSONString(String jsonString)
    {
        Log.d(TAG, jsonString);
        List<SchoolYearModel> schoolYearModelList = new ArrayList<>();
        try
        {
            JSONArray jsonArray  = new JSONArray(jsonString);
            for(int i=0;i<jsonArray.length();i++)
            {
                JSONObject jsonObject = (JSONObject)jsonArray.get(i);
                // Key names must match exactly, including case. TermName is read as an int, while
                // Termid is read as a trimmed string.
                int termName = jsonObject.getInt("TermName");
                String termId = jsonObject.getString("Termid").trim();
                int yearNum = jsonObject.getInt("YearNumber");
                int yearId = jsonObject.getInt("Yearid");
                String dStartString = jsonObject.getString("dStart").trim();
                String dEndString = jsonObject.getString("dEnd").trim();
                Date dStart = Utils.convertXMLDate2Date(dStartString);
                Date dEnd = Utils.convertXMLDate2Date(dEndString);

                // Years are matched by YearNumber, not by Yearid. A year model keeps the Yearid of
                // the first element with that number, and later elements' Yearid values are not
                // used.
                SchoolYearModel foundSchoolYearModel = getSchoolYearModelWithYear(schoolYearModelList,yearNum);
                if(foundSchoolYearModel != null)
                {
                    // Covers a year model whose term list is null by creating the list and setting
                    // it on the model.
                    if(foundSchoolYearModel.getTerms() != null)
                    {
                        //Year and terms exists
                        SchoolTermModel schoolTermModel = new SchoolTermModel(
                                termId,
                                termName,
                                dStart,
                                dEnd);
                        List<SchoolTermModel> schoolTermModelList = foundSchoolYearModel.getTerms();
                        schoolTermModelList.add(schoolTermModel);
                    }
                    else
                    {
                        //Year exists but terms not exists
                        SchoolTermModel schoolTermModel = new SchoolTermModel(
                                termId,
                                termName,
                                dStart,
                                dEnd);
                        List<SchoolTermModel> schoolTermModelList = new ArrayList<>();
                        schoolTermModelList.add(schoolTermModel);
                        foundSchoolYearModel.setTerms(schoolTermModelList);
                    }
                }
                else
                {
                    //Year and terms not exists
                    SchoolTermModel schoolTermModel = new SchoolTermModel(
                            termId,
                            termName,
                            dStart,
                            dEnd);
                    List<SchoolTermModel> schoolTermModelList = new ArrayList<>();
                    schoolTermModelList.add(schoolTermModel);

                    SchoolYearModel schoolYearModel = new SchoolYearModel(yearId,yearNum,schoolTermModelList);
                    schoolYearModelList.add(schoolYearModel);
                }
            }
            // An empty array gives an empty list, which onResponse reports as success.
            return schoolYearModelList;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Reached only when parsing threw; onResponse turns null into failure "1150".
        return null;
    }

    private boolean isSchoolYearContainYear(List<SchoolYearModel> schoolYearModelList, int yearNum)
    {
        boolean isContain = false;
        for(SchoolYearModel schoolYearModel : schoolYearModelList)
        {
            if(schoolYearModel.getYear() == yearNum)
            {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    /**
     * Linear scan that returns the first model whose getYear equals yearNum, or null when none
     * matches.
     */
    private SchoolYearModel getSchoolYearModelWithYear(List<SchoolYearModel> schoolYearModelList, int yearNum)
    {
        SchoolYearModel foundSchoolYearModel = null;
        for(SchoolYearModel schoolYearModel : schoolYearModelList)
        {
            if(schoolYearModel.getYear() == yearNum)
            {
                foundSchoolYearModel = schoolYearModel;
                break;
            }
        }
        return foundSchoolYearModel;
    }

    /**
     * Replaces any earlier listener. It is read when each reply or final failure is delivered, so
     * it takes effect if set before the reply arrives.
     */
    public void setCallAPIEventListener(CallAPIEventListener callAPIEventListener)
    {
        this.mCallAPIEventListener = callAPIEventListener;
    }

    /**
     * When a listener is set, each call ends in exactly one callback, possibly after resends.
     * onCallFailed receives a short code string rather than a readable message.
     */
    public interface CallAPIEventListener
    {
        void onCallSuccess(List<SchoolYearModel> schoolYearModelList);
        void onCallFailed(String errorMsg);
    }
}
