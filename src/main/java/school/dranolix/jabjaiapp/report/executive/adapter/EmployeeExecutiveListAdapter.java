/*
 * Fills a ListView with employee rows, each showing a 1-based number, a profile photo, a name and
 * a colored attendance status badge. The constructor picks every status label once, from English
 * resources when the user language is EN and from the other resources and Thai literals otherwise.
 * getView parses each employee's status code and maps it to a badge drawable and one of those
 * labels, and falls back to a gray "undefined" badge for any unmapped code. Photos load through
 * Glide with a circle crop, and a placeholder icon replaces them when the URL is "0" or "null".
 */
package school.dranolix.jabjaiapp.report.executive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.report.executive.model.ExecutiveEmployeeListModel;
import school.dranolix.jabjaiapp.utils.UserData;

public class EmployeeExecutiveListAdapter extends BaseAdapter {

    private Context context;
    private List<ExecutiveEmployeeListModel> employeeListModels;
    /**
     * These labels are resolved once at construction, so a language change afterwards is not
     * reflected until a new adapter is built.
     */
    private String onTimeText, lateText, absenceText, attendText, sickLeaveText;
    private String personalLeaveText, eventText, holidayText, undefinedStatusText;
    private String leaveMaternityText, leaveVacationText, leaveOrdinateText, leaveAdmissionsText, leaveEducationText, leaveGovernmentText;

    public EmployeeExecutiveListAdapter(Context context, List<ExecutiveEmployeeListModel> employeeListModels) {
        this.context = context;
        this.employeeListModels = employeeListModels;
        if (UserData.getUserLanguage(context) == UserData.Language.EN) {
            onTimeText = context.getString(R.string.status_ontime_eng);
            attendText = context.getString(R.string.status_attend_eng);
            lateText = context.getString(R.string.status_late_eng);
            absenceText = context.getString(R.string.status_absence_eng);
            personalLeaveText = context.getString(R.string.status_personal_leave_eng);
            sickLeaveText = context.getString(R.string.status_sick_leave_eng);
            eventText = context.getString(R.string.status_event_eng);
            holidayText = context.getString(R.string.status_holiday_eng);
            undefinedStatusText = context.getString(R.string.undefined_status_eng);
            // The six extended leave labels are string literals here rather than resources, unlike
            // the labels above them.
            leaveMaternityText = "Maternity leave";
            leaveVacationText = "Vacation leave";
            leaveOrdinateText = "Ordination leave";
            leaveAdmissionsText = "Military service leave";
            leaveEducationText = "Study leave";
            leaveGovernmentText = "Government service leave";
        } else {
            onTimeText = context.getString(R.string.status_ontime);
            attendText = context.getString(R.string.status_attend);
            lateText = context.getString(R.string.status_late);
            absenceText = context.getString(R.string.status_absence);
            personalLeaveText = context.getString(R.string.status_personal_leave);
            sickLeaveText = context.getString(R.string.status_sick_leave);
            eventText = context.getString(R.string.status_event);
            holidayText = context.getString(R.string.status_holiday);
            undefinedStatusText = context.getString(R.string.undefined_status);
            // Any language other than EN lands here and gets these Thai literals.
            leaveMaternityText = "ลาคลอด";
            leaveVacationText = "ลาพัก";
            leaveOrdinateText = "ลาศาสนา";
            leaveAdmissionsText = "ลาทหาร";
            leaveEducationText = "ลาอบรม";
            leaveGovernmentText = "ลาราชการ";
        }
    }

    @Override
    public int getCount() {
        return employeeListModels.size();
    }

    @Override
    public Object getItem(int position) {
        return employeeListModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item ID is simply the row position, so it is not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The existing row view is reused when one is offered. Views are still looked up by ID on
        // every call, because no holder is cached.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.personal_data_list, null);
        }

