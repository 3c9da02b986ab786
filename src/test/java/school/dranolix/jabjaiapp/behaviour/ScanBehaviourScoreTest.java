package school.dranolix.jabjaiapp.behaviour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.List;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import stubserver.Data;

@RunWith(RobolectricTestRunner.class)
public class ScanBehaviourScoreTest {

    /** A teacher scans a student's card in deduct mode, confirms the student, picks a behaviour and submits. */
    @Test
    public void deductsPointsFromAScannedStudent() throws Exception {
        Data data = AppHarness.server().data;
        MainActivity main = BehaviourSteps.logIn("somchai", "teach123");
        AppHarness.drawer(main, main.getString(R.string.behavior_score), main.getString(R.string.reduce_behavior_score));
        BehaviourSteps.untilReady(main, R.id.loading);
        shadowOf(main).clickMenuItem(R.id.action_camera);

        AppHarness.idleUntil("the scanner", () -> main.findViewById(R.id.zxing_barcode_scanner) != null);
        scan(main, "nida@2001@17-12-2026:08:00:00");
        AppHarness.idleUntil("the student to confirm", () -> BehaviourSteps.dialogTexts().contains("นิดา ทองดี"));
        assertTrue(BehaviourSteps.dialogTexts().toString(), BehaviourSteps.dialogTexts().contains("ป.6/1"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_betong).performClick();

        BehaviourSteps.summaryWith(main, "มาสาย");
        main.findViewById(R.id.btnSubmit).performClick();

        AppHarness.idleUntil("the done alert", () -> BehaviourSteps.dialogTexts().contains(main.getString(R.string.completed)));
        assertEquals(95, data.find("users", "UserID", 2001).getInt("Score"));
        assertEquals(95, data.find("users", "UserID", 2002).getInt("Score"));
    }

    /** The teacher types a student code, taps next and goes back before the lookup is answered: the late answer is let go. */
    @Test
    public void leavingTheNumberPadBeforeTheLookupIsAnswered() throws Exception {
        MainActivity main = addScoreBy(R.id.action_code, R.id.tvOK);
        leaveBeforeTheAnswer(main, () -> {
            for (int key : new int[] {R.id.tvSix, R.id.tvFive, R.id.tvZero, R.id.tvZero, R.id.tvTwo, R.id.tvOK}) {
                main.findViewById(key).performClick();
            }
        });
    }

    /** The teacher scans a card and goes back before the lookup is answered: the late answer is let go. */
    @Test
    public void leavingTheScannerBeforeTheLookupIsAnswered() throws Exception {
        MainActivity main = addScoreBy(R.id.action_camera, R.id.zxing_barcode_scanner);
        leaveBeforeTheAnswer(main, () -> scan(main, "nida@2001@17-12-2026:08:00:00"));
    }

    private static MainActivity addScoreBy(int menuItem, int viewShown) throws Exception {
        MainActivity main = BehaviourSteps.logIn("somchai", "teach123");
        AppHarness.drawer(main, main.getString(R.string.behavior_score), main.getString(R.string.add_behavior_score));
        BehaviourSteps.untilReady(main, R.id.loading);
        shadowOf(main).clickMenuItem(menuItem);
        AppHarness.idleUntil("the code entry", () -> main.findViewById(viewShown) != null);
        return main;
    }

    private interface LookUp { void run() throws Exception; }

    /** Looks the student up and goes back while the stand-in is kept from answering; the late answer shows nothing. */
    private static void leaveBeforeTheAnswer(MainActivity main, LookUp lookUp) throws Exception {
        synchronized (AppHarness.server().data) { // holding its data keeps the stand-in from answering until the teacher has left
            lookUp.run();
            main.onBackPressed();
            main.getSupportFragmentManager().executePendingTransactions();
        }
        AppHarness.idleFor(1000);
        assertTrue(BehaviourSteps.dialogTexts().isEmpty());
    }

    /** Hands the scanner's callback a decoded code, as the camera does (the beep it plays is a short sound). */
    static void scan(MainActivity main, String code) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        BarcodeView view = ((DecoratedBarcodeView) main.findViewById(R.id.zxing_barcode_scanner)).getBarcodeView();
        Field field = BarcodeView.class.getDeclaredField("callback");
        field.setAccessible(true);
        ((BarcodeCallback) field.get(view)).barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
    }
}
