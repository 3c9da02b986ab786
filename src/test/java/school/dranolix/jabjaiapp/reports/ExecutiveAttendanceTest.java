/*
 * Tests the executive attendance report for one day: student and staff graphs, then drill-down
 * screens. openAttendance opens it from the teacher's executive tab and waits until the staff
 * graph has its counts. studentsOfRoom goes from the graphs to the level list, expands a level and
 * opens its first room's students; each back press returns one screen. Tests change the
 * come2school rows to set up a day, and pickDay chooses the day in the calendar dialog.
 */
package school.dranolix.jabjaiapp.reports;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.utils.CalendarUtils;

/** The executive's school attendance of a day, drilled to level, room and student, and to department and staff. */
@RunWith(RobolectricTestRunner.class)
public class ExecutiveAttendanceTest {

    /**
     * Three students and two staff, so one of three shows as 33.3 % and one of two as 50 %.
     */
    static final String STUDENTS = "จำนวนนักเรียนทั้งหมด 3 คน", STAFF = "บุคลากรทั้งหมด 2 คน";

    static ReportActivity openAttendance() throws Exception {
        MainActivity main = ReportSteps.logIn("somchai", "teach123", "สมชาย");
        RecyclerView executive = ReportSteps.teacherTab(main, 1);
        ReportActivity report = ReportSteps.openReport(main, executive, "รายงานการเข้าเรียน-เข้าปฏิบัติงาน");
        // The wait checks mainContent for the staff total and a count, so both graphs have loaded.
        AppHarness.idleUntil("the day's graphs", () -> ReportSteps.shows(report.findViewById(R.id.mainContent),
                STAFF, "ตรงเวลา", "1 คน"));
        return report;
    }


    /** From the day's graphs, opens the levels, ป.6 and its first room, and waits for the room's students. */
    private static void studentsOfRoom(ReportActivity report) throws Exception {
        ReportSteps.clickText(report.findViewById(R.id.mainContent), "ดูสถิติรายชั้น");
        // A secondary-school level showing means the level list has loaded.
        AppHarness.idleUntil("the levels", () -> ReportSteps.find(report.getWindow().getDecorView(), "มัธยมศึกษาปีที่ 1") != null);
        RecyclerView levels = ReportSteps.laidOut(report.findViewById(R.id.lv_mane));
        // Clicking the level row expands it, and the idle lets its room button appear before it is
        // clicked.
        AppHarness.clickRow(levels, "ประถมศึกษาปีที่ 6");
        AppHarness.idleFor(500);
        ReportSteps.clickText(ReportSteps.laidOut(levels), "ดูสถิติรายห้อง");
        AppHarness.idleUntil("the students of ป.6/1", () -> Views.texts(report).contains("กฤต ศรีสุข"));
    }

    @Test
    public void todayDrilledToRoomAndStudentsAndToDepartmentAndStaff() throws Exception {
        ReportActivity report = openAttendance();
        // seed of today: nida on time, krit late, ploy absent; somchai on time, malee late
        assertTrue(Views.texts(report).toString(), ReportSteps.shows(report, STUDENTS, "ตรงเวลา", "1 คน", "( 33.3 % )",
                "สาย", "1 คน", "( 33.3 % )", "ขาด", "1 คน", "( 33.3 % )"));

        studentsOfRoom(report);
        assertTrue(Views.texts(report).toString(), ReportSteps.shows(report, "ตรงเวลา", "นิดา ทองดี"));
        assertTrue(ReportSteps.shows(report, "สาย", "กฤต ศรีสุข"));

        // The first back press returns from the room to the levels, and the second returns to the
        // graphs.
        report.onBackPressed();
        AppHarness.idleUntil("the levels again", () -> ReportSteps.find(report.getWindow().getDecorView(), "มัธยมศึกษาปีที่ 1") != null);
        report.onBackPressed();
        AppHarness.idleUntil("the graphs again", () -> ReportSteps.shows(report, STAFF, "ตรงเวลา", "1 คน"));
        ReportSteps.clickText(report.findViewById(R.id.mainContent), "ดูรายละเอียดประเภทบุคลากร");
        AppHarness.idleUntil("the departments", () -> Views.texts(report).contains("ประเภทบุคลากร ฝ่ายปกครอง"));
        RecyclerView departments = ReportSteps.laidOut(report.findViewById(R.id.lv_mane));
        // Clicking the department row expands it, so btnNext is searched for inside the laid-out
        // list.
        AppHarness.clickRow(departments, "ประเภทบุคลากร ฝ่ายปกครอง");
        AppHarness.idleFor(500);
        ReportSteps.laidOut(departments).findViewById(R.id.btnNext).performClick();
        AppHarness.idleUntil("the staff of the department", () -> Views.texts(report).contains("มาลี สีสวย"));
        assertTrue(Views.texts(report).toString(), ReportSteps.shows(report, "สาย", "มาลี สีสวย"));
    }

