/*
 * Builds a single summary row of attendance for one subject and classroom. The constructor picks
 * English or Thai labels once, based on the user's language. getView then tallies the shared
 * student status list and fills the class_subject_check_layout views. Only students whose alive
 * status is 0 are counted, and each status code feeds one of seven counters. The total shown is
 * the sum of those counters, so a code that reaches the default branch is left out of every
 * figure. The list is held by reference and recounted on every getView call, so each redraw
 * reflects the list's current contents.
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
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * Supplies one row whose content is built entirely from the whole list, not from the item at the
 * row's position.
 */
public class ClassroomSubjectAdapter extends BaseAdapter {
    /**
     * All label fields are set once in the constructor, and people is appended after every count
     * shown. numberTitle and people are literal strings rather than string resources.
     */
    private String onTimeText, attendText, lateText, absenceText, personalLeaveText, sickLeaveText, eventText, undefinedStatusText, classTitle, numberTitle, people, subjectTitle, classroom;
    private Context mContext;
    private List<TAReportStudentStatusModel> studentStatusModelList;

    /**
     * subjectTitle and classroom are shown as given. The language is read only here, so the labels
     * follow the language at construction time until a new adapter is made.
     */
    public ClassroomSubjectAdapter(Context context, List<TAReportStudentStatusModel> studentStatusModelList,  String subjectTitle, String classroom) {
        this.mContext = context;
        this.studentStatusModelList = studentStatusModelList;
        this.subjectTitle = subjectTitle;
        this.classroom = classroom;
        // get title status language
        if (UserData.getUserLanguage(context) == UserData.Language.EN) {
            onTimeText = context.getString(R.string.status_ontime_eng);
            attendText = context.getString(R.string.status_attend_eng);
            lateText = context.getString(R.string.status_late_eng);
            absenceText = context.getString(R.string.status_absence_eng);
            personalLeaveText = context.getString(R.string.status_personal_leave_eng);
            sickLeaveText = context.getString(R.string.status_sick_leave_eng);
            eventText = context.getString(R.string.status_event_eng);
            undefinedStatusText = context.getString(R.string.undefined_status_eng);
            classTitle = context.getString(R.string.class_text_eng);
            numberTitle = "have";
            people = "people";
        } else { // th
            onTimeText = context.getString(R.string.status_ontime);
            attendText = context.getString(R.string.status_attend);
            lateText = context.getString(R.string.status_late);
            absenceText = context.getString(R.string.status_absence);
            personalLeaveText = context.getString(R.string.status_personal_leave);
            sickLeaveText = context.getString(R.string.status_sick_leave);
            eventText = context.getString(R.string.status_event);
            undefinedStatusText = context.getString(R.string.undefined_status);
            classTitle = context.getString(R.string.class_text);
            numberTitle = "จำนวนนักเรียน";
            people = "คน";
        }
    }

    @Override
    public int getCount() {
        return 1; // a single summary row
    }

    @Override
    public Object getItem(int position) {
        // getCount is fixed at 1, so the only position asked for is 0 and this returns the first
        // model. With an empty list, get(0) throws IndexOutOfBoundsException.
        return studentStatusModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled convertView is reused as is; only a fresh view is inflated. Inflating with a
        // null parent means the root's layout parameters are not resolved against the list.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.class_subject_check_layout, null);
        } else {
            view = convertView;
        }
        // to fill class section data in class-subject-check-layout

        // subject and class
        TextView subjectTitleTextView = view.findViewById(R.id.subject_title);
        TextView classTitleTextView = view.findViewById(R.id.class_title);
        TextView classDataTextView = view.findViewById(R.id.class_data);
        TextView amountTitleTextView = view.findViewById(R.id.amount_title);
        TextView amountDataTextView = view.findViewById(R.id.amount_data);
        TextView peopleTitleTextView = view.findViewById(R.id.people_title);

