/*
 * Shows a checkout web page for a top-up amount inside a WebView. When that page redirects to the
 * close page, it swaps itself for the credit bureau screen. The caller must set the amount with
 * setMoneyData before the view is created, because initInstances reads moneyData into the checkout
 * URL while the layout inflates. The inner WebViewClient drives a loading overlay and a
 * window-wide touch block: starting or overriding a navigation turns the block on, and finishing a
 * page or reaching the close page turns it off. onResume and onPause forward lifecycle calls to
 * the WebView only while it still exists.
 */
package school.dranolix.jabjaiapp.topup.newfragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.creditbureau.CreditBureauFragment;
import school.dranolix.jabjaiapp.utils.UserData;

public class TopupNewWebviewFragment extends Fragment {
    private MainActivity activity;
    private View loading;
    private WebView webView;
    /**
     * Amount written into the checkout URL; it stays 0.0 unless setMoneyData runs before
     * onCreateView.
     */
    private double moneyData;
    private String topupMenuText;
    /**
     * Base address; initInstances appends the checkout path and query to this field in place, so
     * after the view is built it holds the full checkout URL.
     */
    private String URL = "https://portal.example";
    private String URLREAL = "https://portal-dev.example";
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");
    private DecimalFormat decimalNoneDotFormat = new DecimalFormat("#,###");
    private DecimalFormat decimalDotFormat = new DecimalFormat("#,###.##");
    private DecimalFormat decimalZeroFormat = new DecimalFormat("#.00");
    private boolean webPause = false;
    public TopupNewWebviewFragment() {
    }

    /**
     * With a language other than TH or EN neither branch runs and topupMenuText stays null when
     * onCreate sets the title.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        topupMenuText = getString(R.string.topup_titlebar_text);
    }

    private void loadStringEN() {
        topupMenuText = getString(R.string.topup_titlebar_text_eng);
    }

    public static TopupNewWebviewFragment newInstance() {
        TopupNewWebviewFragment fragment = new TopupNewWebviewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();
        // The cast means this fragment can only be hosted by MainActivity; any other host throws
        // ClassCastException here.
        activity = (MainActivity) getActivity();
        activity.setToolbarBackMode();
        activity.updateTitleBarText(topupMenuText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_topup_new_webview, container, false);
        initInstances(view);
        return view;
    }

    private void initInstances(View rootView) {
        loading = rootView.findViewById(R.id.loading);
        webView = (WebView) rootView.findViewById(R.id.web_view);
        // US symbols force a dot as the decimal separator whatever the device locale. The "#.##"
        // pattern keeps at most two fraction digits and drops trailing zeros, so 150.0 becomes
        // "150" and 150.5 becomes "150.5".
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.US);
        DecimalFormat df = new DecimalFormat("#.##", symbols);

        // The two branches differ only in the lang parameter, and every language other than TH
        // gets "en".
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            URL = URL + "/PaymentGateway/KBank/Checkout.aspx?studentID=" + UserData.getUserID(getContext()) + "&refno=" + "" + "&amount=" + df.format(moneyData) + "&lang=" + "th";
        } else {
            URL = URL + "/PaymentGateway/KBank/Checkout.aspx?studentID=" + UserData.getUserID(getContext()) + "&refno=" + "" + "&amount=" + df.format(moneyData) + "&lang=" + "en";
        }
        // The client is set before loadUrl so that the first page start already shows the overlay
        // and blocks touches.
        webView.setWebViewClient(new newKBankClient());
        webView.getSettings().setJavaScriptEnabled(true);
        loading.setVisibility(View.VISIBLE);
        webView.loadUrl(URL);
    }

    /**
     * Uses English grouping and up to ten fraction digits, so 1234.5 gives "1,234.5".
     */
    public static String nFormate(double amount){
        NumberFormat formatter = NumberFormat.getInstance(Locale.ENGLISH);

        formatter.setMaximumFractionDigits(10);
        return formatter.format(amount);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onResume() {
        super.onResume();

        // The field is null once the close page has destroyed the WebView, and this check keeps
        // lifecycle calls away from it.
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();


        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * The activity records the new fragment before the mainContent container is replaced; no back
     * stack entry is added, so Back does not return to the checkout page.
     */
    private void replaceFragment(Fragment fragment) {
        activity.setCurrentFragment(fragment);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.mainContent, fragment).commit();
    }

    private class newKBankClient extends WebViewClient{
        public newKBankClient() {
            super();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The overlay and the untouchable flag stay on until onPageFinished, or the close page branch below, clears them.
            loading.setVisibility(View.VISIBLE);
            // Block touches while the page is loading
            if(getActivity()!=null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            // The payment page redirects here when it is done
            if(url.trim().contains("https://portal.example/closepage.html".trim())){
                loading.setVisibility(View.GONE);
                if(getActivity()!=null) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                // Destroying and nulling the WebView makes onResume and onPause skip it from here
                // on, before the credit bureau screen replaces this fragment.
                webView.destroy();
                webView = null;
                CreditBureauFragment fragment = new CreditBureauFragment();
                replaceFragment(fragment);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Clears the overlay and the touch block that onPageStarted or
            // shouldOverrideUrlLoading set.
            loading.setVisibility(View.GONE);
            if(getActivity()!=null && !getActivity().isFinishing()) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Each link is loaded in this same WebView, and returning true tells the WebView the
            // navigation was handled here. Touches are blocked now, ahead of the onPageStarted
            // that this load triggers.
            webView.loadUrl(url);
            if(getActivity()!=null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            return true;
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            super.onUnhandledKeyEvent(view, event);
        }
    }

    public double getMoneyData() {
        return moneyData;
    }

    public void setMoneyData(double moneyData) {
        this.moneyData = moneyData;
    }
}
