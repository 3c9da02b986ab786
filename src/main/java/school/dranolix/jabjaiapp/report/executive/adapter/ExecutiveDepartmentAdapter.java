/*
 * Fills an expandable report list in which each department heading row opens onto a chart row with
 * attendance figures for one report date. The library calls the create methods to inflate each
 * row, then the bind methods to fill it. Parent binding writes the department name, the formatted
 * date and the head count. Child binding reads the status counts and works out percentages, using
 * the adapter's shared counter fields. It then draws a seven-bar chart and writes nine labelled
 * count and percent lines. Its button builds an employee-list fragment from the constructor's user
 * id, date and change flag and swaps it into whichever host activity the context is.
 */
package school.dranolix.jabjaiapp.report.executive.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentObject;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.InboxActivity;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.executive.fragment.ExecutiveReportEmployeeListFragment;
import school.dranolix.jabjaiapp.report.executive.model.DepartmentDetailModel;
import school.dranolix.jabjaiapp.report.executive.model.ExecutiveDepartmentDataModel;
import school.dranolix.jabjaiapp.report.executive.viewHolder.ChildDepartmentViewHolder;
import school.dranolix.jabjaiapp.report.executive.viewHolder.ParentDepartmentViewHolder;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * The first type argument is the holder for department heading rows and the second is the holder
 * for the chart rows shown beneath them.
 */
public class ExecutiveDepartmentAdapter extends ExpandableRecyclerAdapter<ParentDepartmentViewHolder,ChildDepartmentViewHolder> {

    /**
     * Built once from the constructor's context and reused by both create methods.
     */
    LayoutInflater inflater;

    /**
     * Bar labels indexed by x position 0 to 6, in the same order as the bars added in
     * onBindChildViewHolder; the Thai array must keep the same order and length.
     */
    String[] XDataEng = new String[] {"On Time", "Late", "Absence", "Sick","Personal","Other","Holiday"};
    String[] XDataThai = new String[] {"ตรงเวลา", "สาย", "ขาด", "ลาป่วย","ลากิจ","ลาอื่นๆ","วันหยุด"};

    /**
     * Rebuilt on every child bind, so these hold only the data of the row bound last.
     */
    List<BarEntry> barEntries;
    BarDataSet barDataSet;

    /**
     * Adapter-wide scratch counters shared by every child row; onBindChildViewHolder zeroes them
     * before each use so values from the previous row never carry over.
     */
    int total = 0;
    int totalOnTimeNumber = 0;
    int totalLateNumber = 0;
    int totalAbsenceNumber = 0;
    int totalEventNumber = 0;
    int totalSickLeaveNumber = 0;
    int totalPersonalLeaveNumber = 0;
    int totalOtherLeaveNumber = 0;
    int totalHolidayNumber = 0;
    int totalUndefineNumber = 0;
    /**
     * Each percentage is rounded to one decimal place, for example 77.8, before it is shown.
     */
    double percentEmployeeOntime = 0;
    double percentEmployeeLate = 0;
    double percentEmployeeAbsence = 0;
    double percentEmployeeEvent = 0;
    double percentEmployeeSickLeave = 0;
    double percentEmployeePersonalLeave = 0;
    double percentEmployeeOtherLeave = 0;
    double percentEmployeeHoliday = 0;
    double percentEmployeeUndefine = 0;

    /**
     * Formats percentages that are not whole numbers with at most two decimals and no trailing
     * zeros, so 12.5 prints as "12.5".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.##");


    /**
     * Shown in every heading row and passed to the employee-list fragment when the button is
     * pressed.
     */
    Date reportDate;

    /**
     * Passed through unchanged to the employee-list fragment.
     */
    private long iduser = 0;
    /**
     * The constructor may overwrite this with a value taken from the host activity type, and the
     * click handler reads it only when the button is pressed.
     */
    private String change = "0";

