/*
 * Shows the user's tuition fee statement as a list inside the host MainActivity. When the fragment
 * resumes with an empty list and the device is online, it shows the spinner, blocks touches on the
 * window and runs three requests in a chain: server status, then authentication, then the fee
 * statement. Each step starts the next one only from its success callback. The last step either
 * fills the RecyclerView or shows the localized no-data label. The callbacks clear the touch block
 * again, and a failed or unexpected server status leads to a notice screen or an exit dialog.
 */
package school.dranolix.jabjaiapp.tuitionfee;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.NoticeDetailFragment;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.callapi.CallGetServerStatusAPI;
import school.dranolix.jabjaiapp.callapi.tuitionfee.CallGetStatementFeesAPI;
import school.dranolix.jabjaiapp.changepassword.dialog.AlertChangePasswordDialog;
import school.dranolix.jabjaiapp.dialog.ExitAppDialog;
import school.dranolix.jabjaiapp.login.callapi.CallGetAuthenticationAPI;
import school.dranolix.jabjaiapp.login.model.AuthenicationModel;
import school.dranolix.jabjaiapp.model.ServerModel;
import school.dranolix.jabjaiapp.model.tuitionfee.StatementFeesModel;
import school.dranolix.jabjaiapp.tuitionfee.adapter.PaymentTuitionAdapter;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class PaymentTuitionFeeFragment extends Fragment {

    private final String TAG = "PaymentTuitionFee";
    private MainActivity activity;
    private View mView;
    private String titleTuition;
    private String TuitionFeeText;

    private CallGetStatementFeesAPI callGetStatementFeesAPI;
    private CallGetStatementFeesAPI.CallAPIEventListener getStatemntFeesAPIEventListener;
    /**
     * Rows from the fee call are appended here, and the list is never cleared; while it holds any
     * rows, onResume starts no new request.
     */
    private List<StatementFeesModel> statementFees = new ArrayList<>();
    private String IDUserALL;
    private TextView titleData;
    private TextView noDataTextView;
    private String noData;
    RecyclerView mRecyclerView;
    private View loading;
    private RecyclerView.LayoutManager LayoutManager;
    private CallGetAuthenticationAPI callGetAuthenticationAPI;
    /**
     * Each non-null authentication reply is appended here before it is dispatched by
     * stateAuthenModel.
     */
    private List<AuthenicationModel> authenicationModels = new ArrayList<>();
    private CallGetAuthenticationAPI.CallAPIEventListener getAuthenticationEventListener;
    private AlertChangePasswordDialog alertChangePasswordDialog;
    private String alertTitlePassword;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CallGetServerStatusAPI callGetServerStatusAPI;
    private String connectionFailed;
    private ExitAppDialog exitAppDialog;

    /**
     * Only TH and EN are handled; for any other language value, every localized string field stays
     * null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN){
            loadStringEN();
        }
    }
    private void loadStringTH() {
        titleTuition = getString(R.string.title_tuition);
        TuitionFeeText = getString(R.string.Tuition_fee_text);
        noData = "ไม่พบข้อมูล";
        connectionFailed = getString(R.string.connection_fail);
    }
    private void loadStringEN() {
        titleTuition = "Tuition";
        TuitionFeeText = getString(R.string.Tuition_fee_text_eng);
        noData = "Not Found Data";
        connectionFailed = getString(R.string.connection_fail_eng);
    }
    public PaymentTuitionFeeFragment() {
        // Required empty public constructor
    }

    /**
     * The empty Bundle makes getArguments() return a non-null object even though no arguments are
     * read.
     */
    public static PaymentTuitionFeeFragment newInstance() {
        PaymentTuitionFeeFragment fragment = new PaymentTuitionFeeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Strings are loaded first because TuitionFeeText is passed to the title bar just below.
        loadStringResource();
        // The host must be a MainActivity, or this cast throws ClassCastException; the reference
        // is kept for replaceFragment.
        activity = (MainActivity) getActivity();
        activity.setupToolbar();
        activity.updateTitleBarText(TuitionFeeText);
        activity.updateExpandableNavbar();
        // Created once here, and then reused by every checkServer call.
        callGetServerStatusAPI = new CallGetServerStatusAPI(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_payment_tuition_fee, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // assignUIElements must run before init, because init writes to the views it looks up.
        assignUIElements();
        init();
    }

    private void assignUIElements() {
        loading = mView.findViewById(R.id.loading);
        mRecyclerView = mView.findViewById(R.id.lv_mane);
        titleData = mView.findViewById(R.id.title_name);
        noDataTextView = mView.findViewById(R.id.lblNotData);
    }
    private void init() {
        titleData.setText(titleTuition);
        mRecyclerView.setHasFixedSize(true);
        LayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(LayoutManager);
        noDataTextView.setTypeface(noDataTextView.getTypeface(), Typeface.BOLD);
        noDataTextView.setText(noData);
        // Only the connectivity state is reported here and touches blocked when online; the
        // requests themselves are started from onResume.
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
    }

    private void getCallStatemeFess() {
        // The listener is built once and reused, while a fresh API object is made for each call.
        if (getStatemntFeesAPIEventListener == null) {
            getStatemntFeesAPIEventListener = new CallGetStatementFeesAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<StatementFeesModel> data) {
                    // A null reply and an empty list both end with the no-data label; a reply of,
                    // say, 3 rows is appended to statementFees and shown through a new adapter.
                    if (data != null) {
                        loading.setVisibility(View.GONE);
                        if (data.size() < 1) {
                            mRecyclerView.setVisibility(View.GONE);
                            noDataTextView.setVisibility(View.VISIBLE);
                        } else {
                            for (int i = 0; i < data.size(); i++) {
                                statementFees.add(data.get(i));
                            }
                            mRecyclerView.setVisibility(View.VISIBLE);
                            noDataTextView.setVisibility(View.GONE);
                            PaymentTuitionAdapter adapter = new PaymentTuitionAdapter(statementFees, getActivity());
                            mRecyclerView.setAdapter(adapter);
                        }
                    } else {
                        loading.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.GONE);
                        noDataTextView.setVisibility(View.VISIBLE);
                    }
                    // Touches are re-enabled whichever branch ran above, if the activity is still
                    // alive.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
                @Override
                public void onCallFailed() {
                    loading.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                    noDataTextView.setVisibility(View.VISIBLE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }
        // Long.parseLong throws NumberFormatException if the stored user ID is null or not
        // numeric.
        long userID = Long.parseLong(UserData.getUserID(getActivity()));
        long schoolID = UserData.getSchoolID(getActivity());
        callGetStatementFeesAPI = new CallGetStatementFeesAPI(getActivity());
        callGetStatementFeesAPI.setCallAPIEventListener(getStatemntFeesAPIEventListener);
        callGetStatementFeesAPI.call(userID, schoolID);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request chain starts only when nothing has been loaded yet; offline, the spinner is
        // hidden and the activity shows its connection warning.
        if (statementFees == null || statementFees.size() == 0) {
            if (!ConnectivityReceiver.isConnected()) {
                ((MainActivity) getActivity()).checkInternetConnectData(false);
                loading.setVisibility(View.GONE);
            } else {
                ((MainActivity) getActivity()).checkInternetConnectData(true);
                loading.setVisibility(View.VISIBLE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                checkServer();
            }
        }
    }
    private void checkStatus() {
        // Authenticates with user ID, token and school ID; a non-null reply is routed by
        // stateAuthenModel, and touches are re-enabled after any success.
        if (getAuthenticationEventListener == null) {
            getAuthenticationEventListener = new CallGetAuthenticationAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(AuthenicationModel data) {
                    if (data != null) {
                        authenicationModels.add(data);
                        stateAuthenModel(data);

                    }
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
        }

        long userID = Long.parseLong(UserData.getUserID(getActivity()));
        String token = UserData.getToken(getActivity());
        long schoolID = UserData.getSchoolID(getActivity());
        callGetAuthenticationAPI = new CallGetAuthenticationAPI(getActivity());
        callGetAuthenticationAPI.setCallAPIEventListener(getAuthenticationEventListener);
        callGetAuthenticationAPI.call(userID, token, schoolID);
    }

    /**
     * The description is matched exactly and case-sensitively, so "Success" loads the fees and
     * "User Not Update PassWord" loads them only for students.
     */
    private void stateAuthenModel(AuthenicationModel data) {
        data.getRequestDataDescribe();
        String requestDataDescrip = data.getRequestDataDescribe();
        // Unknown descriptions only hide the spinner
        switch (requestDataDescrip) {
            case "Success":
                getCallStatemeFess();
                break;
            case "User Not Update PassWord":
                if (UserData.getUserType(getActivity()) == UserData.UserType.STUDENT) {
                    getCallStatemeFess();
                } else {
                    loading.setVisibility(View.GONE);
                }
                break;
            case "User Delete":
            // These three account states end the session instead of loading data.
            case "Token Not Match":
            case "User Not Found":
                logout();
                break;
            default:
                loading.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * The host is read again and the call is skipped if the fragment is already detached.
     */
    private void logout() {
        activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.logout();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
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
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Status 200 continues to the authentication check; any other code swaps in a notice screen
     * carrying the server's message, and a failed call offers to exit the app.
     */
    private void checkServer() {
        callGetServerStatusAPI.call();
        // Each checkServer call installs a new anonymous listener on the shared API object.
        callGetServerStatusAPI.setCallAPIEventListener(new CallGetServerStatusAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(ServerModel data) {
                int statusCode = data.getServerStatusCode();
                String messageData = data.getServerMessage();

                if (statusCode == 200) {
                    checkStatus();
                } else {
                    loading.setVisibility(View.GONE);
                    // The notice fragment replaces this one in mainContent, so the fee list is
                    // left behind.
                    NoticeDetailFragment fragment = new NoticeDetailFragment();
                    fragment.setNoticeData(messageData);
                    replaceFragment(fragment);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            }
            @Override
            public void onCallFailed() {
                showExitApp(connectionFailed);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    /**
     * Pressing OK in the dialog ends the whole process through System.exit(0).
     */
    private void showExitApp(String msg) {
        exitAppDialog = new ExitAppDialog(getActivity(), msg);
        exitAppDialog.show();
        exitAppDialog.setDialogListener(new ExitAppDialog.DialogListener() {
            @Override
            public void onOk() {
                System.exit(0);
            }
        });
    }
    /**
     * Uses the activity field from onCreate.
     */
    private void replaceFragment(Fragment pFragment) {
        // The host is told about the new fragment before the transaction. commitAllowingStateLoss
        // lets the replace run from an async callback even after the activity state was saved.
        activity.setCurrentFragment(pFragment);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, pFragment).commitAllowingStateLoss();
    }
}
