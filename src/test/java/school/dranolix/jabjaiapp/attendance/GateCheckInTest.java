/*
 * Checks students in at the gate through the flag-pole screen's scan menu: one QR item that saves
 * late, one that saves on time, and a typed student code, each ending in today's attendance_flag
 * row. openScan reaches a scan fragment, scan and type feed it a code, and confirm answers the two
 * dialogs that follow; CheckOutTest reuses these three and the statement strings. Each code is
 * looked up on the test server before the student is confirmed.
 */
package school.dranolix.jabjaiapp.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.number.NumberPadFragment;
import school.dranolix.jabjaiapp.qrcode.QRCodeFragment;
import school.dranolix.jabjaiapp.qrcode.QRCodeOntimeFragment;
import school.dranolix.jabjaiapp.takeattendanceflag.TAFlagSelectClassLevelFragment;

@RunWith(RobolectricTestRunner.class)
public class GateCheckInTest extends AttendanceTest {

    /**
     * The statements shown after a confirm or a lookup: status saved, status already set, and no
     * such user.
     */
    static final String UPDATED = "ทำการอัพเดทเรียบร้อย";
    static final String ALREADY = "มีการอัพเดทสถานะแล้ว";
    static final String NOT_FOUND = "ไม่พบผู้ใช้งาน";

    /** Opens the flag-pole check screen and picks the scan item of its menu. */
    static <T extends Fragment> T openScan(MainActivity main, int item, Class<T> type) throws Exception {
        AppHarness.drawer(main, Att.FLAG_GROUP, main.getString(R.string.take_flag_check_text));
        TAFlagSelectClassLevelFragment select = Att.screen(main, TAFlagSelectClassLevelFragment.class);
        Att.settled(select.getView().findViewById(R.id.loading));
        Att.menu(main, item);
        return Att.screen(main, type);
    }

    /** Hands the fragment's zxing callback a code, as the camera does when it reads a card. */
    static void scan(Fragment fragment, String code) throws Exception {
        // the scanner's beep: the host plays any sound as a short silent one
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0));
        // getDeclaredField looks only at the fragment's own class, so the private callback field
        // must be declared there and not in a superclass.
        Field f = fragment.getClass().getDeclaredField("callback");
        f.setAccessible(true);
        ((BarcodeCallback) f.get(fragment)).barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
    }

    static void type(Fragment pad, String digits) {
        // keys is indexed by digit value, so '6' - '0' = 6 taps tvSix; a character other than 0 to
        // 9 would fall outside the array. OK is tapped once after all digits.
        int[] keys = {R.id.tvZero, R.id.tvOne, R.id.tvTwo, R.id.tvThree, R.id.tvFour, R.id.tvFive, R.id.tvSix, R.id.tvSeven,
                R.id.tvEight, R.id.tvNine};
        for (char c : digits.toCharArray()) {
            pad.getView().findViewById(keys[c - '0']).performClick();
        }
        pad.getView().findViewById(R.id.tvOK).performClick();
    }

    /** Confirms the student shown in the result dialog and waits for the server's statement. */
    static void confirm(String student, String statement) throws Exception {
        // The first dialog names the student and is accepted with ตกลง; the second holds the
        // server's statement and is closed the same way.
        Att.dialog(student);
        Att.tapInDialog("ตกลง");
        Att.dialog(statement);
        Att.tapInDialog("ตกลง");
    }

    @Test
    public void checkStudentsInAtTheGate() throws Exception {
        MainActivity main = Att.teacher();
        QRCodeFragment late = openScan(main, R.id.action_qr, QRCodeFragment.class);
        // The QR item's fragment saves status 1 and the on-time item's fragment status 0, as the
        // asserts show; the code pad saves 1 for 2003.
        scan(late, "nida@2001@17-12-2026:07:58.10");
        confirm("นิดา ทองดี", UPDATED);
        assertEquals(1, FlagAttendanceTest.today(2001).getInt("Status"));

        QRCodeOntimeFragment onTime = openScan(main, R.id.action_ontime, QRCodeOntimeFragment.class);
        scan(onTime, "krit@2002@17-12-2026:07:30.00");
        confirm("กฤต ศรีสุข", UPDATED);
        assertEquals(0, FlagAttendanceTest.today(2002).getInt("Status"));

        NumberPadFragment pad = openScan(main, R.id.action_code, NumberPadFragment.class);
        type(pad, "65003");
        confirm("พลอย แก้วใส", UPDATED);
        assertEquals(1, FlagAttendanceTest.today(2003).getInt("Status"));
    }

    @Test
    public void aSecondScanAnUnknownCardOrNoCodeIsRefused() throws Exception {
        MainActivity main = Att.teacher();
        NumberPadFragment pad = openScan(main, R.id.action_code, NumberPadFragment.class);
        // OK on an empty pad asks for a code without any lookup.
        pad.getView().findViewById(R.id.tvOK).performClick();
        Att.dialog("กรุณากรอกรหัสผู้ใช้");
        Att.tapInDialog("ปิด");

        type(pad, "99999");
        // An unknown code stops at NOT_FOUND, and no row is written for 2001.
        Att.dialog(NOT_FOUND);
        assertNull(FlagAttendanceTest.today(2001));

        QRCodeFragment late = openScan(main, R.id.action_qr, QRCodeFragment.class);
        scan(late, "nida@2001@17-12-2026:07:58.10");
        confirm("นิดา ทองดี", UPDATED);
        // A second scan of the same card is answered ALREADY, and the status stays at 1.
        scan(late, "nida@2001@17-12-2026:08:02.10");
        confirm("นิดา ทองดี", ALREADY);
        assertEquals(1, FlagAttendanceTest.today(2001).getInt("Status"));
    }
}
