/*
 * Hosts the shopping screens as fragments inside R.id.mainContent, starting with ProductFragment,
 * for the shop whose id and name arrive as intent extras. onCreate reads the extras and the Thai
 * or English strings before it builds the toolbar, because the title text comes from those
 * strings. Fragment swaps go through replaceFragment, which keeps currentFragment in step, and the
 * back button checks that field to choose the previous screen. On each resume a connectivity check
 * updates an offline banner at once and can open a NetworkSetupDialog after a short delay.
 * onDestroy cancels any pending check and closes the dialog.
 */
package school.dranolix.jabjaiapp.shopping.activity;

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

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.dialog.NetworkSetupDialog;
import school.dranolix.jabjaiapp.model.shopping.NumBerModel;
import school.dranolix.jabjaiapp.shopping.ProductFragment;
import school.dranolix.jabjaiapp.shopping.fragment.Payment2Fragment;
import school.dranolix.jabjaiapp.shopping.fragment.PaymentFragment;
import school.dranolix.jabjaiapp.shopping.pincode.PasscodePinFragment;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class TheReceiptActivity extends AppCompatActivity{

    /**
     * onBackPressed branches on this field's type, so every fragment change must update it through
     * replaceFragment or setCurrentFragment.
     */
    private Fragment currentFragment;
    /**
     * Starts as 0 and "" until setShop fills it from the intent extras in onCreate.
     */
    public int shop_id = 0;
    public String shopName = "";
    private TextView tvTitleBar;
    private List<NumBerModel> numBerModels = new ArrayList<>();
    private ActionBar actionBar;
    private String titleMenu;
    private String alertText;
    private String pleaseConnectInternetText;
    private String checkInternetText;
    private NetworkSetupDialog networkSetupDialog;
    /**
     * Holds the delayed check posted by checkInternetConnection2, so onDestroy can cancel it.
     */
    private final Handler networkCheckHandler = new Handler();

    public Toolbar toolbar;

    /**
     * If the stored language is neither TH nor EN, none of the text fields are assigned and they
     * stay null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getApplicationContext()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getApplicationContext()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        titleMenu = getString(R.string.shopping_text);
        alertText = getString(R.string.alert);
        pleaseConnectInternetText = getString(R.string.please_connect_internet);
        checkInternetText = getString(R.string.check_internet);
    }

    private void loadStringEN() {
        // The English title is a literal string, while the other English texts come from
        // resources.
        titleMenu = "Shop";
        alertText = getString(R.string.alert_eng);
        pleaseConnectInternetText = getString(R.string.please_connect_internet_eng);
        checkInternetText = getString(R.string.check_internet_eng);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_the_receipt);
        // Both calls must come before the toolbar setup below, because the title needs titleMenu.
        setShop();
        loadStringResource();

        // A fresh start adds ProductFragment. After recreation the fragment manager has already
        // restored the shown fragment, so only the reference is read back, which avoids stacking a
        // second fragment in mainContent.
        if (savedInstanceState == null) {
            setCurrentFragment(ProductFragment.newInstance());
            getSupportFragmentManager().beginTransaction().add(
                    R.id.mainContent,
                    currentFragment
            ).commit();
        } else {
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.mainContent);
        }

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        tvTitleBar = findViewById(R.id.tvTitleBar);
        tvTitleBar.setTypeface(tvTitleBar.getTypeface(), Typeface.BOLD);
        tvTitleBar.setText(titleMenu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the banner and dialog are refreshed each time the user returns
        // to the screen.
        checkInternetConnection2();
    }

    /*SetReplaceFragmentToFragment*/
    public void replaceFragment(Fragment fragment) {
        // replace removes the previous fragment and adds no back-stack entry, so back navigation
        // depends on onBackPressed.
        currentFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(
                R.id.mainContent,
                currentFragment
        ).commit();
    }

    /*GetCurrentFragment*/
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /*SetCurrentFragment*/
    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    /*GetShopId*/
    public int getShopId(){
        return shop_id;
    }

    public String getShopName(){
        return shopName;
    }

    /*Get Shopping_ID and ShopName*/
    public void setShop(){
        // The launching intent must carry extras, because getExtras returns null otherwise. A
        // missing "shop_id" reads as 0 and a missing "shopName" reads as null.
        Bundle extras = getIntent().getExtras();
        shop_id = extras.getInt("shop_id");
        shopName = extras.getString("shopName");
    }

    @Override
    public void onBackPressed() {

        // Back goes from PaymentFragment to a new ProductFragment and from PasscodePinFragment to
        // a new PaymentFragment. ProductFragment, Payment2Fragment and any other fragment fall
        // through to the default behaviour. Because new instances are created, the previous
        // screen's state is not kept.
        if (currentFragment instanceof PaymentFragment) {
            replaceFragment(new ProductFragment());
        } else if (currentFragment instanceof ProductFragment) {
            super.onBackPressed();
        }else if (currentFragment instanceof Payment2Fragment){
            super.onBackPressed();
        }else if (currentFragment instanceof PasscodePinFragment){
            replaceFragment(new PaymentFragment());
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow follows the same rules as back. Returning true marks the event as
        // handled.
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Removing all callbacks stops a pending 500 ms check from building a dialog for a
        // destroyed activity. An open dialog is dismissed so its window does not outlive the
        // activity.
        networkCheckHandler.removeCallbacksAndMessages(null);
        if (networkSetupDialog != null) {
            networkSetupDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Uses two sources of status. The banner is updated right away from
     * ConnectivityReceiver.isConnected(). After 500 ms the runnable asks Utils.isNetworkConnected
     * itself and, if offline, replaces any earlier dialog so that only one is shown.
     */
    private void checkInternetConnection2() {
        networkCheckHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TheReceiptActivity.this.isFinishing() && !Utils.isNetworkConnected(TheReceiptActivity.this)) {
                    if (networkSetupDialog != null && !TheReceiptActivity.this.isFinishing()) {
                        networkSetupDialog.dismiss();
                    }
                    networkSetupDialog = new NetworkSetupDialog(
                            TheReceiptActivity.this,
                            alertText,
                            pleaseConnectInternetText
                    );
                    networkSetupDialog.show();
                }
            }
        }, 500);
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    /**
     * Takes a connectivity result computed elsewhere. A zero delay still defers the dialog until
     * after the current message, and the banner is updated in either case.
     */
    public void checkInternetConnection(boolean isConnected) {
        android.os.Handler handler = new android.os.Handler();
        new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isConnected) {
                    if (networkSetupDialog != null && !TheReceiptActivity.this.isFinishing()) {
                        networkSetupDialog.dismiss();
                    }
                    networkSetupDialog = new NetworkSetupDialog(
                            TheReceiptActivity.this,
                            alertText,
                            pleaseConnectInternetText
                    );
                    networkSetupDialog.show();
                }
            }
        }, 0);
        showSnack(isConnected);
    }

    /**
     * Reloads the strings on every call, then shows rlCheckInternet only when disconnected and
     * hides it with GONE otherwise.
     */
    private void showSnack(boolean isConnected) {
        loadStringResource();
        RelativeLayout rlCheckInternet = findViewById(R.id.rlCheckInternet);
        TextView tvCheckInternet = findViewById(R.id.tvCheckInternet);
        tvCheckInternet.setText(checkInternetText);
        if (!isConnected) {
            rlCheckInternet.setVisibility(View.VISIBLE);
        } else {
            rlCheckInternet.setVisibility(View.GONE);
        }
    }

    /**
     * These lifecycle overrides only pass through to the superclass.
     */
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
}
