/*
 * Sets the leave report title in Thai or English and switches the ReportActivity toolbar to back
 * mode when created. After the host activity is created it calls assignUIElements and then init.
 * The view it returns is whatever the rootView field holds.
 */
package school.dranolix.jabjaiapp.report.leavereport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import school.dranolix.jabjaiapp.model.takeattendance.TAHoldingData;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.utils.UserData;

public class LeaveReportSelectClassLevelFragment extends Fragment{

	// view
	private View rootView;

	// String resource
	private String leaveReportText;

	// Data & Model
	private TAHoldingData holdingData;

	// Activity
	private ReportActivity reportActivity;

	/**
	 * Only TH and EN set the title; any other language leaves it null when passed to
	 * updateTitleBarText.
	 */
	private void loadStringResource() {
		if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
			loadStringTH();
		} else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
			loadStringEN();
		}
	}

	private void loadStringTH() {
		this.leaveReportText = "รายงานลาหยุด";
	}

	private void loadStringEN() {
		this.leaveReportText = "Leave Report";
	}

	/**
	 * Arguments are an empty Bundle; nothing here reads them.
	 */
	public static LeaveReportSelectClassLevelFragment newInstance() {
		Bundle args = new Bundle();
		LeaveReportSelectClassLevelFragment fragment = new LeaveReportSelectClassLevelFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadStringResource();
		// The cast assumes the host is ReportActivity; under any other activity it throws
		// ClassCastException. Strings are loaded first since the title reads leaveReportText.
		reportActivity = (ReportActivity) getActivity();
		reportActivity.updateTitleBarText(this.leaveReportText);
		reportActivity.setToolbarBackMode();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs assignUIElements before init, once the host activity exists.
		assignUIElements();
		init();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void assignUIElements() {

	}

	private void init() {
	}

}
