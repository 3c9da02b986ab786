/*
 * Shows the report menu as three swipeable tabs (student, executive, personal) and, when the
 * device is online, gates the screen behind a server status check followed by an authentication
 * check. onCreate picks the tab and dialog texts by user language and prepares the host
 * MainActivity's toolbar, so those texts are set before onCreateView builds the tabs. The window
 * is made untouchable before the server call, and the callbacks that end each path of the server
 * and authentication chain clear that flag again. Authentication results can prompt a teacher to
 * change password or log the user out.
 */
package school.dranolix.jabjaiapp.report.MenuReport;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.NoticeDetailFragment;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.callapi.CallGetServerStatusAPI;
import school.dranolix.jabjaiapp.changepassword.ChangePasswordActivity;
import school.dranolix.jabjaiapp.changepassword.dialog.AlertChangePasswordDialog;
import school.dranolix.jabjaiapp.creditbureau.CustomOnPageChangeListenner;
import school.dranolix.jabjaiapp.dialog.ExitAppDialog;
import school.dranolix.jabjaiapp.login.callapi.CallGetAuthenticationAPI;
import school.dranolix.jabjaiapp.login.model.AuthenicationModel;
import school.dranolix.jabjaiapp.model.ServerModel;
import school.dranolix.jabjaiapp.report.executive.ExecutiveReportFragment;
import school.dranolix.jabjaiapp.report.personalreport.PersonalReportFragment;
import school.dranolix.jabjaiapp.report.student.StudentReportFragment;
import school.dranolix.jabjaiapp.shopping.adapter.ViewPagerAdapter;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * Must be hosted by MainActivity: onCreate, initInstances and logout all cast getActivity() to it.
 */
public class MenuReportFragment extends Fragment {

    // Declare Variable
    // UI References
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private TabLayout tabLayout;
    private MainActivity activity;
    private ExitAppDialog exitAppDialog;
    private CallGetAuthenticationAPI callGetAuthenticationAPI;
    private CallGetServerStatusAPI callGetServerStatusAPI;
    /**
     * Built on the first checkStatus call and reused by later calls, while each call still creates
     * a new CallGetAuthenticationAPI.
     */
    private CallGetAuthenticationAPI.CallAPIEventListener getAuthenticationEventListener;
    private AlertChangePasswordDialog alertChangePasswordDialog;
    /**
     * Gains one entry for each non-null authentication result delivered to the listener.
     */
    private List<AuthenicationModel> authenicationModels = new ArrayList<>();

    // Data Type
    private String ReportStudentText;            //Report Student
    private String ReportExecutiveText;         //Report Executive
    private String PersonalReport;          //Report
    /**
     * Used as the toolbar title set in onCreate.
     */
    private String reportText;
    /**
     * Title of the change-password prompt shown for state 1.
     */
    private String alertTitlePassword;
    /**
     * Message of the exit dialog shown when the server status call fails.
     */
    private String connectionFailed;

    /**
     * For a language other than TH or EN no branch runs and every text field stays null, so tab
     * titles and dialog texts are null too.
     */
    private void loadStringResource() {

        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        ReportStudentText = getString(R.string.report_student_text);        //Report Student
        ReportExecutiveText = getString(R.string.executive_report);     //Report Executive
        PersonalReport = getString(R.string.report);                             //Report
        reportText = getString(R.string.report_text);
        alertTitlePassword = getString(R.string.alert_secure);
        connectionFailed = getString(R.string.connection_fail);
    }

    /**
     * Two tab titles are literals here while the remaining texts come from the _eng resources.
     */
    private void loadStringEN() {
        ReportStudentText = "Student Report";                                 //Report Student
        ReportExecutiveText = getString(R.string.executive_report_eng);     //Report Executive
        PersonalReport = "Personal Report";                                     //Report Personal
        reportText = getString(R.string.report_text_eng);
        alertTitlePassword = getString(R.string.alert_secure_eng);
        connectionFailed = getString(R.string.connection_fail_eng);
    }

