/*
 * Renders each behavior-score history entry as a list row with its date, behavior name and a
 * signed score on a colored circle. The adapter reads straight from the list passed in and keeps
 * no copy of it, so changes to that list show once the owning view refreshes. A row is inflated
 * only when no recycled view is offered, and its three TextViews are cached in a ViewHolder stored
 * as the view's tag. The date format is chosen from the user's language setting each time a row is
 * bound.
 */
package school.dranolix.jabjaiapp.report.behaviorscore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.report.behaviorscore.model.BehaviorScoreHistoryNewModel;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class BehaviorNewScoreAdapter extends BaseAdapter {

    private Context mContext;
    private List<BehaviorScoreHistoryNewModel> behaviorScoreHistoryNewModelList;
    private LayoutInflater layoutInflater;
    /**
     * Formats the date when the language is not Thai; "dd/MM/yyyy" pads the day and month to two
     * digits.
     */
    private SimpleDateFormat sdf;
    /**
     * Formats scores that are not whole, with at most two decimals and grouping commas: 1234.5
     * becomes "1,234.5" and 2.456 becomes "2.46".
     */
    private DecimalFormat dotFormat;

    public BehaviorNewScoreAdapter(Context mContext, List<BehaviorScoreHistoryNewModel> behaviorScoreHistoryNewModelList) {
        this.mContext = mContext;
        this.behaviorScoreHistoryNewModelList = behaviorScoreHistoryNewModelList;
        layoutInflater = LayoutInflater.from(mContext);
        sdf = new SimpleDateFormat("dd/MM/yyyy");
        dotFormat = new DecimalFormat("#,###,###.##");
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
        View rowView = convertView;
        ViewHolder viewHolder;
        if (rowView == null) {
            rowView = layoutInflater.inflate(R.layout.behavior_score_history_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.tvDate = (TextView) rowView.findViewById(R.id.tvDate);
            viewHolder.tvDescriptions = (TextView) rowView.findViewById(R.id.tvDescriptions);
            viewHolder.tvScore = (TextView) rowView.findViewById(R.id.tvScore);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        BehaviorScoreHistoryNewModel supportModel = behaviorScoreHistoryNewModelList.get(position);
        viewHolder.tvDescriptions.setText(supportModel.getBehaviorName());

        double score = supportModel.getBehaviorScore();
        // Type 0 marks points added and gets a green circle and "+". Any other type is shown as a
        // deduction with a red circle and "-". The sign depends only on the type and is put in
        // front of the score as stored.
        if (supportModel.getBehaviorScoreType() == 0) {
            viewHolder.tvScore.setBackgroundResource(R.drawable.green_circle);
            // Whole scores print with no decimals or grouping, so 3.0 shows "+3" and 1000.0 shows
            // "+1000". A score of 2.5 goes through dotFormat and shows "+2.5".
            if (Utils.isInteger(score)) {
                viewHolder.tvScore.setText("+" + String.valueOf((int) score));
            } else {
                viewHolder.tvScore.setText("+" + dotFormat.format(score));
            }
        } else {
            viewHolder.tvScore.setBackgroundResource(R.drawable.red_circle);
            if (Utils.isInteger(score)) {
                viewHolder.tvScore.setText("-" + String.valueOf((int) score));
            } else {
                viewHolder.tvScore.setText("-" + dotFormat.format(score));
            }
        }
        // Thai users see the day and month padded to two digits. The month is shifted by one
        // because Calendar months count from zero. The year has 543 added, which turns a Gregorian
        // year into a Thai Buddhist-era year.
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(supportModel.getDateTime());
            String date = String.format("%02d/%02d/%d", calendar.get(Calendar.DAY_OF_MONTH), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.YEAR) + 543);
            viewHolder.tvDate.setText(date);
        } else {
            viewHolder.tvDate.setText(sdf.format(supportModel.getDateTime()));
        }

        return rowView;
    }

    /**
     * Holds a row's views so getView finds them through the view's tag instead of calling
     * findViewById on every bind.
     */
    static class ViewHolder {
        private TextView tvDate;
        private TextView tvDescriptions;
        private TextView tvScore;
    }
}
