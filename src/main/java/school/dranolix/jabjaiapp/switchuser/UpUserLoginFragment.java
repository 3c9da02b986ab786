/*
 * Adds a second account to this device's list of switchable users. On resume the fragment checks
 * connectivity and loads the school list. Tapping the school field opens a search dialog that
 * fills in the school name and schoolID. The login button checks the three fields and sends a
 * login request. A positive ID starts a duplicate check against the CustomContentProvider rows,
 * then a credential fetch, then a row insert. Push-notification registration follows, and the flow
 * ends by returning to UpUserFragment. The window's FLAG_NOT_TOUCHABLE is set while requests run
 * and is cleared on each completion or error path, so touches are blocked only during network
 * work.
 */
package school.dranolix.jabjaiapp.switchuser;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.urbanairship.UAirship;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.dialog.CustomListViewDialogNoHeader;
import school.dranolix.jabjaiapp.dialog.LoginAlertDialog;
import school.dranolix.jabjaiapp.dialog.NetworkSetupDialog;
import school.dranolix.jabjaiapp.dialog.SearchSchoolDialog;
import school.dranolix.jabjaiapp.notification.CallGetInsertNotificationAPI;
import school.dranolix.jabjaiapp.notification.CallUpdateNotificationLangAPI;
import school.dranolix.jabjaiapp.notification.model.NotificationLangModel;
import school.dranolix.jabjaiapp.notification.model.NotificationModel;
import school.dranolix.jabjaiapp.parsejson.UserCredentialParseJSON;
import school.dranolix.jabjaiapp.school.CallGetSchoolListAPI;
import school.dranolix.jabjaiapp.school.SchoolListModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.UserData;

import static android.Manifest.permission.READ_PHONE_STATE;

/**
 * Keeps state across several asynchronous steps. The login response fills the *switch fields, and
 * performData and onRequestPermissionsResult read them later. The class therefore expects one
 * login flow at a time.
 */
public class UpUserLoginFragment extends Fragment {
    private MainActivity activity;
    private Button btnLogin;
    private EditText etUsername, etPassword, etSchool;
    private RequestQueue mQueue;
    private ProgressDialog progress, waitProgress;
    private LoginAlertDialog loginAlertDialog;
    private CustomListViewDialogNoHeader customListViewDialogNoHeader;
    private String loginURL = "https://api.campus-portal.example/api/login?";
    private SearchSchoolDialog searchSchoolDialog;
    /**
     * Holds the rows parsed from the credential response. performData reads from it.
     */
    private ArrayList<HashMap<String, String>> dataMap = new ArrayList<>();
    /**
     * Set by performData from the credential rows. Missing image names and "null" versions are
     * stored as "0".
     */
    private String name, sexthis, image, imgSch, imglogo, imageVersioni, imgSchVersion, imglogoVersion;
    /**
     * Taken from a positive login response and kept as strings. They are later written into the
     * provider row and reused if sendInsert has to be retried after the permission prompt.
     */
    private String tokenswitch, iduserswitch, idschoolswitch;
    private String pleaseEnterSchool;
    private String pleaseEnterUsername;
    private String pleaseEnterPassword;
    private NetworkSetupDialog networkSetupDialog;
    private CallGetSchoolListAPI callGetSchoolListAPI;
    private String loginbtn;
    private String loginText;
    private String schoolHintText;
    private String usernameHintText;
    private String passwordHintText;
    private String notConfirmFingerprintText;
    private String usernameOrpasswordIncorrectText;
    private String connectionFailedText;
    private String alertText;
    private String pleaseEnterPasswordText;
    private String schoolCodeIncorrectText;
    private String pleaseConnectInternetText;
    private String updateVersionTitle;
    private String updateVersionDetail;
    private String pleaseWaitLoginText;
    private String functionNotAvailableText;
    private String confirmCodeText;
    /**
     * Alert texts for two cases: the entered account is the user already signed in, or the account
     * is already in this main user's list.
     */
    private String iduserlogin, iduserloginrepeatedly;
    private ImageView img, imgzoom;
    private String waitLoading;
    private int schoolIndex = 0;
    /**
     * Stays 0 until the search dialog reports a selection. It is passed into the login URL, and
     * the dialog sets it together with the school field's text.
     */
    private long schoolID = 0;
    private AdapterView.OnItemClickListener schoolSelectHandler;
    private List<String> schoolListStr;
    private CallGetInsertNotificationAPI callGetInsertNotificationAPI;
    private CallUpdateNotificationLangAPI callUpdateNotificationLangAPI;
    private List<SchoolListModel> schoolListModelListData;
    /**
     * Must match the check in onRequestPermissionsResult, or the retry after a grant never runs.
     */
    private static final int PERMISSION_REQUEST_CODE = 5000;
    /**
     * Number of provider rows that match both the new user ID and the current main user group.
     */
    private Integer countId = 0;
    private final String TAG = UpUserLoginFragment.this.getClass().getSimpleName();
    /**
     * Snapshot of the three fields, taken when login is tapped.
     */
    String school_2 = "", username = "", password = "";