    public MenuReportFragment() {
        // Required empty public constructor
    }

    /**
     * Both parameters are ignored; the fragment only receives an empty argument bundle.
     */
    public static MenuReportFragment newInstance(String param1, String param2) {
        MenuReportFragment fragment = new MenuReportFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before onCreateView, because setupViewPager and the toolbar title read the
        // fields it fills.
        loadStringResource();

        // Kept for replaceFragment; the cast throws ClassCastException if the host is not
        // MainActivity.
        activity = ((MainActivity) getActivity());
        activity.setupToolbar();
        activity.updateTitleBarText(reportText);
        activity.updateExpandableNavbar();

        // Created here, but only called from checkServer once initInstances finds the device
        // online.
        callGetServerStatusAPI = new CallGetServerStatusAPI(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_menu_report, container, false);

        initInstances(view);

        return view;
    }

    // Init Instance
    private void initInstances(View rootView){

        pagerSlidingTabStrip = rootView.findViewById(R.id.tabs);

        viewPager = rootView.findViewById(R.id.viewpager);

        // Tabs are built before the connectivity check, so they are shown even when offline.
        setupViewPager(viewPager);

        // Offline, the activity is told about the missing connection and neither the touch block
        // nor the server check happens.
        if(!ConnectivityReceiver.isConnected()){
            ((MainActivity) getActivity()).checkInternetConnectData(false);
            return;
        }
        ((MainActivity) getActivity()).checkInternetConnectData(true);

        if (getActivity() != null && !getActivity().isFinishing()) {
            // Blocks all touch input while the server and authentication calls run.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        checkServer();
    }

    /**
     * Tab order follows the addFragment order (0 student, 1 executive, 2 personal); the child
     * fragment manager ties the tab fragments to this fragment's lifecycle.
     */
    private void setupViewPager(ViewPager viewPager){
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new StudentReportFragment(), ReportStudentText);
        adapter.addFragment(new ExecutiveReportFragment(), ReportExecutiveText);
        adapter.addFragment(new PersonalReportFragment(), PersonalReport);
        viewPager.setAdapter(adapter);
        pagerSlidingTabStrip.setViewPager(viewPager);
        pagerSlidingTabStrip.setOnPageChangeListener(new CustomOnPageChangeListenner(getActivity(), pagerSlidingTabStrip));
    }

    private void checkStatus() {

        // The listener is created only once; repeated checkStatus calls reuse the same instance.
        if(getAuthenticationEventListener == null){
            getAuthenticationEventListener = new CallGetAuthenticationAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(AuthenicationModel authenicationModel) {
                    if(authenicationModel != null){
                        authenicationModels.add(authenicationModel);
                        stateAuthenModel(authenicationModel);
                    }else{
                        // A null result only shows a toast: no state is mapped and no logout
                        // happens.
                        Toast.makeText(getActivity(),"Fail",Toast.LENGTH_LONG).show();
                    }

                    // Runs after either branch, re-enabling the touch input that initInstances
                    // disabled before the server check.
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

            };
        }

        // The stored user ID is parsed as a number; a null or non-numeric value throws
        // NumberFormatException here before any request is made.
        long userId = Long.parseLong(UserData.getUserID(getActivity()));
        String token = UserData.getToken(getActivity());
        long schoolId = UserData.getSchoolID(getActivity());

        // A fresh API object per call, with the shared listener attached before call() starts the
        // request.
        callGetAuthenticationAPI = new CallGetAuthenticationAPI(getActivity());
        callGetAuthenticationAPI.setCallAPIEventListener(getAuthenticationEventListener);
        callGetAuthenticationAPI.call(userId, token, schoolId);

    }

