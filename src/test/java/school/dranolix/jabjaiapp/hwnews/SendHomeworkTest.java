/*
 * Robolectric tests of a teacher sending homework, checked through the app's screens, in the rows
 * the stub server stores, and in a student's homework list after switching user. One test sends to
 * a single chosen student with a PDF and a picture attached. The other sends to two whole rooms of
 * a level. fillForm is the shared step that fills the description and dates on the homework form,
 * which each test then submits through a summary screen.
 */
package school.dranolix.jabjaiapp.hwnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.HomeworkRecipientActivity;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.homework.HomeworkEndFragment;
import school.dranolix.jabjaiapp.homework.HomeworkMainFragment;
import school.dranolix.jabjaiapp.homework.HomeworkSelectClassGroupNewFragment;
import school.dranolix.jabjaiapp.homework.homeworkrecipient.HomeworkRecipientReadMessageFragment;
import school.dranolix.jabjaiapp.homework.homeworkrecipient.HomeworkRecipientReportListFragment;
import stubserver.Data;

@RunWith(RobolectricTestRunner.class)
public class SendHomeworkTest {


    @Test
    public void sendHomeworkToChosenStudentsWithPhotoAndFile() throws Exception {
        MainActivity main = Hw.logIn("somchai", "teach123");
        View students = Hw.studentsOfRoom(main, "วิทยาศาสตร์ ป.6/1");
        ListView names = students.findViewById(R.id.lvNames);
        // Only one student of the room is ticked, which is why the stored recipients hold a single
        // id.
        Hw.row(names, "นิดา").findViewById(R.id.relativelaout1).performClick();
        students.findViewById(R.id.btnNext).performClick();

        View form = fillForm(main, "ทำการทดลองเรื่องแรงลอยตัว");
        // This file's text is later compared with the bytes the server stored.
        File sheet = Hw.file("lab-sheet.pdf", "%PDF-1.4 แบบบันทึกการทดลอง");
        Hw.pickFiles(main, form.findViewById(R.id.btn_fileattach), sheet);
        Hw.pickFiles(main, form.findViewById(R.id.btn_imageattach), Hw.picture("boat.png"));
        form.findViewById(R.id.btnNext).performClick();

        // The summary echoes the room, the student's full name, the reminder time set in fillForm
        // and the attached file's name.
        View end = Hw.screen(main, HomeworkEndFragment.class).getView();
        List<String> summary = Views.texts(end);
        assertTrue(summary.toString(), summary.containsAll(List.of("วิทยาศาสตร์ ป.6/1", "นิดา ทองดี", "7:30", "lab-sheet.pdf")));
        end.findViewById(R.id.btnNext).performClick();
        Hw.shows(main, "ส่งข้อมูลเรียบร้อยแล้ว");

        Data data = Hw.data;
        JSONObject sent = data.find("homework", "detail", "ทำการทดลองเรื่องแรงลอยตัว");
        // Only the chosen student is stored, by user id.
        assertEquals("[2001]", sent.getJSONArray("recipients").toString());
        assertEquals("วิทยาศาสตร์ ป.6/1", sent.getString("planename"));
        // There is one news_messages row per recipient, linked to the homework by homework_id.
        assertEquals(1, data.rows("news_messages", m -> m.optLong("homework_id") == sent.optLong("homework_id")).size());
        JSONArray files = sent.getJSONArray("files");
        assertEquals(2, files.length());
        // The server's order of the two files is not assumed. The PDF is picked by its file_type,
        // and the photo is whichever entry is left, compared by identity.
        JSONObject pdf = files.getJSONObject(0).getString("file_type").equals("PDF") ? files.getJSONObject(0) : files.getJSONObject(1);
        JSONObject photo = pdf == files.getJSONObject(0) ? files.getJSONObject(1) : files.getJSONObject(0);
        assertTrue(pdf.getString("file_name").endsWith("/lab-sheet.pdf"));
        // The bytes field is Base64, and decoding it must give back the sheet's text unchanged.
        assertEquals(new String(Files.readAllBytes(sheet.toPath()), "UTF-8"),
                new String(Base64.getDecoder().decode(pdf.getString("bytes")), "UTF-8"));
        assertEquals("Image", photo.getString("file_type"));
        // The picture's content is not compared; the test only checks that a non-zero size was
        // recorded.
        assertTrue(photo.getInt("size") > 0);

        // what was sent is in nida's homework
        MainActivity nida = Hw.switchUser("nida", "stud123");
        Hw.drawer(nida, R.string.homework_recipient_text, null);
        ListView list = Hw.screen(nida, HomeworkRecipientReportListFragment.class).getView().findViewById(R.id.lvItems);
        AppHarness.idleUntil("nida's homework", () -> Views.texts(list).contains("ทำการทดลองเรื่องแรงลอยตัว"));
        View row = Hw.row(list, "ทำการทดลองเรื่องแรงลอยตัว");
        list.performItemClick(row, list.indexOfChild(row), 0);
        HomeworkRecipientActivity read = AppHarness.startNext(nida, HomeworkRecipientActivity.class);
        Hw.screen(read, R.id.frame_tuitionfee, HomeworkRecipientReadMessageFragment.class);
        // The room's name on the read screen shows that the student received this homework.
        Hw.shows(read, "วิทยาศาสตร์ ป.6/1");

        // This must be exactly one row, belonging to the only recipient and set to nStatus 1 by
        // opening the homework above.
        assertEquals(1, Hw.data.rows("news_messages", m -> m.optLong("homework_id") == sent.optLong("homework_id")
                && m.optInt("nStatus") == 1).size()); // read: what the homework report's "who read it" counts
    }


