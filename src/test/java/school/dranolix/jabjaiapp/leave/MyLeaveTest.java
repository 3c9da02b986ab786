/*
 * Covers a user's own leave requests, reached through the drawer's report menu: the list in
 * ReportActivity, the LeaveReportActivity detail screen opened from a row, cancelling from its
 * menu, leaving while the list loads, and pull-to-refresh. tapMyLeaves logs in and taps the menu
 * row, leaving the report screen's start queued. openMyLeaves starts that screen, waits for at
 * least two rows and lays the list out. openRow then finds a row by letter id and starts the
 * detail screen. Every change is checked both on screen and in the server data's leave_letters
 * table.
 */
package school.dranolix.jabjaiapp.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static school.dranolix.jabjaiapp.AppHarness.idleUntil;

import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.LeaveReportActivity;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.leavereport.model.LeaveReportMessageDataModel;
import stubserver.Data;

@RunWith(RobolectricTestRunner.class)
public class MyLeaveTest {

    /** A student reads her leave requests, opens the one still waiting and cancels it. */
    @Test
    public void studentSeesHerRequestsAndCancelsAWaitingOne() throws Exception {
        LeaveSteps.allowPhoneAndStorage();
        Data data = AppHarness.server().data;
        // openMyLeaves returns only once the list has at least two rows and has been laid out, so
        // the texts below can be read at once.
        ReportActivity report = openMyLeaves("nida", "stud123");
        ListView list = report.findViewById(R.id.list);
        List<String> rows = Views.texts(list);
        // The date is matched as the list shows it, in day/month/year form.
        assertTrue(rows.toString(), rows.containsAll(List.of("ลาป่วย", "อนุญาต", "ลากิจส่วนตัว", "รออนุญาต", "08/12/2026")));
        // The header total is compared as the text the label shows.
        assertEquals("2", ((android.widget.TextView) report.findViewById(R.id.lblLeaveTotal)).getText().toString());

        // Rows are matched by their model's leave id, not by position; letter 2 is the one still
        // waiting.
        LeaveReportActivity letter = openRow(report, list, 2);
        idleUntil("the request", () -> Views.texts(letter).contains("ไปทำบัตรประชาชนกับผู้ปกครอง"));
        List<String> shown = Views.texts(letter);
        assertTrue(shown.toString(), shown.containsAll(List.of("65001 นิดา ทองดี", "ลากิจส่วนตัว",
                letter.getString(R.string.leave_half_morning), "รอผลการอนุมัติจากเจ้าหน้าที่")));

        // assertTrue fails if the detail screen does not handle the cancel menu item.
        assertTrue(shadowOf(letter).clickMenuItem(R.id.canceled));
        AppHarness.idleFor(100);
        // The confirmation dialog shown after the short idle is accepted with its btnOkk button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOkk).performClick();
        idleUntil("the request shown cancelled", () -> Views.texts(letter).contains("คำร้องถูกยกเลิกแล้ว"));
        // The server record itself moves to cancelled, not only the screen.
        assertEquals("cancelled", data.find("leave_letters", "LetterID", 2).getString("State"));
    }

