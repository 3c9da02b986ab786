/*
 * Drives the flag-pole roll: taking it, editing it, the refusal cases and a resend after a refused
 * submit, reading back the attendance_flag rows on the test server. openClass brings a test from
 * the drawer through Next for ป.6/1, takenToday seeds today's roll for two students under a given
 * teacher, and today reads one student's row back; GateCheckInTest and CheckOutTest reuse today.
 * Statuses are compared by number, with 0 shown in the lists as on time and 1 as late.
 */
package school.dranolix.jabjaiapp.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.takeattendanceflag.TAFlagSelectClassLevelFragment;
import school.dranolix.jabjaiapp.takeattendanceflag.TAFlagStudentListFragment;
import school.dranolix.jabjaiapp.takeattendanceflag.TAFlagSummaryFragment;

@RunWith(RobolectricTestRunner.class)
public class FlagAttendanceTest extends AttendanceTest {

    /**
     * The drawer group label under which both the take and the edit items sit.
     */
    static final String FLAG_GROUP = "เช็คชื่อหน้าเสาธง/เลิกเรียน";

    /** Opens the flag-pole screen in the given drawer item, picks ป.6/1 and taps Next. */
    static void openClass(MainActivity main, int drawerItem) throws Exception {
        AppHarness.drawer(main, FLAG_GROUP, main.getString(drawerItem));
        TAFlagSelectClassLevelFragment select = Att.screen(main, TAFlagSelectClassLevelFragment.class);
        View v = select.getView();
        Att.settled(v.findViewById(R.id.loading));
        Att.pick(v.findViewById(R.id.level_layout), "ประถมศึกษาปีที่ 6");
        Att.settled(v.findViewById(R.id.loading));
        Att.pick(v.findViewById(R.id.class_layout), "ป.6/1");
        // No wait follows the Next tap; the caller waits, either for the student list or for a
        // refusal dialog.
        v.findViewById(R.id.btnNext).performClick();
    }

