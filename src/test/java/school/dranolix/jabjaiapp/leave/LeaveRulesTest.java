/*
 * Drives the leave form from the logged-in main screen and checks the rules it keeps: the reason
 * code and half-day fields filed for a teacher's letter, the dialogs that stop an incomplete form,
 * the refusal of a leave longer than allowed, and the warning shown when no letters are left. Each
 * test grants permissions, logs in and waits with LeaveSteps.settle, then opens the form with
 * openForm. After that, describe and readySummary wait for the details fragment and the summary
 * fragment before the test types or sends. Results are read from the dialogs shown and from the
 * server data's leave_letters table.
 */
package school.dranolix.jabjaiapp.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static school.dranolix.jabjaiapp.AppHarness.idleUntil;

import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import stubserver.Data;

@RunWith(RobolectricTestRunner.class)
public class LeaveRulesTest {

    /** For a teacher: half a day (afternoon) of official duty; the letter carries the reason's code, not its place in the list. */
    @Test
    public void teacherRequestsHalfDayOfficialLeave() throws Exception {
        // Granted before login so that no permission prompt is still pending when the form's
        // pickers and its photo picker open.
        LeaveSteps.allowPhoneAndStorage();
        // Kept so the filed letter can be read back after sending; it is looked up by the note
        // typed below, which no other letter carries.
        Data data = AppHarness.server().data;
        MainActivity main = AppHarness.logIn("โรงเรียนบ้านสวน", "somchai", "teach123");
        LeaveSteps.settle();
        // leave_half_date picks the half-day form under the drawer's leave entry, where the other
        // tests use leave_max_date.
        openForm(main, R.string.leave_half_date);
        LeaveSteps.touch(main.findViewById(R.id.etLeaveBecause));
        LeaveSteps.choose("ไปราชการ");
        LeaveSteps.touch(main.findViewById(R.id.etLeaveDate));
        // Tomorrow; pickDay pages the calendar forward until that month is showing.
        LeaveSteps.pickDay(LeaveSteps.daysFromToday(1));
        // On the half-day form the second field offers a list of halves rather than a calendar, so
        // choose is used here and not pickDay.
        LeaveSteps.touch(main.findViewById(R.id.etLeaveToDate));
        LeaveSteps.choose(main.getString(R.string.leave_half_afternoon));
        // The first Next leads from LeaveSelectClassLevelFragment to LeaveMainFragment, which
        // describe waits for.
        main.findViewById(R.id.btnNext).performClick();
        describe(main, "ประชุมเครือข่ายโรงเรียน");
        main.findViewById(R.id.btnNext).performClick();

        readySummary(main, "สมชาย ใจดี");
        // The whole list of texts is the assertion message, so a failure shows what the summary
        // did hold.
        assertTrue(Views.texts(main).toString(), Views.texts(main).containsAll(List.of("ครู", "ลาไปราชการ", main.getString(R.string.leave_half_afternoon))));
        main.findViewById(R.id.btnNext).performClick();
        // The send has finished once the success dialog shows; only then is the letter looked up.
        idleUntil("the success message", () -> LeaveSteps.dialogTexts().contains(main.getString(R.string.send_news_success)));
        JSONObject letter = data.find("leave_letters", "Description", "ประชุมเครือข่ายโรงเรียน");
        // Reason is compared as the string the letter holds.
        assertEquals("7", letter.getString("Reason"));
        assertEquals(1, letter.getInt("Mode"));
        assertEquals(1, letter.getInt("Season"));
        // Equal start and end show that the afternoon choice files a single day.
        assertEquals(letter.getString("LeaveStart"), letter.getString("LeaveEnd"));
    }

    /** The form won't go on with a field left empty, nor with an address half given; nothing is sent. */
    @Test
    public void formRefusesMissingFields() throws Exception {
        LeaveSteps.allowPhoneAndStorage();
        Data data = AppHarness.server().data;
        MainActivity main = AppHarness.logIn("โรงเรียนบ้านสวน", "nida", "stud123");
        LeaveSteps.settle();
        // Counted before the form opens, so the last assertion can prove that no letter was added.
        int letters = data.table("leave_letters").length();
        openForm(main, R.string.leave_max_date);

        // Next with every field still empty: the dialog asks for details and the first fragment
        // stays current.
        main.findViewById(R.id.btnNext).performClick();
        idleUntil("the reason asked for", () -> LeaveSteps.dialogTexts().contains("กรุณากรอกรายละเอียดให้ครบ"));
        assertTrue(main.getCurrentFragment() instanceof LeaveSelectClassLevelFragment);

        LeaveSteps.touch(main.findViewById(R.id.etLeaveBecause));
        LeaveSteps.choose("กิจส่วนตัว");
        LeaveSteps.touch(main.findViewById(R.id.etLeaveDate));
        LeaveSteps.pickDay(new Date());
        LeaveSteps.touch(main.findViewById(R.id.etLeaveToDate));
        LeaveSteps.pickDay(new Date());
        main.findViewById(R.id.btnNext).performClick();
        // An empty note passes the first step and is stopped only by the second Next.
        describe(main, "");
        main.findViewById(R.id.btnNext).performClick();
        idleUntil("the note asked for", () -> LeaveSteps.dialogTexts().contains(main.getString(R.string.please_fill_in_the_details_text)));

        ((EditText) main.findViewById(R.id.etDescription)).setText("ไปงานแต่งงานญาติ");
        ((EditText) main.findViewById(R.id.etHouseNo)).setText("9 หมู่ 1");
        // The note and house number are given but no province, district or sub-district is chosen,
        // and that partial address is refused on the details fragment.
        main.findViewById(R.id.btnNext).performClick();
        idleUntil("the whole address asked for", () -> LeaveSteps.dialogTexts().contains(main.getString(R.string.please_fill_in_all_fields)));
        assertTrue(main.getCurrentFragment() instanceof LeaveMainFragment);
        // The unchanged count shows the refused form sent nothing.
        assertEquals(letters, data.table("leave_letters").length());
    }

