/*
 * Tests a student's own behaviour report. A teacher's entry is posted straight to the stub server,
 * then the student opens the report from the drawer. The test checks the history list, the
 * remaining score, one entry's detail and the stored score. openMyReport is also used by
 * BehaviourReportRulesTest.
 */
package school.dranolix.jabjaiapp.behaviour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import stubserver.Data;

@RunWith(RobolectricTestRunner.class)
public class MyBehaviourReportTest {

    /** A student sees the points a teacher gave her on top of her history, her new score, and the entry. */
    @Test
    public void showsMyHistoryAndScore() throws Exception {
        Data data = AppHarness.server().data;
        MainActivity main = BehaviourSteps.logIn("nida", "stud123");
        // Student 2001 gains 10 points, taking her score from 100 to 110.
        assertEquals(1, BehaviourSteps.score(2, "เก็บของได้ส่งคืน", 0, 10, 2001));

        ReportActivity report = openMyReport(main);
        AppHarness.idleUntil("my history", () -> report.findViewById(R.id.lvBehaviorScoreHistory) != null
                && ((ListView) report.findViewById(R.id.lvBehaviorScoreHistory)).getCount() == 3);
        assertEquals("110", ((TextView) report.findViewById(R.id.tvRemainingScore)).getText().toString());
        ListView history = report.findViewById(R.id.lvBehaviorScoreHistory);
        // The new entry is row 0, so the newest entries come first.
        assertEquals("เก็บของได้ส่งคืน", ((TextView) history.getAdapter().getView(0, null, history)
                .findViewById(R.id.tvDescriptions)).getText().toString());

        BehaviourSteps.clickRow(history, "เก็บของได้ส่งคืน", 0);
        AppHarness.idleUntil("the entry", () -> report.findViewById(R.id.tvRecorder) != null);
        List<String> entry = Views.texts(report);
        assertTrue(entry.toString(), entry.contains("เก็บของได้ส่งคืน") && entry.contains("+10")
                && entry.contains("สมชาย ใจดี") && entry.contains("110"));
        // The server stored the same 110 that the screen shows.
        assertEquals(110, data.find("users", "UserID", 2001).getInt("Score"));
    }

    /** From the main screen: report, its behaviour-score row. */
    static ReportActivity openMyReport(MainActivity main) throws Exception {
        AppHarness.drawer(main, main.getString(R.string.report_text), null);
        // For a student, lv_mane sits directly on the report page, not inside a student tab as for
        // a teacher, so it is searched from the activity.
        AppHarness.idleUntil("the report rows", () -> main.findViewById(R.id.lv_mane) != null
                && Views.texts(main.findViewById(R.id.lv_mane)).contains(main.getString(R.string.behavior_score_report)));
        AppHarness.tapRow(main.findViewById(R.id.lv_mane), main.getString(R.string.behavior_score_report));
        return AppHarness.startNext(main, ReportActivity.class);
    }
}
