/*
 * Shows the detail of one behavior score entry: its behavior name, signed score on a green or red
 * badge, recorder, date and time, remark and the student's current total. The host calls
 * setBehaviorScoreHistoryNewModel and setTotalScore before the fragment is shown. onCreate picks
 * Thai or English label strings and puts the host's toolbar into back mode. onActivityCreated
 * finds the views and fills them through init, and onResume fills them again. On resume the host
 * is told whether the network is up, and without a connection offLine leaves placeholder values.
 */
package school.dranolix.jabjaiapp.report.behaviorscore;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.model.behaviorscore.BehaviorScoreHistoryModel;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.behaviorscore.model.BehaviorScoreHistoryNewModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class BehaviorScoreReportDetailFragment extends Fragment {


    private final String TAG = "BScoreReportDetail";
    private View mView;
    private MainActivity mainActivity;
    private ReportActivity reportActivity;
    private BehaviorScoreHistoryModel behaviorScoreHistoryModel;
    private BehaviorScoreHistoryNewModel behaviorScoreHistoryNewModel;
    /**
     * eng_sdf formats the whole date line for non-Thai users. time_sdf formats only the hour and
     * minute with a Thai suffix; init builds the Thai date part by hand.
     */
    SimpleDateFormat eng_sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    SimpleDateFormat time_sdf = new SimpleDateFormat("HH:mm น.");
    /**
     * Groups digits with commas and keeps at most two fraction digits, dropping trailing zeros.
     * 1234.5 prints as 1,234.5 and 2.456 as 2.46.
     */
    private DecimalFormat dotFormat = new DecimalFormat("#,###,###.##");
    /**
     * Total shown as the current score. It is set by the caller through setTotalScore and is 0 if
     * never set.
     */
    private double totalScore;

    private TextView tvTitle,tvScoreLabel,tvRecorderLabel,tvRemarkLabel,tvRemainingScoreLabel,tvDateTime
    ,tvScore,tvRecorder,tvRemark,tvRemainingScore;

    private String scoreText,recorderText,remarkText,remainingScoreText;
    private int remainingScore;

    /**
     * The language is read from UserData. For any value other than TH or EN, the label strings
     * stay null and the labels get no text.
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
        recorderText = getString(R.string.recorder);
        remarkText = getString(R.string.remark);
        // A literal, unlike the other labels, which come from string resources.
        remainingScoreText = "คะแนนปัจจุบัน";
    }
    private void loadStringEN(){
        scoreText = getString(R.string.score_eng);
        recorderText = getString(R.string.recorder_eng);
        remarkText = getString(R.string.remark_eng);
        remainingScoreText = getString(R.string.remaining_score_eng);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();
        if (getActivity() instanceof ReportActivity){
            reportActivity = (ReportActivity) getActivity();
            reportActivity.setToolbarBackMode();
        }else if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            mainActivity.setToolbarBackMode();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_behavior_score_report_detail,container,false);
        return  mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        assignUIElements();
        init();
    }

    private void assignUIElements(){
        tvTitle = mView.findViewById(R.id.tvTitle);
        tvScoreLabel = mView.findViewById(R.id.tvScoreLabel);
        tvRecorderLabel = mView.findViewById(R.id.tvRecorderLabel);
        tvRemarkLabel = mView.findViewById(R.id.tvRemarkLabel);
        tvRemainingScoreLabel = mView.findViewById(R.id.tvRemainingScoreLabel);
        tvDateTime = mView.findViewById(R.id.tvDateTime);
        tvScore = mView.findViewById(R.id.tvScore);
        tvRecorder = mView.findViewById(R.id.tvRecorder);
        tvRemark = mView.findViewById(R.id.tvRemark);
        tvRemainingScore = mView.findViewById(R.id.tvRemainingScore);

    }

    /**
     * Every view is first reset to placeholders: "+0", "-", "0" and an empty title and date. A
     * null model therefore still gives a complete screen, and a second call from onResume starts
     * from a known state. The model then overwrites the fields it has.
     */
    private void init(){
        tvTitle.setTypeface(tvTitle.getTypeface(), Typeface.BOLD);
        tvScoreLabel.setTypeface(tvScoreLabel.getTypeface(), Typeface.BOLD);
        tvRecorderLabel.setTypeface(tvRecorderLabel.getTypeface(), Typeface.BOLD);
        tvRemarkLabel.setTypeface(tvRemarkLabel.getTypeface(), Typeface.BOLD);
        tvRemainingScoreLabel.setTypeface(tvRemainingScoreLabel.getTypeface(), Typeface.BOLD);
        tvDateTime.setTypeface(tvDateTime.getTypeface(), Typeface.BOLD);
        tvScore.setTypeface(tvScore.getTypeface(), Typeface.BOLD);
        tvRecorder.setTypeface(tvRecorder.getTypeface(), Typeface.BOLD);
        tvRemark.setTypeface(tvRemark.getTypeface(), Typeface.BOLD);
        tvRemainingScore.setTypeface(tvRemainingScore.getTypeface(), Typeface.BOLD);

        tvTitle.setText(null);
        tvScoreLabel.setText(scoreText);
        tvRecorderLabel.setText(recorderText);
        tvRemarkLabel.setText(remarkText);
        tvRemainingScoreLabel.setText(remainingScoreText);
        tvDateTime.setText(null);
        tvScore.setText("+0");
        tvRecorder.setText("-");
        tvRemark.setText("-");
        tvRemainingScore.setText("0");

        if (behaviorScoreHistoryNewModel != null){

            tvTitle.setText(behaviorScoreHistoryNewModel.getBehaviorName());
            tvRecorder.setText(behaviorScoreHistoryNewModel.getRecorder());
            // When Utils.isInteger accepts the total, it is cast to int and printed bare, so 15.0
            // shows as 15. Otherwise dotFormat is used, so 15.25 shows as 15.25.
            if (Utils.isInteger(totalScore)) {
                tvRemainingScore.setText(String.valueOf((int)totalScore));

            } else {
                tvRemainingScore.setText(dotFormat.format(totalScore));

            }

            // Type 0 gets a "+" prefix and any other type gets a "-" prefix. The number after the
            // sign is the stored score, formatted the same way as the total.
            if (behaviorScoreHistoryNewModel.getBehaviorScoreType() == 0) {
                //คะแนนบวก = สีเขียว
                tvScore.setBackgroundResource(R.drawable.green_circle);
                if (Utils.isInteger(behaviorScoreHistoryNewModel.getBehaviorScore())) {
                    tvScore.setText("+" + String.valueOf((int)behaviorScoreHistoryNewModel.getBehaviorScore()));
                } else {
                    tvScore.setText("+" + dotFormat.format(behaviorScoreHistoryNewModel.getBehaviorScore()));
                }

            } else {
                //คะแนนลบ =  สีแดง
                tvScore.setBackgroundResource(R.drawable.red_circle);
                if (Utils.isInteger(behaviorScoreHistoryNewModel.getBehaviorScore())) {
                    tvScore.setText("-" + String.valueOf((int)behaviorScoreHistoryNewModel.getBehaviorScore()));
                } else {
                    tvScore.setText("-" + dotFormat.format(behaviorScoreHistoryNewModel.getBehaviorScore()));
                }

            }

            // The Thai date is built by hand to show the Buddhist Era year, which is Calendar.YEAR
            // plus 543, so 2000 shows as 2543. Day and month are zero-padded, and MONTH is
            // zero-based, hence the +1. The time part comes from the same date through time_sdf.
            // Other users get eng_sdf with the Gregorian year.
            if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(behaviorScoreHistoryNewModel.getDateTime());
                String dateText = String.format(
                        "%02d/%02d/%d %s",
                        calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.YEAR) + 543,
                        time_sdf.format(behaviorScoreHistoryNewModel.getDateTime())
                );
                tvDateTime.setText(dateText);
            } else {
                tvDateTime.setText(eng_sdf.format(behaviorScoreHistoryNewModel.getDateTime()));
            }

            // A null or empty remark shows as "-".
            if (behaviorScoreHistoryNewModel.getRemark() != null && behaviorScoreHistoryNewModel.getRemark().length() != 0){
                tvRemark.setText(behaviorScoreHistoryNewModel.getRemark());
            }else {
                tvRemark.setText("-");
            }

        }


    }

    /**
     * Repeats the reset half of init without reading the model. While offline the entry's own
     * values are hidden, until a later resume with a connection calls init.
     */
    private void offLine(){
        tvTitle.setTypeface(tvTitle.getTypeface(), Typeface.BOLD);
        tvScoreLabel.setTypeface(tvScoreLabel.getTypeface(), Typeface.BOLD);
        tvRecorderLabel.setTypeface(tvRecorderLabel.getTypeface(), Typeface.BOLD);
        tvRemarkLabel.setTypeface(tvRemarkLabel.getTypeface(), Typeface.BOLD);
        tvRemainingScoreLabel.setTypeface(tvRemainingScoreLabel.getTypeface(), Typeface.BOLD);
        tvDateTime.setTypeface(tvDateTime.getTypeface(), Typeface.BOLD);
        tvScore.setTypeface(tvScore.getTypeface(), Typeface.BOLD);
        tvRecorder.setTypeface(tvRecorder.getTypeface(), Typeface.BOLD);
        tvRemark.setTypeface(tvRemark.getTypeface(), Typeface.BOLD);
        tvRemainingScore.setTypeface(tvRemainingScore.getTypeface(), Typeface.BOLD);

        tvTitle.setText(null);
        tvScoreLabel.setText(scoreText);
        tvRecorderLabel.setText(recorderText);
        tvRemarkLabel.setText(remarkText);
        tvRemainingScoreLabel.setText(remainingScoreText);
        tvDateTime.setText(null);
        tvScore.setText("+0");
        tvRecorder.setText("-");
        tvRemark.setText("-");
        tvRemainingScore.setText("0");

    }

    public void setBehaviorScoreHistoryModel(BehaviorScoreHistoryModel behaviorScoreHistoryModel) {
        this.behaviorScoreHistoryModel = behaviorScoreHistoryModel;
    }

    public void setRemainingScore(int remainingScore) {
        this.remainingScore = remainingScore;
    }

    /**
     * Read only by init, so the model must be set before onActivityCreated, or before a resume,
     * for its values to show.
     */
    public void setBehaviorScoreHistoryNewModel(BehaviorScoreHistoryNewModel behaviorScoreHistoryNewModel) {
        this.behaviorScoreHistoryNewModel = behaviorScoreHistoryNewModel;
    }

    public void setTotalScore(double totalScore) {
        this.totalScore = totalScore;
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
    public void onResume() {
        super.onResume();
        // Runs after onActivityCreated, so on first display init has already filled the views and
        // runs again here. ReportActivity and MainActivity are told through differently named
        // methods. A host of any other type gets no call, and the views keep whatever init set
        // earlier.
        if (!ConnectivityReceiver.isConnected()) {
            if (getActivity() instanceof ReportActivity) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(false);
                offLine();
            } else if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).checkInternetConnectData(false);
                offLine();
            }
        } else {
            if (getActivity() instanceof ReportActivity) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(true);
                init();
            } else if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).checkInternetConnectData(true);
                init();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
