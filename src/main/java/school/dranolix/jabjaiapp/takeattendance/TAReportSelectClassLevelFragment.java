/*
 * Guides the user through three dependent picks (class level, then classroom, then subject), each
 * list fetched by its own API call keyed by the previous choice, and then opens a calendar report
 * fragment with the chosen ids. Class levels load when the view is first shown. Picking a level
 * clears classroom and subject state and fetches classrooms for that level id. Picking a classroom
 * clears subject state and fetches subjects for that classroom id. Display names sit in String
 * lists built in order from the model lists, so a dialog position also indexes the model list.
 * setHoldingData restores lists, ids and indices so onActivityCreated can refill the fields
 * without a fetch, and the Next button packs the same state into a TAReportHoldingData passed
 * forward.
 */
package school.dranolix.jabjaiapp.takeattendance;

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

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.callapi.singup.CallGetSchoolClassroomAPI;
import school.dranolix.jabjaiapp.callapi.takeattendance.CallGetStudentClassLevelAPI;
import school.dranolix.jabjaiapp.callapi.takeattendance.CallGetTASubjectListAPI;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.dialog.CustomListViewDialogNoHeader;
import school.dranolix.jabjaiapp.dialog.SubjectTimeListViewDialog;
import school.dranolix.jabjaiapp.model.SchoolClassroomDataModel;
import school.dranolix.jabjaiapp.model.SchoolLevelDataModel;
import school.dranolix.jabjaiapp.model.takeattendance.TAReportHoldingData;
import school.dranolix.jabjaiapp.model.takeattendance.TASubjectModel;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * Fragment that must be hosted by ReportActivity: onCreate and the connectivity checks cast the
 * host to that type, and replaceFragment calls it to swap screens.
 */
public class TAReportSelectClassLevelFragment extends Fragment {
    private final String TAG = "TASelectClassLevel";
    private View mView;

    private View loading;
    private LinearLayout levelLayout, classLayout, subjectLayout;
    private EditText etClassLevel, etStudyClass, etSubject;
    private TextView lblClassLevel, lblStudyClass, lblSubject;
    private Button nextButton;

    private CustomListViewDialogNoHeader customListViewDialogNoHeader;
    private CustomAlertDialog customAlertDialog;
    private SubjectTimeListViewDialog subjectTimeListViewDialog;

    private CallGetStudentClassLevelAPI callGetStudentClassLevelAPI;
    private CallGetSchoolClassroomAPI callGetSchoolClassroomAPI;
    private CallGetTASubjectListAPI callGetTASubjectListAPI;

    private CallGetStudentClassLevelAPI.CallAPIEventListener getStudentClassLevelListener;
    private CallGetSchoolClassroomAPI.CallAPIEventListener getSchoolClassroomListener;
    private CallGetTASubjectListAPI.CallAPIEventListener getTASubjectListListener;

    /**
     * Snapshot of lists, indices and ids. setHoldingData fills it when restoring, and the Next
     * button replaces it with a new one.
     */
    private TAReportHoldingData holdingData;
    ReportActivity activity;
    /**
     * Display names built from the model lists below, in the same order, so index i of a String
     * list names element i of its model list. They start empty, and onActivityCreated treats any
     * empty one as "nothing restored, load from the network".
     */
    private List<String> classlevelStrList = new ArrayList<>();
    private List<String> classroomStrList = new ArrayList<>();
    private List<String> subjectStrList = new ArrayList<>();

    private List<SchoolLevelDataModel> classLevelList;
    private List<SchoolClassroomDataModel> classroomList;
    private List<TASubjectModel> subjectList;

    private AdapterView.OnItemClickListener classLevelHandler, classroomHandler, subjectHandler;

