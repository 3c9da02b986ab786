package school.dranolix.jabjaiapp.report.executive.viewHolder;

import android.view.View;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import school.dranolix.jabjaiapp.R;

/**
 * The type Parent viewHolder.
 */
public class ParentClassroomViewHolder extends ParentViewHolder {

    /** The Class  text view. */
    public TextView classTextView;

    /** The date Text view. */
    public TextView dateTextView;

    /** The count Text view. */
    public TextView countTextView;

    /**
     * Instantiates a new Parent classroom viewHolder.
     *
     * @param itemView the item view
     */
    public ParentClassroomViewHolder(View itemView) {
        super(itemView);

        // These three ids are shared with ParentDepartmentViewHolder, so both parent rows can use
        // the same layout.
        classTextView = itemView.findViewById(R.id.class_data);
        dateTextView = itemView.findViewById(R.id.date_data);
        countTextView = itemView.findViewById(R.id.number_data);
    }
}
