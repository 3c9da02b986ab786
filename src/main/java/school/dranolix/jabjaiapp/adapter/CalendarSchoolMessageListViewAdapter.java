/*
 * Lists school-calendar entries, each row a colored status circle next to the entry's detail text.
 * getView inflates or reuses a row, looks up its two TextViews on every bind, and picks the
 * circle's drawable from the model's integer status code. The constructor also picks a time
 * formatter from the user's language.
 */
package school.dranolix.jabjaiapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.calendarschool.calendarModel;
import school.dranolix.jabjaiapp.utils.UserData;

public class CalendarSchoolMessageListViewAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept as passed; getCount calls size() on it, so it must not be null.
     */
    private List<calendarModel> calendarModels;

    /**
     * TH gets a 24-hour pattern with a Thai suffix; every other language gets a 12-hour pattern
     * with an AM/PM marker.
     */
    SimpleDateFormat time_sdf ;

    public CalendarSchoolMessageListViewAdapter(Context mContext, List<calendarModel> messages) {
        this.mContext = mContext;
        this.calendarModels = messages;

        if(UserData.getUserLanguage(mContext) == UserData.Language.TH)
        {
            time_sdf = new SimpleDateFormat("HH:mm น.");
        }else {
            time_sdf = new SimpleDateFormat("hh:mm aa");
        }
    }

    @Override
    public int getCount() {
        return calendarModels.size();
    }

    @Override
    public Object getItem(int position) {
        return calendarModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.calendar_school_list, null);
        }

        // The cast holds because getItem returns elements of calendarModels.
        calendarModel model = (calendarModel) getItem(position);

        TextView tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
        TextView tvMessageDetail = (TextView) convertView.findViewById(R.id.tvMessageDetail);

        // Codes 0 to 4 each get their own color, and any other code falls back to the same green
        // as code 1, so a row with code 1 and one with code 7 look alike.
        switch (model.getStatusData()){
            case 0:
                tvStatus.setBackgroundResource(R.drawable.brown_circle);
                break;
            case 1:
                tvStatus.setBackgroundResource(R.drawable.green_circle);
                break;
            case 2:
                tvStatus.setBackgroundResource(R.drawable.status_light_blue_circle);
                break;
            case 3:
                tvStatus.setBackgroundResource(R.drawable.gray_circle);
                break;
            case 4:
                tvStatus.setBackgroundResource(R.drawable.yellow_new_circle);
                break;
            default:
                tvStatus.setBackgroundResource(R.drawable.green_circle);

        }
        // Only the detail text is shown; the time formatter is not applied to the row.
        tvMessageDetail.setText(model.getDetail());

        return convertView;
    }

}
