/*
 * Renders a list of strings in one text view per row, for both the closed spinner view and its
 * drop-down rows. Both paths go through bindView, so they look the same: every row gets the fixed
 * colour and, when given, a fixed size in sp.
 */
package school.dranolix.jabjaiapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import school.dranolix.jabjaiapp.R;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

/**
 * A list of texts in one colour, optionally at one text size (sp), for list dialogs and spinners.
 */
public class CustomArrayAdapter extends ArrayAdapter<String> {

    private LayoutInflater inflater;
    private int color;
    /**
     * -1 means keep the layout's text size.
     */
    private int size = -1;

    public CustomArrayAdapter(Context context, ArrayList<String> data, int color) {
        super(context, R.layout.custom_array_adapter_item, data);
        this.inflater = LayoutInflater.from(context);
        this.color = color;
    }

    /**
     * Size is in sp; passing -1 gives the same result as the three-argument constructor.
     */
    public CustomArrayAdapter(Context context, ArrayList<String> data, int color, int size) {
        this(context, data, color);
        this.size = size;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    /**
     * Reuses the recycled row when one is given; the colour is applied on every bind, so a reused
     * row is always restyled.
     */
    private View bindView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.custom_array_adapter_item, parent, false);
        }
        TextView text = view.findViewById(R.id.tvItem);
        text.setText(getItem(position));
        text.setTextColor(color);
        // With -1 the text size from custom_array_adapter_item is left alone.
        if (size != -1) {
            text.setTextSize(COMPLEX_UNIT_SP, size);
        }
        return view;
    }
}
