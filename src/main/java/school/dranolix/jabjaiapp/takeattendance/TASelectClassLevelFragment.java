/*
 * Lets a teacher pick a class level, a classroom and a subject, plus a date in edit mode, before
 * the student attendance list opens. On each resume it checks the server status, then the user's
 * authentication and menu rights, and only then loads class levels. Picking a level loads its
 * classrooms, and picking a classroom loads the subjects for the check date; each pick clears the
 * choices below it. While a request runs, the window ignores touches and a loading view is shown
 * until a callback clears them. The chosen lists, indices and IDs pass to and from the student
 * list through a TAHoldingData object, so a return trip can restore the form without reloading.
 */
package school.dranolix.jabjaiapp.takeattendance;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.NoticeDetailFragment;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.callapi.CallGetServerStatusAPI;
import school.dranolix.jabjaiapp.callapi.singup.CallGetSchoolClassroomAPI;
import school.dranolix.jabjaiapp.callapi.takeattendance.CallGetStudentClassLevelAPI;
import school.dranolix.jabjaiapp.callapi.takeattendance.CallGetStudentInClassAPI;
import school.dranolix.jabjaiapp.callapi.takeattendance.CallGetSubjectAPI;
import school.dranolix.jabjaiapp.changepassword.ChangePasswordActivity;
import school.dranolix.jabjaiapp.changepassword.dialog.AlertChangePasswordDialog;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialogLeave;
import school.dranolix.jabjaiapp.dialog.CustomListViewDialogNoHeader;
import school.dranolix.jabjaiapp.dialog.ExitAppDialog;
import school.dranolix.jabjaiapp.dialog.SubjectTimeListViewDialog;
import school.dranolix.jabjaiapp.login.callapi.CallGetAuthenticationAPI;
import school.dranolix.jabjaiapp.login.model.AuthenicationModel;
import school.dranolix.jabjaiapp.login.model.MenuModel;
import school.dranolix.jabjaiapp.login.model.SubmenuModel;
import school.dranolix.jabjaiapp.model.SSubjectModel;
import school.dranolix.jabjaiapp.model.SchoolClassroomDataModel;
import school.dranolix.jabjaiapp.model.SchoolLevelDataModel;
import school.dranolix.jabjaiapp.model.ServerModel;
import school.dranolix.jabjaiapp.model.takeattendance.TAHoldingData;
import school.dranolix.jabjaiapp.model.takeattendance.TAStudentStatusModel;
import school.dranolix.jabjaiapp.report.executive.dialog.CalendarPickerExecutiveDialog;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class TASelectClassLevelFragment extends Fragment {

    /**
     * Log tag used when the student-in-class request fails.
     */
    private final String TAG = "TASelectClassLevel";

    /**
     * Root view inflated in onCreateView; assignUIElements looks every widget up from it, so it
     * must be set first.
     */
    private View mView;
    private View loading;
    private LinearLayout levelLayout, classLayout, subjectLayout;
    private EditText etClassLevel, etStudyClass, etSubject;
    private TextView dateTextView, lblClassLevel, lblStudyClass, lblSubject;
    private Button nextButton;

    private MainActivity activity;

    /**
     * Read once in onCreate from UserData and sent with the student-in-class request.
     */
    private long schoolId, teacherId;

    private CallGetStudentClassLevelAPI callGetStudentClassLevelAPI;
    private CallGetSchoolClassroomAPI callGetSchoolClassroomAPI;
    private CallGetServerStatusAPI callGetServerStatusAPI;
    private CallGetSubjectAPI callGetSubjectAPI;
    private CallGetStudentInClassAPI callGetStudentInClassAPI;
    /**
     * Created on the first getStudentInClass call and reused by each later request object.
     */
    private CallGetStudentInClassAPI.CallAPIEventListener callGetStudentInClassEventListener;

    /**
     * Level models; classlevelStrList holds their names in the same order, so a dialog position
     * indexes both lists.
     */
    private List<SchoolLevelDataModel> classLevelList;
    private List<SchoolClassroomDataModel> classroomList;
    /**
     * Name lists shown in the picker dialogs. They are built from the model lists by position, and
     * an empty list stops the matching dialog from opening.
     */
    private List<String> classlevelStrList = new ArrayList<>(), classroomStrList = new ArrayList<>();
    private List<SSubjectModel> subjectList;

    /**
     * Positions of the current picks in their lists. They are passed to the dialogs as the
     * preselected row and used by loadClassroom to restore the field texts.
     */
    private int classLevelIndex = 0, classroomIndex = 0, subjectIndex = 0;
    /**
     * IDs of the current picks; 0 means nothing is chosen, and isValid needs all three to be above
     * 0.
     */
    private int currentClassLevelId = 0, currentClassroomId = 0;
    private long currentSubjectId = 0;

    private CustomListViewDialogNoHeader customListViewDialogNoHeader;
    private SubjectTimeListViewDialog subjectTimeListViewDialog;

    private AdapterView.OnItemClickListener classLevelHandler, classroomHandler, subjectHandler;

    private CustomAlertDialog customAlertDialog;

    private CalendarPickerExecutiveDialog calendarPickerExecutiveDialog;

    private String notPermissionText, pleaseContactText;
    /**
     * Message strings filled by loadStringTH or loadStringEN. If the language is neither, they
     * stay null.
     */
    private String alertText, sorryThereHaveNotBeenArrangedTimeTableText, thereIsNoClassTodayText, thisCourseHasAlreadyBeenTakenAttendanceText, thisCourseHasNotBeenCheckedText;
    private String pleaseSelectClassLevelText, pleaseSelectClassText, pleaseSelectSubjectText;
    private String noClassroomText, classlevelText, studyClassText, subjectText;
    private String btnNextText;
    private String takeClassAttendanceText, editTakeClassAttendanceText;
    private String selectTitle, alertTitlePassword;
    private String checkQR, checkCode,checkOntimeQR,connectionFailed;

    /**
     * Mode values. The mode picks the title, whether the date menu appears and how the Next button
     * and permission check behave.
     */
    public static final int TA_MODE_CHECK = 1;
    public static final int TA_MODE_EDIT = 2;

    private int mode = TA_MODE_CHECK;

    /**
     * Set by the subject request callbacks and cleared whenever a new level or classroom is
     * picked. The subject picker checks notArrangedTimeTable before noClassToday.
     */
    private boolean noClassToday = false, notArrangedTimeTable = false;

    private TAHoldingData holdingData;

    /**
     * Both hold the moment the fragment was built; onCreate widens them by one year each way into
     * the pseudo calendars that bound the date picker.
     */
    private Calendar minCal = Calendar.getInstance(), maxCal = Calendar.getInstance();

    private Calendar pseudoMinCalendar = Calendar.getInstance(), pseudoMaxCalendar = Calendar.getInstance();

    /**
     * Date sent with the subject and student requests. It stays null until onResume sets today,
     * unless setHoldingData or the calendar picker has already given one.
     */
    private Date checkDate;

    private ExitAppDialog exitAppDialog;

    /**
     * Each successful authentication reply is appended here, so the list grows by one per resume.
     */
    private List<AuthenicationModel> authenicationModels = new ArrayList<>();

    private AlertChangePasswordDialog alertChangePasswordDialog;

    private CallGetAuthenticationAPI callGetAuthenticationAPI;

    private CallGetAuthenticationAPI.CallAPIEventListener getAuthenticationEventListener;

    private CustomAlertDialogLeave customAlertDialogLeave;

    /**
     * Set when the menu rights contain the matching submenu. They are only ever set to true, so a
     * right seen once stays for this fragment's life.
     */
    private boolean checkSubject = false, editSubject = false;

    private MenuItem scanQRItem, codeItem, scanOntimeItem;

    /**
     * Calls the Thai or English loader by the stored language. Any other value loads nothing and
     * leaves every text field null.
     */
    private void loadStringResource() {
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    /**
     * Thai texts, some from resources and some as literals in this method.
     */
    private void loadStringTH() {
        noClassroomText = getString(R.string.no_classroom);
        classlevelText = getString(R.string.level);
        studyClassText = getString(R.string.study_class);
        subjectText = getString(R.string.subject);
        pleaseSelectClassLevelText = getString(R.string.please_select_class_level);
        pleaseSelectClassText = getString(R.string.please_select_class);
        pleaseSelectSubjectText = getString(R.string.please_select_subject);
        btnNextText = getString(R.string.next);
        alertText = getString(R.string.alert);
        sorryThereHaveNotBeenArrangedTimeTableText = getString(R.string.sorry_there_have_not_been_arranged_time_table);
        thereIsNoClassTodayText = getString(R.string.there_is_no_class_today);
        thisCourseHasAlreadyBeenTakenAttendanceText = getString(R.string.this_course_has_already_been_taken_attendance);
        thisCourseHasNotBeenCheckedText = getString(R.string.this_course_has_not_been_checked);
        takeClassAttendanceText = getString(R.string.take_class_attendance);
        editTakeClassAttendanceText = getString(R.string.edit_take_class_attendance);
        notPermissionText = "คุณไม่มีสิทธิใช้งานเมนูนี้";
        pleaseContactText = "กรุณาติดต่อเจ้าหน้าที่ผู้ดูแลระบบโรงเรียนของท่าน";
        selectTitle = "กรุณาเลือก";
        alertTitlePassword = getString(R.string.alert_secure);
        checkQR = getString(R.string.scan_late_qr);
        checkCode = "เช็คชื่อสายด้วยรหัสนักเรียน";
        checkOntimeQR = "เช็คชื่อตรงเวลาด้วย QR Code";
        connectionFailed = getString(R.string.connection_fail);
    }

    /**
     * English counterparts of loadStringTH, with the same set of fields.
     */
    private void loadStringEN() {
        noClassroomText = getString(R.string.no_classroom_eng);
        classlevelText = getString(R.string.level_eng);
        studyClassText = getString(R.string.study_class_eng);
        subjectText = getString(R.string.subject_eng);
        pleaseSelectClassLevelText = getString(R.string.please_select_level_eng);
        pleaseSelectClassText = getString(R.string.please_select_class_eng);
        pleaseSelectSubjectText = getString(R.string.please_select_subject_eng);
        btnNextText = getString(R.string.next_eng);
        alertText = getString(R.string.alert_eng);
        sorryThereHaveNotBeenArrangedTimeTableText = getString(R.string.sorry_there_have_not_been_arranged_time_table_eng);
        thereIsNoClassTodayText = getString(R.string.there_is_no_class_today_eng);
        thisCourseHasAlreadyBeenTakenAttendanceText = getString(R.string.this_course_has_already_been_taken_attendance_eng);
        thisCourseHasNotBeenCheckedText = getString(R.string.this_course_has_not_been_checked_eng);
        takeClassAttendanceText = "Take Class Attendance";
        editTakeClassAttendanceText = "Edit Class Attendance";
        notPermissionText = "You don't have permission to use this menu";
        pleaseContactText = "Please contact your school system administrator";
        selectTitle = "Please Select";
        alertTitlePassword = getString(R.string.alert_secure_eng);
        checkQR = getString(R.string.scan_late_qr_eng);
        checkCode = "Check Late with StudentID";
        checkOntimeQR = "Check Ontime with QR Code";
        connectionFailed = getString(R.string.connection_fail_eng);
    }

    /**
     * Strings must load before the title is set, because the title uses takeClassAttendanceText or
     * editTakeClassAttendanceText.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadStringResource();

        activity = (MainActivity) getActivity();
        activity.setupToolbar();
        activity.updateExpandableNavbar();
        // Mode must already be set through setMode or setHoldingData before this runs, or the
        // default check mode decides the title and the menu.
        if(mode == TA_MODE_CHECK) {
            activity.updateTitleBarText(takeClassAttendanceText);
            // The options menu holds only the date picker, so it is shown only in edit mode, where
            // the date can change.
            this.setHasOptionsMenu(false);
        } else {
            activity.updateTitleBarText(editTakeClassAttendanceText);
            this.setHasOptionsMenu(true);
        }
        // The date picker range runs from one year before to one year after the time the fragment
        // was built.
        pseudoMinCalendar.setTime(minCal.getTime());
        pseudoMinCalendar.add(Calendar.YEAR, -1);
        pseudoMaxCalendar.setTime(maxCal.getTime());
        pseudoMaxCalendar.add(Calendar.YEAR, 1);

        schoolId = UserData.getSchoolID(getActivity());
        // Long.parseLong throws NumberFormatException if the stored user ID is not a whole number.
        teacherId = Long.parseLong(UserData.getUserID(getActivity()));

        callGetServerStatusAPI = new CallGetServerStatusAPI(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_tareport_select_class_level_new, container, false);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views must be looked up before init wires listeners and texts onto them.
        super.onActivityCreated(savedInstanceState);

        assignUIElements();
        init();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Defaults the check date to now unless setHoldingData or the calendar has set one. A date
        // restored from held data is kept across resumes.
        if(checkDate == null) {
            checkDate = new Date();
        }

        // In check mode the date is always today and stays hidden. In edit mode it is shown so the
        // teacher sees which day is being edited.
        if(mode == TA_MODE_CHECK) {
            dateTextView.setVisibility(View.GONE);
        } else {
            dateTextView.setVisibility(View.VISIBLE);
            updateTextDate(checkDate);
        }

        // Offline, only the activity's connection indicator is updated and no loading starts.
        // Online, touches are blocked before checkServer starts the server, authentication and
        // load chain.
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
            if (getActivity() != null && !getActivity().isFinishing()){
                // FLAG_NOT_TOUCHABLE makes the window ignore touches until a callback clears it,
                // which stops picks while data is loading.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            loading.setVisibility(View.VISIBLE);
            checkServer();
        }
    }

    private void assignUIElements() {
        loading = mView.findViewById(R.id.loading);
        levelLayout = (LinearLayout) mView.findViewById(R.id.level_layout);
        classLayout = (LinearLayout) mView.findViewById(R.id.class_layout);
        subjectLayout = (LinearLayout) mView.findViewById(R.id.subject_layout);
        dateTextView = (TextView) mView.findViewById(R.id.date_text);
        etClassLevel = (EditText) mView.findViewById(R.id.etClassLevel);
        etStudyClass = (EditText) mView.findViewById(R.id.etStudyClass);
        etSubject = (EditText) mView.findViewById(R.id.etSubject);
        lblClassLevel = (TextView) mView.findViewById(R.id.lblClassLevel);
        lblStudyClass = (TextView) mView.findViewById(R.id.lblStudyClass);
        lblSubject = (TextView) mView.findViewById(R.id.lblSubject);
        nextButton = (Button) mView.findViewById(R.id.btnNext);
    }

    private void init() {
        // Applies the loaded label texts and bold styling; this needs loadStringResource to have
        // run in onCreate.
        dateTextView.setTypeface(dateTextView.getTypeface(), Typeface.BOLD);
        lblClassLevel.setText(classlevelText);
        lblStudyClass.setText(studyClassText);
        lblSubject.setText(subjectText);
        lblClassLevel.setTypeface(lblClassLevel.getTypeface(), Typeface.BOLD);
        lblStudyClass.setTypeface(lblStudyClass.getTypeface(), Typeface.BOLD);
        lblSubject.setTypeface(lblSubject.getTypeface(), Typeface.BOLD);
        nextButton.setText(btnNextText);
        // TYPE_NULL keeps the soft keyboard from opening, so these fields act only as triggers for
        // the picker dialogs.
        etClassLevel.setInputType(InputType.TYPE_NULL);
        etStudyClass.setInputType(InputType.TYPE_NULL);
        etSubject.setInputType(InputType.TYPE_NULL);

        // Thai hints join the prompt and the label with no space for level and class but with a
        // space for subject; English always adds a space.
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            etClassLevel.setHint(selectTitle + classlevelText);
            etStudyClass.setHint(selectTitle + studyClassText);
            etSubject.setHint(selectTitle + " " +subjectText);
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            etClassLevel.setHint(selectTitle + " " + classlevelText);
            etStudyClass.setHint(selectTitle + " " + studyClassText);
            etSubject.setHint(selectTitle + " " + subjectText);
        }

        // Tapping the level row opens the level dialog only once names are loaded; before that the
        // tap does nothing.
        levelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(classlevelStrList != null && classlevelStrList.size() > 0) {
                    showCustomListViewDialog(classlevelStrList, classLevelHandler, classLevelIndex);
                }
            }
        });

        // The classroom row needs a level text first. An empty classroom name list, such as before
        // the classroom request returns, shows the no-classroom alert instead.
        classLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(etClassLevel.getText().toString().trim().length() == 0) {
                    showAlertDialog(pleaseSelectClassLevelText);
                } else {
                    if(classroomStrList.size() <= 0) {
                        showAlertDialog(noClassroomText);

                    } else {
                        if(classroomStrList != null && classroomStrList.size() > 0) {
                            showCustomListViewDialog(classroomStrList, classroomHandler, classroomIndex);
                        }
                    }
                }
            }
        });

        // Checks run in order: level text, class text, then the timetable flag, then the no-class
        // flag. The subject dialog opens only if none of them block and the subject list is not
        // empty.
        subjectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(etClassLevel.getText().toString().trim().length() == 0) {
                    showAlertDialog(pleaseSelectClassLevelText);
                } else if(etStudyClass.getText().toString().trim().length() == 0) {
                    showAlertDialog(pleaseSelectClassText);
                } else if(notArrangedTimeTable) {
                    showAlertDialog(sorryThereHaveNotBeenArrangedTimeTableText);
                } else if(noClassToday) {
                    showAlertDialog(thereIsNoClassTodayText);
                } else {
                    if(subjectList != null && subjectList.size() > 0) {
                        showSubjectTimeListViewDialog(subjectList, subjectHandler, subjectIndex);
                    }
                }
            }
        });

        // Only ACTION_UP is handled and consumed, so the tap does not give the field focus or a
        // cursor; other events pass through.
        etClassLevel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    if(classlevelStrList != null && classlevelStrList.size() > 0) {
                        showCustomListViewDialog(classlevelStrList, classLevelHandler, classLevelIndex);
                    }
                    return true;
                }
                return false;
            }
        });

        // Same checks as the classroom row, so tapping the field or its row behaves the same.
        etStudyClass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    if(etClassLevel.getText().toString().trim().length() == 0) {
                        showAlertDialog(pleaseSelectClassLevelText);
                    } else {
                        if(classroomStrList.size() <= 0) {
                            showAlertDialog(noClassroomText);

                        } else {
                            if(classroomStrList != null && classroomStrList.size() > 0) {
                                showCustomListViewDialog(classroomStrList, classroomHandler, classroomIndex);
                            }
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // Same guard order as the subject row listener.
        etSubject.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    if(etClassLevel.getText().toString().trim().length() == 0) {
                        showAlertDialog(pleaseSelectClassLevelText);
                    } else if(etStudyClass.getText().toString().trim().length() == 0) {
                        showAlertDialog(pleaseSelectClassText);
                    } else if(notArrangedTimeTable) {
                        showAlertDialog(sorryThereHaveNotBeenArrangedTimeTableText);
                    } else if(noClassToday) {
                        showAlertDialog(thereIsNoClassTodayText);
                    } else {
                        if(subjectList != null && subjectList.size() > 0) {
                            showSubjectTimeListViewDialog(subjectList, subjectHandler, subjectIndex);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // Runs only when the picked level differs from the text already shown, or its level id was
        // never loaded (it was picked offline). A new level clears
        // the classroom and subject choices and their IDs, and both schedule flags, because those
        // depend on the level.
        classLevelHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The comparison uses the field text against the chosen row's name, trimmed on the
                // field side only.
                String classLevelStr = parent.getItemAtPosition(position).toString();
                if(!etClassLevel.getText().toString().trim().equals(classLevelStr)
                        || currentClassLevelId != classLevelList.get(position).getLevelID()) {
                    classLevelIndex = position;
                    etClassLevel.setText(classLevelStr);

                    classroomIndex = 0;
                    classroomStrList.clear();
                    etStudyClass.setText(null);

                    subjectIndex = 0;
                    etSubject.setText(null);
                    if(subjectList != null) {
                        subjectList.clear();
                    }
                    currentClassroomId = 0;
                    currentSubjectId = 0;

                    noClassToday = false;
                    notArrangedTimeTable = false;
                  // Offline, the level text and index still change but currentClassLevelId keeps
                  // its old value. That is why the check above also compares IDs, so a later
                  // online pick of the same level reloads.
                  if (!ConnectivityReceiver.isConnected()) {
                        ((MainActivity) getActivity()).checkInternetConnectData(false);
                    } else {
                        ((MainActivity) getActivity()).checkInternetConnectData(true);
                        // Read from classLevelList by index, so that list must be in the same
                        // order as the names the dialog showed.
                        currentClassLevelId = classLevelList.get(classLevelIndex).getLevelID();
                        loading.setVisibility(View.VISIBLE);
                      if (getActivity() != null && !getActivity().isFinishing()){
                          getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                  WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                      }
                        getClassroomData(currentClassLevelId);
                    }

                }
                // The dialog closes on every pick, even when the check above finds nothing
                // changed.
                if(customListViewDialogNoHeader != null) {
                    customListViewDialogNoHeader.dismiss();
                    customListViewDialogNoHeader = null;
                }
            }


        };

        // Classroom pick: a different name clears the subject choice and both schedule flags, then
        // loads that classroom's subjects for checkDate. Picking the name already shown only
        // closes the dialog.
        classroomHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String classroomStr = parent.getItemAtPosition(position).toString();
                if(!etStudyClass.getText().toString().trim().equals(classroomStr)) {
                    classroomIndex = position;
                    etStudyClass.setText(classroomStr);

                    subjectIndex = 0;
                    etSubject.setText(null);

                    if(subjectList != null) {
                        subjectList.clear();
                    }
                    currentSubjectId = 0;

                    noClassToday = false;
                    notArrangedTimeTable = false;

                    // Relies on classroomList and classroomStrList being built in the same order
                    // in getClassroomData or setHoldingData.
                    currentClassroomId = classroomList.get(classroomIndex).getClassroomID();
                    loading.setVisibility(View.VISIBLE);

                    if (getActivity() != null && !getActivity().isFinishing()){
                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    getSubjectData(currentClassroomId);
                }
                if(customListViewDialogNoHeader != null) {
                    customListViewDialogNoHeader.dismiss();
                    customListViewDialogNoHeader = null;
                }
            }
        };

        // Subject pick needs no request; it records the position and the subject ID from
        // subjectList, which the dialog was given directly, so positions match.
        subjectHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String subjectStr = subjectList.get(position).getSubjectName();
                subjectIndex = position;
                etSubject.setText(subjectStr);

                currentSubjectId = subjectList.get(subjectIndex).getSubjectID();

                if(subjectTimeListViewDialog != null) {
                    subjectTimeListViewDialog.dismiss();
                    subjectTimeListViewDialog = null;
                }
            }
        };

        // Online, a full selection goes on. Check mode first asks which students were already
        // scanned; edit mode opens the list at once.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ConnectivityReceiver.isConnected()) {
                    ((MainActivity) getActivity()).checkInternetConnectData(false);
                } else {
                    ((MainActivity) getActivity()).checkInternetConnectData(true);
                    if(isValid()) {
                        loading.setVisibility(View.VISIBLE);
                        if(mode == TA_MODE_CHECK) {
                            getStudentInClass();
                        } else
                            goToStudentListFragment();
                    } else {
                        // The alert is chosen from the field texts, not the IDs. For example,
                        // filled texts with currentSubjectId 0 show the select-subject alert, and
                        // filled texts with currentClassLevelId 0 (a level picked offline) also
                        // show it.
                        if(etClassLevel.getText().toString().trim().length() == 0) {
                            showAlertDialog(pleaseSelectClassLevelText);
                        } else if(etStudyClass.getText().toString().trim().length() == 0) {
                            showAlertDialog(pleaseSelectClassText);
                        } else {
                            showAlertDialog(pleaseSelectSubjectText);
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches the school's levels and rebuilds classlevelStrList from them. A null list leaves the
     * old lists in place and only re-enables touches.
     */
    private void getClassLevelData() {
        callGetStudentClassLevelAPI = new CallGetStudentClassLevelAPI(getActivity());
        callGetStudentClassLevelAPI.setCallAPIEventListener(new CallGetStudentClassLevelAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<SchoolLevelDataModel> listSchoolLevelDataModel) {
                if (listSchoolLevelDataModel != null) {
                    classLevelList = listSchoolLevelDataModel;

                    // Cleared before refilling so repeated loads on each resume do not duplicate
                    // names.
                    classlevelStrList.clear();
                    loading.setVisibility(View.GONE);

                    for (SchoolLevelDataModel item : classLevelList) {
                        classlevelStrList.add(item.getLevelName());
                    }
                }

                if (getActivity() != null && !getActivity().isFinishing()){
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed() {
                loading.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing()){
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
        callGetStudentClassLevelAPI.call(UserData.getSchoolID(getActivity()));
    }

    /**
     * Fetches classrooms for one level and rebuilds the name list from them. The dialog opens only
     * on a later tap, after this fills classroomStrList.
     */
    private void getClassroomData(int classLevelId) {
        callGetSchoolClassroomAPI = new CallGetSchoolClassroomAPI(getActivity());
        callGetSchoolClassroomAPI.setCallAPIEventListener(new CallGetSchoolClassroomAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<SchoolClassroomDataModel> _classroomList) {
                loading.setVisibility(View.GONE);

                if (getActivity() != null && !getActivity().isFinishing()){
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                if (_classroomList != null) {
                    classroomList = _classroomList;

                    // Clearing here as well as in classLevelHandler keeps the names in step with
                    // classroomList when the callback runs.
                    classroomStrList.clear();

                    for (SchoolClassroomDataModel item : classroomList) {
                        classroomStrList.add(item.getClassroomName());
                    }
                }
            }

            @Override
            public void onCallFailed() {
                loading.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing()){
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
        callGetSchoolClassroomAPI.call(UserData.getSchoolID(getActivity()), classLevelId);
    }

    /**
     * Fetches subjects for a classroom on checkDate and sets the schedule flags the subject picker
     * reads. A null or empty list marks no class today, a not-arranged reply marks the timetable
     * flag, and a failed call counts as no class.
     */
    private void getSubjectData(int classroomId) {
        callGetSubjectAPI = new CallGetSubjectAPI(getActivity());
        callGetSubjectAPI.setCallAPIEventListener(new CallGetSubjectAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<SSubjectModel> listSSubjectModel) {
                // The old list is cleared before the reference moves. Any holder of the same list
                // object, such as held data, also sees it empty.
                if (subjectList != null) {
                    subjectList.clear();
                    subjectList = null;
                }
                subjectList = listSSubjectModel;
                if (listSSubjectModel == null || listSSubjectModel.size() == 0) {
                    noClassToday = true;
                } else {
                    noClassToday = false;
                }

                loading.setVisibility(View.GONE);

                if (getActivity() != null && !getActivity().isFinishing()){
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                notArrangedTimeTable = false;
            }

            @Override
            public void onNotArrangeTimeTable() {
                loading.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing()){
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                notArrangedTimeTable = true;
            }

            @Override
            public void onCallFailed() {
                noClassToday = true;
                notArrangedTimeTable = false;
                loading.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing()){
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
        callGetSubjectAPI.call(UserData.getSchoolID(getActivity()), classroomId, checkDate);
    }

    /**
     * Check-mode gate before the student list. It fetches each student's scan status for the
     * chosen classroom, subject, teacher and date, then opens the list unless someone was already
     * scanned.
     */
    private void getStudentInClass() {
        if (callGetStudentInClassEventListener == null){
            callGetStudentInClassEventListener = new CallGetStudentInClassAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<TAStudentStatusModel> listTAStudentStatusModel) {
                    loading.setVisibility(View.GONE);
                    // No students returned opens the list straight away.
                    if (listTAStudentStatusModel == null || listTAStudentStatusModel.size() == 0) {
                        goToStudentListFragment();
                    } else {
                        int scanCount = 0;
                        int leaveCount = 0;
                        // Sick and personal leave count as leave. Every status except NOTSCAN and
                        // the two leaves counts as scanned.
                        for(TAStudentStatusModel model : listTAStudentStatusModel) {
                            if(model.getScanStatus() == TAStudentStatusModel.SCAN_STATUS.SICK_LEAVE
                                    || model.getScanStatus() == TAStudentStatusModel.SCAN_STATUS.PERSONAL_LEAVE) {
                                leaveCount++;
                            } else if(model.getScanStatus() != TAStudentStatusModel.SCAN_STATUS.NOTSCAN) {
                                // any status other than "not scanned" means attendance was already taken
                                scanCount++;
                            }
                        }

                        if(mode == TA_MODE_CHECK) {
                            // The list opens whenever scanCount is 0, whatever leaveCount is. For
                            // example, 0 scans with 3 leaves opens the list, while 2 scans with 0
                            // leaves shows the already-taken alert.
                            if((scanCount == 0 && leaveCount > 0) || (scanCount == 0)) {
                                goToStudentListFragment();
                            } else if(scanCount > 0 || leaveCount <= 0) {
                                showAlertDialog(thisCourseHasAlreadyBeenTakenAttendanceText);
                            }
                        } else if(mode == TA_MODE_EDIT) {
                            goToStudentListFragment();
                        }
                    }
                }

                @Override
                public void onCallFailed() {
                    Log.e(TAG, "CallFailed");
                    loading.setVisibility(View.GONE);
                    showAlertDialog(connectionFailed);
                }
            };
        }

        // A new request object is made per call, but the same listener is attached each time.
        callGetStudentInClassAPI = new CallGetStudentInClassAPI(getActivity());
        callGetStudentInClassAPI.setCallAPIEventListener(callGetStudentInClassEventListener);
        callGetStudentInClassAPI.call(schoolId, currentClassroomId, currentSubjectId, teacherId, checkDate);
    }

    /**
     * A dialog already showing is dismissed before the new one replaces it, so at most one alert
     * from this method is visible.
     */
    private void showAlertDialog(String messageText) {
        if(customAlertDialog != null) {
            if(customAlertDialog.isShowing()) {
                customAlertDialog.dismiss();
                customAlertDialog = null;
            }
        }

        customAlertDialog = new CustomAlertDialog(getActivity(), alertText, messageText);
        customAlertDialog.show();
    }

    /**
     * Shows a plain pick list with currentPos preselected. The given listener decides what a pick
     * does and closes the dialog.
     */
    private void showCustomListViewDialog(List<String> itemList, AdapterView.OnItemClickListener onItemClickListener, int currentPos) {
        if(customListViewDialogNoHeader != null) {
            if(customListViewDialogNoHeader.isShowing()) {
                customListViewDialogNoHeader.dismiss();
                customListViewDialogNoHeader = null;
            }
        }

        customListViewDialogNoHeader = new CustomListViewDialogNoHeader(getActivity(), itemList, onItemClickListener,
                getResources().getColor(R.color.signup_text), currentPos);
        customListViewDialogNoHeader.show();
    }

    /**
     * Subject dialog built from the full subject models rather than a name list, with currentPos
     * preselected.
     */
    private void showSubjectTimeListViewDialog(List<SSubjectModel> itemList, AdapterView.OnItemClickListener onItemClickListener, int currentPos) {
        if(subjectTimeListViewDialog != null) {
            if(subjectTimeListViewDialog.isShowing()) {
                subjectTimeListViewDialog.dismiss();
                subjectTimeListViewDialog = null;
            }
        }

        subjectTimeListViewDialog = new SubjectTimeListViewDialog(getActivity(), itemList, onItemClickListener,
                getResources().getColor(R.color.signup_text), currentPos);
        subjectTimeListViewDialog.show();
    }

    /**
     * True only when all three IDs are above 0, e.g. level 5, classroom 12 and subject 0 gives
     * false.
     */
    private boolean isValid() {
        return currentClassLevelId > 0 && currentClassroomId > 0 && currentSubjectId > 0;
    }

    /**
     * The current fragment is recorded on the activity before the transaction.
     */
    private void replaceFragment(Fragment fragment) {
        activity.setCurrentFragment(fragment);
        // commitAllowingStateLoss lets the replace run from network callbacks even after the
        // activity state was saved, at the cost of losing it if the state is restored.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).commitAllowingStateLoss();
    }

    /**
     * Packs the whole form state into a new TAHoldingData for the student list. An earlier student
     * status list is carried over only when level, classroom and subject IDs all match. For
     * example, held IDs 3, 15, 102 against current 3, 15, 104 pass a null list.
     */
    private void goToStudentListFragment() {
        List<TAStudentStatusModel> studentStatusModelList = null;
        if(holdingData != null) {
            if(holdingData.getcurrentClassLevelId() == currentClassLevelId &&
                    holdingData.getCurrentClassroomId() == currentClassroomId &&
                    holdingData.getCurrentSubjectId() == currentSubjectId) {
                studentStatusModelList = holdingData.getStudentStatusModelList();
            }
        }
        holdingData = new TAHoldingData();

        // The mode travels with the data so setHoldingData can restore it when coming back.
        holdingData.setTakeAttendanceMode(mode);

        holdingData.setClassLevelList(classLevelList);
        holdingData.setClassroomList(classroomList);
        holdingData.setSubjectList(subjectList);

        holdingData.setClassLevelIndex(classLevelIndex);
        holdingData.setClassroomIndex(classroomIndex);
        holdingData.setSubjectIndex(subjectIndex);

        holdingData.setcurrentClassLevelId(currentClassLevelId);
        holdingData.setCurrentClassroomId(currentClassroomId);
        holdingData.setCurrentSubjectId(currentSubjectId);

        holdingData.setCheckDate(checkDate);

        holdingData.setStudentStatusModelList(studentStatusModelList);

        TAStudentListFragment taStudentListFragment = new TAStudentListFragment();
        taStudentListFragment.setHoldingData(holdingData);
        replaceFragment(taStudentListFragment);
    }

    /**
     * Restores state from held data and rebuilds both name lists from the model lists, so the
     * dialogs and loadClassroom see the same items. Mode is read in onCreate, so this must run
     * before the fragment is added for the title and menu to match.
     */
    public void setHoldingData(TAHoldingData holdingData) {
        this.holdingData = holdingData;
        mode = holdingData.getTakeAttendanceMode();

        classLevelList = holdingData.getClassLevelList();
        classroomList = holdingData.getClassroomList();
        subjectList = holdingData.getSubjectList();

        currentClassLevelId = holdingData.getcurrentClassLevelId();
        currentClassroomId = holdingData.getCurrentClassroomId();
        currentSubjectId = holdingData.getCurrentSubjectId();

        classLevelIndex = holdingData.getClassLevelIndex();
        classroomIndex = holdingData.getClassroomIndex();
        subjectIndex = holdingData.getSubjectIndex();

        checkDate = holdingData.getCheckDate();

        if(classLevelList != null) {
            classlevelStrList.clear();
            for (SchoolLevelDataModel item : classLevelList) {
                classlevelStrList.add(item.getLevelName());
            }
        }

        if(classroomList != null) {
            classroomStrList.clear();
            for (SchoolClassroomDataModel item : classroomList) {
                classroomStrList.add(item.getClassroomName());
            }
        }
    }

    /**
     * Must be called before onCreate, which reads mode for the title and menu.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Authentication step after a good server status. It sends the stored user ID, token and
     * school ID; a reply is handed to stateAuthenModel and touches are re-enabled, while a failure
     * shows the connection alert.
     */
    private void checkStatus() {
        if (getAuthenticationEventListener == null){
            getAuthenticationEventListener = new CallGetAuthenticationAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(AuthenicationModel authenicationModel) {
                    if (authenicationModel != null) {
                        authenicationModels.add(authenicationModel);
                        stateAuthenModel(authenicationModel);
                    }

                    if (getActivity() != null && !getActivity().isFinishing()){
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {
                    loading.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()){
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    showAlertDialog(connectionFailed);
                }
            };
        }

        long userID = Long.parseLong(UserData.getUserID(getActivity()));
        String token = UserData.getToken(getActivity());
        long schoolID = UserData.getSchoolID(getActivity());
        callGetAuthenticationAPI = new CallGetAuthenticationAPI(getActivity());
        callGetAuthenticationAPI.setCallAPIEventListener(getAuthenticationEventListener);
        callGetAuthenticationAPI.call(userID, token, schoolID);

    }

    /**
     * Maps the reply description to a status, then acts on it. Status 0 checks menu rights and
     * loads data only if allowed, statuses 2, 3 and 4 log out, and status 1 prompts teachers to
     * change their password.
     */
    private void stateAuthenModel(AuthenicationModel authenicationModel) {
        int menuSize = 0;
        menuSize = authenicationModel.getMenuModelList().size();
        // 0 = success, 1 = password not updated, 2 = token mismatch, 3 = user not found, 4 = user deleted, -1 = unknown
        int authenicationStatus = -1;

        String describe = authenicationModel.getRequestDataDescribe();

        // Only these exact strings are recognised. Any other value, or a different case or
        // spacing, leaves the status at -1, and the switch below only hides the loading view.
        switch (describe) {
            case "Success":
                authenicationStatus = 0;
                break;
            case "User Not Update PassWord":
                authenicationStatus = 1;
                break;
            case "Token Not Match":
                authenicationStatus = 2;
                break;
            case "User Not Found":
                authenicationStatus = 3;
                break;
            case "User Delete":
                authenicationStatus = 4;
                break;
        }

        switch (authenicationStatus) {
            case 0:
                // With no menus at all, both modes show the same permission-denied dialog.
                if (menuSize == 0) {
                    if (mode == TA_MODE_CHECK){
                        showDenied(notPermissionText + "\n"+pleaseContactText);
                    }else if (mode == TA_MODE_EDIT) {
                        showDenied(notPermissionText + "\n"+pleaseContactText);
                    }
                }else{
                    String menuId = "";
                    String subMenuId = "";
                    // Scans every menu with ID 2 for submenus 9 and 11, which set checkSubject and
                    // editSubject. The IDs are compared as strings made from the getters.
                    for (int i = 0; i < authenicationModel.getMenuModelList().size(); i++) {
                        MenuModel menuModel = authenicationModel.getMenuModelList().get(i);
                        menuId = String.valueOf(menuModel.getMenuID());
                        if (menuId.equals("2")){
                            for (int j = 0; j < menuModel.getSubmenuModels().size(); j++) {
                                SubmenuModel submenuModel = menuModel.getSubmenuModels().get(j);
                                subMenuId = String.valueOf(submenuModel.getSubmenuID());
                                if (subMenuId.equals("9")) {
                                    checkSubject = true;
                                }
                                if (subMenuId.equals("11")) {
                                    editSubject = true;
                                }
                            }
                        }
                    }

                    // Each mode checks only its own right: check mode needs checkSubject and edit
                    // mode needs editSubject. With the right the data loads; without it the denied
                    // dialog appears.
                    if (mode == TA_MODE_CHECK){
                        if (!checkSubject){
                            if (String.valueOf(checkSubject).equals("true")){
                                hideDenied("");
                            }else{
                                if (mode == TA_MODE_CHECK){
                                    showDenied(notPermissionText + "\n"+pleaseContactText);
                                }
                            }
                        }else{
                            loadClassroom();
                        }
                    }else if (mode == TA_MODE_EDIT) {
                        if (!editSubject){
                            if (String.valueOf(editSubject).equals("true")){
                                hideDenied("");
                            }else{
                                if (mode == TA_MODE_EDIT){
                                    showDenied(notPermissionText + "\n"+pleaseContactText);
                                }
                            }
                        }else{
                            loadClassroom();
                        }
                    }
                }
                break;
            case 2:
                logout();
                break;
            case 3:
                logout();
                break;
            case 1:
                // Only teachers get the password prompt; for any other user type this status does
                // nothing more.
                if (UserData.getUserType(getActivity()) == UserData.UserType.TEACHER) {
                    showAlertPasswordDialog(alertTitlePassword);
                }
                break;
            case 4:
                logout();
                break;
            default:
                // An unrecognised description only hides the loading view.
                loading.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Replaces any showing denial dialog with a new one holding the message.
     */
    private void showDenied(String messageText) {
        if (customAlertDialogLeave != null){
            if (customAlertDialogLeave.isShowing() && !getActivity().isFinishing()){
                customAlertDialogLeave.dismiss();
                customAlertDialogLeave = null;
            }
        }

        customAlertDialogLeave = new CustomAlertDialogLeave(getActivity(), alertText, messageText);
        customAlertDialogLeave.show();
    }

    /**
     * Closes a showing denial dialog, then builds an empty one and dismisses it straight away, so
     * no denial dialog is left visible.
     */
    private void hideDenied(String d) {
        if (customAlertDialogLeave != null){
            if (customAlertDialogLeave.isShowing() && !getActivity().isFinishing()){
                customAlertDialogLeave.dismiss();
                customAlertDialogLeave = null;
            }
        }

        customAlertDialogLeave = new CustomAlertDialogLeave(getActivity(), "", d);
        customAlertDialogLeave.dismiss();
    }

    private void logout() {
        // The activity is read again because the fragment may have been detached; a null activity
        // skips the logout.
        activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.logout();
        }
    }

    /**
     * Any earlier prompt is dismissed first. OK opens ChangePasswordActivity and Cancel does
     * nothing.
     */
    private void showAlertPasswordDialog(String text) {
        if (alertChangePasswordDialog != null) {
            alertChangePasswordDialog.dismiss();
            alertChangePasswordDialog = null;
        }

        alertChangePasswordDialog = new AlertChangePasswordDialog(getActivity(), text);
        alertChangePasswordDialog.setAlertChangePasswordDialogListener(new AlertChangePasswordDialog.AlertChangePasswordDialogListener() {
            @Override
            public void onOk() {
                alertChangePasswordDialog.dismiss();

                Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        });

        alertChangePasswordDialog.show();
    }

    /**
     * The lifecycle overrides from here to onDestroy only call the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs only when setHasOptionsMenu(true) was set in onCreate, which happens only in edit mode.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_calendar, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.it_calendar) {
            // The picker is bounded by the one-year-each-way pseudo calendars built in onCreate.
            showCalendarPickerDialogNew(pseudoMinCalendar, pseudoMaxCalendar);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On OK the chosen date, if any, becomes checkDate, and the three fields and IDs are cleared.
     * That forces new picks, and so a subject reload for the new date, before Next can pass
     * isValid.
     */
    private void showCalendarPickerDialogNew(Calendar minCal, Calendar maxCal) {
        final View.OnClickListener calendarOkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(calendarPickerExecutiveDialog != null) {
                    if(calendarPickerExecutiveDialog.getDateSelect() != null) {
                        checkDate = calendarPickerExecutiveDialog.getDateSelect();
                    }
                    calendarPickerExecutiveDialog.dismiss();
                    updateTextDate(checkDate);
                    // Indices, lists and schedule flags are left as they are; only the texts and
                    // IDs reset. An empty level field makes any next level pick count as changed.
                    etClassLevel.setText(null);
                    etStudyClass.setText(null);
                    etSubject.setText(null);
                    currentClassLevelId = 0;
                    currentClassroomId = 0;
                    currentSubjectId = 0;

                } else {
                    Log.e("Calendar", "Calendar Picker Dialog can not be null");
                }
            }
        };

        calendarPickerExecutiveDialog = new CalendarPickerExecutiveDialog(getActivity(), minCal, maxCal, calendarOkClickListener);
        calendarPickerExecutiveDialog.show();
    }

    /**
     * Formats the date in the user's language; any other language leaves the text unchanged.
     */
    private void updateTextDate(Date date) {
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Buddhist era year

            String dateStr = Utils.getThaiDateString(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR) + 543);
            dateTextView.setText(dateStr);
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            // English keeps the Gregorian year; Calendar.MONTH is zero-based in both branches.
            String dateStr = Utils.getEngDateString(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
            dateTextView.setText(dateStr);
        }
    }

    /**
     * First link of the chain started in onResume. Status code 200 goes on to checkStatus, any
     * other code replaces this fragment with a notice showing the server's message, and a failed
     * call offers to exit the app.
     */
    private void checkServer() {
        callGetServerStatusAPI.call();
        callGetServerStatusAPI.setCallAPIEventListener(new CallGetServerStatusAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(ServerModel serverModel) {
                int serverCode = serverModel.getServerStatusCode();
                String serverMessageStr = serverModel.getServerMessage();
                if (serverCode == 200) {
                    checkStatus();
                } else {
                    loading.setVisibility(View.GONE);
                    NoticeDetailFragment noticeDetailFragment = new NoticeDetailFragment();
                    noticeDetailFragment.setNoticeData(serverMessageStr);
                    replaceFragment(noticeDetailFragment);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            }

            @Override
            public void onCallFailed() {
                showExitApp(connectionFailed);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

            }
        });
    }

    /**
     * If any of the level names, classroom names or subjects is missing, the chain restarts by
     * loading levels only, and classrooms and subjects then follow the teacher's picks. Otherwise,
     * as after setHoldingData with full lists, the three fields are refilled from the saved
     * indices with no request.
     */
    private void loadClassroom() {
        if (classlevelStrList == null || classlevelStrList.size() == 0 ||
                classroomStrList == null || classroomStrList.size() == 0 ||
                subjectList == null || subjectList.size() == 0) {
            if (checkDate == null) {
                checkDate = new Date();
            }

            // Offline, the loading view is hidden so the screen is not left spinning with no
            // request running.
            if (!ConnectivityReceiver.isConnected()) {
                ((MainActivity) getActivity()).checkInternetConnectData(false);
                loading.setVisibility(View.GONE);
            } else {
                ((MainActivity) getActivity()).checkInternetConnectData(true);
                loading.setVisibility(View.VISIBLE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                getClassLevelData();
            }
        } else {
            if (!ConnectivityReceiver.isConnected()) {
                ((MainActivity) getActivity()).checkInternetConnectData(false);
            } else {
                ((MainActivity) getActivity()).checkInternetConnectData(true);
            }
            loading.setVisibility(View.GONE);
            // The saved indices must be within their lists; with full held data they come from the
            // same TAHoldingData as the lists.
            etClassLevel.setText(classlevelStrList.get(classLevelIndex));
            etStudyClass.setText(classroomStrList.get(classroomIndex));
            etSubject.setText(subjectList.get(subjectIndex).getSubjectName());
        }

    }

    /**
     * Shows a dialog whose OK ends the whole process with System.exit(0); there is no cancel
     * listener here.
     */
    private void showExitApp(String message) {
        exitAppDialog = new ExitAppDialog(getActivity(), message);
        exitAppDialog.show();
        exitAppDialog.setDialogListener(new ExitAppDialog.DialogListener() {
            @Override
            public void onOk() {
                System.exit(0);
            }
        });
    }
}
