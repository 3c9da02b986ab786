/*
 * Hosts the app's report screens inside one activity, with fragments swapped into the mainContent
 * container. onCreate reads the "fragment" intent extra, initFragment maps it to a starting
 * screen, and replaceFragment both commits the swap and records the shown fragment in
 * currentFragment. onBackPressed switches on the runtime type of currentFragment and rebuilds the
 * parent screen, copying state from the current fragment's getters into the new fragment's
 * setters. Connectivity is checked on every onResume, which shows a NetworkSetupDialog and toggles
 * an offline banner; onDestroy cancels pending checks and dismisses the dialog.
 */
package school.dranolix.jabjaiapp.report.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.behaviorscore.BSReportCalendarNewFragment;
import school.dranolix.jabjaiapp.behaviorscore.BSReportDetailNewFragment;
import school.dranolix.jabjaiapp.behaviorscore.BSReportSelectClassLevelNewFragment;
import school.dranolix.jabjaiapp.dialog.NetworkSetupDialog;
import school.dranolix.jabjaiapp.dialog.UpdateShutdownDialog;
import school.dranolix.jabjaiapp.model.behaviorscore.BSReportHoldingData;
import school.dranolix.jabjaiapp.news.DocumentFragment;
import school.dranolix.jabjaiapp.news.GalleryFragment;
import school.dranolix.jabjaiapp.report.behaviorscore.BehaviorScoreReportDetailFragment;
import school.dranolix.jabjaiapp.report.behaviorscore.BehaviorScoreReportFragment;
import school.dranolix.jabjaiapp.report.checkname.TAFlagReportDetailFragment;
import school.dranolix.jabjaiapp.report.checkname.TAFlagReportStudentDetailFragment;
import school.dranolix.jabjaiapp.report.checkname.TAReportDetailFragment;
import school.dranolix.jabjaiapp.report.checkname.TAReportStudentDetailFragment;
import school.dranolix.jabjaiapp.report.come2school.Come2SchoolMainFragment;
import school.dranolix.jabjaiapp.report.executive.PayTheTuitionReportFragment;
import school.dranolix.jabjaiapp.report.executive.fragment.ExecutiveReportClassListFragment;
import school.dranolix.jabjaiapp.report.executive.fragment.ExecutiveReportDepartListFragment;
import school.dranolix.jabjaiapp.report.executive.fragment.ExecutiveReportEmployeeListFragment;
import school.dranolix.jabjaiapp.report.executive.fragment.ExecutiveReportMainPageFragment;
import school.dranolix.jabjaiapp.report.executive.fragment.ExecutiveReportStudentListFragment;
import school.dranolix.jabjaiapp.report.homework.HomeworkReportFragment;
import school.dranolix.jabjaiapp.report.homework.ReportHomeworkDetailPageFragment;
import school.dranolix.jabjaiapp.report.leavereport.LeaveReportCalendarFragment;
import school.dranolix.jabjaiapp.report.leavereport.LeaveReportFragment;
import school.dranolix.jabjaiapp.report.leavereport.LeaveReportReadMessageFragment;
import school.dranolix.jabjaiapp.report.noncheck.UnCheckNameReportFragment;
import school.dranolix.jabjaiapp.report.purchasingreport.PurchasingReportFragment;
import school.dranolix.jabjaiapp.report.refillreport.RefillReportFragment;
import school.dranolix.jabjaiapp.report.sendnews.ReportSendNewsDetailPageFragment;
import school.dranolix.jabjaiapp.report.sendnews.SendNewsReportFragment;
import school.dranolix.jabjaiapp.report.shoppingreport.ShoppingReportFragment;
import school.dranolix.jabjaiapp.report.student.ReportCheckNameFragment;
import school.dranolix.jabjaiapp.report.topupreport.TopupReportFragment;
import school.dranolix.jabjaiapp.takeattendance.TAReportCalendarFragment;
import school.dranolix.jabjaiapp.takeattendanceflag.TAFlageportCalendarFragment;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class ReportActivity extends AppCompatActivity {
    public static final String TAG = "DEBUGX";
    /**
     * The only record of which screen is shown, and onBackPressed dispatches on its type. After
     * recreation with saved state, initFragment is skipped, so this stays null until
     * replaceFragment or setCurrentFragment runs, and back then falls through to the default
     * handling.
     */
    private Fragment currentFragment;
    private Toolbar toolbar;
    private ActionBar actionBar;
    /**
     * Key taken from the "fragment" intent extra; initFragment switches on it to choose the first
     * screen.
     */
    private String frame = "";
    private TextView tv_report;
    private Typeface typeface;
    public TextView tvTitleBar;
    private String Serm_date;

    private UpdateShutdownDialog updateShutdownDialog;
    private NetworkSetupDialog networkSetupDialog;
    /**
     * Bound to the looper of the thread that builds the activity; onDestroy clears its pending
     * callbacks.
     */
    private final Handler networkCheckHandler = new Handler();

    private ActionBarDrawerToggle mDrawerToggle;
    private String soon;


    /**
     * Reads the user language and fills the dialog and banner strings. If the language is neither
     * TH nor EN, nothing is assigned and the fields keep their previous values, which are null on
     * the first call.
     */
    private void loadStringResource(){
        if(UserData.getUserLanguage(getApplicationContext()) == UserData.Language.TH){
            loadStringTH();
        }else if(UserData.getUserLanguage(getApplicationContext()) == UserData.Language.EN){
            loadStringEN();
        }
    }
    private String alertText;
    private String pleaseConnectInternetText;
    private String checkInternetText;
    private void loadStringTH(){
        alertText = getString(R.string.alert);
        pleaseConnectInternetText = getString(R.string.please_connect_internet);
        checkInternetText = getString(R.string.check_internet);
        soon = "ขออภัยในความไม่สะดวก\n" +
                "กำลังอยู่ในระหว่างการปรับปรุง";

    }
    private void loadStringEN(){
        alertText = getString(R.string.alert_eng);
        pleaseConnectInternetText = getString(R.string.please_connect_internet_eng);
        checkInternetText = getString(R.string.check_internet_eng);
        soon = "Coming Soon";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);


        // The launching intent must carry extras, because getExtras returns null when there are
        // none and the next call would then throw.
        Bundle b = getIntent().getExtras();
        frame = b.getString("fragment");

        // On recreation the FragmentManager restores the fragment already in mainContent, so the
        // first screen is only built when there is no saved state.
        if(savedInstanceState == null){
            initFragment();
        }

        // Strings are loaded here so that alertText and pleaseConnectInternetText are set before
        // onResume schedules the first connectivity check that uses them.
        loadStringResource();
        setupToolbar();


        typeface = Typeface.createFromAsset(getAssets(), "fonts/THSarabunNew Bold.ttf");
        tvTitleBar = findViewById(R.id.tvTitleBar);
        // Makes the existing title typeface bold; the asset font loaded just above is not applied
        // to the title.
        tvTitleBar.setTypeface(tvTitleBar.getTypeface(), Typeface.BOLD);

        tv_report = findViewById(R.id.tv_report);
    }

    /**
     * Turns on the up arrow and hides the default title, so tvTitleBar acts as the title. A press
     * on the up arrow reaches onSupportNavigateUp, which reuses the back logic.
     */
    public void setupToolbar() {
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    private void initFragment(){
        // frame must be non-null here, since a switch on a null String throws
        // NullPointerException. For example, "TOP_UP" opens RefillReportFragment and "LA_STOP"
        // opens LeaveReportFragment. An unknown key leaves mainContent empty and hands over to the
        // default back handling, which can close the activity because nothing here is added to the
        // back stack.
        switch (frame){
            case "CHECKNAME":
                replaceFragment(new ReportCheckNameFragment());
                break;
            case "BEHAVIORSCOREREPEPORT":
                replaceFragment(new LeaveReportCalendarFragment());
                break;
            case "BEHAVIOR_SCORE":
                replaceFragment(new BSReportSelectClassLevelNewFragment());
                break;
            case "HOMEWORK":
                replaceFragment(new HomeworkReportFragment());
                break;
            case "SEND_NEWS":
                replaceFragment(new SendNewsReportFragment());
                break;
            case "ATTENDSCHOOL":
                replaceFragment(new ExecutiveReportMainPageFragment());
                break;
            case "UNCHECK":
                replaceFragment(new UnCheckNameReportFragment());
                break;
            case "TOP_UP":
                replaceFragment(new RefillReportFragment());
                break;
            case "BUY":
                replaceFragment(new ShoppingReportFragment());
                break;
            case "PAYTUITION":
                replaceFragment(new PayTheTuitionReportFragment());
                break;
            case "WORKING":
                replaceFragment(new Come2SchoolMainFragment());
                break;
            case "LA_STOP":
                replaceFragment(new LeaveReportFragment());
                break;
            case "TOP_UP_PRIVATE":
                replaceFragment(new TopupReportFragment());
                break;
            case "PAYTUITION_PRIVATE":
                replaceFragment(new PurchasingReportFragment());
                break;
            //behavior score normal user
            case "BEHAVIOR_SCORE_STUDENT":
                replaceFragment(new BehaviorScoreReportFragment());
                break;
            default:
                super.onBackPressed();
        }
    }


    /**
     * Updates the tracked screen without running a transaction, so back navigation still matches a
     * fragment that was shown some other way.
     */
    public void setCurrentFragment(Fragment fragment){
        currentFragment = fragment;
    }

    /**
     * The field is set before the null check, so passing null clears the tracked screen without
     * committing anything. commit runs asynchronously and no transaction is added to the back
     * stack, so every step back has to be rebuilt by onBackPressed.
     */
    public void replaceFragment(final Fragment fragment) {
        currentFragment = fragment;

        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, currentFragment).commit();
        }
    }

    /**
     * Binds the same toolbar setup as setupToolbar again; calling it re-attaches the toolbar as
     * the support action bar.
     */
    public void setToolbarBackMode() {
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * Each branch builds a fresh parent fragment instead of popping a stack, so any state the
     * parent needs must be copied over explicitly. Example chain: TAReportStudentDetailFragment
     * goes to TAReportDetailFragment with classroom, date and holding data, then to
     * TAReportCalendarFragment with holding and classroom data, then to ReportCheckNameFragment
     * with status 1.
     */
    @Override
    public void onBackPressed() {
        // Passing the holding data back keeps the selection the user made on the earlier screen.
        if(currentFragment instanceof BSReportCalendarNewFragment){
            BSReportSelectClassLevelNewFragment select = new BSReportSelectClassLevelNewFragment();
            select.setHoldingData(((BSReportCalendarNewFragment) currentFragment).getHoldingData());
            replaceFragment(select);

        }else if(currentFragment instanceof BSReportDetailNewFragment){
            BSReportHoldingData data = ((BSReportDetailNewFragment)currentFragment).getHoldingData();

            BSReportCalendarNewFragment fragment = new BSReportCalendarNewFragment();
            fragment.setHoldingData(data);
            replaceFragment(fragment);

        }else if (currentFragment instanceof TAFlageportCalendarFragment) {
            // The flag calendar returns to ReportCheckNameFragment with its default status, while
            // the subject calendar branch below sets status 1.
            replaceFragment(new ReportCheckNameFragment());

        }else if (currentFragment instanceof TAReportCalendarFragment) {
            ReportCheckNameFragment defaultFragment = new ReportCheckNameFragment();
            defaultFragment.setStatus(1);
            replaceFragment(defaultFragment);

        } else if (currentFragment instanceof LeaveReportReadMessageFragment) {
            replaceFragment(new LeaveReportFragment());
        } else if(currentFragment instanceof BehaviorScoreReportDetailFragment) {
            replaceFragment(new BehaviorScoreReportFragment());
        } else if(currentFragment instanceof ReportHomeworkDetailPageFragment) {
            replaceFragment(new HomeworkReportFragment());
        }
        else if(currentFragment instanceof ReportSendNewsDetailPageFragment) {
            replaceFragment(new SendNewsReportFragment());
        }
        //TA Flag Subject
        else if(currentFragment instanceof TAFlagReportDetailFragment) {
            TAFlageportCalendarFragment frag = new TAFlageportCalendarFragment();
            frag.setHoldingData(((TAFlagReportDetailFragment)currentFragment).getHoldingData());
            frag.setClassroomData(((TAFlagReportDetailFragment)currentFragment).getClassroomData());

            replaceFragment(frag);
        }
        else if(currentFragment instanceof TAFlagReportStudentDetailFragment) {
            TAFlagReportDetailFragment frag = new TAFlagReportDetailFragment();
            frag.setClassroomData(((TAFlagReportStudentDetailFragment)currentFragment).getClassroomData());
            frag.setSelectDate(((TAFlagReportStudentDetailFragment)currentFragment).getSelectDate());
            frag.setHoldingData(((TAFlagReportStudentDetailFragment)currentFragment).getHoldingData());

            replaceFragment(frag);
        }
        //TA Subject
        else if(currentFragment instanceof TAReportDetailFragment) {
            TAReportCalendarFragment frag = new TAReportCalendarFragment();
            frag.setHoldingData(((TAReportDetailFragment)currentFragment).getHoldingData());
            frag.setClassroomData(((TAReportDetailFragment)currentFragment).getClassroomData());

            replaceFragment(frag);
        }
        else if(currentFragment instanceof TAReportStudentDetailFragment) {
            TAReportDetailFragment frag = new TAReportDetailFragment();
            frag.setClassroomData(((TAReportStudentDetailFragment)currentFragment).getClassroomData());
            frag.setSelectDate(((TAReportStudentDetailFragment)currentFragment).getSelectDate());
            frag.setHoldingData(((TAReportStudentDetailFragment)currentFragment).getHoldingData());

            replaceFragment(frag);
        }
        else if(currentFragment instanceof ExecutiveReportStudentListFragment) {
            ExecutiveReportStudentListFragment currentFrag = (ExecutiveReportStudentListFragment)currentFragment;

            ExecutiveReportClassListFragment nextFrag = new ExecutiveReportClassListFragment();
            nextFrag.setDateReport(currentFrag.getDateReport());
            nextFrag.setIduser(currentFrag.getIduser());

            replaceFragment(nextFrag);
        }
        else if(currentFragment instanceof ExecutiveReportEmployeeListFragment) {
            ExecutiveReportEmployeeListFragment currentFrag = (ExecutiveReportEmployeeListFragment)currentFragment;

            ExecutiveReportDepartListFragment nextFrag = new ExecutiveReportDepartListFragment();
            nextFrag.setDateReport(currentFrag.getDateReport());
            nextFrag.setIduser(currentFrag.getIduser());

            replaceFragment(nextFrag);
        }

        else if(currentFragment instanceof ExecutiveReportClassListFragment) {
            ExecutiveReportClassListFragment currentFrag = (ExecutiveReportClassListFragment)currentFragment;

            ExecutiveReportMainPageFragment nextFrag = new ExecutiveReportMainPageFragment();
            nextFrag.setReportDate(currentFrag.getDateReport());
            nextFrag.setIduser(currentFrag.getIduser());

            replaceFragment(nextFrag);
        }

        else if(currentFragment instanceof ExecutiveReportDepartListFragment) {
            ExecutiveReportDepartListFragment currentFrag = (ExecutiveReportDepartListFragment)currentFragment;

            ExecutiveReportMainPageFragment nextFrag = new ExecutiveReportMainPageFragment();
            nextFrag.setReportDate(currentFrag.getDateReport());
            nextFrag.setIduser(currentFrag.getIduser());
            nextFrag.setStatus(1);
            replaceFragment(nextFrag);
        }
        else if(currentFragment instanceof GalleryFragment) {
            // getFrom picks the screen that opened the gallery: "0" returns to the send-news
            // detail, "2" to the homework detail and "6" to the leave message. Any other value
            // matches no branch, so the press is consumed and the screen stays.
            if (((GalleryFragment) currentFragment).getFrom().equals("0")) {
                GalleryFragment currentFrag = (GalleryFragment) currentFragment;

                ReportSendNewsDetailPageFragment nextFrag = new ReportSendNewsDetailPageFragment();
                nextFrag.setFrom(currentFrag.getFrom());
                nextFrag.setNewsID(currentFrag.getMessageID());
                replaceFragment(nextFrag);
            } else if (((GalleryFragment) currentFragment).getFrom().equals("2")) {
                GalleryFragment currentFrag = (GalleryFragment) currentFragment;

                ReportHomeworkDetailPageFragment nextFrag = new ReportHomeworkDetailPageFragment();
                nextFrag.setFrom(currentFrag.getFrom());
                nextFrag.setHomeworkID(currentFrag.getMessageID());
                replaceFragment(nextFrag);

            }else if (((GalleryFragment) currentFragment).getFrom().equals("6")) {
                GalleryFragment currentFrag = (GalleryFragment) currentFragment;

                LeaveReportReadMessageFragment nextFrag = new LeaveReportReadMessageFragment();
                nextFrag.setFrom(currentFrag.getFrom());
                nextFrag.setIdMeassage(currentFrag.getLeaveID());
                replaceFragment(nextFrag);
            }
        }
        else if(currentFragment instanceof DocumentFragment) {
            // Only "0" (send-news detail) and "2" (homework detail) are handled for documents;
            // other values leave the screen unchanged.
            if (((DocumentFragment) currentFragment).getFrom().equals("0")) {
                DocumentFragment currentFrag = (DocumentFragment) currentFragment;

                ReportSendNewsDetailPageFragment nextFrag = new ReportSendNewsDetailPageFragment();
                nextFrag.setNewsID(currentFrag.getMessageID());
                nextFrag.setFrom(currentFrag.getFrom());
                replaceFragment(nextFrag);
            }else if (((DocumentFragment) currentFragment).getFrom().equals("2")) {
                DocumentFragment currentFrag = (DocumentFragment) currentFragment;
                ReportHomeworkDetailPageFragment nextFrag = new ReportHomeworkDetailPageFragment();
                nextFrag.setHomeworkID(currentFrag.getMessageID());
                nextFrag.setFrom(currentFrag.getFrom());
                replaceFragment(nextFrag);
            }
        }
        else {
            // Any other screen, including the first report screen, gets the platform back
            // behaviour.
            super.onBackPressed();
        }
    }

    /**
     * A previous dialog is dismissed only while it is showing; otherwise it is simply replaced by
     * the new one.
     */
    private void showAlertSuccessDialog(String message) {
        if (updateShutdownDialog != null) {
            if(updateShutdownDialog.isShowing()) {
                updateShutdownDialog.dismiss();
                updateShutdownDialog = null;
            }
        }
        updateShutdownDialog = new UpdateShutdownDialog(ReportActivity.this, "แจ้งเตือน", message);
        updateShutdownDialog.show();
    }

    /**
     * The toolbar check stands in for setup having run; tvTitleBar is assigned only after
     * setupToolbar in onCreate.
     */
    public void updateTitleBarText(String text) {
        if(toolbar != null) {
            tvTitleBar.setText(text);
        }
    }
    /**
     * Sends the up arrow through the same back logic and returns true to mark the event as
     * handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Two sources are used: after 500 ms the runnable asks Utils.isNetworkConnected and may show
     * the dialog, while the banner is updated at once from ConnectivityReceiver.isConnected. An
     * earlier dialog is dismissed only while the activity is not finishing, and a new one is shown
     * each time the check finds no network.
     */
    private void checkInternetConnection(){
        networkCheckHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if(!Utils.isNetworkConnected(ReportActivity.this)){
                    if(networkSetupDialog != null){
                        if(!isFinishing()){
                            networkSetupDialog.dismiss();
                        }
                    }
                    networkSetupDialog =  new NetworkSetupDialog(ReportActivity.this, alertText, pleaseConnectInternetText);
                    networkSetupDialog.show();
                }
            }
        }, 500);
        showSnack(ConnectivityReceiver.isConnected());

    }
    /**
     * Takes the connectivity state from the caller instead of querying it. The no-argument Handler
     * binds to the calling thread's looper, so this must be called on a looper thread; the posted
     * runnable is not owned by networkCheckHandler and is not removed in onDestroy.
     */
    public void checkInternetConnectData2(boolean isConnected) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A delay of 0 still defers the dialog until the current message on the looper has
                // finished.
                if(!isConnected){

                    if(networkSetupDialog != null){
                        if(!isFinishing()){
                            networkSetupDialog.dismiss();
                        }
                    }
                    networkSetupDialog =  new NetworkSetupDialog(ReportActivity.this, alertText, pleaseConnectInternetText);
                    networkSetupDialog.show();
                }

            }
        }, 0);
        showSnack(isConnected);
    }
    /**
     * Reloads the strings on every call, so the banner text follows the current language setting.
     * The banner is GONE when connected and VISIBLE otherwise.
     */
    private void showSnack(boolean isConnected) {
        loadStringResource();
        RelativeLayout rlCheckInternet = findViewById(R.id.rlCheckInternet);
        TextView tvCheckMessage = findViewById(R.id.tvCheckInternet);

        tvCheckMessage.setText(checkInternetText);

        if (isConnected) {
            rlCheckInternet.setVisibility(View.GONE);

        } else {
            rlCheckInternet.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs the connectivity check each time the activity returns to the foreground, so the dialog
     * and banner reflect the state at resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkInternetConnection();
    }

        @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback, so the delayed check cannot open a dialog
        // on a destroyed activity.
        networkCheckHandler.removeCallbacksAndMessages(null);
        // Dismissing here keeps a dialog window from outliving its activity.
        if(networkSetupDialog != null){
            networkSetupDialog.dismiss();
            networkSetupDialog = null;
        }
        super.onDestroy();
    }
}
