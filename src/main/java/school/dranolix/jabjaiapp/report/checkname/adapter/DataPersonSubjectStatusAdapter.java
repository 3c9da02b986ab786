/*
 * Feeds a list with one row per PersonalTimeSubjectModel, showing a formatted date and a colored
 * dot with a status label. The constructor chooses English or Thai labels once, based on the
 * user's language. getView reads the row's flag status, maps it through an if-chain to a drawable
 * and a label, and formats the flag date with getDateTimeLanguage. That method builds a Thai
 * Buddhist-era date for Thai users and an English date for all other languages.
 */
package school.dranolix.jabjaiapp.report.checkname.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.report.checkname.model.PersonalTimeSubjectModel;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class DataPersonSubjectStatusAdapter extends BaseAdapter {
    private Date dataDate;
    private int low, high, result;
    private Random random;
    private Context mContext;
    private List<PersonalTimeSubjectModel> personalTimeSubjectModels;
    private String onTimeText, attendText, lateText, absenceText, personalLeaveText, sickLeaveText, eventText, undefinedStatusText, holidayText;


    /**
     * The list is kept by reference, so getCount and getView read its current contents. The labels
     * follow the language at construction time.
     */
    public DataPersonSubjectStatusAdapter(Context mContext, List<PersonalTimeSubjectModel> personalTimeSubjectModels) {
        this.mContext = mContext;
        this.personalTimeSubjectModels = personalTimeSubjectModels;
        // get title status language
        if (UserData.getUserLanguage(mContext) == UserData.Language.EN) {
            onTimeText = mContext.getString(R.string.status_ontime_eng);
            attendText = mContext.getString(R.string.status_attend_eng);
            lateText = mContext.getString(R.string.status_late_eng);
            absenceText = mContext.getString(R.string.status_absence_eng);
            personalLeaveText = mContext.getString(R.string.status_personal_leave_eng);
            sickLeaveText = mContext.getString(R.string.status_sick_leave_eng);
            eventText = mContext.getString(R.string.status_event_eng);
            undefinedStatusText = mContext.getString(R.string.undefined_status_eng);
            holidayText = mContext.getString(R.string.status_holiday_eng);
        } else { // th
            onTimeText = mContext.getString(R.string.status_ontime);
            attendText = mContext.getString(R.string.status_attend);
            lateText = mContext.getString(R.string.status_late);
            absenceText = mContext.getString(R.string.status_absence);
            personalLeaveText = mContext.getString(R.string.status_personal_leave);
            sickLeaveText = mContext.getString(R.string.status_sick_leave);
            eventText = mContext.getString(R.string.status_event);
            undefinedStatusText = mContext.getString(R.string.undefined_status);
            holidayText = mContext.getString(R.string.status_holiday);
        }
    }

    @Override
    public int getCount() {
        return personalTimeSubjectModels.size(); //return ListView size
    }

    @Override
    public Object getItem(int position) {
        return personalTimeSubjectModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled row view is reused; only a missing one is inflated, with a null parent.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.data_subject_status_layout, null);
        }
        PersonalTimeSubjectModel personalTimeSubjectModel = personalTimeSubjectModels.get(position);
        // result is a field, not a local, so after a draw it holds the flag status of whichever
        // row was drawn last.
        result = personalTimeSubjectModel.getFlagStatus();
        TextView dateTextView = view.findViewById(R.id.date_text);
        TextView statusTextView = view.findViewById(R.id.status_text);
        ImageView circleImage = view.findViewById(R.id.circle_status);
        // Each branch below sets both the image and the text, so a recycled row never keeps the
        // previous row's dot or label.
        dateTextView.setText(getDateTimeLanguage(personalTimeSubjectModel.getFlagDate()));
        // Only codes 0, 1, 3, 4, 5, 6, 8, 9, 10, 11 and 12 get their own label. Code 7 is not
        // matched here and shows the gray undefined dot.
        if (result == 0) { // ontime
            circleImage.setImageResource(R.drawable.green_circle);
            statusTextView.setText(onTimeText);
        } else if (result == 1) { // late
            circleImage.setImageResource(R.drawable.brown_circle);
            statusTextView.setText(lateText);
        } else if (result == 3) { // absence
            circleImage.setImageResource(R.drawable.red_circle);
            statusTextView.setText(absenceText);
        } else if (result == 4 || result == 10) { // personal leave
            circleImage.setImageResource(R.drawable.status_pink_circle);
            statusTextView.setText(personalLeaveText);
        } else if (result == 5 || result == 11) { // sick leave
            circleImage.setImageResource(R.drawable.status_light_blue_circle);
            statusTextView.setText(sickLeaveText);
        } else if (result == 6 || result == 12) { // event
            circleImage.setImageResource(R.drawable.status_blue_circle);
            statusTextView.setText(eventText);
        } else if (result == 8) { // holiday
            circleImage.setImageResource(R.drawable.yellow_new_circle);
            statusTextView.setText(holidayText);
        } else if (result == 9) { // holiday
            circleImage.setImageResource(R.drawable.yellow_new_circle);
            statusTextView.setText(holidayText);
        } else {
            circleImage.setImageResource(R.drawable.gray_circle);
            statusTextView.setText(undefinedStatusText);
        }
        return view;
    }

    /**
     * The user language is read on each call rather than cached. For TH, 543 is added to the
     * Gregorian year, so 2024 is passed as 2567; every other language uses the English form with
     * the plain year. Calendar.MONTH is zero-based, so January reaches the Utils formatter as 0.
     */
    private String getDateTimeLanguage(Date input) {
        String dateTimeNow = "";
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(input);
            dateTimeNow = Utils.getThaiDateString(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR) + 543);
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(input);
            dateTimeNow = Utils.getEngDateString(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
        }
        return dateTimeNow;
    }
}