        // subject status
        TextView statusTitleOntimeTextView = view.findViewById(R.id.status_title_ontime);
        TextView statusTitleLateTextView = view.findViewById(R.id.status_title_late);
        TextView statusTitleAbsenceTextView = view.findViewById(R.id.status_title_absence);
        TextView statusTitleLeaveSickTextView = view.findViewById(R.id.status_title_leave_sick);
        TextView statusTitleLeavePersonTextView = view.findViewById(R.id.status_title_leave_person);
        TextView statusTitleEventTextView = view.findViewById(R.id.status_title_event);
        TextView statusTitleUndefinedTextView = view.findViewById(R.id.status_title_undefined);
        TextView statusDotOntimeTextView = view.findViewById(R.id.status_dot_ontime);
        TextView statusDotLateTextView = view.findViewById(R.id.status_dot_late);
        TextView statusDotAbsenceTextView = view.findViewById(R.id.status_dot_absence);
        TextView statusDotLeaveSickTextView = view.findViewById(R.id.status_dot_leave_sick);
        TextView statusDotLeavePersonTextView = view.findViewById(R.id.status_dot_leave_person);
        TextView statusDotEventTextView = view.findViewById(R.id.status_dot_event);
        TextView statusDotUndefinedTextView = view.findViewById(R.id.status_dot_undefined);
        TextView statusDataOntimeTextView = view.findViewById(R.id.status_data_ontime);
        TextView statusDataLateTextView = view.findViewById(R.id.status_data_late);
        TextView statusDataAbsenceTextView = view.findViewById(R.id.status_data_absence);
        TextView statusDataLeaveSickTextView = view.findViewById(R.id.status_data_leave_sick);
        TextView statusDataLeavePersonTextView = view.findViewById(R.id.status_data_leave_person);
        TextView statusDataEventTextView = view.findViewById(R.id.status_data_event);
        TextView statusDataUndefinedTextView = view.findViewById(R.id.status_data_undefined);

        // Every title, dot and value view is made bold on each draw. Passing an existing typeface
        // with Typeface.BOLD keeps the family and adds the bold style, so repeating it on a
        // recycled view gives the same look.
        statusTitleOntimeTextView.setTypeface(statusTitleOntimeTextView.getTypeface(), Typeface.BOLD);
        statusTitleLateTextView.setTypeface(statusDataLateTextView.getTypeface(), Typeface.BOLD);
        statusTitleAbsenceTextView.setTypeface(statusDataAbsenceTextView.getTypeface(), Typeface.BOLD);
        statusTitleLeaveSickTextView.setTypeface(statusDataLeaveSickTextView.getTypeface(), Typeface.BOLD);
        statusTitleLeavePersonTextView.setTypeface(statusDataLeavePersonTextView.getTypeface(), Typeface.BOLD);
        statusTitleEventTextView.setTypeface(statusDataEventTextView.getTypeface(), Typeface.BOLD);
        statusTitleUndefinedTextView.setTypeface(statusTitleUndefinedTextView.getTypeface(), Typeface.BOLD);
        statusDotOntimeTextView.setTypeface(statusDotOntimeTextView.getTypeface(), Typeface.BOLD);
        statusDotLateTextView.setTypeface(statusDotLateTextView.getTypeface(), Typeface.BOLD);
        statusDotAbsenceTextView.setTypeface(statusDotAbsenceTextView.getTypeface(), Typeface.BOLD);
        statusDotLeaveSickTextView.setTypeface(statusDotLeaveSickTextView.getTypeface(), Typeface.BOLD);
        statusDotLeavePersonTextView.setTypeface(statusDotLeavePersonTextView.getTypeface(), Typeface.BOLD);
        statusDotEventTextView.setTypeface(statusDotEventTextView.getTypeface(), Typeface.BOLD);
        statusDotUndefinedTextView.setTypeface(statusDotUndefinedTextView.getTypeface(), Typeface.BOLD);
        statusDataOntimeTextView.setTypeface(statusDataOntimeTextView.getTypeface(), Typeface.BOLD);
        statusDataLateTextView.setTypeface(statusDataLateTextView.getTypeface(), Typeface.BOLD);
        statusDataAbsenceTextView.setTypeface(statusDataAbsenceTextView.getTypeface(), Typeface.BOLD);
        statusDataLeaveSickTextView.setTypeface(statusDataLeaveSickTextView.getTypeface(), Typeface.BOLD);
        statusDataLeavePersonTextView.setTypeface(statusDataLeavePersonTextView.getTypeface(), Typeface.BOLD);
        statusDataEventTextView.setTypeface(statusDataEventTextView.getTypeface(), Typeface.BOLD);
        statusDataUndefinedTextView.setTypeface(statusDataUndefinedTextView.getTypeface(), Typeface.BOLD);

