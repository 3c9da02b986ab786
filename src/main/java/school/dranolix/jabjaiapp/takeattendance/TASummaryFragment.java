/*
 * Shows a summary of one class session's attendance and sends every student's status to the
 * server. The caller passes the session in through setHoldingData; onCreate loads the localized
 * strings and the user's ids; onActivityCreated binds the views and calls init. init wires the
 * submit button and calls updateCountStatus, which sorts the stored statuses into seven groups for
 * the expandable list. Submitting turns the status list into JSON, blocks input and posts it. The
 * result appears in an alert whose dismissal, after a successful post only, replaces this screen
 * with the class-level selection screen.
 */
package school.dranolix.jabjaiapp.takeattendance;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.takeattendance.TANameExpandableListAdapter;
import school.dranolix.jabjaiapp.callapi.takeattendance.CallUpdateStudentStatusPOSTAPI;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.model.takeattendance.TAHoldingData;
import school.dranolix.jabjaiapp.model.takeattendance.TANameListModel;
import school.dranolix.jabjaiapp.model.takeattendance.TAStudentStatusModel;
import school.dranolix.jabjaiapp.model.takeattendance.TAabsenceStudentListModel;
import school.dranolix.jabjaiapp.model.takeattendance.TAeventLeaveListModel;
import school.dranolix.jabjaiapp.model.takeattendance.TAlateStudentListModel;
import school.dranolix.jabjaiapp.model.takeattendance.TAontimeStudentListModel;
import school.dranolix.jabjaiapp.model.takeattendance.TApersonalLeaveListModel;
import school.dranolix.jabjaiapp.model.takeattendance.TAsickLeaveListModel;
import school.dranolix.jabjaiapp.model.takeattendance.TAundefineStatusStudentListModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * Keeps its own copies of the session ids and the student status list, so the submit and the
 * navigation after it depend only on what setHoldingData stored.
 */
public class TASummaryFragment extends Fragment{
    @SuppressWarnings("unused")
    private final String TAG = TASummaryFragment.class.getSimpleName();

    private MainActivity activity;
    private View mView;
    private TextView lblSummaryTitle;
    private ExpandableListView summaryExpListView;
    private TANameExpandableListAdapter nameExpandableListAdapter;
    /**
     * The same list instance goes to the adapter in init, and updateCountStatus clears and refills
     * it in place, so the adapter sees new groups after notifyDataSetChanged without being
     * rebuilt.
     */
    private List<TANameListModel> nameListModels = new ArrayList<>();
    private Button buttonSubmit;

    /**
     * Filled by loadStringResource for Thai or English; for any other language value these stay
     * null.
     */
    private String alertText;
    private String summaryText;
    private String submitText;
    private String anErrorOccuredText;
    private String completedText;
    private String onTimeText;
    private String lateText;
    private String absenceText;
    private String personalLeaveText;
    private String sickLeaveText;
    private String eventLeaveText;
    private String undefinedStatusText;

    /**
     * schoolId and teacherId come from UserData in onCreate; the other ids, the name and checkDate
     * come from setHoldingData. schoolId, subjectId, teacherId and checkDate are sent with the
     * POST.
     */
    private long schoolId;
    private long teacherId;
    private int classroomId;
    private long subjectId;
    private String subjectName;
    private Date checkDate;
    private TAHoldingData holdingData;

    private CustomAlertDialog customAlertDialog;
    private CallUpdateStudentStatusPOSTAPI updateStudentStatusPOSTAPI;
    /**
     * Created lazily by the first showAlertDialog call and reused for every later dialog.
     */
    DialogInterface.OnDismissListener customAlertDialogDismissHandler;

    /**
     * Starts as an empty list, so it is never null here; setHoldingData replaces its contents with
     * clear plus addAll rather than swapping the list.
     */
    private List<TAStudentStatusModel> studentStatusModelList = new ArrayList<>();

    private List<TAontimeStudentListModel> ontimeStudentList;
    private List<TAlateStudentListModel> lateStudentList;
    private List<TAabsenceStudentListModel> absenceStudentList;
    private List<TApersonalLeaveListModel> personalLeaveList;
    private List<TAsickLeaveListModel> sickLeaveList;
    private List<TAeventLeaveListModel> eventLeaveList;
    private List<TAundefineStatusStudentListModel> undefinedStatusStudentList;

    /**
     * Reset to zero at the start of each updateCountStatus pass before the models are counted.
     */
    private int ontimeCount = 0;
    private int lateCount = 0;
    private int absenceCount = 0;
    private int personalLeaveCount = 0;
    private int sickLeaveCount = 0;
    private int eventLeaveCount = 0;
    private int undefinedStatusCount = 0;
    /**
     * Set to true only in the success callback; the dialog dismiss handler reads it to decide
     * whether to leave this screen.
     */
    private boolean updateComplete = false;


