/*
 * Hosts the health screen inside a toolbar with an up arrow that acts as back, and places a
 * HealthTemperatureFragment into its frame container. On every resume it checks the network in two
 * ways. The bottom banner is shown or hidden at once from ConnectivityReceiver. About 500 ms later
 * Utils is queried and, if offline, a NetworkSetupDialog is shown. The dialog is held in one
 * shared field: each new one replaces the last, and the activity dismisses it when destroyed.
 * Strings come in Thai or English, chosen by the language stored in UserData.
 */
package school.dranolix.jabjaiapp.health;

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

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.dialog.NetworkSetupDialog;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class HealthActivity extends AppCompatActivity {
    private ActionBar actionBar;
    private TextView tvTitleBar;
    public Toolbar toolbar;
    private Fragment currentFragment;
    private NetworkSetupDialog networkSetupDialog;

    // String Resource
    private String alertText, pleaseConnectInternetText, checkInternetText;

    /**
     * Language is read from UserData on each call, so reloading picks up a changed setting; if the
     * language is neither TH nor EN, the three fields keep whatever they held before.
     */
    private void loadStringResource() {
        if(UserData.getUserLanguage(getApplicationContext()) == UserData.Language.TH) {
            loadStringTH();
        }else if(UserData.getUserLanguage(getApplicationContext()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        alertText = getString(R.string.alert);
        pleaseConnectInternetText = getString(R.string.please_connect_internet);
        checkInternetText = getString(R.string.check_internet);
    }

    private void loadStringEN() {
        alertText = getString(R.string.alert_eng);
        pleaseConnectInternetText = getString(R.string.please_connect_internet_eng);
        checkInternetText = getString(R.string.check_internet_eng);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_health);
        loadStringResource();

        // On recreation the fragment manager restores the previous fragment itself, so only a
        // fresh start installs a new one.
        if (savedInstanceState == null) {
            replaceFragment(new HealthTemperatureFragment());
        }

        setToolbarBackMode();

        // Looked up after setToolbarBackMode, so updateTitleBarText is meant to be called only
        // once onCreate has finished.
        tvTitleBar = findViewById(R.id.tvTitleBar);
        tvTitleBar.setTypeface(tvTitleBar.getTypeface(), Typeface.BOLD);
    }

    public void setToolbarBackMode(){
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    public void updateTitleBarText(String titleBarText){
        if (toolbar != null){
            tvTitleBar.setText(titleBarText);
        }
    }

    /**
     * Only records the reference; unlike replaceFragment it runs no transaction, so the screen
     * does not change.
     */
    public void setCurrentFragment(Fragment fragment) {
        this.currentFragment = fragment;
    }

    public void replaceFragment(Fragment fragment) {
        this.currentFragment = fragment;
        // commit schedules the transaction, so the new fragment is not attached yet when this
        // method returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_tuitionfee, currentFragment).commit();
    }

    private void checkInternetConnection8() {
        Handler handler2 = new Handler();
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The state is read when the Runnable fires, not when it is posted, and the
                // activity may have begun finishing in those 500 ms.
                if (!HealthActivity.this.isFinishing() && !Utils.isNetworkConnected(HealthActivity.this)) {
                    // The old dialog is dismissed before the field is overwritten, so at most one
                    // dialog created here stays open.
                    if (networkSetupDialog != null) {
                        if (!HealthActivity.this.isFinishing()) {
                            networkSetupDialog.dismiss();
                        }
                    }
                    networkSetupDialog = new NetworkSetupDialog(HealthActivity.this, alertText, pleaseConnectInternetText);
                    networkSetupDialog.show();
                }
            }
        }, 500);

        // The banner is updated right away from ConnectivityReceiver, independent of the delayed
        // dialog check above.
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    /**
     * Trusts the caller's connection state instead of querying it; with a 0 ms delay the dialog is
     * posted to the next loop pass, after showSnack below has already run.
     */
    public void checkInternetConnection(final boolean isConnected) {
        Handler handler = new Handler();
        Handler handler2 = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isConnected) {
                    if (networkSetupDialog != null) {
                        if (!HealthActivity.this.isFinishing()) {
                            networkSetupDialog.dismiss();
                        }
                    }
                    networkSetupDialog = new NetworkSetupDialog(HealthActivity.this, alertText, pleaseConnectInternetText);
                    networkSetupDialog.show();
                }
            }
        }, 0);
        showSnack(isConnected);
    }

    private void showSnack(boolean isConnected) {
        // Reloaded here so the banner text follows the current language even if it changed since
        // onCreate.
        loadStringResource();

        RelativeLayout rlCheckInternet = findViewById(R.id.rlCheckInternet);
        TextView tvCheckInternet = findViewById(R.id.tvCheckInternet);
        tvCheckInternet.setText(checkInternetText);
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
        // Runs on every resume, so coming back from system settings re-checks the network.
        checkInternetConnection8();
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
        // Dismissed before super.onDestroy so the dialog does not outlive the activity's window.
        if (networkSetupDialog != null) {
            networkSetupDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
