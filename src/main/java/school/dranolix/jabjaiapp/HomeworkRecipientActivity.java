/*
 * Shows homework details for the ID passed in the "homeworkID" extra, starting with a
 * HomeworkRecipientReadMessageFragment in the frame_tuitionfee container and swapping fragments
 * there through replaceFragment. currentFragment holds the fragment last given to replaceFragment
 * or setCurrentFragment, and onBackPressed reads it to go from a gallery or document view back to
 * the read-message view for that view's message ID. On every resume the layout's connection banner
 * is updated at once, and 500 ms later a NetworkSetupDialog opens if Utils reports no network.
 * checkInternetConnection does the same for a connectivity state passed in by its caller.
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
import school.dranolix.jabjaiapp.homework.homeworkrecipient.HomeworkRecipientReadMessageFragment;
import school.dranolix.jabjaiapp.news.DocumentFragment;
import school.dranolix.jabjaiapp.news.GalleryFragment;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class HomeworkRecipientActivity extends AppCompatActivity {
    public Toolbar toolbar;
    /**
     * Null after the activity is recreated from saved state until replaceFragment or
     * setCurrentFragment is called, so in that case back press takes the default route.
     */
    private Fragment currentFragment;
    private ActionBar actionBar;
    private TextView tvTitleBar;

    /**
     * 0 when the intent carries no "homeworkID" extra.
     */
    public long messageID;
    // LANGUAGE
    private String titleMenu;
    private String alertText, pleaseConnectInternetText, checkInternetText;

    private NetworkSetupDialog networkSetupDialog;

    /**
     * Built together with the activity on the main thread, so posted checks run there; onDestroy
     * empties its queue.
     */
    private final Handler handler = new Handler();

    private void loadStringResource() {
        // The language setting is read up to twice; if it is neither TH nor EN, no text field is
        // assigned and each keeps its earlier value, which is null on the first call.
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
        setContentView(R.layout.activity_homework_recipient);

        loadStringResource();

        // For example, an intent with homeworkID 57 opens the read-message fragment for 57, and
        // one without the extra opens it for 0.
        messageID = getIntent().getLongExtra("homeworkID", 0);

        // Skipped on recreation because the fragment manager restores the fragment already in the
        // container, and replacing it here would throw away that restored state.
        if (savedInstanceState == null) {
            HomeworkRecipientReadMessageFragment homeworkRecipientReadMessageFragment = new HomeworkRecipientReadMessageFragment();
            homeworkRecipientReadMessageFragment.setIDmassage(messageID);

            replaceFragment(homeworkRecipientReadMessageFragment);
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
        // The default title is hidden; the visible title is tvTitleBar, set through
        // updateTitleBarText.
        actionBar.setDisplayShowTitleEnabled(false);
    }

    public void updateTitleBarText(String toolbarTitle) {
        // Has no effect until setToolbarBackMode has assigned the toolbar.
        if (toolbar != null) {
            tvTitleBar.setText(toolbarTitle);
        }
    }

    public void setCurrentFragment(Fragment fragment) {
        currentFragment = fragment;
    }

    public void replaceFragment(Fragment fragment) {
        // Set before the commit, which runs later, so onBackPressed already sees the new fragment.
        currentFragment = fragment;

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.frame_tuitionfee, currentFragment)
                .commit();
    }

    private void checkInternetConnection6() {
        // The dialog check runs after 500 ms with Utils.isNetworkConnected, while the banner below
        // is set at once from ConnectivityReceiver, so the two read different sources.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable can fire after finish() has been called, and then no dialog is
                // opened.
                if (isFinishing()) {
                    return;
                }
                if (!Utils.isNetworkConnected(HomeworkRecipientActivity.this)) {
                    // Any dialog from an earlier check is closed first so repeated checks do not
                    // stack dialogs; the field keeps only the newest one.
                    if (networkSetupDialog != null && !isFinishing()) {
                        networkSetupDialog.dismiss();
                    }
                    networkSetupDialog = new NetworkSetupDialog(HomeworkRecipientActivity.this, alertText, pleaseConnectInternetText);
                    networkSetupDialog.show();
                }
            }
        }, 500);

        showSnack(ConnectivityReceiver.isConnected());
    }

    public void checkInternetConnection(boolean isConnected) {
        // Even with zero delay the dialog opens on a later pass of the main loop, after showSnack
        // below has already set the banner.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isConnected) {
                    if (networkSetupDialog != null && !isFinishing()) {
                        networkSetupDialog.dismiss();
                    }
                    networkSetupDialog = new NetworkSetupDialog(HomeworkRecipientActivity.this, alertText, pleaseConnectInternetText);
                    networkSetupDialog.show();
                }
            }
        }, 0);

        showSnack(isConnected);
    }

    private void showSnack(boolean isConnected) {
        // Texts are loaded again on each call so the banner follows a language change made after
        // onCreate.
        loadStringResource();

        RelativeLayout rlCheckInternet = findViewById(R.id.rlCheckInternet);
        TextView tvCheckInternet = findViewById(R.id.tvCheckInternet);

        tvCheckInternet.setText(checkInternetText);

        // Connected hides the banner with GONE, which frees its space; disconnected shows it.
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
        // Runs on every resume, the first one after onCreate included, so coming back to the
        // screen checks the connection again.
        checkInternetConnection6();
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
        // Pending checks are dropped so no runnable opens a dialog on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (networkSetupDialog != null) {
            networkSetupDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow goes through the same back logic as the back key; returning true
        // marks the up event as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // For example, a gallery fragment whose getMessageID returns 42 is replaced by a new
        // read-message fragment for message 42, and the activity stays open.
        if (currentFragment instanceof GalleryFragment) {
            HomeworkRecipientReadMessageFragment homeworkRecipientReadMessageFragment = new HomeworkRecipientReadMessageFragment();
            homeworkRecipientReadMessageFragment.setIDmassage(((GalleryFragment) currentFragment).getMessageID());

            replaceFragment(homeworkRecipientReadMessageFragment);
        } else if (currentFragment instanceof DocumentFragment) {
            HomeworkRecipientReadMessageFragment homeworkRecipientReadMessageFragment = new HomeworkRecipientReadMessageFragment();
            homeworkRecipientReadMessageFragment.setIDmassage(((DocumentFragment) currentFragment).getMessageID());

            replaceFragment(homeworkRecipientReadMessageFragment);
        } else {
            // Any other fragment, the read-message one included, or a null currentFragment, leaves
            // the activity the default way.
            super.onBackPressed();
        }
    }
}
