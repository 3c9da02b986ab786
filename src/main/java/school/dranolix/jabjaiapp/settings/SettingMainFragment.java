/*
 * Builds and runs the settings screen: a list of localized options whose taps open other screens
 * or a language picker. Strings are loaded in onCreate before init builds the rows from them. Each
 * onResume that finds a connection blocks touches and shows the loading view, then checks server
 * status, then authentication; the callbacks hide loading and unblock the window. Picking a new
 * language stores it, posts a ChangeLanguageEvent on MainBus, reloads the strings, rebuilds the
 * list and sends the language to the server. The fragment is registered on MainBus between onStart
 * and onStop.
 */
package school.dranolix.jabjaiapp.settings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.AboutNewFragment;
import school.dranolix.jabjaiapp.EnterOldPinFragment;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.NoticeDetailFragment;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.callapi.CallGetServerStatusAPI;
import school.dranolix.jabjaiapp.changepassword.ChangePasswordActivity;
import school.dranolix.jabjaiapp.changepassword.dialog.AlertChangePasswordDialog;
import school.dranolix.jabjaiapp.dialog.CustomListViewDialog;
import school.dranolix.jabjaiapp.dialog.CustomListViewDialogNoHeader;
import school.dranolix.jabjaiapp.dialog.ExitAppDialog;
import school.dranolix.jabjaiapp.login.callapi.CallGetAuthenticationAPI;
import school.dranolix.jabjaiapp.login.model.AuthenicationModel;
import school.dranolix.jabjaiapp.mainbus.ChangeLanguageEvent;
import school.dranolix.jabjaiapp.mainbus.MainBus;
import school.dranolix.jabjaiapp.model.ServerModel;
import school.dranolix.jabjaiapp.notification.CallUpdateNotificationLangAPI;
import school.dranolix.jabjaiapp.notification.model.NotificationLangModel;
import school.dranolix.jabjaiapp.school.CallGetSchoolListAPI;
import school.dranolix.jabjaiapp.school.SchoolListModel;
import school.dranolix.jabjaiapp.settings.adapter.SettingNewListAdapter;
import school.dranolix.jabjaiapp.switchuser.UpUserFragment;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class SettingMainFragment extends Fragment {

    private final String TAG = SettingMainFragment.class.getSimpleName();

    /**
     * Parsed once in onCreate from the stored string ID; checkStatus reads and parses its own copy
     * again.
     */
    private long userId; // user id saved in local storage

    /**
     * The text fields below are filled by loadStringTH or loadStringEN and must be loaded before
     * init, because each SettingModel keeps the string it was given when built.
     */
    private String upswitch; // switch user
    private String changeLanguageText; // language setting
    private String aboutusText; // about us
    private String alertText;
    private String changeFingerprintDuplicateText, changeFingerprintSuccessText, changeFingerprintFailedText; // finger print
    private String dialogLanguageTitleText; // language dialog title
    private String settingText; // title text
    private String editPinText; // edit pin text
    private String alertTitlePassword; // change password alert text
    private String showCode; // Show code partially

    /**
     * loading is looked up in init; onResume shows it, and the server and authentication callbacks
     * hide it.
     */
    private View mView, loading; // mView of this fragment
    private MainActivity activity;

    /**
     * Kept so that reopening the picker first dismisses the earlier dialog, and so the item
     * handler can close it after a choice.
     */
    private CustomListViewDialog settingCustomDialog;

    private List<String> settingList = new ArrayList<>();
    /**
     * Cleared and refilled by init; the order of rows fixes the positions that selectListViewItem
     * switches on.
     */
    private List<SettingModel> settingModelList = new ArrayList<>();
    private AlertChangePasswordDialog alertChangePasswordDialog;
    private String schoolList, map;
    private CustomListViewDialogNoHeader customListViewDialogNoHeader;
    private CallGetSchoolListAPI callGetSchoolListAPI;
    private List<SchoolListModel> schoolListModelListData = new ArrayList<>();
    private CallGetAuthenticationAPI.CallAPIEventListener getAuthenticationEventListener;
    private CallUpdateNotificationLangAPI callUpdateNotificationLangAPI;
    private List<String> schoolListStr = new ArrayList<>();
    /**
     * Start position handed to showCustomListViewDialog; the shown code leaves it at 0.
     */
    private int schoolIndex = 0; // educational institution index
    /**
     * langTH and langEN are the two labels shown in the language dialog, and the tapped label is
     * matched against them ignoring case.
     */
    private String langTH = "ภาษาไทย";
    private String langEN = "English";
    private List<AuthenicationModel> authenicationModels = new ArrayList<>();
    private CallGetServerStatusAPI callGetServerStatusAPI;
    private String connectionFailed;
    private ExitAppDialog exitAppDialog;
    private AdapterView.OnItemClickListener mLanguageSelectHandler;
    private CallGetAuthenticationAPI callGetAuthenticationAPI;
    /**
     * Sent with the READ_PHONE_STATE request and matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 5000;


    private AdapterView.OnItemClickListener schoolSelectHandler;

    /**
     * If the stored language is neither TH nor EN, neither loader runs and the text fields keep
     * their earlier values, which are null on the first call.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        upswitch = getString(R.string.setting_up_switch);
        changeLanguageText = getString(R.string.change_language);
        aboutusText = getString(R.string.about);
        alertText = getString(R.string.alert);
        changeFingerprintDuplicateText = getString(R.string.change_fingerprint_duplicate);
        changeFingerprintSuccessText = getString(R.string.change_fingerprint_success);
        changeFingerprintFailedText = getString(R.string.change_fingerprint_failed);
        dialogLanguageTitleText = getString(R.string.language_setting_title);
        settingText = getString(R.string.setting);
        editPinText = getString(R.string.editing_pin);
        alertTitlePassword = getString(R.string.alert_secure);
        showCode = "แสดงรหัสบัตรปชช.บางส่วน";
        schoolList = "รายชื่อโรงเรียน";
        map = "แผนที่";
        connectionFailed = getString(R.string.connection_fail);
    }

    private void loadStringEN() {
        upswitch = getString(R.string.setting_up_switch_eng);
        changeLanguageText = getString(R.string.change_language_eng);
        aboutusText = getString(R.string.about_eng);
        alertText = getString(R.string.alert_eng);
        changeFingerprintDuplicateText = getString(R.string.change_fingerprint_duplicate_eng);
        changeFingerprintSuccessText = getString(R.string.change_fingerprint_success_eng);
        changeFingerprintFailedText = getString(R.string.change_fingerprint_failed_eng);
        dialogLanguageTitleText = getString(R.string.language_setting_title_eng);
        settingText = getString(R.string.setting_eng);
        editPinText = getString(R.string.editing_pin_eng);
        alertTitlePassword = getString(R.string.alert_secure_eng);
        showCode = "Partially Mask ID NO.";
        schoolList = "School Name List";
        map = "Map";
        connectionFailed = getString(R.string.connection_fail_eng);
    }

    public SettingMainFragment() {
        // Required empty public constructor
    }

    /**
     * The Bundle attached here is empty; no argument is read back anywhere in this class.
     */
    public static SettingMainFragment newInstance() { // get instance of fragment
        SettingMainFragment fragment = new SettingMainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first because settingText is used for the title just below, and init later reads
        // the other texts.
        loadStringResource();

        // The cast assumes the host is MainActivity; any other host throws ClassCastException
        // here.
        activity = (MainActivity) getActivity();
        activity.setupToolbar();
        activity.updateExpandableNavbar();
        activity.updateTitleBarText(settingText);

        // Long.parseLong throws NumberFormatException if the stored ID is not a plain number.
        userId = Long.parseLong(UserData.getUserID(getActivity()));

        callGetServerStatusAPI = new CallGetServerStatusAPI(getActivity());
        callUpdateNotificationLangAPI = new CallUpdateNotificationLangAPI(getActivity());

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering only while started means bus events reach this fragment only between onStart
        // and onStop.
        MainBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        MainBus.getInstance().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init must run after inflation, since it looks up views inside mView.
        mView = inflater.inflate(R.layout.fragment_setting_main, container, false);
        init();
        return mView;
    }

    private void init() {
        // Cleared first so that calling init again after a language change replaces the five rows
        // instead of adding five more.
        settingModelList.clear();
        settingModelList.add(new SettingModel(upswitch, false, false));
        settingModelList.add(new SettingModel(changeLanguageText, false, false));
        // The only row built with its visibility flag set; its saved flag starts from
        // UserData.isSaveData.
        settingModelList.add(new SettingModel(showCode, true, UserData.isSaveData(getActivity())));
        settingModelList.add(new SettingModel(editPinText, false, false));
        settingModelList.add(new SettingModel(aboutusText, false, false));
        loading = mView.findViewById(R.id.loading);

        ListView listView = (ListView) mView.findViewById(R.id.settingListView);
        // A fresh adapter on each init, so the rebuilt rows in the new language are shown.
        listView.setAdapter(new SettingNewListAdapter(getActivity(), settingModelList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String model = parent.getItemAtPosition(position).toString();
                // Dispatch is by position, not by row text, because the text changes with the
                // language.
                selectListViewItem(position);
            }
        });
    }

    /**
     * Positions follow the row order in init; position 2, the showCode row, has no branch, so a
     * tap on it does nothing here.
     */
    private void selectListViewItem(int index) {
        if (index == 0) { // switch user

            replaceFragment(new UpUserFragment());

        } else if (index == 1) { // change language

            setupDialogLanguage();

        } else if (index == 3) { // editing pin

            replaceFragment(new EnterOldPinFragment());

        } else if (index == 4) { // about us

            replaceFragment(new AboutNewFragment());

        }

    }

    private void setupDialogLanguage() {

        ArrayList<String> language = new ArrayList<>();
        language.add(langTH);
        language.add(langEN);

        // The handler works out the choice from the tapped item's text rather than its position.
        mLanguageSelectHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String languageModel = parent.getItemAtPosition(position).toString();
                // Read before the new language is stored, so the change check below compares old
                // and new values.
                UserData.Language lastLanguage = UserData.getUserLanguage(getActivity());
                if (languageModel.equalsIgnoreCase(langTH)) {

                    // Stored even when unchanged; for example, choosing Thai while Thai is already
                    // set only stores it again and closes the dialog, without the refresh steps.
                    UserData.setUserLanguage(getActivity(), UserData.Language.TH);

                    // update UI text only when the language actually changed
                    if (lastLanguage != UserData.Language.TH) {
                        ChangeLanguageEvent event = new ChangeLanguageEvent();
                        // Posted so other subscribers on the bus can update their own text.
                        MainBus.getInstance().postQueue(event); // call bus
                        loadStringResource(); // reload string
                        ((MainActivity) getActivity()).updateTitleBarText(settingText); // update title
                        // Rebuilds the rows so they take the strings loaded just above.
                        init(); // init setting adapter
                        // Pushes the new language code to the server together with the Firebase
                        // token.
                        sendImei();
                    }

                } else if (languageModel.equalsIgnoreCase(langEN)) {

                    UserData.setUserLanguage(getActivity(), UserData.Language.EN);

                    // update UI text only when the language actually changed
                    if (lastLanguage != UserData.Language.EN) {
                        ChangeLanguageEvent event = new ChangeLanguageEvent();
                        MainBus.getInstance().postQueue(event); // call bus
                        loadStringResource(); // reload string
                        ((MainActivity) getActivity()).updateTitleBarText(settingText); // update title
                        init(); // init setting adapter
                        sendImei();
                    }

                }
                // Runs for every tap, including a label that matches neither language.
                settingCustomDialog.dismiss();
            }
        };

        // Dismisses any earlier picker before the field is pointed at the new one.
        if (settingCustomDialog != null) {
            settingCustomDialog.dismiss();
        }

        settingCustomDialog = new CustomListViewDialog(getActivity(), dialogLanguageTitleText, language, mLanguageSelectHandler);
        settingCustomDialog.show();
    }

    /**
     * The handler reads schoolListModelListData at the tapped position, which relies on
     * getSchoolList having filled it in the same order as schoolListStr; a position past its end
     * throws IndexOutOfBoundsException.
     */
    private void setupDialogSchool() {

        schoolSelectHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SchoolListModel model = schoolListModelListData.get(position);

                if (customListViewDialogNoHeader != null) {
                    customListViewDialogNoHeader.dismiss();
                    customListViewDialogNoHeader = null;
                }
            }
        };

        showCustomListViewDialog(schoolListStr, schoolSelectHandler, schoolIndex);
    }

    /**
     * Records the new fragment on the activity, then swaps it into mainContent;
     * commitAllowingStateLoss lets the commit go through even after the activity has saved its
     * state, as can happen from API callbacks.
     */
    private void replaceFragment(Fragment fragment) {
        activity.setCurrentFragment(fragment);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mainContent, fragment).commitAllowingStateLoss();
    }

    /**
     * Both callbacks hide loading and clear the FLAG_NOT_TOUCHABLE that onResume set, so the
     * screen becomes usable whatever the result.
     */
    private void checkStatus() {

        getAuthenticationEventListener = new CallGetAuthenticationAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(AuthenicationModel authenicationModel) {
                // A null model skips the state handling but still unblocks the screen.
                if (authenicationModel != null) {
                    authenicationModels.add(authenicationModel);
                    stateAuthenModel(authenicationModel);
                }
                loading.setVisibility(View.GONE);
                // Guards against a detached fragment or a finishing activity before touching the
                // window.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed() {
                loading.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        };


        // User ID, token and school ID are read fresh from UserData for each check.
        long userId = Long.parseLong(UserData.getUserID(getActivity()));
        String token = UserData.getToken(getActivity());
        long schoolId = UserData.getSchoolID(getActivity());

        callGetAuthenticationAPI = new CallGetAuthenticationAPI(getActivity());
        callGetAuthenticationAPI.setCallAPIEventListener(getAuthenticationEventListener);
        callGetAuthenticationAPI.call(userId, token, schoolId);


    }

    /**
     * Maps the description text to a number: for example, "Token Not Match" gives 2 and leads to
     * logout; any text not listed leaves -1, which no case handles, so nothing happens. A null
     * description makes the string switch throw NullPointerException.
     */
    private void stateAuthenModel(AuthenicationModel model) {
        int state = -1;
        switch (model.getRequestDataDescribe()) {
            case "Success":
                state = 0;
                break;
            case "User Not Update PassWord":
                state = 1;
                break;
            case "Token Not Match":
                state = 2;
                break;
            case "User Not Found":
                state = 3;
                break;
            case "User Delete":
                state = 4;
                break;
        }

        switch (state) {
            case 0: // Success

                break;
            case 1: // User Not Update PassWord
                // Only teachers get the change password prompt; other user types get no action for
                // this state.
                if (UserData.getUserType(getActivity()) == UserData.UserType.TEACHER) {
                    showAlertPasswordDialog(alertTitlePassword);
                }

                break;
            case 2: // Token Not Match
            case 3: // User Not Found
            case 4: // User Delete
                logout();
                break;
        }
    }

    private void logout() {
        // Fetched again because the fragment may have been detached since onCreate; with no
        // activity the call does nothing.
        activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.logout();
        }
    }

    private void showAlertPasswordDialog(String alertTitlePassword) {
        // Dismisses and drops any earlier dialog so only one prompt is on screen.
        if (alertChangePasswordDialog != null) {
            alertChangePasswordDialog.dismiss();
            alertChangePasswordDialog = null;
        }

        alertChangePasswordDialog = new AlertChangePasswordDialog(getActivity(), alertTitlePassword);
        alertChangePasswordDialog.setAlertChangePasswordDialogListener(new AlertChangePasswordDialog.AlertChangePasswordDialogListener() {
            @Override
            public void onOk() {
                // OK closes the prompt and opens ChangePasswordActivity; cancel does nothing in
                // this listener.
                alertChangePasswordDialog.dismiss();
                Intent changePasswordIntent = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(changePasswordIntent);
            }

            @Override
            public void onCancel() {

            }
        });
        alertChangePasswordDialog.show();
    }

    /**
     * On success the model list is replaced and the name list rebuilt in the same order, so a
     * position in the dialog maps to the matching model; a null result or a failed call leaves
     * both lists as they were.
     */
    private void getSchoolList() {
        callGetSchoolListAPI = new CallGetSchoolListAPI(getActivity());
        callGetSchoolListAPI.setCallAPIEventListener(new CallGetSchoolListAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<SchoolListModel> schoolListModels) {
                if (schoolListModels != null) {

                    schoolListModelListData = schoolListModels;
                    schoolListStr.clear();
                    for (SchoolListModel model : schoolListModelListData) {
                        schoolListStr.add(model.getSchoolName());
                    }

                }
            }

            @Override
            public void onCallFailed() {
            }
        });
        callGetSchoolListAPI.call();
    }


    /**
     * Only a dialog that is still showing gets dismissed and cleared, and the dismiss is skipped
     * while the activity is finishing; a dialog that exists but is hidden is simply replaced.
     */
    private void showCustomListViewDialog(List<String> list, AdapterView.OnItemClickListener listener, int position) {
        if (customListViewDialogNoHeader != null) {
            if (customListViewDialogNoHeader.isShowing()) {
                if (!getActivity().isFinishing()) {
                    customListViewDialogNoHeader.dismiss();
                }
                customListViewDialogNoHeader = null;
            }
        }
        customListViewDialogNoHeader = new CustomListViewDialogNoHeader(getActivity(), list, listener, getResources().getColor(R.color.signup_text), position);
        customListViewDialogNoHeader.show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Offline, the activity is told there is no connection, loading is hidden and no call is made;
     * online, touches stay blocked until one of the callbacks from checkServer clears the flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
            loading.setVisibility(View.GONE);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
            loading.setVisibility(View.VISIBLE);
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            checkServer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * With status 200 the chain goes on to checkStatus, which keeps loading shown and the window
     * blocked until authentication answers; any other status shows the server message in
     * NoticeDetailFragment and unblocks the window.
     */
    private void checkServer() {
        callGetServerStatusAPI.call();
        callGetServerStatusAPI.setCallAPIEventListener(new CallGetServerStatusAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(ServerModel serverModel) {
                int status = serverModel.getServerStatusCode();
                String message = serverModel.getServerMessage();

                if (status == 200) {
                    checkStatus();
                } else {
                    loading.setVisibility(View.GONE);
                    NoticeDetailFragment noticeFragment = new NoticeDetailFragment();
                    noticeFragment.setNoticeData(message);
                    replaceFragment(noticeFragment);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            }

            @Override
            public void onCallFailed() {
                // On a failed call an exit dialog is shown and the window is unblocked.
                showExitApp(connectionFailed);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    /**
     * Pressing OK in the dialog ends the process with System.exit(0).
     */
    private void showExitApp(String message) {
        exitAppDialog = new ExitAppDialog(getActivity(), message);
        exitAppDialog.show();
        exitAppDialog.setDialogListener(new ExitAppDialog.DialogListener() {
            @Override
            public void onOk() {
                System.exit(0);
            }
        });
    }

    /**
     * The language code is "th" for TH and "en" for anything else. The language update is sent
     * whether or not the phone permission is granted; the permission only decides whether the
     * device ID is logged now or after the request.
     */
    private void sendImei() {

        String refreshToken = FirebaseInstanceId.getInstance().getToken();
        String lang = UserData.getUserLanguage(getActivity()) == UserData.Language.TH ? "th" : "en";
        // check has phone permission, if not request permission
        if (checkPermission()) {
            Log.i("Serial", getDeviceID());
        } else {
            requestPermission();
        }
        sendUpdateLanguage(refreshToken, lang);

    }

    /**
     * API 29 and up uses ANDROID_ID; API 26 to 28 uses Build.getSerial(), which needs
     * READ_PHONE_STATE, so it is only called after that permission is granted; older versions read
     * Build.SERIAL.
     */
    private String getDeviceID() {
        String id;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            id = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ?
                    Build.getSerial() : Build.SERIAL;
        }

        return id;
    }

    private boolean checkPermission() {
        return (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
    }

    private void requestPermission() {
        // Requested through the fragment so the result comes back to this fragment's
        // onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:

                // The results array can be empty when the request is interrupted, so its length is
                // checked before reading the first entry.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //granted
                    Log.i("Serial", getDeviceID());
                }

                break;
        }

    }

    /**
     * Status 200 logs success and any other code logs failure; both callbacks clear
     * FLAG_NOT_TOUCHABLE on the window.
     */
    private void sendUpdateLanguage(String token, String lang) {
        callUpdateNotificationLangAPI.call(token, lang);
        callUpdateNotificationLangAPI.setCallAPIEventListener(new CallUpdateNotificationLangAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(NotificationLangModel model) {
                if (model.getStatusCode() == 200) { // success
                    Log.e("Result", "Update Success");
                } else { // another response
                    Log.e("Result", "Update Failed");
                }
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }
}
