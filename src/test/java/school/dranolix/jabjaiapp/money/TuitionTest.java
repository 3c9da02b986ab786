/*
 * Tests the tuition invoice list and one invoice's screen. The server data stores dates as day
 * counts before today (dueDaysAgo, daysAgo), and shown formats them as dd/MM/yyyy, so the expected
 * texts match on any run day. To pay, a test picks a method by radio button, which loads a
 * checkout page in the web view. It follows the page's pay link through Steps and feeds the end
 * address back to the web view client, after which the invoice shows as paid. The last test builds
 * the invoice activity itself so it can drive the activity's lifecycle.
 */
package school.dranolix.jabjaiapp.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.tuitionfee.TuitionFeeActivity;
import stubserver.Data;

/** My tuition invoices, one invoice's items and payments, paying it online. */
@RunWith(RobolectricTestRunner.class)
public class TuitionTest {

    @org.junit.After
    public void dropPendingRequests() {
        Steps.dropPendingRequests();
    }

    /**
     * The first invoice row is found by the amount it owes, 4,700.00.
     */
    static final String FIRST = "จำนวนที่ต้องชำระ 4,700.00 บาท";

    static MainActivity openInvoices(String user, String password) throws Exception {
        MainActivity main = Steps.logIn(user, password);
        AppHarness.drawer(main, main.getString(R.string.Tuition_fee_text), null);
        return main;
    }

    /**
     * The invoice screen counts as loaded once one of its item rows shows.
     */
    static TuitionFeeActivity openFirstInvoice() throws Exception {
        MainActivity main = openInvoices("nida", "stud123");
        Steps.see(main, FIRST);
        AppHarness.clickRow(main.findViewById(R.id.lv_mane), FIRST);
        TuitionFeeActivity invoice = AppHarness.startNext(main, TuitionFeeActivity.class);
        Steps.see(invoice, "ค่าหนังสือเรียน");
        return invoice;
    }

