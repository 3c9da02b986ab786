package school.dranolix.jabjaiapp.reports;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;
import java.util.Collections;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

import school.dranolix.jabjaiapp.AppHarness;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import stubserver.Data;
import stubserver.SchoolServer;
import school.dranolix.jabjaiapp.Views;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;

/** Steps the report tests share: taps as a finger does. */
final class ReportSteps {

    private ReportSteps() {
    }

    /** Clicks the shown view whose text is exactly the given one. */
    static void clickText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            fail("nothing shows " + text + " in " + Views.texts(root));
        }
        view.performClick();
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays a list out full height, so that all its rows are children. */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** Whether the activity shows these texts one after the other. */
    static boolean shows(Activity activity, String... texts) {
        return shows(activity.getWindow().getDecorView(), texts);
    }

    /** Whether the view shows these texts one after the other. */
    static boolean shows(View root, String... texts) {
        return Collections.indexOfSubList(Views.texts(root), Arrays.asList(texts)) >= 0;
    }

    /** Logs in at the first school and waits for the home card to show the user's first name, before going on. */
    static MainActivity logIn(String user, String password, String firstName) throws Exception {
        MainActivity main = AppHarness.logIn("โรงเรียนบ้านสวน", user, password);
        AppHarness.idleUntil("the home card", () -> Views.texts(main).contains(firstName));
        for (int i = 0; i < 3; i++) {
            Thread.sleep(200);
            AppHarness.idleFor(200);
        }
        return main;
    }

    /** Opens a tab of the teacher's report menu (0 student report, 1 executive, 2 personal); its list. */
    static RecyclerView teacherTab(MainActivity main, int tab) throws Exception {
        AppHarness.drawer(main, main.getString(R.string.report_text), null);
        ViewPager pager = main.findViewById(R.id.viewpager);
        AppHarness.idleUntil("the report tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        pager.setCurrentItem(tab);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        AppHarness.idleUntil("the rows of tab " + tab, () -> page.getView() != null
                && ((RecyclerView) page.getView().findViewById(R.id.lv_mane)).getAdapter() != null);
        return laidOut(page.getView().findViewById(R.id.lv_mane));
    }

    /** Taps a report menu row and returns the ReportActivity it starts. */
    static ReportActivity openReport(Activity from, RecyclerView list, String text) throws Exception {
        while (shadowOf(from).getNextStartedActivity() != null) {
            // activities started before the tap are not the report's
        }
        AppHarness.tapRow(list, text);
        return AppHarness.startNext(from, ReportActivity.class);
    }

    /** The running stand-in's data as it is now (AppHarness.server() would load the seed afresh, ending sessions). */
    static Data data() throws Exception {
        Field field = AppHarness.class.getDeclaredField("server");
        field.setAccessible(true);
        return ((SchoolServer) field.get(null)).data;
    }
}
