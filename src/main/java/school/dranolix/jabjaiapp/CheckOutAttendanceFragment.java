/*
 * Shows the check-out attendance screen inside MainActivity: a tab strip over a ViewPager holding
 * a QR-code scanning tab and a student-ID number pad tab. Each time the fragment resumes with a
 * connection, it asks the server for its status. An HTTP 200 leads to an authentication call, any
 * other code swaps the screen for a notice fragment carrying the server's message, and a failed
 * call offers only an exit dialog. The authentication result's description string is mapped to a
 * numeric case that may prompt a teacher to change password or log the user out.
 */
package school.dranolix.jabjaiapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.material.tabs.TabLayout;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.callapi.CallGetServerStatusAPI;
import school.dranolix.jabjaiapp.changepassword.ChangePasswordActivity;
import school.dranolix.jabjaiapp.changepassword.dialog.AlertChangePasswordDialog;
import school.dranolix.jabjaiapp.creditbureau.CustomOnPageChangeListenner;
import school.dranolix.jabjaiapp.dialog.ExitAppDialog;
import school.dranolix.jabjaiapp.login.callapi.CallGetAuthenticationAPI;
import school.dranolix.jabjaiapp.login.model.AuthenicationModel;
import school.dranolix.jabjaiapp.model.ServerModel;
import school.dranolix.jabjaiapp.number.NumberPadScanOutFragment;
import school.dranolix.jabjaiapp.qrcode.QRCodeScanOutFragment;
import school.dranolix.jabjaiapp.shopping.adapter.ViewPagerAdapter;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class CheckOutAttendanceFragment extends Fragment {

    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private MainActivity activity;

    /**
     * Label fields filled by loadStringResource in onCreate; if the language is neither TH nor EN
     * they stay null, and the title and tab titles receive null.
     */
    private String checkOutAttendance;
    private String qrCode;
    private String studentCode;
    private String connectionFailed;
    private String alertTitlePassword;

    private CallGetServerStatusAPI callGetServerStatusAPI;
    private ExitAppDialog exitAppDialog;
    /**
     * Each non-null authentication result is appended here, so the list grows by one entry per
     * resume that reaches a successful check.
     */
    private List<AuthenicationModel> authenicationModels = new ArrayList<>();
    private CallGetAuthenticationAPI callGetAuthenticationAPI;
    /**
     * Built lazily once in checkStatus and then reused by every new CallGetAuthenticationAPI
     * instance.
     */
    private CallGetAuthenticationAPI.CallAPIEventListener getAuthenticationEventListener;
    private AlertChangePasswordDialog alertChangePasswordDialog;

    /**
     * Only the TH and EN cases assign anything; any other language leaves every label untouched.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        // Concatenating with empty strings leaves the text unchanged.
        checkOutAttendance = "" + "เช็คชื่อเลิกเรียน" + "";
        qrCode = "" + "คิวอาร์โค้ด" + "";
        studentCode = "" + "รหัสนักเรียน" + "";
        connectionFailed = getString(R.string.connection_fail);
        alertTitlePassword = getString(R.string.alert_secure);
    }

    private void loadStringEN() {
        checkOutAttendance = "Check Out Attendance";
        qrCode = "QR Code";
        studentCode = "Student ID";
        connectionFailed = getString(R.string.connection_fail_eng);
        alertTitlePassword = getString(R.string.alert_secure_eng);
    }

    /**
     * The Bundle is empty, so the fragment reads no arguments.
     */
    public static CheckOutAttendanceFragment newInstance() {
        CheckOutAttendanceFragment noticeListFragment = new CheckOutAttendanceFragment();
        Bundle args = new Bundle();
        noticeListFragment.setArguments(args);
        return noticeListFragment;
    }

    public CheckOutAttendanceFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Strings must load first because updateTitleBarText below and setupViewPager in
        // onCreateView read them; onCreate always runs before onCreateView.
        loadStringResource();
        // The cast assumes MainActivity is the host; any other host throws ClassCastException
        // here.
        activity = (MainActivity) getActivity();
        activity.setupToolbar();
        activity.updateTitleBarText(checkOutAttendance);
        activity.updateExpandableNavbar();
        // Created once and reused by checkServer on every resume.
        callGetServerStatusAPI = new CallGetServerStatusAPI(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_check_out_attendance, container, false);
        initInstances(fragmentView);
        return fragmentView;
    }

    private void initInstances(View rootView) {
        // Init 'View' instance(s) with rootView.findViewById here
        pagerSlidingTabStrip = rootView.findViewById(R.id.tabs);
        viewPager = rootView.findViewById(R.id.viewpager);
        // setupViewPager binds pagerSlidingTabStrip to the pager, so the strip must be looked up
        // before this call.
        setupViewPager(viewPager);

        // Reports connectivity to the host as soon as the view is built; onResume repeats the
        // report.
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager ties the tab fragments to this fragment's lifecycle; tab 0 is
        // the QR scanner and tab 1 the number pad.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new QRCodeScanOutFragment(), qrCode);
        adapter.addFragment(new NumberPadScanOutFragment(), studentCode);
        viewPager.setAdapter(adapter);

        pagerSlidingTabStrip.setViewPager(viewPager);
        pagerSlidingTabStrip.setOnPageChangeListener(new CustomOnPageChangeListenner(getActivity(), pagerSlidingTabStrip));
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but the server check is only made when connected.
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
            checkServer();
        }
    }

    private void checkStatus() {
        if (getAuthenticationEventListener == null) {
            getAuthenticationEventListener = new CallGetAuthenticationAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(AuthenicationModel authenicationModel) {
                    // A null result skips the state handling, yet touch input is still restored
                    // below.
                    if (authenicationModel != null) {
                        authenicationModels.add(authenicationModel);
                        stateAuthenModel(authenicationModel);
                    }

                    // Checks the activity first, since the answer may arrive after the fragment
                    // has detached or the activity has begun finishing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }

        // A stored user ID that is not a decimal number makes parseLong throw
        // NumberFormatException.
        long userId = Long.parseLong(UserData.getUserID(getActivity()));
        String token = UserData.getToken(getActivity());
        long schoolId = UserData.getSchoolID(getActivity());
        // A fresh API object for each check, sharing the one listener.
        callGetAuthenticationAPI = new CallGetAuthenticationAPI(getActivity());
        callGetAuthenticationAPI.setCallAPIEventListener(getAuthenticationEventListener);
        callGetAuthenticationAPI.call(userId, token, schoolId);
    }

    /**
     * Maps the server's description in two steps, text to code and then code to action; for
     * example "Token Not Match" becomes 2 and leads to logout. Unrecognised text keeps -1 and
     * falls to the default case, which does nothing, while a null description makes the string
     * switch throw NullPointerException.
     */
    private void stateAuthenModel(AuthenicationModel authenicationModel) {
        String respond = authenicationModel.getRequestDataDescribe();
        int response = -1;
        switch (respond) {
            case "User Not Update PassWord":
                response = 1;
                break;
            case "Success":
                response = 0;
                break;
            case "User Delete":
                response = 4;
                break;
            case "Token Not Match":
                response = 2;
                break;
            case "User Not Found":
                response = 3;
                break;
        }

        switch (response) {
            case 0: // Success
            {
            }
            break;
            case 1: // User Not Update PassWord
            {
                // Only teachers are prompted; other user types with code 1 get no reaction.
                if (UserData.getUserType(getActivity()) == UserData.UserType.TEACHER) {
                    showAlertPasswordDialog(alertTitlePassword);
                }
            }
            break;
            case 2: // Token Not Match
            {
                logout();
            }
            break;
            case 3: // User Not Found
            {
                logout();
            }
            break;
            case 4: // User Delete
            {
                logout();
            }
            break;
            default: {

            }
            break;
        }
    }

    private void logout() {
        // Re-reads the activity because this can run from a late callback when the fragment is no
        // longer attached and getActivity returns null.
        activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.logout();
        }
    }

    private void showAlertPasswordDialog(String detail) {
        // Dismissing any earlier dialog keeps at most one prompt on screen when repeated resumes
        // each trigger a check.
        if (alertChangePasswordDialog != null) {
            alertChangePasswordDialog.dismiss();
            alertChangePasswordDialog = null;
        }
        alertChangePasswordDialog = new AlertChangePasswordDialog(getActivity(), detail);
        alertChangePasswordDialog.setAlertChangePasswordDialogListener(new AlertChangePasswordDialog.AlertChangePasswordDialogListener() {
            @Override
            public void onOk() {
                // Accepting opens the password change screen; cancelling only closes the dialog,
                // so the prompt returns on the next resume while the server still reports the same
                // state.
                Intent changeIntent = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(changeIntent);
            }

            @Override
            public void onCancel() {

            }
        });
        alertChangePasswordDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void checkServer() {
        // Each resume issues a new status request and attaches a new listener to the shared API
        // object.
        callGetServerStatusAPI.call();
        callGetServerStatusAPI.setCallAPIEventListener(new CallGetServerStatusAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(ServerModel serverModel) {
                // The answer can come after the user has left the screen: nothing is left to check.
                if (!isAdded()) return;
                int statusCode = serverModel.getServerStatusCode();
                String message = serverModel.getServerMessage();
                // Only an HTTP 200 status goes on to the authentication check.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    checkStatus();
                } else {
                    // Any other status replaces this screen with a notice showing the server
                    // message.
                    NoticeDetailFragment noticeDetailFragment = new NoticeDetailFragment();
                    noticeDetailFragment.setNoticeData(message);
                    replaceFragment(noticeDetailFragment);

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            }

            @Override
            public void onCallFailed() {
                // A failed status call leaves the user only the exit dialog.
                showExitApp(connectionFailed);

                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    private void replaceFragment(Fragment fragment) {
        // The activity is told the new current fragment before the transaction;
        // commitAllowingStateLoss lets the replace go through even after state has been saved, as
        // when the answer arrives late, at the cost of the change possibly not surviving a state
        // restore.
        activity.setCurrentFragment(fragment);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).commitAllowingStateLoss();
    }

    private void showExitApp(String message) {
        // A new dialog is made on each call, so repeated failures create one dialog per failure.
        exitAppDialog = new ExitAppDialog(getActivity(), message);
        exitAppDialog.show();
        exitAppDialog.setDialogListener(new ExitAppDialog.DialogListener() {
            @Override
            public void onOk() {
                // Ends the whole app process, not just this screen.
                System.exit(0);
            }
        });
    }
}
