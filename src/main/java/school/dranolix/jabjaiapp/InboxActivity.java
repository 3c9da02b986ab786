/*
 * Hosts one message-reading screen, chosen by intent extras, and moves between its detail,
 * gallery, document and executive-report fragments by hand. onCreate reads the page kind, the
 * message ID, the caller mode and an optional date, and initFragment builds the matching fragment.
 * Every later swap goes through replaceFragment, which records the fragment in currentFragment
 * without using the back stack. onBackPressed reads currentFragment's type, and for gallery and
 * document screens its from code, to rebuild the parent screen; anything else falls back to the
 * default back action. Each resume schedules a network check that may show a blocking dialog and
 * toggles an inline banner, both using strings loaded for the user's language.
 */
package school.dranolix.jabjaiapp;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.util.Date;

import school.dranolix.jabjaiapp.dialog.NetworkSetupDialog;
import school.dranolix.jabjaiapp.homework.homeworkrecipient.HomeworkRecipientReadMessageFragment;
import school.dranolix.jabjaiapp.leave.LeaveInboxReadMessageFragment;
import school.dranolix.jabjaiapp.news.DocumentFragment;
import school.dranolix.jabjaiapp.news.GalleryFragment;
import school.dranolix.jabjaiapp.news.NewsMessageDetailFragment;
import school.dranolix.jabjaiapp.report.executive.fragment.ExecutiveReportClassListFragment;
import school.dranolix.jabjaiapp.report.executive.fragment.ExecutiveReportDepartListFragment;
import school.dranolix.jabjaiapp.report.executive.fragment.ExecutiveReportEmployeeListFragment;
import school.dranolix.jabjaiapp.report.executive.fragment.ExecutiveReportMainPageFragment;
import school.dranolix.jabjaiapp.report.executive.fragment.ExecutiveReportStudentListFragment;
import school.dranolix.jabjaiapp.report.leavereport.LeaveReportReadMessageFragment;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class InboxActivity extends AppCompatActivity {
    public Toolbar toolbar;
    private ActionBar actionBar;
    /**
     * The fragment last shown through replaceFragment or setCurrentFragment. onBackPressed decides
     * where to go purely from its runtime type.
     */
    private Fragment currentFragment;
    private TextView tvTitleBar;
    /**
     * frame selects the fragment in initFragment, mode is the caller's from value handed to that
     * fragment, and stringDate is the raw date extra that is parsed into dateData.
     */
    private String frame, mode, stringDate;
    /**
     * Taken from the inboxID extra, and 0 when that extra is absent; the first fragment receives
     * it either as a long or as a string.
     */
    public long messageID;
    public Date dateData;

    /**
     * Filled by loadStringResource. They stay null if the stored language is neither TH nor EN.
     */
    private String titleMenu, alertText, pleaseConnectInternetText, checkInternetText;
    /**
     * The only dialog this activity keeps a reference to. Each new dialog replaces the reference
     * after the previous one is dismissed, and onDestroy dismisses the last one.
     */
    private NetworkSetupDialog networkSetupDialog;


    /**
     * Picks the string set from the stored user language. It runs in onCreate and again on every
     * banner update, so a language change shows up at the next banner refresh.
     */
    private void loadStringResource(){
        if(UserData.getUserLanguage(getApplicationContext()) == UserData.Language.TH){
            loadStringTH();
        } else if(UserData.getUserLanguage(getApplicationContext()) == UserData.Language.EN){
            loadStringEN();
        }
    }
    /**
     * Both string sets fill the same four fields; only titleMenu is a literal, and the other three
     * come from resources.
     */
    private void loadStringTH(){
        titleMenu = "ส่งข่าวสาร";
        alertText = getString(R.string.alert);
        pleaseConnectInternetText = getString(R.string.please_connect_internet);
        checkInternetText = getString(R.string.check_internet);
    }
    private void loadStringEN(){
        titleMenu = "News Message";
        alertText = getString(R.string.alert_eng);
        pleaseConnectInternetText = getString(R.string.please_connect_internet_eng);
        checkInternetText = getString(R.string.check_internet_eng);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);
        loadStringResource();
        // Extras: pageFragment picks the screen, inboxID the message (default 0), from the caller
        // mode, and date an optional XML-format date string.
        frame = getIntent().getStringExtra("pageFragment");
        messageID = getIntent().getLongExtra("inboxID",0);
        mode = getIntent().getStringExtra("from");
        stringDate = getIntent().getStringExtra("date");
        // Without a date extra, dateData stays null and the executive report receives null as its
        // date.
        if(stringDate != null){
            dateData = Utils.convertXMLDate2Date(stringDate);
        }
        // On recreation the fragment manager restores the shown fragment itself, so building one
        // here again would stack a duplicate.
        if (savedInstanceState == null) {
            initFragment();
        }
        // The toolbar hides its own title, so the bold tvTitleBar view stands in for it, and
        // updateTitleBarText writes there.
        setToolbarBackMode();
        tvTitleBar = (TextView)findViewById(R.id.tvTitleBar);
        tvTitleBar.setTypeface(tvTitleBar.getTypeface(), Typeface.BOLD);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The connectivity check runs on every return to the foreground, not just at creation.
        checkInternetConnection5();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog window from outliving the activity.
        if (networkSetupDialog != null) {
            networkSetupDialog.dismiss();
        }
        super.onDestroy();
    }

    public void setToolbarBackMode() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The custom view is on and the built-in title is off, so the toolbar's text comes only
        // from tvTitleBar; the up arrow is shown and routed to onSupportNavigateUp.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

    }

    public void updateTitleBarText(String text) {
        // The guard is on toolbar, which setToolbarBackMode assigns just before onCreate looks up
        // tvTitleBar, so calls made earlier in onCreate do nothing.
        if (toolbar != null) {
            tvTitleBar.setText(text);
        }
    }

    private void initFragment() {
        // frame must be non-null, because switching on a null String throws NullPointerException.
        // An unknown value falls to the default branch, which runs the framework back action
        // instead of showing a fragment.
        switch (frame) {
            case "Homework":
                HomeworkRecipientReadMessageFragment mFragment = new HomeworkRecipientReadMessageFragment();
                mFragment.setIDmassage(messageID);
                mFragment.setFrom(mode);
                replaceFragment(mFragment);
                break;
            case "News":
                NewsMessageDetailFragment newsFragment = new NewsMessageDetailFragment();
                newsFragment.setIDmassage(messageID);
                newsFragment.setFrom(mode);
                replaceFragment(newsFragment);
                break;
            case "LeaveInbox":
                LeaveInboxReadMessageFragment leaveInboxfragment = new LeaveInboxReadMessageFragment();
                // Leave screens take the ID as a string, so the long is converted; for example, 42
                // becomes "42".
                leaveInboxfragment.setIdMeassage(String.valueOf(messageID));
                leaveInboxfragment.setFrom(mode);
                replaceFragment(leaveInboxfragment);
                break;
            case "LeaveMessage":
                LeaveReportReadMessageFragment leavefragment = new LeaveReportReadMessageFragment();
                leavefragment.setIdMeassage(String.valueOf(messageID));
                leavefragment.setFrom(mode);
                replaceFragment(leavefragment);
                break;
            // The executive page gets the parsed date and the ID but no from value.
            case "Executive":
                ExecutiveReportMainPageFragment executiveFragment = new ExecutiveReportMainPageFragment();
                executiveFragment.setIDmassage(messageID);
                executiveFragment.setReportDate(dateData);
                replaceFragment(executiveFragment);
                break;
            default:
                super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow follows the same rebuild logic as the system back button.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Gallery and document screens carry a from code naming the screen that opened them. The
        // matching parent is rebuilt from scratch with the stored IDs, and that code, not the
        // intent's mode, becomes the parent's from value. A code not listed here leaves the
        // current screen in place.
        if (currentFragment instanceof GalleryFragment) {
            if(((GalleryFragment) currentFragment).getFrom().equals("0")){ //From NewsMessageDetailFragment
                GalleryFragment galleryFragment = (GalleryFragment) currentFragment;
                NewsMessageDetailFragment mFragment = new NewsMessageDetailFragment();
                mFragment.setIDmassage(galleryFragment.getMessageID());
                mFragment.setFrom(galleryFragment.getFrom());
                replaceFragment(mFragment);
            } else if(((GalleryFragment) currentFragment).getFrom().equals("1")){ // From HomeworkRecipientReadMessageFragment
                GalleryFragment galleryFragment = (GalleryFragment) currentFragment;
                HomeworkRecipientReadMessageFragment homeworkFragment = new HomeworkRecipientReadMessageFragment();
                homeworkFragment.setIDmassage(galleryFragment.getMessageID());
                homeworkFragment.setFrom(galleryFragment.getFrom());
                replaceFragment(homeworkFragment);
            } else if(((GalleryFragment) currentFragment).getFrom().equals("2")){ // From LeaveInboxReadMessageFragment
                GalleryFragment galleryFragment = (GalleryFragment) currentFragment;
                LeaveInboxReadMessageFragment leaveInboxFragment = new LeaveInboxReadMessageFragment();
                leaveInboxFragment.setIdMeassage(galleryFragment.getLeaveID());
                leaveInboxFragment.setFrom(galleryFragment.getFrom());
                replaceFragment(leaveInboxFragment);
            } else if(((GalleryFragment) currentFragment).getFrom().equals("3")){ // From LeaveReportReadMessageFragment
                GalleryFragment galleryFragment = (GalleryFragment) currentFragment;
                LeaveReportReadMessageFragment leaveReportFragment = new LeaveReportReadMessageFragment();
                leaveReportFragment.setIdMeassage(galleryFragment.getLeaveID());
                leaveReportFragment.setFrom(galleryFragment.getFrom());
                replaceFragment(leaveReportFragment);
            }
        } else if (currentFragment instanceof DocumentFragment) {
            if(((DocumentFragment) currentFragment).getFrom().equals("0")){ // From NewsMessageDetailFragment
                DocumentFragment documentFragment = (DocumentFragment) currentFragment;
                NewsMessageDetailFragment mFragment = new NewsMessageDetailFragment();
                mFragment.setIDmassage(documentFragment.getMessageID());
                mFragment.setFrom(documentFragment.getFrom());
                replaceFragment(mFragment);
            } else if(((DocumentFragment) currentFragment).getFrom().equals("1")){ // From HomeworkRecipientReadMessageFragment
                DocumentFragment documentFragment = (DocumentFragment) currentFragment;
                HomeworkRecipientReadMessageFragment homeworkFragment = new HomeworkRecipientReadMessageFragment();
                homeworkFragment.setIDmassage(documentFragment.getMessageID());
                homeworkFragment.setFrom(documentFragment.getFrom());
                replaceFragment(homeworkFragment);
            }
        } else if (currentFragment instanceof ExecutiveReportStudentListFragment) {
            ExecutiveReportStudentListFragment studentListFragment = (ExecutiveReportStudentListFragment) currentFragment;
            ExecutiveReportClassListFragment  classListFragment = new ExecutiveReportClassListFragment();
            classListFragment.setDateReport(studentListFragment.getDateReport());
            classListFragment.setIduser(studentListFragment.getIduser());
            replaceFragment(classListFragment);
        } else if (currentFragment instanceof ExecutiveReportEmployeeListFragment) {
            ExecutiveReportEmployeeListFragment employeeListFragment = (ExecutiveReportEmployeeListFragment) currentFragment;
            ExecutiveReportDepartListFragment  departListFragment = new ExecutiveReportDepartListFragment();
            departListFragment.setDateReport(employeeListFragment.getDateReport());
            departListFragment.setIduser(employeeListFragment.getIduser());
            replaceFragment(departListFragment);
        } else if (currentFragment instanceof ExecutiveReportClassListFragment) {
            ExecutiveReportClassListFragment classListFragment = (ExecutiveReportClassListFragment) currentFragment;
            ExecutiveReportMainPageFragment mainPageFragment = new ExecutiveReportMainPageFragment();
            mainPageFragment.setReportDate(classListFragment.getDateReport());
            mainPageFragment.setIduser(classListFragment.getIduser());
            replaceFragment(mainPageFragment);
        } else if (currentFragment instanceof ExecutiveReportDepartListFragment) {
            ExecutiveReportDepartListFragment departListFragment = (ExecutiveReportDepartListFragment) currentFragment;
            ExecutiveReportMainPageFragment mainPageFragment = new ExecutiveReportMainPageFragment();
            mainPageFragment.setReportDate(departListFragment.getDateReport());
            mainPageFragment.setIduser(departListFragment.getIduser());
            // Only the return from the department list sets status 1; the class-list path leaves
            // the main page's status at its starting value.
            mainPageFragment.setStatus(1);
            replaceFragment(mainPageFragment);
        }
        else {
            // Any other fragment, including the first detail screens, falls back to the framework
            // back action.
            super.onBackPressed();
        }
    }

    /**
     * Registers a fragment shown by other means so that onBackPressed still sees the right screen.
     * It does not change what is displayed.
     */
    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    public void replaceFragment(Fragment fragment) {
        // The field is updated before the null check, so a null argument clears currentFragment
        // without touching the display. The replace is not added to the back stack, which is why
        // onBackPressed rebuilds parent screens itself.
        currentFragment = fragment;
        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_tuitionfee, currentFragment).commit();
        }
    }

    /**
     * Handler() binds to the calling thread's looper, here the main thread from onResume. The
     * check therefore runs there 500 ms later and skips a finishing activity.
     */
    private void checkInternetConnection5() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if(!isFinishing() && !Utils.isNetworkConnected(InboxActivity.this)){
                    // Any earlier dialog is dismissed before the reference is replaced, so
                    // repeated resumes while offline keep only one dialog open.
                    if (networkSetupDialog != null && !isFinishing()) {
                        networkSetupDialog.dismiss();
                    }

                    networkSetupDialog = new NetworkSetupDialog(InboxActivity.this, alertText, pleaseConnectInternetText);
                    networkSetupDialog.show();
                }


            }
        }, 500);
        // The banner updates at once from ConnectivityReceiver's state, while the dialog waits for
        // the delayed check, which uses Utils.isNetworkConnected instead.
        showSnack(ConnectivityReceiver.isConnected());
    }
    /**
     * Connectivity state comes from the caller. The 0 ms delay still defers the dialog to a later
     * pass of the calling thread's looper, while the banner is updated immediately.
     */
    public void checkInternetConnection(boolean isConnected) {
        Handler handler = new Handler();
        new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Being connected does not dismiss an open dialog; only the banner reacts to it.
                if(!isConnected) {
                    if (networkSetupDialog != null && !isFinishing()) {
                        networkSetupDialog.dismiss();
                    }
                        networkSetupDialog = new NetworkSetupDialog(InboxActivity.this, alertText, pleaseConnectInternetText);
                        networkSetupDialog.show();

                }

            }

        }, 0);

        showSnack(isConnected);
    }

    private void showSnack(boolean isConnected) {
        // Strings are reloaded each time, so the banner text follows the current language setting.
        loadStringResource();
        RelativeLayout rlCheckInternet = findViewById(R.id.rlCheckInternet);
        TextView tvCheckInternet =  findViewById(R.id.tvCheckInternet);
        String message = checkInternetText;
        tvCheckInternet.setText(message);
        // When connected, the banner is hidden entirely; otherwise it is shown with the
        // check-internet text that was set just above.
        if (isConnected) {
            rlCheckInternet.setVisibility(View.GONE);
            return;
        }
        rlCheckInternet.setVisibility(View.VISIBLE);
    }


}
