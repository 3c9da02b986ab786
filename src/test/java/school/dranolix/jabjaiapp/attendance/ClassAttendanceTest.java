/*
 * Drives the class-period attendance screens: picking level, room and subject, the student list
 * and its copy action, the summary, and the edit-by-date flow, checking the attendance_class rows
 * on the test server. Rows are seeded with taken before a screen opens, openClass and studentsOf
 * bring a test to the subject pick or the student list, and record reads back the row of one
 * student, period and day. Statuses are checked by number against what the list and summary show.
 */
package school.dranolix.jabjaiapp.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.takeattendance.TASelectClassLevelFragment;
import school.dranolix.jabjaiapp.takeattendance.TAStudentListFragment;
import school.dranolix.jabjaiapp.takeattendance.TASummaryFragment;

@RunWith(RobolectricTestRunner.class)
public class ClassAttendanceTest extends AttendanceTest {

    /** Opens the class-attendance screen of the drawer item and picks ป.6/1 (its subjects load). */
    static TASelectClassLevelFragment openClass(MainActivity main, int drawerItem, String classroom) throws Exception {
        // Each pick below waits for the loading view to settle first, because the class list and
        // then the subject list fill only after the previous load ends; a drawerItem of 0 skips
        // the drawer for a test already on the select screen, as after choosing a date.
        if (drawerItem != 0) {
            AppHarness.drawer(main, main.getString(R.string.takeattendance), main.getString(drawerItem));
        }
        TASelectClassLevelFragment select = Att.screen(main, TASelectClassLevelFragment.class);
        View v = select.getView();
        Att.settled(v.findViewById(R.id.loading));
        Att.pick(v.findViewById(R.id.level_layout), "ประถมศึกษาปีที่ 6");
        Att.settled(v.findViewById(R.id.loading));
        Att.pick(v.findViewById(R.id.class_layout), classroom);
        Att.settled(v.findViewById(R.id.loading));
        return select;
    }

