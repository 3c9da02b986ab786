/*
 * Builds a single summary row for one classroom's attendance. The row shows the class name, how
 * many students were counted, and a count for each attendance category with its label. Labels come
 * from English or Thai string resources chosen once in the constructor from the user's language,
 * so a later language change shows only in a new adapter. getView counts the student list again on
 * every bind, counting only students whose alive status is 0 and whose status code belongs to a
 * category.
 */
package school.dranolix.jabjaiapp.report.checkname.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.model.takeattendance.TAReportStudentStatusModel;
import school.dranolix.jabjaiapp.report.checkname.model.ClassStatusModel;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * The student list is read each time the row is bound, so changing that list and notifying the
 * adapter refreshes the counts.
 */
public class ClassRoomAdapter extends BaseAdapter {
    private Context mContext;
    private List<TAReportStudentStatusModel> studentStatusModelList;
    private List<ClassStatusModel> classStatusModelList;

    /**
     * Category labels, chosen once in the constructor to match the user's language.
     */
    private String onTimeText;
    private String attendText;
    private String lateText;
    private String absenceText;
    private String personalLeaveText;
    private String sickLeaveText;
    private String eventText;
    private String undefinedStatusText;
    private String classTitle;
    /**
     * Words placed around the student count. In English, the amount title, count and people label
     * read like "have 12 people".
     */
    private String numberTitle;
    private String people;
    /**
     * The class name, shown exactly as passed in, next to the class title.
     */
    private String classroom;

    public ClassRoomAdapter(Context mContext, List<TAReportStudentStatusModel> studentStatusModelList, String classroom) {
        this.mContext = mContext;
        this.studentStatusModelList = studentStatusModelList;
        this.classroom = classroom;
        // Any language other than EN gets the Thai strings.
        if (UserData.getUserLanguage(mContext) == UserData.Language.EN) {
            onTimeText = mContext.getString(R.string.status_ontime_eng);
            attendText = mContext.getString(R.string.status_attend_eng);
            lateText = mContext.getString(R.string.status_late_eng);
            absenceText = mContext.getString(R.string.status_absence_eng);
            personalLeaveText = mContext.getString(R.string.status_personal_leave_eng);
            sickLeaveText = mContext.getString(R.string.status_sick_leave_eng);
            eventText = mContext.getString(R.string.status_event_eng);
            undefinedStatusText = mContext.getString(R.string.undefined_status_eng);
            classTitle = mContext.getString(R.string.class_text_eng);
            numberTitle = "have";
            people = "people";
        } else {
            onTimeText = mContext.getString(R.string.status_ontime);
            attendText = mContext.getString(R.string.status_attend);
            lateText = mContext.getString(R.string.status_late);
            absenceText = mContext.getString(R.string.status_absence);
            personalLeaveText = mContext.getString(R.string.status_personal_leave);
            sickLeaveText = mContext.getString(R.string.status_sick_leave);
            eventText = mContext.getString(R.string.status_event);
            undefinedStatusText = mContext.getString(R.string.undefined_status);
            classTitle = mContext.getString(R.string.class_text);
            numberTitle = "จำนวนนักเรียน";
            people = "คน";
        }
    }

    /**
     * The adapter always has one summary row for the whole class, whatever the size of the list.
     */
    @Override
    public int getCount() {
        return 1;
    }

