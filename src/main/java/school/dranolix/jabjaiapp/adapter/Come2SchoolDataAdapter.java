/*
 * Lists daily attendance records, each row showing the scan date, the arrival and departure times,
 * and a colored icon with a label for both the arrival and the departure status. The constructor
 * fills every label once, in Thai or English, from the user's language. getView looks up the row's
 * views into adapter fields and sets the date and times. It then calls getAttendance and getLeave,
 * which write into those same fields, so the lookups must come first for the same row. Both
 * methods map integer status codes through switch statements, and unknown codes show a gray icon
 * with "-".
 */
package school.dranolix.jabjaiapp.adapter;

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
import school.dranolix.jabjaiapp.model.Come2SchoolDataModel;
import school.dranolix.jabjaiapp.utils.UserData;

public class Come2SchoolDataAdapter extends BaseAdapter {

    private Context context;
    private List<Come2SchoolDataModel> modelList;

    /**
     * Shared formatters reused for every row: dates as day/month/year, times as 24-hour
     * hours:minutes:seconds.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private SimpleDateFormat timeFullFormat = new SimpleDateFormat("HH:mm a");

    /**
     * Shared across calls rather than held per row: getView reassigns them for the row being
     * bound, and getAttendance and getLeave then write to them. They therefore point at the
     * current row only during one getView call.
     */
    private TextView dateTextView, titleTimeInTextView,
    timeInTextView,statusInTextView, titleTimeOutTextView, timeOutTextView,
            statusOutTextView;
    /**
     * Set in getView and filled by the two status methods; getAttendance uses the arrival icon and
     * getLeave the departure icon.
     */
    private ImageView statusInImageView, statusOutImageView;

    /**
     * Labels set once by the constructor. In Thai, ontime and attend hold the same text. If the
     * language is neither TH nor EN, none are assigned and they stay null.
     */
    private String ontime,attend,late,absence,holiday,semester,sick,person,event,leaveOn,leaveBefore,leaveOver,
    leaveLate, maternity,vacation,ordination,military,study, government, uncheck,timeInText,timeOutText;

    public Come2SchoolDataAdapter(Context context, List<Come2SchoolDataModel> modelList) {
        this.context = context;
        this.modelList = modelList;
        // The language is read only at construction, so a change of language needs a new adapter.
        if(UserData.getUserLanguage(context) == UserData.Language.TH)
        {
            ontime = "ตรงเวลา";
            attend = "ตรงเวลา";
            late = "สาย";
            absence = "ขาด";

            holiday = "วันหยุด";
            semester = "ปิดเทอม";
            sick = "ลาป่วย";
            person = "ลากิจ";
            event = "กิจกรรม";
            leaveOn = "ออกตรงเวลา";
            leaveBefore= "ออกก่อนเวลา";
            leaveOver = "ออกเกินเวลา";
            leaveLate = "ออกช้า";
            maternity = "ลาคลอด";
            vacation = "ลาพัก";
            ordination = "ลาศาสนา";
            military = "ลาทหาร";
            study = "ลาอบรม";
            government = "ลาราชการ";
            uncheck = "ไม่เช็คชื่อ";
            // Headings for the two time columns, identical on every row.
            timeInText = "เวลาเข้า";
            timeOutText = "เวลาออก";

        }else if(UserData.getUserLanguage(context) == UserData.Language.EN)
        {
            ontime = "On Time";
            attend = "Attend";
            late = "Late";
            absence = "Absence";
            holiday = "Holiday";
            semester = "Semester Break";
            sick = "Sick Leave";
            person = "Personal Leave";
            event = "Event";
            leaveOn = "On Time";
            leaveBefore= "Early";
            leaveOver = "Overtime";
            leaveLate = "Leave Late";
            maternity = "Maternity";
            vacation = "Vacation";
            ordination = "Ordination" ;
            military = "Military";
            study = "Education" ;
            government = "Government";
            uncheck = "Uncheck";
            // English column headings, used the same way as the Thai ones.
            timeInText = "Time-In";
            timeOutText = "Time-Out";

        }
    }

    @Override
    public int getCount() {
        // Calls size() directly, so modelList must not be null.
        return modelList.size();
    }

    @Override
    public Object getItem(int i) {
        return modelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused when given, but its views are still looked up below on every
        // bind, since nothing is cached in a tag.
        if(view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_come_2_school_layout, null);
        }