    /**
     * Name of the chosen classroom, handed unchanged to the calendar fragment.
     */
    private String classroomData;
    /**
     * Current position in each list. It is passed to the dialog as the initial selection and reset
     * to 0 whenever a parent choice changes.
     */
    private int classLevelIndex = 0, classroomIndex = 0, subjectIndex = 0;
    /**
     * Ids of the chosen level and classroom. A value of 0 means none chosen, and isValid only
     * accepts values above 0.
     */
    private int currentClassLevelId = 0, currentClassroomId = 0;
    /**
     * Id of the chosen subject. null means no subject chosen, which isValid rejects.
     */
    private String currentSubjectId = null;

    /**
     * Set when the subject API reports no timetable for the chosen classroom. While true, the
     * subject field shows an alert instead of the subject list.
     */
    private boolean notArrangedTimeTable = false;

    // localized UI strings
    private String noClassroomText, classlevelText, studyClassText, subjectText, pleaseSelectClassLevelText, pleaseSelectClassText,
            pleaseSelectSubjectText, btnNextText, alertText, sorryThereHaveNotBeenArrangedTimeTableText,
            takeClassAttendanceReportText, selectTitle;

    /**
     * Picks the TH or EN resource set from the stored user language. For any other value neither
     * loader runs and all text fields stay null.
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
        studyClassText = getString(R.string.study_class);
        subjectText = getString(R.string.subject);
        pleaseSelectClassLevelText = getString(R.string.please_select_class_level);
        pleaseSelectClassText = getString(R.string.please_select_class);
        pleaseSelectSubjectText = getString(R.string.please_select_subject);
        btnNextText = getString(R.string.next);
        alertText = getString(R.string.alert);
        sorryThereHaveNotBeenArrangedTimeTableText = getString(R.string.sorry_there_have_not_been_arranged_time_table);
        takeClassAttendanceReportText = getString(R.string.take_class_attendance_report);
        // Used as the hint prefix in init. The TH branch there joins it to the label directly,
        // while the EN branch adds a space.
        selectTitle = "กรุณาเลือก";
    }

    private void loadStringEN() {
        noClassroomText = getString(R.string.no_classroom_eng);
        classlevelText = getString(R.string.level_eng);
        studyClassText = getString(R.string.study_class_eng);
        subjectText = getString(R.string.subject_eng);
        pleaseSelectClassLevelText = getString(R.string.please_select_class_level_eng);
        pleaseSelectClassText = getString(R.string.please_select_class_eng);
        pleaseSelectSubjectText = getString(R.string.please_select_subject_eng);
        btnNextText = getString(R.string.next_eng);
        alertText = getString(R.string.alert_eng);
        sorryThereHaveNotBeenArrangedTimeTableText = getString(R.string.sorry_there_have_not_been_arranged_time_table_eng);
        takeClassAttendanceReportText = getString(R.string.take_class_attendance_report_eng);
        selectTitle = "Please Select";
    }

    /**
     * Strings are loaded here, before any view exists, so init can use them. The ReportActivity
     * reference stored here is what replaceFragment uses later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();
        activity = (ReportActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mView = inflater.inflate(R.layout.fragment_tareport_select_class_level_new, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound and all listeners wired every time the view is created. After that, the
        // state is either fetched fresh or restored.
        assignUIElements();
        init();

        // Restored state is used only when all three String lists are non-empty, as after a
        // setHoldingData call with full lists. If any list is empty, loading starts over from
        // class levels.
        if (classlevelStrList == null || classlevelStrList.size() == 0 ||
                classroomStrList == null || classroomStrList.size() == 0 ||
                subjectStrList == null || subjectStrList.size() == 0) {
            // Offline, the activity is told, the spinner is hidden and nothing is fetched. The
            // level list stays empty, so tapping the level field does nothing.
            if (!ConnectivityReceiver.isConnected()) {
                ((ReportActivity)getActivity()).checkInternetConnectData2(false);
                loading.setVisibility(View.GONE);
            } else {
                ((ReportActivity)getActivity()).checkInternetConnectData2(true);
                loading.setVisibility(View.VISIBLE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Blocks all touches on the window while class levels load. Both level
                    // callbacks clear this flag, on success and on failure.
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                getClassLevelData();
            }
        } else {
            // Saved indices must be within their lists' sizes or get throws. Example:
            // classroomIndex 2 with three classroom names shows the third name.
            etClassLevel.setText(classlevelStrList.get(classLevelIndex));
            etStudyClass.setText(classroomStrList.get(classroomIndex));
            // classroomData is restored too, so Next passes the same classroom name again.
            classroomData = classroomStrList.get(classroomIndex);
            etSubject.setText(subjectStrList.get(subjectIndex));
        }

    }

    /**
     * Depends on mView, so it can only run after onCreateView.
     */
    private void assignUIElements() {
        loading = mView.findViewById(R.id.loading);
        levelLayout = (LinearLayout) mView.findViewById(R.id.level_layout);
        classLayout = (LinearLayout) mView.findViewById(R.id.class_layout);
        subjectLayout = (LinearLayout) mView.findViewById(R.id.subject_layout);
        etClassLevel = (EditText) mView.findViewById(R.id.etClassLevel);
        etStudyClass = (EditText) mView.findViewById(R.id.etStudyClass);
        etSubject = (EditText) mView.findViewById(R.id.etSubject);
        lblClassLevel = (TextView) mView.findViewById(R.id.lblClassLevel);
        lblStudyClass = (TextView) mView.findViewById(R.id.lblStudyClass);
        lblSubject = (TextView) mView.findViewById(R.id.lblSubject);
        nextButton = (Button) mView.findViewById(R.id.btnNext);
    }

