/*
 * Tests of the attendance report screens. Each test logs a teacher in with Att.teacher and seeds
 * roll records on the stub server reached through Att.server, either through the roll-taking
 * tests' helpers or by inserting rows directly. It then opens ReportActivity with a fragment key,
 * as the report menu would, and walks the screens through the Att helpers. Checks compare the
 * texts the list adapters draw, so every wait polls those texts until the asynchronous answers
 * have arrived. Expected day counts are computed from the server's own rows, so they follow the
 * seed data rather than fixed numbers.
 */
package school.dranolix.jabjaiapp.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.List;
import java.util.function.IntPredicate;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.checkname.TAFlagReportDetailFragment;
import school.dranolix.jabjaiapp.report.checkname.TAFlagReportStudentDetailFragment;
import school.dranolix.jabjaiapp.report.noncheck.UnCheckNameReportFragment;
import school.dranolix.jabjaiapp.report.student.ReportCheckNameFragment;
import school.dranolix.jabjaiapp.takeattendanceflag.TAFlagReportSelectClassLevelFragment;
import school.dranolix.jabjaiapp.takeattendanceflag.TAFlageportCalendarFragment;
import school.dranolix.jabjaiapp.report.checkname.TAReportDetailFragment;
import school.dranolix.jabjaiapp.report.checkname.TAReportStudentDetailFragment;
import school.dranolix.jabjaiapp.takeattendance.TAReportCalendarFragment;
import school.dranolix.jabjaiapp.takeattendance.TAReportSelectClassLevelFragment;

@RunWith(RobolectricTestRunner.class)
public class AttendanceReportTest extends AttendanceTest {

    /** Opens the report screen as the report menu's row does (ReportActivity with the row's key). */
    static ReportActivity report(MainActivity main, String key) throws Exception {
        // The "fragment" extra chooses the report shown: "CHECKNAME" leads to
        // ReportCheckNameFragment and "UNCHECK" to UnCheckNameReportFragment in the tests below.
        Intent intent = new Intent(main, ReportActivity.class).putExtra("fragment", key);
        // setup() drives the activity through create, start and resume; the short idle then lets
        // its first fragment transaction and posted work run before callers wait for a screen.
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        AppHarness.idleFor(300);
        return activity;
    }

