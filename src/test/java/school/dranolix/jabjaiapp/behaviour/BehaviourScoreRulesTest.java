/*
 * Robolectric tests of the rules the add and deduct behaviour-score pages enforce, each started
 * from a fresh log-in through BehaviourSteps. Server data is changed before or during a test to
 * set up the case: a student who has left, a removed menu group, a closed term. Outcomes are read
 * from the texts of the top dialog. Where scoring must or must not happen, they are also read from
 * the stub server's users and behavior_history tables.
 */
package school.dranolix.jabjaiapp.behaviour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import stubserver.Data;

@RunWith(RobolectricTestRunner.class)
public class BehaviourScoreRulesTest {

    /**
     * Number-pad keys indexed by the digit they type, so DIGITS['6' - '0'] is tvSix; type relies
     * on this order.
     */
    private static final int[] DIGITS = {R.id.tvZero, R.id.tvOne, R.id.tvTwo, R.id.tvThree, R.id.tvFour, R.id.tvFive,
            R.id.tvSix, R.id.tvSeven, R.id.tvEight, R.id.tvNine};

    /** Each page asks for its choice before moving on: a level, a student, a behaviour. */
    @Test
    public void refusesToMoveOnWithNothingChosen() throws Exception {
        MainActivity main = BehaviourSteps.logIn("somchai", "teach123");
        AppHarness.drawer(main, main.getString(R.string.behavior_score), main.getString(R.string.add_behavior_score));
        BehaviourSteps.untilReady(main, R.id.loading);
        // Next with no level picked should raise the pick-a-level alert, which must be closed
        // before the next step.
        main.findViewById(R.id.btnNext).performClick();
        assertTrue(BehaviourSteps.dialogTexts().contains(main.getString(R.string.please_select_class_level)));
        BehaviourSteps.closeAlert();

        // With the room chosen, the list of ป.6/2 shows one student, but none is ticked yet, so
        // the next tap is refused again.
        BehaviourSteps.studentsOf(main, "ป.6/2", 1);
        main.findViewById(R.id.btnNext).performClick();
        assertTrue(BehaviourSteps.dialogTexts().contains(main.getString(R.string.please_select_student_at_least_one)));
        BehaviourSteps.closeAlert();

        // Tapping the row's layout ticks the student; next then moves on to the list of two
        // behaviours.
        BehaviourSteps.clickRow(main.findViewById(R.id.lvStudents), "พลอย", R.id.relativelaout1);
        main.findViewById(R.id.btnNext).performClick();
        AppHarness.idleUntil("the add list", () -> main.findViewById(R.id.lvBehaviorScore) != null
                && ((ListView) main.findViewById(R.id.lvBehaviorScore)).getCount() == 2);
        // No behaviour is ticked, so this next should raise the pick-at-least-one alert.
        main.findViewById(R.id.btnNext).performClick();
        assertTrue(BehaviourSteps.dialogTexts().contains(main.getString(R.string.please_select_at_least_one)));
    }

    /** A student who has left stays in the class list but can't be picked: a tap says so. */
    @Test
    public void aStudentWhoLeftCantBePicked() throws Exception {
        // Student_State 2 is set before logging in, so the class list loaded later already carries
        // it.
        AppHarness.server().data.find("users", "UserID", 2003).put("Student_State", 2);
        MainActivity main = BehaviourSteps.logIn("somchai", "teach123");
        AppHarness.drawer(main, main.getString(R.string.behavior_score), main.getString(R.string.add_behavior_score));
        BehaviourSteps.untilReady(main, R.id.loading);
        BehaviourSteps.studentsOf(main, "ป.6/2", 1);
        BehaviourSteps.clickRow(main.findViewById(R.id.lvStudents), "พลอย", R.id.relativelaout1);
        // The tap shows the left-school status instead of ticking the student.
        assertTrue(BehaviourSteps.dialogTexts().contains("สถานะลาออก"));
        BehaviourSteps.closeAlert();
        // Next still finds no student chosen, which proves the tap did not select her.
        main.findViewById(R.id.btnNext).performClick();
        assertTrue(BehaviourSteps.dialogTexts().contains(main.getString(R.string.please_select_student_at_least_one)));
    }

    /** A teacher whose school hasn't given the behaviour menu is told so. */
    @Test
    public void deniesATeacherWithoutTheMenu() throws Exception {
        // Every menu of group 4 is removed before the log-in, so opening the deduct page should
        // end in the no-permission alert.
        AppHarness.server().data.delete("menus", m -> m.optInt("menuGroup_Id") == 4);
        MainActivity main = BehaviourSteps.logIn("somchai", "teach123");
        AppHarness.drawer(main, main.getString(R.string.behavior_score), main.getString(R.string.reduce_behavior_score));
        AppHarness.idleUntil("the refusal", () -> String.valueOf(BehaviourSteps.dialogTexts()).contains("คุณไม่มีสิทธิใช้งานเมนูนี้"));
    }

