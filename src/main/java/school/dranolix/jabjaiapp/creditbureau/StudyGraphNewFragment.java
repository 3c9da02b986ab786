/*
 * Shows one person's attendance counts for a date range as a ring-shaped pie chart, with a row of
 * count and percent labels for each status beneath it. onCreate reads the language texts, colors
 * and the date and status arguments. onActivityCreated either asks Come2SchoolSharedData to load
 * records (school academies) or draws an empty chart with eight zero counts. When a
 * Come2SchoolTriggerEvent carrying this fragment's REQUEST_CODE arrives, the records are counted
 * by performData and drawn by setUpPieChart, setGraphData and setupLegend. A filter change through
 * the event bus or applyGraphFilter starts a new load. Tapping a slice or a legend row opens a
 * detail dialog.
 */
package school.dranolix.jabjaiapp.creditbureau;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.squareup.otto.Subscribe;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.dialog.GraphDetailDialog;
import school.dranolix.jabjaiapp.mainbus.Come2SchoolTriggerEvent;
import school.dranolix.jabjaiapp.mainbus.GraphFilterEvent;
import school.dranolix.jabjaiapp.mainbus.MainBus;
import school.dranolix.jabjaiapp.model.Come2SchoolDataModel;
import school.dranolix.jabjaiapp.shareddata.Come2SchoolSharedData;
import school.dranolix.jabjaiapp.utils.CalendarUtils;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * Builds its chart from the parallel lists xData and yData, which always hold eight categories in
 * one fixed order: on time, late, absence, personal leave, sick leave, event, unknown and leave
 * other. Legend rows are matched to that order by index, while slice colors and dialog icons are
 * matched by label text. A change to this order must be made in performData, onActivityCreated,
 * setupLegend and the color branches together.
 */
