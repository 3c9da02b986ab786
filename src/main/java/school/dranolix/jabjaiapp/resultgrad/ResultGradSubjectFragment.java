/*
 * Shows one subject's id, name, credit, full score and score, taken from a ResultGradModel, beside
 * bold labels in the user's language. The order matters. setGYTModel must be called before the
 * view is created, because initInstances reads the model at once. onCreate loads the label strings
 * before onCreateView places them. It also casts the host to MainActivity to set back mode,
 * refresh the expandable navbar and set the title. The other lifecycle overrides only call super.
 */
package school.dranolix.jabjaiapp.resultgrad;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.utils.UserData;

public class ResultGradSubjectFragment extends Fragment {
    private ResultGradModel GYTModel;

    private View mView;
    private TextView lblSubjectId,lblSubject,lblCredit,lblScoreFull,lblScore;
    private TextView tvSubjectId,tvSubject,tvCredit,tvScoreFull,tvScore;

    /**
     * Filled by loadStringResource. Under a language other than TH or EN they all stay null, and
     * the labels show empty.
     */
    private String titlebarText,subjectIDText,subjectText,creditText,scorefullText,scoreTExt;

    /** Load String Resource */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        titlebarText = getString(R.string.grad_title);
        subjectIDText = getString(R.string.grad_course_no);
        subjectText = getString(R.string.subject);
        creditText = getString(R.string.grad_credit);
        scorefullText = getString(R.string.grad_score_full);
        scoreTExt = getString(R.string.grad_score);
    }

    private void loadStringEN() {
        titlebarText = getString(R.string.grad_title_eng);
        subjectIDText = getString(R.string.grad_course_no_eng);
        subjectText = getString(R.string.subject_eng);
        creditText = getString(R.string.grad_credit_eng);
        scorefullText = getString(R.string.grad_score_full_eng);
        scoreTExt = getString(R.string.grad_score_eng);
    }
    /* End:Load String Resource */

    public static ResultGradSubjectFragment newInstance() {
        ResultGradSubjectFragment fragment = new ResultGradSubjectFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();
        MainActivity activity = (MainActivity) getActivity();
        activity.setToolbarBackMode();
        // Unlike the advice screen, this one also refreshes the expandable navbar.
        activity.updateExpandableNavbar();
        activity.updateTitleBarText(titlebarText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_result_grad_subject, container, false);
        initInstances(view);
        return view;
    }

    /**
     * Binds all ten text views, fills the labels, makes every view bold and then copies the
     * model's values in.
     */
    private void initInstances(View rootView) {
        this.lblSubjectId = (TextView) rootView.findViewById(R.id.lblSubjectId);
        this.lblSubject = (TextView) rootView.findViewById(R.id.lblSubject);
        this.lblCredit = (TextView) rootView.findViewById(R.id.lblCredit);
        this.lblScoreFull = (TextView) rootView.findViewById(R.id.lblScoreFull);
        this.lblScore = (TextView) rootView.findViewById(R.id.lblScore);
        this.tvSubjectId = (TextView) rootView.findViewById(R.id.tvSubjectId);
        this.tvSubject = (TextView) rootView.findViewById(R.id.tvSubject);
        this.tvCredit = (TextView) rootView.findViewById(R.id.tvCredit);
        this.tvScoreFull = (TextView) rootView.findViewById(R.id.tvScoreFull);
        this.tvScore = (TextView) rootView.findViewById(R.id.tvScore);

        this.lblSubjectId.setText(subjectIDText);
        this.lblSubject.setText(subjectText);
        this.lblCredit.setText(creditText);
        this.lblScoreFull.setText(scorefullText);
        this.lblScore.setText(scoreTExt);

        // Passing the current typeface keeps its font family and adds bold on top.
        lblSubjectId.setTypeface(lblSubjectId.getTypeface(), Typeface.BOLD);
        lblSubject.setTypeface(lblSubject.getTypeface(), Typeface.BOLD);
        lblCredit.setTypeface(lblCredit.getTypeface(), Typeface.BOLD);
        lblScoreFull.setTypeface(lblScoreFull.getTypeface(), Typeface.BOLD);
        lblScore.setTypeface(lblScore.getTypeface(), Typeface.BOLD);

        tvSubjectId.setTypeface(tvSubjectId.getTypeface(), Typeface.BOLD);
        tvSubject.setTypeface(tvSubject.getTypeface(), Typeface.BOLD);
        tvCredit.setTypeface(tvCredit.getTypeface(), Typeface.BOLD);
        tvScoreFull.setTypeface(tvScoreFull.getTypeface(), Typeface.BOLD);
        tvScore.setTypeface(tvScore.getTypeface(), Typeface.BOLD);

        // A model that was never set throws here, so setGYTModel must come before the fragment is
        // added.
        this.tvSubjectId.setText(GYTModel.getSubjectId());
        this.tvSubject.setText(GYTModel.getSubjectName());
        this.tvCredit.setText(GYTModel.getCredit());
        this.tvScore.setText(GYTModel.getScore());
        this.tvScoreFull.setText(GYTModel.getScorefull());

    }

    @Override
    public void onResume() {
        super.onResume();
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Records the new fragment in MainActivity, then swaps it into the mainContent container. The
     * commit runs later on the main thread, not at once.
     */
    private void replaceFragment(Fragment fragment) {
        ((MainActivity) getActivity()).setCurrentFragment(fragment);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).commit();
    }

    public ResultGradModel getGYTModel() {
        return GYTModel;
    }

    public void setGYTModel(ResultGradModel GYTModel) {
        this.GYTModel = GYTModel;
    }
}
