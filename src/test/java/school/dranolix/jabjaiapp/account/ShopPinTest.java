/*
 * Drives the shop PIN screens through their number pads and checks the PIN stored in the server's
 * money_pins table. A user with no PIN who opens the shop passes a register screen and a confirm
 * screen before the shop fragment appears. A user with a PIN changes it from Settings row 3
 * through old-PIN, new-PIN and confirm screens. typePin waits until each screen is the fragment in
 * mainContent and has finished loading before it taps digits, and pinOf reads the result back from
 * the server.
 */
package school.dranolix.jabjaiapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.EditPinConfirmFragment;
import school.dranolix.jabjaiapp.EditPinFragment;
import school.dranolix.jabjaiapp.EnterOldPinFragment;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.settings.SettingMainFragment;
import school.dranolix.jabjaiapp.shopping.fragment.ShopFragment;
import school.dranolix.jabjaiapp.shopping.pincode.RegistPinConfirmFragment;
import school.dranolix.jabjaiapp.shopping.pincode.RegistPinFragment;
import stubserver.Data;

/** Register a shop PIN on first use of the shop, change it in Settings. */
@RunWith(RobolectricTestRunner.class)
public class ShopPinTest {

    @After
    public void cancelRequests() throws InterruptedException {
        Steps.cancelRequests();
    }

    /**
     * Index i holds the pad key for digit i, so a digit character minus '0' picks its key: '7' -
     * '0' = 7 gives frame_number7.
     */
    private static final int[] DIGITS = {R.id.frame_number0, R.id.frame_number1, R.id.frame_number2, R.id.frame_number3,
            R.id.frame_number4, R.id.frame_number5, R.id.frame_number6, R.id.frame_number7, R.id.frame_number8,
            R.id.frame_number9};

    private static Fragment shown(MainActivity main) {
        // The fragment now in mainContent, or null when none is attached there.
        return main.getSupportFragmentManager().findFragmentById(R.id.mainContent);
    }

    /** Waits for the screen of the class, then taps the PIN on its number pad. */
    private static void typePin(MainActivity main, Class<? extends Fragment> screen, String pin) throws Exception {
        // Both conditions are needed: the fragment can already be in place while its view is still
        // null.
        AppHarness.idleUntil(screen.getSimpleName(), () -> screen.isInstance(shown(main)) && shown(main).getView() != null);
        View page = shown(main).getView();
        // Some screens may have no loading view; the wait below treats a null view as already
        // loaded.
        View loading = page.findViewById(R.id.loading);
        // the screen takes taps once its checks have answered (until then the window is not touchable)
        AppHarness.idleUntil("the checks of " + screen.getSimpleName(), () -> loading == null || loading.getVisibility() != View.VISIBLE);
        AppHarness.idleFor(300);
        for (char digit : pin.toCharArray()) {
            // Only the characters '0' to '9' map into DIGITS; any other character would index
            // outside the array and throw.
            page.findViewById(DIGITS[digit - '0']).performClick();
        }
        AppHarness.idleFor(100);
    }

    private static String pinOf(Data data, long userId) {
        // The first stored pinCode for the user, or null when they have no row, which the mismatch
        // test relies on.
        return data.rows("money_pins", p -> p.optLong("UserID") == userId).stream().map(p -> p.optString("pinCode"))
                .findFirst().orElse(null);
    }

    @Test
    public void firstUseOfTheShopRegistersAPin() throws Exception {
        Data data = AppHarness.server().data;
        MainActivity main = Steps.logIn("โรงเรียนบ้านสวน", "krit", "stud456");
        Steps.settle();
        // The drawer item's title is the shopping and cooperative strings joined by "/".
        AppHarness.drawer(main, main.getString(R.string.shopping_text) + "/" + main.getString(R.string.cooperative_text), null);

        typePin(main, RegistPinFragment.class, "135790");
        typePin(main, RegistPinConfirmFragment.class, "135790");

        AppHarness.idleUntil("the shop", () -> shown(main) instanceof ShopFragment);
        // Reaching the shop is not enough; the PIN typed twice must be stored for krit's user id
        // 2002.
        assertEquals("135790", pinOf(data, 2002));
    }

    @Test
    public void confirmationThatDiffersRegistersNothing() throws Exception {
        Data data = AppHarness.server().data;
        MainActivity main = Steps.logIn("โรงเรียนบ้านสวน", "krit", "stud456");
        Steps.settle();
        AppHarness.drawer(main, main.getString(R.string.shopping_text) + "/" + main.getString(R.string.cooperative_text), null);

        typePin(main, RegistPinFragment.class, "135790");
        typePin(main, RegistPinConfirmFragment.class, "135791");

        Steps.waitDialog(main.getString(R.string.uncorrect_key));
        // After the mismatch dialog the user stays on the confirm screen and no PIN row is
        // created.
        assertTrue(shown(main) instanceof RegistPinConfirmFragment);
        assertNull(pinOf(data, 2002));
    }

    @Test
    public void pinIsChangedWithTheOldOne() throws Exception {
        Data data = AppHarness.server().data;
        MainActivity main = Steps.logIn("โรงเรียนบ้านสวน", "nida", "stud123");
        // Row 3 of the settings list opens the old-PIN screen.
        Steps.tapRow(Steps.openSettings(main), 3);

        typePin(main, EnterOldPinFragment.class, "123456");
        typePin(main, EditPinFragment.class, "112233");
        typePin(main, EditPinConfirmFragment.class, "112233");

        Steps.waitDialog(main.getString(R.string.success));
        assertEquals("112233", pinOf(data, 2001));
    }

    @Test
    public void wrongOldPinOrDifferentConfirmationChangesNothing() throws Exception {
        Data data = AppHarness.server().data;
        MainActivity main = Steps.logIn("โรงเรียนบ้านสวน", "nida", "stud123");
        Steps.tapRow(Steps.openSettings(main), 3);

        typePin(main, EnterOldPinFragment.class, "999999");
        // A wrong old PIN is refused with a message, and the user stays on the same screen to try
        // again.
        Steps.waitDialog("รหัส PIN เดิมไม่ถูกต้อง");
        assertTrue(shown(main) instanceof EnterOldPinFragment);

        Steps.dialogTexts();
        typePin(main, EnterOldPinFragment.class, "123456");
        typePin(main, EditPinFragment.class, "112233");
        typePin(main, EditPinConfirmFragment.class, "112234");
        // A confirmation that differs by its last digit ends in a "Fail" dialog, and the stored
        // PIN remains the old 123456.
        Steps.waitDialog("Fail");
        assertEquals("123456", pinOf(data, 2001));
    }
}
