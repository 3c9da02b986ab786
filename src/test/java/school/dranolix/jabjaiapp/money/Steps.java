package school.dranolix.jabjaiapp.money;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.shopping.activity.TheReceiptActivity;

import static org.junit.Assert.fail;

/** Steps of the money tests as a user takes them. */
final class Steps {

    static final String SCHOOL = "โรงเรียนบ้านสวน";

    private Steps() {
    }

    /** Waits until the screen shows the text. */
    static void see(Activity activity, String text) throws InterruptedException {
        AppHarness.idleUntil("the text " + text, () -> Views.texts(activity).contains(text));
    }

    /** Waits until the screen takes touches again (the app blocks them while its calls run). */
    static void waitTouchable(Activity activity) throws InterruptedException {
        AppHarness.idleFor(100);
        AppHarness.idleUntil("the screen to take touches", () -> (activity.getWindow().getAttributes().flags
                & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0);
    }

    /** Waits until some text on the screen contains the part. */
    static void seePart(Activity activity, String part) throws InterruptedException {
        AppHarness.idleUntil("a text with " + part, () -> Views.texts(activity).stream().anyMatch(t -> t.contains(part)));
    }

    /** The texts of the dialog shown last. */
    static java.util.List<String> dialogTexts() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog == null ? java.util.Collections.emptyList() : Views.texts(dialog.getWindow().getDecorView());
    }

    /** On the shop list: taps the shop and returns its product screen once the product shows. */
    static TheReceiptActivity openProducts(MainActivity main, String shop, String product) throws Exception {
        see(main, shop);
        AppHarness.tapRow(main.findViewById(R.id.lv_mane), shop);
        TheReceiptActivity products = AppHarness.startNext(main, TheReceiptActivity.class);
        see(products, product);
        return products;
    }

    /** On the product screen: opens the product's row and taps its plus button the given times. */
    static void addToCart(TheReceiptActivity products, String product, int times) {
        RecyclerView list = products.findViewById(R.id.lv_mane);
        AppHarness.clickRow(list, product);
        AppHarness.idleFor(300);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View plus = row.findViewById(R.id.img_add);
            if (plus != null && plus.hasOnClickListeners() && i > 0 && Views.texts(list.getChildAt(i - 1)).contains(product)) {
                for (int t = 0; t < times; t++) {
                    plus.performClick();
                }
                return;
            }
        }
        fail("no amount row under " + product);
    }

    /** On the PIN pad: taps the six digits. */
    static void typePin(Activity activity, String pin) {
        int[] keys = {R.id.frameLayout_number0, R.id.frameLayout_number1, R.id.frameLayout_number2, R.id.frameLayout_number3,
                R.id.frameLayout_number4, R.id.frameLayout_number5, R.id.frameLayout_number6, R.id.frameLayout_number7,
                R.id.frameLayout_number8, R.id.frameLayout_number9};
        for (char c : pin.toCharArray()) {
            activity.findViewById(keys[c - '0']).performClick();
        }
    }

    /** From the product screen with a filled cart: Next, Pay, then the PIN. */
    static void checkOut(TheReceiptActivity products, String pin) throws Exception {
        products.findViewById(R.id.butNext).performClick();
        AppHarness.idleUntil("the payment screen", () -> products.findViewById(R.id.tvPayment) != null);
        products.findViewById(R.id.tvPayment).performClick();
        AppHarness.idleUntil("the PIN pad", () -> products.findViewById(R.id.frameLayout_number1) != null);
        typePin(products, pin);
    }

    /** What the bank's page (the stand-in's) does when the user taps Pay on it: follows its pay link to its end address. */
    static String payOnBankPage(String pageUrl) throws Exception {
        String page = read(pageUrl);
        java.util.regex.Matcher pay = java.util.regex.Pattern.compile("id=\"pay\" href=\"([^\"]+)\"").matcher(page);
        if (!pay.find()) {
            fail("no pay link on " + page);
        }
        java.util.regex.Matcher next = java.util.regex.Pattern.compile("url=([^\"]+)\"").matcher(read(pay.group(1)));
        return next.find() ? next.group(1) : null;
    }

    private static String read(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The web view's client is told the page it now loads, as the WebView does. */
    static void webViewGoesTo(android.webkit.WebView web, String url) {
        org.robolectric.Shadows.shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
    }

    /** Logs in and waits, as a user does, until the home screen shows the user's name. */
    static MainActivity logIn(String user, String password) throws Exception {
        stubserver.Data data = AppHarness.server().data;
        MainActivity main = AppHarness.logIn(SCHOOL, user, password);
        String name = data.find("users", "Username", user).getString("sName");
        see(main, name);
        return main;
    }

    /** After a test: the requests still on their way are dropped, so none answers into the next test. */
    static void dropPendingRequests() {
        school.dranolix.jabjaiapp.utils.CustomVolleyRequestQueue.getInstance(
                org.robolectric.RuntimeEnvironment.getApplication()).getRequestQueue().cancelAll(request -> true);
    }

    /** Logs in and opens the drawer's shop item. */
    static MainActivity openShop(String user, String password) throws Exception {
        MainActivity main = logIn(user, password);
        AppHarness.drawer(main, main.getString(R.string.shopping_text) + "/" + main.getString(R.string.cooperative_text), null);
        return main;
    }

    /** The shown list (RecyclerView) that has a row with the text. */
    static RecyclerView listShowing(View root, String text) {
        if (root instanceof RecyclerView && root.getVisibility() == View.VISIBLE && Views.texts(root).contains(text)) {
            return (RecyclerView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = listShowing(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
