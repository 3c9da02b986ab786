package school.dranolix.jabjaiapp.behaviorscore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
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
 * page 1, lets the user tick any number of them (or all, or find one by name) and passes the list
 * with its selection flags on to page 3 in BSHoldingData. Coming back from page 3 the list kept in
 * the holding data is shown again instead of being reloaded.
 */
public class AddReduceBehaviorScoreP2Fragment extends Fragment {

    public static final int BS_MODE_ADD = 1;
    public static final int BS_MODE_REDUCE = 2;

    private final String TAG = "ARBehaviorScoreP2";

    private int mode = BS_MODE_ADD;

    private View mView;
    private MainActivity activity;

    private TextView lblStudyClass;
    private TextView tvNoList;
    private ListView studentListView;
    private Button nextButton;
    private View loadData;

    private MenuItem searchMenuItem, selectAllMenuItem, deselectAllMenuItem;
    private SearchView mSearchView;

    private BSHoldingData holdingData;

    /**
     * Every student of the classroom with its selection flag. The list object is kept and refilled
     * in place, because the adapter reads it.
     */
    private List<BSSelectedStudent> studentList = new ArrayList<>();
    private List<BSSelectedStudent> studentListForSearch = new ArrayList<>();
    private MultiSelectionListAdapter adapter, adapterForSearch;

    private CallGetStudentInClassroomAPI callGetStudentInClassroomAPI;
    private CallGetStudentInClassroomAPI.CallAPIEventListener getStudentInClassroomListener;

    private CustomAlertDialog customAlertDialog;

    private String alertText, noListText, btnNextText, studyClassText;
    private String addBehaviorScoreText, reduceBehaviorScoreText;
    private String pleaseSelectStudentText, selectAllText, deselectAllText, searchText;

