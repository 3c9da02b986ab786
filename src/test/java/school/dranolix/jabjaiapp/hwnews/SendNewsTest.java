package school.dranolix.jabjaiapp.hwnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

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

@RunWith(RobolectricTestRunner.class)
public class SendNewsTest {

    @Test
    public void e4_sendNewsToAllStudentsNowWithAFile() throws Exception {
        MainActivity main = Hw.logIn("somchai", "teach123");
        Hw.drawer(main, R.string.send_title_sendnews_text, null);
        View format = Hw.screen(main, SendNewsFormatFragment.class).getView();
        Hw.pick(format.findViewById(R.id.format_layout), main.getString(R.string.send_group_text));
        Hw.pick(format.findViewById(R.id.receiver_layout),
                main.getString(R.string.send_studen_text) + " " + main.getString(R.string.send_all_text));
        format.findViewById(R.id.btnNext).performClick();

        View form = Hw.screen(main, SendNewsMainFragment.class).getView();
        ((EditText) form.findViewById(R.id.etDescription)).setText("งดเรียนวันจันทร์เพื่อซ่อมอาคาร");
        Hw.pickFiles(main, form.findViewById(R.id.btn_fileattach), Hw.file("notice.pdf", "%PDF-1.4 ประกาศ"));
        form.findViewById(R.id.btnNext).performClick();

        View end = Hw.screen(main, SendNewsEndFragment.class).getView();
        AppHarness.idleFor(500);
        System.out.println("TEXTS " + Views.texts(end));
        end.findViewById(R.id.btnNext).performClick();
        Hw.shows(main, main.getString(R.string.send_news_success));

        JSONObject sent = Hw.data.find("news", "message", "งดเรียนวันจันทร์เพื่อซ่อมอาคาร");
        System.out.println("STORED " + sent);
        assertEquals("[2001,2002,2003]", sent.getJSONArray("recipients").toString());
    }
}
