/*
 * Shows the details of one behaviour-score record: its behaviour name, student, signed score,
 * recorder, remark and a date-time. The caller passes the record in through
 * setBehaviorScoreHistoryNewModel before the fragment is shown. onCreate picks the label strings
 * for the user's language and switches the host ReportActivity to back-button mode.
 * onActivityCreated looks up the views and fills them, and every onResume reports connectivity to
 * the host and then either resets the views to placeholders (offline) or fills them again from the
 * record (online).
 */
package school.dranolix.jabjaiapp.behaviorscore;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.model.behaviorscore.BSReportHoldingData;
import school.dranolix.jabjaiapp.model.behaviorscore.BehaviorScoreHistoryModel;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.behaviorscore.model.BehaviorScoreHistoryNewModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class BSReportDetailNewFragment extends Fragment {
    private final String TAG = "BSReportDetail";

    private View mView;

    private ReportActivity reportActivity;

    private BehaviorScoreHistoryModel behaviorScoreHistoryModel;
    private BehaviorScoreHistoryNewModel behaviorScoreHistoryNewModel;
    private BSReportHoldingData holdingData;

    private TextView tvTitle, tvStudentLabel, tvScoreLabel, tvRecorderLabel, tvRemarkLabel, tvDateTime, tvScore, tvRecorder, tvRemark;
    private TextView tvStudent;
    SimpleDateFormat eng_sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    /**
     * Used only for the Thai date string, where it supplies the time of day followed by a literal
     * Thai suffix.
     */
    SimpleDateFormat time_sdf = new SimpleDateFormat("HH:mm น.");
    /**
     * Adds grouping separators and keeps at most two decimals, so 1234.567 prints as "1,234.57"
     * and 2.5 as "2.5".
     */
    private DecimalFormat dotFormat = new DecimalFormat("#,###,###.##");

    private String scoreText, studentText, recorderText, remarkText;

    /**
     * Fills the four label texts. If the language is neither TH nor EN, the fields stay null and
     * the labels show no text.
     */
    private void loadStringResource(){
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            loadStringTH();
        }else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN){
            loadStringEN();
        }
    }

    private void loadStringTH(){
        scoreText = getString(R.string.score);
        studentText = getString(R.string.student);
        recorderText = getString(R.string.recorder);
        remarkText = getString(R.string.remark);
    }

    private void loadStringEN(){
        scoreText = getString(R.string.score_eng);
        studentText = getString(R.string.student_eng);
        recorderText = getString(R.string.recorder_eng);
        remarkText = getString(R.string.remark_eng);
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        // Runs before any view exists, so the label strings are ready by the time init() sets
        // them. The cast throws if the host activity is not a ReportActivity.
        super.onCreate( savedInstanceState );
        loadStringResource();

        reportActivity = (ReportActivity) getActivity();
        reportActivity.setToolbarBackMode();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mView = inflater.inflate( R.layout.fragment_bsreport_detail, container, false );
        return mView;
    }

    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState ) {
        // assignUIElements reads from mView, so it depends on onCreateView having already run.
        super.onActivityCreated( savedInstanceState );

        assignUIElements();
        init();
    }

    private void assignUIElements() {
        tvTitle = (TextView) mView.findViewById( R.id.tvTitle );
        tvStudentLabel = (TextView) mView.findViewById( R.id.tvStudentLabel );
        tvScoreLabel = (TextView) mView.findViewById( R.id.tvScoreLabel );
        tvRecorderLabel = (TextView) mView.findViewById( R.id.tvRecorderLabel );
        tvRemarkLabel = (TextView) mView.findViewById( R.id.tvRemarkLabel );
        tvDateTime = (TextView) mView.findViewById( R.id.tvDateTime );
        tvScore = (TextView) mView.findViewById( R.id.tvScore );
        tvRecorder = (TextView) mView.findViewById( R.id.tvRecorder );
        tvRemark = (TextView) mView.findViewById( R.id.tvRemark );
        tvStudent = (TextView) mView.findViewById( R.id.tvStudentName );
    }

    /**
     * First resets every text to a placeholder, then overwrites the texts from the record when one
     * is set. With no record, the screen keeps "-", "+0" and an empty title and date. It runs both
     * at creation and on each online resume, so repeated calls redraw the same content.
     */
    private void init() {
        tvTitle.setTypeface( tvTitle.getTypeface(), Typeface.BOLD );
        tvStudentLabel.setTypeface( tvStudentLabel.getTypeface(), Typeface.BOLD );
        tvScoreLabel.setTypeface( tvScoreLabel.getTypeface(), Typeface.BOLD );
        tvRecorderLabel.setTypeface( tvRecorderLabel.getTypeface(), Typeface.BOLD );
        tvRemarkLabel.setTypeface( tvRemarkLabel.getTypeface(), Typeface.BOLD );

        tvTitle.setText( null );
        tvStudentLabel.setText(studentText);
        tvScoreLabel.setText(scoreText);
        tvRecorderLabel.setText(recorderText);
        tvRemarkLabel.setText(remarkText);
        tvDateTime.setText( null );
        tvStudent.setText( "-" );
        tvScore.setText( "+0" );
        tvRecorder.setText( "-" );
        tvRemark.setText( "-" );

        if(behaviorScoreHistoryNewModel != null) {
            tvTitle.setText( behaviorScoreHistoryNewModel.getBehaviorName() );
            tvStudent.setText( behaviorScoreHistoryNewModel.getStudentName() );
            tvRecorder.setText( behaviorScoreHistoryNewModel.getRecorder() );

            double score = behaviorScoreHistoryNewModel.getBehaviorScore();
            // The sign and the circle colour come from the score type, not from the score value.
            // Type 0 gets "+" and green, and any other type gets "-" and red. For example, a score
            // of 3.0 with type 0 shows "+3", and 2.5 with type 1 shows "-2.5".
            if(behaviorScoreHistoryNewModel.getBehaviorScoreType() == 0) {
                tvScore.setBackgroundResource( R.drawable.green_circle );
                // When Utils.isInteger accepts the score, the int cast prints it without a
                // fractional part, and otherwise dotFormat formats it.
                if (Utils.isInteger( score )) {
                    tvScore.setText("+" + String.valueOf( (int) score ));
                } else {
                    tvScore.setText("+" + dotFormat.format( (score) ));
                }
            } else {
                tvScore.setBackgroundResource( R.drawable.red_circle );
                if (Utils.isInteger( score )) {
                    tvScore.setText( "-" + String.valueOf( (int) score) );
                } else {
                    tvScore.setText( "-" + dotFormat.format( (score) ) );
                }
            }
            String strDate = "";
            if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
                // Thai Buddhist calendar year
                Calendar cal = Calendar.getInstance();
                cal.setTime(behaviorScoreHistoryNewModel.getDateTime());
                strDate = String.format( "%02d/%02d/%d %s", cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR) + 543, time_sdf.format( behaviorScoreHistoryNewModel.getDateTime() ));

                tvDateTime.setText( strDate );
            } else {
                // Non-Thai users get the Gregorian dd/MM/yyyy HH:mm form without a suffix.
                tvDateTime.setText( eng_sdf.format( behaviorScoreHistoryNewModel.getDateTime() ) );
            }

            // Both a null remark and an empty remark show "-".
            if(behaviorScoreHistoryNewModel.getRemark() == null || behaviorScoreHistoryNewModel.getRemark().length() == 0) {
                tvRemark.setText( "-" );
            } else {
                tvRemark.setText( behaviorScoreHistoryNewModel.getRemark() );
            }
        }
    }

    /**
     * Repeats only the placeholder half of init(), so while disconnected no record details are
     * displayed, even if a record is set.
     */
    private void offline() {
        tvTitle.setTypeface( tvTitle.getTypeface(), Typeface.BOLD );
        tvStudentLabel.setTypeface( tvStudentLabel.getTypeface(), Typeface.BOLD );
        tvScoreLabel.setTypeface( tvScoreLabel.getTypeface(), Typeface.BOLD );
        tvRecorderLabel.setTypeface( tvRecorderLabel.getTypeface(), Typeface.BOLD );
        tvRemarkLabel.setTypeface( tvRemarkLabel.getTypeface(), Typeface.BOLD );

        tvTitle.setText( null );
        tvStudentLabel.setText(studentText);
        tvScoreLabel.setText(scoreText);
        tvRecorderLabel.setText(recorderText);
        tvRemarkLabel.setText(remarkText);
        tvDateTime.setText( null );
        tvStudent.setText( "-" );
        tvScore.setText( "+0" );
        tvRecorder.setText( "-" );
        tvRemark.setText( "-" );
    }

    public void setHoldingData(BSReportHoldingData holdingData) {
        this.holdingData = holdingData;
    }

    public BSReportHoldingData getHoldingData() {
        return holdingData;
    }

    public void setBehaviorScoreHistoryModel(BehaviorScoreHistoryModel behaviorScoreHistoryModel) {
        this.behaviorScoreHistoryModel = behaviorScoreHistoryModel;
    }

    /**
     * Must be called before the fragment's views are created or resumed for the record to appear.
     * Passing null leaves the placeholders.
     */
    public void setBehaviorScoreHistoryNewModel( BehaviorScoreHistoryNewModel behaviorScoreHistoryNewModel ) {
        this.behaviorScoreHistoryNewModel = behaviorScoreHistoryNewModel;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // The host is told the connection state before the views are redrawn. Because this runs on
        // every resume, any text set on the views earlier is replaced.
        super.onResume();

        if (!ConnectivityReceiver.isConnected()) {
            ((ReportActivity) getActivity()).checkInternetConnectData2(false);

            offline();
        } else {
            ((ReportActivity) getActivity()).checkInternetConnectData2(true);

            init();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
