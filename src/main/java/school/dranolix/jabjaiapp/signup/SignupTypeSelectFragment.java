/*
 * Shows the first signup choice between student and teacher, with labels in Thai or English taken
 * from the stored user language. Tapping the student section sets the shared signup model's type
 * to 0 and replaces the page with a school or university form, depending on the school type
 * already in the model. Tapping the teacher section opens a key-entry dialog whose confirm handler
 * either shows a red message or moves on to the staff form. The host must be a SignupActivity,
 * since onCreate casts to it and every handler works through its signupDataModel and
 * replaceSignupFragment.
 */
package school.dranolix.jabjaiapp.signup;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.dialog.DialogEnterSchoolKey;
import school.dranolix.jabjaiapp.utils.UserData;

public class SignupTypeSelectFragment extends Fragment {
    private RelativeLayout studentSectionLayout, teacherSectionLayout;
    private SignupActivity signupActivity;
    private String signupTypeStudentText, signupTypeTeacherText, teacherVerifiedText, pleaseEnterPasswordForTeacherText, passwordIncorrectText, pleaseEnterPasswordText;
    private View.OnClickListener dialogHandler;
    private DialogEnterSchoolKey dialogEnterSchoolKey;
    private View mView;

    /**
     * Fills the six label and message fields for the stored language; for a language other than TH
     * or EN neither branch runs and the fields stay null, so the labels and dialog texts set later
     * are null too.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        signupTypeStudentText = getString(R.string.signup_type_student);
        signupTypeTeacherText = getString(R.string.signup_type_teacher);
        teacherVerifiedText = getString(R.string.teacherVerified);
        pleaseEnterPasswordForTeacherText = getString(R.string.please_enter_password_for_teacher);
        passwordIncorrectText = getString(R.string.password_incorrect_please_try_again);
        pleaseEnterPasswordText = getString(R.string.please_enter_password);
    }

    private void loadStringEN() {
        signupTypeStudentText = getString(R.string.signup_type_student_eng);
        signupTypeTeacherText = getString(R.string.signup_type_teacher_eng);
        teacherVerifiedText = getString(R.string.teacherVerified_eng);
        pleaseEnterPasswordForTeacherText = getString(R.string.please_engter_password_for_teacher_eng);
        passwordIncorrectText = getString(R.string.password_incorrect_please_try_again_eng);
        pleaseEnterPasswordText = getString(R.string.please_engter_password_eng);
    }

    /**
     * Attaches an empty argument bundle; the fragment reads no arguments and takes all its state
     * from the host activity.
     */
    public static SignupTypeSelectFragment newInstance() {
        SignupTypeSelectFragment fragment = new SignupTypeSelectFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the host to be a SignupActivity; it runs before onCreateView, so the
        // click handlers built in init can rely on signupActivity being set.
        signupActivity = (SignupActivity) getActivity();
        loadStringResource();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_signup_type_select, container, false);
        init();
        return mView;
    }

    private void init() {
        studentSectionLayout = (RelativeLayout) mView.findViewById(R.id.studentSectionLayout);
        studentSectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 marks a student; school type 1 leads to the school form and 2 to the
                // university form, while any other school type sets the type but leaves this page
                // in place.
                signupActivity.signupDataModel.setType(0);
                if(signupActivity.signupDataModel.getSchoolType() == 1) {
                    SignupPage1Fragment fragment = new SignupPage1Fragment();
                    signupActivity.replaceSignupFragment(fragment);
                } else if(signupActivity.signupDataModel.getSchoolType() == 2) {
                    UniversitySignupPage1Fragment fragment = new UniversitySignupPage1Fragment();
                    signupActivity.replaceSignupFragment(fragment);
                }
            }
        });

        teacherSectionLayout = (RelativeLayout) mView.findViewById(R.id.teacherSectionLayout);
        teacherSectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog();
            }
        });

        // Labels get their text here, after loadStringResource has already run in onCreate.
        TextView tvStudent = (TextView) mView.findViewById(R.id.tvStudent);
        TextView tvTeacher = (TextView) mView.findViewById(R.id.tvTeacher);
        tvStudent.setText(signupTypeStudentText);
        tvTeacher.setText(signupTypeTeacherText);
    }

    /**
     * Builds the confirm handler first, then replaces any open dialog with a new one, so the
     * handler reads the key from whichever dialog the field currently holds.
     */
    private void showInputDialog() {
        dialogHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = dialogEnterSchoolKey.getPassword();
                // A null or empty entry keeps the dialog open and shows the enter-password text
                // coloured red over its whole length.
                if (password == null || password.length() == 0) {
                    //Not entered.
                    SpannableString ss1 = new SpannableString(pleaseEnterPasswordText);
                    ss1.setSpan(new ForegroundColorSpan(Color.RED), 0, ss1.length(), 0);
                    dialogEnterSchoolKey.setMessage(ss1);
                } else {
                    if(password.equalsIgnoreCase("teacher")) {
                        //Correct password.
                        signupActivity.signupDataModel.setType(1);
                        // On success the type becomes 1 and the staff form replaces this page
                        // before the dialog is dismissed.
                        StaffSignupPage1Fragment fragment = new StaffSignupPage1Fragment();
                        signupActivity.replaceSignupFragment(fragment);
                        dialogEnterSchoolKey.dismiss();
                    } else {
                        //Incorrect password.
                        SpannableString ss1 = new SpannableString(passwordIncorrectText);
                        ss1.setSpan(new ForegroundColorSpan(Color.RED), 0, ss1.length(), 0);
                        // A wrong key leaves the dialog open, with the incorrect-password text in
                        // red in place of the prompt.
                        dialogEnterSchoolKey.setMessage(ss1);
                    }
                }
            }
        };

        // Dismisses a dialog left from an earlier tap before the field is overwritten, so that
        // dialog is not left showing with no reference to it.
        if (dialogEnterSchoolKey != null) {
            dialogEnterSchoolKey.dismiss();
        }

        dialogEnterSchoolKey = new DialogEnterSchoolKey(getActivity(), teacherVerifiedText, dialogHandler);
        dialogEnterSchoolKey.setMessage(pleaseEnterPasswordForTeacherText);
        dialogEnterSchoolKey.show();
    }
}
