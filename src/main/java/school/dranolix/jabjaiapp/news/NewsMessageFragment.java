/*
 * Shows the signed-in user's news messages as a paged, scrollable list inside MainActivity.
 * onCreate picks the language strings and sets up the toolbar, and onActivityCreated runs init,
 * which wires swipe-to-refresh, endless scrolling and item taps. When online, init starts a chain:
 * checkServer, then on status 200 checkStatus (authentication), then stateAuthenModel, which loads
 * page 1 or logs out. Every page result is appended to inboxMessageDataModelList, the same list
 * instance the adapter reads. Touches are blocked with FLAG_NOT_TOUCHABLE before these calls and
 * re-enabled in the page, server and authentication callbacks.
 */
package school.dranolix.jabjaiapp.news;

import android.content.Context;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.NoticeDetailFragment;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.NotificationListViewAdapter;
import school.dranolix.jabjaiapp.callapi.CallGetServerStatusAPI;
import school.dranolix.jabjaiapp.callapi.inbox.CallGetMessageWithIDAPI;
import school.dranolix.jabjaiapp.callapi.inbox.CallGetMessageWithPageAPI;
import school.dranolix.jabjaiapp.callapi.inbox.CallGetNewsMessageWithPageAPI;
import school.dranolix.jabjaiapp.changepassword.ChangePasswordActivity;
import school.dranolix.jabjaiapp.changepassword.dialog.AlertChangePasswordDialog;
import school.dranolix.jabjaiapp.custom.EndlessScrollListener;
import school.dranolix.jabjaiapp.dialog.ExitAppDialog;
import school.dranolix.jabjaiapp.dialog.InboxMessageDialog;
import school.dranolix.jabjaiapp.login.callapi.CallGetAuthenticationAPI;
import school.dranolix.jabjaiapp.login.model.AuthenicationModel;
import school.dranolix.jabjaiapp.model.InboxMessageDataModel;
import school.dranolix.jabjaiapp.model.ServerModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class NewsMessageFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The adapter is built on this exact instance, so it is only changed in place (clear, addAll)
     * and followed by notifyDataSetChanged; assigning a new list here would leave the adapter
     * showing the old one.
     */
    private List<InboxMessageDataModel> inboxMessageDataModelList;
    private View fview;
    private View mView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar loading;
    private View loadData;
    private ListView lvNotification;
    private TextView tvNoList;
    private LinearLayout linearLayout;

    private boolean isLoading = false;

    private MainActivity mainActivity;

    private CallGetMessageWithIDAPI mCallGetMessageWithIDAPI;
    private CallGetNewsMessageWithPageAPI mCallGetNewsMessageWithPageAPI;
    private NotificationListViewAdapter notificationListViewAdapter;

    private InboxMessageDialog mInboxMessageDialog;

    private CallGetServerStatusAPI callGetServerStatusAPI;

    private ExitAppDialog exitAppDialog;
    private String connectionFailed;

    private CallGetAuthenticationAPI callGetAuthenticationAPI;
    private CallGetAuthenticationAPI.CallAPIEventListener getAuthenticationEventListener;

    private String newsText;
    private String notFound;
    private String alertTitlePassword;
    private AlertChangePasswordDialog alertChangePasswordDialog;

    private NewsMessageActivity newsMessageActivity;

    private final String TAG = "NewsMessageFragment";

    /**
     * Gets each non-null authentication result appended, so repeated checks add repeated entries
     * rather than replacing the previous one.
     */
    private List<AuthenicationModel> authenicationModels = new ArrayList<>();

    public NewsMessageFragment() {
        isLoading = false;
        authenicationModels = new ArrayList<>();
    }

    /**
     * Only TH and EN are handled; for any other language the text fields stay null, so the title,
     * the empty-list text and the failure dialog text would all be null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        newsText = getString(R.string.inbox_news);
        alertTitlePassword = getString(R.string.alert_secure);
        notFound = "ไม่พบข้อมูลข่าวสาร";
        connectionFailed = getString(R.string.connection_fail);
    }

    private void loadStringEN() {
        newsText = "Message";
        alertTitlePassword = getString(R.string.alert_secure_eng);
        notFound = "Not have News.";
        connectionFailed = getString(R.string.connection_fail_eng);
    }

    /**
     * loadStringResource has to run before updateTitleBarText because it fills newsText. The cast
     * assumes the host activity is MainActivity and throws ClassCastException otherwise. The list
     * is created here so that it exists before init passes it to the adapter.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadStringResource();

        mainActivity = (MainActivity) getActivity();
        mainActivity.setupToolbar();
        mainActivity.updateTitleBarText(newsText);

        mainActivity.updateExpandableNavbar();

        inboxMessageDataModelList = new ArrayList<>();

        callGetServerStatusAPI = new CallGetServerStatusAPI(this.getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_news_message, container, false);
        return mView;
    }

    /**
     * init reads views from mView, so it must run after onCreateView has inflated the layout.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fview = layoutInflater.inflate(R.layout.footer_view, null);

        swipeRefreshLayout = mView.findViewById(R.id.swiperefresh);
        lvNotification = mView.findViewById(R.id.lvItems);
        loading = mView.findViewById(R.id.loading);
        loadData = mView.findViewById(R.id.loading_data);
        tvNoList = mView.findViewById(R.id.tvNoList);

        tvNoList.setText(notFound);

        notificationListViewAdapter = new NotificationListViewAdapter(getActivity(), inboxMessageDataModelList);
        lvNotification.setAdapter(notificationListViewAdapter);
        // Offline, the spinners are hidden and MainActivity is told there is no connection, so the
        // refresh gesture ends without a call. Online, refresh empties the list and reloads from
        // page 1.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!ConnectivityReceiver.isConnected()) {
                    ((MainActivity) getActivity()).checkInternetConnectData(false);
                    swipeRefreshLayout.setRefreshing(false);
                    loading.setVisibility(View.GONE);
                    loadData.setVisibility(View.GONE);
                } else {
                    ((MainActivity) getActivity()).checkInternetConnectData(true);
                    refresh();
                }
            }
        });

        // This indicator stays visible until one of the server, authentication or page callbacks
        // hides it.
        loadData.setVisibility(View.VISIBLE);

        // The page number comes from EndlessScrollListener and is passed straight to the API.
        // Touches stay blocked until that page's success or failure callback clears the flag.
        lvNotification.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                loadData.setVisibility(View.VISIBLE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                callGetNewsMessageWithPage(page);
                return true;
            }


        });

        // The read look is applied directly to the tapped row view (background colour, hidden
        // unread icon), not to the model. position indexes inboxMessageDataModelList, whose order
        // matches the adapter's. The message ID is passed to NewsMessageActivity as the "newsID"
        // extra.
        lvNotification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long i) {
                linearLayout = view.findViewById(R.id.liner1);
                linearLayout.setBackgroundColor(getResources().getColor(R.color.message_read_bg));
                ImageView imgnoread = view.findViewById(R.id.imgnoread);
                imgnoread.setVisibility(View.INVISIBLE);
                InboxMessageDataModel model = inboxMessageDataModelList.get(position);
                Intent intent = new Intent(getActivity(), NewsMessageActivity.class);
                intent.putExtra("newsID", model.getID());


                startActivity(intent);

            }
        });


        // Startup branch: offline only resets the indicators, while online blocks touches and
        // starts the server-then-authentication chain that leads to the first page load.
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);

            swipeRefreshLayout.setRefreshing(false);
            loadData.setVisibility(View.GONE);
            isLoading = false;
            if (notificationListViewAdapter != null) {
                notificationListViewAdapter.notifyDataSetChanged();
            }
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
            loadData.setVisibility(View.VISIBLE);
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            checkServer();


        }

    }

    /**
     * Clearing before loading page 1 stops the fresh first page from being appended after stale
     * rows. For example, with 40 rows shown, a refresh empties to 0 and then holds only what page
     * 1 returns. notifyDataSetChanged right after the clear keeps the adapter's count in step
     * while the call is pending.
     */
    private void refresh() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        inboxMessageDataModelList.clear();
        if (notificationListViewAdapter != null) {
            notificationListViewAdapter.notifyDataSetChanged();
        }
        callGetNewsMessageWithPage(1);
    }

    /**
     * The API object and its listener are created once and reused for every later page. The stored
     * user ID must be numeric, or Long.parseLong throws NumberFormatException before any call is
     * made.
     */
    private void callGetNewsMessageWithPage(int page) {
        if (mCallGetNewsMessageWithPageAPI == null) {
            mCallGetNewsMessageWithPageAPI = new CallGetNewsMessageWithPageAPI(getActivity());
            mCallGetNewsMessageWithPageAPI.setCallAPIEventListener(new CallGetMessageWithPageAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<InboxMessageDataModel> inboxMessageDataModels) {
                    swipeRefreshLayout.setRefreshing(false);
                    loading.setVisibility(View.GONE);
                    loadData.setVisibility(View.GONE);
                    isLoading = false;
                    if (inboxMessageDataModels != null) {
                        lvNotification.setVisibility(View.VISIBLE);
                        tvNoList.setVisibility(View.GONE);

                        inboxMessageDataModelList.addAll(inboxMessageDataModels);

                        if (notificationListViewAdapter != null) {
                            notificationListViewAdapter.notifyDataSetChanged();
                        }
                        if (inboxMessageDataModelList.size() < 1) {
                            lvNotification.setVisibility(View.GONE);
                            tvNoList.setVisibility(View.VISIBLE);
                        }

                    } else {
                        lvNotification.setVisibility(View.GONE);
                        tvNoList.setVisibility(View.VISIBLE);
                    }
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {
                    swipeRefreshLayout.setRefreshing(false);
                    loading.setVisibility(View.GONE);
                    loadData.setVisibility(View.GONE);
                    // A failed page hides the list only when nothing at all has been loaded.
                    if (inboxMessageDataModelList.isEmpty()) {
                        lvNotification.setVisibility(View.GONE);
                        tvNoList.setVisibility(View.VISIBLE);
                    }

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }

                }
            });
        }

        long userID = Long.parseLong(UserData.getUserID(this.getActivity()));

        long schoolID = UserData.getSchoolID(this.getActivity());

        mCallGetNewsMessageWithPageAPI.call(userID, page, schoolID);
    }


    /**
     * Fetches one message by ID. Both outcomes are only logged, and the result is not added to the
     * list.
     */
    private void callGetMessageWithID(final long messageID) {
        if (mCallGetMessageWithIDAPI == null) {
            mCallGetMessageWithIDAPI = new CallGetMessageWithIDAPI(getActivity());
            mCallGetMessageWithIDAPI.setCallAPIEventListener(new CallGetMessageWithIDAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(InboxMessageDataModel inboxMessageDataModel) {
                    Log.d(TAG, "Get message with id : " + messageID + " success");
                }

                @Override
                public void onCallFailed() {
                    Log.d(TAG, "Get message with id : " + messageID + " failed");
                }
            });
        }

        long userID = Long.parseLong(UserData.getUserID(this.getActivity()));

        mCallGetMessageWithIDAPI.call(userID, messageID);
    }

    /**
     * The new fragment is recorded on MainActivity before the swap into R.id.mainContent.
     * commitAllowingStateLoss lets the transaction commit even after the activity's state has been
     * saved, at the cost that it may be lost if that state is restored.
     */
    private void replaceFragment(Fragment fragment) {
        mainActivity.setCurrentFragment(fragment);
        mainActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.mainContent, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Any dialog still showing is dismissed first, so at most one inbox dialog from this fragment
     * is open at a time.
     */
    private void showInboxMessageDialog(String title, String message, Date date, long messageID) {
        if (mInboxMessageDialog != null) {
            if (mInboxMessageDialog.isShowing() && !getActivity().isFinishing()) {
                mInboxMessageDialog.dismiss();
            }
        }
        mInboxMessageDialog = new InboxMessageDialog(getActivity(), title, date, message, null, messageID, UserData.getUserID(getContext()));
        mInboxMessageDialog.show();
    }

    /**
     * The listener is built once and reused, but a new CallGetAuthenticationAPI is created on
     * every call. Both callbacks hide the loading indicator and re-enable touches. Only a non-null
     * success result goes on to stateAuthenModel.
     */
    private void checkStatus() {
        if (getAuthenticationEventListener == null) {
            getAuthenticationEventListener = new CallGetAuthenticationAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(AuthenicationModel authenicationModel) {
                    loadData.setVisibility(View.GONE);
                    if (authenicationModel != null) {
                        authenicationModels.add(authenicationModel);
                        stateAuthenModel(authenicationModel);
                    }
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
        long userID = Long.parseLong(UserData.getUserID(this.getActivity()));
        String token = UserData.getToken(this.getActivity());

        long schoolID = UserData.getSchoolID(this.getActivity());

        callGetAuthenticationAPI = new CallGetAuthenticationAPI(getActivity());
        callGetAuthenticationAPI.setCallAPIEventListener(getAuthenticationEventListener);
        callGetAuthenticationAPI.call(userID, token, schoolID);
    }

    /**
     * Maps the server's description text to a code, then acts on the code. Text that matches none
     * of the five strings gives -1, which no case handles. Example: an unexpected description
     * leaves the indicator hidden and touches enabled, but no page is requested.
     */
    private void stateAuthenModel(AuthenicationModel authenicationModel) {

        int code;

        switch (authenicationModel.getRequestDataDescribe()) {
            case "Success":
                code = 0;
                break;
            case "User Not Update PassWord":
                code = 1;
                break;
            case "Token Not Match":
                code = 2;
                break;
            case "User Not Found":
                code = 3;
                break;
            case "User Delete":
                code = 4;
                break;
            default:
                code = -1;
                break;
        }

        switch (code) {
            case 0:
                callGetNewsMessageWithPage(1);
                break;
            // Teachers who have not updated their password get the change-password prompt. The
            // list still loads for them, as it does for every other user type.
            case 1:
                if (UserData.getUserType(getActivity()) == UserData.UserType.TEACHER) {
                    showAlertPasswordDialog(alertTitlePassword);
                    callGetNewsMessageWithPage(1);
                } else {
                    callGetNewsMessageWithPage(1);
                }
                break;
            // A token mismatch, a missing user or a deleted user all end the session through
            // MainActivity.logout.
            case 2:
            case 3:
            case 4:
                logout();
                break;
        }
    }

    /**
     * The activity is fetched again because the fragment may have been detached by the time the
     * authentication result arrives.
     */
    private void logout() {
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.logout();
        }
    }

    /**
     * Any earlier alert is dismissed and dropped before a new one is made, so repeated checks do
     * not stack dialogs. OK closes the alert and opens ChangePasswordActivity.
     */
    private void showAlertPasswordDialog(String title) {
        if (alertChangePasswordDialog != null) {
            alertChangePasswordDialog.dismiss();
            alertChangePasswordDialog = null;
        }
        alertChangePasswordDialog = new AlertChangePasswordDialog(this.getActivity(), title);
        alertChangePasswordDialog.setAlertChangePasswordDialogListener(new AlertChangePasswordDialog.AlertChangePasswordDialogListener() {
            @Override
            public void onOk() {
                alertChangePasswordDialog.dismiss();
                Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCancel() {
            }
        });
        alertChangePasswordDialog.show();
    }

    /**
     * SwipeRefreshLayout uses the anonymous listener set in init, so this interface method is not
     * the one run on a swipe.
     */
    @Override
    public void onRefresh() {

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
    public void onResume() {
        super.onResume();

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
     * Status code 200 continues to the authentication check. Any other code replaces this fragment
     * with NoticeDetailFragment showing the server's message. A failed status call shows the exit
     * dialog with the connection-failed text. Each branch re-enables touches, either directly or
     * through the authentication callbacks.
     */
    private void checkServer() {
        callGetServerStatusAPI.call();
        callGetServerStatusAPI.setCallAPIEventListener(new CallGetServerStatusAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(ServerModel serverModel) {
                int fotaCode = serverModel.getServerStatusCode();
                String text = serverModel.getServerMessage();
                if (fotaCode == 200) {
                    checkStatus();
                } else {
                    loadData.setVisibility(View.GONE);
                    Fragment noticeDetailFragment = new NoticeDetailFragment();
                    ((NoticeDetailFragment) noticeDetailFragment).setNoticeData(text);
                    replaceFragment(noticeDetailFragment);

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
     * OK ends the whole process with System.exit(0) instead of just finishing the activity.
     */
    private void showExitApp(String text) {
        exitAppDialog = new ExitAppDialog(this.getActivity(), text);
        exitAppDialog.show();
        exitAppDialog.setDialogListener(new ExitAppDialog.DialogListener() {
            @Override
            public void onOk() {
                System.exit(0);
            }
        });
    }


}
