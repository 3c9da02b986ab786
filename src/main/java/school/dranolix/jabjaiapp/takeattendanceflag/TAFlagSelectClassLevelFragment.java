/*
 * Lets a teacher pick a class level and then a classroom, checks whether that classroom's
 * attendance has already been taken, and opens the student list screen for checking or editing it.
 * On each resume it asks the server for its status, then authenticates the user and reads the
 * returned menu permissions. Only if the current mode's permission is present does it fill the
 * pickers, either from names restored by setHoldingData or by fetching class levels. Choosing a
 * level fetches its classrooms, choosing a classroom records its id, and the next button fetches
 * the classroom's students and decides by mode whether to move on. Window touches are blocked
 * while a request runs and unblocked in its callbacks, and the chosen lists, indexes and ids
 * travel to the next screen inside a TAHoldingData.
 */
package school.dranolix.jabjaiapp.takeattendanceflag;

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
import school.dranolix.jabjaiapp.model.SchoolClassroomDataModel;
import school.dranolix.jabjaiapp.model.SchoolLevelDataModel;
import school.dranolix.jabjaiapp.model.ServerModel;
import school.dranolix.jabjaiapp.model.takeattendance.TAHoldingData;
import school.dranolix.jabjaiapp.model.takeattendance.TAStudentStatusModel;
import school.dranolix.jabjaiapp.number.NumberPadFragment;
import school.dranolix.jabjaiapp.qrcode.QRCodeFragment;
import school.dranolix.jabjaiapp.qrcode.QRCodeOntimeFragment;
import school.dranolix.jabjaiapp.report.executive.dialog.CalendarPickerExecutiveDialog;
import school.dranolix.jabjaiapp.takeattendanceflag.callapi.CallGetStudentInClassFlagAPI;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * Holds the selection state shared by the picker dialogs and the network callbacks: the model
 * lists, their parallel name lists, the chosen positions and the chosen ids.
 */
public class TAFlagSelectClassLevelFragment extends Fragment {

    private final String TAG = "TASelectClassLevel";

    private MainActivity activity;
    private View mView;
    /**
     * Progress overlay made visible before requests and hidden again from their callbacks or from
     * loadClassroom.
     */
    private View loading;

    private LinearLayout levelLayout;
    private LinearLayout classLayout;
    private EditText etClassLevel;
    private EditText etStudyClass;
    private TextView lblClassLevel;
    private TextView lblStudyClass;
    private Button nextButton;

    private MenuItem scanQRItem;
    private MenuItem scanOntimeItem;
    private MenuItem codeItem;

    private CustomListViewDialogNoHeader customListViewDialogNoHeader;
    private CustomAlertDialog customAlertDialog;
    private CallGetStudentClassLevelAPI callGetStudentClassLevelAPI;
    private CallGetSchoolClassroomAPI callGetSchoolClassroomAPI;
    private CallGetStudentInClassFlagAPI callGetStudentInClassAPI;

    /**
     * Models from the class level request or from setHoldingData; a dialog position indexes this
     * list and classlevelStrList alike, so both must keep the same order and length.
     */
    private List<SchoolLevelDataModel> classLevelList;
    private List<SchoolClassroomDataModel> classroomList;

    /**
     * Display names built from the model lists in the same order; they are what the picker dialogs
     * show and what loadClassroom copies into the text fields.
     */
    private List<String> classlevelStrList = new ArrayList<>();
    private List<String> classroomStrList = new ArrayList<>();

    private CallGetStudentInClassFlagAPI.CallAPIEventListener callGetStudentInClassEventListener;
    private AdapterView.OnItemClickListener classLevelHandler;
    private AdapterView.OnItemClickListener classroomHandler;

    /**
     * Positions of the current picks in the name lists, also handed to the dialogs as the
     * highlighted row; picking a new level resets classroomIndex to 0.
     */
    private int classLevelIndex = 0;
    private int classroomIndex = 0;

    /**
     * Server ids of the current picks; 0 means nothing chosen, and isValid treats any value of 0
     * or below as missing.
     */
    private int currentClassLevelId = 0;
    private int currentClassroomId = 0;

    private long schoolId;
    private long teacherId;

    // StringData
    private String noClassroomText;
    private String classlevelText;
    private String studyClassText;
    private String pleaseSelectClassLevelText;
    private String pleaseSelectClassText;
    private String btnNextText;
    private String alertText;
    private String thisCourseHasAlreadyBeenTakenAttendanceText;
    private String thisCourseHasNotBeenCheckedText;
    private String takeClassAttendanceText;
    private String editTakeClassAttendanceText;
    private String checkQR;
    private String checkOntimeQR;
    private String checkCode;

    /**
     * Created once in onCreate and reused by every checkServer call, unlike the other request
     * objects, which are created fresh for each call.
     */
    private CallGetServerStatusAPI callGetServerStatusAPI;
    private CallGetAuthenticationAPI callGetAuthenticationAPI;

