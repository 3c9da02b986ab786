/*
 * Binds each settings row to its SettingModel: an icon picked by row position, the model's text,
 * and a switch whose visibility and checked state come from the model. Rows are recycled, so
 * getView resets every part on each call and installs a fresh listener that reports switch changes
 * through UserData.
 */
package school.dranolix.jabjaiapp.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.settings.SettingModel;
import school.dranolix.jabjaiapp.utils.UserData;

public class SettingNewListAdapter extends BaseAdapter {

    private Context context;
    private List<SettingModel> settingModelList;
    private LayoutInflater inflater;

    public SettingNewListAdapter(Context context, List<SettingModel> settingModelList) {
        this.context = context;
        this.settingModelList = settingModelList;
        // The inflater is built once from the same context and reused for every new row.
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // The row count follows the list size directly. Changes to the shared list show only after
        // notifyDataSetChanged.
        return this.settingModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return settingModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A recycled convertView is reused as is and only a null one is inflated, so everything
        // below must set every part of the row.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.setting_list_new_layout, null);
        }

        final SettingModel settingModel = settingModelList.get(position);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.img_icon);
        TextView textView = (TextView) rowView.findViewById(R.id.textView);
        SwitchCompat switcher = (SwitchCompat) rowView.findViewById(R.id.switcher);

        // Icons depend on position 0 to 5, not on the model. A row at position 6 or later sets no
        // icon and keeps whatever the recycled view or the layout already shows.
        if (position == 0) {
            imageView.setImageResource(R.mipmap.setting_add_user);

        } else if (position == 1) {
            imageView.setImageResource(R.mipmap.setting_translate);

        } else if (position == 2) {
            imageView.setImageResource(R.mipmap.setting_edit_key);

        } else if (position == 3) {
            imageView.setImageResource(R.mipmap.setting_about_us);

        } else if (position == 4) {
            imageView.setImageResource(R.mipmap.setting_acount);

        } else if (position == 5) {
            imageView.setImageResource(R.mipmap.setting_school);

        }


        textView.setText(settingModel.getSettngText());
        if (settingModel.isSettingVisibility()) {
            switcher.setVisibility(View.VISIBLE);
        } else {
            switcher.setVisibility(View.GONE);
        }
        // A recycled row still holds the listener bound to its previous position, so it is removed
        // before setChecked. Otherwise a view reused from position 2 at position 4 would call
        // UserData.setSaveData while merely being bound.
        switcher.setOnCheckedChangeListener(null);
        if (settingModel.isSettingSave()) {
            switcher.setChecked(true);
        } else {
            switcher.setChecked(false);
        }


        // Only the third row's switch persists its state
        switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // position is the final parameter captured when this row was bound, so it matches
                // the row the switch now shows.
                if (position == 2) {
                    UserData.setSaveData(context, isChecked);

                }
            }
        });


        return rowView;
    }


}