        // Reads the list directly instead of through getItem; both return the same element.
        Come2SchoolDataModel model = modelList.get(i);

        dateTextView = (TextView) view.findViewById(R.id.date_text);
        statusInImageView = (ImageView) view.findViewById(R.id.status_in_img);
        titleTimeInTextView = (TextView) view.findViewById(R.id.title_time_in_text);
        timeInTextView = (TextView) view.findViewById(R.id.time_in_text);
        statusInTextView = (TextView) view.findViewById(R.id.status_in_text);
        statusOutImageView = (ImageView) view.findViewById(R.id.status_out_img);
        titleTimeOutTextView = (TextView) view.findViewById(R.id.title_time_out_text);
        timeOutTextView = (TextView) view.findViewById(R.id.time_out_text);
        statusOutTextView = (TextView) view.findViewById(R.id.status_out_text);

        // Bold is reapplied on every bind. Passing the view's current typeface keeps its font
        // family and only adds the bold style.
        dateTextView.setTypeface(dateTextView.getTypeface(), Typeface.BOLD);
        titleTimeInTextView.setTypeface(titleTimeInTextView.getTypeface(), Typeface.BOLD);
        timeInTextView.setTypeface(timeInTextView.getTypeface(), Typeface.BOLD);
        statusInTextView.setTypeface(statusInTextView.getTypeface(), Typeface.BOLD);
        titleTimeOutTextView.setTypeface(titleTimeOutTextView.getTypeface(),Typeface.BOLD);
        timeOutTextView.setTypeface(timeOutTextView.getTypeface(), Typeface.BOLD);
        statusOutTextView.setTypeface(statusOutTextView.getTypeface(), Typeface.BOLD);

        // Only the day, month and year of the scan date are shown.
        dateTextView.setText(dateFormat.format(model.getScanDate()));

        titleTimeInTextView.setText(timeInText);
        titleTimeOutTextView.setText(timeOutText);

        // Both times go through the same 24-hour formatter, so the midnight test below compares
        // against exactly "00:00:00". A time of 07:45:12 is shown as is, while a midnight value is
        // shown as "-".
        String timeIn = timeFormat.format(model.getTimeIn());
        String timeOut = timeFormat.format(model.getTimeOut());

        // midnight means no scan was recorded
        if(timeIn.equals("00:00:00")) {
            timeInTextView.setText("-");
        } else {
            timeInTextView.setText(timeIn);
        }

        // The departure time follows the same rule: a midnight value shows "-" instead of
        // "00:00:00".
        if(timeOut.equals("00:00:00")) {
            timeOutTextView.setText("-");
        } else {
            timeOutTextView.setText(timeOut);
        }

        // Must come after the lookups above, because both methods write to the status view fields
        // assigned in this call.
        getAttendance(model.getStatus());
        getLeave(model.getStatusOut());