    /**
     * Sets labels, hints and all click and touch handlers. The three item-click handlers are also
     * created here, and the dialogs receive them, so no list dialog can open before init has run.
     */
    private void init() {
        lblClassLevel.setText(classlevelText);
        lblStudyClass.setText(studyClassText);
        lblSubject.setText(subjectText);
        lblClassLevel.setTypeface(lblClassLevel.getTypeface(), Typeface.BOLD);
        lblStudyClass.setTypeface(lblStudyClass.getTypeface(), Typeface.BOLD);
        lblSubject.setTypeface(lblSubject.getTypeface(), Typeface.BOLD);

        nextButton.setText(btnNextText);

        // TYPE_NULL keeps the soft keyboard away. The fields are filled only from the dialogs and
        // the restore path.
        etClassLevel.setInputType(InputType.TYPE_NULL);
        etStudyClass.setInputType(InputType.TYPE_NULL);
        etSubject.setInputType(InputType.TYPE_NULL);

        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            etClassLevel.setHint(selectTitle + classlevelText);
            etStudyClass.setHint(selectTitle + studyClassText);
            etSubject.setHint(selectTitle + subjectText);
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            etClassLevel.setHint(selectTitle + " " + classlevelText);
            etStudyClass.setHint(selectTitle + " " + studyClassText);
            etSubject.setHint(selectTitle + " " + subjectText);
        }

