/*
 * Runs the first page of a university signup: it shows the university name carried in the host
 * activity's signup data, lets the user pick a faculty, then a degree, then a major from list
 * dialogs, and takes a student ID. The lists load in a cascade. onStart requests faculties, and
 * each result comes back as a MainBus event tagged with a request code, which rebuilds the name
 * list and wires the field's picker. Picking a faculty requests degrees, and picking a degree
 * requests majors. The selected names and IDs and the single open dialog are fields shared by
 * these callbacks. Next validates the inputs, writes them into activity.signupDataModel and swaps
 * in SignupPage2Fragment.
 */
package school.dranolix.jabjaiapp.signup;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.dialog.CustomListViewDialogNoHeader;
import school.dranolix.jabjaiapp.mainbus.GetFacultySharedDataTriggerEvent;
import school.dranolix.jabjaiapp.mainbus.GetUniversityDegreeSharedDataTriggerEvent;
import school.dranolix.jabjaiapp.mainbus.GetUniversityMajorSharedDataTriggerEvent;
import school.dranolix.jabjaiapp.mainbus.MainBus;
import school.dranolix.jabjaiapp.model.university.UniversityDegreeModel;
import school.dranolix.jabjaiapp.model.university.UniversityFacultyModel;
import school.dranolix.jabjaiapp.model.university.UniversityMajorModel;
import school.dranolix.jabjaiapp.shareddata.GetFacultySharedData;
import school.dranolix.jabjaiapp.shareddata.GetUniversityDegreeSharedData;
import school.dranolix.jabjaiapp.shareddata.GetUniversityMajorSharedData;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * Holds its selections in fields that the touch listeners, the dialog item handlers and the bus
 * subscribers all read and reset.
 */
public class UniversitySignupPage1Fragment extends Fragment {

    private final String TAG = "UniversitySignup1";

    //view
    private View mView;

    //textbox
    private EditText etUniversity, etFaculty, etDegree, etMajor, etStudentID;
    private TextView tvUniversity, tvFaculty, tvDegree, tvMajor, tvStudentID;

    //Button
    private Button btnNext;

    //Dialog
    private CustomListViewDialogNoHeader customDialog;

    //CustomListView
    private AdapterView.OnItemClickListener facultyHandler;
    /**
     * Built again each time a degree or major list arrives, so a handler always picks from the
     * latest list.
     */
    private AdapterView.OnItemClickListener degreeHandler;
    private AdapterView.OnItemClickListener majorHandler;

    //string text
    private String universityText, facultyText, degreeText, majorText, studentIDText;
    private String btnNextText;

    //string validate
    private String pleaseSelectFacultyText;
    private String pleaseSelectUniversityDegreeText;
    private String pleaseFillInAllFiledsText;
    private String studentIdIncorrectText, notSupportStudentIDLengthText;
    private String pleaseFillInTheCorrectInformationText;

    /**
     * Host activity. Its signupDataModel is read in onCreate and init to prefill this page, and
     * validateData writes back into it.
     */
    private SignupActivity activity;

    //Connection
    private GetFacultySharedData getFacultySharedData;
    private GetUniversityDegreeSharedData getUniversityDegreeSharedData;
    private GetUniversityMajorSharedData getUniversityMajorSharedData;


    /**
     * Each request is tagged with the class name, and every subscriber checks it. Events carrying
     * another requester's code are ignored.
     */
    private final String REQUEST_CODE = getClass().getName();

    //University
    private List<String> facultyList = new ArrayList<>();
    /**
     * Plain name lists shown in the dialogs. They are rebuilt from the matching data models
     * whenever a result arrives.
     */
    private List<String> degreeList = new ArrayList<>();
    private List<String> majorList = new ArrayList<>();

    /**
     * An empty string means nothing is selected. validateData calls length() on these without a
     * null check, so init copies values from the model only when they are non-null.
     */
    private String mFaculty = "";
    private String mDegree = "";
    private String mMajor = "";

    /**
     * Replaced wholesale by the bus subscribers. The name-to-ID lookups search only the current
     * contents.
     */
    private List<UniversityFacultyModel> facultyDataModels = new ArrayList<>();
    private List<UniversityDegreeModel> degreeDataModels = new ArrayList<>();
    private List<UniversityMajorModel> majorDataModels = new ArrayList<>();

