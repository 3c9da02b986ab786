/*
 * These Robolectric tests log in as a teacher and check the classroom timetable and the school
 * calendar against the harness server's seeded data. The timetable tests first change the data (a
 * check-in for today, a period with no room), then open the screen from the drawer. Next they wait
 * for the periods list and tap a row to reach its detail. The calendar test uses tapDay to page
 * the month grid to a seeded event's month. It taps the event's day and then the next day,
 * checking that the day's event list fills and then empties.
 */
package school.dranolix.jabjaiapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Calendar;
import java.util.Date;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;

/** The teacher's timetable and the school calendar. */
@RunWith(RobolectricTestRunner.class)
public class TeacherInfoTest {

    @Test
    public void teachingTimetableShowsTodaysPeriodsAndOnePeriodsDetail() throws Exception {
        MainActivity main = HomeSteps.logIn("somchai", "teach123");
        // today: in late, not checked out yet
        AppHarness.server().data.insert("come2school", new org.json.JSONObject().put("UserID", 1001).put("SchoolID", 1)
                .put("DaysAgo", 0).put("StatusIN", 1).put("TimeIn", "08:10"));
        // The drawer is opened only after the insert, so the screen's load already sees today's
        // check-in row (DaysAgo 0 means today).
        AppHarness.drawer(main, main.getString(R.string.class_room_time_table), null);
        ListView periods = main.findViewById(R.id.listData);
        // Waiting for the 13:00 period marks the list as loaded. The first row must be the 08:30
        // period, and a subject of another teacher's schedule must be absent.
        AppHarness.idleUntil("today's periods", () -> HomeSteps.rowTexts(periods).toString().contains("13:00"));
        assertTrue(HomeSteps.rowTexts(periods).get(0).contains("08:30"));
        assertFalse("a colleague's period", HomeSteps.rowTexts(periods).toString().contains("ภาษาไทย"));

        // Tapping the 13:00 row is repeated until its room text shows. The detail then has to
        // carry the class and the inserted check-in, 08:10 with the late status from StatusIN 1.
        HomeSteps.clickItemUntil(main, main.findViewById(R.id.listData), "13:00", "ห้อง 203");
        assertTrue(Views.texts(main).toString(), Views.texts(main).containsAll(java.util.Arrays.asList("ป.6/2", "08:10 น./ สาย")));
    }

    @Test
    public void aPeriodWithNoRoomShowsNoNullInItsDetail() throws Exception {
        MainActivity main = HomeSteps.logIn("somchai", "teach123");
        // the afternoon period has no room yet
        AppHarness.server().data.find("schedules", "ScheduleId", 704).put("Room", org.json.JSONObject.NULL);
        // Schedule 704's room was set to JSON null before the screen loads, so the detail renders
        // from a row without a room.
        AppHarness.drawer(main, main.getString(R.string.class_room_time_table), null);
        ListView periods = main.findViewById(R.id.listData);
        AppHarness.idleUntil("today's periods", () -> HomeSteps.rowTexts(periods).toString().contains("13:00"));

        // The row is awaited by its class text, since there is no room text to wait for. A null
        // room must not come out as the literal word "null".
        HomeSteps.clickItemUntil(main, periods, "13:00", "ป.6/2");
        assertFalse(Views.texts(main).toString(), Views.texts(main).contains("null"));
    }

    @Test
    public void calendarMarksTheMonthAndShowsADaysEvents() throws Exception {
        MainActivity main = HomeSteps.logIn("somchai", "teach123");
        AppHarness.drawer(main, "ปฏิทินโรงเรียน", null);
        // The calendar shows the year in the Buddhist era, which is the Gregorian year plus 543,
        // so 2024 appears as 2567. The wait passes once that year and some texts show.
        AppHarness.idleUntil("today's date under the calendar", () -> HomeSteps.shows(main.getWindow().getDecorView(),
                String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 543)) && !Views.texts(main).isEmpty());

        // the month of a seeded event, paged to as a user does
        LocalDate exam = LocalDate.now()
                .minusDays(AppHarness.server().data.find("school_calendar", "title", "สอบกลางภาค").getInt("DaysAgo"));
        // The exam day is today minus the seeded DaysAgo, so with DaysAgo 10 it may fall in the
        // previous month. tapDay therefore pages the grid before tapping.
        tapDay(main, exam);
        HomeSteps.waitFor(main, "สอบกลางภาค");
        assertTrue(Views.texts(main).contains("ส่งคะแนนกลางภาค"));
        // The day's list holds both seeded events, and tapping one opens a dialog titled with it.
        HomeSteps.clickItem((ListView) main.findViewById(R.id.list), "ส่งคะแนนกลางภาค");
        HomeSteps.waitForDialog("ส่งคะแนนกลางภาค");

        // The day after the exam has no events, so the list count drops to zero and the exam text
        // disappears.
        tapDay(main, exam.plusDays(1));
        AppHarness.idleUntil("the next day's empty list", () -> ((ListView) main.findViewById(R.id.list)).getCount() == 0);
        assertFalse(HomeSteps.shows(main.getWindow().getDecorView(), "สอบกลางภาค"));
    }

    /** Pages the calendar to the day's month and taps the day's cell. */
    private static void tapDay(MainActivity main, LocalDate day) throws InterruptedException {
        // Each pass waits for both loading views to hide and the window to accept touches. Only
        // then is the grid read, which keeps a half-loaded month from being mistaken for the shown
        // one.
        GridView grid = main.findViewById(R.id.calendar_grid);
        for (int page = 0; ; page++) {
            // as a user waits: until the day's list and the month have loaded and the screen takes touches again
            AppHarness.idleUntil("the calendar loaded", () -> main.findViewById(R.id.Prloading).getVisibility() != View.VISIBLE
                    && main.findViewById(R.id.loading).getVisibility() != View.VISIBLE && (main.getWindow().getAttributes().flags
                    & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0);
            // the month shown: that of the grid's middle cell
            Calendar middle = Calendar.getInstance();
            // The grid's first and last cells can hold days of neighbouring months, so the shown
            // month is read from cell 15 instead.
            middle.setTime((Date) grid.getItemAtPosition(15));
            YearMonth shown = YearMonth.of(middle.get(Calendar.YEAR), middle.get(Calendar.MONTH) + 1);
            if (shown.equals(YearMonth.from(day))) {
                break;
            }
            // Paging stops with a failure after 36 pages, three years either way, instead of
            // looping forever.
            assertTrue("the calendar pages to " + day, page < 36);
            // The grid pages back when the shown month is later than the target and forward
            // otherwise, one month per pass.
            main.findViewById(shown.isAfter(YearMonth.from(day)) ? R.id.calendar_prev_button : R.id.calendar_next_button)
                    .performClick();
        }
        for (int i = 0; i < grid.getCount(); i++) {
            Calendar c = Calendar.getInstance();
            c.setTime((Date) grid.getItemAtPosition(i));
            // Day, month and year are all compared, because a day number can appear twice in the
            // grid across adjacent months.
            if (c.get(Calendar.DAY_OF_MONTH) == day.getDayOfMonth() && c.get(Calendar.MONTH) == day.getMonthValue() - 1
                    && c.get(Calendar.YEAR) == day.getYear()) {
                grid.performItemClick(null, i, grid.getItemIdAtPosition(i));
                return;
            }
        }
        // This is reached only when the month matched but no cell held the day.
        throw new AssertionError("no cell for day " + day);
    }
}
