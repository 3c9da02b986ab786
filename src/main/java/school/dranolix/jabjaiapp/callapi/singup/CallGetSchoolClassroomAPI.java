/*
 * Fetches the classrooms of one class level in a school and hands them to a listener as
 * SchoolClassroomDataModel objects. call builds the URL and sends a tagged Volley GET through the
 * shared queue. The success callback parses the JSON array. Network errors are retried after a
 * short random delay until connectCounter reaches Constants.TRY_CONNECT_MAX. connectCounter and
 * mRetryHandler are shared between the callbacks and cancelRequest. The listener must be set
 * before call, or results are dropped.
 */
package school.dranolix.jabjaiapp.callapi.singup;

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

import school.dranolix.jabjaiapp.model.SchoolClassroomDataModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetSchoolClassroomAPI {

    private final String TAG = "CGetSchoolClassroom";

    private Context mContext;
    private CallAPIEventListener mCallAPIEventListener;
    private RequestQueue mQueue;
    private long schoolId;
    private int classLevelId;
    private String requestUrl;

    /**
     * Number of retries already sent for the current call. It is reset to 0 on any response, on
     * giving up and in cancelRequest, so each call starts with its full retry budget.
     */
    private int connectCounter = 0;
    /**
     * Created lazily on the first error and then reused, so cancelRequest can remove every pending
     * retry from this one Handler.
     */
    private Handler mRetryHandler;


    public CallGetSchoolClassroomAPI(Context context) {

        mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();

    }

    public void call(long schoolId, int classLevelId) {

        this.schoolId = schoolId;
        this.classLevelId = classLevelId;

        requestUrl = NewUrl.getUrlSchoolClassroom(schoolId, classLevelId);

        sendReqeust();

    }

    private void sendReqeust() {

        StringRequest stringRequest = new StringRequest(requestUrl,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        // Without a listener the response is dropped, but the retry counter below
                        // is still reset.
                        if(mCallAPIEventListener != null) {

                            if(response.length() > 0){

                                List<SchoolClassroomDataModel> models = getDataFromJSONString(response);

                                // null means parsing threw. An empty JSON array gives an empty
                                // list and still counts as a success.
                                if(models != null){

                                    mCallAPIEventListener.onCallSuccess(models);

                                } else {
                                    mCallAPIEventListener.onCallFailed();
                                }

                            } else {
                                mCallAPIEventListener.onCallFailed();
                            }

                        }

                        connectCounter = 0;

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // The counter grows only when a retry is actually sent. With a limit of 3,
                        // the errors at counts 0, 1 and 2 each schedule a retry and the fourth
                        // error reports failure: four attempts in all.
                        if(connectCounter < Constants.TRY_CONNECT_MAX) {

                            // Delay in milliseconds before the request is resent.
                            int timer = Utils.getRandomRange(100, 500);

                            if (mRetryHandler == null) {
                                mRetryHandler = new Handler();
                            }

                            mRetryHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    sendReqeust();
                                    connectCounter++;
                                }
                            }, timer);


                        } else {

                            connectCounter = 0;

                            if(mCallAPIEventListener != null) {
                                mCallAPIEventListener.onCallFailed();
                            }

                        }

                    }
                });

        // cancelRequest finds and cancels this request by its tag.
        stringRequest.setTag(TAG);

        mQueue.add(stringRequest);
    }

    /**
     * Any exception abandons the whole list and returns null. Examples are a missing NameTH,
     * NameEN or ID key, or an element that is not an object.
     */
    private List<SchoolClassroomDataModel> getDataFromJSONString(String jsonString) {
        List<SchoolClassroomDataModel> models = new ArrayList<>();

        try {

            JSONArray jsonArray = new JSONArray(jsonString);

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                String nameEN;

                // The display name comes from NameTH or NameEN, depending on the user's language
                // setting, with surrounding spaces trimmed.
                if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
                    nameEN = jsonObject.getString("NameTH").trim();
                } else {
                    nameEN = jsonObject.getString("NameEN").trim();
                }

                int schoolClassroomId = jsonObject.getInt("ID");

                SchoolClassroomDataModel model = new SchoolClassroomDataModel(schoolClassroomId, nameEN);
                models.add(model);

            }

            return models;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void cancelRequest() {
        mQueue.cancelAll(TAG);
        if (mRetryHandler != null) {
            mRetryHandler.removeCallbacksAndMessages(null);
        }
        connectCounter = 0;
    }

    public void setCallAPIEventListener(CallAPIEventListener listener) {
        mCallAPIEventListener = listener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess(List<SchoolClassroomDataModel> models);
        void onCallFailed();
    }
}