    static JSONObject today(long userId) throws Exception {
        // Date is compared with LocalDate.now() in ISO form, so only today's rows match; with
        // several rows for a user the first is returned, and with none null.
        List<JSONObject> rows = Att.server().data.rows("attendance_flag", r -> r.optLong("UserID") == userId
                && r.optString("Date").equals(LocalDate.now().toString()));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Today's roll of ป.6/1 as already taken by a teacher. */
    static void takenToday(long teacherId, String teacherName) throws Exception {
        // Writes 2001 at status 0 and 2002 at status 1, both marked Checked, with StudentId
        // "65001" and "65002" from "6500" + (id - 2000).
        for (long[] st : new long[][]{{2001, 0}, {2002, 1}}) {
            Att.server().data.insert("attendance_flag", new JSONObject().put("SchoolID", 1).put("ClassroomID", 101)
                    .put("UserID", st[0]).put("StudentId", "6500" + (st[0] - 2000)).put("Date", LocalDate.now().toString())
                    .put("Status", st[1]).put("Time", "07:40:00").put("Checked", true).put("TeacherID", teacherId)
                    .put("TeacherName", teacherName));
        }
    }

    @Test
    public void takeFlagAttendance() throws Exception {
        MainActivity main = Att.teacher();
        openClass(main, R.string.take_flag_check_text);
        ListView students = Att.studentList(main, TAFlagStudentListFragment.class);
        assertTrue(Att.rows(students).containsAll(List.of("นิดา", "กฤต")));

        // Select all and then on time sets every student to status 0 before Krit alone is changed.
        Att.menu(main, R.id.action_select_all);
        Att.status(R.id.btnStatusOnTime);
        SearchView search = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // The search narrows the list to Krit; Nida leaves the view but keeps her on-time status,
        // as the summary's 1/2 on time shows.
        search.setQuery("กฤต", false);
        AppHarness.idleFor(200);
        assertFalse(Att.rows(students).contains("นิดา"));
        Att.row(students, "กฤต").findViewById(R.id.relativelaout1).performClick();
        Att.status(R.id.btnStatusLate);
        main.findViewById(R.id.btnNext).performClick();

        TAFlagSummaryFragment summary = Att.screen(main, TAFlagSummaryFragment.class);
        // One on time, one late and none absent out of two students.
        assertEquals(List.of("ตรงเวลา", "1/2", "สาย", "1/2", "ขาด", "0/2"),
                Views.texts(summary.getView()).subList(1, 7));
        summary.getView().findViewById(R.id.btnSubmit).performClick();
        Att.dialog(main.getString(R.string.completed));
        assertEquals(0, today(2001).getInt("Status"));
        assertEquals(1, today(2002).getInt("Status"));
        // The row carries the name of the teacher who logged in, not one supplied by the test.
        assertEquals("สมชาย ใจดี", today(2002).getString("TeacherName"));
    }

    @Test
    public void aRollTheServerRefusedCanBeSentAgain() throws Exception {
        MainActivity main = Att.teacher();
        openClass(main, R.string.take_flag_check_text);
        Att.studentList(main, TAFlagStudentListFragment.class);
        View submit = Att.allOnTimeSubmit(main, TAFlagSummaryFragment.class);

        // the server refuses the first send (the teacher is unknown to it for a moment)
        Att.refusedOnceThenSent(main, submit, "users", Att.server().data.find("users", "UserID", 1001));
        assertEquals(0, today(2001).getInt("Status"));
    }

    @Test
    public void takingTheRollTwiceOrNoneIsRefused() throws Exception {
        MainActivity main = Att.teacher();
        openClass(main, R.string.take_flag_check_text);
        Att.studentList(main, TAFlagStudentListFragment.class);
        // Next with no status set is refused; afterwards a roll by the same teacher makes a second
        // take refused as already done.
        main.findViewById(R.id.btnNext).performClick();
        Att.dialog(main.getString(R.string.please_select_status_at_least_one_person));

        takenToday(1001, "สมชาย ใจดี");
        openClass(main, R.string.take_flag_check_text);
        Att.dialog(main.getString(R.string.this_course_has_already_been_taken_attendance_flag));
    }

    @Test
    public void editFlagAttendance() throws Exception {
        MainActivity main = Att.teacher();
        takenToday(1001, "สมชาย ใจดี");
        openClass(main, R.string.take_flag_edit_text);
        ListView students = Att.studentList(main, TAFlagStudentListFragment.class);
        // Edit lists the seeded statuses; Nida is moved to absence, saved as 3, while Krit stays
        // at 1.
        assertTrue(Att.rows(students).containsAll(List.of("นิดา", "ตรงเวลา", "กฤต", "สาย")));
        Att.row(students, "นิดา").findViewById(R.id.relativelaout1).performClick();
        Att.status(R.id.btnStatusAbsence);
        main.findViewById(R.id.btnNext).performClick();

        TAFlagSummaryFragment summary = Att.screen(main, TAFlagSummaryFragment.class);
        summary.getView().findViewById(R.id.btnSubmit).performClick();
        Att.dialog(main.getString(R.string.completed));
        assertEquals(3, today(2001).getInt("Status"));
        assertEquals(1, today(2002).getInt("Status"));
    }

    @Test
    public void editIsRefusedBeforeTheRollAndForAnotherTeachersRoll() throws Exception {
        MainActivity main = Att.teacher();
        // With no roll yet today, edit is refused before the list opens.
        openClass(main, R.string.take_flag_edit_text);
        Att.dialog(main.getString(R.string.this_course_has_not_been_checked_flag));

        // A roll by teacher 1002 still opens in edit, but a dialog names that teacher; once it is
        // closed, Next does not reach the summary and Nida's status stays 0.
        takenToday(1002, "มาลี สีสวย");
        openClass(main, R.string.take_flag_edit_text);
        Att.studentList(main, TAFlagStudentListFragment.class);
        Att.dialog("มาลี สีสวย");
        Att.tapInDialog("ปิด");
        main.findViewById(R.id.btnNext).performClick();
        AppHarness.idleFor(300);
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.mainContent) instanceof TAFlagSummaryFragment);
        assertEquals(0, today(2001).getInt("Status"));
    }
}
