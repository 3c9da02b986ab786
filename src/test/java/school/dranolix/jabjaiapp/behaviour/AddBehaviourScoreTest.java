/*
 * Drives the add and deduct behaviour score flows from the drawer, using BehaviourSteps to log in,
 * pick a room's students and reach the summary, and checks the users and behavior_history tables
 * on the test server. The add test follows the flow through submit to the done alert and back to
 * the first page; the deduct test checks the title after going back from its summary.
 */
package school.dranolix.jabjaiapp.behaviour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import stubserver.Data;

@RunWith(RobolectricTestRunner.class)
public class AddBehaviourScoreTest {

    /** A teacher picks level, room, two students and a behaviour, and submits; each student gets the points. */
    @Test
    public void addsPointsToChosenStudentsOfARoom() throws Exception {
        // The server's data is held so scores and history can be read after submit.
        Data data = AppHarness.server().data;
        MainActivity main = BehaviourSteps.logIn("somchai", "teach123");
        AppHarness.drawer(main, main.getString(R.string.behavior_score), main.getString(R.string.add_behavior_score));
        BehaviourSteps.untilReady(main, R.id.loading);
        ListView students = BehaviourSteps.studentsOf(main, "ป.6/1", 2);
        BehaviourSteps.clickRow(students, "นิดา", R.id.relativelaout1);
        BehaviourSteps.clickRow(students, "กฤต", R.id.relativelaout1);
        main.findViewById(R.id.btnNext).performClick();

        BehaviourSteps.summaryWith(main, "ช่วยเหลืองานโรงเรียน");
        AppHarness.idleFor(200);
        List<String> summary = Views.texts(main);
        assertTrue(summary.toString(), summary.contains("นิดา ทองดี") && summary.contains("กฤต ศรีสุข")
                && summary.contains("1. ช่วยเหลืองานโรงเรียน") && summary.contains("+5"));
        main.findViewById(R.id.btnSubmit).performClick();

        // Scores are read only once the completed alert shows, since the submit is answered later:
        // 2001 is expected at 105 and 2002 at 100 after the +5 behaviour.
        AppHarness.idleUntil("the done alert", () -> BehaviourSteps.dialogTexts().contains(main.getString(R.string.completed)));
        assertEquals(105, data.find("users", "UserID", 2001).getInt("Score"));
        assertEquals(100, data.find("users", "UserID", 2002).getInt("Score"));
        // The newest behavior_history row is the last one in the table; its teacher key is spelled
        // TheacherName.
        JSONObject last = data.table("behavior_history").getJSONObject(data.table("behavior_history").length() - 1);
        assertEquals("สมชาย ใจดี", last.getString("TheacherName"));
        BehaviourSteps.closeAlert();
        // Closing the alert returns to the first page, recognised by its level_layout.
        AppHarness.idleUntil("back on the first page", () -> main.findViewById(R.id.level_layout) != null);
    }

    /** Back from the deduct summary, the behaviour page is still titled as a deduction. */
    @Test
    public void backFromTheDeductSummaryKeepsTheDeductTitle() throws Exception {
        MainActivity main = BehaviourSteps.logIn("somchai", "teach123");
        AppHarness.drawer(main, main.getString(R.string.behavior_score), main.getString(R.string.reduce_behavior_score));
        BehaviourSteps.untilReady(main, R.id.loading);
        ListView students = BehaviourSteps.studentsOf(main, "ป.6/2", 1);
        BehaviourSteps.clickRow(students, "พลอย", R.id.relativelaout1);
        main.findViewById(R.id.btnNext).performClick();
        BehaviourSteps.summaryWith(main, "แต่งกายผิดระเบียบ");

        // Back from the summary must keep reduce_behavior_score as the title of the list page.
        main.onBackPressed();
        AppHarness.idleUntil("the deduct list again", () -> main.findViewById(R.id.lvBehaviorScore) != null);
        assertEquals(main.getString(R.string.reduce_behavior_score), ((TextView) main.findViewById(R.id.tvTitleBar)).getText().toString());
    }
}
