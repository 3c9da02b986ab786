/*
 * Robolectric tests of a student reading homework. They cover the homework list, the read screen
 * with its photo and file attachments, the read flag in the stub server's data, pull-to-refresh
 * from an empty list, and how a file's address reaches the document viewer. Each test logs in,
 * opens homework from the drawer, waits with AppHarness.idleUntil for asynchronous loads, then
 * checks views and stored rows. The first and third tests share the same route to the read screen.
 */
package school.dranolix.jabjaiapp.hwnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.HomeworkRecipientActivity;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.homework.homeworkrecipient.HomeworkRecipientReadMessageFragment;
import school.dranolix.jabjaiapp.homework.homeworkrecipient.HomeworkRecipientReportListFragment;
import school.dranolix.jabjaiapp.news.DocumentFragment;
import school.dranolix.jabjaiapp.news.GalleryFragment;

@RunWith(RobolectricTestRunner.class)
public class ReadHomeworkTest {

    @Test
    public void readMyHomeworkWithItsPhotoAndFile() throws Exception {
        MainActivity main = Hw.logIn("nida", "stud123");
        Hw.drawer(main, R.string.homework_recipient_text, null);
        ListView list = Hw.screen(main, HomeworkRecipientReportListFragment.class).getView().findViewById(R.id.lvItems);
        // The wait checks for the adapter as well as the count, since the list has no adapter
        // until the first load returns.
        AppHarness.idleUntil("the homework", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Each row gives three texts in order (subject, detail, time), and the later-dated
        // homework comes first.
        assertEquals(List.of("ภาษาไทย ป.6", "เขียนเรียงความเรื่องครอบครัวของฉัน", "9 พฤศจิกายน 2569 09:30 น.",
                "คณิตศาสตร์ ป.6", "แบบฝึกหัดเศษส่วน หน้า 12-13", "2 พฤศจิกายน 2569 08:05 น."), Views.texts(list));
        View row = Hw.row(list, "แบบฝึกหัดเศษส่วน หน้า 12-13");
        // Passing the row's child index keeps the click tied to the row found by its text, not to
        // a fixed position.
        list.performItemClick(row, list.indexOfChild(row), 0);

        // The read screen is a separate activity, picked up as the next one started after the
        // click.
        HomeworkRecipientActivity read = AppHarness.startNext(main, HomeworkRecipientActivity.class);
        View message = Hw.screen(read, R.id.frame_tuitionfee, HomeworkRecipientReadMessageFragment.class).getView();
        Hw.shows(read, "สมชาย ใจดี");
        RecyclerView photos = message.findViewById(R.id.recyclerview);
        // Both attachment lists fill after the screen opens. The wait therefore needs one photo
        // and one file before the texts are read.
        AppHarness.idleUntil("the attachments", () -> photos.getAdapter().getItemCount() == 1
                && ((RecyclerView) message.findViewById(R.id.recyclerview2)).getAdapter().getItemCount() == 1);
        List<String> texts = Views.texts(message);
        assertTrue(texts.toString(), texts.containsAll(List.of("คณิตศาสตร์ ป.6", "สมชาย ใจดี", "02/11/2026 - 06/11/2026",
                "แบบฝึกหัดเศษส่วน หน้า 12-13")));
        assertEquals(1, Hw.data.find("news_messages", "nMessageID", 1).getInt("nStatus")); // now read

        // Tapping the photo puts the gallery into the same frame, and back must bring the read
        // fragment back.
        Hw.tap(photos, 0);
        Hw.screen(read, R.id.frame_tuitionfee, GalleryFragment.class);
        read.onBackPressed();
        // The read fragment's view is looked up anew after back, and its file list is waited for
        // again before it is tapped.
        View again = Hw.screen(read, R.id.frame_tuitionfee, HomeworkRecipientReadMessageFragment.class).getView();
        RecyclerView files = again.findViewById(R.id.recyclerview2);
        AppHarness.idleUntil("the files again", () -> files.getAdapter().getItemCount() == 1);
        Hw.tap(files, 0);
        View doc = Hw.screen(read, R.id.frame_tuitionfee, DocumentFragment.class).getView();
        String shown = shadowOf((WebView) doc.findViewById(R.id.doc_webview)).getLastLoadedUrl();
        // The check uses endsWith because the viewer loads a wrapping address with the file's
        // address at its end. The third test checks the same address as that address's url
        // parameter.
        assertTrue(shown, shown.endsWith("https://api.school-portal.example/files/homework/1/fractions-sheet.pdf"));
    }

    @Test
    public void homeworkGivenAfterAnEmptyListShowsOnPullToRefresh() throws Exception {
        MainActivity main = Hw.logIn("ploy", "stud789");
        Hw.drawer(main, R.string.homework_recipient_text, null);
        View screen = Hw.screen(main, HomeworkRecipientReportListFragment.class).getView();
        ListView list = screen.findViewById(R.id.lvItems);
        // This student starts with no homework, so the empty label must show before anything is
        // added.
        AppHarness.idleUntil("no homework yet", () -> screen.findViewById(R.id.lblNotData).getVisibility() == View.VISIBLE);
        // a teacher gives ploy homework, and she pulls the list down
        Hw.data.insert("news_messages", new JSONObject(Hw.data.find("news_messages", "nMessageID", 1).toString())
                .put("nMessageID", Hw.data.nextId("news_messages", "nMessageID")).put("UserID", 2003));
        // The pull gesture is not simulated: the layout's private listener is read by reflection
        // and fired as a pull would fire it.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(screen.findViewById(R.id.swiperefresh), "mListener");
        pull.onRefresh();
        // One row appears once the copied message, with a fresh id and this student's UserID, is
        // served.
        AppHarness.idleUntil("the new homework", () -> list.getAdapter().getCount() == 1);
        // A further 300 ms of idling lets any delayed view change land, so the visibility check
        // sees the settled list and not one still hidden from the empty state.
        AppHarness.idleFor(300);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(Views.texts(list).toString(), Views.texts(list).contains("แบบฝึกหัดเศษส่วน หน้า 12-13"));
    }

    @Test
    public void aFileAddressWithItsOwnQueryReachesTheViewerWhole() throws Exception {
        // The address carries its own query with an ampersand. Left unencoded, the url parameter
        // would stop at ?part=1 and lang would become a separate parameter.
        String address = "https://api.school-portal.example/files/homework/1/fractions-sheet.pdf?part=1&lang=th";
        MainActivity main = Hw.logIn("nida", "stud123");
        // This is changed after login but before the list opens, so the read screen fetches the
        // edited address. The entry at index 1 is the one shown in the file list.
        Hw.data.find("homework", "homework_id", 1).getJSONArray("files").getJSONObject(1).put("file_name", address);
        Hw.drawer(main, R.string.homework_recipient_text, null);
        ListView list = Hw.screen(main, HomeworkRecipientReportListFragment.class).getView().findViewById(R.id.lvItems);
        AppHarness.idleUntil("the homework", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View row = Hw.row(list, "แบบฝึกหัดเศษส่วน หน้า 12-13");
        list.performItemClick(row, list.indexOfChild(row), 0);

        HomeworkRecipientActivity read = AppHarness.startNext(main, HomeworkRecipientActivity.class);
        View message = Hw.screen(read, R.id.frame_tuitionfee, HomeworkRecipientReadMessageFragment.class).getView();
        RecyclerView files = message.findViewById(R.id.recyclerview2);
        // The wait checks that the adapter exists before counting its items.
        AppHarness.idleUntil("the file", () -> files.getAdapter() != null && files.getAdapter().getItemCount() == 1);
        Hw.tap(files, 0);
        View doc = Hw.screen(read, R.id.frame_tuitionfee, DocumentFragment.class).getView();
        String shown = shadowOf((WebView) doc.findViewById(R.id.doc_webview)).getLastLoadedUrl();
        // The url parameter, decoded by Uri, must equal the whole address, query included.
        assertEquals(shown, address, Uri.parse(shown).getQueryParameter("url"));
    }
}
