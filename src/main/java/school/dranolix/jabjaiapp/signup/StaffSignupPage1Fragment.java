package school.dranolix.jabjaiapp.signup;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.dialog.CustomListViewDialogNoHeader;
import school.dranolix.jabjaiapp.mainbus.MainBus;
import school.dranolix.jabjaiapp.model.SchoolDataModel;
import school.dranolix.jabjaiapp.utils.UserData;

public class StaffSignupPage1Fragment extends Fragment {
    private final String REQUEST_CODE = getClass().getName();
    private TextView tvSchool, tvGender, tvType, tvFirstName, tvLastName;
    private EditText etSchool, etFirstName, etLastName;
    private RadioGroup radioGroupType, radioGroupGender;
    private RadioButton radioButtonMale, radioButtonFemale, radioButtonTeacher, radioButtonStaff;
    private SignupActivity activity;
    private View mView;
    private Button btnNext;
    /**
     * Starts empty so validateData treats a missing school as an unfilled field until the model or
     * the picker supplies one.
     */
    private String mSchool = "";
    private List<String> schoolList = new ArrayList<String>();
    /**
     * Type 1 is teacher and 2 staff; gender 0 is male and 1 female, matching the radio listeners
     * and the values restored from the model.
     */
    private int mType = 1, mGender = 0;
    private CustomListViewDialogNoHeader customDialog;
    private AdapterView.OnItemClickListener schoolHandler;
    private List<SchoolDataModel> schoolDataModels = new ArrayList<>();
    private String schoolText, genderText, typeText, firstNameText, lastNameText, btnNextText, maleText, femaleText, teacherText, staffText;
    private String pleaseFillInAllFields, incorrectInformationText; //Error message
    /**
     * -1 means no known school; validateData refuses to continue while it holds that value, and in
     * this class only onCreate assigns it.
     */
    private int schoolID = -1;

    /**
     * For a language other than TH or EN neither branch runs and every label and message field
     * stays null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    /**
     * Reads the school type from the model, so activity must be set before this runs; type 1 picks
     * the school label and every other type the university label.
     */
    private void loadStringTH() {
        if(activity.signupDataModel.getSchoolType() == 1) {
            schoolText = getString(R.string.school);
        } else {
            schoolText = getString(R.string.university);
        }
        genderText = getString(R.string.gender);
        typeText = getString(R.string.type);
        firstNameText = getString(R.string.firstName);
        lastNameText = getString(R.string.lastName);
        btnNextText = getString(R.string.next);
        maleText = getString(R.string.male);
        femaleText = getString(R.string.female);
        teacherText = getString(R.string.teacher);
        staffText = getString(R.string.staff);
        pleaseFillInAllFields = getString(R.string.please_fill_in_all_fields); //Error message
        incorrectInformationText = getString(R.string.incorrect_information); //Error message
    }

    private void loadStringEN() {
        if(activity.signupDataModel.getSchoolType() == 1) {
            schoolText = getString(R.string.school_eng);
        } else {
            schoolText = getString(R.string.university_eng);
        }
        genderText = getString(R.string.gender_eng);
        typeText = getString(R.string.type_eng);
        firstNameText = getString(R.string.firstName_eng);
        lastNameText = getString(R.string.lastName_eng);
        btnNextText = getString(R.string.next_eng);
        maleText = getString(R.string.male_eng);
        femaleText = getString(R.string.female_eng);
        teacherText = getString(R.string.teacher_eng);
        staffText = getString(R.string.staff_eng);
        pleaseFillInAllFields = getString(R.string.please_fill_in_all_fields_eng); //Error message
        incorrectInformationText = getString(R.string.incorrect_information_eng); //Error message
    }

