/*
 * Robolectric tests of the behaviour-score report screens. Entries are first posted straight to
 * the stub server through BehaviourSteps.score; the report is then opened and driven as a user
 * would, and results are read back from its views. Each test logs in first, which clears the saved
 * log-in and waits for the home screen before anything else opens.
 */
package school.dranolix.jabjaiapp.behaviour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import stubserver.Data;

@RunWith(RobolectricTestRunner.class)
public class BehaviourReportRulesTest {

    /** The class report keeps to the chosen type (deductions only); back from the month keeps level, room and type. */
    @Test
    public void classReportByTypeAndBackKeepsTheChoice() throws Exception {
        MainActivity main = BehaviourSteps.logIn("somchai", "teach123");
        // Two entries for ป.6/1 today, one added and one deducted, so the type filter has
        // something to drop; each score call returns status 1 when the server takes it.
        assertEquals(1, BehaviourSteps.score(1, "ช่วยเหลืองานโรงเรียน", 0, 5, 2002));
        assertEquals(1, BehaviourSteps.score(3, "มาสาย", 1, 5, 2001));

        ReportActivity report = ClassBehaviourReportTest.openClassReport(main);
        BehaviourSteps.untilReady(report, R.id.loading);
        BehaviourSteps.pick(report.findViewById(R.id.level_layout), "ประถมศึกษาปีที่ 6");
        BehaviourSteps.pick(report.findViewById(R.id.class_layout), "ป.6/1");
        // Choosing the deduction type here should leave only the late-arrival entry in the month
        // list.
        BehaviourSteps.pick(report.findViewById(R.id.status_layout), report.getString(R.string.status_reduce));
        report.findViewById(R.id.btnNext).performClick();
        AppHarness.idleUntil("today's deductions", () -> report.findViewById(R.id.list) != null
                && Views.texts(report.findViewById(R.id.list)).contains("มาสาย"));
        // One row: the added entry for 2002 is filtered out, and only the deduction for 2001
        // remains.
        assertEquals(1, ((ListView) report.findViewById(R.id.list)).getCount());

        // Going back should return to the picker page with all three fields still filled, as the
        // EditTexts below are read to check.
        report.onBackPressed();
        AppHarness.idleUntil("the choice again", () -> report.findViewById(R.id.etStudyClass) != null
                && "ป.6/1".equals(((EditText) report.findViewById(R.id.etStudyClass)).getText().toString()));
        assertEquals("ประถมศึกษาปีที่ 6", ((EditText) report.findViewById(R.id.etClassLevel)).getText().toString());
        assertEquals(report.getString(R.string.status_reduce), ((EditText) report.findViewById(R.id.etStatus)).getText().toString());
    }

    /** A student with no history reads that nothing was found, and her score. */
    @Test
    public void emptyHistory() throws Exception {
        Data data = AppHarness.server().data;
        MainActivity main = BehaviourSteps.logIn("ploy", "stud789");
        // History rows for student 2003 are removed after the log-in and before the report opens,
        // so the report's request finds none.
        data.delete("behavior_history", h -> h.optLong("StudentID") == 2003);
        ReportActivity report = MyBehaviourReportTest.openMyReport(main);
        AppHarness.idleUntil("the answer", () -> report.findViewById(R.id.noData_text) != null
                && report.findViewById(R.id.noData_text).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) report.findViewById(R.id.lvBehaviorScoreHistory)).getCount());
        // With no history, the remaining score reads 100.
        assertEquals("100", ((TextView) report.findViewById(R.id.tvRemainingScore)).getText().toString());
        assertTrue(Views.texts(report).contains("ไม่พบข้อมูล"));
    }
}
