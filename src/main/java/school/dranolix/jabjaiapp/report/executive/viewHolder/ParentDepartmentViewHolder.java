package school.dranolix.jabjaiapp.report.executive.viewHolder;

import android.view.View;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import school.dranolix.jabjaiapp.R;

/**
 * The type Parent viewHolder.
 */
public class ParentDepartmentViewHolder extends ParentViewHolder {

    /** The department text view. */
    public TextView departmentTextView;

    /** The date Text view. */
    public TextView dateTextView;

    /** The count Text view. */
    public TextView countTextView;

    /**
     * Instantiates a new Parent department viewHolder.
     *
     * @param itemView the item view
     */
    public ParentDepartmentViewHolder(View itemView) {
        super(itemView);

        // The department name goes into the class_data view, the same id the classroom parent row
        // uses for its class.
        departmentTextView = itemView.findViewById(R.id.class_data);
        dateTextView = itemView.findViewById(R.id.date_data);
        countTextView = itemView.findViewById(R.id.number_data);
    }
}
