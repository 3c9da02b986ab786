package school.dranolix.jabjaiapp.report.ViewHolder;

import android.view.View;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;

import school.dranolix.jabjaiapp.R;

/**
 * Child row of the expandable list in MyAdapter. The two text views are looked up once here and
 * reused on every bind.
 */
public class TitleChildViewHolder extends ChildViewHolder {

    public TextView option1;
    public TextView option2;

    public TitleChildViewHolder(View itemView) {
        super(itemView);

        option1 = (TextView) itemView.findViewById(R.id.option1);
        option2 = (TextView) itemView.findViewById(R.id.option2);
    }
}
