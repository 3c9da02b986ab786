/*
 * Hosts the tuition payment screens in the frame_tuitionfee container, starting with a
 * PaymentFeeFragment. It reads the invoice ID and total price from the launching Intent's extras
 * and copies the invoice ID into UserData. Back navigation from a PaymentFeeWebViewFragment
 * returns to a fresh PaymentFeeFragment. Connectivity reports from outside show a dialog and a
 * banner with localized text.
 */
package school.dranolix.jabjaiapp.tuitionfee;

import android.content.Intent;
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

import school.dranolix.jabjaiapp.PaymentFeeWebViewFragment;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.dialog.NetworkSetupDialog;
import school.dranolix.jabjaiapp.utils.UserData;

public class TuitionFeeActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ActionBar actionBar;
    private TextView tvTitleBar;
    private Fragment currentFragment;
    /**
     * Public, and filled from the Intent extras in init.
     */
    public int invoices_Id;
    public String totalprice;
    private NetworkSetupDialog networkSetupDialog;
    private String alertText;
    private String pleaseConnectInternetText;
    private String checkInternetText;

    private void loadStringResource() {
        if (UserData.getUserLanguage(getApplicationContext()) == UserData.Language.TH) {
            loadStringTH();
        } else if(UserData.getUserLanguage(getApplicationContext()) == UserData.Language.EN){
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

        setContentView(R.layout.activity_tuition_fee);
        loadStringResource();
        // The first fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the previous one itself.
        if (savedInstanceState == null) {
            replaceFragment(new PaymentFeeFragment());
        }
        setToolbarBackMode();
        init();
    }

    public void setToolbarBackMode() {
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    private void init() {
        tvTitleBar = findViewById(R.id.tvTitleBar);
        tvTitleBar.setTypeface(tvTitleBar.getTypeface(), Typeface.BOLD);

        Intent extras = getIntent();
        // getExtras() returns null when the Intent carries no extras, which makes the next line
        // throw; a missing "invoices_Id" key reads as 0 and a missing "totalprice" as null.
        Bundle bundle = extras.getExtras();
        invoices_Id = bundle.getInt("invoices_Id");
        totalprice = bundle.getString("totalprice");

        UserData.setInvoicesID(this, invoices_Id);
    }

    public void setTitle(String title) {
        tvTitleBar.setText(title);
        if (tvTitleBar != null) {
            tvTitleBar.setText(title);
        }
    }

    /**
     * Records a fragment without a transaction, so onBackPressed can tell which fragment another
     * caller put on screen.
     */
    public void setCurrentFragment(Fragment fragment) {
        currentFragment = fragment;
    }

    /**
     * Passing null only clears the tracked fragment; plain commit() throws if it is called after
     * the state has been saved.
     */
    public void replaceFragment(Fragment pFragment) {
        currentFragment = pFragment;
        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_tuitionfee, currentFragment).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back from the web view shows a new PaymentFeeFragment instead of closing the activity.
        if (currentFragment instanceof PaymentFeeWebViewFragment) {
            replaceFragment(new PaymentFeeFragment());
        } else {
            super.onBackPressed();
        }
    }

    public void checkInternetConnection(boolean isConnected) {
        // A no-arg Handler binds to the calling thread's Looper, so the dialog work runs on a
        // later pass of that loop, not inline.
        Handler handler = new Handler();
        Handler delay = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isConnected) {
                    // Any earlier dialog is dismissed first, so repeated offline reports leave
                    // only one dialog on screen.
                    if (networkSetupDialog != null && !isFinishing()) {
                        networkSetupDialog.dismiss();
                    }
                    networkSetupDialog = new NetworkSetupDialog(TuitionFeeActivity.this, alertText,
                            pleaseConnectInternetText);
                    networkSetupDialog.show();
                }
            }
        }, 0);
        showSnack(isConnected);
    }

    private void showSnack(boolean isConnected) {
        // Strings are reloaded on each call, so the banner text follows the current language
        // setting.
        loadStringResource();
        RelativeLayout relativeLayout = findViewById(R.id.rlCheckInternet);
        TextView textView = findViewById(R.id.tvCheckInternet);
        textView.setText(checkInternetText);
        if (isConnected) {
            relativeLayout.setVisibility(View.GONE);
        } else {
            relativeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down, so it does not outlive its
        // window.
        if (networkSetupDialog != null) {
            networkSetupDialog.dismiss();
        }
        super.onDestroy();
    }
}
