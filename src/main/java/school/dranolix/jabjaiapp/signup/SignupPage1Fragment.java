/*
 * Collects the first sign-up page: school, degree, level, classroom and student ID, where each
 * pick leads to the data for the next one. On start the fragment registers with the bus and
 * creates a degree data object for the school ID held in the activity's shared signup model. Bus
 * events tagged with this fragment's request code hand back degree, level and classroom models,
 * which rebuild the name lists and attach picker dialogs to the fields. Picking a degree creates a
 * level data object, and picking a level creates a classroom object. Picking a classroom resolves
 * its ID. The Next button checks the fields, copies them into the shared model and swaps in the
 * second page.
 */
package school.dranolix.jabjaiapp.signup;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.dialog.CustomListViewDialogNoHeader;
import school.dranolix.jabjaiapp.mainbus.GetSchoolClassroomTriggerEvent;
import school.dranolix.jabjaiapp.mainbus.GetSchoolDegreeTriggerEvent;
import school.dranolix.jabjaiapp.mainbus.GetSchoolLevelTriggerEvent;
import school.dranolix.jabjaiapp.mainbus.MainBus;
import school.dranolix.jabjaiapp.model.SchoolClassroomDataModel;
import school.dranolix.jabjaiapp.model.SchoolDataModel;
import school.dranolix.jabjaiapp.model.SchoolDegreeDataModel;
import school.dranolix.jabjaiapp.model.SchoolLevelDataModel;
import school.dranolix.jabjaiapp.shareddata.GetSchoolClassroomSharedData;
import school.dranolix.jabjaiapp.shareddata.GetSchoolDegreeSharedData;
import school.dranolix.jabjaiapp.shareddata.GetSchoolLevelSharedData;
import school.dranolix.jabjaiapp.utils.UserData;

public class SignupPage1Fragment extends Fragment {

    /**
     * Tag passed to every data object and checked against each incoming event, so that only
     * responses meant for this fragment are handled; its value is the class's fully qualified
     * name.
     */
    private final String REQUEST_CODE = getClass().getName();

    private Button btnNext;
    private TextView tvSchool, tvDegree, tvLevel, tvClass, tvStudentID;
    private EditText etSchool, etDegree, etLevel, etClass, etStudentID;
    /**
     * Raw models handed back by the data objects; each list is replaced whole when its event
     * arrives, and the get...IDByName helpers search it to turn a picked name back into an ID.
     */
    private List<SchoolDataModel> schoolDataModels = new ArrayList<>();
    private List<SchoolDegreeDataModel> schoolDegreeDataModels = new ArrayList<>();
    private List<SchoolLevelDataModel> schoolLevelDataModels = new ArrayList<>();
    private List<SchoolClassroomDataModel> schoolClassroomDataModels = new ArrayList<>();
    /**
     * Display names built from the model lists in the same order for the picker dialogs; each is
     * cleared and refilled in place, so the same list object is passed to every new dialog.
     */
    private List<String> schoolList = new ArrayList<>();
    private List<String> degreeList = new ArrayList<>();
    private List<String> levelList = new ArrayList<>();
    private List<String> classroomList = new ArrayList<>();
    /**
     * The picker dialog most recently opened; the degree, level and class pickers dismiss it
     * before opening a new one, and each item handler dismisses it after a pick.
     */
    private CustomListViewDialogNoHeader customDialog;
    private GetSchoolDegreeSharedData getSchoolDegreeSharedData;
    private GetSchoolLevelSharedData getSchoolLevelSharedData;
    private GetSchoolClassroomSharedData getSchoolClassroomSharedData;
    /**
     * -1 marks an ID that is not yet known; classroomID is reset to -1 whenever the degree or
     * level changes, and validation refuses the form while it stays below zero.
     */
    private int schoolID = -1, degreeID = -1, levelID = -1, classroomID = -1;
    /**
     * Names currently picked; an empty string means nothing is chosen, which the touch guards and
     * validateData treat as missing.
     */
    private String mSchool = "", mDegree = "", mLevel = "", mClass = "";
    // common resources
    private String schoolText, degreeText, levelText, classRoomText, studentIDText, btnNextText
            , pleaseSelectDegreeText, pleaseSelectLevelText, pleaseFillInAllFiledsText, studentIdIncorrect
            , notSupportStudentIDLengthText, pleaseFillInTheCorrectInformation;

    /**
     * Item handlers built each time their list arrives; each captures the field it writes to and
     * closes the shared dialog.
     */
    private AdapterView.OnItemClickListener schoolHandler;
    private AdapterView.OnItemClickListener degreeHandler;
    private AdapterView.OnItemClickListener levelHandler;
    private AdapterView.OnItemClickListener classHandler;


