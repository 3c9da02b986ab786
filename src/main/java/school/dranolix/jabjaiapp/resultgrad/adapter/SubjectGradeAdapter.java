/*
 * Binds SubjectResultModel items to RecyclerView rows showing a course code, course name, a score
 * column and a grade column. The score column uses the first non-empty value among the average,
 * the term-1 score and the term-2 score. That value is printed as a whole number when it has no
 * fraction and otherwise with at most two decimals. A non-empty special value overrides both
 * columns: it blanks the score and puts its text in the grade column. Binding and getItemCount
 * read the list directly, so the adapter needs the list from the two-argument constructor.
 */
package school.dranolix.jabjaiapp.resultgrad.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.resultgrad.model.SubjectResultModel;
import school.dranolix.jabjaiapp.utils.Utils;

public class SubjectGradeAdapter extends RecyclerView.Adapter<SubjectGradeAdapter.ViewHolder> {

    private Context context;
    private List<SubjectResultModel> subjectResultModelList;
    /**
     * "#.##" rounds to two places and drops trailing zeros, e.g. 3.456 prints as "3.46" and 2.50
     * as "2.5".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    /**
     * Leaves subjectResultModelList null.
     */
    public SubjectGradeAdapter(Context context) {
        this.context = context;
    }

    public SubjectGradeAdapter(Context context, List<SubjectResultModel> subjectResultModelList) {
        this.context = context;
        this.subjectResultModelList = subjectResultModelList;
    }

    @Override
    public SubjectGradeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the RecyclerView's layout
        // params while leaving the attaching to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_subject_grade_layout, parent, false);
        return new SubjectGradeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SubjectGradeAdapter.ViewHolder holder, int position) {

        SubjectResultModel subjectResultModel = subjectResultModelList.get(position);
        // The course group name is set on the title view, but the view is hidden on every row.
        holder.subjectTitleTextView.setVisibility(View.GONE);
        holder.subjectTitleTextView.setText(subjectResultModel.getCourseGroupNameData());
        holder.codeTextView.setText(subjectResultModel.getCourseCodeData());


        holder.codeTextView.setTypeface(holder.codeTextView.getTypeface(), Typeface.BOLD);
        holder.subjectTextView.setTypeface(holder.subjectTextView.getTypeface(), Typeface.BOLD);
        holder.gitTextView.setTypeface(holder.gitTextView.getTypeface(), Typeface.BOLD);
        holder.averageTextView.setTypeface(holder.averageTextView.getTypeface(), Typeface.BOLD);


        // The fallback order is average, then term 1, then term 2; an empty string marks a value
        // the parser found null or absent. Each value is parsed as a double, so a non-numeric
        // string throws NumberFormatException here. Example: average "" and term 1 "72.50" gives
        // 72.5, which is not whole and prints as "72.5"; "80.0" prints as "80" when
        // Utils.isInteger reports it whole.
        if (!subjectResultModel.getAverageData().equals("")) {
            double averageData = Double.parseDouble(subjectResultModel.getAverageData());
            if (Utils.isInteger(averageData)) {
                int intAverageData = (int) averageData;
                holder.gitTextView.setText(String.valueOf(intAverageData));
            } else {
                holder.gitTextView.setText(decimalFormat.format(averageData));
            }
        } else {
            if (!subjectResultModel.getScore1Data().equals("")) {
                double averageData = Double.parseDouble(subjectResultModel.getScore1Data());
                if (Utils.isInteger(averageData)) {
                    int intAverageData = (int) averageData;
                    holder.gitTextView.setText(String.valueOf(intAverageData));
                } else {
                    holder.gitTextView.setText(decimalFormat.format(averageData));
                }
            } else {
                if (!subjectResultModel.getScore2Data().equals("")) {
                    double averageData = Double.parseDouble(subjectResultModel.getScore2Data());
                    if (Utils.isInteger(averageData)) {
                        int intAverageData = (int) averageData;
                        holder.gitTextView.setText(String.valueOf(intAverageData));
                    } else {
                        holder.gitTextView.setText(decimalFormat.format(averageData));
                    }
                } else {
                    // When all three scores are empty, the score column is cleared so a recycled
                    // row shows no old value.
                    holder.gitTextView.setText("");
                }
            }
        }


        holder.subjectTextView.setText(subjectResultModel.getCourseNameData());

        // This block runs after the score block, so a special value also blanks the score that was
        // set above; swapping the two blocks would change what is shown.
        if (!subjectResultModel.getSpecialData().equals("")) {
            holder.gitTextView.setText("");
            holder.averageTextView.setText(subjectResultModel.getSpecialData());
        } else {
            // An empty grade shows "-" as a placeholder.
            if (subjectResultModel.getGradeData().equals(""))
                holder.averageTextView.setText("-");
            else
                holder.averageTextView.setText(subjectResultModel.getGradeData());
        }


    }


    @Override
    public int getItemCount() {
        return subjectResultModelList.size();
    }

    /**
     * Looks up the row's TextViews once per inflated view so that binding does not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView subjectTitleTextView;
        private TextView codeTextView;
        private TextView subjectTextView;
        private TextView gitTextView;
        private TextView averageTextView;

        public ViewHolder(View view) {
            super(view);

            subjectTitleTextView = (TextView) view.findViewById(R.id.subject_title_text);
            codeTextView = (TextView) view.findViewById(R.id.code_title_text);
            // git_text holds the score column and number_text holds the grade or special text, as
            // set in onBindViewHolder.
            gitTextView = (TextView) view.findViewById(R.id.git_text);
            subjectTextView = (TextView) view.findViewById(R.id.subject_text);
            averageTextView = (TextView) view.findViewById(R.id.number_text);
        }
    }

}
