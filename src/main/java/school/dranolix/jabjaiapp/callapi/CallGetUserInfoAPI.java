/*
 * Fetches one user's profile with an HTTP GET and reports the outcome through a
 * CallAPIEventListener. call stores the request URL, built from the user alone or from the user
 * and school, and sendReqeust queues a Volley StringRequest for it. The success callback either
 * reads a status reply or parses a JSON array into a UserInfoModel with getDataFromJSONString.
 * Network errors are retried after a short random delay until connectCounter reaches
 * Constants.TRY_CONNECT_MAX, and then onCallFailed fires. requestUrl, connectCounter and
 * mRetryHandler are shared by every attempt, and cancelRequest stops both queued requests and the
 * last scheduled retry.
 */
package school.dranolix.jabjaiapp.callapi;

import android.content.Context;
import android.os.Handler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.model.UserInfoModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetUserInfoAPI {

    /**
     * Used as the Volley request tag. cancelRequest cancels by this tag on the shared queue, so it
     * reaches every request queued by any instance of this class.
     */
    private final String TAG = "CallGetUserInfoAPI";
    private Context mContext;

    private RequestQueue mQueue;
    private CallAPIEventListener mCallAPIEventListener;

    /**
     * Counts the retries made for the current call. It is reset to 0 on any response, when the
     * retries run out, and on cancel.
     */
    private int connectCounter = 0;

    private String requestUrl;

    /**
     * Holds the Handler of the latest scheduled retry so that cancelRequest can drop it before it
     * fires.
     */
    private Handler mRetryHandler;

    /**
     * For each call that ends, one of these methods is invoked, provided a listener is set.
     */
    public interface CallAPIEventListener {
        void onCallSuccess(UserInfoModel model);
        void onUserDoesNotExist();
        void onCallFailed();
    }

    public CallGetUserInfoAPI(Context context) {
        this.mContext = context;
        // The queue comes from a shared singleton, so every helper in this package sends through
        // the same RequestQueue.
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public void call(long userId) {
        // This overwrites requestUrl, and later retries reuse it. A second call made before the
        // first ends changes the URL that the first call retries with.
        this.requestUrl = Url.getUserCredentialUrl(userId);
        sendReqeust();
    }

    public void call(long userId, long schoolId) {
        this.requestUrl = NewUrl.getUserCredentialUrl(userId, schoolId);
        sendReqeust();
    }

    private void sendReqeust() {

        StringRequest request = new StringRequest(Request.Method.GET, requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (mCallAPIEventListener != null) {
                            // An empty body counts as a failure, not as a missing user.
                            if (response.length() > 0) {
                                // A body that contains the text Status is read as a status reply,
                                // not as user data. Its code is the text between the first colon
                                // and the first closing brace. So {"Status":-1} yields -1 and goes
                                // to onUserDoesNotExist, while any other number or any non-numeric
                                // text goes to onCallFailed.
                                if (response.toString().indexOf("Status") != -1) {
                                    String stateCode = response.substring(response.indexOf(":")+1, response.indexOf("}"));
                                    if (Utils.isInteger(stateCode)) {
                                        if (Integer.parseInt(stateCode) == -1) {
                                            mCallAPIEventListener.onUserDoesNotExist();
                                        } else {
                                            mCallAPIEventListener.onCallFailed();
                                        }
                                    } else {
                                        mCallAPIEventListener.onCallFailed();
                                    }
                                } else {
                                    // A null model here comes from an empty array or a parse
                                    // error, and both are reported as a missing user.
                                    UserInfoModel userInfoModel = getDataFromJSONString(response);
                                    if (userInfoModel != null) {
                                        mCallAPIEventListener.onCallSuccess(userInfoModel);
                                    } else {
                                        mCallAPIEventListener.onUserDoesNotExist();
                                    }
                                }
                            } else {
                                mCallAPIEventListener.onCallFailed();
                            }
                        }

                        // Resets the retry count so that the next call starts with the full number
                        // of retries.
                        connectCounter = 0;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Resends requestUrl after a random delay of 100 to 500 ms. The counter goes up
                // once the retry is queued. If the limit were 3, counters 0, 1 and 2 would pass
                // this check, so four requests in all would run before onCallFailed.
                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                    int milliSec = Utils.getRandomRange(100, 500);

                    // A Handler created without a looper binds to the looper of the thread running
                    // this callback.
                    Handler handler = new Handler();
                    mRetryHandler = handler;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendReqeust();
                            connectCounter++;
                        }
                    }, milliSec);
                } else {
                    // Gives up: the count is reset for the next call and the failure is reported.
                    connectCounter = 0;

                    if (mCallAPIEventListener != null) {
                        mCallAPIEventListener.onCallFailed();
                    }
                }
            }
        });

        // Each attempt gets a 60-second timeout, plus Volley's own default retries and backoff,
        // beneath the retry loop above.
        request.setRetryPolicy(new DefaultRetryPolicy(
                60*1000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        request.setTag(TAG);
        mQueue.add(request);
    }

    /**
     * Builds the model from the first object of the array and ignores any later elements. It
     * returns null for an empty array, and the catch also turns any missing or mistyped required
     * key into null, because org.json getters throw in those cases.
     */
    private UserInfoModel getDataFromJSONString(String jsonString) {

        try {

            JSONArray jsonArray = new JSONArray(jsonString);
            if (jsonArray.length() > 0) {

                JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                String schoolName = jsonObject.getString("SchoolName").trim();
                String firstName = jsonObject.getString("sName").trim();
                String lastName = jsonObject.getString("sLastname").trim();
                int sex = jsonObject.getInt("cSex");
                String stringBirth = jsonObject.getString("dBirth").trim();
                // If the birth date conversion throws, the whole parse returns null.
                Date birth = Utils.convertXMLDate2Date(stringBirth);
                String phone = jsonObject.getString("sPhone").trim();
                String email = jsonObject.getString("sEmail").trim();
                double totalMoney = jsonObject.getDouble("nMoney");
                double maxMoney = jsonObject.getDouble("nMax");
                double score = jsonObject.getDouble("Score");
                String department = jsonObject.getString("department");
                String job_name = jsonObject.getString("job_name");
                String identification = jsonObject.getString("sIdentification");
                String code = null;
                // getString returns a JSON null as the text null. That text is therefore treated
                // as absent, and code stays null.
                if (jsonObject.getString("StudentId") != null && !jsonObject.getString("StudentId").equalsIgnoreCase("null")) {
                    code = jsonObject.getString("StudentId").trim();
                }
                String classroom = null;
                if (jsonObject.getString("StudentClass") != null && !jsonObject.getString("StudentClass").equalsIgnoreCase("null")) {
                    classroom = jsonObject.getString("StudentClass").trim();
                }
                String imgPath = null;
                // isNull covers both a missing key and a JSON null, and the text null is rejected
                // as well.
                if (!jsonObject.isNull("image") && !jsonObject.getString("image").equalsIgnoreCase("null")) {
                    imgPath = jsonObject.getString("image");
                }
                String schoolLogo = null;
                if (!jsonObject.isNull("school_logo") && !jsonObject.getString("school_logo").equalsIgnoreCase("null")) {
                    schoolLogo = jsonObject.getString("school_logo");
                }
                String schoolImage = null;
                if (!jsonObject.isNull("school_image") && !jsonObject.getString("school_image").equalsIgnoreCase("null")) {
                    schoolImage = jsonObject.getString("school_image");
                }

                // The version fields default to 0. A missing, null, zero or negative value leaves
                // 0, while a non-numeric value throws and fails the whole parse.
                int schoolImageVersion = 0;
                if (!jsonObject.isNull("picversion") && jsonObject.getInt("picversion") > 0) {
                    schoolImageVersion = jsonObject.getInt("picversion");
                }

                int school_image_version = 0;
                if (!jsonObject.isNull("school_image_version") && jsonObject.getInt("school_image_version") > 0) {
                    school_image_version = jsonObject.getInt("school_image_version");
                }

                int school_logo_version = 0;
                if (!jsonObject.isNull("school_logo_version") && jsonObject.getInt("school_logo_version") > 0) {
                    school_logo_version = jsonObject.getInt("school_logo_version");
                }

                return new UserInfoModel(schoolName, firstName, lastName, sex, birth, code, classroom, email, phone,
                        totalMoney, maxMoney, score, imgPath, schoolImageVersion, department, job_name, schoolLogo, schoolImage, identification, school_image_version, school_logo_version);
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cancels the queued requests that carry this tag, removes everything posted to the last retry
     * Handler, and resets the count.
     */
    public void cancelRequest() {
        mQueue.cancelAll(TAG);
        if (mRetryHandler != null) {
            mRetryHandler.removeCallbacksAndMessages(null);
        }
        connectCounter = 0;
    }

    /**
     * The listener may be replaced or set to null. With null, responses are ignored but
     * network-error retries still run.
     */
    public void setCallAPIEventListener(CallAPIEventListener mCallAPIEventListener) {
        this.mCallAPIEventListener = mCallAPIEventListener;
    }

}