    /** A leave longer than the days allowed is refused with the school's limit message, and not filed. */
    @Test
    public void leaveBeyondTheDaysAllowedIsRefused() throws Exception {
        LeaveSteps.allowPhoneAndStorage();
        Data data = AppHarness.server().data;
        MainActivity main = AppHarness.logIn("โรงเรียนบ้านสวน", "krit", "stud456");
        LeaveSteps.settle();
        int letters = data.table("leave_letters").length();
        openForm(main, R.string.leave_max_date);
        LeaveSteps.touch(main.findViewById(R.id.etLeaveBecause));
        LeaveSteps.choose("ป่วย");
        LeaveSteps.touch(main.findViewById(R.id.etLeaveDate));
        LeaveSteps.pickDay(new Date());
        LeaveSteps.touch(main.findViewById(R.id.etLeaveToDate));
        // Forty days from today; the first two steps accept this span, and the refusal comes only
        // when the summary is sent.
        LeaveSteps.pickDay(LeaveSteps.daysFromToday(40));
        main.findViewById(R.id.btnNext).performClick();
        describe(main, "ผ่าตัดไส้ติ่ง พักฟื้นที่บ้าน");
        main.findViewById(R.id.btnNext).performClick();
        readySummary(main, "กฤต ศรีสุข");
        main.findViewById(R.id.btnNext).performClick();

        // The dialog's texts are joined into one string and only a part of the message is matched,
        // so the rest of its wording does not matter.
        idleUntil("the refusal", () -> String.join(" ", LeaveSteps.dialogTexts()).contains("เนื่องจากท่านได้ลาเกินกำหนด"));
        // The letter count is unchanged, so a refused leave is not filed.
        assertEquals(letters, data.table("leave_letters").length());
    }

    /** A student who has used up the letters allowed is told so as soon as the form opens. */
    @Test
    public void studentWithNoLettersLeftIsWarned() throws Exception {
        LeaveSteps.allowPhoneAndStorage();
        // No field is touched in this test; the warning has to come from opening the form alone.
        MainActivity main = AppHarness.logIn("โรงเรียนบ้านสวน", "ploy", "stud789");
        LeaveSteps.settle();
        openForm(main, R.string.leave_max_date);
        // The whole text, line break included, must equal one view's text.
        idleUntil("the warning", () -> LeaveSteps.dialogTexts().contains("ท่านแจ้งลาครบ 5 ครั้งแล้ว\n*กรุณาติดต่อแจ้งลาที่โรงเรียนโดยตรง"));
    }

    /**
     * Opens the drawer's leave entry and its sub-item named by the string resource kind. It waits
     * until the first fragment has its reason field, then settles so that the loads the form
     * starts can finish.
     */
    static void openForm(MainActivity main, int kind) throws InterruptedException {
        AppHarness.drawer(main, main.getString(R.string.leave_leave_text), main.getString(kind));
        idleUntil("the leave form", () -> main.getCurrentFragment() instanceof LeaveSelectClassLevelFragment
                && main.findViewById(R.id.etLeaveBecause) != null);
        LeaveSteps.settle();
    }

    /**
     * Waits for LeaveMainFragment and its note field, then types the note; the caller presses
     * Next.
     */
    static void describe(MainActivity main, String note) throws InterruptedException {
        idleUntil("the details form", () -> main.getCurrentFragment() instanceof LeaveMainFragment
                && main.findViewById(R.id.etDescription) != null);
        ((EditText) main.findViewById(R.id.etDescription)).setText(note);
    }

    /**
     * Waits for LeaveEndFragment with Next enabled and the sender's name among the texts. Waiting
     * for the name as well keeps Next from being pressed before the summary is filled in.
     */
    static void readySummary(MainActivity main, String sender) throws InterruptedException {
        idleUntil("the summary, ready to send", () -> main.getCurrentFragment() instanceof LeaveEndFragment
                && main.findViewById(R.id.btnNext) != null && main.findViewById(R.id.btnNext).isEnabled()
                && Views.texts(main).contains(sender));
    }
}
