/*
 * Feeds a ListView with behavior-score history rows, each showing the behavior name, a signed
 * score on a green or red circle, and the entry date. getView inflates a row once, caches its
 * three TextViews in a ViewHolder stored as the view's tag, and takes them back from the tag when
 * the row is reused. It then fills them from the model returned by getItem. The date format is
 * chosen from the user's language on every bind: Thai rows shift the year by 543, other rows use
 * the shared dd/MM/yyyy formatter.
 */
package school.dranolix.jabjaiapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.model.behaviorscore.BehaviorScoreHistoryModel;
import school.dranolix.jabjaiapp.utils.UserData;

public class BehaviorScoreListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * One formatter instance is reused for every non-Thai row.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    private LayoutInflater layoutInflater;
    /**
     * Kept as passed and read on every getCount and getItem call; getCount calls size() without a
     * null check, so the list must not be null.
     */
    private List<BehaviorScoreHistoryModel> behaviorScoreHistoryModelList;

    public BehaviorScoreListAdapter(Context mContext, List<BehaviorScoreHistoryModel> behaviorScoreHistoryModelList) {
        this.mContext = mContext;
        this.behaviorScoreHistoryModelList = behaviorScoreHistoryModelList;
        this.layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return behaviorScoreHistoryModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return behaviorScoreHistoryModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the items.
        return position;
    }

    @Override
    public View getView(int positon, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no recycled row is available, so the layout is inflated and its views
        // are looked up once; a reused row supplies them from its tag instead.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.behavior_score_history_layout, null);

            holder = new ViewHolder();

            holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
            holder.tvDescriptions = (TextView) view.findViewById(R.id.tvDescriptions);
            holder.tvScore = (TextView) view.findViewById(R.id.tvScore);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        BehaviorScoreHistoryModel model = (BehaviorScoreHistoryModel) getItem(positon);

        holder.tvDescriptions.setText(model.getBehaviorName());

        // Type 0 is shown as a gain (green, "+") and any other type as a loss (red, "-"), with the
        // score appended as-is: type 0 with score 5 shows "+5", type 1 with score 5 shows "-5".
        if (model.getBehaviorScoreType() == 0) {
            holder.tvScore.setBackgroundResource(R.drawable.green_circle);
            holder.tvScore.setText("+" + model.getBehaviorScore());
        } else {
            holder.tvScore.setBackgroundResource(R.drawable.red_circle);
            holder.tvScore.setText("-" + model.getBehaviorScore());
        }


        if(UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            // Thai users see the Buddhist-era year
            Calendar cal = Calendar.getInstance();
            cal.setTime(model.getDateTime());
            // Calendar months are zero-based, hence the +1. Day 7, month index 2 and year Y give
            // "07/03/" followed by Y+543.
            String formatDate = String.format("%02d/%02d/%d",
                    cal.get(Calendar.DAY_OF_MONTH),
                    cal.get(Calendar.MONTH) + 1,
                    cal.get(Calendar.YEAR) + 543);
            holder.tvDate.setText(formatDate);
        }else {
            holder.tvDate.setText(sdf.format(model.getDateTime()));
        }

        return view;
    }

    /**
     * Holds a row's three views so a recycled row skips findViewById; attached to the row with
     * setTag.
     */
    static class ViewHolder {
        private TextView tvDate;
        private TextView tvDescriptions;
        private TextView tvScore;
    }
}