        // The counters are local and start at zero on every call, so redrawing never adds to an
        // earlier tally.
        int cntOnTime = 0;
        int cntLate = 0;
        int cntAbsence = 0;
        int cntPersonalLeave = 0;
        int cntSickLeave = 0;
        int cntEvent = 0;
        int cntUndefined = 0;
        for (TAReportStudentStatusModel studentStatusModel: studentStatusModelList) {
            // A model whose alive status is anything but 0 is skipped entirely, so it is missing
            // from every status count and from the total.
            if (studentStatusModel.getAliveStatus() == 0) {
                // Codes 0 and 7 count as on time, 1 as late, 3 as absence, 4 and 10 as personal
                // leave, 5 and 11 as sick leave, 6 and 12 as event, and 99, 8, 9 and -1 as
                // undefined. For example, alive students with codes 0, 7, 1, 2 and 99 give on time
                // 2, late 1, undefined 1 and a total of 4, because code 2 hits default.
                switch (studentStatusModel.getStatus()) {
                    case 0: // เวลาปกติ
                        cntOnTime += 1;
                        break;
                    case 7: // ถือว่าเวลาปกติ
                        cntOnTime += 1;
                        break;
                    case 1: //มาสาย
                        cntLate += 1;
                        break;
                    case 3:// ขาดเรียน
                        cntAbsence += 1;
                        break;
                    case 4:// ลากิจ
                        cntPersonalLeave += 1;
                        break;
                    case 10:// ลากิจ
                        cntPersonalLeave += 1;
                        break;
                    case 5: // ลาป่วย
                        cntSickLeave += 1;
                        break;
                    case 11: // ลาป่วย
                        cntSickLeave += 1;
                        break;
                    case 6://ทำกิจกรรม
                        cntEvent += 1;
                        break;
                    case 12://ทำกิจกรรม
                        cntEvent += 1;
                        break;
                    case 99:
                    case 8://วันหยุด
                    case 9://วันหยุด
                    case -1:
                        cntUndefined += 1;
                        break;
                    default:
                        //no counting
                        break;
                }
            }
        }
        // The subject line always begins with the same fixed prefix, whichever language the
        // constructor chose.
        subjectTitleTextView.setText("วิชา " + subjectTitle);
        classTitleTextView.setText(classTitle);
        classDataTextView.setText(classroom);
        amountTitleTextView.setText(numberTitle);
        // The total is the sum of the seven counters, not the list size. For a list of five
        // students with one not alive and one with code 2, the total is 3.
        amountDataTextView.setText(String.valueOf(cntOnTime + cntLate + cntAbsence + cntSickLeave + cntPersonalLeave + cntEvent  + cntUndefined));
        peopleTitleTextView.setText(people);

        // get status title and data
        statusTitleOntimeTextView.setText(onTimeText);
        statusTitleLateTextView.setText(lateText);
        statusTitleAbsenceTextView.setText(absenceText);
        statusTitleLeaveSickTextView.setText(sickLeaveText);
        statusTitleLeavePersonTextView.setText(personalLeaveText);
        statusTitleEventTextView.setText(eventText);
        statusTitleUndefinedTextView.setText(undefinedStatusText);
        // Each value is the count, a space, and the people suffix. For example, a count of 3 in
        // English shows "3 people".
        statusDataOntimeTextView.setText(String.valueOf(cntOnTime) + " " + people);
        statusDataLateTextView.setText(String.valueOf(cntLate) + " " + people);
        statusDataAbsenceTextView.setText(String.valueOf(cntAbsence) + " " + people);
        statusDataLeaveSickTextView.setText(String.valueOf(cntSickLeave) + " " + people);
        statusDataLeavePersonTextView.setText(String.valueOf(cntPersonalLeave) + " " + people);
        statusDataEventTextView.setText(String.valueOf(cntEvent) + " " + people);
        statusDataUndefinedTextView.setText(String.valueOf(cntUndefined) + " " + people);

        return view;
    }
}
