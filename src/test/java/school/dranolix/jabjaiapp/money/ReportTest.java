/*
 * Checks a student's own top-up and purchase reports for today. openReport opens the drawer's
 * report item, taps the named row and starts the ReportActivity it asks for. Each test then waits
 * for entry lines and the day's total, and the purchase test also opens the first order in
 * PurchaseReportActivity to see its items. Steps.dropPendingRequests runs after every test.
 */
package school.dranolix.jabjaiapp.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.PurchaseReportActivity;
import stubserver.Data;

/** My top-ups and my purchases by day. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /**
     * Runs after every test, whether it passed or failed.
     */
    @org.junit.After
    public void dropPendingRequests() {
        Steps.dropPendingRequests();
    }

    /** From the main screen: the report item, then the row of the report. */
    static ReportActivity openReport(MainActivity main, String row) throws Exception {
        // Drains every intent already queued; each call to getNextStartedActivity removes one, so
        // the empty body is enough. startNext then gets the report asked for below.
        while (org.robolectric.Shadows.shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen asked for before (a permission request) is not this report
        }
        AppHarness.drawer(main, main.getString(R.string.report_text), null);
        Steps.see(main, row);
        // listShowing finds the list that holds the row's text, and the row is tapped in that
        // list.
        AppHarness.tapRow(Steps.listShowing(main.getWindow().getDecorView(), row), row);
        return AppHarness.startNext(main, ReportActivity.class);
    }

    @Test
    public void myTopUpsOfToday() throws Exception {
        MainActivity main = Steps.logIn("nida", "stud123");
        ReportActivity report = openReport(main, "รายงานการเติมเงิน");
        Steps.see(report, "เติมเงินเข้าบัญชี จำนวน 300 บาท");
        assertTrue(Views.texts(report).contains("เติมเงินเข้าบัญชี จำนวน 100 บาท"));
        // The day's total: 300 + 100 = 400.
        Steps.see(report, "400 บาท");
    }

    @Test
    public void aDayWithoutTopUpsShowsNoneAndZero() throws Exception {
        MainActivity main = Steps.logIn("ploy", "stud789");
        ReportActivity report = openReport(main, "รายงานการเติมเงิน");
        // With no entries to wait for, the test waits until the screen takes touches before
        // reading it.
        Steps.waitTouchable(report);
        Steps.see(report, "0 บาท");
        // No line starts as a top-up entry does.
        assertTrue(Views.texts(report).stream().noneMatch(t -> t.startsWith("เติมเงินเข้าบัญชี")));
    }

    @Test
    public void myPurchasesOfTodayAndOneOrdersItems() throws Exception {
        MainActivity main = Steps.logIn("nida", "stud123");
        ReportActivity report = openReport(main, "รายงานการซื้อสินค้า");
        Steps.see(report, "ซื้อสินค้า 50 บาท");
        assertTrue(Views.texts(report).contains("ร้านเครื่องเขียน"));
        assertTrue(Views.texts(report).contains("ซื้อสินค้า 65 บาท"));
        // The day's total: 50 + 65 = 115.
        assertTrue(Views.texts(report).contains("115 บาท"));

        ListView orders = report.findViewById(R.id.list);
        // The first row is clicked with its child view, opening that order's items.
        orders.performItemClick(orders.getChildAt(0), 0, 0);
        PurchaseReportActivity order = AppHarness.startNext(report, PurchaseReportActivity.class);
        Steps.see(order, "น้ำส้มคั้น");
        assertTrue(Views.texts(order).contains("ข้าวผัดกะเพรา"));
    }
}
