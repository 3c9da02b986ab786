/*
 * Robolectric tests of a teacher sending news: to every student at once with a file, to one chosen
 * teacher, and going back while the summary still loads. formToAllStudents covers the shared route
 * from the drawer through the format screen to the message form. Each sending test walks the
 * summary, waits for the success message, then checks the row the stub server stored. The first
 * test also checks that a student can open the news.
 */
package school.dranolix.jabjaiapp.hwnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.sendnews.SendNewsEndFragment;
import school.dranolix.jabjaiapp.sendnews.SendNewsFormatFragment;
import school.dranolix.jabjaiapp.sendnews.SendNewsMainFragment;
import school.dranolix.jabjaiapp.sendnews.SendNewsSelectIndividualFragment;

@RunWith(RobolectricTestRunner.class)
public class SendNewsTest {

    /** Opens send news from the drawer, picks a group send to all students and types the message; returns the form. */
    private static View formToAllStudents(MainActivity main, String message) throws Exception {
        Hw.drawer(main, R.string.send_title_sendnews_text, null);
        View format = Hw.screen(main, SendNewsFormatFragment.class).getView();
        // Choices are given as the app's own strings, so the test follows the labels in whatever
        // language the resources use.
        Hw.pick(format.findViewById(R.id.format_layout), main.getString(R.string.send_group_text));
        // The receiver label is two strings joined by a space. The first test finds the same
        // joined text on the summary.
        Hw.pick(format.findViewById(R.id.receiver_layout),
                main.getString(R.string.send_studen_text) + " " + main.getString(R.string.send_all_text));
        format.findViewById(R.id.btnNext).performClick();

        View form = Hw.screen(main, SendNewsMainFragment.class).getView();
        ((EditText) form.findViewById(R.id.etDescription)).setText(message);
        return form;
    }

    @Test
    public void sendNewsToAllStudentsNowWithAFile() throws Exception {
        MainActivity main = Hw.logIn("somchai", "teach123");
        View form = formToAllStudents(main, "งดเรียนวันจันทร์เพื่อซ่อมอาคาร");
        Hw.pickFiles(main, form.findViewById(R.id.btn_fileattach), Hw.file("notice.pdf", "%PDF-1.4 ประกาศ"));
        form.findViewById(R.id.btnNext).performClick();

        View end = Hw.screen(main, SendNewsEndFragment.class).getView();
        Hw.shows(main, "สมชาย ใจดี");
        List<String> summary = Views.texts(end);
        // The summary states an immediate send, the receiver label built in formToAllStudents and
        // the attached file's name.
        assertTrue(summary.toString(), summary.containsAll(List.of("ส่งทันที", "นักเรียน ทั้งหมด", "notice.pdf")));
        end.findViewById(R.id.btnNext).performClick();
        Hw.shows(main, main.getString(R.string.send_news_success));

        JSONObject sent = Hw.data.find("news", "message", "งดเรียนวันจันทร์เพื่อซ่อมอาคาร");
        assertEquals("[2001,2002,2003]", sent.getJSONArray("recipients").toString());
        // sendgroup is 1 for this group send.
        assertEquals(1, sent.getInt("sendgroup"));
        // The stored file path contains the new news id; for example, a news_id of 7 gives a name
        // ending /news/7/notice.pdf.
        assertTrue(sent.getJSONArray("files").getJSONObject(0).getString("file_name").endsWith("/news/" + sent.get("news_id") + "/notice.pdf"));

        // krit reads it in his news
        MainActivity krit = Hw.switchUser("krit", "stud456");
        // Reaching the detail fragment is the whole check: a second student can open the news just
        // sent.
        Hw.screen(ReadNewsTest.open(krit, "งดเรียนวันจันทร์เพื่อซ่อมอาคาร"), R.id.frame_tuitionfee,
                school.dranolix.jabjaiapp.news.NewsMessageDetailFragment.class);
    }


    @Test
    public void sendNewsToChosenTeachers() throws Exception {
        MainActivity main = Hw.logIn("somchai", "teach123");
        Hw.drawer(main, R.string.send_title_sendnews_text, null);
        View format = Hw.screen(main, SendNewsFormatFragment.class).getView();
        Hw.pick(format.findViewById(R.id.format_layout), main.getString(R.string.send_individual_text));
        Hw.pick(format.findViewById(R.id.receiver_layout), main.getString(R.string.send_teacher_text));
        format.findViewById(R.id.btnNext).performClick();

        View people = Hw.screen(main, SendNewsSelectIndividualFragment.class).getView();
        ListView names = people.findViewById(R.id.lvNames);
        // The wait includes the adapter, which is set only after the teachers load; two teachers
        // are listed.
        AppHarness.idleUntil("the teachers", () -> names.getAdapter() != null && names.getAdapter().getCount() == 2);
        Hw.row(names, "มาลี").findViewById(R.id.relativelaout1).performClick();
        people.findViewById(R.id.btnNext).performClick();

        View form = Hw.screen(main, SendNewsMainFragment.class).getView();
        ((EditText) form.findViewById(R.id.etDescription)).setText("ประชุมครูวันพุธ 15.30 น.");
        form.findViewById(R.id.btnNext).performClick();
        View end = Hw.screen(main, SendNewsEndFragment.class).getView();
        Hw.shows(main, "สมชาย ใจดี");
        end.findViewById(R.id.btnNext).performClick();
        Hw.shows(main, main.getString(R.string.send_news_success));

        JSONObject sent = Hw.data.find("news", "message", "ประชุมครูวันพุธ 15.30 น.");
        // Only the ticked teacher is stored, by user id.
        assertEquals("[1002]", sent.getJSONArray("recipients").toString());
        // There is exactly one delivery row for that teacher and this news.
        assertEquals(1, Hw.data.rows("news_messages", m -> m.optLong("news_id") == sent.optLong("news_id")
                && m.optLong("UserID") == 1002).size());
    }

    @Test
    public void backWhileTheSummaryLoadsLeavesTheScreenTouchable() throws Exception {
        MainActivity main = Hw.logIn("somchai", "teach123");
        View form = formToAllStudents(main, "ประชุมผู้ปกครอง");

        // Holding the monitor of Hw.data stalls any server code that synchronizes on the same
        // object. The summary therefore cannot finish loading while the back press happens inside
        // this block.
        synchronized (Hw.data) { // the server is slow: the sender's name is still loading when the user goes back
            form.findViewById(R.id.btnNext).performClick();
            AppHarness.idleUntil("the summary", () -> main.getSupportFragmentManager()
                    .findFragmentById(R.id.mainContent) instanceof SendNewsEndFragment);
            // Back is pressed while the summary's load is still pending.
            main.onBackPressed();
            AppHarness.idleUntil("the form again", () -> main.getSupportFragmentManager()
                    .findFragmentById(R.id.mainContent) instanceof SendNewsMainFragment);
        }
        // Once the lock is released the late response arrives, and the test passes only if the
        // main screen then takes touches.
        AppHarness.idleUntil("the screen taking touches", () -> Hw.touchable(main));
    }
}