    public TASummaryFragment() {
        // Required default constructor
    }

    /**
     * The arguments bundle is empty; the session data arrives through setHoldingData instead of
     * the arguments.
     */
    public static TASummaryFragment newInstance() {
        TASummaryFragment fragment = new TASummaryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Load String resource from values/strings.xml
     */
    private void loadStringResource() {
        // pick strings by the user's language
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            // Thai and English resources use separate string ids, with the English ones ending in
            // _eng, rather than Android locale folders.
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        summaryText = getString(R.string.summary);
        submitText = getString(R.string.submit);
        alertText = getString(R.string.alert);
        anErrorOccuredText = getString(R.string.an_error_occurred_please_try_again);
        completedText = getString(R.string.completed);
        onTimeText = getString(R.string.status_ontime);
        lateText = getString(R.string.status_late);
        absenceText = getString(R.string.status_absence);
        personalLeaveText = getString(R.string.status_personal_leave);
        sickLeaveText = getString(R.string.status_sick_leave);
        eventLeaveText = getString(R.string.status_event);;
        undefinedStatusText = getString(R.string.undefined_status);;
    }

    private void loadStringEN() {
        summaryText = getString(R.string.summary_eng);
        submitText = getString(R.string.submit_eng);
        alertText = getString(R.string.alert_eng);
        anErrorOccuredText= getString(R.string.an_error_occurred_please_try_again_eng);
        completedText = getString(R.string.completed_eng);
        onTimeText = getString(R.string.status_ontime_eng);
        lateText = getString(R.string.status_late_eng);
        absenceText = getString(R.string.status_absence_eng);
        personalLeaveText = getString(R.string.status_personal_leave_eng);
        sickLeaveText = getString(R.string.status_sick_leave_eng);
        eventLeaveText = getString(R.string.status_event_eng);
        undefinedStatusText = getString(R.string.undefined_status_eng);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //for loading String resource
        loadStringResource();
        //for activity instance
        activity = (MainActivity) getActivity();
        // The cast assumes the host is MainActivity; the same instance is later used for progress
        // dialogs and fragment replacement.
        activity.setToolbarBackMode();

        schoolId = UserData.getSchoolID(getActivity());
        // The stored user id is a string; Long.parseLong throws NumberFormatException if it is not
        // numeric.
        teacherId = Long.parseLong(UserData.getUserID(getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_tasummary, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // assignUIElements must run first because init writes text to and sets listeners on the
        // views it finds.
        assignUIElements();
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the current connectivity to the activity each time the fragment resumes, whether
        // it is online or offline.
        if(!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        }
        else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
        }
    }

    private void assignUIElements() {
        lblSummaryTitle = (TextView) mView.findViewById(R.id.lblSummary);
        summaryExpListView = (ExpandableListView) mView.findViewById(R.id.expListView);
        buttonSubmit = (Button) mView.findViewById(R.id.btnSubmit);
    }

    private void init() {
        lblSummaryTitle.setText(summaryText);

        // The adapter is built over nameListModels, which is still empty until updateCountStatus
        // runs at the end of init.
        nameExpandableListAdapter = new TANameExpandableListAdapter(getActivity(), nameListModels);
        summaryExpListView.setAdapter(nameExpandableListAdapter);

        buttonSubmit.setText(submitText);
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, the tap only reports the lost connection; nothing is serialized or
                // sent.
                if(!ConnectivityReceiver.isConnected()) {
                    ((MainActivity) getActivity()).checkInternetConnectData(false);
                }
                else {
                    ((MainActivity) getActivity()).checkInternetConnectData(true);
                    // Convert student status models to JSON
                    String json = Utils.getStudentStatusJSON(studentStatusModelList);

                    // Disabling the button and making the window untouchable prevents a second
                    // submit while the request runs. Failure restores both, but success clears
                    // only the touch flag, so the button stays disabled.
                    buttonSubmit.setEnabled(false);
                    if(getActivity()!=null && !getActivity().isFinishing())
                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    updateStudentStatus(json);
                }
            }
        });

