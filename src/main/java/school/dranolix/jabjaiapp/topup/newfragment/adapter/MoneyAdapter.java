/*
 * Shows each string of the given list in its own bold row. Count, item and row text all come from
 * that list, and the row id is only the row's position.
 */
package school.dranolix.jabjaiapp.topup.newfragment.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import school.dranolix.jabjaiapp.R;

/**
 * The top-up amounts, one row per label. getItem returns the label itself, which the screen
 * compares to tell the amounts apart.
 */
public class MoneyAdapter extends BaseAdapter {

    /**
     * The caller's list itself is kept, not a copy, so changes to it show after
     * notifyDataSetChanged.
     */
    private List<String> moneyList;
    private Context mContext;

    public MoneyAdapter(List<String> moneyList, Context mContext) {
        this.moneyList = moneyList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return moneyList.size();
    }

    @Override
    public Object getItem(int position) {
        return moneyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item_topup_money, parent, false);
        }
        TextView tvMoney = (TextView) view.findViewById(R.id.tvMoney);
        // Applied on every call; asking for bold on a typeface that is already bold leaves it
        // bold, so recycled rows look the same.
        tvMoney.setTypeface(tvMoney.getTypeface(), Typeface.BOLD);
        tvMoney.setText(moneyList.get(position));
        return view;
    }
}
