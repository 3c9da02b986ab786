/*
 * Walks a student through the full-day sick-leave flow: reason and dates, then note, photo,
 * address and phone, then the summary, then sending. It checks the filed letter in the server
 * data: reason code, start at midnight of the chosen day, waiting state, sub-district, phone and
 * one attached image. The steps are written inline rather than through LeaveRulesTest's helpers,
 * with short fixed idles after each fragment appears.
 */
package school.dranolix.jabjaiapp.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static school.dranolix.jabjaiapp.AppHarness.idleUntil;

import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import stubserver.Data;

@RunWith(RobolectricTestRunner.class)
public class RequestLeaveTest {

    /** A student asks for a full day of sick leave, with a note, a photo and an address to be reached at. */
    @Test
    public void studentRequestsFullDayLeaveWithPhotoAndAddress() throws Exception {
        LeaveSteps.allowPhoneAndStorage();
        Data data = AppHarness.server().data;
        MainActivity main = AppHarness.logIn("โรงเรียนบ้านสวน", "nida", "stud123");
        LeaveSteps.settle();
        AppHarness.drawer(main, main.getString(R.string.leave_leave_text), main.getString(R.string.leave_max_date));
        idleUntil("the leave form", () -> main.getCurrentFragment() instanceof LeaveSelectClassLevelFragment
                && main.findViewById(R.id.etLeaveBecause) != null);
        // An extra half second after the fields exist, before the first touch.
        AppHarness.idleFor(500);

        LeaveSteps.touch(main.findViewById(R.id.etLeaveBecause));
        LeaveSteps.choose("ป่วย");
        // One Date serves both picks and the expected LeaveStart, so all three name the same day.
        Date today = new Date();
        LeaveSteps.touch(main.findViewById(R.id.etLeaveDate));
        LeaveSteps.pickDay(today);
        LeaveSteps.touch(main.findViewById(R.id.etLeaveToDate));
        LeaveSteps.pickDay(today);
        main.findViewById(R.id.btnNext).performClick();

        idleUntil("the details form", () -> main.getCurrentFragment() instanceof LeaveMainFragment
                && main.findViewById(R.id.etDescription) != null);
        AppHarness.idleFor(300);
        ((EditText) main.findViewById(R.id.etDescription)).setText("มีไข้สูง แพทย์ให้พักสองวัน");
        // attachPhoto writes a small PNG to the cache and answers the picker with its path as the
        // system would.
        LeaveSteps.attachPhoto(main, main.findViewById(R.id.btn_imageattach));
        ((EditText) main.findViewById(R.id.etHouseNo)).setText("45/2 หมู่ 7");
        // Each choose waits until a list shows the named row, so a province, district or
        // sub-district list still loading is waited for rather than failed.
        LeaveSteps.touch(main.findViewById(R.id.etProvince));
        LeaveSteps.choose("เชียงใหม่");
        LeaveSteps.touch(main.findViewById(R.id.etAmphur));
        LeaveSteps.choose("จอมทอง");
        LeaveSteps.touch(main.findViewById(R.id.etDistrict));
        LeaveSteps.choose("ข่วงเปา");
        ((EditText) main.findViewById(R.id.etPhone)).setText("0861112233");
        main.findViewById(R.id.btnNext).performClick();

        // Waiting for the name as well as an enabled Next keeps the send from starting before the
        // summary has loaded.
        idleUntil("the summary, ready to send", () -> main.getCurrentFragment() instanceof LeaveEndFragment
                && main.findViewById(R.id.btnNext) != null && main.findViewById(R.id.btnNext).isEnabled()
                && Views.texts(main).contains("นิดา ทองดี"));
        List<String> summary = Views.texts(main);
        assertTrue(summary.toString(), summary.contains("นิดา ทองดี"));
        // The summary also shows the class and a second person's name, taken from the account
        // rather than typed.
        assertTrue(summary.toString(), summary.contains("ป.6/1"));
        assertTrue(summary.toString(), summary.contains("มาลี สีสวย"));
        main.findViewById(R.id.btnNext).performClick();

        // The wait lasts until the letter exists and its Files array holds one entry, so the
        // assertions never read a letter filed without its photo.
        idleUntil("the letter and its photo filed", () -> sent(data) != null && sent(data).optJSONArray("Files").length() == 1);
        idleUntil("the success message", () -> LeaveSteps.dialogTexts().contains(main.getString(R.string.send_news_success)));
        JSONObject letter = sent(data);
        // Formatted in the default time zone, as the calendar picks were.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(today);
        // Reason "0" is what the sick-leave choice files.
        assertEquals("0", letter.getString("Reason"));
        assertEquals(day + "T00:00:00", letter.getString("LeaveStart"));
        assertEquals("wait", letter.getString("State"));
        assertEquals("ข่วงเปา", letter.getString("SubDistrict"));
        assertEquals("0861112233", letter.getString("Phone"));
        JSONObject photo = letter.getJSONArray("Files").getJSONObject(0);
        // The photo is stored with an image content type, and its bytes text runs past 100
        // characters, more than an empty file would give.
        assertTrue(photo.getString("content_type").startsWith("image/") && photo.getString("bytes").length() > 100);
    }

    /**
     * Finds the letter by its note, which only this test types.
     */
    private static JSONObject sent(Data data) {
        return data.find("leave_letters", "Description", "มีไข้สูง แพทย์ให้พักสองวัน");
    }
}
