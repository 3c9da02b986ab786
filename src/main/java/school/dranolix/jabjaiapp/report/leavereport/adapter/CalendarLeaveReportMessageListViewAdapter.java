/*
 * Fills each row of a list of leave-report date messages with three things: a day-of-month badge
 * whose background shows the message status, a full date line written in Thai or English according
 * to the user's language setting, and the leave detail text. getView reuses a recycled row when
 * one is passed and reads every value from the model at that position in the list given to the
 * constructor. getCount and getItem read that same list directly.
 */
package school.dranolix.jabjaiapp.report.leavereport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.report.leavereport.model.LeaveReportDateMessageModel;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class CalendarLeaveReportMessageListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<LeaveReportDateMessageModel> calendarModels;

    public CalendarLeaveReportMessageListViewAdapter(Context context, List<LeaveReportDateMessageModel> calendarModels) {
        this.mContext = context;
        this.calendarModels = calendarModels;
    }

    @Override
    public int getCount() {
        return calendarModels.size();
    }

    @Override
    public Object getItem(int i) {
        return calendarModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Inflates with a null parent only when no recycled row is given; a recycled row keeps
        // whatever badge background it was last given.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.calendar_leavereport_list, null);
        }

        LeaveReportDateMessageModel model = (LeaveReportDateMessageModel) getItem(i);
        TextView messageDetailView = (TextView) convertView.findViewById(R.id.tvMessageDetail);
        TextView dateNumView = (TextView) convertView.findViewById(R.id.tvDateNum);
        TextView dateMaxView = (TextView) convertView.findViewById(R.id.tvDateMax);

        String dateMax = "";
        if (UserData.getUserLanguage(this.mContext) == UserData.Language.TH) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(model.getDate());

            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is zero-based, so January reaches Utils.getThaiMonth as 0 and
            // December as 11.
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);

            String thmonth = Utils.getThaiMonth(month);

            // Thai Buddhist year is Gregorian year + 543
            dateMax = "วันที่ " + String.format("%02d %s %d", day, thmonth, (year + 543) );
        }
        else {
            // Uses the default locale for the month name, giving a full month name, a two-digit
            // day and a four-digit year.
            SimpleDateFormat sdf2 = new SimpleDateFormat("MMMM dd, yyyy");
            dateMax = sdf2.format(model.getDate());
        }

        // Formats only the two-digit day for the badge, so day 5 shows as "05".
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd");

        String status2 = model.getStatus();

        // Only the statuses "1" to "4" set a background; any other value leaves the badge as it
        // was, and a null status throws here.
        if (status2.equals("1")) {
            dateNumView.setBackground(ContextCompat.getDrawable(this.mContext, R.drawable.calendar_blue));
        } else if (status2.equals("2")) {
            dateNumView.setBackground(ContextCompat.getDrawable(this.mContext, R.drawable.calendar_gray2));
        } else if (status2.equals("3")) {
            dateNumView.setBackground(ContextCompat.getDrawable(this.mContext, R.drawable.calendar_red2));
        } else if (status2.equals("4")) {
            dateNumView.setBackground(ContextCompat.getDrawable(this.mContext, R.drawable.calendar_purple2));
        }
        dateNumView.setText(sdf1.format(model.getDate()));
        dateMaxView.setText(dateMax);

        messageDetailView.setText(model.getDetailLeave());

        return convertView;
    }
}
