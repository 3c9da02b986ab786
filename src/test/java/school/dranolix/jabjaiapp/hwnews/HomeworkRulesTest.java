/*
 * These Robolectric tests check what the homework screens ask for before anything goes out. A
 * teacher walks through the student picker and the homework form, meeting each required-field
 * message in turn. The test then confirms that the homework table still holds only its seeded
 * rows. A student with no homework sees the no-data text.
 */
package school.dranolix.jabjaiapp.hwnews;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.homework.HomeworkMainFragment;
import school.dranolix.jabjaiapp.homework.homeworkrecipient.HomeworkRecipientReportListFragment;

@RunWith(RobolectricTestRunner.class)
public class HomeworkRulesTest {

    /** The student picker wants one student; the form wants a text and its dates; nothing is sent before. */
    @Test
    public void requiredChoicesAndFieldsAreAskedFor() throws Exception {
        MainActivity main = Hw.logIn("somchai", "teach123");
        View students = Hw.studentsOfRoom(main, "คณิตศาสตร์ ป.6");
        ListView names = students.findViewById(R.id.lvNames);
        // Pressing Next with no student chosen must show the pick-at-least-one message.
        students.findViewById(R.id.btnNext).performClick();
        Hw.shows(main, "กรุณาเลือกอย่างน้อย 1 คน");
        // A student is chosen by tapping the row's inner layout, not the list item.
        Hw.row(names, "กฤต").findViewById(R.id.relativelaout1).performClick();
        students.findViewById(R.id.btnNext).performClick();

        View form = Hw.screen(main, HomeworkMainFragment.class).getView();
        // The form is submitted first empty, then with only a description. Each submission must
        // show its own message.
        form.findViewById(R.id.btnNext).performClick();
        Hw.shows(main, main.getString(R.string.please_provide_details));
        ((EditText) form.findViewById(R.id.etDescription)).setText("อ่านบทที่ 3");
        form.findViewById(R.id.btnNext).performClick();
        Hw.shows(main, main.getString(R.string.please_specify_a_date));
        // The table still has its seeded three rows, so neither submission sent anything.
        assertEquals(3, Hw.data.table("homework").length());
    }

    /** A student with no homework sees that there is none. */
    @Test
    public void noHomeworkShowsNoData() throws Exception {
        // This student has no homework, so the recipient list shows the no-data text.
        MainActivity main = Hw.logIn("ploy", "stud789");
        Hw.drawer(main, R.string.homework_recipient_text, null);
        Hw.screen(main, HomeworkRecipientReportListFragment.class);
        Hw.shows(main, "ไม่พบข้อมูล");
    }
}