    public AddReduceBehaviorScoreP2Fragment() {
        // Required empty public constructor
    }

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
        selectAllText = getString(R.string.select_all_students);
        deselectAllText = getString(R.string.deselect_all_students);
        searchText = getString(R.string.search_student_name);
    }

    private void loadStringEN() {
        alertText = getString(R.string.alert_eng);
        noListText = getString(R.string.no_list_eng);
        btnNextText = getString(R.string.next_eng);
        studyClassText = getString(R.string.study_class_eng);
        addBehaviorScoreText = getString(R.string.add_behavior_score_eng);
        reduceBehaviorScoreText = getString(R.string.reduce_behavior_score_eng);
        pleaseSelectStudentText = getString(R.string.please_select_student_at_least_one_eng);
        selectAllText = getString(R.string.select_all_students_eng);
        deselectAllText = getString(R.string.deselect_all_students_eng);
        searchText = getString(R.string.search_student_name_eng);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();
        setHasOptionsMenu(true);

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

        if (holdingData != null && holdingData.getSelectedStudentList() != null) {
            // Back from page 3: show the same students with the same ticks.
            studentList.clear();
            studentList.addAll(holdingData.getSelectedStudentList());
            showList();
        } else if (holdingData != null) {
            if (!ConnectivityReceiver.isConnected()) {
                ((MainActivity) getActivity()).checkInternetConnectData(false);
                loadData.setVisibility(View.GONE);
            } else {
                ((MainActivity) getActivity()).checkInternetConnectData(true);
                loadData.setVisibility(View.VISIBLE);
                if (getActivity() != null && !getActivity().isFinishing()) {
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

        adapter = new MultiSelectionListAdapter(getActivity(), studentList, selectionColor);
        adapterForSearch = new MultiSelectionListAdapter(getActivity(), studentListForSearch, selectionColor);

        // Both adapters report the student id, so a tick made in the filtered list lands on the
        // same student of the full list.
        MultiSelectionListAdapter.OnRadioSelectListener radioSelectListener = new MultiSelectionListAdapter.OnRadioSelectListener() {
            @Override
            public void onSelected(int position, long studentId) {
                for (BSSelectedStudent student : studentList) {
                    if (student.getStudentId() == studentId) {
                        student.setSelected(!student.isSelected());
                    }
                }
                adapter.notifyDataSetChanged();
                adapterForSearch.notifyDataSetChanged();
                updateOptionMenu();
            }
        };
        adapter.setOnRadioSelectListener(radioSelectListener);
        adapterForSearch.setOnRadioSelectListener(radioSelectListener);
        studentListView.setAdapter(adapter);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValid()) {
                    goToPage3();
                } else {
                    showAlertDialog(pleaseSelectStudentText);
                }
            }
        });
    }

    private void getStudentInClassroom() {
        if (getStudentInClassroomListener == null) {
            getStudentInClassroomListener = new CallGetStudentInClassroomAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<BSSelectedStudent> data) {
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
        callGetStudentInClassroomAPI.call(UserData.getSchoolID(getActivity()), String.valueOf(holdingData.getCurrentClassroomId()));
    }

    private void showList() {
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
        updateOptionMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_bs_select_student, menu);

        searchMenuItem = menu.findItem(R.id.action_search);
        selectAllMenuItem = menu.findItem(R.id.action_select_all);
        deselectAllMenuItem = menu.findItem(R.id.action_deselect_all);

        searchMenuItem.setTitle(searchText);
        selectAllMenuItem.setTitle(selectAllText);
        deselectAllMenuItem.setTitle(deselectAllText);

        mSearchView = (SearchView) searchMenuItem.getActionView();
        if (mSearchView != null) {
            mSearchView.setQueryHint(searchText);
            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    updateListViewForShow(query.trim().toLowerCase());
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    if (newText.trim().length() == 0) {
                        studentListView.setAdapter(adapter);
                    } else {
                        updateListViewForShow(newText.trim().toLowerCase());
                    }
                    return true;
                }
            });
            mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    studentListView.setAdapter(adapter);
                    return false;
                }
            });
        }

        updateOptionMenu();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_select_all || id == R.id.action_deselect_all) {
            boolean select = id == R.id.action_select_all;
            for (BSSelectedStudent student : studentList) {
                // Students who have left (non-zero status) can't be picked.
                if (student.getStudentStatus() == 0) {
                    student.setSelected(select);
                }
            }
            adapter.notifyDataSetChanged();
            adapterForSearch.notifyDataSetChanged();
            updateOptionMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows "select all" while some pickable student is not ticked, otherwise "deselect all".
     */
    private void updateOptionMenu() {
        if (selectAllMenuItem == null || deselectAllMenuItem == null) {
            return;
        }
        boolean allSelected = false;
        for (BSSelectedStudent student : studentList) {
            if (student.getStudentStatus() != 0) {
                continue;
            }
            if (!student.isSelected()) {
                allSelected = false;
                break;
            }
            allSelected = true;
        }
        selectAllMenuItem.setVisible(!allSelected);
        deselectAllMenuItem.setVisible(allSelected);
    }

    /**
     * Fills the filtered list with the students whose name, in the user's language, contains the
     * typed text.
     */
    private void updateListViewForShow(String likeName) {
        studentListForSearch.clear();
        for (BSSelectedStudent student : studentList) {
            String name = UserData.getUserLanguage(getActivity()) == UserData.Language.TH
                    ? student.getStudentName() : student.getStudentNameEN();
            if (name != null && name.toLowerCase().contains(likeName)) {
                studentListForSearch.add(student);
            }
        }
        studentListView.setAdapter(adapterForSearch);
        adapterForSearch.notifyDataSetChanged();
    }

    private boolean isValid() {
        for (BSSelectedStudent student : studentList) {
            if (student.isSelected()) {
                return true;
            }
        }
        return false;
    }

    private void goToPage3() {
        if (searchMenuItem != null) {
            searchMenuItem.collapseActionView();
        }

        holdingData.setSelectedStudentList(studentList);

        AddReduceBehaviorScoreP3Fragment fragment = new AddReduceBehaviorScoreP3Fragment();
        fragment.setMode(mode);
        fragment.setHoldingData(holdingData);
        replaceFragment(fragment);
    }

    private void showAlertDialog(String message) {
        if (customAlertDialog != null && customAlertDialog.isShowing()) {
            customAlertDialog.dismiss();
            customAlertDialog = null;
        }
        customAlertDialog = new CustomAlertDialog(getActivity(), alertText, message);
        customAlertDialog.show();
    }

    private void replaceFragment(Fragment fragment) {
        activity.setCurrentFragment(fragment);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callGetStudentInClassroomAPI != null) {
            callGetStudentInClassroomAPI.cancelRequest();
        }
    }

    /**
     * Restores the selection; the holding data's mode wins over an earlier setMode.
     */
    public void setHoldingData(BSHoldingData holdingData) {
        this.holdingData = holdingData;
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

    public void setMode(int mode) {
        this.mode = mode;
    }
}
