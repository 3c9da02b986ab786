/*
 * Hosts the app's drawer navigation shell: it gates entry on a stored login flag, builds the
 * toolbar, the profile header and a quick account switcher from the accounts held in a content
 * provider, and shows screens as fragments swapped into one container. The drawer menu is built
 * per role from localized label fields, and clicks are routed by comparing the clicked label
 * against those same fields, so loadStringResource must run before the menu is built and again
 * whenever the language changes. Back presses do not use a fragment back stack; onBackFragment
 * inspects the type of currentFragment and rebuilds the previous screen from state the current one
 * carries. Switching accounts sends a login request, writes the returned identity into UserData,
 * registers the device's push token and restarts this activity. Parallel per-account lists link
 * switcher positions to stored credentials.
 */
package school.dranolix.jabjaiapp;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import berlin.volders.badger.BadgeShape;
import berlin.volders.badger.Badger;
import berlin.volders.badger.CountBadge;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.otto.Subscribe;
import com.urbanairship.UAirship;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import school.dranolix.jabjaiapp.badger.BadgerManager;
import school.dranolix.jabjaiapp.behaviorscore.AddReduceBehaviorScoreP1Fragment;
import school.dranolix.jabjaiapp.behaviorscore.AddReduceBehaviorScoreP2Fragment;
import school.dranolix.jabjaiapp.behaviorscore.AddReduceBehaviorScoreP3Fragment;
import school.dranolix.jabjaiapp.behaviorscore.AddReduceBehaviorScoreP4Fragment;
import school.dranolix.jabjaiapp.behaviorscore.NumberPadBehaviorFragment;
import school.dranolix.jabjaiapp.behaviorscore.QRCodeBehaviorFragment;
import school.dranolix.jabjaiapp.calendarschool.CalendarSchoolFragment;
import school.dranolix.jabjaiapp.callapi.CallGetUserInfoAPI;
import school.dranolix.jabjaiapp.callapi.permission.CallpermissionTakeFlagattendanceAPI;
import school.dranolix.jabjaiapp.creditbureau.CreditBureauFragment;
import school.dranolix.jabjaiapp.custom.DranolixTextView;
import school.dranolix.jabjaiapp.dialog.DecisionDialog;
import school.dranolix.jabjaiapp.dialog.LoginAlertDialog;
import school.dranolix.jabjaiapp.dialog.NetworkSetupDialog;
import school.dranolix.jabjaiapp.dialog.UpdateShutdownDialog;
import school.dranolix.jabjaiapp.dialog.UpdateVersionDialog;
import school.dranolix.jabjaiapp.feedback.FeedbackWebViewFragment;
import school.dranolix.jabjaiapp.homework.HomeworkEndFragment;
import school.dranolix.jabjaiapp.homework.HomeworkMainFragment;
import school.dranolix.jabjaiapp.homework.HomeworkSelectClassGroupNewFragment;
import school.dranolix.jabjaiapp.homework.HomeworkSelectClassIndividualFragment;
import school.dranolix.jabjaiapp.homework.HomeworkSelectStudentInClassFragment;
import school.dranolix.jabjaiapp.homework.homeworkrecipient.HomeworkRecipientReadMessageFragment;
import school.dranolix.jabjaiapp.homework.homeworkrecipient.HomeworkRecipientReportListFragment;
import school.dranolix.jabjaiapp.homework.manager.HMData;
import school.dranolix.jabjaiapp.inbox.InboxMessageManager;
import school.dranolix.jabjaiapp.leave.LeaveEndFragment;
import school.dranolix.jabjaiapp.leave.LeaveInboxFragment;
import school.dranolix.jabjaiapp.leave.LeaveInboxReadMessageFragment;
import school.dranolix.jabjaiapp.leave.LeaveMainFragment;
import school.dranolix.jabjaiapp.leave.LeaveSelectClassLevelFragment;
import school.dranolix.jabjaiapp.leave.callapi.CallGetUnreadLeaveMessageCountAPI;
import school.dranolix.jabjaiapp.leave.model.LeaveDataModel;
import school.dranolix.jabjaiapp.main.adapter.NewExpandableListAdapter;
import school.dranolix.jabjaiapp.main.model.ExpandableMenuModel;
import school.dranolix.jabjaiapp.mainbus.ChangeLanguageEvent;
import school.dranolix.jabjaiapp.mainbus.MainBus;
import school.dranolix.jabjaiapp.mainbus.UserCredentialSharedDataTriggerEvent;
import school.dranolix.jabjaiapp.model.IntroModel;
import school.dranolix.jabjaiapp.model.PermissionModel;
import school.dranolix.jabjaiapp.model.UserCredentialSharedDataModel;
import school.dranolix.jabjaiapp.model.UserInfoModel;
import school.dranolix.jabjaiapp.model.behaviorscore.BSHoldingData;
import school.dranolix.jabjaiapp.model.takeattendance.TAHoldingData;
import school.dranolix.jabjaiapp.news.DocumentFragment;
import school.dranolix.jabjaiapp.news.GalleryFragment;
import school.dranolix.jabjaiapp.news.NewsMessageDetailFragment;
import school.dranolix.jabjaiapp.news.NewsMessageFragment;
import school.dranolix.jabjaiapp.notification.CallGetClearNotificationAPI;
import school.dranolix.jabjaiapp.notification.CallGetInsertNotificationAPI;
import school.dranolix.jabjaiapp.notification.CallUpdateNotificationLangAPI;
import school.dranolix.jabjaiapp.notification.model.NotificationLangModel;
import school.dranolix.jabjaiapp.notification.model.NotificationModel;
import school.dranolix.jabjaiapp.number.NumberPadFragment;
import school.dranolix.jabjaiapp.qrcode.QRCodeFragment;
import school.dranolix.jabjaiapp.qrcode.QRCodeOntimeFragment;
import school.dranolix.jabjaiapp.report.MenuReport.MenuReportFragment;
import school.dranolix.jabjaiapp.report.executive.fragment.ExecutiveReportClassListFragment;
import school.dranolix.jabjaiapp.report.executive.fragment.ExecutiveReportDepartListFragment;
import school.dranolix.jabjaiapp.report.executive.fragment.ExecutiveReportEmployeeListFragment;
import school.dranolix.jabjaiapp.report.executive.fragment.ExecutiveReportMainPageFragment;
import school.dranolix.jabjaiapp.report.executive.fragment.ExecutiveReportStudentListFragment;
import school.dranolix.jabjaiapp.report.leavereport.LeaveReportMainFragment;
import school.dranolix.jabjaiapp.report.leavereport.LeaveReportReadMessageFragment;
import school.dranolix.jabjaiapp.report.personalreport.PersonalReportFragment;
import school.dranolix.jabjaiapp.resultgrad.ResultGradAdviceFragment;
import school.dranolix.jabjaiapp.resultgrad.ResultGradAllFragment;
import school.dranolix.jabjaiapp.resultgrad.ResultGradModel;
import school.dranolix.jabjaiapp.resultgrad.ResultGradSelectTermFragment;
import school.dranolix.jabjaiapp.resultgrad.ResultGradSubjectFragment;
import school.dranolix.jabjaiapp.sendnews.SendNewsEndFragment;
import school.dranolix.jabjaiapp.sendnews.SendNewsFormatFragment;
import school.dranolix.jabjaiapp.sendnews.SendNewsMainFragment;
import school.dranolix.jabjaiapp.sendnews.SendNewsSelectClassRoomFragment;
import school.dranolix.jabjaiapp.sendnews.SendNewsSelectIndividualFragment;
import school.dranolix.jabjaiapp.sendnews.SendNewsStudenClassFragment;
import school.dranolix.jabjaiapp.settings.SettingMainFragment;
import school.dranolix.jabjaiapp.shareddata.UserCredentialSharedData;
import school.dranolix.jabjaiapp.shopping.fragment.ShopFragment;
import school.dranolix.jabjaiapp.shopping.pincode.RegistPinConfirmFragment;
import school.dranolix.jabjaiapp.shopping.pincode.RegistPinFragment;
import school.dranolix.jabjaiapp.switchuser.CallGetUnreadMessageCountOne;
import school.dranolix.jabjaiapp.switchuser.CallGetUnreadMessageCountTwo;
import school.dranolix.jabjaiapp.switchuser.CustomContentProvider;
import school.dranolix.jabjaiapp.switchuser.UpUserFragment;
import school.dranolix.jabjaiapp.switchuser.UpUserLoginFragment;
import school.dranolix.jabjaiapp.switchuser.UserImageVersionSharedData;
import school.dranolix.jabjaiapp.switchuser.UserSwitchSharedData;
import school.dranolix.jabjaiapp.takeattendance.TASelectClassLevelFragment;
import school.dranolix.jabjaiapp.takeattendance.TAStudentListFragment;
import school.dranolix.jabjaiapp.takeattendance.TASummaryFragment;
import school.dranolix.jabjaiapp.takeattendanceflag.TAFlagSelectClassLevelFragment;
import school.dranolix.jabjaiapp.takeattendanceflag.TAFlagStudentListFragment;
import school.dranolix.jabjaiapp.takeattendanceflag.TAFlagSummaryFragment;
import school.dranolix.jabjaiapp.timetable.TimeTableStudentFragment;
import school.dranolix.jabjaiapp.timetable.TimeTableTeacherFragment;
import school.dranolix.jabjaiapp.topup.newfragment.TopupNewMainFragment;
import school.dranolix.jabjaiapp.topup.newfragment.TopupNewWebviewFragment;
import school.dranolix.jabjaiapp.tuitionfee.PaymentTuitionFeeFragment;
import school.dranolix.jabjaiapp.urbanairship.NotificationApplication;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue;
import school.dranolix.jabjaiapp.utils.GetApplicationVersion;
import school.dranolix.jabjaiapp.utils.GetApplicationVersionCallback;
import school.dranolix.jabjaiapp.utils.IntegerVersionSignature;
import school.dranolix.jabjaiapp.utils.NewUrl;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * The two listener interfaces supply the callbacks at the bottom of the class:
 * onGetApplicationVersionCallbackComplete receives the published version fetched in onStart, and
 * onNetworkConnectionChanged receives connectivity changes once onResume registers this activity
 * with the application's connectivity listener.
 */
