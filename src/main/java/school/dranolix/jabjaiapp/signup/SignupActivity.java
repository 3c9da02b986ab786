/*
 * Runs a multi-page signup flow that swaps page fragments into one container, collects the user's
 * answers in a shared SignupDataModel and sends them as one request built by Url.addUserUrl. The
 * toolbar's back button walks backwards through the pages using currentFragment, choosing the
 * previous page from the school type and the user type. After submitData, the server's reply
 * arrives in onTaskComplete, which either shows an alert or sends the user to LoginActivity,
 * sometimes after a permission lookup that picks a confirmation dialog's message. Each resume
 * schedules a single network check one second later; onDestroy cancels any check still pending.
 */
package school.dranolix.jabjaiapp.signup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.LoginActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.callapi.permission.CallpermissionTakeFlagattendanceAPI;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.dialog.NetworkSetupDialog;
import school.dranolix.jabjaiapp.dialog.SignupConfirmCodeDialog;
import school.dranolix.jabjaiapp.model.PermissionModel;
import school.dranolix.jabjaiapp.model.SignupDataModel;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;
import school.dranolix.jabjaiapp.utils.getDataFromUrlAsyncTask;
import school.dranolix.jabjaiapp.utils.getDataFromUrlTaskCompleted;

public class SignupActivity extends AppCompatActivity implements
        getDataFromUrlTaskCompleted {

    public static final String TAG = "SignupActivity";
    private Toolbar toolbar;
    private ActionBar actionBar;
    /**
     * Holds every answer for the whole flow; submitData and the back-button logic both read it, so
     * it must outlive the page fragments that are swapped in and out.
     */
    public SignupDataModel signupDataModel = new SignupDataModel();
    /**
     * Set by replaceSignupFragment as soon as a page is shown; the back button decides where to go
     * purely from this field's runtime type.
     */
    public Fragment currentFragment;
    private NetworkSetupDialog networkSetupDialog;
    /**
     * Bound to the thread that creates the activity, so the delayed network check runs on the UI
     * thread and can show a dialog.
     */
    private final Handler networkCheckHandler = new Handler();
    private CustomAlertDialog signupAlertDialog;
    private SignupConfirmCodeDialog signupConfirmCodeDialog;

    /**
     * Parses birthdays written day/month/year; SimpleDateFormat is lenient by default, so an
     * out-of-range day or month rolls over into the next month or year instead of failing.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

    // String for language
    private String titleBarRegisterText;
    private String verifyDataPleaseWaitText;
    private String verifyCodeText;
    private String personalIDAlreadyInUseText;
    private String executionErrorText;
    private String alertText;
    private String pleaseConnectInternetText;
    private String completedText;


    private CallpermissionTakeFlagattendanceAPI callpermissionTakeFlagattanceAPI;


    /**
     * Fills the text fields once, from the language stored in UserData; if the language is neither
     * TH nor EN, every text field stays null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getApplicationContext()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getApplicationContext()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        titleBarRegisterText = getString(R.string.title_bar_register);
        verifyDataPleaseWaitText = getString(R.string.verify_data_please_wait);
        verifyCodeText = getString(R.string.confirm_code);
        personalIDAlreadyInUseText = getString(R.string.this_personal_id_is_already_in_use);
        executionErrorText = getString(R.string.execution_error);
        alertText = getString(R.string.alert);
        pleaseConnectInternetText = getString(R.string.please_connect_internet);
        completedText = getString(R.string.completed);
    }

    private void loadStringEN() {
        titleBarRegisterText = getString(R.string.title_bar_register_eng);
        verifyDataPleaseWaitText = getString(R.string.verify_data_please_wait_eng);
        verifyCodeText = getString(R.string.confirm_code_eng);
        personalIDAlreadyInUseText = getString(R.string.this_personal_id_is_already_in_use_eng);
        executionErrorText = getString(R.string.execution_error_eng);
        alertText = getString(R.string.alert_eng);
        pleaseConnectInternetText = getString(R.string.please_connect_internet_eng);
        completedText = getString(R.string.completed_eng);
    }



    /**
     * Does nothing if called before setupToolbar has set the toolbar, or if the toolbar layout has
     * no title view.
     */
    public void updateTitleBarText(String text){
        if (toolbar!=null){
            TextView tvTitleBar = toolbar.findViewById(R.id.tvTitleBar);
            if(tvTitleBar!=null){
                tvTitleBar.setText(text);
            }
        }
    }

    /**
     * Must run after setContentView, since it looks up the toolbar and its child layouts in the
     * inflated layout; only the title and back layouts are left visible.
     */
    public void setupToolbar(){
        // Register toolbar
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        RelativeLayout toolBarLayoutTitle = toolbar.findViewById(R.id.tool_bar_layout_title);
        RelativeLayout toolBarLayoutBack = toolbar.findViewById(R.id.backLayout);
        RelativeLayout toolBarLayoutPhoto = toolbar.findViewById(R.id.tool_bar_layout_backlist_filter);
        RelativeLayout toolBarLayoutSubjectFilter = toolbar.findViewById(R.id.tool_bar_layout_subject_filter);

        toolBarLayoutTitle.setVisibility(View.VISIBLE);
        toolBarLayoutBack.setVisibility(View.VISIBLE);
        toolBarLayoutPhoto.setVisibility(View.GONE);
        toolBarLayoutSubjectFilter.setVisibility(View.GONE);

        // Back button steps back through the signup pages
        toolBarLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // On the first page the activity closes; control still falls through, but no other
                // branch matches this type, so nothing else is replaced.
                if(currentFragment instanceof SignupTypeSelectFragment){
                    finish();
                }

                if (currentFragment instanceof SignupPage1Fragment || currentFragment instanceof StaffSignupPage1Fragment || currentFragment instanceof UniversitySignupPage1Fragment){
                    SignupTypeSelectFragment fragment = new SignupTypeSelectFragment();
                    replaceSignupFragment(fragment);
                }
                else if(currentFragment instanceof SignupPage2Fragment){
                    // Page 2 is reached from a different first page per school type: type 1
                    // returns to SignupPage1Fragment, any other value to the university first
                    // page.
                    if (signupDataModel.getSchoolType() == 1) {
                        SignupPage1Fragment fragment = new SignupPage1Fragment();
                        replaceSignupFragment(fragment);
                    } else {
                        UniversitySignupPage1Fragment fragment = new UniversitySignupPage1Fragment();
                        replaceSignupFragment(fragment);
                    }
                } else if (currentFragment instanceof SignupPage3Fragment){
                    Log.d(TAG, signupDataModel.toString());
                    // Type 0 came to page 3 through page 2; any other type came from the staff
                    // first page, so it goes back there.
                    if (signupDataModel.getType() == 0) {
                        SignupPage2Fragment fragment = new SignupPage2Fragment();
                        replaceSignupFragment(fragment);
                    }else {
                        StaffSignupPage1Fragment fragment = new StaffSignupPage1Fragment();
                        replaceSignupFragment(fragment);
                    }
                } else if(currentFragment instanceof SignupPage4Fragment){
                    SignupPage3Fragment fragment = new SignupPage3Fragment();
                    replaceSignupFragment(fragment);
                }
            }
        });
    }
    /**
     * Shows the type-select page first, then copies school details from the launching intent; a
     * missing key yields -1 for the numbers and an empty name.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        loadStringResource();

        this.setupToolbar();
        this.updateTitleBarText(titleBarRegisterText);

        SignupTypeSelectFragment fragment = new SignupTypeSelectFragment();
        replaceSignupFragment(fragment);

        Bundle bundle = getIntent().getExtras();
        if (bundle!=null) {
            int school_type = bundle.getInt("SCHOOL_TYPE", -1);
            int school_id = bundle.getInt("SCHOOL_ID", -1);
            String school_name = bundle.getString("SCHOOL_NAME", "");

            signupDataModel.setSchoolType(school_type);
            signupDataModel.setSchoolID(school_id);
            signupDataModel.setSchool(school_name);

            // Reads the extras a second time without defaults, so the logged values can differ
            // from the stored ones when a key is absent.
            Log.d(TAG, "(" + bundle.getInt("SCHOOL_ID") + "," + bundle.getString("SCHOOL_NAME") + ") Get intent school_id : " + school_id + ", school_name : " + school_name);
        }

    }



    /**
     * Each resume queues a fresh check, so returning from network settings triggers another check
     * one second later.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.checkInternetConnection();
    }

    @Override
    protected void onDestroy() {
        // Drops any network check still pending so its runnable cannot try to show a dialog on a
        // destroyed activity.
        networkCheckHandler.removeCallbacksAndMessages(null);
        if (networkSetupDialog != null) {
            networkSetupDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // No menu item has a case, so every selection is reported as handled.
        switch (item.getItemId()) {
        }

        return true;
    }



    /**
     * Normalises the birthday, chooses the username by user type, builds the URL for the school
     * type and starts the request; any exception, such as a ParseException, is printed and no
     * request is sent.
     */
    public void submitData(){
        try {
            Date birthday;
            String[] birthDay = signupDataModel.getBirthDay().split("/");
            // Only a three-part value whose last part is an integer has its year checked; anything
            // else goes to the formatter unchanged.
            if (birthDay.length==3){
                if (Utils.isInteger(birthDay[2])){
                    Calendar c = Calendar.getInstance();
                    int year = Integer.parseInt(birthDay[2]);
                    // Buddhist-era years are converted to Gregorian
                    if (year>c.get(Calendar.YEAR)){
                        year = year-543;
                    }
                    String str_birthday = birthDay[0]+"/"+birthDay[1]+"/"+year;
                    birthday = sdf.parse(str_birthday);
                } else {
                    birthday = sdf.parse(signupDataModel.getBirthDay());
                }
            } else {
                birthday = sdf.parse(signupDataModel.getBirthDay());
            }

            String URL = "";
            // For any type other than 0 the student ID is cleared, so an empty ID is sent and the
            // phone number becomes the username; type 0 logs in with its student ID.
            if (signupDataModel.getType() != 0) {
                signupDataModel.setStudentID("");
            }
            String username = "";
            if (signupDataModel.getType() != 0) {
                username = signupDataModel.getPhoneNumber();
            } else {
                username = signupDataModel.getStudentID();
            }
            // School type 1 sends the credit limit and classroom ID; type 2 sends a credit limit
            // of 0 and the major ID in the same position. Any other type leaves URL empty.
            if (signupDataModel.getSchoolType() == 1) {
                URL = Url.addUserUrl(signupDataModel.getFirstName(), signupDataModel.getLastName(), username, signupDataModel.getStudentID(), birthday,
                        signupDataModel.getGender(), signupDataModel.getPhoneNumber(), signupDataModel.getEmail(), signupDataModel.getCreditLimit(),
                        signupDataModel.getType(), signupDataModel.getSchoolID(), signupDataModel.getClassroomID(), signupDataModel.getAddress(), signupDataModel.getProvinceID(), signupDataModel.getDistrictID(), signupDataModel.getSubDistrictID());
            } else if (signupDataModel.getSchoolType() == 2){
                URL = Url.addUserUrl(signupDataModel.getFirstName(), signupDataModel.getLastName(), username, signupDataModel.getStudentID(), birthday,
                        signupDataModel.getGender(), signupDataModel.getPhoneNumber(), signupDataModel.getEmail(), 0,
                        signupDataModel.getType(), signupDataModel.getSchoolID(), signupDataModel.getMajorID(), signupDataModel.getAddress(), signupDataModel.getProvinceID(), signupDataModel.getDistrictID(), signupDataModel.getSubDistrictID());
            }
            Log.d("SignupActivity", URL);
            // The task gets this activity as its completion listener and shows the wait text while
            // it runs; the reply comes back through onTaskComplete.
            new getDataFromUrlAsyncTask(this, verifyDataPleaseWaitText).execute(URL);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskComplete(final String result) {
        final String text = result.replace("\"", "").trim();
        if (Utils.isInteger(text)) {
            if (Integer.parseInt(text) != 0) {

                    // Shared by both dialog variants below, so whichever dialog is dismissed, the
                    // user lands on login with the activity stack above it cleared.
                    final DialogInterface.OnDismissListener handler = new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            Intent intent = new Intent(SignupActivity.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    };

                    // The permission lookup picks the dialog's message: a true status on the first
                    // entry shows the completed text, otherwise the server's number. Dismissing
                    // either dialog opens login. A failed call shows the server's number too.
                    callpermissionTakeFlagattanceAPI = new CallpermissionTakeFlagattendanceAPI(this);
                    callpermissionTakeFlagattanceAPI.setCallAPIEventListener(new CallpermissionTakeFlagattendanceAPI.CallAPIEventListener() {
                    @Override
                    public void onCallSuccess(List<PermissionModel> model) {

                        // Checks for null and an empty list before reading the first entry; either
                        // case falls back to showing the server's number.
                        if(model != null && !model.isEmpty() && model.get(0).isStatus()){
                            signupConfirmCodeDialog = new SignupConfirmCodeDialog(SignupActivity.this, verifyCodeText, completedText, handler);
                        }else{
                            signupConfirmCodeDialog = new SignupConfirmCodeDialog(SignupActivity.this, verifyCodeText, text, handler);
                        }
                        signupConfirmCodeDialog.show();
                    }

                        @Override
                        public void onCallFailed(String message) {
                            signupConfirmCodeDialog = new SignupConfirmCodeDialog(SignupActivity.this, verifyCodeText, text, handler);
                            signupConfirmCodeDialog.show();
                        }
                    });
                    // Looks up permission for the school ID stored in UserData, not the one held
                    // in signupDataModel.
                    callpermissionTakeFlagattanceAPI.call(UserData.getSchoolID(this));

            } else {
                // Among replies that parse to zero, a six-character one such as "000000" goes
                // straight to login with no dialog, while "0" shows the ID-in-use alert.
                if (text.length() == 6) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    showAlertDialog(personalIDAlreadyInUseText);
                }
            }
        } else {
            showAlertDialog(executionErrorText);
        }
    }

    /**
     * Keeps only the latest dialog in signupAlertDialog; a second call replaces the reference
     * without dismissing the earlier dialog.
     */
    public void showAlertDialog(String text){
        signupAlertDialog = new CustomAlertDialog(this, alertText, text);
        signupAlertDialog.show();
    }

    public void showAlertDialog(String head, String text){
        signupAlertDialog = new CustomAlertDialog(this, head, text);
        signupAlertDialog.show();
    }

    /**
     * The commit runs asynchronously, but currentFragment is updated at once, so a back press
     * right after a swap already sees the new page.
     */
    public void replaceSignupFragment(Fragment fragment){
        getSupportFragmentManager().beginTransaction().replace(R.id.signup_container, fragment).commit();
        currentFragment = fragment;
    }

    /**
     * Checks once per call rather than repeatedly; if still offline after one second and not
     * finishing, any earlier network dialog is dismissed first so only one stays on screen.
     */
    private void checkInternetConnection(){
        final Runnable r = new Runnable()
        {
            public void run()
            {
                if (!isFinishing() && !Utils.isNetworkConnected(SignupActivity.this)) {
                    if (networkSetupDialog != null) {
                        networkSetupDialog.dismiss();
                    }
                    networkSetupDialog = new NetworkSetupDialog(SignupActivity.this,alertText, pleaseConnectInternetText);
                    networkSetupDialog.show();
                }
            }
        };

        networkCheckHandler.postDelayed(r, 1000);

    }
    /**
     * Stores the first entry's status as the take-flag permission for the application; a failed
     * call leaves the stored value unchanged.
     */
    private void getpermission(){

        callpermissionTakeFlagattanceAPI = new CallpermissionTakeFlagattendanceAPI(this);
        callpermissionTakeFlagattanceAPI.setCallAPIEventListener(new CallpermissionTakeFlagattendanceAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<PermissionModel> res) {
                boolean permission = res.get(0).isStatus();
                UserData.setPermissionTakFlag(getApplication(),permission);
            }

            @Override
            public void onCallFailed(String message) {
            }
        });
        callpermissionTakeFlagattanceAPI.call(UserData.getSchoolID(this));

    }
}
