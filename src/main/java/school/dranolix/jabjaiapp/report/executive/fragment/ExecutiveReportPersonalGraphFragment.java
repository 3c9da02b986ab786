/*
 * Shows one day's attendance summary for personnel as seven bars, plus a count and a percentage
 * for each of nine statuses, for a user or school ID and a date. onCreate reads the date, ID and
 * host code from the arguments, and onCreateView binds the views through initInstance.
 * initInstance then either requests data through CallGetSummaryAttendanceReportAPI or reuses a
 * list the fragment already holds. Results go to performData, which picks the personnel row and
 * derives counts, a total and rounded percentages kept in fields; setGraphData pushes those fields
 * to the text views and the chart. While a request runs, the host window ignores touches and the
 * detail button is disabled, until the request fails or three seconds after the chart is drawn.
 */
package school.dranolix.jabjaiapp.report.executive.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.InboxActivity;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.callapi.executivereport.CallGetEXReportSummaryAttendSchoolAPI;
import school.dranolix.jabjaiapp.model.executivereport.EXReportClassStatusModel;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.executive.callapi.CallGetSummaryAttendanceReportAPI;
import school.dranolix.jabjaiapp.report.executive.model.AttendanceSchoolDataModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class ExecutiveReportPersonalGraphFragment extends Fragment {

    /**
     * Last list returned by the summary API. It is null until the first successful call, and
     * initInstance checks it so that a recreated view reuses the list instead of fetching again.
     */
    private List<AttendanceSchoolDataModel> attendanceSchoolDataModelList;

    private List<EXReportClassStatusModel> classLevelStatusModelList;
    /**
     * Typed references to the host activity. onCreate sets at most one of them, and
     * replaceFragment sets them again before navigating.
     */
    private MainActivity mainActivity;
    private InboxActivity inboxActivity;

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_SELECT_DATE = "ARG_SELECT_DATE";
    private static final String ARG_SELECT_USERID = "ARG_SELECT_USERID";
    private static final String ARG_SELECT_CHANGE = "ARG_SELECT_CHANGE";

    private static SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
    private static SimpleDateFormat sdftm = new SimpleDateFormat("MMMM dd, yyyy \n HH:mm");
    private static SimpleDateFormat sdftmt = new SimpleDateFormat("HH:mm");
    private static SimpleDateFormat sdftmt_reverse = new SimpleDateFormat("HH:mm \n MMMM dd, yyyy");
    /**
     * Parses the date argument, which must be day/month/four-digit year separated by slashes.
     */
    private  static SimpleDateFormat sdfAPI = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Localised titles filled by loadStringTH or loadStringEN in onCreate and read when views are
     * bound and refreshed. They stay null for a language that is neither TH nor EN.
     */
    private String studentTiile, peopleTitle, attendTitle, absenceTitle, lateTitle,eventTitle,sickLeaveTitle,personalLeaveTitle,unknownTitle,otherLeaveTitle,holidayTitle,seeDetailTitle,report_attend_class_text;
    private TextView dateTitle,countTitle,attendText, lateText, absenceText,eventText,sickLeaveText,personalLeaveText,unknownText,otherLeaveText,holidayText,attendDataText,lateDataText,absenceDataText,eventDataText,sickLeaveDataText;
    private TextView personalLeaveDataText,unknownDataText,otherLeaveDataText,holidayDataText,attendPercentText,latePercentText,absencePercentText,eventPercentText,sickLeavePercentText,personalLeavePercentText,unknownPercentText,otherLeavePercentText,holidayPercentText;
    private ScrollView scrollViewLayout;
    private Button nextButton;
    private View loading;

    private ReportActivity reportActivity;
    private CallGetEXReportSummaryAttendSchoolAPI callGetEXReportSummaryAttendSchoolAPI;
    /**
     * Client for the summary request. It is created fresh on each fetch and cancelled in onStop.
     */
    private CallGetSummaryAttendanceReportAPI callGetSummaryAttendanceReportAPI;

    /**
     * Axis labels indexed by bar x position 0 to 6. The order must match the entries built in
     * setGraphData (on time, late, absence, sick, personal, other, holiday), and the Thai array
     * holds seven labels like its English counterpart.
     */
    private static String[] XDataThai = new String[]{"ตรงเวลา","สาย","ขาด","ลาป่วย","ลากิจ","ลาอื่นๆ","วันหยุด"};
    private static String[] XDataEng = new String[]{"On Time","Late","Absence","Sick","Personal","Other","Holiday"};
    private List<String> label = new ArrayList<>();

    /**
     * The chart is bound in initInstance, while barEntries and barDataSet are rebuilt on every
     * setGraphData call.
     */
    private BarChart barChart;
    private BarDataSet barDataSet;
    private List<BarEntry> barEntries;
    private Date dateReport;
    /**
     * Host code handed on to the detail fragment. onCreate sets it to "1", "0" or "-1" from the
     * host activity type, then replaces it with the argument value when arguments are present.
     */
    private String change;

    /**
     * Counts for the personnel row and their sum. total adds all nine statuses, including event
     * and unchecked, which get text rows but no bar.
     */
    private int   total = 0, totalOnTimeNumber = 0, totalLateNumber = 0, totalAbsenceNumber = 0,totalEventNumber = 0,totalSickLeaveNumber = 0,totalPersonalLeaveNumber = 0, totalOtherLeaveNumber = 0, totalHolidayNumber = 0, totalUndefineNumber = 0;
    /**
     * Percentages of total. performData rounds each to one decimal place, and setGraphData formats
     * each for display.
     */
    private double percentEmployeeOntime = 0, percentEmployeeLate = 0, percentEmployeeAbsence = 0,percentEmployeeEvent = 0,percentEmployeeSickLeave = 0,percentEmployeePersonalLeave = 0,percentEmployeeOtherLeave = 0,percentEmployeeHoliday = 0,percentEmployeeUndefine = 0;
    /**
     * User or school ID sent to the API. Zero means fall back to the school ID stored in UserData.
     */
    private long iduser = 0;

    /**
     * Posts the delayed task that unlocks touches after each chart refresh.
     */
    private Handler handler;

    /**
     * Prints at most two decimals and drops trailing zeros, so 12.50 shows as "12.5".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    /**
     * Chooses the string set by the stored language. It must run before initInstance reads the
     * titles, which is why onCreate calls it first.
     */
    private void loadStringResource() {
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            loadStringTH();
        }else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN){
            loadStringEN();
        }
    }

    /**
     * Some Thai titles are literals and others come from resources. Each field set here has an
     * English twin in loadStringEN.
     */
    private void loadStringTH(){
        report_attend_class_text = "รายงานการเข้าเรียน-เข้าปฏิบัติงาน";
        studentTiile = "บุคลากรทั้งหมด";
        peopleTitle = getString(R.string.people_title);
        attendTitle = getString(R.string.status_ontime);
        lateTitle = getString(R.string.status_late);
        absenceTitle = getString(R.string.status_absence);
        eventTitle = getString(R.string.status_event);
        sickLeaveTitle = getString(R.string.status_sick_leave);
        personalLeaveTitle = getString(R.string.status_personal_leave);
        unknownTitle = getString(R.string.undefined_status);
        otherLeaveTitle = "ลาอื่นๆ";
        holidayTitle = "วันหยุด";
        seeDetailTitle = "ดูรายละเอียดประเภทบุคลากร";
    }

    /**
     * Mirrors loadStringTH field for field, using English resources and literals.
     */
    private void loadStringEN(){
        report_attend_class_text = getString(R.string.report_attendclass_eng);
        studentTiile = "All Employee";
        peopleTitle = getString(R.string.people_title_eng);
        attendTitle = getString(R.string.status_ontime_eng);
        lateTitle = getString(R.string.status_late_eng);
        absenceTitle = getString(R.string.status_absence_eng);
        eventTitle = getString(R.string.status_event_eng);
        sickLeaveTitle = getString(R.string.status_sick_leave_eng);
        personalLeaveTitle = getString(R.string.status_personal_leave_eng);
        unknownTitle = getString(R.string.undefined_status_eng);
        otherLeaveTitle = "Other Leave";
        holidayTitle = "Holiday";
        seeDetailTitle = "More Details";
    }

    /**
     * Packs the date string, the user or school ID and the host code into the arguments Bundle,
     * where Android keeps them across fragment recreation. The date string must use the
     * slash-separated day/month/year form that sdfAPI parses.
     */
    public static ExecutiveReportPersonalGraphFragment newInstance(String dateReport, long iduser, String change) {
        ExecutiveReportPersonalGraphFragment fragment = new ExecutiveReportPersonalGraphFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SELECT_DATE,dateReport);
        args.putLong(ARG_SELECT_USERID,iduser);
        args.putString(ARG_SELECT_CHANGE,change);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Titles must be loaded here, before onCreateView binds the views that display them.
        loadStringResource();

        // Default host code, taken from the activity type. A non-null argument bundle overrides it
        // just below.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            change = "1";
        }else if (getActivity() instanceof ReportActivity) {
            reportActivity = (ReportActivity) getActivity();
            change = "0";
        }else if (getActivity() instanceof InboxActivity) {
            inboxActivity = (InboxActivity) getActivity();
            change = "-1";
        }

        // All three values are read inside one try. If the date fails to parse, the ID and
        // host-code reads are skipped, leaving dateReport null, iduser zero and change at the host
        // default.
        if(getArguments() != null){
            try {
                String dateArgument = getArguments().getString(ARG_SELECT_DATE);
                dateReport = sdfAPI.parse(dateArgument);
                iduser = getArguments().getLong(ARG_SELECT_USERID);
                // getString returns whatever newInstance stored, so a null passed there replaces
                // the host default with null.
                change = getArguments().getString(ARG_SELECT_CHANGE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it; initInstance then binds the widgets and
        // starts loading.
        View view = inflater.inflate(R.layout.fragment_executive_report_personal_graph, container, false);
        initInstance(view);
        return view;
    }


    /**
     * Binds every widget, writes the titles and current counters, then either starts a fetch or
     * redraws from the cached list, and finally configures the chart. setupBarChart ends by
     * calling setGraphData, so the widgets are refreshed at least once per view.
     */
    private void initInstance(View view) {

        dateTitle = (TextView) view.findViewById(R.id.title_date_report);
        countTitle = (TextView) view.findViewById(R.id.title_count_report);
        scrollViewLayout = (ScrollView) view.findViewById(R.id.scrollData);

        attendText = (TextView) view.findViewById(R.id.attend_head);
        lateText = (TextView) view.findViewById(R.id.late_head);
        absenceText = (TextView) view.findViewById(R.id.absence_head);
        eventText = (TextView) view.findViewById(R.id.event_head);
        sickLeaveText = (TextView) view.findViewById(R.id.sick_leave_head);
        personalLeaveText = (TextView) view.findViewById(R.id.personal_leave_head);
        otherLeaveText = (TextView) view.findViewById(R.id.other_head);
        holidayText = (TextView) view.findViewById(R.id.holiday_head);
        unknownText = (TextView) view.findViewById(R.id.unknown_head);

        attendDataText = (TextView) view.findViewById(R.id.attend_data);
        lateDataText = (TextView) view.findViewById(R.id.late_data);
        absenceDataText = (TextView) view.findViewById(R.id.absence_data);
        eventDataText = (TextView) view.findViewById(R.id.event_data);
        sickLeaveDataText = (TextView) view.findViewById(R.id.sick_leave_data);
        personalLeaveDataText = (TextView) view.findViewById(R.id.personal_leave_data);
        otherLeaveDataText = (TextView) view.findViewById(R.id.other_data);
        holidayDataText = (TextView) view.findViewById(R.id.holiday_data);
        unknownDataText = (TextView) view.findViewById(R.id.unknown_data);

        attendPercentText = (TextView) view.findViewById(R.id.attend_percent);
        latePercentText = (TextView) view.findViewById(R.id.late_percent);
        absencePercentText = (TextView) view.findViewById(R.id.absence_percent);
        eventPercentText = (TextView) view.findViewById(R.id.event_percent);
        sickLeavePercentText = (TextView) view.findViewById(R.id.sick_leave_percent);
        personalLeavePercentText = (TextView) view.findViewById(R.id.personal_leave_percent);
        otherLeavePercentText = (TextView) view.findViewById(R.id.other_percent);
        holidayPercentText = (TextView) view.findViewById(R.id.holiday_percent);
        unknownPercentText = (TextView) view.findViewById(R.id.unknown_percent);

        // The chart is looked up only while the field is null, so it is bound once per fragment
        // instance.
        if(barChart == null){
            barChart = (BarChart) view.findViewById(R.id.barChart1);
        }

        nextButton = (Button) view.findViewById(R.id.btnNext);
        loading = view.findViewById(R.id.loading_data);

        // Before data arrives, the header shows the report date and a head count of zero.
        dateTitle.setText(getDateTimeLanguage(dateReport));
        countTitle.setText(studentTiile +" 0 " + peopleTitle);

        // Each label, count and percent view is set to bold on top of its current typeface.
        attendText.setTypeface(attendText.getTypeface(), Typeface.BOLD);
        lateText.setTypeface(lateText.getTypeface(), Typeface.BOLD);
        absenceText.setTypeface(absenceText.getTypeface(), Typeface.BOLD);
        eventText.setTypeface(eventText.getTypeface(), Typeface.BOLD);
        sickLeaveText.setTypeface(sickLeaveText.getTypeface(), Typeface.BOLD);
        personalLeaveText.setTypeface(personalLeaveText.getTypeface(), Typeface.BOLD);
        otherLeaveText.setTypeface(otherLeaveText.getTypeface(), Typeface.BOLD);
        holidayText.setTypeface(holidayText.getTypeface(), Typeface.BOLD);
        unknownText.setTypeface(unknownText.getTypeface(), Typeface.BOLD);
        attendDataText.setTypeface(attendDataText.getTypeface(), Typeface.BOLD);
        lateDataText.setTypeface(lateDataText.getTypeface(), Typeface.BOLD);
        absenceDataText.setTypeface(absenceDataText.getTypeface(), Typeface.BOLD);
        eventDataText.setTypeface(eventDataText.getTypeface(), Typeface.BOLD);
        sickLeaveDataText.setTypeface(sickLeaveDataText.getTypeface(), Typeface.BOLD);
        personalLeaveDataText.setTypeface(personalLeaveDataText.getTypeface(), Typeface.BOLD);
        otherLeaveDataText.setTypeface(otherLeaveDataText.getTypeface(), Typeface.BOLD);
        holidayDataText.setTypeface(holidayDataText.getTypeface(), Typeface.BOLD);
        unknownDataText.setTypeface(unknownDataText.getTypeface(), Typeface.BOLD);
        attendPercentText.setTypeface(attendPercentText.getTypeface(), Typeface.BOLD);
        latePercentText.setTypeface(latePercentText.getTypeface(), Typeface.BOLD);
        absencePercentText.setTypeface(absencePercentText.getTypeface(), Typeface.BOLD);
        eventPercentText.setTypeface(eventPercentText.getTypeface(), Typeface.BOLD);
        sickLeavePercentText.setTypeface(sickLeavePercentText.getTypeface(), Typeface.BOLD);
        personalLeavePercentText.setTypeface(personalLeavePercentText.getTypeface(), Typeface.BOLD);
        otherLeavePercentText.setTypeface(otherLeavePercentText.getTypeface(), Typeface.BOLD);
        holidayPercentText.setTypeface(holidayPercentText.getTypeface(), Typeface.BOLD);
        unknownPercentText.setTypeface(unknownPercentText.getTypeface(), Typeface.BOLD);

        attendText.setText(attendTitle);
        lateText.setText(lateTitle);
        absenceText.setText(absenceTitle);
        eventText.setText(eventTitle);
        sickLeaveText.setText(sickLeaveTitle);
        personalLeaveText.setText(personalLeaveTitle);
        otherLeaveText.setText(otherLeaveTitle);
        holidayText.setText(holidayTitle);
        unknownText.setText(unknownTitle);

        // Seeded from the fields, which are zero on first creation or still hold the last results
        // when the view is recreated. setGraphData later overwrites these texts.
        attendDataText.setText(String.valueOf(totalOnTimeNumber) + " " + peopleTitle);
        lateDataText.setText(String.valueOf(totalLateNumber) + " " + peopleTitle);
        absenceDataText.setText(String.valueOf(totalAbsenceNumber) + " " + peopleTitle);
        eventDataText.setText(String.valueOf(totalEventNumber) + " " + peopleTitle);
        sickLeaveDataText.setText(String.valueOf(totalSickLeaveNumber) + " " + peopleTitle);
        personalLeaveDataText.setText(String.valueOf(totalPersonalLeaveNumber) + " " + peopleTitle);
        otherLeaveDataText.setText(String.valueOf(totalOtherLeaveNumber) + " " + peopleTitle);
        holidayDataText.setText(String.valueOf(totalHolidayNumber)+ " " + peopleTitle);
        unknownDataText.setText(String.valueOf(totalUndefineNumber)+ " " + peopleTitle);

        // String.valueOf prints a double with a decimal point, such as "0.0". The whole-number
        // formatting is applied only in setGraphData.
        attendPercentText.setText("( "+String.valueOf(percentEmployeeOntime)+ " % )");
        latePercentText.setText("( "+String.valueOf(percentEmployeeLate)+ " % )");
        absencePercentText.setText("( "+String.valueOf(percentEmployeeAbsence)+ " % )");
        eventPercentText.setText("( "+String.valueOf(percentEmployeeEvent)+ " % )");
        sickLeavePercentText.setText("( "+String.valueOf(percentEmployeeSickLeave)+ " % )");
        personalLeavePercentText.setText("( "+String.valueOf(percentEmployeePersonalLeave)+ " % )");
        otherLeavePercentText.setText("( "+String.valueOf(percentEmployeeOtherLeave)+ " % )");
        holidayPercentText.setText("( "+String.valueOf(percentEmployeeHoliday)+ " % )");
        unknownPercentText.setText("( "+String.valueOf(percentEmployeeUndefine)+ " % )");

        nextButton.setText(seeDetailTitle);

        // The detail fragment receives the same date, host code and ID, so it reports on the same
        // day and scope.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExecutiveReportDepartListFragment detailExecutiveReportFragment = new ExecutiveReportDepartListFragment();
                detailExecutiveReportFragment.setDateReport(dateReport);
                detailExecutiveReportFragment.setChange(change);
                detailExecutiveReportFragment.setIduser(getIduser());
                replaceFragment(detailExecutiveReportFragment);
            }
        });

        // With no cached list, each of the three host types is handled the same way. Offline, the
        // host is told and the spinner hidden, with no request made. Online, the host is told, the
        // button disabled and the window made untouchable before the fetch starts.
        if(attendanceSchoolDataModelList == null){
            loading.setVisibility(View.VISIBLE);

            if (getActivity() instanceof ReportActivity) {
                // ReportActivity is notified through checkInternetConnectData2, while the other
                // hosts use their own methods.
                if (!ConnectivityReceiver.isConnected()) {
                    ((ReportActivity) getActivity()).checkInternetConnectData2(false);
                    loading.setVisibility(View.GONE);
                }else{
                    ((ReportActivity) getActivity()).checkInternetConnectData2(true);

                    loading.setVisibility(View.VISIBLE);

                    // The touch lock is lifted either in onCallFailed or by the delayed task at
                    // the end of setGraphData.
                    nextButton.setEnabled(false);
                    // The window flag is set only while the activity exists and is not finishing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    getEXReportSummaryAttendSchool();
                }
            } else if (getActivity() instanceof MainActivity) {
                if (!ConnectivityReceiver.isConnected()) {
                    ((MainActivity) getActivity()).checkInternetConnectData(false);
                    loading.setVisibility(View.GONE);
                }else{
                    ((MainActivity) getActivity()).checkInternetConnectData(true);
                    loading.setVisibility(View.VISIBLE);
                    nextButton.setEnabled(false);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    getEXReportSummaryAttendSchool();
                }
            } else if (getActivity() instanceof InboxActivity) {
                if (!ConnectivityReceiver.isConnected()) {
                    ((InboxActivity) getActivity()).checkInternetConnection(false);
                    loading.setVisibility(View.GONE);
                }else{
                    ((InboxActivity) getActivity()).checkInternetConnection(true);
                    loading.setVisibility(View.VISIBLE);
                    nextButton.setEnabled(false);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    getEXReportSummaryAttendSchool();
                }
            }
        }else{
            // A cached list is recomputed and drawn with no network check and no touch lock.
            performData(attendanceSchoolDataModelList);
        }

        // Runs in both branches. Before a fetch completes it draws the current counters, which are
        // zero on first creation.
        setupBarChart();
    }

    /**
     * Builds the header date for the user's language. Thai adds 543 to the year, and every other
     * language gets the English form. Day and month come from Calendar, where the month is
     * zero-based.
     */
    private String getDateTimeLanguage(Date date){
        String strDateMonth;
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            Calendar cDate = Calendar.getInstance();
            cDate.setTime(date);
            // Thai Buddhist Era year
            strDateMonth = Utils.getThaiDateString(cDate.get(Calendar.DAY_OF_MONTH), cDate.get(Calendar.MONTH), cDate.get(Calendar.YEAR) + 543);
        }else{
            Calendar cDate = Calendar.getInstance();
            cDate.setTime(date);
            strDateMonth = Utils.getEngDateString(cDate.get(Calendar.DAY_OF_MONTH), cDate.get(Calendar.MONTH), cDate.get(Calendar.YEAR));
        }
        return strDateMonth;
    }

    /**
     * Sets the chart's fixed appearance once per view; the data comes from setGraphData, called at
     * the end.
     */
    private void setupBarChart(){
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);
        barChart.animateY(1000);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        barChart.getDescription().setEnabled(false);
        barChart.setAutoScaleMinMaxEnabled(false);
        barChart.getBaseline();
        XAxis xlabel = barChart.getXAxis();

        // The label set follows the language. For a language that is neither TH nor EN, no
        // formatter is set.
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            xlabel.setValueFormatter(new MyXaxisValueFormatter(XDataThai));
        }else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN){
            xlabel.setValueFormatter(new MyXaxisValueFormatter(XDataEng));
        }

        xlabel.setPosition(XAxis.XAxisPosition.BOTTOM);
        xlabel.setDrawGridLines(false);
        barChart.getAxisRight().setEnabled(false);
        // The left axis is hidden but pinned at zero, so bars rise from the baseline and a zero
        // count draws no bar.
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setEnabled(false);
        leftAxis.setAxisMinimum(0f);
        barChart.getLegend().setEnabled(false);
        setGraphData();
    }

    /**
     * Maps an x-axis position to a label by truncating it to an int index, so positions 0 to 6
     * pick the seven labels. It keeps a reference to the array it was given.
     */
    public class MyXaxisValueFormatter implements IAxisValueFormatter{

        private String[] mValues;

        public MyXaxisValueFormatter(String[] values){
            this.mValues = values;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return mValues[(int) value];
        }
    }

    /**
     * Registers the result listener before issuing the call, then requests the summary for the
     * chosen ID and dateReport.
     */
    private void getEXReportSummaryAttendSchool(){
        callGetSummaryAttendanceReportAPI = new CallGetSummaryAttendanceReportAPI(getActivity());
        callGetSummaryAttendanceReportAPI.setCallAPIEventListener(new CallGetSummaryAttendanceReportAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<AttendanceSchoolDataModel> attendanceSchoolDataModels) {

                // The list is cached even when it is empty, so after any success a recreated view
                // will not fetch again.
                loading.setVisibility(View.GONE);
                attendanceSchoolDataModelList = attendanceSchoolDataModels;
                // An empty result zeroes every counter and percentage and draws directly.
                // performData is therefore only reached from here with a non-empty list.
                if(attendanceSchoolDataModels.size() < 1){
                    total = 0;
                    totalOnTimeNumber = 0;
                    totalLateNumber = 0;
                    totalAbsenceNumber = 0;
                    totalEventNumber = 0;
                    totalSickLeaveNumber = 0;
                    totalPersonalLeaveNumber = 0;
                    totalOtherLeaveNumber = 0;
                    totalHolidayNumber = 0;
                    totalUndefineNumber = 0;
                    percentEmployeeOntime = 0;
                    percentEmployeeLate = 0;
                    percentEmployeeAbsence = 0;
                    percentEmployeeEvent = 0;
                    percentEmployeeSickLeave = 0;
                    percentEmployeePersonalLeave = 0;
                    percentEmployeeOtherLeave = 0;
                    percentEmployeeHoliday = 0;
                    percentEmployeeUndefine = 0;
                    setGraphData();
                }else{
                    performData(attendanceSchoolDataModelList);
                }
            }

            @Override
            public void onCallFailed() {
                loading.setVisibility(View.GONE);
                nextButton.setEnabled(true);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });

        // An ID of zero, the default when no argument was read, falls back to the school ID in
        // UserData.
        long idUserSelect = iduser;
        if(idUserSelect == 0){
            idUserSelect = UserData.getSchoolID(getContext());
        }
        callGetSummaryAttendanceReportAPI.call(idUserSelect, dateReport);
    }


    /**
     * Resets all counters, takes the counts from the row whose id is 2, then derives the total and
     * percentages and draws. Rows with id 1 or any other id are ignored, and if several rows have
     * id 2 the last one wins because each assignment overwrites. A list with no such row leaves
     * every count at zero.
     */
    private void performData( List<AttendanceSchoolDataModel> attendanceSchoolDataModelList) {
        total = 0;
        totalOnTimeNumber = 0;  totalLateNumber = 0; totalAbsenceNumber = 0;
        totalEventNumber = 0; totalSickLeaveNumber = 0; totalPersonalLeaveNumber = 0;
        totalOtherLeaveNumber = 0; totalHolidayNumber = 0; totalUndefineNumber = 0;
        percentEmployeeOntime = 0; percentEmployeeLate = 0; percentEmployeeAbsence = 0;
        percentEmployeeEvent = 0; percentEmployeeSickLeave = 0; percentEmployeePersonalLeave = 0;
        percentEmployeeOtherLeave = 0; percentEmployeeHoliday = 0; percentEmployeeUndefine = 0;

        if(attendanceSchoolDataModelList != null){
            for(final AttendanceSchoolDataModel attendanceSchoolDataModel : attendanceSchoolDataModelList){
                if(attendanceSchoolDataModel.getId() == 1){// grade

                }else if(attendanceSchoolDataModel.getId() == 2){//personnel

                    totalOnTimeNumber = attendanceSchoolDataModel.getNumberOfOnTimeStatus();
                    totalLateNumber = attendanceSchoolDataModel.getNumberOfLateStatus();
                    totalAbsenceNumber = attendanceSchoolDataModel.getNumberOfAbsenceStatus();
                    totalEventNumber = attendanceSchoolDataModel.getNumberOfEventStatus();
                    totalPersonalLeaveNumber = attendanceSchoolDataModel.getNumberOfPersonalLeaveStatus();
                    totalSickLeaveNumber = attendanceSchoolDataModel.getNumberOfSickLeaveStatus();
                    totalOtherLeaveNumber = attendanceSchoolDataModel.getNumberOfOtherLeaveStatus();
                    totalHolidayNumber = attendanceSchoolDataModel.getNumberOfHolidayStatus();
                    totalUndefineNumber = attendanceSchoolDataModel.getNumberOfUncheckStatus();
                }
            }
        }

        // total adds all nine statuses, though only seven are drawn as bars. For example, 20 on
        // time, 5 late, 3 absent, 2 unchecked and the rest zero give a total of 30.
        total = totalOnTimeNumber+totalLateNumber+totalAbsenceNumber+totalSickLeaveNumber+totalPersonalLeaveNumber+totalOtherLeaveNumber+totalEventNumber+totalHolidayNumber+totalUndefineNumber;
        // Each percentage is computed in float, then rounded to one decimal. With a total of 30,
        // 20 on time is 66.666..., times 10 rounds to 667, and divided by 10 gives 66.7; 5 late
        // becomes 16.7 the same way.
        percentEmployeeOntime = (((float) totalOnTimeNumber / (float) total)*100.0f);
        percentEmployeeOntime = Math.round(percentEmployeeOntime * 10.0) / 10.0;

        percentEmployeeLate = (((float) totalLateNumber / (float) total)*100.0f);
        percentEmployeeLate = Math.round(percentEmployeeLate * 10.0) / 10.0;

        percentEmployeeAbsence = (((float) totalAbsenceNumber / (float) total)*100.0f);
        percentEmployeeAbsence = Math.round(percentEmployeeAbsence * 10.0) / 10.0;

        percentEmployeeEvent = (((float) totalEventNumber / (float) total)*100.0f);
        percentEmployeeEvent = Math.round(percentEmployeeEvent * 10.0) / 10.0;

        percentEmployeeSickLeave = (((float) totalSickLeaveNumber / (float) total)*100.0f);
        percentEmployeeSickLeave = Math.round(percentEmployeeSickLeave * 10.0) / 10.0;

        percentEmployeePersonalLeave = (((float) totalPersonalLeaveNumber / (float) total)*100.0f);
        percentEmployeePersonalLeave = Math.round(percentEmployeePersonalLeave * 10.0) / 10.0;

        percentEmployeeOtherLeave = (((float) totalOtherLeaveNumber / (float) total)*100.0f);
        percentEmployeeOtherLeave = Math.round(percentEmployeeOtherLeave * 10.0) / 10.0;

        percentEmployeeHoliday = (((float) totalHolidayNumber / (float) total)*100.0f);
        percentEmployeeHoliday = Math.round(percentEmployeeHoliday * 10.0) / 10.0;

        percentEmployeeUndefine = (((float) totalUndefineNumber / (float) total)*100.0f);
        percentEmployeeUndefine = Math.round(percentEmployeeUndefine * 10.0) / 10.0;

        setGraphData();
    }

    /**
     * Rebuilds the seven bar entries, writes every count and percentage text, installs fresh chart
     * data and schedules the unlock. It reads only fields, so callers must set the counters first.
     */
    private void setGraphData() {
        barEntries = new ArrayList<>();
        // X positions 0 to 6 must line up with the label arrays and with the seven colours set
        // below. Event and unchecked counts appear only as text.
        barEntries.add(new BarEntry(0,totalOnTimeNumber));
        barEntries.add(new BarEntry(1,totalLateNumber));
        barEntries.add(new BarEntry(2,totalAbsenceNumber));
        barEntries.add(new BarEntry(3,totalSickLeaveNumber));
        barEntries.add(new BarEntry(4,totalPersonalLeaveNumber));
        barEntries.add(new BarEntry(5,totalOtherLeaveNumber));
        barEntries.add(new BarEntry(6,totalHolidayNumber));//วันหยุด

        // The head count uses total, the nine-status sum computed in performData.
        countTitle.setText(studentTiile +" "+String.valueOf(total)+ " " + peopleTitle);

        attendDataText.setText(String.valueOf(totalOnTimeNumber) + " " + peopleTitle);
        lateDataText.setText(String.valueOf(totalLateNumber) + " " + peopleTitle);
        absenceDataText.setText(String.valueOf(totalAbsenceNumber) + " " + peopleTitle);
        eventDataText.setText(String.valueOf(totalEventNumber) + " " + peopleTitle);
        sickLeaveDataText.setText(String.valueOf(totalSickLeaveNumber) + " " + peopleTitle);
        personalLeaveDataText.setText(String.valueOf(totalPersonalLeaveNumber) + " " + peopleTitle);
        otherLeaveDataText.setText(String.valueOf(totalOtherLeaveNumber) + " " + peopleTitle);
        holidayDataText.setText(String.valueOf(totalHolidayNumber)+ " " + peopleTitle);
        unknownDataText.setText(String.valueOf(totalUndefineNumber)+ " " + peopleTitle);

        // When Utils.isInteger accepts the value, it is cast to int and shown without decimals, so
        // 50.0 shows as "50". Otherwise decimalFormat prints it, so 66.7 shows as "66.7".
        if(Utils.isInteger(percentEmployeeOntime)){
            int temp = (int)percentEmployeeOntime;
            attendPercentText.setText("( "+String.valueOf(temp)+ " % )");
        }else{
            attendPercentText.setText("( "+ decimalFormat.format(percentEmployeeOntime) + " % )");
        }

        if(Utils.isInteger(percentEmployeeLate)){
            int temp = (int)percentEmployeeLate;
            latePercentText.setText("( "+String.valueOf(temp)+ " % ) ");
        }else{
            latePercentText.setText("( "+ decimalFormat.format(percentEmployeeLate) + " % )");
        }

        if(Utils.isInteger(percentEmployeeAbsence)){
            int temp = (int)percentEmployeeAbsence;
            absencePercentText.setText("( "+String.valueOf(temp)+ " % )");
        }else{
            absencePercentText.setText("( "+ decimalFormat.format(percentEmployeeAbsence) + " % )");
        }

        if(Utils.isInteger(percentEmployeeEvent)){
            int temp = (int)percentEmployeeEvent;
            eventPercentText.setText("( "+String.valueOf(temp)+ " % ) ");
        }else{
            eventPercentText.setText("( "+ decimalFormat.format(percentEmployeeEvent) + " % )");
        }

        if(Utils.isInteger(percentEmployeeSickLeave)){
            int temp = (int)percentEmployeeSickLeave;
            sickLeavePercentText.setText("( "+String.valueOf(temp)+ " % )");
        }else{
            sickLeavePercentText.setText("( "+ decimalFormat.format(percentEmployeeSickLeave) + " % )");
        }

        if(Utils.isInteger(percentEmployeePersonalLeave)){
            int temp = (int)percentEmployeePersonalLeave;
            personalLeavePercentText.setText("( "+String.valueOf(temp)+ " % )");
        }else{
            personalLeavePercentText.setText("( "+ decimalFormat.format(percentEmployeePersonalLeave) + " % )");
        }

        if(Utils.isInteger(percentEmployeeOtherLeave)){
            int temp = (int)percentEmployeeOtherLeave;
            otherLeavePercentText.setText("( "+String.valueOf(temp)+ " % )");
        }else{
            otherLeavePercentText.setText("( "+ decimalFormat.format(percentEmployeeOtherLeave) + " % )");
        }

        if(Utils.isInteger(percentEmployeeHoliday)){
            int temp = (int)percentEmployeeHoliday;
            holidayPercentText.setText("( "+String.valueOf(temp)+ " % )");
        }else{
            holidayPercentText.setText("( "+ decimalFormat.format(percentEmployeeHoliday) + " % )");
        }
        if(Utils.isInteger(percentEmployeeUndefine)){
            int temp = (int)percentEmployeeUndefine;
            unknownPercentText.setText("( "+String.valueOf(temp)+ " % ) ");
        }else{
            unknownPercentText.setText("( "+ decimalFormat.format(percentEmployeeUndefine) + " % )");
        }

        // The data set gets a null label, and the legend that would show it is disabled in
        // setupBarChart.
        barDataSet = new BarDataSet(barEntries,null);
        // Colours are given one per bar in entry order: on time, late, absence, sick, personal,
        // other, holiday.
        barDataSet.setColors(ContextCompat.getColor(getContext(), R.color.jungle_green),ContextCompat.getColor(getContext(), R.color.salmon),ContextCompat.getColor(getContext(), R.color.red_orange),ContextCompat.getColor(getContext(), R.color.electric_violet),ContextCompat.getColor(getContext(), R.color.seance),ContextCompat.getColor(getContext(), R.color.purple),
                ContextCompat.getColor(getContext(), R.color.buddha_gold));

        BarData data = new BarData(barDataSet);
        // Bars sit one x unit apart, so a width of 0.8 leaves a gap of 0.2 between neighbours.
        data.setBarWidth(0.8f);
        // The Y animation replays on every refresh, and invalidate redraws the chart with the new
        // data.
        barChart.animateY(1000);
        barChart.setData(data);
        barChart.invalidate();

        // A new Handler is created on each call and is bound to the looper of the thread running
        // setGraphData.
        handler = new Handler();

        // re-enable touches once the chart animation has had time to finish
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // After three seconds the window flag is cleared, but only if the activity still
                // exists and is not finishing. The button is re-enabled either way.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                nextButton.setEnabled(true);
            }
        }, 3000);
    }


    /**
     * Records the new fragment as current on the host, then replaces the container content:
     * mainContent for ReportActivity and MainActivity, frame_tuitionfee for InboxActivity. No
     * back-stack entry is added, and a host of any other type causes no navigation.
     */
    private void replaceFragment(Fragment fragment) {
        if (getActivity() instanceof ReportActivity) {
            reportActivity = (ReportActivity) getActivity();
            reportActivity.setCurrentFragment(fragment);

            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mainContent, fragment)
                    .commit();
        }else if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            mainActivity.setCurrentFragment(fragment);

            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mainContent, fragment)
                    .commit();
        }else if (getActivity() instanceof InboxActivity) {
            inboxActivity = (InboxActivity) getActivity();
            inboxActivity.setCurrentFragment(fragment);

            inboxActivity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_tuitionfee, fragment)
                    .commit();
        }
    }

    /**
     * Read by the detail button when it hands the ID to the next fragment.
     */
    public long getIduser() {
        return iduser;
    }

    /**
     * Lets a caller set the ID directly. onCreate reassigns it from the arguments when they are
     * present and the date parses.
     */
    public void setIduser(long iduser) {
        this.iduser = iduser;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Cancels any request still running when the fragment stops. The field stays null until
        // the first fetch.
        super.onStop();
        if (callGetSummaryAttendanceReportAPI != null) {
            callGetSummaryAttendanceReportAPI.cancelRequest();
        }
    }

    @Override
    public void onResume() {
        // On each resume the host is told the current connectivity, using the same per-host
        // methods as initInstance, but no fetch starts here.
        super.onResume();
        if (!ConnectivityReceiver.isConnected()) {
            if (getActivity() instanceof ReportActivity) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(false);
            }else if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).checkInternetConnectData(false);
            }else if (getActivity() instanceof InboxActivity) {
                ((InboxActivity) getActivity()).checkInternetConnection(false);
            }
        }else{
            if (getActivity() instanceof ReportActivity) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(true);
            }else if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).checkInternetConnectData(true);
            }else if (getActivity() instanceof InboxActivity) {
                ((InboxActivity) getActivity()).checkInternetConnection(true);
            }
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

}