    /**
     * The lists start empty rather than null, so the size check in the school field's click
     * handler works before the school list has arrived.
     */
    public UpUserLoginFragment() {
        this.schoolListStr = new ArrayList<>();
        this.schoolListModelListData = new ArrayList<>();
    }

    /**
     * Picks one of the two string sets by the stored user language. For any other value no strings
     * are loaded and these fields stay unset.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        loginbtn = getString(R.string.login_btn);
        loginText = getString(R.string.add_user_btn);
        schoolHintText = getString(R.string.login_school_hint);
        usernameHintText = getString(R.string.login_username_hint);
        passwordHintText = getString(R.string.login_password_hint);

        notConfirmFingerprintText = getString(R.string.not_confirm_fingerprint);
        confirmCodeText = getString(R.string.confirm_code);
        usernameOrpasswordIncorrectText = getString(R.string.username_password_incorrect);
        connectionFailedText = getString(R.string.connection_failed);
        alertText = getString(R.string.alert);
        pleaseEnterPasswordText = getString(R.string.please_enter_password);
        schoolCodeIncorrectText = getString(R.string.school_code_incorrect_please_try_again);
        pleaseConnectInternetText = getString(R.string.please_connect_internet);
        updateVersionTitle = getString(R.string.updateVersionTitle);
        updateVersionDetail = getString(R.string.updateVersionDetail);
        pleaseWaitLoginText = getString(R.string.please_wait_login);
        functionNotAvailableText = getString(R.string.function_not_available);
        iduserlogin = getString(R.string.user_sign);
        iduserloginrepeatedly = getString(R.string.user_repeatedly);

        // These four messages are literals rather than resources, in the same order as the English
        // literals in loadStringEN.
        pleaseEnterSchool = "กรุณาเลือกโรงเรียน";
        pleaseEnterUsername = "กรุณากรอก username";
        pleaseEnterPassword = "กรุณากรอก password";
        waitLoading = "กรุณารอสักครู่....";
    }

    private void loadStringEN() {
        loginbtn = getString(R.string.login_btn_eng);
        loginText = getString(R.string.add_user_btn_eng);
        schoolHintText = getString(R.string.login_school_hint_eng);
        usernameHintText = getString(R.string.login_username_hint_eng);
        passwordHintText = getString(R.string.login_password_hint_eng);

        notConfirmFingerprintText = getString(R.string.not_confirm_fingerprint_eng);
        confirmCodeText = getString(R.string.confirm_code_eng);
        usernameOrpasswordIncorrectText = getString(R.string.username_password_incorrect_eng);
        connectionFailedText = getString(R.string.connection_failed_eng);
        alertText = getString(R.string.alert_eng);
        pleaseEnterPasswordText = getString(R.string.please_engter_password_eng);
        schoolCodeIncorrectText = getString(R.string.school_code_incorrect_please_try_again_eng);
        pleaseConnectInternetText = getString(R.string.please_connect_internet_eng);
        updateVersionTitle = getString(R.string.updateVersionTitle_eng);
        updateVersionDetail = getString(R.string.updateVersionDetail_eng);
        pleaseWaitLoginText = getString(R.string.please_wait_login_eng);
        functionNotAvailableText = getString(R.string.function_not_available_eng);
        iduserlogin = getString(R.string.user_sign_eng);
        iduserloginrepeatedly = getString(R.string.user_repeatedly_eng);

        pleaseEnterSchool = "Please select school";
        pleaseEnterUsername = "Please enter your username";
        pleaseEnterPassword = "Please enter your password";
        waitLoading = "Please Wait....";
    }

    /**
     * Creates the fragment with an empty arguments bundle, so no state is passed in.
     */
    public static UpUserLoginFragment newInstance() {
        UpUserLoginFragment fragment = new UpUserLoginFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before onCreateView, because initInstances uses these strings for hints and
        // button text. The title bar text set just below also comes from here.
        loadStringResource();

        // The cast requires the host activity to be MainActivity. It is kept for
        // setCurrentFragment and for the fragment manager in replaceFragment.
        activity = (MainActivity) getActivity();
        activity.updateTitleBarText(loginText);
        activity.setToolbarBackMode();
        callGetSchoolListAPI = new CallGetSchoolListAPI(getActivity());
        callGetInsertNotificationAPI = new CallGetInsertNotificationAPI(getActivity());
        callUpdateNotificationLangAPI = new CallUpdateNotificationLangAPI(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upuser_login, container, false);
        initInstances(view);
        return view;
    }