    private String connectedFail;
    private String notPermissionText;
    private String pleaseContactText;
    private String selectTitle;
    private String alertTitlePassword;

    // Flag
    public static final int TA_MODE_CHECK = 1;
    public static final int TA_MODE_EDIT = 2;

    /**
     * Snapshot received from setHoldingData and rebuilt by goToStudentListFragment; its student
     * statuses are carried to the next screen only when its level and classroom ids match the
     * current ones.
     */
    private TAHoldingData holdingData;
    /**
     * In TA_MODE_CHECK a classroom whose students already carry a check status is refused, and in
     * TA_MODE_EDIT only such a classroom is accepted. The mode also decides the title, whether the
     * scan menu appears and which permission flag must be set.
     */
    private int mode = TA_MODE_CHECK;

    private AlertChangePasswordDialog alertChangePasswordDialog;
    private CustomAlertDialogLeave customAlertDialogLeave;

    private boolean noClassToday = false;
    private boolean notArrangedTimeTable = false;

    // CalendarDialog
    private CalendarPickerExecutiveDialog calendarPickerExecutiveDialog;
    /**
     * minCal and maxCal both start at the moment of construction; onCreate derives from them a
     * range reaching one year back and one year forward.
     */
    private Calendar minCal = Calendar.getInstance();
    private Calendar maxCal = Calendar.getInstance();
    /**
     * Date picked in the calendar dialog; onCreate fills it with the current time when nothing was
     * set.
     */
    private Date checkDate;
    private SubjectTimeListViewDialog subjectTimeListViewDialog;

    private Calendar pseudoMinCalendar = Calendar.getInstance();
    private Calendar pseudoMaxCalendar = Calendar.getInstance();

    private ExitAppDialog exitAppDialog;
    private CallGetAuthenticationAPI.CallAPIEventListener getAuthenticationEventListener;

    /**
     * Each non-null authentication result is appended here, so the list grows by one per
     * successful authentication.
     */
    private List<AuthenicationModel> authenicationModels = new ArrayList<>();

    /**
     * Set true by stateAuthenModel when submenu "3" (checkFlag) or "10" (editFlag) appears under
     * menu "1"; nothing in the fragment sets them back to false.
     */
    private boolean checkFlag = false;
    private boolean editFlag = false;

    /**
     * Starts with no picks, empty name lists and both permission flags cleared. onCreate reads
     * mode for the title and options menu, so setMode or setHoldingData has to be called before
     * the fragment is attached for those to match the intended mode.
     */
    public TAFlagSelectClassLevelFragment() {
        this.classlevelStrList = new ArrayList<>();
        this.classLevelIndex = 0;
        this.classroomIndex = 0;

        this.noClassToday = false;
        this.notArrangedTimeTable = false;

        this.authenicationModels = new ArrayList<>();

        this.checkFlag = false;
        this.editFlag = false;
    }

    /**
     * Picks the Thai or English text set from the stored user language; for any other language
     * every text field stays null.
     */
    private void loadStringResource() {

        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();

        }
        else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    /**
     * Most texts come from string resources, while the code-entry and on-time titles, the
     * permission messages and the select prompt are inline literals.
     */
    private void loadStringTH() {
        this.noClassroomText = getString(R.string.no_classroom);
        this.classlevelText = getString(R.string.level);
        this.studyClassText = getString(R.string.study_class);
        this.pleaseSelectClassLevelText = getString(R.string.please_select_class_level);
        this.pleaseSelectClassText = getString(R.string.please_select_class);
        this.btnNextText = getString(R.string.next);
        this.alertText = getString(R.string.alert);
        this.thisCourseHasAlreadyBeenTakenAttendanceText = getString(R.string.this_course_has_already_been_taken_attendance_flag);
        this.thisCourseHasNotBeenCheckedText = getString(R.string.this_course_has_not_been_checked_flag);
        this.takeClassAttendanceText = getString(R.string.take_flag_class_attendance);
        this.editTakeClassAttendanceText = getString(R.string.edit_flag_take_class_attendance);
        this.checkQR = getString(R.string.scan_late_qr);
        this.checkCode = "เช็คชื่อสายด้วยรหัสนักเรียน";
        this.checkOntimeQR = "เช็คชื่อตรงเวลาด้วย QR Code";
        this.connectedFail = getString(R.string.connection_fail);
        this.notPermissionText = "คุณไม่มีสิทธิใช้งานเมนูนี้" ;
        this.pleaseContactText = "กรุณาติดต่อเจ้าหน้าที่ผู้ดูแลระบบโรงเรียนของท่าน";
        this.selectTitle = "กรุณาเลือก";
        this.alertTitlePassword = getString(R.string.alert_secure);
    }

