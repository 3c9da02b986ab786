/*
 * Fills each row of a leave inbox list from a list of LeaveInboxMessageDataModel items. The title
 * and sender name go into text views, the numeric status picks a row background and a coloured
 * marker, and the submit date is formatted in Thai or English according to the user's language
 * setting. The adapter keeps the list it was given and reads it on every call, so getCount and
 * getView show that list as it stands when the list view asks.
 */
package school.dranolix.jabjaiapp.leave.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.leave.model.LeaveInboxMessageDataModel;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class LeaveInboxListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<LeaveInboxMessageDataModel> dataModelList;

    /**
     * The bold font is loaded once from the app assets in the constructor and applied to all three
     * text views of every row.
     */
    Typeface typeface;
    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");

    public LeaveInboxListViewAdapter(Context mContext, List<LeaveInboxMessageDataModel>
            dataModel) {
        this.mContext = mContext;
        this.dataModelList = dataModel;
        typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/THSarabunNew Bold.ttf");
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
        // The row id is simply the position, so an id follows the slot rather than the leave item
        // when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // A recycled row is reused when the list view offers one, and only a fresh row is
        // inflated; the child views are looked up again on every call either way.
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout
                    .leave_list_layout, null);

        LeaveInboxMessageDataModel dataModel = (LeaveInboxMessageDataModel) getItem(i);
        TextView tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        TextView tvDate = (TextView) convertView.findViewById(R.id.tvDate);
        View tabStatus = convertView.findViewById(R.id.tab_status);
        LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.liner1);
        tvStatus.setTypeface(typeface);
        tvName.setTypeface(typeface);
        tvDate.setTypeface(typeface);

        tvStatus.setText(dataModel.getLeaveTitle());
        tvName.setText(dataModel.getUserName());

        //เก็บค่า Status
        int Status = Integer.parseInt(dataModel.getLeaveStatus());
        if (Status == 1) {
            linearLayout.setBackgroundResource(R.color.leave_status_background_white);
            tabStatus.setBackgroundResource(R.drawable.blue_circle);
        } else if (Status == 2) {
            linearLayout.setBackgroundResource(R.color.leave_status_background);
            tabStatus.setBackgroundResource(R.drawable.green_circle);
        } else if (Status == 3) {
            linearLayout.setBackgroundResource(R.color.leave_status_background);
            tabStatus.setBackgroundResource(R.drawable.red_circle);
        } else if (Status == 4) {
            linearLayout.setBackgroundResource(R.color.leave_status_background);
            tabStatus.setBackgroundResource(R.drawable.purple_circle);
        }
        else if (Status == 5) {
            linearLayout.setBackgroundResource(R.color.leave_status_background);
            tabStatus.setBackgroundResource(R.drawable.red_circle);
        }

        // Thai dates use the Buddhist era year (+543)
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            // Calendar gives a 0-based month, which is passed straight to the helper; a leave date
            // in 2017, for example, is shown with the year 2560.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dataModel.getLeaveDate());
            tvDate.setText(
                    Utils.getThaiDateStringAB(
                            calendar.get(Calendar.DAY_OF_MONTH),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.YEAR) + 543
                    )
            );
        } else {
            // The English branch passes the same day and 0-based month, with the Gregorian year
            // unchanged.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dataModel.getLeaveDate());
            tvDate.setText(
                    Utils.gerEngDateStringAB(
                            calendar.get(Calendar.DAY_OF_MONTH),
                            (calendar.get(Calendar.MONTH)),
                            calendar.get(Calendar.YEAR)
                    )
            );
        }

        return convertView;
    }
}
