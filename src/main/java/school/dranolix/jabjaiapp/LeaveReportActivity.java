/*
 * Shows a single leave report message, identified by the LeaveID extra, and lets a gallery opened
 * from it return to that message. onCreate builds the report fragment once, and replaceFragment
 * swaps fragments without a back stack while recording the current one. onBackPressed rebuilds the
 * report when the user leaves the gallery. Each resume schedules a delayed network check on a
 * shared handler, which onDestroy clears along with any open dialog.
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

import school.dranolix.jabjaiapp.dialog.NetworkSetupDialog;
import school.dranolix.jabjaiapp.news.GalleryFragment;
import school.dranolix.jabjaiapp.report.leavereport.LeaveReportReadMessageFragment;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class LeaveReportActivity extends AppCompatActivity{
    /**
     * String ID from the LeaveID extra; it is null when the extra is absent and is passed
     * unchanged to the report fragment.
     */
    public String messageID;

    private Fragment currentFragment;
    public Toolbar toolbar;
    private ActionBar actionBar;
    private TextView  tvTitleBar;

    private String titleMenu, alertText, pleaseConnectInternetText, checkInternetText;
    private NetworkSetupDialog networkSetupDialog;
    /**
     * A single handler for the delayed checks, so that onDestroy can cancel pending runnables with
     * removeCallbacksAndMessages(null).
     */
    private final Handler networkCheckHandler = new Handler();

    /**
     * The fields stay unset if the stored language is neither TH nor EN.
     */
    private void loadStringResource(){
        if(UserData.getUserLanguage(getApplicationContext()) == UserData.Language.TH){
            loadStringTH();
        } else if(UserData.getUserLanguage(getApplicationContext()) == UserData.Language.EN){
            loadStringEN();
        }
    }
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
        setContentView(R.layout.activity_leave_report);
        loadStringResource();

        messageID = getIntent().getStringExtra("LeaveID");

        // Skipped on recreation because the fragment manager restores the displayed fragment.
        if (savedInstanceState == null) {
            LeaveReportReadMessageFragment mFragment = new LeaveReportReadMessageFragment();
            mFragment.setIdMeassage(messageID);
            replaceFragment(mFragment);
        }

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
        checkInternetConnection9();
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
        // Removing pending callbacks first stops a queued check from building a dialog for a
        // destroyed activity.
        networkCheckHandler.removeCallbacksAndMessages(null);
        if (networkSetupDialog != null) {
            networkSetupDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {

        super.onRestart();
    }


    public void setToolbarBackMode() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

    }

    public void updateTitleBarText(String text) {
        if (toolbar != null) {
            tvTitleBar.setText(text);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Any gallery returns to a fresh report for the gallery's leave ID, whatever its from
        // code; the rebuilt fragment gets no from value.
        if (currentFragment instanceof GalleryFragment) {
            GalleryFragment galleryFragment = (GalleryFragment) currentFragment;

            LeaveReportReadMessageFragment mFragment = new LeaveReportReadMessageFragment();
            mFragment.setIdMeassage(galleryFragment.getLeaveID());
            replaceFragment(mFragment);
        } else {
            super.onBackPressed();
        }


    }

    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    public void replaceFragment(Fragment fragment) {
        currentFragment = fragment;
        // The replace is not added to the back stack, so leaving the gallery depends on
        // onBackPressed rebuilding the report.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_tuitionfee, currentFragment).commit();
    }

    private void checkInternetConnection9() {
        // Runs 500 ms later on the main thread. It shows a fresh dialog only while the activity is
        // not finishing and has no network, dismissing the previous dialog first.
        networkCheckHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing() && !Utils.isNetworkConnected(LeaveReportActivity.this)){
                    if (networkSetupDialog != null && !isFinishing()) {
                        networkSetupDialog.dismiss();

                    }
                    networkSetupDialog = new NetworkSetupDialog(LeaveReportActivity.this, alertText, pleaseConnectInternetText);
                    networkSetupDialog.show();
                }

            }
        }, 500);
        // The banner uses ConnectivityReceiver's state right away, ahead of the delayed check.
        showSnack(ConnectivityReceiver.isConnected());
    }
    /**
     * Connectivity comes from the caller and the dialog is posted to a local handler. Being online
     * only hides the banner and leaves any open dialog as it is.
     */
    public void checkInternetConnection(boolean isConnected) {
        Handler handler = new Handler();
        new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isConnected) {
                    if (networkSetupDialog != null && !isFinishing()) {
                        networkSetupDialog.dismiss();
                    }
                    networkSetupDialog = new NetworkSetupDialog(LeaveReportActivity.this, alertText, pleaseConnectInternetText);
                    networkSetupDialog.show();
                }
            }
        }, 0);

        showSnack(isConnected);
    }

    private void showSnack(boolean isConnected) {
        // Strings reload on each call so the banner follows the current language; the text is set
        // even when the banner is then hidden.
        loadStringResource();
        RelativeLayout rlCheckInternet = findViewById(R.id.rlCheckInternet);
        TextView tvCheckInternet =  findViewById(R.id.tvCheckInternet);
        String message = checkInternetText;
        tvCheckInternet.setText(message);
        if (isConnected) {
            rlCheckInternet.setVisibility(View.GONE);
            return;
        }
        rlCheckInternet.setVisibility(View.VISIBLE);
    }


}
