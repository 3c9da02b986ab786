/*
 * Drives a logged-in session through the UI and checks the stub server's tables through Data. It
 * covers switching language on the log-in screen and in Settings, where the choice must reach the
 * user's row in the devices table, and logging out from the drawer, which must clear the saved
 * log-in and remove that row. It also covers a session cut short by a 503 server status, by a
 * token replaced on the server, or by a teacher whose password is unchanged. Each test logs in
 * through Steps and polls AppHarness conditions, and requests still running are cancelled after
 * every test.
 */
package school.dranolix.jabjaiapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.LoginActivity;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.changepassword.ChangePasswordActivity;
import school.dranolix.jabjaiapp.utils.UserData;
import stubserver.Data;

/** Language, log out, session guard. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * Runs after every test, so requests a test left running are cancelled before the next test
     * starts.
     */
    @After
    public void cancelRequests() throws InterruptedException {
        Steps.cancelRequests();
    }

    /**
     * Granted before every test; the denied case revokes it only after the first registration has
     * happened.
     */
    @Before
    public void phoneStateAllowed() {
        // the app registers its push token only with this permission granted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void languageSwitchesOnTheLoginScreen() throws Exception {
        LoginActivity login = AppHarness.openLogin();
        TextView language = login.findViewById(R.id.tvChangeLanguage);
        // The label names the current language: "TH" while the screen is in Thai.
        assertEquals("TH", language.getText().toString());

        // One tap switches the whole screen to English and the label to "EN"; a second tap goes
        // back to Thai, so the control toggles between two states.
        language.performClick();

        assertEquals("EN", language.getText().toString());
        // The message argument is the full list of visible texts, so a failure shows what the
        // screen held instead.
        assertTrue(Views.texts(login).toString(), Views.texts(login).contains("Log in"));
        language.performClick();
        assertTrue(Views.texts(login).toString(), Views.texts(login).contains("เข้าสู่ระบบ"));
    }

    @Test
    public void languageSwitchesInSettingsAndIsSentForPush() throws Exception {
        Data data = AppHarness.server().data;
        MainActivity main = Steps.logIn("โรงเรียนบ้านสวน", "nida", "stud123");
        // Waiting for user 2001's device row first matters because the final check reads get(0) of
        // the same filter, which throws on an empty list.
        AppHarness.idleUntil("the push registration", () -> !data.rows("devices", d -> d.optLong("UserID") == 2001).isEmpty());
        ListView rows = Steps.openSettings(main);

        // Row 1 of the settings list opens the language chooser; item 1 of its dialog is the
        // choice the following checks expect to be English.
        Steps.tapRow(rows, 1);
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        choices.performItemClick(null, 1, 1);
        AppHarness.idleFor(300);

        // "Settings" and "Log out" in English show the change reached both the open page and the
        // drawer, not only the dialog.
        AppHarness.idleUntil("the settings in English", () -> Views.texts(main).contains("Settings"));
        assertTrue(Steps.drawerTitles(main).toString(), Steps.drawerTitles(main).contains("Log out"));
        // Polled until the device row's lang field becomes "en", so the choice has to be sent to
        // the server, not only applied on the phone.
        AppHarness.idleUntil("the language sent",
                () -> "en".equals(data.rows("devices", d -> d.optLong("UserID") == 2001).get(0).optString("lang")));
    }

    @Test
    public void languageIsSentForPushAlsoWithThePhoneStateDenied() throws Exception {
        Data data = AppHarness.server().data;
        MainActivity main = Steps.logIn("โรงเรียนบ้านสวน", "nida", "stud123");
        AppHarness.idleUntil("the push registration", () -> !data.rows("devices", d -> d.optLong("UserID") == 2001).isEmpty());
        // Revoked after registration, so the row already exists and the language update must still
        // arrive without the permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ListView rows = Steps.openSettings(main);

        Steps.tapRow(rows, 1);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 1, 1);

        AppHarness.idleUntil("the language sent",
                () -> "en".equals(data.rows("devices", d -> d.optLong("UserID") == 2001).get(0).optString("lang")));
    }

    /** The user logs in, is registered for push, logs out from the drawer and confirms; the log-in screen opens. */
    private static MainActivity logInAndOut(String user, String password, long userId) throws Exception {
        Data data = AppHarness.server().data;
        MainActivity main = Steps.logIn("โรงเรียนบ้านสวน", user, password);
        AppHarness.idleUntil("the push registration", () -> !data.rows("devices", d -> d.optLong("UserID") == userId).isEmpty());

        // Opens the drawer item titled with the logout string; btnSetting in the dialog that
        // follows is the confirm button.
        AppHarness.drawer(main, main.getString(R.string.logout), null);
        Steps.tapInDialog(R.id.btnSetting);
        AppHarness.idleFor(1100);

        // The closed main activity is returned so callers can inspect its stored session after the
        // log-in screen has opened.
        AppHarness.idleUntil("the log-in screen", () -> Steps.started(main, LoginActivity.class));
        return main;
    }

    @Test
    public void logOutAsksThenClearsTheSessionAndThePushToken() throws Exception {
        Data data = AppHarness.server().data;
        MainActivity main = logInAndOut("somchai", "teach123", 1001);
        // Both sides are checked: the local log-in flag is off and no devices row for user 1001
        // remains on the server.
        assertFalse(UserData.getUserLogin(main));
        assertTrue(data.rows("devices", d -> d.optLong("UserID") == 1001).isEmpty());
    }

    @Test
    public void afterLoggingOutBackDoesNotReturnToTheMainScreen() throws Exception {
        MainActivity main = logInAndOut("nida", "stud123", 2001);
        // Polls until the main screen is finishing, so pressing back cannot land on it again.
        AppHarness.idleUntil("the main screen closed", main::isFinishing);
    }

    @Test
    public void serverDownShowsTheNotice() throws Exception {
        Data data = AppHarness.server().data;
        MainActivity main = Steps.logIn("โรงเรียนบ้านสวน", "nida", "stud123");
        // The log-in settles under the normal status first, so only the later opening of Settings
        // meets the 503.
        Steps.settle();
        // The filter s -> true matches every row and get(0) edits the first one in place; an empty
        // server_status table would make get(0) throw.
        data.rows("server_status", s -> true).get(0)
                .put("StatusCode", 503).put("Message", "ปิดปรับปรุงระบบชั่วคราว");

        AppHarness.drawer(main, main.getString(R.string.setting), null);

        // The notice must show the Message text stored in the status row.
        AppHarness.idleUntil("the notice", () -> Views.texts(main).contains("ปิดปรับปรุงระบบชั่วคราว"));
    }

    @Test
    public void tokenNoLongerValidLogsOut() throws Exception {
        Data data = AppHarness.server().data;
        MainActivity main = Steps.logIn("โรงเรียนบ้านสวน", "nida", "stud123");
        // the same account logged in on another phone
        data.find("users", "UserID", 2001).put("token", "another-phone");

        // Opening Settings makes the app talk to the server with the token it holds, which no
        // longer matches the user's row.
        Steps.openSettings(main);

        AppHarness.idleUntil("the log-in screen", () -> Steps.started(main, LoginActivity.class));
        // After the forced log-out the saved log-in flag must also be cleared, not just the screen
        // changed.
        assertFalse(UserData.getUserLogin(main));
    }

    @Test
    public void teacherWithThePasswordNotYetChangedIsAskedToChangeIt() throws Exception {
        MainActivity main = Steps.logIn("โรงเรียนบ้านสวน", "malee", "teach456");

        Steps.openSettings(main);
        // getLatestDialog is null before any dialog has shown, so it is checked first; the prompt
        // is recognised by its btnOKTO button and must be showing.
        AppHarness.idleUntil("the prompt", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnOKTO) != null && ShadowDialog.getLatestDialog().isShowing());
        Steps.tapInDialog(R.id.btnOKTO);

        // Confirming the prompt must start ChangePasswordActivity from the main screen.
        assertTrue(Steps.started(main, ChangePasswordActivity.class));
    }
}