    /**
     * Maps the server's description text to a state, then acts on that state. Matching is exact
     * and case-sensitive; any other text becomes -1 and, like state 0, triggers nothing. Example:
     * "Token Not Match" gives 2, which logs the user out.
     */
    private void stateAuthenModel(AuthenicationModel model){
        int stateVal = -1;
        // A null description throws NullPointerException in this string switch.
        switch (model.getRequestDataDescribe()) {
            case "Success":
                //Can do
                stateVal = 0;
                break;
            case "User Not Update PassWord":
                stateVal = 1;
                break;
            case "Token Not Match":
                stateVal = 2;
                break;
            case "User Not Found":
                stateVal = 3;
                break;
            case "User Delete":
                stateVal = 4;
                break;
            default:
                stateVal = -1;
                break;
        }

        switch (stateVal) {
            case 0:
                //Can do
                break;
            case 1:
                // Only teachers see the prompt; other user types in state 1 get no reaction.
                if(UserData.getUserType(getActivity()) == UserData.UserType.TEACHER){
                    showAlertPasswordDialog(alertTitlePassword);
                }
                break;
            // States 2, 3 and 4 all end the session the same way.
            case 2:
                logout();
                break;
            case 3:
                logout();
                break;
            case 4:
                logout();
                break;
        }
    }

    private void showAlertPasswordDialog(String alertTitle){

        // Dismisses any prompt still open, so at most one change-password dialog is kept.
        if(alertChangePasswordDialog != null){
            alertChangePasswordDialog.dismiss();
            alertChangePasswordDialog = null;
        }

        alertChangePasswordDialog = new AlertChangePasswordDialog(getActivity(),alertTitle);
        alertChangePasswordDialog.setAlertChangePasswordDialogListener(new AlertChangePasswordDialog.AlertChangePasswordDialogListener() {
            @Override
            public void onOk() {
                // Closes the prompt before opening ChangePasswordActivity on top of the current
                // screen.
                alertChangePasswordDialog.dismiss();

                Intent appIntent = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(appIntent);
            }

            @Override
            public void onCancel() {

            }
        });
        alertChangePasswordDialog.show();
    }

    private void logout() {
        // Re-reads the host because this runs from an API callback; if the fragment is detached by
        // then, getActivity() is null and logout is skipped.
        activity = ((MainActivity) getActivity());

        if(activity != null){
            activity.logout();
        }
    }

    /**
     * These lifecycle overrides only delegate to the superclass and add no behavior.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //Check Server API
    private void checkServer() {
        callGetServerStatusAPI.call();
        callGetServerStatusAPI.setCallAPIEventListener(new CallGetServerStatusAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(ServerModel serverModel) {
                int code = serverModel.getServerStatusCode();
                String message = serverModel.getServerMessage();
                // Only status 200 continues to the authentication check, whose callbacks then
                // clear the touch block; any other code replaces this screen with a notice showing
                // the server's message.
                if (code == 200) {
                    checkStatus();
                }else{
                    // Example: a code of 503 with a maintenance message swaps this fragment for a
                    // NoticeDetailFragment displaying that text.
                    Fragment newFragment = new NoticeDetailFragment();
                    ((NoticeDetailFragment) newFragment).setNoticeData(message);
                    replaceFragment(newFragment);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            }

            @Override
            public void onCallFailed() {
                // A failed status call offers only the exit dialog, and touch input is re-enabled
                // behind it.
                showExitApp(connectionFailed);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    //Show Exit App Dialog
    private void showExitApp(String message) {
        // A new dialog on each call; its OK ends the whole process with System.exit(0) rather than
        // finishing the activity.
        exitAppDialog = new ExitAppDialog(getActivity(), message);
        exitAppDialog.show();
        exitAppDialog.setDialogListener(new ExitAppDialog.DialogListener() {
            @Override
            public void onOk() {
                System.exit(0);
            }
        });
    }

    private void replaceFragment(Fragment fragment) {
        // Tells MainActivity which fragment is current before the swap takes place.
        activity.setCurrentFragment(fragment);

        // commitAllowingStateLoss lets the replace run even after the activity has saved its
        // state, for example when the server reply arrives in the background, at the cost that
        // this change may not be restored.
        activity
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.mainContent, fragment)
                .commitAllowingStateLoss();
    }

}