    private View mView;
    private SignupActivity activity;

    /**
     * Sets every label and message string for the user's language; when the stored language is
     * neither TH nor EN, none are assigned and they stay null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    /**
     * Thai text, read from the plain resource IDs.
     */
    private void loadStringTH() {

        schoolText = getString(R.string.school);
        degreeText = getString(R.string.degree);
        levelText = getString(R.string.level);
        classRoomText = getString(R.string.classroom);
        studentIDText = getString(R.string.studentID);
        btnNextText = getString(R.string.next);
        pleaseSelectDegreeText = getString(R.string.please_select_degree);
        pleaseSelectLevelText = getString(R.string.please_select_level);
        pleaseFillInAllFiledsText = getString(R.string.please_fill_in_all_fields);
        studentIdIncorrect = getString(R.string.student_id_incorrect);
        notSupportStudentIDLengthText = getString(R.string.do_not_support_student_id_length_more_than_20);
        pleaseFillInTheCorrectInformation = getString(R.string.please_fill_the_correct_information);

    }

    /**
     * English text, read from the resource IDs that end in _eng.
     */
    private void loadStringEN() {

        schoolText = getString(R.string.school_eng);
        degreeText = getString(R.string.degree_eng);
        levelText = getString(R.string.level_eng);
        classRoomText = getString(R.string.classroom_eng);
        studentIDText = getString(R.string.studentID_eng);
        btnNextText = getString(R.string.next_eng);
        pleaseSelectDegreeText = getString(R.string.please_select_degree_eng);
        pleaseSelectLevelText = getString(R.string.please_select_level_eng);
        pleaseFillInAllFiledsText = getString(R.string.please_fill_in_all_fields_eng);
        studentIdIncorrect = getString(R.string.student_id_incorrect_eng);
        notSupportStudentIDLengthText = getString(R.string.do_not_support_student_id_length_more_than_20_eng);
        pleaseFillInTheCorrectInformation = getString(R.string.please_fill_the_correct_information_eng);
    }

    public static SignupPage1Fragment newInstance() {
        return new SignupPage1Fragment();
    }

    public SignupPage1Fragment() {
        // Required empty public constructor
    }


