/*
 * Shows a homework report in the frame_tuitionfee container, starting with a
 * ReportHomeworkDetailPageFragment for the ID in the "homeworkID" extra. Fragments are swapped
 * through replaceFragment, and currentFragment tracks the one on screen so onBackPressed can go
 * from a gallery or document view back to the report page for that view's message ID. Each resume
 * sets the connection banner right away and, after 500 ms, opens a NetworkSetupDialog when Utils
 * reports no network. checkInternetConnection repeats this for a connectivity value passed in by
 * its caller.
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
import androidx.fragment.app.FragmentManager;

import school.dranolix.jabjaiapp.dialog.NetworkSetupDialog;
import school.dranolix.jabjaiapp.news.DocumentFragment;
import school.dranolix.jabjaiapp.news.GalleryFragment;
import school.dranolix.jabjaiapp.report.homework.ReportHomeworkDetailPageFragment;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class HomeworkReportDetailActivity extends AppCompatActivity {
    public Toolbar toolbar;
    /**
     * Stays null after recreation from saved state until replaceFragment or setCurrentFragment is
     * called, and back press then closes the activity.
     */
    private Fragment currentFragment;
    private ActionBar actionBar;
    private TextView tvTitleBar;

    /**
     * Set from the "homeworkID" extra, with 0 as the value when it is absent.
     */
    public long messageID;
    private String titleMenu, frame, mode;
    private String alertText, pleaseConnectInternetText, checkInternetText;

    private NetworkSetupDialog networkSetupDialog;
    /**
     * Created with the activity on the main thread, so the delayed checks run there; onDestroy
     * removes whatever is still queued.
     */
    private final Handler handler = new Handler();

    private void loadStringResource() {
        // When the stored language is neither TH nor EN, neither loader runs and each text field
        // keeps its previous value, null before any load.
        if (UserData.getUserLanguage(getApplicationContext()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getApplicationContext()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        titleMenu = "ส่งข่าวสาร";

        alertText                   = getString(R.string.alert);
        pleaseConnectInternetText   = getString(R.string.please_connect_internet);
        checkInternetText           = getString(R.string.check_internet);
    }

    private void loadStringEN() {
        titleMenu = "News Message";

        alertText                   = getString(R.string.alert_eng);
        pleaseConnectInternetText   = getString(R.string.please_connect_internet_eng);
        checkInternetText           = getString(R.string.check_internet_eng);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_report_detail);

        loadStringResource();

        // For example, homeworkID 31 in the intent opens the report page for homework 31.
        messageID = getIntent().getLongExtra("homeworkID", 0);

        // On recreation the fragment manager puts back the existing fragment, so a new one is
        // added only on first creation.
        if (savedInstanceState == null) {
            ReportHomeworkDetailPageFragment reportHomeworkDetailPageFragment = new ReportHomeworkDetailPageFragment();
            reportHomeworkDetailPageFragment.setHomeworkID(messageID);
            replaceFragment(reportHomeworkDetailPageFragment);
        }

        setToolbarBackMode();

        tvTitleBar = (TextView) findViewById(R.id.tvTitleBar);
        tvTitleBar.setTypeface(tvTitleBar.getTypeface(), Typeface.BOLD);
    }

    public void setToolbarBackMode() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // The built-in title is turned off; tvTitleBar carries the title text instead.
        actionBar.setDisplayShowTitleEnabled(false);
    }

    public void updateTitleBarText(String toolbarTitle) {
        // Does nothing while the toolbar field is still unset.
        if (toolbar != null) {
            tvTitleBar.setText(toolbarTitle);
        }
    }

    public void setCurrentFragment(Fragment fragment) {
        currentFragment = fragment;
    }

    public void replaceFragment(Fragment fragment) {
        // currentFragment is updated even for null, so replaceFragment(null) clears the tracked
        // fragment and leaves the container as it is.
        currentFragment = fragment;

        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.frame_tuitionfee, currentFragment)
                    .commit();
        }
    }

    private void checkInternetConnection7() {
        // The 500 ms delay applies only to the dialog check with Utils.isNetworkConnected;
        // showSnack below runs at once on ConnectivityReceiver's state.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both conditions are tested when the runnable fires, so a finishing activity gets
                // no dialog.
                if (!isFinishing() && !Utils.isNetworkConnected(HomeworkReportDetailActivity.this)) {
                    // The previous dialog is closed before a new one is made so at most one stays
                    // open and the field tracks the newest.
                    if (networkSetupDialog != null && !isFinishing()) {
                        networkSetupDialog.dismiss();
                    }
                    networkSetupDialog = new NetworkSetupDialog(HomeworkReportDetailActivity.this, alertText, pleaseConnectInternetText);
                    networkSetupDialog.show();
                }
            }
        }, 500);

        showSnack(ConnectivityReceiver.isConnected());
    }

    public void checkInternetConnection(boolean isConnected) {
        // Posting with zero delay still defers the dialog to a later pass of the main loop, after
        // showSnack below has set the banner.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nothing happens when connected, so a dialog already open stays open until the
                // user or onDestroy closes it.
                if (!isConnected && !isFinishing()) {
                    if (networkSetupDialog != null && !isFinishing()) {
                        networkSetupDialog.dismiss();
                    }
                    networkSetupDialog = new NetworkSetupDialog(HomeworkReportDetailActivity.this, alertText, pleaseConnectInternetText);
                    networkSetupDialog.show();
                }
            }
        }, 0);

        showSnack(isConnected);
    }

    private void showSnack(boolean isConnected) {

        // Texts are reloaded on every call so a language change after onCreate reaches the banner
        // text.
        loadStringResource();

        RelativeLayout rlCheckInternet = findViewById(R.id.rlCheckInternet);
        TextView tvCheckInternet = findViewById(R.id.tvCheckInternet);

        tvCheckInternet.setText(checkInternetText);

        // GONE removes the banner and its space when connected; VISIBLE shows it otherwise.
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
    protected void onResume() {
        super.onResume();
        // Each resume, the first included, starts a fresh connection check.
        checkInternetConnection7();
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
        // Clearing the handler first stops any delayed check from opening a dialog after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        if (networkSetupDialog != null) {
            networkSetupDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar's up arrow through the back logic, and returning true reports the
        // event as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // For example, a document fragment whose getMessageID returns 12 is swapped for a new
        // report page for homework 12, and the activity stays open.
        if (currentFragment instanceof GalleryFragment) {
            GalleryFragment currentGalleryFragment = (GalleryFragment) currentFragment;
            ReportHomeworkDetailPageFragment reportHomeworkDetailPageFragment = new ReportHomeworkDetailPageFragment();
            reportHomeworkDetailPageFragment.setHomeworkID(currentGalleryFragment.getMessageID());
            replaceFragment(reportHomeworkDetailPageFragment);
        } else if (currentFragment instanceof DocumentFragment) {
            DocumentFragment currentDocumentFragment = (DocumentFragment) currentFragment;
            ReportHomeworkDetailPageFragment reportHomeworkDetailPageFragment = new ReportHomeworkDetailPageFragment();
            reportHomeworkDetailPageFragment.setHomeworkID(currentDocumentFragment.getMessageID());
            replaceFragment(reportHomeworkDetailPageFragment);
        } else {
            // Reached for the report page itself, any other fragment, or a null currentFragment,
            // and it leaves the activity.
            super.onBackPressed();
        }
    }
}