    /**
     * -1 means unknown. universityID comes from the signup model, and majorID must be set before
     * Next succeeds.
     */
    private int universityID = -1;
    private int facultyID = -1;
    private int degreeID = -1;
    private int majorID = -1;


    public static UniversitySignupPage1Fragment newInstance(){
        return new UniversitySignupPage1Fragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a SignupActivity, or this cast throws ClassCastException. onCreate runs
        // before onCreateView, so activity and the strings are ready when init runs.
        activity = (SignupActivity) this.getActivity();

        universityID = activity.signupDataModel.getSchoolID();


        // Loaded here because init puts these strings on the labels and the button.
        loadStringResource();

    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment registers before starting the faculty request so the subscriber is on the
        // bus when the result is posted. Each onStart creates a new request, so faculties are
        // fetched again when the fragment returns to the foreground.
        MainBus.getInstance().register(this);
        getFacultySharedData = new GetFacultySharedData(getActivity(), REQUEST_CODE, universityID);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the register in onStart, so no events reach the fragment while it is
        // stopped.
        MainBus.getInstance().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_university_signup_page1,container,false);

        init();
        return mView;
    }

    /**
     * Binds views, sets localized labels, installs placeholder listeners and refills fields from
     * signupDataModel when the user comes back to this page.
     */
    private void init(){

        //text field
        tvUniversity = (TextView) mView.findViewById(R.id.lblUniversity);
        tvFaculty = (TextView) mView.findViewById(R.id.lblFaculty);
        tvDegree = (TextView) mView.findViewById(R.id.lblDegree);
        tvMajor = (TextView) mView.findViewById(R.id.lblMajor);
        tvStudentID = (TextView) mView.findViewById(R.id.lblStudentID);



        tvUniversity.setText(universityText);
        tvFaculty.setText(facultyText);
        tvDegree.setText(degreeText);
        tvMajor.setText(majorText);
        tvStudentID.setText(studentIDText);

        //-------------------------------------------------------------------------------------
        //input field
        etUniversity = (EditText) mView.findViewById(R.id.etUniversity);
        // TYPE_NULL keeps the soft keyboard away, so these fields act as pickers. The university
        // field is also disabled because its value comes from the signup model.
        etUniversity.setInputType(InputType.TYPE_NULL);
        etUniversity.setEnabled(false);

        etFaculty = (EditText) mView.findViewById(R.id.etFaculty);
        etFaculty.setInputType(InputType.TYPE_NULL);

        etDegree = (EditText) mView.findViewById(R.id.etDegree);
        etDegree.setInputType(InputType.TYPE_NULL);

        etMajor = (EditText) mView.findViewById(R.id.etMajor);
        etMajor.setInputType(InputType.TYPE_NULL);

        // Placeholder used until degrees load: on finger-up it only warns when no faculty is
        // chosen. It returns true to consume the tap. updateUniversityDegreeList replaces it.
        etDegree.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP){
                    return false;
                }
                else{
                    if(mFaculty == null || mFaculty.length() == 0){
                        activity.showAlertDialog(pleaseSelectFacultyText);
                    }
                    return true;
                }
            }
        });

        // Placeholder until majors load. It warns about the first missing level (faculty before
        // degree) and always consumes the finger-up.
        etMajor.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP){
                    return false;
                }
                else{
                    if(mFaculty == null || mFaculty.length() == 0){
                        activity.showAlertDialog(pleaseSelectFacultyText);
                    }else if(mDegree == null || mDegree.length() == 0){
                        activity.showAlertDialog(pleaseSelectUniversityDegreeText);
                    }
                    return true;
                }
            }
        });

        //input student id
        etStudentID = (EditText) mView.findViewById(R.id.etStudentID);

        etStudentID.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the keyboard's Done action, hides the cursor and the soft keyboard and
                // reports the action as handled. Other actions return false and keep their default
                // behavior.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                        etStudentID.setCursorVisible(false);
                        InputMethodManager in = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        in.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    return true;
                }
                return false;
            }
        });

        etStudentID.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Shows the cursor again after Done has hidden it.
                etStudentID.setCursorVisible(true);
            }
        });


        //-------------------------------------------------------------------------------------
        //Next button
        btnNext = (Button) mView.findViewById(R.id.btnNext);

        btnNext.setText(btnNextText);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //if fields are all filled (pass validation)

                if(validateData()) {
                   SignupPage2Fragment signupFragment = new SignupPage2Fragment();
                    activity.replaceSignupFragment(signupFragment);
                }
            }
        });

        //if signupDataModel have school load
        if(activity.signupDataModel.getSchool() != null)
            etUniversity.setText(activity.signupDataModel.getSchool());

        //if signupDataModel have faculty load
        if(activity.signupDataModel.getFaculty() != null){
            // Faculty and degree names are restored, but facultyID and degreeID stay -1 until the
            // user picks again.
            mFaculty = activity.signupDataModel.getFaculty();
            etFaculty.setText(mFaculty);
        }

        //if signupDataModel have degree load
        if(activity.signupDataModel.getUniversityDegree() != null){
            mDegree = activity.signupDataModel.getUniversityDegree();
            etDegree.setText(mDegree);
        }

        //if signupDataModel have major load
        if(activity.signupDataModel.getMajor() != null){
            mMajor      = activity.signupDataModel.getMajor();
            // majorID is restored with the name so that the majorID < 0 check in validateData
            // passes without choosing the major again.
            majorID     = activity.signupDataModel.getMajorID();
            etMajor.setText(mMajor);
        }

        if(activity.signupDataModel.getStudentID() != null){
            etStudentID.setText(activity.signupDataModel.getStudentID());
        }

    }

    /**
     * Checks run in this order: university and the three selections must be non-empty, then the
     * student ID is checked, then majorID. The first failure shows its message and returns false.
     * For example, a trimmed ID of "AB 12" fails the space check, and a 21-character ID fails the
     * length check.
     */
    private boolean validateData(){
        String university   = etUniversity.getText().toString().trim();
        String studentID    = etStudentID.getText().toString().trim();

        //check if input all filed
        if(university.length() == 0 || mFaculty.length() == 0 || mDegree.length() == 0 || mMajor.length() == 0){
            activity.showAlertDialog(pleaseFillInAllFiledsText);
            return false;
        }else{

            //if studentID contain white space
            if(studentID.indexOf(" ") != -1) {
                activity.showAlertDialog(studentIdIncorrectText);
                return false;
            }else if(studentID.length() > 20){
                activity.showAlertDialog(notSupportStudentIDLengthText);
                return false;
            }else if(majorID < 0){
                activity.showAlertDialog(pleaseFillInTheCorrectInformationText);
                return false;
            }

            //overwrite signupDataModel
            activity.signupDataModel.setSchool(university);
            activity.signupDataModel.setFaculty(mFaculty);
            activity.signupDataModel.setUniversityDegree(mDegree);
            activity.signupDataModel.setMajor(mMajor);
            activity.signupDataModel.setSchoolID(universityID);
            activity.signupDataModel.setMajorID(majorID);
            activity.signupDataModel.setStudentID(studentID);

            return true;
        }
    }

    /**
     * Linear search by exact name. If names repeat, the first match wins, and -1 is returned when
     * none matches. The two methods below work the same way.
     */
    private int getFacultyIDByName(String facultyName){

        for(UniversityFacultyModel f:facultyDataModels){
            if(f.facultyName.equals(facultyName)){
                return f.facultyID;
            }
        }
        return -1;
    }

    private int getDegreeIDByName(String degreeName){

        for(UniversityDegreeModel d:degreeDataModels){
            if(d.degreeName.equals(degreeName)){
                return d.degreeID;
            }
        }
        return -1;
    }

    private int getMajorIDByName(String majorName){

        for(UniversityMajorModel m:majorDataModels){
            if(m.majorName.equals(majorName)){
                return m.majorID;
            }
        }
        return -1;
    }

    /**
     * Rebuilds faculty names from facultyDataModels. The picker is wired only when the list is
     * non-empty, so an empty result leaves etFaculty with no touch listener.
     */
    private void updateFacultyList(){
        facultyList.clear();
        for(UniversityFacultyModel f:facultyDataModels){
            facultyList.add(f.facultyName);
        }

        if(facultyList.size() > 0){
            // Binds the field again if the event arrives while etFaculty has not been bound.
            if(etFaculty == null){
                etFaculty = (EditText) mView.findViewById(R.id.etFaculty);
                etFaculty.setInputType(InputType.TYPE_NULL);
            }

            facultyHandler = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    String fac = adapterView.getItemAtPosition(i).toString();
                    // Choosing the faculty already selected keeps the degree and major. Degrees
                    // are still requested again below.
                    if(!fac.equals(mFaculty)) {


                        mFaculty = fac;
                        etFaculty.setText(mFaculty);

                        //when changing faculty clear degree, major selection;
                        mDegree = "";
                        mMajor = "";
                        etDegree.setText("");
                        etMajor.setText("");

                        degreeID    = -1;
                        majorID     = -1;

                        degreeList.clear();
                        majorList.clear();
                        // Fresh empty lists, so lookups cannot match degrees or majors of the
                        // previous faculty before the new results arrive.
                        degreeDataModels = new ArrayList<>();
                        majorDataModels = new ArrayList<>();

                    }
                    // Looked up by name in the current models, so it becomes -1 if the name is not
                    // in them.
                    facultyID   = getFacultyIDByName(mFaculty);

                    //request university degree for the selected faculty and university
                    getUniversityDegreeSharedData = new GetUniversityDegreeSharedData(getActivity(), REQUEST_CODE, universityID, facultyID);

                    // Closes the dialog that the touch listener below opened for this list.
                    customDialog.dismiss();
                }
            };

            etFaculty.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() != MotionEvent.ACTION_UP){
                        return false;
                    }
                    else{
                        // Only one list dialog is kept at a time. Any earlier one is dismissed
                        // before a new one is created.
                        if(customDialog != null){
                            customDialog.dismiss();
                        }

                        customDialog = new CustomListViewDialogNoHeader(getActivity(), facultyList, facultyHandler,getResources().getColor(R.color.signup_text));
                        customDialog.show();

                        return true;
                    }
                }
            });
        }
    }

    private void updateUniversityDegreeList(){
        degreeList.clear();
        for(UniversityDegreeModel d:degreeDataModels){
            degreeList.add(d.degreeName);
        }

        if(degreeList.size() > 0){

            // Mirrors the faculty handler one level down: changing the degree clears only the
            // major.
            degreeHandler = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    String deg = adapterView.getItemAtPosition(i).toString();
                    if(!deg.equals(mDegree)) {

                        mDegree     = deg;
                        etDegree.setText(mDegree);

                        //when changing degree clear major selection;
                        mMajor = "";
                        etMajor.setText(mMajor);
                        majorID    = -1;

                        majorList.clear();
                        majorDataModels = new ArrayList<>();

                    }
                    degreeID   = getDegreeIDByName(mDegree);

                    //request university major for the selected degree and university
                    getUniversityMajorSharedData = new GetUniversityMajorSharedData(getActivity(), REQUEST_CODE, universityID, degreeID);

                    customDialog.dismiss();
                }
            };

            etDegree.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() != MotionEvent.ACTION_UP){
                        return false;
                    }
                    else{

                        // Replaces the placeholder from init. With no faculty chosen it warns and
                        // returns false, leaving the touch unconsumed, unlike the placeholder.
                        if(mFaculty != null && mFaculty.length() != 0) {

                            if (customDialog != null) {
                                customDialog.dismiss();
                            }

                            customDialog = new CustomListViewDialogNoHeader(getActivity(), degreeList, degreeHandler, getResources().getColor(R.color.signup_text));
                            customDialog.show();

                            return true;
                        }else{
                            activity.showAlertDialog(pleaseSelectFacultyText);
                            return false;
                        }
                    }
                }
            });
        }
    }

    private void updateUniversityMajorList(){
        majorList.clear();
        for(UniversityMajorModel m:majorDataModels){
            majorList.add(m.majorName);
        }

        if(majorList.size() > 0){

            // Picking a major always overwrites it, since nothing depends on it further. A name
            // not found in majorDataModels gives majorID -1, which validateData rejects.
            majorHandler = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        mMajor      = adapterView.getItemAtPosition(i).toString();
                        majorID     = getMajorIDByName(mMajor);
                        etMajor.setText(mMajor);

                    customDialog.dismiss();
                }
            };

            etMajor.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() != MotionEvent.ACTION_UP){
                        return false;
                    }
                    else{

                        // With no faculty it warns, then falls through to the final return false.
                        if(mFaculty == null || mFaculty.length() == 0) {
                            activity.showAlertDialog(pleaseSelectFacultyText);
                        }else{
                            if(mDegree == null || mDegree.length() == 0){
                                activity.showAlertDialog(pleaseSelectUniversityDegreeText);
                                return false;
                            }else {
                                if (customDialog != null) {
                                    customDialog.dismiss();
                                }

                                customDialog = new CustomListViewDialogNoHeader(getActivity(), majorList, majorHandler, getResources().getColor(R.color.signup_text));
                                customDialog.show();

                                return true;
                            }
                        }
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Chooses the string set by the stored user language. If the language is neither TH nor EN,
     * every text field stays null.
     */
    private void loadStringResource(){
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            loadStringTH();
        }
        else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN){
            loadStringEN();
        }
    }

    /**
     * Thai set, using the plain resource names. loadStringEN reads the same keys with an _eng
     * suffix. The choice is made here rather than by the device locale.
     */
    private void loadStringTH(){

        universityText  = getString(R.string.university);
        facultyText     = getString(R.string.facculty);
        degreeText      = getString(R.string.university_degree);
        majorText       = getString(R.string.university_major);
        studentIDText   = getString(R.string.university_studentID);

        btnNextText     = getString(R.string.next);
        pleaseSelectFacultyText = getString(R.string.please_select_faculty);
        pleaseSelectUniversityDegreeText = getString(R.string.please_select_university_degree);
        pleaseFillInAllFiledsText = getString(R.string.please_fill_in_all_fields);
        studentIdIncorrectText  = getString(R.string.university_student_id_incorrect);
        notSupportStudentIDLengthText = getString(R.string.do_not_support_university_student_id_length_more_than_20);
        pleaseFillInTheCorrectInformationText = getString(R.string.please_fill_the_correct_information);
    }

    private void loadStringEN(){

        universityText  = getString(R.string.university_eng);
        facultyText     = getString(R.string.facculty_eng);
        degreeText      = getString(R.string.university_degree_eng);
        majorText       = getString(R.string.university_major_eng);
        studentIDText   = getString(R.string.university_studentID_eng);

        btnNextText     = getString(R.string.next_eng);
        pleaseSelectFacultyText = getString(R.string.please_select_faculty_eng);
        pleaseSelectUniversityDegreeText = getString(R.string.please_select_university_degree_eng);
        pleaseFillInAllFiledsText = getString(R.string.please_fill_in_all_fields_eng);
        studentIdIncorrectText  = getString(R.string.university_student_id_incorrect_eng);
        notSupportStudentIDLengthText = getString(R.string.do_not_support_university_student_id_length_more_than_20_eng);
        pleaseFillInTheCorrectInformationText = getString(R.string.please_fill_the_correct_information_eng);

    }



    /**
     * Acts only on this fragment's request and only once the request object exists. It takes the
     * request's data models and rebuilds the faculty list and picker.
     */
    @Subscribe
    public void receiveGetFacultySharedData(GetFacultySharedDataTriggerEvent event){

        if(event.getRequestCode().equals(REQUEST_CODE) && getFacultySharedData != null) {

            facultyDataModels = getFacultySharedData.getDataModels();
            updateFacultyList();

        }

    }

    @Subscribe
    public void receiveGetUniversityDegreeSharedData(GetUniversityDegreeSharedDataTriggerEvent event){

        // Same filter for degrees. The data replaces the models that the faculty handler cleared,
        // then the degree picker is rebuilt.
        if(event.getRequestCode().equals(REQUEST_CODE) && getUniversityDegreeSharedData != null) {

            degreeDataModels = getUniversityDegreeSharedData.getDataModels();
            updateUniversityDegreeList();

        }

    }

    @Subscribe
    public void receiveGetUniversityMajorSharedData(GetUniversityMajorSharedDataTriggerEvent event){

        // Same filter for majors. The data replaces the models and the major picker is rebuilt.
        if(event.getRequestCode().equals(REQUEST_CODE) && getUniversityMajorSharedData != null) {

            majorDataModels = getUniversityMajorSharedData.getDataModels();
            updateUniversityMajorList();

        }

    }


}