    /**
     * Hides the soft keyboard only when some view in the activity has focus. With no focused view
     * there is no window token to pass.
     */
    public void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initInstances(View view) {
        img = view.findViewById(R.id.img_logo);
        imgzoom = view.findViewById(R.id.img_logotest);

        etSchool = view.findViewById(R.id.etSchool);
        etUsername = view.findViewById(R.id.etUsername);
        etPassword = view.findViewById(R.id.etPassword);
        etSchool.setHint(schoolHintText);
        etUsername.setHint(usernameHintText);
        etPassword.setHint(passwordHintText);

        // The school field cannot be typed into. Its text comes only from the search dialog, which
        // keeps it in step with schoolID.
        etSchool.setInputType(InputType.TYPE_NULL);
        etSchool.setFocusable(false);
        etSchool.requestFocus();
        etSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new wait dialog is built on every tap. When the school list is still empty the
                // tap does nothing. Otherwise the dialog shows for 2000 ms and then the search
                // dialog opens.
                waitProgress = new ProgressDialog(getActivity());
                waitProgress.setMessage(waitLoading);
                waitProgress.setIndeterminate(false);
                waitProgress.setCancelable(false);
                if (schoolListModelListData.size() > 0) {
                    waitProgress.show();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            waitProgress.dismiss();
                            setupSchoolDialog();
                        }
                    }, 2000);
                }
            }
        });
        btnLogin = view.findViewById(R.id.btnLogin);
        btnLogin.setText(loginbtn);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // MainActivity is told the connection state either way, but the login only
                // proceeds when connected.
                if (!ConnectivityReceiver.isConnected()) {
                    ((MainActivity) getActivity()).checkInternetConnectData(false);
                } else {
                    ((MainActivity) getActivity()).checkInternetConnectData(true);
                    school_2 = etSchool.getText().toString();
                    username = etUsername.getText().toString();
                    password = etPassword.getText().toString();

                    // Fields are checked in order: school, username, password. Only the first
                    // empty one is reported. For example, an empty school and an empty password
                    // show only the school message.
                    if (school_2.length() == 0) {
                        showAlertDialog(pleaseEnterSchool);
                    } else if (username.length() == 0) {
                        showAlertDialog(pleaseEnterUsername);
                    } else if (password.length() == 0) {
                        showAlertDialog(pleaseEnterPassword);
                    } else {
                        // The request URL carries the username, password and the schoolID chosen
                        // in the dialog.
                        String url = NewUrl.getLogin(username, password, schoolID);
                        sendLoginRequest(url);

                        // Blocks touches until a response path clears the flag, so the fields
                        // cannot change mid-request.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }

                        // The progress dialog is shown after the request is queued. It is
                        // dismissed on each ending of the login flow, but not after a successful
                        // credential fetch, which keeps it up through the notification calls.
                        progress.show();
                    }
                }
            }
        });

        // Created here, after the click listeners are registered. It exists before any click can
        // fire, because clicks only arrive once the view is shown.
        progress = new ProgressDialog(getActivity());
        progress.setMessage(pleaseWaitLoginText);
        progress.setIndeterminate(false);
        progress.setCancelable(false);

        // Uses the app-wide Volley queue rather than creating one per fragment.
        mQueue = CustomVolleyRequestQueue.getInstance(getContext()).getRequestQueue();

        final View activityRootView = view.findViewById(R.id.activity_login);

        // Swap the logo images while the soft keyboard takes up more than a quarter of the screen
        ViewTreeObserver viewTreeObserver=activityRootView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(r);
                // heightDiff is the root height minus the visible frame height. For example, a
                // root of 2000 px with a visible frame of 1200 px gives 800. That exceeds 2000 / 4
                // = 500, so the zoomed logo is shown.
                int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);

                if (heightDiff > activityRootView.getRootView().getHeight() / 4) {
                    imgzoom.setVisibility(View.VISIBLE);
                    img.setVisibility(View.INVISIBLE);
                } else {
                    imgzoom.setVisibility(View.INVISIBLE);
                    img.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the school list call so its callbacks do not touch this fragment's views after
        // it stops.
        callGetSchoolListAPI.cancelRequest();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The school list is reloaded on every resume, including when returning from another
        // screen.
        checkInternetConnection();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Volley sends a GET when only a URL and listeners are given. Success goes to
     * performLoginResutl. Failure ends the flow with the connection-failed alert and re-enables
     * touches.
     */
    private void sendLoginRequest(String url) {
        StringRequest sr = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String string) {
                performLoginResutl(string);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                showAlertDialog(connectionFailedText);
            }
        });
        sr.setTag(null);

        mQueue.add(sr);
    }

