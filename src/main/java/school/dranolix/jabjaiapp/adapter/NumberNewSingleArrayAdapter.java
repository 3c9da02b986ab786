/*
 * Shows a list of integers as bold text rows in the same layout as NewCustomArrayAdapter. The text
 * can be recolored; the two-argument constructor leaves the layout's own color. Recycled views are
 * reused, and the text is reset on every bind.
 */
package school.dranolix.jabjaiapp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import school.dranolix.jabjaiapp.R;

public class NumberNewSingleArrayAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<Integer> dataList = new ArrayList<>();
    /**
     * -1 means no override, and since Color.WHITE equals -1, white is treated as no override.
     */
    int color = -1;

    public NumberNewSingleArrayAdapter(Context context, ArrayList<Integer> data) {
        this.context = context;
        dataList = data;
        inflater = LayoutInflater.from(context);
    }

    public NumberNewSingleArrayAdapter(Context context, ArrayList<Integer> data, int color) {
        this.context = context;
        dataList = data;
        inflater = LayoutInflater.from(context);
        this.color = color;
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

        if (view == null) {
            view = inflater.inflate(R.layout.custom_layout_3, null);
        }
        TextView text = (TextView) view.findViewById(R.id.tv_layout_2);
        text.setTypeface(text.getTypeface(), Typeface.BOLD);
        // Each value is shown through toString, for example 7 becomes "7", so list entries must be
        // non-null.
        text.setText(dataList.get(i).toString());
        if (color != -1) {
            text.setTextColor(color);
        }
        return view;
    }
}
