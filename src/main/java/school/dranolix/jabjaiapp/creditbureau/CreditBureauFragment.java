/*
 * Hosts a screen that switches between a tabbed user-info pager and a paged server inbox of
 * notifications, toggled from the toolbar. Inbox pages come from CallGetMessageWithPageAPI and are
 * appended to inboxMessageDataModelList, which the RecyclerView adapter reads directly; sorting,
 * refresh and read-all clear that list and restart at page 1. Tapping a message marks it read and
 * opens a fragment, an InboxActivity page or a dialog, chosen by message type. At startup it also
 * checks the login token, loads a permission flag and registers the push token with a device ID.
 * Most server calls make the window untouchable first, and their callbacks clear that flag.
 */
package school.dranolix.jabjaiapp.creditbureau;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import berlin.volders.badger.BadgeShape;
import berlin.volders.badger.Badger;
import berlin.volders.badger.CountBadge;

import com.astuetz.PagerSlidingTabStrip;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.InboxActivity;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.NoticeDetailFragment;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.NotificationListViewAdapter;
import school.dranolix.jabjaiapp.adapter.NotificationRecyclerViewAdapter;
import school.dranolix.jabjaiapp.badger.BadgerManager;
import school.dranolix.jabjaiapp.callapi.CallGetReadAllAPI;
import school.dranolix.jabjaiapp.callapi.CallGetServerStatusAPI;
import school.dranolix.jabjaiapp.callapi.inbox.CallGetIdUserFromMessageAPI;
import school.dranolix.jabjaiapp.callapi.inbox.CallGetMessageWithIDAPI;
import school.dranolix.jabjaiapp.callapi.inbox.CallGetMessageWithPageAPI;
import school.dranolix.jabjaiapp.callapi.inbox.CallGetUnreadMessageCountAPI;
import school.dranolix.jabjaiapp.callapi.permission.CallpermissionTakeFlagattendanceAPI;
import school.dranolix.jabjaiapp.changepassword.ChangePasswordActivity;
import school.dranolix.jabjaiapp.changepassword.dialog.AlertChangePasswordDialog;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.dialog.ExitAppDialog;
import school.dranolix.jabjaiapp.dialog.InboxMessageDialog;
import school.dranolix.jabjaiapp.homework.homeworkrecipient.HomeworkRecipientReadMessageFragment;
import school.dranolix.jabjaiapp.leave.LeaveInboxReadMessageFragment;
import school.dranolix.jabjaiapp.login.callapi.CallGetAuthenticationAPI;
import school.dranolix.jabjaiapp.login.model.AuthenicationModel;
import school.dranolix.jabjaiapp.model.IdUserMessageModel;
import school.dranolix.jabjaiapp.model.InboxMessageDataModel;
import school.dranolix.jabjaiapp.model.PermissionModel;
import school.dranolix.jabjaiapp.model.ServerModel;
import school.dranolix.jabjaiapp.news.NewsMessageDetailFragment;
import school.dranolix.jabjaiapp.notification.CallGetInsertNotificationAPI;
import school.dranolix.jabjaiapp.notification.CallUpdateNotificationLangAPI;
import school.dranolix.jabjaiapp.notification.model.NotificationLangModel;
import school.dranolix.jabjaiapp.notification.model.NotificationModel;
import school.dranolix.jabjaiapp.report.executive.fragment.ExecutiveReportMainPageFragment;
import school.dranolix.jabjaiapp.report.leavereport.LeaveReportReadMessageFragment;
import school.dranolix.jabjaiapp.switchuser.CustomContentProvider;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * The class implements SwipeRefreshLayout.OnRefreshListener, but its own onRefresh body is empty.
 * The swipe layout gets a separate anonymous listener in init(), and that listener is what calls
 * refresh().
 */
