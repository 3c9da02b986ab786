/*
 * Fetches the class levels of a school and hands them to a listener as SchoolLevelDataModel
 * objects. call builds the URL and sends a tagged Volley GET through the shared queue. A non-empty
 * response is parsed from a JSON array. Network errors are retried after a random delay until
 * connectCounter reaches Constants.TRY_CONNECT_MAX, after which onCallFailed fires.
 */
package school.dranolix.jabjaiapp.callapi.takeattendance;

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

import school.dranolix.jabjaiapp.model.SchoolLevelDataModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetStudentClassLevelAPI {

    private final String TAG = "CGetStudentClassLevel";

    private Context mContext;
    private CallAPIEventListener mCallAPIEventListener;
    private RequestQueue mQueue;
    private long schoolId;
    private String requestUrl;

    /**
     * Retries sent so far for the current call. It is reset to 0 on any response and when the
     * retries run out.
     */
    private int connectCounter = 0;


    public CallGetStudentClassLevelAPI(Context context) {

        mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();

    }

    /**
     * Results arrive only through the listener, so setCallAPIEventListener should be called first.
     */
    public void call(long schoolId) {

        this.schoolId = schoolId;
        requestUrl = NewUrl.getStudentClassLevel(schoolId);

        sendReqeust();

    }

    private void sendReqeust() {

        StringRequest stringRequest = new StringRequest(requestUrl,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        // With no listener the response is ignored, though the counter is still
                        // reset.
                        if(mCallAPIEventListener != null) {

                            // An empty body is reported as onCallFailed, like a parse failure. An
                            // empty JSON array is a success with no levels.
                            if(response.length() > 0){

                                List<SchoolLevelDataModel> models = getDataFromJSONString(response);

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

                        // The counter grows only when a retry is sent. With a limit of 2, errors
                        // at counts 0 and 1 each schedule a retry and the third error reports
                        // failure.
                        if(connectCounter < Constants.TRY_CONNECT_MAX) {

                            // Delay in milliseconds before the request is resent.
                            int timer = Utils.getRandomRange(100, 500);

                            // A fresh Handler is made for each retry and is not stored in a field.
                            Handler handler = new Handler();

                            handler.postDelayed(new Runnable() {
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

        stringRequest.setTag(TAG);

        mQueue.add(stringRequest);
    }

    /**
     * Each element must be an object with an ID and with NameTH or NameEN, whichever the user's
     * language selects. The chosen name is trimmed. Any exception returns null.
     */
    private List<SchoolLevelDataModel> getDataFromJSONString(String jsonString) {
        List<SchoolLevelDataModel> models = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(jsonString);

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                String nameEN;

                if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
                    nameEN = jsonObject.getString("NameTH").trim();
                } else {
                    nameEN = jsonObject.getString("NameEN").trim();
                }

                int classLevelId = jsonObject.getInt("ID");

                SchoolLevelDataModel model = new SchoolLevelDataModel(classLevelId, nameEN);
                models.add(model);

            }

            return models;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Cancels every request in the shared queue that is tagged with TAG.
     */
    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener listener) {
        mCallAPIEventListener = listener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess(List<SchoolLevelDataModel> models);
        void onCallFailed();
    }

}
