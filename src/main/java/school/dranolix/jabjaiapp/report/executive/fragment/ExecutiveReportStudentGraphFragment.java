/*
 * Shows one day's student attendance summary as seven status counts, their percentages and a bar
 * chart, inside ReportActivity, MainActivity or InboxActivity. onCreate reads the date, user id
 * and host mode from the arguments. Building the view binds the widgets, fills them with the
 * current totals and, unless a reply is already cached, checks connectivity and starts the summary
 * request. A non-empty reply goes through performData, which picks the counts and rounds the
 * percentages, and then into setGraphData, which redraws the texts and the chart. While the
 * request runs, the activity window is made untouchable and the details button is disabled;
 * onCallFailed, a delayed runnable in setGraphData or onStop lifts that block.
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
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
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

/**
 * Totals, percentages and the last reply are kept in fields, so a rebuilt view can redraw from
 * them without another request.
 */
public class ExecutiveReportStudentGraphFragment extends Fragment {

    /**
     * Only the reference that matches the host's type is set in onCreate; replaceFragment uses it
     * to tell that host which fragment is current.
     */
    private ReportActivity reportActivity;
    private MainActivity mainActivity;
    private InboxActivity inboxActivity;

    /**
     * Kept as a field so onStop can cancel a request that is still pending.
     */
    private CallGetSummaryAttendanceReportAPI callGetSummaryAttendanceReportAPI;

    private Handler handler;

    private CallGetEXReportSummaryAttendSchoolAPI callGetEXReportSummaryAttendSchoolAPI;
    private List<EXReportClassStatusModel> classLevelStatusModelList;

    private TextView dateTitle, countTitle;
    private ScrollView scrollViewLayout;
    private TextView attendText, lateText, absenceText, eventText, sickLeaveText, personalLeaveText, unknownText;
    private TextView attendDataText, lateDataText, absenceDataText, eventDataText, sickLeaveDataText, personalLeaveDataText, unknownDataText;
    private TextView attendPercentText, latePercentText, absencePercentText, eventPercentText, sickLeavePercentText, personalLeavePercentText, unknownPercentText;
    private BarChart barChart;
    private Date dateReport;
    private BarDataSet barDataSet;
    private List<BarEntry> barEntries;
    private List<String> label = new ArrayList<>();
    private Button nextButton;
    /**
     * The spinner's visibility also serves as the "request pending" signal, read by the delayed
     * runnable in setGraphData and by onStop.
     */
    private View loading;

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_SELECT_DATE = "ARG_SELECT_DATE";
    private static final String ARG_SELECT_USERID = "ARG_SELECT_USERID";
    private static final String ARG_SELECT_CHANGE = "ARG_SELECT_CHANGE";
    private static final String ARG_SELECT_SCHOOLID = "ARG_SELECT_SCHOOLID";
    /**
     * Zero means no user was chosen, and the request then uses the school id instead.
     */
    private long iduser = 0;
    private long idschool = 0;

    /**
     * Per-status counts for the selected day. performData or the empty-reply path resets and
     * refills them, and setGraphData draws them; totalStudent is their sum.
     */
    private int totalStudent = 0;
    private int totalStudentOnTimeNumber = 0;
    private int totalStudentLateNumber = 0;
    private int totalStudentAbsenceNumber = 0;
    private int totalStudentEventNumber = 0;
    private int totalStudentSickLeaveNumber = 0;
    private int totalStudentPersonalLeaveNumber = 0;
    private int totalStudentUndefineNumber = 0;

    /**
     * Percentages rounded to one decimal place. They become 0 when totalStudent is 0, as traced in
     * performData.
     */
    private double percentStudentOntime = 0;
    private double percentStudentLate = 0;
    private double percentStudentAbsence = 0;
    private double percentStudentEvent = 0;
    private double percentStudentSickLeave = 0;
    private double percentStudentPersonalLeave = 0;
    private double percentStudentUndefine = 0;

    private static SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");

    private static SimpleDateFormat sdftm = new SimpleDateFormat("MMMM dd, yyyy \n HH:mm");
    private static SimpleDateFormat sdftmt = new SimpleDateFormat("HH:mm");
    private static SimpleDateFormat sdftmt_reverse = new SimpleDateFormat("HH:mm \n MMMM dd, yyyy");

