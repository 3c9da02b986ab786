/*
 * Binds homework report entries to list rows, each row showing a title, a message, a notification
 * date and a file icon. The list passed to the constructor is the data source, and getCount,
 * getItem and getView all read it by position. The date format for each row depends on the user's
 * language setting, which is checked every time a row is bound.
 */
package school.dranolix.jabjaiapp.report.homework.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.report.homework.model.ReportHomeworkListModel;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class ReportHomeworkListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<ReportHomeworkListModel> homeworkListModels;
    /**
     * Bold font loaded once from the app assets in the constructor and applied to all three text
     * views of every row.
     */
    Typeface typeface;
    SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
    SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
    /**
     * Used for users who are not Thai, so a notification at 5 March 2020 14:30 is shown as
     * 05/03/2020 14:30.
     */
    SimpleDateFormat sdfFull = new SimpleDateFormat("dd/MM/yyyy HH:mm");

    public ReportHomeworkListViewAdapter(Context context, List<ReportHomeworkListModel> homeworkListModels) {
        mContext = context;
        this.homeworkListModels = homeworkListModels;
        this.typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/THSarabunNew Bold.ttf");
    }

    @Override
    public int getCount() {
        return homeworkListModels.size();
    }

    @Override
    public Object getItem(int position) {
        return homeworkListModels.get(position);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the item id, so an id matches an item only while the list order
        // stays the same.
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row can carry an earlier item's values, so every view below is set again on
        // each call, including the icon's visibility.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.report_homework_list_layout, null);
        }

        final ReportHomeworkListModel reportHomeworkListModel = (ReportHomeworkListModel) getItem(position);

        TextView tvDate = (TextView) convertView.findViewById(R.id.homeworkDate);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.homeworkTitle);
        TextView tvMessage = (TextView) convertView.findViewById(R.id.homeworkMessage);
        ImageView icon_file = (ImageView) convertView.findViewById(R.id.icon_file);

        tvDate.setTypeface(typeface);
        tvTitle.setTypeface(typeface);
        tvMessage.setTypeface(typeface);

        tvTitle.setText(reportHomeworkListModel.getTitle());
        tvMessage.setText(reportHomeworkListModel.getMessage());

        // Thai users get the day, the zero-based Calendar month and the year plus 543 (the
        // Buddhist era) passed to Utils.getThaiDateStringAB, followed by the HH:mm time and a Thai
        // suffix; for 5 March 2020 14:30 the call receives 5, 2 and 2563.
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {

            Calendar calDate = Calendar.getInstance();
            calDate.setTime(reportHomeworkListModel.getDateNoti());

            String date = Utils.getThaiDateStringAB(calDate.get(Calendar.DAY_OF_MONTH), calDate.get(Calendar.MONTH), calDate.get(Calendar.YEAR) + 543)
                    + " " + sdfTime.format(reportHomeworkListModel.getDateNoti()) + " น.";
            tvDate.setText(date);

        } else {
            String date = sdfFull.format(reportHomeworkListModel.getDateNoti());
            tvDate.setText(date);
        }


        // getFile holds the files count from the list API. INVISIBLE rather than GONE keeps the
        // icon's space, so row layout stays the same whether or not files exist.
        if (reportHomeworkListModel.getFile() > 0) {
            icon_file.setVisibility(View.VISIBLE);
        } else {
            icon_file.setVisibility(View.INVISIBLE);
        }


        return convertView;
    }
}
