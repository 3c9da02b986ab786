/*
 * Tests the top-up screen, reached from the drawer, which turns a chosen amount into a payment
 * page URL loaded in the web view. pick clicks an amount entry by its label. The typed-amount
 * entry opens a dialog, which typeAmount fills and submits. The first test follows the page's pay
 * link on the test server, then reports the end address to the web view client, and the app
 * returns to the home fragment.
 */
package school.dranolix.jabjaiapp.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.creditbureau.CreditBureauFragment;
import stubserver.Data;

/** Top up by a listed or a typed amount; the payment page opens in the web view. */
@RunWith(RobolectricTestRunner.class)
public class TopupTest {

    @org.junit.After
    public void dropPendingRequests() {
        Steps.dropPendingRequests();
    }

    /**
     * The test waits for the balance line so the screen has its data before anything is picked.
     */
    static MainActivity openTopup() throws Exception {
        MainActivity main = Steps.logIn("nida", "stud123");
        AppHarness.drawer(main, main.getString(R.string.topup_titlebar_text), null);
        Steps.see(main, "ยอดคงเหลือ 350 บาท");
        return main;
    }

    static void pick(MainActivity main, String label) {
        ListView amounts = main.findViewById(R.id.money_list);
        // Labels are matched through the adapter, because getChildAt(i) only holds the rows that
        // have been laid out.
        for (int i = 0; i < amounts.getAdapter().getCount(); i++) {
            if (label.equals(amounts.getAdapter().getItem(i))) {
                amounts.performItemClick(amounts.getChildAt(i), i, i);
                AppHarness.idleFor(300);
                return;
            }
        }
        // An unknown label fails the test at once, without clicking anything.
        throw new AssertionError("no amount " + label);
    }

    static void typeAmount(String amount) {
        // The amount dialog is the one shown last.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etCode)).setText(amount);
        dialog.findViewById(R.id.btnSubmit).performClick();
        AppHarness.idleFor(300);
    }

    @Test
    public void topUpAnAmountITypeAndPayOnThePaymentPage() throws Exception {
        Data data = AppHarness.server().data;
        MainActivity main = openTopup();
        pick(main, "ระบุจำนวนเงิน");
        typeAmount("250");

        WebView web = main.findViewById(R.id.web_view);
        String page = shadowOf(web).getLastLoadedUrl();
        // The typed 250 goes into the URL unchanged, with an empty refno and the student's id
        // 2001.
        assertEquals("https://portal.example/PaymentGateway/KBank/Checkout.aspx?studentID=2001&refno=&amount=250&lang=th", page);

        String end = Steps.payOnBankPage(page);
        // 350 plus 250 gives 600. The server credits the wallet as soon as its pay link is
        // followed, before the app learns the end address.
        assertEquals(600, data.find("money_wallets", "UserID", 2001).getInt("balance"));
        // Only after the client is told the end address does the app leave for
        // CreditBureauFragment.
        Steps.webViewGoesTo(web, end);
        AppHarness.idleUntil("home", () ->
                main.getSupportFragmentManager().findFragmentById(R.id.mainContent) instanceof CreditBureauFragment);
    }

    @Test
    public void anAmountOutOfRangeIsRefusedAndAListedOneOpensThePage() throws Exception {
        MainActivity main = openTopup();
        pick(main, "ระบุจำนวนเงิน");
        // 50001 is one above the stated limit of 50,000. The second attempt uses 0 and gets the
        // empty-amount message instead.
        typeAmount("50001");
        assertTrue(Steps.dialogTexts().contains("ระบุจำนวนเงินได้ไม่เกิน 50,000 บาท"));
        pick(main, "ระบุจำนวนเงิน");
        typeAmount("0");
        assertTrue(Steps.dialogTexts().contains("กรุณาระบุจำนวนเงิน"));

        // A listed amount skips the dialog and loads the page with its own amount, here 100.
        pick(main, "เติม 100 บาท");
        WebView web = main.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("studentID=2001&refno=&amount=100&lang=th"));
    }
}