    /**
     * Display strings chosen once in the constructor by user language; the views read them on
     * every bind.
     */
    String personalTitle, studentTiile, peopleTitle, attendTitle, lateTitle, absenceTitle, eventTitle, sickLeaveTitle, personalLeaveTitle, unknownTitle,otherLeaveTitle,holidayTitle, seeDetailTitle;

    /**
     * The date, user id and change flag are stored here for later binds and clicks; the language
     * titles are worked out once here, so a language change after construction is not picked up.
     */
    public ExecutiveDepartmentAdapter(Context context, List<ParentObject> parentItemList,Date date,long userID,String change) {
        super(context, parentItemList);
        this.reportDate = date;
        this.iduser = userID;
        this.change = change;
        inflater = LayoutInflater.from(context);

        // The TH and EN branches set the titles; any other language leaves them null.
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH){
            personalTitle = "ประเภทบุคลากร";
            studentTiile = "จำนวนบุคลากรทั้งหมด";
            peopleTitle = mContext.getString(R.string.people_title);
            attendTitle = mContext.getString(R.string.status_ontime);
            lateTitle = mContext.getString(R.string.status_late);
            absenceTitle = mContext.getString(R.string.status_absence);
            eventTitle = mContext.getString(R.string.status_event);
            sickLeaveTitle = mContext.getString(R.string.status_sick_leave);
            personalLeaveTitle = mContext.getString(R.string.status_personal_leave);
            unknownTitle = mContext.getString(R.string.undefined_status);
            otherLeaveTitle = "ลาอื่นๆ";
            holidayTitle = "วันหยุด";
            seeDetailTitle = "ดูสถิติรายละเอียด";
        }else if (UserData.getUserLanguage(mContext) == UserData.Language.EN){
            personalTitle = "Personal Type";
            studentTiile = "Total Personal";
            peopleTitle = mContext.getString(R.string.people_title_eng);
            attendTitle = mContext.getString(R.string.status_ontime_eng);
            lateTitle = mContext.getString(R.string.status_late_eng);
            absenceTitle = mContext.getString(R.string.status_absence_eng);
            eventTitle = mContext.getString(R.string.status_event_eng);
            sickLeaveTitle = mContext.getString(R.string.status_sick_leave_eng);
            personalLeaveTitle = mContext.getString(R.string.status_personal_leave_eng);
            unknownTitle = mContext.getString(R.string.undefined_status_eng);
            otherLeaveTitle = "Other Leave";
            holidayTitle = "Holiday";
            seeDetailTitle = "More Details";
        }

