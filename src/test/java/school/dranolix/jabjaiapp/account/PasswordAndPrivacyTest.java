/*
 * Covers changing a teacher's password and masking a student's national ID. The change-password
 * screen is reached from Settings through a confirmation dialog. Each submit is then checked
 * against the dialog the app shows and against the user row kept by the test server. The masking
 * tests toggle the switch in the third settings row and read the profile texts.
 */
package school.dranolix.jabjaiapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.LoginActivity;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.changepassword.ChangePasswordActivity;
import school.dranolix.jabjaiapp.utils.UserData;
import stubserver.Data;

/** Change my password, mask my national ID. */
@RunWith(RobolectricTestRunner.class)
public class PasswordAndPrivacyTest {

    @After
    public void cancelRequests() throws InterruptedException {
        Steps.cancelRequests();
    }

    /**
     * The wait needs all three conditions because getLatestDialog can return a dialog that is not
     * showing yet, or one without the OK button.
     */
    private ChangePasswordActivity openChangePassword(MainActivity main) throws Exception {
        Steps.openSettings(main);
        AppHarness.idleUntil("the prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnOKTO) != null);
        Steps.tapInDialog(R.id.btnOKTO);
        return Steps.open(main, ChangePasswordActivity.class);
    }

    /**
     * This fills both password fields and taps the submit button, whose id is btnLogin on this
     * screen as well.
     */
    private static void submit(ChangePasswordActivity screen, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.etNewPassword)).setText(password);
        ((EditText) screen.findViewById(R.id.etConfirmNewPassword)).setText(confirm);
        screen.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void teacherChangesThePasswordAndLogsInWithTheNewOne() throws Exception {
        // The data handle is taken before log-in so that the assertions can read the server's user
        // rows directly.
        Data data = AppHarness.server().data;
        MainActivity main = Steps.logIn("โรงเรียนบ้านสวน", "malee", "teach456");
        ChangePasswordActivity screen = openChangePassword(main);

        submit(screen, "newpass99", "newpass99");
        Steps.waitDialog("สำเร็จ");
        Steps.tapInDialog(R.id.btnOKTO);

        // A successful change logs the user out: the screen starts the log-in screen and the saved
        // login flag becomes false.
        assertTrue(Steps.started(screen, LoginActivity.class));
        assertFalse(UserData.getUserLogin(screen));
        // UserID 1002 is the teacher who just logged in, and both the stored password and the
        // PasswordChanged flag have to reflect the change.
        JSONObject malee = data.find("users", "UserID", 1002);
        assertEquals("newpass99", malee.getString("Password"));
        assertTrue(malee.getBoolean("PasswordChanged"));
        // A fresh log-in with the new password shows that the server accepts it and that the main
        // screen opens.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppHarness.typeLogin(login, "โรงเรียนบ้านสวน", "malee", "newpass99");
        assertTrue(Steps.open(login, MainActivity.class) != null);
    }

    @Test
    public void passwordRulesAndServerRefusals() throws Exception {
        Data data = AppHarness.server().data;
        MainActivity main = Steps.logIn("โรงเรียนบ้านสวน", "malee", "teach456");
        ChangePasswordActivity screen = openChangePassword(main);

        // There are four refusals, in this order: empty fields, abc12 (five characters, one short
        // of the six-character minimum), two different entries, and the current password reused.
        // Each dialog is closed before the next submit.
        submit(screen, "", "");
        Steps.waitDialog("กรุณากรอกรหัสผ่านใหม่");
        Steps.tapInDialog(R.id.btnClose);
        submit(screen, "abc12", "abc12");
        Steps.waitDialog("รหัสผ่านของท่านน้อยกว่า 6 ตัว");
        Steps.tapInDialog(R.id.btnClose);
        submit(screen, "abcdef1", "abcdef2");
        Steps.waitDialog("รหัสผ่านของท่านไม่ถูกต้อง");
        Steps.tapInDialog(R.id.btnClose);
        submit(screen, "teach456", "teach456");
        Steps.waitDialog("คุณไม่สามารถใช้รหัสผ่านเดิมได้");

        // None of the refused submits may change the stored password.
        assertEquals("teach456", data.find("users", "UserID", 1002).getString("Password"));
    }

    @Test
    public void maskedNationalIdOnTheProfile() throws Exception {
        MainActivity main = Steps.logIn("โรงเรียนบ้านสวน", "nida", "stud123");
        ListView rows = Steps.openSettings(main);
        // The list is measured and laid out by hand so that its rows exist as children; child 2
        // holds the mask switch.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 2000);
        CompoundButton mask = rows.getChildAt(2).findViewById(R.id.switcher);
        // Masking is off until the user turns it on.
        assertFalse(mask.isChecked());

        mask.performClick();
        // Turning the switch on has to set the saved-data flag before the profile is opened.
        assertTrue(UserData.isSaveData(main));
        main.findViewById(R.id.viewProfile).performClick();

        // The wait accepts either form so that the asserts below report the shown texts instead of
        // timing out. With masking, ten X's replace the first ten of the thirteen digits, leaving
        // only 567 visible.
        AppHarness.idleUntil("the masked ID", () -> Views.texts(main).contains("XXXXXXXXXX567") || Views.texts(main).contains("1103701234567"));
        assertTrue(Views.texts(main).toString(), Views.texts(main).contains("XXXXXXXXXX567"));
        assertFalse(Views.texts(main).contains("1103701234567"));
    }

    @Test
    public void unmaskedNationalIdByDefault() throws Exception {
        MainActivity main = Steps.logIn("โรงเรียนบ้านสวน", "nida", "stud123");
        Steps.settle();
        main.findViewById(R.id.viewProfile).performClick();

        // Without touching the switch, the full thirteen-digit ID shows on the profile.
        AppHarness.idleUntil("the ID", () -> Views.texts(main).contains("1103701234567"));
    }
}
