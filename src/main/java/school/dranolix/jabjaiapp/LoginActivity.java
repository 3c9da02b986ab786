/*
 * Signs a user into the school app: the school is picked from a server-fetched list, the three
 * inputs are checked in order, and a login request goes out with the chosen school ID.
 * performLoginResutl branches on the sign of the returned ID; on success it saves the account
 * through UserData, registers the device for notifications and opens MainActivity. For an account
 * not yet stored on the device, it also fetches the user credentials and inserts one row into
 * CustomContentProvider. onResume reloads the school list after a short connectivity check.
 * onStart skips straight to MainActivity for a logged-in user and registers with MainBus, which
 * onStop undoes.
 */
package school.dranolix.jabjaiapp;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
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
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.otto.Subscribe;
import com.urbanairship.UAirship;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import school.dranolix.jabjaiapp.callapi.permission.CallpermissionTakeFlagattendanceAPI;
import school.dranolix.jabjaiapp.dialog.CustomListViewDialogNoHeader;
import school.dranolix.jabjaiapp.dialog.DialogEnterSchoolKey;
import school.dranolix.jabjaiapp.dialog.LoginAlertDialog;
import school.dranolix.jabjaiapp.dialog.NetworkSetupDialog;
import school.dranolix.jabjaiapp.dialog.SearchSchoolDialog;
import school.dranolix.jabjaiapp.dialog.UpdateVersionDialog;
import school.dranolix.jabjaiapp.mainbus.GetSchoolWithPasswordTriggerEvent;
import school.dranolix.jabjaiapp.mainbus.MainBus;
import school.dranolix.jabjaiapp.model.PermissionModel;
import school.dranolix.jabjaiapp.model.SchoolDataModel;
import school.dranolix.jabjaiapp.notification.CallGetInsertNotificationAPI;
import school.dranolix.jabjaiapp.notification.CallUpdateNotificationLangAPI;
import school.dranolix.jabjaiapp.notification.model.NotificationLangModel;
import school.dranolix.jabjaiapp.notification.model.NotificationModel;
import school.dranolix.jabjaiapp.parsejson.UserCredentialParseJSON;
import school.dranolix.jabjaiapp.school.CallGetSchoolListAPI;
import school.dranolix.jabjaiapp.school.SchoolListModel;
import school.dranolix.jabjaiapp.shareddata.GetSchoolWithPasswordSharedData;
import school.dranolix.jabjaiapp.signup.SignupActivity;
import school.dranolix.jabjaiapp.switchuser.CustomContentProvider;
import school.dranolix.jabjaiapp.utils.Constants;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.GetApplicationVersion;
import school.dranolix.jabjaiapp.utils.GetApplicationVersionCallback;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * Implements GetApplicationVersionCallback so that onGetApplicationVersionCallbackComplete
 * receives the version string fetched by the GetApplicationVersion task started in onStart.
 */
public class LoginActivity extends AppCompatActivity implements GetApplicationVersionCallback {


    private final String TAG = "LoginActivity";

    /**
     * The runtime class name is used as a tag: it is passed to GetSchoolWithPasswordSharedData,
     * and receiveGetSchoolWithPasswordSharedData ignores any bus event whose request code differs
     * from it.
     */
    private final String REQUEST_CODE = this.getClass().getName();

    /**
     * The login wait dialog is built at the end of onCreate and shown by the login button. The
     * error, rejection, confirm-code and existing-account paths dismiss it directly, and the
     * new-account path dismisses it in performData or in the error listener of sendRequest.
     */
    private ProgressDialog progress;
    private LoginAlertDialog loginAlertDialog;
    private NetworkSetupDialog networkSetupDialog;
    private CustomListViewDialogNoHeader customListViewDialogNoHeader;

    /**
     * etSchool is never typed into: its text changes only through the search dialog's
     * onSelectName, and the login check uses it just to test that a school was chosen.
     */
    private EditText etSchool, etUsername, etPassword;
    private UpdateVersionDialog updateVersionDialog;
    private DialogEnterSchoolKey enterSchoolKeyDialog;
    private Button btnLogin, btnSignup;
    private ImageView img, imgzoom;
    private View.OnClickListener schoolCodeHandler;
    private AdapterView.OnItemClickListener schoolSelectHandler;

    private SharedPreferences sharedPreferences;

    /**
     * These texts are filled by loadStringTH or loadStringEN for the saved language, so hints,
     * labels and alert messages follow the language toggle without calling getString where they
     * are used.
     */
    private String alertText, connectionFailedText, loginText, signupText, usernameHintText,
            passwordHintText, notConfirmFingerprintText, confirmCodeText, usernameOrpasswordIncorrectText,
            pleaseEnterPasswordText, schoolCodeIncorrectText, pleaseConnectInternetText,
            updateVersionTitle, updateVersionDetail, registerText, pleaseWaitLoginText,
            pleaseContactText, pleaseEnterSchool, pleaseEnterUsername, pleaseEnterPassword,
            schoolHintText,waitLoading;