        // The host activity type overrides the change argument: "1" for MainActivity, "0" for
        // ReportActivity, "-1" for InboxActivity; any other context keeps the value passed in.
        if(mContext instanceof MainActivity){
            this.change = "1";
        }else if (mContext instanceof ReportActivity){
            this.change = "0";
        }else if (mContext instanceof InboxActivity){
            this.change = "-1";
        }

    }

    /**
     * Inflates a heading row without attaching it, since the RecyclerView attaches it.
     */
    @Override
    public ParentDepartmentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        View recipeView = inflater.inflate(R.layout.list_executive_department_title_menu, parentViewGroup, false);
        return new ParentDepartmentViewHolder(recipeView);
    }

    /**
     * Inflates the chart-and-figures row that appears when a heading is expanded.
     */
    @Override
    public ChildDepartmentViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        View ingredientView = inflater.inflate(R.layout.list_executive_department_graph_menu, childViewGroup, false);
        return new ChildDepartmentViewHolder(ingredientView);
    }

    /**
     * The parent object must be an ExecutiveDepartmentDataModel, or the cast throws
     * ClassCastException.
     */
    @Override
    public void onBindParentViewHolder(ParentDepartmentViewHolder parentViewHolder, int position, Object parentObject) {
        ExecutiveDepartmentDataModel parent = (ExecutiveDepartmentDataModel) parentObject;
        parentViewHolder.departmentTextView.setText(personalTitle+" "+parent.getDepartmentName());
        parentViewHolder.dateTextView.setText(getDateTimeLanguage(reportDate));
        // Shows the department's employee count between the total label and the people unit.
        parentViewHolder.countTextView.setText(studentTiile+" "+String.valueOf(parent.getEmployeeNumber())+" "+peopleTitle);
    }

    /**
     * The child object must be a DepartmentDetailModel. The method computes counts and percentages
     * into the shared fields, builds the bar chart, styles and fills the text views, and wires the
     * detail button.
     */
    @Override
    public void onBindChildViewHolder(ChildDepartmentViewHolder childViewHolder, int position, Object childObject) {
        DepartmentDetailModel child = (DepartmentDetailModel) childObject;

        // Reset first because these fields are shared by all rows; without it the += below would
        // add onto the previous row's numbers.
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
        
        // Only the first status model in the list is read; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        totalOnTimeNumber += child.getExecutiveDepartmentStatusModels().get(0).getNumberOfOnTimeStatus();
        totalLateNumber += child.getExecutiveDepartmentStatusModels().get(0).getNumberOfLateStatus();
        totalAbsenceNumber += child.getExecutiveDepartmentStatusModels().get(0).getNumberOfAbsenceStatus();
        totalEventNumber += child.getExecutiveDepartmentStatusModels().get(0).getNumberOfEventStatus();
        totalPersonalLeaveNumber += child.getExecutiveDepartmentStatusModels().get(0).getNumberOfPersonalLeaveStatus();
        totalSickLeaveNumber += child.getExecutiveDepartmentStatusModels().get(0).getNumberOfSickLeaveStatus();
        totalOtherLeaveNumber += child.getExecutiveDepartmentStatusModels().get(0).getNumberOfOtherLeaveStatus();
        totalHolidayNumber += child.getExecutiveDepartmentStatusModels().get(0).getNumberOfHolidayStatus();
        totalUndefineNumber += child.getExecutiveDepartmentStatusModels().get(0).getNumberOfUncheckStatus();

        // The total adds up all nine statuses, including event and unchecked, even though only
        // seven of them get bars in the chart.
        total = totalOnTimeNumber + totalLateNumber + totalAbsenceNumber + totalSickLeaveNumber+  totalPersonalLeaveNumber + totalOtherLeaveNumber + totalEventNumber + totalHolidayNumber + totalUndefineNumber;
        // Float division avoids integer truncation. With 7 on time out of 9, 7/9*100 is about
        // 77.78. When every count is zero, 0/0 gives NaN, and the Math.round below turns it into
        // 0.
        percentEmployeeOntime = ((float)totalOnTimeNumber / total) * 100;
        // Rounds to one decimal by scaling: 77.78*10 = 777.8, rounded to 778, divided by 10.0
        // gives 77.8.
        percentEmployeeOntime = Math.round(percentEmployeeOntime * 10) / 10.0;

        percentEmployeeLate = ((float)totalLateNumber / total) * 100;
        percentEmployeeLate = Math.round(percentEmployeeLate * 10) / 10.0;

        percentEmployeeAbsence = ((float)totalAbsenceNumber / total) * 100;
        percentEmployeeAbsence = Math.round(percentEmployeeAbsence * 10) / 10.0;

        percentEmployeeEvent = ((float)totalEventNumber / total) * 100;
        percentEmployeeEvent = Math.round(percentEmployeeEvent * 10) / 10.0;

        percentEmployeeSickLeave = ((float)totalSickLeaveNumber / total) * 100;
        percentEmployeeSickLeave = Math.round(percentEmployeeSickLeave * 10) / 10.0;

        percentEmployeePersonalLeave = ((float)totalPersonalLeaveNumber / total) * 100;
        percentEmployeePersonalLeave = Math.round(percentEmployeePersonalLeave * 10) / 10.0;

        percentEmployeeOtherLeave = ((float)totalOtherLeaveNumber / total) * 100;
        percentEmployeeOtherLeave = Math.round(percentEmployeeOtherLeave * 10) / 10.0;

        percentEmployeeHoliday = ((float)totalHolidayNumber / total) * 100;
        percentEmployeeHoliday = Math.round(percentEmployeeHoliday * 10) / 10.0;

        percentEmployeeUndefine = ((float)totalUndefineNumber / total) * 100;
        percentEmployeeUndefine = Math.round(percentEmployeeUndefine * 10) / 10.0;

        // Chart styling is applied on every bind because recycled holders may carry settings from
        // another row.
        childViewHolder.barChart.setDrawBarShadow(false);
        childViewHolder.barChart.setDrawValueAboveBar(true);
        childViewHolder.barChart.setPinchZoom(false);
        childViewHolder.barChart.setDrawGridBackground(false);
        childViewHolder.barChart.getDescription().setEnabled(false);
        childViewHolder.barChart.setAutoScaleMinMaxEnabled(false);
        childViewHolder.barChart.getBaseline();

        // The x-axis labels come from the language arrays through the formatter, so each bar's x
        // position doubles as an array index.
        XAxis xAxis = childViewHolder.barChart.getXAxis();
        // With a language other than TH or EN no formatter is set, so the chart keeps its default
        // numeric labels.
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH){
            xAxis.setValueFormatter(new MyXaxisValueFormatter(XDataThai));
        }else if (UserData.getUserLanguage(mContext) == UserData.Language.EN){
            xAxis.setValueFormatter(new MyXaxisValueFormatter(XDataEng));
        }
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        childViewHolder.barChart.getAxisRight().setEnabled(false);
        YAxis leftAxis = childViewHolder.barChart.getAxisLeft();
        leftAxis.setEnabled(false);
        // Holds the value scale at zero even though the axis itself is hidden, so bar heights stay
        // comparable to their counts.
        leftAxis.setAxisMinimum(0f);

        Legend l = childViewHolder.barChart.getLegend();
            l.setEnabled(false);

        // Seven bars at x 0 to 6, in the order on time, late, absence, sick, personal, other
        // leave, holiday. Event and unchecked counts are not charted, and adding a bar needs a
        // matching label in both arrays.
        barEntries = new ArrayList<>();
        barEntries.add(new BarEntry(0f, totalOnTimeNumber));
        barEntries.add(new BarEntry(1f, totalLateNumber));
        barEntries.add(new BarEntry(2f, totalAbsenceNumber));
        barEntries.add(new BarEntry(3f, totalSickLeaveNumber));
        barEntries.add(new BarEntry(4f, totalPersonalLeaveNumber));
        barEntries.add(new BarEntry(5f, totalOtherLeaveNumber));
        barEntries.add(new BarEntry(6f, totalHolidayNumber));

        // A null label is fine here because the legend is disabled above.
        barDataSet = new BarDataSet(barEntries, null);
        // Colours are given to the bars in entry order, so the seven colours line up one-to-one
        // with the seven entries.
        barDataSet.setColors(ContextCompat.getColor(mContext, R.color.jungle_green),
                ContextCompat.getColor(mContext, R.color.salmon),
                ContextCompat.getColor(mContext, R.color.red_orange),
                ContextCompat.getColor(mContext, R.color.electric_violet),
                ContextCompat.getColor(mContext, R.color.seance),
                ContextCompat.getColor(mContext, R.color.purple),
                ContextCompat.getColor(mContext, R.color.buddha_gold));
        // A width of 0.8 leaves a gap of 0.2 between bars spaced one unit apart.
        BarData theData = new BarData(barDataSet);
        theData.setBarWidth(0.8f);
        // Starts a one-second animation of the bars rising, then sets the data and invalidates so
        // the chart redraws with the new entries.
        childViewHolder.barChart.animateY(1000);
        childViewHolder.barChart.setData(theData);
        childViewHolder.barChart.invalidate();

        // Each text view is bolded while keeping its current font family, by passing its existing
        // typeface back with the BOLD style.
        childViewHolder.attendText.setTypeface(childViewHolder.attendText.getTypeface(), Typeface.BOLD);
        childViewHolder.lateText.setTypeface(childViewHolder.lateText.getTypeface(), Typeface.BOLD);
        childViewHolder.absenceText.setTypeface(childViewHolder.absenceText.getTypeface(), Typeface.BOLD);
        childViewHolder.eventText.setTypeface(childViewHolder.eventText.getTypeface(), Typeface.BOLD);
        childViewHolder.sickLeaveText.setTypeface(childViewHolder.sickLeaveText.getTypeface(), Typeface.BOLD);
        childViewHolder.personalLeaveText.setTypeface(childViewHolder.personalLeaveText.getTypeface(), Typeface.BOLD);
        childViewHolder.otherLeaveText.setTypeface(childViewHolder.otherLeaveText.getTypeface(), Typeface.BOLD);
        childViewHolder.holidayText.setTypeface(childViewHolder.holidayText.getTypeface(), Typeface.BOLD);
        childViewHolder.unknownText.setTypeface(childViewHolder.unknownText.getTypeface(), Typeface.BOLD);

        childViewHolder.attendDataText.setTypeface(childViewHolder.attendDataText.getTypeface(), Typeface.BOLD);
        childViewHolder.lateDataText.setTypeface(childViewHolder.lateDataText.getTypeface(), Typeface.BOLD);
        childViewHolder.absenceDataText.setTypeface(childViewHolder.absenceDataText.getTypeface(), Typeface.BOLD);
        childViewHolder.eventDataText.setTypeface(childViewHolder.eventDataText.getTypeface(), Typeface.BOLD);
        childViewHolder.sickLeaveDataText.setTypeface(childViewHolder.sickLeaveDataText.getTypeface(), Typeface.BOLD);
        childViewHolder.personalLeaveDataText.setTypeface(childViewHolder.personalLeaveDataText.getTypeface(), Typeface.BOLD);
        childViewHolder.otherLeaveDataText.setTypeface(childViewHolder.otherLeaveDataText.getTypeface(), Typeface.BOLD);
        childViewHolder.holidayDataText.setTypeface(childViewHolder.holidayDataText.getTypeface(), Typeface.BOLD);
        childViewHolder.unknownDataText.setTypeface(childViewHolder.unknownDataText.getTypeface(), Typeface.BOLD);

        childViewHolder.attendPercentText.setTypeface(childViewHolder.attendPercentText.getTypeface(), Typeface.BOLD);
        childViewHolder.latePercentText.setTypeface(childViewHolder.latePercentText.getTypeface(), Typeface.BOLD);
        childViewHolder.absencePercentText.setTypeface(childViewHolder.absencePercentText.getTypeface(), Typeface.BOLD);
        childViewHolder.eventPercentText.setTypeface(childViewHolder.eventPercentText.getTypeface(), Typeface.BOLD);
        childViewHolder.sickLeavePercentText.setTypeface(childViewHolder.sickLeavePercentText.getTypeface(), Typeface.BOLD);
        childViewHolder.personalLeavePercentText.setTypeface(childViewHolder.personalLeavePercentText.getTypeface(), Typeface.BOLD);
        childViewHolder.otherLeavePercentText.setTypeface(childViewHolder.otherLeavePercentText.getTypeface(), Typeface.BOLD);
        childViewHolder.holidayPercentText.setTypeface(childViewHolder.holidayPercentText.getTypeface(), Typeface.BOLD);
        childViewHolder.unknownPercentText.setTypeface(childViewHolder.unknownPercentText.getTypeface(), Typeface.BOLD);

        // Status labels come from the constructor's language choice, while the counts below add
        // the people unit after each number.
        childViewHolder.attendText.setText(attendTitle);
        childViewHolder.lateText.setText(lateTitle);
        childViewHolder.absenceText.setText(absenceTitle);
        childViewHolder.eventText.setText(eventTitle);
        childViewHolder.sickLeaveText.setText(sickLeaveTitle);
        childViewHolder.personalLeaveText.setText(personalLeaveTitle);
        childViewHolder.otherLeaveText.setText(otherLeaveTitle);
        childViewHolder.holidayText.setText(holidayTitle);
        childViewHolder.unknownText.setText(unknownTitle);

        // These show raw counts for all nine statuses, including event and unchecked, which have
        // no bar.
        childViewHolder.attendDataText.setText(String.valueOf(totalOnTimeNumber)+" "+peopleTitle);
        childViewHolder.lateDataText.setText(String.valueOf(totalLateNumber)+" "+peopleTitle);
        childViewHolder.absenceDataText.setText(String.valueOf(totalAbsenceNumber)+" "+peopleTitle);
        childViewHolder.eventDataText.setText(String.valueOf(totalEventNumber)+" "+peopleTitle);
        childViewHolder.sickLeaveDataText.setText(String.valueOf(totalSickLeaveNumber)+" "+peopleTitle);
        childViewHolder.personalLeaveDataText.setText(String.valueOf(totalPersonalLeaveNumber)+" "+peopleTitle);
        childViewHolder.otherLeaveDataText.setText(String.valueOf(totalOtherLeaveNumber)+" "+peopleTitle);
        childViewHolder.holidayDataText.setText(String.valueOf(totalHolidayNumber)+" "+peopleTitle);
        childViewHolder.unknownDataText.setText(String.valueOf(totalUndefineNumber)+" "+peopleTitle);

        // A whole-number percentage is cast to int so 50.0 shows as "( 50 % )"; otherwise
        // DecimalFormat shows it as in "( 77.8 % )".
        if(Utils.isInteger(percentEmployeeOntime)) {
            childViewHolder.attendPercentText.setText("( " + (int)percentEmployeeOntime + " % )");
        }else {
            childViewHolder.attendPercentText.setText("( " + decimalFormat.format(percentEmployeeOntime) + " % )");
        }

        if(Utils.isInteger(percentEmployeeLate)) {
            childViewHolder.latePercentText.setText("( " + (int)percentEmployeeLate + " % )");
        }else {
            childViewHolder.latePercentText.setText("( " + decimalFormat.format(percentEmployeeLate) + " % )");
        }

        if(Utils.isInteger(percentEmployeeAbsence)) {
            childViewHolder.absencePercentText.setText("( " + (int)percentEmployeeAbsence + " % )");
        }else {
            childViewHolder.absencePercentText.setText("( " + decimalFormat.format(percentEmployeeAbsence) + " % )");
        }

        if(Utils.isInteger(percentEmployeeEvent)) {
            childViewHolder.eventPercentText.setText("( " + (int)percentEmployeeEvent + " % )");
        }else {
            childViewHolder.eventPercentText.setText("( " + decimalFormat.format(percentEmployeeEvent) + " % )");
        }

        if(Utils.isInteger(percentEmployeeSickLeave)) {
            childViewHolder.sickLeavePercentText.setText("( " + (int)percentEmployeeSickLeave + " % )");
        }else {
            childViewHolder.sickLeavePercentText.setText("( " + decimalFormat.format(percentEmployeeSickLeave) + " % )");
        }

        if(Utils.isInteger(percentEmployeePersonalLeave)) {
            childViewHolder.personalLeavePercentText.setText("( " + (int)percentEmployeePersonalLeave + " % )");
        }else {
            childViewHolder.personalLeavePercentText.setText("( " + decimalFormat.format(percentEmployeePersonalLeave) + " % )");
        }

        if(Utils.isInteger(percentEmployeeOtherLeave)) {
            childViewHolder.otherLeavePercentText.setText("( " + (int)percentEmployeeOtherLeave + " % )");
        }else {
            childViewHolder.otherLeavePercentText.setText("( " + decimalFormat.format(percentEmployeeOtherLeave) + " % )");
        }

        if(Utils.isInteger(percentEmployeeHoliday)) {
            childViewHolder.holidayPercentText.setText("( " + (int)percentEmployeeHoliday + " % )");
        }else {
            childViewHolder.holidayPercentText.setText("( " + decimalFormat.format(percentEmployeeHoliday) + " % )");
        }

        if(Utils.isInteger(percentEmployeeUndefine)) {
            childViewHolder.unknownPercentText.setText("( " + (int)percentEmployeeUndefine + " % )");
        }else {
            childViewHolder.unknownPercentText.setText("( " + decimalFormat.format(percentEmployeeUndefine) + " % )");
        }

        // Set visible on every bind, so a recycled holder never keeps a hidden button.
        childViewHolder.seeButton.setText(seeDetailTitle);
        childViewHolder.seeButton.setVisibility(View.VISIBLE);
        // The listener is replaced on each bind, so a recycled row opens the department it is now
        // showing.
        childViewHolder.seeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExecutiveReportEmployeeListFragment tab = new ExecutiveReportEmployeeListFragment();

                // change, iduser and reportDate are read from the adapter when the button is
                // pressed, while the department id and name come from this row's model.
                tab.setChange(change);
                tab.setIduser(iduser);
                tab.setDateReport(reportDate);
                tab.setDepertmentID(child.getDepertmentID());
                tab.setDepartmentName(child.getDepartmentName());

                replaceFragment(tab);
            }
        });

    }

    /**
     * Turns the date into a day, month and year for the language-specific Utils formatter, passing
     * Calendar's zero-based month as it is.
     */
    private String getDateTimeLanguage(Date date) {
        String dateStr;
        if(UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Adds 543 to the Gregorian year before formatting, giving the Buddhist Era year used
            // in Thai dates.
            dateStr = Utils.getThaiDateString(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR) + 543);
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Any language other than TH, including one the constructor leaves untitled, gets the
            // English date.
            dateStr = Utils.getEngDateString(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
        }

        return dateStr;
    }

    /**
     * Maps an axis position to a label by casting it to int and using it as an index into the
     * given array, so it works only for positions 0 to the array length minus one.
     */
    public class MyXaxisValueFormatter implements IAxisValueFormatter {

        private String[] mValues;

        public MyXaxisValueFormatter(String[] values) {
            this.mValues = values;
        }

        /**
         * A fractional position is truncated, so 2.7 reads label 2; a position outside 0 to 6
         * throws ArrayIndexOutOfBoundsException.
         */
        @Override
        public String getFormattedValue(float value, AxisBase axis) {

            // "value" represents the position of the label on the axis (x or y)
            return mValues[(int) value];
        }

    }

    /**
     * Tells the host activity which fragment is current, then commits a transaction that replaces
     * its content container, so the new screen takes the place of the report.
     */
    private void replaceFragment(Fragment fragment) {
        // Main and Report activities use the mainContent container, Inbox uses frame_tuitionfee,
        // and any other context leaves the screen unchanged.
        if (mContext instanceof MainActivity) {
            ((MainActivity) mContext).setCurrentFragment(fragment);
            ((MainActivity) mContext).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mainContent, fragment)
                    .commit();
        } else if (mContext instanceof ReportActivity){
            ((ReportActivity) mContext).setCurrentFragment(fragment);
            ((ReportActivity) mContext).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mainContent, fragment)
                    .commit();
        }else if (mContext instanceof InboxActivity){
            ((InboxActivity) mContext).setCurrentFragment(fragment);
            ((InboxActivity) mContext).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_tuitionfee, fragment)
                    .commit();
        }
    }

}