public class MainActivity extends AppCompatActivity implements
        GetApplicationVersionCallback,
        ConnectivityReceiver.ConnectivityReceiverListener
{
    /**
     * Key under which onSaveInstanceState writes true into the outgoing state bundle.
     */
    private static final String KEY_ORIENTATION_CHANGE = "orientation";
    /**
     * Request code passed with the READ_PHONE_STATE request in requestPermission and matched again
     * in onRequestPermissionsResult; any other code arriving there is ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 5000;

    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Full-screen loading view that updateExpandableNavbar and prepareNavBarItem make visible and
     * that setUserNameNavbar and setupProfileView hide again; it must be looked up before either
     * of those is called.
     */
    private View loading;
    public ActionBar actionBar;
    public Toolbar toolbar;

    /**
     * Font created once in onCreate from the bundled asset and applied to the title bar, the
     * profile link and the user name label, so those setters depend on onCreate having run.
     */
    private Typeface typeface;

    private DrawerLayout mDrawerLayout;
    private ExpandableListView mExpandListView;

    /**
     * Second list in the drawer that shows the other saved accounts instead of the menu; it is
     * looked up lazily on the first switch-button click and shares the single adapter field with
     * the main list.
     */
    private ExpandableListView mExpandListViewSwitch;

    private FrameLayout mDrawerPane;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Adapter for whichever drawer list is showing; it is discarded and rebuilt every time
     * expandableMenuModels is rebuilt, and cleardata is called on the old one first in the places
     * that swap it.
     */
    private NewExpandableListAdapter mNewExpandableListAdapter;
    /**
     * Group entries of the drawer list; their order defines the groupPosition indices that the
     * click listeners receive, so adding, removing or reordering entries in prepareNavBarItem or
     * adduseritem changes what each position means.
     */
    private ArrayList<ExpandableMenuModel> expandableMenuModels;
    /**
     * idusername, passusername, idschool, sexswitch, imgswitch, imgVersionSwitch and iduseruser
     * are parallel lists: index i in each describes the same other account of the group, and
     * setPositionSwtichUser reads username, password and school ID by that index.
     */
    ArrayList<String> iduseruser = new ArrayList<>();
    ArrayList<String> idusername = new ArrayList<>();
    ArrayList<String> passusername = new ArrayList<>();
    ArrayList<String> sexswitch = new ArrayList<>();
    ArrayList<String> imgswitch = new ArrayList<>();
    ArrayList<Integer> imgVersionSwitch = new ArrayList<>();
    ArrayList<String> idschool = new ArrayList<>();
    /**
     * Child label lists for the expandable groups; prepareNavBarItem recreates them on every
     * rebuild and passes them into the group models, and selectItemFromStringChild matches child
     * clicks against the same label fields they hold.
     */
    ArrayList<String> TAFlag;
    ArrayList<String> takeAttendanceChild;
    ArrayList<String> behaviorScoreChild;
    ArrayList<String> homeworkChild;
    ArrayList<String> LeaveChild;


    /**
     * Fragment last placed by replaceFragment or setCurrentFragment; onBackFragment chooses the
     * previous screen solely from its runtime type and the data it carries.
     */
    private Fragment currentFragment;
    private Intent receivedIntent;

    /**
     * Cursor over the stored accounts used by setBtnSwitchuserall; it is reopened on each call and
     * closed at the end of that method.
     */
    private Cursor datauser;

    private DecisionDialog decisionDialog;
    private NetworkSetupDialog networkSetupDialog;
    /**
     * Positions of groups the user has tapped, toggled in the group click listener: a position
     * present is removed, an absent one added.
     */
    private List<Integer> expandedGroup = new ArrayList<>();
    private List<UserCredentialSharedDataModel> userCredentialSharedDataModels = new ArrayList<>();
    private List<IntroModel> introModelList = new ArrayList<>();
    private UserCredentialSharedData userCredentialSharedData;
    private UserImageVersionSharedData userImageVersionSharedData;
    private UserSwitchSharedData userSwitchSharedData;

    /**
     * Username of the account being switched to; setPositionSwtichUser sets it before sending the
     * login request and performLoginResutl stores it into UserData once the response reports a
     * positive ID.
     */
    private String userName;
    /**
     * Unread counts appended in parentheses to menu labels when nonzero; unreadLeaveMessageCount
     * is updated by the leave-count API callback and read the next time prepareNavBarItem runs.
     */
    private int unreadNewsMessageCount = 0;
    private int unreadLeaveMessageCount = 0;
    private InboxMessageManager inboxMessageManager;
    /**
     * The leave-count caller is recreated on every getUnreadLeaveMessage call, while its listener
     * is created once and reused.
     */
    private CallGetUnreadLeaveMessageCountAPI mcallGetUnreadLeaveMessageCountAPI;
    private CallGetUnreadLeaveMessageCountAPI.CallAPIEventListener mcallAPIEventListener;
    private SharedPreferences sharedPreferences;
    private UpdateVersionDialog updateVersionDialog;

    private CallGetClearNotificationAPI callGetClearNotificationAPI;
    private CallGetInsertNotificationAPI callGetInsertNotificationAPI;
    private CallUpdateNotificationLangAPI callUpdateNotificationLangAPI;
    private LoginAlertDialog loginAlertDialog;
    private CallGetUserInfoAPI callGetUserInfoAPI;
    private CallGetUnreadMessageCountOne mCallGetUnreadMessageCountOne;
    private CallGetUnreadMessageCountTwo mCallGetUnreadMessageCountTwo;

    private HMData hmData;

    private ImageButton btnswitchuser;
    private ImageView btnImgUser;
    private ImageView btnImgUser2;
    private ImageView btnImageUsert;
    private ImageView btnImageUser2t;

    /**
     * Index 1 objects drive the badge on btnImageUsert, index 2 the badge on btnImageUser2t; each
     * factory is paired with its own BadgerManager so the two counts are set and cleared
     * independently.
     */
    private CountBadge.Factory circleFactory1;
    private CountBadge.Factory circleFactory2;
    private BadgerManager badgerManager1;
    private BadgerManager badgerManager2;

    private CallpermissionTakeFlagattendanceAPI callpermissionTakeFlagattanceAPI;
    private UpdateShutdownDialog updateShutdownDialog;
    private String userInfoText;
    private String inboxText;
    private String profileText;
    private String viewProfileText;
    private String inboxStudyText;
    private String inboxBoughtProductText;
    private String inboxTopupText;
    private String inboxAbsenceRequestText;
    private String inboxNewsText;
    private String timeTableText;
    private String classroomtimetableText;
    private String takeAttendanceText;
    private String takeClassAttendanceText;
    private String editTakeClassAttendanceText;
    private String behaviorScoreText;
    private String addBehaviorScoreText;
    private String reduceBehaviorScoreText;
    private String newsText;
    private String settingText;
    private String logoutText;
    private String feedbackText;
    private String alertText;
    private String alertLoginText;
    private String pleaseConnectInternetText;
    private String updateVersionTitleText;
    private String updateVersionDetailText;
    private String pleaseWaitText;
    private String sendNewsText;
    private String TuitionFeeText;
    private String homeworkText;
    private String homeworkSendGroupText;
    private String homeworkSendIndividualText;
    private String homeworkRecipientText;
    private String resultgradText;
    private String taflagText;
    private String adduserText;
    private String taflagSelectClassLevelText;
    private String edittaflagSelectClassLevelText;
    private String checkoutClassAttendancetext;
    private String topupText;
    private String reportText;
    private String shopping;
    private String calendarschoolText;
    private String leaveText;
    private String leaveinboxText;
    private String leavefulldayText;
    private String leavehalfdayText;
    private String checkInternetText;
    private String notPermissionText;
    private String inconvenienceText;
    private String guidebookText;
    private String pickMenu;

    /**
     * 1 means the menu list is showing, 2 means the account list is showing; the switch button
     * toggles it and the drawer toggle resets it to 1 on open and close.
     */
    private Integer stateShowSwitchUser = 1;
    /**
     * Image URL handed to each ExpandableMenuModel; "0" is the sentinel for no remote image, the
     * same sentinel stored in imgswitch and checked by setUserImageNavbar, so it is reset to "0"
     * before menu entries are built.
     */
    private String urlimg = "0";
    private String menu_news_title;
    private String menu_Leave_title;

    /**
     * Per-class request code handed to UserCredentialSharedData in onStart;
     * receiveUserCredentialSharedData ignores bus events whose request code differs, so events
     * meant for other screens are not applied here.
     */
    private final String REQUEST_CODE = getClass().getName();

    /**
     * Full name of the signed-in user, assembled by receiveUserCredentialSharedData and written to
     * the drawer header by setBtnSwitchuserall; it is empty until that event arrives.
     */
    private String name = "";

    /**
     * Created in onCreate as a non-cancelable dialog; showProgressDialog, isProgressShowing and
     * the other helpers use it without creating it, so they depend on onCreate having run.
     */
    private ProgressDialog progress;
    private String loginURL = "https://api.learnhub.example/api/login?";
    private String loginURL2 = "https://api.learnhub.example/api/login?";
    /**
     * Volley queue taken from the application-wide CustomVolleyRequestQueue singleton;
     * sendLoginRequest adds the account-switch login request to it.
     */
    private RequestQueue mQueue;

    /**
     * Fills every label field for the stored language. A language other than TH or EN matches
     * neither branch and leaves the fields as they were, which is null on the first call; the menu
     * builder and selectItemFromStringChild compare labels with these fields, so both must see the
     * same load.
     */
    private void loadStringResource()
    {
        if (UserData.getUserLanguage(getApplicationContext()) == UserData.Language.TH)
        {
            loadStringTH();
        }
        else if (UserData.getUserLanguage(getApplicationContext()) == UserData.Language.EN)
        {
            loadStringEN();
        }
    }

    /**
     * Thai labels, mostly from string resources, with a few hard-coded Thai literals for the
     * check-in/out group, school calendar, the maintenance and no-permission notices, the guide
     * book and pickup entries. newsText and inboxNewsText come from the same resource.
     */
    private void loadStringTH()
    {
        adduserText = getString(R.string.add_user_btn);
        userInfoText = getString(R.string.user_info);
        inboxText = getString(R.string.inbox);
        inboxStudyText = getString(R.string.inbox_study);
        inboxBoughtProductText = getString(R.string.inbox_bought_product);
        inboxTopupText = getString(R.string.inbox_topup);
        inboxAbsenceRequestText = getString(R.string.inbox_absence_request);
        inboxNewsText = getString(R.string.inbox_news);
        timeTableText = getString(R.string.time_table);
        takeAttendanceText = getString(R.string.takeattendance);
        takeClassAttendanceText = getString(R.string.take_class_attendance);
        editTakeClassAttendanceText = getString(R.string.edit_take_class_attendance);
        behaviorScoreText = getString(R.string.behavior_score);
        addBehaviorScoreText = getString(R.string.add_behavior_score);
        reduceBehaviorScoreText = getString(R.string.reduce_behavior_score);
        newsText = getString(R.string.inbox_news);
        settingText = getString(R.string.setting);
        logoutText = getString(R.string.logout);
        alertText = getString(R.string.alert);
        pleaseConnectInternetText = getString(R.string.please_connect_internet);
        updateVersionTitleText = getString(R.string.updateVersionTitle);
        updateVersionDetailText = getString(R.string.updateVersionDetail);
        profileText = getString(R.string.profile);
        viewProfileText = getString(R.string.view_profile);
        pleaseWaitText = getString(R.string.please_wait_dialog);
        sendNewsText = getString(R.string.send_title_sendnews_text);
        TuitionFeeText = getString(R.string.Tuition_fee_text);
        homeworkText = getString(R.string.homework_text);
        homeworkSendGroupText = getString(R.string.homework_send_group_text);
        homeworkSendIndividualText = getString(R.string.homework_send_individual_text);
        homeworkRecipientText = getString(R.string.homework_recipient_text);
        taflagText = "เช็คชื่อหน้าเสาธง/เลิกเรียน";
        taflagSelectClassLevelText = getString(R.string.take_flag_check_text);
        edittaflagSelectClassLevelText = getString(R.string.take_flag_edit_text);
        checkoutClassAttendancetext = "เช็คชื่อเลิกเรียน";
        topupText = getString(R.string.topup_titlebar_text);
        // Shop label is two resources joined with a slash, and the same string is both the menu
        // entry and the value the dispatcher compares against.
        shopping = getString(R.string.shopping_text)+"/"+getString(R.string.cooperative_text);
        resultgradText = getString(R.string.grad_title);
        classroomtimetableText = getString(R.string.class_room_time_table);
        calendarschoolText = "ปฏิทินโรงเรียน";
        leaveinboxText = getString(R.string.leave_inbox_text);
        leaveText = getString(R.string.leave_leave_text);
        leavefulldayText = getString(R.string.leave_max_date);
        leavehalfdayText = getString(R.string.leave_half_date);
        checkInternetText = getString(R.string.check_internet);
        reportText = getString(R.string.report_text);
        feedbackText = getString(R.string.feedback_service);
        alertLoginText = getString(R.string.username_password_incorrect);
        inconvenienceText = "ขออภัยในความไม่สะดวก\nกำลังอยู่ในระหว่างการปรับปรุง";
        notPermissionText = "คุณไม่มีสิทธิใช้งานเมนูนี้";
        guidebookText = "คู่มือนักเรียน";
        pickMenu = "รับนักเรียน";
    }

    /**
     * English labels; several are hard-coded literals rather than resources, and each must stay
     * distinct from the others because selectItemFromStringChild resolves a click by the first
     * label field equal to the clicked text.
     */
    private void loadStringEN()
    {
        adduserText = getString(R.string.add_user_btn_eng);
        userInfoText = getString(R.string.user_info_eng);
        inboxText = getString(R.string.inbox_eng);
        inboxStudyText = getString(R.string.inbox_study_eng);
        inboxBoughtProductText = getString(R.string.inbox_bought_product_eng);
        inboxTopupText = getString(R.string.inbox_topup_eng);
        inboxAbsenceRequestText = getString(R.string.inbox_absence_request_eng);
        inboxNewsText = getString(R.string.inbox_news_eng);
        timeTableText = getString(R.string.time_table_eng);
        takeAttendanceText = "Class Attendance";
        takeClassAttendanceText = getString(R.string.take_class_attendance_eng);
        editTakeClassAttendanceText = getString(R.string.edit_take_class_attendance_eng);
        behaviorScoreText = getString(R.string.behavior_score_eng);
        addBehaviorScoreText = getString(R.string.add_behavior_score_eng);
        reduceBehaviorScoreText = getString(R.string.reduce_behavior_score_eng);
        newsText = "Message";
        settingText = getString(R.string.setting_eng);
        logoutText = getString(R.string.logout_eng);
        alertText = getString(R.string.alert_eng);
        pleaseConnectInternetText = getString(R.string.please_connect_internet_eng);
        updateVersionTitleText = getString(R.string.updateVersionTitle_eng);
        updateVersionDetailText = getString(R.string.updateVersionDetail_eng);
        profileText = getString(R.string.profile_eng);
        viewProfileText = getString(R.string.view_profile_eng);
        pleaseWaitText = getString(R.string.please_wait_dialog_eng);
        sendNewsText = "Broadcast";
        TuitionFeeText = "Tuition";
        homeworkText = getString(R.string.homework_text_eng);
        homeworkSendGroupText = getString(R.string.homework_send_group_text_eng);
        homeworkSendIndividualText = getString(R.string.homework_send_individual_text_eng);
        homeworkRecipientText = getString(R.string.homework_recipient_text_eng);
        taflagText = "Check In/Out Attendance";
        taflagSelectClassLevelText = "Check In Attendance";
        edittaflagSelectClassLevelText = "Edit Check In Attendance";
        checkoutClassAttendancetext = "Check Out Attendance";
        topupText = getString(R.string.topup_titlebar_text_eng);
        shopping = "Shop";
        resultgradText = "Academic Result";
        classroomtimetableText = "Timetable";
        calendarschoolText = "School Calendar";
        leaveinboxText = "Leave Request";
        leaveText = getString(R.string.leave_leave_text_eng);
        leavefulldayText = getString(R.string.leave_max_date_eng);
        leavehalfdayText = getString(R.string.leave_half_date_eng);
        checkInternetText = getString(R.string.check_internet_eng);
        reportText = getString(R.string.report_text_eng);
        feedbackText = getString(R.string.feedback_service_eng);
        alertLoginText = getString(R.string.username_password_incorrect_eng);
        notPermissionText = "You don't have permission to use this menu";
        inconvenienceText = "Sorry for inconvenience\ncurrently being updated";
        guidebookText = "Guide Book";
        pickMenu = "Pickup";
    }


    /**
     * Sets the custom title text view inside the toolbar; it does nothing when no toolbar has been
     * bound yet by setupToolbar, setToolbarBackMode or setInvisibleToolBar.
     */
    public void updateTitleBarText(String titleBar)
    {
        if (toolbar != null) {
            TextView tv = toolbar.findViewById(R.id.tvTitleBar);
            tv.setTypeface(typeface);
            if (tv != null) {
                tv.setText(titleBar);
            }
        }
    }

    /**
     * Puts the toolbar into drawer mode: the home-as-up affordance is shown so the drawer toggle's
     * icon appears, the custom title layout is shown, and the back, backlist filter and subject
     * filter layouts are hidden. syncState is skipped while the toggle is still null, since
     * updateExpandableNavbar is where it is created.
     */
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        this.toolbar = toolbar;
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true); // for display custom view in toolbar
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        RelativeLayout rl = (RelativeLayout) toolbar.findViewById(R.id.tool_bar_layout_title);
        RelativeLayout bl = (RelativeLayout) toolbar.findViewById(R.id.backLayout);
        RelativeLayout fl = (RelativeLayout) toolbar.findViewById(R.id.tool_bar_layout_backlist_filter);
        RelativeLayout sl = (RelativeLayout) toolbar.findViewById(R.id.tool_bar_layout_subject_filter);
        rl.setVisibility(View.VISIBLE);
        bl.setVisibility(View.GONE);
        fl.setVisibility(View.GONE);
        sl.setVisibility(View.GONE);
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    /**
     * Puts the toolbar into back mode: the up indicator is hidden and the custom back layout is
     * shown, whose click runs onBackFragment, so the toolbar back button follows the same routing
     * as the system back key.
     */
    public void setToolbarBackMode() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        this.toolbar = toolbar;
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true); // for display custom view in toolbar
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        RelativeLayout rl = (RelativeLayout) toolbar.findViewById(R.id.tool_bar_layout_title);
        RelativeLayout bl = (RelativeLayout) toolbar.findViewById(R.id.backLayout);

        RelativeLayout fl = (RelativeLayout) toolbar.findViewById(R.id.tool_bar_layout_backlist_filter);
        RelativeLayout sl = (RelativeLayout) toolbar.findViewById(R.id.tool_bar_layout_subject_filter);
        rl.setVisibility(View.VISIBLE);
        bl.setVisibility(View.VISIBLE);

        fl.setVisibility(View.GONE);
        sl.setVisibility(View.GONE);

        bl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackFragment();
            }
        });
    }

    /**
     * Hides the whole toolbar view; setupToolbar and setToolbarBackMode change only the inner
     * layouts and action bar flags, not the toolbar's own visibility.
     */
    public void setInvisibleToolBar()
    {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        this.toolbar = toolbar;
        toolbar.setVisibility(View.GONE);
    }


    /**
     * Startup order matters here: the loading view and strings are bound before the header and
     * banner helpers read them, the switch buttons are built from stored accounts, then the launch
     * intent picks the first screen and the switch button is wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // USER_LOGIN in the private MyPrefs file gates entry; when it is false the login screen is
        // started with CLEAR_TOP and finish() is requested, but finish() does not return from this
        // method, so the setup below still runs on the finishing activity.
        sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        boolean born = sharedPreferences.getBoolean("USER_LOGIN", false);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/THSarabunNew Bold.ttf");

        if(!born)
        {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        // The layout and loading view must exist before setUserNameNavbar and setupProfileView
        // hide the loader, and strings must be loaded before checkConnection and setupProfileView
        // read checkInternetText and viewProfileText.
        setContentView(R.layout.activity_main);
        loading = findViewById(R.id.loading);
        loadStringResource();
        checkConnection();
        setupToolbar();
        setUserNameNavbar("");
        setupProfileView();
        // The three notification API callers are created here once and reused by clearToken,
        // insertToken and sendUpdateLanguage, each of which sets a fresh listener per call.
        callUpdateNotificationLangAPI = new CallUpdateNotificationLangAPI(this);
        callGetClearNotificationAPI = new CallGetClearNotificationAPI(this);
        callGetInsertNotificationAPI = new CallGetInsertNotificationAPI(this);

        mQueue = CustomVolleyRequestQueue.getInstance(getApplication()).getRequestQueue();

        // Both badges use a circle scaled to 0.3 of the avatar, pinned to the top-end corner;
        // separate factory instances keep the two avatars' badges apart.
        circleFactory1 = new CountBadge.Factory(BadgeShape.circle(0.3f, Gravity.TOP | Gravity.END), Color.WHITE, Color.RED);
        circleFactory2 = new CountBadge.Factory(BadgeShape.circle(0.3f, Gravity.TOP | Gravity.END), Color.WHITE, Color.RED);
        badgerManager1 = new BadgerManager(MainActivity.this);
        badgerManager2 = new BadgerManager(MainActivity.this);

        // With saved account data, an absent group ID defaults to this user's own ID, so the first
        // account signed in becomes the group's main user, and the switch buttons are then built;
        // without saved data logout() clears everything and returns to the login screen.
        boolean isSaveDatabase = UserData.isSaveDatabase(this);
        if (isSaveDatabase)
        {
            if (UserData.getUserIDGroup(getApplicationContext()) == null)
            {
                UserData.setUserIDGroup(getApplicationContext(), UserData.getUserID(getApplicationContext()));
            }
            setupSwitchUserView();
        } else {
            logout();
        }
        // ACTION and MESSAGE_ID extras choose the opening screen. MESSAGE_ID is parsed to a long:
        // "42" gives 42, while a missing or non-numeric value leaves the default of -1, with the
        // parse failure only printed.
        receivedIntent = getIntent();
        if (receivedIntent != null)
        {
            String action = receivedIntent.getStringExtra("ACTION");
            String cb_topic = receivedIntent.getStringExtra("MESSAGE_ID");
            long topic = -1;
            if (cb_topic != null) {
                try {
                    topic = Long.parseLong(cb_topic);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A null action is replaced with an empty string because a Java switch on a null
            // String throws NullPointerException; the empty string then reaches the default case.
            if (action == null) {
                action = new String();
            }
            // Only school accounts get an opening fragment here; university accounts pass this
            // block without one.
            if (UserData.getAcademyType(this) == UserData.AcademyType.SCHOOL)
            {
                switch (action) {
                    // For a school teacher the DATE extra is parsed with the ddMMyyyy pattern,
                    // falling back to the current time on ParseException; in both cases the screen
                    // opened is CreditBureauFragment for the parsed message ID.
                    case "EXECUTIVE":
                        if (UserData.getUserType(this) == UserData.UserType.TEACHER && UserData.getAcademyType(this) == UserData.AcademyType.SCHOOL) {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
                            String dateString = receivedIntent.getStringExtra("DATE");
                            Date date = null;
                            try {
                                date = dateFormat.parse(dateString);
                            } catch (ParseException e) {
                                e.printStackTrace();
                                date = new Date();
                            }
                        }
                        replaceFragment(CreditBureauFragment.newInstance(topic));
                        break;

                    default:

                        replaceFragment(CreditBureauFragment.newInstance(topic));

                }
            }
        } else {
            // Without an intent the home entry is opened by passing its label through the same
            // dispatcher that the drawer uses.
            selectItemFromStringGroup(userInfoText);
        }

        // Shared non-cancelable progress dialog with the localized wait text; showProgressDialogG
        // reuses it and only creates another if this field is null.
        progress = new ProgressDialog(this);
        progress.setMessage(pleaseWaitText);
        progress.setIndeterminate(false);
        progress.setCancelable(false);

        Set<String> setsa = UAirship.shared().getPushManager().getTags();
        for (String taglistsa : setsa) {
        }

        // The switch button flips the drawer between the menu list and the account list, using
        // stateShowSwitchUser to know which one is showing.
        btnswitchuser = findViewById(R.id.btnSwitchUser);
        btnswitchuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (stateShowSwitchUser == 1)
                {
                    if (mExpandListViewSwitch == null)
                    {
                        mExpandListViewSwitch = (ExpandableListView) findViewById(R.id.list_slidermenu2);
                    }
                    btnswitchuser.setBackgroundResource(R.mipmap.ic_dropup_white);
                    stateShowSwitchUser = 2;
                    // The old adapter is cleared before expandableMenuModels is replaced with the
                    // account entries that adduseritem builds, so the new adapter starts from the
                    // account list alone.
                    mNewExpandableListAdapter.cleardata();
                    expandableMenuModels = new ArrayList<>();

                    adduseritem();

                    mNewExpandableListAdapter = new NewExpandableListAdapter(getApplicationContext(), expandableMenuModels);

                    mExpandListView.setVisibility(View.GONE);
                    mExpandListViewSwitch.setVisibility(View.VISIBLE);
                    mExpandListViewSwitch.setAdapter(mNewExpandableListAdapter);
                    // Each group click rebuilds the account entries so the position check compares
                    // against a fresh count. With two other accounts the list has three entries:
                    // positions 0 and 1 switch accounts, position 2, the last, opens the
                    // add-account login screen.
                    mExpandListViewSwitch.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
                    {

                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
                        {

                            expandableMenuModels = new ArrayList<>();
                            adduseritem();

                            // The last entry is the "add user" item
                            if (groupPosition == expandableMenuModels.size() - 1)
                            {
                                UpUserLoginFragment upUserLoginFragment = UpUserLoginFragment.newInstance();
                                replaceFragment(upUserLoginFragment);
                                mDrawerLayout.closeDrawer(mDrawerPane);

                            }
                            else
                            {
                                // Offline taps show the network dialog and banner via
                                // checkInternetConnectData and hide the loader instead of starting
                                // a login request.
                                if (!ConnectivityReceiver.isConnected()) {
                                    checkInternetConnectData(false);
                                    loading.setVisibility(View.GONE);
                                } else {
                                    setPositionSwtichUser(groupPosition);
                                }
                            }

                            // Returning false lets the list perform its default group handling;
                            // account entries are built with empty child lists.
                            return false;
                        }


                    });

                }
                else if (stateShowSwitchUser == 2)
                {
                    // Back to menu mode: the menu list is shown again and updateExpandableNavbar
                    // rebuilds the role menu, adapter, listeners and drawer toggle before the
                    // loader is hidden.
                    mExpandListView.setVisibility(View.VISIBLE);
                    mExpandListViewSwitch.setVisibility(View.GONE);
                    btnswitchuser.setBackgroundResource(R.mipmap.ic_dropdown_white);
                    stateShowSwitchUser = 1;
                    mNewExpandableListAdapter.cleardata();

                    updateExpandableNavbar();
                    loading.setVisibility(View.GONE);
                }
            }
        });

        // Server-side profile and school images are requested last, after the account-provider
        // images set during setupSwitchUserView, so a successful response overrides those.
        setCoverBackground();
    }

    /**
     * Loads the avatar and school background from the user-info API for the current user and
     * school. A time-based Glide signature gives every load a new cache key, forcing a fresh
     * download. An empty avatar URL falls back to the boy image for sex 0 and the girl image for
     * anything else; an empty school URL leaves the background view as it was. Failure and
     * unknown-user callbacks change nothing.
     */
    private void setCoverBackground()
    {
        final ImageView imgAvatar = findViewById(R.id.avatar);
        final ImageView imgBgSchool = findViewById(R.id.bgSchool);

        callGetUserInfoAPI = new CallGetUserInfoAPI(this);
        callGetUserInfoAPI.setCallAPIEventListener(new CallGetUserInfoAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(UserInfoModel userInfoModel)
            {
                if (userInfoModel.getImageUrl() != null && userInfoModel.getImageUrl().length() > 0)
                {
                    Glide.with(MainActivity.this)
                            .load(userInfoModel.getImageUrl())
                            .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                            .into(imgAvatar);

                    imgAvatar.setBackgroundColor(Color.TRANSPARENT);
                }
                else
                {
                    Glide.with(MainActivity.this).clear(imgAvatar);

                    if (userInfoModel.getSex() == 0)
                    {
                        imgAvatar.setImageResource(R.mipmap.boy);
                    }
                    else
                    {
                        imgAvatar.setImageResource(R.mipmap.girl);
                    }
                }

                if (userInfoModel.getSchoolImage() != null && userInfoModel.getSchoolImage().length() > 0)
                {
                    imgBgSchool.setVisibility(View.VISIBLE);
                    Glide.with(MainActivity.this)
                            .load(userInfoModel.getSchoolImage())
                            .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                            .into(imgBgSchool);

                }

            }

            @Override
            public void onCallFailed()
            {

            }

            @Override
            public void onUserDoesNotExist()
            {

            }
        });

        long schid = UserData.getSchoolID(this);
        // The stored user ID is a string and must parse as a long; Long.parseLong throws
        // NumberFormatException for null or non-numeric text.
        long seid = Long.parseLong(UserData.getUserID(this));
        callGetUserInfoAPI.call(seid, schid);

    }

    /**
     * Builds a two-button alert: "Ok" runs the supplied listener and "Cancel" has no listener, so
     * it only dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener)
    {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("Ok", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Binds the two switch avatars and the two views their count badges attach to;
     * setBtnSwitchuserall uses all four, so this lookup must come first.
     */
    public void setupSwitchUserView()
    {
        btnImgUser = findViewById(R.id.btn_imguser1);
        btnImgUser2 = findViewById(R.id.btn_imguser2);
        btnImageUsert = findViewById(R.id.btn_imguser1t);
        btnImageUser2t = findViewById(R.id.btn_imguser2t);
        setBtnSwitchuserall();

    }

    /**
     * Fetches the unread count for the account shown on the first switch avatar. The API caller
     * and its listener are created on the first call only and reused afterwards. A nonzero count
     * is shown on btnImageUsert and passed to badgerManager1; zero or a failed call sets the badge
     * to 0 and removes the managed badge. Both IDs must parse as longs.
     */
    private void updateBadger1(String userId, String schoolID)
    {
        if (mCallGetUnreadMessageCountOne == null)
        {
            mCallGetUnreadMessageCountOne = new CallGetUnreadMessageCountOne(this);
            mCallGetUnreadMessageCountOne.setCallAPIEventListener(new CallGetUnreadMessageCountOne.CallAPIEventListener()
            {
                @Override
                public void onCallSuccess(int unreadInboxMessage)
                {
                    Badger.sett(btnImageUsert, circleFactory1).setCount(unreadInboxMessage);
                    if (unreadInboxMessage != 0) {
                        badgerManager1.setBadger(unreadInboxMessage);
                    } else {
                        badgerManager1.removeBadger();
                    }
                }

                @Override
                public void onCallFailed()
                {
                    Badger.sett(btnImageUsert, circleFactory1).setCount(0);
                    badgerManager1.removeBadger();
                }
            });

        }
        long seid = Long.parseLong(userId);
        long schoolid = Long.parseLong(schoolID);
        mCallGetUnreadMessageCountOne.call(seid,schoolid);
    }

    /**
     * Same as updateBadger1 for the second switch avatar, using btnImageUser2t, circleFactory2 and
     * badgerManager2 with their own lazily created caller.
     */
    private void updateBadger2(String userId, String schoolID)
    {
        if (mCallGetUnreadMessageCountTwo == null)
        {
            mCallGetUnreadMessageCountTwo = new CallGetUnreadMessageCountTwo(this);
            mCallGetUnreadMessageCountTwo.setCallAPIEventListener(new CallGetUnreadMessageCountTwo.CallAPIEventListener()
            {
                @Override
                public void onCallSuccess(int unreadInboxMessage)
                {
                    Badger.sett(btnImageUser2t, circleFactory2).setCount(unreadInboxMessage);
                    if (unreadInboxMessage != 0) {
                        badgerManager2.setBadger(unreadInboxMessage);
                    } else {
                        badgerManager2.removeBadger();
                    }
                }

                @Override
                public void onCallFailed()
                {
                    Badger.sett(btnImageUser2t, circleFactory2).setCount(0);
                    badgerManager2.removeBadger();
                }
            });
        }
        long seid = Long.parseLong(userId);
        long schoolid = Long.parseLong(schoolID);
        mCallGetUnreadMessageCountTwo.call(seid,schoolid);
    }

    /**
     * Rebuilds the switcher from every stored account row. The parallel lists are cleared first so
     * repeated calls from drawer opening or language change do not accumulate entries, and
     * FLAG_NOT_TOUCHABLE is cleared so touches work again after a switch attempt had blocked them.
     * The current user's row fills the header; other rows of the same group fill the lists.
     */
    public void setBtnSwitchuserall()
    {
        UAirship.shared().getPushManager().getTags();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        iduseruser.clear();
        idusername.clear();
        passusername.clear();
        sexswitch.clear();
        imgswitch.clear();
        imgVersionSwitch.clear();
        idschool.clear();

        // A query with no projection or selection returns all columns of all stored rows; an empty
        // result makes moveToFirst false and skips the loop, leaving the lists empty.
        datauser = getContentResolver().query(CustomContentProvider.CONTENT_URI, null, null, null, null);

        if (datauser.moveToFirst())
        {
            do
            {
                String sex = datauser.getString(datauser.getColumnIndex("sexuser"));
                String iduser = datauser.getString(datauser.getColumnIndex("iduser"));
                String username = datauser.getString(datauser.getColumnIndex("user"));
                String passuser = datauser.getString(datauser.getColumnIndex("passuser"));
                String maninuser = datauser.getString(datauser.getColumnIndex("mainuser"));
                String imguser = datauser.getString(datauser.getColumnIndex("imguser"));
                String imgversion = datauser.getString(datauser.getColumnIndex("imgversion"));
                int imgversion2;
                String imgsch = datauser.getString(datauser.getColumnIndex("imgsch"));
                String imgschversion = datauser.getString(datauser.getColumnIndex("imgschversion"));
                String schid = datauser.getString(datauser.getColumnIndex("idschool"));
                // A missing image version counts as 0; a present one must parse as an int or
                // Integer.parseInt throws NumberFormatException.
                if (imgversion == null) {
                    imgversion2 = 0;
                } else {
                    imgversion2 = Integer.parseInt(imgversion);
                }

                // Row of the currently logged-in user
                if (UserData.getUserIDGroup(getApplication()).equals(maninuser) && UserData.getUserIDGroup(getApplication()).matches(maninuser) &&

                        UserData.getUserID(getApplication()).equals(iduser) && UserData.getUserID(getApplication()).matches(iduser)) {

                    // The stored cover image is applied only when both its URL and version are
                    // present, since setCoverBackgroung parses the version as an integer.
                    if (imgsch != null && imgschversion != null) {
                        setCoverBackgroung(imgsch, imgschversion);
                    }

                    // name is empty until receiveUserCredentialSharedData has filled it, so the
                    // header shows an empty label before then.
                    setUserNameNavbar(name);
                    // A null or empty stored image is turned into the "0" sentinel so
                    // setUserImageNavbar falls back to the gender default; the stored sex must be
                    // numeric for Integer.parseInt.
                    if (imguser == null || imguser.isEmpty()) {
                        imguser = "0";
                    }
                    setUserImageNavbar(
                            Integer.parseInt(sex),
                            imguser,
                            String.valueOf(imgversion2));
                }

                // Other users of the same group
                if (UserData.getUserIDGroup(getApplication()).equals(maninuser) && UserData.getUserIDGroup(getApplication()).matches(maninuser) &&
                        !UserData.getUserID(getApplication()).equals(iduser) && !UserData.getUserID(getApplication()).matches(iduser)) {
                    // Each other account of the same group adds one entry to all seven lists at
                    // the same index, keeping them aligned for lookups by position.
                    iduseruser.add(iduser);
                    idusername.add(username);
                    passusername.add(passuser);
                    sexswitch.add(sex);
                    imgswitch.add(imguser == null ? "0" : imguser);
                    imgVersionSwitch.add(imgversion2);
                    idschool.add(schid);

                    // Each other account's ID is added as a push tag on this device; logout
                    // removes all tags again.
                    UAirship.shared().getPushManager().editTags().addTag(iduser).apply();

                }

            }
            while (datauser.moveToNext());
        }
        datauser.close();

        // Zero other accounts hide all four avatar views, one shows the first pair, two or more
        // show both. With two or more, btnImgUser shows the account at index 1 and btnImgUser2 the
        // account at index 0; given A, B and C, btnImgUser is B, btnImgUser2 is A, and C is
        // reachable only through the account list.
        if (idusername.size() == 0) {
            btnImgUser2.setVisibility(View.INVISIBLE);
            btnImgUser.setVisibility(View.INVISIBLE);
            btnImageUser2t.setVisibility(View.INVISIBLE);
            btnImageUsert.setVisibility(View.INVISIBLE);
        } else if (idusername.size() == 1) {
            btnImgUser2.setVisibility(View.INVISIBLE);
            btnImgUser.setVisibility(View.VISIBLE);
            btnImageUser2t.setVisibility(View.INVISIBLE);
            btnImageUsert.setVisibility(View.VISIBLE);
            setBtnImgUser(0);


            // A stored image other than "0" and non-empty is loaded circle-cropped; otherwise the
            // image is cleared and the man or woman icon is chosen by sex "0" or anything else.
            if (!imgswitch.get(0).equals("0") && !imgswitch.get(0).isEmpty()) {
                Glide.with(getApplication())
                        .load(imgswitch.get(0))
                        .apply(RequestOptions.circleCropTransform())
                        .signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))) //for refresh glide and also replace exist file
                        .into(btnImgUser);
            } else {
                Glide.with(getApplication()).clear(btnImgUser);
                if (sexswitch.get(0).equals("0")) {
                    btnImgUser.setImageResource(R.mipmap.man_user);
                } else {
                    btnImgUser.setImageResource(R.mipmap.women_user);
                }
            }
            updateBadger1(iduseruser.get(0), idschool.get(0));
        } else if (idusername.size() >= 2) {

            btnImgUser2.setVisibility(View.VISIBLE);
            btnImgUser.setVisibility(View.VISIBLE);
            btnImageUser2t.setVisibility(View.VISIBLE);
            btnImageUsert.setVisibility(View.VISIBLE);
            setBtnImgUser(1);
            setBtnImgUser2(0);

            if (!imgswitch.get(1).equals("0") && !imgswitch.get(1).isEmpty()) {
                Glide.with(getApplication())
                        .load(imgswitch.get(1))
                        .apply(RequestOptions.circleCropTransform())
                        .signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))) //for refresh glide and also replace exist file
                        .into(btnImgUser);
            } else {
                Glide.with(getApplication()).clear(btnImgUser);
                if (sexswitch.get(1).equals("0")) {
                    btnImgUser.setImageResource(R.mipmap.man_user);
                } else {
                    btnImgUser.setImageResource(R.mipmap.women_user);
                }
            }

            if (!imgswitch.get(0).equals("0") && !imgswitch.get(0).isEmpty()) {
                Glide.with(getApplication())
                        .load(imgswitch.get(0))
                        .apply(RequestOptions.circleCropTransform())
                        .signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))) //for refresh glide and also replace exist file
                        .into(btnImgUser2);
            } else {
                Glide.with(getApplication()).clear(btnImgUser2);
                if (sexswitch.get(0).equals("0")) {
                    btnImgUser2.setImageResource(R.mipmap.man_user);
                } else {
                    btnImgUser2.setImageResource(R.mipmap.women_user);
                }
            }

            updateBadger1(iduseruser.get(1), idschool.get(1));
            updateBadger2(iduseruser.get(0), idschool.get(0));
        }

    }


    /**
     * Registers the first avatar's click with the account index it shows; the position is captured
     * as final, and because setBtnSwitchuserall calls this on every rebuild, the listener always
     * follows the current mapping.
     */
    public void setBtnImgUser(final int position)
    {
        btnImgUser.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!ConnectivityReceiver.isConnected())
                {
                    checkInternetConnectData(false);
                    loading.setVisibility(View.GONE);
                }
                else
                {
                    setPositionSwtichUser(position);
                }
            }
        });

    }

    /**
     * Same as setBtnImgUser for the second avatar, which shows index 0 when two or more other
     * accounts exist.
     */
    public void setBtnImgUser2(final int position)
    {
        btnImgUser2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0)
            {
                if (!ConnectivityReceiver.isConnected())
                {
                    checkInternetConnectData(false);
                    loading.setVisibility(View.GONE);
                }
                else
                {
                    setPositionSwtichUser(position);
                }
            }
        });

    }

    /**
     * Starts a switch to the account at the given index of the parallel lists, building the login
     * URL from its username, password and school ID. All four avatar views are disabled to stop
     * repeated taps; performLoginResutl and hideProgressDialog enable them again.
     */
    public void setPositionSwtichUser(int groupPosition)
    {
        String usernameswitch = idusername.get(groupPosition);
        String pass = passusername.get(groupPosition);
        String schoolID = idschool.get(groupPosition);

        userName = usernameswitch;

        String newUrlImg = NewUrl.getLogin(usernameswitch, pass, Long.parseLong(schoolID));
        btnImageUser2t.setEnabled(false);
        btnImgUser2.setEnabled(false);
        btnImageUsert.setEnabled(false);
        btnImgUser.setEnabled(false);
        // READ_PHONE_STATE is needed because the post-login token registration reads the device
        // serial; without it only the permission is requested and no login is sent. With it,
        // FLAG_NOT_TOUCHABLE blocks the whole window until the response or error clears it.
        if (checkPermission())
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            sendLoginRequest(newUrlImg);
        } else
        {
            requestPermission();
        }
    }

    /**
     * Rebuilds expandableMenuModels for the account list: one entry per other account of the
     * group, using the stored image when it is neither "0" nor empty and otherwise the man or
     * woman icon by sex, followed by the add-user entry, which the click listener expects to be
     * last. Each account's username, password and school ID is also appended to idusername,
     * passusername and idschool.
     */
    public void adduseritem()
    {
        expandableMenuModels.clear();
        Cursor datauser;
        datauser = getContentResolver().query(CustomContentProvider.CONTENT_URI, null, null, null, null);

        String name = "";
        String sex = "";
        String id = "";
        String user = "";
        String password = "";
        String maninuser = "";
        String imgusername = "";
        String imgversionuser = "";
        String schoolID = "";

        int imgversionuser2 = 0;

        if (datauser.moveToFirst())
        {
            do
            {
                name = datauser.getString(datauser.getColumnIndex("name"));
                sex = datauser.getString(datauser.getColumnIndex("sexuser"));
                id = datauser.getString(datauser.getColumnIndex("iduser"));
                user = datauser.getString(datauser.getColumnIndex("user"));
                password = datauser.getString(datauser.getColumnIndex("passuser"));
                maninuser = datauser.getString(datauser.getColumnIndex("mainuser"));
                imgusername = datauser.getString(datauser.getColumnIndex("imguser"));
                imgversionuser = datauser.getString(datauser.getColumnIndex("imgversion"));
                schoolID = datauser.getString(datauser.getColumnIndex("idschool"));
                if (imgversionuser == null) {
                    imgversionuser2 = 0;
                } else {
                    imgversionuser2 = Integer.parseInt(imgversionuser);
                }
                if (UserData.getUserIDGroup(getApplication()).equals(maninuser) && !UserData.getUserID(getApplication()).equals(id))
                {
                    idusername.add(user);
                    passusername.add(password);
                    idschool.add(schoolID);
                    if (imgusername != null && !imgusername.equals("0") && !imgusername.isEmpty())
                    {
                        // With a remote image, the image version goes into the slot that otherwise
                        // takes the fallback icon resource, and urlimg is reset to "0" right after
                        // so later entries do not inherit the URL.
                        urlimg = imgusername;
                        expandableMenuModels.add(new ExpandableMenuModel(name, imgversionuser2, imgusername, false, true, new ArrayList<String>()));
                        urlimg = "0";
                    } else {
                        if (sex.equals("0")) {
                            expandableMenuModels.add(new ExpandableMenuModel(name, R.mipmap.man_user, urlimg, false, true, new ArrayList<String>()));
                        } else {
                            expandableMenuModels.add(new ExpandableMenuModel(name, R.mipmap.women_user, urlimg, false, true, new ArrayList<String>()));
                        }
                    }
                }

            }
            while (datauser.moveToNext());
        }
        datauser.close();

        // The add-user entry uses the "0" sentinel so the adapter shows the plus icon rather than
        // a remote image.
        urlimg = "0";
        expandableMenuModels.add(new ExpandableMenuModel(adduserText, R.mipmap.ic_gray_plus, urlimg, false, true, new ArrayList<String>()));
    }

    /**
     * Sends the switch-account login as a Volley GET through the shared queue with the progress
     * dialog showing. Success parses the response before hiding the dialog; an error hides the
     * dialog and clears FLAG_NOT_TOUCHABLE so the window accepts touches again.
     */
    private void sendLoginRequest(String url)
    {
        showProgressDialogG();
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        performLoginResutl(response);
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });


        stringRequest.setTag(null);
        mQueue.add(stringRequest);
    }


    /**
     * Reuses the dialog created in onCreate and creates a new non-cancelable one only when the
     * field is null.
     */
    private void showProgressDialogG()
    {
        if (progress == null)
        {
            progress = new ProgressDialog(MainActivity.this);
            progress.setMessage(pleaseWaitText);
            progress.setIndeterminate(false);
            progress.setCancelable(false);
            progress.setInverseBackgroundForced(false);
        }
        progress.show();
    }

    /**
     * Acts only while the dialog is showing: it dismisses it and, unless the activity is
     * finishing, enables all four switch avatar views again.
     */
    private void hideProgressDialog() {
        if (progress != null) {
            if (progress.isShowing()) {
                btnImgUser.setEnabled(false);
                btnImgUser2.setEnabled(false);
                progress.dismiss();
                if (!isFinishing())
                {
                    btnImageUser2t.setEnabled(true);
                    btnImgUser2.setEnabled(true);
                    btnImageUsert.setEnabled(true);
                    btnImgUser.setEnabled(true);
                }
            }
        }
    }

    /**
     * Handles the login reply. Buttons are re-enabled first so every outcome leaves them usable.
     * getInt and getString throw JSONException on missing keys, which the catch turns into a
     * restored touch flag. For a reply with ID 57, Type null and Value 1, the new user is stored
     * as a student at a school.
     */
    private void performLoginResutl(String response)
    {
        btnImageUser2t.setEnabled(true);
        btnImgUser2.setEnabled(true);
        btnImageUsert.setEnabled(true);
        btnImgUser.setEnabled(true);
        try
        {
            JSONObject jsonObject = new JSONObject(response);
            int idUser = jsonObject.getInt("ID");
            int level = jsonObject.isNull("Type") ? 0 : jsonObject.getInt("Type");  // 0 == Student, otherwise Teacher
            int academyTypeValue = jsonObject.isNull("Value") ? 0 : jsonObject.getInt("Value");    // 1 == School, otherwise University
            long schoolID = jsonObject.getLong("SchoolId");
            String name = jsonObject.getString("name");
            String lname = jsonObject.getString("lastname");
            String tokendata = jsonObject.getString("token");

            // For a positive ID, logoutswitchuser runs before the new identity is written, so the
            // group data it clears does not include the values stored next. Permission and
            // push-token registration follow, then the user and academy types, the push tag, and a
            // fresh MainActivity with CLEAR_TOP, started after the login screen that
            // logoutswitchuser opened.
            if (idUser > 0)
            {
                logoutswitchuser();
                String userID = String.valueOf(idUser);
                userID = userID.trim();

                String schoolid = String.valueOf(schoolID);
                UserData.setUserName(getApplication(), userName);
                UserData.setUserID(getApplication(), userID);
                UserData.setUserLogin(getApplication(), true);
                UserData.setSchoolID(getApplication(), schoolID);
                UserData.setFirstName(getApplication(), name);
                UserData.setLastName(getApplication(), lname);
                UserData.setToken(getApplication(), tokendata);
                UserData.setSaveDatabase(getApplication(), true);
                getpermission();
                sendInsert(userID, schoolid);

                if (level == 0) { // Student
                    UserData.setUserType(getApplication(), UserData.UserType.STUDENT);
                } else { // Teacher
                    UserData.setUserType(getApplication(), UserData.UserType.TEACHER);
                }

                if (academyTypeValue == 1) {
                    UserData.setAcademyType(getApplication(), UserData.AcademyType.SCHOOL);
                } else {
                    UserData.setAcademyType(getApplication(), UserData.AcademyType.UNIVERSITY);
                }

                UAirship.shared().getPushManager().editTags().addTag(UserData.getUserID(getApplication())).apply();
                Intent intent = new Intent(getApplication(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
            else
            {
                // ID 0 shows the wrong-credentials alert; a negative ID shows nothing, and only
                // the touch flag below is restored.
                if (idUser >= 0) {
                    showAlertLoginDialog(alertLoginText);
                }
            }

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Hides the soft keyboard using the focused view's window token; with nothing focused there is
     * no token and it does nothing.
     */
    public void hideKeyboard()
    {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        MainBus.getInstance().register(this);

        userCredentialSharedData = new UserCredentialSharedData(MainActivity.this, REQUEST_CODE);
        if (UserData.getUserIDGroup(getApplicationContext()) == null)
        {
            UserData.setUserIDGroup(getApplicationContext(), UserData.getUserID(getApplicationContext()));
        }
        updateDataSwitchUser();

        if (!UserData.isCheckNewVersion)
        {
            new GetApplicationVersion(this).execute(new String[]{Utils.getPackageName()});
        }

    }

    /**
     * Open dialogs are dismissed before the window goes away, since a dialog still showing when
     * its activity is destroyed leaks its window.
     */
    @Override
    protected void onDestroy()
    {
        hideProgressDialog();
        if (networkSetupDialog != null) {
            networkSetupDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();

    }

    /**
     * Walks the stored accounts again: for each other account of the group it constructs a
     * UserSwitchSharedData, so the field ends up holding the last such row, and for the current
     * user it constructs a UserImageVersionSharedData with that row's details.
     */
    private void updateDataSwitchUser(){
        Cursor datauser = getContentResolver().query(CustomContentProvider.CONTENT_URI, null, null, null, null);

        if (datauser.moveToFirst())
        {
            do
            {
                String userID = datauser.getString(datauser.getColumnIndex("iduser"));
                String user = datauser.getString(datauser.getColumnIndex("user"));
                String mainUser = datauser.getString(datauser.getColumnIndex("mainuser"));
                String password = datauser.getString(datauser.getColumnIndex("passuser"));
                String schoolID = datauser.getString(datauser.getColumnIndex("idschool"));

                if (UserData.getUserIDGroup(getApplication()).equals(mainUser) && !UserData.getUserID(getApplication()).equals(userID))
                {
                    userSwitchSharedData = new UserSwitchSharedData(this, userID, user, password, mainUser, schoolID);
                }

                if (UserData.getUserIDGroup(getApplication()).equals(mainUser) &&
                        UserData.getUserIDGroup(getApplication()).matches(mainUser) &&
                        UserData.getUserID(getApplication()).equals(userID) &&
                        UserData.getUserID(getApplication()).matches(userID))
                {
                    userImageVersionSharedData = new UserImageVersionSharedData(this, userID, user, password, mainUser, schoolID);
                }
            }
            while (datauser.moveToNext());
        }
        datauser.close();

    }

    /**
     * Each resume re-checks connectivity, refreshes the pending leave count for school teachers,
     * and registers this activity so network changes update the banner through
     * onNetworkConnectionChanged.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        checkInternetConnection();
        getUnreadLeaveMessage();
        // register connection status listener
        NotificationApplication.getInstance().setConnectivityListener(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        MainBus.getInstance().unregister(this);
    }

    /**
     * The drawer toggle handles the home button tap that opens or closes the drawer; other items
     * go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the loader and wires the localized "view profile" link to open ProfileFragment, set
     * the title and close the drawer.
     */
    public void setupProfileView()
    {
        loading.setVisibility(View.GONE);
        DranolixTextView btnViewProfile = findViewById(R.id.viewProfile);
        btnViewProfile.setText(viewProfileText);
        btnViewProfile.setTypeface(typeface);
        btnViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileFragment profileFragment = ProfileFragment.newInstance();
                replaceFragment(profileFragment);
                updateTitleBarText(profileText);
                mDrawerLayout.closeDrawer(mDrawerPane);
            }
        });
    }

    /**
     * Rebuilds the role menu and attaches a new adapter, click listeners and drawer toggle. Drawer
     * views are looked up only on the first call. Group clicks pass the group label to the
     * dispatcher; for groups with children the empty child makes selectItemFromStringChild return
     * early, so the drawer stays open while the group expands.
     */
    public void updateExpandableNavbar() {
        if (mDrawerLayout == null) {
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        }
        if (mDrawerPane == null) {
            mDrawerPane = (FrameLayout) findViewById(R.id.drawerPane);
        }
        if (mExpandListView == null) {
            mExpandListView = (ExpandableListView) findViewById(R.id.list_slidermenu);
        }

        prepareNavBarItem();

        if (mNewExpandableListAdapter != null) {
            mNewExpandableListAdapter.cleardata();
        }
        mNewExpandableListAdapter = new NewExpandableListAdapter(getApplicationContext(), expandableMenuModels);

        // Populate
        mExpandListView.setAdapter(mNewExpandableListAdapter);

        mExpandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                // The group label comes from the adapter as a String, and that text is what
                // selectItemFromStringChild compares against the label fields.
                String headerTitle = (String) parent.getExpandableListAdapter().getGroup(groupPosition);

                // Entries flagged without permission send the "false" sentinel instead of their
                // label, which makes the dispatcher show the no-permission alert.
                if(expandableMenuModels.get(groupPosition).isPermission()==false)
                {
                    selectItemFromStringGroup("false");
                }
                else
                {
                    selectItemFromStringGroup(headerTitle);
                }
                if (expandedGroup.contains(groupPosition)) {
                    int indexOfPosition = expandedGroup.indexOf(groupPosition);
                    expandedGroup.remove(indexOfPosition);
                } else {
                    expandedGroup.add(groupPosition);
                }
                // Returning false keeps the list's own expand and collapse behaviour, which
                // reveals the child items such as add and reduce under the behaviour score group.
                return false;
            }
        });
        mExpandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                String headerTitle = (String) parent.getExpandableListAdapter().getGroup(groupPosition);
                String itemTitle = (String) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
                selectItemFromStringChild(headerTitle, itemTitle);
                // Returning true marks the child click as handled after dispatching the group and
                // child labels together.
                return true;
            }
        });

        mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                R.string.drawer_open,  /* "open drawer" description */
                R.string.drawer_close  /* "close drawer" description */
        ) {
            // Opening the drawer resets to menu mode, requests a fresh leave count, rebuilds the
            // menu and refreshes the switch avatars. The count request is asynchronous, so the
            // rebuilt menu uses the count from the previous fetch.
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                stateShowSwitchUser = 1;
                getUnreadLeaveMessage();
                prepareNavBarItem();
                mNewExpandableListAdapter = new NewExpandableListAdapter(getApplicationContext(), expandableMenuModels);
                mExpandListView.setAdapter(mNewExpandableListAdapter);
                invalidateOptionsMenu();
                supportInvalidateOptionsMenu();
                setBtnSwitchuserall();

            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                if (stateShowSwitchUser == 2) {
                    mExpandListView.setVisibility(View.VISIBLE);
                    mExpandListViewSwitch.setVisibility(View.GONE);
                    stateShowSwitchUser = 1;
                    btnswitchuser.setBackgroundResource(R.mipmap.ic_dropdown_white);
                    updateExpandableNavbar();
                }
                getUnreadLeaveMessage();
                mNewExpandableListAdapter = new NewExpandableListAdapter(getApplicationContext(), expandableMenuModels);
                mExpandListView.setAdapter(mNewExpandableListAdapter);
                invalidateOptionsMenu();
                supportInvalidateOptionsMenu();
            }

        };
        loading.setVisibility(View.VISIBLE);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
    }


    /**
     * Rebuilds every group and child list from scratch. The inbox manager requests unread counts
     * for each inbox category. School teachers get the teacher menu, school students the student
     * menu, and any other combination, such as university accounts, gets an empty list.
     */
    private void prepareNavBarItem() {
        urlimg = "0";
        expandableMenuModels = new ArrayList<ExpandableMenuModel>();
        expandableMenuModels.clear();
        TAFlag = new ArrayList<String>();
        TAFlag.clear();
        takeAttendanceChild = new ArrayList<String>();
        takeAttendanceChild.clear();
        behaviorScoreChild = new ArrayList<String>();
        behaviorScoreChild.clear();
        homeworkChild = new ArrayList<String>();
        homeworkChild.clear();
        LeaveChild = new ArrayList<String>();
        LeaveChild.clear();

        // Get unread message count
        long userID = Long.parseLong(UserData.getUserID(this));

        inboxMessageManager = new InboxMessageManager(this, userID);
        inboxMessageManager.getUnreadMessageStudyTime();
        inboxMessageManager.getUnreadMessageBuyProduct();
        inboxMessageManager.getUnreadMessageTopup();
        inboxMessageManager.getUnreadMessageAbsenceRequest();
        inboxMessageManager.getUnreadMessageNews();
        inboxMessageManager.getUnreadeMessageSummary();

        loading.setVisibility(View.VISIBLE);
        // Both teacher branches build the same entries except that the check-in/out group with its
        // three children is inserted after home only when the stored take-flag permission reads
        // "true"; that shifts every later teacher entry down by one position.
        if (UserData.getUserType(this) == UserData.UserType.TEACHER && UserData.getAcademyType(this) == UserData.AcademyType.SCHOOL) {
            expandableMenuModels.add(new ExpandableMenuModel(userInfoText, R.mipmap.ic_home, urlimg, false, true, new ArrayList<String>()));
            if(String.valueOf(UserData.getPermissionTakFlag(this)).equals("true"))
            {
                TAFlag.add(taflagSelectClassLevelText);
                TAFlag.add(edittaflagSelectClassLevelText);
                TAFlag.add(checkoutClassAttendancetext);
                expandableMenuModels.add(new ExpandableMenuModel(taflagText, R.mipmap.ic_check_new, urlimg, false, true, TAFlag));
                takeAttendanceChild.add(takeClassAttendanceText);
                takeAttendanceChild.add(editTakeClassAttendanceText);
                expandableMenuModels.add(new ExpandableMenuModel(takeAttendanceText, R.mipmap.ic_check_new, urlimg, false, true, takeAttendanceChild));
                behaviorScoreChild.add(addBehaviorScoreText);
                behaviorScoreChild.add(reduceBehaviorScoreText);
                expandableMenuModels.add(new ExpandableMenuModel(behaviorScoreText, R.mipmap.ic_behavior_score, urlimg, false, true, behaviorScoreChild));
                homeworkChild.add(homeworkSendIndividualText);
                homeworkChild.add(homeworkSendGroupText);
                expandableMenuModels.add(new ExpandableMenuModel(homeworkText, R.mipmap.ic_homework, urlimg, false, true, homeworkChild));
                expandableMenuModels.add(new ExpandableMenuModel(sendNewsText, R.mipmap.ic_send_news_new, urlimg, false, true, new ArrayList<String>()));
                LeaveChild.add(leavefulldayText);
                LeaveChild.add(leavehalfdayText);
                expandableMenuModels.add(new ExpandableMenuModel(leaveText, R.mipmap.envelope_new, urlimg, false, true, LeaveChild));
            }
            else
            {
                takeAttendanceChild.add(takeClassAttendanceText);
                takeAttendanceChild.add(editTakeClassAttendanceText);
                expandableMenuModels.add(new ExpandableMenuModel(takeAttendanceText, R.mipmap.ic_check_new, urlimg, false, true, takeAttendanceChild));
                behaviorScoreChild.add(addBehaviorScoreText);
                behaviorScoreChild.add(reduceBehaviorScoreText);
                expandableMenuModels.add(new ExpandableMenuModel(behaviorScoreText, R.mipmap.ic_behavior_score, urlimg, false, true, behaviorScoreChild));
                homeworkChild.add(homeworkSendIndividualText);
                homeworkChild.add(homeworkSendGroupText);
                expandableMenuModels.add(new ExpandableMenuModel(homeworkText, R.mipmap.ic_homework, urlimg, false, true, homeworkChild));
                expandableMenuModels.add(new ExpandableMenuModel(sendNewsText, R.mipmap.ic_send_news_new, urlimg, false, true, new ArrayList<String>()));
                LeaveChild.add(leavefulldayText);
                LeaveChild.add(leavehalfdayText);
                expandableMenuModels.add(new ExpandableMenuModel(leaveText, R.mipmap.envelope_new, urlimg, false, true, LeaveChild));
            }
            expandableMenuModels.add(new ExpandableMenuModel(topupText, R.mipmap.ic_money_orange, urlimg, false, true, new ArrayList<String>()));
            expandableMenuModels.add(new ExpandableMenuModel(shopping, R.mipmap.ic_shopping_cart_orange, urlimg, false, true, new ArrayList<String>()));
            expandableMenuModels.add(new ExpandableMenuModel(classroomtimetableText, R.mipmap.ic_timetable_new, urlimg, false, true, new ArrayList<String>()));
            expandableMenuModels.add(new ExpandableMenuModel(calendarschoolText, R.mipmap.ic_calendarschool_new, urlimg, false, true, new ArrayList<String>()));
            expandableMenuModels.add(new ExpandableMenuModel(reportText, R.mipmap.ic_report_new, urlimg, false, true, new ArrayList<String>()));

            // The leave inbox label carries the unread count when nonzero, so with 3 unread and
            // English labels it becomes "Leave Request (3)". The dispatcher compares against
            // menu_Leave_title, so the label must be built here before any click.
            menu_Leave_title = unreadLeaveMessageCount == 0 ? leaveinboxText : leaveinboxText + " (" + unreadLeaveMessageCount + ")";
            expandableMenuModels.add(new ExpandableMenuModel(menu_Leave_title, R.mipmap.ic_mailing_new, urlimg, false, true, new ArrayList<String>()));

            // The news entry itself is added with plain newsText, so it matches the newsText
            // branch of the dispatcher regardless of menu_news_title.
            menu_news_title = unreadNewsMessageCount == 0 ? newsText : newsText + " (" + unreadNewsMessageCount + ")";
            expandableMenuModels.add(new ExpandableMenuModel(newsText, R.mipmap.ic_news_new, urlimg, false, true, new ArrayList<String>()));

            expandableMenuModels.add(new ExpandableMenuModel(settingText, R.mipmap.ic_settings_new, urlimg, false, true, new ArrayList<String>()));
            expandableMenuModels.add(new ExpandableMenuModel(logoutText, R.mipmap.ic_logout, urlimg, false, true, new ArrayList<String>()));
            expandableMenuModels.add(new ExpandableMenuModel(feedbackText, R.mipmap.ic_feedback, urlimg, false, true, new ArrayList<String>()));

        } else if ((UserData.getUserType(this) == UserData.UserType.STUDENT && UserData.getAcademyType(this) == UserData.AcademyType.SCHOOL)) {
            // The student menu has no attendance, behaviour or broadcast groups; its only group
            // with children is leave, with the full-day and half-day children.
            expandableMenuModels.add(new ExpandableMenuModel(userInfoText, R.mipmap.ic_home, urlimg, false, true, new ArrayList<String>()));
            expandableMenuModels.add(new ExpandableMenuModel(timeTableText, R.mipmap.ic_timetable_new, urlimg, false, true, new ArrayList<String>()));
            expandableMenuModels.add(new ExpandableMenuModel(homeworkRecipientText, R.mipmap.ic_homework, urlimg, false, true, new ArrayList<String>()));
            expandableMenuModels.add(new ExpandableMenuModel(resultgradText, R.mipmap.ic_chart, urlimg, false, true, new ArrayList<String>()));
            expandableMenuModels.add(new ExpandableMenuModel(guidebookText, R.mipmap.open_book_menu, urlimg, false, true, new ArrayList<String>()));
            LeaveChild.add(leavefulldayText);
            LeaveChild.add(leavehalfdayText);
            expandableMenuModels.add(new ExpandableMenuModel(leaveText, R.mipmap.envelope_new, urlimg, false, true, LeaveChild));
            expandableMenuModels.add(new ExpandableMenuModel(pickMenu, R.mipmap.bus_icon, urlimg, false, true, new ArrayList<String>()));
            expandableMenuModels.add(new ExpandableMenuModel(calendarschoolText, R.mipmap.ic_calendarschool_new, urlimg, false, true, new ArrayList<String>()));
            expandableMenuModels.add(new ExpandableMenuModel(topupText, R.mipmap.ic_money_orange, urlimg, false, true, new ArrayList<String>()));
            expandableMenuModels.add(new ExpandableMenuModel(shopping, R.mipmap.ic_shopping_cart_orange, urlimg, false, true, new ArrayList<String>()));
            expandableMenuModels.add(new ExpandableMenuModel(TuitionFeeText, R.mipmap.ic_school_purple, urlimg, false, true, new ArrayList<String>()));
            expandableMenuModels.add(new ExpandableMenuModel(reportText, R.mipmap.ic_report_new, urlimg, false, true, new ArrayList<String>()));
            expandableMenuModels.add(new ExpandableMenuModel(newsText, R.mipmap.ic_news_new, urlimg, false, true, new ArrayList<String>()));
            expandableMenuModels.add(new ExpandableMenuModel(settingText, R.mipmap.ic_settings_new, urlimg, false, true, new ArrayList<String>()));
            expandableMenuModels.add(new ExpandableMenuModel(logoutText, R.mipmap.ic_logout, urlimg, false, true, new ArrayList<String>()));
            expandableMenuModels.add(new ExpandableMenuModel(feedbackText, R.mipmap.ic_feedback, urlimg, false, true, new ArrayList<String>()));

        }
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Syncing after onRestoreInstanceState lets the toggle icon reflect the restored drawer state;
     * it is skipped while no toggle exists.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Marks the saved state so that a later restore can tell the bundle came from this
        // activity.
        super.onSaveInstanceState(outState);

        outState.putBoolean(KEY_ORIENTATION_CHANGE, true);
    }

    /**
     * Dispatches a group label with an empty child label.
     */
    private void selectItemFromStringGroup(String position) {
        selectItemFromStringChild(position, "");
    }

    /**
     * Maps a clicked label pair to a fragment by testing the group label against each label field
     * in order; the first equal field wins. For groups with children, an unmatched child returns
     * without closing the drawer. An unknown label returns silently, except for the "false"
     * sentinel, which shows the no-permission alert. Behaviour score with the reduce child opens
     * AddReduceBehaviorScoreP1Fragment in reduce mode.
     */
    private void selectItemFromStringChild(String groupPosition, String childPosition) {
        Fragment fragment;
        if (groupPosition.equals(userInfoText)) {
            // Home opens a fresh CreditBureauFragment with no message ID.
            fragment = new CreditBureauFragment();
        }

        else if (groupPosition.equals(taflagText)) {
            if (childPosition.equals(taflagSelectClassLevelText)) {
                fragment = new TAFlagSelectClassLevelFragment();
                ((TAFlagSelectClassLevelFragment) fragment).setMode(TAFlagSelectClassLevelFragment.TA_MODE_CHECK);

            } else if (childPosition.equals(edittaflagSelectClassLevelText)) {

                fragment = new TAFlagSelectClassLevelFragment();
                ((TAFlagSelectClassLevelFragment) fragment).setMode(TAFlagSelectClassLevelFragment.TA_MODE_EDIT);
            }
            else if(childPosition.equals(checkoutClassAttendancetext))
            {
                fragment = new CheckOutAttendanceFragment();
            } else {
                return;
            }
        } else if (groupPosition.equals(takeAttendanceText)) {
            if (childPosition.equals(takeClassAttendanceText)) {
                fragment = new TASelectClassLevelFragment();
                ((TASelectClassLevelFragment) fragment).setMode(TASelectClassLevelFragment.TA_MODE_CHECK);

            } else if (childPosition.equals(editTakeClassAttendanceText)) {

                fragment = new TASelectClassLevelFragment();
                ((TASelectClassLevelFragment) fragment).setMode(TASelectClassLevelFragment.TA_MODE_EDIT);
            } else {
                return;
            }
        } else if (groupPosition.equals(behaviorScoreText)) {
            if (childPosition.equals(addBehaviorScoreText)) {
                fragment = new AddReduceBehaviorScoreP1Fragment();
                ((AddReduceBehaviorScoreP1Fragment) fragment).setMode(AddReduceBehaviorScoreP1Fragment.BS_MODE_ADD);
            } else if (childPosition.equals(reduceBehaviorScoreText)) {
                fragment = new AddReduceBehaviorScoreP1Fragment();
                ((AddReduceBehaviorScoreP1Fragment) fragment).setMode(AddReduceBehaviorScoreP1Fragment.BS_MODE_REDUCE);
            } else {
                return;
            }
        } else if (groupPosition.equals(homeworkText)) {
            if (childPosition.equals(homeworkSendIndividualText)) {
                // HMData mode 0 marks the individual flow and mode 1 the group flow;
                // onBackFragment reads this mode from HomeworkMainFragment to return to the
                // matching selection screen. The hmData field keeps the last instance created.
                hmData = new HMData();
                hmData.setMode(0);
                HomeworkSelectClassIndividualFragment hcif = new HomeworkSelectClassIndividualFragment();
                hcif.setHmData(hmData);
                fragment = hcif;
            } else if (childPosition.equals(homeworkSendGroupText)) {
                hmData = new HMData();
                hmData.setMode(1);
                HomeworkSelectClassGroupNewFragment hcgf = new HomeworkSelectClassGroupNewFragment();
                hcgf.setHmData(hmData);
                fragment = hcgf;
            } else if (UserData.getUserType(this) == UserData.UserType.STUDENT) {
                fragment = new HomeworkRecipientReportListFragment();

            } else {
                return;
            }
        } else if (groupPosition.equals(sendNewsText)) {
            {
                fragment = new SendNewsFormatFragment();
            }
        } else if (groupPosition.equals(classroomtimetableText)) {
            if (UserData.getUserType(this) == UserData.UserType.TEACHER) {
                fragment = new TimeTableTeacherFragment();
            } else {
                fragment = new TimeTableStudentFragment();
            }
        } else if (groupPosition.equals(menu_Leave_title)) {
            // Matches against the count-bearing leave inbox label built in prepareNavBarItem, not
            // the bare leaveinboxText.
            fragment = new LeaveInboxFragment();
        } else if (groupPosition.equals(timeTableText)) {
            if (UserData.getUserType(this) == UserData.UserType.STUDENT) {
                fragment = new TimeTableStudentFragment();
            } else {
                // The student timetable, homework recipient, top-up and report entries yield null
                // for a user type they do not serve; the drawer then closes without changing the
                // screen.
                fragment = null;
            }

        } else if (groupPosition.equals(homeworkRecipientText)) {
            if (UserData.getUserType(this) == UserData.UserType.STUDENT) {
                fragment = new HomeworkRecipientReportListFragment();
            } else {
                fragment = null;
            }

        } else if (groupPosition.equals(resultgradText)) {
            fragment = new ResultGradSelectTermFragment();
            ((ResultGradSelectTermFragment) fragment).setGYModel(new ResultGradModel());

        }
        else if (groupPosition.equals(TuitionFeeText)) {

            fragment = new PaymentTuitionFeeFragment();
        }
        else if (groupPosition.equals(guidebookText)) {
            fragment = new GuidebookFragment();
        }
        else if (groupPosition.equals(pickMenu)) {
            fragment = new AcceptStudentFragment();
        }
        else if (groupPosition.equals(calendarschoolText)) {
            fragment = new CalendarSchoolFragment();
        }
        else if (groupPosition.equals(leaveText)) {

            // LeaveDataModel mode 0 is the full-day leave flow and mode 1 the half-day flow.
            if (childPosition.equals(leavefulldayText)) {
                fragment = new LeaveSelectClassLevelFragment();
                LeaveDataModel ldModel = new LeaveDataModel();
                ldModel.setMode(0);
                ((LeaveSelectClassLevelFragment) fragment).setLDModel(ldModel);
            } else if (childPosition.equals(leavehalfdayText)) {
                fragment = new LeaveSelectClassLevelFragment();
                LeaveDataModel ldModel = new LeaveDataModel();
                ldModel.setMode(1);
                ((LeaveSelectClassLevelFragment) fragment).setLDModel(ldModel);
            } else {
                return;
            }

        } else if (groupPosition.equals(topupText)) {
            if (UserData.getUserType(this) == UserData.UserType.TEACHER) {

                fragment = new TopupNewMainFragment();
            } else if (UserData.getUserType(this) == UserData.UserType.STUDENT) {
                fragment = new TopupNewMainFragment();
            }else {
                fragment = null;
            }

        }   else if(groupPosition.equals(shopping)){
            fragment = new ShopFragment();
        }

        else if(groupPosition.equals(reportText)){
            if (UserData.getUserType(this) == UserData.UserType.TEACHER) {
                fragment = new MenuReportFragment();
            } else if (UserData.getUserType(this) == UserData.UserType.STUDENT) {
                fragment = new PersonalReportFragment();
            }else {
                fragment = null;
            }
        }  else if (groupPosition.equals(newsText)) {
            fragment = new NewsMessageFragment();

        } else if (groupPosition.equals(settingText)) {
            fragment = new SettingMainFragment();
        } else if (groupPosition.equals(logoutText)) {
            // Logout shows its confirmation dialog and opens no fragment; the drawer closes below.
            showLogout();
            fragment = null;
        } else if (groupPosition.equals(feedbackText)) {
            fragment = new FeedbackWebViewFragment();
        } else {
            // "false" marks a menu item the user has no permission for
            if (groupPosition.equals("false")) {
                showAlertSuccessDialog(notPermissionText);
            }
            return;
        }

        // A null fragment skips the replacement but still closes the drawer.
        if (fragment != null) {
            replaceFragment(fragment);
        }

        mDrawerLayout.closeDrawer(mDrawerPane);
    }



    /**
     * Records the fragment before committing, so onBackFragment and getCurrentFragment see it at
     * once even though commit() applies the transaction later. No back stack entry is added, so
     * back navigation is wholly decided by onBackFragment; commit() throws IllegalStateException
     * if called after the activity state has been saved.
     */
    private void replaceFragment(Fragment fragment) {
        currentFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, currentFragment).commit();
    }

    /**
     * super is not called, so the system back key never finishes this activity; onBackFragment
     * decides every back step.
     */
    @Override
    public void onBackPressed() {
        onBackFragment();
    }


    // Get unread leave message count
    public void getUnreadLeaveMessage() {
        // Leave counts apply only to school teachers; universities and students return at once.
        // The listener is created once and reused, while a new API caller is made per call. A
        // successful reply only stores the count, which shows the next time prepareNavBarItem
        // runs.
        if (UserData.getAcademyType(this) == UserData.AcademyType.UNIVERSITY || UserData.getUserType(this) == UserData.UserType.STUDENT) {
            return;
        }
        if (mcallAPIEventListener == null) {
            mcallAPIEventListener = new CallGetUnreadLeaveMessageCountAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(int unreadLeaveMessage) {
                    unreadLeaveMessageCount = unreadLeaveMessage;
                }

                @Override
                public void onCallFailed()
                {

                }
            };
        }

        long userId = Long.parseLong(UserData.getUserID(this));
        long schoolId = UserData.getSchoolID(this);
        mcallGetUnreadLeaveMessageCountAPI = new CallGetUnreadLeaveMessageCountAPI(this);
        mcallGetUnreadLeaveMessageCountAPI.setCallAPIEventListener(mcallAPIEventListener);
        mcallGetUnreadLeaveMessageCountAPI.call(userId, schoolId);
    }

    /**
     * Lets fragments read which screen onBackFragment will route from.
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Lets code that shows a fragment without replaceFragment record it, so back navigation still
     * sees the right type.
     */
    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    /**
     * Also hides the loader, so calling it ends any loading state that is showing.
     */
    public void setUserNameNavbar(String name) {
        loading.setVisibility(View.GONE);
        TextView userName = (TextView)findViewById(R.id.userName);
        userName.setTypeface(typeface);
        userName.setText(name);
    }

    /**
     * The "0" sentinel clears any Glide load and shows the man icon for sex 0 or the woman icon
     * for sex 1; any other sex value leaves the cleared view without a default. A real URL is
     * loaded with a time-based signature that forces a fresh download each time.
     */
    public void setUserImageNavbar(int idSex, String imgURL, String updateVersionImage) {
        ImageView avatar = (ImageView) findViewById(R.id.avatar);


        if (!imgURL.equals("0")) {
            Glide.with(getApplication())
                    .load(imgURL)
                    .signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))) //for refresh glide and also replace exist file
                    .into(avatar);

        } else {
            Glide.with(getApplication()).clear(avatar);
            if (idSex == 0) {
                avatar.setImageResource(R.mipmap.man_user);
            } else if (idSex == 1) {
                avatar.setImageResource(R.mipmap.women_user);

            }
        }
    }

    /**
     * "0" means no cover image and leaves the view untouched. Otherwise the view is shown and
     * loaded with a signature from the integer version, so Glide reuses its cached copy until the
     * stored version changes; the version must parse as an int.
     */
    public void setCoverBackgroung(String bgSchool, String updateVersionCoverBackground) {

        final ImageView coverBg = (ImageView) findViewById(R.id.bgSchool);

        if (!bgSchool.equals("0")) {
            coverBg.setVisibility(View.VISIBLE);
            Glide.with(getApplication()).load(bgSchool)
                    .apply(RequestOptions.signatureOf(new IntegerVersionSignature(Integer.parseInt(updateVersionCoverBackground)))).into(coverBg);

        }
    }

    /**
     * Applies only events tagged with this activity's REQUEST_CODE, taking the first model's first
     * and last name joined by a space. A null or empty list leaves name unchanged; the header
     * picks it up on the next setBtnSwitchuserall.
     */
    @Subscribe
    public void receiveUserCredentialSharedData(UserCredentialSharedDataTriggerEvent event) {
        if (event.getRequestCode().equals(REQUEST_CODE)) {
            userCredentialSharedDataModels = userCredentialSharedData.getDataModels();
            if (userCredentialSharedDataModels != null && userCredentialSharedDataModels.size() > 0) {
                name = userCredentialSharedDataModels.get(0).firstName + " " + userCredentialSharedDataModels.get(0).lastName;
            }
        }
    }

    /**
     * Confirmation dialog for logout: OK dismisses it and, one second later, starts the
     * token-clearing call; Cancel only dismisses.
     */
    private void showLogout() {
        decisionDialog = new DecisionDialog(MainActivity.this);
        decisionDialog.show();
        decisionDialog.setDialoglistener(new DecisionDialog.Dialoglistener() {
            @Override
            public void onOk() {
                decisionDialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearToken();
                    }
                }, 1000);
            }

            @Override
            public void onCancel() {
                decisionDialog.dismiss();

            }
        });
    }


    /**
     * Asks the server to clear this device's notification token and logs out only when the reply's
     * status code is 200; any other status or a failed call leaves the user signed in with no
     * message.
     */
    private void clearToken(){
        callGetClearNotificationAPI.call();
        callGetClearNotificationAPI.setCallAPIEventListener(new CallGetClearNotificationAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(NotificationModel notificationModel) {

                if (notificationModel.getNotificationStatusCode() == 200) {
                    logout();
                }

            }

            @Override
            public void onCallFailed() {

            }
        });
    }

    /**
     * Partial sign-out used before switching accounts: it clears the push named user, clears the
     * group's user data, removes the launcher badge and starts the login screen without finishing
     * this activity. Unlike logout, it keeps the device's push tags.
     */
    public void logoutswitchuser(){
        UAirship.shared().getNamedUser().setId(null);
        UAirship.shared().getNamedUser().setId(null);

        UserData.clearUserDataGroup(this);

        BadgerManager badgerManager = new BadgerManager(MainActivity.this);
        badgerManager.removeBadger();

        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Full sign-out: it clears the named user, removes every push tag on the device, including the
     * other-account tags added by setBtnSwitchuserall, clears all stored user data and the badge,
     * then opens the login screen with CLEAR_TOP and finishes.
     */
    public void logout()
    {
        //For urban airship
        UAirship.shared().getNamedUser().setId(null);
        Set<String> set = UAirship.shared().getPushManager().getTags();
        UAirship.shared().getPushManager().editTags().removeTags(set).apply();
        UAirship.shared().getNamedUser().setId(null);


        UserData.clearUserData(this);

        BadgerManager badgerManager = new BadgerManager(MainActivity.this);
        badgerManager.removeBadger();

        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * After a 500 ms delay, if the activity is not finishing and Utils reports no network, any
     * previous network dialog is dismissed and a new one is shown. The banner updates at once from
     * ConnectivityReceiver, which is a different source from the one the dialog uses.
     */
    private void checkInternetConnection()
    {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !Utils.isNetworkConnected(MainActivity.this)) {
                    if (networkSetupDialog != null) {
                        if (!isFinishing()) {
                            networkSetupDialog.dismiss(); // close the previous dialog
                        }
                    }
                    networkSetupDialog = new NetworkSetupDialog(MainActivity.this, alertText, pleaseConnectInternetText);
                    networkSetupDialog.show();


                }
            }
        }, 500);

        showSnack(ConnectivityReceiver.isConnected());


    }

    /**
     * The dialog work is posted with a zero delay, so it runs on a later pass of the main looper
     * rather than inline; a dialog appears only when isConnect is false. The banner always updates
     * immediately.
     */
    public void checkInternetConnectData(final boolean isConnect)
    {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isConnect) {
                    if (networkSetupDialog != null) {
                        if (!isFinishing()) {
                            networkSetupDialog.dismiss(); // close the previous dialog
                        }
                    }
                    networkSetupDialog = new NetworkSetupDialog(MainActivity.this, alertText, pleaseConnectInternetText);
                    networkSetupDialog.show();


                }
            }
        }, 0);

        showSnack(isConnect);


    }


    /**
     * Compares the installed versionName with the published one via Utils.compareVersion; a
     * negative result means the install is older, which sets the static flag so onStart stops
     * checking for the rest of the process and shows the update dialog. Lookup or comparison
     * exceptions are only printed.
     */
    @Override
    public void onGetApplicationVersionCallbackComplete(String newVersion) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(Utils.getPackageName(), 0);
            String oldVersion = pInfo.versionName;

            if (Utils.compareVersion(oldVersion, newVersion) < 0) {
                String title = updateVersionTitleText;
                String detail = updateVersionDetailText + " " + newVersion;
                UserData.isCheckNewVersion = true;

                showUpdateVersionDialog(title, detail);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any earlier update dialog is dismissed before a new one is shown, so at most one is held in
     * the field.
     */
    private void showUpdateVersionDialog(String title, String detail) {
        if (updateVersionDialog != null) {
            if (!isFinishing()) {
                updateVersionDialog.dismiss();
            }
        }
        updateVersionDialog = new UpdateVersionDialog(this, title, detail);
        updateVersionDialog.show();
    }

    /**
     * Strings are reloaded first because every view rebuilt afterwards reads the label fields, and
     * the menu dispatcher compares against them. setupProfileView runs after
     * updateExpandableNavbar, so the loader that the rebuild shows is hidden again.
     */
    @Subscribe
    public void receiveLanguageChangeEvent(ChangeLanguageEvent event) {
        loadStringResource();
        setupToolbar();
        updateExpandableNavbar();
        setupProfileView();
        setupSwitchUserView();
    }

    /**
     * Shows the shared dialog and makes it cancelable, which persists for later shows until
     * changed.
     */
    public void showProgressDialog() {
        progress.setCancelable(true);
        progress.show();
    }

    /**
     * Shows the shared dialog with the caller's cancelable setting.
     */
    public void showProgressDialog(boolean isCancelable) {
        progress.setCancelable(isCancelable);
        progress.show();
    }

    /**
     * Dismisses only while showing and only if the activity is not finishing; unlike
     * hideProgressDialog it leaves the switch avatars' enabled state alone.
     */
    public void dismissProgressDialog() {
        if (progress != null) {
            if (progress.isShowing()) {
                if (!isFinishing()) {
                    progress.dismiss();
                }
            }
        }
    }

    /**
     * Reads the shared dialog created in onCreate.
     */
    public boolean isProgressShowing() {
        return progress.isShowing();
    }

    /**
     * Fetches the school's take-flag permission and stores the first model's status, which
     * prepareNavBarItem later reads to decide whether the check-in/out group appears.
     */
    private void getpermission() {
        callpermissionTakeFlagattanceAPI = new CallpermissionTakeFlagattendanceAPI(this);
        callpermissionTakeFlagattanceAPI.setCallAPIEventListener(new CallpermissionTakeFlagattendanceAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<PermissionModel> permissionModels) {
                String.valueOf(permissionModels.get(0).isStatus());
                UserData.setPermissionTakFlag(getApplication(), permissionModels.get(0).isStatus());
            }

            @Override
            public void onCallFailed(String message) {

            }
        });
        callpermissionTakeFlagattanceAPI.call(UserData.getSchoolID(this));
    }


    /**
     * Registers the Firebase token with the user, school, device ID and platform name "Android". A
     * reply with status 200 continues the chain with sendImei, which sends the notification
     * language.
     */
    private void insertToken(String deviceID, long userID, long schoolID) {


        String token = FirebaseInstanceId.getInstance().getToken();
        callGetInsertNotificationAPI.call(token, userID, schoolID, deviceID, "Android");
        callGetInsertNotificationAPI.setCallAPIEventListener(new CallGetInsertNotificationAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(NotificationModel notificationModel) {
                if (notificationModel.getNotificationStatusCode() == 200) {
                    sendImei();


                }
            }

            @Override
            public void onCallFailed() {

            }
        });
    }

    /**
     * Sends the notification language for the given token and only logs whether the server
     * answered 200; failures are ignored.
     */
    private void sendUpdateLanguage(String iden_token, String lang)
    {
        callUpdateNotificationLangAPI.call(iden_token, lang);
        callUpdateNotificationLangAPI.setCallAPIEventListener(new CallUpdateNotificationLangAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(NotificationLangModel notificationLangModel) {

                if (notificationLangModel.getStatusCode() == 200) {
                    Log.e("Result", "Update Success");
                } else {
                    Log.e("Result", "Update Failed");
                }
            }

            @Override
            public void onCallFailed() {
            }
        });
    }

    /**
     * First step of push registration after a switch: the IDs must parse as longs, and with
     * READ_PHONE_STATE granted, the device ID is read and passed to insertToken. The language is
     * sent separately by sendImei once the token insert succeeds; without the permission only the
     * request dialog appears.
     */
    private void sendInsert(String userid, String schoolid)
    {
        String iden_token = FirebaseInstanceId.getInstance().getToken();
        long eid = Long.parseLong(userid);
        long sid = Long.parseLong(schoolid);
        if (checkPermission())
        {
            String deviceId = getDeviceID();
            Log.i("Serial", deviceId);
            String lang;
            if (UserData.getUserLanguage(this) == UserData.Language.TH) {
                lang = "th";
            } else {
                lang = "en";
            }
            insertToken(deviceId, eid, sid);
        } else {
            requestPermission();
        }
    }

    /**
     * Sends "th" for a Thai user setting and "en" for any other, together with the current
     * Firebase token, once READ_PHONE_STATE is granted.
     */
    private void sendImei()
    {
        String iden_token = FirebaseInstanceId.getInstance().getToken();
        if (checkPermission())
        {
            String deviceId = getDeviceID();
            Log.i("Serial", deviceId);
            String lang;
            if (UserData.getUserLanguage(this) == UserData.Language.TH) {
                lang = "th";
            } else {
                lang = "en";
            }
            sendUpdateLanguage(iden_token, lang);
        } else {
            requestPermission();
        }
    }


    /**
     * On Android 10 and later non-system apps cannot read the hardware serial, so ANDROID_ID is
     * used; Android 8 and 9 use Build.getSerial, which needs READ_PHONE_STATE; older releases read
     * the Build.SERIAL field.
     */
    private String getDeviceID() {
        String deviceID = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            deviceID = Build.getSerial();
        }
        else
        {
            deviceID = android.os.Build.SERIAL;
        }
        return deviceID;
    }


    /**
     * True only when READ_PHONE_STATE is granted; sendInsert, sendImei and setPositionSwtichUser
     * gate their work on it.
     */
    private boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Asks for READ_PHONE_STATE with PERMISSION_REQUEST_CODE; the answer arrives in
     * onRequestPermissionsResult.
     */
    private void requestPermission() {

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Reads the first grant result when the code matches; the length check matters because Android
     * passes an empty array when the permission request is interrupted.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        int serialCode = 0;
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0) {
                serialCode = grantResults[0];
            }
        }
    }


    /**
     * Sets the banner from ConnectivityReceiver's current state during onCreate, after the strings
     * it displays have been loaded.
     */
    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    /**
     * Shows the shared alert dialog, used here for the no-permission notice; a previous one still
     * showing is dismissed first unless the activity is finishing.
     */
    private void showAlertSuccessDialog(String message) {
        if (updateShutdownDialog != null) {
            if (updateShutdownDialog.isShowing()) {
                if (!isFinishing()) {
                    updateShutdownDialog.dismiss();
                    updateShutdownDialog = null;
                }
            }
        }
        updateShutdownDialog = new UpdateShutdownDialog(this, alertText, message);
        updateShutdownDialog.show();
    }

    // Shows or hides the no-internet banner
    private void showSnack(boolean isConnected)
    {
        // The banner text is reset on every call so it follows the current language; the banner is
        // visible exactly when the connection is reported as down.
        final RelativeLayout rl_checkInternet = (RelativeLayout) findViewById(R.id.rlCheckInternet);
        TextView tvCheckInternet = (TextView) findViewById(R.id.tvCheckInternet);
        tvCheckInternet.setText(checkInternetText);
        if (isConnected == true)
        {
            rl_checkInternet.setVisibility(View.GONE);
        }
        else
        {
            rl_checkInternet.setVisibility(View.VISIBLE);
        }
    }

    // Callback will be called when there is change
    // in network connectivity
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Receives changes through the connectivity listener registered in onResume and only
        // updates the banner, without showing the network dialog.
        showSnack(isConnected);

    }

    /**
     * Shows the login alert using alertLoginText as the title and the given message as the body;
     * performLoginResutl passes the same text for both.
     */
    private void showAlertLoginDialog(String message) {
        loginAlertDialog = new LoginAlertDialog(this, alertLoginText, message);
        loginAlertDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Chooses the previous screen from the type of currentFragment and rebuilds it with the state
     * the current screen carries. The first matching instanceof branch wins, so a subclass listed
     * after its parent would be handled by the parent's branch. Types with no branch go to the
     * home entry; some branches leave the screen unchanged for unmatched codes.
     */
    private void onBackFragment() {
        if (currentFragment instanceof CreditBureauFragment) {
            // On the home screen the whole task is sent to the background instead of finishing, so
            // the activity and its state remain.
            moveTaskToBack(true);
        } else if (currentFragment instanceof UpUserFragment) {
            // The account-management chain steps back from add-account login to the account
            // screen, with the keyboard hidden, and from there to settings.
            replaceFragment(new SettingMainFragment());
        } else if (currentFragment instanceof UpUserLoginFragment) {
            UpUserFragment upUserFragment = new UpUserFragment();
            hideKeyboard();
            replaceFragment(upUserFragment);
        } else if (currentFragment instanceof TAStudentListFragment) {
            // Attendance steps back summary to student list to class level, passing the same
            // TAHoldingData so earlier selections survive.
            TAHoldingData holdingData = ((TAStudentListFragment) currentFragment).getHoldingData();
            TASelectClassLevelFragment tacFrag = new TASelectClassLevelFragment();
            tacFrag.setHoldingData(holdingData);
            replaceFragment(tacFrag);
        } else if (currentFragment instanceof TASummaryFragment) {
            TAHoldingData holdingData = ((TASummaryFragment) currentFragment).getHoldingData();
            TAStudentListFragment taslFrag = new TAStudentListFragment();
            taslFrag.setHoldingData(holdingData);
            replaceFragment(taslFrag);
        } else if (currentFragment instanceof AddReduceBehaviorScoreP2Fragment) {
            BSHoldingData bsHoldingData = ((AddReduceBehaviorScoreP2Fragment) currentFragment).getHoldingData();
            AddReduceBehaviorScoreP1Fragment asP1Frag = new AddReduceBehaviorScoreP1Fragment();
            asP1Frag.setHoldingData(bsHoldingData);
            replaceFragment(asP1Frag);
        } else if (currentFragment instanceof AddReduceBehaviorScoreP3Fragment) {
            // getFrom records how score entry was reached: 1 returns to the QR scanner, 2 to the
            // number pad, each with the saved mode, and any other value returns to the P2 list
            // with holding data and mode. With from 2 in reduce mode, back opens
            // NumberPadBehaviorFragment in reduce mode.
            int index = ((AddReduceBehaviorScoreP3Fragment) currentFragment).getFrom();
            if (index == 1) {

                BSHoldingData bsHoldingData = ((AddReduceBehaviorScoreP3Fragment) currentFragment).getHoldingData();
                int mode = ((AddReduceBehaviorScoreP3Fragment) currentFragment).getMode();
                QRCodeBehaviorFragment qrFrag = new QRCodeBehaviorFragment();
                qrFrag.setMode(mode);
                qrFrag.setHoldingData(bsHoldingData);
                replaceFragment(qrFrag);
            } else if (index == 2) {
                BSHoldingData bsHoldingData = ((AddReduceBehaviorScoreP3Fragment) currentFragment).getHoldingData();
                int mode = ((AddReduceBehaviorScoreP3Fragment) currentFragment).getMode();

                NumberPadBehaviorFragment qrFrag = new NumberPadBehaviorFragment();
                qrFrag.setMode(mode);
                qrFrag.setHoldingData(bsHoldingData);
                replaceFragment(qrFrag);
            } else {
                BSHoldingData bsHoldingData = ((AddReduceBehaviorScoreP3Fragment) currentFragment).getHoldingData();
                int mode = ((AddReduceBehaviorScoreP3Fragment) currentFragment).getMode();
                AddReduceBehaviorScoreP2Fragment asP1Frag = new AddReduceBehaviorScoreP2Fragment();
                asP1Frag.setHoldingData(bsHoldingData);
                asP1Frag.setMode(mode);
                replaceFragment(asP1Frag);
            }
        } else if (currentFragment instanceof AddReduceBehaviorScoreP4Fragment) {
            // From P4, origins 1 and 2 return to P3 with the same origin, holding data and mode so
            // its own back step still works; other origins return to P3 with holding data only.
            int index = ((AddReduceBehaviorScoreP4Fragment) currentFragment).getFrom();
            if (index == 1) {
                BSHoldingData bsHoldingData = ((AddReduceBehaviorScoreP4Fragment) currentFragment).getHoldingData();
                int mode = ((AddReduceBehaviorScoreP4Fragment) currentFragment).getMode();
                AddReduceBehaviorScoreP3Fragment asP3Frag = new AddReduceBehaviorScoreP3Fragment();
                asP3Frag.setFrom(index);
                asP3Frag.setHoldingData(bsHoldingData);
                asP3Frag.setMode(mode);
                replaceFragment(asP3Frag);
            } else if (index == 2) {
                BSHoldingData bsHoldingData = ((AddReduceBehaviorScoreP4Fragment) currentFragment).getHoldingData();
                int mode = ((AddReduceBehaviorScoreP4Fragment) currentFragment).getMode();
                AddReduceBehaviorScoreP3Fragment asP3Frag = new AddReduceBehaviorScoreP3Fragment();
                asP3Frag.setFrom(index);
                asP3Frag.setHoldingData(bsHoldingData);
                asP3Frag.setMode(mode);
                replaceFragment(asP3Frag);
            } else {
                BSHoldingData bsHoldingData = ((AddReduceBehaviorScoreP4Fragment) currentFragment).getHoldingData();
                AddReduceBehaviorScoreP3Fragment asP3Frag = new AddReduceBehaviorScoreP3Fragment();
                asP3Frag.setHoldingData(bsHoldingData);
                replaceFragment(asP3Frag);
            }
        } else if (currentFragment instanceof QRCodeBehaviorFragment) {
            // The QR scanner and number pad both return to the first behaviour-score page, keeping
            // holding data and add or reduce mode.
            AddReduceBehaviorScoreP1Fragment asP1Frag = new AddReduceBehaviorScoreP1Fragment();
            asP1Frag.setHoldingData(((QRCodeBehaviorFragment) currentFragment).getHoldingData());
            asP1Frag.setMode(((QRCodeBehaviorFragment) currentFragment).getMode());
            replaceFragment(asP1Frag);
        } else if (currentFragment instanceof NumberPadBehaviorFragment) {
            AddReduceBehaviorScoreP1Fragment asP1Frag = new AddReduceBehaviorScoreP1Fragment();
            asP1Frag.setHoldingData(((NumberPadBehaviorFragment) currentFragment).getHoldingData());
            asP1Frag.setMode(((NumberPadBehaviorFragment) currentFragment).getMode());
            replaceFragment(asP1Frag);

        } else if (currentFragment instanceof SendNewsSelectClassRoomFragment) {
            SendNewsFormatFragment sNF = new SendNewsFormatFragment();
            sNF.setsNdata(((SendNewsSelectClassRoomFragment) currentFragment).getsNdata());
            replaceFragment(sNF);
        } else if (currentFragment instanceof SendNewsSelectIndividualFragment) {
            // Individual selection returns to the format screen for recipient indices 0 and 1 and
            // to the class room screen for 2; any other index leaves the screen unchanged.
            long recipient = ((SendNewsSelectIndividualFragment) currentFragment).getsNdata().getRecipientIndex();
            if (recipient == 0) {
                SendNewsFormatFragment sNF = new SendNewsFormatFragment();
                sNF.setsNdata(((SendNewsSelectIndividualFragment) currentFragment).getsNdata());
                replaceFragment(sNF);
            } else if (recipient == 1) {
                SendNewsFormatFragment sNF = new SendNewsFormatFragment();
                sNF.setsNdata(((SendNewsSelectIndividualFragment) currentFragment).getsNdata());
                replaceFragment(sNF);
            } else if (recipient == 2) {
                SendNewsSelectClassRoomFragment sNF = new SendNewsSelectClassRoomFragment();
                sNF.setsNdata(((SendNewsSelectIndividualFragment) currentFragment).getsNdata());
                replaceFragment(sNF);
            }
        } else if (currentFragment instanceof SendNewsMainFragment) {
            hideKeyboard();
            // Composer back step: format 0 returns to the format screen for recipients 0 to 4 and
            // to the student-class screen for 5; format 1 returns to individual selection for
            // recipients 0 to 2. Other combinations leave the screen unchanged.
            long send_format_index = ((SendNewsMainFragment) currentFragment).getsNdata().getSendformatIndex();
            long recipient = ((SendNewsMainFragment) currentFragment).getsNdata().getRecipientIndex();

            if (send_format_index == 0) {
                if (recipient == 0) {
                    SendNewsFormatFragment sNF = new SendNewsFormatFragment();
                    sNF.setsNdata(((SendNewsMainFragment) currentFragment).getsNdata());
                    replaceFragment(sNF);
                } else if (recipient == 1) {
                    SendNewsFormatFragment sNF = new SendNewsFormatFragment();
                    sNF.setsNdata(((SendNewsMainFragment) currentFragment).getsNdata());
                    replaceFragment(sNF);
                } else if (recipient == 2) {
                    SendNewsFormatFragment sNF = new SendNewsFormatFragment();
                    sNF.setsNdata(((SendNewsMainFragment) currentFragment).getsNdata());
                    replaceFragment(sNF);
                } else if (recipient == 3) {
                    SendNewsFormatFragment sNF = new SendNewsFormatFragment();
                    sNF.setsNdata(((SendNewsMainFragment) currentFragment).getsNdata());
                    replaceFragment(sNF);
                } else if (recipient == 4) {
                    SendNewsFormatFragment sNF = new SendNewsFormatFragment();
                    sNF.setsNdata(((SendNewsMainFragment) currentFragment).getsNdata());
                    replaceFragment(sNF);
                } else if (recipient == 5) {
                    SendNewsStudenClassFragment sNF = new SendNewsStudenClassFragment();
                    sNF.setsNdata(((SendNewsMainFragment) currentFragment).getsNdata());
                    replaceFragment(sNF);
                }
            } else if (send_format_index == 1) {
                if (recipient == 0) {
                    SendNewsSelectIndividualFragment sNF = new SendNewsSelectIndividualFragment();
                    sNF.setsNdata(((SendNewsMainFragment) currentFragment).getsNdata());
                    replaceFragment(sNF);
                } else if (recipient == 1) {
                    SendNewsSelectIndividualFragment sNF = new SendNewsSelectIndividualFragment();
                    sNF.setsNdata(((SendNewsMainFragment) currentFragment).getsNdata());
                    replaceFragment(sNF);
                } else if (recipient == 2) {
                    SendNewsSelectIndividualFragment sNF = new SendNewsSelectIndividualFragment();
                    sNF.setsNdata(((SendNewsMainFragment) currentFragment).getsNdata());
                    replaceFragment(sNF);
                }
            }
        } else if (currentFragment instanceof SendNewsStudenClassFragment) {
            SendNewsFormatFragment sNF = new SendNewsFormatFragment();
            sNF.setsNdata(((SendNewsStudenClassFragment) currentFragment).getsNdata());
            replaceFragment(sNF);
        } else if (currentFragment instanceof SendNewsEndFragment) {
            SendNewsMainFragment sNF = new SendNewsMainFragment();
            sNF.setsNdata(((SendNewsEndFragment) currentFragment).getsNdata());
            replaceFragment(sNF);
        } else if (currentFragment instanceof HomeworkSelectStudentInClassFragment) {
            HomeworkSelectClassIndividualFragment hcif = new HomeworkSelectClassIndividualFragment();
            hcif.setHmData(((HomeworkSelectStudentInClassFragment) currentFragment).getHmData());
            replaceFragment(hcif);

        } else if (currentFragment instanceof HomeworkMainFragment) {
            hideKeyboard();
            // HMData mode 0 returns to student-in-class selection with the subject name; mode 1
            // returns to group selection; any other mode stays.
            if (((HomeworkMainFragment) currentFragment).getHmData().getMode() == 0) {
                HomeworkSelectStudentInClassFragment hcif = new HomeworkSelectStudentInClassFragment();
                hcif.setHmData(((HomeworkMainFragment) currentFragment).getHmData());
                hcif.setSubjecName(((HomeworkMainFragment) currentFragment).getSubjecName());
                replaceFragment(hcif);
            } else if (((HomeworkMainFragment) currentFragment).getHmData().getMode() == 1) {
                HomeworkSelectClassGroupNewFragment hcgf = new HomeworkSelectClassGroupNewFragment();
                hcgf.setHmData(((HomeworkMainFragment) currentFragment).getHmData());
                replaceFragment(hcgf);

            }
        } else if (currentFragment instanceof HomeworkEndFragment) {
            HomeworkMainFragment hmf = new HomeworkMainFragment();
            hmf.setHmData(((HomeworkEndFragment) currentFragment).getHmData());
            hmf.setSubjecName(((HomeworkEndFragment) currentFragment).getSubjecName());
            replaceFragment(hmf);
        } else if (currentFragment instanceof HomeworkRecipientReadMessageFragment) {
            // Status 3 returns to home, handing it the user and school IDs; any other status
            // returns to the recipient list.
            int status = ((HomeworkRecipientReadMessageFragment) currentFragment).getStatus();
            if (status == 3) {
                CreditBureauFragment crdtFrag = new CreditBureauFragment();
                crdtFrag.setIduserStatusReadHomework(((HomeworkRecipientReadMessageFragment) currentFragment).getIduser());
                crdtFrag.setIdschoolStatusReadHomework(((HomeworkRecipientReadMessageFragment) currentFragment).getIdschool());
                replaceFragment(crdtFrag);
            } else {

                replaceFragment(new HomeworkRecipientReportListFragment());
            }
        }  else if (currentFragment instanceof TAFlagStudentListFragment) {
            TAHoldingData holdingData = ((TAFlagStudentListFragment) currentFragment).getHoldingData();
            TAFlagSelectClassLevelFragment tacFrag = new TAFlagSelectClassLevelFragment();
            tacFrag.setHoldingData(holdingData);
            replaceFragment(tacFrag);
        }
        else if (currentFragment instanceof TAFlagSummaryFragment) {
            TAHoldingData holdingData = ((TAFlagSummaryFragment) currentFragment).getHoldingData();
            TAFlagStudentListFragment taslFrag = new TAFlagStudentListFragment();
            taslFrag.setHoldingData(holdingData);
            replaceFragment(taslFrag);
        }
        else if (currentFragment instanceof ResultGradAllFragment) {
            ResultGradSelectTermFragment rgstFrag = new ResultGradSelectTermFragment();
            rgstFrag.setGYModel(((ResultGradAllFragment) currentFragment).getGYTModel());
            replaceFragment(rgstFrag);
        }
        else if (currentFragment instanceof ResultGradSubjectFragment) {
            ResultGradAllFragment rgaFrag = new ResultGradAllFragment();
            rgaFrag.setGYTModel(((ResultGradSubjectFragment) currentFragment).getGYTModel());
            replaceFragment(rgaFrag);
        }
        else if (currentFragment instanceof ResultGradAdviceFragment) {
            ResultGradAllFragment rgaFrag = new ResultGradAllFragment();
            rgaFrag.setGYTModel(((ResultGradAdviceFragment) currentFragment).getGYTModel());
            replaceFragment(rgaFrag);
        }
        else if (currentFragment instanceof LeaveMainFragment) {
            hideKeyboard();
            LeaveSelectClassLevelFragment lclFrag = new LeaveSelectClassLevelFragment();
            lclFrag.setLDModel(((LeaveMainFragment) currentFragment).getLDModel());
            replaceFragment(lclFrag);
        }
        else if (currentFragment instanceof LeaveEndFragment) {
            LeaveMainFragment lmFrag = new LeaveMainFragment();
            lmFrag.setLDModel(((LeaveEndFragment) currentFragment).getLDModel());
            replaceFragment(lmFrag);
        }
        else if (currentFragment instanceof LeaveInboxReadMessageFragment) {
            // Status page 0 returns to the leave inbox with the user and school IDs; any other
            // value returns to home with those IDs.
            long status = ((LeaveInboxReadMessageFragment) currentFragment).getStatusPage();
            if (status == 0) {
                LeaveInboxFragment lif = new LeaveInboxFragment();
                lif.setUserID(((LeaveInboxReadMessageFragment) currentFragment).getUserid());
                lif.setSchoolID(((LeaveInboxReadMessageFragment) currentFragment).getSchoolid());
                replaceFragment(lif);
            } else {
                CreditBureauFragment crdtFrag = new CreditBureauFragment();
                crdtFrag.setIduserStatusReadHomework(((LeaveInboxReadMessageFragment) currentFragment).getUserid());
                crdtFrag.setIdschoolStatusReadHomework(((LeaveInboxReadMessageFragment) currentFragment).getSchoolid());
                replaceFragment(crdtFrag);
            }

        } else if (currentFragment instanceof LeaveReportReadMessageFragment) {
            // Leave status "0" returns to the leave report list with status 1; anything else
            // returns to home with the user ID only.
            String status = ((LeaveReportReadMessageFragment) currentFragment).getLeaveStatus();
            if (status.equals("0")) {
                LeaveReportMainFragment hmf = new LeaveReportMainFragment();
                hmf.setStatus(1);
                replaceFragment(hmf);
            } else {
                CreditBureauFragment crdtFrag = new CreditBureauFragment();
                crdtFrag.setIduserStatusReadHomework(((LeaveReportReadMessageFragment) currentFragment).getUserid());
                replaceFragment(crdtFrag);
            }

        }
        else if (currentFragment instanceof EditPinFragment) {
            // PIN screens step back: confirm edit to edit, edit to enter-old, enter-old to
            // settings, and confirm registration to registration.
            replaceFragment(new EnterOldPinFragment());
        } else if (currentFragment instanceof EnterOldPinFragment) {
            replaceFragment(new SettingMainFragment());
        } else if (currentFragment instanceof EditPinConfirmFragment) {
            replaceFragment(new EditPinFragment());
        } else if (currentFragment instanceof RegistPinConfirmFragment) {
            replaceFragment(new RegistPinFragment());
        }
        else if (currentFragment instanceof QRCodeFragment) {
            // From code "1" returns to check-in class selection, "2" to class attendance
            // selection, both in check mode; other codes return to settings.
            if (((QRCodeFragment) currentFragment).getFrom().equals("1")) {
                TAFlagSelectClassLevelFragment tALevelFrag = new TAFlagSelectClassLevelFragment();
                tALevelFrag.setMode(TAFlagSelectClassLevelFragment.TA_MODE_CHECK);
                replaceFragment(tALevelFrag);
            }
            else if (((QRCodeFragment) currentFragment).getFrom().equals("2")) {
                TASelectClassLevelFragment tA1Frag = new TASelectClassLevelFragment();
                tA1Frag.setMode(TASelectClassLevelFragment.TA_MODE_CHECK);
                replaceFragment(tA1Frag);
            } else {
                replaceFragment(new SettingMainFragment());
            }
        } else if (currentFragment instanceof AboutNewFragment) {
            replaceFragment(new SettingMainFragment());
        } else if (currentFragment instanceof NumberPadFragment)
        {
            // Same origin codes as the QR scanner, plus "3", which returns to the first
            // behaviour-score page in add mode.
            if (((NumberPadFragment) currentFragment).getFrom().equals("1"))
            {
                TAFlagSelectClassLevelFragment tALevelFrag = new TAFlagSelectClassLevelFragment();
                tALevelFrag.setMode(TAFlagSelectClassLevelFragment.TA_MODE_CHECK);
                replaceFragment(tALevelFrag);

            }
            else if (((NumberPadFragment) currentFragment).getFrom().equals("2"))
            {
                TASelectClassLevelFragment tA1Frag = new TASelectClassLevelFragment();
                tA1Frag.setMode(TASelectClassLevelFragment.TA_MODE_CHECK);
                replaceFragment(tA1Frag);
            }
            else if (((NumberPadFragment) currentFragment).getFrom().equals("3"))
            {
                AddReduceBehaviorScoreP1Fragment asP1Frag = new AddReduceBehaviorScoreP1Fragment();
                asP1Frag.setMode(AddReduceBehaviorScoreP1Fragment.BS_MODE_ADD);
                replaceFragment(asP1Frag);
            }
            else
            {
                replaceFragment(new SettingMainFragment());
            }

        }else if(currentFragment instanceof TopupNewWebviewFragment){
            replaceFragment(new TopupNewMainFragment());
        } else if (currentFragment instanceof ExecutiveReportStudentListFragment) {
            // Executive report chain: student list steps back to class list and employee list to
            // department list, each given change "1", the report date and the user ID.
            ExecutiveReportStudentListFragment ertFrag = (ExecutiveReportStudentListFragment) currentFragment;
            ExecutiveReportClassListFragment erlFrag = new ExecutiveReportClassListFragment();
            erlFrag.setChange("1");
            erlFrag.setDateReport(ertFrag.getDateReport());
            erlFrag.setIduser(ertFrag.getIduser());
            replaceFragment(erlFrag);
        } else if (currentFragment instanceof ExecutiveReportEmployeeListFragment) {
            ExecutiveReportEmployeeListFragment ertFrag = (ExecutiveReportEmployeeListFragment) currentFragment;
            ExecutiveReportDepartListFragment edlFrag = new ExecutiveReportDepartListFragment();
            edlFrag.setChange("1");
            edlFrag.setDateReport(ertFrag.getDateReport());
            edlFrag.setIduser(ertFrag.getIduser());
            replaceFragment(edlFrag);
        } else if (currentFragment instanceof ExecutiveReportClassListFragment) {
            ExecutiveReportClassListFragment erlFrag = (ExecutiveReportClassListFragment) currentFragment;
            // Class and department lists return to the main report page with change "1"; the
            // department path also sets status 1.
            ExecutiveReportMainPageFragment erlMainFrag = new ExecutiveReportMainPageFragment();
            erlMainFrag.setChange("1");
            erlMainFrag.setReportDate(erlFrag.getDateReport());
            erlMainFrag.setIduser(erlFrag.getIduser());
            replaceFragment(erlMainFrag);
        } else if (currentFragment instanceof ExecutiveReportDepartListFragment) {
            ExecutiveReportDepartListFragment erlFrag = (ExecutiveReportDepartListFragment) currentFragment;
            ExecutiveReportMainPageFragment erlMainFrag = new ExecutiveReportMainPageFragment();
            erlMainFrag.setChange("1");
            erlMainFrag.setReportDate(erlFrag.getDateReport());
            erlMainFrag.setIduser(erlFrag.getIduser());
            erlMainFrag.setStatus(1);
            replaceFragment(erlMainFrag);
        } else if (currentFragment instanceof ExecutiveReportMainPageFragment) {
            ExecutiveReportMainPageFragment mainFrag = (ExecutiveReportMainPageFragment) currentFragment;
            // The main report page returns home only when its change value is "1"; otherwise the
            // screen stays.
            if (mainFrag.getChange().equals("1")) {
                CreditBureauFragment crdtFrag = new CreditBureauFragment();
                replaceFragment(crdtFrag);
            }
        }else if (currentFragment instanceof QRCodeOntimeFragment)
        {
            // Same origin codes as NumberPadFragment, except that an unmatched code returns to
            // home instead of settings.
            if (((QRCodeOntimeFragment) currentFragment).getFrom().equals("1"))
            {
                TAFlagSelectClassLevelFragment tALevelFrag = new TAFlagSelectClassLevelFragment();
                tALevelFrag.setMode(TAFlagSelectClassLevelFragment.TA_MODE_CHECK);
                replaceFragment(tALevelFrag);

            }
            else if (((QRCodeOntimeFragment) currentFragment).getFrom().equals("2"))
            {
                TASelectClassLevelFragment tA1Frag = new TASelectClassLevelFragment();
                tA1Frag.setMode(TASelectClassLevelFragment.TA_MODE_CHECK);
                replaceFragment(tA1Frag);
            }
            else if (((QRCodeOntimeFragment) currentFragment).getFrom().equals("3"))
            {
                AddReduceBehaviorScoreP1Fragment asP1Frag = new AddReduceBehaviorScoreP1Fragment();
                asP1Frag.setMode(AddReduceBehaviorScoreP1Fragment.BS_MODE_ADD);
                replaceFragment(asP1Frag);
            }
            else
            {
                selectItemFromStringGroup(userInfoText);
            }

        }
        else if (currentFragment instanceof GalleryFragment)
        {
            // Gallery origin codes: 0 and 1 return to the news detail, with 1 also carrying user
            // and school IDs; 2 and 3 return to the homework message, with 3 carrying the IDs; 4
            // and 5 return to the leave inbox message, with 5 carrying the status page; 6 returns
            // to the leave report message.
            if (((GalleryFragment) currentFragment).getFrom().equals("0"))
            {
                GalleryFragment galleryFragment = (GalleryFragment) currentFragment;
                NewsMessageDetailFragment newsMessageDetailFragment = new NewsMessageDetailFragment();
                newsMessageDetailFragment.setFrom(galleryFragment.getFrom());

                newsMessageDetailFragment.setIDmassage(galleryFragment.getMessageID());
                replaceFragment(newsMessageDetailFragment);
            }
            else if (((GalleryFragment) currentFragment).getFrom().equals("1"))
            {
                GalleryFragment galleryFragment = (GalleryFragment) currentFragment;
                NewsMessageDetailFragment newsMessageDetailFragment = new NewsMessageDetailFragment();
                newsMessageDetailFragment.setFrom(galleryFragment.getFrom());
                newsMessageDetailFragment.setIDmassage(galleryFragment.getMessageID());
                newsMessageDetailFragment.setIduser(galleryFragment.getIduser());
                newsMessageDetailFragment.setIdschool(galleryFragment.getIdschool());
                replaceFragment(newsMessageDetailFragment);
            }
            else if (((GalleryFragment) currentFragment).getFrom().equals("2"))
            {
                GalleryFragment galleryFragment = (GalleryFragment) currentFragment;
                HomeworkRecipientReadMessageFragment homeworkRecipientReadMessageFragment = new HomeworkRecipientReadMessageFragment();
                homeworkRecipientReadMessageFragment.setFrom(galleryFragment.getFrom());
                homeworkRecipientReadMessageFragment.setIDmassage(galleryFragment.getMessageID());
                homeworkRecipientReadMessageFragment.setStatus(galleryFragment.getStatus());
                replaceFragment(homeworkRecipientReadMessageFragment);
            }
            else if (((GalleryFragment) currentFragment).getFrom().equals("3"))
            {
                GalleryFragment galleryFragment = (GalleryFragment) currentFragment;
                HomeworkRecipientReadMessageFragment homeworkRecipientReadMessageFragment = new HomeworkRecipientReadMessageFragment();
                homeworkRecipientReadMessageFragment.setFrom(galleryFragment.getFrom());
                homeworkRecipientReadMessageFragment.setStatus(galleryFragment.getStatus());
                homeworkRecipientReadMessageFragment.setIDmassage(galleryFragment.getMessageID());
                homeworkRecipientReadMessageFragment.setIduser(galleryFragment.getIduser());
                homeworkRecipientReadMessageFragment.setIdschool(galleryFragment.getIdschool());
                replaceFragment(homeworkRecipientReadMessageFragment);
            }
            else if (((GalleryFragment) currentFragment).getFrom().equals("4"))
            {
                GalleryFragment galleryFragment = (GalleryFragment) currentFragment;
                LeaveInboxReadMessageFragment leaveInboxReadMessageFragment = new LeaveInboxReadMessageFragment();
                leaveInboxReadMessageFragment.setFrom(galleryFragment.getFrom());
                leaveInboxReadMessageFragment.setUserid(galleryFragment.getIduser());
                leaveInboxReadMessageFragment.setIdMeassage(galleryFragment.getLeaveID());
                leaveInboxReadMessageFragment.setSchoolid(galleryFragment.getIdschool());
                replaceFragment(leaveInboxReadMessageFragment);
            }
            else if (((GalleryFragment) currentFragment).getFrom().equals("5"))
            {
                GalleryFragment galleryFragment = (GalleryFragment) currentFragment;
                LeaveInboxReadMessageFragment leaveInboxReadMessageFragment = new LeaveInboxReadMessageFragment();
                leaveInboxReadMessageFragment.setFrom(galleryFragment.getFrom());
                leaveInboxReadMessageFragment.setIdMeassage(galleryFragment.getLeaveID());
                leaveInboxReadMessageFragment.setStatusPage(galleryFragment.getStatusPage());
                leaveInboxReadMessageFragment.setUserid(galleryFragment.getIduser());
                leaveInboxReadMessageFragment.setSchoolid(galleryFragment.getIdschool());
                replaceFragment(leaveInboxReadMessageFragment);
            }
            else if (((GalleryFragment) currentFragment).getFrom().equals("6"))
            {
                GalleryFragment galleryFragment = (GalleryFragment) currentFragment;
                LeaveReportReadMessageFragment leaveReportReadMessageFragment = new LeaveReportReadMessageFragment();
                leaveReportReadMessageFragment.setFrom(galleryFragment.getFrom());
                leaveReportReadMessageFragment.setIdMeassage(galleryFragment.getLeaveID());
                // Leave status "1" makes the report message's own back step go to home rather than
                // the report list.
                leaveReportReadMessageFragment.setLeaveStatus("1");
                leaveReportReadMessageFragment.setUserid(galleryFragment.getIduser());
                leaveReportReadMessageFragment.setSchoolid(galleryFragment.getIdschool());
                replaceFragment(leaveReportReadMessageFragment);
            }
        }
        else if (currentFragment instanceof DocumentFragment)
        {
            // Document origin codes mirror the gallery's 0 to 3; any other code leaves the screen
            // unchanged.
            if (((DocumentFragment) currentFragment).getFrom().equals("0"))
            {
                DocumentFragment documentFragment = (DocumentFragment) currentFragment;
                NewsMessageDetailFragment newsMessageDetailFragment = new NewsMessageDetailFragment();
                newsMessageDetailFragment.setIDmassage(documentFragment.getMessageID());
                newsMessageDetailFragment.setFrom(documentFragment.getFrom());
                replaceFragment(newsMessageDetailFragment);
            }
            else if (((DocumentFragment) currentFragment).getFrom().equals("1"))
            {
                DocumentFragment documentFragment = (DocumentFragment) currentFragment;
                NewsMessageDetailFragment newsMessageDetailFragment = new NewsMessageDetailFragment();
                newsMessageDetailFragment.setIDmassage(documentFragment.getMessageID());
                newsMessageDetailFragment.setFrom(documentFragment.getFrom());
                newsMessageDetailFragment.setIduser(documentFragment.getIduser());
                newsMessageDetailFragment.setIdschool(documentFragment.getIdschool());
                replaceFragment(newsMessageDetailFragment);
            }
            else if (((DocumentFragment) currentFragment).getFrom().equals("2"))
            {
                DocumentFragment documentFragment = (DocumentFragment) currentFragment;
                HomeworkRecipientReadMessageFragment homeworkRecipientReadMessageFragment = new HomeworkRecipientReadMessageFragment();
                homeworkRecipientReadMessageFragment.setIDmassage(documentFragment.getMessageID());
                homeworkRecipientReadMessageFragment.setFrom(documentFragment.getFrom());
                homeworkRecipientReadMessageFragment.setStatus(documentFragment.getStatus());
                replaceFragment(homeworkRecipientReadMessageFragment);
            }
            else if (((DocumentFragment) currentFragment).getFrom().equals("3"))
            {
                DocumentFragment documentFragment = (DocumentFragment) currentFragment;
                HomeworkRecipientReadMessageFragment homeworkRecipientReadMessageFragment = new HomeworkRecipientReadMessageFragment();
                homeworkRecipientReadMessageFragment.setStatus(documentFragment.getStatus());
                homeworkRecipientReadMessageFragment.setFrom(documentFragment.getFrom());
                homeworkRecipientReadMessageFragment.setIDmassage(documentFragment.getMessageID());
                homeworkRecipientReadMessageFragment.setIduser(documentFragment.getIduser());
                homeworkRecipientReadMessageFragment.setIdschool(documentFragment.getIdschool());
                replaceFragment(homeworkRecipientReadMessageFragment);
            }


        }
        else if (currentFragment instanceof NewsMessageDetailFragment)
        {
            // Origin "0" returns to the news list and "1" to home carrying the user and school
            // IDs; other origins stay.
            if (((NewsMessageDetailFragment) currentFragment).getFrom().equals("0"))
            {
                replaceFragment(new NewsMessageFragment());
            }
            else if (((NewsMessageDetailFragment) currentFragment).getFrom().equals("1"))
            {
                NewsMessageDetailFragment newsMessageDetailFragment = (NewsMessageDetailFragment) currentFragment;
                CreditBureauFragment creditBureauFragment = new CreditBureauFragment();
                creditBureauFragment.setIduserStatusReadHomework(newsMessageDetailFragment.getIduser());
                creditBureauFragment.setIdschoolStatusReadHomework(newsMessageDetailFragment.getIdschool());
                replaceFragment(creditBureauFragment);
            }

        } else if (currentFragment instanceof NoticeDetailFragment) {
            // System.exit(0) ends the whole process instead of navigating back.
            System.exit(0);
        } else {
            // Any type without its own branch returns to the home entry through the label
            // dispatcher.
            selectItemFromStringGroup(userInfoText);
        }
    }

}
