/*
 * Drives the check-out screen through its scan tabs and checks what reaches the test server's
 * attendance_flag rows. open reaches the screen through the drawer, tab waits for a child tab
 * fragment of a given type, and checkOut reads a student's CheckOut value from today's flag row;
 * each test uses them in that order. Two tests press back while a reply is still pending and check
 * that the removed tab stays detached, and one checks that another teacher's login meets the
 * session alert.
 */
package school.dranolix.jabjaiapp.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.CheckOutAttendanceFragment;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.number.NumberPadScanOutFragment;
import school.dranolix.jabjaiapp.qrcode.QRCodeScanOutFragment;

@RunWith(RobolectricTestRunner.class)
public class CheckOutTest extends AttendanceTest {

    /**
     * Idles a fixed 500 ms after the screen appears so its first tab can attach before tab looks
     * for it.
     */
    static CheckOutAttendanceFragment open(MainActivity main) throws Exception {
        AppHarness.drawer(main, Att.FLAG_GROUP, "เช็คชื่อเลิกเรียน");
        CheckOutAttendanceFragment checkOut = Att.screen(main, CheckOutAttendanceFragment.class);
        AppHarness.idleFor(500);
        return checkOut;
    }

    /**
     * Polls until the screen's child fragments hold one of the type, then returns the first such
     * one; a tab that never appears fails inside idleUntil with its name rather than in
     * findFirst().get().
     */
    static <T extends Fragment> T tab(CheckOutAttendanceFragment checkOut, Class<T> type) throws Exception {
        AppHarness.idleUntil("the tab " + type.getSimpleName(), () -> checkOut.getChildFragmentManager().getFragments()
                .stream().anyMatch(type::isInstance));
        return type.cast(checkOut.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /**
     * Null both when the student has no flag row today and when the row has no CheckOut key, since
     * optString falls back to the given null; when a row exists the lookup runs twice.
     */
    static String checkOut(long userId) throws Exception {
        return FlagAttendanceTest.today(userId) == null ? null : FlagAttendanceTest.today(userId).optString("CheckOut", null);
    }

    @Test
    public void checkStudentsOut() throws Exception {
        MainActivity main = Att.teacher();
        CheckOutAttendanceFragment checkOut = open(main);
        QRCodeScanOutFragment qr = tab(checkOut, QRCodeScanOutFragment.class);
        // The QR tab is the one shown first, so the scan goes to it without switching tabs.
        GateCheckInTest.scan(qr, "nida@2001@17-12-2026:15:30.00");
        GateCheckInTest.confirm("นิดา ทองดี", GateCheckInTest.UPDATED);
        assertTrue(checkOut(2001) != null);

        // Tapping the student-code label swaps in the number pad tab; the 300 ms idle lets that
        // swap run before tab polls for it.
        Att.find(checkOut.getView(), "รหัสนักเรียน").performClick();
        AppHarness.idleFor(300);
        NumberPadScanOutFragment pad = tab(checkOut, NumberPadScanOutFragment.class);
        GateCheckInTest.type(pad, "65002");
        GateCheckInTest.confirm("กฤต ศรีสุข", GateCheckInTest.UPDATED);
        assertTrue(checkOut(2002) != null);

        // A second check-out of the same code is answered ALREADY, and a code with no user stops
        // at NOT_FOUND with no confirm step.
        GateCheckInTest.type(pad, "65002");
        GateCheckInTest.confirm("กฤต ศรีสุข", GateCheckInTest.ALREADY);
        GateCheckInTest.type(pad, "123");
        Att.dialog(GateCheckInTest.NOT_FOUND);
    }

    @Test
    public void leavingWhileACodeIsLookedUp() throws Exception {
        MainActivity main = Att.teacher();
        CheckOutAttendanceFragment checkOut = open(main);
        Att.find(checkOut.getView(), "รหัสนักเรียน").performClick();
        AppHarness.idleFor(300);
        NumberPadScanOutFragment pad = tab(checkOut, NumberPadScanOutFragment.class);
        GateCheckInTest.type(pad, "65002");
        // the teacher leaves the screen before the student's details come
        main.onBackPressed();
        main.getSupportFragmentManager().executePendingTransactions();
        AppHarness.idleFor(1000);
        assertFalse(pad.isAdded());
        assertNull(checkOut(2002));
    }

    @Test
    public void leavingBeforeTheServerCheckIsAnswered() throws Exception {
        MainActivity main = Att.teacher();
        QRCodeScanOutFragment qr;
        synchronized (AppHarness.server().data) { // holding its data keeps the stand-in from answering until the teacher has left
            qr = tab(open(main), QRCodeScanOutFragment.class);
            main.onBackPressed();
            main.getSupportFragmentManager().executePendingTransactions();
        }
        // The held reply can arrive only after the lock is released and the tab is gone; the check
        // is that the tab stays detached once it does.
        AppHarness.idleFor(1000);
        assertFalse(qr.isAdded());
    }

    @Test
    public void theCheckOutScreenChecksTheSession() throws Exception {
        // Logging in as a different teacher and opening the screen must bring up the alert_secure
        // dialog.
        MainActivity main = Att.teacher("malee", "teach456");
        open(main);
        Att.dialog(main.getString(R.string.alert_secure));
    }
}