public class StudyGraphNewFragment extends Fragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate; both sides must use the same
     * constant or the arguments come back empty.
     */
    private static final String ARG_START_DATE   = "ARG_START_DATE";
    private static final String ARG_END_DATE     = "ARG_END_DATE";
    private static final String ARG_STATUS       = "ARG_STATUS";

    private final String TAG                = "StudyGraphFragment";
    /**
     * Holds the runtime class name, so every instance of this class has the same value. It is
     * given to Come2SchoolSharedData and compared against each trigger event, so only events
     * carrying this value cause a redraw.
     */
    private final String REQUEST_CODE       = this.getClass().getName();

    /**
     * Replaced by a new loader each time the dates or status change. It stays null outside school
     * academies, and then receiveCome2SchoolTriggerEvent ignores every trigger.
     */
    private Come2SchoolSharedData come2SchoolSharedData;
    /**
     * Records from the latest load. They are read only by performData, which turns them into the
     * eight counts.
     */
    private List<Come2SchoolDataModel> come2SchoolDataModels = new ArrayList<>();

    /**
     * Slice colors, resolved once in onCreate from color resources. setGraphData picks one of them
     * for each slice by comparing the slice label with the status texts.
     */
    private int onTimeColor;
    private int lateColor;
    private int absenceColor;
    private int eventColor;
    private int sickLeaveColor;
    private int personalLeaveColor;
    private int uncheckColor;
    private int leaveOtherColor;
    /**
     * Used both as the single gray slice when there is no data and as the fallback when a lone
     * slice's label matches no known status.
     */
    private int chartGrayColor;

    /**
     * Looked up again in setUpPieChart from the view passed in, so it always points at the chart
     * of the current layout.
     */
    private PieChart mChart;
    private View mView;
    /**
     * Count for each category, indexed like xData. The index is also what setupLegend and
     * showGraphDetailDialog use, so both lists must always be rebuilt together.
     */
    private List<Integer> yData = new ArrayList<>();
    private List<String>    xData = new ArrayList<>();

    /**
     * Only the categories with a count above zero, in xData order. This keeps them parallel to the
     * pie entries, so a slice's index in the chart is its index in these lists and not in xData.
     */
    private List<Integer> yValue = new ArrayList<>();
    private List<String>    xValue = new ArrayList<>();
    private ScrollView mainScrollView;
    /**
     * Sum of all eight counts. Zero means there is nothing to show: the gray placeholder slice is
     * drawn, slice taps are ignored and every legend row reads zero.
     */
    private int mTotalYData = 0;
    /**
     * At most one detail dialog is open at a time. showGraphDetailDialog and onDestroy dismiss the
     * previous one before replacing it or releasing it.
     */
    private GraphDetailDialog graphDetailDialog;

    /**
     * Stays at -1 until onCreate reads the argument. It is later replaced from filter events, and
     * it is passed to Come2SchoolSharedData with the dates.
     */
    private int status = -1;

    /**
     * Parsed from the arguments and later replaced by filter events. A filter event causes a
     * reload only when its dates or status differ from these values.
     */
    private Date startDate;
    private Date endDate;

    private Typeface tf;
    private TextView chartLabelDataNotFound;
    /**
     * Status labels filled by loadStringResource. They are used as chart labels, legend headings
     * and dialog text, and they are compared with equals to pick slice colors and dialog icons.
     * They stay null if neither language branch runs.
     */
    private String statusOnTimeText;
    private String statusLateText;
    private String statusAbsenceText;
    private String statusEventText;
    private String statusSickLeaveText;
    private String statusPersonalLeaveText;
    private String statusLeaveOther;

    private String statusUnknownText;
    private String numberOfTimesText;
    private String timesText;
    private String totalTimesText;
    private String come2schoolStatisticText;
    private String statisticStudent;
    private String statisticTeacher;

    /**
     * Argument dates must use day/month/four-digit-year with slashes. parse throws on other text,
     * and onCreate catches that.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Prints up to two fractional digits and drops trailing zeros. The legend rounds to one
     * decimal first, so 33.3 prints as "33.3".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    /**
     * Only the TH and EN languages assign the texts; any other value returned by UserData leaves
     * every label null. The language is read twice, once per comparison.
     */
    private void loadStringResource() {
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        }
        else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    /**
     * Most Thai texts come from string resources. The unknown status, the two report titles and
     * the leave-other label are literals.
     */
    private void loadStringTH() {
        statusOnTimeText                    = getString(R.string.status_ontime);
        statusLateText                      = getString(R.string.status_late);
        statusAbsenceText                   = getString(R.string.status_absence);
        statusEventText                     = getString(R.string.status_event);
        statusSickLeaveText                 = getString(R.string.status_sick_leave);
        statusPersonalLeaveText             = getString(R.string.status_personal_leave);
        statusUnknownText                   = "ไม่เช็คชื่อ";
        come2schoolStatisticText            = getString(R.string.come2SchoolStatistic);
        numberOfTimesText                   = getString(R.string.numberOfTimes);
        timesText                           = getString(R.string.times);
        totalTimesText                      = getString(R.string.totalTimes);
        // Each title contains a line break, so the heading label shows on two lines. The student
        // or teacher title is chosen in onCreateView.
        statisticStudent                    = "รายงาน\nสถิติการมาเรียน";
        statisticTeacher                    = "รายงาน\nสถิติการมาทำงาน";
        statusLeaveOther                    = "ลาอื่นๆ";
    }

    /**
     * English status texts and the count words are upper-cased after loading. The statistic title
     * and the number-of-times prefix are left as stored.
     */
    private void loadStringEN() {
        statusOnTimeText                    = getString(R.string.status_ontime_eng).toUpperCase();
        statusLateText                      = getString(R.string.status_late_eng).toUpperCase();
        statusAbsenceText                   = getString(R.string.status_absence_eng).toUpperCase();
        statusEventText                     = getString(R.string.status_event_eng).toUpperCase();
        statusSickLeaveText                 = getString(R.string.status_sick_leave_eng).toUpperCase();
        statusPersonalLeaveText             = getString(R.string.status_personal_leave_eng).toUpperCase();
        statusUnknownText                   = "Uncheck".toUpperCase();
        come2schoolStatisticText            = getString(R.string.come2SchoolStatistic_eng);
        numberOfTimesText                   = getString(R.string.numberOfTimes_eng);
        timesText                           = getString(R.string.times_eng).toUpperCase();
        totalTimesText                      = getString(R.string.totalTimes_eng).toUpperCase();
        // Students and teachers get the same English title; only the Thai titles differ by user
        // type.
        statisticStudent                    = "Attendance\nReport";
        statisticTeacher                    = "Attendance\nReport";
        statusLeaveOther                    = "Leave Other";
    }

    /**
     * Empty public constructor, so the system can recreate the fragment; arguments reach it only
     * through setArguments in newInstance.
     */
    public StudyGraphNewFragment() {}

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment StudyGraphNewFragment.
     */
    public static StudyGraphNewFragment newInstance(String startDate, String endDate, int status) {
        // Both date strings must match the dd/MM/yyyy pattern of sdf, or onCreate leaves the dates
        // unset. The status travels as an int and is given unchanged to the data loader.
        StudyGraphNewFragment fragment = new StudyGraphNewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_START_DATE, startDate);
        args.putString(ARG_END_DATE, endDate);
        args.putInt(ARG_STATUS, status);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads the texts before anything else, because onCreateView and onActivityCreated read them
     * straight away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadStringResource();

        // Colors are read through getResources().getColor, which needs the fragment to be attached
        // to its activity at this point.
        onTimeColor             = this.getActivity().getResources().getColor(R.color.jungle_green);
        lateColor               = this.getActivity().getResources().getColor(R.color.salmon);
        absenceColor            = this.getActivity().getResources().getColor(R.color.red_orange);
        eventColor              = this.getActivity().getResources().getColor(R.color.science_blue);
        sickLeaveColor          = this.getActivity().getResources().getColor(R.color.electric_violet);
        personalLeaveColor      = this.getActivity().getResources().getColor(R.color.seance);
        uncheckColor            = this.getActivity().getResources().getColor(R.color.scorpion);
        leaveOtherColor         = this.getActivity().getResources().getColor(R.color.purple);
        chartGrayColor          = this.getActivity().getResources().getColor(R.color.chart_gray_color);

        // A failed parse aborts the remaining assignments. If the start date is bad, both dates
        // stay null and status stays -1. If only the end date is bad, startDate is set and status
        // stays -1.
        if (getArguments() != null) {
            try {
                String startDateString  = getArguments().getString(ARG_START_DATE);
                String endDateString    = getArguments().getString(ARG_END_DATE);
                startDate               = sdf.parse(startDateString);
                endDate                 = sdf.parse(endDateString);
                status                  = getArguments().getInt(ARG_STATUS);
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Keeps the inflated root in mView, because setupLegend and setUpPieChart look up their views
     * from it later, outside this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_study_graph_new, container, false);

        mChart = (PieChart) mView.findViewById(R.id.chart1);

        mainScrollView = (ScrollView)mView.findViewById(R.id.scrollGraph);

        chartLabelDataNotFound = (TextView)mView.findViewById(R.id.chartLabel);
        // Passing the label's own typeface with BOLD keeps the font family from the layout and
        // only adds the bold style.
        chartLabelDataNotFound.setTypeface(chartLabelDataNotFound.getTypeface(), Typeface.BOLD);

        // Any user type other than STUDENT, teachers included, gets the teacher title.
        if(UserData.getUserType(getActivity()) == UserData.UserType.STUDENT) {
            chartLabelDataNotFound.setText(statisticStudent);
        }else{
            chartLabelDataNotFound.setText(statisticTeacher);
        }


        return mView;
    }

    /**
     * Runs after onCreateView, so mView and the texts exist by the time the empty chart is drawn
     * here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // For a school academy, creating the loader is the only step here; the chart is first
        // drawn when the matching trigger event arrives.
        if(UserData.getAcademyType(getContext()) == UserData.AcademyType.SCHOOL){
            come2SchoolSharedData = new Come2SchoolSharedData(getActivity(), REQUEST_CODE, startDate, endDate, status);
        }else{
            // Fills eight zero counts in the same order as performData, so the legend rows and
            // dialog indexes line up. The total is set to zero, so the gray placeholder chart is
            // drawn.
            xData.add(statusOnTimeText);
            yData.add(0);
            xData.add(statusLateText);
            yData.add(0);
            xData.add(statusAbsenceText);
            yData.add(0);
            xData.add(statusPersonalLeaveText);
            yData.add(0);
            xData.add(statusSickLeaveText);
            yData.add(0);
            xData.add(statusEventText);
            yData.add(0);
            xData.add(statusUnknownText);
            yData.add(0);
            xData.add(statusLeaveOther);
            yData.add(0);
            mTotalYData = 0;
            setUpPieChart(mView);
        }
    }

    /**
     * Registers with the bus here and unregisters in onStop, so trigger and filter events are
     * received only while the fragment is started. Events posted while it is stopped are not
     * received here.
     */
    @Override
    public void onStart() {
        super.onStart();
        MainBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        MainBus.getInstance().unregister(this);
    }

    /**
     * Dismissing here keeps the detail dialog from outliving the fragment. Clearing the field
     * drops the reference to it.
     */
    @Override
    public void onDestroy() {
        if(graphDetailDialog != null) graphDetailDialog.dismiss();
        graphDetailDialog = null;
        super.onDestroy();
    }

    /**
     * Called once for the empty chart and again each time data arrives, so the chart settings and
     * the selection listener are set afresh on every redraw. It ends by loading the data and
     * running the animation.
     */
    private void setUpPieChart(View view) {
        mChart = (PieChart) view.findViewById(R.id.chart1);
        // Percent mode is switched on here but turned off again in setGraphData before the chart
        // is redrawn.
        mChart.setUsePercentValues(true);
        mChart.getDescription().setEnabled(false);
        mChart.setExtraOffsets(5, 10, 5, 5);

        mChart.setDragDecelerationFrictionCoef(0.95f);

        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.TRANSPARENT);

        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);

        // A hole radius of 80 percent of the chart radius leaves a thin ring. The transparent
        // circle has the same radius, so it is hidden behind the hole edge.
        mChart.setHoleRadius(80f);
        mChart.setTransparentCircleRadius(80f);

        mChart.setDrawCenterText(true);

        mChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        mChart.setRotationEnabled(true);
        // Tap highlighting must be on, or onValueSelected is never called and slices cannot open
        // the detail dialog.
        mChart.setHighlightPerTapEnabled(true);

        // add a selection listener
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            // h.getX() is the slice's index among the drawn entries, which index xValue and not
            // xData. For example, with counts on time 5, late 0 and absence 2, slice 1 has the
            // absence label, and the loop maps it to xData index 2, so the dialog shows a count of
            // 2.
            @Override
            public void onValueSelected(Entry e, Highlight h) {

                if (h == null)
                    return;

                // The placeholder slice has an empty label and no xValue entry, so taps are
                // ignored while the total is zero.
                if(mTotalYData == 0) return;

                // Starts with the slice index and replaces it with the xData index whose label
                // matches. The loop has no break, so the last match wins.
                int current = (int)h.getX();
                for(int i=0; i<xData.size(); i++){
                    if(xValue.get((int)h.getX()).equals(xData.get(i))){
                        current = i;
                    }
                }
                showGraphDetailDialog(current);

            }

            @Override
            public void onNothingSelected() {
            }
        });

        // Data is set before the animation starts, so the 1400 ms reveal along the Y axis animates
        // the new slices.
        setGraphData();
        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
    }

    /**
     * Rebuilds the pie entries from yData and xData, chooses one color for each entry, applies
     * value text settings and then fills the custom legend rows. The library's own legend is
     * turned off at the end.
     */
    private void setGraphData() {

        ArrayList<PieEntry> entries = new ArrayList<>();

        // Clearing first keeps xValue and yValue parallel to the entries of this pass only, which
        // onValueSelected and the color branches rely on.
        yValue.clear();
        xValue.clear();

        // Categories with a count of zero get no slice. The kept ones stay in xData order, so the
        // slice order is fixed no matter which counts are zero.
        if(mTotalYData != 0) {
            for (int i = 0; i < yData.size(); i++) {
                if (yData.get(i) > 0) {
                    yValue.add(yData.get(i));
                    xValue.add(xData.get(i));
                    entries.add(new PieEntry((float) yData.get(i), xData.get(i)));
                }
            }
        }else{
            // With no data, one slice of value 100 with an empty label fills the ring, so the
            // chart shows a full gray circle.
            entries.add(new PieEntry((float) 100, ""));
        }

        PieDataSet dataSet = new PieDataSet(entries, "ENTRIES");
        dataSet.setSliceSpace(1f);
        dataSet.setSelectionShift(3f);

        // add a lot of colors

        ArrayList<Integer> colors = new ArrayList<Integer>();

        // The colors list is matched to entries by position, so each branch below adds one color
        // for each entry, in entry order.
        if(mTotalYData == 0) {
            colors.add(this.getActivity().getResources().getColor(R.color.chart_gray_color));
        }else {

            // A single slice covers the whole ring. Its label is matched to a status color, and a
            // label that matches nothing gets chart gray.
            if (yValue.size() == 1) {
                String firstText    = xValue.get(0);

                // Each lookup compares the slice label with the language status texts, so the
                // color follows the category and not the slice position. Example: slices [on time,
                // absence] get [onTimeColor, absenceColor].
                if (firstText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (firstText.equals(statusLateText))
                    colors.add(lateColor);
                else if (firstText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if(firstText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if(firstText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (firstText.equals(statusEventText))
                    colors.add(eventColor);
                else if(firstText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(firstText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);
                else
                    colors.add(chartGrayColor);

            }else if (yValue.size() == 2) {
                String firstText    = xValue.get(0);
                String secondText   = xValue.get(1);

                if (firstText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if(firstText.equals(statusLateText))
                    colors.add(lateColor);
                else if(firstText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if(firstText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if(firstText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if(firstText.equals(statusEventText))
                    colors.add(eventColor);
                else if(firstText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(firstText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);

                if (secondText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if(secondText.equals(statusLateText))
                    colors.add(lateColor);
                else if(secondText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if(secondText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if(secondText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if(secondText.equals(statusEventText))
                    colors.add(eventColor);
                else if(secondText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(secondText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);
            }else if (yValue.size() == 3) {
                String firstText = xValue.get(0);
                String secondText = xValue.get(1);
                String thirdText = xValue.get(2);

                if (firstText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (firstText.equals(statusLateText))
                    colors.add(lateColor);
                else if (firstText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (firstText.equals(statusPersonalLeaveText) )
                    colors.add(personalLeaveColor);
                else if (firstText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (firstText.equals(statusEventText))
                    colors.add(eventColor);
                else if(firstText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(firstText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);


                if (secondText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (secondText.equals(statusLateText))
                    colors.add(lateColor);
                else if (secondText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (secondText.equals(statusPersonalLeaveText) )
                    colors.add(personalLeaveColor);
                else if (secondText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (secondText.equals(statusEventText))
                    colors.add(eventColor);
                else if(secondText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(secondText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);


                if (thirdText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (thirdText.equals(statusLateText))
                    colors.add(lateColor);
                else if (thirdText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (thirdText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if (thirdText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (thirdText.equals(statusEventText))
                    colors.add(eventColor);
                else if(thirdText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(thirdText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);



            }else if (yValue.size() == 4) {
                String firstText    = xValue.get(0);
                String secondText   = xValue.get(1);
                String thirdText    = xValue.get(2);
                String fourthText   = xValue.get(3);

                if (firstText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (firstText.equals(statusLateText))
                    colors.add(lateColor);
                else if (firstText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (firstText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if (firstText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (firstText.equals(statusEventText))
                    colors.add(eventColor);
                else if(firstText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(firstText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);

                if (secondText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (secondText.equals(statusLateText))
                    colors.add(lateColor);
                else if (secondText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (secondText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if (secondText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (secondText.equals(statusEventText))
                    colors.add(eventColor);
                else if(secondText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(secondText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);


                if (thirdText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (thirdText.equals(statusLateText))
                    colors.add(lateColor);
                else if (thirdText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (thirdText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if (thirdText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (thirdText.equals(statusEventText))
                    colors.add(eventColor);
                else if(thirdText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(thirdText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);


                if (fourthText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (fourthText.equals(statusLateText))
                    colors.add(lateColor);
                else if (fourthText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (fourthText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if (fourthText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (fourthText.equals(statusEventText))
                    colors.add(eventColor);
                else if(fourthText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(fourthText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);


            }else if (yValue.size() == 5) {
                String firstText    = xValue.get(0);
                String secondText   = xValue.get(1);
                String thirdText    = xValue.get(2);
                String fourthText   = xValue.get(3);
                String fifthText    = xValue.get(4);

                if (firstText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (firstText.equals(statusLateText))
                    colors.add(lateColor);
                else if (firstText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (firstText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if (firstText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (firstText.equals(statusEventText))
                    colors.add(eventColor);
                else if(firstText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(firstText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);

                if (secondText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (secondText.equals(statusLateText))
                    colors.add(lateColor);
                else if (secondText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (secondText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if (secondText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (secondText.equals(statusEventText))
                    colors.add(eventColor);
                else if(secondText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(secondText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);

                if (thirdText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (thirdText.equals(statusLateText))
                    colors.add(lateColor);
                else if (thirdText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (thirdText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if (thirdText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (thirdText.equals(statusEventText))
                    colors.add(eventColor);
                else if(thirdText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(thirdText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);

                if (fourthText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (fourthText.equals(statusLateText))
                    colors.add(lateColor);
                else if (fourthText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (fourthText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if (fourthText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (fourthText.equals(statusEventText))
                    colors.add(eventColor);
                else if(fourthText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(fourthText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);

                if (fifthText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (fifthText.equals(statusLateText))
                    colors.add(lateColor);
                else if (fifthText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (fifthText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if (fifthText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (fifthText.equals(statusEventText))
                    colors.add(eventColor);
                else if(fifthText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(fifthText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);

            }else if (yValue.size() == 6) {
                String firstText    = xValue.get(0);
                String secondText   = xValue.get(1);
                String thirdText    = xValue.get(2);
                String fourthText   = xValue.get(3);
                String fifthText    = xValue.get(4);
                String sixthText    = xValue.get(5);

                if (firstText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (firstText.equals(statusLateText))
                    colors.add(lateColor);
                else if (firstText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (firstText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if (firstText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (firstText.equals(statusEventText))
                    colors.add(eventColor);
                else if(firstText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(firstText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);

                if (secondText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (secondText.equals(statusLateText))
                    colors.add(lateColor);
                else if (secondText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (secondText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if (secondText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (secondText.equals(statusEventText))
                    colors.add(eventColor);
                else if(secondText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(secondText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);

                if (thirdText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (thirdText.equals(statusLateText))
                    colors.add(lateColor);
                else if (thirdText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (thirdText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if (thirdText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (thirdText.equals(statusEventText))
                    colors.add(eventColor);
                else if(thirdText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(thirdText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);

                if (fourthText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (fourthText.equals(statusLateText))
                    colors.add(lateColor);
                else if (fourthText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (fourthText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if (fourthText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (fourthText.equals(statusEventText))
                    colors.add(eventColor);
                else if(fourthText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(fourthText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);

                if (fifthText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (fifthText.equals(statusLateText))
                    colors.add(lateColor);
                else if (fifthText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (fifthText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if (fifthText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (fifthText.equals(statusEventText))
                    colors.add(eventColor);
                else if(fifthText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(fifthText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);

                if (sixthText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (sixthText.equals(statusLateText))
                    colors.add(lateColor);
                else if (sixthText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (sixthText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if (sixthText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (sixthText.equals(statusEventText))
                    colors.add(eventColor);
                else if(sixthText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(sixthText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);

            }else if (yValue.size() == 7) {
                String firstText    = xValue.get(0);
                String secondText   = xValue.get(1);
                String thirdText    = xValue.get(2);
                String fourthText   = xValue.get(3);
                String fifthText    = xValue.get(4);
                String sixthText    = xValue.get(5);
                String seventhText  = xValue.get(6);

                if (firstText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (firstText.equals(statusLateText))
                    colors.add(lateColor);
                else if (firstText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (firstText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if (firstText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (firstText.equals(statusEventText))
                    colors.add(eventColor);
                else if(firstText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(firstText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);

                if (secondText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (secondText.equals(statusLateText))
                    colors.add(lateColor);
                else if (secondText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (secondText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if (secondText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (secondText.equals(statusEventText))
                    colors.add(eventColor);
                else if(secondText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(secondText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);

                if (thirdText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (thirdText.equals(statusLateText))
                    colors.add(lateColor);
                else if (thirdText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (thirdText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if (thirdText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (thirdText.equals(statusEventText))
                    colors.add(eventColor);
                else if(thirdText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(thirdText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);

                if (fourthText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (fourthText.equals(statusLateText))
                    colors.add(lateColor);
                else if (fourthText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (fourthText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if (fourthText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (fourthText.equals(statusEventText))
                    colors.add(eventColor);
                else if(fourthText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(fourthText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);

                if (fifthText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (fifthText.equals(statusLateText))
                    colors.add(lateColor);
                else if (fifthText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (fifthText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if (fifthText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (fifthText.equals(statusEventText))
                    colors.add(eventColor);
                else if(fifthText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(fifthText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);

                if (sixthText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (sixthText.equals(statusLateText))
                    colors.add(lateColor);
                else if (sixthText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (sixthText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if (sixthText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (sixthText.equals(statusEventText))
                    colors.add(eventColor);
                else if(sixthText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(sixthText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);

                if (seventhText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (seventhText.equals(statusLateText))
                    colors.add(lateColor);
                else if (seventhText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (seventhText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if (seventhText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (seventhText.equals(statusEventText))
                    colors.add(eventColor);
                else if(seventhText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(seventhText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);

            }else if (yValue.size() == 8) {
                String firstText    = xValue.get(0);
                String secondText   = xValue.get(1);
                String thirdText    = xValue.get(2);
                String fourthText   = xValue.get(3);
                String fifthText    = xValue.get(4);
                String sixthText    = xValue.get(5);
                String seventhText  = xValue.get(6);
                String eighthText   = xValue.get(7);

                if (firstText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (firstText.equals(statusLateText))
                    colors.add(lateColor);
                else if (firstText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (firstText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if (firstText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (firstText.equals(statusEventText))
                    colors.add(eventColor);
                else if(firstText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(firstText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);

                if (secondText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (secondText.equals(statusLateText))
                    colors.add(lateColor);
                else if (secondText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (secondText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if (secondText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (secondText.equals(statusEventText))
                    colors.add(eventColor);
                else if(secondText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(secondText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);

                if (thirdText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (thirdText.equals(statusLateText))
                    colors.add(lateColor);
                else if (thirdText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (thirdText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if (thirdText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (thirdText.equals(statusEventText))
                    colors.add(eventColor);
                else if(thirdText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(thirdText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);

                if (fourthText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (fourthText.equals(statusLateText))
                    colors.add(lateColor);
                else if (fourthText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (fourthText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if (fourthText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (fourthText.equals(statusEventText))
                    colors.add(eventColor);
                else if(fourthText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(fourthText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);

                if (fifthText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (fifthText.equals(statusLateText))
                    colors.add(lateColor);
                else if (fifthText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (fifthText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if (fifthText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (fifthText.equals(statusEventText))
                    colors.add(eventColor);
                else if(fifthText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(fifthText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);

                if (sixthText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (sixthText.equals(statusLateText))
                    colors.add(lateColor);
                else if (sixthText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (sixthText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if (sixthText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (sixthText.equals(statusEventText))
                    colors.add(eventColor);
                else if(sixthText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(sixthText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);

                if (seventhText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (seventhText.equals(statusLateText))
                    colors.add(lateColor);
                else if (seventhText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (seventhText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if (seventhText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (seventhText.equals(statusEventText))
                    colors.add(eventColor);
                else if(seventhText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(seventhText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);

                if (eighthText.equals(statusAbsenceText))
                    colors.add(absenceColor);
                else if (eighthText.equals(statusLateText))
                    colors.add(lateColor);
                else if (eighthText.equals(statusOnTimeText))
                    colors.add(onTimeColor);
                else if (eighthText.equals(statusPersonalLeaveText))
                    colors.add(personalLeaveColor);
                else if (eighthText.equals(statusSickLeaveText))
                    colors.add(sickLeaveColor);
                else if (eighthText.equals(statusEventText))
                    colors.add(eventColor);
                else if(eighthText.equals(statusUnknownText))
                    colors.add(uncheckColor);
                else if(eighthText.equals(statusLeaveOther))
                    colors.add(leaveOtherColor);

            }else {
                colors.add(absenceColor);
                colors.add(lateColor);
                colors.add(onTimeColor);
                colors.add(personalLeaveColor);
                colors.add(sickLeaveColor);
                colors.add(eventColor);
                colors.add(uncheckColor);
            }
        }

        // The data set applies colors in list order, one per entry, reusing the list from the
        // start if there are more entries than colors.
        dataSet.setColors(colors);

        // The font is loaded from the app's assets each time the data is set. It is only used for
        // slice value text, which is hidden below.
        tf = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/THSarabunNew.ttf");
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(20f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(tf);
        // Removing the highlights right after setting new data keeps an older selection from
        // pointing at a slice index that may no longer exist.
        mChart.setData(data);

        // undo all highlights
        mChart.highlightValues(null);

        // Both branches turn off percent mode, entry labels and value text. The numbers appear
        // only in the custom legend rows, never on the slices.
        if(mTotalYData == 0){
            mChart.setUsePercentValues(false);
            mChart.setDrawEntryLabels(false);
            data.setDrawValues(false);
        }else{
            mChart.setUsePercentValues(false);
            mChart.setDrawEntryLabels(false);
            data.setDrawValues(false);
        }

        // Forces a redraw so the new data and colors show before the animation started by
        // setUpPieChart.
        mChart.invalidate();

        tf = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/THSarabunNew.ttf");
        Legend l = mChart.getLegend();
        // The custom legend views are filled from the current counts. The library legend is then
        // disabled so only the layout rows show.
        setupLegend(l);

        l.setEnabled(false);
    }

    /**
     * Fills eight fixed legend rows from mView, each with a heading, a count and a percent. When
     * there is data, each row's click listener opens the detail dialog for its category. The
     * Legend parameter is not read.
     */
    private void setupLegend(Legend l) {

        LinearLayout layoutLegendOnTime = (LinearLayout)mView.findViewById(R.id.layoutLegendOnTime);
        TextView tvLegendOnTime = (TextView)mView.findViewById(R.id.attend_head);
        TextView tvLegendOnTimeData = (TextView)mView.findViewById(R.id.attend_data);
        TextView tvLegendOnTimePercent = (TextView)mView.findViewById(R.id.attend_percent);

        LinearLayout layoutLegendLate = (LinearLayout)mView.findViewById(R.id.layoutLegendLate);
        TextView tvLegendLate = (TextView)mView.findViewById(R.id.late_head);
        TextView tvLegendLateData = (TextView)mView.findViewById(R.id.late_data);
        TextView tvLegendLatePercent = (TextView)mView.findViewById(R.id.late_percent);

        LinearLayout layoutLegendAbsence = (LinearLayout)mView.findViewById(R.id.layoutLegendAbsence);
        TextView tvLegendAbsence = (TextView)mView.findViewById(R.id.absence_head);
        TextView tvLegendAbsenceData = (TextView)mView.findViewById(R.id.absence_data);
        TextView tvLegendAbsencePercent = (TextView)mView.findViewById(R.id.absence_percent);

        LinearLayout layoutLegendEvent = (LinearLayout)mView.findViewById(R.id.layoutLegendEvent);
        TextView tvLegendEvent = (TextView)mView.findViewById(R.id.event_head);
        TextView tvLegendEventData = (TextView)mView.findViewById(R.id.event_data);
        TextView tvLegendEventPercent = (TextView)mView.findViewById(R.id.event_percent);

        LinearLayout layoutLegendSickLeave = (LinearLayout)mView.findViewById(R.id.layoutLegendSickLeave);
        TextView tvLegendSickLeave = (TextView)mView.findViewById(R.id.sick_leave_head);
        TextView tvLegendSickLeaveData = (TextView)mView.findViewById(R.id.sick_leave_data);
        TextView tvLegendSickLeavePercent = (TextView)mView.findViewById(R.id.sick_leave_percent);

        LinearLayout layoutLegendPersonalLeave = (LinearLayout)mView.findViewById(R.id.layoutLegendPersonalLeave);
        TextView tvLegendPersonalLeave = (TextView)mView.findViewById(R.id.personal_leave_head);
        TextView tvLegendPersonalLeaveData = (TextView)mView.findViewById(R.id.personal_leave_data);
        TextView tvLegendPersonalLeavePercent = (TextView)mView.findViewById(R.id.personal_leave_percent);

        LinearLayout layoutLegendOtherLeave = (LinearLayout)mView.findViewById(R.id.layoutLegendOtherLeave);
        TextView tvLegendOtherLeaveHead = (TextView)mView.findViewById(R.id.other_leave_head);
        TextView tvLegendOtherLeaveData = (TextView)mView.findViewById(R.id.other_leave_data);
        TextView tvLegendOtherLeavePercent = (TextView)mView.findViewById(R.id.other_leave_percent);

        LinearLayout layoutLegendUncheck = (LinearLayout)mView.findViewById(R.id.layoutLegendUncheck);
        TextView tvLegendUncheck = (TextView)mView.findViewById(R.id.unknown_head);
        TextView tvLegendUncheckData = (TextView)mView.findViewById(R.id.unknown_data);
        TextView tvlLegendUncheckPercent = (TextView)mView.findViewById(R.id.unknown_percent);


        // Each label keeps its own font from the layout and gains bold. The other-leave heading
        // takes the typeface of its count label instead of its own.
        tvLegendAbsence.setTypeface(tvLegendAbsence.getTypeface(), Typeface.BOLD);
        tvLegendOnTime.setTypeface(tvLegendOnTime.getTypeface(), Typeface.BOLD);
        tvLegendLate.setTypeface(tvLegendLate.getTypeface(), Typeface.BOLD);
        tvLegendEvent.setTypeface(tvLegendEvent.getTypeface(), Typeface.BOLD);
        tvLegendSickLeave.setTypeface(tvLegendSickLeave.getTypeface(), Typeface.BOLD);
        tvLegendPersonalLeave.setTypeface(tvLegendPersonalLeave.getTypeface(), Typeface.BOLD);
        tvLegendOtherLeaveHead.setTypeface(tvLegendOtherLeaveData.getTypeface(), Typeface.BOLD);
        tvLegendUncheck.setTypeface(tvLegendUncheck.getTypeface(), Typeface.BOLD);


        tvLegendAbsenceData.setTypeface(tvLegendAbsenceData.getTypeface(), Typeface.BOLD);
        tvLegendOnTimeData.setTypeface(tvLegendOnTimeData.getTypeface(), Typeface.BOLD);
        tvLegendLateData.setTypeface(tvLegendLateData.getTypeface(), Typeface.BOLD);
        tvLegendEventData.setTypeface(tvLegendEventData.getTypeface(), Typeface.BOLD);
        tvLegendSickLeaveData.setTypeface(tvLegendSickLeaveData.getTypeface(), Typeface.BOLD);
        tvLegendPersonalLeaveData.setTypeface(tvLegendPersonalLeaveData.getTypeface(), Typeface.BOLD);
        tvLegendOtherLeaveData.setTypeface(tvLegendOtherLeaveData.getTypeface(), Typeface.BOLD);
        tvLegendUncheckData.setTypeface(tvLegendUncheckData.getTypeface(), Typeface.BOLD);


        tvLegendAbsencePercent.setTypeface(tvLegendAbsencePercent.getTypeface(), Typeface.BOLD);
        tvLegendOnTimePercent.setTypeface(tvLegendOnTimePercent.getTypeface(), Typeface.BOLD);
        tvLegendLatePercent.setTypeface(tvLegendLatePercent.getTypeface(), Typeface.BOLD);
        tvLegendEventPercent.setTypeface(tvLegendEventPercent.getTypeface(), Typeface.BOLD);
        tvLegendSickLeavePercent.setTypeface(tvLegendSickLeavePercent.getTypeface(), Typeface.BOLD);
        tvLegendPersonalLeavePercent.setTypeface(tvLegendPersonalLeavePercent.getTypeface(), Typeface.BOLD);

        tvLegendOtherLeavePercent.setTypeface(tvLegendOtherLeavePercent.getTypeface(), Typeface.BOLD);

        tvlLegendUncheckPercent.setTypeface(tvlLegendUncheckPercent.getTypeface(), Typeface.BOLD);


        // Headings use the same texts as the chart labels, so a heading and its slice share one
        // category name.
        tvLegendOnTime.setText(statusOnTimeText);
        tvLegendLate.setText(statusLateText);
        tvLegendAbsence.setText(statusAbsenceText);
        tvLegendEvent.setText(statusEventText);
        tvLegendSickLeave.setText(statusSickLeaveText);
        tvLegendPersonalLeave.setText(statusPersonalLeaveText);
        tvLegendOtherLeaveHead.setText(statusLeaveOther);
        tvLegendUncheck.setText(statusUnknownText);

        // The other-leave row is shown only for teachers. For other users it is removed from the
        // layout but still filled below.
        if(UserData.getUserType(getActivity()) == UserData.UserType.TEACHER) {
            layoutLegendOtherLeave.setVisibility(View.VISIBLE);
        }else{
            layoutLegendOtherLeave.setVisibility(View.GONE);
        }

        // With no data every row shows zero and a no-op listener. This replaces any listener from
        // an earlier non-empty draw, so a tap cannot open a dialog with an old count.
        if(mTotalYData == 0){



            tvLegendOnTimeData.setText("0 "+ timesText);
            tvLegendOnTimePercent.setText("(0%)");
            layoutLegendOnTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            tvLegendLateData.setText("0 "+ timesText);
            tvLegendLatePercent.setText("(0%)");
            layoutLegendLate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            tvLegendAbsenceData.setText("0 "+ timesText);
            tvLegendAbsencePercent.setText("(0%)");
            layoutLegendAbsence.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });


            tvLegendPersonalLeaveData.setText("0 "+ timesText);
            tvLegendPersonalLeavePercent.setText("(0%)");
            layoutLegendPersonalLeave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            tvLegendSickLeaveData.setText("0 "+ timesText);
            tvLegendSickLeavePercent.setText("(0%)");
            layoutLegendSickLeave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            tvLegendEventData.setText("0 "+ timesText);
            tvLegendEventPercent.setText("(0%)");
            layoutLegendEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            tvLegendOtherLeaveData.setText("0 "+ timesText);
            tvLegendOtherLeavePercent.setText("(0%)");
            layoutLegendOtherLeave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            tvLegendUncheckData.setText("0 "+ timesText);
            tvlLegendUncheckPercent.setText("(0%)");
            layoutLegendUncheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }else{

            // Index i follows the fixed xData order, so each i feeds one row: 0 on time, 1 late, 2
            // absence, 3 personal leave, 4 sick leave, 5 event, 6 unknown and 7 leave other. Rows
            // with a zero count still get a listener.
            for (int i = 0; i < yData.size(); i++) {

                int attendData = yData.get(i);
                // The division is done in float because of the cast; mTotalYData is not zero in
                // this branch. Example: count 1 of total 3 gives 33.333…
                double attendPercentRound = (float)(yData.get(i))/mTotalYData * 100;
                // Rounds to one decimal by scaling by ten: 33.333 × 10 = 333.33, rounded to 333,
                // then divided by 10 gives 33.3.
                attendPercentRound = (double)(Math.round(attendPercentRound*10))/10;
                // A final copy of the index lets the click listener below capture the value for
                // this pass of the loop.
                final int index = i;
                String attendPercent;
                String lateAttendPercent;


                if(i == 0) {

                    // When Utils.isInteger accepts the rounded value it is cast to int, so 50.0
                    // prints as "(50%)". Otherwise decimalFormat prints 33.3 as "(33.3%)".
                    if( Utils.isInteger(attendPercentRound)){
                        attendPercent = "(" + String.valueOf((int)attendPercentRound) + "%)";
                    }else{
                        attendPercent = "(" + String.valueOf(decimalFormat.format(attendPercentRound)) + "%)";
                    }

                    tvLegendOnTimeData.setText(String.valueOf(attendData) + " "+ timesText);
                    tvLegendOnTimePercent.setText(attendPercent);

                    layoutLegendOnTime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showGraphDetailDialog(index);
                        }
                    });
                }else if(i == 1){
                    if( Utils.isInteger(attendPercentRound)){
                        lateAttendPercent = "(" + String.valueOf((int)attendPercentRound) + "%)";
                    }else{
                        lateAttendPercent = "(" + String.valueOf(decimalFormat.format(attendPercentRound)) + "%)";
                    }
                    tvLegendLateData.setText(String.valueOf(attendData) + " "+ timesText);
                    tvLegendLatePercent.setText(lateAttendPercent);
                    layoutLegendLate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showGraphDetailDialog(index);
                        }
                    });
                }else if(i == 2){
                    if( Utils.isInteger(attendPercentRound)){
                        lateAttendPercent = "(" + String.valueOf((int)attendPercentRound) + "%)";
                    }else{
                        lateAttendPercent = "(" + String.valueOf(decimalFormat.format(attendPercentRound)) + "%)";
                    }
                    tvLegendAbsenceData.setText(String.valueOf(attendData) + " "+ timesText);
                    tvLegendAbsencePercent.setText(lateAttendPercent);
                    layoutLegendAbsence.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showGraphDetailDialog(index);
                        }
                    });
                }else if(i == 3){
                    if( Utils.isInteger(attendPercentRound)){
                        lateAttendPercent = "(" + String.valueOf((int)attendPercentRound) + "%)";
                    }else{
                        lateAttendPercent = "(" + String.valueOf(decimalFormat.format(attendPercentRound)) + "%)";
                    }
                    tvLegendPersonalLeaveData.setText(String.valueOf(attendData) + " "+ timesText);
                    tvLegendPersonalLeavePercent.setText(lateAttendPercent);
                    layoutLegendPersonalLeave.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showGraphDetailDialog(index);
                        }
                    });
                }else if (i == 4){
                    if( Utils.isInteger(attendPercentRound)){
                        lateAttendPercent = "(" + String.valueOf((int)attendPercentRound) + "%)";
                    }else{
                        lateAttendPercent = "(" + String.valueOf(decimalFormat.format(attendPercentRound)) + "%)";
                    }
                    tvLegendSickLeaveData.setText(String.valueOf(attendData) + " "+ timesText);
                    tvLegendSickLeavePercent.setText(lateAttendPercent);
                    layoutLegendSickLeave.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showGraphDetailDialog(index);
                        }
                    });
                }else if (i == 5){
                    if( Utils.isInteger(attendPercentRound)){
                        lateAttendPercent = "(" + String.valueOf((int)attendPercentRound) + "%)";
                    }else{
                        lateAttendPercent = "(" + String.valueOf(decimalFormat.format(attendPercentRound)) + "%)";
                    }
                    tvLegendEventData.setText(String.valueOf(attendData) + " "+ timesText);
                    tvLegendEventPercent.setText(lateAttendPercent);
                    layoutLegendEvent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showGraphDetailDialog(index);
                        }
                    });
                }else if (i == 6){
                    if( Utils.isInteger(attendPercentRound)){
                        lateAttendPercent = "(" + String.valueOf((int)attendPercentRound) + "%)";
                    }else{
                        lateAttendPercent = "(" + String.valueOf(decimalFormat.format(attendPercentRound)) + "%)";
                    }
                    tvLegendUncheckData.setText(String.valueOf(attendData) + " "+ timesText);
                    tvlLegendUncheckPercent.setText(lateAttendPercent);
                    layoutLegendUncheck.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showGraphDetailDialog(index);
                        }
                    });
                }else if (i == 7){
                    if( Utils.isInteger(attendPercentRound)){
                        lateAttendPercent = "(" + String.valueOf((int)attendPercentRound) + "%)";
                    }else{
                        lateAttendPercent = "(" + String.valueOf(decimalFormat.format(attendPercentRound)) + "%)";
                    }
                    tvLegendOtherLeaveData.setText(String.valueOf(attendData) + " "+ timesText);
                    tvLegendOtherLeavePercent.setText(lateAttendPercent);
                    layoutLegendOtherLeave.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showGraphDetailDialog(index);
                        }
                    });
                }

            }
        }

    }

    /**
     * index is an xData/yData index, not a slice index; callers pass the legend row index or the
     * value mapped from the tapped slice. The dialog shows the grand total, this category's count
     * and an icon picked by its label.
     */
    private void showGraphDetailDialog(int index) {

        String detailStatus = xData.get(index);
        String detailTitle  = come2schoolStatisticText;
        String totalMsg     = totalTimesText + " : ";
        String totalData    = mTotalYData + " " + timesText;
        // The status label is placed directly after the number-of-times prefix with no separator,
        // then followed by a space and a colon.
        String subMsg       =  numberOfTimesText + detailStatus + " " + ": ";
        String subData      = String.valueOf(yData.get(index)) + " "+ timesText;
        int imageId;
        if(detailStatus.equals(statusOnTimeText)) {
            imageId = R.mipmap.ic_sticker_ontime;
        } else if(detailStatus.equals(statusLateText)) {
            imageId = R.mipmap.ic_sticker_late;
        } else if(detailStatus.equals(statusAbsenceText)) {
            imageId = R.mipmap.ic_sticker_absence;
        } else if(detailStatus.equals(statusPersonalLeaveText)) {
            imageId = R.mipmap.ic_sticker_personal_leave;
        } else if(detailStatus.equals(statusSickLeaveText)) {
            imageId = R.mipmap.ic_sticker_sick_leave;
        } else if(detailStatus.equals(statusUnknownText)) {
            // The unknown status uses the same icon as absence. Any label that matches none of the
            // checks, event and leave other included, gets the event icon.
            imageId = R.mipmap.ic_sticker_absence;
        } else {
            imageId = R.mipmap.ic_sticker_event;
        }

        // Dismissing the previous dialog first keeps only one detail dialog on screen after
        // repeated taps.
        if(graphDetailDialog != null) graphDetailDialog.dismiss();
        graphDetailDialog = new GraphDetailDialog(getActivity(), detailTitle, totalMsg, totalData, subMsg, subData, imageId);
        graphDetailDialog.show();
    }

    /**
     * Turns the loaded records into the eight category counts and their total. Both lists are
     * cleared and refilled in the fixed order the legend relies on, so it must run before
     * setUpPieChart.
     */
    private void performData() {
        xData.clear();
        yData.clear();

        int onTimeCount         = 0;
        int abesenceCount       = 0;
        int lateCount           = 0;
        int eventCount          = 0;
        int sickLeaveCount      = 0;
        int personalLeaveCount  = 0;
        int uncheckCount        = 0;
        int leaveOtherCount     = 0;

        // Each record adds one to exactly one counter, chosen by its status code. Codes not listed
        // are skipped and are not part of the total, so percentages cover only counted records.
        for(Come2SchoolDataModel dataModel : come2SchoolDataModels) {
            switch (dataModel.getStatus()){
                case 3:
                    abesenceCount++;
                    break;
                // Status codes sharing a counter are stacked as case labels. Example: records with
                // statuses 0, 7 and 1 give an on-time count of 2 and a late count of 1.
                case 6:
                case 12:
                    eventCount++;
                    break;
                case 4:
                case 10:
                    personalLeaveCount++;
                    break;
                case 5:
                case 11:
                    sickLeaveCount++;
                    break;
                case 99:
                    uncheckCount++;
                    break;
                case 7:
                case 0:
                    onTimeCount++;
                    break;
                case 1:
                    lateCount++;
                    break;
                // These six codes all add to the leave-other count, then fall through into
                // default, which only breaks.
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                    leaveOtherCount++;
                default:
                    break;
            }
        }

        // The order here must match the zero-count order in onActivityCreated and the row order in
        // setupLegend.
        xData.add(statusOnTimeText);
        yData.add(onTimeCount);
        xData.add(statusLateText);
        yData.add(lateCount);
        xData.add(statusAbsenceText);
        yData.add(abesenceCount);
        xData.add(statusPersonalLeaveText);
        yData.add(personalLeaveCount);
        xData.add(statusSickLeaveText);
        yData.add(sickLeaveCount);
        xData.add(statusEventText);
        yData.add(eventCount);
        xData.add(statusUnknownText);
        yData.add(uncheckCount);
        xData.add(statusLeaveOther);
        yData.add(leaveOtherCount);
        // The total is the sum of the eight counters. It is zero when there are no records or none
        // have a listed status, which brings up the placeholder chart.
        mTotalYData = abesenceCount + lateCount + onTimeCount + personalLeaveCount + sickLeaveCount + eventCount + uncheckCount + leaveOtherCount;


    }

    /**
     * Called by the event bus while the fragment is started. Only events carrying this class's
     * REQUEST_CODE are handled, and only once a loader exists; the current data models are then
     * counted and the chart is drawn again.
     */
    @Subscribe
    public void receiveCome2SchoolTriggerEvent(Come2SchoolTriggerEvent event) {
        if(event.getRequestCode().equals(REQUEST_CODE)) {
            if(come2SchoolSharedData != null) {
                come2SchoolDataModels = come2SchoolSharedData.getDataModels();
                performData();
                setUpPieChart(mView);
            }
        }
    }

    /**
     * Does nothing when the dates and status all match the current ones. Otherwise it stores the
     * new values and creates a new loader, and the chart is redrawn only when the matching trigger
     * event arrives.
     */
    @Subscribe
    public void receiveGraphFilterEvent(GraphFilterEvent event) {
        // CalendarUtils.sameDate compares the dates, so a filter with the same dates and status
        // does not start another load.
        if(!CalendarUtils.sameDate(event.startDate, startDate) ||
                !CalendarUtils.sameDate(event.endDate, endDate) ||
                event.status != status) {
            startDate = event.startDate;
            endDate     = event.endDate;
            status      = event.status;

            come2SchoolSharedData = new Come2SchoolSharedData(getActivity(), REQUEST_CODE, startDate, endDate, status);
        }
    }

    /**
     * Public counterpart of receiveGraphFilterEvent for direct calls, with the same change check
     * and reload. It also scrolls the view back to the top, which needs onCreateView to have run
     * so mainScrollView is set.
     */
    public void applyGraphFilter(GraphFilterEvent event) {
        if(!CalendarUtils.sameDate(event.startDate, startDate) ||
                !CalendarUtils.sameDate(event.endDate, endDate) ||
                event.status != status) {
            startDate = event.startDate;
            endDate     = event.endDate;
            status      = event.status;

            come2SchoolSharedData = new Come2SchoolSharedData(getActivity(), REQUEST_CODE, startDate, endDate, status);
            mainScrollView.fullScroll(View.FOCUS_UP);
        }
    }
}
