/*
 * Loads a bank payment gateway's checkout page for a tuition balance in a WebView. When the
 * gateway redirects to its close page, the fragment returns to PaymentFeeFragment. The host must
 * call setBalanceData and setPaymentValue before the view is built, because init reads both in
 * onActivityCreated to build the query string. The inner WebViewClient shows the loading view and
 * makes the window untouchable while each page loads, and restores touch when the page finishes.
 * Reaching the close page destroys the WebView and nulls the field, which is why the pause and
 * resume hooks check for null.
 */
package school.dranolix.jabjaiapp;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import school.dranolix.jabjaiapp.tuitionfee.PaymentFeeFragment;
import school.dranolix.jabjaiapp.tuitionfee.TuitionFeeActivity;
import school.dranolix.jabjaiapp.utils.UserData;

public class PaymentFeeWebViewFragment extends Fragment {

    private View rootView;
    private TuitionFeeActivity tuitionFeeActivity;
    private View loading;
    private String tuitionText;
    private WebView webView;
    /**
     * Base host of the gateway; init appends the checkout path and query to this field, and if
     * paymentValue is neither 0 nor 1 the bare host is loaded.
     */
    private String URL = "https://system.tuitionpay.example";
    /**
     * Amount due, sent as the amount parameter; the host sets it before onActivityCreated.
     */
    private double balanceData;
    /**
     * Selects the checkout page: 0 loads the QR page, 1 loads the card page.
     */
    private int paymentValue;
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    public static PaymentFeeWebViewFragment newInstance() {
        PaymentFeeWebViewFragment fragment = new PaymentFeeWebViewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only TH and EN are matched; any other language leaves tuitionText null, so the title set in
     * onCreate is null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        tuitionText = getString(R.string.Tuition_fee_text);

    }

    private void loadStringEN() {
        tuitionText = getString(R.string.Tuition_fee_text_eng);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();
        // The cast assumes the fragment is hosted by TuitionFeeActivity; any other host throws
        // ClassCastException here.
        tuitionFeeActivity = (TuitionFeeActivity) getActivity();
        tuitionFeeActivity.setToolbarBackMode();
        tuitionFeeActivity.setTitle(tuitionText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_payment_fee_web_view, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be found before init, which shows the loading view and loads the page into
        // webView.
        assignUIElements();
        init();
    }

    private void assignUIElements() {
        loading = rootView.findViewById(R.id.loading);
        webView = (WebView) rootView.findViewById(R.id.web_view);
    }

    private void init() {
        // The stored user ID must be numeric text, or parseLong throws NumberFormatException.
        long studentID = Long.parseLong(UserData.getUserID(getActivity()));
        int invoiceID = UserData.getInvoicesID(getActivity());
        // US symbols keep the decimal separator a dot whatever the device locale, so a balance of
        // 1234.567 is sent as amount=1234.57 and 1500.0 as amount=1500.
        DecimalFormatSymbols separator = DecimalFormatSymbols.getInstance(Locale.US);
        DecimalFormat decimalFormat = new DecimalFormat("#.##", separator);

        // The four branches differ only in the page (QR for 0, card for 1) and the lang value, th
        // for Thai users and en for everyone else.
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            if (paymentValue == 0) {
                URL += "/PaymentGateway/KBank/TuitionFees/CheckoutQR.aspx?studentID=" + studentID + "&amount=" + decimalFormat.format(balanceData) + "&invoiceID=" + invoiceID + "&lang=th";
            } else if (paymentValue == 1) {
                URL += "/PaymentGateway/KBank/TuitionFees/CheckoutCard.aspx?studentID=" + studentID + "&amount=" + decimalFormat.format(balanceData) + "&invoiceID=" + invoiceID + "&lang=th";
            }
        } else {
            if (paymentValue == 0) {
                URL += "/PaymentGateway/KBank/TuitionFees/CheckoutQR.aspx?studentID=" + studentID + "&amount=" + decimalFormat.format(balanceData) + "&invoiceID=" + invoiceID + "&lang=en";
            } else if (paymentValue == 1) {
                URL += "/PaymentGateway/KBank/TuitionFees/CheckoutCard.aspx?studentID=" + studentID + "&amount=" + decimalFormat.format(balanceData) + "&invoiceID=" + invoiceID + "&lang=en";
            }
        }

        WebSettings settings = webView.getSettings();
        // The custom client is set before loadUrl so the first page's start and finish callbacks
        // drive the loading view and touch blocking.
        webView.setWebViewClient(new newKBank());
        settings.setJavaScriptEnabled(true);
        loading.setVisibility(View.VISIBLE);
        webView.loadUrl(URL);

    }

    /**
     * Records the new fragment on the activity before swapping it into frame_tuitionfee, so the
     * activity tracks which fragment is shown.
     */
    private void replaceFragment(Fragment fragment) {
        tuitionFeeActivity.setCurrentFragment(fragment);
        FragmentManager fragmentManager = tuitionFeeActivity.getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.frame_tuitionfee, fragment)
                .commit();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // webView is null after the close page has been reached and the WebView destroyed.
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseTimers pauses timers for every WebView in the process, and resumeTimers in onResume
        // undoes it.
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public int getPaymentValue() {
        return paymentValue;
    }

    public void setPaymentValue(int paymentValue) {
        this.paymentValue = paymentValue;
    }

    public double getBalanceData() {
        return balanceData;
    }

    public void setBalanceData(double balanceData) {
        this.balanceData = balanceData;
    }

    /**
     * Drives the loading overlay and touch blocking from page events, and detects the gateway's
     * close page to leave the payment flow.
     */
    private class newKBank extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            loading.setVisibility(View.VISIBLE);

            if (getActivity() != null && !getActivity().isFinishing()) {
                // Touch is blocked while a page loads so the user cannot tap a half-loaded
                // checkout page; onPageFinished or the close-page branch lifts it.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            // The gateway redirects here once the payment flow is done
            if (url.trim().contains("https://system.tuitionpay.example/closepage.html".trim())) {
                // The check runs when the page starts, so the close page is torn down before it
                // renders; the loading view and touch block set just above are undone here because
                // the WebView is destroyed below.
                loading.setVisibility(View.GONE);
                if (getActivity() != null) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                // Destroying and nulling webView stops further loads and tells onResume and
                // onPause to skip it.
                webView.destroy();
                webView = null;
                PaymentFeeFragment paymentFeeFragment = new PaymentFeeFragment();
                replaceFragment(paymentFeeFragment);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loading.setVisibility(View.GONE);

            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded in this same WebView instead of being handed to another
            // app; returning true marks the request as handled here.
            webView.loadUrl(url);

            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            return true;
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            super.onUnhandledKeyEvent(view, event);
        }
    }
}
