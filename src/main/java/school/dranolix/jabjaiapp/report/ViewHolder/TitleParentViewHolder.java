/*
 * Holds the title view of a report parent row. It is looked up once by the parentTitle id, and
 * MyAdapter sets its text on each bind.
 */
package school.dranolix.jabjaiapp.report.ViewHolder;

import android.view.View;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import school.dranolix.jabjaiapp.R;

public class TitleParentViewHolder extends ParentViewHolder {
    public TextView _textView;

    public TitleParentViewHolder(View itemView) {
        super(itemView);

        _textView = (TextView) itemView.findViewById(R.id.parentTitle);
    }
}
