/*
 * Lets the user pick one or more people from a list for a send-news group, then passes the choice
 * on to the group creation screen. The shared SNdata must be set before the view is built. If
 * SNdata carries no earlier selection, the list is fetched for the current classroom. Otherwise
 * the earlier list is shown again. The main and search adapters show the same item objects, so a
 * toggle from either view flips one shared selected flag, and both adapters are then refreshed.
 * Select-all and deselect-all menu items follow that flag, and the next button moves on only when
 * at least one item is selected.
 */
package school.dranolix.jabjaiapp.sendnews.addgroupsendnews;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.MultiSelectionListAdapter;
import school.dranolix.jabjaiapp.callapi.behaviorscore.CallGetStudentInClassroomAPI;
import school.dranolix.jabjaiapp.callapi.sendnews.CallGetAllEmployeeListAPI;
import school.dranolix.jabjaiapp.callapi.sendnews.CallGetAllTeacherListAPI;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.model.behaviorscore.BSSelectedStudent;
import school.dranolix.jabjaiapp.sendnews.manager.SNdata;
import school.dranolix.jabjaiapp.utils.UserData;

public class SNCGSelectIndividualFragment extends Fragment {
    /**
     * Recipient modes compared with sNdata.getCurrentRecipientId() in initInstances to pick the
     * title label; TEACHER_MOD and EMPLOYEE_MOD show a fixed text, STUDY_MOD shows the current
     * classroom name.
     */
    public static final int TEACHER_MOD = 0;
    public static final int EMPLOYEE_MOD = 1;
    public static final int STUDY_MOD = 2;

    private ListView studentListView;
    private MultiSelectionListAdapter adapter;
    private Button nextButton;
    private ProgressBar loading;
    private TextView tvStudyClassLabel;


    private SNdata sNdata;
    /**
     * Backing list for the main adapter and the single source of selection state; it is filled in
     * place with clear and addAll rather than replaced, so the adapter built over it keeps seeing
     * the current contents.
     */
    private List<BSSelectedStudent> selectedStudentList;

    private CallGetStudentInClassroomAPI.CallAPIEventListener getStudentInClassRoomListener;
    private CallGetStudentInClassroomAPI callGetStudentInClassroomAPI;

    private CallGetAllEmployeeListAPI.CallAPIEventListener getAllEmployeesListener;
    private CallGetAllEmployeeListAPI callGetAllEmployeeListAPI;

    private CallGetAllTeacherListAPI.CallAPIEventListener getAllTeacherListener;
    private CallGetAllTeacherListAPI callGetAllTeacherListAPI;


    private CustomAlertDialog customAlertDialog;

    private MultiSelectionListAdapter.OnRadioSelectListener radioSelectListener;

    private SearchView mSearchView;
    private MenuItem selectAllMenuItem;
    private MenuItem searchMenuItem;
    private MenuItem deselectAllMenuItem;
    private TextView tvNoList;

    private MenuItem copyMenuItem;
    /**
     * Filtered view of selectedStudentList holding the same item objects, rebuilt on every query
     * and shown through adapterForSearch.
     */
    private List<BSSelectedStudent> selectedStudentListForSearch = new ArrayList<>();
    private MultiSelectionListAdapter adapterForSearch;
    private boolean searchMode = false;
    private String noListText;
    private String alertText;
    private String pleaseSelectStudentAtLeastOneText;
    private String btnNextText;
    private String studyClassText;
    private String employeesText;
    private String teacherText;

    public SNCGSelectIndividualFragment() {
        // Required empty public constructor
    }

