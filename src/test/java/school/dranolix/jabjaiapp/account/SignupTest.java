/*
 * Walks SignupActivity's form page by page and checks the user row the stub server stores. Each
 * test starts the activity with the extras the school-key lookup produces and taps a section,
 * student or teacher/staff. Helpers then fill the pages: pick taps a picker field until its
 * server-loaded list holds the item, type sets a text field, next moves one page on, and
 * contactAndAddress fills the last two pages and submits. Tests cover a school student, a
 * university student with a major, staff behind a teacher password, refusals for an empty page and
 * a taken user name, a failing follow-up request, the school-key dialog behind a hidden button,
 * and an e-mail with a plus sign.
 */
package school.dranolix.jabjaiapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.LoginActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.signup.SignupActivity;
import school.dranolix.jabjaiapp.utils.UserData;
import stubserver.Data;

/**
 * Register a new account. LoginActivity keeps its sign-up button hidden, so the host starts SignupActivity with the
 * extras the school-key lookup gives; the key dialog itself is checked through that hidden button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HttpClientToLocal.class, instrumentedPackages = "org.apache.http")
public class SignupTest {

    /**
     * Used both as the SCHOOL_NAME extra and as the name the screens and the key lookup must show.
     */
    private static final String SCHOOL = "โรงเรียนบ้านสวน";

    @After
    public void cancelRequests() throws InterruptedException {
        Steps.cancelRequests();
    }

    /** SignupActivity as the key lookup starts it for school 1 (a school, type 1). */
    private static SignupActivity openSignup() throws Exception {
        // The student section is the default choice.
        return openSignup(R.id.studentSectionLayout);
    }

    /** The same, then the type tapped: student or teacher/staff. */
    private static SignupActivity openSignup(int type) throws Exception {
        // Called only so the stub server exists before the activity's first requests; the returned
        // value is not used.
        AppHarness.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignupActivity.class)
                .putExtra("SCHOOL_TYPE", 1).putExtra("SCHOOL_ID", 1).putExtra("SCHOOL_NAME", SCHOOL);
        // setup() takes the activity through create, start and resume, so its views are ready to
        // tap.
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, intent).setup().get();
        AppHarness.idleFor(100);
        // type is the id of the section layout to tap, such as studentSectionLayout or
        // teacherSectionLayout.
        signup.findViewById(type).performClick();
        AppHarness.idleFor(100);
        return signup;
    }

    /** Taps a field as a finger does (the pickers open on the touch's end). */
    private static void tap(View field) {
        // ACTION_DOWN then ACTION_UP at point (1,1) with metaState 0, both stamped with the same
        // time; a plain performClick would skip the touch listener that opens the picker.
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        AppHarness.idleFor(50);
    }

    /** Taps the field until its list shows the item (the list arrives from the server), then picks the item. */
    private static void pick(SignupActivity signup, int field, String item) throws InterruptedException {
        // A one-element array because the lambda cannot assign a local variable; it carries the
        // found list out of each poll.
        ListView[] list = new ListView[1];
        AppHarness.idleUntil("the list of " + item, () -> {
            // The field is tapped again on every poll, so a picker opened before its list arrived
            // is opened again later with the full list.
            tap(signup.findViewById(field));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog that has been dismissed counts as no list, so the next poll taps again.
            list[0] = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.listView);
            for (int i = 0; list[0] != null && i < list[0].getCount(); i++) {
                // Items are matched by String.valueOf of the adapter item, so the item's toString
                // must equal the shown name.
                if (item.equals(String.valueOf(list[0].getItemAtPosition(i)))) {
                    list[0].performItemClick(null, i, i);
                    return true;
                }
            }
            // False makes idleUntil poll again, tapping the field once more.
            return false;
        });
        AppHarness.idleFor(100);
    }

    private static void type(SignupActivity signup, int field, String text) {
        ((EditText) signup.findViewById(field)).setText(text);
    }

    private static void next(SignupActivity signup) {
        signup.findViewById(R.id.btnNext).performClick();
        AppHarness.idleFor(200);
    }

    /** Fills the four pages of a student of school 1 (class ป.6/1, Chiang Mai) and taps register. */
    private static void register(SignupActivity signup, String studentId, String firstName, String lastName) throws Exception {
        register(signup, studentId, firstName, lastName, "new@student.example");
    }

    /**
     * The student ID goes into the first page's etStudentID and is later found as the user's
     * Username.
     */
    private static void register(SignupActivity signup, String studentId, String firstName, String lastName, String email) throws Exception {
        pick(signup, R.id.etDegree, "ประถมศึกษา");
        pick(signup, R.id.etLevel, "ประถมศึกษาปีที่ 6");
        pick(signup, R.id.etClass, "ป.6/1");
        type(signup, R.id.etStudentID, studentId);
        next(signup);

        type(signup, R.id.etFirstName, firstName);
        type(signup, R.id.etLastName, lastName);
        // Female is chosen here, which the school-student test expects to see stored as cSex 1.
        signup.findViewById(R.id.radioButtonFemale).performClick();
        next(signup);
        contactAndAddress(signup, "0861234567", email);
    }

    /** Pages 3 and 4 (phone, birthday from the picker, e-mail; address in Chiang Mai), then register. */
    private static void contactAndAddress(SignupActivity signup, String phone) throws Exception {
        contactAndAddress(signup, phone, "new@student.example");
    }

    private static void contactAndAddress(SignupActivity signup, String phone, String email) throws Exception {
        type(signup, R.id.etPhone, phone);
        // Opens the date picker; its positive button accepts the preset date unchanged.
        tap(signup.findViewById(R.id.etBirthday));
        AppHarness.idleFor(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idleFor(100);
        type(signup, R.id.etEmail, email);
        next(signup);

        type(signup, R.id.etAddress, "12 หมู่ 3");
        pick(signup, R.id.etProvince, "เชียงใหม่");
        pick(signup, R.id.etDistrict, "เมืองเชียงใหม่");
        pick(signup, R.id.etSubDistrict, "ศรีภูมิ");
        // Submitting does not wait for the answer; callers poll the server for the new row.
        signup.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void studentOfASchoolRegistersAndIsSentToLogIn() throws Exception {
        Data data = AppHarness.server().data;
        SignupActivity signup = openSignup();
        // The school name arrives through the SCHOOL_NAME extra and must be shown on the form.
        assertTrue(Views.texts(signup).contains(SCHOOL));

        register(signup, "65010", "ธนา", "ใจงาม");

        // Polled because the row appears only after the asynchronous submit; a student's Username
        // is the student ID typed.
        AppHarness.idleUntil("the new account", () -> data.find("users", "Username", "65010") != null);
        JSONObject user = data.find("users", "Username", "65010");
        // The confirmation dialog must carry the new account's UserID as text, shown as the
        // account number.
        Dialog code = Steps.waitDialog(String.valueOf(user.getLong("UserID")));
        assertEquals(1, user.getLong("SchoolID"));
        assertEquals(0, user.getLong("Type"));
        assertEquals("ธนา", user.getString("sName"));
        assertEquals("ใจงาม", user.getString("sLastname"));
        assertEquals(1, user.getLong("cSex"));
        assertEquals("65010", user.getString("StudentId"));
        // 101 is the stub's classroom id for the class picked, and StudentClass stores that
        // class's name.
        assertEquals(101, user.getLong("ClassroomID"));
        assertEquals("ป.6/1", user.getString("StudentClass"));
        assertEquals("new@student.example", user.getString("sEmail"));
        assertEquals("12 หมู่ 3", user.getString("address"));
        // 38, 550 and 5001 are the ids the stub server holds for the three address picks made in
        // contactAndAddress.
        assertEquals(38, user.getLong("PROVINCE_ID"));
        assertEquals(550, user.getLong("AMPHUR_ID"));
        assertEquals(5001, user.getLong("DISTRICT_ID"));
        // The untouched picker stores a birth year ten below the current one: with the clock in
        // year N, dBirth starts with N-10 followed by "-".
        assertTrue(user.getString("dBirth").startsWith((Calendar.getInstance().get(Calendar.YEAR) - 10) + "-"));
        assertTrue(Views.texts(code.getWindow().getDecorView()).contains(signup.getString(R.string.confirm_code)));

        // Tapping OK must open LoginActivity, finish the sign-up screen, and leave nobody logged
        // in.
        Steps.tapInDialog(R.id.btnOK);
        LoginActivity login = Steps.open(signup, LoginActivity.class);
        assertTrue(signup.isFinishing());
        assertTrue(login.findViewById(R.id.btnLogin).isShown());
        assertFalse(UserData.getUserLogin(login));
    }

    @Test
    public void theAccountNumberShowsAlsoWhenTheFollowingCheckFails() throws Exception {
        Data data = AppHarness.server().data;
        // A row in the failing table names api/school/permission, the request this test fails; the
        // account-number dialog must still appear.
        data.insert("failing", new JSONObject().put("path", "api/school/permission"));
        register(openSignup(), "65012", "ธนา", "ใจงาม");
        AppHarness.idleUntil("the new account", () -> data.find("users", "Username", "65012") != null);
        Steps.waitDialog(String.valueOf(data.find("users", "Username", "65012").getLong("UserID")));
    }

    @Test
    public void universityStudentRegistersWithTheChosenMajor() throws Exception {
        Data data = AppHarness.server().data;
        // SCHOOL_TYPE 2 with school 3 brings the university form, whose etUniversity is filled
        // from SCHOOL_NAME.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignupActivity.class)
                .putExtra("SCHOOL_TYPE", 2).putExtra("SCHOOL_ID", 3).putExtra("SCHOOL_NAME", "มหาวิทยาลัยดอยคำ");
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, intent).setup().get();
        AppHarness.idleFor(100);
        signup.findViewById(R.id.studentSectionLayout).performClick();
        AppHarness.idleFor(100);
        assertEquals("มหาวิทยาลัยดอยคำ", ((EditText) signup.findViewById(R.id.etUniversity)).getText().toString());

        // The university form uses faculty, degree and major pickers where the school form uses
        // degree, level and class.
        pick(signup, R.id.etFaculty, "คณะวิทยาศาสตร์");
        pick(signup, R.id.etDegree, "ปริญญาตรี วิทยาศาสตรบัณฑิต");
        pick(signup, R.id.etMajor, "เคมี");
        type(signup, R.id.etStudentID, "6630012");
        next(signup);
        type(signup, R.id.etFirstName, "กานต์");
        type(signup, R.id.etLastName, "ศรีสุข");
        signup.findViewById(R.id.radioButtonMale).performClick();
        next(signup);
        contactAndAddress(signup, "0891112222");

        AppHarness.idleUntil("the new account", () -> data.find("users", "Username", "6630012") != null);
        JSONObject user = data.find("users", "Username", "6630012");
        assertEquals(3, user.getLong("SchoolID"));
        assertEquals(0, user.getLong("Type"));
        assertEquals("กานต์", user.getString("sName"));
        // For a university student ClassroomID holds the major's id, 306, and StudentClass holds
        // the major's name.
        assertEquals(306, user.getLong("ClassroomID"));
        assertEquals("เคมี", user.getString("StudentClass"));
        Steps.waitDialog(String.valueOf(user.getLong("UserID")));
        Steps.tapInDialog(R.id.btnOK);
        assertNotNull(Steps.open(signup, LoginActivity.class));
        assertTrue(signup.isFinishing());
    }

    @Test
    public void schoolKeyDialogBehindTheHiddenButton() throws Exception {
        LoginActivity login = AppHarness.openLogin();
        View button = login.findViewById(R.id.btnsignup);
        // The button is GONE, yet performClick still runs its listener.
        assertEquals(View.GONE, button.getVisibility());
        button.performClick(); // what a visible button would do

        // Confirming the key dialog with nothing typed must ask for the key.
        Steps.tapInDialog(R.id.btnOK);
        Steps.waitDialog(login.getString(R.string.please_enter_password));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etPassword)).setText("nokey");
        Steps.tapInDialog(R.id.btnOK);
        Steps.waitDialog(login.getString(R.string.school_code_incorrect_please_try_again));

        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etPassword)).setText("suan2026");
        Steps.tapInDialog(R.id.btnOK);
        Intent[] next = new Intent[1];
        // Assignment inside the condition keeps the intent that was found, and the wait stops once
        // it is non-null.
        AppHarness.idleUntil("the start of SignupActivity", () -> (next[0] = Steps.nextStarted(login, SignupActivity.class)) != null);
        assertEquals(1, next[0].getIntExtra("SCHOOL_TYPE", -1));
        assertEquals(1, next[0].getIntExtra("SCHOOL_ID", -1));
        assertEquals(SCHOOL, next[0].getStringExtra("SCHOOL_NAME"));
        // A successful key lookup also saves school id 1 locally.
        assertEquals(1, UserData.getSchoolID(login));
    }

    @Test
    public void emptyPageTakenUserNameAndTheSamePersonAgain() throws Exception {
        Data data = AppHarness.server().data;
        // The row count before the attempts; both refusals must leave it unchanged.
        int users = data.table("users").length();

        SignupActivity signup = openSignup();
        // Moving on from an empty first page brings the fill-in-all-fields message.
        next(signup);
        Steps.waitDialog(signup.getString(R.string.please_fill_in_all_fields));
        Steps.tapInDialog(R.id.btnClose);

        // krit's user name, another person: refused, nothing stored, still on the last page
        register(signup, "krit", "ธนา", "ใจงาม");
        // The refusal comes from the server after the last page, so the activity stays open and
        // stores nothing.
        Steps.waitDialog(signup.getString(R.string.this_personal_id_is_already_in_use));
        assertFalse(signup.isFinishing());
        assertEquals(users, data.table("users").length());

        // nida herself, already registered: straight back to log in, nothing stored
        SignupActivity again = openSignup();
        register(again, "nida", "นิดา", "ทองดี");
        // Registering an existing person leads straight to LoginActivity, with no account-number
        // dialog.
        assertNotNull(Steps.open(again, LoginActivity.class));
        assertTrue(again.isFinishing());
        assertEquals(users, data.table("users").length());
    }

    @Test
    public void staffGiveTheTeacherPasswordAndSignInByTheirPhone() throws Exception {
        Data data = AppHarness.server().data;
        SignupActivity signup = openSignup(R.id.teacherSectionLayout);
        AppHarness.idleFor(100);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etPassword)).setText("teach123");
        Steps.tapInDialog(R.id.btnOK);
        Steps.waitDialog(signup.getString(R.string.password_incorrect_please_try_again));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etPassword)).setText("teacher");
        Steps.tapInDialog(R.id.btnOK);
        AppHarness.idleFor(100);

        // Once the password is accepted the school field is filled with the school name.
        assertEquals(SCHOOL, ((EditText) signup.findViewById(R.id.etSchool)).getText().toString());
        signup.findViewById(R.id.radioButtonTeacher).performClick();
        type(signup, R.id.etFirstName, "วิชัย");
        type(signup, R.id.etLastName, "สอนดี");
        next(signup);
        contactAndAddress(signup, "0877654321");

        // A staff account's Username is the phone number typed on page 3.
        AppHarness.idleUntil("the new account", () -> data.find("users", "Username", "0877654321") != null);
        JSONObject user = data.find("users", "Username", "0877654321");
        assertEquals(1, user.getLong("Type"));
        assertEquals("วิชัย", user.getString("sName"));
        // Staff accounts store no StudentId and ClassroomID 0, unlike the student rows above.
        assertTrue(user.isNull("StudentId"));
        assertEquals(0, user.getLong("ClassroomID"));
        Steps.waitDialog(String.valueOf(user.getLong("UserID")));
    }

    @Test
    public void anEmailWithAPlusSignIsStoredAsTyped() throws Exception {
        Data data = AppHarness.server().data;
        // The plus sign must reach the server unchanged, not replaced or dropped on the way.
        register(openSignup(), "65011", "ธนา", "ใจงาม", "thana+school@student.example");
        AppHarness.idleUntil("the new account", () -> data.find("users", "Username", "65011") != null);
        assertEquals("thana+school@student.example", data.find("users", "Username", "65011").getString("sEmail"));
    }
}
