/*
 * Shows the signed-in user's homework messages as a list with pull-to-refresh, endless paging and
 * tap-to-open, all inside a MainActivity host. onCreate picks the language texts and sets up the
 * activity's toolbar, and onCreateView then wires the list and starts the first load when a
 * connection is up. One list instance, inboxMessageDataModelList, is shared by the adapter and the
 * page callback. It is only ever cleared or appended to, so the adapter keeps seeing the same
 * data. The page, authentication and server-status requests each end in a callback that hides the
 * loading views and restores touch on the window.
 */
package school.dranolix.jabjaiapp.homework.homeworkrecipient;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.HomeworkRecipientActivity;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.NoticeDetailFragment;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.NotificationListViewAdapter;
import school.dranolix.jabjaiapp.callapi.CallGetServerStatusAPI;
import school.dranolix.jabjaiapp.callapi.homework.CallGetHomeworkMessageWithPageAPI;
import school.dranolix.jabjaiapp.callapi.inbox.CallGetMessageWithIDAPI;
import school.dranolix.jabjaiapp.changepassword.ChangePasswordActivity;
import school.dranolix.jabjaiapp.changepassword.dialog.AlertChangePasswordDialog;
import school.dranolix.jabjaiapp.custom.EndlessScrollListener;
import school.dranolix.jabjaiapp.dialog.ExitAppDialog;
import school.dranolix.jabjaiapp.login.callapi.CallGetAuthenticationAPI;
import school.dranolix.jabjaiapp.login.model.AuthenicationModel;
import school.dranolix.jabjaiapp.model.InboxMessageDataModel;
import school.dranolix.jabjaiapp.model.ServerModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * Loading runs as a chain: server status, then user authentication, then page 1 of the homework
 * list. Steps block touches on the window with FLAG_NOT_TOUCHABLE, and each success or failure
 * path clears it. A new branch must clear it too, or the screen stays frozen.
 */
public class HomeworkRecipientReportListFragment extends Fragment {
    /**
     * Log tag used only by the message-by-ID callbacks.
     */
    private static final String TAG = "RecipientReportList";

    private View mView;
    private MainActivity mainActivity;
    private ListView lvNotification;
    private NotificationListViewAdapter notificationListViewAdapter;
    private List<AuthenicationModel> authenicationModels = new ArrayList<>();
    /**
     * Created in onCreate before onCreateView hands it to the adapter, so both sides hold the same
     * object. Replacing it with a new list would leave the adapter showing the old one.
     */
    private List<InboxMessageDataModel> inboxMessageDataModelList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar loading;
    private TextView lblNodata;
    /**
     * Full loading overlay, shown for the first load and for extra pages. The separate loading
     * spinner is only ever hidden in the shown code.
     */
    private View loadData;
    private ExitAppDialog exitAppDialog;
    private CallGetServerStatusAPI callGetServerStatusAPI;
    private String noData;
    private String connectionFailed;
    /**
     * Set in onCreate from the host, and set again from getActivity in logout.
     */
    private MainActivity activity;
    private String homeworkText;
    private LinearLayout linearLayout;

    /**
     * Holds the dialog currently on screen so a later call can dismiss it first.
     */
    private AlertChangePasswordDialog alertChangePasswordDialog;