    /**
     * By typed student code: an unknown code finds nobody; a known one reaches the behaviours; while the school's term
     * is closed the submit is refused with its message and nothing is scored.
     */
    @Test
    public void typedCodeAndClosedTerm() throws Exception {
        Data data = AppHarness.server().data;
        MainActivity main = BehaviourSteps.logIn("somchai", "teach123");
        // Closes the term for school 1. The history row count is taken now so the end can show
        // that none were added.
        data.find("behavior_terms", "SchoolID", 1).put("TermClosed", true);
        int historyRows = data.table("behavior_history").length();
        AppHarness.drawer(main, main.getString(R.string.behavior_score), main.getString(R.string.reduce_behavior_score));
        BehaviourSteps.untilReady(main, R.id.loading);
        // Switches the deduct page to entry by typed code, which brings up the number pad.
        shadowOf(main).clickMenuItem(R.id.action_code);
        AppHarness.idleUntil("the number pad", () -> main.findViewById(R.id.tvOK) != null);

        type(main, "99999");
        AppHarness.idleUntil("nobody found", () -> BehaviourSteps.dialogTexts().contains("ไม่พบผู้ใช้งาน"));
        // Dismisses the not-found alert with its request button so the pad can take the next code.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_request).performClick();
        type(main, "65002");
        AppHarness.idleUntil("the student to confirm", () -> BehaviourSteps.dialogTexts().contains("กฤต ศรีสุข"));
        // Confirming the found student leads on to the behaviour list.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_betong).performClick();

        BehaviourSteps.summaryWith(main, "แต่งกายผิดระเบียบ");
        main.findViewById(R.id.btnSubmit).performClick();
        AppHarness.idleUntil("the closed-term message",
                () -> BehaviourSteps.dialogTexts().contains("โรงเรียนปิดเทอม\nไม่สามารถทำรายการได้"));
        // An unchanged score and history row count show that the refused submit scored nothing.
        assertEquals(95, data.find("users", "UserID", 2002).getInt("Score"));
        assertEquals(historyRows, data.table("behavior_history").length());
    }

    /** A refused submit can be tapped again: once the school's term is open, the same summary scores. */
    @Test
    public void aRefusedSubmitCanBeSentAgain() throws Exception {
        Data data = AppHarness.server().data;
        MainActivity main = BehaviourSteps.logIn("somchai", "teach123");
        // The term is closed before the first submit and reopened only after that submit is
        // refused.
        data.find("behavior_terms", "SchoolID", 1).put("TermClosed", true);
        AppHarness.drawer(main, main.getString(R.string.behavior_score), main.getString(R.string.add_behavior_score));
        BehaviourSteps.untilReady(main, R.id.loading);
        BehaviourSteps.studentsOf(main, "ป.6/2", 1);
        BehaviourSteps.clickRow(main.findViewById(R.id.lvStudents), "พลอย", R.id.relativelaout1);
        main.findViewById(R.id.btnNext).performClick();
        BehaviourSteps.summaryWith(main, "ช่วยเหลืองานโรงเรียน");
        main.findViewById(R.id.btnSubmit).performClick();
        AppHarness.idleUntil("the closed-term message",
                () -> BehaviourSteps.dialogTexts().contains("โรงเรียนปิดเทอม\nไม่สามารถทำรายการได้"));
        BehaviourSteps.closeAlert();

        // Reopens the term on the server. The same summary page is still shown and is submitted
        // again without going back.
        data.find("behavior_terms", "SchoolID", 1).put("TermClosed", false);
        assertTrue("the submit takes taps again", main.findViewById(R.id.btnSubmit).isEnabled());
        main.findViewById(R.id.btnSubmit).performClick();
        AppHarness.idleUntil("the done alert", () -> BehaviourSteps.dialogTexts().contains(main.getString(R.string.completed)));
        // Student 2003 reads 105 only if the second submit went through and added the behaviour's
        // points.
        assertEquals(105, data.find("users", "UserID", 2003).getInt("Score"));
    }

    /**
     * Taps each digit of the code on the pad, then OK. Each character becomes an index through c -
     * '0', so the code may hold only 0 to 9. For "65002" the taps are tvSix, tvFive, tvZero,
     * tvZero, tvTwo, then tvOK. The closing idle lets the lookup start before the caller waits on
     * its answer.
     */
    private static void type(MainActivity main, String code) {
        for (char c : code.toCharArray()) {
            main.findViewById(DIGITS[c - '0']).performClick();
        }
        main.findViewById(R.id.tvOK).performClick();
        AppHarness.idleFor(100);
    }
}