// สวิจ login
    private void performLoginResutl(String string) {
        // "ID" and "SchoolId" must be present, or getInt or getLong throws and the catch shows the
        // incorrect-credentials alert. A JSON null token becomes an empty string.
        try {
            JSONObject jsonObject = new JSONObject(string);
            int id = jsonObject.getInt("ID");
            long scID = jsonObject.getLong("SchoolId");
            String token;

            if (jsonObject.isNull("token")) {
                token = "";
            } else {
                token = jsonObject.getString("token");
            }

            // A positive ID means the credentials were accepted.
            if (id > 0) {
                String idintoString = String.valueOf(id).trim();
                iduserswitch = String.valueOf(id).trim();
                tokenswitch = token;
                idschoolswitch = String.valueOf(scID).trim();

                String ii = String.valueOf(id).trim();
                String ss = String.valueOf(scID).trim();

                // The IDs go through a string round trip and come back as longs for the credential
                // URL.
                String url = NewUrl.getUserCredentialUrl(Long.parseLong(ii), Long.parseLong(ss));

                ContentResolver cr = getContext().getContentResolver();
                // Reads every stored switch-user row so the code can check whether this account is
                // already present.
                Cursor cursor = cr.query(CustomContentProvider.CONTENT_URI, null, null, null, null);

                String iduser = UserData.getUserID(getContext());
                // Adding the account that is already signed in is refused with the iduserlogin
                // message.
                if (!iduser.equals(iduserswitch)) {

                    countId = 0;
                    // Counts rows whose iduser equals the new ID and whose mainuser equals the
                    // current group. For example, a stored row (iduser "12", mainuser "3") with
                    // login ID 12 and group "3" gives countId 1 and the repeated-user alert. When
                    // the provider has rows, touches are re-enabled after this loop.
                    if (cursor.moveToFirst()) {

                        do {
                            String iduser_ = cursor.getString(cursor.getColumnIndex("iduser"));
                            String iduser_main = cursor.getString(cursor.getColumnIndex("mainuser"));

                            if (iduser_.equals(idintoString) && iduser_main.equals(UserData.getUserIDGroup(getActivity())))
                                countId ++;

                        } while (cursor.moveToNext());

                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }

                    }

                    // No match means the account is new. The credential fetch starts and the
                    // progress dialog stays up.
                    if(countId == 0) {
                        sendRequest(url);
                    } else {
                        showAlertDialog(iduserloginrepeatedly);
                        progress.dismiss();

                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    }
                } else {
                    showAlertDialog(iduserlogin);
                    progress.dismiss();

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
                cursor.close();
                // Returning here skips the final flag clear below. When the provider has no rows
                // and the account is new, touches stay blocked until sendRequest's callback clears
                // them.
                return;

            } else if (id < 0) {
                progress.dismiss();
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                // A negative ID carries a confirmation code in its absolute value. For example, ID
                // -4821 shows code 4821.
                int code = Math.abs(id);
                String alert = notConfirmFingerprintText;
                String confirm = confirmCodeText + "\n";
                String finalCode = confirm + code;
                SpannableString finalText = new SpannableString(finalCode);
                // The three spans start at confirm.length(), so only the digits after the newline
                // are bold, orange and double size.
                finalText.setSpan(new StyleSpan(Typeface.BOLD), confirm.length(), finalText.length(), 0);
                finalText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), confirm.length(), finalText.length(), 0);
                finalText.setSpan(new RelativeSizeSpan(2), confirm.length(), finalText.length(), 0);

                showAlertDialog(alert, finalText);
            } else if (id == 0) {
                progress.dismiss();
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                showAlertDialog(usernameOrpasswordIncorrectText);
            }

            // Reached only by the negative and zero branches, since the positive branch returns
            // earlier.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        } catch (Exception e) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            e.printStackTrace();
            progress.dismiss();
            showAlertDialog(usernameOrpasswordIncorrectText);
        }
    }

    /**
     * Fetches the account's credential rows. Touches are re-enabled after parsing. The progress
     * dialog is left for the notification steps to dismiss.
     */
    private void sendRequest(String url) {
        StringRequest sr = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String string) {
                getDataFromJSONString(string);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                showAlertDialog(connectionFailedText);
            }
        });

        mQueue.add(sr);
    }

    /**
     * Expects a JSON array. If parsing throws or yields no data, performData does not run and
     * nothing is stored.
     */
    private void getDataFromJSONString(String string) {
        try {
            JSONArray jsonArray = new JSONArray(string);
            UserCredentialParseJSON userCredentialParseJSON = new UserCredentialParseJSON(jsonArray);
            userCredentialParseJSON.parseJSON();
            if (userCredentialParseJSON.getParseData() != null) {
                dataMap = userCredentialParseJSON.getParseData();
                performData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each row overwrites the shared fields. With several rows, the last row that parses without
     * an exception supplies the values. A row with a missing key or a non-numeric cSex throws
     * inside the loop and leaves the earlier values in place.
     */
    private void performData() {
        for (HashMap<String, String> hashMap : dataMap) {
            try {
                String sName = hashMap.get("sName").trim();
                String sLastname = hashMap.get("sLastname").trim();
                int cSex = Integer.parseInt(hashMap.get("cSex").trim());
                String img = hashMap.get("image").trim();
                String versionimg = hashMap.get("picversion");
                // A literal "null" or an empty name becomes "0". For example, image "null" is
                // stored as "0", while a name such as "a.jpg" is kept as is.
                if (img.equals("null") || img.isEmpty()) {
                    image = "0";
                } else {
                    image = img;
                }
                // Versions are checked only against the literal "null". An empty version string is
                // kept as it is.
                if (!versionimg.equals("null")) {
                    imageVersioni = versionimg;
                } else {
                    imageVersioni = "0";
                }

                String versionIMGSchool = hashMap.get("school_image_version");
                String imgSchool = hashMap.get("school_image").trim();
                if (versionIMGSchool.equals("null")) {
                    imgSchVersion = "0";
                } else {
                    imgSchVersion = versionIMGSchool;
                }
                if (imgSchool.equals("null") || imgSchool.isEmpty()) {
                    imgSch = "0";
                } else {
                    imgSch = imgSchool;
                }

                String versionIMGLgoo = hashMap.get("school_logo_version");
                String imgLogo = hashMap.get("school_logo").trim();
                if (versionIMGLgoo.equals("null")) {
                    imglogoVersion = "0";
                } else {
                    imglogoVersion = versionIMGLgoo;
                }
                if (imgLogo.equals("null") || imgLogo.isEmpty()) {
                    imglogo = "0";
                } else {
                    imglogo = imgLogo;
                }
                // The display name is first and last name joined by one space.
                name = sName+ " " + sLastname;
                sexthis = String.valueOf(cSex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("sexuser", sexthis);
        cv.put("iduser", iduserswitch);
        // The username and password are read from the fields again here, not from the snapshot
        // taken at click time.
        cv.put("user", etUsername.getText().toString());
        cv.put("passuser", etPassword.getText().toString());
        // mainuser ties the row to the current group. performLoginResutl uses the same iduser and
        // mainuser columns for its duplicate check.
        cv.put("mainuser", UserData.getUserIDGroup(getContext()));
        cv.put("imguser", image);
        cv.put("imgversion", imageVersioni);
        cv.put("imgsch", imgSch);
        cv.put("imgschversion", imgSchVersion);
        cv.put("imglogosch", imglogo);
        cv.put("imglogoschversion", imglogoVersion);
        cv.put("token", tokenswitch);
        cv.put("idschool", idschoolswitch);

        // Adds the new user's ID as a push tag on this device.
        UAirship.shared().getPushManager().editTags().addTag(iduserswitch).apply();
        // The row is inserted before notification registration, so it stays stored even if the
        // later steps fail.
        getActivity().getContentResolver().insert(CustomContentProvider.CONTENT_URI, cv);

        // Starts the chain sendInsert, insertToken, sendImei, sendUpdateLanguage. That chain ends
        // by showing UpUserFragment.
        sendInsert(iduserswitch, idschoolswitch);
    }

    /**
     * When offline, MainActivity is notified and no list is loaded. When online, the old list is
     * cleared, the school field is disabled and touches are blocked until the load finishes.
     */
    private void checkInternetConnection() {
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
            if (schoolListModelListData.size() > 0) {
                schoolListModelListData.clear();
            }
            etSchool.setEnabled(false);
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            getSchoolData();
        }
    }

    /**
     * On success the list reference is replaced and the name list rebuilt. A null result keeps the
     * previous (cleared) list, but the field is still enabled. On failure the field stays
     * disabled, so no school can be picked.
     */
    private void getSchoolData() {
        callGetSchoolListAPI.setCallAPIEventListener(new CallGetSchoolListAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<SchoolListModel> schoolListModelList) {
                if (schoolListModelList != null) {
                    schoolListModelListData = schoolListModelList;
                    schoolListStr.clear();
                    for (SchoolListModel model : schoolListModelListData) {
                        schoolListStr.add(model.getSchoolName());
                    }
                }
                etSchool.setEnabled(true);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed() {
                etSchool.setEnabled(false);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
        callGetSchoolListAPI.call();
    }

    /**
     * Both callbacks fire from the same pick. The field shows the name and schoolID holds the
     * matching ID used in the login URL.
     */
    private void setupSchoolDialog() {
        searchSchoolDialog = new SearchSchoolDialog(getActivity(), schoolListModelListData);
        searchSchoolDialog.setDialoglistener(new SearchSchoolDialog.Dialoglistener() {
            @Override
            public void onSelectName(String name) {
                etSchool.setText(name);
            }
            @Override
            public void onSelectID(long id) {
                schoolID = id;
            }
        });
        searchSchoolDialog.show();
    }

    /**
     * Dismisses any dialog of this kind that is already showing before building a new one, so at
     * most one is open. It skips the dismiss call when the activity is finishing.
     */
    private void showCustomListViewDialog(List<String> listData, AdapterView.OnItemClickListener itemClickListener, int listselected) {
        if (customListViewDialogNoHeader != null && customListViewDialogNoHeader.isShowing()) {
            if (!getActivity().isFinishing()) {
                customListViewDialogNoHeader.dismiss();
            }
            customListViewDialogNoHeader = null;
        }

        customListViewDialogNoHeader = new CustomListViewDialogNoHeader(getActivity(), listData, itemClickListener,
                getResources().getColor(R.color.signup_text), listselected);
        customListViewDialogNoHeader.show();
    }

    /**
     * Records the new fragment on MainActivity before replacing the contents of mainContent with
     * it.
     */
    private void replaceFragment(Fragment fragment) {
        activity.setCurrentFragment(fragment);
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.mainContent, fragment).commit();
    }

    /**
     * The parameter shadows the alertText field, so the title is taken from this.alertText and the
     * parameter becomes the message body.
     */
    private void showAlertDialog(String alertText) {
        loginAlertDialog = new LoginAlertDialog(getActivity(), this.alertText, alertText);
        loginAlertDialog.show();
    }

    /**
     * Used for the confirmation-code alert, whose body carries spans.
     */
    private void showAlertDialog(String title, SpannableString body) {
        loginAlertDialog = new LoginAlertDialog(getActivity(), title, body);
        loginAlertDialog.show();
    }

    /**
     * The IDs always parse, because they come from String.valueOf of an int and a long. Without
     * READ_PHONE_STATE, the permission prompt is shown instead. onRequestPermissionsResult then
     * retries with the stored IDs.
     */
    private void sendInsert(String iid, String sid) {
        String deviceToken = FirebaseInstanceId.getInstance().getToken();

        long ii = Long.parseLong(iid);
        long ss = Long.parseLong(sid);

        if (checkPermission()) {
            String id = getDeviceID();
            Log.i("Serial", id);
            UserData.getUserLanguage(getActivity());
            insertToken(id, ii, ss);
        } else {
            requestPermission();
        }
    }

    /**
     * Needs the same permission check as sendInsert. It sends "th" for the Thai setting and "en"
     * for any other.
     */
    private void sendImei() {
        String deviceToken = FirebaseInstanceId.getInstance().getToken();
        if (checkPermission()) {
            String id = getDeviceID();
            Log.i("Serial", id);
            UserData.Language language = UserData.getUserLanguage(getActivity());
            sendUpdateLanguage(deviceToken, language == UserData.Language.TH ? "th" : "en");
        } else {
            requestPermission();
        }
    }

    /**
     * On API 29 and above it uses ANDROID_ID. On API 26–28 it uses Build.getSerial, which needs
     * READ_PHONE_STATE, hence checkPermission before each call. Below 26 it reads Build.SERIAL.
     */
    @SuppressLint("HardwareIds")
    private String getDeviceID() {
        String deviceId = null;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            deviceId = Build.getSerial();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            deviceId =  Build.SERIAL;
        }

        return deviceId;
    }

    /**
     * Grants only READ_PHONE_STATE, the permission that getDeviceID depends on.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(), READ_PHONE_STATE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {
        requestPermissions(new String[]{READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * An empty grantResults, as when the prompt is dismissed, counts as a denial. On a denial the
     * stored row remains, but the push registration is skipped and the screen returns to
     * UpUserFragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sendInsert(iduserswitch, idschoolswitch);
            } else {
                progress.dismiss();
                replaceFragment(new UpUserFragment());
            }
        }
    }

    /**
     * The device ID is passed as the os argument, with "Android" as the platform. Only status code
     * 200 continues to the language update. Any other code takes the same path as a failed call:
     * dismiss, return to UpUserFragment and show the connection alert.
     */
    private void insertToken(String os, long user, long school) {
        String deviceToken = FirebaseInstanceId.getInstance().getToken();
        
        callGetInsertNotificationAPI.call(deviceToken, user, school, os, "Android");
        callGetInsertNotificationAPI.setCallAPIEventListener(new CallGetInsertNotificationAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(NotificationModel notificationModel) {
                if (notificationModel.getNotificationStatusCode() == 200) {
                    sendImei();
                } else {
                    onCallFailed();
                }
            }

            @Override
            public void onCallFailed() {
                progress.dismiss();
                replaceFragment(new UpUserFragment());
                showAlertDialog(connectionFailedText);
            }
        });
    }

    /**
     * Status 200 ends the flow: the progress dialog is dismissed and UpUserFragment is shown. Any
     * other code takes the failure path, which also alerts. Touches are re-enabled in both cases.
     */
    private void sendUpdateLanguage(String deviceToken, String language) {

        callUpdateNotificationLangAPI.call(deviceToken, language);
        callUpdateNotificationLangAPI.setCallAPIEventListener(new CallUpdateNotificationLangAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(NotificationLangModel notificationLangModel) {
                if (notificationLangModel.getStatusCode() == 200) {
                    progress.dismiss();
                    replaceFragment(new UpUserFragment());
                    Log.e("Result", "Insert Success");
                } else {
                    Log.e("Result", "Insert Failed");
                    onCallFailed();
                }

                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed() {
                progress.dismiss();
                replaceFragment(new UpUserFragment());
                showAlertDialog(connectionFailedText);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

}