    /**
     * Since getCount is 1, position is 0 and this returns the first student. With an empty list,
     * List.get throws IndexOutOfBoundsException.
     */
    @Override
    public Object getItem(int position) {
        return studentStatusModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused when offered, but every TextView is looked up again on each
        // bind because no holder is cached.
        View rootView = convertView;

        if(rootView == null)
            rootView = LayoutInflater.from(mContext).inflate(R.layout.class_flag_check_name_layout, null);

        TextView tvClassTitle = (TextView) rootView.findViewById(R.id.class_title);
        TextView tvClassData = (TextView) rootView.findViewById(R.id.class_data);
        TextView tvAmountTitle = (TextView) rootView.findViewById(R.id.amount_title);
        TextView tvAmountData = (TextView) rootView.findViewById(R.id.amount_data);
        TextView tvPeopleTitle = (TextView) rootView.findViewById(R.id.people_title);

        TextView tvOntimeTitle = (TextView) rootView.findViewById(R.id.status_title_ontime);
        TextView tvLateTitle = (TextView) rootView.findViewById(R.id.status_title_late);
        TextView tvAbsenceTitle = (TextView) rootView.findViewById(R.id.status_title_absence);
        TextView tvTitle_LeaveSick = (TextView) rootView.findViewById(R.id.status_title_leave_sick);
        TextView tvTitle_LeavePerson = (TextView) rootView.findViewById(R.id.status_title_leave_person);
        TextView tvTitle_Event = (TextView) rootView.findViewById(R.id.status_title_event);
        TextView tvTitle_Undefined = (TextView) rootView.findViewById(R.id.status_title_undefined);

        TextView tvDotOntime = (TextView) rootView.findViewById(R.id.status_dot_ontime);
        TextView tvDotLate = (TextView) rootView.findViewById(R.id.status_dot_late);
        TextView tvDotAbsence = (TextView) rootView.findViewById(R.id.status_dot_absence);
        TextView tvDot_LeaveSick = (TextView) rootView.findViewById(R.id.status_dot_leave_sick);
        TextView tvDot_LeavePerson = (TextView) rootView.findViewById(R.id.status_dot_leave_person);
        TextView tvDot_Event = (TextView) rootView.findViewById(R.id.status_dot_event);
        TextView tvDot_Undefined = (TextView) rootView.findViewById(R.id.status_dot_undefined);

        TextView tvOntimeData = (TextView) rootView.findViewById(R.id.status_data_ontime);
        TextView tvLateData = (TextView) rootView.findViewById(R.id.status_data_late);
        TextView tvAbsenceData = (TextView) rootView.findViewById(R.id.status_data_absence);
        TextView tvData_LeaveSick = (TextView) rootView.findViewById(R.id.status_data_leave_sick);
        TextView tvData_LeavePerson = (TextView) rootView.findViewById(R.id.status_data_leave_person);
        TextView tvData_Event = (TextView) rootView.findViewById(R.id.status_data_event);
        TextView tvData_Undefined = (TextView) rootView.findViewById(R.id.status_data_undefined);

        // Sets bold on every title, dot and count, and does so again on each bind of a recycled
        // row.
        tvOntimeTitle.setTypeface(tvOntimeTitle.getTypeface(), Typeface.BOLD);
        tvLateTitle.setTypeface(tvLateData.getTypeface(), Typeface.BOLD);
        tvAbsenceTitle.setTypeface(tvAbsenceData.getTypeface(), Typeface.BOLD);
        tvTitle_LeaveSick.setTypeface(tvData_LeaveSick.getTypeface(), Typeface.BOLD);
        tvTitle_LeavePerson.setTypeface(tvData_LeavePerson.getTypeface(), Typeface.BOLD);
        tvTitle_Event.setTypeface(tvData_Event.getTypeface(), Typeface.BOLD);
        tvTitle_Undefined.setTypeface(tvTitle_Undefined.getTypeface(), Typeface.BOLD);

        tvDotOntime.setTypeface(tvDotOntime.getTypeface(), Typeface.BOLD);
        tvDotLate.setTypeface(tvDotLate.getTypeface(), Typeface.BOLD);
        tvDotAbsence.setTypeface(tvDotAbsence.getTypeface(), Typeface.BOLD);
        tvDot_LeaveSick.setTypeface(tvDot_LeaveSick.getTypeface(), Typeface.BOLD);
        tvDot_LeavePerson.setTypeface(tvDot_LeavePerson.getTypeface(), Typeface.BOLD);
        tvDot_Event.setTypeface(tvDot_Event.getTypeface(), Typeface.BOLD);
        tvDot_Undefined.setTypeface(tvDot_Undefined.getTypeface(), Typeface.BOLD);

        tvOntimeData.setTypeface(tvOntimeData.getTypeface(), Typeface.BOLD);
        tvLateData.setTypeface(tvLateData.getTypeface(), Typeface.BOLD);
        tvAbsenceData.setTypeface(tvAbsenceData.getTypeface(), Typeface.BOLD);
        tvData_LeaveSick.setTypeface(tvData_LeaveSick.getTypeface(), Typeface.BOLD);
        tvData_LeavePerson.setTypeface(tvData_LeavePerson.getTypeface(), Typeface.BOLD);
        tvData_Event.setTypeface(tvData_Event.getTypeface(), Typeface.BOLD);
        tvData_Undefined.setTypeface(tvData_Undefined.getTypeface(), Typeface.BOLD);

        // One counter per category. Their sum is the class total shown in amount_data.
        int countOntime = 0;
        int countLate = 0;
        int countAbsence = 0;
        int countLeaveSick = 0;
        int countLeavePerson = 0;
        int countEvent = 0;
        int countUndefined = 0;

        for (TAReportStudentStatusModel studentStatusModel : studentStatusModelList) {
            // Students with any other alive status are left out of every category and out of the
            // total.
            if (studentStatusModel.getAliveStatus() == 0) {
                // Several codes share a category: 0 and 7 count as on time, 4 and 10 as personal
                // leave, 5 and 11 as sick leave, 6 and 12 as event, and 8, 9 and 99 as undefined.
                // Codes not listed here, such as 2, match no case and are counted nowhere. For
                // example, alive students with statuses 0, 7, 1 and 2 give an on-time count of 2,
                // a late count of 1 and a total of 3.
                switch (studentStatusModel.getStatus()) {
                    case 0:
                        ++countOntime;
                        break;
                    case 1:
                        ++countLate;
                        break;
                    case 3:
                        ++countAbsence;
                        break;
                    case 4:
                    case 10:
                        ++countLeavePerson;
                        break;
                    case 5:
                    case 11:
                        ++countLeaveSick;
                        break;
                    case 6:
                    case 12:
                        ++countEvent;
                        break;
                    case 7:
                        ++countOntime;
                        break;
                    case 8:
                    case 9:
                    case 99:
                        ++countUndefined;
                        break;
                }
            }
        }

        tvClassTitle.setText(classTitle);
        tvClassData.setText(classroom);
        tvAmountTitle.setText(numberTitle);
        // The total is the sum of the categories, not the list size, so students left out above
        // are not part of it.
        tvAmountData.setText(String.valueOf(countOntime + countLate + countAbsence + countLeaveSick + countLeavePerson + countEvent + countUndefined));
        tvPeopleTitle.setText(people);

        tvOntimeTitle.setText(onTimeText);
        tvLateTitle.setText(lateText);
        tvAbsenceTitle.setText(absenceText);
        tvTitle_LeaveSick.setText(sickLeaveText);
        tvTitle_LeavePerson.setText(personalLeaveText);
        tvTitle_Event.setText(eventText);
        tvTitle_Undefined.setText(undefinedStatusText);

        // Each count is followed by the people word, for example "5 people" in English.
        tvOntimeData.setText(String.valueOf(countOntime) + " " + people);
        tvLateData.setText(String.valueOf(countLate) + " " + people);
        tvAbsenceData.setText(String.valueOf(countAbsence) + " " + people);
        tvData_LeaveSick.setText(String.valueOf(countLeaveSick) + " " + people);
        tvData_LeavePerson.setText(String.valueOf(countLeavePerson) + " " + people);
        tvData_Event.setText(String.valueOf(countEvent) + " " + people);
        tvData_Undefined.setText(String.valueOf(countUndefined) + " " + people);

        return rootView;
    }
}