    /**
     * The host must be a SignupActivity or the cast throws; its signupDataModel carries values
     * across pages, so the school ID already stored there seeds the degree data object created in
     * onStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = ((SignupActivity)getActivity());
        schoolID = activity.signupDataModel.getSchoolID();
        // The strings must be loaded here, because onCreate runs before onCreateView, where init
        // puts them on the labels.
        loadStringResource();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering first means events posted from now on reach the subscriber methods below; a
        // new degree data object is made on each start, so coming back to this page builds it
        // again for the current school ID.
        MainBus.getInstance().register(this);
        getSchoolDegreeSharedData = new GetSchoolDegreeSharedData(getActivity(), REQUEST_CODE, schoolID);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Events posted while the fragment is stopped do not reach it; only the degree data object
        // is made again on the next start.
        MainBus.getInstance().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_signup_page1, container, false);
        // init reads every view through mView, so mView must be inflated first.
        init();
        return mView;
    }

    private void init() {

        tvSchool = (TextView) mView.findViewById(R.id.lblSchool);
        tvDegree = (TextView) mView.findViewById(R.id.lblDegree);
        tvLevel = (TextView) mView.findViewById(R.id.lblLevel);
        tvClass = (TextView) mView.findViewById(R.id.lblClass);
        tvStudentID = (TextView) mView.findViewById(R.id.lblStudentID);

        tvSchool.setText(schoolText);
        tvDegree.setText(degreeText);
        tvLevel.setText(levelText);
        tvClass.setText(classRoomText);
        tvStudentID.setText(studentIDText);

        etSchool = (EditText) mView.findViewById(R.id.etSchool);
        // TYPE_NULL keeps the soft keyboard from opening, so these fields act as pickers rather
        // than text inputs; the school field is also disabled, so it cannot be changed on this
        // page.
        etSchool.setInputType(InputType.TYPE_NULL);
        etSchool.setEnabled(false);

        etDegree = (EditText) mView.findViewById(R.id.etDegree);
        etDegree.setInputType(InputType.TYPE_NULL);

        etLevel = (EditText) mView.findViewById(R.id.etLevel);
        etLevel.setInputType(InputType.TYPE_NULL);
        etClass = (EditText) mView.findViewById(R.id.etClass);
        etClass.setInputType(InputType.TYPE_NULL);

        // First guard: until level data arrive, releasing a tap only warns when no degree is
        // chosen, and it always consumes the release; updateSchoolLevelList later replaces this
        // listener with one that opens the picker.
        etLevel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if (mDegree == null || mDegree.length() == 0){
                        activity.showAlertDialog(pleaseSelectDegreeText);
                    }
                    return true;
                }
                return false;
            }
        });

        // Same guard for the class field, checking degree before level so the user sees the
        // earliest missing step; updateSchoolClassroomList replaces it once classroom data arrive.
        etClass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if (mDegree == null || mDegree.length() == 0){
                        activity.showAlertDialog(pleaseSelectDegreeText);
                    } else if (mLevel == null || mLevel.length() == 0){
                        activity.showAlertDialog(pleaseSelectLevelText);
                    }
                    return true;
                }
                return false;
            }
        });

        etStudentID = (EditText) mView.findViewById(R.id.etStudentID);
        // The Done key hides the cursor and the keyboard and consumes the action; other actions
        // return false and fall through to the default handling.
        etStudentID.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    etStudentID.setCursorVisible(false);
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        // A tap shows the cursor again after Done has hidden it.
        etStudentID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etStudentID.setCursorVisible(true);
            }
        });

        btnNext = (Button) mView.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateData also writes the fields into the shared model, so the second page
                // sees them.
                if (validateData()){
                    SignupPage2Fragment signupPage2Fragment = new SignupPage2Fragment();
                    activity.replaceSignupFragment(signupPage2Fragment);
                }
            }
        });

        btnNext.setText(btnNextText);

        // Values already in the shared model, for instance from an earlier pass through this page,
        // are shown again. degreeID and levelID are not restored, so the level and classroom lists
        // load only after the user picks again. classroomID is restored, so the form can pass
        // validation without reopening the class picker.
        if (activity.signupDataModel.getSchool() != null){
            etSchool.setText(activity.signupDataModel.getSchool());
            mSchool = activity.signupDataModel.getSchool();
            schoolID = activity.signupDataModel.getSchoolID();
        }
        if (activity.signupDataModel.getDegree() != null){
            etDegree.setText(activity.signupDataModel.getDegree());
            mDegree = activity.signupDataModel.getDegree();
        }
        if (activity.signupDataModel.getLevel() != null){
            etLevel.setText(activity.signupDataModel.getLevel());
            mLevel= activity.signupDataModel.getLevel();
        }
        if (activity.signupDataModel.getClassroom() != null){
            etClass.setText(activity.signupDataModel.getClassroom());
            mClass = activity.signupDataModel.getClassroom();
            classroomID = activity.signupDataModel.getClassroomID();
        }
        if (activity.signupDataModel.getStudentID() != null){
            etStudentID.setText(activity.signupDataModel.getStudentID());
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows its message and returns false; "AB
     * 12" fails the space check, while a 21-character ID with no spaces passes it and then fails
     * the length check.
     */
    private boolean validateData(){

        // Trimming means leading and trailing spaces are accepted, and only inner spaces are
        // rejected.
        String studentID = etStudentID.getText().toString().trim();
        if (mSchool.length() == 0 ||
            mDegree.length() == 0 ||
            mLevel.length() == 0 ||
            mClass.length() == 0 ||
            studentID.length() == 0){
            activity.showAlertDialog(pleaseFillInAllFiledsText);
            return false;
        } else if (studentID.indexOf(" ") != -1){
            activity.showAlertDialog(studentIdIncorrect);
            return false;
        } else if (studentID.length() > 20){
            activity.showAlertDialog(notSupportStudentIDLengthText);
            return false;
        } else if (classroomID < 0){
            activity.showAlertDialog(pleaseFillInTheCorrectInformation);
            return false;
        }

        // The model is written only after every check passes, so a failed attempt leaves it
        // unchanged; degreeID and levelID are not stored.
        activity.signupDataModel.setSchool(mSchool);
        activity.signupDataModel.setDegree(mDegree);
        activity.signupDataModel.setLevel(mLevel);
        activity.signupDataModel.setClassroom(mClass);
        activity.signupDataModel.setSchoolID(schoolID);
        activity.signupDataModel.setClassroomID(classroomID);
        activity.signupDataModel.setStudentID(studentID);

        return true;
    }

