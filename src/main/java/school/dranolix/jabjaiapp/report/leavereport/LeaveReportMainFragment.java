/*
 * Hosts two tabs in a ViewPager with a PagerSlidingTabStrip: a leave calendar page and the leave
 * report list from LeaveReportFragment. onCreate loads Thai or English tab and title texts and
 * sets up the toolbar of a ReportActivity or MainActivity host. onCreateView then builds the
 * pager, using those texts as tab titles. The status field chooses which tab opens first, and
 * onResume reports connectivity to the host.
 */
package school.dranolix.jabjaiapp.report.leavereport;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.material.tabs.TabLayout;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.creditbureau.CustomOnPageChangeListenner;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.shopping.adapter.ViewPagerAdapter;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class LeaveReportMainFragment extends Fragment {

	//String
	private String leaveReportText,calendarText,reportText;

	private ViewPager viewPager;
	private PagerSlidingTabStrip pagerSlidingTabStrip;
	private ViewPagerAdapter adapter;
	private TabLayout tabLayout;
	private int status = 0;

	private Typeface typeface;

	private MainActivity mainActivity;
	private ReportActivity reportActivity;

	/**
	 * For languages other than TH and EN the tab titles and title text stay null.
	 */
	private void loadStringResource() {
		if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
			loadStringTH();
		} else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
			loadStringEN();
		}
	}

	private void loadStringTH() {
		this.calendarText = getString(R.string.calendar);
		this.reportText = getString(R.string.homework_report_text);
		this.leaveReportText = getString(R.string.leave_report_text);
	}

	private void loadStringEN() {
		this.calendarText = getString(R.string.calendar_eng);
		this.reportText = getString(R.string.homework_report_text_eng);
		this.leaveReportText = getString(R.string.leave_report_text_eng);
	}

	public static LeaveReportMainFragment newInstance() {
		LeaveReportMainFragment fragment = new LeaveReportMainFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before the host calls below and before setupViewPager, which both read these
		// strings.
		loadStringResource();

		if(getActivity() instanceof ReportActivity){
			reportActivity = (ReportActivity)getActivity();
			reportActivity.updateTitleBarText(this.leaveReportText);
			reportActivity.setToolbarBackMode();
		}else if(getActivity() instanceof MainActivity){
			mainActivity = (MainActivity) getActivity();
			mainActivity.setupToolbar();
			mainActivity.updateExpandableNavbar();
			mainActivity.updateTitleBarText(this.leaveReportText);
		}

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_menu_report, container, false);
		initInstances(rootView);

		return rootView;
	}

	private void initInstances(View rootView) {

		pagerSlidingTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		setupViewPager(viewPager);
	}
	
	/**
	 * Pages are added in order, so index 0 is the calendar and index 1 the report list. The pages
	 * live in the child fragment manager, yet their getActivity is still this fragment's host, so
	 * LeaveReportFragment's onCreate also sets the title bar and toolbar.
	 */
	private void setupViewPager(ViewPager viewPager) {

		adapter = new ViewPagerAdapter(getChildFragmentManager());
		adapter.addFragment(new LeaveReportCarendaFragment(), calendarText);
		adapter.addFragment(new LeaveReportFragment(), reportText);
		viewPager.setAdapter(adapter);
		// Reads status when the view is built, so setStatus must be called before that to open a
		// given tab. Example: setStatus(1) opens the report list.
		viewPager.setCurrentItem(getStatus());
		pagerSlidingTabStrip.setViewPager(viewPager);
		pagerSlidingTabStrip.setOnPageChangeListener(new CustomOnPageChangeListenner(getActivity(), pagerSlidingTabStrip));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Index of the tab opened first; defaults to 0, the calendar.
	 */
	public int getStatus() {
		return status;
	}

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
		// Each resume reports current connectivity to the host, using checkInternetConnectData2
		// for ReportActivity and checkInternetConnectData for MainActivity.
		boolean internetConnected = ConnectivityReceiver.isConnected();
		if(!internetConnected){
			if(getActivity() instanceof ReportActivity){
				((ReportActivity) getActivity()).checkInternetConnectData2(internetConnected);
			}else if(getActivity() instanceof MainActivity){
				((MainActivity) getActivity()).checkInternetConnectData(internetConnected);
			}
		}else{
			if(getActivity() instanceof ReportActivity){
				((ReportActivity) getActivity()).checkInternetConnectData2(internetConnected);
			}else if(getActivity() instanceof MainActivity){
				((MainActivity) getActivity()).checkInternetConnectData(internetConnected);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
