/*
 * Robolectric test of a student reading a news item. It covers the detail screen with its picture,
 * the read flag and the reply stored in the stub server's data, and the picture opening the
 * gallery. open() is the shared route from the drawer to a news item's activity, and SendNewsTest
 * also uses it.
 */
package school.dranolix.jabjaiapp.hwnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.news.GalleryFragment;
import school.dranolix.jabjaiapp.news.NewsMessageActivity;
import school.dranolix.jabjaiapp.news.NewsMessageDetailFragment;
import school.dranolix.jabjaiapp.news.NewsMessageFragment;

@RunWith(RobolectricTestRunner.class)
public class ReadNewsTest {


    @Test
    public void readNewsItsPictureAndReply() throws Exception {
        MainActivity main = Hw.logIn("nida", "stud123");
        NewsMessageActivity news = open(main, "ขอเชิญผู้ปกครองนักเรียนชั้น ป.6 ประชุมวันเสาร์");
        View detail = Hw.screen(news, R.id.frame_tuitionfee, NewsMessageDetailFragment.class).getView();
        RecyclerView pictures = detail.findViewById(R.id.image_recyclerView);
        // The picture list fills after the detail loads; the adapter null check covers the time
        // before that.
        AppHarness.idleUntil("the picture", () -> pictures.getAdapter() != null && pictures.getAdapter().getItemCount() == 1);
        Hw.shows(news, "ขอเชิญผู้ปกครองนักเรียนชั้น ป.6 ประชุมวันเสาร์");
        // The message counts as read once its detail is shown.
        assertEquals(1, Hw.data.find("news_messages", "nMessageID", 10).getInt("nStatus"));

        // The test waits until the reply button is shown, since clicking a hidden view would prove
        // nothing.
        AppHarness.idleUntil("the reply button", () -> detail.findViewById(R.id.know_button).isShown());
        detail.findViewById(R.id.know_button).performClick();
        // optInt with a default of -1 keeps a missing reply field from being taken as a stored
        // answer.
        AppHarness.idleUntil("the reply stored", () -> Hw.data.find("news_messages", "nMessageID", 10).optInt("reply", -1) == 1);

        Hw.tap(pictures, 0);
        Hw.screen(news, R.id.frame_tuitionfee, GalleryFragment.class);
    }

    /** News in the drawer, then the row of the news. */
    static NewsMessageActivity open(MainActivity main, String text) throws Exception {
        Hw.drawer(main, R.string.inbox_news, null);
        ListView list = Hw.screen(main, NewsMessageFragment.class).getView().findViewById(R.id.lvItems);
        // Matching by text rather than by count lets the helper work whatever else is in the news
        // list.
        AppHarness.idleUntil("the news", () -> list.getAdapter() != null && Views.texts(list).contains(text));
        View row = Hw.row(list, text);
        list.performItemClick(row, list.indexOfChild(row), 0);
        return AppHarness.startNext(main, NewsMessageActivity.class);
    }
}
