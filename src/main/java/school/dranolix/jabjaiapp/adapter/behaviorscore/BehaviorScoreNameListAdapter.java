/*
 * Lists behavior score history entries. Each row shows the student's name on one ellipsized line,
 * the behavior name, and the score in a green or red circle. Rows are recycled through a
 * ViewHolder kept as the view's tag, so view lookups and name styling happen only when a row is
 * first inflated. The sign and color of the score depend only on the entry's score type.
 */
package school.dranolix.jabjaiapp.adapter.behaviorscore;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.model.behaviorscore.BehaviorScoreHistoryModel;

public class BehaviorScoreNameListAdapter extends BaseAdapter {

    private Context mContext;
    private List<BehaviorScoreHistoryModel> behaviorScoreHistoryModelList;
    private LayoutInflater layoutInflater;
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

    public BehaviorScoreNameListAdapter (Context mContext, List<BehaviorScoreHistoryModel> behaviorScoreHistoryModelList) {
        this.mContext = mContext;
        this.behaviorScoreHistoryModelList = behaviorScoreHistoryModelList;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // The row count follows the list passed to the constructor, which is held by reference.
        return behaviorScoreHistoryModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return behaviorScoreHistoryModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        ViewHolder viewHolder;
        // Only freshly inflated rows get a new holder. Recycled rows were inflated here too, so
        // their tag holds a ViewHolder.
        if (vi == null) {
            vi = layoutInflater.inflate(R.layout.behavior_score_history_name_list_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) vi.findViewById(R.id.tvName);
            viewHolder.tvDescriptions = (TextView) vi.findViewById(R.id.tvDescriptions);
            viewHolder.tvScore = (TextView) vi.findViewById(R.id.tvScore);
            // The name styling is set once at inflation and carries over when the row is reused,
            // since no bind changes it.
            viewHolder.tvName.setSingleLine(true);
            viewHolder.tvName.setMaxLines(1);
            viewHolder.tvName.setEllipsize(TextUtils.TruncateAt.END);
            vi.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) vi.getTag();
        }

        BehaviorScoreHistoryModel behaviorScoreHistoryModel = (BehaviorScoreHistoryModel)getItem(position);

        viewHolder.tvName.setText(behaviorScoreHistoryModel.getStudentName());
        viewHolder.tvDescriptions.setText(behaviorScoreHistoryModel.getBehaviorName());
        // Type 0 adds to the score, any other type reduces it
        if(behaviorScoreHistoryModel.getBehaviorScoreType() == 0)
        {
            // The background is reset on every bind because recycled rows keep the last one. The
            // stored score is printed after a sign: a score of 5 reads "+5" with type 0 and "-5"
            // with type 1.
            viewHolder.tvScore.setBackgroundResource(R.drawable.green_circle);
            viewHolder.tvScore.setText("+" + behaviorScoreHistoryModel.getBehaviorScore());
        }else {
            viewHolder.tvScore.setBackgroundResource(R.drawable.red_circle);
            viewHolder.tvScore.setText("-" + behaviorScoreHistoryModel.getBehaviorScore());
        }

        return vi;
    }

    /**
     * The holder keeps the three text views found at inflation so later binds skip findViewById.
     */
    static class ViewHolder {
        private TextView tvName;
        private TextView tvDescriptions;
        private TextView tvScore;
    }
}
