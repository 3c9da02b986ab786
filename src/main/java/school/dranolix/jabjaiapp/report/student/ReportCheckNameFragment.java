/*
 * Builds the check-in report screen as two swipeable tabs: the flag-pole attendance report first
 * and the per-subject attendance report second. onCreate chooses the localized strings, puts the
 * hosting ReportActivity into back-arrow mode and sets its title. onCreateView then inflates the
 * layout and wires the ViewPager to the tab strip. The status value picks the tab shown first, so
 * it must be set before the view is created. Each resume reports the current connectivity state to
 * the activity.
 */
package school.dranolix.jabjaiapp.report.student;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.material.tabs.TabLayout;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.creditbureau.CustomOnPageChangeListenner;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.shopping.adapter.ViewPagerAdapter;
import school.dranolix.jabjaiapp.takeattendance.TAReportSelectClassLevelFragment;
import school.dranolix.jabjaiapp.takeattendanceflag.TAFlagReportSelectClassLevelFragment;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class ReportCheckNameFragment extends Fragment {

    /**
     * Index of the tab to open, where 0 is the flag-pole report and 1 is the subject report; it is
     * read only once, in setupViewPager.
     */
    private int status = 0;
    private ViewPager viewPager;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private TabLayout tabLayout;
    private ViewPagerAdapter adapter;

    private String reportcheckText;
    private String attendaence;
    private String subject;
    private String selectTitle;

    private ReportActivity activity;

    /**
     * Must run before setupViewPager, because the tab titles come from these fields; for a
     * language other than TH or EN the fields stay null.
     */
    private void loadStringResource() {
         if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
         } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
         }
    }

    private void loadStringTH() {
        reportcheckText = getString(R.string.report_check_text);
        attendaence = getString(R.string.flag_poles_text);
        subject = getString(R.string.course_text);
        selectTitle = "กรุณาเลือก";
    }

    private void loadStringEN() {
        reportcheckText = "Check In Report";
        attendaence = "Check In";
        subject = "Subject";
        selectTitle = "Please Select";
    }

    public static ReportCheckNameFragment newInstance() {
        ReportCheckNameFragment fragment = new ReportCheckNameFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        loadStringResource();

        // The cast requires this fragment to be hosted by ReportActivity; any other host throws
        // ClassCastException here.
        activity = (ReportActivity) getActivity();
        activity.setToolbarBackMode();
        activity.updateTitleBarText(reportcheckText);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_menu_report, container, false);

        initInstances(rootView);
        return rootView;
    }

    /**
     * The tab strip is looked up before setupViewPager runs, because that method attaches the
     * pager to it.
     */
    private void initInstances(View v) {

        pagerSlidingTabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.tabs);

        // Get the ViewPager and set it's PagerAdapter so that it can display items
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        setupViewPager(viewPager);

    }

    /**
     * Child fragments use getChildFragmentManager so they are owned by this fragment rather than
     * by the activity.
     */
    private void setupViewPager(ViewPager viewPager) {

        adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Tab order follows insertion order: position 0 is the flag-pole report and position 1 is
        // the subject report, matching the status values.
        adapter.addFragment(new TAFlagReportSelectClassLevelFragment(), attendaence);
        adapter.addFragment(new TAReportSelectClassLevelFragment(), subject);

        viewPager.setAdapter(adapter);
        // Calling setStatus after the view exists has no effect on the page shown until the view
        // is rebuilt.
        viewPager.setCurrentItem(getStatus());

        pagerSlidingTabStrip.setViewPager(viewPager);
        // The listener is given the tab strip so it can react to page changes; this replaces any
        // listener the strip already had.
        pagerSlidingTabStrip.setOnPageChangeListener(new CustomOnPageChangeListenner(getActivity(),pagerSlidingTabStrip));
    }

    public int getStatus() {
        return status;
    }

    /**
     * Call before onCreateView, for example setStatus(1) right after newInstance, to open on the
     * subject tab.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the activity's offline or online handling is refreshed each
        // time the user returns to this screen.
        if (!ConnectivityReceiver.isConnected()) {
            ((ReportActivity) getActivity()).checkInternetConnectData2(false);
        }else {
            ((ReportActivity) getActivity()).checkInternetConnectData2(true);
        }



    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
