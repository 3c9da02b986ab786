/*
 * Shows a list of strings as bold text rows from custom_layout_3, with an optional text color
 * given at construction. A recycled view is reused when one is passed, and its text, visibility
 * and typeface are set again on each bind.
 */
package school.dranolix.jabjaiapp.adapter;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import school.dranolix.jabjaiapp.R;

public class NewCustomArrayAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<String> dataList = new ArrayList<>();
    /**
     * -1 means keep the layout's text color. Because Color.WHITE is also -1, passing white leaves
     * the layout color too.
     */
    int color = -1;
    /**
     * -1 means keep the layout's text size; any other value is applied in scaled pixels.
     */
    int size = -1;

    public NewCustomArrayAdapter(Context context, ArrayList<String> data, int color) {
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
        // Bold is applied on each bind on top of the view's current typeface.
        text.setTypeface(text.getTypeface(), Typeface.BOLD);
        // A position past the end of the list hides the text instead of reading the list.
        if (i < dataList.size()) {
            text.setText(dataList.get(i));
            text.setVisibility(View.VISIBLE);
        } else {
            text.setVisibility(View.GONE);
        }
        if (color != -1) {
            text.setTextColor(color);
        }
        if (size != -1) {
            text.setTextSize(COMPLEX_UNIT_SP, size);
        }


        return view;
    }
}
