/*
 * Feeds a list with one row per PersonalTimeFlagModel, showing the date, the recorded time and a
 * status label drawn on a colored background. The constructor chooses English or Thai labels,
 * including the prefix for the time line, once from the user's language. getView fills a recycled
 * or newly inflated date_flag_status_layout. It compares the model's status string against fixed
 * code strings to pick the background and the label. Dates are formatted by getDateTimeLanguage,
 * which uses the Thai Buddhist-era form for Thai users and the English form otherwise.
 */
package school.dranolix.jabjaiapp.report.checkname.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.report.checkname.model.PersonalTimeFlagModel;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class DatePersonFlagStatusAdapter extends BaseAdapter {
    private Date dataDate;
    private int low, high, result;
    private Random random;
    private Context mContext;
    private List<PersonalTimeFlagModel> personalTimeFlagModelList;
    private String onTimeText, attendText,  lateText, absenceText, personalLeaveText, sickLeaveText, eventText, timeTitle, undefinedStatusText, holidayText;


    /**
     * The list is held by reference, and the labels stay fixed at the language read here.
     */
    public DatePersonFlagStatusAdapter(Context mContext, List<PersonalTimeFlagModel> personalTimeFlagModelList) {
        this.mContext = mContext;
        this.personalTimeFlagModelList = personalTimeFlagModelList;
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
            timeTitle = "Record Time at";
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
            timeTitle = "เวลาบันทึก";
            holidayText = mContext.getString(R.string.status_holiday);
        }
    }

    @Override
    public int getCount() {
        return personalTimeFlagModelList.size(); //return ListView size
    }

    @Override
    public Object getItem(int position) {
        return personalTimeFlagModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Only a missing row view is inflated; a recycled one is refilled in full below.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.date_flag_status_layout, null);
        }
        low = 1;
        high = 10;
        random = new Random();
        result = random.nextInt(high-low) + low;
        dataDate = new Date();
        TextView dateTextView = view.findViewById(R.id.date_text);
        TextView timeTextView = view.findViewById(R.id.time_text);
        TextView statusTextView = view.findViewById(R.id.status_text);
        // Bold is added on every draw. Reusing the current typeface keeps the family, so a
        // recycled view looks the same after repeated calls.
        dateTextView.setTypeface(dateTextView.getTypeface(), Typeface.BOLD);
        timeTextView.setTypeface(timeTextView.getTypeface(), Typeface.BOLD);
        statusTextView.setTypeface(statusTextView.getTypeface(), Typeface.BOLD);
        PersonalTimeFlagModel personalTimeFlagModel = personalTimeFlagModelList.get(position);
        dateTextView.setText(getDateTimeLanguage(personalTimeFlagModel.getFlagDate()));
        // Colons in the stored time become dots, and the language prefix is put in front. For
        // example, "08:15" in English shows as "Record Time at 08.15".
        String showTimeText = personalTimeFlagModel.getFlagTime().replace(":", ".");
        timeTextView.setText(timeTitle + " " + showTimeText);
        // Status is compared as text, so only exact strings match. "0" matches, but "00" or " 0"
        // falls through to the gray undefined case. Code "0" shows attendText here, not
        // onTimeText.
        if (personalTimeFlagModel.getFlagStatus().equals("0")) { //onTime means มา or เวลาปกติ
            statusTextView.setBackgroundResource(R.drawable.green_circle);
            statusTextView.setText(attendText);
        } else if (personalTimeFlagModel.getFlagStatus().equals("1")) { // means late
            statusTextView.setBackgroundResource(R.drawable.brown_circle);
            statusTextView.setText(lateText);
        } else if (personalTimeFlagModel.getFlagStatus().equals("3")) { // absence
            statusTextView.setBackgroundResource(R.drawable.red_circle);
            statusTextView.setText(absenceText);
        } else if (personalTimeFlagModel.getFlagStatus().equals("4") || personalTimeFlagModel.getFlagStatus().equals("10")) { //personal
            statusTextView.setBackgroundResource(R.drawable.status_pink_circle);
            statusTextView.setText(personalLeaveText);
        } else if (personalTimeFlagModel.getFlagStatus().equals("5") || personalTimeFlagModel.getFlagStatus().equals("11")) { //sick
            statusTextView.setBackgroundResource(R.drawable.status_light_blue_circle);
            statusTextView.setText(sickLeaveText);
        } else if (personalTimeFlagModel.getFlagStatus().equals("6") || personalTimeFlagModel.getFlagStatus().equals("12")) { // event
            statusTextView.setBackgroundResource(R.drawable.status_blue_circle);
            statusTextView.setText(eventText);
        } else if (personalTimeFlagModel.getFlagStatus().equals("9") || personalTimeFlagModel.getFlagStatus().equals("8")) { // holiday
            statusTextView.setBackgroundResource(R.drawable.yellow_new_circle);
            statusTextView.setText(holidayText);
        } else {
            statusTextView.setBackgroundResource(R.drawable.gray_circle);
            statusTextView.setText(undefinedStatusText);
        }
        return view;
    }

    /**
     * The language is checked on each call. TH adds 543 to the year, so 2024 becomes 2567; any
     * other language gets the English form with the plain year. Calendar.MONTH is zero-based, so
     * the month reaches Utils as 0 to 11.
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
