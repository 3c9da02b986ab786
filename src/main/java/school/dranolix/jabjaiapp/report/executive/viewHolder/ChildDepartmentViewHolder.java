/*
 * Binds the expanded child row of a department entry. It has the same shape as the classroom child
 * holder, but has nine status rows, including other leave and holiday, which is as many as the
 * counts in the department status model. Every view is resolved once in the constructor, and the
 * adapter then writes chart data and texts through the public fields.
 */
package school.dranolix.jabjaiapp.report.executive.viewHolder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.github.mikephil.charting.charts.BarChart;

import school.dranolix.jabjaiapp.R;

public class ChildDepartmentViewHolder extends ChildViewHolder {

    public BarChart barChart;
    public TextView attendText, lateText, absenceText, eventText, sickLeaveText, personalLeaveText, otherLeaveText, holidayText, unknownText;
    public TextView attendDataText, lateDataText, absenceDataText, eventDataText, sickLeaveDataText, personalLeaveDataText, otherLeaveDataText, holidayDataText, unknownDataText;
    public TextView attendPercentText, latePercentText, absencePercentText, eventPercentText, sickLeavePercentText, personalLeavePercentText, otherLeavePercentText, holidayPercentText;
    /**
     * This field is declared apart from the other percent fields but belongs to the same set, and
     * the layout must provide R.id.unknown_percent like the rest.
     */
    public TextView unknownPercentText ;
    public Button seeButton;

    public ChildDepartmentViewHolder(View itemView) {
        super(itemView);

        // The ids match those the classroom child holder uses, such as barChart1 and attend_head,
        // so both holders read layouts that follow the same id naming.
        barChart = itemView.findViewById(R.id.barChart1);
        attendText = itemView.findViewById(R.id.attend_head);
        lateText = itemView.findViewById(R.id.late_head);
        absenceText = itemView.findViewById(R.id.absence_head);
        eventText = itemView.findViewById(R.id.event_head);
        sickLeaveText = itemView.findViewById(R.id.sick_leave_head);
        personalLeaveText = itemView.findViewById(R.id.personal_leave_head);
        // Only this holder uses the other and holiday rows; if the inflated layout lacks the
        // other_ or holiday_ ids, these fields are null.
        otherLeaveText = itemView.findViewById(R.id.other_head);
        holidayText = itemView.findViewById(R.id.holiday_head);
        unknownText = itemView.findViewById(R.id.unknown_head);

        attendDataText = itemView.findViewById(R.id.attend_data);
        lateDataText = itemView.findViewById(R.id.late_data);
        absenceDataText = itemView.findViewById(R.id.absence_data);
        eventDataText = itemView.findViewById(R.id.event_data);
        sickLeaveDataText = itemView.findViewById(R.id.sick_leave_data);
        personalLeaveDataText = itemView.findViewById(R.id.personal_leave_data);
        otherLeaveDataText = itemView.findViewById(R.id.other_data);
        holidayDataText = itemView.findViewById(R.id.holiday_data);
        unknownDataText = itemView.findViewById(R.id.unknown_data);

        attendPercentText = itemView.findViewById(R.id.attend_percent);
        latePercentText = itemView.findViewById(R.id.late_percent);
        absencePercentText = itemView.findViewById(R.id.absence_percent);
        eventPercentText = itemView.findViewById(R.id.event_percent);
        sickLeavePercentText = itemView.findViewById(R.id.sick_leave_percent);
        personalLeavePercentText = itemView.findViewById(R.id.personal_leave_percent);
        otherLeavePercentText = itemView.findViewById(R.id.other_percent);
        holidayPercentText = itemView.findViewById(R.id.holiday_percent);
        unknownPercentText = itemView.findViewById(R.id.unknown_percent);

        // Only the button reference is stored here; click handling is attached by the code that
        // binds the holder.
        seeButton = itemView.findViewById(R.id.btnNext);
    }
}
