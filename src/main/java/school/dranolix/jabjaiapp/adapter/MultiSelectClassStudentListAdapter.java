/*
 * ListView adapter for choosing classrooms. Each row shows the level name and a radio button whose
 * checked state mirrors the model's selected flag. The adapter never changes that flag itself; it
 * only reports taps through OnRadioSelectListener with the row position and the level id. The
 * listener must update the model and call notifyDataSetChanged for the change to show.
 */
package school.dranolix.jabjaiapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.model.StudentClassSelectModel;

/**
 * Row adapter for picking classrooms. Each row shows the classroom name and a toggle that shows
 * whether it is picked; a tap on the row or the toggle reports the position and classroom id
 * through OnRadioSelectListener.
 */
public class MultiSelectClassStudentListAdapter extends BaseAdapter {
    private Context mContext;
    private List<StudentClassSelectModel> classModels;
    private LayoutInflater mInflater;
    private OnRadioSelectListener onRadioSelectListener;

    public interface OnRadioSelectListener {
        void onSelected(int position, long id);
    }

    public MultiSelectClassStudentListAdapter(Context context, List<StudentClassSelectModel> classModels) {
        this.mContext = context;
        this.classModels = classModels;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        if (classModels == null) return 0;
        return classModels.size();
    }

    @Override
    public Object getItem(int i) {
        return classModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply its position; the classroom's own id reaches the listener through
        // onSelected instead.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View rowView = view;
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.multi_select_class_list_item, parent, false);
        }
        final StudentClassSelectModel model = (StudentClassSelectModel) getItem(position);
        TextView tvName = rowView.findViewById(R.id.tvClassName);
        RadioButton radioButton = rowView.findViewById(R.id.radioButton);

        tvName.setText(model.getLevelName());
        // Set from the model on every bind, so a recycled row does not keep the state of the
        // classroom it showed before.
        radioButton.setChecked(model.getSelected());

        // One listener per bind captures this row's position and model, so taps report the
        // classroom currently shown.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRadioSelectListener != null) {
                    // The id passed on is getLevelId, the same model whose getLevelName fills the
                    // row.
                    onRadioSelectListener.onSelected(position, model.getLevelId());
                }
            }
        };
        // Both views get the listener because the radio button consumes its own clicks and would
        // not pass them on to the row.
        rowView.setOnClickListener(clickListener);
        radioButton.setOnClickListener(clickListener);

        return rowView;
    }

    public void setOnRadioSelectListener(OnRadioSelectListener onRadioSelectListener) {
        this.onRadioSelectListener = onRadioSelectListener;
    }
}
