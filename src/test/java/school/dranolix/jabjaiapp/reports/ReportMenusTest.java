package school.dranolix.jabjaiapp.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;

/** The report menus (teacher's three tabs, the student's list), each row opening its report in ReportActivity. */
@RunWith(RobolectricTestRunner.class)
public class ReportMenusTest {

    /** Taps each row and collects the report each one asks ReportActivity for. */
    static List<String> reportsOpened(Activity from, RecyclerView list, String... rows) {
        // The returned keys line up one to one with the given rows, so a whole tab can be compared
        // with a single list.
        List<String> keys = new ArrayList<>();
        // getNextStartedActivity removes each start it returns, so this loop empties the queue;
        // without it the first row would be matched to a start made before the menu opened.
        while (shadowOf(from).getNextStartedActivity() != null) {
            // earlier starts are not the menu's
        }
        for (String row : rows) {
            AppHarness.tapRow(list, row);
            // Only one start is read per tap, so each tap must start at most one activity for the
            // next row to line up.
            Intent next = shadowOf(from).getNextStartedActivity();
            // A tap that starts nothing gives null and is recorded as "(no report)", so for
            // example the one row "รายงานการลา" yields ["(no report)"].
            keys.add(next == null ? "(no report)" : next.getStringExtra("fragment"));
        }
        return keys;
    }