    /**
     * Rebuilds the school names and, when there is at least one, sets a click handler that opens a
     * picker; an empty list leaves the field without one.
     */
    private void updateSchoolList(){

        schoolList.clear();
        for (SchoolDataModel dataModel: schoolDataModels){
            schoolList.add(dataModel.getSchoolName());
        }

        if (schoolList.size() > 0) {

            if (etSchool == null) {
                etSchool = (EditText) mView.findViewById(R.id.etSchool);
            }

            schoolHandler = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The picked name comes from the adapter, and the ID is found by name, so when
                    // names repeat the first matching model wins.
                    mSchool = parent.getItemAtPosition(position).toString();
                    etSchool.setText(mSchool);
                    schoolID = getSchoolIDByName(mSchool);
                    // A new degree data object is created for the newly picked school.
                    getSchoolDegreeSharedData = new GetSchoolDegreeSharedData(getActivity(), REQUEST_CODE, schoolID);
                    customDialog.dismiss();
                }
            };

            // set on click
            etSchool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new dialog is built on each click from the current school list.
                    customDialog = new CustomListViewDialogNoHeader(getActivity(), schoolList, schoolHandler, getResources().getColor(R.color.signup_text));
                    customDialog.show();
                }
            });

            etSchool.setInputType(InputType.TYPE_NULL);
        }
    }

    /**
     * Rebuilds the degree names and attaches the degree picker; an empty result leaves the field
     * with no touch listener.
     */
    private void updateSchoolDegreeList(){

        degreeList.clear();
        for (SchoolDegreeDataModel dataModel: schoolDegreeDataModels){
            degreeList.add(dataModel.getDegreeName());
        }

        if (degreeList.size() > 0){

            if (etDegree == null){
                etDegree = (EditText) mView.findViewById(R.id.etDegree);
            }

            degreeHandler = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    String tempDegree = parent.getItemAtPosition(position).toString();
                    // Only a different degree clears the level and class below it; picking
                    // "Secondary" while "Primary" is set empties both and sets classroomID to -1,
                    // while picking the same degree again keeps them.
                    if (!tempDegree.equals(mDegree)){
                        mDegree = tempDegree;
                        etDegree.setText(mDegree);
                        mLevel = "";
                        etLevel.setText(mLevel);
                        mClass = "";
                        etClass.setText(mClass);
                        classroomID = -1;
                    }
                    // The ID is looked up even when the degree did not change, so reselecting it
                    // creates the level data object again.
                    degreeID = getDegreeIDByName(mDegree);
                    getSchoolLevelSharedData = new GetSchoolLevelSharedData(getActivity(), REQUEST_CODE, schoolID, degreeID);
                    customDialog.dismiss();
                }
            };

            etDegree.setInputType(InputType.TYPE_NULL);
            // Opens the picker on release and consumes it; other touch actions return false.
            etDegree.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        if (customDialog != null) customDialog.dismiss();
                        customDialog = new CustomListViewDialogNoHeader(getActivity(), degreeList, degreeHandler, getResources().getColor(R.color.signup_text));
                        customDialog.show();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Rebuilds the level names and replaces the first level guard with a listener that opens the
     * level picker.
     */
    private void updateSchoolLevelList(){

        levelList.clear();
        for (SchoolLevelDataModel dataModel: schoolLevelDataModels){
            levelList.add(dataModel.getLevelName());
        }

        if (levelList.size() > 0){

            if (etLevel != null){
                etLevel = (EditText) mView.findViewById(R.id.etLevel);
            }

            levelHandler = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    String tempLevel = parent.getItemAtPosition(position).toString();
                    // A changed level clears only the class; a repeated pick keeps it.
                    if (!tempLevel.equals(mLevel)){
                        mLevel = tempLevel;
                        etLevel.setText(mLevel);
                        mClass = "";
                        etClass.setText(mClass);
                        classroomID = -1;
                    }
                    levelID = getLevelIDByName(mLevel);
                    // The classroom data object takes the school and level IDs; the degree ID is
                    // not passed.
                    getSchoolClassroomSharedData = new GetSchoolClassroomSharedData(getActivity(), REQUEST_CODE, schoolID, levelID);
                    customDialog.dismiss();
                }
            };

            etLevel.setInputType(InputType.TYPE_NULL);
            // Without a degree, the tap only warns and returns false; otherwise the previous
            // dialog is closed and the level picker opens.
            etLevel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        if (mDegree == null || mDegree.length() == 0){
                            activity.showAlertDialog(pleaseSelectDegreeText);
                        } else {
                            if (customDialog != null) customDialog.dismiss();
                            customDialog = new CustomListViewDialogNoHeader(getActivity(), levelList, levelHandler, getResources().getColor(R.color.signup_text));
                            customDialog.show();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

    }

    /**
     * Rebuilds the classroom names and replaces the first class guard with a listener that opens
     * the class picker.
     */
    private void updateSchoolClassroomList(){

        classroomList.clear();
        for (SchoolClassroomDataModel dataModel: schoolClassroomDataModels){
            classroomList.add(dataModel.getClassroomName());
        }

        if (classroomList.size() > 0){

            if (etClass == null){
                etClass = (EditText) mView.findViewById(R.id.etClass);
            }

            classHandler = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    String tempClass = parent.getItemAtPosition(position).toString();
                    if (!tempClass.equals(mClass)){
                        mClass = parent.getItemAtPosition(position).toString();
                        etClass.setText(mClass);
                    }
                    // A name with no matching model gives -1, which validateData rejects.
                    classroomID = getClassroomIDByName(mClass);
                    // The dialog is dismissed only while the host activity is not finishing.
                    if (!getActivity().isFinishing())
                        customDialog.dismiss();
                }
            };

            etClass.setInputType(InputType.TYPE_NULL);
            // Both degree and level must be set before the class picker opens; each missing step
            // warns and returns false.
            etClass.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        if (mDegree == null || mDegree.length() == 0){
                            activity.showAlertDialog(pleaseSelectDegreeText);
                        } else if (mLevel == null || mLevel.length() == 0) {
                            activity.showAlertDialog(pleaseSelectLevelText);
                        } else {
                            if (customDialog != null) customDialog.dismiss();
                            customDialog = new CustomListViewDialogNoHeader(getActivity(), classroomList, classHandler, getResources().getColor(R.color.signup_text));
                            customDialog.show();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

    }

    /**
     * Each subscriber ignores events with a different request code and events that arrive before
     * its data object exists, such as a level event before any degree is picked.
     */
    @Subscribe
    public void receiveGetSchoolDegreeSharedData(GetSchoolDegreeTriggerEvent event){
        if (event.getRequestCode() == REQUEST_CODE){
            Log.d("SignupActivity", "Receive School Degree Shared Data Event");
            if (getSchoolDegreeSharedData != null){
                // The model list is replaced by the data object's list before the name list and
                // picker are rebuilt.
                schoolDegreeDataModels = getSchoolDegreeSharedData.getDataModels();
                updateSchoolDegreeList();
            }
        }
    }

    @Subscribe
    public void receiveGetSchoolLevelSharedData(GetSchoolLevelTriggerEvent event){
        if (event.getRequestCode() == REQUEST_CODE){
            Log.d("SignupActivity", "Receive School Level Shared Data Event");
            if (getSchoolLevelSharedData != null){
                schoolLevelDataModels = getSchoolLevelSharedData.getDataModels();
                updateSchoolLevelList();
            }
        }
    }

    @Subscribe
    public void receiveGetSchoolClassroomSharedData(GetSchoolClassroomTriggerEvent event){
        if (event.getRequestCode() == REQUEST_CODE){
            Log.d("SignupActivity", "Receive School Classroom Shared Data Event");
            if (getSchoolClassroomSharedData != null){
                schoolClassroomDataModels = getSchoolClassroomSharedData.getDataModels();
                updateSchoolClassroomList();
            }
        }
    }

    /**
     * Linear search by exact name; the first match wins and -1 means no model has that name.
     */
    private int getSchoolIDByName(String schoolName){

        for (SchoolDataModel dataModel: schoolDataModels){
            if (dataModel.getSchoolName().equals(schoolName)){
                return dataModel.getSchoolID();
            }
        }
        return -1;
    }

    /**
     * Same lookup over degree models; -1 when no degree has the name.
     */
    private int getDegreeIDByName(String degreeName){

        for (SchoolDegreeDataModel degreeDataModel: schoolDegreeDataModels){
            if (degreeDataModel.getDegreeName().equals(degreeName)){
                return degreeDataModel.getDegreeID();
            }
        }
        return -1;
    }

    /**
     * Same lookup over level models; -1 when no level has the name.
     */
    private int getLevelIDByName(String levelName){
        for (SchoolLevelDataModel levelDataModel: schoolLevelDataModels){
            if (levelDataModel.getLevelName().equals(levelName)){
                return levelDataModel.getLevelID();
            }
        }
        return -1;
    }

    /**
     * Same lookup over classroom models; the -1 result is what blocks validation.
     */
    private int getClassroomIDByName(String classroomName){
        for (SchoolClassroomDataModel classroomDataModel: schoolClassroomDataModels){
            if (classroomDataModel.getClassroomName().equals(classroomName)){
                return classroomDataModel.getClassroomID();
            }
        }
        return -1;
    }
}
