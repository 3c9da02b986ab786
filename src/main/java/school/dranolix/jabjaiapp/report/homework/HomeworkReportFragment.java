/*
 * Shows a paged list of homework reports and opens a report's detail screen when a row is tapped.
 * onCreate picks the display strings by language and sets the host activity's title, and
 * onCreateView builds the views and requests page 1 if the device is online. Each page comes from
 * CallGetReportHomeworkListAPI and is appended to reportHomeworkListModels, the list handed to the
 * adapter. Scrolling to the end loads later pages, and a swipe refresh clears the list and starts
 * again at page 1. While a request runs, a loading overlay is shown and the window ignores touches
 * until a callback restores them.
 */
package school.dranolix.jabjaiapp.report.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.HomeworkReportDetailActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.custom.EndlessScrollListener;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.homework.adapter.ReportHomeworkListViewAdapter;
import school.dranolix.jabjaiapp.report.homework.callapi.CallGetReportHomeworkListAPI;
import school.dranolix.jabjaiapp.report.homework.model.ReportHomeworkListModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class HomeworkReportFragment extends Fragment {

    private final String TAG = "HOMEWORK";
    /**
     * Set in onCreate by casting the host activity, so the fragment must be hosted by a
     * ReportActivity.
     */
    private ReportActivity reportActivity;
    private ListView list;
    private ReportHomeworkListViewAdapter adapter;
    private ProgressBar loading;
    private TextView dataNoList;
    private View loadData;
    /**
     * Only read and written through getSchoolID and setSchoolID; requests take the ID from
     * UserData through a local variable of the same name.
     */
    private long schoolID = 0;
    /**
     * Rows shown by the adapter: the success callback appends to it, refresh clears it, and item
     * clicks index into it by position.
     */
    private List<ReportHomeworkListModel> reportHomeworkListModels;
    private String homeworkReportText;
    private String noData;
    /**
     * Replaced on every request, so onStop can cancel only the most recent one.
     */
    private CallGetReportHomeworkListAPI mcallGetReportHomeworkListAPI;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Only TH selects the Thai strings; any other language falls back to English. It runs in
     * onCreate, before initInstances puts noData on screen.
     */
    private void loadStringResource() {

        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        homeworkReportText = getString(R.string.report_homework_text);
        // Text that initInstances puts in dataNoList for an empty result.
        noData = "\u0e44\u0e21\u0e48\u0e1e\u0e1a\u0e23\u0e32\u0e22\u0e07\u0e32\u0e19\u0e01\u0e32\u0e23\u0e2a\u0e31\u0e31\u0e48\u0e07\u0e01\u0e32\u0e23\u0e1a\u0e49\u0e32\u0e19";
    }

    private void loadStringEN() {
        homeworkReportText = getString(R.string.report_homework_text_eng);
        noData = "Not found Homework Report";
    }

    public HomeworkReportFragment(){ }

    /**
     * Attaches an empty argument Bundle; nothing in the fragment reads arguments.
     */
    public static HomeworkReportFragment newInstance() {
        HomeworkReportFragment fragment = new HomeworkReportFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Strings must be loaded before the title update below uses homeworkReportText.
        loadStringResource();
        // Activity Title
        reportActivity = (ReportActivity) getActivity();
        reportActivity.updateTitleBarText(homeworkReportText);
        reportActivity.setToolbarBackMode();

        // Created here, before onCreateView, so the adapter built in initInstances never receives
        // null.
        reportHomeworkListModels = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_homework_report, container, false);
        initInstances(fragmentView);
        return fragmentView;
    }

    private void initInstances(View rootView) {

        loading = rootView.findViewById(R.id.loading_homework_data);
        dataNoList = rootView.findViewById(R.id.homeworkNoList);
        list = rootView.findViewById(R.id.homelist);
        swipeRefreshLayout = rootView.findViewById(R.id.homeworkSwiperefresh);

        loadData = rootView.findViewById(R.id.loading);
        // The overlay shows by default; the offline branch hides it again because no request will
        // run.
        loadData.setVisibility(View.VISIBLE);
        dataNoList.setText(noData);

        // When offline, no request is made and mcallGetReportHomeworkListAPI stays null.
        if(!ConnectivityReceiver.isConnected()){
            ( (ReportActivity) getActivity()).checkInternetConnectData2(false);
            loadData.setVisibility(View.GONE);
        }
        else{
            ( (ReportActivity) getActivity()).checkInternetConnectData2(true);
            loadData.setVisibility(View.VISIBLE);
            if (getActivity() != null && !getActivity().isFinishing()) {
                // Touches are blocked until onCallSuccess or onCallFailed clears the flag.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            // Pages are numbered from 1.
            getReportHomworkMessage(1);
        }
        adapter = new ReportHomeworkListViewAdapter(getActivity(), reportHomeworkListModels);
        list.setAdapter(adapter);
        // The page number the listener supplies is passed on unchanged as nowPage, so each later
        // page is appended after the earlier ones.
        list.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                loadData.setVisibility(View.VISIBLE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                getReportHomworkMessage(page);
                return true;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // An offline tap only updates the activity's connection state and opens nothing.
                if(!ConnectivityReceiver.isConnected()){
                    ( (ReportActivity) getActivity()).checkInternetConnectData2(false);
                    return;
                }
                else{
                    ( (ReportActivity) getActivity()).checkInternetConnectData2(true);
                    // The click position is used directly as an index into
                    // reportHomeworkListModels.
                    ReportHomeworkListModel model = reportHomeworkListModels.get(position);
                    Intent intent = new Intent(getActivity(), HomeworkReportDetailActivity.class);
                    // The detail activity receives only the homework ID under the key
                    // "homeworkID".
                    intent.putExtra("homeworkID", model.getHomeworkID());
                    startActivity(intent);
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe layout shows its own spinner, so the separate loading bar is hidden.
                loading.setVisibility(View.GONE);
                refresh();
            }
        });
    }

    private void refresh(){
        // The list is cleared first because onCallSuccess appends; without this, page 1 would be
        // added again after the old rows.
        reportHomeworkListModels.clear();
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        getReportHomworkMessage(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the activity's connection state is refreshed after returning
        // from the detail screen.
        if(!ConnectivityReceiver.isConnected()){
            ( (ReportActivity) getActivity()).checkInternetConnectData2(false);
        }
        else{
            ( (ReportActivity) getActivity()).checkInternetConnectData2(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // No request exists when the fragment was opened without a connection
        if (mcallGetReportHomeworkListAPI != null) {
            mcallGetReportHomeworkListAPI.cancelRequest();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the sort menu items from menu_sort_data to the options menu.
        inflater.inflate(R.menu.menu_sort_data, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void getReportHomworkMessage(int nowPage) {

        // A fresh API object and listener are built for every page request.
        mcallGetReportHomeworkListAPI = new CallGetReportHomeworkListAPI(getActivity());
        mcallGetReportHomeworkListAPI.setCallAPIEventListener(new CallGetReportHomeworkListAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<ReportHomeworkListModel> reportHomeworkListModel) {

                loading.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                loadData.setVisibility(View.GONE);

                // A null result shows the empty message. Otherwise rows are appended: 10 loaded
                // rows plus a 10-row page 2 gives 20.
                if (reportHomeworkListModel != null) {
                    dataNoList.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                    reportHomeworkListModels.addAll(reportHomeworkListModel);
                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                    // An empty first page leaves the list at size 0, so the empty message replaces
                    // the list.
                    if(reportHomeworkListModels.size() < 1){
                        dataNoList.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                    }
                }else{
                    dataNoList.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                }
                // Touch is restored only while the activity is still running.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed(String errMessage) {
                // A failure hides the list only when nothing at all has been loaded.
                if (reportHomeworkListModels.isEmpty()) {
                    dataNoList.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                }
                loading.setVisibility(View.GONE);
                loadData.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
        // The school ID is converted through its string form; Long.parseLong throws
        // NumberFormatException if that string is not a whole number.
        long schoolID= Long.parseLong(String.valueOf(UserData.getSchoolID(getContext())));
        mcallGetReportHomeworkListAPI.call(schoolID, nowPage);
    }

    private void replaceFragment(Fragment fragment) {

        // The activity records the new fragment as current before the transaction replaces the
        // contents of mainContent.
        reportActivity.setCurrentFragment(fragment);
        reportActivity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).commit();
    }

    public long getSchoolID() {
        return schoolID;
    }

    public void setSchoolID(long schoolID) {
        this.schoolID = schoolID;
    }

}
