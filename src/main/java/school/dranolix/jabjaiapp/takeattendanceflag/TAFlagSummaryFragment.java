/*
 * Shows one class's attendance, grouped by status, and lets the teacher submit it to the server.
 * The status list comes in through setHoldingData. onCreate loads texts in the user's language and
 * reads the school and teacher IDs. onActivityCreated binds the views and builds seven status
 * groups for the expandable list. Submit turns the list into JSON, blocks touches and posts it.
 * The result dialog reports the outcome, and on success its dismissal opens the class-level
 * selection screen.
 */
package school.dranolix.jabjaiapp.takeattendanceflag;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.takeattendance.TANameExpandableListAdapter;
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
import school.dranolix.jabjaiapp.takeattendanceflag.callapi.CallUpdateStudentStatusFlagPOSTAPI;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class TAFlagSummaryFragment extends Fragment {
    private final String TAG = "TASummaryFragment";

    /**
     * Supplied by setHoldingData. It must be non-null by the time a successful submit's dialog is
     * dismissed, because the dismiss handler reads the attendance mode from it.
     */
    private TAHoldingData holdingData;
    private CallUpdateStudentStatusFlagPOSTAPI updateStudentStatusPOSTAPI;
    private CustomAlertDialog customAlertDialog;

    private long schoolId;
    private long teacherId;
    private int classroomId;

    /**
     * The seven group rows shown by the expandable list, in a fixed order: on time, late, absence,
     * personal leave, sick leave, event, undefined. updateCountStatus clears and refills this same
     * list object rather than replacing it.
     */
    private List<TANameListModel> nameListModels = new ArrayList<>();
    /**
     * This fragment's own list, filled by setHoldingData with the holder's entries. It is both the
     * source of the grouped summary and what gets serialized on submit.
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
     * Per-status tallies. They are recomputed from zero on each updateCountStatus pass, so
     * repeated calls do not add up.
     */
    private int ontimeCount = 0;
    private int lateCount = 0;
    private int absenceCount = 0;
    private int personalLeaveCount = 0;
    private int sickLeaveCount = 0;
    private int eventLeaveCount = 0;
    private int undefinedStatusCount = 0;

    /**
     * Set only by a successful post. The dialog dismiss handler reads it to decide whether to
     * leave this screen.
     */
    private boolean updateComplete = false;

    private View mView;
    private ExpandableListView summaryExpListView;
    private TANameExpandableListAdapter nameExpandableListAdapter;
    private Button buttonSubmit;

    private TextView lblSummaryTitle;

    private String summaryText;
    private String submitText;
    private String alertText;
    private String anErrorOccuredText;
    private String completedText;
    private String onTimeText;
    private String lateText;
    private String absenceText;
    private String personalLeaveText;
    private String sickLeaveText;
    private String eventLeaveText;
    private String undefinedStatusText;

    private MainActivity activity;


    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public TAFlagSummaryFragment(){

    }

    /**
     * The arguments bundle stays empty. The student data arrives through setHoldingData, not
     * through arguments.
     */
    public static TAFlagSummaryFragment newInstance() {
        TAFlagSummaryFragment fragment = new TAFlagSummaryFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * If the stored language is neither TH nor EN, neither loader runs and every text field stays
     * null.
     */
    private void loadStringResource() {
        //Initiate String-Resource
        if(UserData.getUserLanguage(getActivity())== UserData.Language.TH){
            loadStringTH();
        }else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN){
            loadStringEN();
        }
    }

    /**
     * Fills every display string from the Thai resource set. loadStringEN fills the same fields
     * from the English set, so both loaders must cover the same fields.
     */
    private void loadStringTH() {
        this.summaryText = getString(R.string.summary);
        this.submitText = getString(R.string.submit);
        this.alertText = getString(R.string.alert);
        this.anErrorOccuredText = getString(R.string.an_error_occurred_please_try_again);
        this.completedText = getString(R.string.completed);

        this.onTimeText = getString(R.string.status_ontime);
        this.lateText = getString(R.string.status_late);
        this.absenceText = getString(R.string.status_absence);
        this.personalLeaveText = getString(R.string.status_personal_leave);
        this.sickLeaveText = getString(R.string.status_sick_leave);
        this.eventLeaveText = getString(R.string.status_event);
        this.undefinedStatusText = getString(R.string.undefined_status);
    }

    private void loadStringEN() {
        this.summaryText = getString(R.string.summary_eng);
        this.submitText = getString(R.string.submit_eng);
        this.alertText = getString(R.string.alert_eng);
        this.anErrorOccuredText = getString(R.string.an_error_occurred_please_try_again_eng);
        this.completedText = getString(R.string.completed_eng);

        this.onTimeText = getString(R.string.status_ontime_eng);
        this.lateText = getString(R.string.status_late_eng);
        this.absenceText = getString(R.string.status_absence_eng);
        this.personalLeaveText = getString(R.string.status_personal_leave_eng);
        this.sickLeaveText = getString(R.string.status_sick_leave_eng);
        this.eventLeaveText = getString(R.string.status_event_eng);
        this.undefinedStatusText = getString(R.string.undefined_status_eng);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Strings are loaded here, before onActivityCreated, because init and updateCountStatus
        // use them for labels and group titles.
        loadStringResource();
        // The host is assumed to be MainActivity. Toolbar mode, the progress dialog and fragment
        // replacement all go through this reference.
        activity = (MainActivity) getActivity();
        activity.setToolbarBackMode();
        this.schoolId = UserData.getSchoolID(getActivity());
        // The user ID is stored as a string and parsed here. A non-numeric value makes
        // Long.parseLong throw NumberFormatException during creation.
        this.teacherId = Long.parseLong(UserData.getUserID(getActivity()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_taflagsummary, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        assignUIElements();
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the activity the current connection state each time the fragment resumes, whether
        // online or offline.
        if(!ConnectivityReceiver.isConnected()){
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        }else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
        }
    }

    private void assignUIElements(){
        // Lookups go through mView, so this must run after onCreateView has inflated the layout.
        lblSummaryTitle = (TextView) mView.findViewById(R.id.lblSummary);
        // get the listview
        summaryExpListView = (ExpandableListView) mView.findViewById(R.id.expListView);
        buttonSubmit = (Button) mView.findViewById(R.id.btnSubmit);
    }

    private void init(){
        lblSummaryTitle.setText(summaryText);
        // The adapter gets nameListModels, which is still empty at this point. The
        // updateCountStatus call at the end of init fills it and notifies the adapter.
        nameExpandableListAdapter = new TANameExpandableListAdapter(getActivity(), nameListModels);
        summaryExpListView.setAdapter(nameExpandableListAdapter);

        buttonSubmit.setText(submitText);
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, the click only reports the lost connection. Nothing is serialized
                // or posted, and the button stays enabled.
                if(!ConnectivityReceiver.isConnected()){
                    ((MainActivity) getActivity()).checkInternetConnectData(false);
                }else {
                    ((MainActivity) getActivity()).checkInternetConnectData(true);

                    // The whole status list is serialized as it stands at the moment of the click.
                    String studentFlagStatusJSON = Utils.getStudentFlagStatusJSON(studentStatusModelList);
                    // The button is enabled again only after a failed call, so the attendance
                    // can be resent.
                    buttonSubmit.setEnabled(false);

                    // Block touches until the update finishes
                    if(getActivity() != null && !getActivity().isFinishing()){
                        // FLAG_NOT_TOUCHABLE stops touches on the window while the post is
                        // running. Both API callbacks clear it again.
                        getActivity().getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        );
                    }

                    // The request goes out only after the button is disabled and touches are
                    // blocked. A second tap cannot send a duplicate.
                    updateStudentStatus(studentFlagStatusJSON);
                }
            }
        });

        this.updateCountStatus();
    }

    /**
     * Sorts every student into exactly one of seven buckets and builds one TANameListModel per
     * bucket. The first matching status wins; any status outside the six named ones falls to
     * undefined. Example: 30 students with 25 on time, 3 late and 2 of some other status give
     * groups 25/30, 3/30, 0/30, 0/30, 0/30, 0/30 and 2/30.
     */
    private void updateCountStatus(){
        // Clearing first lets this method run again without piling up duplicate groups.
        nameListModels.clear();

        if(studentStatusModelList != null){
            // Fresh lists each pass, so earlier group models keep their old lists and the new
            // groups start empty.
            this.ontimeStudentList = new ArrayList<>();
            this.lateStudentList = new ArrayList<>();
            this.absenceStudentList = new ArrayList<>();
            this.personalLeaveList = new ArrayList<>();
            this.sickLeaveList = new ArrayList<>();
            this.eventLeaveList = new ArrayList<>();
            this.undefinedStatusStudentList = new ArrayList<>();

            ontimeCount = 0;
            lateCount = 0;
            absenceCount = 0;
            personalLeaveCount = 0;
            sickLeaveCount = 0;
            eventLeaveCount = 0;
            undefinedStatusCount = 0;

            // Each status is fetched again for every comparison. Each branch copies the same four
            // fields, name, image, image version and sex, into its own list model type.
            for(TAStudentStatusModel studentStatusModel : studentStatusModelList){
                if(studentStatusModel.getScanStatus() == TAStudentStatusModel.SCAN_STATUS.ONTIME) {
                    ontimeCount++;
                    TAontimeStudentListModel anOntimeStudentListModel =
                            new TAontimeStudentListModel(studentStatusModel.getStudentName(),
                                    studentStatusModel.getImage(),
                                    studentStatusModel.getImageversion(),
                                    studentStatusModel.getSex());
                    this.ontimeStudentList.add(anOntimeStudentListModel);
                }else if(studentStatusModel.getScanStatus() == TAStudentStatusModel.SCAN_STATUS.LATE){
                    lateCount++;
                    TAlateStudentListModel aLateStudentListModel =
                            new TAlateStudentListModel(studentStatusModel.getStudentName(),
                                    studentStatusModel.getImage(),
                                    studentStatusModel.getImageversion(),
                                    studentStatusModel.getSex());
                    this.lateStudentList.add(aLateStudentListModel);
                }else if(studentStatusModel.getScanStatus() == TAStudentStatusModel.SCAN_STATUS.ABSENCE){
                    absenceCount++;
                    TAabsenceStudentListModel anAbsenceStudentListModel =
                            new TAabsenceStudentListModel(studentStatusModel.getStudentName(),
                                    studentStatusModel.getImage(),
                                    studentStatusModel.getImageversion(),
                                    studentStatusModel.getSex());
                    this.absenceStudentList.add(anAbsenceStudentListModel);
                }else if(studentStatusModel.getScanStatus() == TAStudentStatusModel.SCAN_STATUS.PERSONAL_LEAVE){
                    personalLeaveCount++;
                    TApersonalLeaveListModel aPersonalLeaveListModel =
                            new TApersonalLeaveListModel(studentStatusModel.getStudentName(),
                                    studentStatusModel.getImage(),
                                    studentStatusModel.getImageversion(),
                                    studentStatusModel.getSex());
                    this.personalLeaveList.add(aPersonalLeaveListModel);
                }else if(studentStatusModel.getScanStatus() == TAStudentStatusModel.SCAN_STATUS.SICK_LEAVE){
                    sickLeaveCount++;
                    TAsickLeaveListModel aSickLeaveListModel =
                            new TAsickLeaveListModel(studentStatusModel.getStudentName(),
                                    studentStatusModel.getImage(),
                                    studentStatusModel.getImageversion(),
                                    studentStatusModel.getSex());
                    this.sickLeaveList.add(aSickLeaveListModel);
                }else if(studentStatusModel.getScanStatus() == TAStudentStatusModel.SCAN_STATUS.EVENT){
                    eventLeaveCount++;
                    TAeventLeaveListModel anEventLeaveListModel =
                            new TAeventLeaveListModel(studentStatusModel.getStudentName(),
                                    studentStatusModel.getImage(),
                                    studentStatusModel.getImageversion(),
                                    studentStatusModel.getSex());
                    this.eventLeaveList.add(anEventLeaveListModel);
                }else {
                    undefinedStatusCount++;
                    TAundefineStatusStudentListModel anUndefinedStatusStudentListModel =
                            new TAundefineStatusStudentListModel(studentStatusModel.getStudentName(),
                                    studentStatusModel.getImage(),
                                    studentStatusModel.getImageversion(),
                                    studentStatusModel.getSex());
                    this.undefinedStatusStudentList.add(anUndefinedStatusStudentListModel);
                }
            }

            // The sum of all seven counters. Since every student lands in exactly one bucket, it
            // equals the size of studentStatusModelList.
            int totalCount = ontimeCount + lateCount + absenceCount + personalLeaveCount  + sickLeaveCount  + eventLeaveCount + undefinedStatusCount;

            // Each group row carries only its own student list, in the parameter slot matching its
            // status. The other six slots are null, so the adapter can tell which list applies
            // from which slot is filled.
            nameListModels.add(new TANameListModel(onTimeText, ontimeCount, totalCount, ontimeStudentList,
                    null, null, null, null , null, null));
            nameListModels.add(new TANameListModel(lateText, lateCount, totalCount, null, lateStudentList,
                    null, null, null , null, null));
            nameListModels.add(new TANameListModel(absenceText, absenceCount, totalCount, null, null,
                    absenceStudentList, null, null , null, null));
            nameListModels.add(new TANameListModel(personalLeaveText, personalLeaveCount, totalCount, null, null,
                    null, personalLeaveList, null , null, null));
            nameListModels.add(new TANameListModel(sickLeaveText, sickLeaveCount, totalCount, null, null,
                    null, null, sickLeaveList , null, null));
            nameListModels.add(new TANameListModel(eventLeaveText, eventLeaveCount, totalCount, null, null,
                    null, null, null , eventLeaveList, null));
            nameListModels.add(new TANameListModel(undefinedStatusText, undefinedStatusCount, totalCount, null, null,
                    null, null, null, null, undefinedStatusStudentList));

        }else{
            // The same seven titles in the same order, with zero counts and no student lists.
            nameListModels.add(new TANameListModel(onTimeText, 0, 0, null, null, null, null, null, null, null));
            nameListModels.add(new TANameListModel(lateText, 0, 0, null, null, null, null, null, null, null));
            nameListModels.add(new TANameListModel(absenceText, 0, 0, null, null, null, null, null, null, null));
            nameListModels.add(new TANameListModel(personalLeaveText, 0, 0, null, null, null, null, null, null, null));
            nameListModels.add(new TANameListModel(sickLeaveText, 0, 0, null, null, null, null, null, null, null));
            nameListModels.add(new TANameListModel(eventLeaveText, 0, 0, null, null, null, null, null, null, null));
            nameListModels.add(new TANameListModel(undefinedStatusText, 0, 0, null, null, null, null, null, null, null));
        }

        // The adapter is null only before init has created it.
        if(nameExpandableListAdapter != null)
            nameExpandableListAdapter.notifyDataSetChanged();
    }

    private void updateStudentStatus(String studentFlagStatusJson){
        // A new API object and a new listener are made for every submit, so callbacks never belong
        // to an earlier attempt.
        updateStudentStatusPOSTAPI = new CallUpdateStudentStatusFlagPOSTAPI(getActivity());
        updateStudentStatusPOSTAPI.setCallAPIEventListener(new CallUpdateStudentStatusFlagPOSTAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess() {
                // Both outcomes dismiss the progress dialog before showing the result dialog.
                activity.dismissProgressDialog();
                // Must be set before showAlertDialog, because the dialog's dismiss handler reads
                // this flag to decide on navigation.
                updateComplete = true;

                showAlertDialog(completedText);

                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed() {
                activity.dismissProgressDialog();
                // Only the failure path re-enables submit. After success the button stays disabled
                // until the screen is replaced.
                buttonSubmit.setEnabled(true);
                showAlertDialog(anErrorOccuredText);

                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });

        // The progress dialog is shown before the call starts; one of the two callbacks dismisses
        // it.
        activity.showProgressDialog(false);
        updateStudentStatusPOSTAPI.call(schoolId, teacherId, studentFlagStatusJson);
    }

    //region Handle CustomAlertDialog
    DialogInterface.OnDismissListener customAlertDialogDismissHandler;
    /**
     * Shows the alert/result dialog with the given message. Only one such dialog is shown at a
     * time: a visible earlier one is dismissed and dropped before the new one is made.
     */
    private void showAlertDialog(String message){
        // The dismiss handler is built once, on first use, and shared by every dialog this
        // fragment shows.
        if(customAlertDialogDismissHandler == null){
            customAlertDialogDismissHandler = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Failure dialogs leave the user here to retry. Only after a successful post
                    // does dismissing open the class-level selection screen, using the mode kept
                    // in holdingData.
                    if(updateComplete){
                        TAFlagSelectClassLevelFragment taFlagSelectClassLevelFragment = new TAFlagSelectClassLevelFragment();
                        taFlagSelectClassLevelFragment.setMode(holdingData.getTakeAttendanceMode());
                        replaceFragment(taFlagSelectClassLevelFragment);
                    }
                }
            };
        }

        if(customAlertDialog != null && customAlertDialog.isShowing()){
            // dismiss is skipped while the activity is finishing, but the reference is cleared
            // either way.
            if(!getActivity().isFinishing()){
                customAlertDialog.dismiss();
            }
            customAlertDialog = null;
        }

        // The title is always the alert text; only the message changes between success and
        // failure.
        customAlertDialog = new CustomAlertDialog(getActivity(), alertText, message, customAlertDialogDismissHandler);
        customAlertDialog.show();
    }
    //endregion

    private void replaceFragment(Fragment fragment) {
        // Nothing happens if the activity reference is null.
        if (activity != null) {
            // The activity is told the current fragment before the transaction commits.
            activity.setCurrentFragment(fragment);
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The transaction is not added to the back stack, so Back does not return to this
            // summary after the switch.
            fragmentTransaction.replace(R.id.mainContent, fragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Call this before onActivityCreated so the first summary build sees the data. Later calls do
     * not rebuild the groups on their own.
     */
    public void setHoldingData(TAHoldingData holdingData){
        this.holdingData = holdingData;
        if(this.holdingData != null){
            // A holder with a null status list leaves the previous entries in place. Otherwise the
            // entries are copied into this fragment's own list, so changing the holder's list
            // later does not change it.
            if(this.holdingData.getStudentStatusModelList() != null) {
                this.studentStatusModelList.clear();
                this.studentStatusModelList.addAll(holdingData.getStudentStatusModelList());
            }

            // Stored only when the holder is non-null. Otherwise the previous classroom ID is
            // kept.
            this.classroomId = holdingData.getCurrentClassroomId();
        }

    }

    /**
     * Returns the same holder object passed to setHoldingData, or null if none was set.
     */
    public TAHoldingData getHoldingData(){
        return this.holdingData;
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
    public void onDestroy() {
        super.onDestroy();
    }
}
