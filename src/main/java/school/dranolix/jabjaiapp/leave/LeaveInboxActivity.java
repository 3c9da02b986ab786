/*
 * Hosts the leave letter screens in one frame and swaps fragments with replace, without a back
 * stack. onCreate reads the leave id, adds the reading fragment on a fresh start and sets up the
 * toolbar. Each resume checks the network, showing the banner at once and the dialog after a
 * delay. currentFragment records the fragment on screen so back can tell a gallery screen from the
 * letter screen, and checkInternetConnection takes a connection state from outside.
 */
package school.dranolix.jabjaiapp.leave;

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
import androidx.lifecycle.Lifecycle;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.dialog.NetworkSetupDialog;
import school.dranolix.jabjaiapp.news.GalleryFragment;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * Shows one leave letter of the approver's inbox, from the long "leaveID" extra, where it can be
 * approved or rejected. Back from its gallery screen rebuilds the letter screen, because
 * transactions are not added to the back stack.
 */
public class LeaveInboxActivity extends AppCompatActivity {
    /**
     * The leave id as text; a missing extra gives "0".
     */
    public String messageID;

    private Fragment currentFragment;
    public Toolbar toolbar;
    private ActionBar actionBar;
    private TextView tvTitleBar;

    /**
     * Chosen by language in loadStringResource; showSnack reloads them each time, so a language
     * change shows up in the banner.
     */
    private String alertText, pleaseConnectInternetText, checkInternetText;
    private NetworkSetupDialog networkSetupDialog;

    private void loadStringResource() {
        if (UserData.getUserLanguage(getApplicationContext()) == UserData.Language.TH) {
            alertText = getString(R.string.alert);
            pleaseConnectInternetText = getString(R.string.please_connect_internet);
            checkInternetText = getString(R.string.check_internet);
        } else {
            alertText = getString(R.string.alert_eng);
            pleaseConnectInternetText = getString(R.string.please_connect_internet_eng);
            checkInternetText = getString(R.string.check_internet_eng);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_inbox);
        loadStringResource();

        // getLongExtra returns 0 when the extra is absent, so the id is then "0".
        messageID = String.valueOf(getIntent().getLongExtra("leaveID", 0));

        // Runs only on a fresh start. After recreation, the fragment manager restores the fragment
        // that was showing, and currentFragment stays null until replaceFragment or
        // setCurrentFragment runs.
        if (savedInstanceState == null) {
            LeaveInboxReadMessageFragment mFragment = new LeaveInboxReadMessageFragment();
            mFragment.setIdMeassage(messageID);
            replaceFragment(mFragment);
        }

        setToolbarBackMode();
        tvTitleBar = (TextView) findViewById(R.id.tvTitleBar);
        tvTitleBar.setTypeface(tvTitleBar.getTypeface(), Typeface.BOLD);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkInternetConnectionDelayed();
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
        // toolbar is set in setToolbarBackMode during onCreate; a call made before that is
        // ignored.
        if (toolbar != null) {
            tvTitleBar.setText(text);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts as the back key, so it also returns from the gallery to the
        // letter.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Instead of leaving, a gallery screen is swapped for a new letter screen with the leave
        // id and origin taken from the gallery fragment.
        if (currentFragment instanceof GalleryFragment) {
            GalleryFragment galleryFragment = (GalleryFragment) currentFragment;

            LeaveInboxReadMessageFragment mFragment = new LeaveInboxReadMessageFragment();
            mFragment.setIdMeassage(galleryFragment.getLeaveID());
            mFragment.setFrom(galleryFragment.getFrom());
            replaceFragment(mFragment);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a network dialog that is still open so it does not outlive the activity's window.
        if (networkSetupDialog != null) {
            networkSetupDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Back only sees fragments recorded here or through replaceFragment.
     */
    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    public void replaceFragment(Fragment fragment) {
        currentFragment = fragment;
        // commit is asynchronous, so the new fragment is attached a little later; currentFragment
        // is set first so back sees it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_tuitionfee, currentFragment).commit();
    }

    /**
     * The dialog check runs 500 ms after resume; the banner is set at once from
     * ConnectivityReceiver.
     */
    private void checkInternetConnectionDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Utils.isNetworkConnected(LeaveInboxActivity.this)) {
                    showNetworkDialog();
                }
            }
        }, 500);
        showSnack(ConnectivityReceiver.isConnected());
    }

    /**
     * Runs the same check from a given connection state. Posting with zero delay defers the dialog
     * until after the current call, while the banner updates at once.
     */
    public void checkInternetConnection(final boolean isConnected) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isConnected) {
                    showNetworkDialog();
                }
            }
        }, 0);
        showSnack(isConnected);
    }

    private void showNetworkDialog() {
        // A finishing or destroyed activity cannot show a dialog, so nothing is shown.
        if (isFinishing() || getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        // Replaces any earlier dialog so only one is on screen at a time.
        if (networkSetupDialog != null && !isFinishing()) {
            networkSetupDialog.dismiss();
        }
        networkSetupDialog = new NetworkSetupDialog(LeaveInboxActivity.this, alertText, pleaseConnectInternetText);
        networkSetupDialog.show();
    }

    private void showSnack(boolean isConnected) {
        loadStringResource();
        RelativeLayout rlCheckInternet = findViewById(R.id.rlCheckInternet);
        TextView tvCheckInternet = findViewById(R.id.tvCheckInternet);
        tvCheckInternet.setText(checkInternetText);
        // The banner is hidden when connected and shown when not.
        if (isConnected) {
            rlCheckInternet.setVisibility(View.GONE);
        } else {
            rlCheckInternet.setVisibility(View.VISIBLE);
        }
    }
}