        ExecutiveEmployeeListModel executiveEmployeeListModel = employeeListModels.get(position);
        TextView classTextView = (TextView) convertView.findViewById(R.id.textNumber);
        ImageView newsImageView = (ImageView) convertView.findViewById(R.id.imageProfile);
        TextView newsTextView = (TextView) convertView.findViewById(R.id.textName);
        TextView newsDateTextView = (TextView) convertView.findViewById(R.id.btnStatus);
        String employeeName = executiveEmployeeListModel.getEmployeeName();
        String employeeImageURL = executiveEmployeeListModel.getEmployeeImage();
        // The status arrives as a string, and a non-numeric value throws NumberFormatException
        // here and fails the whole row.
        int status = Integer.parseInt(executiveEmployeeListModel.getEmployeeStatus());
        // The list position is 0-based, so position 0 shows "1.".
        int number = position + 1;
        classTextView.setText(number + ".");
        // The text values "0" and "null" mean there is no photo, while a real null URL would throw
        // on equals. clear cancels any Glide load still pending on a recycled view, so the
        // previous employee's photo cannot arrive after the placeholder is set.
        if (employeeImageURL.equals("0") || employeeImageURL.equals("null")) {
            Glide.with(context).clear(newsImageView);
            newsImageView.setImageResource(R.mipmap.man_user);
        } else {
            // A signature built from the current time gives each request a new cache key, so Glide
            // skips its cached copy and fetches the image again on every bind.
            Glide.with(context).load(employeeImageURL)
                    .apply(RequestOptions.circleCropTransform())
                    .signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))).into(newsImageView);
        }
        newsTextView.setText(employeeName);
        // Codes 0 and 1 mean on time and late, and 3 means absent. A missing code falls through to
        // the gray branch, so status 2 shows the undefined label.
        if (status == 0) {
            newsDateTextView.setBackgroundResource(R.drawable.green_circle);
            newsDateTextView.setText(onTimeText);
        } else if (status == 1) {
            newsDateTextView.setBackgroundResource(R.drawable.brown_circle);
            newsDateTextView.setText(lateText);
        } else if (status == 3) {
            newsDateTextView.setBackgroundResource(R.drawable.red_circle);
            newsDateTextView.setText(absenceText);
        } else if (status == 4 || status == 10) {
            newsDateTextView.setBackgroundResource(R.drawable.status_pink_circle);
            newsDateTextView.setText(personalLeaveText);
        } else if (status == 5 || status == 11) {
            newsDateTextView.setBackgroundResource(R.drawable.status_light_blue_circle);
            newsDateTextView.setText(sickLeaveText);
        } else if (status == 6 || status == 12) {
            newsDateTextView.setBackgroundResource(R.drawable.status_blue_circle);
            newsDateTextView.setText(eventText);
        } else if (status == 9) {
            newsDateTextView.setBackgroundResource(R.drawable.yellow_new_circle);
            newsDateTextView.setText(holidayText);
        } else if (status == 21) {
            // Codes 21 to 26 all use the same violet badge and differ only in their label.
            newsDateTextView.setBackgroundResource(R.drawable.violeta_circle);
            newsDateTextView.setText(leaveMaternityText);
        } else if (status == 22) {
            newsDateTextView.setBackgroundResource(R.drawable.violeta_circle);
            newsDateTextView.setText(leaveVacationText);
        } else if (status == 23) {
            newsDateTextView.setBackgroundResource(R.drawable.violeta_circle);
            newsDateTextView.setText(leaveOrdinateText);
        } else if (status == 24) {
            newsDateTextView.setBackgroundResource(R.drawable.violeta_circle);
            newsDateTextView.setText(leaveAdmissionsText);
        } else if (status == 25) {
            newsDateTextView.setBackgroundResource(R.drawable.violeta_circle);
            newsDateTextView.setText(leaveEducationText);
        } else if (status == 26) {
            newsDateTextView.setBackgroundResource(R.drawable.violeta_circle);
            newsDateTextView.setText(leaveGovernmentText);
        } else {
            newsDateTextView.setBackgroundResource(R.drawable.gray_circle);
            newsDateTextView.setText(undefinedStatusText);
        }
        return convertView;
    }
}
