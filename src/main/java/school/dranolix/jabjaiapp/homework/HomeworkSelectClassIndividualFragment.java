/*
 * Guides the user through three dependent picks (class level, then classroom, then subject) before
 * opening the per-student homework screen. On each resume it checks connectivity and runs a chain
 * of calls: server status first, then authentication, then the permission check, and only then
 * class-level loading. Each pick clears everything below it and fetches the next list; the
 * classroom and subject fetches run from the pick handlers. While a call runs, the loader is shown
 * and the window is made untouchable, and the callbacks lift that block. Selections are written
 * into a shared HMData object for the next fragment, and setHmData reads the same fields back to
 * restore this screen without fetching again.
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
import school.dranolix.jabjaiapp.dialog.ExitAppDialog;
import school.dranolix.jabjaiapp.homework.manager.HMData;
import school.dranolix.jabjaiapp.homework.manager.HomeworkGetClassStudentModel;
import school.dranolix.jabjaiapp.homework.manager.HomeworkSelectSubject;
import school.dranolix.jabjaiapp.login.callapi.CallGetAuthenticationAPI;
import school.dranolix.jabjaiapp.login.model.AuthenicationModel;
import school.dranolix.jabjaiapp.login.model.MenuModel;
import school.dranolix.jabjaiapp.model.SchoolClassroomDataModel;
import school.dranolix.jabjaiapp.model.ServerModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class HomeworkSelectClassIndividualFragment extends Fragment {

    private View mView;
    /**
     * Holds this fragment's host MainActivity; onCreate and logout assign it.
     */
    private MainActivity activity;
    /**
     * Loading overlay made visible before each network fetch and hidden again in the fetch
     * callbacks.
     */
    private View loaderVire;

    private LinearLayout levelLayout;
    private LinearLayout classLayout;
    private LinearLayout subjectLayout;
    private TextView tvClassLevelLabel;
    private TextView tvStudyClassLabel;
    private EditText etClassLevel;
    private EditText etStudyClass;
    private Button nextButton;
    private TextView tvSubject;
    private EditText etSubject;

    /**
     * Display names for the three picker dialogs, kept in the same order as the model lists below,
     * so a dialog position is used directly as an index into the matching model list.
     */
    private List<String> classlevelStrList = new ArrayList<>();
    private List<String> classroomStrList = new ArrayList<>();
    private List<String> subjectStrList = new ArrayList<>();

    /**
     * Model lists returned by the API callbacks or handed in by setHmData; each assignment
     * replaces the reference rather than copying entries.
     */
    private List<HomeworkGetClassStudentModel> homeworkGetClassStudentModelList = new ArrayList<>();
    private List<HomeworkSelectSubject> homeworkSelectSubjectList = new ArrayList<>();
    private List<SchoolClassroomDataModel> classroomList = new ArrayList<>();

    /**
     * Positions of the current picks, passed to the dialog as the preselected row; a change higher
     * up the chain resets the lower ones to 0.
     */
    private int classLevelIndex = 0;
    private int classroomIndex = 0;
    private int subjectIndex = 0;

    /**
     * Ids of the current picks, where 0 and "0" mean nothing is picked; isValid depends on these
     * sentinels and not on the field texts.
     */
    private int currentClassLevelId = 0;
    private String currentClassroomId = "0";
    private String currentsubjectId = "0";

    /**
     * At most one list dialog is tracked; every item handler dismisses it and clears this
     * reference after handling the tap.
     */
    private CustomListViewDialogNoHeader customListViewDialogNoHeader;

    private AdapterView.OnItemClickListener classLevelHandler;
    private AdapterView.OnItemClickListener classroomHandler;
    private AdapterView.OnItemClickListener subjectHandler;
    private CustomAlertDialog customAlertDialog;

    private CallGetClassStudentHomeworkListAPINew callGetClassStudentHomeworkListAPINew;
    private CallGetSchoolClassroomAPI callGetSchoolClassroomAPI;
    private CallGetSubjectHomeworkIndividualAPINew callGetSubjectHomeworkAPINew;

    private CallGetAuthenticationAPI callGetAuthenticationAPI;

    private String classlevelText;
    private String studyClassText;
    private String pleaseSelectClassLevelText;
    private String pleaseSelectClassText;

    private String alertText;
    private String btnNextText;
    private String selecttitleText;
    private String subjectText;
    private String pleaseSelectSubjectText;
    private String noSubjectText;
    private String selectTitle;
    private String noClassroomText;

    /**
     * Set when the subject fetch fails; unlike an empty subject list, it survives until a new
     * classroom or class level is picked or a later fetch succeeds.
     */
    private boolean noSubject = false;

    private CustomAlertDialogLeave customAlertDialogLeave;
    private String alertTitlePassword;
    private String connectionFailed;

    /**
     * Each non-null authentication result is appended, so the list grows by one entry on every
     * successful resume.
     */
    private List<AuthenicationModel> authenicationModels = new ArrayList<>();

    private AlertChangePasswordDialog alertChangePasswordDialog;

    private String notPermissionText;
    private String pleaseContactText;

    private ExitAppDialog exitAppDialog;

    /**
     * Becomes true only when the authentication menu contains the submenu checked in
     * stateAuthenModel; it gates loadClassroom.
     */
    private boolean homeworkSingle = false;

    private CallGetServerStatusAPI callGetServerStatusAPI;

    /**
     * Only Thai and English are handled; for any other language value every label string stays
     * null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        noClassroomText = getString(R.string.no_classroom);
        classlevelText = getString(R.string.level);
        studyClassText = getString(R.string.room_label);
        pleaseSelectClassLevelText = getString(R.string.please_select_class_level);
        pleaseSelectClassText = getString(R.string.please_select_degree);
        btnNextText = getString(R.string.next);
        alertText = getString(R.string.alert);
        subjectText = getString(R.string.subject);
        pleaseSelectSubjectText = getString(R.string.please_select_subject);
        // Thai texts given inline rather than from resources, matching the inline English texts in
        // loadStringEN.
        selecttitleText = "สั่งการบ้านรายบุคคล";
        noSubjectText = "ยังไม่มีวิชาที่ลงทะเบียน";
        selectTitle = "กรุณาเลือก";
        notPermissionText = "คุณไม่มีสิทธิใช้งานเมนูนี้";
        pleaseContactText = "กรุณาติดต่อเจ้าหน้าที่ดูแลระบบโรงเรียนของท่าน";
        alertTitlePassword = getString(R.string.alert_secure);
        connectionFailed = getString(R.string.connection_fail);
    }

    private void loadStringEN() {
        noClassroomText = getString(R.string.no_classroom_eng);
        classlevelText = getString(R.string.level_eng);
        studyClassText = "Class";
        pleaseSelectClassLevelText = getString(R.string.please_select_levels_eng);
        pleaseSelectClassText = getString(R.string.please_select_degree_eng);
        btnNextText = getString(R.string.next_eng);
        alertText = getString(R.string.alert_eng);
        subjectText = getString(R.string.subject_eng);
        pleaseSelectSubjectText = getString(R.string.please_select_subject_eng);
        selecttitleText = "Send Invidual";
        noSubjectText = "There are no registered courses";
        selectTitle = "Please Select";
        notPermissionText = "You don't have permission to use this menu";
        pleaseContactText = "Please contact your school system administrator";
        alertTitlePassword = getString(R.string.alert_secure_eng);
        connectionFailed = getString(R.string.connection_fail_eng);
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public HomeworkSelectClassIndividualFragment() {

    }

    /**
     * Attaches an empty argument Bundle; all real state comes later through setHmData or the API
     * calls.
     */
    public static HomeworkSelectClassIndividualFragment newInstance() {
        HomeworkSelectClassIndividualFragment fragment = new HomeworkSelectClassIndividualFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Strings must be loaded before the title bar is updated, because selecttitleText is set
        // by the loader.
        loadStringResource();
        // The cast assumes the host is MainActivity; any other host throws ClassCastException
        // here.
        activity = (MainActivity) getActivity();
        activity.updateTitleBarText(selecttitleText);
        activity.setupToolbar();
        activity.updateExpandableNavbar();

        // Created once per fragment instance and reused by checkServer on every resume.
        callGetServerStatusAPI = new CallGetServerStatusAPI(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootViews = inflater.inflate(R.layout.fragment_select_class_individual, container, false);
        initInstances(rootViews);
        return rootViews;
    }

    private void initInstances(View rootView) {
        // Init 'View' instance(s) with rootView.findViewById here
        loaderVire = rootView.findViewById(R.id.loading);
        levelLayout = (LinearLayout) rootView.findViewById(R.id.level_layout);
        classLayout = (LinearLayout) rootView.findViewById(R.id.class_layout);
        subjectLayout = (LinearLayout) rootView.findViewById(R.id.subject_layout);
        tvClassLevelLabel = (TextView) rootView.findViewById(R.id.lblClassLevel);
        tvStudyClassLabel = (TextView) rootView.findViewById(R.id.lblStudyClass);
        etClassLevel = (EditText) rootView.findViewById(R.id.etClassLevel);
        etStudyClass = (EditText) rootView.findViewById(R.id.etStudyClass);
        nextButton = (Button) rootView.findViewById(R.id.btnNext);
        tvSubject = (TextView) rootView.findViewById(R.id.lblsubject);
        etSubject = (EditText) rootView.findViewById(R.id.etsubject);
        // Uses strings set by loadStringResource in onCreate, which always runs before
        // onCreateView.
        nextButton.setText(this.btnNextText);

        tvSubject.setText(subjectText);
        tvClassLevelLabel.setText(classlevelText);
        tvStudyClassLabel.setText(studyClassText);

        tvClassLevelLabel.setTypeface(tvClassLevelLabel.getTypeface(), Typeface.BOLD);
        tvStudyClassLabel.setTypeface(tvStudyClassLabel.getTypeface(), Typeface.BOLD);
        tvSubject.setTypeface(tvSubject.getTypeface(), Typeface.BOLD);

        // TYPE_NULL keeps the soft keyboard away, so these fields act as pickers that only the
        // dialog handlers fill.
        etClassLevel.setInputType(InputType.TYPE_NULL);
        etStudyClass.setInputType(InputType.TYPE_NULL);
        etSubject.setInputType(InputType.TYPE_NULL);

        // Thai hints join the words with no space, while English ones add a space, e.g. "Please
        // Select" + " " + "Class" gives "Please Select Class".
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            etClassLevel.setHint(selectTitle + classlevelText);
            etStudyClass.setHint(selectTitle + studyClassText);
            etSubject.setHint(selectTitle + subjectText);
        }else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            etClassLevel.setHint(selectTitle + " " + classlevelText);
            etStudyClass.setHint(selectTitle + " " + studyClassText);
            etSubject.setHint(selectTitle + " " + subjectText);
        }

        // Does nothing until class levels have loaded; with an empty list the tap is silently
        // ignored.
        levelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            /* List Class Level */
                if ((classlevelStrList != null) && (classlevelStrList.size() > 0)) {
                    showCustomListViewDialog(classlevelStrList, classLevelHandler, classLevelIndex);
                }
            }
        });

        // A classroom can be picked only after a level has text; an empty classroom list, whether
        // still loading or returned empty, shows noClassroomText.
        classLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etClassLevel.getText().toString().trim().length() == 0) {
                    showAlertDialog(pleaseSelectClassLevelText);
                } else if(classroomStrList.size() <= 0) {
                    showAlertDialog(noClassroomText);
                }else {
            /* List Class */
                    if ((classroomStrList != null) && (classroomStrList.size() > 0)) {
                        showCustomListViewDialog(classroomStrList, classroomHandler, classroomIndex);
                    }
                }
            }
        });

        // The checks run in order: no classroom text, then a failed fetch, then an empty result,
        // so noSubjectText covers both failure and an empty list.
        subjectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etStudyClass.getText().toString().trim().length() == 0) {
                    showAlertDialog(pleaseSelectClassText);
                } else if (noSubject) {
                    showAlertDialog(noSubjectText);
                } else if (homeworkSelectSubjectList.size() == 0) {
                    showAlertDialog(noSubjectText);
                } else  if ((subjectStrList != null) && (subjectStrList.size() > 0)) {
                    showCustomListViewDialog(subjectStrList, subjectHandler, subjectIndex);
                }
            }
        });

        // Touch listeners repeat the layout click logic for taps on the field itself; returning
        // true on ACTION_UP consumes the release, and other actions fall through to default
        // handling.
        etClassLevel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP ){
                    if ((classlevelStrList != null) && (classlevelStrList.size() > 0)) {
                        showCustomListViewDialog(classlevelStrList, classLevelHandler, classLevelIndex);
                    }
                    return true;
                }
                return false;
            }
        });

        etStudyClass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP ){
                    if (etClassLevel.getText().toString().trim().length() == 0) {
                        showAlertDialog(pleaseSelectClassLevelText);
                    } else if(classroomStrList.size() <= 0) {
                        showAlertDialog(noClassroomText);
                    }else {
                        if ((classroomStrList != null) && (classroomStrList.size() > 0)) {
                            showCustomListViewDialog(classroomStrList, classroomHandler, classroomIndex);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        etSubject.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP ){
                    if (etStudyClass.getText().toString().trim().length() == 0) {
                        showAlertDialog(pleaseSelectClassText);
                    } else if (noSubject) {
                        showAlertDialog(noSubjectText);
                    } else if (homeworkSelectSubjectList.size() == 0) {
                        showAlertDialog(noSubjectText);
                    } else  if ((subjectStrList != null) && (subjectStrList.size() > 0)) {
                        showCustomListViewDialog(subjectStrList, subjectHandler, subjectIndex);
                    }
                    return true;
                }
                return false;
            }
        });

        // Handles a class-level pick from the dialog and, when the pick changes, clears the
        // classroom and subject state and fetches classrooms for the new level.
        classLevelHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String classLevel = parent.getItemAtPosition(position).toString();
                // Picking the entry already shown and loaded only closes the dialog; nothing is
                // reset or fetched again.
                if(!etClassLevel.getText().toString().trim().equals(classLevel)
                        || currentClassLevelId != homeworkGetClassStudentModelList.get(position).getLevelId()) {
                    classLevelIndex = position;
                    etClassLevel.setText(classLevel);
                    // Resetting the downstream ids to "0" makes isValid fail until a classroom and
                    // subject are picked again, even if the same names are chosen.
                    classroomIndex = 0;
                    classroomStrList.clear();
                    etStudyClass.setText(null);
                    etSubject.setText(null);
                    subjectStrList.clear();
                    subjectIndex = 0;
                    currentsubjectId = "0";
                    currentClassroomId = "0";
                    noSubject = false;

                    // When offline, the level text and cleared state are kept, but
                    // currentClassLevelId keeps its old value and no classrooms are fetched, so
                    // the classroom list stays empty.
                    if (!ConnectivityReceiver.isConnected()) {
                        ((MainActivity) getActivity()).checkInternetConnectData(false);
                        loaderVire.setVisibility(View.GONE);
                    } else {
                        ((MainActivity) getActivity()).checkInternetConnectData(true);

                        // The dialog position indexes the model list directly, which relies on
                        // classlevelStrList being built from it in the same order.
                        currentClassLevelId = homeworkGetClassStudentModelList.get(classLevelIndex).getLevelId();

                        // Touch stays blocked until getClassroomData's success or failure callback
                        // clears the flag.
                        loaderVire.setVisibility(View.VISIBLE);
                        if(getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().getWindow().setFlags(
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                        getClassroomData(currentClassLevelId);
                    }
                }

                // The dialog is closed in every case, including when the pick matched the current
                // one.
                if (customListViewDialogNoHeader != null) {
                    customListViewDialogNoHeader.dismiss();
                    customListViewDialogNoHeader = null;
                }


            }
        };


        // Handles a classroom pick. It compares only the displayed text and does not test
        // connectivity before fetching subjects.
        classroomHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String classroom = parent.getItemAtPosition(position).toString();
                if(!etStudyClass.getText().toString().trim().equals(classroom)) {
                    classroomIndex = position;
                    etStudyClass.setText(classroom);
                    etSubject.setText(null);
                    subjectStrList.clear();
                    subjectIndex = 0;
                    currentsubjectId = "0";
                    noSubject = false;

                    // Classroom ids are kept as strings, so a numeric id of 0 would read the same
                    // as "nothing picked".
                    currentClassroomId = String.valueOf(classroomList.get(classroomIndex).getClassroomID());

                    loaderVire.setVisibility(View.VISIBLE);
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    getSubjectData(currentClassroomId);
                }

                if (customListViewDialogNoHeader != null) {
                    customListViewDialogNoHeader.dismiss();
                    customListViewDialogNoHeader = null;
                }
            }
        };

        // Handles a subject pick; only the displayed text is compared, so re-picking the same name
        // leaves the flags and id as they are.
        subjectHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String subject = parent.getItemAtPosition(position).toString();
                if(!etSubject.getText().toString().trim().equals(subject)) {
                    subjectIndex = position;
                    etSubject.setText(subject);
                    // All flags are cleared first so exactly one subject in the list is marked
                    // selected; that flag travels with the list into HMData.
                    for (int i = 0; i < homeworkSelectSubjectList.size(); i++) {
                        homeworkSelectSubjectList.get(i).setSelectsubject(false);
                    }
                    homeworkSelectSubjectList.get(subjectIndex).setSelectsubject(true);
                    currentsubjectId = homeworkSelectSubjectList.get(subjectIndex).getIdsubject();
                }

                if (customListViewDialogNoHeader != null) {
                    customListViewDialogNoHeader.dismiss();
                    customListViewDialogNoHeader = null;
                }
            }
        };

        // When online, validates the three ids and either alerts about the first empty field or
        // moves to the student screen.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ConnectivityReceiver.isConnected()) {
                    ((MainActivity) getActivity()).checkInternetConnectData(false);
                } else {
                    ((MainActivity) getActivity()).checkInternetConnectData(true);
                    // If every field has text but an id is still "0", none of the alerts match and
                    // the method returns silently.
                    if (!isValid()) {
                        if (etClassLevel.getText().toString().trim().length() == 0) {
                            showAlertDialog(pleaseSelectClassLevelText);
                        } else if (etStudyClass.getText().toString().trim().length() == 0) {
                            showAlertDialog(pleaseSelectClassText);
                        } else if (etSubject.getText().toString().trim().length() == 0) {
                            showAlertDialog(pleaseSelectSubjectText);
                        }
                        return;
                    }
                    gotopage2();
                }
            }
        });
    }

    /**
     * Registers the new fragment with the host before swapping it into mainContent;
     * commitAllowingStateLoss lets the swap happen even after state is saved, at the cost that it
     * is lost if the activity is recreated.
     */
    private void replaceFragment(Fragment replaceFragment) {
        activity.setCurrentFragment(replaceFragment);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, replaceFragment).commitAllowingStateLoss();
    }

    /**
     * Checks ids rather than text, so a field filled while a fetch was skipped or failed still
     * counts as unpicked.
     */
    private boolean isValid() {
        return currentClassLevelId > 0 && !currentClassroomId.equals("0") && !currentsubjectId.equals("0");
    }

    /**
     * Writes all lists, indexes and ids into the HMData object received through setHmData and
     * passes that object on, so the same object handed back to setHmData restores this screen.
     */
    private void gotopage2() {
        hmData.setHomeworkGetClassStudentModelList(homeworkGetClassStudentModelList);
        hmData.setHomeworkSelectSubjectList(homeworkSelectSubjectList);
        hmData.setClassroomList(classroomList);
        hmData.setClassLevelIndex(classLevelIndex);
        hmData.setClassroomIndex(classroomIndex);
        hmData.setCurrentClassLevelId(currentClassLevelId);
        hmData.setCurrentClassroomId(currentClassroomId);
        hmData.setSubjectIndex(subjectIndex);
        hmData.setSubjectId(currentsubjectId);
        HomeworkSelectStudentInClassFragment homeworkSelectStudentInClassFragment = new HomeworkSelectStudentInClassFragment();
        // The subject name comes from the field text rather than the subject list.
        homeworkSelectStudentInClassFragment.setSubjecName(etSubject.getText().toString());
        homeworkSelectStudentInClassFragment.setHmData(hmData);
        replaceFragment(homeworkSelectStudentInClassFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When offline, only the host's connectivity state is updated; when online, touch is
        // blocked and the server, authentication and loading chain starts, whose callbacks lift
        // the block.
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
            if(getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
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
     * A showing alert is dismissed before a new one is made; a dialog that is not showing is just
     * replaced by the new reference.
     */
    private void showAlertDialog(String message) {
        if (customAlertDialog != null) {
            if (customAlertDialog.isShowing()) {
                if (!getActivity().isFinishing()) {
                    customAlertDialog.dismiss();
                }
                customAlertDialog = null;
            }
        }
        customAlertDialog = new CustomAlertDialog(getActivity(), alertText, message);
        customAlertDialog.show();
    }

    /**
     * selected highlights the row of the current pick; a previous dialog is replaced only if it is
     * still showing.
     */
    private void showCustomListViewDialog(List<String> list, AdapterView.OnItemClickListener onItemClickListener, int selected) {
        if (customListViewDialogNoHeader != null) {
            if (customListViewDialogNoHeader.isShowing()) {
                if (!getActivity().isFinishing()) {
                    customListViewDialogNoHeader.dismiss();
                }
                customListViewDialogNoHeader = null;
            }
        }
        customListViewDialogNoHeader = new CustomListViewDialogNoHeader(getActivity(), list,
                onItemClickListener, getResources().getColor(R.color.signup_text), selected);
        customListViewDialogNoHeader.show();
    }

    /**
     * On success with non-null data, the class-level model list is replaced and the names rebuilt
     * in the same order; with null data the lists stay as they were. Touch is restored in both
     * callbacks.
     */
    private void getClassLevelData() {
        callGetClassStudentHomeworkListAPINew = new CallGetClassStudentHomeworkListAPINew(getActivity());
        callGetClassStudentHomeworkListAPINew.setCallAPIEventListener(new CallGetClassStudentHomeworkListAPINew.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<HomeworkGetClassStudentModel> data) {
                if (data != null) {
                    homeworkGetClassStudentModelList = data;
                    classlevelStrList.clear();
                    loaderVire.setVisibility(View.GONE);
                    for (HomeworkGetClassStudentModel homeworkGetClassStudentModel : homeworkGetClassStudentModelList) {
                        classlevelStrList.add(homeworkGetClassStudentModel.getLevelName());
                    }
                }
                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed(String errorMessage) {
                loaderVire.setVisibility(View.GONE);
                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
        // The school id comes from stored user data, not from the selections.
        callGetClassStudentHomeworkListAPINew.call(UserData.getSchoolID(getActivity()));
    }

    /**
     * Fetches classrooms for a level id; on success the classroom model and name lists are
     * replaced in the same order so classroomHandler can index them by dialog position.
     */
    private void getClassroomData(int levelId) {
        callGetSchoolClassroomAPI = new CallGetSchoolClassroomAPI(getActivity());
        callGetSchoolClassroomAPI.setCallAPIEventListener(new CallGetSchoolClassroomAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<SchoolClassroomDataModel> data) {
                if (data != null) {
                    classroomList = data;
                    classroomStrList.clear();
                    loaderVire.setVisibility(View.GONE);
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    for (SchoolClassroomDataModel schoolClassroomDataModel : classroomList) {
                        classroomStrList.add(schoolClassroomDataModel.getClassroomName());
                    }
                }
            }

            @Override
            public void onCallFailed() {
                loaderVire.setVisibility(View.GONE);
                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
        callGetSchoolClassroomAPI.call(UserData.getSchoolID(getActivity()), levelId);
    }

    /**
     * Fetches subjects for a classroom id; success clears noSubject and rebuilds subjectStrList,
     * while failure sets noSubject so the subject picker shows noSubjectText.
     */
    private void getSubjectData(String roomID) {
        callGetSubjectHomeworkAPINew = new CallGetSubjectHomeworkIndividualAPINew(getActivity());
        callGetSubjectHomeworkAPINew.setCallAPIEventListener(new CallGetSubjectHomeworkIndividualAPINew.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<HomeworkSelectSubject> data) {
                if (data != null) {
                    homeworkSelectSubjectList = data;
                    subjectStrList.clear();
                    loaderVire.setVisibility(View.GONE);
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    for (HomeworkSelectSubject homeworkSelectSubject : homeworkSelectSubjectList) {
                        subjectStrList.add(homeworkSelectSubject.getNamesubject());
                    }
                    noSubject = false;
                }
            }

            @Override
            public void onCallFailed() {
                loaderVire.setVisibility(View.GONE);
                noSubject = true;
                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
        callGetSubjectHomeworkAPINew.call(UserData.getSchoolID(getActivity()), roomID);
    }

    /**
     * Returns the shared object last given to setHmData, or null if none was set.
     */
    public HMData getHmData() {
        return hmData;
    }

    HMData hmData;

    /**
     * Restores lists, indexes and ids from HMData and rebuilds the name lists with trimmed names.
     * Each list is rebuilt only when its source is non-null. noSubject is not restored.
     */
    public void setHmData(HMData hmData) {
        this.hmData = hmData;

        homeworkGetClassStudentModelList = hmData.getHomeworkGetClassStudentModelList();
        homeworkSelectSubjectList = hmData.getHomeworkSelectSubjectList();
        classroomList = hmData.getClassroomList();
        classLevelIndex = hmData.getClassLevelIndex();
        classroomIndex = hmData.getClassroomIndex();
        subjectIndex = hmData.getSubjectIndex();
        currentsubjectId = hmData.getSubjectId();
        currentClassLevelId = hmData.getCurrentClassLevelId();
        currentClassroomId = hmData.getCurrentClassroomId();

        if (! (homeworkGetClassStudentModelList == null) ) {
            classlevelStrList.clear();
            for (HomeworkGetClassStudentModel homeworkGetClassStudentModel : homeworkGetClassStudentModelList) {
                classlevelStrList.add(homeworkGetClassStudentModel.getLevelName().trim());
            }
        }

        if (! (homeworkSelectSubjectList == null) ) {
            subjectStrList.clear();
            for (HomeworkSelectSubject homeworkSelectSubject : homeworkSelectSubjectList) {
                subjectStrList.add(homeworkSelectSubject.getNamesubject().trim());
            }
        }

        if (! (classroomList == null) ) {
            classroomStrList.clear();
            for (SchoolClassroomDataModel classroom : classroomList) {
                classroomStrList.add(classroom.getClassroomName().trim());
            }
        }
    }

    /**
     * Created once and reused for every authentication call made from later resumes.
     */
    private CallGetAuthenticationAPI.CallAPIEventListener getAuthenticationEventListener;
    private void checkStatus() {
        if (getAuthenticationEventListener == null) {
            getAuthenticationEventListener = new CallGetAuthenticationAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(AuthenicationModel authenicationModel) {
                    if (authenicationModel != null) {
                        authenicationModels.add(authenicationModel);
                        stateAuthenModel(authenicationModel);
                    }
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }

                }
            };
        }
        // Long.parseLong throws NumberFormatException if the stored user id is not numeric.
        long userId = Long.parseLong(UserData.getUserID(getActivity()));
        String token = UserData.getToken(getActivity());
        long schoolId = UserData.getSchoolID(getActivity());

        callGetAuthenticationAPI = new CallGetAuthenticationAPI(getActivity());
        callGetAuthenticationAPI.setCallAPIEventListener(getAuthenticationEventListener);
        callGetAuthenticationAPI.call(userId, token, schoolId);
    }


    /**
     * Acts on the describe text of the authentication reply; any text not listed in the switch
     * leaves the screen untouched.
     */
    private void stateAuthenModel(AuthenicationModel authenicationModels){

        int menuSize = authenicationModels.getMenuModelList().size();
        String message = authenicationModels.getRequestDataDescribe();

        switch (message) {
            case "Success":
                // An empty menu list means no access at all, so the denied dialog is shown without
                // looking for the submenu.
                if(menuSize == 0){
                    showDenied(notPermissionText + "\n" + pleaseContactText);
                } else {

                    // Homework menu is 5, individual homework submenu is 7
                    homeworkSingle = false;
                    // Scans every menu and submenu, so a match anywhere in the list sets the flag.
                    for (int i=0; i<authenicationModels.getMenuModelList().size(); i++) {
                        MenuModel menuModel = authenicationModels.getMenuModelList().get(i);

                        if((String.valueOf(menuModel.getMenuID()).equals("5"))) {

                            for (int j = 0; j < menuModel.getSubmenuModels().size(); j++) {

                                if ((String.valueOf(menuModel.getSubmenuModels().get(j).getSubmenuID()).equals("7")))  {
                                    homeworkSingle = true;
                                }
                            }
                        }

                    }

                    // In this branch homeworkSingle is false, so the path taken is the denied
                    // dialog.
                    if(!homeworkSingle){
                        if(String.valueOf(homeworkSingle).equals("true")) {
                            hideDenied("");
                        }else {
                            showDenied(notPermissionText + "\n" + pleaseContactText);
                        }
                    } else {
                        // Loading starts only after the permission check passes, which is why
                        // onResume does not load class levels directly.
                        loadClassroom();
                    }
                }
                break;
            case "User Delete":
                logout();
                break;

            case "User Not Update PassWord":
                // Only teachers get the password prompt; for other user types this reply does
                // nothing.
                if (UserData.getUserType(getActivity()) == UserData.UserType.TEACHER) {
                    showAlertPasswordDialog(alertTitlePassword);
                }
                break;

            case "User Not Found":
                logout();
                break;

            case "Token Not Match":
                logout();
                break;
        }
    }

    /**
     * Replaces a showing denied dialog with a new one built from alertText and the given message.
     */
    private void showDenied(String message) {
        if (customAlertDialogLeave != null) {
            if (customAlertDialogLeave.isShowing()) {
                if (!getActivity().isFinishing()) {
                    customAlertDialogLeave.dismiss();
                }
                customAlertDialogLeave = null;
            }
        }
        customAlertDialogLeave = new CustomAlertDialogLeave(getActivity(), alertText, message);
        customAlertDialogLeave.show();
    }

    private void hideDenied(String message) {
        if (customAlertDialogLeave != null) {
            if (customAlertDialogLeave.isShowing()) {
                if (!getActivity().isFinishing()) {
                    customAlertDialogLeave.dismiss();
                }
                customAlertDialogLeave = null;
            }
        }

        customAlertDialogLeave = new CustomAlertDialogLeave(getActivity(), "", message);
        customAlertDialogLeave.dismiss();
    }

    /**
     * Re-reads the host before logging out; nothing happens once the fragment is detached.
     */
    private void logout() {
        activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.logout();
        }
    }

    /**
     * A previous password dialog is dismissed before a new one is made. OK closes it and opens
     * ChangePasswordActivity, and Cancel runs no code.
     */
    private void showAlertPasswordDialog(String message){

        if(alertChangePasswordDialog != null){
            alertChangePasswordDialog.dismiss();
            alertChangePasswordDialog = null;
        }

        this.alertChangePasswordDialog = new AlertChangePasswordDialog(getActivity(), message);
        this.alertChangePasswordDialog.setAlertChangePasswordDialogListener(new AlertChangePasswordDialog.AlertChangePasswordDialogListener() {
            @Override
            public void onOk() {
                alertChangePasswordDialog.dismiss();
                // Goto Change Password
                Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(intent);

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

    /**
     * A status code other than 200 replaces this screen with a notice showing the server message;
     * 200 moves on to the authentication check, and a failed call offers an exit dialog.
     */
    private void checkServer() {
        callGetServerStatusAPI.call();
        callGetServerStatusAPI.setCallAPIEventListener(new CallGetServerStatusAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(ServerModel serverModel) {
                int statusCode = serverModel.getServerStatusCode();
                String msg = serverModel.getServerMessage();
                if(statusCode != 200){
                    NoticeDetailFragment noticeDetailFragment = new NoticeDetailFragment();
                    noticeDetailFragment.setNoticeData(msg);
                    replaceFragment(noticeDetailFragment);
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                } else {
                    checkStatus();
                }
            }

            @Override
            public void onCallFailed() {
                showExitApp(connectionFailed);
                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    /**
     * When all three name lists are already filled, as after setHmData, the fields are refilled
     * from the saved indexes without a network call; those indexes must be in range for their
     * lists. Otherwise class levels are fetched when online.
     */
    private void loadClassroom() {
        if ((classlevelStrList != null) && (classlevelStrList.size() != 0) &&
                (classroomStrList != null) && (classroomStrList.size() != 0) && (subjectStrList != null) && (subjectStrList.size() != 0)) {
            if (!ConnectivityReceiver.isConnected()) {
                ((MainActivity) getActivity()).checkInternetConnectData(false);
            } else {
                ((MainActivity) getActivity()).checkInternetConnectData(true);
            }
            loaderVire.setVisibility(View.GONE);
            // Example: with a restored classLevelIndex of 2, the level field shows the third entry
            // of classlevelStrList.
            etClassLevel.setText(classlevelStrList.get(classLevelIndex));
            etStudyClass.setText(classroomStrList.get(classroomIndex));
            etSubject.setText(subjectStrList.get(subjectIndex));
        } else {
            if (!ConnectivityReceiver.isConnected()) {
                ((MainActivity) getActivity()).checkInternetConnectData(false);
                loaderVire.setVisibility(View.GONE);
            } else {
                ((MainActivity) getActivity()).checkInternetConnectData(true);

                loaderVire.setVisibility(View.VISIBLE);
                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                getClassLevelData();
            }
        }
    }


    /**
     * Pressing OK calls System.exit(0), which ends the whole app process and not just this screen.
     */
    private void showExitApp(String message) {
        exitAppDialog = new ExitAppDialog(getActivity(), message);
        exitAppDialog.show();
        exitAppDialog.setDialogListener(new ExitAppDialog.DialogListener() {
            @Override
            public void onOk() {
                // Exit status 0 is the normal-termination code.
                System.exit(0);
            }
        });
    }
}
