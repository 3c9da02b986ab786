/*
 * Shows a student's come-to-school records as a two-column table of date and status, plus a list
 * adapter, for a date range and status filter. onStart blocks touches and creates a
 * Come2SchoolSharedData for the past month. When a Come2SchoolTriggerEvent with this fragment's
 * request code arrives on the bus, the loaded models are turned into labelled rows in tableData,
 * sorted newest first and drawn again. A Come2SchoolReportFilterEvent replaces the range and
 * status and starts the same cycle. Labels follow the user's language and are loaded in onCreate
 * before the header is built.
 */
package school.dranolix.jabjaiapp.report.come2school;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TableLayout;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.Come2SchoolDataAdapter;
import school.dranolix.jabjaiapp.mainbus.Come2SchoolReportFilterEvent;
import school.dranolix.jabjaiapp.mainbus.Come2SchoolTriggerEvent;
import school.dranolix.jabjaiapp.mainbus.MainBus;
import school.dranolix.jabjaiapp.model.Come2SchoolDataModel;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.shareddata.Come2SchoolSharedData;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.DynamicTable;
import school.dranolix.jabjaiapp.utils.UserData;

public class Come2SchoolAgendaFragment extends Fragment {
    private final String TAG = "C2SAgendaFragment";
    /**
     * The fully qualified class name; the trigger handler ignores events carrying any other
     * request code, so responses addressed to other subscribers, such as the calendar fragment
     * with its own class name, are skipped here.
     */
    private final String REQUEST_CODE = getClass().getName();
    private View mView, loading;
    private Come2SchoolSharedData come2SchoolSharedData;
    private Come2SchoolDataAdapter adapter;
    private List<Come2SchoolDataModel> come2SchoolDataModels = new ArrayList<>();
    private ListView agendaListView;
    private Typeface typeface;
    private HashMap<Integer, HashMap<String, String>> agendaMap = new HashMap<>();
    private HashMap<String, Integer> dateStatus = new HashMap<>();
    /**
     * Latest filter values; onCreate starts it at -1 with null dates, and every filter event
     * overwrites all five fields.
     */
    private Come2SchoolReportFilterEvent filter;
    /**
     * Both start at construction time; onCreate moves minCal back one month, giving the default
     * range for the first request in onStart.
     */
    Calendar minCal = Calendar.getInstance();
    Calendar maxCal = Calendar.getInstance();
    ArrayList<String> tableKey, tableHeader;
    /**
     * Keyed by scan Date, so two models with an equal Date leave only the later row; HashMap order
     * is unspecified, which is why rows are sorted before drawing.
     */
    HashMap<Date, HashMap<String, String>> tableData;
    TableLayout tableLayout;
    /**
     * Used both to write the DATE cell and to parse it back in sortTableData, so the two stay in
     * step only while this one pattern serves both; it keeps no time, so rows compare by day.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    private String statusOnTimeText, statusLateText, statusAbsenceText, statusOnLeaveText, statusHolidayText, tableHeaderDateText, tableHeaderStatusText, statusPersonalLeaveText, statusSickLeaveText ,statusEventText, statusUncheckText, statusCloseText;

    public Come2SchoolAgendaFragment() {
    }

    /**
     * Only TH and EN are handled; any other language leaves every label null, and those nulls flow
     * into the header and the rows.
     */
    private void loadStringResource(){
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            loadStringTH();
        }else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN){
            loadStringEN();
        }
    }
    private void loadStringTH(){
        statusOnTimeText = getString(R.string.status_ontime);
        statusLateText = getString(R.string.status_late);
        statusAbsenceText = getString(R.string.status_absence);
        statusOnLeaveText = getString(R.string.status_onleave);
        statusHolidayText = getString(R.string.status_holiday);

        tableHeaderDateText = getString(R.string.tb_header_date);
        tableHeaderStatusText = getString(R.string.tb_header_status);

        statusPersonalLeaveText = getString(R.string.status_personal_leave);
        statusSickLeaveText = getString(R.string.status_sick_leave);
        statusEventText = getString(R.string.status_event);

        // A literal here and in loadStringEN rather than a string resource.
        statusUncheckText = "ไม่เช็คชื่อ";

        statusCloseText = "ปิดเทอม";
    }

    private void loadStringEN(){
        statusOnTimeText = getString(R.string.status_ontime_eng);
        statusLateText = getString(R.string.status_late_eng);
        statusAbsenceText = getString(R.string.status_absence_eng);
        statusOnLeaveText = getString(R.string.status_onleave_eng);
        statusHolidayText = getString(R.string.status_holiday_eng);

        tableHeaderDateText = getString(R.string.tb_header_date_eng);
        tableHeaderStatusText = getString(R.string.tb_header_status_eng);

        statusPersonalLeaveText = getString(R.string.status_personal_leave_eng);
        statusSickLeaveText = getString(R.string.status_sick_leave_eng);
        statusEventText = getString(R.string.status_event_eng);

        statusUncheckText = "Uncheck";

        statusCloseText = "Semester Break";
    }

    public static Come2SchoolAgendaFragment newInstance() {
        Come2SchoolAgendaFragment fragment = new Come2SchoolAgendaFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before tableHeader is filled below, because the header takes the label values
        // as they are at that moment.
        loadStringResource();
        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/THSarabunNew.ttf");
        filter = new Come2SchoolReportFilterEvent(-1, -1, -1, null, null);
        minCal.add(Calendar.MONTH, -1);

        // tableKey holds the map keys each row uses, index 0 for the date and 1 for the status;
        // tableHeader holds the captions in the same column order, and DynamicTable receives both.
        tableKey = new ArrayList<>();
        tableKey.add("DATE");
        tableKey.add("STATUS");

        tableHeader = new ArrayList<>();
        tableHeader.add(tableHeaderDateText);
        tableHeader.add(tableHeaderStatusText);

        tableData = new HashMap<>();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so trigger or filter events posted while the
        // fragment is stopped never reach it.
        MainBus.getInstance().register(this);

        // Offline, the state is only reported to the host and no load starts, so the table keeps
        // what it had.
        if(!ConnectivityReceiver.isConnected()){
            ((ReportActivity)getActivity()).checkInternetConnectData2(false);
        } else {
            ((ReportActivity)getActivity()).checkInternetConnectData2(true);
            // Block touches until the data has been loaded
            if (getActivity() != null) {
                if (!getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
            // Default one-month range with status -1; touches stay blocked until
            // receiveCome2SchoolSharedDataTrigger clears the flag.
            come2SchoolSharedData = new Come2SchoolSharedData(getActivity(), REQUEST_CODE, minCal.getTime(), maxCal.getTime(), -1);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        MainBus.getInstance().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_come2_school_agenda, container, false);
        loading = mView.findViewById(R.id.loading);
        agendaListView = (ListView) mView.findViewById(R.id.come_list_view);
        loading.setVisibility(View.GONE);

        // Runs before onStart starts any request, so the first table is built from tableData as it
        // stands, which is empty on first creation.
        init();

        return mView;
    }

    // Sorts the rows by date, newest first
    private void sortTableData(List<HashMap<String,String>> tableDataList) {

        // For each position i every later row j is compared and swapped whenever row i is older,
        // so after pass i the newest remaining row sits at i; rows for the 2nd, 5th and 3rd of one
        // month end as 5th, 3rd, 2nd. A parse failure leaves the loop at that point, keeping a
        // partial order.
        try {
            loading.setVisibility(View.GONE);
            for (int i = 0; i < tableDataList.size(); i++) {
                for (int j = i + 1; j < tableDataList.size(); j++) {
                    HashMap<String, String> a = tableDataList.get(i);
                    Date ad = sdf.parse(a.get(tableKey.get(0)));
                    HashMap<String, String> b = tableDataList.get(j);
                    Date bd = sdf.parse(b.get(tableKey.get(0)));
                    if (ad.before(bd)) {
                        tableDataList.set(i, b);
                        tableDataList.set(j, a);
                    }
                }
            }
        }catch (Exception e){
            loading.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the table from nothing on each call: clears the old rows, copies tableData's rows,
     * sorts them, hands them to DynamicTable and makes a new adapter over the current
     * come2SchoolDataModels list.
     */
    void init() {
        tableLayout = (TableLayout) mView.findViewById(R.id.main_table);
        tableLayout.removeAllViews();

        ArrayList<HashMap<String,String>> tableDataList = new ArrayList<>();
        for (Map.Entry<Date, HashMap<String, String>> dataSet : tableData.entrySet()) {
            HashMap<String,String> setData = dataSet.getValue();

            tableDataList.add(setData);
        }
        sortTableData(tableDataList);

        DynamicTable dynamicTable = new DynamicTable(getActivity());
        dynamicTable.createTable(tableLayout,tableHeader,tableDataList,tableKey);

        adapter = new Come2SchoolDataAdapter(getActivity(), come2SchoolDataModels);
        agendaListView.setAdapter(adapter);
    }

    /**
     * Maps each status code to a label: 0 on time, 1 late, 3 absence, 7 on leave, 8 and 9 both
     * holiday, 10 personal leave, 11 sick leave, 12 event, 99 uncheck; any other code adds no row.
     * Clearing first stops rows from an earlier range surviving.
     */
    private void updateTableData(){
        tableData.clear();
        loading.setVisibility(View.GONE);
        for (Come2SchoolDataModel data : come2SchoolDataModels){
            HashMap<String,String> setData = new HashMap<>();
            if (data.getStatus() == 0) {
                setData.put(tableKey.get(0), ""+sdf.format(data.getScanDate()));
                setData.put(tableKey.get(1), statusOnTimeText);
                tableData.put(data.getScanDate(), setData);
            }else if (data.getStatus() == 1) {
                setData.put(tableKey.get(0), ""+sdf.format(data.getScanDate()));
                setData.put(tableKey.get(1), statusLateText);
                tableData.put(data.getScanDate(), setData);
            }else if  (data.getStatus() == 3) {
                setData.put(tableKey.get(0), ""+sdf.format(data.getScanDate()));
                setData.put(tableKey.get(1), statusAbsenceText);
                tableData.put(data.getScanDate(), setData);
            }else if (data.getStatus() == 7) {
                setData.put(tableKey.get(0), ""+sdf.format(data.getScanDate()));
                setData.put(tableKey.get(1), statusOnLeaveText);
                tableData.put(data.getScanDate(), setData);
            }else if (data.getStatus() == 8) {
                setData.put(tableKey.get(0), ""+sdf.format(data.getScanDate()));
                setData.put(tableKey.get(1), statusHolidayText);
                tableData.put(data.getScanDate(), setData);
            }else if (data.getStatus() == 9) {
                setData.put(tableKey.get(0), ""+sdf.format(data.getScanDate()));
                setData.put(tableKey.get(1), statusHolidayText);
                tableData.put(data.getScanDate(), setData);
            }
            else if (data.getStatus() == 10) {
                setData.put(tableKey.get(0), ""+sdf.format(data.getScanDate()));
                setData.put(tableKey.get(1), statusPersonalLeaveText);
                tableData.put(data.getScanDate(), setData);
            }
            else if (data.getStatus() == 11) {
                setData.put(tableKey.get(0), ""+sdf.format(data.getScanDate()));
                setData.put(tableKey.get(1), statusSickLeaveText);
                tableData.put(data.getScanDate(), setData);
            }
            else if (data.getStatus() == 12) {
                setData.put(tableKey.get(0), ""+sdf.format(data.getScanDate()));
                setData.put(tableKey.get(1), statusEventText);
                tableData.put(data.getScanDate(), setData);
            }
            else if (data.getStatus() == 99) {
                setData.put(tableKey.get(0), ""+sdf.format(data.getScanDate()));
                setData.put(tableKey.get(1), statusUncheckText);
                tableData.put(data.getScanDate(), setData);
            }

        }

        // Reverses the model list in place after the rows are built, so only the list order
        // changes, not the table; the adapter notified here is the one from the previous init.
        Collections.reverse(come2SchoolDataModels);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void receiveCome2SchoolSharedDataTrigger(Come2SchoolTriggerEvent event) {
        // The null check covers a trigger arriving before any request was made here, as when
        // onStart found no connection.
        if (event.getRequestCode().equals(REQUEST_CODE) && come2SchoolSharedData != null) {
            come2SchoolDataModels = this.come2SchoolSharedData.getDataModels();
            // Shown here and hidden again inside updateTableData.
            loading.setVisibility(View.VISIBLE);
            if (getActivity() != null) {
                if (!getActivity().isFinishing()) {
                    // The touch block is lifted before the rows are rebuilt.
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
            // updateTableData must run before init, since init sorts and draws whatever tableData
            // holds at that moment.
            updateTableData();
            init();
        }
    }

    @Subscribe
    public void receiveCalendarFilter(Come2SchoolReportFilterEvent event) {
        // Copied field by field into this fragment's own filter rather than keeping the event
        // object.
        filter.year = event.year;
        filter.term = event.term;
        filter.status = event.status;
        filter.startDate = event.startDate;
        filter.endDate = event.endDate;

        // Both dates are checked because sdf.format needs a non-null Date.
        if (event.startDate != null && event.endDate != null) {
            Log.d(TAG, "Year : " + filter.year + ", Term : " + filter.term + ", Status : " + filter.status + ", startDate : " + sdf.format(event.startDate) + ", endDate : " + sdf.format(event.endDate));
        } else {
            Log.d(TAG, "Year : " + filter.year + ", Term : " + filter.term + ", Status : " + filter.status);
        }

        loading.setVisibility(View.VISIBLE);
        // Null dates from the event are passed on as they are; minCal and maxCal are not used for
        // this request. The trigger handler later lifts the touch block set below.
        come2SchoolSharedData = new Come2SchoolSharedData(getActivity(), REQUEST_CODE, filter.startDate, filter.endDate, filter.status);
        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-reports connectivity on each resume to whichever of the two host types is present;
        // other hosts get nothing, and no load starts here.
        if(!ConnectivityReceiver.isConnected()){
            if(getActivity() instanceof ReportActivity){
                ((ReportActivity)getActivity()).checkInternetConnectData2(false);
            } else if (getActivity() instanceof MainActivity){
                ((MainActivity)getActivity()).checkInternetConnectData(false);
            }
        } else {
            if(getActivity() instanceof ReportActivity){
                ((ReportActivity)getActivity()).checkInternetConnectData2(true);
            } else if (getActivity() instanceof MainActivity){
                ((MainActivity)getActivity()).checkInternetConnectData(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