    /**
     * Returns the first matching row or null; PlaneID is compared as a string, so it must be
     * "301", not the number 301.
     */
    static JSONObject record(long userId, String plane, LocalDate day) throws Exception {
        List<JSONObject> rows = Att.server().data.rows("attendance_class", r -> r.optLong("UserID") == userId
                && r.optString("PlaneID").equals(plane) && r.optString("Date").equals(day.toString()));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** A period of ป.6/1 taken: schedule 1 is คณิตศาสตร์ (301), 2 is วิทยาศาสตร์ (302). */
    static void taken(int schedule, LocalDate day, long userId, int status, String time) throws Exception {
        // For example schedule 1 and user 2002 give PlaneID "301" and StudentId "65002", since
        // "30" + 1 and "6500" + (2002 - 2000) join as strings; classroom 101 and teacher 1001 are
        // fixed.
        Att.server().data.insert("attendance_class", new JSONObject().put("SchoolID", 1).put("ClassroomID", 101)
                .put("ScheduleID", schedule).put("PlaneID", "30" + schedule).put("UserID", userId).put("StudentId", "6500" + (userId - 2000))
                .put("Date", day.toString()).put("Status", status).put("Time", time).put("TeacherID", 1001)
                .put("TeacherName", "สมชาย ใจดี"));
    }

    /** Opens class-period attendance of ป.6/1 for the subject and waits for its students. */
    static void studentsOf(MainActivity main, String subject) throws Exception {
        TASelectClassLevelFragment select = openClass(main, R.string.take_class_attendance, "ป.6/1");
        Att.pick(select.getView().findViewById(R.id.subject_layout), subject);
        select.getView().findViewById(R.id.btnNext).performClick();
        Att.studentList(main, TAStudentListFragment.class);
    }

    static void submit(MainActivity main) throws Exception {
        // Next on the student list moves to the summary; the completed dialog is awaited so a test
        // reads rows only after the submit was answered.
        main.findViewById(R.id.btnNext).performClick();
        TASummaryFragment summary = Att.screen(main, TASummaryFragment.class);
        summary.getView().findViewById(R.id.btnSubmit).performClick();
        Att.dialog(main.getString(R.string.completed));
    }

    @Test
    public void takeClassAttendance() throws Exception {
        MainActivity main = Att.teacher();
        LocalDate today = LocalDate.now();
        // Seeds the science period (schedule 2) for today with 2001 at status 0 and 2002 at status
        // 3, giving the maths list an earlier period to copy from.
        taken(2, today, 2001, 0, "07:35:00");
        taken(2, today, 2002, 3, "07:35:00");
        TASelectClassLevelFragment select = openClass(main, R.string.take_class_attendance, "ป.6/1");
        Att.pick(select.getView().findViewById(R.id.subject_layout), "คณิตศาสตร์");
        // The subject picker dialog lists each subject with its time, here 08:30 - 09:30 for
        // maths.
        ListView subjects = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        assertTrue(Views.texts(Att.row(subjects, "คณิตศาสตร์")).contains("08:30 - 09:30"));
        select.getView().findViewById(R.id.btnNext).performClick();

        ListView students = Att.studentList(main, TAStudentListFragment.class);
        // the earlier period's statuses load beside the list; until they have come, copy says there are none
        AppHarness.idleUntil("the earlier period copied", () -> {
            Att.menu(main, R.id.action_copy);
            if (Att.rows(students).contains("ตรงเวลา")) {
                return true;
            }
            org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
            return false;
        });
        assertTrue(Att.rows(students).containsAll(List.of("นิดา", "ตรงเวลา", "กฤต", "ขาด")));
        // Krit's copied absent status is changed to sick leave before going on.
        Att.row(students, "กฤต").findViewById(R.id.relativelaout1).performClick();
        Att.status(R.id.btnStatusSickLeave);
        main.findViewById(R.id.btnNext).performClick();
        TASummaryFragment summary = Att.screen(main, TASummaryFragment.class);
        // The texts after the first are pairs of status label and count out of two students: Nida
        // copied on time gives 1/2 on time, Krit moved from absent to sick leave gives 1/2 there,
        // and every other status is 0/2.
        assertEquals(List.of("ตรงเวลา", "1/2", "สาย", "0/2", "ขาด", "0/2", "ลากิจ", "0/2", "ลาป่วย", "1/2"),
                Views.texts(summary.getView()).subList(1, 11));
        summary.getView().findViewById(R.id.btnSubmit).performClick();
        Att.dialog(main.getString(R.string.completed));
        // The roll is saved under maths, PlaneID 301, not under the science period it was copied
        // from: 2001 at 0 and Krit's sick leave at 5.
        assertEquals(0, record(2001, "301", today).getInt("Status"));
        assertEquals(5, record(2002, "301", today).getInt("Status"));
    }

    @Test
    public void aRollTheServerRefusedCanBeSentAgain() throws Exception {
        MainActivity main = Att.teacher();
        studentsOf(main, "คณิตศาสตร์");
        View submit = Att.allOnTimeSubmit(main, TASummaryFragment.class);

        // the server refuses the first send (its period is gone for a moment)
        Att.refusedOnceThenSent(main, submit, "attendance_schedule", Att.server().data.find("attendance_schedule", "ScheduleID", 1));
        assertEquals(0, record(2001, "301", LocalDate.now()).getInt("Status"));
    }

    @Test
    public void aPeriodNeedsASubjectATimetableAndNoRollYet() throws Exception {
        MainActivity main = Att.teacher();
        // One maths row for 2001 today is enough for the period to count as already taken.
        taken(1, LocalDate.now(), 2001, 0, "08:31:00");
        TASelectClassLevelFragment select = openClass(main, R.string.take_class_attendance, "ป.6/1");
        // Next before a subject is picked asks for one; that dialog is closed with its ปิด button
        // before the subject is picked.
        select.getView().findViewById(R.id.btnNext).performClick();
        Att.dialog(main.getString(R.string.please_select_subject));
        Att.tapInDialog("ปิด");
        Att.pick(select.getView().findViewById(R.id.subject_layout), "คณิตศาสตร์");
        select.getView().findViewById(R.id.btnNext).performClick();
        Att.dialog(main.getString(R.string.this_course_has_already_been_taken_attendance));
    }

    @Test
    public void copyingWithNoEarlierPeriodTodaySaysSo() throws Exception {
        MainActivity main = Att.teacher();
        // Nothing is seeded, so no period today comes before science and copy says so in a dialog.
        studentsOf(main, "วิทยาศาสตร์");
        Att.menu(main, R.id.action_copy);
        Att.dialog("ยังไม่มีการเช็คชื่อก่อนหน้านี้");
    }

    @Test
    public void aClassroomWithoutTimetableHasNoSubjects() throws Exception {
        MainActivity main = Att.teacher();
        AppHarness.drawer(main, main.getString(R.string.takeattendance), main.getString(R.string.take_class_attendance));
        TASelectClassLevelFragment select = Att.screen(main, TASelectClassLevelFragment.class);
        View v = select.getView();
        Att.settled(v.findViewById(R.id.loading));
        // ม.1/1 has no timetable on the server, so tapping the subject field gives the sorry
        // dialog instead of a subject list.
        Att.pick(v.findViewById(R.id.level_layout), "มัธยมศึกษาปีที่ 1");
        Att.settled(v.findViewById(R.id.loading));
        Att.pick(v.findViewById(R.id.class_layout), "ม.1/1");
        Att.settled(v.findViewById(R.id.loading));
        v.findViewById(R.id.subject_layout).performClick();
        Att.dialog(main.getString(R.string.sorry_there_have_not_been_arranged_time_table));
    }

    /** A day of this month before today when there is one (the calendar shows this month). */
    static LocalDate earlierDay() {
        // On the first of the month it returns today, since the day before would lie in the
        // previous month; the edit test then edits today's roll and skips its last check.
        LocalDate today = LocalDate.now();
        return today.getDayOfMonth() > 1 ? today.minusDays(1) : today;
    }

    static void chooseDate(MainActivity main, LocalDate day) throws Exception {
        // The calendar opens from the it_calendar menu item; the picked day takes effect only
        // after OK, and the 200 ms idle lets the screen take it.
        Att.menu(main, R.id.it_calendar);
        Dialog calendar = ShadowDialog.getLatestDialog();
        Att.pickDay(calendar.findViewById(R.id.dxCalendar), day);
        calendar.findViewById(R.id.btnOK).performClick();
        AppHarness.idleFor(200);
    }

    @Test
    public void editClassAttendanceOfAChosenDate() throws Exception {
        MainActivity main = Att.teacher();
        LocalDate day = earlierDay();
        // Seeds maths for the chosen day with 2001 at 0 and 2002 at 1, which the list shows as on
        // time and late.
        taken(1, day, 2001, 0, "08:31:00");
        taken(1, day, 2002, 1, "08:31:00");
        AppHarness.drawer(main, main.getString(R.string.takeattendance), main.getString(R.string.edit_take_class_attendance));
        TASelectClassLevelFragment select = Att.screen(main, TASelectClassLevelFragment.class);
        Att.settled(select.getView().findViewById(R.id.loading));
        // The date is chosen before level and class are picked, because a date chosen after the
        // class clears it, as changingTheDateAsksForTheClassAgain shows.
        chooseDate(main, day);
        select = openClass(main, 0, "ป.6/1");
        Att.pick(select.getView().findViewById(R.id.subject_layout), "คณิตศาสตร์");
        select.getView().findViewById(R.id.btnNext).performClick();

        ListView students = Att.studentList(main, TAStudentListFragment.class);
        assertTrue(Att.rows(students).containsAll(List.of("นิดา", "ตรงเวลา", "กฤต", "สาย")));
        Att.row(students, "นิดา").findViewById(R.id.relativelaout1).performClick();
        Att.status(R.id.btnStatusEvent);
        submit(main);
        // Only Nida, set with btnStatusEvent, changes, to 6; Krit keeps 1.
        assertEquals(6, record(2001, "301", day).getInt("Status"));
        assertEquals(1, record(2002, "301", day).getInt("Status"));
        // When the chosen day is not today, nothing may have been written for today.
        if (!day.equals(LocalDate.now())) {
            assertNull(record(2001, "301", LocalDate.now()));
        }
    }

    @Test
    public void changingTheDateAsksForTheClassAgain() throws Exception {
        MainActivity main = Att.teacher();
        TASelectClassLevelFragment select = openClass(main, R.string.edit_take_class_attendance, "ป.6/1");
        Att.pick(select.getView().findViewById(R.id.subject_layout), "คณิตศาสตร์");
        // Changing the date after the subject is picked makes Next ask for the class level, and
        // the student list does not open.
        chooseDate(main, earlierDay());
        select.getView().findViewById(R.id.btnNext).performClick();
        Att.dialog(main.getString(R.string.please_select_class_level));
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.mainContent) instanceof TAStudentListFragment);
    }
}
