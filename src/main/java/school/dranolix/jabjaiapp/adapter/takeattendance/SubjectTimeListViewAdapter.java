/*
 * Lists subjects, one row per model, with the subject name, a time range and a plane id, reusing
 * recycled rows. Start and end times are cut at their last colon before being shown. The optional
 * colour and text size passed to the constructor override the styling of the title and time texts.
 */
package school.dranolix.jabjaiapp.adapter.takeattendance;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.model.SSubjectModel;

public class SubjectTimeListViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<SSubjectModel> subjectList;
    /**
     * A value of -1 for color or size keeps the layout's own value.
     */
    private int color = -1;
    int size = -1;

    public SubjectTimeListViewAdapter(Context mContext, List<SSubjectModel> subjectList, int color, int size) {
        this.mContext = mContext;
        this.subjectList = subjectList;
        this.color = color;
        this.size = size;
    }

    @Override
    public int getCount() {
        if (subjectList != null) {
            return subjectList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return subjectList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            view = layoutInflater.inflate(R.layout.subject_time_list_layout, null);
        }
        SSubjectModel model = (SSubjectModel) getItem(position);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvTime = view.findViewById(R.id.tvTime);
        TextView tvPlaneID = view.findViewById(R.id.tvPlaneID);
        View line = view.findViewById(R.id.vLine);
        // The separator line is hidden only on the last row; INVISIBLE keeps its space, so every
        // row has the same height.
        if (position == getCount() - 1) {
            line.setVisibility(View.INVISIBLE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        String getStartTime = model.getStartTime();
        String getEndTime = model.getEndTime();
        String getPlaneId = model.getPlaneID();
        tvPlaneID.setText(getPlaneId);
        // Everything from the last colon on is dropped, so "08:30:00" and "10:00:00" show as
        // "08:30 - 10:00"; a time with no colon is shown unchanged.
        int posComma = model.getStartTime().lastIndexOf(":");
        int posComma2 = model.getEndTime().lastIndexOf(":");
        String setTimeStart = getStartTime;
        if (posComma != -1) {
            setTimeStart = setTimeStart.substring(0, posComma);
        }
        String setTimeEnd = getEndTime;
        if (posComma2 != -1) {
            setTimeEnd = setTimeEnd.substring(0, posComma2);
        }
        tvTitle.setText(model.getSubjectName());
        tvTime.setText(setTimeStart + " - " + setTimeEnd);

        if (color != -1) {
            tvTitle.setTextColor(color);
            tvTime.setTextColor(color);
        }

        // The size is applied in scaled pixels, so it follows the user's font scale setting.
        if (size != -1) {
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            tvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        return view;
    }
}
