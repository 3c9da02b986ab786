/*
 * Shows a list of integers as plain text rows from custom_layout_2, with no bold or color applied.
 * A fresh row is inflated on every call instead of reusing the view passed in.
 */
package school.dranolix.jabjaiapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import school.dranolix.jabjaiapp.R;

public class NumberSingleArrayAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<Integer> dataList = new ArrayList<>();

    public NumberSingleArrayAdapter(Context context, ArrayList<Integer> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        dataList = data;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = inflater.inflate(R.layout.custom_layout_2, null);
        TextView text = (TextView) v.findViewById(R.id.tv_layout_2);
        // Entries must be non-null, since each is turned into text with toString.
        text.setText(dataList.get(i).toString());
        return v;
    }
}