    /**
     * Static formatters are shared by every instance. This one parses the dd/MM/yyyy date string
     * passed to newInstance.
     */
    private static SimpleDateFormat sdfAPI = new SimpleDateFormat("dd/MM/yyyy");

    private String report_attend_class_text;

    private String studentTiile;
    private String peopleTitle;
    private String lateTitle;
    private String absenceTitle;
    private String attendTitle;
    private String eventTitle;
    private String sickLeaveTitle;
    private String personalLeaveTitle;
    private String unknownTitle;

    private String seeDetailTitle;

    /**
     * Host mode handed on to the class list: "1" under MainActivity, "0" under ReportActivity,
     * "-1" under InboxActivity, unless an argument replaces it.
     */
    private String change;

    /**
     * Keeps at most two decimals and drops trailing zeros, so 33.333 prints as 33.33 and 42.9 as
     * 42.9.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    /**
     * Last reply from the summary request. While it is null, initInstance fetches instead of
     * redrawing from it.
     */
    private List<AttendanceSchoolDataModel> attendanceSchoolDataModelList;

    //String x Axis
    private static String[] XDataThai = {"ตรงเวลา","สาย","ขาด","กิจกรรม","ลาป่วย","ลากิจ","ไม่เช็คชื่อ"};
    /**
     * Label order matches the bar x positions 0–6 in setGraphData and the colour order used there.
     */
    private static String[] XDataEng = {"On Time","Late","Absence","Event","Sick","Personal","Uncheck"};

    float total;

