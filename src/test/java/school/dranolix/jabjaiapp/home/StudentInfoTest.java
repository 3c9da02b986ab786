/*
 * Robolectric tests of the screens a logged-in student uses: the timetable, grades and health.
 * Each test logs in through HomeSteps, reaches a screen from the drawer or from the home card, and
 * polls until the server's answer is drawn. Expected rows come from the stub server's data, which
 * some tests change first. One test inserts a flag-pole record, another removes a grade field,
 * another sets a BMI. Two tests drive the activity lifecycle or the main looper by hand, to see
 * how late or failed answers are handled once the screen has been left.
 */
package school.dranolix.jabjaiapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.NoticeDetailFragment;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.health.HealthActivity;
import school.dranolix.jabjaiapp.resultgrad.ResultGradAdviceFragment;
import school.dranolix.jabjaiapp.resultgrad.ResultGradAllFragment;
import school.dranolix.jabjaiapp.resultgrad.ResultGradSelectTermFragment;

import java.util.Arrays;
import java.util.List;

/** A student's own screens: timetable, grades, health. */
@RunWith(RobolectricTestRunner.class)
public class StudentInfoTest {

    @Test
    public void timetableShowsTodaysPeriodsAndOnePeriodsDetail() throws Exception {
        MainActivity main = HomeSteps.logIn("nida", "stud123");
        // today the teacher recorded her late at the flag pole, and she has not checked out
        AppHarness.server().data.insert("attendance_flag", new org.json.JSONObject().put("UserID", 2001)
                .put("Date", java.time.LocalDate.now().toString()).put("Status", 1).put("Time", "08:05:00"));
        // The inserted flag-pole row has status 1 and time 08:05:00, dated today, so that the
        // timetable's detail for user 2001 shows it.
        AppHarness.drawer(main, main.getString(R.string.time_table), null);
        ListView periods = main.findViewById(R.id.listData);
        // rowTexts asks the adapter for every row, so rows scrolled off screen are counted too.
        AppHarness.idleUntil("today's periods", () -> !HomeSteps.rowTexts(periods).isEmpty());
        String rows = HomeSteps.rowTexts(periods).toString();
        assertTrue(rows, rows.contains("คณิตศาสตร์") && rows.contains("ภาษาไทย"));
        assertFalse("another classroom's period", rows.contains("สังคมศึกษา"));

        // The row is tapped again every 1.5 s until the detail shows the teacher's name, because a
        // reload of the list can replace a row that was tapped earlier.
        HomeSteps.clickItemUntil(main, main.findViewById(R.id.listData), "ภาษาไทย", "มาลี สีสวย");
        assertTrue(HomeSteps.shows(main.getWindow().getDecorView(), "09:20"));
        assertTrue(Views.texts(main).toString(), HomeSteps.shows(main.getWindow().getDecorView(), "ห้อง 202"));
        // The stored time 08:05:00 is shown without its seconds, followed by the late status.
        assertTrue(Views.texts(main).toString(), Views.texts(main).contains("08:05 น./ สาย"));
    }

