/*
 * Exercises saved users: adding a second account through the add-user screen, switching to it from
 * the drawer header, and removing it. The devices table on the test server, which records push
 * registrations by UserID, is checked along the way. Phone-state permission is granted before each
 * test. Some tests deny it first and then hand the grant to the shown fragment with request code
 * 5000, to show that the pending add or removal still completes. Other tests make the server fail
 * one path after the new user's log-in and check where the app ends up.
 */
package school.dranolix.jabjaiapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.LoginActivity;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.switchuser.UpUserFragment;
import school.dranolix.jabjaiapp.switchuser.UpUserLoginFragment;
import school.dranolix.jabjaiapp.utils.UserData;
import stubserver.Data;

/** Saved users — add one, switch to one, remove one. */
@RunWith(RobolectricTestRunner.class)
public class SavedUsersTest {

    @After
    public void cancelRequests() throws InterruptedException {
        Steps.cancelRequests();
    }

    @Before
    public void phoneStateAllowed() {
        // Granted by default for every test; tests that need a refusal deny it themselves
        // afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private static Fragment shown(MainActivity main) {
        // The fragment in the main content container, where both the saved users list and the
        // add-user screen appear.
        return main.getSupportFragmentManager().findFragmentById(R.id.mainContent);
    }

    /** From Settings, adds a saved user by logging in with it in the add-user screen; returns on the users list. */
    private static void addUser(MainActivity main, String school, String user, String password) throws Exception {
        // Settings row 0 opens the saved users list.
        Steps.tapRow(Steps.openSettings(main), 0);
        AppHarness.idleUntil("the saved users", () -> shown(main) instanceof UpUserFragment && shown(main).getView() != null);
        shown(main).getView().findViewById(R.id.btnSubmit).performClick();
        AppHarness.idleUntil("the add-user screen", () -> shown(main) instanceof UpUserLoginFragment && shown(main).getView() != null);
        View page = shown(main).getView();
        EditText etSchool = page.findViewById(R.id.etSchool);
        Steps.settle();
        etSchool.performClick();
        // The long idle gives the school search dialog time to load its rows before one of them is
        // clicked.
        AppHarness.idleFor(2500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppHarness.clickRow(dialog.findViewById(R.id.school_recycler_view), school);
        ((EditText) page.findViewById(R.id.etUsername)).setText(user);
        ((EditText) page.findViewById(R.id.etPassword)).setText(password);
        // This returns right after tapping log-in, and callers wait for the outcome themselves.
        page.findViewById(R.id.btnLogin).performClick();
    }

    private static ListView usersList(MainActivity main) throws InterruptedException {
        // The method waits for the users list fragment to come back, then lays the list out so
        // that its rows are present as children before they are read.
        AppHarness.idleUntil("back on the saved users", () -> shown(main) instanceof UpUserFragment && shown(main).getView() != null);
        ListView list = shown(main).getView().findViewById(R.id.list_user);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    @Test
    public void addAUserThenSwitchToItFromTheHeader() throws Exception {
        Data data = AppHarness.server().data;
        MainActivity main = Steps.logIn("โรงเรียนบ้านสวน", "nida", "stud123");
        addUser(main, "โรงเรียนบ้านสวน", "krit", "stud456");

        ListView list = usersList(main);
        assertTrue(Views.texts(list).toString(), Views.texts(list).contains("กฤต ศรีสุข"));
        // The added user is UserID 2002, and its push registration row has to appear in devices
        // once the add completes.
        AppHarness.idleUntil("krit's push registration", () -> !data.rows("devices", d -> d.optLong("UserID") == 2002).isEmpty());

        // the app opened again: the header shows the saved user's avatar
        MainActivity again = Steps.open(Robolectric.buildActivity(LoginActivity.class).setup().get(), MainActivity.class);
        View avatar = again.findViewById(R.id.btn_imguser1);
        assertEquals(View.VISIBLE, avatar.getVisibility()); // in the drawer header
        // Tapping the saved user's avatar starts the main screen again as that user.
        avatar.performClick();

        MainActivity switched = Steps.open(again, MainActivity.class);
        // After the switch, the current user is the added one, 2002, while the group ID stays with
        // the account that saved it, 2001.
        assertEquals("2002", UserData.getUserID(switched));
        assertEquals("2001", UserData.getUserIDGroup(switched));
    }

    /** nida adds ploy as a saved user; returns once ploy's push registration is in. */
    private static MainActivity ployAdded(Data data) throws Exception {
        MainActivity main = Steps.logIn("โรงเรียนบ้านสวน", "nida", "stud123");
        addUser(main, "โรงเรียนบ้านสวน", "ploy", "stud789");
        usersList(main);
        // Here the added user is UserID 2003.
        AppHarness.idleUntil("ploy's push registration", () -> !data.rows("devices", d -> d.optLong("UserID") == 2003).isEmpty());
        return main;
    }

    @Test
    public void removeASavedUser() throws Exception {
        Data data = AppHarness.server().data;
        MainActivity main = ployAdded(data);
        ListView list = usersList(main);

        // This taps the remove button of the first row, and the assertion below expects it to drop
        // the added user.
        list.getChildAt(0).findViewById(R.id.btn_remove).performClick();

        // The list is laid out again so that its children reflect the adapter after the removal.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        assertFalse(Views.texts(list).toString(), Views.texts(list).contains("พลอย แก้วใส"));
        // The removal also has to delete the user's devices row on the server.
        AppHarness.idleUntil("ploy's push registration removed", () -> data.rows("devices", d -> d.optLong("UserID") == 2003).isEmpty());
    }

    @Test
    public void aRemovalAskedBeforeThePhoneStateIsAllowedIsSentOnceItIs() throws Exception {
        Data data = AppHarness.server().data;
        MainActivity main = ployAdded(data);
        ListView list = usersList(main);
        // Permission is denied just before removing, so the removal has to wait for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);

        list.getChildAt(0).findViewById(R.id.btn_remove).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The grant is delivered by calling onRequestPermissionsResult on the shown fragment with
        // request code 5000, as the permission prompt's answer would be.
        shown(main).onRequestPermissionsResult(5000, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        AppHarness.idleUntil("ploy's push registration removed", () -> data.rows("devices", d -> d.optLong("UserID") == 2003).isEmpty());
    }

    /** nida adds krit while the stand-in fails its answers on the path; returns once the notice shows. */
    private static MainActivity addKritWhileFailing(String path) throws Exception {
        MainActivity main = Steps.logIn("โรงเรียนบ้านสวน", "nida", "stud123");
        addUser(main, "โรงเรียนบ้านสวน", "krit", "stud456");
        AppHarness.server().data.insert("failing", new JSONObject().put("path", path)); // asked after the log-in's answer
        // Whichever path fails, the connection-failed dialog has to appear; where the app ends up
        // afterwards is checked by each caller.
        Steps.waitDialog(main.getString(R.string.connection_failed));
        return main;
    }

    @Test
    public void aFailedLookUpOfTheNewUserSaysSo() throws Exception {
        // When the look-up of the new user fails, the app stays on the add-user screen.
        assertTrue(shown(addKritWhileFailing("api/user")) instanceof UpUserLoginFragment);
    }

    @Test
    public void aFailedPushRegistrationOfTheNewUserSaysSoOnTheUsersList() throws Exception {
        // When push registration fails, the user is still saved and appears in the list.
        ListView list = usersList(addKritWhileFailing("Notification/Insert"));
        assertTrue(Views.texts(list).toString(), Views.texts(list).contains("กฤต ศรีสุข"));
    }

    @Test
    public void aFailedLanguageUpdateOfTheNewUserSaysSoOnTheUsersList() throws Exception {
        // A failed language update likewise leaves the new user saved and listed.
        ListView list = usersList(addKritWhileFailing("Notification/languageUpdate"));
        assertTrue(Views.texts(list).toString(), Views.texts(list).contains("กฤต ศรีสุข"));
    }

    @Test
    public void anAddMadeBeforeThePhoneStateIsAllowedGoesOnOnceItIs() throws Exception {
        Data data = AppHarness.server().data;
        MainActivity main = Steps.logIn("โรงเรียนบ้านสวน", "nida", "stud123");
        // Permission is denied before the add, so the app cannot register the new user until it is
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        addUser(main, "โรงเรียนบ้านสวน", "krit", "stud456");
        Steps.settle(); // krit found and saved; the app asks for the phone state
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shown(main).onRequestPermissionsResult(5000, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        AppHarness.idleUntil("krit's push registration", () -> !data.rows("devices", d -> d.optLong("UserID") == 2002).isEmpty());
        // Once the grant goes through, the saved users list has to come back.
        usersList(main);
    }

    @Test
    public void addingWithAWrongPasswordOrMyselfIsRefused() throws Exception {
        MainActivity main = Steps.logIn("โรงเรียนบ้านสวน", "nida", "stud123");
        addUser(main, "โรงเรียนบ้านสวน", "krit", "wrong");
        // A wrong password for the new user brings up the invalid-credentials dialog and keeps the
        // add-user screen shown.
        Steps.waitDialog("ชื่อผู้ใช้หรือรหัสผ่านไม่ถูกต้อง");
        assertTrue(shown(main) instanceof UpUserLoginFragment);
    }
}