    /**
     * English counterpart of loadStringTH; here the two attendance titles are also inline literals
     * rather than resources.
     */
    private void loadStringEN() {
        this.noClassroomText = getString(R.string.no_classroom_eng);
        this.classlevelText = getString(R.string.level_eng);
        this.studyClassText = getString(R.string.study_class_eng);
        this.pleaseSelectClassLevelText = getString(R.string.please_select_level_eng);
        this.pleaseSelectClassText = getString(R.string.please_select_class_eng);
        this.btnNextText = getString(R.string.next_eng);
        this.alertText = getString(R.string.alert_eng);
        this.thisCourseHasAlreadyBeenTakenAttendanceText = getString(R.string.this_course_has_already_been_taken_attendance_flag_eng);
        this.thisCourseHasNotBeenCheckedText = getString(R.string.this_course_has_not_been_checked_flag_eng);
        this.takeClassAttendanceText = "Check In Attendance";
        this.editTakeClassAttendanceText = "Edit Check In Attendance";
        this.checkQR = getString(R.string.scan_late_qr_eng);
        this.checkCode = "Check Late with StudentID";
        this.checkOntimeQR = "Check Ontime with QR Code";
        this.connectedFail = getString(R.string.connection_fail_eng);
        this.notPermissionText = "You don't have permission to use this menu";
        this.pleaseContactText = "Please contact your school system administrator";
        this.selectTitle = "Please Select";
        this.alertTitlePassword = getString(R.string.alert_secure_eng);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Texts are loaded first because the title bar text chosen below depends on them.
        loadStringResource();

        activity = (MainActivity)getActivity();
        // The activity rebuilds its toolbar and navigation drawer before this fragment sets the
        // title.
        activity.setupToolbar();
        activity.updateExpandableNavbar();

        // Check mode shows the scan options menu and edit mode hides it, so onCreateOptionsMenu
        // runs only in check mode.
        if (mode == TA_MODE_CHECK) {
            activity.updateTitleBarText(takeClassAttendanceText);
            setHasOptionsMenu(true);
        } else {
            activity.updateTitleBarText(editTakeClassAttendanceText);
            setHasOptionsMenu(false);
        }

        // The pseudo range is copied from minCal and maxCal, then widened by one year back and one
        // year forward.
        pseudoMinCalendar.setTime(minCal.getTime());
        pseudoMinCalendar.add(Calendar.YEAR, -1);
        pseudoMaxCalendar.setTime(maxCal.getTime());
        pseudoMaxCalendar.add(Calendar.YEAR, 1);

        if (checkDate == null) {
            checkDate = new Date();
        }

        // parseLong throws NumberFormatException if the stored user id is not a plain number; the
        // same parse is repeated in getStudentInClass and checkStatus.
        schoolId = UserData.getSchoolID(getActivity());
        teacherId = Long.parseLong(UserData.getUserID(getActivity()));

        callGetServerStatusAPI = new CallGetServerStatusAPI(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_taflagreport_select_class_level_new, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // assignUIElements must run before init, because init sets text and listeners on the views
        // it finds.
        assignUIElements();
        init();
    }

    @Override
    public void onResume() {
        // Every resume restarts the whole chain: server status, then authentication, then filling
        // the pickers. Offline, only the activity is told and the overlay is not shown.
        super.onResume();

        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity)getActivity()).checkInternetConnectData(false);
        }
        else {
            ((MainActivity)getActivity()).checkInternetConnectData(true);

            if (getActivity() != null && !getActivity().isFinishing()) {
                // Touches on the whole window are ignored until a callback clears
                // FLAG_NOT_TOUCHABLE, which stops picks or taps while the request chain runs.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            loading.setVisibility(View.VISIBLE);
            checkServer();
        }
    }

    private void assignUIElements() {
        // Views come from the layout inflated in onCreateView, so mView must already be set.
        loading = mView.findViewById(R.id.loading);

        levelLayout = mView.findViewById(R.id.level_layout);
        classLayout = mView.findViewById(R.id.class_layout);
        etClassLevel = mView.findViewById(R.id.etClassLevel);
        etStudyClass = mView.findViewById(R.id.etStudyClass);
        lblClassLevel = mView.findViewById(R.id.lblClassLevel);
        lblStudyClass = mView.findViewById(R.id.lblStudyClass);
        nextButton = (Button) mView.findViewById(R.id.btnNext);
    }

    private void init() {
        this.lblClassLevel.setText(this.classlevelText);
        this.lblStudyClass.setText(this.studyClassText);

        this.lblClassLevel.setTypeface(this.lblClassLevel.getTypeface(), Typeface.BOLD);
        this.lblStudyClass.setTypeface(this.lblStudyClass.getTypeface(), Typeface.BOLD);

        this.nextButton.setText(this.btnNextText);

        // TYPE_NULL keeps the soft keyboard away, so the two fields act only as triggers for the
        // list dialogs.
        this.etClassLevel.setInputType(InputType.TYPE_NULL);
        this.etStudyClass.setInputType(InputType.TYPE_NULL);

        // Thai hints join the prompt and the label directly, while English ones put a space
        // between them, so the English level hint reads "Please Select", a space, then the level
        // label.
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {

            this.etClassLevel.setHint(selectTitle+classlevelText);
            this.etStudyClass.setHint(selectTitle+studyClassText);

        }
        else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            this.etClassLevel.setHint(selectTitle+" "+classlevelText);
            this.etStudyClass.setHint(selectTitle+" "+studyClassText);
        }


        // Tapping the level row opens the level list only once names have been loaded; before that
        // the tap does nothing.
        this.levelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (classlevelStrList != null && classlevelStrList.size() > 0) {
                    showCustomListViewDialog(classlevelStrList, classLevelHandler, classLevelIndex);
                }
            }
        });

        this.classLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without level text the user is asked for a level first, with a level but no
                // classroom names the no-classroom alert shows, and otherwise the classroom list
                // opens.
                if (etClassLevel.getText().toString().trim().length() == 0) {
                    showAlertDialog(pleaseSelectClassLevelText);
                }
                else if (classroomStrList.size() <= 0){
                    showAlertDialog(noClassroomText);
                }
                else if (classroomStrList != null && classroomStrList.size() > 0) {
                    showCustomListViewDialog(classroomStrList, classroomHandler, classroomIndex);
                }
            }
        });

        // Mirrors the row click; returning true on ACTION_UP consumes the release so the EditText
        // does not handle it itself, while other actions pass through.
        this.etClassLevel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (classlevelStrList != null && classlevelStrList.size() > 0) {
                        showCustomListViewDialog(classlevelStrList, classLevelHandler, classLevelIndex);
                    }
                    return true;
                }
                return false;
            }
        });

        // Same checks as the classroom row click, run when a touch on the field is released.
        this.etStudyClass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (etClassLevel.getText().toString().trim().length() == 0) {
                        showAlertDialog(pleaseSelectClassLevelText);
                    }
                    else if (classroomStrList.size() <= 0){
                        showAlertDialog(noClassroomText);
                    }
                    else if (classroomStrList != null && classroomStrList.size() > 0) {
                        showCustomListViewDialog(classroomStrList, classroomHandler, classroomIndex);
                    }
                    return true;
                }
                return false;
            }
        });

        // Picking the level already shown does nothing but close the dialog, unless its id was
        // never loaded (it was picked offline). A new level clears
        // the classroom index, names, text and id, so a classroom from the old level cannot pass
        // isValid.
        this.classLevelHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String item = adapterView.getItemAtPosition(position).toString();

                if (!etClassLevel.getText().toString().trim().equals(item)
                        || currentClassLevelId != classLevelList.get(position).getLevelID()) {
                    classLevelIndex = position;
                    etClassLevel.setText(item);

                    // Clearing the classroom state here keeps classroomStrList empty until
                    // getClassroomData returns, so the classroom picker shows the no-classroom
                    // alert in the meantime.
                    classroomIndex = 0;
                    classroomStrList.clear();
                    etStudyClass.setText(null);
                    currentClassroomId = 0;
                    noClassToday = false;
                    notArrangedTimeTable = false;

                    // Offline, the new level text is kept but currentClassLevelId keeps its old
                    // value and no classrooms are fetched; picking the same name again later still
                    // passes the id test above and retries.
                    if (!ConnectivityReceiver.isConnected()) {
                        ((MainActivity)getActivity()).checkInternetConnectData(false);
                    }
                    else {
                        ((MainActivity)getActivity()).checkInternetConnectData(true);

                        // classLevelIndex was just set to position, so this reads the model behind
                        // the picked row.
                        currentClassLevelId = classLevelList.get(classLevelIndex).getLevelID();
                        loading.setVisibility(View.VISIBLE);

                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }

                        getClassroomData(currentClassLevelId);
                    }
                }

                // The dialog is closed and dropped whether or not the pick changed anything.
                if (customListViewDialogNoHeader != null) {
                    customListViewDialogNoHeader.dismiss();
                    customListViewDialogNoHeader = null;
                }
            }
        };

        // Re-picking the classroom already shown only closes the dialog. A new pick resets the day
        // flags and takes its id from classroomList at the same position, so classroomList must
        // match classroomStrList row for row.
        this.classroomHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String item = adapterView.getItemAtPosition(position).toString();

                if (!etStudyClass.getText().toString().trim().equals(item)) {

                    classroomIndex = position;
                    etStudyClass.setText(item);
                    noClassToday = false;
                    notArrangedTimeTable = false;

                    currentClassroomId = classroomList.get(classroomIndex).getClassroomID();
                }

                if (customListViewDialogNoHeader != null) {
                    customListViewDialogNoHeader.dismiss();
                    customListViewDialogNoHeader = null;
                }
            }
        };

        // Offline, Next only notifies the activity. Online with both ids set, it blocks the window
        // and asks for the classroom's students; otherwise it names the first empty field, level
        // before classroom.
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!ConnectivityReceiver.isConnected()) {
                    ((MainActivity)getActivity()).checkInternetConnectData(false);
                }
                else {
                    ((MainActivity)getActivity()).checkInternetConnectData(true);

                    if (isValid()) {
                        loading.setVisibility(View.VISIBLE);

                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }

                        getStudentInClass();
                    }
                    else {
                        if (etClassLevel.getText().toString().trim().length() == 0) {
                            showAlertDialog(pleaseSelectClassLevelText);
                        }
                        else if (etStudyClass.getText().toString().trim().length() == 0) {
                            showAlertDialog(pleaseSelectClassText);
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches class levels for the user's school and rebuilds classlevelStrList from them; the
     * current picks and ids are left as they are.
     */
    private void getClassLevelData() {
        callGetStudentClassLevelAPI = new CallGetStudentClassLevelAPI(getActivity());
        callGetStudentClassLevelAPI.setCallAPIEventListener(
            new CallGetStudentClassLevelAPI.CallAPIEventListener() {

                @Override
                public void onCallSuccess(List<SchoolLevelDataModel> dataList) {

                    if (dataList != null) {
                        classLevelList = dataList;

                        // Clearing first keeps a repeated load from duplicating names.
                        classlevelStrList.clear();

                        loading.setVisibility(View.GONE);

                        for (SchoolLevelDataModel schoolLevelDataModel : classLevelList) {
                            classlevelStrList.add(schoolLevelDataModel.getLevelName());
                        }
                    }

                    // Touches are restored even when the returned list is null.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {

                    loading.setVisibility(View.GONE);

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
        });

        callGetStudentClassLevelAPI.call(UserData.getSchoolID(getActivity()));
    }

    /**
     * Fetches the classrooms of one level; classroomList is replaced and its names rebuilt so
     * dialog positions line up with the new models.
     */
    private void getClassroomData(int classLevelID) {
        callGetSchoolClassroomAPI = new CallGetSchoolClassroomAPI(getActivity());
        callGetSchoolClassroomAPI.setCallAPIEventListener(
            new CallGetSchoolClassroomAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<SchoolClassroomDataModel> dataList) {

                    if (dataList != null) {

                        classroomList = dataList;
                        classroomStrList.clear();

                        loading.setVisibility(View.GONE);

                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }

                        for (SchoolClassroomDataModel schoolClassroomDataModel : classroomList) {
                            classroomStrList.add(schoolClassroomDataModel.getClassroomName());
                        }
                    }
                }

                @Override
                public void onCallFailed() {

                    loading.setVisibility(View.GONE);

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
        });
        callGetSchoolClassroomAPI.call(UserData.getSchoolID(getActivity()), classLevelID);
    }

    /**
     * The listener is built once and kept, while a fresh request object is created for every call
     * with the school id, the picked classroom id and the current user id.
     */
    private void getStudentInClass() {

        if (callGetStudentInClassEventListener == null) {
            callGetStudentInClassEventListener = new CallGetStudentInClassFlagAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<TAStudentStatusModel> dataList) {

                    loading.setVisibility(View.GONE);

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }

                    // An empty or missing student list skips the status test and opens the student
                    // list in either mode.
                    if (dataList == null || dataList.size() == 0) {
                        goToStudentListFragment();
                    }
                    else {
                        // isChecked becomes true if any one student has a check status; for
                        // example, three students with statuses false, true, false give true.
                        boolean isChecked = false;
                        for (TAStudentStatusModel model : dataList) {
                            if (model.isCheckStatus()) {
                                // This course has already been taken attendance.
                                isChecked = true;
                            }
                        }

                        // Check mode moves on only when nobody is checked yet, and edit mode only
                        // when somebody is; the other cases show an alert and stay here.
                        if (mode == TA_MODE_CHECK) {

                            if (isChecked) {
                                showAlertDialog(thisCourseHasAlreadyBeenTakenAttendanceText);
                            }
                            else {
                                goToStudentListFragment();
                            }
                        }
                        else if (mode == TA_MODE_EDIT) {
                            if (isChecked) {
                                goToStudentListFragment();
                            }
                            else {
                                showAlertDialog(thisCourseHasNotBeenCheckedText);
                            }
                        }
                    }
                }

                @Override
                public void onCallFailed() {
                    loading.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }

                    // A failed request unblocks the window and reports a connection failure,
                    // leaving the picks as they were.
                    showAlertDialog(connectedFail);
                }
            };
        }

        long userId = Long.parseLong(UserData.getUserID(getActivity()));
        callGetStudentInClassAPI = new CallGetStudentInClassFlagAPI(getActivity());
        callGetStudentInClassAPI.setCallAPIEventListener(callGetStudentInClassEventListener);

        callGetStudentInClassAPI.call(schoolId, currentClassroomId, userId);
    }

    /**
     * A showing alert is dismissed, unless the activity is finishing, and replaced by a new one
     * with the shared alert title.
     */
    private void showAlertDialog(String alertMessage) {
        if (customAlertDialog != null && customAlertDialog.isShowing()) {
            if (!getActivity().isFinishing()) {
                customAlertDialog.dismiss();
            }
            customAlertDialog = null;
        }

        customAlertDialog = new CustomAlertDialog(getActivity(), alertText, alertMessage);
        customAlertDialog.show();
    }

    /**
     * Same replace-and-show pattern for the list dialog; defaultIndex marks the current pick, and
     * itemHandler decides what a tap does. The handlers close the dialog and null the field
     * themselves.
     */
    private void showCustomListViewDialog(List<String> strList, AdapterView.OnItemClickListener itemHandler, int defaultIndex) {
        if (customListViewDialogNoHeader != null && customListViewDialogNoHeader.isShowing()) {
            if (!getActivity().isFinishing()) {
                customListViewDialogNoHeader.dismiss();
            }
            customListViewDialogNoHeader = null;
        }

        customListViewDialogNoHeader = new CustomListViewDialogNoHeader(getActivity(), strList, itemHandler, getResources().getColor(R.color.signup_text), defaultIndex);
        customListViewDialogNoHeader.show();
    }

    /**
     * Both ids must be positive; text in the fields alone is not enough, since an offline level
     * pick sets text without an id.
     */
    private boolean isValid() {
        if (currentClassLevelId <= 0) {
            return false;
        }
        if (currentClassroomId <= 0) {
            return false;
        }

        return true;
    }

    /**
     * Records the fragment on the activity, then swaps it into mainContent.
     * commitAllowingStateLoss lets the swap run even after the activity has saved its state, which
     * can occur because it is called from network callbacks.
     */
    private void replaceFragment(Fragment fragment) {

        activity.setCurrentFragment(fragment);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).commitAllowingStateLoss();
    }

    /**
     * Old student statuses are reused only if the held data has the same level and classroom ids;
     * for example, held ids 5 and 12 against current ids 5 and 13 give a null list. A new
     * TAHoldingData then carries the mode, both lists, indexes and ids to
     * TAFlagStudentListFragment.
     */
    private void goToStudentListFragment() {
        List<TAStudentStatusModel> statusModels = null;
        if (holdingData != null && holdingData.getcurrentClassLevelId() == currentClassLevelId && holdingData.getCurrentClassroomId() == currentClassroomId) {
            statusModels = holdingData.getStudentStatusModelList();
        }

        holdingData = new TAHoldingData();
        holdingData.setTakeAttendanceMode(mode);
        holdingData.setClassLevelList(classLevelList);
        holdingData.setClassroomList(classroomList);
        holdingData.setClassLevelIndex(classLevelIndex);
        holdingData.setClassroomIndex(classroomIndex);
        holdingData.setcurrentClassLevelId(currentClassLevelId);
        holdingData.setCurrentClassroomId(currentClassroomId);
        holdingData.setStudentStatusModelList(statusModels);

        TAFlagStudentListFragment fragment = new TAFlagStudentListFragment();
        fragment.setHoldingData(holdingData);
        replaceFragment(fragment);
    }

    /**
     * Restores state from a snapshot. Name lists are rebuilt from whichever model lists are not
     * null, so loadClassroom later finds them filled and skips the level request. data must not be
     * null.
     */
    public void setHoldingData(TAHoldingData data) {
        holdingData = data;

        this.mode = data.getTakeAttendanceMode();
        this.classLevelList = data.getClassLevelList();
        this.classroomList = data.getClassroomList();
        this.currentClassLevelId = data.getcurrentClassLevelId();
        this.currentClassroomId = data.getCurrentClassroomId();
        this.classLevelIndex = data.getClassLevelIndex();
        this.classroomIndex = data.getClassroomIndex();

        if (this.classLevelList != null) {
            classlevelStrList.clear();

            for (SchoolLevelDataModel schoolLevelDataModel : classLevelList) {
                classlevelStrList.add(schoolLevelDataModel.getLevelName());
            }
        }

        if (this.classroomList != null) {
            classroomStrList.clear();

            for (SchoolClassroomDataModel schoolClassroomDataModel : classroomList) {
                classroomStrList.add(schoolClassroomDataModel.getClassroomName());
            }
        }
    }

    /**
     * Must be called before onCreate for the title and options menu to reflect it.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Gives the three scan items their language-specific titles; the menu resource must contain
     * all three ids, or setTitle fails on a null item.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_scan, menu);

        scanOntimeItem = menu.findItem(R.id.action_ontime);
        scanOntimeItem.setTitle(checkOntimeQR);

        scanQRItem = menu.findItem(R.id.action_qr);
        scanQRItem.setTitle(checkQR);

        codeItem = menu.findItem(R.id.action_code);
        codeItem.setTitle(checkCode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known item replaces this fragment with a scan or code-entry screen, passing "1" as
        // its from value; any other item goes to the default handling.
        int id = item.getItemId();

        if(id == R.id.action_ontime){

            QRCodeOntimeFragment fragment = new QRCodeOntimeFragment();
            fragment.setFrom("1");
            replaceFragment(fragment);

        }

        if (id == R.id.action_qr) {

            QRCodeFragment fragment = new QRCodeFragment();
            fragment.setFrom("1");
            replaceFragment(fragment);

        }

        if (id == R.id.action_code) {

            NumberPadFragment fragment = new NumberPadFragment();
            fragment.setFrom("1");
            replaceFragment(fragment);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The picked date is copied into checkDate only when the dialog has one, and the dialog is
     * dismissed in either case; the min and max calendars are passed to the dialog.
     */
    private void showCalendarPickerDialogNew(Calendar minCalendar, Calendar maxCalendar) {
        View.OnClickListener calendarPickerDialogListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calendarPickerExecutiveDialog != null) {

                    if (calendarPickerExecutiveDialog.getDateSelect() != null) {

                        checkDate = calendarPickerExecutiveDialog.getDateSelect();
                    }
                    calendarPickerExecutiveDialog.dismiss();
                } else {
                    Log.e("Calendar", "Calendar Picker Dialog can not be null");
                }
            }
        };

        calendarPickerExecutiveDialog = new CalendarPickerExecutiveDialog(getActivity(), minCalendar, maxCalendar, calendarPickerDialogListener);
        calendarPickerExecutiveDialog.show();
    }

    /**
     * Sends the user id, token and school id to the authentication request. Success passes a
     * non-null result to stateAuthenModel, and failure hides the overlay and reports a connection
     * failure. The listener is created once and reused.
     */
    private void checkStatus() {
        if (this.getAuthenticationEventListener == null) {
            this.getAuthenticationEventListener = new CallGetAuthenticationAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(AuthenicationModel data) {
                    if (data != null) {
                        authenicationModels.add(data);
                        stateAuthenModel(data);
                    }

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {
                    loading.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    showAlertDialog(connectedFail);
                }
            };
        }

        long userID = Long.parseLong(UserData.getUserID(getActivity()));
        String token = UserData.getToken(getActivity());
        long schoolID = UserData.getSchoolID(getActivity());

        this.callGetAuthenticationAPI = new CallGetAuthenticationAPI(getActivity());
        this.callGetAuthenticationAPI.setCallAPIEventListener(this.getAuthenticationEventListener);
        this.callGetAuthenticationAPI.call(userID, token, schoolID);
    }

    /**
     * The server's describe text decides the outcome: the five known strings map to states 0 to 4,
     * and any other text leaves state at -1 so no other branch runs and the loading overlay is
     * hidden. describe must not be null, because a switch on a null String throws
     * NullPointerException, and the menu list must not be null either.
     */
    private void stateAuthenModel(AuthenicationModel data) {
        // menuSize is read before the switch, so a null menu list fails here before describe is
        // examined.
        int menuSize = data.getMenuModelList().size();
        String describe = data.getRequestDataDescribe();
        int state = -1;

        switch (describe) {
            case "User Not Update PassWord":
                state = 1;
                break;

            case "Success":
                state = 0;
                break;

            case "User Delete":
                state = 4;
                break;

            case "Token Not Match":
                state = 2;
                break;

            case "User Not Found":
                state = 3;
                break;

            default:
                break;
        }

        // State 1 prompts only teachers to change their password, states 2 to 4 log out, and state
        // 0 checks permissions.
        switch (state) {
            case 1:
                if (UserData.getUserType(getActivity()) == UserData.UserType.TEACHER) {
                    showAlertPasswordDialog(this.alertTitlePassword);
                }
                break;

            case 2:
            case 3:
            case 4:
                logout();
                break;

            case 0:
                // An empty menu list means no permission in either mode.
                if (menuSize == 0) {
                    // Show Denied
                    if (mode == TA_MODE_CHECK) {
                        showDenied(this.notPermissionText+"\n"+this.pleaseContactText);
                    }

                    else if (mode == TA_MODE_EDIT) {
                        showDenied(this.notPermissionText+"\n"+this.pleaseContactText);
                    }
                }
                else {

                    // Only submenus under menu id "1" are scanned, with ids compared as strings;
                    // for example, submenus 3 and 10 set both flags, so either mode passes.
                    for (int i = 0; i < data.getMenuModelList().size(); i++) {
                        MenuModel menu = data.getMenuModelList().get(i);
                        if (String.valueOf(menu.getMenuID()).equals("1")) {

                            for (int j = 0; j < menu.getSubmenuModels().size(); j++) {
                                SubmenuModel sub = menu.getSubmenuModels().get(j);
                                String subID = String.valueOf(sub.getSubmenuID());

                                if (subID.equals("3")) {
                                    checkFlag = true;
                                }

                                if (subID.equals("10")) {
                                    editFlag = true;
                                }
                            }
                        }
                    }

                    // With the mode's flag set, loadClassroom fills or fetches the pickers;
                    // without it the denied dialog is shown and nothing is loaded.
                    if (mode == TA_MODE_CHECK) {
                        if (!checkFlag) {
                            String check = String.valueOf(checkFlag);
                            if (check.equals("true")) {
                                hideDenied("");
                            }
                            else {
                                if (mode == TA_MODE_CHECK) {
                                    showDenied(this.notPermissionText+"\n"+this.pleaseContactText);
                                }
                            }
                        }
                        else {
                            loadClassroom();
                        }
                    }

                    else if (mode == TA_MODE_EDIT) {
                        if (!editFlag) {
                            String check = String.valueOf(editFlag);
                            if (check.equals("true")) {
                                hideDenied("");
                            }
                            else {
                                if (mode == TA_MODE_EDIT) {
                                    showDenied(this.notPermissionText+"\n"+this.pleaseContactText);
                                }
                            }
                        }
                        else {
                            loadClassroom();
                        }
                    }
                }
                break;

            default:
                // Unknown describe text only hides the overlay.
                loading.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Dismisses a showing denied dialog before showing a new one with the alert title and msg.
     */
    private void showDenied(String msg) {
        if (customAlertDialogLeave != null && customAlertDialogLeave.isShowing() && !getActivity().isFinishing()) {
            customAlertDialogLeave.dismiss();
            customAlertDialogLeave = null;
        }

        customAlertDialogLeave = new CustomAlertDialogLeave(getActivity(), this.alertText, msg);
        customAlertDialogLeave.show();
    }

    /**
     * Closes a showing denied dialog; the dialog it then builds with an empty title is dismissed
     * without ever being shown.
     */
    private void hideDenied(String msg) {
        if (customAlertDialogLeave != null && customAlertDialogLeave.isShowing() && !getActivity().isFinishing()) {
            customAlertDialogLeave.dismiss();
            customAlertDialogLeave = null;
        }

        customAlertDialogLeave = new CustomAlertDialogLeave(getActivity(), "", msg);
        customAlertDialogLeave.dismiss();
    }

    /**
     * Re-reads the activity, so a detached fragment, where getActivity gives null, skips the
     * logout.
     */
    private void logout() {
        activity = (MainActivity)getActivity();
        if (activity != null) {
            activity.logout();
        }
    }

    /**
     * Replaces any earlier password dialog; OK closes it and opens ChangePasswordActivity, and
     * cancel does nothing.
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

                Intent i = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(i);
            }

            @Override
            public void onCancel() {

            }
        });
        alertChangePasswordDialog.show();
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

    private void checkServer() {

        // Reuses the request object made in onCreate rather than creating one per resume.
        this.callGetServerStatusAPI.call();
        this.callGetServerStatusAPI.setCallAPIEventListener(new CallGetServerStatusAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(ServerModel data) {

                int state = data.getServerStatusCode();
                String message = data.getServerMessage();

                // Status code 200 continues to authentication; any other code opens a notice
                // screen with the server's message in place of this fragment.
                switch (state) {
                    case 200:
                        checkStatus();
                        break;

                    default:

                        loading.setVisibility(View.GONE);

                        NoticeDetailFragment fragment = new NoticeDetailFragment();
                        fragment.setNoticeData(message);
                        replaceFragment(fragment);

                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                        break;
                }
            }

            @Override
            public void onCallFailed() {

                // An unreachable server leaves only the exit dialog.
                showExitApp(connectedFail);

                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    /**
     * When both name lists are already filled, as after setHoldingData, no request is made: the
     * overlay is hidden and the saved picks are written back into the fields. Otherwise class
     * levels are fetched when online, and offline the overlay is hidden and the fields stay empty.
     */
    private void loadClassroom() {

        if (classlevelStrList != null && classlevelStrList.size() != 0 && classroomStrList != null && classroomStrList.size() != 0) {

            if (!ConnectivityReceiver.isConnected()) {
                ((MainActivity)getActivity()).checkInternetConnectData(false);
            }
            else {
                ((MainActivity)getActivity()).checkInternetConnectData(true);
            }
            loading.setVisibility(View.GONE);

            // classLevelIndex must be within classlevelStrList; for example, index 2 needs at
            // least three names.
            etClassLevel.setText(classlevelStrList.get(classLevelIndex));
            // The classroom text is written only when a classroom id was held, since
            // classroomIndex 0 alone does not mean a pick.
            if (currentClassroomId > 0) {
                etStudyClass.setText(classroomStrList.get(classroomIndex));
            }

        }
        else {

            if (!ConnectivityReceiver.isConnected()) {
                ((MainActivity)getActivity()).checkInternetConnectData(false);
                loading.setVisibility(View.GONE);
            }
            else {
                ((MainActivity)getActivity()).checkInternetConnectData(true);
                loading.setVisibility(View.VISIBLE);

                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Touches stay blocked until getClassLevelData's callback clears the flag.
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                getClassLevelData();
            }
        }
    }

    private void showExitApp(String msg) {

        // The dialog's OK ends the whole process with System.exit(0), not just the activity.
        this.exitAppDialog = new ExitAppDialog(getActivity(), msg);
        this.exitAppDialog.show();
        this.exitAppDialog.setDialogListener(new ExitAppDialog.DialogListener() {
            @Override
            public void onOk() {

                System.exit(0);
            }
        });
    }

}
