/*
 * Shows one sent news item as a two-tab pager inside either ReportActivity or
 * SendnewsReportDetailActivity. onCreate loads the title and tab texts in the user's language and
 * sets the host's title and back mode. onCreateView then builds the pager from those texts, so the
 * texts must be loaded first. setNewsID and setFrom write static fields read through the static
 * getters, so they must be called before any reader needs them, and a later call overwrites the
 * value for every instance.
 */
package school.dranolix.jabjaiapp.report.sendnews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import school.dranolix.jabjaiapp.SendnewsReportDetailActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.creditbureau.CustomOnPageChangeListenner;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.shopping.adapter.ViewPagerAdapter;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * One sent news item in two tabs: its send details (ReportSendNewsDetailDateSendFragment) and who
 * received and read it (ReportSendNewsRecieverFragment). The pages are made by the pager without
 * arguments, so the news id and the source code are kept in static fields the pages read.
 */
public class ReportSendNewsDetailPageFragment extends Fragment {

    /**
     * Static, so it is shared by all instances and outlives this fragment; the last setNewsID call
     * wins.
     */
    private static long newsID;
    private static String from;

    private String reportSendNewsText;
    private String detailTabText;
    private String recieverTabText;

    /**
     * Any language other than TH gets the English strings.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            reportSendNewsText = getString(R.string.report_send_news_text);
            detailTabText = getString(R.string.report_tab_detail);
            recieverTabText = getString(R.string.report_tab_reciever);
        } else {
            reportSendNewsText = getString(R.string.report_send_news_text_eng);
            detailTabText = getString(R.string.report_tab_detail_eng);
            recieverTabText = getString(R.string.report_tab_reciever_eng);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the title is set here and before onCreateView, which reads the tab
        // texts.
        loadStringResource();
        // Only these two hosts get the title and back mode; any other host gets neither.
        if (getActivity() instanceof ReportActivity) {
            ReportActivity reportActivity = (ReportActivity) getActivity();
            reportActivity.updateTitleBarText(reportSendNewsText);
            reportActivity.setToolbarBackMode();
        } else if (getActivity() instanceof SendnewsReportDetailActivity) {
            SendnewsReportDetailActivity detailActivity = (SendnewsReportDetailActivity) getActivity();
            detailActivity.updateTitleBarText(reportSendNewsText);
            detailActivity.setToolbarBackMode();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_menu_report, container, false);

        PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Tab order is fixed: detail at position 0, receivers at position 1.
        adapter.addFragment(ReportSendNewsDetailDateSendFragment.newInstance(), detailTabText);
        adapter.addFragment(ReportSendNewsRecieverFragment.newInstance(), recieverTabText);
        viewPager.setAdapter(adapter);
        pagerSlidingTabStrip.setViewPager(viewPager);
        pagerSlidingTabStrip.setOnPageChangeListener(new CustomOnPageChangeListenner(getActivity(), pagerSlidingTabStrip));

        return rootView;
    }

    public static long getNewsID() {
        return newsID;
    }

    /**
     * Instance method writing a static field: the value applies to every instance, so call it
     * before the pages are shown.
     */
    public void setNewsID(long newsID) {
        ReportSendNewsDetailPageFragment.newsID = newsID;
    }

    public static String getFrom() {
        return from;
    }

    /**
     * Like setNewsID, this overwrites the one shared value for all instances.
     */
    public void setFrom(String from) {
        ReportSendNewsDetailPageFragment.from = from;
    }
}