    /**
     * Only TH and EN fill the title fields; any other language value leaves them as they were.
     */
    private void loadStringResource() {

        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            loadStringTH();

        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }

    }

    /**
     * Thai titles come from the plain string resources, except the report heading, which is a
     * literal.
     */
    private void loadStringTH() {

        report_attend_class_text = "รายงานการเข้าเรียน-เข้าปฏิบัติงาน";
        studentTiile = getString(R.string.all_student_title);
        peopleTitle = getString(R.string.people_title);
        attendTitle = getString(R.string.status_ontime);
        lateTitle = getString(R.string.status_late);
        absenceTitle = getString(R.string.status_absence);
        eventTitle = getString(R.string.status_event);
        sickLeaveTitle = getString(R.string.status_sick_leave);
        personalLeaveTitle = getString(R.string.status_personal_leave);
        unknownTitle = getString(R.string.undefined_status);
        seeDetailTitle = getString(R.string.see_detail_class_title);
    }

    /**
     * English titles use the _eng resources, while the details button label is a literal.
     */
    private void loadStringEN() {

        report_attend_class_text = getString(R.string.report_attendclass_eng);
        studentTiile = getString(R.string.all_student_title_eng);
        peopleTitle = getString(R.string.people_title_eng);
        attendTitle = getString(R.string.status_ontime_eng);
        lateTitle = getString(R.string.status_late_eng);
        absenceTitle = getString(R.string.status_absence_eng);
        eventTitle = getString(R.string.status_event_eng);
        sickLeaveTitle = getString(R.string.status_sick_leave_eng);
        personalLeaveTitle = getString(R.string.status_personal_leave_eng);
        unknownTitle = getString(R.string.undefined_status_eng);
        seeDetailTitle = "More Details";
    }

    /**
     * reportDate must be in dd/MM/yyyy form because onCreate parses it with sdfAPI. change is
     * stored so onCreate can copy it over the host-based default.
     */
    public static ExecutiveReportStudentGraphFragment newInstance(String reportDate, long iduser, String change) {
        ExecutiveReportStudentGraphFragment studentGraphFragment = new ExecutiveReportStudentGraphFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SELECT_DATE, reportDate);
        args.putLong(ARG_SELECT_USERID, iduser);
        args.putString(ARG_SELECT_CHANGE, change);
        studentGraphFragment.setArguments(args);
        return studentGraphFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Titles must be loaded before onCreateView, because initInstance writes them straight
        // into the widgets.
        loadStringResource();

        // Records the host reference and a default change value according to the host activity's
        // type.
        if (getActivity() instanceof MainActivity){
            mainActivity = (MainActivity) getActivity();
            change = "1";
        } else if (getActivity() instanceof ReportActivity){
            reportActivity = (ReportActivity) getActivity();
            change = "0";
        } else if (getActivity() instanceof InboxActivity) {
            inboxActivity = (InboxActivity) getActivity();
            change = "-1";
        }

        // Argument values replace the host-based change set above. All three reads share one try
        // block, so a date that fails to parse skips the user id and change reads and leaves
        // dateReport null.
        if (getArguments() != null) {
            try {
                String dateStr = getArguments().getString(ARG_SELECT_DATE);
                dateReport = sdfAPI.parse(dateStr);
                iduser = getArguments().getLong(ARG_SELECT_USERID);
                change = getArguments().getString(ARG_SELECT_CHANGE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_executive_report_student_graph, container, false);

        // Binds and fills every widget and may start the fetch, so it runs only after inflation.
        initInstance(view);

        return view;
    }

    /**
     * Binds the widgets, writes the current titles and totals into them, and wires the details
     * button. It then either starts the fetch or redraws from the cached reply, and finally
     * configures the chart. On first creation every total is zero, so zero counts show until a
     * reply arrives.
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
        unknownText = (TextView) view.findViewById(R.id.unknown_head);

        attendDataText = (TextView) view.findViewById(R.id.attend_data);
        lateDataText = (TextView) view.findViewById(R.id.late_data);
        absenceDataText = (TextView) view.findViewById(R.id.absence_data);
        eventDataText = (TextView) view.findViewById(R.id.event_data);
        sickLeaveDataText = (TextView) view.findViewById(R.id.sick_leave_data);
        personalLeaveDataText = (TextView) view.findViewById(R.id.personal_leave_data);
        unknownDataText = (TextView) view.findViewById(R.id.unknown_data);

        attendPercentText = (TextView) view.findViewById(R.id.attend_percent);
        latePercentText = (TextView) view.findViewById(R.id.late_percent);
        absencePercentText = (TextView) view.findViewById(R.id.absence_percent);
        eventPercentText = (TextView) view.findViewById(R.id.event_percent);
        sickLeavePercentText = (TextView) view.findViewById(R.id.sick_leave_percent);
        personalLeavePercentText = (TextView) view.findViewById(R.id.personal_leave_percent);
        unknownPercentText = (TextView) view.findViewById(R.id.unknown_percent);

        // The chart is looked up only while the field is still null; later calls keep the
        // reference already held.
        if (barChart == null) {
            barChart = (BarChart) view.findViewById(R.id.barChart1);
        }

        nextButton = (Button) view.findViewById(R.id.btnNext);
        loading = view.findViewById(R.id.loading_data);

        // Uses the dateReport parsed in onCreate.
        dateTitle.setText(getDateTimeLanguage(dateReport));
        // Shows a zero total until setGraphData writes the real sum.
        countTitle.setText(studentTiile + " " + 0 + " " + peopleTitle);

        attendText.setTypeface(attendText.getTypeface(), Typeface.BOLD);
        lateText.setTypeface(lateText.getTypeface(), Typeface.BOLD);
        absenceText.setTypeface(absenceText.getTypeface(), Typeface.BOLD);
        eventText.setTypeface(eventText.getTypeface(), Typeface.BOLD);
        sickLeaveText.setTypeface(sickLeaveText.getTypeface(), Typeface.BOLD);
        personalLeaveText.setTypeface(personalLeaveText.getTypeface(), Typeface.BOLD);
        unknownText.setTypeface(unknownText.getTypeface(), Typeface.BOLD);

        attendDataText.setTypeface(attendDataText.getTypeface(), Typeface.BOLD);
        lateDataText.setTypeface(lateDataText.getTypeface(), Typeface.BOLD);
        absenceDataText.setTypeface(absenceDataText.getTypeface(), Typeface.BOLD);
        eventDataText.setTypeface(eventDataText.getTypeface(), Typeface.BOLD);
        sickLeaveDataText.setTypeface(sickLeaveDataText.getTypeface(), Typeface.BOLD);
        personalLeaveDataText.setTypeface(personalLeaveDataText.getTypeface(), Typeface.BOLD);
        unknownDataText.setTypeface(unknownDataText.getTypeface(), Typeface.BOLD);

        attendPercentText.setTypeface(attendPercentText.getTypeface(), Typeface.BOLD);
        latePercentText.setTypeface(latePercentText.getTypeface(), Typeface.BOLD);
        absencePercentText.setTypeface(absencePercentText.getTypeface(), Typeface.BOLD);
        eventPercentText.setTypeface(eventPercentText.getTypeface(), Typeface.BOLD);
        sickLeavePercentText.setTypeface(sickLeavePercentText.getTypeface(), Typeface.BOLD);
        personalLeavePercentText.setTypeface(personalLeavePercentText.getTypeface(), Typeface.BOLD);
        unknownPercentText.setTypeface(unknownPercentText.getTypeface(), Typeface.BOLD);

        attendText.setText(attendTitle);
        lateText.setText(lateTitle);
        absenceText.setText(absenceTitle);
        eventText.setText(eventTitle);
        sickLeaveText.setText(sickLeaveTitle);
        personalLeaveText.setText(personalLeaveTitle);
        unknownText.setText(unknownTitle);

        attendDataText.setText(String.valueOf(totalStudentOnTimeNumber) + " " + peopleTitle);
        lateDataText.setText(String.valueOf(totalStudentLateNumber) + " " + peopleTitle);
        absenceDataText.setText(String.valueOf(totalStudentAbsenceNumber) + " " + peopleTitle);
        eventDataText.setText(String.valueOf(totalStudentEventNumber) + " " + peopleTitle);
        sickLeaveDataText.setText(String.valueOf(totalStudentSickLeaveNumber) + " " + peopleTitle);
        personalLeaveDataText.setText(String.valueOf(totalStudentPersonalLeaveNumber) + " " + peopleTitle);
        unknownDataText.setText(String.valueOf(totalStudentUndefineNumber) + " " + peopleTitle);

        // String.valueOf prints a double such as 0.0; setGraphData later replaces these texts with
        // the trimmed format.
        attendPercentText.setText("( " + String.valueOf(percentStudentOntime) + " % )");
        latePercentText.setText("( " + String.valueOf(percentStudentLate) + " % )");
        absencePercentText.setText("( " + String.valueOf(percentStudentAbsence) + " % )");
        eventPercentText.setText("( " + String.valueOf(percentStudentEvent) + " % )");
        sickLeavePercentText.setText("( " + String.valueOf(percentStudentSickLeave) + " % )");
        personalLeavePercentText.setText("( " + String.valueOf(percentStudentPersonalLeave) + " % )");
        unknownPercentText.setText("( " + String.valueOf(percentStudentUndefine) + " % )");

        nextButton.setText(seeDetailTitle);

        // The class list receives the same date, host mode and user id, so it reports on the same
        // selection.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ExecutiveReportClassListFragment classListFragment = new ExecutiveReportClassListFragment();
                classListFragment.setDateReport(dateReport);
                classListFragment.setChange(change);
                classListFragment.setIduser(getIduser());

                replaceFragment(classListFragment);

            }
        });

        // Fetches only when no reply is cached. Each host branch reports connectivity through that
        // activity's own method; when offline it hides the spinner and skips the request, so the
        // zero totals stay on screen.
        if (attendanceSchoolDataModelList == null) {

                loading.setVisibility(View.VISIBLE);

                if (getActivity() instanceof ReportActivity) {
                    if (!ConnectivityReceiver.isConnected()) {
                        ((ReportActivity) getActivity()).checkInternetConnectData2(false);

                        loading.setVisibility(View.GONE);
                    } else {
                        ((ReportActivity) getActivity()).checkInternetConnectData2(true);

                        // Before the request starts, the button is disabled and the whole window
                        // is made untouchable. These stay in place until the failure callback, the
                        // delayed runnable in setGraphData, or onStop lifts them.
                        loading.setVisibility(View.VISIBLE);
                        nextButton.setEnabled(false);
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                        getEXReportSummaryAttendSchool();

                    }

                } else if (getActivity() instanceof MainActivity) {
                    // Same flow as the ReportActivity branch, using MainActivity's connectivity
                    // method.
                    if (!ConnectivityReceiver.isConnected()) {
                        ((MainActivity) getActivity()).checkInternetConnectData(false);

                        loading.setVisibility(View.GONE);
                    } else {
                        ((MainActivity) getActivity()).checkInternetConnectData(true);

                        loading.setVisibility(View.VISIBLE);
                        nextButton.setEnabled(false);
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                        getEXReportSummaryAttendSchool();

                    }
                } else if (getActivity() instanceof InboxActivity) {
                    // Same flow again, using InboxActivity's connectivity method.
                    if (!ConnectivityReceiver.isConnected()) {
                        ((InboxActivity) getActivity()).checkInternetConnection(false);

                        loading.setVisibility(View.GONE);
                    } else {
                        ((InboxActivity) getActivity()).checkInternetConnection(true);

                        loading.setVisibility(View.VISIBLE);
                        nextButton.setEnabled(false);
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                        getEXReportSummaryAttendSchool();

                    }
                }

        } else {
            // Redraws from the cached reply, for example when the view is rebuilt, without a new
            // request.
            performData(attendanceSchoolDataModelList);
        }

        // Runs on both paths. While a fetch is pending it draws bars from the current zero totals,
        // and the reply redraws them later.
        setupBarChart();
    }

    /**
     * Returns the date text in the user's language. Thai passes the Buddhist-era year, which is
     * the Gregorian year plus 543, so 2020 becomes 2563; any non-Thai language gets the English
     * form. Calendar.MONTH is zero-based and is passed to Utils unchanged.
     */
    private String getDateTimeLanguage(Date report) {
        String dateLang;

        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            Calendar dateReportThai = Calendar.getInstance();
            dateReportThai.setTime(report);
            dateLang = Utils.getThaiDateString(dateReportThai.get(Calendar.DAY_OF_MONTH), dateReportThai.get(Calendar.MONTH), dateReportThai.get(Calendar.YEAR) + 543);

        } else {
            Calendar dateReportEng = Calendar.getInstance();
            dateReportEng.setTime(report);
            dateLang = Utils.getEngDateString(dateReportEng.get(Calendar.DAY_OF_MONTH), dateReportEng.get(Calendar.MONTH), dateReportEng.get(Calendar.YEAR));
        }

        return dateLang;
    }

    /**
     * Sets the chart's look each time the view is built: no bar shadows, grid, description, legend
     * or Y axes, values drawn above the bars, and X labels in the user's language. It then fills
     * the chart through setGraphData.
     */
    private void setupBarChart() {
        //Bar chart
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);

        barChart.animateY(1000);

        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        Description description = barChart.getDescription();
        description.setEnabled(false);

        barChart.setAutoScaleMinMaxEnabled(false);
        float baseLCValue = barChart.getBaseline();

        XAxis xl = barChart.getXAxis();

        // For a language other than TH or EN no formatter is set, so the axis keeps its default
        // numeric labels.
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            xl.setValueFormatter(new MyXaxisValueFormatter(XDataThai));
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            xl.setValueFormatter(new MyXaxisValueFormatter(XDataEng));
        }
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawGridLines(false);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setEnabled(false);
        // A minimum of 0 on the hidden left axis keeps every bar rising from zero.
        leftAxis.setAxisMinimum(0f);

        Legend l = barChart.getLegend();
        l.setEnabled(false);

        setGraphData();

    }

    /**
     * Starts the summary request and routes its reply. An empty list zeroes every total and
     * redraws; a non-empty one goes through performData. The success callback also stores the
     * list, so a later view rebuild reuses it.
     */
    private void getEXReportSummaryAttendSchool() {

        callGetSummaryAttendanceReportAPI = new CallGetSummaryAttendanceReportAPI(getActivity());
        callGetSummaryAttendanceReportAPI.setCallAPIEventListener(new CallGetSummaryAttendanceReportAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<AttendanceSchoolDataModel> dataModelList) {

                // The spinner is hidden before any redraw, so the runnable posted by setGraphData
                // is then free to lift the touch block.
                loading.setVisibility(View.GONE);
                attendanceSchoolDataModelList = dataModelList;
                // An empty reply gives the same result as performData finding no matching item,
                // but it is handled directly here.
                if (attendanceSchoolDataModelList.size() < 1) {

                    totalStudent = 0;
                    totalStudentOnTimeNumber = 0;
                    totalStudentLateNumber = 0;
                    totalStudentAbsenceNumber = 0;
                    totalStudentSickLeaveNumber = 0;
                    totalStudentPersonalLeaveNumber = 0;
                    totalStudentEventNumber = 0;
                    totalStudentUndefineNumber = 0;

                    percentStudentOntime = 0;
                    percentStudentLate = 0;
                    percentStudentAbsence = 0;
                    percentStudentEvent = 0;
                    percentStudentSickLeave = 0;
                    percentStudentPersonalLeave = 0;
                    percentStudentUndefine = 0;

                    setGraphData();

                } else {
                    performData(attendanceSchoolDataModelList);
                }
            }

            @Override
            public void onCallFailed() {
                // On failure the block set before the request is lifted at once and nothing is
                // redrawn, so the screen keeps its previous totals.
                loading.setVisibility(View.GONE);
                nextButton.setEnabled(true);

                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });

        // Without a selected user the report is requested for the school
        long userID = iduser;
        if (userID == 0) {
            userID = UserData.getSchoolID(getActivity());
        }

        callGetSummaryAttendanceReportAPI.call(userID, dateReport);
    }

    /**
     * Resets every total, takes the counts from the item whose id is 1, then sums them and derives
     * the percentages. Items with other ids are ignored; if several items have id 1 the last one
     * wins, and if none does, every count stays zero.
     */
    private void performData(List<AttendanceSchoolDataModel> modelList) {

        totalStudent = 0;
        totalStudentOnTimeNumber = 0;
        totalStudentLateNumber = 0;
        totalStudentAbsenceNumber = 0;
        totalStudentSickLeaveNumber = 0;
        totalStudentPersonalLeaveNumber = 0;
        totalStudentEventNumber = 0;
        totalStudentUndefineNumber = 0;

        percentStudentOntime = 0;
        percentStudentLate = 0;
        percentStudentAbsence = 0;
        percentStudentEvent = 0;
        percentStudentSickLeave = 0;
        percentStudentPersonalLeave = 0;
        percentStudentUndefine = 0;

        if (modelList != null) {
            for (AttendanceSchoolDataModel modelData: modelList) {
                if (modelData.getId() == 1L) {
                    totalStudentOnTimeNumber = modelData.getNumberOfOnTimeStatus();
                    totalStudentLateNumber = modelData.getNumberOfLateStatus();
                    totalStudentAbsenceNumber = modelData.getNumberOfAbsenceStatus();
                    totalStudentEventNumber = modelData.getNumberOfEventStatus();
                    totalStudentPersonalLeaveNumber = modelData.getNumberOfPersonalLeaveStatus();
                    totalStudentSickLeaveNumber = modelData.getNumberOfSickLeaveStatus();
                    totalStudentUndefineNumber = modelData.getNumberOfUncheckStatus();
                }
            }
        }

        //Calculate
        totalStudent = totalStudentLateNumber+totalStudentOnTimeNumber+totalStudentAbsenceNumber+totalStudentSickLeaveNumber+totalStudentPersonalLeaveNumber+totalStudentEventNumber+totalStudentUndefineNumber;

        // Each percentage is count / total * 100, rounded to one decimal by multiplying by 10,
        // rounding and dividing back. For 3 of 7 this gives 42.857…, then 428.57…, then 429, then
        // 42.9. With a total of 0 the float division yields NaN, and Math.round turns NaN into 0,
        // so every percentage becomes 0.
        percentStudentOntime = ((float)totalStudentOnTimeNumber/(float) totalStudent) * 100;
        percentStudentOntime = Math.round(percentStudentOntime * 10);
        percentStudentOntime = percentStudentOntime/10;

        percentStudentLate = ((float)totalStudentLateNumber/(float) totalStudent) * 100;
        percentStudentLate = Math.round(percentStudentLate * 10);
        percentStudentLate = percentStudentLate/10;

        percentStudentAbsence = ((float)totalStudentAbsenceNumber/(float) totalStudent) * 100;
        percentStudentAbsence = Math.round(percentStudentAbsence * 10);
        percentStudentAbsence = percentStudentAbsence/10;

        percentStudentEvent = ((float)totalStudentEventNumber/(float) totalStudent) * 100;
        percentStudentEvent = Math.round(percentStudentEvent * 10);
        percentStudentEvent = percentStudentEvent/10;

        percentStudentSickLeave = ((float)totalStudentSickLeaveNumber/(float) totalStudent) * 100;
        percentStudentSickLeave = Math.round(percentStudentSickLeave * 10);
        percentStudentSickLeave = percentStudentSickLeave/10;

        percentStudentPersonalLeave = ((float)totalStudentPersonalLeaveNumber/(float) totalStudent) * 100;
        percentStudentPersonalLeave = Math.round(percentStudentPersonalLeave * 10);
        percentStudentPersonalLeave = percentStudentPersonalLeave/10;

        percentStudentUndefine = ((float)totalStudentUndefineNumber/(float) totalStudent) * 100;
        percentStudentUndefine = Math.round(percentStudentUndefine * 10);
        percentStudentUndefine = percentStudentUndefine/10;

        // Pushes the new totals to the texts and the chart.
        setGraphData();

    }

    /**
     * Rebuilds the seven bar entries and every count and percentage text from the fields, hands a
     * fresh data set to the chart, and schedules the touch unblock. Because it reads only fields,
     * it can run both before and after a reply arrives.
     */
    private void setGraphData() {

        barEntries = new ArrayList<>();
        // X positions 0–6 index the axis label arrays, and the colours below follow the same
        // order.
        barEntries.add(new BarEntry(0f, totalStudentOnTimeNumber));
        barEntries.add(new BarEntry(1f, totalStudentLateNumber));
        barEntries.add(new BarEntry(2f, totalStudentAbsenceNumber));
        barEntries.add(new BarEntry(3f, totalStudentEventNumber));
        barEntries.add(new BarEntry(4f, totalStudentSickLeaveNumber));
        barEntries.add(new BarEntry(5f, totalStudentPersonalLeaveNumber));
        barEntries.add(new BarEntry(6f, totalStudentUndefineNumber));

        countTitle.setText(studentTiile + " " + String.valueOf(totalStudent) + " " + peopleTitle);

        attendDataText.setText(String.valueOf(totalStudentOnTimeNumber) + " " + peopleTitle);
        lateDataText.setText(String.valueOf(totalStudentLateNumber) + " " + peopleTitle);
        absenceDataText.setText(String.valueOf(totalStudentAbsenceNumber) + " " + peopleTitle);
        eventDataText.setText(String.valueOf(totalStudentEventNumber) + " " + peopleTitle);
        sickLeaveDataText.setText(String.valueOf(totalStudentSickLeaveNumber) + " " + peopleTitle);
        personalLeaveDataText.setText(String.valueOf(totalStudentPersonalLeaveNumber) + " " + peopleTitle);
        unknownDataText.setText(String.valueOf(totalStudentUndefineNumber) + " " + peopleTitle);

        // When Utils.isInteger accepts the value, it prints without decimals, so 50.0 shows as (
        // 50 % ). Any other value goes through decimalFormat, so 42.9 shows as ( 42.9 % ). The
        // whole-number text ends with an extra space.
        if (Utils.isInteger(percentStudentOntime)) {
            attendPercentText.setText("( " + (int) percentStudentOntime + " % ) ");
        } else {
            attendPercentText.setText("( " + decimalFormat.format(percentStudentOntime) + " % )");
        }

        if (Utils.isInteger(percentStudentLate)) {
            latePercentText.setText("( " + (int) percentStudentLate + " % ) ");
        } else {
            latePercentText.setText("( " + decimalFormat.format(percentStudentLate) + " % )");
        }

        if (Utils.isInteger(percentStudentAbsence)) {
            absencePercentText.setText("( " + (int) percentStudentAbsence + " % ) ");
        } else {
            absencePercentText.setText("( " + decimalFormat.format(percentStudentAbsence) + " % )");
        }

        if (Utils.isInteger(percentStudentEvent)) {
            eventPercentText.setText("( " + (int) percentStudentEvent + " % ) ");
        } else {
            eventPercentText.setText("( " + decimalFormat.format(percentStudentEvent) + " % )");
        }

        if (Utils.isInteger(percentStudentSickLeave)) {
            sickLeavePercentText.setText("( " + (int) percentStudentSickLeave + " % ) ");
        } else {
            sickLeavePercentText.setText("( " + decimalFormat.format(percentStudentSickLeave) + " % )");
        }

        if (Utils.isInteger(percentStudentPersonalLeave)) {
            personalLeavePercentText.setText("( " + (int) percentStudentPersonalLeave + " % ) ");
        } else {
            personalLeavePercentText.setText("( " + decimalFormat.format(percentStudentPersonalLeave) + " % )");
        }

        if (Utils.isInteger(percentStudentUndefine)) {
            unknownPercentText.setText("( " + (int) percentStudentUndefine + " % ) ");
        } else {
            unknownPercentText.setText("( " + decimalFormat.format(percentStudentUndefine) + " % )");
        }

        // No label is given to the data set; the legend that would show it is disabled in
        // setupBarChart. Colours are listed in bar order: on-time, late, absence, event, sick,
        // personal, unchecked.
        barDataSet = new BarDataSet(barEntries, null);
        barDataSet.setColors(ContextCompat.getColor(getContext(), R.color.jungle_green),
                ContextCompat.getColor(getContext(), R.color.salmon),
                ContextCompat.getColor(getContext(), R.color.red_orange),
                ContextCompat.getColor(getContext(), R.color.science_blue),
                ContextCompat.getColor(getContext(), R.color.electric_violet),
                ContextCompat.getColor(getContext(), R.color.seance),
                ContextCompat.getColor(getContext(), R.color.scorpion));

        BarData theData = new BarData(barDataSet);
        // Bar width is measured in x-axis units, so bars one unit apart at 0.80 wide leave a 0.20
        // gap.
        theData.setBarWidth(0.80f);
        // Animating again here makes every redraw, including the one after the reply, grow the
        // bars over one second.
        barChart.animateY(1000);
        barChart.setData(theData);
        barChart.invalidate();

        // Give touch input back once the chart animation is done
        handler = new Handler();
        // The 4000 ms delay outlasts the 1000 ms animation. The runnable does nothing while the
        // spinner is visible, so the one posted during a pending fetch leaves the block in place
        // and only the one posted after the reply lifts it. When offline no block was set, and it
        // just enables the button.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loading.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                nextButton.setEnabled(true);
            }
        }, 4000);

    }

    /**
     * Replaces this fragment in the host's container after telling the host which fragment is
     * current. The container is mainContent for ReportActivity and MainActivity and
     * frame_tuitionfee for InboxActivity. No back stack entry is added.
     */
    private void replaceFragment(Fragment fragment) {
        if (getActivity() instanceof ReportActivity){

            reportActivity.setCurrentFragment(fragment);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mainContent, fragment)
                    .commit();

        } else if (getActivity() instanceof MainActivity){

            mainActivity.setCurrentFragment(fragment);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mainContent, fragment)
                    .commit();
        } else if (getActivity() instanceof InboxActivity){

            inboxActivity.setCurrentFragment(fragment);
            inboxActivity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_tuitionfee, fragment)
                    .commit();
        }
    }

    /**
     * Maps an X position to its status name by truncating the float to an index, so 2.0 gives the
     * third label. It relies on the x positions 0–6 set in setGraphData.
     */
    public class MyXaxisValueFormatter implements IAxisValueFormatter {

        private String[] mValues;

        public MyXaxisValueFormatter(String[] values) {
            this.mValues = values;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return mValues[(int) value];
        }
    }

    /**
     * Read by the details button to pass the selected user on to the class list.
     */
    public long getIduser() {
        return iduser;
    }

    /**
     * Zero makes the request use the school id. When arguments exist, onCreate overwrites this
     * value with the one stored there.
     */
    public void setIduser(long iduser) {
        this.iduser = iduser;
    }

    public long getIdschool() {
        return idschool;
    }

    public void setIdschool(long idschool) {
        this.idschool = idschool;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels any request still running when the fragment stops.
        if (callGetSummaryAttendanceReportAPI != null) {
            callGetSummaryAttendanceReportAPI.cancelRequest();
            // A visible spinner means the fetch had blocked the window and disabled the button.
            // Both are restored here because the request that would have lifted them is being
            // cancelled.
            if (loading != null && loading.getVisibility() == View.VISIBLE && getActivity() != null) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                nextButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Reports connectivity to the host every time the fragment resumes, through the method
        // each host type provides.
        super.onResume();

        if (!ConnectivityReceiver.isConnected()) {

            if (getActivity() instanceof ReportActivity) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(false);
            } else if (getActivity() instanceof  MainActivity) {
                ((MainActivity) getActivity()).checkInternetConnectData(false);
            } else if (getActivity() instanceof  InboxActivity) {
                ((InboxActivity) getActivity()).checkInternetConnection(false);
            }

        } else {

            if (getActivity() instanceof ReportActivity) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(true);
            } else if (getActivity() instanceof  MainActivity) {
                ((MainActivity) getActivity()).checkInternetConnectData(true);
            } else if (getActivity() instanceof  InboxActivity) {
                ((InboxActivity) getActivity()).checkInternetConnection(true);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
