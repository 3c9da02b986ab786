/*
 * Shows each leave request as a row with its title, its date rewritten from the server form into
 * day/month/year, and a colored tab plus a label for its approval status. The constructor loads a
 * bold font from assets and fixes the four status labels by the user's language once, so a later
 * language change needs a new adapter. getView then maps each model's numeric status to a tab
 * color and one of those labels.
 */
package school.dranolix.jabjaiapp.report.leavereport.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.report.leavereport.model.LeaveReportMessageDataModel;
import school.dranolix.jabjaiapp.utils.UserData;

public class LeaveReportListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<LeaveReportMessageDataModel> dataModelList;
    private String wait;
    private String allow;
    private String notallow;
    private String cancel;
    Typeface typeface;
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy");

    public LeaveReportListViewAdapter(Context context, List<LeaveReportMessageDataModel> dataModelList) {
        this.mContext = context;
        this.dataModelList = dataModelList;

        // Typeface.createFromAsset throws if the font file is missing from the app assets, so
        // construction fails rather than falling back to a default font.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/THSarabunNew Bold.ttf");

        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            wait = "รออนุญาต";
            allow = "อนุญาต";
            notallow = "ไม่อนุญาต";
            cancel = "ยกเลิก";

        }
        else {
            wait = "Waiting";
            allow = "Allow";
            notallow = "Not Allow";
            cancel = "Cancel";
        }
    }

    @Override
    public int getCount() {
        return dataModelList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataModelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.leave_list_report_layout, null);
        }

        LeaveReportMessageDataModel model = (LeaveReportMessageDataModel) getItem(i);
        TextView tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
        TextView tvDate = (TextView) convertView.findViewById(R.id.tvDate);
        TextView tvwait = (TextView) convertView.findViewById(R.id.waitstatus);
        ImageView tabstatus = (ImageView) convertView.findViewById(R.id.tab_status);

        tvStatus.setTypeface(typeface);
        tvStatus.setText(model.getLeaveTitle());
        tvDate.setTypeface(typeface);

        // Status arrives as a string; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException and the row cannot be drawn.
        int leaveStatus = Integer.parseInt(model.getLeaveStatus());

        // Code 1 is allowed (green), 0 is not allowed (red) and 4 is cancelled (purple); every
        // other number, for example 2 or 3, falls through to waiting (cyan).
        if (leaveStatus == 1) {
            // A color resource passed to setImageResource fills the tab with that plain color.
            tabstatus.setImageResource(R.color.leave_status_green);
            tvwait.setText(allow);
        } else if (leaveStatus == 0) {
            tabstatus.setImageResource(R.color.leave_status_red);
            tvwait.setText(notallow);
        } else if (leaveStatus == 4) {
            tabstatus.setImageResource(R.color.circle_purple);
            tvwait.setText(cancel);
        } else {
            tabstatus.setImageResource(R.color.leave_status_cyan);
            tvwait.setText(wait);
        }

        // Reformat "yyyy-MM-dd..." into "dd/MM/yyyy"
        String lDate = model.getLeaveDate();
        // Positions 8–9 hold the day, 5–6 the month and 0–3 the year, so any string shorter than
        // 10 characters throws StringIndexOutOfBoundsException.
        String newDateFormat = lDate.substring(8, 10) + "/" + lDate.substring(5, 7) + "/" + lDate.substring(0, 4);
        tvDate.setText(newDateFormat);

        return convertView;
    }
}
