/*
 * Binds the expanded child row of a classroom entry in an expandable list. It looks up a bar
 * chart, a button and seven status rows: attend, late, absence, event, sick leave, personal leave
 * and unknown. Each row has a heading, a count and a percent TextView. All lookups run once in the
 * constructor, so the adapter can fill these public fields directly each time the row is bound or
 * recycled.
 */
package school.dranolix.jabjaiapp.report.executive.viewHolder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.github.mikephil.charting.charts.BarChart;

import school.dranolix.jabjaiapp.R;

public class ChildClassroomViewHolder extends ChildViewHolder {

    public BarChart barChart;
    /**
     * The heading, count and percent declarations are three parallel sets that list the seven
     * statuses in the same order.
     */
    public TextView attendText, lateText, absenceText, eventText, sickLeaveText, personalLeaveText, unknownText;
    public TextView attendDataText, lateDataText, absenceDataText, eventDataText, sickLeaveDataText, personalLeaveDataText, unknownDataText;
    public TextView attendPercentText, latePercentText, absencePercentText, eventPercentText, sickLeavePercentText, personalLeavePercentText, unknownPercentText;
    public Button seeButton;

    public ChildClassroomViewHolder(View itemView) {
        super(itemView);

        // findViewById returns null when the inflated layout lacks an id, and that null stays in
        // the field until the adapter uses it, so the layout passed in must contain every id
        // looked up here.
        barChart = itemView.findViewById(R.id.barChart1);
        attendText = itemView.findViewById(R.id.attend_head);
        lateText = itemView.findViewById(R.id.late_head);
        absenceText = itemView.findViewById(R.id.absence_head);
        eventText = itemView.findViewById(R.id.event_head);
        sickLeaveText = itemView.findViewById(R.id.sick_leave_head);
        personalLeaveText = itemView.findViewById(R.id.personal_leave_head);
        unknownText = itemView.findViewById(R.id.unknown_head);
        attendDataText = itemView.findViewById(R.id.attend_data);
        lateDataText = itemView.findViewById(R.id.late_data);
        absenceDataText = itemView.findViewById(R.id.absence_data);
        eventDataText = itemView.findViewById(R.id.event_data);
        sickLeaveDataText = itemView.findViewById(R.id.sick_leave_data);
        personalLeaveDataText = itemView.findViewById(R.id.personal_leave_data);
        unknownDataText = itemView.findViewById(R.id.unknown_data);
        attendPercentText = itemView.findViewById(R.id.attend_percent);
        latePercentText = itemView.findViewById(R.id.late_percent);
        absencePercentText = itemView.findViewById(R.id.absence_percent);
        eventPercentText = itemView.findViewById(R.id.event_percent);
        sickLeavePercentText = itemView.findViewById(R.id.sick_leave_percent);
        personalLeavePercentText = itemView.findViewById(R.id.personal_leave_percent);
        unknownPercentText = itemView.findViewById(R.id.unknown_percent);
        // Unlike the department child holder, this holder looks up no other-leave or holiday
        // views, so it covers seven statuses rather than nine.
        seeButton = itemView.findViewById(R.id.btnNext);
    }
}
