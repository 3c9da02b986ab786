/*
 * These Robolectric tests have a teacher open the report of news they sent. They check the list's
 * default order and its name and date sorts, the detail's send label and counts, and the read
 * filter of its recipients. messages pulls the news texts from the list's rows. openDetail taps a
 * news row and waits for the detail activity and its counts. readers switches to the recipient
 * page the same way as in the homework report and reuses HomeworkReportTest.names.
 */
package school.dranolix.jabjaiapp.hwnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.SendnewsReportDetailActivity;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.sendnews.ReportSendNewsDetailPageFragment;
import school.dranolix.jabjaiapp.report.sendnews.ReportSendNewsRecieverFragment;
import school.dranolix.jabjaiapp.report.sendnews.SendNewsReportFragment;

@RunWith(RobolectricTestRunner.class)
public class NewsReportTest {

    /**
     * These are the two seeded news messages, compared whole against list texts.
     */
    static final String HOLIDAY = "วันศุกร์นี้โรงเรียนหยุดเนื่องในวันพ่อแห่งชาติ";
    static final String MEETING = "ขอเชิญผู้ปกครองนักเรียนชั้น ป.6 ประชุมวันเสาร์";

    @Test
    public void newsSentSortedByNameOrDateAndWhoReadIt() throws Exception {
        MainActivity main = Hw.logIn("somchai", "teach123");
        ReportActivity report = Hw.report(main, 4);
        ListView list = Hw.screen(report, SendNewsReportFragment.class).getView().findViewById(R.id.sendlist);
        // By default the list is in date order, holiday first.
        AppHarness.idleUntil("the news sent", () -> messages(list).equals(List.of(HOLIDAY, MEETING)));
        // Sorting by name reverses the pair, and sorting by date restores it.
        shadowOf(report).clickMenuItem(R.id.action_sort_name);
        AppHarness.idleUntil("sorted by name", () -> messages(list).equals(List.of(MEETING, HOLIDAY)));
        shadowOf(report).clickMenuItem(R.id.action_sort_date);
        AppHarness.idleUntil("sorted by date", () -> messages(list).equals(List.of(HOLIDAY, MEETING)));

        SendnewsReportDetailActivity detail = openDetail(report, list, HOLIDAY);
        List<String> texts = Views.texts(detail);
        // The detail must show the send-now label and three people counts.
        assertTrue(texts.toString(), texts.containsAll(List.of("ส่งทันที", "5 คน", "2 คน", "3 คน")));
        View readers = readers(detail);
        readers.findViewById(R.id.rdoRead).performClick();
        // With the read filter, two recipients remain, in this order.
        AppHarness.idleUntil("who read it", () -> HomeworkReportTest.names(readers).equals(List.of("สมชาย ใจดี", "กฤต ศรีสุข")));
        // news sent now to a group other than "all" reads as sent now too
        assertTrue(Views.texts(openDetail(report, list, MEETING)).contains("ส่งทันที"));
    }

    /**
     * A row text is kept if it equals either message, or if it is longer than 20 characters with
     * no colon. Any other long message therefore also lands in the result and breaks the equality
     * checks, while times such as "08:30" are skipped.
     */
    static List<String> messages(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            for (String t : Views.texts(list.getAdapter().getView(i, null, list))) {
                if (t.equals(HOLIDAY) || t.equals(MEETING) || t.length() > 20 && !t.contains(":")) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    static SendnewsReportDetailActivity openDetail(ReportActivity report, ListView list, String news) throws Exception {
        // Each row showing the message is clicked by position, with no row view passed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Views.texts(list.getAdapter().getView(i, null, list)).contains(news)) {
                list.performItemClick(null, i, 0);
            }
        }
        // The detail activity is the one the click started.
        SendnewsReportDetailActivity detail = AppHarness.startNext(report, SendnewsReportDetailActivity.class);
        Hw.screen(detail, R.id.frame_tuitionfee, ReportSendNewsDetailPageFragment.class);
        // The detail counts as loaded once a count ending in " คн" shows.
        AppHarness.idleUntil("the details", () -> Views.texts(detail).stream().anyMatch(t -> t.endsWith(" คน")));
        return detail;
    }

    /**
     * Pager page 1 holds the recipient fragment. The wait holds until it has a view with at least
     * one name.
     */
    static View readers(SendnewsReportDetailActivity detail) throws Exception {
        Fragment page = detail.getSupportFragmentManager().findFragmentById(R.id.frame_tuitionfee);
        ((ViewPager) page.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        AppHarness.idleUntil("the recipients", () -> page.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ReportSendNewsRecieverFragment && f.getView() != null
                        && !HomeworkReportTest.names(f.getView()).isEmpty()));
        return page.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ReportSendNewsRecieverFragment).findFirst().get().getView();
    }
}
