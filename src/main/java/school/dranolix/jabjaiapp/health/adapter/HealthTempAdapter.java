/*
 * Binds TemperatureListModel entries to rows of a ListView, one row per entry showing time, date
 * and temperature in bold. The list is held by reference, so its owner changes it and then calls
 * notifyDataSetChanged. getCount reports 0 while no list is set, as after the one-argument
 * constructor.
 */
package school.dranolix.jabjaiapp.health.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.health.model.TemperatureListModel;

public class HealthTempAdapter extends BaseAdapter {
    private List<TemperatureListModel> temperatureListModelList;
    private Context context;

    /**
     * These fields hold the views of whichever row was bound last; each getView call reassigns
     * them.
     */
    private TextView timeTextView, dateTextView, degreeTextView;
    private ImageView heartImageView;

    public HealthTempAdapter(Context context) {
        this.context = context;
    }

    public HealthTempAdapter(Context context, List<TemperatureListModel> temperatureListModelList) {
        this.context = context;
        this.temperatureListModelList = temperatureListModelList;

    }

    @Override
    public int getCount() {
        if (temperatureListModelList != null) {
            return temperatureListModelList.size();
        }
        else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return temperatureListModelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position doubles as the ID, so IDs are not stable across list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflate only when the ListView offers no recycled row; a recycled row is reused and its
        // texts are overwritten below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_health_temp_layout,null);
        }

        TemperatureListModel temperatureListModel = temperatureListModelList.get(i);

        heartImageView = view.findViewById(R.id.heart_img);
        timeTextView = view.findViewById(R.id.time_text);
        dateTextView = view.findViewById(R.id.date_text);
        degreeTextView = view.findViewById(R.id.degree_text);
        // Bold is reapplied on each bind, based on the view's current typeface.
        degreeTextView.setTypeface(degreeTextView.getTypeface(), Typeface.BOLD);
        dateTextView.setTypeface(dateTextView.getTypeface(), Typeface.BOLD);
        timeTextView.setTypeface(timeTextView.getTypeface(), Typeface.BOLD);

        // Appends a degree-Celsius suffix, e.g. a tempData of 36.5 shows as "36.5 ℃".
        degreeTextView.setText(temperatureListModel.getTempData() + " ℃");
        dateTextView.setText(temperatureListModel.getDateData());
        timeTextView.setText(temperatureListModel.getTimeData());


        return view;
    }
}
