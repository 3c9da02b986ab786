/*
 * Renders one ListView row per DataResultGrade, showing course number, grade and subject name,
 * each under a bold label. The label text is chosen once, when the adapter is built, from the
 * user's language setting. getView reuses a recycled row when one is given and fills it from
 * getItem. It then wires a click on the row's container to pass that item's fields to the
 * OnStatusClickListener. That field is read at click time, so the listener can be set or replaced
 * after the adapter exists.
 */
package school.dranolix.jabjaiapp.resultgrad;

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
import school.dranolix.jabjaiapp.utils.UserData;

public class SubjectListAdapter extends BaseAdapter {
    private Context mContext;
    private List<DataResultGrade> dataResultGrades;

    /**
     * The three label strings are resolved once in the constructor rather than per row, so a
     * language change made later is only seen by a newly built adapter.
     */
    private final String coruseText;
    private final String gradeText;
    private final String subjectText;

    public SubjectListAdapter(Context context,List<DataResultGrade> dataResultGrades) {
        mContext = context;
        this.dataResultGrades= dataResultGrades;

        // Only the EN language value selects the _eng string resources; every other value takes
        // the else branch.
        if(UserData.getUserLanguage(context) == UserData.Language.EN){
            coruseText = mContext.getString(R.string.grad_course_no_eng);
            gradeText = mContext.getString(R.string.grad_grade_eng);
            subjectText = mContext.getString(R.string.subject_eng);
        }else {
            coruseText = mContext.getString(R.string.grad_course_no);
            gradeText = mContext.getString(R.string.grad_grade);
            subjectText = mContext.getString(R.string.subject);
        }

    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows instead of calling size on
        // null.
        if(dataResultGrades!=null){
            return dataResultGrades.size();
        }else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return dataResultGrades.get(i);

    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids only stay stable while the list order is
        // unchanged.
        return i;
    }

    @Override
    public View getView(int j, View view, ViewGroup viewGroup) {
        View v = view;
        // Inflate only when no recycled view is supplied; a reused row keeps its old values until
        // the setters below overwrite every field.
        if (view == null) {
            LayoutInflater vi = LayoutInflater.from(mContext);
            v = vi.inflate(R.layout.list_show_grade, null);
        }
        LinearLayout liner1 = (LinearLayout) v.findViewById(R.id.liner1);
        TextView lblCourseNo = (TextView) v.findViewById(R.id.lblCourseNo);
        TextView tvCourseNo = (TextView) v.findViewById(R.id.tvCourseNo);
        TextView lblGrade = (TextView) v.findViewById(R.id.lblGrade);
        TextView tvGrade = (TextView) v.findViewById(R.id.tvGrade);
        TextView lblSubject = (TextView) v.findViewById(R.id.lblSubject);
        TextView tvSubject = (TextView) v.findViewById(R.id.tvSubject);

        lblCourseNo.setText(coruseText);
        lblGrade.setText(gradeText);
        lblSubject.setText(subjectText);

        // Passing the current typeface keeps its font family and only adds the bold style.
        lblCourseNo.setTypeface(lblCourseNo.getTypeface(), Typeface.BOLD);
        lblGrade.setTypeface(lblGrade.getTypeface(), Typeface.BOLD);
        lblSubject.setTypeface(lblSubject.getTypeface(), Typeface.BOLD);

        DataResultGrade dataResultGrade = (DataResultGrade) getItem(j);


        tvCourseNo.setText(dataResultGrade.getSubjectId());
        tvGrade.setText(dataResultGrade.getSubjectGrade());
        tvSubject.setText(dataResultGrade.getSubjectName());

        tvCourseNo.setTypeface(tvCourseNo.getTypeface(), Typeface.BOLD);
        tvGrade.setTypeface(tvGrade.getTypeface(), Typeface.BOLD);
        tvSubject.setTypeface(tvSubject.getTypeface(), Typeface.BOLD);

        // The values are copied into final locals so the anonymous listener captures this row's
        // data; each bind of a recycled row installs a new listener that replaces the previous
        // one.
        final String subjectID = dataResultGrade.getSubjectId();
        final String subject = dataResultGrade.getSubjectName();
        final String credit = dataResultGrade.getCredit();
        final String scorefull=dataResultGrade.getScorefull();
        final String score=dataResultGrade.getScore();

        liner1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before setOnStatusClickListener is called do nothing.
                if (onStatusClickListener != null) {
                    onStatusClickListener.onClick(subjectID,subject,credit,scorefull,score);
                }
            }
        });

        return v;
    }

    /**
     * Receives the subject id, name, credit, full score and score of the clicked row, all as the
     * strings stored in the item.
     */
    public interface OnStatusClickListener{
        void onClick(String subjectId,String subjectName,String credit,String scorefull,String score);
    }

    private OnStatusClickListener onStatusClickListener;
    public void setOnStatusClickListener(OnStatusClickListener onStatusClickListener) {
        this.onStatusClickListener = onStatusClickListener;
    }
}
