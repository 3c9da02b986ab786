/*
 * Second page of adding or removing behavior points: lists every student of the classroom chosen
 * on page 1 with a tick each, tinted green for add and red for reduce, and moves to page 3 once at
 * least one student is ticked. The caller must call setHoldingData, and setMode if wanted, before
 * the fragment is attached. onCreate sets the title from mode, and onActivityCreated uses
 * holdingData to decide between reusing a saved list and asking the server. The same studentList
 * object is used by the adapter, by the toggle listener and, through holdingData, by page 3, so
 * the ticks travel forward and back with it.
 */
package school.dranolix.jabjaiapp.behaviorscore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.MultiSelectionListAdapter;
import school.dranolix.jabjaiapp.callapi.behaviorscore.CallGetStudentInClassroomAPI;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.model.SchoolClassroomDataModel;
import school.dranolix.jabjaiapp.model.behaviorscore.BSHoldingData;
import school.dranolix.jabjaiapp.model.behaviorscore.BSSelectedStudent;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * Step 2 of the add/reduce behavior score flow: lists the students of the classroom picked on
 * page 1, lets the user tick any number of them and passes the list
 * with its selection flags on to page 3 in BSHoldingData. Coming back from page 3 the list kept in
 * the holding data is shown again instead of being reloaded.
 */
public class AddReduceBehaviorScoreP2Fragment extends Fragment {

    /**
     * Any mode other than BS_MODE_ADD is treated as reduce for the title, the tick colour and the
     * Next button background.
     */
    public static final int BS_MODE_ADD = 1;
    public static final int BS_MODE_REDUCE = 2;

    private final String TAG = "ARBehaviorScoreP2";

    /**
     * Defaults to add, so a fragment given neither setMode nor a holding-data mode adds points.
     */
    private int mode = BS_MODE_ADD;

    private View mView;
    private MainActivity activity;

    private TextView lblStudyClass;
    private TextView tvNoList;
    private ListView studentListView;
    private Button nextButton;
    private View loadData;

    /**
     * With no holding data set, the page makes no request and shows an empty list; Next then only
     * shows the select-a-student alert.
     */
    private BSHoldingData holdingData;

    /**
     * Every student of the classroom with its selection flag. The list object is kept and refilled
     * in place, because the adapter reads it.
     */
    private List<BSSelectedStudent> studentList = new ArrayList<>();
    private MultiSelectionListAdapter adapter;

    private CallGetStudentInClassroomAPI callGetStudentInClassroomAPI;
    private CallGetStudentInClassroomAPI.CallAPIEventListener getStudentInClassroomListener;

    private CustomAlertDialog customAlertDialog;

    private String alertText, noListText, btnNextText, studyClassText;
    private String addBehaviorScoreText, reduceBehaviorScoreText;
    private String pleaseSelectStudentText;

    public AddReduceBehaviorScoreP2Fragment() {
        // Required empty public constructor
    }

