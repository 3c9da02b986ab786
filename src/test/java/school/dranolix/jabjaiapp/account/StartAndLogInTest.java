/*
 * Covers starting the app and logging in on LoginActivity against the stub server. A saved session
 * forwards straight to MainActivity, and the version check shows a dialog only when the published
 * version in the apps table differs. The school search lists the stub's schools and filters them
 * by name, a teacher and a student each get their own drawer items, and wrong or empty credentials
 * bring messages instead of a log-in. UserData.isCheckNewVersion is a static flag, so the version
 * tests reset it to make the check run again.
 */
package school.dranolix.jabjaiapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.LoginActivity;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.utils.UserData;

/** Start, pick my school, log in. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLogInTest {

    @After
    public void cancelRequests() throws InterruptedException {
        Steps.cancelRequests();
    }

    @Test
    public void savedSessionGoesStraightOnToTheMainScreen() throws Exception {
        // The first log-in saves the session that a LoginActivity built later must find.
        Steps.logIn("โรงเรียนบ้านสวน", "nida", "stud123");

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // The intent the new LoginActivity started; it must target MainActivity, and the log-in
        // screen must finish itself.
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void newerPublishedVersionBringsTheUpdateDialog() throws Exception {
        // The published CurrentVersion for the app id is changed to 1.4.2, which the dialog must
        // name.
        AppHarness.server().data.find("apps", "id", "school.dranolix.jabjaiapp").put("CurrentVersion", "1.4.2");
        // A static flag, so a check done earlier in the same run would otherwise skip this one.
        UserData.isCheckNewVersion = false;

        Robolectric.buildActivity(LoginActivity.class).setup();

        List<String> texts = Views.texts(Steps.waitDialog("1.4.2").getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("มีเวอร์ชันใหม่"));
    }

    @Test
    public void sameVersionBringsNoDialog() throws Exception {
        UserData.isCheckNewVersion = false;
        LoginActivity login = AppHarness.openLogin();
        AppHarness.idleFor(300);
        // The school field is enabled once the school list has loaded; the 2000 ms pause then
        // gives a late dialog time to appear.
        AppHarness.idleUntil("the school list", () -> login.findViewById(R.id.etSchool).isEnabled());
        AppHarness.idleFor(2000);
        assertTrue(Steps.dialogTexts().toString(), Steps.dialogTexts().isEmpty());
    }

    @Test
    public void schoolSearchListsTheSchoolsAndFiltersByName() throws Exception {
        LoginActivity login = AppHarness.openLogin();
        EditText etSchool = login.findViewById(R.id.etSchool);
        AppHarness.idleFor(300);
        AppHarness.idleUntil("the school list", etSchool::isEnabled);
        etSchool.performClick();
        AppHarness.idleFor(2500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView schools = dialog.findViewById(R.id.school_recycler_view);
        // The stub holds three schools; typing part of one name leaves one row, and the filter
        // applies with no further idling.
        assertEquals(3, schools.getAdapter().getItemCount());

        ((EditText) dialog.findViewById(R.id.school_edit_text)).setText("ริมน้ำ");
        assertEquals(1, schools.getAdapter().getItemCount());
        assertTrue(schools.isShown());

        AppHarness.clickRow(schools, "โรงเรียนริมน้ำวิทยา");
        AppHarness.idleUntil("the school picked", () -> "โรงเรียนริมน้ำวิทยา".equals(etSchool.getText().toString()));
    }

    @Test
    public void teacherGetsTheTeacherDrawer() throws Exception {
        MainActivity main = Steps.logIn("โรงเรียนบ้านสวน", "somchai", "teach123");
        // Waits for the school's take-attendance right to be stored before reading the drawer.
        AppHarness.idleUntil("the school's take-attendance right", () -> UserData.getPermissionTakFlag(main));
        List<String> drawer = Steps.openDrawer(main);
        assertTrue(drawer.toString(), drawer.contains("เช็คชื่อหน้าเสาธง/เลิกเรียน"));
        assertFalse(drawer.toString(), drawer.contains("ค่าเทอม"));
        // The user id is stored as the string "1001".
        assertEquals("1001", UserData.getUserID(main));
    }

    @Test
    public void studentGetsTheStudentDrawer() throws Exception {
        MainActivity main = Steps.logIn("โรงเรียนบ้านสวน", "nida", "stud123");
        List<String> drawer = Steps.openDrawer(main);
        assertTrue(drawer.toString(), drawer.contains("ค่าเทอม") && drawer.contains("ตารางเรียน"));
        assertFalse(drawer.toString(), drawer.contains("เช็คชื่อหน้าเสาธง/เลิกเรียน"));
    }

    @Test
    public void wrongPasswordOrOtherSchoolIsRefusedWithAMessage() throws Exception {
        LoginActivity login = AppHarness.openLogin();
        AppHarness.typeLogin(login, "โรงเรียนบ้านสวน", "somchai", "wrong");
        Steps.waitDialog("ชื่อผู้ใช้หรือรหัสผ่านไม่ถูกต้อง");
        assertFalse(UserData.getUserLogin(login));

        Steps.tapInDialog(R.id.btnClose);
        // A right password for another school gets the same message, so a user is only accepted at
        // the school named in the log-in.
        AppHarness.typeLogin(login, "โรงเรียนริมน้ำวิทยา", "somchai", "teach123");
        Steps.waitDialog("ชื่อผู้ใช้หรือรหัสผ่านไม่ถูกต้อง");
        assertFalse(Steps.started(login, MainActivity.class));
    }

    @Test
    public void emptyUserNameOrPasswordAsksForIt() throws Exception {
        LoginActivity login = AppHarness.openLogin();
        // An empty user name and an empty password each bring their own message, and neither opens
        // MainActivity.
        AppHarness.typeLogin(login, "โรงเรียนบ้านสวน", "", "teach123");
        Steps.waitDialog("กรุณากรอก username");
        Steps.tapInDialog(R.id.btnClose);
        AppHarness.typeLogin(login, "โรงเรียนบ้านสวน", "somchai", "");
        Steps.waitDialog("กรุณากรอก password");
        assertFalse(Steps.started(login, MainActivity.class));
    }
}
