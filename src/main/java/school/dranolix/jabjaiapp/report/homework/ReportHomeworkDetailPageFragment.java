/*
 * Builds the homework report screen in two steps. First, onCreate picks Thai or English strings
 * and sets the host's title and back button. Then onCreateView fills a two-tab pager using those
 * strings. Because homeworkID and from are static, a caller has to set them on some instance
 * before the pages read them. Every instance shares the last values set.
 */
package school.dranolix.jabjaiapp.report.homework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import school.dranolix.jabjaiapp.HomeworkReportDetailActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.creditbureau.CustomOnPageChangeListenner;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.shopping.adapter.ViewPagerAdapter;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * One sent homework in two tabs: its send details (ReportHomeworkDetailDateSendFragment) and who
 * received and read it (ReportHomeworkRecieverFragment). The pages are made by the pager without
 * arguments, so the homework id and the source code are kept in static fields the pages read.
 */
public class ReportHomeworkDetailPageFragment extends Fragment {

    /**
     * These live for the whole process. The next setter call, from any instance, overwrites them.
     * Until a setter runs, homeworkID is 0 and from is null.
     */
    private static long homeworkID;
    private static String from;

    private String reportHomeworkText;
    private String detailTabText;
    private String recieverTabText;

    /**
     * Must run before onCreateView because the tab titles are read there, which is why onCreate
     * calls it first.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            reportHomeworkText = getString(R.string.report_homework_text);
            detailTabText = getString(R.string.report_tab_detail);
            recieverTabText = getString(R.string.report_tab_reciever);
        } else {
            reportHomeworkText = getString(R.string.report_homework_text_eng);
            detailTabText = getString(R.string.report_tab_detail_eng);
            recieverTabText = getString(R.string.report_tab_reciever_eng);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();
        // Only these two known hosts get the title text and back mode. Any other host keeps its
        // toolbar as it was.
        if (getActivity() instanceof ReportActivity) {
            ReportActivity reportActivity = (ReportActivity) getActivity();
            reportActivity.updateTitleBarText(reportHomeworkText);
            reportActivity.setToolbarBackMode();
        } else if (getActivity() instanceof HomeworkReportDetailActivity) {
            HomeworkReportDetailActivity detailActivity = (HomeworkReportDetailActivity) getActivity();
            detailActivity.updateTitleBarText(reportHomeworkText);
            detailActivity.setToolbarBackMode();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_menu_report, container, false);

        PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        // The pages are added through the child fragment manager, so they belong to this fragment
        // rather than to the activity. The order of the addFragment calls sets the tab order:
        // details first, then receivers.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(ReportHomeworkDetailDateSendFragment.newInstance(), detailTabText);
        adapter.addFragment(ReportHomeworkRecieverFragment.newInstance(), recieverTabText);
        viewPager.setAdapter(adapter);
        pagerSlidingTabStrip.setViewPager(viewPager);
        // Swaps the strip's page listener for CustomOnPageChangeListenner, which is built with the
        // activity and the strip.
        pagerSlidingTabStrip.setOnPageChangeListener(new CustomOnPageChangeListenner(getActivity(), pagerSlidingTabStrip));

        return rootView;
    }

    public static long getHomeworkID() {
        return homeworkID;
    }

    /**
     * An instance method that writes a static field, so the value is seen by every instance and by
     * every caller of getHomeworkID.
     */
    public void setHomeworkID(long homeworkID) {
        ReportHomeworkDetailPageFragment.homeworkID = homeworkID;
    }

    public static String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        ReportHomeworkDetailPageFragment.from = from;
    }
}