        // The groups are built from whatever statuses setHoldingData stored before init; a later
        // setHoldingData call does not rebuild them on its own.
        updateCountStatus();
    }

    private void updateCountStatus() {
        // Clearing first keeps repeated calls from appending a second set of seven groups.
        nameListModels.clear();
        if (studentStatusModelList!=null) {
            ontimeStudentList = new ArrayList<>();
            lateStudentList = new ArrayList<>();
            absenceStudentList = new ArrayList<>();
            personalLeaveList = new ArrayList<>();
            sickLeaveList = new ArrayList<>();
            eventLeaveList = new ArrayList<>();
            undefinedStatusStudentList = new ArrayList<>();
            ontimeCount = 0;
            lateCount = 0;
            absenceCount = 0;
            personalLeaveCount = 0;
            sickLeaveCount = 0;
            eventLeaveCount = 0;
            undefinedStatusCount = 0;

            // To get status and quantity
            for (TAStudentStatusModel model : studentStatusModelList) {

                // Each model goes into exactly one bucket, and any status other than the six
                // checked goes to the undefined group. For example, three ONTIME, one LATE and one
                // other status give counts 3, 1, 0, 0, 0, 0, 1.
                if (model.getScanStatus() == TAStudentStatusModel.SCAN_STATUS.ONTIME) {
                    this.ontimeCount++;

                    TAontimeStudentListModel student = new TAontimeStudentListModel(model.getStudentName(), model.getImage(), model.getImageversion(), model.getSex());
                    ontimeStudentList.add(student);
                }
                else if(model.getScanStatus() == TAStudentStatusModel.SCAN_STATUS.LATE) {
                    lateCount++;

                    TAlateStudentListModel student = new TAlateStudentListModel(model.getStudentName(), model.getImage(), model.getImageversion(), model.getSex());
                    lateStudentList.add(student);
                }
                else if(model.getScanStatus() == TAStudentStatusModel.SCAN_STATUS.ABSENCE) {
                    absenceCount++;

                    TAabsenceStudentListModel student = new TAabsenceStudentListModel(model.getStudentName(), model.getImage(), model.getImageversion(), model.getSex());
                    absenceStudentList.add(student);
                }
                else if(model.getScanStatus() == TAStudentStatusModel.SCAN_STATUS.PERSONAL_LEAVE) {
                    personalLeaveCount++;

                    TApersonalLeaveListModel student = new TApersonalLeaveListModel(model.getStudentName(), model.getImage(), model.getImageversion(), model.getSex());
                    personalLeaveList.add(student);
                }
                else if(model.getScanStatus() == TAStudentStatusModel.SCAN_STATUS.SICK_LEAVE) {
                    sickLeaveCount++;

                    TAsickLeaveListModel student = new TAsickLeaveListModel(model.getStudentName(), model.getImage(), model.getImageversion(), model.getSex());
                    sickLeaveList.add(student);
                }
                else if(model.getScanStatus() == TAStudentStatusModel.SCAN_STATUS.EVENT) {
                    eventLeaveCount++;

                    TAeventLeaveListModel student = new TAeventLeaveListModel(model.getStudentName(), model.getImage(), model.getImageversion(), model.getSex());
                    eventLeaveList.add(student);
                }
                else {
                    undefinedStatusCount++;

                    TAundefineStatusStudentListModel student = new TAundefineStatusStudentListModel(model.getStudentName(), model.getImage(), model.getImageversion(), model.getSex());
                    undefinedStatusStudentList.add(student);
                }
            }

            // To calculate total scanned student
            int total = ontimeCount + lateCount + absenceCount + personalLeaveCount
                    + sickLeaveCount + eventLeaveCount + undefinedStatusCount;

            // To show status and quantity on group title
            nameListModels.add(new TANameListModel(onTimeText, ontimeCount, total, ontimeStudentList, null, null, null, null, null, null));
            nameListModels.add(new TANameListModel(lateText, lateCount, total, null, lateStudentList, null, null, null, null, null));
            nameListModels.add(new TANameListModel(absenceText, absenceCount, total, null, null, absenceStudentList, null, null, null, null));
            nameListModels.add(new TANameListModel(personalLeaveText, personalLeaveCount, total, null, null, null, personalLeaveList, null, null, null));
            nameListModels.add(new TANameListModel(sickLeaveText, sickLeaveCount, total, null, null, null, null, sickLeaveList, null, null));
            nameListModels.add(new TANameListModel(eventLeaveText, eventLeaveCount, total, null, null, null, null, null, eventLeaveList, null));
            nameListModels.add(new TANameListModel(undefinedStatusText, undefinedStatusCount, total, null, null, null, null, null, null, undefinedStatusStudentList));
        }
        else {
            // With no status list there are still seven groups, each with a count and total of
            // zero and no student lists.
            nameListModels.add(new TANameListModel(onTimeText,0,0,null,null,null,null,null, null, null));
            nameListModels.add(new TANameListModel(lateText,0,0,null,null,null,null,null, null, null));
            nameListModels.add(new TANameListModel(absenceText,0,0,null,null,null,null,null, null, null));
            nameListModels.add(new TANameListModel(personalLeaveText,0,0,null,null,null,null,null, null, null));
            nameListModels.add(new TANameListModel(sickLeaveText,0,0,null,null,null,null,null, null, null));
            nameListModels.add(new TANameListModel(eventLeaveText,0,0,null,null,null,null,null, null, null));
            nameListModels.add(new TANameListModel(undefinedStatusText,0,0,null,null,null,null,null, null, null));
        }

        // The null check covers calls made before init has created the adapter.
        if (nameExpandableListAdapter != null)
            nameExpandableListAdapter.notifyDataSetChanged();
    }

    /**
     * Send the student statuses to the server
     */
    private void updateStudentStatus(String studentStatusJSON) {
        // Each submit creates a new API object, and the listener is attached before call so
        // neither callback is missed.
        updateStudentStatusPOSTAPI = new CallUpdateStudentStatusPOSTAPI(getActivity());
        updateStudentStatusPOSTAPI.setCallAPIEventListener(new CallUpdateStudentStatusPOSTAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess() {
                // Both callbacks dismiss the progress dialog opened just before the call.
                activity.dismissProgressDialog();
                updateComplete = true;
                showAlertDialog(completedText);
                if(getActivity()!=null && !getActivity().isFinishing())
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            @Override
            public void onCallFailed() {
                activity.dismissProgressDialog();
                showAlertDialog(anErrorOccuredText);
                buttonSubmit.setEnabled(true);
                if(getActivity()!=null && !getActivity().isFinishing())
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });

        // The progress dialog opens before the request starts so that either callback can close
        // it.
        activity.showProgressDialog(false);
        updateStudentStatusPOSTAPI.call(schoolId, subjectId, teacherId, studentStatusJSON, checkDate);
    }

    /**
     * Show alert dialog
     *
     * @param alert text to show
     */
    private void showAlertDialog(String alert) {
        // The handler reads updateComplete when the dialog closes, not when it is created, so
        // dismissing the failure alert stays on this screen and dismissing the success alert
        // navigates away.
        if(customAlertDialogDismissHandler==null) {
            customAlertDialogDismissHandler = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(updateComplete) {
                        TASelectClassLevelFragment taSelectClassLevelFragment = new TASelectClassLevelFragment();
                        // The next screen is given the attendance mode from the holding data, so
                        // the flow continues in the same mode.
                        taSelectClassLevelFragment.setMode(holdingData.getTakeAttendanceMode());
                        replaceFragment(taSelectClassLevelFragment);
                    }
                }
            };
        }
        // A dialog that is still showing is closed before a new one is made, so only one alert is
        // on screen at a time.
        if(customAlertDialog!=null && customAlertDialog.isShowing()) {
            customAlertDialog.dismiss();
            customAlertDialog = null;
        }
        // alertText is the dialog title and the argument is the message; the shared dismiss
        // handler is attached to every dialog.
        customAlertDialog = new CustomAlertDialog(getActivity(),alertText,alert,customAlertDialogDismissHandler);
        customAlertDialog.show();
    }

    /**
     * Replace fragment
     *
     * @param fragment to replace
     */
    private void replaceFragment(Fragment fragment) {
        if(activity!=null){
            activity.setCurrentFragment(fragment);
            // The activity records the new fragment as current before the transaction is
            // committed; commit applies the replacement asynchronously.
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).commit();
        }
    }

    /**
     * Set HoldingData and variable data into each instance
     *
     * @param holdingData holding data of the attendance being taken
     */
    public void setHoldingData(TAHoldingData holdingData){
        // A null argument is stored as null and leaves the ids, date and status list as they were.
        // A session whose status list is null keeps the list already held here.
        this.holdingData = holdingData;
        if(holdingData!=null) {
            if(holdingData.getStudentStatusModelList()!=null) {
                studentStatusModelList.clear();
                studentStatusModelList.addAll(holdingData.getStudentStatusModelList());
            }
            this.classroomId = holdingData.getCurrentClassroomId();
            this.subjectId = holdingData.getCurrentSubjectId();
            // The subject name is looked up by the stored index in the subject list; List.get
            // throws IndexOutOfBoundsException if that index is outside the list.
            this.subjectName = holdingData.getSubjectList().get(holdingData.getSubjectIndex()).getSubjectName();
            this.checkDate = holdingData.getCheckDate();
        }
    }

    /**
     * Returns the object stored by setHoldingData, not a copy.
     */
    public TAHoldingData getHoldingData() {
        return holdingData;
    }

    /**
     * These lifecycle overrides only call the superclass and add no behavior.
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
