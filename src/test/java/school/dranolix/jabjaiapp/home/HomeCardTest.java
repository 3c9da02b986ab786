/*
 * Tests the home screen for a logged-in user: the home card and its timetable shortcut, the
 * attendance statistics over a chosen period, the profile with its codes and card dialog, and the
 * setting that masks the national ID. Server rows are changed directly in the stub server's data
 * before the screen is made to reload. Results are read from view texts, often as the text that
 * follows a label.
 */
package school.dranolix.jabjaiapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.timetable.TimeTableStudentFragment;
import stubserver.Data;

/** The home card and its shortcuts, my attendance statistics, my profile and card. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardTest {

    @Test
    public void homeCardShowsMeAndItsShortcutOpensMyTimetable() throws Exception {
        MainActivity main = HomeSteps.logIn("nida", "stud123");
        HomeSteps.waitFor(main, "65001");
        List<String> texts = Views.texts(main);
        // The card must show the name, the room, a balance, the score, and the statistics and
        // health sections.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("นิดา", "ทองดี", "ป.6/1", "350 บ.", "100",
                "สถิติเวลาเรียน", "สุขภาพ")));

        main.findViewById(R.id.timetable_click).performClick();
        // The shortcut replaces mainContent with the student timetable.
        AppHarness.idleUntil("the timetable", () -> main.getSupportFragmentManager()
                .findFragmentById(R.id.mainContent) instanceof TimeTableStudentFragment);
    }

    @Test
    public void statisticsCountTheChosenPeriodAndDetailOneStatus() throws Exception {
        Data data = AppHarness.server().data;
        MainActivity main = HomeSteps.logIn("somchai", "teach123");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        HomeSteps.waitFor(main, "รายสัปดาห์");
        // The header shows the year in the Buddhist era, year + 543. Adding 543 twice would give
        // year + 1086, which must not appear.
        assertTrue("one Buddhist year in the header", HomeSteps.shows(main.getWindow().getDecorView(), " " + (year + 543)));
        assertFalse(HomeSteps.shows(main.getWindow().getDecorView(), " " + (year + 1086)));

        // This year: late today, on time on 1 January; absent on 31 December of last year.
        int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Replaces teacher 1001's attendance rows with three: late today, on time on 1 January of
        // this year, and absent on 31 December of last year. A DaysAgo of dayOfYear counted back
        // from today lands one day before 1 January.
        data.delete("come2school", s -> s.optLong("UserID") == 1001);
        data.insert("come2school", scan(0, "08:10", 1));
        data.insert("come2school", scan(dayOfYear - 1, "07:30", 0));
        data.insert("come2school", scan(dayOfYear, "00:00", 3));
        ((android.widget.Spinner) main.findViewById(R.id.select_date)).setSelection(2);
        HomeSteps.waitFor(main, "(50%)");
        List<String> texts = Views.texts(main);
        // Each count is the text right after its label.
        assertEquals("on time", "1 ครั้ง", texts.get(texts.indexOf("ตรงเวลา") + 1));
        assertEquals("late", "1 ครั้ง", texts.get(texts.indexOf("สาย") + 1));
        assertEquals("absent last year is not counted", "0 ครั้ง", texts.get(texts.indexOf("ขาด") + 1));

        main.findViewById(R.id.layoutLegendLate).performClick();
        List<String> detail = Views.texts(HomeSteps.waitForDialog("สาย").getWindow().getDecorView());
        // The late detail dialog must show both a 2 count and a 1 count.
        assertTrue(detail.toString(), detail.contains("2 ครั้ง") && detail.contains("1 ครั้ง"));
    }

    /**
     * Builds a come2school row for user 1001 at school 1, placed DaysAgo days before today. The
     * test above uses StatusIN 0, 1 and 3 for on time, late and absent.
     */
    private static JSONObject scan(int daysAgo, String timeIn, int status) throws Exception {
        return new JSONObject().put("UserID", 1001).put("SchoolID", 1).put("DaysAgo", daysAgo).put("TimeIn", timeIn)
                .put("StatusIN", status).put("TimeOut", "16:30").put("StatusOut", 13);
    }


    /** The user opens the profile and goes back home before its server check is answered; the home card stays. */
    @Test
    public void leavingTheProfileBeforeTheServerCheckIsAnswered() throws Exception {
        MainActivity main = HomeSteps.logIn("nida", "stud123");
        // Holding the data's lock keeps the stub server from answering, so the profile is left
        // before its check returns.
        synchronized (AppHarness.server().data) { // holding its data keeps the stand-in from answering until the user has left
            main.findViewById(R.id.viewProfile).performClick();
            main.getSupportFragmentManager().executePendingTransactions();
            main.onBackPressed();
            main.getSupportFragmentManager().executePendingTransactions();
        }
        // Once the lock is released, the late answer gets a second to arrive, and the home card
        // must still be shown.
        AppHarness.idleFor(1000);
        HomeSteps.waitFor(main, "สถิติเวลาเรียน");
    }

    @Test
    public void profileAndCardShowMyCodesAndTheMaskSetting() throws Exception {
        MainActivity main = HomeSteps.logIn("nida", "stud123");
        main.findViewById(R.id.viewProfile).performClick();
        HomeSteps.waitFor(main, "nida@student.example");
        List<String> texts = Views.texts(main);
        assertEquals("65001", texts.get(texts.indexOf("รหัสนักเรียน") + 1));
        // Unmasked, the profile shows the full 13-digit ID.
        assertEquals("1103701234567", texts.get(texts.indexOf("เลขประจำตัวประชาชน") + 1));

        main.findViewById(R.id.card_click).performClick();
        List<String> card = Views.texts(HomeSteps.waitForDialog("65001").getWindow().getDecorView());
        assertTrue(card.toString(), card.containsAll(Arrays.asList("นิดา ทองดี", "ป.6/1", "1103701234567")));
        // Closes the card dialog before the drawer is opened.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        // Settings: mask my national ID; the profile then shows only its last three digits.
        AppHarness.drawer(main, main.getString(R.string.setting), null);
        ListView settings = HomeSteps.find(main.getWindow().getDecorView(), ListView.class);
        AppHarness.idleUntil("the settings rows", () -> settings.getChildCount() > 2);
        // The switch in the third settings row is the ID mask.
        HomeSteps.find(settings.getChildAt(2), CompoundButton.class).performClick();
        main.findViewById(R.id.viewProfile).performClick();
        // Masked, 10 of the 13 digits become X and the last three, 567, stay.
        HomeSteps.waitFor(main, "XXXXXXXXXX567");
        assertFalse(Views.texts(main).contains("1103701234567"));
    }
}