    @Test
    public void aServerNoticeThatComesAfterLeavingTheTimetableIsKeptWithoutACrash() throws Exception {
        MainActivity main = HomeSteps.logIn("nida", "stud123");
        // The server is made to answer every request with 503 and a maintenance message.
        AppHarness.server().data.rows("server_status", s -> true).get(0)
                .put("StatusCode", 503).put("Message", "ปิดปรับปรุงระบบชั่วคราว");
        // she leaves the app as soon as the timetable has asked the server, before its answer comes
        Instrumentation phone = InstrumentationRegistry.getInstrumentation();
        // Whenever a fragment of this manager resumes, pause and stop are posted at the front of
        // the main queue. They therefore run before a server answer already waiting in that queue.
        // Passing false limits the callback to fragments directly in this manager.
        main.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() -> {
                    phone.callActivityOnPause(main);
                    phone.callActivityOnStop(main);
                });
            }
        }, false);
        AppHarness.drawer(main, main.getString(R.string.time_table), null);
        // Even though the activity was stopped before the answer came, the notice fragment must
        // still take over mainContent and must not crash.
        AppHarness.idleUntil("the notice", () -> main.getSupportFragmentManager()
                .findFragmentById(R.id.mainContent) instanceof NoticeDetailFragment);
    }

    /** Opens the grades from the drawer and chooses year 2569, term 1. */
    private static void chooseYearAndTerm(MainActivity main) throws Exception {
        // tapForDialog keeps tapping each field until its picker opens, because a field does
        // nothing until its data has arrived. Each picker's ListView is found in the dialog's
        // window, and the row with the wanted label is tapped.
        AppHarness.drawer(main, main.getString(R.string.grad_title), null);
        Dialog years = HomeSteps.tapForDialog(main.findViewById(R.id.year_layout), "2569");
        HomeSteps.clickItem(HomeSteps.find(years.getWindow().getDecorView(), ListView.class), "2569");
        Dialog terms = HomeSteps.tapForDialog(main.findViewById(R.id.semester_layout), "1");
        HomeSteps.clickItem(HomeSteps.find(terms.getWindow().getDecorView(), ListView.class), "1");
    }

    @Test
    public void gradesOfAChosenYearAndTerm() throws Exception {
        MainActivity main = HomeSteps.logIn("nida", "stud123");
        chooseYearAndTerm(main);
        main.findViewById(R.id.btnNext).performClick();
        HomeSteps.waitFor(main, "วิทยาศาสตร์ 6");
        List<String> texts = Views.texts(main);
        // Both the core and the elective subjects of the chosen term must be listed, with a score
        // and a grade average among them.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("ปีการศึกษา : 2569", "ภาคเรียน : 1",
                "รายวิชาพื้นฐาน", "คณิตศาสตร์ 6", "88", "รายวิชาเพิ่มเติม", "ภาษาไทย 6", "3.75")));
        assertFalse("another term's subject", texts.contains("คณิตศาสตร์ 5"));

        // The read-message menu item leads from the results to the advice page.
        shadowOf(main).clickMenuItem(R.id.action_read_message);
        AppHarness.idleUntil("the advice page", () -> main.getSupportFragmentManager()
                .findFragmentById(R.id.mainContent) instanceof ResultGradAdviceFragment);
    }

    @Test
    public void gradesLeftWhileTheirRequestWaitsToBeSentAgain() throws Exception {
        MainActivity main = HomeSteps.logIn("nida", "stud123");
        chooseYearAndTerm(main);
        // the server fails the results once; the app waits a moment before it asks again
        JSONObject term = AppHarness.server().data.rows("grades", g -> g.optLong("UserID") == 2001
                && g.optString("nYear").equals("13") && g.optString("Term").equals("1")).get(0);
        Object average = term.remove("GradeAverage");
        main.findViewById(R.id.btnNext).performClick();
        // the failed answer comes in while the clock stands, so the request waits to be sent again
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The results page is left before the resend runs. The field is then restored, so that
        // when the resend does run it succeeds.
        main.onBackPressed();
        term.put("GradeAverage", average);
        AppHarness.idleFor(1000);
        // back on the choice of year and term, which still answers
        HomeSteps.tapForDialog(main.findViewById(R.id.year_layout), "2569");
        // The term picker must still be the fragment in mainContent and must still answer taps.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainContent) instanceof ResultGradSelectTermFragment);
    }

    @Test
    public void gradesNeedAYearAndTermBeforeNext() throws Exception {
        MainActivity main = HomeSteps.logIn("nida", "stud123");
        AppHarness.drawer(main, main.getString(R.string.grad_title), null);
        // The year picker is closed without a choice, so Next finds no year and term and must
        // refuse with a dialog instead of opening the results.
        HomeSteps.tapForDialog(main.findViewById(R.id.year_layout), "2569").dismiss();
        main.findViewById(R.id.btnNext).performClick();
        HomeSteps.waitForDialog(main.getString(R.string.grad_please_select_year));
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.mainContent) instanceof ResultGradAllFragment);
    }


    @Test
    public void gradesNotYetPublishedSaySo() throws Exception {
        // This account has no published grades, so opening the grades screen shows a dialog at
        // once.
        MainActivity other = HomeSteps.logIn("ploy", "stud789");
        AppHarness.drawer(other, other.getString(R.string.grad_title), null);
        HomeSteps.waitForDialog("ยังไม่มีการแจ้งผลการเรียน");
    }


    /** Logs nida in and opens the health card of her home screen. */
    private static MainActivity nidasHealthCard() throws Exception {
        MainActivity main = HomeSteps.logIn("nida", "stud123");
        HomeSteps.waitFor(main, "สุขภาพ");
        AppHarness.idleFor(500);
        // Every touchable TextView whose whole text is the health label is clicked, not just the
        // first one found. The wait that follows then confirms the health card is open.
        for (android.view.View v : main.getWindow().getDecorView().getTouchables()) {
            if (v instanceof android.widget.TextView && "สุขภาพ".contentEquals(((android.widget.TextView) v).getText())) {
                v.performClick();
            }
        }
        HomeSteps.waitFor(main, "ภูมิแพ้");
        return main;
    }

    @Test
    public void healthProfileAndTodaysTemperatures() throws Exception {
        MainActivity main = nidasHealthCard();
        assertTrue(Views.texts(main).containsAll(Arrays.asList("หญิง", "12 ปี", "38 กก.", "148 ซม.", "O")));
        main.findViewById(R.id.btnNext).performClick();
        // Next starts HealthActivity, which startNext follows so that its content can be read.
        HealthActivity health = AppHarness.startNext(main, HealthActivity.class);
        HomeSteps.waitFor(health, "36.8");
        List<String> texts = Views.texts(health);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("07:31", "36.5 ℃", "12:05", "36.8 ℃")));
        // A reading from yesterday must not appear among today's temperatures.
        assertFalse("yesterday's reading", texts.contains("36.4 ℃"));
    }

    @Test
    public void healthOfAStudentWithABodyMassIndexOfThirty() throws Exception {
        // 67.5 kg at 150 cm: a BMI of exactly 30, the top band
        AppHarness.server().data.find("health", "UserID", 2001).put("weight", "67.5").put("height", "150");
        MainActivity main = nidasHealthCard();
        // 67.5 / (1.50 × 1.50) = 67.5 / 2.25 = 30.0. The card is expected to show the top band's
        // two-line label.
        assertTrue(Views.texts(main).toString(), Views.texts(main).contains("อ้วนมาก\nโรคอ้วนระดับ 3"));
    }
}
