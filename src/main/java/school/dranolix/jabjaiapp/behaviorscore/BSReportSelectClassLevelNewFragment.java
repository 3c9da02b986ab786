/*
 * Lets the user pick a class level, a classroom and a score status (all, add or reduce), then
 * opens the behavior score calendar report for that choice. onCreate loads the Thai or English
 * texts and sets up the host ReportActivity. onActivityCreated binds the views and wires the
 * pickers. onResume then either fetches the levels from the server or redraws selections restored
 * through setHoldingData. Choosing a level fetches its classrooms and clears the old classroom.
 * The next button checks the stored ids and hands every list, index and id to
 * BSReportCalendarNewFragment in a BSReportHoldingData.
 */
package school.dranolix.jabjaiapp.behaviorscore;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.callapi.singup.CallGetSchoolClassroomAPI;
import school.dranolix.jabjaiapp.callapi.takeattendance.CallGetStudentClassLevelAPI;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.dialog.CustomListViewDialogNoHeader;
import school.dranolix.jabjaiapp.model.SchoolClassroomDataModel;
import school.dranolix.jabjaiapp.model.SchoolLevelDataModel;
import school.dranolix.jabjaiapp.model.behaviorscore.BSReportHoldingData;
import school.dranolix.jabjaiapp.model.behaviorscore.BSStatusModel;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class BSReportSelectClassLevelNewFragment extends Fragment {

    private final String TAG = "BSRSelectClassLevel";

    private View mView;
    private View loading;
    private LinearLayout levelLayout;
    private LinearLayout classLayout;
    private LinearLayout statusLayout;
    private EditText etClassLevel;
    private EditText etStudyClass;
    private EditText etStatus;
    private TextView lblClassLevel;
    private TextView lblStudyClass;
    private TextView lblStatus;
    private Button nextButton;

    private String classlevelText;
    private String studyClassText;
    private String statusText;
    private String pleaseSelectClassLevelText;
    private String pleaseSelectClassText;
    private String btnNextText;
    private String statusAdd;
    private String statusAll;
    private String statusReduce;
    private String noClassroomText;

    /**
     * The name lists run parallel to the model lists: entry i of classlevelStrList is the name of
     * classLevelList.get(i), and the same holds for classrooms and statuses. onResume treats an
     * empty level or classroom name list as the sign that data must be fetched.
     */
    private List<String> classlevelStrList = new ArrayList<>();
    private List<String> classroomStrList = new ArrayList<>();
    private List<String> statusStrList = new ArrayList<>();

    /**
     * Built in init, so it is never restored from holding data; its order decides which id each
     * status index maps to.
     */
    private List<BSStatusModel> statusModelList;

    private CustomAlertDialog customAlertDialog;
    private String alertText;
    private String reportBehaviorScoreText;

    private CustomListViewDialogNoHeader customListViewDialogNoHeader;
    private String selectTitle;

    private CallGetStudentClassLevelAPI callGetStudentClassLevelAPI;
    private CallGetStudentClassLevelAPI.CallAPIEventListener getStudentClassLevelListener;
    private List<SchoolLevelDataModel> classLevelList;

    private CallGetSchoolClassroomAPI callGetSchoolClassroomAPI;
    private CallGetSchoolClassroomAPI.CallAPIEventListener getSchoolClassroomListener;
    private List<SchoolClassroomDataModel> classroomList;


    private AdapterView.OnItemClickListener classLevelHandler;
    private AdapterView.OnItemClickListener classroomHandler;
    private AdapterView.OnItemClickListener statusHandler;

    /**
     * Indices of the current choice in each list. They are passed to the list dialogs and used to
     * redraw the fields in onResume.
     */
    private int classLevelIndex = 0;
    private int classroomIndex = 0;
    private int statusIndex = 0;

    /**
     * Ids of the current choice; 0 for level or classroom means nothing is picked yet, which
     * isValid rejects. The status id starts at 2, the id paired with index 0 (the "all" entry), so
     * a status is always set.
     */
    private int currentClassLevelId = 0;
    private int currentClassroomId = 0;
    private int currentStatusId = 2;

    private BSReportHoldingData holdingData;

    private ReportActivity reportActivity;

    /**
     * Must run before anything reads the text fields; onCreate calls it before the title update,
     * and init later reads the labels and hints it fills.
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
        statusText = getString(R.string.status);
        pleaseSelectClassLevelText = getString(R.string.please_select_class_level);
        pleaseSelectClassText = getString(R.string.please_select_class);
        btnNextText = getString(R.string.next);
        alertText = getString(R.string.alert);
        reportBehaviorScoreText = getString(R.string.behavior_score_report);
        statusAdd = getString(R.string.status_add);
        statusReduce = getString(R.string.status_reduce);
        statusAll = getString(R.string.status_all);
        // Used as the hint prefix in init; in Thai it is joined to the label with no space, in
        // English with one space.
        selectTitle = "กรุณาเลือก";
    }
    private void loadStringEN() {
        noClassroomText = getString(R.string.no_classroom_eng);
        classlevelText = getString(R.string.level_eng);
        studyClassText = getString(R.string.study_class_eng);
        statusText = getString(R.string.status_eng);
        pleaseSelectClassLevelText ="Please Select Class Level";
        pleaseSelectClassText = getString(R.string.please_select_class_eng);
        btnNextText = getString(R.string.next_eng);
        alertText = getString(R.string.alert_eng);
        reportBehaviorScoreText = getString(R.string.behavior_score_report_eng);
        statusAdd = getString(R.string.status_add_eng);
        statusReduce = getString(R.string.status_reduce_eng);
        statusAll = getString(R.string.status_all_eng);
        selectTitle = "Please Select";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();
        // The host must be a ReportActivity or this cast throws; the reference is kept for
        // replaceFragment.
        reportActivity = (ReportActivity) getActivity();
        reportActivity.setToolbarBackMode();
        // reportBehaviorScoreText was set by loadStringResource just above, so these two calls
        // rely on that order.
        reportActivity.updateTitleBarText(reportBehaviorScoreText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_bsreport_select_class_level_new, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // assignUIElements must come first because init reads every view it binds; mView is
        // already inflated by onCreateView at this point.
        assignUIElements();
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After setHoldingData both name lists are filled, so the saved choice is redrawn without
        // a network call. If only the levels were loaded and no classroom list exists yet, each
        // resume fetches the levels again.
        if (classlevelStrList == null || classlevelStrList.size() == 0 || classroomStrList == null || classroomStrList.size() == 0) {

            if (!ConnectivityReceiver.isConnected()) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(false);
                loading.setVisibility(View.GONE);
            } else {
                ((ReportActivity) getActivity()).checkInternetConnectData2(true);
                loading.setVisibility(View.VISIBLE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Blocks all touches on the window while the levels load; both callbacks in
                    // getClassLevelData clear the flag again.
                    getActivity().getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                getClassLevelData();
            }
        } else {
            etClassLevel.setText(classlevelStrList.get(classLevelIndex));
            // The classroom text is shown only when a classroom id is stored. For example, a level
            // picked with no classroom yet leaves currentClassroomId at 0, so the field stays
            // empty and shows its hint.
            etStudyClass.setText(currentClassroomId > 0 ? classroomStrList.get(classroomIndex) : null);
            etStatus.setText(statusStrList.get(statusIndex));
        }
    }

    private void assignUIElements() {
        loading = mView.findViewById(R.id.loading);
        levelLayout = (LinearLayout) mView.findViewById(R.id.level_layout);
        classLayout = (LinearLayout) mView.findViewById(R.id.class_layout);
        statusLayout = (LinearLayout) mView.findViewById(R.id.status_layout);

        etClassLevel = (EditText) mView.findViewById(R.id.etClassLevel);
        etStudyClass = (EditText) mView.findViewById(R.id.etStudyClass);
        etStatus = (EditText) mView.findViewById(R.id.etStatus);
        lblClassLevel = (TextView) mView.findViewById(R.id.lblClassLevel);
        lblStudyClass = (TextView) mView.findViewById(R.id.lblStudyClass);
        lblStatus = (TextView) mView.findViewById(R.id.lblStatus);
        nextButton = (Button) mView.findViewById(R.id.btnNext);
    }

    private void init() {
        lblClassLevel.setText(classlevelText);
        lblStudyClass.setText(studyClassText);
        lblStatus.setText(statusText);

        lblClassLevel.setTypeface(lblClassLevel.getTypeface(), Typeface.BOLD);
        lblStudyClass.setTypeface(lblStudyClass.getTypeface(), Typeface.BOLD);
        lblStatus.setTypeface(lblStatus.getTypeface(), Typeface.BOLD);

        // TYPE_NULL keeps the soft keyboard from opening, so the fields act only as triggers for
        // the list dialogs.
        etClassLevel.setInputType(InputType.TYPE_NULL);
        etStudyClass.setInputType(InputType.TYPE_NULL);
        etStatus.setInputType(InputType.TYPE_NULL);

        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            etClassLevel.setHint(selectTitle + classlevelText);
            etStudyClass.setHint(selectTitle + studyClassText);
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            etClassLevel.setHint(selectTitle + " " + classlevelText);
            etStudyClass.setHint(selectTitle + " " + studyClassText);
        }
        // Status needs no hint because it always shows one of the three status names.
        etStatus.setHint(null);

        // Index to id mapping fixed by this order: index 0 is id 2 (all), index 1 is id 0 (add),
        // index 2 is id 1 (reduce). statusHandler reads the id back by index.
        statusModelList = new ArrayList<>();
        statusModelList.add(new BSStatusModel(2, statusAll));
        statusModelList.add(new BSStatusModel(0, statusAdd));
        statusModelList.add(new BSStatusModel(1, statusReduce));

        statusStrList.clear();
        for (BSStatusModel bsStatusModel : statusModelList) {
            statusStrList.add(bsStatusModel.getStatusName());
        }

        // statusIndex is 0 unless setHoldingData restored another index.
        etStatus.setText(statusStrList.get(statusIndex));

        // The row layouts and the edit fields below open the same dialogs, so a tap anywhere on a
        // row works.
        levelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the level fetch has filled the names, a tap does nothing.
                if (classlevelStrList != null && classlevelStrList.size() > 0) {
                    showCustomListViewDialog(classlevelStrList, classLevelHandler, classLevelIndex);
                }
            }
        });

        classLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a level must be shown first, then the classroom names must
                // be loaded. The no-classroom alert also appears while the classroom fetch is
                // still pending or after it failed.
                if (etClassLevel.getText().toString().trim().length() == 0) {
                    showAlertDialog(pleaseSelectClassLevelText);
                } else {
                    if (classroomStrList.size() <= 0) {
                        showAlertDialog(noClassroomText);
                    } else {
                        if (classroomStrList != null && classroomStrList.size() > 0) {
                            showCustomListViewDialog(classroomStrList, classroomHandler, classroomIndex);
                        }
                    }
                }
            }
        });

        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusStrList != null && statusStrList.size() > 0) {
                    showCustomListViewDialog(statusStrList, statusHandler, statusIndex);
                }
            }
        });

        etClassLevel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Consuming ACTION_UP with true stops the field's own tap handling; other actions
                // return false and pass through.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (classlevelStrList != null && classlevelStrList.size() > 0) {
                        showCustomListViewDialog(classlevelStrList, classLevelHandler, classLevelIndex);
                    }
                    return true;
                }
                return false;
            }
        });

        etStudyClass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (etClassLevel.getText().toString().trim().length() == 0) {
                        showAlertDialog(pleaseSelectClassLevelText);
                    } else {
                        if (classroomStrList.size() <= 0) {
                            showAlertDialog(noClassroomText);
                        } else {
                            if (classroomStrList != null && classroomStrList.size() > 0) {
                                showCustomListViewDialog(classroomStrList, classroomHandler, classroomIndex);
                            }
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        etStatus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (statusStrList != null && statusStrList.size() > 0) {
                        showCustomListViewDialog(statusStrList, statusHandler, statusIndex);
                    }
                }
                // Unlike the two fields above, this returns false even on ACTION_UP, so the event
                // still reaches the field's own handling after the dialog opens.
                return false;
            }
        });

        // The handlers are created after the click and touch listeners, which is fine because
        // those listeners read the handler fields only when tapped. They must be set before any
        // tap can occur.
        classLevelHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String level = adapterView.getItemAtPosition(i).toString();

                // Picking the level already shown, once its id is stored, does nothing, so the
                // chosen classroom is kept.
                if (!etClassLevel.getText().toString().trim().equals(level)
                        || currentClassLevelId != classLevelList.get(i).getLevelID()) {
                    classLevelIndex = i;
                    etClassLevel.setText(level);

                    // The old classroom belongs to the previous level, so its index, names, text
                    // and id are all cleared before the new fetch.
                    classroomIndex = 0;
                    classroomStrList.clear();
                    etStudyClass.setText(null);
                    currentClassroomId = 0;

                    if (!ConnectivityReceiver.isConnected()) {
                        ((ReportActivity) getActivity()).checkInternetConnectData2(false);
                        loading.setVisibility(View.GONE);
                    } else {
                        ((ReportActivity) getActivity()).checkInternetConnectData2(true);
                        // The id is stored only when online. For example, picking level B offline
                        // sets the text to B but keeps the previous id; picking B again later
                        // matches the text but not the id, so the second condition above still
                        // triggers the fetch.
                        currentClassLevelId = classLevelList.get(classLevelIndex).getLevelID();
                        loading.setVisibility(View.VISIBLE);
                        getClassroomData(currentClassLevelId);
                    }
                }
                // The dialog closes on every pick, even when the choice did not change.
                if (customListViewDialogNoHeader != null) {
                    customListViewDialogNoHeader.dismiss();
                    customListViewDialogNoHeader = null;
                }
            }
        };

        classroomHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String classroom = adapterView.getItemAtPosition(i).toString();
                // Reselecting the shown classroom leaves the stored index and id as they were.
                if (!etStudyClass.getText().toString().trim().equals(classroom)) {
                    classroomIndex = i;
                    etStudyClass.setText(classroom);
                    // classroomList and classroomStrList are filled in the same callback in the
                    // same order, so the list index also indexes the models.
                    currentClassroomId = classroomList.get(classroomIndex).getClassroomID();
                }
                if (customListViewDialogNoHeader != null) {
                    customListViewDialogNoHeader.dismiss();
                    customListViewDialogNoHeader = null;
                }
            }
        };

        statusHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String status = adapterView.getItemAtPosition(i).toString();
                if (!etStatus.getText().toString().trim().equals(status)) {
                    statusIndex = i;
                    etStatus.setText(status);
                    // Maps the picked index through statusModelList; for example index 2 gives id
                    // 1.
                    currentStatusId = statusModelList.get(statusIndex).getStatusId();
                }
                if (customListViewDialogNoHeader != null) {
                    customListViewDialogNoHeader.dismiss();
                    customListViewDialogNoHeader = null;
                }
            }
        };

        nextButton.setText(btnNextText);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, nothing is checked or opened; the host activity is only told the
                // connection state.
                if (!ConnectivityReceiver.isConnected()) {
                    ((ReportActivity) getActivity()).checkInternetConnectData2(false);
                } else {
                    ((ReportActivity) getActivity()).checkInternetConnectData2(true);
                    // isValid tests the stored ids, while the alerts below test the field texts,
                    // so the level alert takes priority over the classroom alert.
                    if (isValid()) {
                        goToBSReportCalendar();
                    } else if (etClassLevel.getText().toString().trim().length() == 0) {
                        showAlertDialog(pleaseSelectClassLevelText);
                    } else if (etStudyClass.getText().toString().trim().length() == 0) {
                        showAlertDialog(pleaseSelectClassText);
                    }
                }
            }
        });
    }

    private void getClassLevelData() {
        // The listener is built once and reused for every later fetch.
        if (getStudentClassLevelListener == null) {
            getStudentClassLevelListener = new CallGetStudentClassLevelAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<SchoolLevelDataModel> classLevelList) {
                    // A null list leaves the old names and the loading view unchanged, but touches
                    // are enabled again in either case.
                    if (classLevelList != null) {
                        BSReportSelectClassLevelNewFragment.this.classLevelList = classLevelList;
                        // Names are rebuilt in the order of the new model list so picker indices
                        // match classLevelList.
                        classlevelStrList.clear();

                        loading.setVisibility(View.GONE);
                        for (SchoolLevelDataModel schoolLevelDataModel : BSReportSelectClassLevelNewFragment.this.classLevelList) {
                            classlevelStrList.add(schoolLevelDataModel.getLevelName());
                        }
                    }
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {
                    loading.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }

        // Each fetch uses a new API object bound to the shared listener.
        callGetStudentClassLevelAPI = null;
        callGetStudentClassLevelAPI = new CallGetStudentClassLevelAPI(getActivity());
        callGetStudentClassLevelAPI.setCallAPIEventListener(getStudentClassLevelListener);
        callGetStudentClassLevelAPI.call(UserData.getSchoolID(getActivity()));
    }

    /**
     * Loads the classrooms for the given level id. The loading view is hidden when a non-null
     * list arrives or the call fails.
     */
    private void getClassroomData(int currentClassLevelId) {
        // Unlike the level fetch, this one does not block window touches, so its callbacks have no
        // flag to clear.
        if (getSchoolClassroomListener == null) {
            getSchoolClassroomListener = new CallGetSchoolClassroomAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<SchoolClassroomDataModel> classroomList) {
                    if (classroomList != null) {
                        // Replaces both the models and the names together so classroomHandler's
                        // index lookup stays aligned.
                        BSReportSelectClassLevelNewFragment.this.classroomList = classroomList;
                        classroomStrList.clear();

                        loading.setVisibility(View.GONE);
                        for (SchoolClassroomDataModel schoolClassroomDataModel : BSReportSelectClassLevelNewFragment.this.classroomList) {
                            classroomStrList.add(schoolClassroomDataModel.getClassroomName());
                        }
                    }
                }

                @Override
                public void onCallFailed() {
                    loading.setVisibility(View.GONE);
                }
            };
        }

        callGetSchoolClassroomAPI = null;
        callGetSchoolClassroomAPI = new CallGetSchoolClassroomAPI(getActivity());
        callGetSchoolClassroomAPI.setCallAPIEventListener(getSchoolClassroomListener);
        // The parameter shadows the field of the same name; callers pass the field's value.
        callGetSchoolClassroomAPI.call(UserData.getSchoolID(getActivity()), currentClassLevelId);
    }

    /**
     * Only one alert is kept on screen: a showing alert is dismissed first, unless the activity is
     * finishing, and the reference is then replaced.
     */
    private void showAlertDialog(String text) {
        if(customAlertDialog != null && customAlertDialog.isShowing()) {
            if (!getActivity().isFinishing()) {
                customAlertDialog.dismiss();
            }
            customAlertDialog = null;
        }
        customAlertDialog = new CustomAlertDialog(getActivity(), alertText, text);
        customAlertDialog.show();
    }

    /**
     * Same single-dialog rule as the alert. The current index and a text color resource are passed
     * along with the list and its handler.
     */
    private void showCustomListViewDialog(List<String> list, AdapterView.OnItemClickListener onItemClickListener, int selectedItemIndex) {
        if(customListViewDialogNoHeader != null && customListViewDialogNoHeader.isShowing()) {
            if (!getActivity().isFinishing()) {
                customListViewDialogNoHeader.dismiss();
            }
            customListViewDialogNoHeader = null;
        }
        customListViewDialogNoHeader = new CustomListViewDialogNoHeader(getActivity(), list, onItemClickListener, getResources().getColor(R.color.signup_text), selectedItemIndex);
        customListViewDialogNoHeader.show();
    }

    /**
     * Copies every list, index and id into a new holding object; setHoldingData accepts the same
     * kind of object to restore them.
     */
    private void goToBSReportCalendar() {
        holdingData = new BSReportHoldingData();
        holdingData.setClassLevelList(classLevelList);
        holdingData.setClassroomList(classroomList);
        holdingData.setStatusModelList(statusModelList);
        holdingData.setClassLevelIndex(classLevelIndex);
        holdingData.setClassroomIndex(classroomIndex);
        holdingData.setStatusIndex(statusIndex);
        holdingData.setCurrentClassLevelId(currentClassLevelId);
        holdingData.setCurrentClassroomId(currentClassroomId);
        holdingData.setCurrentStatusId(currentStatusId);

        BSReportCalendarNewFragment fragment = new BSReportCalendarNewFragment();
        fragment.setHoldingData(holdingData);
        // The calendar fragment receives the data before it is attached.
        replaceFragment(fragment);
    }

    /**
     * The host is told the new current fragment before the transaction commits. No back stack
     * entry is added, so this fragment is replaced rather than kept.
     */
    private void replaceFragment(Fragment fragment) {
        reportActivity.setCurrentFragment(fragment);
        FragmentManager fragmentManager = reportActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.mainContent, fragment).commit();
    }

    private boolean isValid() {
        // Level and classroom need a positive id, and status any id of 0 or more, which all three
        // built-in status ids meet.
        return currentClassLevelId > 0 && currentClassroomId > 0 && currentStatusId >= 0;
    }

    /**
     * The argument must be non-null because its getters are called at once. Call it before the
     * view resumes, so onResume finds filled name lists and redraws the saved choice instead of
     * fetching.
     */
    public void setHoldingData(BSReportHoldingData holdingData) {
        this.holdingData = holdingData;
        this.classLevelList = this.holdingData.getClassLevelList();
        this.classroomList = this.holdingData.getClassroomList();
        this.classLevelIndex = this.holdingData.getClassLevelIndex();
        this.classroomIndex = this.holdingData.getClassroomIndex();
        this.statusIndex = this.holdingData.getStatusIndex();
        this.currentClassLevelId = this.holdingData.getCurrentClassLevelId();
        this.currentClassroomId = this.holdingData.getCurrentClassroomId();
        this.currentStatusId = this.holdingData.getCurrentStatusId();

        // Rebuilds the name lists from the restored models so the restored indices point to the
        // same names. statusStrList is not touched here because init rebuilds it.
        if (classLevelList != null) {
            classlevelStrList.clear();
            for (SchoolLevelDataModel level :  classLevelList) {
                classlevelStrList.add(level.getLevelName());
            }
        }
        if (classroomList != null) {
            classroomStrList.clear();
            for (SchoolClassroomDataModel classroom :  classroomList) {
                classroomStrList.add(classroom.getClassroomName());
            }
        }
    }

    /**
     * Null until setHoldingData or goToBSReportCalendar has assigned the holding object.
     */
    public BSReportHoldingData getHoldingData() {
        return this.holdingData;
    }

    /**
     * These lifecycle overrides only delegate to the superclass; no state is saved or released in
     * them.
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
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