    public static StaffSignupPage1Fragment newInstance() {
        StaffSignupPage1Fragment fragment = new StaffSignupPage1Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: activity must be assigned before loadStringResource, which reads
        // activity.signupDataModel, and the school ID is copied only once, here.
        activity = (SignupActivity) getActivity();
        loadStringResource();
        schoolID = activity.signupDataModel.getSchoolID();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the fragment is on the bus only while it is
        // started.
        MainBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        MainBus.getInstance().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_staff_signup_page1, container, false);
        init();
        return mView;
    }

    private void init() {
        tvSchool = (TextView) mView.findViewById(R.id.lblSchool);
        tvGender = (TextView) mView.findViewById(R.id.lblGender);
        tvType = (TextView) mView.findViewById(R.id.lblType);
        tvFirstName = (TextView) mView.findViewById(R.id.lblFirstName);
        tvLastName = (TextView) mView.findViewById(R.id.lblLastName);
        radioButtonMale = (RadioButton) mView.findViewById(R.id.radioButtonMale);
        radioButtonFemale = (RadioButton) mView.findViewById(R.id.radioButtonFemale);
        radioButtonTeacher = (RadioButton) mView.findViewById(R.id.radioButtonTeacher);
        radioButtonStaff = (RadioButton) mView.findViewById(R.id.radioButtonStaff);

        tvSchool.setText(schoolText);
        tvGender.setText(genderText);
        tvType.setText(typeText);
        tvFirstName.setText(firstNameText);
        tvLastName.setText(lastNameText);
        radioButtonMale.setText(maleText);
        radioButtonFemale.setText(femaleText);
        radioButtonTeacher.setText(teacherText);
        radioButtonStaff.setText(staffText);

        // The school field takes no keyboard input and is disabled, so it only shows the school;
        // updateSchoolList may later add a tap-to-pick listener.
        etSchool = (EditText) mView.findViewById(R.id.etSchool);
        etSchool.setInputType(InputType.TYPE_NULL);
        etSchool.setEnabled(false);

        radioGroupType = (RadioGroup) mView.findViewById(R.id.radioGroupType);
        // Cleared before the listener is attached; the setChecked calls at the end of init then
        // fire this listener, so mType follows the restored model value.
        radioGroupType.clearCheck();
        radioGroupType.setOnCheckedChangeListener (new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the two buttons leaves mType unchanged.
                switch (checkedId) {
                    case R.id.radioButtonTeacher:
                        mType = 1;
                        break;
                    case R.id.radioButtonStaff:
                        mType = 2;
                        break;
                }
            }
        });

        radioGroupGender = (RadioGroup) mView.findViewById(R.id.radioGroupGender);
        radioGroupGender.clearCheck();
        radioGroupGender.setOnCheckedChangeListener (new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButtonMale:
                        mGender = 0;
                        break;
                    case R.id.radioButtonFemale:
                        mGender = 1;
                        break;
                }
            }
        });

        etFirstName = (EditText) mView.findViewById(R.id.etFirstName);

        etLastName = (EditText) mView.findViewById(R.id.etLastName);
        // Done or Next on the keyboard hides the cursor and the soft keyboard and marks the action
        // handled; other actions return false and get default handling.
        etLastName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    etLastName.setCursorVisible(false);
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });
        // Tapping the field brings the cursor back after the editor action hid it.
        etLastName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etLastName.setCursorVisible(true);
            }
        });

        btnNext = (Button) mView.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a passing validation moves on; on failure validateData has already shown
                // the alert.
                if(validateData()) {
                    SignupPage3Fragment fragment = new SignupPage3Fragment();
                    activity.replaceSignupFragment(fragment);
                }
            }
        });
        btnNext.setText(btnNextText);

        // Gender 0 checks male and any other stored value female, which through the listener sets
        // mGender to 0 or 1.
        if(activity.signupDataModel.getGender() == 0) {
            ((RadioButton) radioGroupGender.findViewById(R.id.radioButtonMale)).setChecked(true);
        } else {
            ((RadioButton) radioGroupGender.findViewById(R.id.radioButtonFemale)).setChecked(true);
        }

        // Type 1 checks teacher and 2 staff; for any other stored type nothing is checked and
        // mType keeps its default of 1.
        if(activity.signupDataModel.getType() == 1) {
            ((RadioButton) radioGroupType.findViewById(R.id.radioButtonTeacher)).setChecked(true);
        } else if(activity.signupDataModel.getType() == 2) {
            ((RadioButton) radioGroupType.findViewById(R.id.radioButtonStaff)).setChecked(true);
        }

        // The stored school fills both the field and mSchool, so validation counts it as entered.
        if(activity.signupDataModel.getSchool() != null) {
            etSchool.setText(activity.signupDataModel.getSchool());
            mSchool = activity.signupDataModel.getSchool();
        }

        if(activity.signupDataModel.getFirstName() != null) {
            etFirstName.setText(activity.signupDataModel.getFirstName());
        }

        if(activity.signupDataModel.getLastName() != null) {
            etLastName.setText(activity.signupDataModel.getLastName());
        }
    }

    /**
     * Names are trimmed first, so a name of only spaces counts as empty; for example a first name
     * of two spaces trims to length 0 and shows the fill-in-all-fields alert. With every field
     * filled but schoolID still -1, the incorrect-information alert shows instead. Only on success
     * are gender, type and names written to the model; the school and its ID are not written here.
     */
    private boolean validateData() {
        String firstName = etFirstName.getText().toString().trim();
        String lastName = etLastName.getText().toString().trim();

        if(( firstName.length() == 0 ) || ( lastName.length() == 0 ) || ( mSchool.length() == 0 )) {
            //Error, must enter all fields.
            activity.showAlertDialog(pleaseFillInAllFields);
            return false;
        } else {
            if(schoolID == -1) {
                activity.showAlertDialog(incorrectInformationText);
                return false;
            }

            activity.signupDataModel.setGender(mGender);
            activity.signupDataModel.setType(mType);
            activity.signupDataModel.setFirstName(firstName);
            activity.signupDataModel.setLastName(lastName);
            return true;
        }
    }

    /**
     * Rebuilds schoolList from schoolDataModels in the same order, so a picker position matches a
     * model index. With no schools no listener is set and the field stays as it was. Otherwise
     * each tap on the field opens a new list dialog, and picking an item sets mSchool and the
     * field text and closes the dialog; the pick does not change schoolID.
     */
    private void updateSchoolList() {
        schoolList.clear();
        for(SchoolDataModel model : schoolDataModels) {
            schoolList.add(model.getSchoolName());
        }

        if(schoolList.size() > 0) {
            // Looks the field up again when init has not yet run, using mView, which must
            // therefore already be inflated.
            if (etSchool == null) {
                etSchool = (EditText) mView.findViewById(R.id.etSchool);
            }

            schoolHandler = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mSchool = parent.getItemAtPosition(position).toString();
                    etSchool.setText(mSchool);
                    customDialog.dismiss();
                }
            };

            etSchool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    customDialog = new CustomListViewDialogNoHeader(getActivity(), schoolList, schoolHandler, getResources().getColor(R.color.signup_text));
                    customDialog.show();
                }
            });
            etSchool.setInputType(InputType.TYPE_NULL);
        }
    }

    /**
     * Linear search returning the ID of the first school whose name equals the given one exactly,
     * case-sensitive; it returns -1 when nothing matches or the list is empty, the same value
     * validateData rejects.
     */
    private int getSchoolIDByName(String name) {
        for(SchoolDataModel model : schoolDataModels) {
            if(model.getSchoolName().equals(name)) {
                return model.getSchoolID();
            }
        }
        return -1;
    }
}
