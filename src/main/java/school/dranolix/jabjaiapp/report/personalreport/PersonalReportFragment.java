/*
 * Shows a list of report menu entries for the signed-in user and opens the matching report screen
 * when one is tapped. onCreate picks labels for the user's language and sets up the host
 * MainActivity's toolbar. onCreateView turns parallel key and label arrays into ListItemMenuDao
 * rows for ReportAdapter, and a tap starts ReportActivity with the row's key. For non-teacher
 * users, the fragment checks the server status and then the user's authentication, which may log
 * the user out. While a check is in flight the window ignores touches, and the callbacks clear
 * that flag when they handle the answer.
 */
package school.dranolix.jabjaiapp.report.personalreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.NoticeDetailFragment;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.recycler.RecyclerViewTouchListener;
import school.dranolix.jabjaiapp.callapi.CallGetServerStatusAPI;
import school.dranolix.jabjaiapp.changepassword.dialog.AlertChangePasswordDialog;
import school.dranolix.jabjaiapp.dialog.ExitAppDialog;
import school.dranolix.jabjaiapp.login.callapi.CallGetAuthenticationAPI;
import school.dranolix.jabjaiapp.login.model.AuthenicationModel;
import school.dranolix.jabjaiapp.model.ServerModel;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.adapter.ReportAdapter;
import school.dranolix.jabjaiapp.report.dao.ListItemMenuDao;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class PersonalReportFragment extends Fragment {

    /**
     * Row labels, index-aligned with nameimg; initInstances allocates both with 4 slots for
     * teachers and 5 otherwise.
     */
    String[] myDataset = null;

    /**
     * Row keys; each one is sent as the "fragment" extra when its row is tapped.
     */
    String[] nameimg = null;

    RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager LayoutManager;

    private List<ListItemMenuDao> listItemMenuDaos;
    private MainActivity activity;

    // Dialog Authen
    private AlertChangePasswordDialog alertChangePasswordDialog;
    private String alertTitlePassword;
    /**
     * Gains one entry for each non-null result from checkStatus and is never cleared here.
     */
    private List<AuthenicationModel> authenicationModels = new ArrayList<>();
    // Exit app
    private ExitAppDialog exitAppDialog;
    // call Web API
    private CallGetAuthenticationAPI callGetAuthenticationAPI;

    private CallGetAuthenticationAPI.CallAPIEventListener getAuthenticationEventListener;

    private CallGetServerStatusAPI callGetServerStatusAPI;

    // String
    private String connectionFailed;
    private String reportText;

    // teacher
    private String the_report_attendance_teacher_text;
    // student
    private String the_report_attendance_student_text;
    private String leave_report_text;

    private String inbox_topup_report;
    private String inbox_purchasing_report;
    private String behavior_score_report;

    // load Resource
    private void loadStringResource() {
        // Only TH and EN load any text; the label fields are filled only through one of these two
        // branches.
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            // load String TH
            loadStringTH();
        } else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN){
            // load String EN
            loadStringEN();
        }
    }

    private void loadStringTH() {
        // Unlike the student label below, the teacher attendance label is a literal here, not a
        // string resource.
        the_report_attendance_teacher_text = "\u0e23\u0e32\u0e22\u0e07\u0e32\u0e19\u0e01\u0e32\u0e23\u0e21\u0e32\u0e17\u0e33\u0e07\u0e32\u0e19";
        the_report_attendance_student_text = getString(R.string.report_of_the_working_text);
        leave_report_text = getString(R.string.leave_report_text);
        connectionFailed = getString(R.string.connection_fail);
        reportText = getString(R.string.report_text);
        inbox_topup_report = getString(R.string.inbox_topup_report);
        inbox_purchasing_report = getString(R.string.inbox_purchasing_report);
        behavior_score_report = getString(R.string.behavior_score_report);
    }
    private void loadStringEN() {
        // English labels are literals, except the connection-failure and title texts, which come
        // from the _eng resources.
        the_report_attendance_teacher_text = "Attendance";
        the_report_attendance_student_text = "Attendance";
        leave_report_text = "Leave";
        connectionFailed = getString(R.string.connection_fail_eng);
        reportText = getString(R.string.report_text_eng);
        inbox_topup_report = "Top Up";
        inbox_purchasing_report = "Purchase";
        behavior_score_report = "Behavior Score";
    }



    /**
     * The Bundle is empty and nothing in this class reads arguments back.
     */
    public static PersonalReportFragment newInstance() {
        PersonalReportFragment personalReportFragment = new PersonalReportFragment();
        Bundle args = new Bundle();
        personalReportFragment.setArguments(args);
        return personalReportFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // call string resource
        loadStringResource();

        // Labels are loaded just above so that reportText is already set when the title is
        // updated. The cast throws ClassCastException if the host is not MainActivity.
        activity = (MainActivity) getActivity();
        // set up toolbar
        activity.setupToolbar();
        activity.updateTitleBarText(reportText);
        // navbar
        activity.updateExpandableNavbar();

        // load API
        callGetServerStatusAPI = new CallGetServerStatusAPI(getActivity());
        // Both clients are created once here, so checkServer, checkStatus and onStop can reuse
        // them for the fragment's lifetime.
        callGetAuthenticationAPI = new CallGetAuthenticationAPI(getActivity());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fess_report, container, false);


        initInstances(view);
        return view;
    }

    private void initInstances(View view) {
        int size;
        // Teachers get 4 rows and have no behavior score entry; everyone else gets 5. The arrays
        // must exist before setupList writes into them.
        if(UserData.getUserType(getActivity()) == UserData.UserType.TEACHER) {
            size = 4;
        } else {
            size = 5;
        }
        this.myDataset = new String[size];
        this.nameimg = new String[size];

        mRecyclerView = (RecyclerView) view.findViewById(R.id.lv_mane);
        mRecyclerView.setHasFixedSize(true);


        LayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(LayoutManager);

        // setup list
        setupList();

        // connect adapter and recycler view
        mAdapter = new ReportAdapter(getActivity(), listItemMenuDaos);
        mRecyclerView.setAdapter(mAdapter);

        // Tap and long press behave the same: when online they open ReportActivity for the touched
        // row.
        mRecyclerView.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(),mRecyclerView, new RecyclerViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Offline, MainActivity is only told that there is no connection and no screen
                // opens.
                if (!ConnectivityReceiver.isConnected()) {
                    ((MainActivity) getActivity()).checkInternetConnectData(false);
                } else{
                    ((MainActivity) getActivity()).checkInternetConnectData(true);
                    Intent i = new Intent(view.getContext(), ReportActivity.class);
                    // The row's key goes in the extra; for example, position 1 sends "LA_STOP".
                    i.putExtra("fragment", listItemMenuDaos.get(position).getImage());
                    // open activity
                    startActivity(i);
                }
            }
            @Override
            public void onLongClick(View view, int position) {
                if (!ConnectivityReceiver.isConnected()) {
                    ((MainActivity) getActivity()).checkInternetConnectData(false);
                } else{
                    ((MainActivity) getActivity()).checkInternetConnectData(true);
                    Intent i = new Intent(view.getContext(), ReportActivity.class);
                    i.putExtra("fragment", listItemMenuDaos.get(position).getImage());
                    // open activity
                    startActivity(i);
                }
            }
        }));

        // On first creation, non-teachers go straight to checkStatus without a server check, while
        // onResume checks the server first. A non-teacher can therefore run the authentication
        // call both here and again after onResume's server check.
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        } else{
            ((MainActivity) getActivity()).checkInternetConnectData(true);

            //authen
            if (getActivity() != null && !getActivity().isFinishing())
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            // Teachers skip authentication, so the touch block set just above is lifted at once.
            if(UserData.getUserType(getActivity()) != UserData.UserType.TEACHER) {
                // Check authentication
                checkStatus();
            } else {
                //authen
                if (getActivity()!=null && !getActivity().isFinishing())
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
    }


    /**
     * Builds one ListItemMenuDao per slot. A teacher gets rows WORKING, LA_STOP, TOP_UP_PRIVATE
     * and PAYTUITION_PRIVATE, with the teacher attendance text on the first row. A student gets
     * the same four keys plus BEHAVIOR_SCORE_STUDENT, with the student attendance text on the
     * first row.
     */
    private void setupList() {


        listItemMenuDaos = new ArrayList<>();

        // nameimg
        nameimg[0] = "WORKING";
        nameimg[1] = "LA_STOP";
        nameimg[2] = "TOP_UP_PRIVATE";
        nameimg[3] = "PAYTUITION_PRIVATE";
        // Slot 4 exists only in the 5-slot arrays, so this teacher test must match the size chosen
        // in initInstances.
        if (UserData.getUserType(getActivity()) != UserData.UserType.TEACHER) {
            nameimg[4] = "BEHAVIOR_SCORE_STUDENT";
        }


        // text data
        if (UserData.getUserType(getActivity()) != UserData.UserType.TEACHER) {
            myDataset[0] = the_report_attendance_student_text;
        } else {
            myDataset[0] = the_report_attendance_teacher_text;
        }
        myDataset[1] = leave_report_text;
        myDataset[2] = inbox_topup_report;
        myDataset[3] = inbox_purchasing_report;
        if (UserData.getUserType(getActivity()) != UserData.UserType.TEACHER) {
            myDataset[4] = behavior_score_report;
        }


        // The loop is bounded by myDataset.length, which relies on both arrays having the same
        // length.
        for (int i = 0; i < myDataset.length; i++) {
            ListItemMenuDao listItemMenuDao = new ListItemMenuDao(nameimg[i], myDataset[i]);
            listItemMenuDaos.add(listItemMenuDao);
        }
    }

    // check Authentication
    private void checkStatus() {
        // param
        long userID = Long.parseLong(UserData.getUserID(getActivity()));
        String token = UserData.getToken(getActivity());
        long schoolID = UserData.getSchoolID(getActivity());

        // Sends the stored user ID, token and school ID; the listener registered next handles the
        // answer.
        callGetAuthenticationAPI.call(userID, token, schoolID);
        callGetAuthenticationAPI.setCallAPIEventListener(new CallGetAuthenticationAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(AuthenicationModel authModel) {
                // A null model records nothing and triggers no action, but touches are still
                // re-enabled below.
                if (authModel != null) {
                    authenicationModels.add(authModel);
                    stateAuthenModel(authModel);
                }

                //authen
                if (getActivity()!= null && !getActivity().isFinishing())
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            @Override
            public void onCallFailed() {

                //authen
                if (getActivity()!= null && !getActivity().isFinishing())
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            }
        });
    }

    /**
     * Maps the server's describe text to an action. "User Not Found", "Token Not Match" and "User
     * Delete" log the user out. "Success" and any unlisted text leave the session alone.
     */
    private void stateAuthenModel(AuthenicationModel authModel) {
        String requestDataDescribe = authModel.getRequestDataDescribe();

        //Request Data Describe
        final String success = "Success";
        final String userNotFound = "User Not Found";
        final String tokenNotMatch = "Token Not Match";
        final String userNotUpdatePassWord = "User Not Update PassWord";
        final String userDelete = "User Delete";

        // A switch on a String compares with equals, so the case and spacing of the texts must
        // match exactly.
        switch (requestDataDescribe) {
            case success:
                break;
            case userNotFound:
                // logout
                logout();
                break;
            case tokenNotMatch:
                // logout
                logout();
                break;
            case userNotUpdatePassWord:
                UserData.getUserType(getActivity());
                break;
            case userDelete:
                // logout
                logout();
            default:
        }
    }


    // logout
    private void logout() {
        // Re-reads the host so that a fragment that is no longer attached, where getActivity() is
        // null, just skips the logout.
        activity = (MainActivity) getActivity();
        if(activity != null) {
            activity.logout();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Asks the authentication client to cancel its request when the fragment stops.
        super.onStop();
        // cancel call API
        if (callGetAuthenticationAPI != null) {
            callGetAuthenticationAPI.cancelRequest();
        }
    }

    @Override
    public void onResume() {
        // This runs every time the fragment returns to the foreground, so connectivity is reported
        // and non-teachers are checked again on each resume.
        super.onResume();

        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        } else{
            ((MainActivity) getActivity()).checkInternetConnectData(true);
            //authen
            if (getActivity()!=null && !getActivity().isFinishing())
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            if(UserData.getUserType(getActivity()) != UserData.UserType.TEACHER) {
                //Check Server
                checkServer();
            } else {
                //authen
                if (getActivity()!=null && !getActivity().isFinishing())
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }

    }

    /**
     * On status 200 the window stays blocked until checkStatus gets its answer and clears the
     * flag. Any other code replaces this fragment with a NoticeDetailFragment that shows the
     * server's message, then unblocks touches.
     */
    private void checkServer() {
        callGetServerStatusAPI.call();
        callGetServerStatusAPI.setCallAPIEventListener(new CallGetServerStatusAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(ServerModel serverModel) {
                // The answer can come after the user has left the screen: nothing is left to check.
                if (!isAdded()) return;
                int serverStatusCode = serverModel.getServerStatusCode();
                String serverMessage = serverModel.getServerMessage();

                if (serverStatusCode == 200) {
                    // Call authen
                    checkStatus();
                } else {
                    // show Notice
                    NoticeDetailFragment updateNoticeFragment = new NoticeDetailFragment();
                    // set data
                    updateNoticeFragment.setNoticeData(serverMessage);
                    // replace
                    replaceFragment(updateNoticeFragment);

                    //authen
                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed() {
                // Applies the same detached-fragment guard as the success path before showing the
                // exit dialog.
                if (!isAdded()) return;
                // Dialog
                showExitApp(connectionFailed);

                //authen
                if (getActivity() != null && !getActivity().isFinishing())
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

        });
    }

    // Dialog Exit app
    private void showExitApp(String text) {
        // The dialog's OK ends the whole process with System.exit(0). No other way of closing the
        // dialog is handled here.
        exitAppDialog = new ExitAppDialog(getActivity(), text);
        exitAppDialog.show();
        exitAppDialog.setDialogListener(new ExitAppDialog.DialogListener() {
            @Override
            public void onOk() {
                System.exit(0);
            }
        });
    }

    private void replaceFragment(Fragment someFragment) {
        // MainActivity is told the new current fragment before the swap into mainContent. This
        // uses the activity field set in onCreate.
        activity.setCurrentFragment(someFragment);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mainContent, someFragment );
        // Because the server answer can arrive after the activity has saved its state,
        // commitAllowingStateLoss lets the replacement go ahead instead of throwing.
        transaction.commitAllowingStateLoss();
    }
}
