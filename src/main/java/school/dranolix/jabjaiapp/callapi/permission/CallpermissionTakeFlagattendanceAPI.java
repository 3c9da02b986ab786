/*
 * Asks the server whether a school has a flag-attendance permission and hands the answer to a
 * listener as a one-element list of PermissionModel built from the JSON boolean "come2school". A
 * call builds the URL from the school id and sends a Volley GET request. Network errors trigger
 * delayed resends until connectCounter reaches Constants.TRY_CONNECT_MAX, and then onCallFailed
 * reports "1150". An empty body gives "1151" and an unparsable body gives "1152". The listener
 * must be set before call, because results that arrive while it is null are dropped.
 */
package school.dranolix.jabjaiapp.callapi.permission;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import school.dranolix.jabjaiapp.model.PermissionModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallpermissionTakeFlagattendanceAPI {

    /**
     * Every request is tagged with this string so that cancelRequest can remove them all from the
     * shared queue in one cancelAll call.
     */
    private final String TAG = "permissionTake";
    // Number of retries after a failed request
    private int connectCounter = 0;
    private Context mContext;
    private RequestQueue mQueue;
    private CallAPIEventListener mCallAPIEventListener;

    private long schoolId;
    private String requestUrl;
    private String date;

    public CallpermissionTakeFlagattendanceAPI( Context context ) {
        this.mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * The URL is kept in the requestUrl field rather than passed along, so every resend of this
     * call reuses it.
     */
    public void call( long schoolId) {
        this.schoolId = schoolId;

        requestUrl = NewUrl.getTAFlagpermission(schoolId);
        sendReqeust();
    }



    private void sendReqeust() {


        StringRequest stringRequest =
                new StringRequest(requestUrl,
                        new Response.Listener<String>() {



                            @Override
                            public void onResponse(String jsonString) {

                                /////////////////////////// Alert if it success ///////////////////////////
                                if (mCallAPIEventListener != null) {
                                    // Change Json to datatype that easy to use
                                    if (jsonString.length() > 0) {
                                        List<PermissionModel> permissionModels = getDataFromJSONString(jsonString);
                                        // Parsed successfully
                                        if (permissionModels != null) {
                                            mCallAPIEventListener.onCallSuccess(permissionModels);
                                        }
                                        // Parsing failed
                                        else {
                                            mCallAPIEventListener.onCallFailed("1152");
                                        }
                                    }
                                    // Empty response
                                    else {
                                        mCallAPIEventListener.onCallFailed("1151");
                                    }
                                }

                                // Reset connect counter to zero
                                connectCounter = 0;
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse( VolleyError error ) {

                                // For a limit of 2, errors seen with the counter at 0 and at 1
                                // each schedule a resend, and the third error sees 2 and reports
                                // failure.
                                if (connectCounter < Constants.TRY_CONNECT_MAX) {
                                    // The random wait between resends keeps repeated failures from
                                    // hitting the server at a fixed rhythm.
                                    int delay = Utils.getRandomRange(100, 500);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendReqeust();
                                            // The increment runs in the same main-thread task as
                                            // the resend, so it is already counted when that
                                            // request's response or error arrives.
                                            connectCounter++;
                                        }
                                    }, delay);
                                } else {
                                    // Set ConnectCount to 0
                                    connectCounter = 0;

                                    if (mCallAPIEventListener != null) {
                                        mCallAPIEventListener.onCallFailed("1150");
                                    }
                                }
                            }
                        });


        stringRequest.setTag(TAG);

        mQueue.add(stringRequest);
    }

    /**
     * Returns null instead of throwing when the body is not a JSON object or "come2school" is
     * missing or not a boolean. For example, {"come2school":true} becomes a list holding one
     * PermissionModel(true).
     */
    private List<PermissionModel> getDataFromJSONString( String jsonString ) {

        try {
            List<PermissionModel> permissionModels = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(jsonString);

            boolean come2school = jsonObject.getBoolean("come2school");
            PermissionModel permissionModel = new PermissionModel(come2school);
            permissionModels.add(permissionModel);

            return permissionModels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Only requests still in the queue are cancelled. A resend already posted to the Handler is
     * not removed here.
     */
    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener( CallAPIEventListener callAPIEventListener ) {
        mCallAPIEventListener = callAPIEventListener;
    }

    public interface CallAPIEventListener {
        void onCallSuccess( List<PermissionModel> permissionModels );
        void onCallFailed(String code);
    }



}
