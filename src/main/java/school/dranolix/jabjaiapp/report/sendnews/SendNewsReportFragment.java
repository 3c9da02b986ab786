/*
 * Shows the broadcast report as a paged, sortable list inside ReportActivity. onCreate picks Thai
 * or English labels and sets the host's title bar. onCreateView then wires the adapter, endless
 * scroll, item click and swipe refresh, and fetches page 1 if a connection is available. Every
 * fetch goes through getReportSendNewsMessage, which appends results to one shared list that the
 * adapter reads. Before each fetch the window is made untouchable, and both API callbacks clear
 * that flag again. A sort change or refresh empties the list and restarts from page 1, and onStop
 * cancels the most recent request.
 */
package school.dranolix.jabjaiapp.report.sendnews;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.SendnewsReportDetailActivity;
import school.dranolix.jabjaiapp.custom.EndlessScrollListener;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.sendnews.adapter.ReportSendNewsListViewAdapter;
import school.dranolix.jabjaiapp.report.sendnews.callapi.CallGetReportSendNewsListAPI;
import school.dranolix.jabjaiapp.report.sendnews.model.ReportSendNewsListModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class SendNewsReportFragment extends Fragment {
    private final String TAG = "SENDNEWS";
    private ReportActivity reportActivity;
    private ListView list;
    private ProgressBar loading;
    private TextView dataNoList;
    private ReportSendNewsListViewAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String sort = "";
    private long schoolID = 0;
    private MenuItem sortMenuItem;
    private MenuItem sortNameMenuItem;
    private MenuItem sortDateMenuItem;
    private View loadData;
    private Typeface typeface;
    private List<ReportSendNewsListModel> reportSendNewsListModels;
    private String sortByNameText;
    private String sortByDateText;
    private String noData;
    private String sendnewsReportText;
    private CallGetReportSendNewsListAPI mCallGetReportSendNewsListAPI;

    /**
     * Must run before the title bar is set in onCreate and before onCreateOptionsMenu, because
     * both read the label fields filled here.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        sendnewsReportText = getString(R.string.report_send_news_text);
        sortByNameText = getString(R.string.sort_name_data);
        sortByDateText = getString(R.string.sort_date_data);
        noData = "ไม่พบรายงานการส่งข่าวสาร";
    }

    /**
     * The English title is a literal here, while the sort labels still come from resources.
     */
    private void loadStringEN() {
        sendnewsReportText = "Broadcast Report";
        sortByNameText = getString(R.string.sort_name_data_eng);
        sortByDateText = getString(R.string.sort_date_data_eng);
        noData = "Not found SendNews Report";
    }

    /**
     * The arguments bundle is empty, so no state is passed in through it.
     */
    public static SendNewsReportFragment newInstance() {
        SendNewsReportFragment fragment = new SendNewsReportFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();
        setHasOptionsMenu(true);
        // The host must be a ReportActivity; any other host makes this cast throw
        // ClassCastException.
        reportActivity = (ReportActivity) getActivity();
        reportActivity.updateTitleBarText(sendnewsReportText);
        reportActivity.setToolbarBackMode();
        // This same list instance goes to the adapter in initInstances and is then changed in
        // place, so assigning a new list would leave the adapter showing the old one.
        this.reportSendNewsListModels = new ArrayList<>();
        this.typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/THSarabunNew Bold.ttf");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_news_report, container,false);
        initInstances(view);
        return view;
    }

    private void initInstances(View view) {
        this.loading = view.findViewById(R.id.loading_sendnews_data);
        this.dataNoList = view.findViewById(R.id.sendnewsNoList);
        this.list = view.findViewById(R.id.sendlist);
        this.swipeRefreshLayout = view.findViewById(R.id.sendNewsSwiperefresh);
        this.loadData = view.findViewById(R.id.loading);

        // The loading view is shown at once and hidden again below if the device is offline.
        this.loadData.setVisibility(View.VISIBLE);

        this.adapter = new ReportSendNewsListViewAdapter(getActivity(),this.reportSendNewsListModels);
        this.list.setAdapter(this.adapter);
        // EndlessScrollListener supplies the page number. It is forwarded with the current sort
        // key, so later pages keep the order the user chose.
        this.list.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                SendNewsReportFragment.this.loadData.setVisibility(View.VISIBLE);
                // block touches on the window while a page is loading
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Touches stay blocked until onCallSuccess or onCallFailed clears this flag.
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                getReportSendNewsMessage(page,sort);
                return true;
            }
        });
        this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Connectivity is checked on each tap. When offline, the state is reported to the
                // activity and no detail screen opens.
                if (!ConnectivityReceiver.isConnected()) {
                    ((ReportActivity) getActivity()).checkInternetConnectData2(false);
                } else {
                    ((ReportActivity) getActivity()).checkInternetConnectData2(true);
                    // No header views are added to this ListView, so the clicked position indexes
                    // the shared list directly.
                    ReportSendNewsListModel sendNewsListModel = reportSendNewsListModels.get(position);

                    Intent intent = new Intent(getActivity(), SendnewsReportDetailActivity.class);
                    intent.putExtra("newsID",sendNewsListModel.getNewsID());
                    startActivity(intent);
                }
            }
        });
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe indicator already shows progress, so the separate progress bar is
                // hidden.
                SendNewsReportFragment.this.loading.setVisibility(View.GONE);
                refresh();
            }
        });
        // This is the initial load. Offline, the loading view is hidden and nothing is requested.
        if (!ConnectivityReceiver.isConnected()) {
            ((ReportActivity) getActivity()).checkInternetConnectData2(false);
            SendNewsReportFragment.this.loadData.setVisibility(View.GONE);
        } else {
            ((ReportActivity) getActivity()).checkInternetConnectData2(true);
            SendNewsReportFragment.this.loadData.setVisibility(View.VISIBLE);
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            getReportSendNewsMessage(1,sort);
        }
    }

    /**
     * Empties the shared list and notifies the adapter so old rows vanish, then requests page 1
     * with the current sort. The scroll position and the loading view are left untouched here.
     */
    private void refresh() {
        this.reportSendNewsListModels.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        getReportSendNewsMessage(1,sort);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the current connection state to the host each time the fragment resumes.
        if (!ConnectivityReceiver.isConnected()) {
            ((ReportActivity) getActivity()).checkInternetConnectData2(false);
        } else {
            ((ReportActivity) getActivity()).checkInternetConnectData2(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the caller from the latest getReportSendNewsMessage call is held, so only that
        // request is cancelled.
        if (this.mCallGetReportSendNewsListAPI != null) {
            this.mCallGetReportSendNewsListAPI.cancelRequest();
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
        // The menu titles use the language-specific labels loaded in onCreate.
        inflater.inflate(R.menu.menu_sort_data_dame, menu);
        this.sortMenuItem = menu.findItem(R.id.action_read_message);
        this.sortNameMenuItem = menu.findItem(R.id.action_sort_name);
        this.sortDateMenuItem = menu.findItem(R.id.action_sort_date);

        sortNameMenuItem.setTitle(sortByNameText);
        sortDateMenuItem.setTitle(sortByDateText);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both sort cases run the same sequence and differ only in the key. For example, choosing
        // date sets sort to "day", scrolls to the top, empties the list and requests page 1 with
        // "day". Later scroll pages then also pass "day".
        switch (item.getItemId()) {
            case R.id.action_sort_name:
                if (!ConnectivityReceiver.isConnected()) {
                    ((ReportActivity) getActivity()).checkInternetConnectData2(false);
                    // When offline, the sort key and the rows already loaded are kept unchanged.
                    loadData.setVisibility(View.GONE);
                } else {
                    ((ReportActivity) getActivity()).checkInternetConnectData2(true);
                    this.sort = "name";
                    list.setSelection(0);
                    this.reportSendNewsListModels.clear();
                    adapter.notifyDataSetChanged();
                    loadData.setVisibility(View.VISIBLE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    getReportSendNewsMessage(1,sort);
                }
                break;
            case R.id.action_sort_date:
                if (!ConnectivityReceiver.isConnected()) {
                    ((ReportActivity) getActivity()).checkInternetConnectData2(false);
                    loadData.setVisibility(View.GONE);
                } else {
                    ((ReportActivity) getActivity()).checkInternetConnectData2(true);
                    this.sort = "day";
                    list.setSelection(0);
                    this.reportSendNewsListModels.clear();
                    adapter.notifyDataSetChanged();
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    loadData.setVisibility(View.VISIBLE);
                    getReportSendNewsMessage(1,sort);
                }
                break;
        }
        // The superclass result is returned even for the two ids handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call builds a new API caller, attaches callbacks that update the views and the shared
     * list, then starts the request. The caller is stored in mCallGetReportSendNewsListAPI so
     * onStop can cancel it.
     */
    private void getReportSendNewsMessage(int page,String sort) {
        this.mCallGetReportSendNewsListAPI = new CallGetReportSendNewsListAPI(getActivity());
        this.mCallGetReportSendNewsListAPI.setCallAPIEventListener(new CallGetReportSendNewsListAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<ReportSendNewsListModel> reportSendNewsListModels) {
                // Every loading indicator is reset, whichever one started this request: initial
                // load, scroll, swipe or sort.
                loading.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                SendNewsReportFragment.this.loadData.setVisibility(View.GONE);

                if (reportSendNewsListModels != null) {
                    SendNewsReportFragment.this.dataNoList.setVisibility(View.GONE);
                    SendNewsReportFragment.this.list.setVisibility(View.VISIBLE);
                    // Results are appended, not replaced, so pages build up. For example, page 1
                    // with 20 rows and page 2 with 20 rows gives 40 rows. Callers that restart at
                    // page 1 clear the list first.
                    SendNewsReportFragment.this.reportSendNewsListModels.addAll(reportSendNewsListModels);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    // An empty first page shows the no-data view. An empty later page leaves
                    // earlier rows visible, because the size is still above zero.
                    if (SendNewsReportFragment.this.reportSendNewsListModels.size() < 1) {
                        dataNoList.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                    }
                } else {
                    // A null result hides the list however many rows are already held.
                    dataNoList.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                }

                // Clears the touch block set before the request, but only while the activity is
                // alive and not finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed(String message) {
                // A failure hides the list only when nothing at all has been loaded.
                if (SendNewsReportFragment.this.reportSendNewsListModels.isEmpty()) {
                    SendNewsReportFragment.this.dataNoList.setVisibility(View.VISIBLE);
                    SendNewsReportFragment.this.list.setVisibility(View.GONE);
                }
                // On failure, the same indicators are reset as on success, so the screen is never
                // left in a loading state.
                loading.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                SendNewsReportFragment.this.loadData.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
        // The school ID is read from stored user data on every request, not from the schoolID
        // field. Long.parseLong throws NumberFormatException if its string form is not numeric.
        long schoolID = Long.parseLong(String.valueOf(UserData.getSchoolID(getActivity())));
        // The results come back through the listener set above, which appends them for this page
        // and sort.
        this.mCallGetReportSendNewsListAPI.call(schoolID, page, sort);
    }

    private void replaceFragment(Fragment fragment) {
        // The new fragment is recorded on the host before the replace transaction is committed
        // into mainContent.
        reportActivity.setCurrentFragment(fragment);
        reportActivity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContent,fragment).commit();
    }

    public long getSchoolID() {
        return schoolID;
    }

    public void setSchoolID(long schoolID) {
        this.schoolID = schoolID;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
