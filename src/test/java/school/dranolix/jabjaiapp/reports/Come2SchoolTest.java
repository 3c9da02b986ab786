/*
 * Tests the personal attendance report: a student opens it from the drawer's report list, a
 * teacher from the personal tab. openAgenda logs in through ReportSteps, waits until the report
 * list has its adapter, opens the named report and turns its pager to the agenda page. daysAgo
 * builds the expected dates against today, so the data's day offsets match on any run day. The
 * filter dialog then narrows the agenda to one status.
 */
package school.dranolix.jabjaiapp.reports;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.WindowManager;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;

/** My attendance history (come to school / come to work): calendar, agenda and the filter. */
@RunWith(RobolectricTestRunner.class)
public class Come2SchoolTest {

    /**
     * 0 gives today, in the dd/MM/yyyy form the agenda shows.
     */
    static String daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -days);
        return new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
    }

    static ReportActivity openAgenda(String user, String password, String firstName, String row) throws Exception {
        MainActivity main = ReportSteps.logIn(user, password, firstName);
        AppHarness.drawer(main, main.getString(R.string.report_text), null);
        // The test also waits for the adapter, because a RecyclerView without one has no rows to
        // open.
        AppHarness.idleUntil("the report list", () -> main.findViewById(R.id.lv_mane) != null
                && ((RecyclerView) main.findViewById(R.id.lv_mane)).getAdapter() != null);
        ReportActivity report = ReportSteps.openReport(main, main.findViewById(R.id.lv_mane), row);
        ViewPager pager = report.findViewById(R.id.viewpager);
        // Page 1 is the agenda; page 0 is the calendar.
        pager.setCurrentItem(1);
        return report;
    }

    @Test
    public void studentSeesDaysOfTheLastMonthAndFiltersByStatus() throws Exception {
        ReportActivity report = openAgenda("nida", "stud123", "นิดา", "รายงานการมาเรียน");
        // A date 15 days back showing means the whole last month has arrived.
        AppHarness.idleUntil("the agenda", () -> Views.texts(report).contains(daysAgo(15)));
        // The screen's texts are the failure message, so a miss prints what the screen held.
        assertTrue(Views.texts(report).toString(), ReportSteps.shows(report, "รายงานการมาเรียน", "ตัวกรอง", "ปฏิทิน", "รายการ"));
        assertTrue(ReportSteps.shows(report, daysAgo(0), "ตรงเวลา"));
        assertTrue(ReportSteps.shows(report, daysAgo(6), "ขาด"));

        shadowOf(report).clickMenuItem(R.id.action_filter);
        Dialog filter = ShadowDialog.getLatestDialog();
        // the newest school year and all its terms are chosen, its dates filled in; the user picks "absent"
        AppHarness.idleUntil("the school year's dates", () -> Views.texts(filter.getWindow().getDecorView()).contains("ทั้งหมด"));
        Spinner status = filter.findViewById(R.id.spinnerStatus);
        // Position 3 of the status spinner is picked; the check that follows confirms its label.
        status.setSelection(3);
        AppHarness.idleFor(500);
        assertTrue(Views.texts(filter.getWindow().getDecorView()).contains("ขาด"));
        filter.findViewById(R.id.btnOK).performClick();
        // Today's on-time day must disappear and the absent day 6 back must stay.
        AppHarness.idleUntil("the absent days only", () -> !Views.texts(report).contains(daysAgo(0))
                && Views.texts(report).contains(daysAgo(6)));
        assertTrue(Views.texts(report).toString(), ReportSteps.shows(report, "วันที่", "สถานะ", daysAgo(6), "ขาด"));
        // Yesterday, which was not absent, is filtered out as well.
        assertFalse(Views.texts(report).contains(daysAgo(1)));
    }


    @Test
    public void teacherWithoutScansSeesAnEmptyList() throws Exception {
        MainActivity main = ReportSteps.logIn("somchai", "teach123", "สมชาย");
        // The teacher's scans are deleted after login and before the report loads, so the report
        // gets no rows.
        ReportSteps.data().delete("come2school", row -> row.optLong("UserID") == 1001);
        // Tab 2 of the teacher's tabs holds the personal reports.
        RecyclerView personal = ReportSteps.teacherTab(main, 2);
        ReportActivity report = ReportSteps.openReport(main, personal, "รายงานการมาทำงาน");
        ((ViewPager) report.findViewById(R.id.viewpager)).setCurrentItem(1);
        // touches come back when the answers are in
        AppHarness.idleUntil("the answers", () -> Views.texts(report).contains("สถานะ")
                && (report.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0);
        // The test thread sleeps and then idles, so any late answer has time to arrive and be
        // drawn before the empty-list checks.
        Thread.sleep(500);
        AppHarness.idleFor(500);
        assertTrue(Views.texts(report).toString(), ReportSteps.shows(report, "รายงานการมาทำงาน"));
        assertTrue(ReportSteps.shows(report, "วันที่", "สถานะ"));
        // No day shows, not even today.
        assertFalse(Views.texts(report).contains(daysAgo(0)));
    }
}
