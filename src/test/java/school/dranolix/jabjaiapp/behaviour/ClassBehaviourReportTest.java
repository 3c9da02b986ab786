/*
 * Tests a teacher's class behaviour report. Entries are posted to the stub server, then the report
 * is reached through the report drawer's student tab. A level and a room are picked, and the month
 * list and one entry's detail are checked. openClassReport is also used by
 * BehaviourReportRulesTest.
 */
package school.dranolix.jabjaiapp.behaviour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.student.StudentReportFragment;

@RunWith(RobolectricTestRunner.class)
public class ClassBehaviourReportTest {

    /** Points given to ป.6/1 today show in the class's report for this month, and one entry in detail. */
    @Test
    public void showsTheRoomsScoresOfTheMonth() throws Exception {
        MainActivity main = BehaviourSteps.logIn("somchai", "teach123");
        // +10 for 2002, who is in ป.6/1, and -5 for 2003, who is in ป.6/2, so the room's list
        // should hold one row.
        assertEquals(1, BehaviourSteps.score(2, "เก็บของได้ส่งคืน", 0, 10, 2002));
        assertEquals(1, BehaviourSteps.score(4, "แต่งกายผิดระเบียบ", 1, 5, 2003));

        ReportActivity report = openClassReport(main);
        BehaviourSteps.untilReady(report, R.id.loading);
        BehaviourSteps.pick(report.findViewById(R.id.level_layout), "ประถมศึกษาปีที่ 6");
        BehaviourSteps.pick(report.findViewById(R.id.class_layout), "ป.6/1");
        report.findViewById(R.id.btnNext).performClick();

        AppHarness.idleUntil("today's scores", () -> report.findViewById(R.id.list) != null
                && ((ListView) report.findViewById(R.id.list)).getCount() == 1);
        // With view id 0, clickRow clicks the list item itself, which opens the entry's detail.
        BehaviourSteps.clickRow(report.findViewById(R.id.list), "เก็บของได้ส่งคืน", 0);
        AppHarness.idleUntil("the entry", () -> report.findViewById(R.id.tvStudentName) != null);
        List<String> entry = Views.texts(report);
        // The detail must show the student, the signed points and the teacher who recorded them.
        assertTrue(entry.toString(), entry.contains("กฤต ศรีสุข") && entry.contains("+10") && entry.contains("สมชาย ใจดี"));
    }

    /** From the main screen: report, the student-report tab, its behaviour-score row. */
    static ReportActivity openClassReport(MainActivity main) throws Exception {
        // Opens the report page from the drawer with no sub-item. The student tab's rows can
        // appear after the page does, hence the wait.
        AppHarness.drawer(main, main.getString(R.string.report_text), null);
        AppHarness.idleUntil("the report rows", () -> studentTab(main) != null
                && Views.texts(studentTab(main)).contains(main.getString(R.string.behavior_score_report)));
        AppHarness.tapRow(studentTab(main), main.getString(R.string.behavior_score_report));
        // The tapped row starts ReportActivity, which is returned for the test to drive.
        return AppHarness.startNext(main, ReportActivity.class);
    }

    /**
     * Searches two fragment levels, the top fragments and then their children, for the
     * student-report tab and returns its lv_mane list. It returns null while the tab or its view
     * is not there yet, which the caller's wait treats as not ready.
     */
    private static RecyclerView studentTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : f.getChildFragmentManager().getFragments()) {
                if (tab instanceof StudentReportFragment && tab.getView() != null) {
                    return tab.getView().findViewById(R.id.lv_mane);
                }
            }
        }
        return null;
    }
}
