/*
 * Drives an expandable list for an executive attendance report: each parent row shows a class
 * name, the report date and a student count, and each child row shows one class's attendance as a
 * seven-bar chart with a count and a percentage per status. The constructor picks Thai or English
 * captions once and sets the change value from the hosting activity's type. onBindChildViewHolder
 * uses adapter fields as scratch space for counts and percentages and resets them on every call.
 * Tapping the detail button builds a student-list fragment from the change value, user id, report
 * date and class id, and replaceFragment swaps it into the host activity's container.
 */
package school.dranolix.jabjaiapp.report.executive.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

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
import school.dranolix.jabjaiapp.report.executive.fragment.ExecutiveReportStudentListFragment;
import school.dranolix.jabjaiapp.report.executive.model.ClassroomDetailModel;
import school.dranolix.jabjaiapp.report.executive.model.ExecutiveClassroomDataModel;
import school.dranolix.jabjaiapp.report.executive.viewHolder.ChildClassroomViewHolder;
import school.dranolix.jabjaiapp.report.executive.viewHolder.ParentClassroomViewHolder;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * Parent items are cast to ExecutiveClassroomDataModel and child items to ClassroomDetailModel, so
 * the list handed to the constructor must hold those types or binding throws ClassCastException.
 */
public class ExecutiveClassroomAdapter extends ExpandableRecyclerAdapter<ParentClassroomViewHolder, ChildClassroomViewHolder> {

    LayoutInflater inflater;

    /**
     * Rebuilt in every child bind, so these hold only the data of the chart bound most recently.
     */
    BarDataSet barDataSet;
    List<BarEntry> barEntries;
    /**
     * Axis labels in bar order: index i labels the bar at x = i. Both arrays must keep seven
     * entries in the same order as the bar entries and colors built in onBindChildViewHolder.
     */
    String[] XDataThai = {"ตรงเวลา", "สาย", "ขาด", "กิจกรรม", "ลาป่วย" , "ลากิจ", "ไม่เช็คชื่อ"};
    String[] XDataEng = {"On Time", "Late", "Absence","Event" ,"Sick", "Personal", "Uncheck"};

    /**
     * Localized captions, set once in the constructor; if the language is neither TH nor EN they
     * are never assigned and stay null.
     */
    String studentTiile, peopleTitle, attendTitle, lateTitle, absenceTitle, eventTitle, sickLeaveTitle, personalLeaveTitle, unknownTitle, seeDetailTitle;
    /**
     * One date for the whole adapter: every parent row shows it and every detail fragment receives
     * it.
     */
    Date reportDate;

    /**
     * Scratch values shared by every child row; they describe only the class bound last and are
     * reset at the start of each child bind.
     */
    int totalStudent = 0, totalStudentOnTimeNumber = 0, totalStudentLateNumber = 0, totalStudentAbsenceNumber = 0, totalStudentEventNumber = 0, totalStudentSickLeaveNumber = 0,totalStudentPersonalLeaveNumber = 0 ,totalStudentUndefineNumber = 0;
    double percentStudentOntime = 0.0, percentStudentLate = 0.0, percentStudentAbsence = 0.0, percentStudentEvent = 0.0, percentStudentSickLeave = 0.0, percentStudentPersonalLeave = 0.0, percentStudentUndefine = 0.0;
    /**
     * Shows at most two decimals and drops trailing zeros, so 42.9 prints as 42.9 and 50.0 prints
     * as 50.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.##");

    /**
     * Passed unchanged to each detail fragment when the button is tapped.
     */
    private long iduser = 0;
    /**
     * Passed to the detail fragment; the constructor overwrites the given value when the context
     * is one of three known activities.
     */
    private String change = "0";