    /**
     * Tabs are added to the parent's child fragment manager after it is shown, so this waits until
     * one of the type exists; the get() below relies on that wait having found it.
     */
    static <T extends Fragment> T tab(Fragment parent, Class<T> type) throws Exception {
        AppHarness.idleUntil("the tab " + type.getSimpleName(), () -> parent.getChildFragmentManager().getFragments()
                .stream().anyMatch(type::isInstance));
        AppHarness.idleFor(300);
        return type.cast(parent.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /** The days of this month with a record of the student of that status in the table (a log shows the month's). */
    static String daysThisMonth(String table, int user, IntPredicate status) throws Exception {
        // Counts the user's rows in the table whose status passes the predicate and whose day
        // falls in the current month. A missing Status reads as -1, so s -> s == 0 skips such rows
        // while s -> true keeps them. The day is "Date" when present, else today minus "DaysAgo"
        // (0 when absent). For example, a row with DaysAgo 3 read on the 2nd falls in the previous
        // month and is not counted. The result, such as "4 วัน", matches the text under a tile's
        // label.
        return Att.server().data.rows(table, r -> r.optInt("UserID") == user && status.test(r.optInt("Status", -1))
                && YearMonth.from(r.has("Date") ? LocalDate.parse(r.optString("Date"))
                : LocalDate.now().minusDays(r.optLong("DaysAgo"))).equals(YearMonth.now())).size() + " วัน";
    }

    /**
     * Levels must load before one can be picked, and picking a level loads its classes, hence the
     * wait on the spinner before each pick; Next then moves on to the calendar screen.
     */
    static void pickClass(View v) throws Exception {
        Att.settled(v.findViewById(R.id.loading));
        Att.pick(v.findViewById(R.id.level_layout), "ประถมศึกษาปีที่ 6");
        Att.settled(v.findViewById(R.id.loading));
        Att.pick(v.findViewById(R.id.class_layout), "ป.6/1");
        v.findViewById(R.id.btnNext).performClick();
    }

    @Test
    public void flagPoleReportOfAClassAndAStudent() throws Exception {
        MainActivity main = Att.teacher();
        FlagAttendanceTest.takenToday(1001, "สมชาย ใจดี");
        ReportActivity report = report(main, "CHECKNAME");
        ReportCheckNameFragment menu = Att.screen(report, ReportCheckNameFragment.class);
        pickClass(tab(menu, TAFlagReportSelectClassLevelFragment.class).getView());

        TAFlageportCalendarFragment calendar = Att.screen(report, TAFlageportCalendarFragment.class);
        ListView classes = calendar.getView().findViewById(R.id.list);
        // Texts 6 to 10 of the class's row are the on-time and late tiles; the size guard keeps
        // subList from throwing while the row is still short.
        AppHarness.idleUntil("the class's counts", () -> Att.rows(classes).size() > 11
                && Att.rows(classes).subList(6, 11).equals(List.of("ตรงเวลา", "1 คน", "●", "สาย", "1 คน")));
        // A null view is enough for performItemClick; position 0 is the first row of the list.
        classes.performItemClick(null, 0, 0);

        TAFlagReportDetailFragment detail = Att.screen(report, TAFlagReportDetailFragment.class);
        ListView students = detail.getView().findViewById(R.id.studentList);
        AppHarness.idleUntil("the students", () -> Att.rows(students).contains("กฤต"));
        // Each student gives four texts in order: number, status, first name and last name.
        assertEquals(List.of("1. ", "มาเรียน", "นิดา", "ทองดี", "2. ", "สาย", "กฤต", "ศรีสุข"), Att.rows(students));
        students.performItemClick(null, 0, 0);
        Att.screen(report, TAFlagReportStudentDetailFragment.class);
        Att.shows(report, "นิดา ทองดี");
        // Row 0 is นิดา, so the on-time tile of her log is checked against user 2001's status-0
        // rows for this month.
        String onTime = "ตรงเวลา\n" + daysThisMonth("attendance_flag", 2001, s -> s == 0);
        AppHarness.idleUntil("the student's log", () -> Views.texts(report).contains(onTime));
        assertTrue(Views.texts(report).contains("มาเรียน"));
    }

    /** On the check-name report, opens the class-period tab, picks ป.6/1's mathematics and returns its month's list. */
    private static ListView mathOfRoom(ReportActivity report) throws Exception {
        ReportCheckNameFragment menu = Att.screen(report, ReportCheckNameFragment.class);
        // The course tab switches the check-name report from flag-pole rolls to class-period
        // rolls.
        Att.find(menu.getView(), menu.getString(R.string.course_text)).performClick();
        View v = tab(menu, TAReportSelectClassLevelFragment.class).getView();
        // Each pick loads the next list (levels, then classes, then subjects), so the spinner must
        // be gone before each one.
        Att.settled(v.findViewById(R.id.loading));
        Att.pick(v.findViewById(R.id.level_layout), "ประถมศึกษาปีที่ 6");
        Att.settled(v.findViewById(R.id.loading));
        Att.pick(v.findViewById(R.id.class_layout), "ป.6/1");
        Att.settled(v.findViewById(R.id.loading));
        Att.pick(v.findViewById(R.id.subject_layout), "คณิตศาสตร์");
        v.findViewById(R.id.btnNext).performClick();

        TAReportCalendarFragment calendar = Att.screen(report, TAReportCalendarFragment.class);
        return calendar.getView().findViewById(R.id.list);
    }

    @Test
    public void classPeriodReportOfASubjectAndAStudent() throws Exception {
        MainActivity main = Att.teacher();
        LocalDate today = LocalDate.now();
        // Student 2001 with status 1 and 2002 with status 5 today; the expectations below show
        // them as สาย and ลาป่วย.
        ClassAttendanceTest.taken(1, today, 2001, 1, "08:33:00");
        ClassAttendanceTest.taken(1, today, 2002, 5, "08:33:00");
        ReportActivity report = report(main, "CHECKNAME");
        ListView subjects = mathOfRoom(report);
        // Texts 7 to 17 are four tiles (on time, late, absent, sick leave), each a label, a count
        // and a dot between tiles; from the seed, late and sick leave show 1 each.
        AppHarness.idleUntil("the subject's counts", () -> Att.rows(subjects).size() > 18 && Att.rows(subjects).subList(7, 18)
                .equals(List.of("ตรงเวลา", "0 คน", "●", "สาย", "1 คน", "●", "ขาด", "0 คน", "●", "ลาป่วย", "1 คน")));
        subjects.performItemClick(null, 0, 0);

        TAReportDetailFragment detail = Att.screen(report, TAReportDetailFragment.class);
        ListView students = detail.getView().findViewById(R.id.studentList);
        AppHarness.idleUntil("the students", () -> Att.rows(students).contains("กฤต"));
        assertEquals(List.of("1. ", "สาย", "นิดา", "ทองดี", "2. ", "ลาป่วย", "กฤต", "ศรีสุข"), Att.rows(students));
        students.performItemClick(null, 0, 0);
        Att.screen(report, TAReportStudentDetailFragment.class);
        AppHarness.idleUntil("the student's log", () -> Views.texts(report).contains("สาย\n1 วัน"));
        // The total uses s -> true, so it also counts 2001's rows this month that have no status.
        assertTrue(Views.texts(report).containsAll(List.of("นิดา ทองดี",
                "ทั้งหมด\n" + daysThisMonth("attendance_class", 2001, s -> true),
                "ตรงเวลา\n" + daysThisMonth("attendance_class", 2001, s -> s == 0))));
    }

    @Test
    public void classPeriodReportListsTheStudentsWithNoRollTaken() throws Exception {
        MainActivity main = Att.teacher();
        ClassAttendanceTest.taken(1, LocalDate.now(), 2001, 1, "08:33:00");
        ReportActivity report = report(main, "CHECKNAME");
        ListView subjects = mathOfRoom(report);
        // Any row means the subject's day has arrived and can be opened.
        AppHarness.idleUntil("the subject's day", () -> Att.rows(subjects).size() > 0);
        subjects.performItemClick(null, 0, 0);

        // กฤต has no roll of the subject that day: he is counted on the unchecked tile and listed under it.
        TAReportDetailFragment detail = Att.screen(report, TAReportDetailFragment.class);
        ListView students = detail.getView().findViewById(R.id.studentList);
        // The label of the tile that counts students with no roll that day.
        String unchecked = report.getString(R.string.undefined_status);
        AppHarness.idleUntil("the students", () -> Att.rows(students).contains("กฤต"));
        assertTrue(Views.texts(report).contains(unchecked + "\n1 คน"));
        // Tapping the unchecked tile filters the list down to the students without a roll.
        detail.getView().findViewById(R.id.uncheck_click).performClick();
        AppHarness.idleFor(300);
        assertEquals(List.of("1. ", unchecked, "กฤต", "ศรีสุข"), Att.rows(students));
    }

    @Test
    public void classesWithNoRollTakenOnADay() throws Exception {
        MainActivity main = Att.teacher();
        FlagAttendanceTest.takenToday(1001, "สมชาย ใจดี");
        ReportActivity report = report(main, "UNCHECK");
        UnCheckNameReportFragment uncheck = Att.screen(report, UnCheckNameReportFragment.class);
        ListView classes = uncheck.getView().findViewById(R.id.list);
        // Four texts are two classes, each shown as a class line and a homeroom-teacher line.
        AppHarness.idleUntil("the unchecked classes", () -> Att.rows(classes).size() == 4);
        assertEquals(List.of("ชั้นเรียน : ป.6/2", "คุณครูประจำชั้น : มาลี สีสวย", "ชั้นเรียน : ม.1/1",
                "คุณครูประจำชั้น : มาลี สีสวย"), Att.rows(classes));

        // When earlierDay gives today, the second half is skipped, because picking the day already
        // shown would test nothing new.
        LocalDate day = ClassAttendanceTest.earlierDay();
        if (!day.equals(LocalDate.now())) {
            for (int room : new int[]{101, 102}) {
                // Checked flag records for rooms 101 and 102 that day should leave only ม.1/1
                // unchecked on the earlier day.
                Att.server().data.insert("attendance_flag", new JSONObject().put("SchoolID", 1).put("ClassroomID", room)
                        .put("UserID", 0).put("Date", day.toString()).put("Status", 0).put("Checked", true));
            }
            Att.pickDay(uncheck.getView().findViewById(R.id.dxCalendar), day);
            AppHarness.idleUntil("the earlier day's classes", () -> Att.rows(classes).equals(
                    List.of("ชั้นเรียน : ม.1/1", "คุณครูประจำชั้น : มาลี สีสวย")));
        }
    }

    /** Offline, the list of another day picked no longer shows the classes of the day shown before. */
    @Test
    public void anotherDayPickedOfflineKeepsNoClassesOfTheDayBefore() throws Exception {
        MainActivity main = Att.teacher();
        ReportActivity report = report(main, "UNCHECK");
        UnCheckNameReportFragment uncheck = Att.screen(report, UnCheckNameReportFragment.class);
        ListView classes = uncheck.getView().findViewById(R.id.list);
        AppHarness.idleUntil("the unchecked classes", () -> !Att.rows(classes).isEmpty());

        LocalDate day = ClassAttendanceTest.earlierDay();
        if (!day.equals(LocalDate.now())) {
            // With no active network the app sees itself offline, so the day picked next cannot be
            // fetched.
            shadowOf((ConnectivityManager) report.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            Att.pickDay(uncheck.getView().findViewById(R.id.dxCalendar), day);
            // Checked at once with no wait: the rows of the day shown before must already be gone.
            assertEquals(List.of(), Att.rows(classes));
        }
    }

    @Test
    public void aDayWithEveryRollTakenSaysSo() throws Exception {
        MainActivity main = Att.teacher();
        // A checked flag record for every classroom of school 1 today leaves no class unchecked.
        for (JSONObject room : Att.server().data.rows("classrooms", c -> c.optInt("SchoolID") == 1)) {
            Att.server().data.insert("attendance_flag", new JSONObject().put("SchoolID", 1)
                    .put("ClassroomID", room.get("ClassroomID")).put("UserID", 0).put("Date", LocalDate.now().toString())
                    .put("Status", 0).put("Checked", true));
        }
        ReportActivity report = report(main, "UNCHECK");
        UnCheckNameReportFragment uncheck = Att.screen(report, UnCheckNameReportFragment.class);
        // The report shows its all-checked message, and its list has no rows, since rows treats a
        // missing adapter as empty.
        Att.shows(report, report.getString(R.string.every_class_has_been_checked));
        assertEquals(List.of(), Att.rows(uncheck.getView().findViewById(R.id.list)));
    }
}
