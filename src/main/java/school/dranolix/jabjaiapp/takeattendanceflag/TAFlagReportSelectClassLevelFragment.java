/*
 * Lets the user pick a class level and then a classroom from lists loaded from the server, then
 * opens the flag attendance report calendar for that choice. On first display the fragment fetches
 * the school's levels. Picking a level clears any classroom choice and fetches that level's
 * classrooms, and picking a classroom records its id. Next passes both lists, the chosen indices
 * and the ids to the calendar fragment in a TAReportHoldingData. If setHoldingData is called with
 * that object before the view is built, the earlier choice is shown again without fetching.
 */
package school.dranolix.jabjaiapp.takeattendanceflag;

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

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.callapi.singup.CallGetSchoolClassroomAPI;
import school.dranolix.jabjaiapp.callapi.takeattendance.CallGetStudentClassLevelAPI;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.dialog.CustomListViewDialogNoHeader;
import school.dranolix.jabjaiapp.model.SchoolClassroomDataModel;
import school.dranolix.jabjaiapp.model.SchoolLevelDataModel;
import school.dranolix.jabjaiapp.model.takeattendance.TAReportHoldingData;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class TAFlagReportSelectClassLevelFragment extends Fragment {

    private final String TAG = "TASelectClassLevel";
    private View mView;
    private ReportActivity activity;
    private View loading;
    private LinearLayout levelLayout, classLayout;
    private EditText etClassLevel, etStudyClass;
    private TextView lblClassLevel, lblStudyClass;
    /**
     * classroomData holds the chosen classroom's display name, which Next hands to the calendar
     * fragment separately from the holding data.
     */
    private String classlevelText, classroomData;
    private String studyClassText, pleaseSelectClassText, pleaseSelectClassLevelText, btnNextText, alertText, noClassroomText;
    private String sorryThereHaveNotBeenArrangedTimeTableText, takeClassAttendanceReportText, selectTitle;
    private Button nextButton;

    private CallGetStudentClassLevelAPI callGetStudentClassLevelAPI;
    private CallGetSchoolClassroomAPI callGetSchoolClassroomAPI;

    private List<SchoolLevelDataModel> classLevelList;
    /**
     * Display names kept in the same order as classLevelList, so a dialog position indexes both
     * lists; it starts non-null so clear() and size() are safe before any load.
     */
    private List<String> classlevelStrList = new ArrayList<>();

    private List<SchoolClassroomDataModel> classroomList;
    /**
     * Display names in the same order as classroomList; it is emptied whenever a different level
     * is picked, and the classroom picker treats an empty list as "no classroom".
     */
    private List<String> classroomStrList = new ArrayList<>();

    private CustomAlertDialog customAlertDialog;
    private CustomListViewDialogNoHeader customListViewDialogNoHeader;

    private AdapterView.OnItemClickListener classLevelHandler, classroomHandler;

    /**
     * Positions of the current picks in the string lists, passed to the dialogs as the current
     * selection and used to restore the text fields.
     */
    private int classLevelIndex = 0, classroomIndex = 0;
    /**
     * Server ids of the current picks; 0 means nothing usable is chosen, and isValid requires both
     * to be above 0.
     */
    private int currentClassLevelId = 0, currentClassroomId = 0;
    private TAReportHoldingData holdingData;
    private boolean notArrangedTimeTable = false;

    public TAFlagReportSelectClassLevelFragment() {
        // Required empty public constructor
    }

    /**
     * Fills the label texts for the user's language; if the language is neither TH nor EN, no
     * branch runs and the texts stay null.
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
        pleaseSelectClassLevelText = getString(R.string.please_select_class_level) ;
        pleaseSelectClassText = getString(R.string.please_select_class);
        btnNextText = getString(R.string.next);
        alertText = getString(R.string.alert);
        sorryThereHaveNotBeenArrangedTimeTableText = getString(R.string.sorry_there_have_not_been_arranged_time_table);
        takeClassAttendanceReportText = getString(R.string.take_flag_class_attendance_report);
        // Prefix for the input hints; init joins it to the label with no space in Thai and with a
        // space in English.
        selectTitle = "กรุณาเลือก";
    }

    private void loadStringEN() {
        noClassroomText = getString(R.string.no_classroom_eng);
        classlevelText = getString(R.string.level_eng);
        studyClassText = getString(R.string.study_class_eng);
        pleaseSelectClassLevelText = getString(R.string.please_select_class_level_eng);
        pleaseSelectClassText = getString(R.string.please_select_class_eng);
        btnNextText = getString(R.string.next_eng);
        alertText = getString(R.string.alert_eng);
        sorryThereHaveNotBeenArrangedTimeTableText = getString(R.string.sorry_there_have_not_been_arranged_time_table_eng);
        takeClassAttendanceReportText = getString(R.string.take_flag_class_attendance_report_eng);
        selectTitle = "Please Select";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Texts are loaded here, before the view exists, so init can apply them; the cast requires
        // the host activity to be a ReportActivity.
        loadStringResource();
        activity = (ReportActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return mView = inflater.inflate(R.layout.fragment_taflagreport_select_class_level_new, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The views must be looked up before init attaches texts and listeners to them.
        assignUIElements();
        init();

        // If either string list is empty, the state was not restored by setHoldingData, so only
        // the level list is fetched; classrooms load later when a level is picked.
        if (classlevelStrList == null || classlevelStrList.size() == 0 || classroomStrList == null || classroomStrList.size() == 0) {
            if (!ConnectivityReceiver.isConnected()) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(false);
                loading.setVisibility(View.GONE);
            } else {
                ((ReportActivity) getActivity()).checkInternetConnectData2(true);
                loading.setVisibility(View.VISIBLE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Blocks touches on the whole window while levels load; both level callbacks
                    // clear the flag, on success or on failure.
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                getClassLevelData();
            }
        } else {
            // Restores the fields from the indices set in setHoldingData; each index must be
            // within its list or get() throws.
            etClassLevel.setText(classlevelStrList.get(classLevelIndex));
            etStudyClass.setText(classroomStrList.get(classroomIndex));
            classroomData = classroomStrList.get(classroomIndex);
        }
    }

    private void assignUIElements() {
        loading = mView.findViewById(R.id.loading);
        levelLayout = mView.findViewById(R.id.level_layout);
        classLayout = mView.findViewById(R.id.class_layout);
        etClassLevel = mView.findViewById(R.id.etClassLevel);
        etStudyClass = mView.findViewById(R.id.etStudyClass);
        lblClassLevel = mView.findViewById(R.id.lblClassLevel);
        lblStudyClass = mView.findViewById(R.id.lblStudyClass);
        nextButton = mView.findViewById(R.id.btnNext);
    }

    private void init() {
        lblClassLevel.setText(classlevelText);
        lblStudyClass.setText(studyClassText);
        lblClassLevel.setTypeface(lblClassLevel.getTypeface(), Typeface.BOLD);
        lblStudyClass.setTypeface(lblStudyClass.getTypeface(), Typeface.BOLD);
        nextButton.setText(btnNextText);
        // TYPE_NULL keeps the soft keyboard from opening, so these fields are changed only through
        // the list dialogs.
        etClassLevel.setInputType(InputType.TYPE_NULL);
        etStudyClass.setInputType(InputType.TYPE_NULL);

        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            etClassLevel.setHint(selectTitle + classlevelText);
            etStudyClass.setHint(selectTitle + studyClassText);
        } else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            etClassLevel.setHint(selectTitle + " " + classlevelText);
            etStudyClass.setHint(selectTitle + " " + studyClassText);
        }

        // Tapping anywhere on the level row opens the level picker, but only once levels have
        // loaded; before then the tap does nothing.
        levelLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (classlevelStrList != null && classlevelStrList.size() > 0) {
                    showCustomListViewDialog(classlevelStrList, classLevelHandler, classLevelIndex);
                }
            }
        });

        // A classroom can only be picked after a level is shown; an empty classroom list gives the
        // "no classroom" alert instead of an empty dialog.
        classLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (etClassLevel.getText().toString().trim().length() == 0) {
                    showAlertDialog(pleaseSelectClassLevelText);
                } else if (classroomStrList.size() <= 0) {
                    showAlertDialog(noClassroomText);
                } else {
                    if (classroomStrList != null && classroomStrList.size() > 0) {
                        showCustomListViewDialog(classroomStrList, classroomHandler, classroomIndex);
                    }
                }
            }
        });

        // Acts only on the finger-up event and consumes it, so one tap opens one dialog and the
        // field takes no text input.
        etClassLevel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (classlevelStrList != null && classlevelStrList.size() > 0) {
                        showCustomListViewDialog(classlevelStrList, classLevelHandler, classLevelIndex);
                    }
                    return true;
                }
                return false;
            }
        });

        // Applies the same checks as the classroom row's click listener, so tapping the field or
        // the row behaves the same.
        etStudyClass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (etClassLevel.getText().toString().trim().length() == 0) {
                        showAlertDialog(pleaseSelectClassLevelText);
                    } else if (classroomStrList.size() <= 0) {
                        showAlertDialog(noClassroomText);
                    } else {
                        if (classroomStrList != null && classroomStrList.size() > 0) {
                            showCustomListViewDialog(classroomStrList, classroomHandler, classroomIndex);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        classLevelHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                String item = adapterView.getItemAtPosition(position).toString();

                // Picking the item that is already shown only closes the dialog, unless its level id
                // was never loaded (it was picked offline). A different level
                // clears the classroom selection, so Next stays invalid until a classroom from the
                // new level is picked.
                if (!etClassLevel.getText().toString().trim().equals(item)
                        || currentClassLevelId != classLevelList.get(position).getLevelID()) {
                    // Worked case: levels A (id 5) and B (id 7), A shown with id 5. Picking B sets
                    // index 1, clears the classroom and, when online, loads classrooms for 7.
                    // Offline the text shows B but the id stays 5, so picking B again still
                    // differs by id and retries the load.
                    classLevelIndex = position;
                    etClassLevel.setText(item);

                    classroomIndex = 0;
                    classroomStrList.clear();
                    etStudyClass.setText(null);
                    // Resetting the classroom id makes isValid fail until a classroom of the new
                    // level is picked.
                    currentClassroomId = 0;
                    notArrangedTimeTable = false;

                    if (!ConnectivityReceiver.isConnected()) {
                        ((ReportActivity) getActivity()).checkInternetConnectData2(false);
                        loading.setVisibility(View.GONE);
                    } else {
                        ((ReportActivity) getActivity()).checkInternetConnectData2(true);
                        // The level id is updated only when a request is actually sent, so it
                        // always matches the level whose classrooms were last requested.
                        currentClassLevelId = classLevelList.get(classLevelIndex).getLevelID();
                        loading.setVisibility(View.VISIBLE);
                        getClassroomData(currentClassLevelId);
                    }
                }

                // The dialog is dismissed and released after every pick, including a repeat of the
                // current one.
                if (customListViewDialogNoHeader != null) {
                    customListViewDialogNoHeader.dismiss();
                    customListViewDialogNoHeader = null;
                }
            }
        };

        classroomHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                String item = adapterView.getItemAtPosition(position).toString();

                // classroomData is the label handed to the calendar fragment. It is set when
                // the choice changes or when a saved selection is restored.
                if (!etStudyClass.getText().toString().trim().equals(item)) {
                    classroomIndex = position;
                    etStudyClass.setText(item);
                    classroomData = item;
                    notArrangedTimeTable = false;
                    // Relies on classroomList having the same order as classroomStrList, since the
                    // dialog position indexes both.
                    currentClassroomId = classroomList.get(classroomIndex).getClassroomID();
                }

                if (customListViewDialogNoHeader != null) {
                    customListViewDialogNoHeader.dismiss();
                    customListViewDialogNoHeader = null;
                }
            }
        };

        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Offline, Next only updates the activity's connection state and keeps the current
                // selection.
                if (!ConnectivityReceiver.isConnected()) {
                    ((ReportActivity) getActivity()).checkInternetConnectData2(false);
                } else {
                    ((ReportActivity) getActivity()).checkInternetConnectData2(true);
                    if (isValid()) {
                        // A fresh holding object is built on each Next, so it records the state at
                        // the moment of leaving this screen.
                        holdingData = new TAReportHoldingData();
                        holdingData.setClassLevelList(classLevelList);
                        holdingData.setClassroomList(classroomList);

                        holdingData.setClassLevelIndex(classLevelIndex);
                        holdingData.setClassroomIndex(classroomIndex);

                        holdingData.setCurrentClassLevelId(currentClassLevelId);
                        holdingData.setCurrentClassroomId(currentClassroomId);

                        TAFlageportCalendarFragment fragment = new TAFlageportCalendarFragment();
                        fragment.setClassroomData(classroomData);
                        fragment.setHoldingData(holdingData);

                        // The calendar fragment is given everything needed to rebuild this screen
                        // through setHoldingData.
                        replaceFragment(fragment);
                    } else {
                        // When validation fails, the alert names the first empty field; a level
                        // shown without a loaded id (picked offline) gives no alert.
                        if (etClassLevel.getText().toString().trim().length() == 0) {
                            showAlertDialog(pleaseSelectClassLevelText);
                        } else if (etStudyClass.getText().toString().trim().length() == 0) {
                            showAlertDialog(pleaseSelectClassText);
                        }
                    }
                }
            }
        });
    }

    /**
     * The listener is created once and reused for every level request.
     */
    private CallGetStudentClassLevelAPI.CallAPIEventListener getStudentClassLevelListener;

    private void getClassLevelData() {
        if (getStudentClassLevelListener == null) {
            getStudentClassLevelListener = new CallGetStudentClassLevelAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<SchoolLevelDataModel> model) {
                    if (model != null) {
                        // A null model leaves the existing lists as they were; otherwise the
                        // string list is rebuilt from the new models in the same order.
                        classLevelList = model;
                        classlevelStrList.clear();
                        loading.setVisibility(View.GONE);
                        for (SchoolLevelDataModel classLevelData : classLevelList) {
                            classlevelStrList.add(classLevelData.getLevelName());
                        }
                    }

                    // The touch block set in onActivityCreated is lifted whether or not a model
                    // arrived, and only while the activity is still alive.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {
                    callGetStudentClassLevelAPI.cancelRequest();
                    loading.setVisibility(View.GONE);

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }
        // Each load uses a new API object that shares the one listener.
        callGetStudentClassLevelAPI = null;
        callGetStudentClassLevelAPI = new CallGetStudentClassLevelAPI(getActivity());
        callGetStudentClassLevelAPI.setCallAPIEventListener(getStudentClassLevelListener);
        callGetStudentClassLevelAPI.call(UserData.getSchoolID(getActivity()));
    }

    private CallGetSchoolClassroomAPI.CallAPIEventListener getSchoolClassroomListener;

    /**
     * Fetches the classrooms of one level for the user's school; the result replaces classroomList
     * and its string list.
     */
    private void getClassroomData(int classLevelId) {
        if (getSchoolClassroomListener == null) {
            getSchoolClassroomListener = new CallGetSchoolClassroomAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<SchoolClassroomDataModel> model) {
                    // A null model keeps the previous lists; the level handler has already cleared
                    // the string list, so the classroom picker then reports "no classroom".
                    if (model != null) {
                        classroomList = model;
                        classroomStrList.clear();
                        loading.setVisibility(View.GONE);
                        for (SchoolClassroomDataModel classroomData : classroomList) {
                            classroomStrList.add(classroomData.getClassroomName());
                        }
                    }
                }

                @Override
                public void onCallFailed() {
                    callGetSchoolClassroomAPI.cancelRequest();
                    loading.setVisibility(View.GONE);
                }
            };
        }
        // Any request still pending on the previous API object is cancelled before a new one
        // starts for the newly picked level.
        if (callGetSchoolClassroomAPI != null) {
            callGetSchoolClassroomAPI.cancelRequest();
        }
        callGetSchoolClassroomAPI = null;
        callGetSchoolClassroomAPI = new CallGetSchoolClassroomAPI(getActivity());
        callGetSchoolClassroomAPI.setCallAPIEventListener(getSchoolClassroomListener);
        callGetSchoolClassroomAPI.call(UserData.getSchoolID(getActivity()), classLevelId);
    }

    /**
     * Closes an alert that is still open before showing the new one, so at most one alert is
     * tracked in customAlertDialog.
     */
    private void showAlertDialog(String message) {
        if (customAlertDialog != null && customAlertDialog.isShowing()) {
            customAlertDialog.dismiss();
            customAlertDialog = null;
        }
        customAlertDialog = new CustomAlertDialog(getActivity(), alertText, message);
        customAlertDialog.show();
    }

    /**
     * Shows the given names with the current index passed in as the selection; any list dialog
     * still showing is closed first.
     */
    private void showCustomListViewDialog(List<String> message, AdapterView.OnItemClickListener handler, int clickedIndex) {
        if (customListViewDialogNoHeader != null && customListViewDialogNoHeader.isShowing()) {
            customListViewDialogNoHeader.dismiss();
            customListViewDialogNoHeader = null;
        }
        customListViewDialogNoHeader = new CustomListViewDialogNoHeader(getActivity(), message, handler, getResources().getColor(R.color.signup_text), clickedIndex);
        customListViewDialogNoHeader.show();
    }

    /**
     * Both ids are set only by choices made while online, so a choice shown only as text does not
     * count.
     */
    private boolean isValid() {
        return currentClassLevelId > 0 && currentClassroomId > 0;
    }

    /**
     * Records the new fragment on the activity before swapping it into mainContent; the
     * transaction adds nothing to the back stack.
     */
    private void replaceFragment(Fragment fragment) {
        activity.setCurrentFragment(fragment);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.mainContent, fragment)
                .commit();
    }

    /**
     * Meant to be called before the view is built: it restores ids and indices and rebuilds the
     * string lists from the model lists, so onActivityCreated sees filled lists and shows the
     * earlier choice instead of fetching.
     */
    public void setHoldingData(TAReportHoldingData data) {
        holdingData = data;
        classLevelList = holdingData.getClassLevelList();
        classroomList = holdingData.getClassroomList();

        currentClassLevelId = holdingData.getCurrentClassLevelId();
        currentClassroomId = holdingData.getCurrentClassroomId();

        classLevelIndex = holdingData.getClassLevelIndex();
        classroomIndex = holdingData.getClassroomIndex();

        // A null model list leaves its string list as it was; if that list is empty,
        // onActivityCreated refetches levels while keeping the restored ids.
        if (classLevelList != null) {
            classlevelStrList.clear();
            for (SchoolLevelDataModel classLevelData : classLevelList) {
                classlevelStrList.add(classLevelData.getLevelName());
            }
        }

        if (classroomList != null) {
            classroomStrList.clear();
            for (SchoolClassroomDataModel classroomData : classroomList) {
                classroomStrList.add(classroomData.getClassroomName());
            }
        }
    }

    /**
     * Returns the object given to setHoldingData or the last one built by Next, and null if
     * neither has happened.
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
        // Each time the screen returns to the foreground, the activity's connection indicator is
        // refreshed.
        super.onResume();
        if (!ConnectivityReceiver.isConnected()) {
            ((ReportActivity) getActivity()).checkInternetConnectData2(false);
        } else {
            ((ReportActivity) getActivity()).checkInternetConnectData2(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
