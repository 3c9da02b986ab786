/*
 * Hosts the news detail screen for one message id and swaps in attachment viewers. onCreate reads
 * "newsID" from the intent and, on a fresh start, shows NewsMessageDetailFragment for it; child
 * fragments call setToolbarBackMode and updateTitleBarText to set the title. Back and Up from a
 * GalleryFragment or DocumentFragment rebuild the detail fragment from the message id that
 * fragment carries; from anything else they leave the activity. Each resume schedules a delayed
 * network check that shows a dialog when offline and toggles a connection banner.
 */
package school.dranolix.jabjaiapp.news;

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

public class NewsMessageActivity extends AppCompatActivity{

    public Toolbar toolbar;
    /**
     * Set by replaceFragment and read by onBackPressed. After recreation it is null until a
     * fragment is replaced in, so back then leaves the activity.
     */
    private Fragment currentFragment;
    private ActionBar actionBar;
    private TextView tvTitleBar;
    /**
     * 0 when the intent carries no newsID extra.
     */
    public long messageID;
    private String titleMenu;
    private String alertText,pleaseConnectInternetText,checkInternetText;

    /**
     * If the language is neither TH nor EN, the fields keep their earlier values, which are null
     * on first use.
     */
    private void loadStringResource(){
        if (UserData.getUserLanguage(getApplicationContext()) == UserData.Language.TH) {
            loadStringTH();
        }else if (UserData.getUserLanguage(getApplicationContext()) == UserData.Language.EN) {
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
        setContentView(R.layout.activity_news_message);

        messageID = getIntent().getLongExtra("newsID", 0);

        loadStringResource();

        // Only on first creation; after recreation the fragment manager restores the fragment that
        // was shown.
        if (savedInstanceState == null) {
            NewsMessageDetailFragment detailFragment = new NewsMessageDetailFragment();
            detailFragment.setIDmassage(messageID);
            replaceFragment(detailFragment);
        }

        setupToolbar();

        tvTitleBar = (TextView) findViewById(R.id.tvTitleBar);
        tvTitleBar.setTypeface(tvTitleBar.getTypeface(), Typeface.BOLD);
    }

    public void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * Same setup as setupToolbar; fragments call it to re-find the toolbar and get back-arrow
     * navigation.
     */
    public void setToolbarBackMode() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    public void updateTitleBarText(String title) {
        // tvTitleBar is assigned only at the end of onCreate, after setupToolbar has set toolbar.
        if (toolbar != null) {
            tvTitleBar.setText(title);
        }
    }

    /**
     * Waits 500 ms and then, if the activity is still running and offline, replaces any open
     * dialog with a new NetworkSetupDialog. The banner is updated at once from
     * ConnectivityReceiver.
     */
    private void checkInternetConnection3() {

        networkCheckHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !Utils.isNetworkConnected(NewsMessageActivity.this)) {
                    if (networkSetupDialog != null && !isFinishing()) {
                        networkSetupDialog.dismiss();
                    }
                    networkSetupDialog = new NetworkSetupDialog(NewsMessageActivity.this, alertText, pleaseConnectInternetText);
                    networkSetupDialog.show();
                }
            }
        },500);

        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    private NetworkSetupDialog networkSetupDialog;
    /**
     * Kept as a field so onDestroy can cancel a check that is still pending.
     */
    private final Handler networkCheckHandler = new Handler();
    /**
     * Takes the connection state from the caller. The dialog step is posted with zero delay on a
     * new Handler, so it runs after the current message finishes, while the banner is updated
     * right away.
     */
    public void checkInternetConnection(boolean isConnected) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Handler handleCheckConnect = new Handler();
                if (!isConnected) {
                    if (networkSetupDialog != null && !isFinishing()) {
                        networkSetupDialog.dismiss();
                    }
                    networkSetupDialog = new NetworkSetupDialog(NewsMessageActivity.this, alertText, pleaseConnectInternetText);
                    networkSetupDialog.show();
                }
            }
        },0);
        showSnack(isConnected);
    }

    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    /**
     * A null fragment clears the tracked fragment without running a transaction.
     */
    public void replaceFragment(Fragment fragment) {
        this.currentFragment = fragment;
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_tuitionfee, currentFragment).commit();
        }
    }
    private void showSnack(boolean isConnected) {
        // Reloads the strings on each call, so the banner text follows the current language
        // setting.
        loadStringResource();
        RelativeLayout rlContainer = findViewById(R.id.rlCheckInternet);
        TextView tvMessage = findViewById(R.id.tvCheckInternet);
        tvMessage.setText(checkInternetText);
        if (isConnected) {
            rlContainer.setVisibility(View.GONE);
        } else {
            rlContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        checkInternetConnection3();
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
        // Pending checks are cancelled first, so a delayed check cannot open a dialog on a
        // destroyed activity.
        networkCheckHandler.removeCallbacksAndMessages(null);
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

        // Example: in a gallery opened for message 42, back builds a new detail fragment for 42
        // instead of leaving the activity.
        if (currentFragment instanceof GalleryFragment) {

            NewsMessageDetailFragment detailFragment = new NewsMessageDetailFragment();
            detailFragment.setIDmassage(((GalleryFragment) currentFragment).getMessageID());
            replaceFragment(detailFragment);

        }else if (currentFragment instanceof DocumentFragment) {

            NewsMessageDetailFragment detailFragment = new NewsMessageDetailFragment();
            detailFragment.setIDmassage(((DocumentFragment) currentFragment).getMessageID());
            replaceFragment(detailFragment);

        }else {
            // Any other fragment, or none, falls through to the default handling, which finishes
            // the activity.
            super.onBackPressed();
        }

    }
}
