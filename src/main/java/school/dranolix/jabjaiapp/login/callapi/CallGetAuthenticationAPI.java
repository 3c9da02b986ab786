/*
 * Fetches a user's authentication result and menu permissions over HTTP with Volley and reports
 * them to a single listener. The caller sets a CallAPIEventListener first and then uses one of the
 * call overloads, which store the URL in requestUrl and send. A non-empty reply is parsed by
 * getDataFromJSONString. An empty reply or a failed parse becomes onCallFailed. After a network
 * error the request is resent after a short random delay, until connectCounter reaches
 * Constants.TRY_CONNECT_MAX.
 */
package school.dranolix.jabjaiapp.login.callapi;

import android.content.Context;
import android.os.Handler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.login.model.AuthenicationModel;
import school.dranolix.jabjaiapp.login.model.MenuModel;
import school.dranolix.jabjaiapp.login.model.SubmenuModel;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class CallGetAuthenticationAPI {
    private final String TAG = "AuthenticationAPI";
    private Context mContext;
    private String requestUrl;
    private RequestQueue mQueue;
    private CallAPIEventListener mCallAPIEventListener;
    /**
     * Shared by every resend of the current call. It is reset to 0 on any reply and when retries
     * run out.
     */
    private int connectCounter = 0;

    public CallGetAuthenticationAPI(Context context) {
        this.mContext = context;
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * A pending retry re-reads requestUrl when it runs, so calling either overload again before
     * the retry fires makes that retry fetch the new URL.
     */
    public void call(long userId, String token) {
        requestUrl = Url.getAuthenticationWithUserId(userId, token);
        sendReqeust();
    }

    public void call(long userId, String token, long schoolId) {
        requestUrl = NewUrl.getAuthenticationWithUserId(userId, token, schoolId);
        sendReqeust();
    }

    private void sendReqeust() {
        // Initialise Stringrequest and its listener and its error listener
        StringRequest stringRequest = new StringRequest(requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // With no listener set, the reply is dropped without being parsed.
                        if (mCallAPIEventListener != null) {
                            if (response.length() > 0) {
                                AuthenicationModel authenicationModel = getDataFromJSONString(response);
                                // A non-null model only means parsing worked; resCode is not
                                // checked here, so the listener has to inspect it.
                                if (authenicationModel != null)
                                    mCallAPIEventListener.onCallSuccess(authenicationModel);
                                else
                                    mCallAPIEventListener.onCallFailed();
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

                        // The counter rises after each resend. With a maximum of 3, the first
                        // request and resends at counts 1, 2 and 3 make four requests, and the
                        // error at count 3 reaches onCallFailed.
                        if (connectCounter < Constants.TRY_CONNECT_MAX) {
                            int time = Utils.getRandomRange(100, 500);
                            // This Handler binds to the thread running the listener, which is the
                            // main thread under Volley's default delivery. cancelRequest does not
                            // remove a retry already posted here.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendReqeust();
                                    connectCounter++;
                                }
                            }, time);
                        } else {
                            connectCounter = 0;
                            if (mCallAPIEventListener != null) {
                                mCallAPIEventListener.onCallFailed();
                            }
                        }
                    }
                });
        // Each attempt waits up to 60000 ms, and Volley retries once on its own before the error
        // listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // TAG is the same fixed string for every instance, so cancelRequest cancels every request
        // in this queue that carries it.
        stringRequest.setTag(TAG);

        // Add the request to the RequestQueue.
        mQueue.add(stringRequest);
    }

    private AuthenicationModel getDataFromJSONString(String data) {
        try {
            JSONObject object = new JSONObject(data);

            // If either key is missing, a JSONException is thrown, the catch returns null, and the
            // caller reports onCallFailed.
            int resCode = object.getInt("resCode".trim());
            String resDesc = object.getString("resDesc".trim());

            List<MenuModel> menus = new ArrayList<>();
            // permission is read with getString and parsed again, so it is accepted either as an
            // array or as a string holding one. Any missing menu or submenu key fails the whole
            // parse.
            if (object.has("permission") && !object.isNull("permission")) {
                JSONArray menuArr = new JSONArray(object.getString("permission"));
                for (int i = 0; i < menuArr.length(); i++) {
                    JSONObject menuObj = (JSONObject) menuArr.get(i);
                    int menuGroup_Id = menuObj.getInt("menuGroup_Id");
                    String menuGroup_nameEN = menuObj.getString("menuGroup_nameEN");
                    String menuGroup_nameTH = menuObj.getString("menuGroup_nameTH");

                    List<SubmenuModel> submenus = new ArrayList<>();
                    JSONArray subMenuArr = new JSONArray(menuObj.getString("subMenus"));
                    for (int j = 0; j < subMenuArr.length(); j++) {
                        JSONObject subMenuObj = (JSONObject) subMenuArr.get(j);
                        int menu_Id = subMenuObj.getInt("menu_Id");
                        String menu_nameEN = subMenuObj.getString("menu_nameEN");
                        String menu_nameTH = subMenuObj.getString("menu_nameTH");

                        SubmenuModel submenu = new SubmenuModel(
                                menu_Id,
                                menu_nameEN,
                                menu_nameTH
                        );

                        submenus.add(submenu);
                    }

                    MenuModel menuModel = new MenuModel(
                            menuGroup_Id,
                            menuGroup_nameEN,
                            menuGroup_nameTH,
                            submenus
                    );

                    menus.add(menuModel);
                }
            } else {
                // If permission is missing or null, one placeholder group is added, so menus is
                // never empty. For example, {"resCode":1,"resDesc":"ok"} gives resCode 1, "ok" and
                // a single group with id 0 and no submenus.
                List<SubmenuModel> submenus = new ArrayList<>();
                MenuModel menuModel = new MenuModel(
                        0,
                        "",
                        "",
                        submenus
                );

                menus.add(menuModel);
            }

            AuthenicationModel model = new AuthenicationModel(
                    resCode,
                    resDesc,
                    menus
            );

            return model;

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    public void setCallAPIEventListener(CallAPIEventListener listener) {
        this.mCallAPIEventListener = listener;
    }


    public interface CallAPIEventListener {
        void onCallSuccess(AuthenicationModel model);

        void onCallFailed();
    }
}
