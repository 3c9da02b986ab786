/*
 * These Robolectric tests have a teacher open the report of homework they sent and check its
 * detail counts. They also check the recipients tab, whose read and unread radio buttons filter
 * the names. openReport goes through the drawer's report tab, its homework row and the detail
 * activity. readers switches the detail's pager to its second page and waits for the recipient
 * list. names reads that list. NewsReportTest reuses names for its own recipient list.
 */
package school.dranolix.jabjaiapp.hwnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.HomeworkReportDetailActivity;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.homework.HomeworkReportFragment;
import school.dranolix.jabjaiapp.report.homework.ReportHomeworkDetailPageFragment;
import school.dranolix.jabjaiapp.report.homework.ReportHomeworkRecieverFragment;

@RunWith(RobolectricTestRunner.class)
public class HomeworkReportTest {

    @Test
    public void homeworkISentAndWhoReadIt() throws Exception {
        MainActivity main = Hw.logIn("somchai", "teach123");
        HomeworkReportDetailActivity detail = openReport(main, "แบบฝึกหัดเศษส่วน หน้า 12-13");
        List<String> texts = Views.texts(detail);
        // The detail must show the subject and class, the sender and two people counts.
        assertTrue(texts.toString(), texts.containsAll(List.of("คณิตศาสตร์ ป.6", "สมชาย ใจดี", "2 คน", "1 คน")));

        View readers = readers(detail);
        // Before any filter, both recipients are listed in this order.
        assertEquals(List.of("นิดา ทองดี", "กฤต ศรีสุข"), names(readers));
        readers.findViewById(R.id.rdoRead).performClick();
        AppHarness.idleUntil("who read it", () -> names(readers).equals(List.of("กฤต ศรีสุข")));
        readers.findViewById(R.id.rdoUnread).performClick();
        // The read and unread filters each leave exactly one of the two names.
        AppHarness.idleUntil("who has not", () -> names(readers).equals(List.of("นิดา ทองดี")));
    }

    /** Report > student report > homework, then the row of the homework sent. */
    static HomeworkReportDetailActivity openReport(MainActivity main, String homework) throws Exception {
        // Row 3 of the student-report tab is the homework report.
        ReportActivity report = Hw.report(main, 3);
        ListView list = Hw.screen(report, HomeworkReportFragment.class).getView().findViewById(R.id.homelist);
        // The list counts as loaded once its adapter is set and the homework's text shows.
        AppHarness.idleUntil("the homework sent", () -> list.getAdapter() != null && Views.texts(list).contains(homework));
        View row = Hw.row(list, homework);
        // The row's child index is passed as the position. This matches the adapter position while
        // the list is laid out from its first row.
        list.performItemClick(row, list.indexOfChild(row), 0);
        HomeworkReportDetailActivity detail = AppHarness.startNext(report, HomeworkReportDetailActivity.class);
        Hw.screen(detail, R.id.frame_tuitionfee, ReportHomeworkDetailPageFragment.class);
        // The detail is loaded once some text ends with " คน", the suffix of its counts.
        AppHarness.idleUntil("the details", () -> Views.texts(detail).stream().anyMatch(t -> t.endsWith(" คน")));
        return detail;
    }

    /** The recipients tab, its list loaded. */
    static View readers(HomeworkReportDetailActivity detail) throws Exception {
        // Pager page 1 is the recipients tab. The wait holds until that fragment has a view and at
        // least one name.
        Fragment page = detail.getSupportFragmentManager().findFragmentById(R.id.frame_tuitionfee);
        ((ViewPager) page.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        AppHarness.idleUntil("the recipients", () -> page.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ReportHomeworkRecieverFragment && f.getView() != null
                        && !names(f.getView()).isEmpty()));
        return page.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ReportHomeworkRecieverFragment).findFirst().get().getView();
    }

    static List<String> names(View readers) {
        ListView list = readers.findViewById(R.id.lvReciever);
        // Measuring and laying out the list gives its adapter a sized parent for getView.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each row's first text is its name, with line breaks turned into spaces so a two-line
            // name compares as one string. A missing adapter yields an empty list.
            out.add(Views.texts(list.getAdapter().getView(i, null, list)).get(0).replace("\n", " "));
        }
        return out;
    }
}