        // Opens the level list only once it has loaded. Before that, the click does nothing.
        levelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (classlevelStrList != null && classlevelStrList.size() > 0) {
                    showCustomListViewDialog(classlevelStrList, classLevelHandler, classLevelIndex);
                }
            }
        });

        // Checks run in order: level text, then the classroom list. The first check uses the level
        // text, not its id, so a level picked offline passes it and then gets the no-classroom
        // alert, because no classrooms were fetched.
        classLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etClassLevel.getText().toString().trim().length() == 0) {
                    showAlertDialog(pleaseSelectClassLevelText);
                } else if (classroomStrList.size() <= 0) {
                    showAlertDialog(noClassroomText);
                } else if (classroomStrList != null && classroomStrList.size() > 0) {
                    showCustomListViewDialog(classroomStrList, classroomHandler, classroomIndex);
                }
            }
        });

        // Checks run in order: level text, classroom text, then the no-timetable flag. If the
        // subject list is empty and the flag is false (request pending or failed), the tap does
        // nothing.
        subjectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etClassLevel.getText().toString().trim().length() == 0) {
                    showAlertDialog(pleaseSelectClassLevelText);
                } else if (etStudyClass.getText().toString().trim().length() == 0) {
                    showAlertDialog(pleaseSelectClassText);
                } else if (notArrangedTimeTable) {
                    showAlertDialog(sorryThereHaveNotBeenArrangedTimeTableText);
                } else if (subjectStrList != null && subjectStrList.size() > 0) {
                    showCustomListViewDialog(subjectStrList, subjectHandler, subjectIndex);
                }
            }
        });

        // A tap on the field acts like a tap on its row. The list opens on ACTION_UP, and
        // returning true stops the EditText from handling the release itself. Other actions fall
        // through to the EditText.
        etClassLevel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (classlevelStrList != null && classlevelStrList.size() > 0) {
                            showCustomListViewDialog(classlevelStrList, classLevelHandler, classLevelIndex);
                        }
                        return true;
                }
                return false;
            }
        });

        // Same checks, in the same order, as the classroom row click listener.
        etStudyClass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (etClassLevel.getText().toString().trim().length() == 0) {
                            showAlertDialog(pleaseSelectClassLevelText);
                        } else if (classroomStrList.size() <= 0) {
                            showAlertDialog(noClassroomText);
                        } else if (classroomStrList != null && classroomStrList.size() > 0) {
                            showCustomListViewDialog(classroomStrList, classroomHandler, classroomIndex);
                        }
                        return true;
                }
                return false;
            }
        });

        // Same checks, in the same order, as the subject row click listener.
        etSubject.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (etClassLevel.getText().toString().trim().length() == 0) {
                            showAlertDialog(pleaseSelectClassLevelText);
                        } else if (etStudyClass.getText().toString().trim().length() == 0) {
                            showAlertDialog(pleaseSelectClassText);
                        } else if (notArrangedTimeTable) {
                            showAlertDialog(sorryThereHaveNotBeenArrangedTimeTableText);
                        } else if (subjectStrList != null && subjectStrList.size() > 0) {
                            showCustomListViewDialog(subjectStrList, subjectHandler, subjectIndex);
                        }
                        return true;
                }
                return false;
            }
        });

        // position indexes both the dialog list and classLevelList, because classlevelStrList was
        // built from classLevelList in order.
        classLevelHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String str = parent.getItemAtPosition(position).toString();

                // Picking the item that is already shown changes nothing below it, unless its
                // level id was never loaded (it was picked offline); the dialog is still closed.
                if (!etClassLevel.getText().toString().trim().equals(str)
                        || currentClassLevelId != classLevelList.get(position).getLevelID()) {
                    // Classroom and subject depend on the level, so their indices, texts, ids and
                    // the timetable flag are wiped here. Otherwise isValid could pass with a
                    // classroom id from another level.
                    classLevelIndex = position;
                    etClassLevel.setText(str);

                    classroomIndex = 0;
                    classroomStrList.clear();
                    etStudyClass.setText(null);

                    subjectIndex = 0;
                    etSubject.setText(null);
                    if (subjectList != null) {
                        subjectList.clear();
                    }

                    currentClassroomId = 0;
                    currentSubjectId = null;
                    notArrangedTimeTable = false;

                    // currentClassLevelId is updated only when a fetch actually starts. Offline,
                    // the text changes but the id keeps its old value.
                    if (!ConnectivityReceiver.isConnected()) {
                        ((ReportActivity)getActivity()).checkInternetConnectData2(false);
                        loading.setVisibility(View.GONE);
                    } else {

                        ((ReportActivity)getActivity()).checkInternetConnectData2(true);

                        // Example: picking position 1, where classLevelList[1] has level id 7,
                        // sets currentClassLevelId to 7 and requests the classrooms of level 7.
                        currentClassLevelId = classLevelList.get(classLevelIndex).getLevelID();
                        loading.setVisibility(View.VISIBLE);
                        getClassroomData(currentClassLevelId);
                    }

                }

                // The dialog is closed in every case, including when the pick changed nothing.
                if (customListViewDialogNoHeader != null) {
                    customListViewDialogNoHeader.dismiss();
                    customListViewDialogNoHeader = null;
                }
            }
        };

        // Unlike the level handler, this compares only the text, so picking the classroom already
        // shown keeps the current subject list and choice.
        classroomHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String str = parent.getItemAtPosition(position).toString();

                if (!etStudyClass.getText().toString().trim().equals(str)) {
                    classroomIndex = position;
                    etStudyClass.setText(str);

                    classroomData = str;

                    subjectIndex = 0;
                    etSubject.setText(null);

                    // reset the subject selection for the new classroom
                    if (subjectList != null) {
                        subjectList.clear();
                    }
                    subjectStrList.clear();
                    currentSubjectId = null;
                    notArrangedTimeTable = false;

                    // classroomStrList was built from classroomList in order, so the dialog
                    // position selects the matching model and its id.
                    currentClassroomId = classroomList.get(classroomIndex).getClassroomID();

                    loading.setVisibility(View.VISIBLE);
                    getSubjectData(currentClassroomId);
                }

                if (customListViewDialogNoHeader != null) {
                    customListViewDialogNoHeader.dismiss();
                    customListViewDialogNoHeader = null;
                }
            }
        };

        // The name comes from subjectList rather than the adapter. subjectStrList was built from
        // subjectList in the same order, so the positions match.
        subjectHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String str = subjectList.get(position).getSubjectName();

                if (!etSubject.getText().toString().trim().equals(str)) {
                    subjectIndex = position;
                    etSubject.setText(str);

                    // A non-null subject id is the last condition isValid needs.
                    currentSubjectId = subjectList.get(subjectIndex).getSubjectId();
                }

                if (customListViewDialogNoHeader != null) {
                    customListViewDialogNoHeader.dismiss();
                    customListViewDialogNoHeader = null;
                }
            }
        };

        // Offline, the host is only told about the missing connection. Online, either the calendar
        // screen opens or an alert names the first field still missing.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ConnectivityReceiver.isConnected()) {
                    ((ReportActivity)getActivity()).checkInternetConnectData2(false);
                } else {
                    ((ReportActivity)getActivity()).checkInternetConnectData2(true);

                    if (isValid()) {
                        // A fresh holding object captures the model lists, indices and ids, which
                        // are the same fields setHoldingData reads back.
                        holdingData = new TAReportHoldingData();
                        ////////////// set data ////////////////////////
                        holdingData.setClassLevelList(classLevelList);
                        holdingData.setClassroomList(classroomList);
                        holdingData.setSubjectList(subjectList);

                        holdingData.setClassLevelIndex(classLevelIndex);
                        holdingData.setClassroomIndex(classroomIndex);
                        holdingData.setSubjectIndex(subjectIndex);

                        holdingData.setCurrentClassLevelId(currentClassLevelId);
                        holdingData.setCurrentClassroomId(currentClassroomId);
                        holdingData.setCurrentSubjectId(currentSubjectId);

                        TAReportCalendarFragment taReportCalendarFragment = new TAReportCalendarFragment();
                        // add holding data
                        taReportCalendarFragment.setHoldingData(holdingData);
                        taReportCalendarFragment.setClassroomData(classroomData);
                        // The calendar fragment takes this fragment's place in mainContent.
                        replaceFragment(taReportCalendarFragment);
                    } else {
                        // Alerts follow field text, not ids. Example: level picked offline with
                        // the classroom text empty gives the select-class alert. Both texts set
                        // but no subject id gives the select-subject alert.
                        if (etClassLevel.getText().toString().trim().length() == 0) {
                            showAlertDialog(pleaseSelectClassLevelText);
                        } else if (etStudyClass.getText().toString().trim().length() == 0) {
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
     * The listener is created once and reused, and each call gets a new API object. On success, a
     * non-null list replaces classLevelList and rebuilds its names, while a null list keeps the
     * previous data. Both outcomes lift the touch block set in onActivityCreated.
     */
    private void getClassLevelData() {
        if(getStudentClassLevelListener == null) {
            getStudentClassLevelListener = new CallGetStudentClassLevelAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<SchoolLevelDataModel> list) {
                    loading.setVisibility(View.GONE);
                    if (list != null) {
                        classLevelList = list;
                        classlevelStrList.clear();
                        for (SchoolLevelDataModel m : classLevelList) {
                            classlevelStrList.add(m.getLevelName());
                        }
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
                    // cancelRequest is called on the API object that just reported failure.
                    callGetStudentClassLevelAPI.cancelRequest();
                }
            };
        }
        callGetStudentClassLevelAPI = null;
        callGetStudentClassLevelAPI = new CallGetStudentClassLevelAPI(getActivity());
        callGetStudentClassLevelAPI.setCallAPIEventListener(getStudentClassLevelListener);
        callGetStudentClassLevelAPI.call(UserData.getSchoolID(getActivity()));
    }

    /**
     * Each level pick starts a new classroom request, and any earlier request object is cancelled
     * before being replaced. On success the list is only stored; the classroom field stays empty
     * until the user opens the dialog.
     */
    private void getClassroomData(int classLevelId) {
        if(getSchoolClassroomListener == null) {
            getSchoolClassroomListener = new CallGetSchoolClassroomAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<SchoolClassroomDataModel> list) {
                    loading.setVisibility(View.GONE);
                    // A null list keeps the cleared classroomStrList, so the classroom field then
                    // shows the no-classroom alert.
                    if (list != null) {
                        classroomList = list;
                        classroomStrList.clear();
                        for (SchoolClassroomDataModel m : classroomList) {
                            classroomStrList.add(m.getClassroomName());
                        }
                    }
                }

                @Override
                public void onCallFailed() {
                    loading.setVisibility(View.GONE);
                    callGetSchoolClassroomAPI.cancelRequest();
                }
            };
        }
        if (callGetSchoolClassroomAPI != null) {
            callGetSchoolClassroomAPI.cancelRequest();
        }
        callGetSchoolClassroomAPI = null;
        callGetSchoolClassroomAPI = new CallGetSchoolClassroomAPI(getActivity());
        callGetSchoolClassroomAPI.setCallAPIEventListener(getSchoolClassroomListener);
        callGetSchoolClassroomAPI.call(UserData.getSchoolID(getActivity()), classLevelId);
    }

    /**
     * Handles three outcomes: a subject list, a no-timetable report (flag set), or a failure (flag
     * cleared). The int classroom id passed in is widened to long for this call.
     */
    private void getSubjectData(long classroomId) {
        if (getTASubjectListListener == null) {
            getTASubjectListListener = new CallGetTASubjectListAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<TASubjectModel> list) {

                    // Cleared on success as well, so a no-timetable result from an earlier
                    // classroom does not block the new subject list.
                    notArrangedTimeTable = false;

                    loading.setVisibility(View.GONE);
                    if (list != null) {
                        subjectList = list;
                        subjectStrList.clear();
                        for (TASubjectModel m : subjectList) {
                            subjectStrList.add(m.getSubjectName());
                        }
                    }
                }

                @Override
                public void onNotArrangeTimeTable() {
                    loading.setVisibility(View.GONE);
                    notArrangedTimeTable = true;
                }

                @Override
                public void onCallFailed() {
                    notArrangedTimeTable = false;
                    callGetTASubjectListAPI.cancelRequest();
                    loading.setVisibility(View.GONE);
                }
            };
        }
        callGetTASubjectListAPI = null;
        callGetTASubjectListAPI = new CallGetTASubjectListAPI(getActivity());
        callGetTASubjectListAPI.setCallAPIEventListener(getTASubjectListListener);
        callGetTASubjectListAPI.call(UserData.getSchoolID(getActivity()), classroomId);
    }

    /**
     * Only one alert is kept. A showing alert is dismissed, unless the activity is finishing, and
     * then replaced by the new one.
     */
    private void showAlertDialog(String message) {
        if (customAlertDialog != null && customAlertDialog.isShowing()) {
            if (!getActivity().isFinishing()) {
                customAlertDialog.dismiss();
            }
            customAlertDialog = null;
        }
        customAlertDialog = new CustomAlertDialog(getActivity(), alertText, message);
        customAlertDialog.show();
    }

    /**
     * index is passed as the dialog's initial selection, and handler receives the picked position.
     * An open list dialog is dismissed first, the same way as in showAlertDialog.
     */
    private void showCustomListViewDialog(List<String> list, AdapterView.OnItemClickListener handler, int index) {
        if (customListViewDialogNoHeader != null && customListViewDialogNoHeader.isShowing()) {
            if (!getActivity().isFinishing()) {
                customListViewDialogNoHeader.dismiss();
            }
            customListViewDialogNoHeader = null;
        }
        customListViewDialogNoHeader = new CustomListViewDialogNoHeader(getActivity(), list, handler, getResources().getColor(R.color.signup_text), index);
        customListViewDialogNoHeader.show();
    }

    /**
     * Checks ids, not texts. Example: right after a level change currentClassroomId is 0, so this
     * returns false even if the level text is set.
     */
    private boolean isValid() {
        if (currentClassLevelId > 0 && currentClassroomId > 0 && currentSubjectId != null) {
            return true;
        }
        return false;
    }

    private void replaceFragment(Fragment fragment) {
        // The activity is told about the new fragment before the transaction is committed.
        activity.setCurrentFragment(fragment);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).commit();
    }

    /**
     * Sets only fields and String lists, and onActivityCreated later shows them. When this runs
     * before the view is created, the saved selection appears without a fetch. A null model list
     * leaves its String list untouched (empty for a new fragment), which sends onActivityCreated
     * down the loading path.
     */
    public void setHoldingData(TAReportHoldingData data) {
        holdingData = data;
        classLevelList = holdingData.getClassLevelList();
        classroomList = holdingData.getClassroomList();
        subjectList = holdingData.getSubjectList();

        currentClassLevelId = holdingData.getCurrentClassLevelId();
        currentClassroomId = holdingData.getCurrentClassroomId();
        currentSubjectId = holdingData.getCurrentSubjectId();

        classLevelIndex = holdingData.getClassLevelIndex();
        classroomIndex = holdingData.getClassroomIndex();
        subjectIndex = holdingData.getSubjectIndex();
        // rebuild the display string lists
        if (classLevelList != null) {
            classlevelStrList.clear();
            for (SchoolLevelDataModel m : classLevelList) {
                classlevelStrList.add(m.getLevelName());
            }
        }
        if (classroomList != null) {
            classroomStrList.clear();
            for (SchoolClassroomDataModel m : classroomList) {
                classroomStrList.add(m.getClassroomName());
            }
        }
        if (subjectList != null) {
            subjectStrList.clear();
            for (TASubjectModel m : subjectList) {
                subjectStrList.add(m.getSubjectName());
            }
        }
    }

    /**
     * Returns the object last set by setHoldingData or by the Next button, and null before either
     * has run.
     */
    public TAReportHoldingData getHoldingData() {
        return holdingData;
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
    public void onResume() {
        super.onResume();
        // Reports the current connectivity to the host every time the fragment resumes, not only
        // on creation.
        if (!ConnectivityReceiver.isConnected()) {
            ((ReportActivity)getActivity()).checkInternetConnectData2(false);
        } else {
            ((ReportActivity)getActivity()).checkInternetConnectData2(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