    /**
     * The language is read per call; for a value other than TH or EN neither loader runs and every
     * text field below stays null.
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
        employeesText = getString(R.string.send_personnel_text);
        teacherText = getString(R.string.send_teacher_text);
    }

    private void loadStringEN() {
        noListText = getString(R.string.no_list_eng);
        alertText = getString(R.string.alert_eng);
        // The English prompt is a literal here, while the Thai one comes from a string resource.
        pleaseSelectStudentAtLeastOneText = "Please select item";
        btnNextText = getString(R.string.next_eng);
        studyClassText = getString(R.string.study_class_eng);
        employeesText = getString(R.string.send_personnel_text_eng);
        teacherText = getString(R.string.send_teacher_text_eng);
    }

    /**
     * Sets an empty arguments bundle only; the data the fragment needs arrives later through
     * setsNdata.
     */
    public static SNCGSelectIndividualFragment newInstance() {
        SNCGSelectIndividualFragment fragment = new SNCGSelectIndividualFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Strings must be loaded first, because the title set two lines below uses
        // pleaseSelectStudentAtLeastOneText.
        loadStringResource();
        // The host activity is cast to MainActivity here and again in replaceFragment, so the
        // fragment must be hosted by MainActivity.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setToolbarBackMode();
        mainActivity.updateTitleBarText(pleaseSelectStudentAtLeastOneText);
        // Created once per fragment instance, so later view rebuilds reuse and refill the same
        // list object.
        selectedStudentList = new ArrayList<>();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        selectAllMenuItem = menu.findItem(R.id.action_select_all);
        deselectAllMenuItem = menu.findItem(R.id.action_deselect_all);

        searchMenuItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) searchMenuItem.getActionView();
        // Submitting and typing both refilter the shown list, so results update on each keystroke.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                searchMode = true;
                updateListViewForShow(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                searchMode = true;
                updateListViewForShow(s);
                return true;
            }
        });
        // On API 14 and above the collapse of the search action view restores the main adapter;
        // older versions use the SearchView close callback for the same purpose.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MenuItemCompat.OnActionExpandListener expandListener = new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    searchMode = true;
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    searchMode = false;
                    // Puts back the full, unfiltered adapter; goToPage3 relies on this when it
                    // collapses the search item.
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


        // Run after the items are found so the first menu state already matches the current
        // selection.
        updateOptionMenu();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_select_all) {
            // Flags are set on the shared item objects, so the filtered list, which holds the same
            // objects, changes too and only needs a refresh.
            if (selectedStudentList != null) {
                for (BSSelectedStudent student : selectedStudentList) {
                    student.setSelected(true);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            if (adapterForSearch != null) {
                adapterForSearch.notifyDataSetChanged();
            }
            // With every item now selected, this hides select-all and shows deselect-all.
            updateOptionMenu();
            return true;
        }

        if (id == R.id.action_deselect_all) {
            // Mirror of select-all: clears every flag, after which updateOptionMenu shows
            // select-all again.
            if (selectedStudentList != null) {
                for (BSSelectedStudent student : selectedStudentList) {
                    student.setSelected(false);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            if (adapterForSearch != null) {
                adapterForSearch.notifyDataSetChanged();
            }
            updateOptionMenu();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Menu items are null until onCreateOptionsMenu has run, and an update before then is skipped.
     */
    private void updateOptionMenu() {
        if (selectAllMenuItem == null || deselectAllMenuItem == null) {
            return;
        }

        // An empty or missing list always offers select-all, never deselect-all.
        if (selectedStudentList == null || selectedStudentList.size() == 0) {
            selectAllMenuItem.setVisible(true);
            deselectAllMenuItem.setVisible(false);
            return;
        }

        // Ends true only if every item is selected; example: with flags true, false, true the loop
        // breaks at the second item with false, so select-all stays visible.
        boolean isSelectedAll = false;
        for (BSSelectedStudent student : selectedStudentList) {
            if (student.isSelected()) {
                isSelectedAll = true;
            } else {
                isSelectedAll = false;
                break;
            }
        }

        if (isSelectedAll) {
            selectAllMenuItem.setVisible(false);
            deselectAllMenuItem.setVisible(true);
        } else {
            selectAllMenuItem.setVisible(true);
            deselectAllMenuItem.setVisible(false);
        }
    }

    /**
     * Rebuilds the filtered list from the full list, then swaps the ListView to the search
     * adapter.
     */
    private void updateListViewForShow(String s) {

        selectedStudentListForSearch.clear();
        if (selectedStudentList != null) {
            for (BSSelectedStudent student : selectedStudentList) {
                // Matching is a case-sensitive substring test on the name, so a query that is only
                // part of a name still matches.
                if (student.getStudentName().contains(s)) {
                    selectedStudentListForSearch.add(student);
                }
            }
        }
        // Toggling goes by id over the full list, not by position in the filtered list, because
        // positions differ between the two views; every item sharing that id is flipped.
        radioSelectListener = new MultiSelectionListAdapter.OnRadioSelectListener() {
            @Override
            public void onSelected(int position, long studentId) {
                for (int i = 0; i < selectedStudentList.size(); i++) {
                    if (selectedStudentList.get(i).getStudentId() == studentId) {
                        boolean isSelected = selectedStudentList.get(i).isSelected();
                        selectedStudentList.get(i).setSelected(!isSelected);
                    }
                }

                // Both adapters are refreshed since they show the same objects and either may be
                // attached.
                if (adapterForSearch != null) {
                    adapterForSearch.notifyDataSetChanged();
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                updateOptionMenu();
            }
        };
        // adapterForSearch is created in initInstances, so this path depends on the view having
        // been built before any query arrives.
        adapterForSearch.setOnRadioSelectListener(radioSelectListener);
        studentListView.setAdapter(adapterForSearch);
        adapterForSearch.notifyDataSetChanged();
    }


    @Override
    public void onResume() {
        super.onResume();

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_send_news_individual, container, false);
        // initInstances builds the adapters first; when SNdata already has a list, the branch
        // below fills the shared list that the adapter was built over.
        initInstances(view);

        // Restores an earlier selection, such as the list stored by goToPage3, with its selected
        // flags kept.
        if (sNdata != null && sNdata.getBsSelectedStudentList() != null) {
            selectedStudentList.clear();
            selectedStudentList.addAll(sNdata.getBsSelectedStudentList());
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * sNdata must already be set, because it is read without a null check below.
     */
    private void initInstances(View view) {
        studentListView = (ListView) view.findViewById(R.id.lvNames);
        tvStudyClassLabel = (TextView) view.findViewById(R.id.lblTitle);
        nextButton = (Button) view.findViewById(R.id.btnNext);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        tvNoList = (TextView) view.findViewById(R.id.tvNoList);

        // Default label, replaced below by a classroom name or a recipient text depending on the
        // branch taken.
        tvStudyClassLabel.setText(studyClassText);
        tvNoList.setText(noListText);

        // Search adapter is bound to the filtered list from the start, and that list is later
        // refilled in place by updateListViewForShow.
        adapterForSearch = new MultiSelectionListAdapter(getActivity(), selectedStudentListForSearch, MultiSelectionListAdapter.SELECTION_COLOR_GREEN);

        nextButton.setText(btnNextText);


        // No stored list means a fresh visit: hide the list, show the spinner and fetch the
        // classroom members; the adapter is created over the still-empty shared list and is
        // refreshed when the fetch returns.
        if (sNdata.getBsSelectedStudentList() == null) {
            if (selectedStudentList == null || selectedStudentList.size() == 0) {
                studentListView.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                getStudentInClassroom();
                nextButton.setBackgroundResource(R.drawable.green_color_rect);
                adapter = new MultiSelectionListAdapter(getActivity(), selectedStudentList, MultiSelectionListAdapter.SELECTION_COLOR_GREEN);

                // Classroom name comes from the classroomList entry at classroomIndex, so that
                // index must be in range of the list.
                String className = sNdata.getClassroomList().get(sNdata.getClassroomIndex()).getClassroomName();
                tvStudyClassLabel.setText(className);
            }
        } else {
            adapter = new MultiSelectionListAdapter(getActivity(), selectedStudentList, MultiSelectionListAdapter.SELECTION_COLOR_GREEN);

            // Any other id leaves the label at studyClassText, set above.
            if (sNdata.getCurrentRecipientId() == TEACHER_MOD) {
                tvStudyClassLabel.setText(teacherText);
            } else if (sNdata.getCurrentRecipientId() == EMPLOYEE_MOD) {
                tvStudyClassLabel.setText(employeesText);
            } else if (sNdata.getCurrentRecipientId() == STUDY_MOD) {
                String className = sNdata.getClassroomList().get(sNdata.getClassroomIndex()).getClassroomName();
                tvStudyClassLabel.setText(className);
            }
        }

        // Same toggle-by-id handler as in updateListViewForShow, attached to the main adapter.
        radioSelectListener = new MultiSelectionListAdapter.OnRadioSelectListener() {
            @Override
            public void onSelected(int position, long studentId) {
                for (int i = 0; i < selectedStudentList.size(); i++) {
                    if (selectedStudentList.get(i).getStudentId() == studentId) {
                        boolean isSelected = selectedStudentList.get(i).isSelected();
                        selectedStudentList.get(i).setSelected(!isSelected);
                    }
                }

                if (adapterForSearch != null) {
                    adapterForSearch.notifyDataSetChanged();
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                updateOptionMenu();
            }
        };
        adapter.setOnRadioSelectListener(radioSelectListener);
        studentListView.setAdapter(adapter);


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next needs at least one selected item; otherwise an alert repeats the selection
                // prompt.
                if (isValid()) {
                    goToPage3();
                } else {
                    showAlertDialog(pleaseSelectStudentAtLeastOneText);
                }
            }
        });
    }


    private void getStudentInClassroom() {

        // The listener is created once and reused, while a new API object is made on each call.
        if (getStudentInClassRoomListener == null) {
            getStudentInClassRoomListener = new CallGetStudentInClassroomAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<BSSelectedStudent> dataList) {
                    // Replaces the shared list's contents in place so the adapter built in
                    // initInstances shows the new data after notifyDataSetChanged.
                    selectedStudentList.clear();
                    selectedStudentList.addAll(dataList);
                    // An empty result shows the no-list text in place of the list.
                    if (dataList.size() <= 0) {
                        tvNoList.setVisibility(View.VISIBLE);
                        studentListView.setVisibility(View.GONE);
                    } else {
                        studentListView.setVisibility(View.VISIBLE);
                    }
                    loading.setVisibility(View.GONE);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onCallFailed() {
                    loading.setVisibility(View.GONE);
                    studentListView.setVisibility(View.GONE);
                    tvNoList.setVisibility(View.VISIBLE);
                }
            };
        }

        callGetStudentInClassroomAPI = new CallGetStudentInClassroomAPI(getActivity());
        callGetStudentInClassroomAPI.setCallAPIEventListener(getStudentInClassRoomListener);
        // Fetches by school id and the current classroom id from sNdata, the id sent as a string.
        callGetStudentInClassroomAPI.call(UserData.getSchoolID(getActivity()), String.valueOf(sNdata.getCurrentClassroomId()));
    }

    /**
     * Fills the shared list with the school's employees the same way getStudentInClassroom does,
     * with a failure callback that changes nothing on screen.
     */
    private void getAllEmployees() {
        if (getAllEmployeesListener == null) {
            getAllEmployeesListener = new CallGetAllEmployeeListAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<BSSelectedStudent> dataList) {
                    selectedStudentList.clear();
                    selectedStudentList.addAll(dataList);
                    if (dataList.size() <= 0) {
                        tvNoList.setVisibility(View.VISIBLE);
                        studentListView.setVisibility(View.GONE);
                    } else {
                        studentListView.setVisibility(View.VISIBLE);
                    }
                    loading.setVisibility(View.GONE);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onCallFailed() {

                }
            };
        }

        callGetAllEmployeeListAPI = new CallGetAllEmployeeListAPI(getActivity());
        callGetAllEmployeeListAPI.setCallAPIEventListener(getAllEmployeesListener);
        callGetAllEmployeeListAPI.call(UserData.getSchoolID(getActivity()));
    }

    /**
     * Same pattern as getAllEmployees, filling the shared list with the school's teachers.
     */
    private void getAllTeacher() {
        if (getAllTeacherListener == null) {
            getAllTeacherListener = new CallGetAllTeacherListAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<BSSelectedStudent> dataList) {
                    selectedStudentList.clear();
                    selectedStudentList.addAll(dataList);
                    if (dataList.size() <= 0) {
                        tvNoList.setVisibility(View.VISIBLE);
                        studentListView.setVisibility(View.GONE);
                    } else {
                        studentListView.setVisibility(View.VISIBLE);
                    }
                    loading.setVisibility(View.GONE);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onCallFailed() {

                }
            };
        }

        callGetAllTeacherListAPI = new CallGetAllTeacherListAPI(getActivity());
        callGetAllTeacherListAPI.setCallAPIEventListener(getAllTeacherListener);
        callGetAllTeacherListAPI.call(UserData.getSchoolID(getActivity()));
    }


    private void showAlertDialog(String text) {
        // A dialog that is still showing is dismissed first, so at most one alert from this
        // fragment is visible; each call then shows a new dialog.
        if (customAlertDialog != null) {
            if (customAlertDialog.isShowing()) {
                customAlertDialog.dismiss();
                customAlertDialog = null;
            }

        }

        customAlertDialog = new CustomAlertDialog(getActivity(), alertText, text);
        customAlertDialog.show();
    }


    /**
     * True as soon as one selected item is found; an empty list gives false.
     */
    private boolean isValid() {
        boolean isValid = false;
        for (BSSelectedStudent student : selectedStudentList) {
            if (student.isSelected()) {
                isValid = true;
                break;
            }
        }
        return isValid;
    }

    private void goToPage3() {
        // Collapsing the search item fires the collapse listener, which puts the main adapter back
        // and clears searchMode before leaving.
        if (searchMenuItem != null) {
            searchMenuItem.collapseActionView();
        }
        // Stores the list object itself, with its selected flags, so returning to this screen
        // rebuilds it through the stored-list branch of initInstances.
        sNdata.setBsSelectedStudentList(selectedStudentList);
        SendNewsCreateGroupFragment sendNewsCreateGroupFragment = new SendNewsCreateGroupFragment();
        sendNewsCreateGroupFragment.setsNdata(sNdata);
        replaceFragment(sendNewsCreateGroupFragment);
    }

    /**
     * The new fragment is first recorded on MainActivity as the current one, then put in place of
     * whatever fills mainContent.
     */
    private void replaceFragment(Fragment fragment) {
        ((MainActivity) getActivity()).setCurrentFragment(fragment);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.mainContent, fragment).commit();
    }


    public SNdata getsNdata() {
        return sNdata;
    }

    /**
     * Must be called before the fragment's view is created, since initInstances and the fetch
     * calls read this object.
     */
    public void setsNdata(SNdata sNdata) {
        this.sNdata = sNdata;
    }

}
