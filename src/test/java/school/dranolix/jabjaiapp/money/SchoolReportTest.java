/*
 * Checks the executive's school-wide reports: today's top-ups, and the same for another span
 * chosen in the date spinner, sales, and the tuition-payment summary. openExecutiveReport logs in,
 * opens the report item, turns the ViewPager to its second page and taps a row of the list there,
 * then starts the ReportActivity asked for. seeThaiYear checks that header dates add 543 to the
 * year exactly once. Chart results are read as the number of entries in each chart's data.
 */
package school.dranolix.jabjaiapp.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.santalu.respinner.ReSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;

/** The executive's school top-up and sales totals and the tuition-payment summary. */
@RunWith(RobolectricTestRunner.class)
public class SchoolReportTest {

    /**
     * Runs after every test, whether it passed or failed.
     */
    @org.junit.After
    public void dropPendingRequests() {
        Steps.dropPendingRequests();
    }

    /** The executive opens the report item, the executive tab, and the row. */
    static ReportActivity openExecutiveReport(String row) throws Exception {
        MainActivity main = Steps.logIn("somchai", "teach123");
        AppHarness.drawer(main, main.getString(R.string.report_text), null);
        // The first tab's label shows before the pager is turned.
        Steps.see(main, "รายงานผู้บริหาร");
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Item 1 is the second page; seeing its label first ensures the list to tap is showing.
        Steps.see(main, "รายงานไม่เช็คชื่อ");
        // The row is tapped in the list that holds the label, not in any other list on screen.
        AppHarness.tapRow(Steps.listShowing(main.getWindow().getDecorView(), "รายงานไม่เช็คชื่อ"), row);
        return AppHarness.startNext(main, ReportActivity.class);
    }

    /** The header's dates read today's year + 543, as on a device (not + 1086). */
    static void seeThaiYear(ReportActivity report) throws Exception {
        // For year 2000, the header must contain " 2543" and must not contain "3086", the result
        // of adding 543 twice.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Steps.seePart(report, " " + (year + 543));
        assertFalse(Views.texts(report).toString().contains(String.valueOf(year + 1086)));
    }

    @Test
    public void schoolTopUpsOfTodayAndOfThisYear() throws Exception {
        ReportActivity report = openExecutiveReport("รายงานการเติมเงิน");
        Steps.see(report, "400 บาท");
        seeThaiYear(report);
        BarChart chart = report.findViewById(R.id.chart1);
        // The two entries match the hours named in the message.
        assertEquals("07:00 and 15:00", 2, chart.getData().getEntryCount());

        ((ReSpinner) report.findViewById(R.id.select_date)).setSelection(3);
        // Selection 3 is set just above; once today's 400 total is gone the report has reloaded,
        // and its chart must still hold at least one entry.
        AppHarness.idleUntil("the year's total", () -> !Views.texts(report).contains("400 บาท"));
        assertTrue(chart.getData().getEntryCount() >= 1);
    }

    @Test
    public void schoolSalesOfToday() throws Exception {
        ReportActivity report = openExecutiveReport("รายงานการซื้อสินค้า");
        Steps.see(report, "115 บาท");
        seeThaiYear(report);
        BarChart chart = report.findViewById(R.id.chart1);
        // Two entries, one for each hour named in the message.
        assertEquals("08:00 and 12:00", 2, chart.getData().getEntryCount());
    }

    @Test
    public void tuitionPaymentSummary() throws Exception {
        // The executive tab's row only says "coming soon" (ReportMenusTest); the report runs under its key.
        MainActivity main = Steps.logIn("somchai", "teach123");
        // Started directly with the PAYTUITION key in the "fragment" extra, since the menu does
        // not lead here.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
                new Intent(main, ReportActivity.class).putExtra("fragment", "PAYTUITION")).setup().get();
        // chart1 becomes a PieChart only once the summary's layout is in place.
        AppHarness.idleUntil("the summary", () -> report.findViewById(R.id.chart1) instanceof PieChart);
        // The summary's pie holds three entries.
        assertEquals(3, ((PieChart) report.findViewById(R.id.chart1)).getData().getEntryCount());
    }
}