    /**
     * Only Thai and English are handled. Any other language leaves the texts null, including the
     * no-data label and the connection-failure message.
     */
    private void loadStringResource() {

        // The language is compared by enum identity; each branch fills homeworkText, noData and
        // connectionFailed together.
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }

    }

    private void loadStringTH() {
        homeworkText = getString(R.string.homework_recipient_text);
        // The no-data text is written inline in both languages, while the other two texts come
        // from string resources.
        noData = "ไม่พบข้อมูล";
        connectionFailed = getString(R.string.connection_fail);

    }

    private void loadStringEN() {
        homeworkText = getString(R.string.homework_recipient_text_eng);
        noData = "No Data";
        connectionFailed = getString(R.string.connection_fail_eng);

    }

    /**
     * The arguments bundle is empty and nothing in the fragment reads it.
     */
    public static HomeworkRecipientReportListFragment newInstance() {
        HomeworkRecipientReportListFragment fragment = new HomeworkRecipientReportListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public HomeworkRecipientReportListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before onCreateView, because initInstances puts noData into the label and
        // the title below uses homeworkText.
        loadStringResource();

        // The host activity must be a MainActivity; any other host throws ClassCastException here.
        activity = (MainActivity) getActivity();
        activity.setupToolbar();
        activity.updateExpandableNavbar();

        activity.updateTitleBarText(homeworkText);
        inboxMessageDataModelList = new ArrayList<InboxMessageDataModel>();


        // Built once here; checkServer reuses this object and sets a new listener on each call.
        callGetServerStatusAPI = new CallGetServerStatusAPI(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_homework_recipient_report_list, container, false);
        initInstances(view);
        return view;
    }

    private void initInstances(View view) {

        lvNotification = (ListView) view.findViewById(R.id.lvItems);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        lblNodata = (TextView) view.findViewById(R.id.lblNotData);
        loadData = view.findViewById(R.id.loading_data);
        // This depends on onCreate having filled noData first; with an unhandled language the
        // label gets null.
        lblNodata.setText(noData);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // The adapter receives the shared list, so notifyDataSetChanged after clear or addAll is
        // enough to redraw.
        notificationListViewAdapter = new NotificationListViewAdapter(getActivity(), inboxMessageDataModelList);
        lvNotification.setAdapter(notificationListViewAdapter);
        // Each extra page blocks touches until the page callback clears the flag.
        lvNotification.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                loadData.setVisibility(View.VISIBLE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                }
                // The page number from the scroll listener is passed through unchanged to the
                // homework request.
                callGetNewsMessageWithPage(page);
                return true;
            }
        });

        lvNotification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Marks the row read on screen and in the model right away, before the detail
                // screen opens. position indexes the data list directly, so the list must have no
                // header views.
                linearLayout = view.findViewById(R.id.liner1);
                linearLayout.setBackgroundColor(getResources().getColor(R.color.message_read_bg));
                //hide unread indicator
                ImageView imgnoread = view.findViewById(R.id.imgnoread);
                imgnoread.setVisibility(View.INVISIBLE);
                //change data status to 1
                InboxMessageDataModel obj = inboxMessageDataModelList.get(position);
                obj.setStatus(1);


                //Show message content
                showInboxMessageDialog(obj.getID());
            }
        });
        // When offline, nothing is requested and the list stays empty until a swipe refresh.
        if (ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            }
            loadData.setVisibility(View.VISIBLE);

            // Starts the chain; the flag set just above stays on until one of its callbacks clears
            // it.
            checkServer();


        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
            loadData.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing first matters because results are appended; page 1 then rebuilds the list from
     * scratch.
     */
    private void refresh() {
        // Unlike the first load, refresh leaves the loadData overlay hidden, and the swipe
        // indicator shows progress until the page callback stops it.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        inboxMessageDataModelList.clear();
        // Notifying right after clear empties the list on screen while page 1 is still pending.
        notificationListViewAdapter.notifyDataSetChanged();
        callGetNewsMessageWithPage(1);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private CallGetHomeworkMessageWithPageAPI mCallGetHomeworkMessageWithPageAPI;

    /**
     * The API object and its listener are created once and reused for every page, so all pages
     * land in the same list.
     */
    private void callGetNewsMessageWithPage(int page) {
        // Created lazily on the first page request and reused after that; the listener fields it
        // closes over are the fragment's own, so later pages see the same views.
        if (mCallGetHomeworkMessageWithPageAPI == null) {
            mCallGetHomeworkMessageWithPageAPI = new CallGetHomeworkMessageWithPageAPI(getActivity());
            mCallGetHomeworkMessageWithPageAPI.setCallAPIEventListener(new CallGetHomeworkMessageWithPageAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<InboxMessageDataModel> dataModelList) {
                    // Results are appended in arrival order, for example 20 rows from page 1 plus
                    // 20 from page 2 gives 40 rows with page 2 last.
                    inboxMessageDataModelList.addAll(dataModelList);
                    swipeRefreshLayout.setRefreshing(false);
                    loading.setVisibility(View.GONE);
                    loadData.setVisibility(View.GONE);

                    if (notificationListViewAdapter != null) {
                        notificationListViewAdapter.notifyDataSetChanged();
                    }

                    // An empty result after a load swaps the list for the no-data label.
                    if (inboxMessageDataModelList.size() < 1) {
                        lblNodata.setVisibility(View.VISIBLE);
                        lvNotification.setVisibility(View.GONE);
                    } else {
                        lblNodata.setVisibility(View.GONE);
                        lvNotification.setVisibility(View.VISIBLE);
                    }

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {
                    // On failure the rows already loaded stay as they are, and the list and
                    // no-data label keep their current visibility.
                    swipeRefreshLayout.setRefreshing(false);
                    loading.setVisibility(View.GONE);
                    loadData.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }


                }
            });
        }

        // The stored user ID must be numeric; otherwise Long.parseLong throws
        // NumberFormatException.
        long userID = Long.parseLong(UserData.getUserID(getActivity()));
        // The school ID comes from stored user data, like the user ID.
        long schoolID = UserData.getSchoolID(getActivity());
        mCallGetHomeworkMessageWithPageAPI.call(userID, page, schoolID);
    }

    private CallGetMessageWithIDAPI mCallGetMessageWithIDAPI;

    /**
     * The outcome is only logged; the fetched message is not added to the list or shown.
     */
    private void callGetMessageWithID(final long messageID) {
        if (mCallGetMessageWithIDAPI == null) {
            mCallGetMessageWithIDAPI = new CallGetMessageWithIDAPI(getActivity());
            mCallGetMessageWithIDAPI.setCallAPIEventListener(new CallGetMessageWithIDAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(InboxMessageDataModel messageData) {
                    Log.d(TAG, "Get message with id : " + messageID + " success");
                }

                @Override
                public void onCallFailed() {
                    Log.d(TAG, "Get message with id : " + messageID + " failed");
                }
            });
        }

        // Same numeric user ID rule as the page request.
        long userID = Long.parseLong(UserData.getUserID(getActivity()));
        long schoolID = UserData.getSchoolID(getActivity());
        mCallGetMessageWithIDAPI.call(userID, messageID, schoolID);
    }

    /**
     * Records the new fragment on the activity before the replace transaction into mainContent.
     */
    private void replaceFragment(Fragment f) {
        activity.setCurrentFragment(f);
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.mainContent, f)
                .commitAllowingStateLoss();


    }

    /**
     * The message ID travels as a long extra named "homeworkID".
     */
    private void showInboxMessageDialog(long messageId) {

        // Opens a separate activity, not a dialog; HomeworkRecipientActivity receives the ID.
        Intent i = new Intent(getActivity(), HomeworkRecipientActivity.class);
        i.putExtra("homeworkID", messageId);
        startActivity(i);
    }

    /**
     * User authenication API
     */
    private CallGetAuthenticationAPI mCallGetAuthenticationAPI;
    private CallGetAuthenticationAPI.CallAPIEventListener getAuthenticationEventListener;

    /**
     * The listener is built once, but a new API object is made on every call. Each non-null
     * response is kept in authenicationModels and then acted on.
     */
    private void checkStatus() {

        // Created only on the first check and then handed to each new API object below.
        if (getAuthenticationEventListener == null) {
            getAuthenticationEventListener = new CallGetAuthenticationAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(AuthenicationModel authenicationDataModel) {

                    if (authenicationDataModel != null) {
                        authenicationModels.add(authenicationDataModel);
                        stateAuthenModel(authenicationDataModel);
                    } else {
                        // A null response hides the overlay and loads nothing, so the list stays
                        // empty.
                        loadData.setVisibility(View.GONE);
                    }
                    // Touch comes back once stateAuthenModel returns, whichever state it chose,
                    // even if it has just started a page request.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }


                }

                @Override
                public void onCallFailed() {
                    loadData.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }


                }
            };
        }

        long userID = Long.parseLong(UserData.getUserID(getActivity()));
        String token = UserData.getToken(getActivity());
        long schoolID = UserData.getSchoolID(getActivity());
        // A new API object on each call replaces the previous one in the field, unlike the page
        // request which reuses one object.
        mCallGetAuthenticationAPI = new CallGetAuthenticationAPI(getActivity());
        mCallGetAuthenticationAPI.setCallAPIEventListener(getAuthenticationEventListener);
        mCallGetAuthenticationAPI.call(userID, token, schoolID);

    }

    /**
     * Maps the server's description text to a state by exact, case-sensitive match. Unknown text
     * leaves -1 and nothing happens. A null description throws NullPointerException at the switch.
     */
    private void stateAuthenModel(AuthenicationModel authenicationModel) {
        authenicationModel.getRequestDataDescribe();
        int state = -1;
        String str = authenicationModel.getRequestDataDescribe();
        // A String switch compares with equals after a hashCode lookup, so the labels must match
        // the server text exactly.
        switch (str) {
            case "Success": {
                // For example, a description of "Success" gives state 0, which loads page 1 below.
                state = 0;
                break;
            }
            case "User Not Update PassWord": {
                state = 1;
                break;
            }
            case "Token Not Match": {
                state = 2;
                break;
            }
            case "User Not Found": {
                state = 3;
                break;
            }
            case "User Delete": {
                state = 4;
                break;
            }
        }
        // Only states 0 and 1 can start the homework list; every other outcome either logs out or
        // just hides the overlay.
        switch (state) {
            case 0:
                callGetNewsMessageWithPage(1);

                break;
            // When the password has not been changed, students still get the list and other user
            // types get nothing loaded.
            case 1:
                // Only the stored user type decides this branch; the response text plays no part
                // beyond choosing state 1.
                if (UserData.getUserType(getActivity()) == UserData.UserType.STUDENT) {
                    callGetNewsMessageWithPage(1);
                } else {
                    loadData.setVisibility(View.GONE);
                }

                break;
            // Token mismatch, unknown user and deleted user all log out.
            case 2:
                logout();
                break;
            case 3:
                logout();
                break;
            case 4:
                logout();
                break;
            // Reached for state -1, meaning description text that matched none of the labels.
            default:
                loadData.setVisibility(View.GONE);
                break;
        }
    }

    private void logout() {
        // Re-read from getActivity so a detached fragment skips logout instead of using an old
        // reference.
        activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.logout();
        }
    }

    private void showAlertPasswordDialog(String message) {
        // Dismisses any dialog still showing so only one is on screen.
        if (alertChangePasswordDialog != null) {
            alertChangePasswordDialog.dismiss();
            alertChangePasswordDialog = null;
        }
        // The message given is shown in the dialog; the listener below decides what each button
        // does.
        alertChangePasswordDialog = new AlertChangePasswordDialog(getActivity(), message);
        alertChangePasswordDialog.setAlertChangePasswordDialogListener(new AlertChangePasswordDialog.AlertChangePasswordDialogListener() {
            @Override
            public void onOk() {
                // OK opens ChangePasswordActivity; cancel only lets the dialog close, with no
                // other action.
                Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(intent);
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
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Status 200 continues to authentication. Any other status replaces this fragment with a
     * notice showing the server's message.
     */
    private void checkServer() {
        // Sends one status request each time the load chain starts; offline starts never reach it.
        callGetServerStatusAPI.call();
        callGetServerStatusAPI.setCallAPIEventListener(new CallGetServerStatusAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(ServerModel serverModel) {
                int status = serverModel.getServerStatusCode();
                String message = serverModel.getServerMessage();
                // For example, a status code of 200 moves on to checkStatus, while 503 replaces
                // this screen with the notice.
                if (status == 200) {
                    checkStatus();
                } else {
                    loadData.setVisibility(View.GONE);
                    // The notice gets the server's message text before it is swapped into
                    // mainContent.
                    NoticeDetailFragment f = new NoticeDetailFragment();
                    f.setNoticeData(message);
                    // The replacement happens before the flag is cleared, so touch returns once
                    // the notice is in place.
                    replaceFragment(f);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

            }

            // A failed status call offers only exiting; OK ends the whole process with
            // System.exit(0).
            @Override
            public void onCallFailed() {
                // Shows the exit dialog with the language's connection-failure text and then
                // restores touch so the dialog can be used.
                showExitApp(connectionFailed);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    private void showExitApp(String eText) {
        // A new dialog is made for each failure; the field keeps only the latest one, and no
        // earlier dialog is dismissed.
        exitAppDialog = new ExitAppDialog(getActivity(), eText);
        exitAppDialog.show();
        exitAppDialog.setDialogListener(new ExitAppDialog.DialogListener() {
            @Override
            public void onOk() {
                // Ends the whole process at once, without finishing activities or running the
                // normal lifecycle callbacks.
                System.exit(0);
            }
        });
    }

}