    @Test
    public void sickLeaveChipListsTheStudentsItCounts() throws Exception {
        ReportActivity report = openAttendance();
        // krit's sick leave of today under code 5, which the room's counter adds to sick leave as it does 11
        ReportSteps.data().insert("come2school", new JSONObject().put("UserID", 2002).put("SchoolID", 1)
                .put("DaysAgo", 0).put("StatusIN", 5).put("TimeIn", JSONObject.NULL)
                .put("StatusOut", JSONObject.NULL).put("TimeOut", JSONObject.NULL));

        studentsOfRoom(report);

        // The sick chip narrows the room list to the students it counts: the inserted student
        // stays and an on-time student goes.
        report.findViewById(R.id.sick_click).performClick();
        AppHarness.idleUntil("the students on sick leave", () -> Views.texts(report).contains("กฤต ศรีสุข")
                && !Views.texts(report).contains("นิดา ทองดี"));
    }

    @Test
    public void anotherDayPickedShowsThatDay() throws Exception {
        ReportActivity report = openAttendance();
        shadowOf(report).clickMenuItem(R.id.it_calendar);
        Dialog picker = ShadowDialog.getLatestDialog();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Yesterday may fall in the previous month, which pickDay handles.
        pickDay(picker, yesterday.getTime());
        picker.findViewById(R.id.btnOK).performClick();
        // seed of yesterday: nida and krit on time, ploy on sick leave; somchai on time, malee on personal leave
        AppHarness.idleUntil("yesterday's graphs", () -> ReportSteps.shows(report, STUDENTS, "ตรงเวลา", "2 คน")
                && ReportSteps.shows(report, "ลาป่วย", "1 คน", "( 33.3 % )")
                && ReportSteps.shows(report, STAFF, "ตรงเวลา", "1 คน", "( 50 % )")
                && ReportSteps.shows(report, "ลากิจ", "1 คน", "( 50 % )"));
    }

    @Test
    public void aDayWithoutScansCountsEveryStudentUncheckedAndNoStaff() throws Exception {
        ReportActivity report = openAttendance();
        // All scans are deleted, and picking today again makes the report load them anew.
        ReportSteps.data().delete("come2school", row -> true);
        shadowOf(report).clickMenuItem(R.id.it_calendar);
        Dialog picker = ShadowDialog.getLatestDialog();
        pickDay(picker, new Date());
        picker.findViewById(R.id.btnOK).performClick();
        // With no scans, all 3 students count as unchecked (100 %) and the staff total is 0.
        AppHarness.idleUntil("the day without scans", () -> Views.texts(report).contains("บุคลากรทั้งหมด 0 คน")
                && ReportSteps.shows(report, "ไม่เช็คชื่อ", "3 คน", "( 100 % ) "));
    }

    /** Taps the day in the picker's month grid, going one month back when the grid doesn't hold it. */
    static void pickDay(Dialog picker, Date day) {
        // Two passes cover the shown month and the one before it, enough for today or yesterday.
        for (int tries = 0; tries < 2; tries++) {
            GridView grid = picker.findViewById(R.id.calendar_grid);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // Each grid cell's Date is compared with the wanted day through
                // CalendarUtils.sameDate.
                if (CalendarUtils.sameDate((Date) grid.getAdapter().getItem(i), day)) {
                    // The click is passed by position with no view, which is all the picker's grid
                    // is given here.
                    grid.performItemClick(null, i, i);
                    return;
                }
            }
            // The day is not in this grid, so the picker moves one month back for the second pass.
            picker.findViewById(R.id.calendar_prev_button).performClick();
        }
        // Neither month held the day.
        throw new AssertionError("the picker has no " + day);
    }
}
