/*
 * Hosts a purchase report detail screen. onCreate reads the shop name, product list and date from
 * the intent extras shop, list and date, passes them to a new PurchaseReportDetailFragment and
 * shows it in the frame_tuitionfee container. The toolbar is put in back mode, and the up arrow
 * and the back key both go back. While the activity is resumed, a delayed check shows a
 * NetworkSetupDialog when there is no connection, a banner reflects the connectivity state, and
 * onPause cancels the pending check.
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

import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.dialog.NetworkSetupDialog;
import school.dranolix.jabjaiapp.report.purchasingreport.model.ProductListDataModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class PurchaseReportActivity extends AppCompatActivity {

    private Fragment currentFragment;
    public Toolbar toolbar;
    private TextView tvTitleBar;
    private ActionBar actionBar;
    private String shopName;
    private List<ProductListDataModel> productListDataModelList;
    public long messageID;
    private String alertText, pleaseConnectInternetText, checkInternetText;
    private NetworkSetupDialog networkSetupDialog;
    /**
     * Kept as a field so onPause can cancel the delayed check posted by checkInternetConnection10.
     */
    private final Handler connectionCheckHandler = new Handler();
    private String mode, frame, titleMenu, stringDate;
    private Date detailDate;

    private void loadStringResource() {
        if (UserData.getUserLanguage(getApplicationContext()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getApplicationContext()) == UserData.Language.EN) {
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

        setContentView(R.layout.activity_purchase_report);
        loadStringResource();

        shopName = getIntent().getStringExtra("shop");
        productListDataModelList = getIntent().getParcelableArrayListExtra("list");

        stringDate = getIntent().getStringExtra("date");
        // The date extra is text that Utils.convertXMLDate2Date turns into the Date the detail
        // fragment formats.
        detailDate = Utils.convertXMLDate2Date(stringDate);

        // On recreation the fragment manager restores the shown fragment itself, so a new one is
        // only added on first creation.
        if (savedInstanceState == null) {
            PurchaseReportDetailFragment purchaseReportDetailFragment = new PurchaseReportDetailFragment();
            purchaseReportDetailFragment.setProductListDataModelList(productListDataModelList);
            purchaseReportDetailFragment.setShop(shopName);
            purchaseReportDetailFragment.setDataDate(detailDate);
            // The commit is asynchronous, so the fragment's onCreate, which calls
            // setToolbarBackMode and updateTitleBarText, runs after tvTitleBar is found below.
            replaceFragment(purchaseReportDetailFragment);
        }

        setToolbarBackMode();

        tvTitleBar = findViewById(R.id.tvTitleBar);
        tvTitleBar.setTypeface(tvTitleBar.getTypeface(), Typeface.BOLD);
    }

    /**
     * Also called again by the detail fragment; each call reinstalls the toolbar as the action
     * bar, shows the up arrow and hides the default title, since tvTitleBar shows the title
     * instead.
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

    /**
     * Updates the title only once setToolbarBackMode has found the toolbar; tvTitleBar must
     * already be assigned.
     */
    public void updateTitleBarText(String titleBarText) {
        if (toolbar != null) {
            tvTitleBar.setText(titleBarText);
        }
    }

    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    /**
     * Unlike setCurrentFragment, this also swaps the fragment into frame_tuitionfee; a null
     * fragment is recorded but nothing is replaced.
     */
    public void replaceFragment(Fragment fragment) {
        currentFragment = fragment;
        if (currentFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.frame_tuitionfee, currentFragment)
                    .commit();

        }
    }

    /**
     * Checks the network half a second after resume using Utils.isNetworkConnected and shows a
     * fresh NetworkSetupDialog when offline; the banner is updated at once from
     * ConnectivityReceiver.isConnected, without waiting for the delay.
     */
    private void checkInternetConnection10() {
        connectionCheckHandler.postDelayed(new Runnable() {
            public void run() {
                if (Utils.isNetworkConnected(PurchaseReportActivity.this) == false) {
                    // An earlier dialog is dismissed, when the activity is not finishing, before
                    // the field points to the new one.
                    if (networkSetupDialog != null && !isFinishing())
                        networkSetupDialog.dismiss();
                    networkSetupDialog = new NetworkSetupDialog(PurchaseReportActivity.this, alertText, pleaseConnectInternetText);
                    networkSetupDialog.show();
                }
            }
        }, 500);
        showSnack(ConnectivityReceiver.isConnected());
    }

    /**
     * Reacts to a connectivity state supplied by the caller; the post goes through a new Handler
     * with no delay, so onPause does not cancel it.
     */
    public void checkInternetConnection(final boolean isConnected) {
        Handler myHandler1 = new Handler();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isConnected == false) {

                    if (networkSetupDialog != null && !isFinishing())
                        networkSetupDialog.dismiss();
                    networkSetupDialog = new NetworkSetupDialog(PurchaseReportActivity.this, alertText, pleaseConnectInternetText);
                    networkSetupDialog.show();
                }
            }
        }, 0);
        showSnack(isConnected);
    }

    /**
     * Strings are reloaded so the banner text follows the current language; the banner shows when
     * offline and hides when connected.
     */
    private void showSnack(boolean isConnected) {
        loadStringResource();
        RelativeLayout checkInternet = findViewById(R.id.rlCheckInternet);
        TextView checkInternetStatus = findViewById(R.id.tvCheckInternet);
        checkInternetStatus.setText(checkInternetText);
        if (isConnected) {
            checkInternet.setVisibility(View.GONE);
        } else {
            checkInternet.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkInternetConnection10();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing null removes every pending callback, so the delayed check cannot show a dialog
        // after the activity is paused.
        connectionCheckHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any dialog still showing so it does not outlive the activity's window.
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