    @Test
    public void teacherTabsOpenTheirReports() throws Exception {
        MainActivity main = ReportSteps.logIn("somchai", "teach123", "สมชาย");
        RecyclerView students = ReportSteps.teacherTab(main, 0);
        // shows needs the three tab titles to appear in this order with nothing between them; on
        // failure the message lists every text on the screen.
        assertTrue(Views.texts(main).toString(), ReportSteps.shows(main, "รายงานนักเรียน", "รายงานผู้บริหาร", "รายงานส่วนตัว"));
        assertEquals(Arrays.asList("CHECKNAME", "BEHAVIOR_SCORE", "HOMEWORK", "SEND_NEWS"), reportsOpened(main, students,
                "รายงานการเช็คชื่อ", "รายงานคะแนนพฤติกรรม", "รายงานการบ้าน", "รายงานการส่งข่าวสาร"));
        // the leave row is not ready: a notice says so
        assertEquals(Arrays.asList("(no report)"), reportsOpened(main, students, "รายงานการลา"));
        // getLatestDialog gives the dialog created last, so this check must come right after the
        // tap that raised the notice.
        assertTrue(Views.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString(),
                ReportSteps.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ขออภัยในความไม่สะดวก\nกำลังอยู่ในระหว่างการปรับปรุง"));

        // teacherTab opens the report menu from the drawer again and switches the pager to this
        // tab before returning its list.
        RecyclerView executive = ReportSteps.teacherTab(main, 1);
        // the tuition row is not ready either: the same notice
        assertEquals(Arrays.asList("ATTENDSCHOOL", "UNCHECK", "TOP_UP", "BUY", "(no report)"), reportsOpened(main, executive,
                "รายงานการเข้าเรียน-เข้าปฏิบัติงาน", "รายงานไม่เช็คชื่อ", "รายงานการเติมเงิน", "รายงานการซื้อสินค้า",
                "รายงานการชำระค่าเทอม"));
        // The tuition row is the last one tapped, so the latest dialog is its notice.
        assertTrue(ReportSteps.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ขออภัยในความไม่สะดวก\nกำลังอยู่ในระหว่างการปรับปรุง"));

        RecyclerView personal = ReportSteps.teacherTab(main, 2);
        // The same label "รายงานการลา" gives LA_STOP here but no report in the student tab, so a
        // row's report depends on the list it is tapped in.
        assertEquals(Arrays.asList("WORKING", "LA_STOP", "TOP_UP_PRIVATE", "PAYTUITION_PRIVATE"), reportsOpened(main, personal,
                "รายงานการมาทำงาน", "รายงานการลา", "รายงานการเติมเงิน", "รายงานการซื้อสินค้า"));
        // This checks that the personal tab holds exactly these four rows and no others.
        assertEquals(4, personal.getAdapter().getItemCount());
    }


    @Test
    public void studentListOpensItsReports() throws Exception {
        MainActivity main = ReportSteps.logIn("nida", "stud123", "นิดา");
        AppHarness.drawer(main, main.getString(R.string.report_text), null);
        // The list is only looked up once the report fragment's view exists; laidOut then sizes it
        // 4000 px tall so that every row is a child that can be tapped.
        AppHarness.idleUntil("the report list", () -> main.findViewById(R.id.lv_mane) != null);
        RecyclerView list = ReportSteps.laidOut(main.findViewById(R.id.lv_mane));
        // The student's first four keys match the teacher's personal tab, under a different first
        // label.
        assertEquals(Arrays.asList("WORKING", "LA_STOP", "TOP_UP_PRIVATE", "PAYTUITION_PRIVATE", "BEHAVIOR_SCORE_STUDENT"),
                reportsOpened(main, list, "รายงานการมาเรียน", "รายงานการลา", "รายงานการเติมเงิน", "รายงานการซื้อสินค้า",
                        "รายงานคะแนนพฤติกรรม"));
    }

    /** The student opens the report list and goes back home before its server check is answered. */
    @Test
    public void leavingTheStudentListBeforeTheServerCheckIsAnswered() throws Exception {
        MainActivity main = ReportSteps.logIn("nida", "stud123", "นิดา");
        synchronized (ReportSteps.data()) { // holding its data keeps the stand-in from answering until the student has left
            AppHarness.drawer(main, main.getString(R.string.report_text), null);
            // Going back and running the pending transactions both happen inside the lock, so the
            // list's fragment is gone before the server can answer.
            main.onBackPressed();
            main.getSupportFragmentManager().executePendingTransactions();
        }
        // Leaving the lock lets the late answer arrive; the test passes if the home card still
        // shows the student's name once it has been handled.
        AppHarness.idleFor(1000);
        assertTrue(Views.texts(main).toString(), ReportSteps.shows(main, "นิดา"));
    }

    @Test
    public void rowsWithoutPermissionAreGreyAndTheirReportClosesAtOnce() throws Exception {
        MainActivity main = ReportSteps.logIn("somchai", "teach123", "สมชาย");
        // Every menu whose menuGroup_Id is 17 or 23 is removed before the tab loads, so the list
        // is built without them.
        ReportSteps.data().delete("menus", menu -> menu.optInt("menuGroup_Id") == 17 || menu.optInt("menuGroup_Id") == 23);
        RecyclerView students = ReportSteps.teacherTab(main, 0);
        View checkName = AppHarness.tapRow(students, "รายงานการเช็คชื่อ");
        // The row's background must be a plain ColorDrawable for this cast; a grey row still
        // starts an activity.
        assertEquals(main.getColor(R.color.gray), ((ColorDrawable) checkName.getBackground()).getColor());
        Intent none = shadowOf(main).getNextStartedActivity();
        assertEquals("CHECKNAME_NONE", none.getStringExtra("fragment"));
        // setup runs the activity through create, start and resume, so a finish called anywhere in
        // those steps shows up in isFinishing.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, none).setup().get();
        assertTrue(report.isFinishing());

        RecyclerView executive = ReportSteps.teacherTab(main, 1);
        // UNCHECK keeps its plain key, so its menu is not among those removed; the tuition row now
        // gives PAYTUITION_NONE, whereas with its menu present it gave the not-ready notice.
        assertEquals(Arrays.asList("ATTENDSCHOOL_NONE", "UNCHECK", "TOP_UP_NONE", "BUY_NONE", "PAYTUITION_NONE"),
                reportsOpened(main, executive, "รายงานการเข้าเรียน-เข้าปฏิบัติงาน", "รายงานไม่เช็คชื่อ",
                        "รายงานการเติมเงิน", "รายงานการซื้อสินค้า", "รายงานการชำระค่าเทอม"));
    }
}
