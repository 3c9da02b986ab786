/*
 * Second signup step, which collects gender, first name and last name. onCreate picks label texts
 * in Thai or English from the saved user language. onCreateView then binds the widgets, fills them
 * from the values already held in the activity's shared signupDataModel, and tracks the checked
 * gender in mGender. The Next button runs validateData, which writes the trimmed names and gender
 * back to that model before the activity is asked to swap in page 3. Because values are read from
 * and written to the activity's model, a recreated page shows the earlier entries.
 */
package school.dranolix.jabjaiapp.signup;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.utils.UserData;

public class SignupPage2Fragment extends Fragment {

    /**
     * Hosting SignupActivity, cast in onCreate. Its signupDataModel is where this page reads
     * earlier answers and writes validated ones.
     */
    private SignupActivity activity;

    private View mView;

    /**
     * Follows the checked radio button through the group listener. validateData copies it into the
     * model, so it must already match the restored selection before Next is pressed.
     */
    private int mGender = 0;//0 male 1 female

    private Button btnNext;

    private RadioGroup radioGroupGender;
    private RadioButton radioButtonMale;
    private RadioButton radioButtonFemale;

    private EditText etFirstName;
    private EditText etLastName;

    private TextView tvGender;
    private TextView tvFirstName;
    private TextView tvLastName;

    /**
     * Localized texts filled by loadStringResource in onCreate, before init reads them in
     * onCreateView.
     */
    private String genderText;
    private String firstNameText;
    private String lastNameText;
    private String btnNextText;
    private String maleText;
    private String femaleText;
    private String pleaseFillInAllFields;

    /**
     * Chooses TH or EN strings from the saved user language. For any other value, every text field
     * here stays null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        }
        else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        genderText = this.getString(R.string.gender);
        firstNameText = this.getString(R.string.firstName);
        lastNameText = this.getString(R.string.lastName);
        btnNextText = this.getString(R.string.next);
        maleText = this.getString(R.string.male);
        femaleText = this.getString(R.string.female);
        pleaseFillInAllFields = this.getString(R.string.please_fill_in_all_fields);
    }

    private void loadStringEN() {
        genderText = this.getString(R.string.gender_eng);
        firstNameText = this.getString(R.string.firstName_eng);
        lastNameText = this.getString(R.string.lastName_eng);
        btnNextText = this.getString(R.string.next_eng);
        maleText = this.getString(R.string.male_eng);
        femaleText = this.getString(R.string.female_eng);
        pleaseFillInAllFields = this.getString(R.string.please_fill_in_all_fields_eng);
    }

    public static SignupPage2Fragment newInstance() {
        return new SignupPage2Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host is not a SignupActivity.
        activity = (SignupActivity) getActivity();
        loadStringResource();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_signup_page2, container, false);
        init();
        return mView;
    }

    private void init() {
        tvGender = mView.findViewById(R.id.lblGender);
        tvFirstName = mView.findViewById(R.id.lblFirstName);
        tvLastName = mView.findViewById(R.id.lblLastName);
        radioButtonMale = mView.findViewById(R.id.radioButtonMale);
        radioButtonFemale = mView.findViewById(R.id.radioButtonFemale);

        tvGender.setText(genderText);
        tvFirstName.setText(firstNameText);
        tvLastName.setText(lastNameText);
        radioButtonMale.setText(maleText);
        radioButtonFemale.setText(femaleText);

        radioGroupGender = mView.findViewById(R.id.radioGroupGender);
        // Starts with nothing checked. The saved gender is checked further down, once the listener
        // below is in place.
        radioGroupGender.clearCheck();
        radioGroupGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id, including -1 when the group is cleared, leaves mGender unchanged.
                switch (checkedId) {
                    case R.id.radioButtonMale:
                        mGender = 0;
                        break;
                    case R.id.radioButtonFemale:
                        mGender = 1;
                        break;
                    default:
                        break;
                }
            }
        });

        etFirstName = mView.findViewById(R.id.etFirstName);
        etLastName = mView.findViewById(R.id.etLastName);
        etLastName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Next or Done on the last-name field hides the cursor and the keyboard. Returning
                // true marks the action handled, so the default IME behaviour is skipped.
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    etLastName.setCursorVisible(false);
                    //Hide Keyboard
                    InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        etLastName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap brings back the cursor that the IME action hid.
                etLastName.setCursorVisible(true);
            }
        });

        btnNext = mView.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 3 only opens after validateData has accepted and saved the fields.
                if (validateData()) {
                    SignupPage3Fragment fragment = new SignupPage3Fragment();
                    activity.replaceSignupFragment(fragment);
                }
            }
        });

        btnNext.setText(btnNextText);

        // Checking a button fires the listener registered above, so mGender picks up the saved
        // value. A stored 0 checks Male and any other value checks Female, so a stored 2 shows
        // Female and later saves as 1.
        if (activity.signupDataModel.getGender() == 0) ((RadioButton) radioGroupGender.findViewById(R.id.radioButtonMale)).setChecked(true);
        else {
            ((RadioButton) radioGroupGender.findViewById(R.id.radioButtonFemale)).setChecked(true);
        }

        // Null names in the model leave the fields empty, as on a first visit.
        if (activity.signupDataModel.getFirstName() != null) etFirstName.setText(activity.signupDataModel.getFirstName());
        if (activity.signupDataModel.getLastName() != null) etLastName.setText(activity.signupDataModel.getLastName());
    }

    private boolean validateData() {
        // Both names are trimmed, so "  " becomes "" and counts as empty.
        String firstName = etFirstName.getText().toString().trim();
        String lastName = etLastName.getText().toString().trim();

        if (firstName.length() == 0 || lastName.length() == 0) {
            activity.showAlertDialog(pleaseFillInAllFields);
            return false;
        }
        else {
            // The model changes only on success; a failed check leaves earlier saved values
            // untouched.
            activity.signupDataModel.setGender(mGender);
            activity.signupDataModel.setFirstName(firstName);
            activity.signupDataModel.setLastName(lastName);
            return true;
        }
    }
}
