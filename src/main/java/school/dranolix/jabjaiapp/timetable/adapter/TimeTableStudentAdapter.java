/*
 * Supplies an AdapterView with one student timetable row per SSubjectModel. Each row shows the
 * subject name, course code, and start and end times beside bold captions. The constructor
 * resolves the captions once from the user's language. getView then reuses or inflates a row,
 * fills it from the model at that position, and applies the cached captions. The list is held by
 * reference, so the rows reflect the caller's list whenever the widget next asks for the count and
 * the views.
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
import school.dranolix.jabjaiapp.model.SSubjectModel;
import school.dranolix.jabjaiapp.utils.UserData;

public class TimeTableStudentAdapter extends BaseAdapter {
    private Context context;
    private List<SSubjectModel> subjectModelList;
    private LinearLayout first;
    private LinearLayout second;
    /**
     * getView reassigns these caption views from the row being built on every call. Between calls
     * they point at the last row produced, and nothing reads them outside getView.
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
    private String clockOutLabelText;

    public TimeTableStudentAdapter(Context context, List<SSubjectModel> subjectModelList) {
        this.context = context;
        this.subjectModelList = subjectModelList;
        
        // Only TH and EN are handled. For any other language, every caption field stays null and
        // the caption views get no text.
        if (UserData.getUserLanguage(context) == UserData.Language.TH) {
            this.subjectLabelText = context.getString(R.string.subject_label);
            this.subjectCodeLabelText = context.getString(R.string.subject_code_label);
            this.roomLabelText = context.getString(R.string.room_label);
            this.lecturerLabelText = context.getString(R.string.level);
            this.timeUnit = context.getString(R.string.time_unit);
            // These captions are written as literals, not loaded from resources, so changing their
            // wording means editing this constructor.
            this.teacherText = "ผู้สอน";
            this.courseTimeLabelText = "เวลาเรียน";
            this.clockInLabelText = "เวลาบันทึกเข้าเรียน";
            this.clockOutLabelText = "";
        } else if (UserData.getUserLanguage(context) == UserData.Language.EN) {
            this.subjectLabelText = context.getString(R.string.subject_label_eng);
            this.subjectCodeLabelText = context.getString(R.string.subject_code_label_eng);
            this.roomLabelText = context.getString(R.string.room_label_eng);
            this.lecturerLabelText = context.getString(R.string.level_eng);
            this.timeUnit = context.getString(R.string.time_unit_eng);
            this.teacherText = "Teacher";
            this.courseTimeLabelText = "Learning Time";
            this.clockInLabelText = "Record Time";
            this.clockOutLabelText = "";
        }
    }

    @Override
    public int getCount() { return subjectModelList.size(); }

    @Override
    public Object getItem(int i) { return subjectModelList.get(i); }

    @Override
    public long getItemId(int i) { return i; }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled view is reused as it is. A new row is inflated, without a parent, only when
        // the widget offers none.
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.time_table_student_layout, null);
        }

        SSubjectModel model = (SSubjectModel) getItem(i);

        first = (LinearLayout) view.findViewById(R.id.firstLayout);
        second = (LinearLayout) view.findViewById(R.id.secondLayout);

        // Visibility is reset on every call because a recycled row may arrive in any state. The
        // second layout is always hidden here.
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

        // Bold is reapplied on every bind. Passing the current typeface keeps its family and only
        // adds the bold style.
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
        codeTextView.setText(model.getCourseCode());

        // The language is checked again for each row. Under TH the suffix is appended to each
        // time, so "08:30" becomes "08:30 น.". Every other language shows the model's time
        // unchanged.
        if (UserData.getUserLanguage(context) == UserData.Language.TH) {
            startTimeTextView.setText(model.getStartTime() + " น."); //ข้อมูล
            endTimeTextView.setText(model.getEndTime() + " น."); //ข้อมูล
        } else {
            startTimeTextView.setText(model.getStartTime());
            endTimeTextView.setText(model.getEndTime());
        }

        // The captions come from fields set in the constructor, while the time suffix above is
        // decided per row. A language change therefore updates the suffix immediately, but the
        // captions only change with a new adapter.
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
