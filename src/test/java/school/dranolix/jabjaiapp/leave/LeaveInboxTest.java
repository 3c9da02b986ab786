/*
 * Robolectric tests of the leave inbox for teachers who approve letters: the waiting count in the
 * drawer, approving a letter, refusing a cancellation, and an empty inbox. Each test allows the
 * phone and storage permissions, logs in to the school and lets startup settle before using the
 * drawer. openInbox waits for the rows and lays the list out. openLetter then finds a row by
 * letter id among the laid-out children and taps it to start the letter's activity.
 */
package school.dranolix.jabjaiapp.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static school.dranolix.jabjaiapp.AppHarness.idleUntil;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.leave.model.LeaveInboxMessageDataModel;
import stubserver.Data;

@RunWith(RobolectricTestRunner.class)
public class LeaveInboxTest {

    /** The approver sees how many letters wait, opens the inbox, reads a student's letter and approves it. */
    @Test
    public void approverSeesWaitingCountAndApprovesALetter() throws Exception {
        LeaveSteps.allowPhoneAndStorage();
        // This is kept to check the letter's State after the answer.
        Data data = AppHarness.server().data;
        MainActivity main = AppHarness.logIn("โรงเรียนบ้านสวน", "somchai", "teach123");
        LeaveSteps.settle();
        // The drawer title gains the waiting count in brackets, three letters here.
        String inbox = main.getString(R.string.leave_inbox_text) + " (3)";
        // The count arrives after login, so the drawer is reopened until the counted title is
        // there, and only then is that item tapped.
        openDrawerUntilItShows(main, inbox);
        AppHarness.drawer(main, inbox, null);

        ListView list = openInbox(main);
        List<String> rows = Views.texts(list);
        assertTrue(rows.toString(), rows.containsAll(List.of("กฤต ศรีสุข", "นิดา ทองดี", "มาลี สีสวย", "ลาป่วย")));
        LeaveInboxActivity letter = openLetter(main, list, 3);
        idleUntil("the letter", () -> Views.texts(letter).contains("ปวดท้อง ไปพบแพทย์"));
        List<String> shown = Views.texts(letter);
        // The letter shows the student's code and name, the room, the leave type and how many
        // approvers have yet to answer.
        assertTrue(shown.toString(), shown.containsAll(List.of("65002 กฤต ศรีสุข", "ป.6/1", "ลาป่วย", "รอผลการอนุมัติอีก 1 ท่าน")));

        letter.findViewById(R.id.btnOK).performClick();
        // Success is read from the texts of the dialogs shown and matched against the app's
        // success string.
        idleUntil("the answer recorded", () -> LeaveSteps.dialogTexts().contains(letter.getString(R.string.send_news_success)));
        assertEquals("approved", data.find("leave_letters", "LetterID", 3).getString("State"));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
        // After the dialog closes, the letter must show its approved state and hide the approve
        // button.
        idleUntil("the letter shown approved", () -> Views.texts(letter).contains("ผ่านการอนุมัติแล้ว")
                && letter.findViewById(R.id.btnOK).getVisibility() != View.VISIBLE);
    }

    /** A cancellation: the approver refuses to cancel an approved leave, which stays approved. */
    @Test
    public void approverRefusesACancellation() throws Exception {
        LeaveSteps.allowPhoneAndStorage();
        Data data = AppHarness.server().data;
        MainActivity main = AppHarness.logIn("โรงเรียนบ้านสวน", "somchai", "teach123");
        LeaveSteps.settle();
        AppHarness.drawer(main, main.getString(R.string.leave_inbox_text), null);
        LeaveInboxActivity letter = openLetter(main, openInbox(main), 4);
        // Letter 4 is waiting on a cancellation with one approver left.
        idleUntil("the cancellation asked", () -> Views.texts(letter).contains("รอผลยืนยันยกเลิกการลา 1 ท่าน"));

        // btnCancel refuses the cancellation, so the State stays approved as before.
        letter.findViewById(R.id.btnCancel).performClick();
        idleUntil("the answer recorded", () -> LeaveSteps.dialogTexts().contains(letter.getString(R.string.send_news_success)));
        assertEquals("approved", data.find("leave_letters", "LetterID", 4).getString("State"));
    }