public class CreditBureauFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Sent with the phone-state permission request and matched again in
     * onRequestPermissionsResult, so only the result of that request resumes the registration
     * flow.
     */
    private static final int PERMISSION_REQUEST_CODE = 5000;
    private  final String TAG = "CreditBureauFragment";
    private TextView backwardTextView;
    private String userInfoText;
    private String healthText;

    private MainActivity activity;
    private CountBadge.Factory circleFactory;
    private MenuItem sortMenuItem;
    private MenuItem notificationMenuItem;
    private MenuItem readAllMenuItem;
    private MenuItem sortAllMenuItem, sortReadMenuItem, sortUnreadMenuItem;
    /**
     * Filter sent with every page request: "" for all messages, "read" or "unread". It persists
     * across scroll paging, so later pages use the same filter as page 1.
     */
    private String status = "";
    private BadgerManager badgerManager;
    private CallGetMessageWithIDAPI mCallGetMessageWithIDAPI;
    /**
     * Holds the boolUpdateRead argument of the latest callGetMessageWithID call. The success
     * listener is created once and shared, so it reads this field to decide whether to open the
     * returned message or only clear the touch block.
     */
    private boolean messageWithIDUpdateRead;
    private CallGetMessageWithPageAPI mCallGetMessageWithPageAPI;
    private CallpermissionTakeFlagattendanceAPI callpermissionTakeFlagattanceAPI;
    private CallGetUnreadMessageCountAPI mCallGetUnreadMessageCountAPI;
    /**
     * -1 means the fragment was opened without a target message. Any other value comes from the
     * "MESSAGE_ID" argument; that message is opened after getCallIduser resolves its owning user.
     */
    private long messageID = -1;
    /**
     * When nonzero and idUserMessageModelsList is empty, this replaces the stored user ID in every
     * request built here. A nonzero value also forces the inbox view in onPause and onResume. The
     * notification toggle in onOptionsItemSelected resets it to 0.
     */
    private long iduserStatusReadHomework = 0;
    /**
     * When nonzero, replaces the stored school ID in the page, message and unread-count requests;
     * 0 means fall back to UserData.getSchoolID.
     */
    private long idschoolStatusReadHomework = 0;
    private InboxMessageDialog mInboxMessageDialog;
    private CallGetIdUserFromMessageAPI callGetIdUserFromMessageAPI;
    /**
     * Filled by the getCallIduser success listener. When it is non-empty, the first entry's user
     * ID takes priority over both iduserStatusReadHomework and the stored user ID in every request
     * that builds an ID.
     */
    private List<IdUserMessageModel> idUserMessageModelsList;
    private String allStatus;
    private String readStatus;
    private String unreadStatus;
    private String readAllStatus;
    private String connectionFailed;
    private AlertChangePasswordDialog alertChangePasswordDialog;
    private String alertTitlePassword;
    private RecyclerView inBoxRecyclerView;
    private NotificationRecyclerViewAdapter recyclerViewAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The same list instance is handed to NotificationRecyclerViewAdapter in init(), so it is only
     * cleared or appended in place and each change is followed by notifyDataSetChanged;
     * reassigning it would detach the adapter from the data.
     */
    private List<InboxMessageDataModel> inboxMessageDataModelList;
    private View loadData;
    private ProgressBar loading;
    private TextView lblNodata;
    private View fview;
    private boolean isLoading;
    private LinearLayoutManager layoutManager;
    /**
     * Recomputed on every onScrolled callback and used only to detect that the last row has come
     * into view.
     */
    private int visibleItemCount, totalItemCount, pastVisiblesItems;
    private CallUpdateNotificationLangAPI callUpdateNotificationLangAPI;
    private CallGetInsertNotificationAPI callGetInsertNotificationAPI;
    /**
     * Comma-joined user IDs read from CustomContentProvider by getIdUserDBH and sent in the user
     * lookup. They stay null when the provider returns no rows.
     */
    private String IDUserALL, IDSchoolALL;
    private CallGetAuthenticationAPI.CallAPIEventListener getAuthenticationEventListener;
    private CallGetAuthenticationAPI callGetAuthenticationAPI;
    private CallGetIdUserFromMessageAPI.CallAPIEventListener getGetIdUserFromMessageAPIEventListener;
    private ListView lvNotification;
    private NotificationListViewAdapter notificationListViewAdapter;
    private CallGetReadAllAPI callGetReadAllAPI;

    private CustomAlertDialog mCustomAlertDialog;

    private CallGetServerStatusAPI callGetServerStatusAPI;
    private ExitAppDialog exitAppDialog;
    /**
     * 1 while the inbox is shown, 0 while the tabs are shown. onCreateOptionsMenu uses it to
     * decide whether the sort menu is visible.
     */
    private int show;

    private String noData;
    private View mView;
    /**
     * Each non-null authentication response from checkStatus is appended here before its status is
     * acted on.
     */
    private List<AuthenicationModel> authenicationModels = new ArrayList<>();

    private RelativeLayout notificationContainerLayout;
    private LinearLayout tabContainerLayout;
    private String statisticStudent, statisticTeacher, backward;
    // pagging noti
    private CardView noticeCardView;
    private int TOTAL_PAGE = 1000000;
    /**
     * PAGE_START is a static constant, so it is already 1 when this instance field is initialised,
     * even though it is declared below. The value is reset to PAGE_START whenever the list is
     * cleared and incremented by the scroll listener.
     */
    private int currentPage = PAGE_START;
    private static final int PAGE_START = 1;
    /**
     * Gate that allows one next-page request per drag. It is cleared when a next page is requested
     * and set again only when the list enters SCROLL_STATE_DRAGGING, so the extra onScrolled calls
     * during a fling cannot fire duplicate requests.
     */
    private boolean userScrolled = true;

    public CreditBureauFragment() {
    }

    /**
     * Stores the target message under "MESSAGE_ID". onCreate reads it back with a default of -1,
     * so passing -1 behaves the same as opening the fragment without a target.
     */
    public static CreditBureauFragment newInstance(long messageID) {
        CreditBureauFragment fragment = new CreditBureauFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("MESSAGE_ID", messageID);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Chooses between the Thai and English string sets. If the stored language is neither value,
     * every label field stays null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    /**
     * Fills the labels used by the menu, the tabs and the no-data text. Most come from resources,
     * and some are inline literals.
     */
    private void loadStringTH() {
        userInfoText = getString(R.string.user_info);
        healthText = getString(R.string.tab_health);
        allStatus = getString(R.string.status_all_data);
        readStatus = getString(R.string.status_read_data);
        unreadStatus = getString(R.string.status_unread_data);
        readAllStatus = getString(R.string.status_read_all);
        alertTitlePassword = getString(R.string.alert_secure);
        statisticStudent = "สถิติเวลาเรียน";
        statisticTeacher = "สถิติเวลาทำงาน";
        backward = "ข้อความการแจ้งเตือนสามารถดูย้อนหลังได้ 15 วันเท่านั้น กรุณาเข้าผ่านเมนูภายในแอปพลิเคชั่น เช่น ข้อมูลข่าวสาร จดหมายลาหยุด และรายงาน เป็นต้น เพื่อตรวจสอบข้อมูลย้อนหลังทั้งหมด";
        noData = "ไม่พบข้อมูล";
        connectionFailed = getString(R.string.connection_fail);
    }

    /**
     * English counterpart of loadStringTH; the student and teacher statistic tabs share one
     * resource string here.
     */
    private void loadStringEN() {
        userInfoText = getString(R.string.user_info_eng);
        healthText = getString(R.string.tab_health_eng);
        allStatus = getString(R.string.status_all_data_eng);
        readStatus = getString(R.string.status_read_data_eng);
        unreadStatus = getString(R.string.status_unread_data_eng);
        readAllStatus = getString(R.string.status_read_all_eng);
        alertTitlePassword = getString(R.string.alert_secure_eng);
        statisticStudent = getString(R.string.tab_attendance_eng);
        statisticTeacher = getString(R.string.tab_attendance_eng);
        backward = "Notifications can only be viewed for the past 15 days. Please go through the menu within the application such as news information, leave letters and reports, etc. to check all historical information.";
        noData = "No Data";
        connectionFailed = getString(R.string.connection_fail);
    }

    /**
     * The two lists must exist before init() hands one of them to the adapter. The options menu is
     * enabled only for the SCHOOL academy type, so for other types the menu fields stay null and
     * badge updates skip the menu icon. The host must be a MainActivity, or the cast throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inboxMessageDataModelList = new ArrayList<>();
        idUserMessageModelsList = new ArrayList<>();
        if (UserData.getAcademyType(getActivity()) == UserData.AcademyType.SCHOOL) {
            setHasOptionsMenu(true);

        }

        loadStringResource();

        if (getArguments() != null) {
            messageID = getArguments()
                    .getLong("MESSAGE_ID", -1);
            // A target message means the inbox must open instead of the tabs. init() reads
            // showNotification to switch the containers, and show = 1 makes the sort menu visible.
            if (messageID != -1) {
                showNotification = true;
                show = 1;
            }
        }
        activity = (MainActivity) getActivity();
        activity.updateTitleBarText(userInfoText);
        activity.setupToolbar();
        activity.updateExpandableNavbar();

        // Badge drawn on the notification menu icon: a circle scaled to 0.6, anchored to the top
        // end, built with the two colours white and red.
        circleFactory = new CountBadge.Factory(BadgeShape.circle(0.6f, Gravity.END | Gravity.TOP),
                Color.WHITE,
                Color.RED);
        badgerManager = new BadgerManager(getActivity());
        callGetAuthenticationAPI = new CallGetAuthenticationAPI(getActivity());
        callGetServerStatusAPI = new CallGetServerStatusAPI(getActivity());
        callUpdateNotificationLangAPI = new CallUpdateNotificationLangAPI(getActivity());
        callGetInsertNotificationAPI = new CallGetInsertNotificationAPI(getActivity());
    }

    /**
     * Menu titles come from the language strings loaded in onCreate. Touches are blocked before
     * updateBadger, and the unread-count callbacks clear the block on success or on failure.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_badger_sort, menu);
        notificationMenuItem = menu.findItem(R.id.action_notification);
        sortMenuItem = menu.findItem(R.id.action_read_message);
        sortAllMenuItem = menu.findItem(R.id.action_sort_all);
        sortReadMenuItem = menu.findItem(R.id.action_sort_read);
        sortUnreadMenuItem = menu.findItem(R.id.action_sort_unread);
        readAllMenuItem = menu.findItem(R.id.action_read_all);
        sortAllMenuItem.setTitle(allStatus);
        sortReadMenuItem.setTitle(readStatus);
        sortUnreadMenuItem.setTitle(unreadStatus);
        readAllMenuItem.setTitle(readAllStatus);
        // Sort options only make sense while the inbox is showing, so the menu follows show: 0
        // hides them and any other value shows them.
        if (show == 0) {
            sortMenuItem.setVisible(false);
        } else sortMenuItem.setVisible(true);
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        updateBadger();
    }

    /**
     * The notification item toggles between tabs and inbox, and only that branch returns true
     * directly. The sort items and read-all clear the list, reload and block touches until a
     * callback clears the flag.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_notification) {
            // showNotification still holds the state before this tap. False means the tabs are
            // visible, so the inbox is revealed without reloading.
            if (showNotification == false) {
                tabContainerLayout.setVisibility(View.GONE);
                notificationContainerLayout.setVisibility(View.VISIBLE);

                sortMenuItem.setVisible(true);

                show = 1;
            } else {
                tabContainerLayout.setVisibility(View.VISIBLE);
                notificationContainerLayout.setVisibility(View.GONE);

                sortMenuItem.setVisible(false);
                show = 0;
                // Resetting the override and clearing the resolved-user list makes the next
                // requests fall back to the stored user ID. The inbox is then reloaded from page 1
                // with no filter, so the next time it opens it shows the logged-in user's
                // messages.
                iduserStatusReadHomework = 0;
                idUserMessageModelsList.clear();
                inboxMessageDataModelList.clear();
                loadData.setVisibility(View.VISIBLE);
                status = "";
                loadData.setVisibility(View.VISIBLE);
                currentPage = PAGE_START;
                callGetMessageWithPageOne(PAGE_START, status);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                updateBadger();
            }
            // The flip comes after the branch so the check above sees the state before this tap.
            // Example: false shows the inbox and becomes true, and the next tap shows the tabs and
            // sets it back to false.
            showNotification = !showNotification;

            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            updateBadger();
            return true;
        }
        // Each sort item sets the filter, scrolls to the top and resets to page 1. It then clears
        // the list and notifies the adapter before the request goes out, so rows from the old
        // filter vanish at once instead of mixing with the new page.
        if (id == R.id.action_sort_read) {
            status = "read";
            inBoxRecyclerView.smoothScrollToPosition(0);
            loadData.setVisibility(View.VISIBLE);
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            currentPage = PAGE_START;
            inboxMessageDataModelList.clear();
            if (recyclerViewAdapter != null)
                recyclerViewAdapter.notifyDataSetChanged();
            callGetMessageWithPageOne(currentPage, status);
        } else if (id == R.id.action_sort_unread) {
            status = "unread";
            loadData.setVisibility(View.VISIBLE);
            inBoxRecyclerView.smoothScrollToPosition(0);
            currentPage = PAGE_START;
            inboxMessageDataModelList.clear();
            if (recyclerViewAdapter != null)
                recyclerViewAdapter.notifyDataSetChanged();
            callGetMessageWithPageOne(currentPage, status);
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            updateBadger();
        } else if (id == R.id.action_sort_all) {
            status = "";
            inBoxRecyclerView.smoothScrollToPosition(0);
            currentPage = PAGE_START;
            inboxMessageDataModelList.clear();
            if (recyclerViewAdapter != null)
                recyclerViewAdapter.notifyDataSetChanged();
            loadData.setVisibility(View.VISIBLE);
            callGetMessageWithPageOne(currentPage, status);
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            updateBadger();
        } else if (id == R.id.action_read_all) {
            inBoxRecyclerView.smoothScrollToPosition(0);
            getReadAllMessage();
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }

        // Sort and read-all selections also fall through to the superclass result rather than
        // returning true; only the notification toggle returns early.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_credit_bureau, container, false);
        // init() finds every view through mView, so the inflated root must be kept here.
        return mView;
    }



    /**
     * init() runs here rather than in onCreateView because it needs the attached activity for the
     * inflater service, the toolbar host casts and the window flags.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        tabContainerLayout = mView.findViewById(R.id.tabContainerLayout);
        notificationContainerLayout = mView.findViewById(R.id.notificationContainerLayout);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) mView.findViewById(R.id.tabs);
        ViewPager pager = (ViewPager) mView.findViewById(R.id.viewpager);
        String[] tabTitles;
        // A student in a SCHOOL academy gets the three titles, including health; every other user
        // type or academy gets two titles with the teacher statistics label.
        if (UserData.getUserType(getContext()) == UserData.UserType.STUDENT
                && UserData.getAcademyType(getContext()) == UserData.AcademyType.SCHOOL)
            tabTitles = new String[]{userInfoText, statisticStudent, healthText};
        else
            tabTitles = new String[]{userInfoText, statisticTeacher};

        pager.setAdapter(new SampleFragmentPagerAdapter(getChildFragmentManager(), tabTitles));
        tabs.setViewPager(pager);
        tabs.setOnPageChangeListener(new CustomOnPageChangeListenner(getActivity(), tabs));


        loadData = mView.findViewById(R.id.loading_data);
        loadData.setVisibility(View.VISIBLE);
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swiperefresh);

        LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fview = inflate.inflate(R.layout.footer_view, null);
        loading = (ProgressBar) mView.findViewById(R.id.loading);
        lblNodata = (TextView) mView.findViewById(R.id.lblNotData);

        inBoxRecyclerView = (RecyclerView) mView.findViewById(R.id.inbox_recyclerView);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        inBoxRecyclerView.setLayoutManager(layoutManager);
        // The adapter gets the live list, so every later clear or append in this class shows up
        // after notifyDataSetChanged.
        recyclerViewAdapter = new NotificationRecyclerViewAdapter(getActivity(), inboxMessageDataModelList);
        inBoxRecyclerView.setAdapter(recyclerViewAdapter);
        inBoxRecyclerView.setItemAnimator(new DefaultItemAnimator());
        inBoxRecyclerView.setNestedScrollingEnabled(false);

        lblNodata.setText(noData);

        // add scroll listener for page loading
        inBoxRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    userScrolled = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: 5 rows attached, the first visible at position 15 and 20 items in total
                // give 5 + 15 >= 20, so page currentPage + 1 is requested. An empty page appends
                // nothing, but currentPage has still moved on, so the next drag asks for the page
                // after it.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                if (userScrolled && visibleItemCount + pastVisiblesItems >= totalItemCount) {
                    userScrolled = false;
                    currentPage++;
                    loadData.setVisibility(View.VISIBLE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    callGetMessageWithPageNext(currentPage, status);
                }
            }
        });

        recyclerViewAdapter.setOnItemClickListener(new NotificationRecyclerViewAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                LinearLayout relativeLayout = (LinearLayout) v.findViewById(R.id.liner1);
                relativeLayout.setBackgroundColor(getResources().getColor(R.color.message_read_bg));
                ImageView imgnoread = (ImageView) v.findViewById(R.id.imgnoread);
                imgnoread.setVisibility(View.INVISIBLE);

                // The clicked position is reduced by one before it indexes the list, so the
                // adapter's positions are taken to be one ahead of the list index.
                InboxMessageDataModel inboxModel = inboxMessageDataModelList.get(position - 1);
                // The row is marked read locally and restyled at once. The request below passes
                // false, so the shared success listener skips its navigation branch; this click
                // handler does the routing itself.
                inboxModel.setStatus(1); //read

                callGetMessageWithID(inboxModel.getID(), false);
                updateBadger();

                long id_user_arg = 0;
                long id_school = 0;

                // Same user precedence as the request builders: the first resolved user, then the
                // nonzero override, then the stored user ID. Only id_user_arg is used below, for
                // the dialog.
                if (idUserMessageModelsList.size() > 0) {
                    id_user_arg = idUserMessageModelsList.get(0).getIduser();
                } else {
                    if (iduserStatusReadHomework != 0) {
                        id_user_arg = iduserStatusReadHomework;
                    } else {
                        id_user_arg = Long.parseLong(UserData.getUserID(getActivity()));
                    }
                }
                if (idschoolStatusReadHomework != 0) {
                    id_school = idschoolStatusReadHomework;
                } else {
                    id_school = UserData.getSchoolID(getActivity());
                }

                // Routing by message type: 7 replaces the main content with the executive report
                // for the message date, 8 opens a leave page in InboxActivity, 5 opens news, 6
                // opens homework, and any other nonzero type opens a dialog. Type 0 opens nothing.
                // Each branch does the same thing whether or not messageID is -1.
                if (inboxModel.getType() == 7) {
                    if (messageID == -1) {
                        ExecutiveReportMainPageFragment executiveReportMainPageFragment = new ExecutiveReportMainPageFragment();
                        executiveReportMainPageFragment.setReportDate(inboxModel.getDate());
                        executiveReportMainPageFragment.setIDmassage(inboxModel.getID());
                        executiveReportMainPageFragment.setChange("1");
                        replaceFragment(executiveReportMainPageFragment);
                    } else {
                        ExecutiveReportMainPageFragment executiveReportMainPageFragment = new ExecutiveReportMainPageFragment();
                        executiveReportMainPageFragment.setReportDate(inboxModel.getDate());
                        executiveReportMainPageFragment.setIDmassage(inboxModel.getID());
                        executiveReportMainPageFragment.setChange("1");
                        replaceFragment(executiveReportMainPageFragment);
                    }

                } else if (inboxModel.getType() == 8) {
                    if (messageID == -1) {
                        // Leave status "0" or "" opens the "LeaveInbox" page with from "2", and
                        // "1" opens "LeaveMessage" with from "3". Any other status value opens
                        // nothing.
                        if (inboxModel.getLeaveStatus().equals("0")) {
                            Intent intent = new Intent(getActivity(), InboxActivity.class);
                            intent.putExtra("pageFragment", "LeaveInbox");
                            intent.putExtra("inboxID", inboxModel.getID());
                            intent.putExtra("from", "2");
                            startActivity(intent);
                        } else if (inboxModel.getLeaveStatus().equals("1")) {
                            Intent intent = new Intent(getActivity(), InboxActivity.class);
                            intent.putExtra("pageFragment", "LeaveMessage");
                            intent.putExtra("inboxID", inboxModel.getID());
                            intent.putExtra("from", "3");
                            startActivity(intent);
                        } else if (inboxModel.getLeaveStatus().equals("")) {
                            Intent intent = new Intent(getActivity(), InboxActivity.class);
                            intent.putExtra("pageFragment", "LeaveInbox");
                            intent.putExtra("inboxID", inboxModel.getID());
                            intent.putExtra("from", "2");
                            startActivity(intent);
                        }
                    } else {
                        if (inboxModel.getLeaveStatus().equals("0")) {
                            Intent intent = new Intent(getActivity(), InboxActivity.class);
                            intent.putExtra("pageFragment", "LeaveInbox");
                            intent.putExtra("inboxID", inboxModel.getID());
                            intent.putExtra("from", "2");
                            startActivity(intent);
                        } else if (inboxModel.getLeaveStatus().equals("1")) {
                            Intent intent = new Intent(getActivity(), InboxActivity.class);
                            intent.putExtra("pageFragment", "LeaveMessage");
                            intent.putExtra("inboxID", inboxModel.getID());
                            intent.putExtra("from", "3");
                            startActivity(intent);
                        } else if (inboxModel.getLeaveStatus().equals("")) {
                            Intent intent = new Intent(getActivity(), InboxActivity.class);
                            intent.putExtra("pageFragment", "LeaveInbox");
                            intent.putExtra("inboxID", inboxModel.getID());
                            intent.putExtra("from", "2");
                            startActivity(intent);
                        }

                    }
                } else if (inboxModel.getType() == 5) {
                    if (messageID == -1) {
                        Intent intent = new Intent(getActivity(), InboxActivity.class);
                        intent.putExtra("pageFragment", "News");
                        intent.putExtra("inboxID", inboxModel.getID());
                        intent.putExtra("from", "0");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), InboxActivity.class);
                        intent.putExtra("pageFragment", "News");
                        intent.putExtra("inboxID", inboxModel.getID());
                        intent.putExtra("from", "0");
                        startActivity(intent);
                    }
                } else if (inboxModel.getType() == 6) {

                    if (messageID == -1) {
                        Intent intent = new Intent(getActivity(), InboxActivity.class);
                        intent.putExtra("pageFragment", "Homework");
                        intent.putExtra("inboxID", inboxModel.getID());
                        intent.putExtra("from", "1");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), InboxActivity.class);
                        intent.putExtra("pageFragment", "Homework");
                        intent.putExtra("inboxID", inboxModel.getID());
                        intent.putExtra("from", "1");
                        startActivity(intent);
                    }

                } else if (inboxModel.getType() != 0) {
                    if (messageID == -1) {
                        String messageText = adjustMessageForDialog(inboxModel.getType(), inboxModel.getMessage());
                        showInboxMessageDialog(inboxModel.getTitle(), messageText,
                                inboxModel.getDate(), inboxModel.getID(), String.valueOf(id_user_arg), inboxModel.getType());

                    } else {
                        String messageText = adjustMessageForDialog(inboxModel.getType(), inboxModel.getMessage());
                        showInboxMessageDialog(inboxModel.getTitle(),
                                messageText, inboxModel.getDate(), inboxModel.getID(), String.valueOf(id_user_arg), inboxModel.getType());

                    }
                }
            }
        });

        /*
         * Sets up a SwipeRefreshLayout.OnRefreshListener that is invoked when the user
         * performs a swipe-to-refresh gesture.
         */
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refresh();
                    }
                });

        // Without a target message, page 1 is requested at once for the fallback user. With a
        // target, page 1 is requested later from the getCallIduser callback, once the owning user
        // is known.
        if (messageID == -1) {
            idUserMessageModelsList.clear();
            loadData.setVisibility(View.VISIBLE);
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            currentPage = PAGE_START;
            callGetMessageWithPageOne(PAGE_START, status);
        }

        // Applies the inbox-first state set in onCreate after the containers have been found.
        if (showNotification) {
            tabContainerLayout.setVisibility(View.GONE);
            notificationContainerLayout.setVisibility(View.VISIBLE);
            show = 1;
        }

        // getIdUserDBH must run first, because it fills IDUserALL, which is sent in the lookup
        // that decides which user owns the target message.
        if (messageID != -1) {
            getIdUserDBH();
            getCallIduser(messageID, IDUserALL);
            if (!getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }

        // Offline, only the connectivity result is passed to MainActivity and none of the token,
        // permission or registration calls are made.
        if (!ConnectivityReceiver.isConnected()) {

            ((MainActivity) getActivity()).checkInternetConnectData(false);

        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
            // The first-launch flag is stored as a string, and only sendUpdateLanguage sets it to
            // "true", after the server accepts the language update. While it is "false", the auth
            // check and push registration run when the phone-state permission is granted;
            // otherwise the permission is requested and onRequestPermissionsResult resumes the
            // same steps. Any other value runs only the auth check.
            if (UserData.getFirstLaunch(getActivity()).equals("false")) {
                if (checkPermission()) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    checkStatus();
                    sendImei(1);
                } else {
                    requestPermission();
                }
            } else {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                checkStatus();
            }
        }

        // Runs whether or not the device is online, so missing stored names, token or username log
        // the user out even offline.
        checkNameData();

    }

    /**
     * Swipe refresh keeps the current filter and restarts at page 1. The list is cleared before
     * the request, so a failed reload leaves an empty list.
     */
    private void refresh() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        currentPage = PAGE_START;
        inboxMessageDataModelList.clear();
        if (recyclerViewAdapter != null) {
            recyclerViewAdapter.notifyDataSetChanged();
        }
        callGetMessageWithPageOne(currentPage, status);
        updateBadger();
    }



    /**
     * Requests one inbox page and appends it to the shared list. Every call creates a new API
     * object with its own listener, so an earlier request's listener can still append its results
     * later.
     */
    private void callGetMessageWithPageOne(final int page, final String status) {
        long Id_user_arg = 0;
        long Id_school = 0;
        if (idUserMessageModelsList.size() > 0) {
            Id_user_arg = idUserMessageModelsList.get(0).getIduser();
        } else {
            if (iduserStatusReadHomework != 0) {
                Id_user_arg = iduserStatusReadHomework;
            } else {
                // The stored user ID must be a decimal string, or Long.parseLong throws
                // NumberFormatException; the same holds for every request builder here.
                Id_user_arg = Long.parseLong(UserData.getUserID(getActivity()));
            }
        }
        if (idschoolStatusReadHomework != 0) {
            Id_school = idschoolStatusReadHomework;
        } else {
            Id_school = UserData.getSchoolID(getActivity());
        }
        // Thai users get "th"; any other language setting is sent as "en".
        String language = UserData.getUserLanguage(getActivity()) == UserData.Language.TH ? "th" : "en";

        mCallGetMessageWithPageAPI = new CallGetMessageWithPageAPI(getActivity());
        mCallGetMessageWithPageAPI.call(Id_user_arg, page, status, Id_school, language);
        mCallGetMessageWithPageAPI.setCallAPIEventListener(new CallGetMessageWithPageAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<InboxMessageDataModel> results) {
                swipeRefreshLayout.setRefreshing(false);
                loading.setVisibility(View.GONE);
                lblNodata.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loadData.setVisibility(View.GONE);

                // A null result appends nothing. The label check below then uses the whole
                // accumulated list, so for example an empty page 3 after 40 rows keeps the rows
                // visible, while an empty page 1 shows the no-data label.
                if (results != null) {
                    for (int i = 0; i < results.size(); i++) {
                        InboxMessageDataModel inboxMessageDataModel = new InboxMessageDataModel(
                                results.get(i).getID(),
                                results.get(i).getType(),
                                results.get(i).getStatus(),
                                results.get(i).getTitle(),
                                results.get(i).getMessage(),
                                results.get(i).getDate(),
                                results.get(i).isStatusfile(),
                                results.get(i).isStatusHomeworkOrNews(),
                                results.get(i).getIdSchool(),
                                results.get(i).getLeaveStatus(),
                                results.get(i).getLogStatus());

                        inboxMessageDataModelList.add(inboxMessageDataModel);
                    }
                    if (recyclerViewAdapter != null)
                        recyclerViewAdapter.notifyDataSetChanged();

                }
                if (inboxMessageDataModelList.size() < 1) {
                    inBoxRecyclerView.setVisibility(View.GONE);
                    lblNodata.setVisibility(View.VISIBLE);
                } else {
                    inBoxRecyclerView.setVisibility(View.VISIBLE);
                    lblNodata.setVisibility(View.GONE);
                }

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
                loading.setVisibility(View.GONE);
                loadData.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Used by the scroll listener for the pages after the first. It builds the same identity,
     * language and request as callGetMessageWithPageOne and appends results the same way.
     */
    private void callGetMessageWithPageNext(final int page, final String status) {
        long Id_user_arg = 0;
        long Id_school = 0;
        if (idUserMessageModelsList.size() > 0) {
            Id_user_arg = idUserMessageModelsList.get(0).getIduser();
        } else {
            if (iduserStatusReadHomework != 0) {
                Id_user_arg = iduserStatusReadHomework;
            } else {
                Id_user_arg = Long.parseLong(UserData.getUserID(getActivity()));
            }
        }

        if (idschoolStatusReadHomework != 0) {
            Id_school = idschoolStatusReadHomework;
        } else {
            Id_school = UserData.getSchoolID(getActivity());
        }


        String language = UserData.getUserLanguage(getActivity()) == UserData.Language.TH ? "th" : "en";

        mCallGetMessageWithPageAPI = new CallGetMessageWithPageAPI(getActivity());
        mCallGetMessageWithPageAPI.call(Id_user_arg, page, status, Id_school, language);
        mCallGetMessageWithPageAPI.setCallAPIEventListener(new CallGetMessageWithPageAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<InboxMessageDataModel> results) {
                swipeRefreshLayout.setRefreshing(false);
                loading.setVisibility(View.GONE);
                lblNodata.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loadData.setVisibility(View.GONE);
                if (results != null) {
                    for (int i = 0; i < results.size(); i++) {
                        InboxMessageDataModel inboxMessageDataModel = new InboxMessageDataModel(
                                results.get(i).getID(),
                                results.get(i).getType(),
                                results.get(i).getStatus(),
                                results.get(i).getTitle(),
                                results.get(i).getMessage(),
                                results.get(i).getDate(),
                                results.get(i).isStatusfile(),
                                results.get(i).isStatusHomeworkOrNews(),
                                results.get(i).getIdSchool(),
                                results.get(i).getLeaveStatus(),
                                results.get(i).getLogStatus());

                        inboxMessageDataModelList.add(inboxMessageDataModel);
                    }
                    if (recyclerViewAdapter != null)
                        recyclerViewAdapter.notifyDataSetChanged();

                }
                if (inboxMessageDataModelList.size() < 1) {
                    inBoxRecyclerView.setVisibility(View.GONE);
                    lblNodata.setVisibility(View.VISIBLE);
                } else {
                    inBoxRecyclerView.setVisibility(View.VISIBLE);
                    lblNodata.setVisibility(View.GONE);
                }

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
                loading.setVisibility(View.GONE);
                loadData.setVisibility(View.GONE);
            }
        });
    }


    /**
     * The API object and its listener are created on the first call and reused after that. Only
     * the request arguments and the read flag below change per call.
     */
    private void callGetMessageWithID(final long messageID, final boolean boolUpdateRead) {
        if (mCallGetMessageWithIDAPI == null) {
            mCallGetMessageWithIDAPI = new CallGetMessageWithIDAPI(getActivity());
            mCallGetMessageWithIDAPI.setCallAPIEventListener(new CallGetMessageWithIDAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(InboxMessageDataModel result) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    // When the flag was false, as on a list tap, success only clears the touch
                    // block. When it was true, as on the target message from getCallIduser, the
                    // message is opened according to its type.
                    if (messageWithIDUpdateRead) {
                        String messageText = adjustMessageForDialog(result.getType(), result.getMessage());
                        long id_user_arg_idUser = 0;
                        long Id_school = 0;

                        if (idUserMessageModelsList.size() > 0) {
                            id_user_arg_idUser = idUserMessageModelsList.get(0).getIduser();
                        } else {
                            if (iduserStatusReadHomework != 0) {
                                id_user_arg_idUser = iduserStatusReadHomework;
                            } else {
                                id_user_arg_idUser = Long.parseLong(UserData.getUserID(getActivity()));
                            }
                        }

                        if (idschoolStatusReadHomework != 0) {
                            Id_school = idschoolStatusReadHomework;
                        } else {
                            Id_school = UserData.getSchoolID(getActivity());
                        }

                        // Types 5, 6 and 7 open their detail fragments in the main container and
                        // pass the message ID, the resolved user ID and the message's own school
                        // ID. Type 8 or -8 goes to the leave fragments, and any other type opens
                        // the dialog with the reformatted text.
                        if (result.getType() == 5) { //NEWS
                            NewsMessageDetailFragment newsMessageDetailFragment = new NewsMessageDetailFragment();
                            newsMessageDetailFragment.setFrom("1");
                            newsMessageDetailFragment.setIDmassage(result.getID());
                            newsMessageDetailFragment.setIduser(id_user_arg_idUser);
                            newsMessageDetailFragment.setIdschool(result.getIdSchool());
                            replaceFragment(newsMessageDetailFragment);
                        } else if (result.getType() == 6) { //HOMEWORK
                            HomeworkRecipientReadMessageFragment homeworkMessageDetailFragment = new HomeworkRecipientReadMessageFragment();
                            homeworkMessageDetailFragment.setIDmassage(result.getID());
                            homeworkMessageDetailFragment.setFrom("3");
                            homeworkMessageDetailFragment.setStatus(3);
                            homeworkMessageDetailFragment.setIduser(id_user_arg_idUser);
                            homeworkMessageDetailFragment.setIdschool(result.getIdSchool());
                            replaceFragment(homeworkMessageDetailFragment);
                        } else if (result.getType() == 7) { // REPORT
                            ExecutiveReportMainPageFragment executiveReportMainPageFragment = new ExecutiveReportMainPageFragment();
                            executiveReportMainPageFragment.setReportDate(result.getDate());
                            executiveReportMainPageFragment.setIDmassage(result.getID());
                            executiveReportMainPageFragment.setIduser(result.getIdSchool());
                            executiveReportMainPageFragment.setChange("1");
                            replaceFragment(executiveReportMainPageFragment);
                        } else if (result.getType() == 8 || result.getType() == -8) {
                            // Leave status "0", "" or the literal text "null" opens
                            // LeaveInboxReadMessageFragment with from "5". Status "1" opens
                            // LeaveReportReadMessageFragment with from "6".
                            if (result.getLeaveStatus().equals("0")) {
                                LeaveInboxReadMessageFragment leaveInboxReadMessageFragment = new LeaveInboxReadMessageFragment();
                                leaveInboxReadMessageFragment.setIdMeassage(String.valueOf(result.getID()));
                                leaveInboxReadMessageFragment.setStatusPage(1);
                                leaveInboxReadMessageFragment.setUserid(id_user_arg_idUser);
                                leaveInboxReadMessageFragment.setSchoolid(result.getIdSchool());
                                leaveInboxReadMessageFragment.setFrom("5");
                                replaceFragment(leaveInboxReadMessageFragment);
                            } else if (result.getLeaveStatus().equals("1")) {
                                LeaveReportReadMessageFragment leaveInboxLoadMessageFragment = new LeaveReportReadMessageFragment();
                                leaveInboxLoadMessageFragment.setIdMeassage(String.valueOf(result.getID()));
                                leaveInboxLoadMessageFragment.setUserid(id_user_arg_idUser);
                                leaveInboxLoadMessageFragment.setSchoolid(result.getIdSchool());
                                leaveInboxLoadMessageFragment.setLeaveStatus("1");
                                leaveInboxLoadMessageFragment.setFrom("6");
                                replaceFragment(leaveInboxLoadMessageFragment);
                            } else if (result.getLeaveStatus().equals("") || result.getLeaveStatus().equals("null")) {
                                LeaveInboxReadMessageFragment leaveInboxReadMessageFragment = new LeaveInboxReadMessageFragment();
                                leaveInboxReadMessageFragment.setIdMeassage(String.valueOf(result.getID()));
                                leaveInboxReadMessageFragment.setStatusPage(1);
                                leaveInboxReadMessageFragment.setUserid(id_user_arg_idUser);
                                leaveInboxReadMessageFragment.setSchoolid(result.getIdSchool());
                                leaveInboxReadMessageFragment.setFrom("5");
                                replaceFragment(leaveInboxReadMessageFragment);
                            } else if (result.getLeaveStatus() == null) {
                                LeaveInboxReadMessageFragment leaveInboxReadMessageFragment = new LeaveInboxReadMessageFragment();
                                leaveInboxReadMessageFragment.setIdMeassage(String.valueOf(result.getID()));
                                leaveInboxReadMessageFragment.setStatusPage(1);
                                leaveInboxReadMessageFragment.setUserid(id_user_arg_idUser);
                                leaveInboxReadMessageFragment.setSchoolid(result.getIdSchool());
                                leaveInboxReadMessageFragment.setFrom("5");
                                replaceFragment(leaveInboxReadMessageFragment);
                            }
                        } else {
                            showInboxMessageDialog(result.getTitle(), messageText,
                                    result.getDate(), result.getID(), String.valueOf(id_user_arg_idUser), result.getType());
                        }

                        // Marks the first row with the same ID as read so the list matches the
                        // server after the message has been opened.
                        if (inboxMessageDataModelList != null) {
                            for (InboxMessageDataModel model : inboxMessageDataModelList) {
                                if (model.getID() == result.getID()) {
                                    model.setStatus(1); // read
                                    if (recyclerViewAdapter != null) {
                                        recyclerViewAdapter.notifyDataSetChanged();
                                    }
                                    break;
                                }
                            }
                        }
                    }

                }

                @Override
                public void onCallFailed() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            });
        }

        // The user and school are worked out at call time with the usual precedence, so a user
        // resolved after the listener was created is still used.
        long id_user_arg = 0;
        long Id_school = 0;
        if (idUserMessageModelsList.size() > 0) {
            id_user_arg = idUserMessageModelsList.get(0).getIduser();
        } else {
            if (iduserStatusReadHomework != 0) {
                id_user_arg = iduserStatusReadHomework;
            } else {
                id_user_arg = Long.parseLong(UserData.getUserID(getActivity()));
            }
        }
        if (idschoolStatusReadHomework != 0) {
            Id_school = idschoolStatusReadHomework;
        } else {
            Id_school = UserData.getSchoolID(getActivity());
        }

        // Must be set before call(), because the shared success listener reads it when the
        // response arrives.
        messageWithIDUpdateRead = boolUpdateRead;
        mCallGetMessageWithIDAPI.call(id_user_arg, messageID,
                Id_school);
    }

    /**
     * Rebuilds the server's single-line text into labelled lines for the dialog by finding fixed
     * Thai marker words. A null message is returned as null, and types other than 1, 2, 3 and 10,
     * or text without the expected markers, come back unchanged.
     */
    private String adjustMessageForDialog(int type, String message) {
        if (message == null) {
            return message;
        }
        String desc = "";
        String date = "";
        String time = "";
        String user = "";
        String extra = "";
        String key = "";
        if (type == 1) { //ATTENDANCE
            int index1 = message.indexOf("วิชา");
            int index2 = message.indexOf(")");
            int index3 = message.indexOf("เวลา");
            int index4 = message.indexOf("สถานะ");
            // With all four markers present, the subject runs from just past the first marker
            // through the closing parenthesis. The period lies between the parenthesis and the
            // time marker, the time follows that marker, and the status is everything after the
            // status marker.
            if (index1 != -1 && index2 != -1 && index3 != -1 && index4 != -1) {
                desc = message.substring(index1 + 5, index2 + 1).trim();
                date = message.substring(index2 + 1, index3).trim();
                time = message.substring(index3 + 4, index4).trim();
                user = message.substring(index4 + 5).trim();
                message = "วิชา " + desc + "\nช่วงเวลา " + date + "\nเวลาเช็คชื่อ " + time + "\nสถานะ " + user;
            } else {
                // When the full pattern is missing but the status marker is present, the text
                // before it and the text from it are each split at their first space into "label :
                // value". Example: "K v S w" with status marker S becomes "K : v\nS : w".
                index1 = message.indexOf("สถานะ");
                if (index1 != -1) {
                    key = message.substring(0, index1).trim();
                    user = message.substring(index1).trim();
                    if (key.length() > 0 && user.length() > 0) {
                        index1 = key.indexOf(" ");
                        key = key.substring(0, index1).trim() + " : " + key.substring(index1).trim();
                        index1 = user.indexOf(" ");
                        user = user.substring(0, index1).trim() + " : " + user.substring(index1).trim();
                        message = key + "\n" + user;
                    } else if (key.length() == 0 && user.length() > 0) {
                        index1 = user.indexOf(" ");
                        key = user.substring(0, index1).trim() + " : " + user.substring(index1).trim();
                        message = key;
                    }
                }
            }
        } else if (type == 2 || type == 3) {
            int index1 = message.indexOf("จำนวน");
            int index2 = message.indexOf("วันที่");
            int index3 = message.indexOf("ยอดคงเหลือ");
            int index4 = message.indexOf("หาก");
            // Example with markers M1 to M4 in order: "Head M1 5 M2 x M3 9 M4 tail" becomes
            // "Head\nM1 : 5\nM2 : x\nM3 : 9\n\n*M4 tail". Each middle segment is split at its
            // first space, and the text from the fourth marker onward is set apart with an
            // asterisk.
            if (index1 != -1 && index2 != -1 && index3 != -1 && index4 != -1) {
                date = message.substring(0, index1).trim();
                time = message.substring(index1, index2).trim();
                user = message.substring(index2, index3).trim();
                extra = message.substring(index3, index4).trim();
                desc = message.substring(index4).trim();

                index1 = time.indexOf(" ");
                time = time.substring(0, index1).trim() + " : " + time.substring(index1).trim();
                index2 = user.indexOf(" ");
                user = user.substring(0, index2).trim() + " : " + user.substring(index2).trim();
                index3 = extra.indexOf(" ");
                extra = extra.substring(0, index3).trim() + " : " + extra.substring(index3).trim();
                message = date + "\n" + time + "\n" + user + "\n" + extra + "\n\n*" + desc;
            }
        } else if (type == 10) {
            // Type 10 slices at fixed offsets from the four markers without checking that they
            // were found, then appends the time suffix to both times.
            int index1 = message.indexOf("วิชา");
            int index2 = message.indexOf(")");
            int index3 = message.indexOf("เช็คชื่อ");
            int index4 = message.indexOf("สถานะ");
            desc = message.substring(index1 + 5, index2 + 1).trim();
            date = message.substring(index2 + 10, index3 - 5).trim();
            time = message.substring(index3 + 4 + 5, index4).trim();
            user = message.substring(index4 + 5).trim();
            message = "วิชา " + desc + "\nช่วงเวลาเรียน " + date + " น.\nเวลาเช็คชื่อ " + time + " น.\nสถานะ " + user;
        }
        return message;
    }

    /**
     * Maps an attendance status code to a Thai label prefixed with the status word, only for type
     * 1; any other type returns an empty string. Code 0 is labelled only for teachers and
     * students, unknown codes get "n/a", and codes 14 and 16 share one label.
     */
    private String adjustNewMessageForDialog(int type, int userStatus) {
        String statusText = "";
        if (type == 1) {
            if (userStatus == 0) {
                if (UserData.getUserType(getActivity()) == UserData.UserType.TEACHER || UserData.getUserType(getActivity()) == UserData.UserType.STUDENT) {
                    statusText = "ตรงเวลา";
                }
            } else if (userStatus == 1)
                statusText = "สาย";
            else if (userStatus == 3) {
                statusText = "ขาด";
            } else if (userStatus == 8)
                statusText = "วันหยุด";
            else if (userStatus == 9)
                statusText = "ปิดเทอม";
            else if (userStatus == 10)
                statusText = "ลากิจ";
            else if (userStatus == 11)
                statusText = "ลาป่วย";
            else if (userStatus == 12)
                statusText = "กิจกรรม";
            else if (userStatus == 13)
                statusText = "ออกตรงเวลา";
            else if (userStatus == 14)
                statusText = "ออกก่อนเวลา";
            else if (userStatus == 15)
                statusText = "ออกเกินเวลา";
            else if (userStatus == 16)
                statusText = "ออกก่อนเวลา";
            else if (userStatus == 31)
                statusText = "ไม่เช็คชื่อ";
            else
                statusText = "n/a";
            statusText = "สถานะ " + statusText;
        }
        return statusText;
    }

    /**
     * Show read message dialog
     */
    private void showInboxMessageDialog(String title, String message, Date date, long message_id, String user_id, int msg_type) {
        // Only one message dialog is kept open: an earlier one still showing is dismissed before
        // the new one replaces the field.
        if (mInboxMessageDialog != null && mInboxMessageDialog.isShowing()) {
            mInboxMessageDialog.dismiss();
        }
        mInboxMessageDialog = new InboxMessageDialog(getActivity(), title, date, message, null, message_id, user_id, msg_type);
        mInboxMessageDialog.show();
    }

    /**
     * Update the unread count badge on the notification icon and the app badge
     */
    private void updateBadger() {
        // The listener is built once and reused across calls. A count above zero sets both the
        // menu badge and the launcher badge, zero removes the launcher badge, and a failure shows
        // zero. With no menu item, as for non-SCHOOL academies, only the touch block is cleared.
        if (mCallGetUnreadMessageCountAPI == null) {
            mCallGetUnreadMessageCountAPI = new CallGetUnreadMessageCountAPI(getActivity());
            mCallGetUnreadMessageCountAPI.setCallAPIEventListener(new CallGetUnreadMessageCountAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(int count) {
                    if (notificationMenuItem != null) {
                        Badger.sett(notificationMenuItem, circleFactory).setCount(count);
                        if (count != 0) {
                            badgerManager.setBadger(count);
                        } else {
                            badgerManager.removeBadger();
                        }
                    }
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }

                }

                @Override
                public void onCallFailed() {
                    if (notificationMenuItem != null) {
                        Badger.sett(notificationMenuItem, circleFactory).setCount(0);
                        badgerManager.removeBadger();
                    }
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            });
        }

        long id_user_arg = 0;
        long Id_school = 0;
        if (idUserMessageModelsList.size() > 0) {
            id_user_arg = idUserMessageModelsList.get(0).getIduser();
        } else {
            if (iduserStatusReadHomework != 0) {
                id_user_arg = iduserStatusReadHomework;
            } else {
                id_user_arg = Long.parseLong(UserData.getUserID(getActivity()));
            }
        }

        if (idschoolStatusReadHomework != 0) {
            Id_school = idschoolStatusReadHomework;
        } else {
            Id_school = UserData.getSchoolID(getActivity());
        }

        // Uses the same user and school precedence as the page requests, so the badge counts the
        // user whose inbox is showing.
        mCallGetUnreadMessageCountAPI.call(id_user_arg, Id_school);
    }

    /**
     * Records the new fragment on MainActivity before swapping the main container.
     * commitAllowingStateLoss lets the transaction run from late network callbacks even after the
     * activity state is saved, at the cost that the change can be lost if that state is restored.
     */
    private void replaceFragment(Fragment fragment) {
        activity.setCurrentFragment(fragment);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.mainContent, fragment);
        ft.commitAllowingStateLoss();
    }

    // Resolves which of the stored users the message belongs to
    private void getCallIduser(final long messageIdtaMessage, String IDUser) {

        // The listener is built once and reused. On success it replaces the resolved-user list and
        // reloads page 1, which now uses the first resolved user when there is one. Only in that
        // case is the target message also opened, with the read flag set to true.
        if (getGetIdUserFromMessageAPIEventListener == null) {
            getGetIdUserFromMessageAPIEventListener = new CallGetIdUserFromMessageAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<IdUserMessageModel> result) {
                    idUserMessageModelsList.clear();
                    idUserMessageModelsList.addAll(result);

                    if (idUserMessageModelsList.size() > 0) {
                        currentPage = PAGE_START;
                        callGetMessageWithPageOne(currentPage, status);
                        callGetMessageWithID(messageID, true);
                    } else {
                        currentPage = PAGE_START;
                        callGetMessageWithPageOne(currentPage, status);

                    }
                    updateBadger();
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                // A failed lookup leaves no owner to load for, so the list is hidden and the
                // no-data label shown instead of an empty list.
                @Override
                public void onCallFailed() {
                    loadData.setVisibility(View.GONE);
                    lblNodata.setVisibility(View.VISIBLE);
                    inBoxRecyclerView.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }

        long idSchool = UserData.getSchoolID(getActivity());

        // A new API object is created on every lookup but shares the single listener. The request
        // carries the message ID, the comma-joined user IDs and the stored school ID.
        callGetIdUserFromMessageAPI = new CallGetIdUserFromMessageAPI(getActivity());
        callGetIdUserFromMessageAPI.setCallAPIEventListener(getGetIdUserFromMessageAPIEventListener);
        callGetIdUserFromMessageAPI.call(messageIdtaMessage, IDUser, idSchool);
    }

    /**
     * Reads every row of CustomContentProvider and joins the iduser and idschool columns by
     * stripping the brackets and spaces from List.toString. Example: ids 12 and 34 give "[12,
     * 34]", then "12,34". With no rows, both fields keep their previous values.
     */
    public void getIdUserDBH() {
        List<String> iduserList = new ArrayList<>();
        List<String> idschoolLis = new ArrayList<>();

        ContentResolver contentResolver = getContext().getContentResolver();
        Cursor cursor = contentResolver.query(
                CustomContentProvider.CONTENT_URI, null, null,
                null, null);
        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex("iduser"));
                iduserList.add(name);

                String Idschool = cursor.getString(cursor.getColumnIndex("idschool"));
                idschoolLis.add(Idschool);

            } while (cursor.moveToNext());

            String ar_iduser = String.valueOf(iduserList);
            // Removing every space also strips spaces inside individual values, not only the
            // separators added by toString.
            String iduserJoined = ar_iduser.substring(1, ar_iduser.length() - 1).replace(" ", "");
            IDUserALL = iduserJoined;

            String ar_idschool = String.valueOf(idschoolLis);
            String idschoolList = ar_idschool.substring(1, ar_idschool.length() - 1).replace(" ", "");
            IDSchoolALL = idschoolList;
        }
        cursor.close();
    }

    /**
     * Logs out when both names are missing, or when the token or the username is missing; a single
     * missing name alone does not log out.
     */
    private void checkNameData() {
        if (UserData.getFirstName(getActivity()) == null && UserData.getLastName(getActivity()) == null) {
            logout();
        } else if (UserData.getToken(getActivity()) == null) { // check token
            logout();
        } else if (UserData.getUserName(getActivity()) == null) {
            logout();
        }

    }

    /**
     * Always sends the stored user, token and school, ignoring any resolved user or override. The
     * callbacks clear the touch block that callers set before calling this.
     */
    private void checkStatus() {

        long user_id = Long.parseLong(UserData.getUserID(getActivity()));
        String token = UserData.getToken(getActivity());
        long school_id = UserData.getSchoolID(getActivity());


        callGetAuthenticationAPI.call(user_id, token, school_id);
        callGetAuthenticationAPI.setCallAPIEventListener(new CallGetAuthenticationAPI.CallAPIEventListener() {
                                                             @Override
                                                             public void onCallSuccess(final AuthenicationModel resultModel) {
                                                                 if (getActivity() != null && !getActivity().isFinishing()) {
                                                                     getActivity().getWindow().clearFlags(
                                                                             WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                                                 }
                                                                 if (resultModel != null) {
                                                                     authenicationModels.add(resultModel);
                                                                     stateAuthenModel(resultModel);
                                                                 }
                                                             }

                                                             @Override
                                                             public void onCallFailed() {
                                                                 if (getActivity() != null && !getActivity().isFinishing()) {
                                                                     getActivity().getWindow().clearFlags(
                                                                             WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                                                 }
                                                             }
                                                         }
        );
    }

    /**
     * Maps the server's description text to a code. "Success" loads the permission flag. A
     * password that has not been updated loads it too, and teachers also see the change-password
     * prompt. A token mismatch, a missing user or a deleted user logs out. Unknown text does
     * nothing.
     */
    private void stateAuthenModel(final AuthenicationModel resultModel) {
        final int status;

        switch (resultModel.getRequestDataDescribe()) {
            case "User Not Update PassWord":
                status = 1;
                break;
            case "Success":
                status = 0;
                break;
            case "User Delete":
                status = 4;
                break;
            case "Token Not Match":
                status = 2;
                break;
            case "User Not Found":
                status = 3;
                break;
            default:
                status = -1;
        }
        switch (status) {
            case 0:
                getPermission();
                break;
            case 1:

                if (UserData.getUserType(getActivity()) == UserData.UserType.TEACHER) {
                    showAlertPasswordDialog(alertTitlePassword);
                }
                getPermission();
                break;
            case 2:
            case 3:
            case 4:
                logout();
                break;
            default:
                break;
        }

    }


    /**
     * The activity is read again here because this can run from a late callback; when the fragment
     * is detached, getActivity() is null and the logout is skipped.
     */
    private void logout() {
        activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.logout();
        }
    }


    /**
     * Stores the status of the first returned permission entry in UserData; a failed call leaves
     * the stored flag unchanged.
     */
    private void getPermission() {
        callpermissionTakeFlagattanceAPI = new CallpermissionTakeFlagattendanceAPI(getActivity());
        callpermissionTakeFlagattanceAPI.setCallAPIEventListener(new CallpermissionTakeFlagattendanceAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<PermissionModel> permissionModelList) {
                UserData.setPermissionTakFlag(getActivity(), permissionModelList.get(0).isStatus());
            }

            @Override
            public void onCallFailed(String errorMessage) {

            }
        });
        callpermissionTakeFlagattanceAPI.call(UserData.getSchoolID(getActivity()));
    }

    /**
     * Any earlier password prompt is dismissed first so only one is shown. OK opens
     * ChangePasswordActivity, and cancel only closes the prompt.
     */
    private void showAlertPasswordDialog(String msg) {
        if (alertChangePasswordDialog != null) {
            alertChangePasswordDialog.dismiss();
            alertChangePasswordDialog = null;
        }
        alertChangePasswordDialog = new AlertChangePasswordDialog(getActivity(), msg);
        alertChangePasswordDialog.setAlertChangePasswordDialogListener(new AlertChangePasswordDialog.AlertChangePasswordDialogListener() {

            @Override
            public void onOk() {
                Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCancel() {
            }

        });
        alertChangePasswordDialog.show();
    }

    public long getIduserStatusReadHomework() {
        return iduserStatusReadHomework;
    }

    /**
     * Read by every request builder here, so a nonzero value takes effect on the next request.
     * onPause and onResume also use it to force the inbox view.
     */
    public void setIduserStatusReadHomework(long iduserStatusReadHomework) {
        this.iduserStatusReadHomework = iduserStatusReadHomework;
    }

    public long getIdschoolStatusReadHomework() {
        return idschoolStatusReadHomework;
    }

    /**
     * A nonzero value replaces the stored school ID in the page, message and unread-count
     * requests.
     */
    public void setIdschoolStatusReadHomework(long idschoolStatusReadHomework) {
        this.idschoolStatusReadHomework = idschoolStatusReadHomework;
    }

    /**
     * Marks everything read for the stored user and school, ignoring any resolved user or
     * override. The response has its first and last characters removed, so for example
     * "\"Success\"" becomes "Success". That value or an empty result clears the filter and reloads
     * page 1; anything else only clears the touch block.
     */
    private void getReadAllMessage() {
        callGetReadAllAPI = new CallGetReadAllAPI(getActivity());
        callGetReadAllAPI.setCallAPIEventListener(new CallGetReadAllAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(String message) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                int lnth = message.length();
                String first_id = message.substring(1, lnth - 1);
                if (first_id.equals("Success") || first_id.equals("")) {
                    status = "";
                    currentPage = PAGE_START;
                    inboxMessageDataModelList.clear();
                    if (recyclerViewAdapter != null)
                        recyclerViewAdapter.notifyDataSetChanged();
                    loadData.setVisibility(View.VISIBLE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    callGetMessageWithPageOne(currentPage, status);
                    updateBadger();
                } else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            }

            @Override
            public void onCallFailed(String errorMessage) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
        long id_user_arg = Long.parseLong(UserData.getUserID(getActivity()));
        long Id_school = UserData.getSchoolID(getActivity());
        callGetReadAllAPI.call(id_user_arg, Id_school);
    }

    private void showCustomDialog(int dialogType, String message) {
        if (mCustomAlertDialog != null && mCustomAlertDialog.isShowing()) {
            mCustomAlertDialog.dismiss();
            mCustomAlertDialog = null;
        }
        mCustomAlertDialog = new CustomAlertDialog(getActivity(), dialogType, message);
        mCustomAlertDialog.show();
    }

    /**
     * With the override set, the inbox is forced visible and showNotification is flipped, and the
     * pending unread-count request is cancelled. onResume flips it again, so a pause and resume
     * together leave it unchanged: false becomes true, then false.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (iduserStatusReadHomework != 0) {
            tabContainerLayout.setVisibility(View.GONE);
            notificationContainerLayout.setVisibility(View.VISIBLE);
            show = 1;
            showNotification = !showNotification;
            mCallGetUnreadMessageCountAPI.cancelRequest();
        }
        // The language update may still be running from the registration chain, so it is cancelled
        // whenever the fragment pauses.
        if (callUpdateNotificationLangAPI != null)
            callUpdateNotificationLangAPI.cancelRequest();
    }

    /**
     * With the override set, the inbox is kept visible and the badge is refreshed for the
     * overriding user.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (iduserStatusReadHomework != 0) {
            tabContainerLayout.setVisibility(View.GONE);
            notificationContainerLayout.setVisibility(View.VISIBLE);
            show = 1;
            showNotification = !showNotification;
            updateBadger();
        }
    }

    /**
     * Status 200 goes on to the auth check and blocks touches until its callbacks clear them. Any
     * other status replaces the screen with NoticeDetailFragment showing the server message, and a
     * failed call offers the exit dialog.
     */
    private void checkServer() {
        callGetServerStatusAPI.call();
        callGetServerStatusAPI.setCallAPIEventListener(new CallGetServerStatusAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(ServerModel resultModel) {

                int status = resultModel.getServerStatusCode();
                String message = resultModel.getServerMessage();
                if (status == 200) {
                    checkStatus();
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                } else {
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
                showExitApp(connectionFailed);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * True while the inbox is showing: the menu toggle flips it, onCreate sets it for a target
     * message, and onPause and onResume flip it when the override is set.
     */
    private boolean showNotification = false;

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Choosing OK ends the whole process through System.exit(0), not just this screen.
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

    @Override
    public void onRefresh() {

    }

    /**
     * chk 1 registers the device and push token through InsertNotification. Any other value sends
     * the push token and language through sendUpdateLanguage. The chain runs init, then
     * sendImei(1), a 200 insert, then sendImei(0), a 200 update, and finally the first-launch flag
     * set to "true". Without the permission, it is requested again instead.
     */
    private void sendImei(int chk) {
        String tokenServer = FirebaseInstanceId.getInstance().getToken();
        String imei = null;
        if (checkPermission()) {
            imei = getDeviceID();
            Log.i("Serial", imei);
            String lang = UserData.getUserLanguage(getActivity()) == UserData.Language.TH ? "th" : "en";
            if (chk == 1) {
                InsertNotification(imei);
            } else {
                sendUpdateLanguage(tokenServer, lang);
            }
        } else {
            requestPermission();
        }
    }

    /**
     * Android 10 and above use Settings.Secure.ANDROID_ID; Android 8 and 9 use Build.getSerial(),
     * which needs the phone-state permission; older versions read Build.SERIAL.
     */
    private String getDeviceID() {
        String imei = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imei = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            imei = Build.getSerial();
        } else {
            imei = Build.SERIAL;
        }
        return imei;
    }

    /**
     * Only READ_PHONE_STATE is checked; it gates the registration flow and the pre-Android 10
     * serial lookup.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {

            return false;
        }
    }

    private void requestPermission() {
        String[] permission = {Manifest.permission.READ_PHONE_STATE};
        requestPermissions(permission, PERMISSION_REQUEST_CODE);
    }

    /**
     * Only the first grant result is read. A grant resumes exactly what init does for a first
     * launch: block touches, check the token, then register the device. A denial does nothing
     * further, so the auth check is skipped as well.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    boolean locationAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (locationAccepted) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().getWindow().setFlags(
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                        checkStatus();
                        sendImei(1);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Sends the push token, the stored user and school, the device ID and the literal platform
     * name "Android". A 200 status code continues to the language update through sendImei(0).
     */
    private void InsertNotification(String getImei) {
        String tokenServer = FirebaseInstanceId.getInstance().getToken();
        long user_id = Long.parseLong(UserData.getUserID(getActivity()));
        long school_id = UserData.getSchoolID(getActivity());
        String imei = getImei;
        String osVersion = "Android";
        callGetInsertNotificationAPI.call(tokenServer, user_id, school_id, imei, osVersion);
        callGetInsertNotificationAPI.setCallAPIEventListener(new CallGetInsertNotificationAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(NotificationModel notificationModel) {
                int status = notificationModel.getNotificationStatusCode();
                if (status == 200) {
                    sendImei(0);
                }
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
        });

    }

    /**
     * A 200 status records the launch as done, so init runs only the auth check from then on. Any
     * other status leaves the flag "false", and registration is retried on the next init.
     */
    private void sendUpdateLanguage(String fcmToken, String lang) {
        callUpdateNotificationLangAPI.call(fcmToken, lang);
        callUpdateNotificationLangAPI.setCallAPIEventListener(new CallUpdateNotificationLangAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(NotificationLangModel modelNotification) {
                int status = modelNotification.getStatusCode();
                if (status == 200) {
                    UserData.setFirstLaunch(getActivity(), "true");
                    Log.e("Result", "Insert Success");
                } else {
                    Log.e("Result", "Insert Failed");
                }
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
        });
    }
}