    /**
     * mContext is set by the superclass call, which is why the language checks below can already
     * use it. The change argument is kept only when the context is none of MainActivity,
     * ReportActivity or InboxActivity; otherwise it becomes "1", "0" or "-1" respectively.
     */
    public ExecutiveClassroomAdapter(Context context, List<ParentObject> itemList, Date reportDate, long iduser, String change) {
        super(context, itemList);
        this.reportDate = reportDate;
        this.iduser = iduser;
        this.change = change;

        // Built from the constructor's context and used by both view holder factories.
        inflater = LayoutInflater.from(context);

        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            studentTiile = "จำนวนนักเรียนทั้งหมด";
            peopleTitle = mContext.getString(R.string.people_title);
            attendTitle = mContext.getString(R.string.status_ontime);
            lateTitle = mContext.getString(R.string.status_late);
            absenceTitle = mContext.getString(R.string.status_absence);
            eventTitle = mContext.getString(R.string.status_event);
            sickLeaveTitle = mContext.getString(R.string.status_sick_leave);
            personalLeaveTitle = mContext.getString(R.string.status_personal_leave);
            unknownTitle = mContext.getString(R.string.undefined_status);
            seeDetailTitle = "ดูสถิติรายห้อง";
        } else if (UserData.getUserLanguage(mContext) == UserData.Language.EN) {
            studentTiile = "Total Students";
            peopleTitle = mContext.getString(R.string.people_title_eng);
            attendTitle = mContext.getString(R.string.status_ontime_eng);
            lateTitle = mContext.getString(R.string.status_late_eng);
            absenceTitle = mContext.getString(R.string.status_absence_eng);
            eventTitle = mContext.getString(R.string.status_event_eng);
            sickLeaveTitle = mContext.getString(R.string.status_sick_leave_eng);
            personalLeaveTitle = mContext.getString(R.string.status_personal_leave_eng);
            unknownTitle = mContext.getString(R.string.undefined_status_eng);
            seeDetailTitle = "More Details";
        }