    /**
     * Any language other than TH gets the English strings.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        alertText = getString(R.string.alert);
        noListText = getString(R.string.no_list);
        btnNextText = getString(R.string.next);
        studyClassText = getString(R.string.study_class);
        addBehaviorScoreText = getString(R.string.add_behavior_score);
        reduceBehaviorScoreText = getString(R.string.reduce_behavior_score);
        pleaseSelectStudentText = getString(R.string.please_select_student_at_least_one);
    }

    private void loadStringEN() {
        alertText = getString(R.string.alert_eng);
        noListText = getString(R.string.no_list_eng);
        btnNextText = getString(R.string.next_eng);
        studyClassText = getString(R.string.study_class_eng);
        addBehaviorScoreText = getString(R.string.add_behavior_score_eng);
        reduceBehaviorScoreText = getString(R.string.reduce_behavior_score_eng);
        pleaseSelectStudentText = getString(R.string.please_select_student_at_least_one_eng);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();

        // Requires a MainActivity host. The title below reads mode, so setMode or setHoldingData
        // must already have run.
        activity = (MainActivity) getActivity();
        activity.setToolbarBackMode();

        if (mode == BS_MODE_ADD) {
            activity.updateTitleBarText(addBehaviorScoreText);
        } else {
            activity.updateTitleBarText(reduceBehaviorScoreText);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_add_reduce_behavior_score_p2, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        assignUIElements();
        init();

        // The saved list is checked first, so a user coming back from page 3 sees their ticks and
        // no request is sent.
        if (holdingData != null && holdingData.getSelectedStudentList() != null) {
            // Back from page 3: show the same students with the same ticks.
            studentList.clear();
            studentList.addAll(holdingData.getSelectedStudentList());
            showList();
        } else if (holdingData != null) {
            // Offline, MainActivity is told and the loader is hidden. The page then shows an empty
            // list and no no-list text, because init hid that text.
            if (!ConnectivityReceiver.isConnected()) {
                ((MainActivity) getActivity()).checkInternetConnectData(false);
                loadData.setVisibility(View.GONE);
            } else {
                ((MainActivity) getActivity()).checkInternetConnectData(true);
                loadData.setVisibility(View.VISIBLE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Blocks touches on the whole window while loading. Both API callbacks and
                    // onDestroy clear this flag again.
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                getStudentInClassroom();
            }
        }
    }

    private void assignUIElements() {
        lblStudyClass = mView.findViewById(R.id.lblStudyClass);
        tvNoList = mView.findViewById(R.id.tvNoList);
        studentListView = mView.findViewById(R.id.lvStudents);
        nextButton = mView.findViewById(R.id.btnNext);
        loadData = mView.findViewById(R.id.loading_data);
    }

    private void init() {
        String classroomName = studyClassText;
        // When the classroom list is missing or the index is past its end, the label shows only
        // the study-class text.
        if (holdingData != null && holdingData.getClassroomList() != null
                && holdingData.getClassroomIndex() < holdingData.getClassroomList().size()) {
            SchoolClassroomDataModel classroom = holdingData.getClassroomList().get(holdingData.getClassroomIndex());
            classroomName = studyClassText + " " + classroom.getClassroomName();
        }
        lblStudyClass.setText(classroomName);
        tvNoList.setText(noListText);
        tvNoList.setVisibility(View.GONE);
        nextButton.setText(btnNextText);

        int selectionColor;
        if (mode == BS_MODE_ADD) {
            nextButton.setBackgroundResource(R.drawable.green_color_rect);
            selectionColor = MultiSelectionListAdapter.SELECTION_COLOR_GREEN;
        } else {
            nextButton.setBackgroundResource(R.drawable.red_color_rect);
            selectionColor = MultiSelectionListAdapter.SELECTION_COLOR_RED;
        }

        // The adapter reads studentList directly, so clear, addAll and notifyDataSetChanged are
        // enough to refresh it.
        adapter = new MultiSelectionListAdapter(getActivity(), studentList, selectionColor);
        adapter.setOnRadioSelectListener(new MultiSelectionListAdapter.OnRadioSelectListener() {
            @Override
            public void onSelected(int position, long studentId) {
                // Matches by student id, not by position, and flips every match. For example, a
                // tap on ticked student 42 unticks that student.
                for (BSSelectedStudent student : studentList) {
                    if (student.getStudentId() == studentId) {
                        student.setSelected(!student.isSelected());
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        studentListView.setAdapter(adapter);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next opens page 3 only when at least one student is ticked; otherwise it shows
                // an alert.
                if (isValid()) {
                    goToPage3();
                } else {
                    showAlertDialog(pleaseSelectStudentText);
                }
            }
        });
    }

    private void getStudentInClassroom() {
        // The listener is built once and reused by later calls.
        if (getStudentInClassroomListener == null) {
            getStudentInClassroomListener = new CallGetStudentInClassroomAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<BSSelectedStudent> data) {
                    // Refilled in place for the adapter; an empty result makes showList show the
                    // no-list text.
                    studentList.clear();
                    studentList.addAll(data);
                    showList();

                    loadData.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {
                    // On failure the list contents are left as they were and the no-list text is
                    // shown.
                    loadData.setVisibility(View.GONE);
                    tvNoList.setVisibility(View.VISIBLE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }

        callGetStudentInClassroomAPI = new CallGetStudentInClassroomAPI(getActivity());
        callGetStudentInClassroomAPI.setCallAPIEventListener(getStudentInClassroomListener);
        // The school id comes from stored user data; the classroom id comes from the holding data
        // filled on page 1.
        callGetStudentInClassroomAPI.call(UserData.getSchoolID(getActivity()), String.valueOf(holdingData.getCurrentClassroomId()));
    }

    private void showList() {
        // Shows either the list or the no-list text, never both.
        if (studentList.size() > 0) {
            studentListView.setVisibility(View.VISIBLE);
            tvNoList.setVisibility(View.GONE);
        } else {
            studentListView.setVisibility(View.GONE);
            tvNoList.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private boolean isValid() {
        // Returns true at the first ticked student; an empty list, or one with no ticks, is
        // invalid.
        for (BSSelectedStudent student : studentList) {
            if (student.isSelected()) {
                return true;
            }
        }
        return false;
    }

    private void goToPage3() {
        // Hands page 3 this same list object, so its ticks are what page 3 sees, and what this
        // page restores when the user comes back.
        holdingData.setSelectedStudentList(studentList);

        AddReduceBehaviorScoreP3Fragment fragment = new AddReduceBehaviorScoreP3Fragment();
        fragment.setMode(mode);
        fragment.setHoldingData(holdingData);
        replaceFragment(fragment);
    }

    private void showAlertDialog(String message) {
        // Closes any alert still showing first, so repeated taps on Next never stack two alerts.
        if (customAlertDialog != null && customAlertDialog.isShowing()) {
            customAlertDialog.dismiss();
            customAlertDialog = null;
        }
        customAlertDialog = new CustomAlertDialog(getActivity(), alertText, message);
        customAlertDialog.show();
    }

    private void replaceFragment(Fragment fragment) {
        // MainActivity records the new current fragment before the replace. No back-stack entry is
        // added.
        activity.setCurrentFragment(fragment);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports connectivity on every resume, so MainActivity's connection state is refreshed
        // when the user returns to this page.
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only when a request was started: it is cancelled, and if the loader is still visible the
        // touch block set in onActivityCreated is lifted, since the window would otherwise stay
        // untouchable.
        if (callGetStudentInClassroomAPI != null) {
            callGetStudentInClassroomAPI.cancelRequest();
            if (activity != null && loadData.getVisibility() == View.VISIBLE) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
    }

    /**
     * Restores the selection; the holding data's mode wins over an earlier setMode.
     */
    public void setHoldingData(BSHoldingData holdingData) {
        this.holdingData = holdingData;
        // A mode of 0 keeps the current mode. A later setMode call still replaces the mode taken
        // from the holding data.
        if (holdingData != null && holdingData.getBSActionMode() != 0) {
            this.mode = holdingData.getBSActionMode();
        }
    }

    public BSHoldingData getHoldingData() {
        return holdingData;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Must be called before onCreate to affect the title, and before onActivityCreated to affect
     * the colours.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