    @Test
    public void sendHomeworkToWholeClassrooms() throws Exception {
        MainActivity main = Hw.logIn("somchai", "teach123");
        Hw.drawer(main, R.string.homework_text, R.string.homework_send_group_text);
        View select = Hw.screen(main, HomeworkSelectClassGroupNewFragment.class).getView();
        Hw.pick(select.findViewById(R.id.level_layout), "ประถมศึกษาปีที่ 6");
        // Choosing the level loads its rooms, and the room picker is used only once the screen
        // takes touches again.
        AppHarness.idleUntil("the rooms", () -> Hw.touchable(main));
        select.findViewById(R.id.class_layout).performClick();
        // A short idle lets the room dialog show before it is fetched as the latest dialog.
        AppHarness.idleFor(200);
        android.app.Dialog rooms = ShadowDialog.getLatestDialog();
        ListView roomList = rooms.findViewById(R.id.listView);
        for (String room : new String[]{"ป.6/1", "ป.6/2"}) {
            for (int i = 0; i < roomList.getAdapter().getCount(); i++) {
                // Rows are built straight from the adapter, so every room can be reached without
                // laying out the dialog's list. Each row whose texts include the room name is
                // clicked.
                View row = roomList.getAdapter().getView(i, null, roomList);
                if (Views.texts(row).contains(room)) {
                    row.performClick();
                }
            }
        }
        rooms.findViewById(R.id.btnOK).performClick();
        Hw.pick(select.findViewById(R.id.subject_layout), "คณิตศาสตร์ ป.6");
        select.findViewById(R.id.btnNext).performClick();

        fillForm(main, "ท่องสูตรคูณแม่ 12").findViewById(R.id.btnNext).performClick();
        View end = Hw.screen(main, HomeworkEndFragment.class).getView();
        end.findViewById(R.id.btnNext).performClick();
        Hw.shows(main, "ส่งข้อมูลเรียบร้อยแล้ว");

        JSONObject sent = Hw.data.find("homework", "detail", "ท่องสูตรคูณแม่ 12");
        // Two rooms give three students in all, listed in ascending id order.
        assertEquals("[2001,2002,2003]", sent.getJSONArray("recipients").toString());
        assertEquals("[101,102]", sent.getJSONArray("arraylevel").toString());

        // ploy of ป.6/2 has it
        MainActivity ploy = Hw.switchUser("ploy", "stud789");
        Hw.drawer(ploy, R.string.homework_recipient_text, null);
        ListView list = Hw.screen(ploy, HomeworkRecipientReportListFragment.class).getView().findViewById(R.id.lvItems);
        // The test ends once the list of the student in the second room contains the homework.
        AppHarness.idleUntil("ploy's homework", () -> Views.texts(list).contains("ท่องสูตรคูณแม่ 12"));
    }

    /** On the homework form: the text, start today, due in 3 days, reminder in 2 days at 7:30. */
    static View fillForm(MainActivity main, String text) throws Exception {
        // The form fragment is read from the main screen, so this must run right after the step
        // that leads to the form.
        View form = Hw.screen(main, HomeworkMainFragment.class).getView();
        ((EditText) form.findViewById(R.id.etDescription)).setText(text);
        // Each date field is touched and then answered with a day offset, so the reminder (day 2)
        // falls between the start (day 0) and the due day (day 3).
        Hw.touch(form.findViewById(R.id.etstartday));
        Hw.pickDay(0);
        Hw.touch(form.findViewById(R.id.etendday));
        Hw.pickDay(3);
        Hw.touch(form.findViewById(R.id.etnotificationday));
        Hw.pickDay(2);
        // This is the 7:30 that the first test finds on the summary.
        Hw.touch(form.findViewById(R.id.etnotificationtime));
        Hw.pickTime(7, 30);
        return form;
    }
}
