/*
 * Shows the signed-in student's leave records as a list under a bold header with the total leave
 * days, inside either ReportActivity or MainActivity. onCreate picks Thai or English text and sets
 * up the host toolbar. onCreateView builds the views, checks connectivity and, when online, blocks
 * window touches and calls getLeaveInboxMessage. That method registers a listener on the shared
 * CallGetLeaveReportMessageAPI and requests data by student and school ID. The listener fills the
 * list that backs the adapter, sets the total from the first row and lifts the touch block, while
 * swipe-to-refresh clears the list and repeats the request, and onStop and onStart cancel and
 * restart a load that was still pending.
 */
package school.dranolix.jabjaiapp.report.leavereport;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.LeaveReportActivity;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.leavereport.adapter.LeaveReportListViewAdapter;
import school.dranolix.jabjaiapp.report.leavereport.callapi.CallGetLeaveReportMessageAPI;
import school.dranolix.jabjaiapp.report.leavereport.model.LeaveReportMessageDataModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class LeaveReportFragment extends Fragment {
	//Loading
	private ProgressBar loading;

	//TextView
	private TextView tvNoList,lblLeaveTitle,lblLeaveDay,lblLeaveTotal;

	//ListView
	private ListView list;

	//SwipeRefreshLayout
	private SwipeRefreshLayout swipeRefreshLayout;

	//View
	private View mView;

	// List
	private List<LeaveReportMessageDataModel> leaveReportMessageDataModels;

	//call API
	private CallGetLeaveReportMessageAPI mcallGetLeaveReportMessageAPI;
	/**
	 * True from just before a request is sent until onCallSuccess or onCallFailed runs; onStop
	 * reads it to learn whether a load was cut off.
	 */
	private boolean loadPending;
	/**
	 * Set by onStop when it cancelled a pending load; onStart clears it and sends the request
	 * again, so a load interrupted by leaving the screen is repeated on return.
	 */
	private boolean reloadOnStart;

	//Adapter
	private LeaveReportListViewAdapter adapter;

	//String
	private String alertText,leaveTitleText,leavedaytitleText,leavedayText,noData;
	private MainActivity mainActivity;
	private ReportActivity reportActivity;

	/**
	 * Only TH and EN are handled; for any other language value every text field stays null.
	 */
	private void loadStringResource() {
		if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
			loadStringTH();
		} else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
			loadStringEN();
		}
	}

	private void loadStringTH() {
		this.alertText = getString(R.string.alert);
		this.leavedaytitleText = getString(R.string.leave_number_day);
		this.leavedayText = getString(R.string.leave_day);
		this.leaveTitleText = "รายงานการลา";
		this.noData = "ไม่มีข้อมูลการลาหยุด";
	}

	private void loadStringEN() {
		this.alertText = getString(R.string.alert_eng);
		this.leavedaytitleText = "Total Leave";
		this.leavedayText = "Day(s)";
		this.leaveTitleText = "Leave Report";
		this.noData = "No Data for leave";
	}

	/**
	 * Arguments are an empty Bundle; nothing in this class reads them.
	 */
	public static LeaveReportFragment newInstance() {
		LeaveReportFragment fragment = new LeaveReportFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before the host setup below because the title passed to updateTitleBarText is the
		// leaveTitleText set here.
		loadStringResource();

		// ReportActivity gets back-arrow mode and MainActivity rebuilds its own toolbar; the
		// matching field is kept for replaceFragment, and under any other host neither field is
		// set.
		if(getActivity() instanceof ReportActivity){
			reportActivity = (ReportActivity)getActivity();
			reportActivity.setToolbarBackMode();
			reportActivity.updateTitleBarText(this.leaveTitleText);
		}else if(getActivity() instanceof MainActivity){
			mainActivity = (MainActivity)getActivity();
			mainActivity.setupToolbar();
			mainActivity.updateTitleBarText(this.leaveTitleText);
		}
		//Initialize Model
		leaveReportMessageDataModels = new ArrayList<>();
		//Initialize Call API
		mcallGetLeaveReportMessageAPI = new CallGetLeaveReportMessageAPI(getActivity());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_leave_report, container, false);

		initInstances(rootView);

		return rootView;
	}
	
	/**
	 * The same list object is passed to the adapter and filled by the API callback, so
	 * notifyDataSetChanged is enough to show new rows.
	 */
	private void initInstances(View rootView) {
		//Loading
		loading = (ProgressBar) rootView.findViewById(R.id.loading);
		//TextView
		tvNoList = (TextView) rootView.findViewById(R.id.tvNoList);
		//SwipeRefreshLayout
		swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
		//ListView
		list = (ListView) rootView.findViewById(R.id.list);

		//TextView Label
		this.lblLeaveTitle = (TextView) rootView.findViewById(R.id.lblLeaveTitle);
		this.lblLeaveDay = (TextView) rootView.findViewById(R.id.lblLeaveDay);
		this.lblLeaveTotal = (TextView) rootView.findViewById(R.id.lblLeaveTotal);
		this.lblLeaveTitle.setTypeface(this.lblLeaveTitle.getTypeface(), Typeface.BOLD);
		this.lblLeaveDay.setTypeface(this.lblLeaveDay.getTypeface(), Typeface.BOLD);
		this.lblLeaveTotal.setTypeface(this.lblLeaveTotal.getTypeface(), Typeface.BOLD);

		//set text
		this.lblLeaveTitle.setText(this.leavedaytitleText);
		// lblLeaveTotal keeps its layout text until a callback sets it.
		this.lblLeaveDay.setText(this.leavedayText);

		//Make ProgressBar Visible & set the no-data text
		loading.setVisibility(View.VISIBLE);
		tvNoList.setText(this.noData);

		// Offline, the host is told and the spinner hidden with no request sent, so the total and
		// list keep their layout defaults until a swipe refresh.
		boolean internetConnected = ConnectivityReceiver.isConnected();
		if(getActivity() instanceof ReportActivity){
			if (!internetConnected) {
				((ReportActivity) getActivity()).checkInternetConnectData2(internetConnected);
				loading.setVisibility(View.GONE);
			}else{
				((ReportActivity) getActivity()).checkInternetConnectData2(internetConnected);
				//Load Inbox Messages
				loading.setVisibility(View.VISIBLE);
				//Block touches while loading
				if (getActivity() != null && !getActivity().isFinishing()) {
					// FLAG_NOT_TOUCHABLE makes the whole window ignore touches. Only onCallSuccess,
					// onCallFailed and onStop clear it.
					getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				}
				// Called before the adapter is built below, which is why both callbacks check
				// adapter for null before notifying it.
				getLeaveInboxMessage();
			}
		}else if(getActivity() instanceof MainActivity){
			if (!internetConnected) {
				((MainActivity) getActivity()).checkInternetConnectData(internetConnected);
				loading.setVisibility(View.GONE);
			}else{
				((MainActivity) getActivity()).checkInternetConnectData(internetConnected);
				//Load Inbox Messages
				loading.setVisibility(View.VISIBLE);
				//Block touches while loading
				if (getActivity() != null && !getActivity().isFinishing()) {
					getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				}
				getLeaveInboxMessage();
			}

		}

		//Set Adapter
		adapter = new LeaveReportListViewAdapter(getActivity(), leaveReportMessageDataModels);
		list.setAdapter(adapter);

		//list item
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				// Connectivity is checked at tap time; an offline tap only notifies the host and
				// opens nothing.
				boolean internetConnected = ConnectivityReceiver.isConnected();
				if(getActivity() instanceof ReportActivity){
					if (!internetConnected) {
						((ReportActivity) getActivity()).checkInternetConnectData2(internetConnected);
					}else{
						//open leave detail
						((ReportActivity) getActivity()).checkInternetConnectData2(internetConnected);
						// Position i indexes the same list the adapter shows, so row and model
						// line up. Example: tapping the third row reads element 2 and sends its
						// leave ID, converted to a String, as the LeaveID extra.
						LeaveReportMessageDataModel holdingData = leaveReportMessageDataModels.get(i);
						Intent intent = new Intent(getActivity(), LeaveReportActivity.class);
						intent.putExtra("LeaveID", String.valueOf(holdingData.getLeaveId()));
						startActivity(intent);
					}
				}else if(getActivity() instanceof MainActivity){
					if (!internetConnected) {
						((MainActivity) getActivity()).checkInternetConnectData(internetConnected);
					}else{
						//open leave detail
						((MainActivity) getActivity()).checkInternetConnectData(internetConnected);
						LeaveReportMessageDataModel holdingData = leaveReportMessageDataModels.get(i);
						Intent intent = new Intent(getActivity(), LeaveReportActivity.class);
						intent.putExtra("LeaveID", String.valueOf(holdingData.getLeaveId()));
						startActivity(intent);
					}
				}

			}
		});
		// The refresh spinner started by the swipe is stopped in onCallSuccess and onCallFailed.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});

	}

	/**
	 * The list is cleared and the adapter notified before requesting, because onCallSuccess
	 * appends with addAll; without the clear each refresh would show every row twice.
	 */
	private void refresh() {
		//Block touches while loading
		if (getActivity() != null && !getActivity().isFinishing()) {
			getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		}
		//Clear Previous List
		leaveReportMessageDataModels.clear();
		//Reset Adapter
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		getLeaveInboxMessage();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reports the current connectivity to the host, through
		// checkInternetConnectData2 for ReportActivity or checkInternetConnectData for
		// MainActivity.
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
	public void onStart() {
		super.onStart();
		if (reloadOnStart) {
			reloadOnStart = false;
			if (getActivity() != null && !getActivity().isFinishing()) {
				// Touches are blocked again because onStop lifted the block when it cancelled the
				// earlier load.
				getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			}
			getLeaveInboxMessage();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The request is cancelled on every stop; only when a load was still pending is a reload
		// scheduled for onStart and the touch block lifted, so the window is not left untouchable
		// while away.
		mcallGetLeaveReportMessageAPI.cancelRequest();
		if (loadPending) {
			reloadOnStart = true;
			if (getActivity() != null) {
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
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
	 * Sets a new listener on every call, so the latest listener handles the result; loadPending is
	 * raised just before the request and lowered by either callback.
	 */
	private void getLeaveInboxMessage() {

		//Set Listener for Call API when calling Complete
		mcallGetLeaveReportMessageAPI.setCallAPIEventListener(new CallGetLeaveReportMessageAPI.CallAPIEventListener() {
			@Override
			public void onCallSuccess(List<LeaveReportMessageDataModel> response) {
				loadPending = false;
				//ProgressBar
				loading.setVisibility(View.GONE);
				swipeRefreshLayout.setRefreshing(false);

				LeaveReportMessageDataModel model;
				// A null response gets the same empty state as a failure: no-data text, hidden
				// list and a total of 0.
				if (response != null) {

					// Appends rather than replaces; refresh clears the list first, and the first
					// load starts from the empty list made in onCreate.
					leaveReportMessageDataModels.addAll(response);

					//show leave total
					if(leaveReportMessageDataModels.size() > 0){
						// Only the first row's getLeaveTotalDate is read for the header. Example:
						// three rows whose first has total 5 show "5"; an empty response shows "0"
						// and the no-data text.
						model = leaveReportMessageDataModels.get(0);
						tvNoList.setVisibility(View.GONE);
						list.setVisibility(View.VISIBLE);
						lblLeaveTotal.setText(String.valueOf(model.getLeaveTotalDate()));
					}else{
						tvNoList.setVisibility(View.VISIBLE);
						list.setVisibility(View.GONE);
						lblLeaveTotal.setText("0");
					}

					//Reset Adapter when call finished
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					tvNoList.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
					lblLeaveTotal.setText("0");
				}
				//Allow touches again
				if (getActivity() != null && !getActivity().isFinishing()) {
					getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				}
			}

			@Override
			public void onCallFailed(String message) {
				// The failure message is not shown; every failure ends in the same empty state
				// with a total of 0.
				loadPending = false;
				loading.setVisibility(View.GONE);
				swipeRefreshLayout.setRefreshing(false);
				tvNoList.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
				lblLeaveTotal.setText("0");
				//Allow touches again
				if (getActivity() != null && !getActivity().isFinishing()) {
					getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				}
			}
		});

		// Long.parseLong throws NumberFormatException if the stored user ID is null or not
		// numeric, and the request is then never sent.
		long studentId = Long.parseLong(UserData.getUserID(getActivity()));
		long schoolID = UserData.getSchoolID(getActivity());
		loadPending = true;
		mcallGetLeaveReportMessageAPI.call(studentId, schoolID);
	}

	/**
	 * Swaps R.id.mainContent through the host's support fragment manager and records the new
	 * fragment with setCurrentFragment; it relies on reportActivity or mainActivity having been
	 * set in onCreate for the same host type.
	 */
	private void replaceFragment(Fragment fragment) {

		if (getActivity() instanceof ReportActivity) {
			reportActivity.setCurrentFragment(fragment);
			reportActivity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).commit();
		}else if(getActivity() instanceof MainActivity){
			mainActivity.setCurrentFragment(fragment);
			mainActivity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).commit();
		}
	}
}
