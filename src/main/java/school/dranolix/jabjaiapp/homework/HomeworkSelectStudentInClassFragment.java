/*
 * Shows the students of one classroom as a multi-select list and passes the chosen ones on to the
 * homework main screen. Before the view is created, the caller must hand over shared homework
 * state through setHmData and a subject name through setSubjecName. If that state already holds a
 * student list, the list is reused; otherwise the students are fetched from the server into
 * selectedStudentList. Two adapters show the full list and a filtered search list, and both hold
 * the same BSSelectedStudent objects, so a toggle made in either view shows up in both. The Next
 * button checks that at least one student is picked, stores the list back into hmData and replaces
 * this screen with HomeworkMainFragment.
 */
package school.dranolix.jabjaiapp.homework;

import android.os.Build;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.MultiSelectionListAdapter;
import school.dranolix.jabjaiapp.callapi.behaviorscore.CallGetStudentInClassroomAPI;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.homework.manager.HMData;
import school.dranolix.jabjaiapp.model.behaviorscore.BSSelectedStudent;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class HomeworkSelectStudentInClassFragment extends Fragment{
    private HMData hmData;
    private String subjecName;
    private ListView studentListView;
    private MultiSelectionListAdapter adapter,adapterForSearch;
    private CustomAlertDialog customAlertDialog;

    private String alertText;
    private String noListText;
    private String btnNextText;
    private String studyClassText;
    private TextView tvNoList;
    private TextView tvStudyClassLabel;
    private Button nextButton;
    private MainActivity activity;
    private View loadData;
    private ProgressBar loading;
    private String pleaseSelectStudentAtLeastOneText;
    private MultiSelectionListAdapter.OnRadioSelectListener radioSelectListener;
    /**
     * selectedStudentList is created in onCreate and backs the main adapter.
     * selectedStudentListForSearch backs adapterForSearch and is the same list object for the
     * fragment's whole life; it is cleared and refilled for each query so that adapter always sees
     * the current filter result.
     */
    private List<BSSelectedStudent> selectedStudentList,selectedStudentListForSearch = new ArrayList<>();
    private CallGetStudentInClassroomAPI.CallAPIEventListener getStudentInClassRoomListener;
    private CallGetStudentInClassroomAPI callGetStudentInClassroomAPI;
    private boolean searchMode = false;
    private MenuItem searchMenuItem,selectAllMenuItem,deselectAllMenuItem,copyMenuItem;
    private SearchView mSearchView;

    /**
     * Fills the text fields for the user's language. If the language is neither TH nor EN, every
     * text field stays null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        noListText = getString(R.string.no_list);
        alertText = getString(R.string.alert);
        pleaseSelectStudentAtLeastOneText = getString(R.string.please_select_person_at_least_one_person);
        btnNextText = getString(R.string.next);
        studyClassText = getString(R.string.study_class);
    }

    private void loadStringEN() {
        noListText = getString(R.string.no_list_eng);
        alertText = getString(R.string.alert_eng);
        pleaseSelectStudentAtLeastOneText = "Please select item";
        btnNextText = getString(R.string.next_eng);
        studyClassText = getString(R.string.study_class_eng);

    }

    /**
     * The arguments bundle is left empty; the classroom state and subject name come in through the
     * setters instead.
     */
    public static HomeworkSelectStudentInClassFragment newInstance() {
        HomeworkSelectStudentInClassFragment fragment = new HomeworkSelectStudentInClassFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the options menu callbacks below are not invoked for this fragment.
        setHasOptionsMenu(true);
        // Strings must load before the title is set, because the title uses the select-a-student
        // prompt.
        loadStringResource();
        // Assumes the hosting activity is MainActivity; the toolbar and fragment swapping go
        // through it.
        activity = (MainActivity) getActivity();
        activity.setToolbarBackMode();
        activity.updateTitleBarText(pleaseSelectStudentAtLeastOneText);
        // Created once per fragment instance; onCreateView and the API callback refill it in place
        // rather than replacing it, so adapters built on it stay valid.
        selectedStudentList = new ArrayList<>();
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        selectAllMenuItem = menu.findItem(R.id.action_select_all);
        deselectAllMenuItem = menu.findItem(R.id.action_deselect_all);

        searchMenuItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) searchMenuItem.getActionView();
        // Both submit and each keystroke re-filter with a lowercased query. Returning false on
        // submit lets SearchView run its default submit handling.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchMode = true;
                updateListViewForShow(query.toLowerCase());
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchMode = true;
                updateListViewForShow(newText.toLowerCase());
                return true;
            }
        });
        // On newer platforms, collapsing the search action restores the full list. Older ones fall
        // back to the SearchView close listener for the same reset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MenuItemCompat.OnActionExpandListener expandListener = new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem menuItem) {
                    searchMode = true;
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                    searchMode = false;
                    // Switching back to the main adapter is enough to show selections made during
                    // search, since both lists share the student objects.
                    studentListView.setAdapter(adapter);
                    return true;
                }
            };
            MenuItemCompat.setOnActionExpandListener(searchMenuItem, expandListener);
        } else {
            mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    searchMode = false;
                    studentListView.setAdapter(adapter);
                    return false;
                }
            });
        }
        // The menu may be created after the student list is already filled, so the select/deselect
        // choice is refreshed here too.
        updateOptionMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Marks every student, redraws whichever adapters exist, then recomputes the menu so that
        // Deselect All replaces Select All.
        if (id == R.id.action_select_all) {
            if(selectedStudentList != null) {
                for (BSSelectedStudent bsSelectedStudent : selectedStudentList) {
                    bsSelectedStudent.setSelected(true);
                    if(adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if(adapterForSearch != null) {
                        adapterForSearch.notifyDataSetChanged();
                    }
                }
            }
            updateOptionMenu();
            return true;
        } else if (id == R.id.action_deselect_all){
            if(selectedStudentList != null) {
                for (BSSelectedStudent bsSelectedStudent : selectedStudentList) {
                    bsSelectedStudent.setSelected(false);
                    if(adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if(adapterForSearch != null) {
                        adapterForSearch.notifyDataSetChanged();
                    }
                }
            }
            updateOptionMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Shows exactly one of Select All / Deselect All. For example, with 3 students and 2 selected,
     * Select All is shown; once all 3 are selected, Deselect All is shown; an empty or null list
     * shows Select All. Does nothing until the menu items exist.
     */
    private void updateOptionMenu(){
        if(selectAllMenuItem != null && deselectAllMenuItem != null){
            if(selectedStudentList != null && selectedStudentList.size() != 0) {
                boolean isAllSelect = true;
                for (BSSelectedStudent bsSelectedStudent : selectedStudentList) {
                    if (!bsSelectedStudent.isSelected()) {
                        isAllSelect = false;
                        break;
                    }
                }
                if(isAllSelect) {
                    selectAllMenuItem.setVisible(false);
                    deselectAllMenuItem.setVisible(true);
                }else{
                    selectAllMenuItem.setVisible(true);
                    deselectAllMenuItem.setVisible(false);
                }
            }else{
                selectAllMenuItem.setVisible(true);
                deselectAllMenuItem.setVisible(false);
            }
        }
    }
    /**
     * Keeps students whose Thai name (TH language) or English name (otherwise), lowercased,
     * contains the query; the callers pass an already lowercased query. Example: "an" matches
     * "Ann" and "Dan". An empty query matches everyone, because contains("") is true.
     */
    private void updateListViewForShow(String likeName) {
        selectedStudentListForSearch.clear();
        if(selectedStudentList != null) {
            for (BSSelectedStudent bsSelectedStudent : selectedStudentList) {
                if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
                    if (bsSelectedStudent.getStudentName().toLowerCase().contains(likeName)) {
                        selectedStudentListForSearch.add(bsSelectedStudent);
                    }
                } else {
                    if (bsSelectedStudent.getStudentNameEN().toLowerCase().contains(likeName)) {
                        selectedStudentListForSearch.add(bsSelectedStudent);
                    }
                }
            }
        }

        // The filtered list's positions differ from the full list's, so the toggle finds the
        // student by id rather than by parentIndex. Example: a student with id 42 at position 0 in
        // the search list may sit at position 5 in the full list.
        radioSelectListener = new MultiSelectionListAdapter.OnRadioSelectListener() {
            @Override
            public void onSelected(int parentIndex, long refId) {
                for(int i=0;i<selectedStudentList.size();i++) {
                    if (selectedStudentList.get(i).getStudentId() == refId) {
                        boolean isSelected = selectedStudentList.get(i).isSelected();
                        selectedStudentList.get(i).setSelected(!isSelected);
                    }
                }
                updateOptionMenu();
                if (adapterForSearch != null) {
                    adapterForSearch.notifyDataSetChanged();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        // adapterForSearch is built in initInstances, so this only works after the view has been
        // created.
        adapterForSearch.setOnRadioSelectListener(radioSelectListener);
        studentListView.setAdapter(adapterForSearch);
        adapterForSearch.notifyDataSetChanged();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Builds the views and adapters first, then, if hmData already holds a student list,
        // copies it into the working list.
        View view = inflater.inflate(R.layout.fragment_send_news_individual, container,
                false);
        initInstances(view);
        if(hmData != null && hmData.getBsSelectedStudentList() != null){
            selectedStudentList.clear();
            selectedStudentList.addAll(hmData.getBsSelectedStudentList());
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
        return view;
    }
    private void initInstances(View view) {
        studentListView = (ListView) view.findViewById(R.id.lvNames);
        tvStudyClassLabel = (TextView) view.findViewById(R.id.lblTitle);
        nextButton = (Button) view.findViewById(R.id.btnNext);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        tvNoList = view.findViewById(R.id.tvNoList);
        tvNoList.setText(noListText);
        loadData = view.findViewById(R.id.loading_data);

        tvStudyClassLabel.setText(studyClassText);
        nextButton.setText(btnNextText);
        // The search adapter is created unconditionally, so a search can run even before any data
        // arrives.
        adapterForSearch = new MultiSelectionListAdapter(getActivity(), selectedStudentListForSearch, MultiSelectionListAdapter.SELECTION_COLOR_GREEN);
        // No stored list means this screen has not been completed yet: either fetch the students
        // or, when offline, leave the list hidden. With a stored list, the adapter is built
        // straight over the copied selection.
        if(hmData.getBsSelectedStudentList() == null) {
            if(selectedStudentList == null || selectedStudentList.size() == 0) {
                studentListView.setVisibility(View.GONE);
                // Offline: the loading overlay is hidden and no request is made, so the list stays
                // hidden.
                if (!ConnectivityReceiver.isConnected()) {
                    ((MainActivity) getActivity()).checkInternetConnectData(false);
                    loadData.setVisibility(View.GONE);
                } else {
                    ((MainActivity) getActivity()).checkInternetConnectData(true);
                    // Block touches while the student list is loading
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // Touches stay blocked until the fetch succeeds or fails; both callbacks
                        // clear this flag.
                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    loadData.setVisibility(View.VISIBLE);
                    getStudentInClassroom();
                }
                nextButton.setBackgroundResource(R.drawable.green_color_rect);
                // Wraps selectedStudentList itself, so when the API callback refills that list in
                // place, notifyDataSetChanged is enough to show the data.
                adapter = new MultiSelectionListAdapter(getActivity(), selectedStudentList, MultiSelectionListAdapter.SELECTION_COLOR_GREEN);
                // The label reads "classroom , subject", with the classroom taken from hmData's
                // list at its current index.
                String classroomName = hmData.getClassroomList().get(hmData.getClassroomIndex()).getClassroomName();
                tvStudyClassLabel.setText(classroomName +" , "+subjecName);
            }
        }else{
            adapter = new MultiSelectionListAdapter(getActivity(), selectedStudentList, MultiSelectionListAdapter.SELECTION_COLOR_GREEN);
            String classroomName = hmData.getClassroomList().get(hmData.getClassroomIndex()).getClassroomName();
            tvStudyClassLabel.setText(classroomName +" , "+subjecName);
        }
        // The main adapter is built over selectedStudentList, so here parentIndex is used directly
        // as the position in that list.
        radioSelectListener = new MultiSelectionListAdapter.OnRadioSelectListener() {
            @Override
            public void onSelected(int parentIndex, long refId) {
                boolean isSelected = selectedStudentList.get(parentIndex).isSelected();
                selectedStudentList.get(parentIndex).setSelected(!isSelected);
                updateOptionMenu();
                if (adapterForSearch != null) {
                    adapterForSearch.notifyDataSetChanged();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        adapter.setOnRadioSelectListener(radioSelectListener);
        studentListView.setAdapter(adapter);
        // Checks connectivity first, then requires at least one selected student before moving on;
        // otherwise it shows the prompt in an alert.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ConnectivityReceiver.isConnected()) {
                    ((MainActivity) getActivity()).checkInternetConnectData(false);
                } else {
                    ((MainActivity) getActivity()).checkInternetConnectData(true);
                    if (isValid()) {
                        goToPage3();
                    } else {
                        showAlertDialog(pleaseSelectStudentAtLeastOneText);
                    }
                }
            }
        });

    }
    /**
     * The listener is built once and reused, while a new API object is created for each call. The
     * request is keyed by the school id and hmData's current classroom id.
     */
    private void getStudentInClassroom() {
        if (getStudentInClassRoomListener == null) {
            getStudentInClassRoomListener = new CallGetStudentInClassroomAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<BSSelectedStudent> result) {
                    selectedStudentList.clear();
                    selectedStudentList.addAll(result);
                    // An empty result shows the no-list text instead of the list.
                    if(result.size() > 0){
                        studentListView.setVisibility(View.VISIBLE);
                    }else{
                        tvNoList.setVisibility(View.VISIBLE);
                        studentListView.setVisibility(View.GONE);
                    }
                    loading.setVisibility(View.GONE);
                    loadData.setVisibility(View.GONE);
                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                    // Guarded because the activity may be gone or finishing by the time the
                    // response arrives.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {
                    // On failure, the overlay is removed and touches are restored; the list stays
                    // hidden with no message.
                    loadData.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }
        callGetStudentInClassroomAPI = new CallGetStudentInClassroomAPI(getActivity());
        callGetStudentInClassroomAPI.setCallAPIEventListener(getStudentInClassRoomListener);
        callGetStudentInClassroomAPI.call(UserData.getSchoolID(getActivity()), hmData.getCurrentClassroomId());
    }

    /**
     * Dismisses any alert already showing before creating a new one, so at most one of these
     * dialogs is open at a time.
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
     * Returns true at the first selected student; an empty list returns false.
     */
    private boolean isValid() {
        for (BSSelectedStudent bsSelectedStudent : selectedStudentList) {
            if (bsSelectedStudent.isSelected()) {
                return true;
            }
        }
        return false;
    }
    private void goToPage3() {
        if (searchMenuItem != null) {
            // Collapsing the search first runs the collapse listener, which resets the list to the
            // full adapter.
            searchMenuItem.collapseActionView();
        }
        // Hands over the working list object itself, so the next screen sees exactly the current
        // selection flags.
        hmData.setBsSelectedStudentList(selectedStudentList);
        HomeworkMainFragment fragment = new HomeworkMainFragment();
        fragment.setSubjecName(subjecName);
        fragment.setHmData(hmData);
        replaceFragment(fragment);
    }
    /**
     * Records the new fragment in the activity, then swaps the main content. No back stack entry
     * is added.
     */
    private void replaceFragment(Fragment fragment) {
        activity.setCurrentFragment(fragment);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports connectivity to the activity on every resume, so the offline notice reflects the
        // current state.
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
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

    public HMData getHmData() {
        return hmData;
    }

    /**
     * Must be called before the view is created, because initInstances reads hmData without a null
     * check.
     */
    public void setHmData(HMData hmData) {
        this.hmData = hmData;
    }

    public String getSubjecName() {
        return subjecName;
    }

    /**
     * Used for the header label and passed on to HomeworkMainFragment.
     */
    public void setSubjecName(String subjecName) {
        this.subjecName = subjecName;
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