    /** A request already refused can't be cancelled: the app says so and the letter stays as it was. */
    @Test
    public void refusedRequestCannotBeCancelled() throws Exception {
        LeaveSteps.allowPhoneAndStorage();
        Data data = AppHarness.server().data;
        ReportActivity report = openMyLeaves("nida", "stud123");
        ListView list = report.findViewById(R.id.list);
        assertTrue(Views.texts(list).contains("ไม่อนุญาต"));

        // Letter 11 is the refused one in this user's list.
        LeaveReportActivity letter = openRow(report, list, 11);
        idleUntil("the refused request", () -> Views.texts(letter).contains("ไม่ผ่านการอนุมัติ"));
        assertTrue(shadowOf(letter).clickMenuItem(R.id.canceled));
        AppHarness.idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOkk).performClick();
        // The app answers the confirmed cancel with a dialog saying it can't be done.
        idleUntil("the refusal", () -> LeaveSteps.dialogTexts().contains("ไม่สามารถยกเลิกได้"));
        // The record's State is still rejected afterwards.
        assertEquals("rejected", data.find("leave_letters", "LetterID", 11).getString("State"));
    }

    /** Leaving while the list of requests still loads, and coming back: the list loads and the screen takes touches. */
    @Test
    public void leavingWhileTheListLoadsAndComingBackShowsIt() throws Exception {
        LeaveSteps.allowPhoneAndStorage();
        // The report screen's start is queued but not built, so the test can build it under the
        // lock below.
        MainActivity main = tapMyLeaves("nida", "stud123");
        ActivityController<ReportActivity> screen;
        // setup runs create, start and resume. Pause and stop inside the block send the screen to
        // the background while its list request is still unanswered.
        synchronized (AppHarness.server().data) { // holding its data keeps the stand-in from answering until the user has left
            screen = Robolectric.buildActivity(ReportActivity.class, shadowOf(main).getNextStartedActivity()).setup();
            screen.pause().stop();
        }
        // With the lock released, settle waits three seconds of real time so the answer arrives
        // while the screen is stopped.
        LeaveSteps.settle();
        // The same screen is brought back to the front.
        ReportActivity report = screen.start().resume().get();
        idleUntil("my leave requests", () -> ((ListView) report.findViewById(R.id.list)).getAdapter().getCount() >= 2);
        // Zero means the FLAG_NOT_TOUCHABLE bit is clear, so the window still takes touches after
        // the late load.
        assertEquals(0, report.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /** With no request yet the screen says so; pulled down after one is sent, it lists it. */
    @Test
    public void pullingDownListsARequestSentMeanwhile() throws Exception {
        LeaveSteps.allowPhoneAndStorage();
        Data data = AppHarness.server().data;
        // This user's letter is kept, then every letter with UserID 2002 is removed, so the list
        // opens empty.
        JSONObject letter = data.find("leave_letters", "UserID", 2002);
        data.delete("leave_letters", l -> l.optInt("UserID") == 2002);
        ReportActivity report = AppHarness.startNext(tapMyLeaves("krit", "stud456"), ReportActivity.class);
        // tvNoList becomes visible when the list has nothing to show.
        idleUntil("no request yet", () -> report.findViewById(R.id.tvNoList).getVisibility() == View.VISIBLE);

        // The letter goes back in only after the screen has loaded, so only a refresh can show it.
        data.insert("leave_letters", letter);
        // The next line reads the layout's private mListener field by reflection and calls
        // onRefresh directly, which runs the same reload a pull-down gesture would.
        SwipeRefreshLayout swipe = report.findViewById(R.id.swiperefresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        ListView list = report.findViewById(R.id.list);
        idleUntil("the request sent", () -> list.getAdapter().getCount() == 1);
        // Measuring and laying out the list in a tall frame turns its rows into child views, whose
        // texts Views.texts can then read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertTrue(Views.texts(report).toString(), Views.texts(report).containsAll(List.of("ลาป่วย", "รออนุญาต")));
    }

    /** Logs in, opens the report menu from the drawer and taps its leave row; returns the main screen, its report screen asked for. */
    static MainActivity tapMyLeaves(String user, String password) throws Exception {
        // Settle lets the home screen finish its own loads before the drawer is used.
        MainActivity main = AppHarness.logIn("โรงเรียนบ้านสวน", user, password);
        LeaveSteps.settle();
        AppHarness.drawer(main, main.getString(R.string.report_text), null);
        // The report menu is ready once lv_mane is a RecyclerView with an adapter, so tapRow has
        // rows to search.
        idleUntil("the report menu", () -> main.findViewById(R.id.lv_mane) instanceof RecyclerView
                && ((RecyclerView) main.findViewById(R.id.lv_mane)).getAdapter() != null);
        AppHarness.tapRow(main.findViewById(R.id.lv_mane), main.getString(R.string.leave_report_text));
        // peek leaves the intent queued, so a later startNext or getNextStartedActivity still gets
        // it.
        idleUntil("the report screen asked for", () -> shadowOf(main).peekNextStartedActivity() != null);
        return main;
    }

    /** Logs in, opens the report menu from the drawer and its leave row, and waits for the list of requests. */
    static ReportActivity openMyLeaves(String user, String password) throws Exception {
        MainActivity main = tapMyLeaves(user, password);
        // startNext builds the ReportActivity that the queued intent asks for.
        ReportActivity report = AppHarness.startNext(main, ReportActivity.class);
        idleUntil("my leave requests", () -> report.findViewById(R.id.list) != null
                && ((ListView) report.findViewById(R.id.list)).getAdapter().getCount() >= 2);
        ListView list = report.findViewById(R.id.list);
        list.measure(0, 0);
        // Laid out so that openRow can hand performItemClick the row's child view.
        list.layout(0, 0, 1080, 4000);
        return report;
    }

    /**
     * Scans the adapter for the model whose getLeaveId equals letterId and clicks that row,
     * passing the child view at the same index. It returns the LeaveReportActivity the click
     * starts; if no row matches, it throws AssertionError.
     */
    static LeaveReportActivity openRow(ReportActivity report, ListView list, int letterId) throws Exception {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((LeaveReportMessageDataModel) list.getAdapter().getItem(i)).getLeaveId() == letterId) {
                list.performItemClick(list.getChildAt(i), i, i);
                return AppHarness.startNext(report, LeaveReportActivity.class);
            }
        }
        throw new AssertionError("no row for letter " + letterId);
    }
}