        return view;
    }

    /**
     * Maps the arrival status code to an icon and a label. Code 0 shows on-time in green, 1 late
     * in brown and 3 absent in red. Codes 5 to 9 all show holiday in yellow, 10 personal leave in
     * pink, 11 sick leave in light blue and 12 event in blue. Codes 21 to 26 share violet with six
     * distinct labels, 99 shows uncheck in gray, and every other code, such as 2 or 4, shows gray
     * with "-".
     */
    private void getAttendance(int status) {
        switch (status) {
            case 0:
                statusInImageView.setImageResource(R.drawable.green_circle);
                statusInTextView.setText(ontime);
                break;
            case 1:
                statusInImageView.setImageResource(R.drawable.brown_circle);
                statusInTextView.setText(late);
                break;
            case 3:
                statusInImageView.setImageResource(R.drawable.red_circle);
                statusInTextView.setText(absence);
                break;
            // Five codes share one display, so a row cannot tell them apart.
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                statusInImageView.setImageResource(R.drawable.yellow_new_circle);
                statusInTextView.setText(holiday);
                break;
            case 10:
                statusInImageView.setImageResource(R.drawable.status_pink_circle);
                statusInTextView.setText(person);
                break;
            case 11:
                statusInImageView.setImageResource(R.drawable.status_light_blue_circle);
                statusInTextView.setText(sick);
                break;
            case 12:
                statusInImageView.setImageResource(R.drawable.status_blue_circle);
                statusInTextView.setText(event);
                break;
            // Codes 21 to 26 share the violet icon, so only the label separates these leave types.
            case 21:
                statusInImageView.setImageResource(R.drawable.violeta_circle);
                statusInTextView.setText(maternity);
                break;
            case 22:
                statusInImageView.setImageResource(R.drawable.violeta_circle);
                statusInTextView.setText(vacation);
                break;
            case 23:
                statusInImageView.setImageResource(R.drawable.violeta_circle);
                statusInTextView.setText(ordination);
                break;
            case 24:
                statusInImageView.setImageResource(R.drawable.violeta_circle);
                statusInTextView.setText(military);
                break;
            case 25:
                statusInImageView.setImageResource(R.drawable.violeta_circle);
                statusInTextView.setText(study);
                break;
            case 26:
                statusInImageView.setImageResource(R.drawable.violeta_circle);
                statusInTextView.setText(government);
                break;
            // Unlike the default case, this shows the uncheck label rather than "-", even though
            // both use the gray icon.
            case 99://ยังไม่ได้เช็ค
                statusInImageView.setImageResource(R.drawable.gray_circle);
                statusInTextView.setText(uncheck);
                break;
            // Reached by any code not listed above, including 2, 4 and 13 to 20.
            default:
                statusInImageView.setImageResource(R.drawable.gray_circle);
                statusInTextView.setText("-");
                break;
        }
    }

    /**
     * Maps the departure status code to an icon and a label. Codes 0 and 1 both show on-time in
     * green, 2 early in red and 3 overtime in green. Codes 5 to 12, 21 to 26 and 99 use the same
     * icons and labels as the arrival mapping. Code 999 shows absence in red, which no arrival
     * code produces, and every other code shows gray with "-".
     */
    private void getLeave(int statusOut) {
        switch (statusOut) {
            case 0: //ออกตรงเวลา
                statusOutImageView.setImageResource(R.drawable.green_circle);
                statusOutTextView.setText(leaveOn);
                break;
            case 1:
                statusOutImageView.setImageResource(R.drawable.green_circle);
                statusOutTextView.setText(leaveOn);
                break;
            case 2:
                statusOutImageView.setImageResource(R.drawable.red_circle);
                statusOutTextView.setText(leaveBefore);
                break;
            // Overtime uses the same green as on-time, so only the label separates the two.
            case 3:
                statusOutImageView.setImageResource(R.drawable.green_circle);
                statusOutTextView.setText(leaveOver);
                break;
            // Same five-code holiday grouping as on the arrival side.
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                statusOutImageView.setImageResource(R.drawable.yellow_new_circle);
                statusOutTextView.setText(holiday);
                break;
            case 10: //ลากิจ
                statusOutImageView.setImageResource(R.drawable.status_pink_circle);
                statusOutTextView.setText(person);
                break;
            case 11: //ลาป่วย
                statusOutImageView.setImageResource(R.drawable.status_light_blue_circle);
                statusOutTextView.setText(sick);
                break;
            case 12: //กิจกรรม
                statusOutImageView.setImageResource(R.drawable.status_blue_circle);
                statusOutTextView.setText(event);
                break;
            case 21:
                statusOutImageView.setImageResource(R.drawable.violeta_circle);
                statusOutTextView.setText(maternity);
                break;
            case 22:
                statusOutImageView.setImageResource(R.drawable.violeta_circle);
                statusOutTextView.setText(vacation);
                break;
            case 23:
                statusOutImageView.setImageResource(R.drawable.violeta_circle);
                statusOutTextView.setText(ordination);
                break;
            case 24:
                statusOutImageView.setImageResource(R.drawable.violeta_circle);
                statusOutTextView.setText(military);
                break;
            case 25:
                statusOutImageView.setImageResource(R.drawable.violeta_circle);
                statusOutTextView.setText(study);
                break;
            case 26:
                statusOutImageView.setImageResource(R.drawable.violeta_circle);
                statusOutTextView.setText(government);
                break;
            case 99:
                statusOutImageView.setImageResource(R.drawable.gray_circle);
                statusOutTextView.setText(uncheck);
                break;
            // Departure absence is 999, whereas arrival absence is 3, so the two columns do not
            // share this code.
            case 999://ขาดเรียน
                statusOutImageView.setImageResource(R.drawable.red_circle);
                statusOutTextView.setText(absence);
                break;
            // Reached by any code not listed, for example 4 or 13.
            default:
                statusOutImageView.setImageResource(R.drawable.gray_circle);
                statusOutTextView.setText("-");
                break;
        }
    }
}