    /** A teacher who approves no letters finds the inbox empty and the drawer without a count. */
    @Test
    public void teacherWhoApprovesNothingHasAnEmptyInbox() throws Exception {
        LeaveSteps.allowPhoneAndStorage();
        MainActivity main = AppHarness.logIn("โรงเรียนบ้านสวน", "malee", "teach456");
        LeaveSteps.settle();
        // For this teacher the drawer item is the plain title, with no count.
        AppHarness.drawer(main, main.getString(R.string.leave_inbox_text), null);
        // The empty label must be visible and the loading view hidden, so the check cannot pass
        // while the load still runs. The null check covers the time before the inbox view exists.
        idleUntil("the empty inbox", () -> main.findViewById(R.id.tvNoList) != null
                && main.findViewById(R.id.tvNoList).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.loading_data).getVisibility() != View.VISIBLE);
        assertTrue(Views.texts(main).contains("ไม่มีคำร้องลาหยุด"));
        assertEquals(0, ((ListView) main.findViewById(R.id.list)).getAdapter().getCount());
    }

    /** Opens the drawer (again) until its items include the title, as a user waiting for the count would. */
    static void openDrawerUntilItShows(MainActivity main, String title) throws InterruptedException {
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        View pane = main.findViewById(R.id.drawerPane);
        // Each try closes and reopens the drawer without animation and idles 500 ms after each
        // step. A try therefore costs about a second and gives the menu time to refresh from the
        // latest count.
        idleUntil("the drawer showing " + title, () -> {
            drawer.closeDrawer(pane, false);
            AppHarness.idleFor(500);
            drawer.openDrawer(pane, false);
            AppHarness.idleFor(500);
            return drawerItems(main).contains(title);
        });
    }

    static List<String> drawerItems(MainActivity main) {
        // Only the top-level group titles are collected; child items are not examined.
        ExpandableListAdapter adapter = ((ExpandableListView) main.findViewById(R.id.list_slidermenu)).getExpandableListAdapter();
        List<String> items = new ArrayList<>();
        // A null adapter gives an empty list instead of a failure, so the caller's wait simply
        // keeps trying.
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            items.add(String.valueOf(adapter.getGroup(g)));
        }
        return items;
    }

    static ListView openInbox(MainActivity main) throws InterruptedException {
        // The wait needs at least two rows, since the rows come from a load that finishes after
        // the fragment is shown.
        idleUntil("the inbox rows", () -> main.getCurrentFragment() instanceof LeaveInboxFragment
                && main.findViewById(R.id.list) != null && ((ListView) main.findViewById(R.id.list)).getAdapter().getCount() >= 2);
        ListView list = main.findViewById(R.id.list);
        // Measuring and laying out the list by hand makes it create its row views, which
        // openLetter reads through getChildAt. The 4000-pixel height leaves room for several rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** Taps the inbox row of the letter and returns the letter's screen. */
    static LeaveInboxActivity openLetter(MainActivity main, ListView list, long letterId) throws Exception {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The row is found by letter id through the adapter's model, not by its text.
            if (((LeaveInboxMessageDataModel) list.getAdapter().getItem(i)).getLeaveId() == letterId) {
                // The child at the same index is that row's view, because openInbox laid the list
                // out from position 0.
                list.performItemClick(list.getChildAt(i), i, i);
                return AppHarness.startNext(main, LeaveInboxActivity.class);
            }
        }
        // This fails the test when the inbox has no row for the letter.
        throw new AssertionError("no inbox row for letter " + letterId);
    }
}
