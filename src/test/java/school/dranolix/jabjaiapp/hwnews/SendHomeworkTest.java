package school.dranolix.jabjaiapp.hwnews;

import static org.junit.Assert.assertEquals;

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
import school.dranolix.jabjaiapp.homework.HomeworkEndFragment;
import school.dranolix.jabjaiapp.homework.HomeworkMainFragment;
import school.dranolix.jabjaiapp.homework.HomeworkSelectClassIndividualFragment;
import school.dranolix.jabjaiapp.homework.HomeworkSelectStudentInClassFragment;

@RunWith(RobolectricTestRunner.class)
public class SendHomeworkTest {

    @Test
    public void e1_sendHomeworkToChosenStudentsWithFiles() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        MainActivity main = Hw.logIn("somchai", "teach123");
        stubserver.Data data = Hw.data;
        AppHarness.drawer(main, main.getString(R.string.homework_text), main.getString(R.string.homework_send_individual_text));
        HomeworkSelectClassIndividualFragment select = Hw.screen(main, HomeworkSelectClassIndividualFragment.class);
        View root = select.getView();
        AppHarness.idleFor(1000);
        System.out.println("TEXTS " + Views.texts(main));
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d != null) System.out.println("DIALOG " + d.isShowing() + Views.texts(d.getWindow().getDecorView()));
        Hw.pick(root.findViewById(R.id.level_layout), "ประถมศึกษาปีที่ 6");
        AppHarness.idleFor(1000);
        Hw.pick(root.findViewById(R.id.class_layout), "ป.6/1");
        AppHarness.idleFor(1000);
        Hw.pick(root.findViewById(R.id.subject_layout), "วิทยาศาสตร์ ป.6/1");
        root.findViewById(R.id.btnNext).performClick();

        HomeworkSelectStudentInClassFragment students = Hw.screen(main, HomeworkSelectStudentInClassFragment.class);
        ListView names = students.getView().findViewById(R.id.lvNames);
        AppHarness.idleUntil("the students", () -> names.getAdapter() != null && names.getAdapter().getCount() == 2);
        Hw.row(names, "นิดา").findViewById(R.id.relativelaout1).performClick();
        students.getView().findViewById(R.id.btnNext).performClick();

        HomeworkMainFragment form = Hw.screen(main, HomeworkMainFragment.class);
        View f = form.getView();
        ((EditText) f.findViewById(R.id.etDescription)).setText("ทำการทดลองเรื่องแรงลอยตัว");
        Hw.touch(f.findViewById(R.id.etstartday));
        Hw.pickDay(0);
        Hw.touch(f.findViewById(R.id.etendday));
        Hw.pickDay(3);
        Hw.touch(f.findViewById(R.id.etnotificationday));
        Hw.pickDay(2);
        Hw.touch(f.findViewById(R.id.etnotificationtime));
        Hw.pickTime(7, 30);
        Hw.pickFiles(main, f.findViewById(R.id.btn_fileattach), Hw.file("lab-sheet.pdf", "%PDF-1.4 แบบบันทึกการทดลอง"));
        Hw.pickFiles(main, f.findViewById(R.id.btn_imageattach), Hw.picture("boat.png"));
        System.out.println("TEXTS " + Views.texts(main));
        f.findViewById(R.id.btnNext).performClick();

        HomeworkEndFragment end = Hw.screen(main, HomeworkEndFragment.class);
        AppHarness.idleFor(1000);
        System.out.println("TEXTS " + Views.texts(main));
        end.getView().findViewById(R.id.btnNext).performClick();
        AppHarness.idleUntil("the answer", () -> Hw.dialogShows("ปิด"));
        android.app.Dialog d2 = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d2.isShowing() + Views.texts(d2.getWindow().getDecorView()));
        System.out.println("STORED " + data.table("homework"));
    }
}
