/*
 * Supplies an AdapterView with one teaching-timetable row per CTSubjectModel. Each row shows the
 * subject name, code, and start and end times beside bold captions. The constructor fixes the
 * captions from the user's language. getView reuses or inflates a row, fills it from the model at
 * that position, and sets the stored captions. The adapter reads the caller's list directly on
 * each count and item request, so changes to that list appear when the widget next redraws.
 */
package school.dranolix.jabjaiapp.timetable.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.report.classroomtimetable.manager.CTSubjectModel;
import school.dranolix.jabjaiapp.utils.UserData;

public class TimeTableTeacherAdapter extends BaseAdapter {
    private Context context;
    private List<CTSubjectModel> subjectList;
    private LinearLayout first;
    private LinearLayout second;
    /**
     * getView reassigns these fields on each call to the row being built. They only hold the last
     * row's views and serve no purpose outside that call.
     */
    private TextView subjectTitleTextView;
    private TextView codeTitleTextView;
    private TextView classroomTextView;
    private TextView classTitleTextView;
    private TextView teacherTitleTextView;
    private TextView teachTitleTextView;
    private TextView recordTitleTextView;
    private String subjectLabelText;
    private String subjectCodeLabelText;
    private String roomLabelText;
    private String lecturerLabelText;
    private String timeUnit;
    private String teacherText;
    private String courseTimeLabelText;
    private String clockInLabelText;
    private String classLabelText;
    private String clockOutLabelText;

    public TimeTableTeacherAdapter(Context context, List<CTSubjectModel> subjectList) {
        this.context = context;
        this.subjectList = subjectList;
        
        // Any language other than TH or EN skips both branches, so every caption stays null and
        // those views get no text.
        if (UserData.getUserLanguage(context) == UserData.Language.TH) {
            this.subjectLabelText = context.getString(R.string.subject_label);
            this.subjectCodeLabelText = context.getString(R.string.subject_code_label);
            this.roomLabelText = context.getString(R.string.room_label);
            this.lecturerLabelText = context.getString(R.string.level);
            this.timeUnit = context.getString(R.string.time_unit);
            this.teacherText = "ผู้สอน";
            // The course-time caption is the only literal that differs from the student timetable
            // adapter's captions. The rest match word for word.
            this.courseTimeLabelText = "เวลาสอน";
            this.clockInLabelText = "เวลาบันทึกเข้าเรียน";
            this.clockOutLabelText = "";
        } else if (UserData.getUserLanguage(context) == UserData.Language.EN) {
            this.subjectLabelText = context.getString(R.string.subject_label_eng);
            this.subjectCodeLabelText = context.getString(R.string.subject_code_label_eng);
            this.roomLabelText = context.getString(R.string.room_label_eng);
            this.lecturerLabelText = context.getString(R.string.level_eng);
            this.timeUnit = context.getString(R.string.time_unit_eng);
            this.teacherText = "Teacher";
            this.courseTimeLabelText = "Teaching Time";
            this.clockInLabelText = "Record Time";
            this.clockOutLabelText = "";
        }

    }

    @Override
    public int getCount() { return subjectList.size(); }

    @Override
    public Object getItem(int i) { return subjectList.get(i); }

    @Override
    public long getItemId(int i) { return i; }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A row is inflated only when there is no recycled view to reuse. Inflating without a
        // parent means the root's layout params are not applied.
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.time_table_teacher_layout, null);
        }

        // getItem returns Object. The cast holds because the constructor only accepts a list of
        // CTSubjectModel.
        CTSubjectModel model = (CTSubjectModel) getItem(i);

        first = (LinearLayout) view.findViewById(R.id.firstLayout);
        second = (LinearLayout) view.findViewById(R.id.secondLayout);

        // Both layouts are reset on every bind because a recycled row can keep the state of an
        // earlier position. Only the first layout is ever shown.
        first.setVisibility(View.VISIBLE);
        second.setVisibility(View.GONE);

        TextView subjectTextView = (TextView) view.findViewById(R.id.subjectTV);
        TextView codeTextView = (TextView) view.findViewById(R.id.codeTV);
        TextView startTimeTextView = (TextView) view.findViewById(R.id.startTimeTV);
        TextView endTimeTextView = (TextView) view.findViewById(R.id.endTimeTV);

        this.subjectTitleTextView = (TextView) view.findViewById(R.id.tvSubject);
        this.codeTitleTextView = (TextView) view.findViewById(R.id.tvSubjectCode);
        this.classroomTextView = (TextView) view.findViewById(R.id.tvClass);
        this.classTitleTextView = (TextView) view.findViewById(R.id.tvRoom);
        this.teacherTitleTextView = (TextView) view.findViewById(R.id.tvLecturer);
        this.teachTitleTextView = (TextView) view.findViewById(R.id.tvCourseTimeLabel);
        this.recordTitleTextView = (TextView) view.findViewById(R.id.tvClockInLabel);

        // Bold is applied again on each bind. Passing the view's current typeface keeps its family
        // and adds only the bold style.
        subjectTextView.setTypeface(subjectTextView.getTypeface(), Typeface.BOLD);
        codeTextView.setTypeface(codeTextView.getTypeface(), Typeface.BOLD);
        startTimeTextView.setTypeface(startTimeTextView.getTypeface(), Typeface.BOLD);
        endTimeTextView.setTypeface(endTimeTextView.getTypeface(), Typeface.BOLD);
        subjectTitleTextView.setTypeface(subjectTitleTextView.getTypeface(), Typeface.BOLD);
        codeTitleTextView.setTypeface(codeTitleTextView.getTypeface(), Typeface.BOLD);
        classroomTextView.setTypeface(classroomTextView.getTypeface(), Typeface.BOLD);
        classTitleTextView.setTypeface(classTitleTextView.getTypeface(), Typeface.BOLD);
        teacherTitleTextView.setTypeface(teacherTitleTextView.getTypeface(), Typeface.BOLD);
        teachTitleTextView.setTypeface(teachTitleTextView.getTypeface(), Typeface.BOLD);
        recordTitleTextView.setTypeface(recordTitleTextView.getTypeface(), Typeface.BOLD);

        subjectTextView.setText(model.getSubjectName()); //ข้อมูล
        // The code shown here comes from getCodeName on the model.
        codeTextView.setText(model.getCodeName()); //ข้อมูล

        // The language is read per row. Under TH, " น." is appended to each time, so "13:00"
        // becomes "13:00 น.". Any other language shows the raw value.
        if (UserData.getUserLanguage(context) == UserData.Language.TH) {
            startTimeTextView.setText(model.getStartTime() + " น."); //ข้อมูล
            endTimeTextView.setText(model.getEndTime() + " น."); //ข้อมูล
        } else {
            startTimeTextView.setText(model.getStartTime());
            endTimeTextView.setText(model.getEndTime());
        }

        // These captions were resolved once in the constructor, unlike the per-row time suffix
        // above, so they only follow a language change after the adapter is recreated.
        subjectTitleTextView.setText(subjectLabelText);
        codeTitleTextView.setText(subjectCodeLabelText);
        classroomTextView.setText(lecturerLabelText);
        classTitleTextView.setText(roomLabelText);
        teacherTitleTextView.setText(teacherText);
        teachTitleTextView.setText(courseTimeLabelText);
        recordTitleTextView.setText(clockInLabelText);

        return view;
    }
}
