/*
 * Binds new-style behavior score history entries to the same row layout as the older history list.
 * Each row shows the student name, the behavior name and a signed score in a green or red circle.
 * Rows are recycled through a ViewHolder kept in the view's tag. The score is a double here, so
 * whole values are printed without decimals and fractional ones through a grouped format with at
 * most two decimals.
 */
package school.dranolix.jabjaiapp.adapter.behaviorscore;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.report.behaviorscore.model.BehaviorScoreHistoryNewModel;
import school.dranolix.jabjaiapp.utils.Utils;

public class BehaviorScoreNewNameAdapter extends BaseAdapter {

    private Context mContext;
    private List<BehaviorScoreHistoryNewModel> behaviorScoreHistoryNewModelList;
    private LayoutInflater layoutInflater;
    /**
     * The pattern groups digits by thousands and keeps up to two fraction digits with trailing
     * zeros dropped. With comma grouping in the default locale, 1234.5 prints as 1,234.5 and 2.456
     * rounds to 2.46.
     */
    private DecimalFormat dotFormat = new DecimalFormat("#,###,###.##");

    public BehaviorScoreNewNameAdapter (Context mContext, List<BehaviorScoreHistoryNewModel> behaviorScoreHistoryNewModelList) {
        this.mContext = mContext;
        this.behaviorScoreHistoryNewModelList = behaviorScoreHistoryNewModelList;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return behaviorScoreHistoryNewModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return behaviorScoreHistoryNewModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder viewHolder;
        // The holder and the single-line, ellipsized name are set up only when a row is inflated.
        // Reused rows take their holder from the tag.
        if (vi == null) {
            vi = layoutInflater.inflate(R.layout.behavior_score_history_name_list_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) vi.findViewById(R.id.tvName);
            viewHolder.tvDescriptions = (TextView) vi.findViewById(R.id.tvDescriptions);
            viewHolder.tvScore = (TextView) vi.findViewById(R.id.tvScore);
            viewHolder.tvName.setSingleLine(true);
            viewHolder.tvName.setMaxLines(1);
            viewHolder.tvName.setEllipsize(TextUtils.TruncateAt.END);
            vi.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) vi.getTag();
        }

        BehaviorScoreHistoryNewModel behaviorScoreNewModel = behaviorScoreHistoryNewModelList.get(position);

        viewHolder.tvName.setText(behaviorScoreNewModel.getStudentName());
        viewHolder.tvDescriptions.setText(behaviorScoreNewModel.getBehaviorName());
        // The score is read once and shared by both sign branches.
        double behaviorScore = behaviorScoreNewModel.getBehaviorScore();
        // Type 0 adds to the score, any other type reduces it
        if(behaviorScoreNewModel.getBehaviorScoreType() == 0)
        {
            viewHolder.tvScore.setBackgroundResource(R.drawable.green_circle);
            // When Utils.isInteger holds, the int cast removes the ".0" a double would print, e.g.
            // 3.0 shows as "+3". For values outside the int range the cast saturates at the int
            // limits.
            if (Utils.isInteger(behaviorScore)) {
                viewHolder.tvScore.setText("+" +String.valueOf((int)behaviorScore));
            } else {
                // Fractional scores go through dotFormat, so 2.5 shows as "+2.5".
                viewHolder.tvScore.setText("+" + dotFormat.format(behaviorScore));
            }
        }else {
            // Any nonzero type is shown as a deduction with the same number formatting, so 1.25
            // shows as "-1.25" on a red circle.
            viewHolder.tvScore.setBackgroundResource(R.drawable.red_circle);
            if (Utils.isInteger(behaviorScore)) {
                viewHolder.tvScore.setText("-" + String.valueOf((int)behaviorScore));
            } else {
                viewHolder.tvScore.setText("-" + dotFormat.format(behaviorScore));
            }
        }

        return vi;
    }

    /**
     * This holder caches the row's three text views, the same as in the older history list.
     */
    static class ViewHolder {
        private TextView tvName;
        private TextView tvDescriptions;
        private TextView tvScore;
    }
}
