/*
 * Same fetch-and-store flow as UserImageVersionSharedData. A Volley request for one account's
 * credentials is sent on construction and retried with random delays. The parsed last row's full
 * name, gender, profile image and image version are written with the passed-in login name,
 * password and group to the provider row matching iduser. School image and logo values are parsed
 * but not written.
 */
package school.dranolix.jabjaiapp.switchuser;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

import school.dranolix.jabjaiapp.parsejson.UserCredentialParseJSON;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.Utils;

public class UserSwitchSharedData {
    /**
     * Every request from this class carries this tag, so the shared queue can address them as a
     * group.
     */
    public static final String REQUEST_TAG = "UserCredentialSharedData";
    private RequestQueue mQueue;
    private Context mContext;
    private String name,imageVersioni,imgSchVersion,imglogoVersion;
    private String image, imgSch, imglogo;

    private String iduser;
    private String idname;
    private String sexthis;
    private String password;
    private String gropmain;
    private String idschool;
    private long userId;
    private long schoolId;

    /**
     * Errors at counts 0 through 10 each schedule one retry, and the counter rises after the retry
     * is sent: up to eleven retries.
     */
    private final int TRY_CONNECT_MAX = 10;
    private int connect_counter = 0;

    private ArrayList<HashMap<String, String>> dataMap = new ArrayList<>();

    /**
     * iduser must parse as a long, or the constructor throws before any request goes out.
     */
    public UserSwitchSharedData(Context context, String iduser, String idname , String password , String gropmain) {
        this.mContext = context;
        this.iduser = iduser;
        this.idname = idname;
        this.password = password;
        this.gropmain = gropmain;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
        userId = Long.parseLong(this.iduser);

        sendRequest(Url.getUserCredentialUrl(userId));
    }

    public UserSwitchSharedData(Context context, String iduser, String idname , String password , String gropmain, String idschool) {
        this.mContext = context;
        this.iduser = iduser;
        this.idname = idname;
        this.password = password;
        this.gropmain = gropmain;
        this.idschool = idschool;
        mQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
        userId = Long.parseLong(this.iduser);
        // Parsed with no fallback, so idschool must be a numeric string. Null or empty throws
        // NumberFormatException before the request is sent.
        schoolId = Long.parseLong(this.idschool);
        sendRequest(NewUrl.getUserCredentialUrl(userId, schoolId));
    }

    private void sendRequest(final String url) {
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        getDataFromJSONString(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // retry after a random delay
                        if (connect_counter <= TRY_CONNECT_MAX) {
                            int counter = Utils.getRandomRange(100, 500);
                            // Posted on the looper of the thread that received the error, which
                            // for Volley is the main thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendRequest(url);
                                    connect_counter++;
                                }
                            }, counter);
                        }
                    }
                }
        );
        stringRequest.setTag(REQUEST_TAG);
        mQueue.add(stringRequest);
    }

    /**
     * Parse errors are printed and dropped, and null parse data skips the update.
     */
    private void getDataFromJSONString(String jsonString) {
        try {
            JSONArray array = new JSONArray(jsonString);
            UserCredentialParseJSON mParseJSON = new UserCredentialParseJSON(array);
            mParseJSON.parseJSON();
            if (mParseJSON.getParseData() != null) {
                dataMap = mParseJSON.getParseData();
                performData();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Later rows overwrite earlier ones, and "null" maps to "0". Any exception in a row aborts
     * without writing.
     */
    private void performData() {
        for (HashMap<String, String> map : dataMap) {
            try {
                //---------------------name---------------------
                String sName = map.get("sName").trim();
                //---------------------last name---------------------
                String sLastname = map.get("sLastname").trim();
                // --------------------gender---------------------
                int sSex = Integer.parseInt(map.get("cSex").trim());

                // Get user image
                String slog = map.get("image").trim();
                // Compared with "null" as received, without trimming.
                String imgversion = map.get("picversion");

                if (slog.equals("null")) {
                    this.image = "0";
                } else {
                    this.image = slog;
                }

                if (!imgversion.equals("null")) {
                    this.imageVersioni = imgversion;
                } else {
                    this.imageVersioni = "0";
                }

                // Get Image of school
                String imgSchv = map.get("school_image_version");
                String imgSch = map.get("school_image").trim();
                if (imgSchv.equals("null")) {
                    imgSchVersion = "0";
                } else {
                    imgSchVersion = imgSchv;
                }

                // Both "null" and empty map to "0", but this value is not written below.
                if (imgSch.equals("null") || imgSch.isEmpty()) {
                    this.imgSch = "0";
                } else {
                    this.imgSch = imgSch;
                }

                // Get Logo of school
                String logoSchv = map.get("school_logo_version");
                String logoSch = map.get("school_logo").trim();
                if (logoSchv.equals("null")) {
                    imglogoVersion = "0";
                } else {
                    imglogoVersion = logoSchv;
                }

                if (logoSch.equals("null") || logoSch.isEmpty()) {
                    this.imglogo = "0";
                } else {
                    this.imglogo = logoSch;
                }

                // Example: "Ann" and "Lee" give "Ann Lee".
                this.name = sName + " " + sLastname;
                this.sexthis = String.valueOf(sSex);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        // Only these eight columns go to the provider; the school image and logo columns are not
        // sent. With no parsed rows, name, gender and image values are written as null.
        ContentValues cv = new ContentValues();
        cv.put("name", this.name);
        cv.put("sexuser", this.sexthis);
        cv.put("iduser",this.iduser);
        cv.put("user",this.idname);
        cv.put("passuser",this.password);
        cv.put("mainuser",this.gropmain);
        cv.put("imguser",this.image);
        cv.put("imgversion",this.imageVersioni);
        mContext.getContentResolver().update(CustomContentProvider.CONTENT_URI, cv, "iduser=?", new String[]{this.iduser});
    }
}