    private String loginURL="https://api.school-app.example/api/login?", loginURL2="https://api.school-app.example/api/login?";
    
    private RequestQueue mQueue;
    //Login
    String school_2= "";
    /**
     * These hold the field contents captured when login is tapped. username is the value
     * performLoginResutl later saves with UserData.setUserName.
     */
    String username= "";
    String password= "";

    /**
     * Rows parsed from the user credential response by UserCredentialParseJSON; performData reads
     * every row.
     */
    private ArrayList<HashMap<String, String>> dataMap = new ArrayList<>();

    private SchoolDataModel schoolDataModel;

    private CallpermissionTakeFlagattendanceAPI callpermissionTakeFlagattanceAPI;


    private GetSchoolWithPasswordSharedData getSchoolWithPasswordSharedData;
    private CallGetInsertNotificationAPI callGetInsertNotificationAPI;
    private CallUpdateNotificationLangAPI callUpdateNotificationLangAPI;
    private CallGetSchoolListAPI callGetSchoolListAPI;

    private SearchSchoolDialog searchSchoolDialog;

    /**
     * Filled by getSchoolListData. While it is empty, taps on etSchool do nothing, and it is the
     * list handed to SearchSchoolDialog.
     */
    private List<SchoolListModel> schoolListModelListData = new ArrayList<>();
    private List<String> schoolListStr = new ArrayList<>();

    //  Permission
    private static final int PERMISSION_REQUEST_CODE = 5000;

    /**
     * Account details collected in two steps: performLoginResutl sets iduser, tokendata and
     * idschool, performData sets the rest, and performData writes them all into one content
     * provider row.
     */
    private String name, sexthis, iduser, image, imageVersioni, imgSch, imgSchVersion, imglogo, imglogoVersion, tokendata, idschool;

    private ProgressDialog waitProgress;

    private int schoolIndex = 0;

    /**
     * Counts stored rows whose iduser and mainuser both equal the logged-in ID. Zero means this
     * account has no row on the device yet, so its credentials are fetched and stored.
     */
    private int countId = 0;

    /**
     * Set by the search dialog's onSelectID and passed to NewUrl.getLogin. It stays 0 until a
     * school has been picked.
     */
    private long schoolID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        img = (ImageView) findViewById(R.id.img_logo);

        //  Load String Resource
        loadStringResource();
        // The private preferences file is opened here, and the two notification API helpers are
        // created once for reuse by insertToken and sendUpdateLanguage.
        sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        callGetInsertNotificationAPI = new CallGetInsertNotificationAPI(this);
        callUpdateNotificationLangAPI = new CallUpdateNotificationLangAPI(this);

        etSchool = (EditText) findViewById(R.id.etSchool);
        etUsername = (EditText) findViewById(R.id.etUsername);
        etPassword = (EditText) findViewById(R.id.etPassword);

        // These hints depend on loadStringResource having run just above; before that the text
        // fields are still null.
        etSchool.setHint(schoolHintText);
        etUsername.setHint(usernameHintText);
        etPassword.setHint(passwordHintText);


        // TYPE_NULL and non-focusable keep the soft keyboard from opening, so the field acts as a
        // button that opens the school search instead.
        etSchool.setInputType(InputType.TYPE_NULL);
        etSchool.setFocusable(false);
        etSchool.requestFocus();

        etSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                waitProgress = new ProgressDialog(LoginActivity.this);
                waitProgress.setMessage(waitLoading);
                waitProgress.setIndeterminate(false);
                waitProgress.setCancelable(false);
                // The search opens only after the school list has loaded. A non-cancelable wait
                // dialog then shows for a fixed 2000 ms before setupDialogSchool runs. The wait
                // dialog is rebuilt on each tap so it carries the current waitLoading text.
                if (schoolListModelListData.size() > 0) {
                    waitProgress.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            waitProgress.dismiss();
                            setupDialogSchool();
                        }
                    }, 2000);
                }
            }
        });


        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setText(loginText);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again at tap time. Any earlier network dialog is
                // dismissed first so that only one is on screen.
                if (!Utils.isNetworkConnected(LoginActivity.this)) {
                    if (networkSetupDialog != null) {
                        networkSetupDialog.dismiss();
                    }
                    networkSetupDialog = new NetworkSetupDialog(LoginActivity.this, alertText, pleaseConnectInternetText);
                    networkSetupDialog.show();

                } else {
                    school_2 = etSchool.getText().toString(); // get input เลือกโรงเรียน.....................................
                    username = etUsername.getText().toString();//get input ชื่อผู้ใช้..........................................
                    password = etPassword.getText().toString();// get input รหัสผ่าน.............................................

                    // Only the first empty field is reported, in the order school, username,
                    // password; with both username and password empty, only the username message
                    // appears.
                    if (school_2.length() == 0) {
                        showAlertDialog(pleaseEnterSchool);
                    } else if (username.length() == 0) {
                        showAlertDialog(pleaseEnterUsername);
                    } else if (password.length() == 0) {
                        showAlertDialog(pleaseEnterPassword);
                    } else {
                        // The URL carries the schoolID from the search dialog, not the school name
                        // shown in etSchool.
                        String loginurl = NewUrl.getLogin(username,password,schoolID);
                        sendLoginRequest(loginurl);


                        // Block touches while the login request is running
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // The touch block set just above is cleared by performLoginResutl on each
                        // of its outcomes, including its catch block.
                        progress.show();



                    }
                }
            }
        });


        btnSignup = (Button) findViewById(R.id.btnsignup);
        btnSignup.setText(signupText);

        //  Hide Register Button.
        btnSignup.setVisibility(View.GONE);
        // Hidden and disabled, so showDialogEnterSchoolCode and the school-key signup flow behind
        // it can be reached only if these lines change.
        btnSignup.setEnabled(false);
        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogEnterSchoolCode();
            }
        });

        final TextView tvChangeLanguage = findViewById(R.id.tvChangeLanguage);
        tvChangeLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the saved language between TH and EN, shows the new language on the label,
                // then reapplies the texts through updateUIWhenLanguageChange.
                if (UserData.getUserLanguage(getApplicationContext()) == UserData.Language.TH) {
                    UserData.setUserLanguage(getApplicationContext(), UserData.Language.EN);
                    tvChangeLanguage.setText("EN");
                } else {
                    UserData.setUserLanguage(getApplicationContext(), UserData.Language.TH);
                    tvChangeLanguage.setText("TH");
                }
                updateUIWhenLanguageChange();
            }
        });
        // On creation the label shows whichever language is already saved.
        if (UserData.getUserLanguage(getApplicationContext()) == UserData.Language.TH) {
            tvChangeLanguage.setText("TH");
        } else {
            tvChangeLanguage.setText("EN");
        }
        // Created only after the login listener is attached, but a click cannot run before
        // onCreate returns, so progress already exists whenever the button shows it.
        progress = new ProgressDialog(this);
        progress.setMessage(pleaseWaitLoginText);
        progress.setIndeterminate(false);
        progress.setCancelable(false);


        // setup the queue for http request
        mQueue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
    }

    private void loadStringResource() {
        // Exactly one of the two loaders runs. A saved language that is neither TH nor EN leaves
        // every text field as it was, which is null on first creation.
        if (UserData.getUserLanguage(getApplicationContext()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getApplicationContext()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    /**
     * Most texts come from the string resources without a suffix. Five of them, pleaseContactText,
     * pleaseEnterSchool, pleaseEnterUsername, pleaseEnterPassword and waitLoading, are written
     * literally here, so any new text must be added to both loaders.
     */
    private void loadStringTH() {
        loginText = getString(R.string.login);
        signupText = getString(R.string.signup);
        usernameHintText = getString(R.string.login_username_hint);
        passwordHintText = getString(R.string.login_password_hint);
        notConfirmFingerprintText = getString(R.string.not_confirm_fingerprint);
        confirmCodeText = getString(R.string.confirm_code);
        usernameOrpasswordIncorrectText = getString(R.string.username_password_incorrect_login);
        connectionFailedText = getString(R.string.connection_failed);
        alertText = getString(R.string.alert);
        pleaseEnterPasswordText = getString(R.string.please_enter_password);
        schoolCodeIncorrectText = getString(R.string.school_code_incorrect_please_try_again);
        pleaseConnectInternetText = getString(R.string.please_connect_internet);
        updateVersionTitle = getString(R.string.updateVersionTitle);
        updateVersionDetail = getString(R.string.updateVersionDetail);
        registerText = getString(R.string.register);
        pleaseWaitLoginText = getString(R.string.please_wait_login);

        pleaseContactText = "กรุณาติดต่อเจ้าหน้าที่ผู้ดูแลระบบโรงเรียนของท่าน";
        pleaseEnterSchool = "กรุณาเลือกโรงเรียน";
        pleaseEnterUsername = "กรุณากรอก username";
        pleaseEnterPassword = "กรุณากรอก password";
        schoolHintText = getString(R.string.login_school_hint);
        waitLoading = "กรุณารอสักครู่....";
    }

    /**
     * Fills the same fields as loadStringTH from the _eng resources, with the same five fields
     * given literal English text.
     */
    private void loadStringEN() {
        loginText = getString(R.string.login_eng);
        signupText = getString(R.string.signup_eng);
        usernameHintText = getString(R.string.login_username_hint_eng);
        passwordHintText = getString(R.string.login_password_hint_eng);
        notConfirmFingerprintText = getString(R.string.not_confirm_fingerprint_eng);
        confirmCodeText = getString(R.string.confirm_code_eng);
        usernameOrpasswordIncorrectText = getString(R.string.username_password_incorrect_login_eng);
        connectionFailedText = getString(R.string.connection_failed_eng);
        alertText = getString(R.string.alert_eng);
        pleaseEnterPasswordText = getString(R.string.please_engter_password_eng);
        schoolCodeIncorrectText = getString(R.string.school_code_incorrect_please_try_again_eng);
        pleaseConnectInternetText = getString(R.string.please_connect_internet_eng);
        updateVersionTitle = getString(R.string.updateVersionTitle_eng);
        updateVersionDetail = getString(R.string.updateVersionDetail_eng);
        registerText = getString(R.string.register_eng);
        pleaseWaitLoginText = getString(R.string.please_wait_login_eng);

        pleaseContactText = "Please contact your school administrator";
        pleaseEnterSchool = "please select school";
        pleaseEnterUsername = "please enter your username";
        pleaseEnterPassword = "please enter your password";
        schoolHintText = getString(R.string.login_school_hint_eng);
        waitLoading = "Please Wait....";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A stored login sends the user straight to MainActivity and finishes this screen.
        // Otherwise the version lookup runs on every onStart until
        // onGetApplicationVersionCallbackComplete finds a newer version and sets
        // UserData.isCheckNewVersion.
        if (UserData.getUserLogin(this)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();

        } else {

            if (!UserData.isCheckNewVersion) {
                new GetApplicationVersion(this).execute(Utils.getPackageName());
            }
        }

        // Registration happens on both branches. The matching unregister in onStop keeps exactly
        // one registration per start.
        MainBus.getInstance().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume reschedules the connectivity check, so returning from network settings
        // reloads the school list.
        checkInternetConnection();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While the screen is stopped, bus events such as GetSchoolWithPasswordTriggerEvent are no
        // longer delivered to it.
        MainBus.getInstance().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // The network dialog is dismissed before the window goes away so it does not outlive the
        // activity.
        if (networkSetupDialog != null) {
            networkSetupDialog.dismiss();
        }
        super.onDestroy();
    }

    // Login<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    private void sendLoginRequest(String url) {

        // A Volley StringRequest built from a URL alone is a GET. The raw body goes to
        // performLoginResutl; a network error only dismisses progress and shows
        // connectionFailedText.
        StringRequest JSONRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseData) {

                        performLoginResutl(responseData);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Skips touching the dialog once the activity is finishing and its window is being
                // torn down.
                if (!LoginActivity.this.isFinishing()) {
                    progress.dismiss();
                }
                showAlertDialog(connectionFailedText);
            }
        });

        // Adding request to request queue
        JSONRequest.setTag(null);
        // Uses the shared queue from CustomVolleyRequestQueue that was set up at the end of
        // onCreate.
        mQueue.add(JSONRequest);

    }

    /**
     * getInt, getLong and getString throw when ID, SchoolId, name, lastname or token is missing,
     * which lands in the catch block. Type and Value are optional and default to 0 when absent or
     * JSON null.
     */
    private void performLoginResutl(String text) {
        try {
            JSONObject jobj = new JSONObject(text);
            int userID = jobj.getInt("ID");
            int type = 0;
            int value = 0;
            if (jobj.isNull("Type") == false) {
                type = jobj.getInt("Type");
            }
            if (jobj.isNull("Value") == false) {
                value = jobj.getInt("Value");
            }
            long schoolID = jobj.getLong("SchoolId");
            String name = jobj.getString("name");
            String lastName = jobj.getString("lastname");
            String token = jobj.getString("token");

            // A positive ID is a successful login. The user, school and token are written to
            // UserData before anything else reads them back.
            if (userID > 0) {
                String userIDStr = String.valueOf(userID).trim();
                iduser = userIDStr;
                tokendata = token;
                String schoolIDStr = String.valueOf(schoolID).trim();
                idschool = schoolIDStr;
                UserData.setUserName(this, username);
                UserData.setUserID(this, userIDStr);
                UserData.setUserLogin(this, true);
                UserData.setSchoolID(this, schoolID);
                UserData.setUserIDGroup(this, userIDStr);
                UserData.setFirstName(this, name);
                UserData.setLastName(this, lastName);
                UserData.setToken(this, token);
                UserData.setSaveData(this, false);
                UserData.setSaveDatabase(this, true);
                // Both calls must follow the UserData writes: getpermission reads
                // UserData.getSchoolID, and sendImei leads to insertToken, which parses
                // UserData.getUserID.
                getpermission();
                sendImei(true);


                PackageManager pm = getPackageManager();
                PackageInfo packageInfo = null;
                try {
                    packageInfo = pm.getPackageInfo(Utils.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                UserData.setVersion(this, packageInfo.versionName);
                // Type 0, including a missing Type, makes a STUDENT and any other value a TEACHER.
                // Value 1 means SCHOOL and anything else, including a missing Value, means
                // UNIVERSITY. For example, Type 2 with Value 0 gives TEACHER and UNIVERSITY.
                if (type == 0) {
                    UserData.setUserType(this, UserData.UserType.STUDENT);

                } else {
                    UserData.setUserType(this, UserData.UserType.TEACHER);
                }
                if (value == 1) {
                    UserData.setAcademyType(this, UserData.AcademyType.SCHOOL);
                } else {
                    UserData.setAcademyType(this, UserData.AcademyType.UNIVERSITY);
                }

                // Tags this device's push registration with the user ID so pushes can target this
                // user.
                UAirship.shared().getPushManager()
                        .editTags()
                        .addTag(UserData.getUserID(this))
                        .apply();

                Constants.logoutIfNewVersion = false;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Scans every stored account row and counts only the main row of this account,
                // where mainuser and iduser both equal the new ID.
                Cursor cursor = getContentResolver().query(CustomContentProvider.CONTENT_URI, null, null, null, null);
                if (cursor.moveToFirst()) {
                    do {
                        String id = cursor.getString(cursor.getColumnIndex("iduser"));
                        String mainuser = cursor.getString(cursor.getColumnIndex("mainuser"));
                        if (mainuser.equals(userIDStr)) {
                            if (id.equals(userIDStr)) {
                                countId = countId + 1;
                            }
                        }

                    } while (cursor.moveToNext());
                }
                cursor.close();
                // For a new account, the credential fetch is queued and MainActivity starts at
                // once without waiting for it. progress stays up until performData or the
                // sendRequest error listener dismisses it. LoginActivity is not finished on either
                // branch.
                if (countId == 0) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    sendRequest(NewUrl.getUserCredentialUrl(Long.parseLong(userIDStr), Long.parseLong(schoolIDStr)));
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    if (!LoginActivity.this.isFinishing()) {
                        progress.dismiss();
                    }

                }

            } else if (userID < 0) {
                if (!LoginActivity.this.isFinishing()) {
                    progress.dismiss();
                }
                // A negative ID carries a confirmation code. For example, ID -4821 gives code 4821
                // and the message confirmCodeText, a newline, then 4821. The spans below start at
                // msg1.length(), so only the digits become bold, orange and twice the size.
                int code = Math.abs(userID);
                String title = notConfirmFingerprintText;
                String msg1 = confirmCodeText + "\n";
                String msg2 = msg1 + code;

                SpannableString ss = new SpannableString(msg2);

                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                ss.setSpan(boldSpan, msg1.length(), ss.length(), 0);

                ForegroundColorSpan fcsOrange = new ForegroundColorSpan(getResources().getColor(R.color.orange));
                ss.setSpan(fcsOrange, msg1.length(), ss.length(), 0);

                RelativeSizeSpan rssOneAndHalf = new RelativeSizeSpan(2f);
                ss.setSpan(rssOneAndHalf, msg1.length(), ss.length(), 0);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                showAlertDialog(title, ss);

            } else {

                // An ID of exactly 0 means the credentials were rejected, and the message adds the
                // contact-your-administrator line.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (!LoginActivity.this.isFinishing()) {
                    progress.dismiss();
                }
                showAlertDialog(usernameOrpasswordIncorrectText + "\n" + pleaseContactText);

            }
        } catch (Exception e) {
            // Covers JSON errors and any failure after the UserData writes. setUserLogin(false)
            // stops onStart from skipping this screen next time, although the other saved fields
            // keep their new values.
            if (!LoginActivity.this.isFinishing()) {
                progress.dismiss();
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            UserData.setUserLogin(this, false);
            showAlertDialog(connectionFailedText);
            e.printStackTrace();
        }
    }

    /*
     *  ให้ข้อมูลออกมาเป็นJSon ที่เป็น Array (แต่ในนี้เอา Object ของข้อมูล(ด้านใน) ซึ่งต้อง if ดูด้วย )
     * */
    private void sendRequest(String url) {

        // On success the body goes to getDataFromJSONString. On failure only progress is dismissed
        // and no account row is stored.
        StringRequest JSONRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseData) {
                getDataFromJSONString(responseData);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!LoginActivity.this.isFinishing()) {
                    progress.dismiss();
                }
            }
        });

        mQueue.add(JSONRequest);

    }

    private void getDataFromJSONString(String responseData) {
        try {
            // The body must be a JSON array. performData runs only if UserCredentialParseJSON
            // produces data, and parse errors are only logged.
            JSONArray array = new JSONArray(responseData);
            UserCredentialParseJSON parseJSON = new UserCredentialParseJSON(array);
            parseJSON.parseJSON();
            if (parseJSON.getParseData() != null) {
                dataMap = parseJSON.getParseData();
                performData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void performData() {
        // Every row overwrites the same fields, so with several rows the last one that parses
        // cleanly wins. A row that throws, such as a missing key reaching trim() or a non-numeric
        // cSex, is skipped and leaves the earlier values in place.
        for (HashMap<String, String> user : dataMap) {
            try {
                String fName = user.get("sName").trim();
                String lName = user.get("sLastname").trim();
                int sex = Integer.parseInt(user.get("cSex").trim());
                String imageValue = user.get("image").trim();
                String picversion = user.get("picversion");

                // The literal text null from the response is stored as "0". For the school image
                // and logo below, an empty string also becomes "0", while picversion is compared
                // without trimming.
                if (imageValue.equals("null")) {
                    image = "0";
                } else {
                    image = imageValue;
                }

                if (!picversion.equals("null")) {
                    imageVersioni = picversion;
                } else {
                    imageVersioni = "0";
                }

                String imgSchVer = user.get("school_image_version").trim();
                String img = user.get("school_image").trim();
                if (imgSchVer.equals("null")) {
                    imgSchVersion = "0";
                } else {
                    imgSchVersion = imgSchVer;
                }

                if (img.equals("null") || img.isEmpty()) {
                    imgSch = "0";
                } else {
                    imgSch = img;
                }

                String imgLogoVer = user.get("school_logo_version").trim();
                String logo = user.get("school_logo").trim();
                if (imgLogoVer.equals("null")) {
                    imglogoVersion = "0";
                } else {
                    imglogoVersion = imgLogoVer;
                }

                if (logo.equals("null") || logo.isEmpty()) {
                    imglogo = "0";
                } else {
                    imglogo = logo;
                }

                name = fName + " " + lName;
                sexthis = String.valueOf(sex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // One row is built after the loop, and mainuser equals iduser so that a later login's
        // count in performLoginResutl finds it. The user and passuser columns take the login
        // fields as they read at this moment.
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("sexuser", sexthis);
        values.put("iduser", iduser);
        values.put("user", etUsername.getText().toString());
        values.put("passuser", etPassword.getText().toString());
        values.put("mainuser", iduser);
        values.put("imguser", image);
        values.put("imgversion", imageVersioni);
        values.put("imgsch", imgSch);
        values.put("imgschversion", imgSchVersion);
        values.put("imglogosch", imglogo);
        values.put("imglogoschversion", imglogoVersion);
        values.put("token", tokendata);
        values.put("idschool", idschool);
        (getApplication()).getContentResolver().insert(CustomContentProvider.CONTENT_URI, values);
        // On the new-account path, the wait dialog is dismissed here once the row has been
        // inserted.
        if (!LoginActivity.this.isFinishing()) {
            progress.dismiss();
        }

    }

    /**
     * Reapplies only the hints, the two button labels and the progress message. Dialogs that are
     * already built keep their old text, and waitLoading takes effect on the next school tap
     * because that dialog is rebuilt then.
     */
    private void updateUIWhenLanguageChange() {
        loadStringResource();
        etSchool.setHint(schoolHintText);
        etUsername.setHint(usernameHintText);
        etPassword.setHint(passwordHintText);

        btnLogin.setText(loginText);
        btnSignup.setText(signupText);
        progress.setMessage(pleaseWaitLoginText);
    }

    /**
     * Each overload builds a new LoginAlertDialog and keeps a reference only to the latest one.
     * The single-argument form uses alertText as the title.
     */
    private void showAlertDialog(String msg) {
        loginAlertDialog = new LoginAlertDialog(this, alertText, msg);
        loginAlertDialog.show();
    }

    private void showAlertDialog(String title, String msg) {
        loginAlertDialog = new LoginAlertDialog(this, title, msg);
        loginAlertDialog.show();
    }

    /**
     * Used for the confirmation-code message so that its spans survive into the dialog.
     */
    private void showAlertDialog(String title, SpannableString msg) {
        loginAlertDialog = new LoginAlertDialog(this, title, msg);
        loginAlertDialog.show();
    }


    private void showDialogEnterSchoolCode() {

        // The handler reads the key from the dialog when its button is pressed. An empty key shows
        // pleaseEnterPasswordText in red inside the dialog. Otherwise it creates
        // GetSchoolWithPasswordSharedData tagged with REQUEST_CODE and switches the dialog to its
        // progress state.
        schoolCodeHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = enterSchoolKeyDialog.getPassword();
                if (password == null || password.length() == 0) {
                    SpannableString spannableString = new SpannableString(pleaseEnterPasswordText);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
                    spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), 0);
                    enterSchoolKeyDialog.setMessage(spannableString);
                } else {
                    getSchoolWithPasswordSharedData = new GetSchoolWithPasswordSharedData(getApplicationContext(), REQUEST_CODE, password);
                    enterSchoolKeyDialog.setShowProgress();
                }
            }
        };


        enterSchoolKeyDialog = new DialogEnterSchoolKey(this, registerText, schoolCodeHandler);
        enterSchoolKeyDialog.show();

    }

    @Subscribe
    public void receiveGetSchoolWithPasswordSharedData(GetSchoolWithPasswordTriggerEvent event) {
        // Only events carrying this screen's REQUEST_CODE and following a lookup started here are
        // handled. A found school, with the dialog still present, opens SignupActivity with its
        // type, ID and name and finishes this screen. A null result shows schoolCodeIncorrectText
        // in red.
        if (event.getRequestCode().equals(REQUEST_CODE)) {
            if (getSchoolWithPasswordSharedData != null) {
                schoolDataModel = getSchoolWithPasswordSharedData.getDataModel();
                if (schoolDataModel != null) {
                    if (enterSchoolKeyDialog != null) {
                        enterSchoolKeyDialog.setDismissProgress();

                        Intent i = new Intent(this, SignupActivity.class);
                        i.putExtra("SCHOOL_TYPE", schoolDataModel.getType());
                        i.putExtra("SCHOOL_ID", schoolDataModel.getSchoolID());
                        i.putExtra("SCHOOL_NAME", schoolDataModel.getSchoolName());
                        startActivity(i);
                        finish();
                        return;
                    }
                }
                if (enterSchoolKeyDialog != null) {
                    enterSchoolKeyDialog.setDismissProgress();
                    SpannableString spannableString = new SpannableString(schoolCodeIncorrectText);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
                    spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), 0);
                    enterSchoolKeyDialog.setMessage(spannableString);
                }
            }
        }


    }


    private void checkInternetConnection() {

        Handler handler = new Handler();
        // Runs 200 ms after being posted and stops if the activity is finishing. When offline it
        // replaces any network dialog. When online it empties the old list and disables etSchool
        // until getSchoolListData reports success or failure.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                if (!Utils.isNetworkConnected(LoginActivity.this)) {
                    if (networkSetupDialog != null) {
                        networkSetupDialog.dismiss();
                    }
                    networkSetupDialog = new NetworkSetupDialog(LoginActivity.this, alertText, pleaseConnectInternetText);
                    networkSetupDialog.show();

                } else {
                    if (schoolListModelListData.size() > 0) {
                        schoolListModelListData.clear();
                    }
                    etSchool.setEnabled(false);
                    getSchoolListData();
                }

            }
        }, 200);

    }

    private String getDataDate(Date dateData) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(dateData);
    }

    /**
     * Sends the whole task to the background instead of finishing this screen.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    public void onGetApplicationVersionCallbackComplete(String versionData) {

        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(Utils.getPackageName(), 0);
            String deviceVersion = packageInfo.versionName;
            // The installed versionName is compared with the fetched version, and a negative
            // result from Utils.compareVersion counts as outdated. Only that case sets
            // UserData.isCheckNewVersion, so an up-to-date app is checked again on the next
            // onStart.
            int checkVersion = Utils.compareVersion(deviceVersion, versionData);
            if (checkVersion < 0) {
                String title = updateVersionTitle;
                String detail = updateVersionDetail + " " + versionData;
                UserData.isCheckNewVersion = true;
                showUpdateVersionDialog(title, detail);
            } else {
                Log.d(TAG, "This app is already up to date");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void showUpdateVersionDialog(String title, String detail) {
        // A previous update dialog is dismissed, unless the activity is finishing, before the new
        // one replaces it.
        if (updateVersionDialog != null) {
            if (!isFinishing()) {
                updateVersionDialog.dismiss();
            }
        }
        updateVersionDialog = new UpdateVersionDialog(this, title, detail);
        updateVersionDialog.show();
    }

    private void getpermission() {
        //Get Permission Take Flag
        callpermissionTakeFlagattanceAPI = new CallpermissionTakeFlagattendanceAPI(this);
        // On success, only the first PermissionModel's status is saved through
        // UserData.setPermissionTakFlag. A failure leaves the saved flag unchanged.
        callpermissionTakeFlagattanceAPI.setCallAPIEventListener(new CallpermissionTakeFlagattendanceAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<PermissionModel> permissionModelList) {
                UserData.setPermissionTakFlag(LoginActivity.this.getApplication(), permissionModelList.get(0).isStatus());
            }

            @Override
            public void onCallFailed(String insertStatus) {

            }
        });
        callpermissionTakeFlagattanceAPI.call(UserData.getSchoolID(this));
    }

    public void hideKeyboard() {
        // Check if no view has focus:
        View view = getCurrentFocus();
        // Nothing is done when no view has focus, which is the case for the non-focusable
        // etSchool.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void getSchoolListData() {
        callGetSchoolListAPI = new CallGetSchoolListAPI(this);
        // A non-null list replaces schoolListModelListData and rebuilds schoolListStr from the
        // school names. READ_PHONE_STATE is requested here if missing so that sendImei can read
        // the device ID later. etSchool is re-enabled on both outcomes, and a failure also shows
        // connectionFailedText.
        callGetSchoolListAPI.setCallAPIEventListener(new CallGetSchoolListAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<SchoolListModel> schoolListModelList) {
                if (schoolListModelList != null) {
                    schoolListModelListData = schoolListModelList;
                    schoolListStr.clear();
                    for (SchoolListModel schoolListModel : schoolListModelListData) {
                        schoolListStr.add(schoolListModel.getSchoolName());
                    }
                }
                if (!checkPermission()) {
                    requestPermission();
                }
                etSchool.setEnabled(true);
            }

            @Override
            public void onCallFailed() {
                etSchool.setEnabled(true);
                showAlertDialog(connectionFailedText);
            }
        });
        callGetSchoolListAPI.call();
    }


    /*
     * ------------------------------------------------------------------------------------
     * Show school search dialog.
     * ------------------------------------------------------------------------------------
     * */
    private void setupDialogSchool() {
        // The dialog reports a choice through two callbacks: the name fills etSchool for the
        // empty-field check, and the ID goes into schoolID for the login URL.
        searchSchoolDialog = new SearchSchoolDialog(this, schoolListModelListData);
        searchSchoolDialog.setDialoglistener(new SearchSchoolDialog.Dialoglistener() {
            @Override
            public void onSelectName(String name) {
                etSchool.setText(name);//get input เลือกโรงเรียน......................................
            }

            @Override
            public void onSelectID(long id) {
                schoolID = id;
            }
        });


        searchSchoolDialog.show();
    }

    private void showCustomListViewDialog(List<String> dataList, AdapterView.OnItemClickListener itemClickListener, int listWidth) {
        if (customListViewDialogNoHeader != null && customListViewDialogNoHeader.isShowing()) {
            if (!isFinishing()) {
                customListViewDialogNoHeader.dismiss();
            }
            customListViewDialogNoHeader = null;
        }

        customListViewDialogNoHeader =
                new CustomListViewDialogNoHeader(this, dataList, itemClickListener, getResources().getColor(R.color.signup_text), listWidth);
        customListViewDialogNoHeader.show();
    }

    private void insertErrorLogData(String error) {
    }

    private void sendImei(boolean isMain) {
        String deviceID;
        // Reads the Firebase token and builds a language code of "th" or "en" from the saved
        // language.
        String tokendeviece = FirebaseInstanceId.getInstance().getToken();

        // Without READ_PHONE_STATE nothing is sent and only the permission request is made. With
        // it, the chain runs as follows: login calls sendImei(true) to insert the token, and a 200
        // reply calls sendImei(false), which sends the language update.
        if (checkPermission()) {
            deviceID = getDeviceID();
            Log.i("Serial", deviceID);
            String userLanguage;
            if (UserData.getUserLanguage(this) == UserData.Language.TH) {
                userLanguage = "th";
            } else {
                userLanguage = "en";
            }
            if (isMain)
                insertToken(deviceID);
            else
                sendUpdateLanguage(tokendeviece, userLanguage);
        } else {
            requestPermission();
        }

    }

    private void insertToken(String deviceID) {
        String tokendeviece = FirebaseInstanceId.getInstance().getToken();
        // The user ID is parsed from the string saved in performLoginResutl, and the school ID is
        // read back from UserData. The device is reported as "Android".
        long userID = Long.parseLong(UserData.getUserID(this));
        long schoolID = UserData.getSchoolID(this);

        /*
        ใส่ข้อมูล
        1.token
        2.userID
        3.schoolID
        4.HardwareID
        5.Device
        * */

        callGetInsertNotificationAPI.call(tokendeviece, userID, schoolID, deviceID, "Android");
        callGetInsertNotificationAPI.setCallAPIEventListener(new CallGetInsertNotificationAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(NotificationModel notificationModel) {
                // Only status code 200 moves on to the language update. Any other code, or a
                // failed call, ends the chain silently.
                if (notificationModel.getNotificationStatusCode() == 200) {
                    sendImei(false);
                }
            }

            @Override
            public void onCallFailed() {

            }
        });
    }

    private String getDeviceID() {
        String serialNum;
        // Android Q and later use ANDROID_ID. O through P call Build.getSerial, which needs
        // READ_PHONE_STATE, and that is why sendImei checks the permission first. Older releases
        // read the Build.SERIAL field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            serialNum = Settings.Secure.getString(this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            serialNum = Build.getSerial();
        } else {
            serialNum = Build.SERIAL;
        }
        return serialNum;
    }

    private boolean checkPermission() {

        // True only when READ_PHONE_STATE is granted. The same check gates sendImei and the
        // request made after the school list loads.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

    }

    private void requestPermission() {

        // Uses PERMISSION_REQUEST_CODE 5000, which onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {

                }


                break;

        }

    }

    private void sendUpdateLanguage(String token, String language) {
        // Sends the device token and language code. On status 200 it marks the first launch as
        // "true" through UserData.setFirstLaunch; either way the outcome is only logged.
        callUpdateNotificationLangAPI.call(token, language);
        callUpdateNotificationLangAPI.setCallAPIEventListener(new CallUpdateNotificationLangAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(NotificationLangModel notificationLangModel) {
                if (notificationLangModel.getStatusCode() == 200) {
                    UserData.setFirstLaunch(getApplication(), "true");
                    Log.e("Result", "Insert Success");
                } else {
                    Log.e("Result", "Insert Failed");
                }
            }

            @Override
            public void onCallFailed() {
            }
        });
    }


}
