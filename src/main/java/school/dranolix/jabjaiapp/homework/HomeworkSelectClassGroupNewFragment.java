/*
 * Walks a user through picking a class level, one or more classrooms and a subject, then hands
 * those choices to HomeworkMainFragment through the shared HMData object. Each onResume first asks
 * for the server status; on code 200 it runs an authentication check, and stateAuthenModel opens
 * the form only when the returned menus include menu "5" with submenu "8". loadClassroom then
 * either refills the fields from lists restored by setHmData or fetches class levels. Picking a
 * level fetches its classrooms, and confirming classrooms fetches their subjects. Before each
 * request the window is made untouchable and the loader is shown, and the request's callback
 * clears both. setHmData must run before the Next button is used, because gotopage2 writes into
 * that object.
 */
package school.dranolix.jabjaiapp.homework;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.NoticeDetailFragment;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.callapi.CallGetServerStatusAPI;
import school.dranolix.jabjaiapp.callapi.homework.CallGetClassStudentHomeworkListAPINew;
import school.dranolix.jabjaiapp.callapi.homework.CallGetSubjectHomeworkIndividualAPINew;
import school.dranolix.jabjaiapp.callapi.singup.CallGetSchoolClassroomAPI;
import school.dranolix.jabjaiapp.changepassword.ChangePasswordActivity;
import school.dranolix.jabjaiapp.changepassword.dialog.AlertChangePasswordDialog;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialogLeave;
import school.dranolix.jabjaiapp.dialog.CustomListViewDialogNoHeader;
import school.dranolix.jabjaiapp.dialog.CustomListViewDialogSelectClass;
import school.dranolix.jabjaiapp.dialog.ExitAppDialog;
import school.dranolix.jabjaiapp.homework.manager.HMData;
import school.dranolix.jabjaiapp.homework.manager.HomeworkGetClassStudentModel;
import school.dranolix.jabjaiapp.homework.manager.HomeworkSelectSubject;
import school.dranolix.jabjaiapp.login.callapi.CallGetAuthenticationAPI;
import school.dranolix.jabjaiapp.login.model.AuthenicationModel;
import school.dranolix.jabjaiapp.login.model.MenuModel;
import school.dranolix.jabjaiapp.login.model.SubmenuModel;
import school.dranolix.jabjaiapp.model.SchoolClassroomDataModel;
import school.dranolix.jabjaiapp.model.ServerModel;
import school.dranolix.jabjaiapp.model.StudentClassSelectModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class HomeworkSelectClassGroupNewFragment extends Fragment
{
    /**
     * Prompt that sends teachers to change their password. showAlertPasswordDialog replaces it
     * each time it runs.
     */
    private AlertChangePasswordDialog alertChangePasswordDialog;
    /**
     * Holds the MainActivity of this instance. It is reassigned in onCreate and in
     * logout.
     */
    private MainActivity activity;
    private View mView;
    /**
     * Rows that open the three pickers. A click on a row and a finger lifted on that row's
     * EditText run the same checks.
     */
    private LinearLayout
            levelLayout,
            classLayout,
            subjectLayout;
    private TextView
            tvClassLevelLabel
            ,tvStudyClassLabel
            ,tvSubject;
    /**
     * Read-only fields that show the current picks. The row handlers test their trimmed text to
     * decide whether an earlier step is done, so clearing a field also counts as undoing that
     * step.
     */
    private EditText
            etClassLevel,
            etStudyClass,
            etSubject;
    private Button nextButton;

    private CustomAlertDialogLeave customAlertDialogLeave;
    private ExitAppDialog exitAppDialog;

    /**
     * Localized texts, filled by loadStringResource in onCreate before initInstances puts them on
     * labels and hints.
     */
    private String
            noClassroomText
            ,classlevelText
            ,studyClassText
            ,pleaseSelectClassLevelText
            ,pleaseSelectClassText
            ,btnNextText
            ,alertText
            ,subjectText
            ,pleaseSelectSubjectText
            ,selecttitleText
            ,noSubjectText
            ,selectTitle
            ,notPermissionText
            ,pleaseContactText
            ,alertTitlePassword
            ,connectionFailed;

    /**
     * Picks the Thai or English set from the stored user language. For any other language no
     * loader runs and every text field stays null.
     */
    private void loadStringResource()
    {
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH)
        {
            loadStringTH();
        }
        else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN)
        {
            loadStringEN();
        }

    }

    /**
     * Thai set. Some texts come from resources and the rest are literals, but each field that
     * loadStringEN sets is also set here.
     */
    private void loadStringTH()
    {
        noClassroomText = getString(R.string.no_classroom);
        classlevelText = getString(R.string.level);
        studyClassText = getString(R.string.room_label);
        pleaseSelectClassLevelText = getString(R.string.please_select_class_level);
        pleaseSelectClassText = getString(R.string.please_select_degree);
        btnNextText = getString(R.string.next);
        alertText = getString(R.string.alert);
        subjectText = getString(R.string.subject);
        pleaseSelectSubjectText = getString(R.string.please_select_subject);
        selecttitleText ="สั่งการบ้านรายชั้น";
        noSubjectText = "ยังไม่มีวิชาที่ลงทะเบียน";
        selectTitle = "กรุณาเลือก";
        notPermissionText = "คุณไม่มีสิทธิใช้งานเมนูนี้";
        pleaseContactText = "กรุณาติดต่อเจ้าหน้าที่ผู้ดูแลระบบโรงเรียนของท่าน";
        alertTitlePassword = getString(R.string.alert_secure);
        connectionFailed = getString(R.string.connection_fail);
    }

    /**
     * English set, filling the same fields as loadStringTH so the rest of the class works the same
     * for either language.
     */
    private void loadStringEN()
    {
        noClassroomText = getString(R.string.no_classroom_eng);
        classlevelText = getString(R.string.level_eng);
        studyClassText = "Class";
        pleaseSelectClassLevelText = getString(R.string.please_select_levels_eng);
        pleaseSelectClassText = getString(R.string.please_select_degree_eng);
        btnNextText = getString(R.string.next_eng);
        alertText = getString(R.string.alert_eng);
        subjectText = getString(R.string.subject_eng);
        pleaseSelectSubjectText = getString(R.string.please_select_subject_eng);
        selecttitleText ="Send Group";
        noSubjectText = "There are no registered courses";
        selectTitle = "Please Select";
        notPermissionText = "You don't have permission to use this menu";
        pleaseContactText = "Please contact your school system administrator";
        alertTitlePassword = getString(R.string.alert_secure_eng);
        connectionFailed = getString(R.string.connection_fail_eng);

    }

    /**
     * Level names in the same order as homeworkGetClassStudentModelList, so a position picked in
     * the dialog also indexes the model list.
     */
    private List<String> classlevelStrList = new ArrayList<>();
    /**
     * Classroom choices, each with a selected flag. The multi-select dialog edits these flags, and
     * loadClassroom reads them back.
     */
    private List<StudentClassSelectModel> classroomStrList = new ArrayList<>();
    /**
     * Subject names in the same order as homeworkSelectSubjectList, so subjectIndex points into
     * both lists.
     */
    private List<String> subjectStrList = new ArrayList<>();

    /**
     * Positions of the current picks in their lists, plus the numeric level id. An id of 0 means
     * no level is chosen, and isValid rejects it.
     */
    private int
            classLevelIndex = 0,
            classroomIndex = 0,
            subjectIndex =0,
            currentClassLevelId = 0;

    /**
     * Comma-joined ids of the checked classrooms, with "0" meaning none. For example, classrooms
     * 12 and 15 give "12,15". This string is sent as-is to the subject request.
     */
    private String currentClassroomId = "0";
    /**
     * Id of the chosen subject; "0" means none and blocks the Next step.
     */
    private String currentsubjectId = "0";
    /**
     * Set when the subject request fails and cleared when it succeeds. While it is true, the
     * subject picker shows noSubjectText instead of a list.
     */
    private boolean noSubject = false;

    /**
     * Level models from the server, or restored from HMData. Their getLevelId supplies
     * currentClassLevelId.
     */
    private List<HomeworkGetClassStudentModel> homeworkGetClassStudentModelList = new ArrayList<>();
    private List<HomeworkSelectSubject> homeworkSelectSubjectList = new ArrayList<>();

    /**
     * Raw classroom rows from the last classroom request, passed on unchanged in HMData.
     */
    private List<SchoolClassroomDataModel> classroomList = new ArrayList<>();
    private CustomListViewDialogNoHeader customListViewDialogNoHeader;

    /**
     * Listeners for the single-choice dialog. They are assigned near the end of initInstances; the
     * click listeners read these fields only when a tap happens, so the order of assignment does
     * not matter.
     */
    private AdapterView.OnItemClickListener
            classLevelHandler,classroomHandler, subjectHandler;

    /**
     * Loading indicator, shown while a request is out and hidden by its callbacks.
     */
    private View loaderVire;

    private CustomAlertDialog customAlertDialog;
    private CustomListViewDialogSelectClass customListViewDialogSelectClass;

    /**
     * Built from the checked classrooms. levelName holds comma-joined names and levelId holds
     * comma-joined ids, starting from the "0" sentinel that the join loop checks for.
     */
    private String levelName = "";
    private String levelId = "0";

    //api
    private CallGetSchoolClassroomAPI callGetSchoolClassroomAPI;
    /**
     * Request objects are recreated on each fetch, so each call gets a fresh listener bound to
     * this fragment.
     */
    private CallGetClassStudentHomeworkListAPINew callGetClassStudentHomeworkListAPINew;
    private CallGetSubjectHomeworkIndividualAPINew callGetSubjectHomeworkAPINew;
    /**
     * Every non-null authentication reply is appended here and the list is never cleared.
     */
    private List<AuthenicationModel> authenicationModels = new ArrayList<>();
    private CallGetServerStatusAPI callGetServerStatusAPI;
    private CallGetAuthenticationAPI callGetAuthenticationAPI;
    private CallGetAuthenticationAPI.CallAPIEventListener getAuthenticationEventListener;
    /**
     * Set by stateAuthenModel when menu "5" has submenu "8". Only then does loadClassroom run.
     */
    private boolean homeworkSingle = false;

    /**
     * State shared with HomeworkMainFragment. It is assigned only through setHmData.
     */
    HMData hmData;
    /**
     * Classroom list as last confirmed in the multi-select dialog or restored from HMData. It is
     * passed on as the new classroom list.
     */
    private List<StudentClassSelectModel> studentClassSelectModels;

    /**
     * Builds the fragment with an empty arguments bundle; HMData still has to be supplied with
     * setHmData.
     */
    public static HomeworkSelectClassGroupNewFragment newInstance()
    {
        HomeworkSelectClassGroupNewFragment fragment= new HomeworkSelectClassGroupNewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Loads strings before the title update, because the title uses selecttitleText. The host is
     * cast to MainActivity, so this fragment only works inside that activity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadStringResource();

        activity = (MainActivity)getActivity();
        activity.updateTitleBarText(selecttitleText);
        activity.setupToolbar();
        activity.updateExpandableNavbar();

        // Created once and reused by every checkServer call from onResume.
        callGetServerStatusAPI = new CallGetServerStatusAPI(getActivity());

    }

    /**
     * Inflates the shared selection layout; initInstances does all the view wiring.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_select_class_individual, container, false);
        initInstances(v);
        return v;

    }

    /**
     * Binds views, labels and hints, then attaches row, field, picker and Next listeners.
     */
    private void initInstances(View rootView) {
        loaderVire = rootView.findViewById(R.id.loading);
        levelLayout = (LinearLayout) rootView.findViewById(R.id.level_layout);
        classLayout = (LinearLayout) rootView.findViewById(R.id.class_layout);
        subjectLayout = (LinearLayout) rootView.findViewById(R.id.subject_layout);

        tvClassLevelLabel = (TextView) rootView.findViewById(R.id.lblClassLevel);
        tvStudyClassLabel = (TextView) rootView.findViewById(R.id.lblStudyClass);
        etClassLevel = (EditText) rootView.findViewById(R.id.etClassLevel);
        etStudyClass = (EditText) rootView.findViewById(R.id.etStudyClass);
        nextButton = (Button) rootView.findViewById(R.id.btnNext);
        tvSubject =(TextView) rootView.findViewById(R.id.lblsubject);
        etSubject = (EditText) rootView.findViewById(R.id.etsubject);


        tvSubject.setText(subjectText);
        tvClassLevelLabel.setText(classlevelText);
        tvStudyClassLabel.setText(studyClassText);
        tvClassLevelLabel.setTypeface(tvClassLevelLabel.getTypeface(), Typeface.BOLD);
        tvStudyClassLabel.setTypeface(tvStudyClassLabel.getTypeface(), Typeface.BOLD);
        tvSubject.setTypeface(tvSubject.getTypeface(), Typeface.BOLD);
        nextButton.setText(btnNextText);

        // With TYPE_NULL the soft keyboard does not open, so these fields work only as triggers
        // for the pickers.
        etClassLevel.setInputType(InputType.TYPE_NULL);
        etStudyClass.setInputType(InputType.TYPE_NULL);
        etSubject.setInputType(InputType.TYPE_NULL);

        // Thai hints join the prompt and the label with no space, while English hints add one. For
        // example, "Please Select" and "Class" give "Please Select Class".
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH)
        {
            etClassLevel.setHint(selectTitle + classlevelText);
            etStudyClass.setHint(selectTitle + studyClassText);
            etSubject.setHint(selectTitle + subjectText);
        }
        else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN)
        {
            etClassLevel.setHint(selectTitle + " " + classlevelText);
            etStudyClass.setHint(selectTitle + " " + studyClassText);
            etSubject.setHint(selectTitle + " " + subjectText);
        }

        // Opens the level picker only once levels have loaded; before that a tap does nothing.
        levelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(classlevelStrList != null && classlevelStrList.size() > 0)
                {
                    showCustomListViewDialog(classlevelStrList,classLevelHandler,classLevelIndex);
                }
            }
        });

        // Checks run in a fixed order: a level must be picked, then classrooms must exist for it,
        // and only then does the multi-select dialog open.
        classLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if( etClassLevel.getText().toString().trim().length() == 0)
                {
                    showAlertDialog(pleaseSelectClassLevelText);
                }
                else if(classroomStrList.size() <= 0)
                {
                    showAlertDialog(noClassroomText);
                }
                else
                {
                    if(classroomStrList != null && classroomStrList.size() > 0)
                    {
                        showCustomListViewSelectDialog(classroomStrList);
                    }
                }
            }
        });
        // Requires classrooms to be picked first. It shows noSubjectText if the last subject
        // request failed or returned an empty list.
        subjectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if( etStudyClass.getText().toString().trim().length() == 0)
                {
                    showAlertDialog(pleaseSelectClassText);
                }
                else if(noSubject)
                {
                    showAlertDialog(noSubjectText);
                }
                else if(homeworkSelectSubjectList.size() == 0)
                {
                    showAlertDialog(noSubjectText);
                }
                else
                {
                    if(subjectStrList != null && subjectStrList.size() > 0)
                    {
                        showCustomListViewDialog(subjectStrList, subjectHandler, subjectIndex);
                    }
                }
            }
        });

        // Acts only on ACTION_UP and returns true to consume that event. Other actions return
        // false so normal touch handling goes on.
        etClassLevel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    if(classlevelStrList != null && classlevelStrList.size() > 0)
                    {
                        showCustomListViewDialog(classlevelStrList,classLevelHandler,classLevelIndex);
                    }
                    return true;
                }
                else
                {
                    return false;
                }

            }
        });

        // Same checks as the classroom row, run when the finger lifts.
        etStudyClass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    if( etClassLevel.getText().toString().trim().length() == 0)
                    {
                        showAlertDialog(pleaseSelectClassLevelText);
                    }
                    else if(classroomStrList.size() <= 0)
                    {
                        showAlertDialog(noClassroomText);
                    }
                    else
                    {
                        if(classroomStrList != null && classroomStrList.size() > 0)
                        {
                            showCustomListViewSelectDialog(classroomStrList);
                        }

                    }
                    return true;
                }
                else
                {
                    return false;
                }

            }
        });

        // Same checks as the subject row, run when the finger lifts.
        etSubject.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    if( etStudyClass.getText().toString().trim().length() == 0)
                    {
                        showAlertDialog(pleaseSelectClassText);
                    }
                    else if(noSubject)
                    {
                        showAlertDialog(noSubjectText);
                    }
                    else if(homeworkSelectSubjectList.size() == 0)
                    {
                        showAlertDialog(noSubjectText);
                    }
                    else
                    {

                        if(subjectStrList != null && subjectStrList.size() > 0)
                        {
                            showCustomListViewDialog(subjectStrList, subjectHandler, subjectIndex);
                        }
                    }
                    return true;
                }
                else
                {
                    return false;
                }

            }
        });

        // Tapping the level already shown only closes the dialog. A different level resets every
        // later choice and loads that level's classrooms.
        classLevelHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemClicked, int position,
                                    long id) {
                String strText = parent.getItemAtPosition(position).toString();
                if (!etClassLevel.getText().toString().trim().equals(strText)) //selected item
                {
                    classLevelIndex = position;
                    etClassLevel.setText(strText);

                    // Clears classroom and subject picks and their ids, so isValid fails until
                    // both are chosen again under the new level.
                    classroomIndex = 0;
                    etStudyClass.setText(null);
                    etSubject.setText(null);
                    subjectStrList.clear();
                    subjectIndex = 0;
                    currentsubjectId = "0";
                    currentClassroomId = "0";

                    // When offline, the level choice is cleared and no classrooms are requested.
                    if (!ConnectivityReceiver.isConnected()) {
                        ((MainActivity) getActivity()).checkInternetConnectData(false);
                        etClassLevel.setText(null);
                        currentClassLevelId = 0;
                        classroomStrList.clear();

                        loaderVire.setVisibility(View.GONE);


                    } else {
                        ((MainActivity) getActivity()).checkInternetConnectData(true);

                        // Reads the id at the picked position, which lines up because
                        // classlevelStrList was built from this list in the same order.
                        currentClassLevelId = homeworkGetClassStudentModelList.get(classLevelIndex).getLevelId();
                        // The loader and the untouchable flag stay on until a callback in
                        // getClassroomData clears them.
                        loaderVire.setVisibility(View.VISIBLE);
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                        // classroomStrList is not cleared before this request, so until it
                        // succeeds the previous level's classrooms are still listed.
                        getClassroomData(currentClassLevelId);
                    }

                }
                // The dialog closes whether or not the pick changed.
                if (customListViewDialogNoHeader != null && !getActivity().isFinishing()) {
                    customListViewDialogNoHeader.dismiss();
                    customListViewDialogNoHeader = null;
                }
            }
        };

        // Records the picked subject. It first clears every subject's selected flag and then sets
        // the chosen one, so at most one subject is flagged in the list handed to HMData.
        subjectHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemClicked, int position,
                                    long id) {
                String strText = parent.getItemAtPosition(position).toString();
                if (!etSubject.getText().toString().trim().equals(strText)) //selected item
                {
                    subjectIndex = position;
                    etSubject.setText(strText);

                    for(int i=0; i< homeworkSelectSubjectList.size(); i++)
                    {
                        homeworkSelectSubjectList.get(i).setSelectsubject(false);
                    }

                    homeworkSelectSubjectList.get(subjectIndex).setSelectsubject(true);

                    // The subject id sent to HMData comes from the same position as the displayed
                    // name.
                    currentsubjectId = homeworkSelectSubjectList.get(subjectIndex).getIdsubject();

                }
                if (customListViewDialogNoHeader != null && !getActivity().isFinishing()) {
                    customListViewDialogNoHeader.dismiss();
                    customListViewDialogNoHeader = null;
                }
            }
        };

        // Offline, it only reports the lost connection. Online, it moves on when all three ids are
        // set, or otherwise names the first empty field in the order level, classroom, subject.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ConnectivityReceiver.isConnected())
                {
                    ((MainActivity)getActivity()).checkInternetConnectData(false);
                }
                else
                {
                    ((MainActivity)getActivity()).checkInternetConnectData(true);

                    if(isValid())
                    {
                        gotopage2();
                    }
                    else
                    {
                        if(etClassLevel.getText().toString().trim().length() == 0)
                        {
                            // The prompt is joined the same way as the hints, with no space in
                            // Thai and with a space in English.
                            if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH)
                            {
                                showAlertDialog(selectTitle+ classlevelText);
                            }
                            else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN)
                            {
                                showAlertDialog(selectTitle + " " + classlevelText);
                            }
                        }
                        else if(etStudyClass.getText().toString().trim().length() == 0)
                        {
                            if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH)
                            {
                                showAlertDialog(selectTitle+ studyClassText);
                            }
                            else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN)
                            {
                                showAlertDialog(selectTitle + " " + studyClassText);
                            }
                        }
                        else if(etSubject.getText().toString().trim().length() == 0)
                        {
                            if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH)
                            {
                                showAlertDialog(selectTitle+ subjectText);
                            }
                            else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN)
                            {
                                showAlertDialog(selectTitle + " " + subjectText);
                            }
                        }

                    }
                }
            }
        });

    }

    /**
     * Records the new fragment on the activity, then swaps it into mainContent.
     * commitAllowingStateLoss lets this run from network callbacks even after the state has been
     * saved.
     */
    private void replaceFragment(Fragment fragment) {
        activity.setCurrentFragment(fragment);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).commitAllowingStateLoss();
    }

    /**
     * True only when all three ids are set. For example, level 3, classrooms "12,15" and subject
     * "7" pass, while any "0" or a level id of 0 fails.
     */
    private boolean isValid()
    {
        return (currentClassLevelId > 0 && !currentClassroomId.equals("0") && !currentsubjectId.equals("0"));
    }

    /**
     * Copies every list, index and id into hmData, then opens HomeworkMainFragment with that same
     * object. It needs setHmData to have been called first.
     */
    private void gotopage2()
    {
        hmData.setHomeworkGetClassStudentModelList(homeworkGetClassStudentModelList);
        hmData.setHomeworkSelectSubjectList(homeworkSelectSubjectList);
        hmData.setClassroomList(classroomList);

        hmData.setClassLevelIndex(classLevelIndex);
        hmData.setClassroomIndex(classroomIndex);

        hmData.setCurrentClassLevelId(currentClassLevelId);
        hmData.setCurrentClassroomId(currentClassroomId);
        hmData.setSubjectIndex(subjectIndex);
        hmData.setSubjectId(currentsubjectId);

        hmData.setClassroomListNew(studentClassSelectModels);

        HomeworkMainFragment fragment = new HomeworkMainFragment();
        fragment.setHmData(hmData);
        replaceFragment(fragment);
    }

    /**
     * Each resume runs the server check again while online. The window stays untouchable until a
     * callback in the server, authentication or loading chain clears the flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!ConnectivityReceiver.isConnected())
        {
            ((MainActivity)getActivity()).checkInternetConnectData(false);
        }
        else
        {
            ((MainActivity)getActivity()).checkInternetConnectData(true);
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            checkServer();
        }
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Replaces any alert that is showing, so only one alert is on screen at a time.
     */
    private void showAlertDialog(String msg)
    {
        if(customAlertDialog != null)
        {
            if (customAlertDialog.isShowing())
            {
                if (!getActivity().isFinishing())
                {
                    customAlertDialog.dismiss();
                }
                customAlertDialog = null;
            }
        }
        customAlertDialog = new CustomAlertDialog(getActivity(),alertText,msg);
        customAlertDialog.show();
    }

    /**
     * Shows the single-choice list with the given handler and the current index. An open list
     * dialog is dismissed and dropped first.
     */
    private void showCustomListViewDialog(List<String> itemList, AdapterView.OnItemClickListener onItemClickListener, int currentIndex) {
        if (customListViewDialogNoHeader != null) {
            if (customListViewDialogNoHeader.isShowing()) {
                if (!getActivity().isFinishing()) {
                    customListViewDialogNoHeader.dismiss();
                }
                customListViewDialogNoHeader = null;
            }
        }
        customListViewDialogNoHeader = new CustomListViewDialogNoHeader(getActivity(), itemList, onItemClickListener, getResources().getColor(R.color.signup_text), currentIndex);
        customListViewDialogNoHeader.show();
    }

    /**
     * Shows the multi-select classroom dialog over the given models. Any such dialog already
     * showing is closed first.
     */
    private void showCustomListViewSelectDialog(List<StudentClassSelectModel> itemList)
    {
        if(customListViewDialogSelectClass != null)
        {
            if(customListViewDialogSelectClass.isShowing())
            {
                if(!getActivity().isFinishing())
                {
                    customListViewDialogSelectClass.dismiss();
                }
                customListViewDialogSelectClass = null;
            }
        }

        // Runs on confirm. It rebuilds names and ids from the dialog's selected flags, clears the
        // subject pick, and fetches subjects for the new set.
        View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(customListViewDialogSelectClass != null)
                {
                    if(customListViewDialogSelectClass.getmItemList() != null)
                    {
                        // For example, checked rooms A (12) and B (15) give "A,B" and "12,15".
                        // With nothing checked the result is "" and "0", so isValid fails.
                        levelName = "";
                        levelId = "0";

                        for(int i=0; i<customListViewDialogSelectClass.getmItemList().size(); i++)
                        {
                            if(customListViewDialogSelectClass.getmItemList().get(i).getSelected())
                            {
                                if(levelName.equals(""))
                                {
                                    //ยังไม่เคยเพิ่มข้อมูลลง name
                                    levelName = customListViewDialogSelectClass.getmItemList().get(i).getLevelName();
                                }
                                else
                                {
                                    //เคยเพิ่มข้อมูลลง classname แล้ว ให้เพิ่ม ,
                                    levelName = levelName + "," +customListViewDialogSelectClass.getmItemList().get(i).getLevelName();
                                }

                                //id
                                if(levelId.equals("0"))
                                {
                                    levelId = String.valueOf(customListViewDialogSelectClass.getmItemList().get(i).getLevelId());
                                }
                                else
                                {
                                    levelId = levelId + "," + String.valueOf(customListViewDialogSelectClass.getmItemList().get(i).getLevelId());
                                }
                            }
                        }

                        // A new classroom set makes the old subject invalid, so the subject text,
                        // list, index and id are reset.
                        etSubject.setText(null);
                        subjectStrList.clear();
                        subjectIndex = 0;
                        currentsubjectId = "0";

                        etStudyClass.setText(levelName);
                        // Keeps the dialog's list, with its selected flags, for hand-off through
                        // HMData.
                        studentClassSelectModels = customListViewDialogSelectClass.getmItemList();
                        currentClassroomId = levelId;

                        loaderVire.setVisibility(View.VISIBLE);
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                        // Sends the comma-joined ids as one request. The dialog is dismissed after
                        // the request is issued.
                        getSubjectData(currentClassroomId);
                        customListViewDialogSelectClass.dismiss();
                    }
                }

            }
        };

        customListViewDialogSelectClass = new CustomListViewDialogSelectClass(getActivity(), itemList, onItemClickListener);
        customListViewDialogSelectClass.show();
    }

    /**
     * Fetches the school's class levels and rebuilds classlevelStrList from them.
     */
    private void getClassLevelData() {

        callGetClassStudentHomeworkListAPINew  = new CallGetClassStudentHomeworkListAPINew(getActivity());
        callGetClassStudentHomeworkListAPINew.setCallAPIEventListener(new CallGetClassStudentHomeworkListAPINew.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<HomeworkGetClassStudentModel> itemList) {
                // A null list keeps the previous levels and leaves the loader as it is. Touch is
                // unblocked in either case.
                if (itemList != null) {
                    homeworkGetClassStudentModelList = itemList;
                    classlevelStrList.clear();

                    loaderVire.setVisibility(View.GONE);

                    for(HomeworkGetClassStudentModel item : homeworkGetClassStudentModelList)
                    {
                        classlevelStrList.add(item.getLevelName());
                    }
                }

                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed(String msg) {
                loaderVire.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
        // The school id is read from stored user data.
        callGetClassStudentHomeworkListAPINew.call(UserData.getSchoolID(getActivity()));

    }

    /**
     * Fetches the classrooms of one level and turns each into an unselected choice.
     */
    private void getClassroomData(int classLevelID) {

        callGetSchoolClassroomAPI  = new CallGetSchoolClassroomAPI(getActivity());
        callGetSchoolClassroomAPI.setCallAPIEventListener(new CallGetSchoolClassroomAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<SchoolClassroomDataModel> itemList) {
                loaderVire.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                if (itemList != null) {
                    classroomList = itemList;
                    classroomStrList.clear();
                    for(SchoolClassroomDataModel item : classroomList)
                    {
                        // Each classroom starts unchecked, so earlier checks do not carry over to
                        // a new level.
                        StudentClassSelectModel classroomItem = new StudentClassSelectModel(item.getClassroomID(), item.getClassroomName(), false);
                        classroomStrList.add(classroomItem);
                    }
                }
            }

            @Override
            public void onCallFailed() {
                loaderVire.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
        callGetSchoolClassroomAPI.call(UserData.getSchoolID(getActivity()),classLevelID);

    }

    /**
     * Fetches subjects for the joined classroom ids and rebuilds subjectStrList.
     */
    private void getSubjectData(String classIDList) {

        callGetSubjectHomeworkAPINew  = new CallGetSubjectHomeworkIndividualAPINew(getActivity());
        callGetSubjectHomeworkAPINew.setCallAPIEventListener(new CallGetSubjectHomeworkIndividualAPINew.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<HomeworkSelectSubject> itemList) {
                loaderVire.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                // A null list leaves both the subject list and noSubject unchanged.
                if (itemList != null) {
                    homeworkSelectSubjectList = itemList;
                    subjectStrList.clear();
                    for(HomeworkSelectSubject item : homeworkSelectSubjectList)
                    {
                        subjectStrList.add(item.getNamesubject());
                    }
                    noSubject = false;
                }
            }

            @Override
            public void onCallFailed() {
                loaderVire.setVisibility(View.GONE);
                // A failed request marks subjects as unavailable until the next successful fetch.
                noSubject = true;
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });

        callGetSubjectHomeworkAPINew.call(UserData.getSchoolID(getActivity()),classIDList);
    }

    public HMData getHmData() {
        return hmData;
    }

    /**
     * Restores saved state from HMData: the lists, indexes and ids. It then rebuilds the name
     * lists that loadClassroom checks to decide whether a fetch is needed.
     */
    public void setHmData(HMData hmData) {
        this.hmData = hmData;
        this.homeworkGetClassStudentModelList = hmData.getHomeworkGetClassStudentModelList();
        this.homeworkSelectSubjectList = hmData.getHomeworkSelectSubjectList();
        this.studentClassSelectModels = hmData.getClassroomListNew();
        this.classroomList = hmData.getClassroomList();

        classLevelIndex = hmData.getClassLevelIndex();
        classroomIndex = hmData.getClassroomIndex();
        subjectIndex = hmData.getSubjectIndex();
        currentsubjectId = hmData.getSubjectId();
        currentClassLevelId = hmData.getCurrentClassLevelId();
        currentClassroomId = hmData.getCurrentClassroomId();

        //classLevel
        if(homeworkGetClassStudentModelList != null)
        {
            classlevelStrList.clear();
            for(HomeworkGetClassStudentModel item : homeworkGetClassStudentModelList)
            {
                // Names are trimmed so the field text matches the dialog's item text in the
                // handlers' equality check.
                classlevelStrList.add(item.getLevelName().trim());
            }
        }

        //classroom
        if(studentClassSelectModels != null)
        {
            // Restored classrooms are added to classroomStrList without clearing it first.
            classroomStrList.addAll(studentClassSelectModels);
        }

        //subject
        if(homeworkSelectSubjectList != null)
        {
            subjectStrList.clear();
            for(HomeworkSelectSubject item : homeworkSelectSubjectList)
            {
                subjectStrList.add(item.getNamesubject().trim());
            }
        }
    }

    /**
     * Builds the authentication listener once and reuses it. A new request object is created on
     * each call.
     */
    private void checkStatus()
    {
        if(getAuthenticationEventListener == null)
        {
            getAuthenticationEventListener = new CallGetAuthenticationAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(AuthenicationModel authenicationModel) {


                    if(authenicationModel != null)
                    {
                        authenicationModels.add(authenicationModel);
                        stateAuthenModel(authenicationModel);
                    }

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }

        // Long.parseLong throws NumberFormatException if the stored user id is not numeric.
        long userid = Long.parseLong(UserData.getUserID(getActivity()));
        String token = UserData.getToken(getActivity());
        long schoolId = UserData.getSchoolID(getActivity());
        callGetAuthenticationAPI = new CallGetAuthenticationAPI(getActivity());
        callGetAuthenticationAPI.setCallAPIEventListener(getAuthenticationEventListener);
        callGetAuthenticationAPI.call(userid, token, schoolId);
    }

    /**
     * Turns the reply text into a state number. Text not listed leaves -1, which matches no case,
     * so nothing happens and the form stays unloaded.
     */
    private void stateAuthenModel(AuthenicationModel authenicationModel)
    {
        // A successful reply with no menus means no access at all.
        int menu = authenicationModel.getMenuModelList().size();

        String requestDataDescribe = authenicationModel.getRequestDataDescribe();
        int state = -1;
        switch (requestDataDescribe) {
            case "Success":
                state = 0;
                break;
            case "User Not Update PassWord":
                state = 1;
                break;
            case "Token Not Match":
                state = 2;
                break;
            case "User Not Found":
                state = 3;
                break;
            case "User Delete":
                state = 4;
                break;
        }

        switch (state)
        {
            case 0:
                if(menu == 0)
                {
                    showDenied(notPermissionText + "\n" + pleaseContactText);
                }
                else
                {
                    homeworkSingle = false;
                    // Scans every menu and sets homeworkSingle if menu "5" has submenu "8".
                    for(int i=0; i< authenicationModel.getMenuModelList().size(); i++)
                    {
                        MenuModel menuModel =  authenicationModel.getMenuModelList().get(i);

                        if(String.valueOf(menuModel.getMenuID()).equals("5"))
                        {
                            for(int j=0; j< menuModel.getSubmenuModels().size(); j++)
                            {
                                SubmenuModel submenuModel = menuModel.getSubmenuModels().get(j);

                                if( String.valueOf(submenuModel.getSubmenuID()).equals("8"))
                                {
                                    homeworkSingle = true;
                                }
                            }
                        }
                    }

                    // Inside this branch homeworkSingle is false, so its string form never equals
                    // "true" and showDenied runs.
                    if(!homeworkSingle)
                    {
                        if(String.valueOf(homeworkSingle).equals("true"))
                        {
                            hideDenied("");
                        }
                        else
                        {
                            showDenied(notPermissionText + "\n" + pleaseContactText);
                        }
                    }
                    else
                    {
                        // Permission confirmed, so the fields are filled from restored data or
                        // from a new fetch.
                        loadClassroom();
                    }


                }
                break;
            // When a password update is required, only teachers are prompted, and the form is not
            // loaded in this case.
            case 1:
                if (UserData.getUserType(getActivity()) == UserData.UserType.TEACHER) {
                    showAlertPasswordDialog(alertTitlePassword);
                }

                break;
            // States 2, 3 and 4 all log out through the activity.
            case 2:
                logout();
                break;
            case 3:
                logout();
                break;
            case 4:
                logout();
                break;

        }
    }

    /**
     * Shows the denial dialog, replacing one that is already showing while the activity is alive.
     */
    private void showDenied(String msg)
    {
        if(customAlertDialogLeave != null)
        {
            if (customAlertDialogLeave.isShowing())
            {
                if (!getActivity().isFinishing())
                {
                    customAlertDialogLeave.dismiss();
                    customAlertDialogLeave = null;
                }

            }
        }
        customAlertDialogLeave = new CustomAlertDialogLeave(getActivity(),alertText,msg);
        customAlertDialogLeave.show();
    }

    /**
     * Dismisses a denial dialog that is showing. It then creates a new dialog with an empty title
     * and dismisses it at once, so nothing new stays on screen.
     */
    private void hideDenied(String msg)
    {
        if(customAlertDialogLeave != null)
        {
            if (customAlertDialogLeave.isShowing())
            {
                if (!getActivity().isFinishing())
                {
                    customAlertDialogLeave.dismiss();
                    customAlertDialogLeave = null;
                }

            }
        }
        customAlertDialogLeave = new CustomAlertDialogLeave(getActivity(),"",msg);
        customAlertDialogLeave.dismiss();
    }

    /**
     * Takes the activity again, because the cached reference may be stale. It skips the logout
     * when the fragment is detached.
     */
    private void logout()
    {
        activity = (MainActivity)getActivity();
        if (activity != null) {
            activity.logout();
        }
    }

    /**
     * Replaces any earlier prompt. OK opens ChangePasswordActivity, and cancel leaves the prompt
     * as the dialog handles it.
     */
    private void showAlertPasswordDialog(String msg) {
        if (alertChangePasswordDialog != null) {
            alertChangePasswordDialog.dismiss();
            alertChangePasswordDialog = null;
        }
        alertChangePasswordDialog = new AlertChangePasswordDialog(getActivity(), msg);
        alertChangePasswordDialog.setAlertChangePasswordDialogListener(new AlertChangePasswordDialog.AlertChangePasswordDialogListener() {
            @Override
            public void onOk() {
                alertChangePasswordDialog.dismiss();
                Intent gotoChangePasswordActivity = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(gotoChangePasswordActivity);
            }

            @Override
            public void onCancel() {

            }
        });
        alertChangePasswordDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //callWebservice
    private void checkServer()
    {
        // The status request goes out first and the listener is attached right after, on the same
        // object that is reused on each resume.
        callGetServerStatusAPI.call();
        callGetServerStatusAPI.setCallAPIEventListener(new CallGetServerStatusAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(ServerModel serverModel) {
                int code = serverModel.getServerStatusCode();
                //200 = call api ได้

                String msg = serverModel.getServerMessage();

                switch (code)
                {
                    // Code 200 moves on to the authentication check, which keeps touch blocked
                    // until its own callback clears it.
                    case 200:
                        checkStatus();
                        break;
                    // Any other code replaces this screen with a notice showing the server's
                    // message.
                    default:
                        //หน้าพัก
                        NoticeDetailFragment noticeDetailFragment = new NoticeDetailFragment();
                        noticeDetailFragment.setNoticeData(msg);
                        replaceFragment(noticeDetailFragment);
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                        break;
                }

            }

            @Override
            public void onCallFailed() {

                // A failed status request offers only the exit dialog.
                showExitApp(connectionFailed);

                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });

    }

    /**
     * Fills the fields from lists restored by setHmData when all three are non-empty. Otherwise it
     * fetches class levels.
     */
    private void loadClassroom()
    {
        if(classlevelStrList != null && classlevelStrList.size() != 0  && classroomStrList != null && classroomStrList.size() != 0 && subjectStrList != null && subjectStrList.size() != 0)
        {
            levelName = "";
            levelId = "0";

            // Rebuilds the joined names from the restored selected flags, in the same way as the
            // dialog's confirm handler.
            for(int i=0; i< classroomStrList.size(); i++)
            {
                if(classroomStrList.get(i).getSelected())
                {
                    if(levelName.equals(""))
                    {
                        //ยังไม่เคยเพิ่มข้อมูลลง name
                        levelName = classroomStrList.get(i).getLevelName();
                    }
                    else
                    {
                        //เคยเพิ่มข้อมูลลง classname แล้ว ให้เพิ่ม ,
                        levelName = levelName + "," + classroomStrList.get(i).getLevelName();
                    }

                    //id
                    if(levelId.equals("0"))
                    {
                        levelId = String.valueOf(classroomStrList.get(i).getLevelId());
                    }
                    else
                    {
                        levelId = levelId + "," + String.valueOf(classroomStrList.get(i).getLevelId());
                    }
                }
            }

            if (!ConnectivityReceiver.isConnected()) {
                ((MainActivity) getActivity()).checkInternetConnectData(false);

            } else {
                ((MainActivity) getActivity()).checkInternetConnectData(true);
            }
            loaderVire.setVisibility(View.GONE);

            // Uses the restored indexes. These must lie within the rebuilt lists, or get throws
            // IndexOutOfBoundsException.
            etClassLevel.setText(classlevelStrList.get(classLevelIndex));
            etStudyClass.setText(levelName);
            etSubject.setText(subjectStrList.get(subjectIndex));

        }
        else
        {
            // Offline, the loader stays visible and no request is made. Online, touch is blocked
            // until getClassLevelData clears it.
            loaderVire.setVisibility(View.VISIBLE);
            if(!ConnectivityReceiver.isConnected())
            {
                ((MainActivity)getActivity()).checkInternetConnectData(false);
            }
            else
            {
                ((MainActivity)getActivity()).checkInternetConnectData(true);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                getClassLevelData();
            }
        }

    }

    /**
     * Shows the connection-failure dialog. OK ends the whole process through System.exit(0).
     */
    private void showExitApp(String msg)
    {
        exitAppDialog = new ExitAppDialog(getActivity(), msg);
        exitAppDialog.show();
        exitAppDialog.setDialogListener(new ExitAppDialog.DialogListener() {

            @Override
            public void onOk() {


                System.exit(0);
            }

        });
    }
}