        if(mContext instanceof MainActivity){
            this.change  = "1";
        }else if (mContext instanceof ReportActivity){
            this.change  = "0";
        }else if (mContext instanceof InboxActivity){
            this.change  = "-1";
        }
    }

    @Override
    public ParentClassroomViewHolder onCreateParentViewHolder(ViewGroup viewGroup) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View recipeView = inflater.inflate(R.layout.list_executive_class_title_menu, viewGroup, false);
        return new ParentClassroomViewHolder(recipeView);
    }

    @Override
    public ChildClassroomViewHolder onCreateChildViewHolder(ViewGroup viewGroup) {
        View ingredientView = inflater.inflate(R.layout.list_executive_class_graph_menu, viewGroup, false);
        return new ChildClassroomViewHolder(ingredientView);
    }

    @Override
    public void onBindParentViewHolder(final ParentClassroomViewHolder parentViewHolder, int position, Object parentObject) {
        // Only the class name and count vary per row; the date comes from the adapter-wide report
        // date. For a class of 30 the count reads as the total caption, a space, 30, a space, then
        // peopleTitle.
        ExecutiveClassroomDataModel executiveClassroomDataModel = (ExecutiveClassroomDataModel) parentObject;
        parentViewHolder.classTextView.setText(executiveClassroomDataModel.getClassName());
        parentViewHolder.dateTextView.setText(getDateTimeLanguage(reportDate));
        parentViewHolder.countTextView.setText(studentTiile + " " + String.valueOf(executiveClassroomDataModel.getStudentNumber()) + " " + peopleTitle);
    }

    @Override
    public void onBindChildViewHolder(final ChildClassroomViewHolder childViewHolder, int position, Object childObject) {
        final ClassroomDetailModel classroomDetailModel = (ClassroomDetailModel) childObject;

        // Reset first so no value from the previously bound class carries into this row.
        totalStudent = 0;
        totalStudentOnTimeNumber = 0;
        totalStudentLateNumber = 0;
        totalStudentAbsenceNumber = 0;
        totalStudentSickLeaveNumber = 0;
        totalStudentPersonalLeaveNumber = 0;
        totalStudentEventNumber = 0;
        totalStudentUndefineNumber = 0;

        percentStudentOntime = 0.0;
        percentStudentLate = 0.0;
        percentStudentAbsence = 0.0;
        percentStudentEvent = 0.0;
        percentStudentSickLeave = 0.0;
        percentStudentPersonalLeave = 0.0;
        percentStudentUndefine = 0.0;

        //Get status numbers for the class
        totalStudentOnTimeNumber = classroomDetailModel.getExecutiveClassroomStatusModels().get(0).getNumberOfOnTimeStatus();
        // Like the on-time count above, every count comes from the first status model only, so the
        // list must hold at least one entry or get(0) throws.
        totalStudentLateNumber = classroomDetailModel.getExecutiveClassroomStatusModels().get(0).getNumberOfLateStatus();
        totalStudentAbsenceNumber = classroomDetailModel.getExecutiveClassroomStatusModels().get(0).getNumberOfAbsenceStatus();
        totalStudentEventNumber = classroomDetailModel.getExecutiveClassroomStatusModels().get(0).getNumberOfEventStatus();
        totalStudentSickLeaveNumber = classroomDetailModel.getExecutiveClassroomStatusModels().get(0).getNumberOfSickLeaveStatus();
        totalStudentPersonalLeaveNumber = classroomDetailModel.getExecutiveClassroomStatusModels().get(0).getNumberOfPersonalLeaveStatus();
        totalStudentUndefineNumber = classroomDetailModel.getExecutiveClassroomStatusModels().get(0).getNumberOfUncheckStatus();

        //Get total amount all status
        totalStudent = totalStudentOnTimeNumber
                + totalStudentLateNumber
                + totalStudentAbsenceNumber
                + totalStudentSickLeaveNumber
                + totalStudentPersonalLeaveNumber
                + totalStudentEventNumber
                + totalStudentUndefineNumber;

        //Get percent all status
        percentStudentOntime = ((float) totalStudentOnTimeNumber / totalStudent * 100);
        // totalStudent is the sum of all seven counts; each percent is count divided by that total
        // times 100, rounded to one decimal by scaling by 10, rounding and dividing by 10.0.
        // Example: 3 on time out of 7 gives 42.857..., then 428.57 rounds to 429, giving 42.9.
        // With a total of 0 the float division yields NaN, Math.round(NaN) returns 0, and every
        // percent becomes 0.0.
        percentStudentOntime = Math.round(percentStudentOntime*10)/10.0;
        percentStudentLate = ((float) totalStudentLateNumber / totalStudent * 100);
        percentStudentLate = Math.round(percentStudentLate*10)/10.0;
        percentStudentAbsence = ((float) totalStudentAbsenceNumber / totalStudent * 100);
        percentStudentAbsence = Math.round(percentStudentAbsence*10)/10.0;
        percentStudentEvent = ((float) totalStudentEventNumber / totalStudent * 100);
        percentStudentEvent = Math.round(percentStudentEvent*10)/10.0;
        percentStudentSickLeave = ((float) totalStudentSickLeaveNumber / totalStudent * 100);
        percentStudentSickLeave = Math.round(percentStudentSickLeave*10)/10.0;
        percentStudentPersonalLeave = ((float) totalStudentPersonalLeaveNumber / totalStudent * 100);
        percentStudentPersonalLeave = Math.round(percentStudentPersonalLeave*10)/10.0;
        percentStudentUndefine = ((float) totalStudentUndefineNumber / totalStudent * 100);
        percentStudentUndefine = Math.round(percentStudentUndefine*10)/10.0;

        //Attendance Graph
        childViewHolder.barChart.setDrawBarShadow(false);
        childViewHolder.barChart.setDrawValueAboveBar(true);
        childViewHolder.barChart.setPinchZoom(false);
        childViewHolder.barChart.setDrawGridBackground(false);
        childViewHolder.barChart.getDescription().setEnabled(false);
        childViewHolder.barChart.setAutoScaleMinMaxEnabled(false);
        childViewHolder.barChart.getBaseline();

        // A label formatter is attached only for TH or EN; it maps each bar's x position to the
        // matching label.
        XAxis xAxis = childViewHolder.barChart.getXAxis();
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            xAxis.setValueFormatter(new MyXaxisValueFormatter(XDataThai));
        } else if (UserData.getUserLanguage(mContext) == UserData.Language.EN) {
            xAxis.setValueFormatter(new MyXaxisValueFormatter(XDataEng));
        }
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        YAxis rightAxis = childViewHolder.barChart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis leftAxis = childViewHolder.barChart.getAxisLeft();
        leftAxis.setEnabled(false);
        // Both y axes are hidden, but the left minimum of 0 still sets the bar base at zero, so
        // bar heights stay proportional to the counts.
        leftAxis.setAxisMinimum(0f);

        Legend legend = childViewHolder.barChart.getLegend();
        legend.setEnabled(false);

        // x positions 0 to 6 follow the label arrays; y values are the raw counts, not the
        // percentages.
        barEntries = new ArrayList<>();
        barEntries.add(new BarEntry(0f, (float) totalStudentOnTimeNumber));
        barEntries.add(new BarEntry(1f, (float) totalStudentLateNumber));
        barEntries.add(new BarEntry(2f, (float) totalStudentAbsenceNumber));
        barEntries.add(new BarEntry(3f, (float) totalStudentEventNumber));
        barEntries.add(new BarEntry(4f, (float) totalStudentSickLeaveNumber));
        barEntries.add(new BarEntry(5f, (float) totalStudentPersonalLeaveNumber));
        barEntries.add(new BarEntry(6f, (float) totalStudentUndefineNumber));

        // The seven colors apply in entry order, so the bar at x = 0 takes the first color and so
        // on. A null label is acceptable because the legend is disabled above.
        barDataSet = new BarDataSet(barEntries, null);
        barDataSet.setColors(new int[]{ContextCompat.getColor(mContext, R.color.jungle_green),
                ContextCompat.getColor(mContext, R.color.salmon),
                ContextCompat.getColor(mContext, R.color.red_orange),
                ContextCompat.getColor(mContext, R.color.science_blue),
                ContextCompat.getColor(mContext, R.color.electric_violet),
                ContextCompat.getColor(mContext, R.color.seance),
                ContextCompat.getColor(mContext, R.color.scorpion)});

        BarData barData = new BarData(barDataSet);
        barData.setBarWidth(0.8f);
        // The 1000 ms animation is set before the data, and invalidate redraws the chart with the
        // new set, because a recycled view holder may still show an earlier class's chart.
        childViewHolder.barChart.animateY(1000);
        childViewHolder.barChart.setData(barData);
        childViewHolder.barChart.invalidate();

        //Bold labels
        childViewHolder.attendText.setTypeface(childViewHolder.attendText.getTypeface(), Typeface.BOLD);
        childViewHolder.lateText.setTypeface(childViewHolder.lateText.getTypeface(), Typeface.BOLD);
        childViewHolder.absenceText.setTypeface(childViewHolder.absenceText.getTypeface(), Typeface.BOLD);
        childViewHolder.eventText.setTypeface(childViewHolder.eventText.getTypeface(), Typeface.BOLD);
        childViewHolder.sickLeaveText.setTypeface(childViewHolder.sickLeaveText.getTypeface(), Typeface.BOLD);
        childViewHolder.personalLeaveText.setTypeface(childViewHolder.personalLeaveText.getTypeface(), Typeface.BOLD);
        childViewHolder.unknownText.setTypeface(childViewHolder.unknownText.getTypeface(), Typeface.BOLD);

        childViewHolder.attendDataText.setTypeface(childViewHolder.attendDataText.getTypeface(), Typeface.BOLD);
        childViewHolder.lateDataText.setTypeface(childViewHolder.lateDataText.getTypeface(), Typeface.BOLD);
        childViewHolder.absenceDataText.setTypeface(childViewHolder.absenceDataText.getTypeface(), Typeface.BOLD);
        childViewHolder.eventDataText.setTypeface(childViewHolder.eventDataText.getTypeface(), Typeface.BOLD);
        childViewHolder.sickLeaveDataText.setTypeface(childViewHolder.sickLeaveDataText.getTypeface(), Typeface.BOLD);
        childViewHolder.personalLeaveDataText.setTypeface(childViewHolder.personalLeaveDataText.getTypeface(), Typeface.BOLD);
        childViewHolder.unknownDataText.setTypeface(childViewHolder.unknownDataText.getTypeface(), Typeface.BOLD);

        childViewHolder.attendPercentText.setTypeface(childViewHolder.attendPercentText.getTypeface(), Typeface.BOLD);
        childViewHolder.latePercentText.setTypeface(childViewHolder.latePercentText.getTypeface(), Typeface.BOLD);
        childViewHolder.absencePercentText.setTypeface(childViewHolder.absencePercentText.getTypeface(), Typeface.BOLD);
        childViewHolder.eventPercentText.setTypeface(childViewHolder.eventPercentText.getTypeface(), Typeface.BOLD);
        childViewHolder.sickLeavePercentText.setTypeface(childViewHolder.sickLeavePercentText.getTypeface(), Typeface.BOLD);
        childViewHolder.personalLeavePercentText.setTypeface(childViewHolder.personalLeavePercentText.getTypeface(), Typeface.BOLD);
        childViewHolder.unknownPercentText.setTypeface(childViewHolder.unknownPercentText.getTypeface(), Typeface.BOLD);

        //Setting title
        childViewHolder.attendText.setText(attendTitle);
        childViewHolder.lateText.setText(lateTitle);
        childViewHolder.absenceText.setText(absenceTitle);
        childViewHolder.eventText.setText(eventTitle);
        childViewHolder.sickLeaveText.setText(sickLeaveTitle);
        childViewHolder.personalLeaveText.setText(personalLeaveTitle);
        childViewHolder.unknownText.setText(unknownTitle);

        //Setting data
        childViewHolder.attendDataText.setText(String.valueOf(totalStudentOnTimeNumber) + " " + peopleTitle);
        // Each count is followed by a space and the localized people word; peopleTitle is shared
        // with the parent row's count text.
        childViewHolder.lateDataText.setText(String.valueOf(totalStudentLateNumber) + " " + peopleTitle);
        childViewHolder.absenceDataText.setText(String.valueOf(totalStudentAbsenceNumber) + " " + peopleTitle);
        childViewHolder.eventDataText.setText(String.valueOf(totalStudentEventNumber) + " " + peopleTitle);
        childViewHolder.sickLeaveDataText.setText(String.valueOf(totalStudentSickLeaveNumber) + " " + peopleTitle);
        childViewHolder.personalLeaveDataText.setText(String.valueOf(totalStudentPersonalLeaveNumber) + " " + peopleTitle);
        childViewHolder.unknownDataText.setText(String.valueOf(totalStudentUndefineNumber) + " " + peopleTitle);

        //Setting percent
        childViewHolder.attendPercentText.setTypeface(childViewHolder.attendPercentText.getTypeface(), Typeface.BOLD);
        childViewHolder.latePercentText.setTypeface(childViewHolder.latePercentText.getTypeface(), Typeface.BOLD);
        childViewHolder.absencePercentText.setTypeface(childViewHolder.absencePercentText.getTypeface(), Typeface.BOLD);
        childViewHolder.eventPercentText.setTypeface(childViewHolder.eventPercentText.getTypeface(), Typeface.BOLD);
        childViewHolder.sickLeavePercentText.setTypeface(childViewHolder.sickLeavePercentText.getTypeface(), Typeface.BOLD);
        childViewHolder.personalLeavePercentText.setTypeface(childViewHolder.personalLeavePercentText.getTypeface(), Typeface.BOLD);
        childViewHolder.unknownPercentText.setTypeface(childViewHolder.unknownPercentText.getTypeface(), Typeface.BOLD);

        // Utils.isInteger chooses the style: values it accepts are cast to int and shown without
        // decimals, and other values go through decimalFormat. Both are wrapped as "( n % )", so
        // 42.9 shows as "( 42.9 % )". The next six blocks repeat this for the other statuses.
        if (Utils.isInteger(percentStudentOntime)) {
            childViewHolder.attendPercentText.setText("( " + (int) percentStudentOntime + " % )");
        } else {
            childViewHolder.attendPercentText.setText("( " + decimalFormat.format(percentStudentOntime) + " % )");
        }

        if (Utils.isInteger(percentStudentLate)) {
            childViewHolder.latePercentText.setText("( " + (int) percentStudentLate + " % )");
        } else {
            childViewHolder.latePercentText.setText("( " + decimalFormat.format(percentStudentLate) + " % )");
        }

        if (Utils.isInteger(percentStudentAbsence)) {
            childViewHolder.absencePercentText.setText("( " + (int) percentStudentAbsence + " % )");
        } else {
            childViewHolder.absencePercentText.setText("( " + decimalFormat.format(percentStudentAbsence) + " % )");
        }

        if (Utils.isInteger(percentStudentEvent)) {
            childViewHolder.eventPercentText.setText("( " + (int) percentStudentEvent + " % )");
        } else {
            childViewHolder.eventPercentText.setText("( " + decimalFormat.format(percentStudentEvent) + " % )");
        }

        if (Utils.isInteger(percentStudentSickLeave)) {
            childViewHolder.sickLeavePercentText.setText("( " + (int) percentStudentSickLeave + " % )");
        } else {
            childViewHolder.sickLeavePercentText.setText("( " + decimalFormat.format(percentStudentSickLeave) + " % )");
        }

        if (Utils.isInteger(percentStudentPersonalLeave)) {
            childViewHolder.personalLeavePercentText.setText("( " + (int) percentStudentPersonalLeave + " % )");
        } else {
            childViewHolder.personalLeavePercentText.setText("( " + decimalFormat.format(percentStudentPersonalLeave) + " % )");
        }

        if (Utils.isInteger(percentStudentUndefine)) {
            childViewHolder.unknownPercentText.setText("( " + (int) percentStudentUndefine + " % )");
        } else {
            childViewHolder.unknownPercentText.setText("( " + decimalFormat.format(percentStudentUndefine) + " % )");
        }

        // Visibility is set on every bind, so a recycled row always shows the button.
        childViewHolder.seeButton.setText(seeDetailTitle);
        childViewHolder.seeButton.setVisibility(View.VISIBLE);
        childViewHolder.seeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built at click time, so change, iduser and reportDate are read then. The class
                // id comes from the ClassroomDetailModel captured when this row was bound.
                ExecutiveReportStudentListFragment fragment = new ExecutiveReportStudentListFragment();
                fragment.setChange(change);
                fragment.setIduser(iduser);
                fragment.setDateReport(reportDate);
                fragment.setLevelID(classroomDetailModel.getClassID());
                replaceFragment(fragment);
            }
        });
    }

    /**
     * Splits the date with a default Calendar and passes day, zero-based month and year to a Utils
     * formatter. For Thai the year gets 543 added to give the Buddhist Era year, so 2020 becomes
     * 2563. Any language other than TH uses the English formatter.
     */
    private String getDateTimeLanguage(Date reportDate) {
        String getDate = "";

        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            Calendar c = Calendar.getInstance();
            c.setTime(reportDate);
            getDate = Utils.getThaiDateString(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH), c.get(Calendar.YEAR) + 543);
        } else {
            Calendar c = Calendar.getInstance();
            c.setTime(reportDate);
            getDate = Utils.getEngDateString(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH), c.get(Calendar.YEAR));
        }

        return getDate;
    }

    /**
     * Turns an axis value into a label by using it as an index into the given array, so the array
     * must cover every position the axis labels.
     */
    public class MyXaxisValueFormatter implements IAxisValueFormatter {

        private String[] mValues;

        public MyXaxisValueFormatter(String[] stringArr) {
            this.mValues = stringArr;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The cast truncates toward zero, so 2.0f and 2.7f both give the label at index 2.
            return mValues[(int) value];
        }
    }

    /**
     * Records the fragment on the host through setCurrentFragment, then commits a transaction that
     * replaces the container's content. MainActivity and ReportActivity use mainContent and
     * InboxActivity uses frame_tuitionfee. Any other context leaves the screen unchanged, and no
     * transaction is added to the back stack.
     */
    private void replaceFragment(Fragment fragment) {
        if(mContext instanceof MainActivity) {
            ((MainActivity) mContext).setCurrentFragment(fragment);

            FragmentTransaction fragmentTransaction = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.mainContent, fragment);
            // commit schedules the replacement on the main thread instead of running it
            // immediately.
            fragmentTransaction.commit();
        }else if (mContext instanceof ReportActivity){
            ((ReportActivity) mContext).setCurrentFragment(fragment);

            FragmentTransaction fragmentTransaction = ((ReportActivity) mContext).getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.mainContent, fragment);
            fragmentTransaction.commit();
        }else if (mContext instanceof InboxActivity){
            ((InboxActivity) mContext).setCurrentFragment(fragment);

            FragmentTransaction fragmentTransaction = ((InboxActivity) mContext).getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame_tuitionfee, fragment);
            fragmentTransaction.commit();
        }
    }

}