    /** The day so many days before today (below 0 = ahead) as the invoice screens show it. */
    static String shown(long daysAgo) {
        // Negative counts give future days; for example, -2 gives the day after tomorrow.
        return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    @Test
    public void myInvoicesWithTheirStatus() throws Exception {
        MainActivity main = openInvoices("nida", "stud123");
        Steps.see(main, FIRST);
        // The due date is read from the data rather than fixed, so the expected label follows any
        // change to dueDaysAgo.
        long due = AppHarness.server().data.find("money_invoices", "invoices_Id", 501).getLong("dueDaysAgo");
        assertTrue(Views.texts(main).contains("(ครบกำหนดชำระ " + shown(due) + ")"));
        // The list also holds a paid invoice and a second invoice owing 800.00.
        assertTrue(Views.texts(main).contains("(ชำระแล้ว)"));
        assertTrue(Views.texts(main).contains("จำนวนที่ต้องชำระ 800.00 บาท"));
    }

    @Test
    public void aStudentWithoutInvoicesSeesTheNoDataText() throws Exception {
        MainActivity main = openInvoices("ploy", "stud789");
        // With no invoices, the label is shown and the list is hidden.
        AppHarness.idleUntil("the no-data text", () -> main.findViewById(R.id.lblNotData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.lv_mane).getVisibility());
    }

    @Test
    public void oneInvoiceItemsAndPaymentsThenPayByCard() throws Exception {
        Data data = AppHarness.server().data;
        TuitionFeeActivity invoice = openFirstInvoice();
        assertTrue(Views.texts(invoice).contains("1,200.00 บาท"));
        // The first payment's date comes from the data and is formatted the way the screen formats
        // it.
        long paid = data.find("money_invoices", "invoices_Id", 501).getJSONArray("invoicesPayments").getJSONObject(0)
                .getLong("daysAgo");
        assertTrue(Views.texts(invoice).contains(shown(paid)));
        // 3,700 is also the amount the card checkout URL carries.
        assertTrue(Views.texts(invoice).contains("3,700.00 บาท"));

        // radioButton2 chooses card payment, as the CheckoutCard page loaded next shows.
        invoice.findViewById(R.id.radioButton2).performClick();
        invoice.findViewById(R.id.payment).performClick();
        // A fixed idle lets the page load, because the URL is read without waiting.
        AppHarness.idleFor(500);
        WebView web = invoice.findViewById(R.id.web_view);
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals("https://system.tuitionpay.example/PaymentGateway/KBank/TuitionFees/CheckoutCard.aspx?studentID=2001&amount=3700&invoiceID=501&lang=th", page);

        Steps.webViewGoesTo(web, Steps.payOnBankPage(page));
        Steps.see(invoice, "( ชำระแล้ว )");
        // The invoice starts with one payment, and the online payment adds a second.
        assertEquals(2, data.find("money_invoices", "invoices_Id", 501).getJSONArray("invoicesPayments").length());
    }

    @Test
    public void noChoiceIsRefusedAndQrOpensItsPage() throws Exception {
        TuitionFeeActivity invoice = openFirstInvoice();
        // Paying with no method chosen must only show the choose-a-method message.
        invoice.findViewById(R.id.payment).performClick();
        AppHarness.idleFor(300);
        assertTrue(Steps.dialogTexts().contains("กรุณาเลือกช่องทางชำระเงิน"));

        // radioButton1 opens the QR checkout instead.
        invoice.findViewById(R.id.radioButton1).performClick();
        invoice.findViewById(R.id.payment).performClick();
        AppHarness.idleFor(500);
        WebView web = invoice.findViewById(R.id.web_view);
        // Only the prefix is compared, so parameters after invoiceID are not checked.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(
                "https://system.tuitionpay.example/PaymentGateway/KBank/TuitionFees/CheckoutQR.aspx?studentID=2001&amount=3700&invoiceID=501"));
    }

    @Test
    public void anInvoiceDueTodayIsStillDue() throws Exception {
        // A due day of 0 is today, the edge between due and overdue.
        AppHarness.server().data.find("money_invoices", "invoices_Id", 501).put("dueDaysAgo", 0);
        MainActivity main = openInvoices("nida", "stud123");
        Steps.see(main, "(ครบกำหนดชำระ " + shown(0) + ")");
        AppHarness.clickRow(main.findViewById(R.id.lv_mane), FIRST);
        TuitionFeeActivity invoice = AppHarness.startNext(main, TuitionFeeActivity.class);
        // The invoice screen must still show the pay-by label for today, not an overdue or paid
        // state.
        Steps.see(invoice, "( กำหนดชำระภายในวันที่ " + shown(0) + " )");
    }

    @Test
    public void leavingTheAppAndComingBackAsksForTheMethodAgain() throws Exception {
        MainActivity main = openInvoices("nida", "stud123");
        Steps.see(main, FIRST);
        AppHarness.clickRow(main.findViewById(R.id.lv_mane), FIRST);
        // The test waits for the start intent rather than using startNext, because it needs the
        // ActivityController to drive the lifecycle.
        AppHarness.idleUntil("the invoice screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        ActivityController<TuitionFeeActivity> screen =
                Robolectric.buildActivity(TuitionFeeActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        TuitionFeeActivity invoice = screen.get();
        Steps.see(invoice, "ค่าหนังสือเรียน");
        // Card is chosen before leaving, so the check after returning shows whether the choice
        // survived.
        invoice.findViewById(R.id.radioButton2).performClick();

        // The screen is paused, stopped, restarted and resumed, as happens when the user leaves
        // the app and comes back.
        screen.pause().stop().restart().start().resume();
        // The screen reloads on return, so the test waits for touches to come back and the items
        // to show again.
        Steps.waitTouchable(invoice);
        Steps.see(invoice, "ค่าหนังสือเรียน");
        invoice.findViewById(R.id.payment).performClick();
        AppHarness.idleFor(300);
        // The earlier card choice is gone, so paying asks for a method again.
        assertTrue(Steps.dialogTexts().contains("กรุณาเลือกช่องทางชำระเงิน"));
    }
}
