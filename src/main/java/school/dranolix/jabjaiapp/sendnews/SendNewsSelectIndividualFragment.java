/*
 * Lets the user pick individual news recipients (teachers, employees or the students of one
 * classroom) from a checkable list, then hands the choice on to SendNewsMainFragment. The caller
 * must hand in the shared SNdata through setsNdata before the view is built, because initInstances
 * reads the recipient mode, the classroom and any earlier selection from it. When no saved list is
 * present, one of three web calls fills selectedStudentList in place while the window blocks
 * touches, and the main adapter, bound to that same list, is refreshed. Searching copies matching
 * items into a second list with its own adapter; both lists hold the same item objects, so a
 * selection flag set in either view shows in both. The Next button requires at least one selected
 * item, writes the whole list back into SNdata and replaces this fragment.
 */
package school.dranolix.jabjaiapp.sendnews;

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
import school.dranolix.jabjaiapp.callapi.sendnews.CallGetAllEmployeeListAPI;
import school.dranolix.jabjaiapp.callapi.sendnews.CallGetAllTeacherListAPI;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.model.SchoolClassroomDataModel;
import school.dranolix.jabjaiapp.model.behaviorscore.BSSelectedStudent;
import school.dranolix.jabjaiapp.sendnews.manager.SNdata;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class SendNewsSelectIndividualFragment extends Fragment {

    /**
     * Shown in place of the list when a load returns no people.
     */
    private TextView tvNoList;
    private ListView studentListView;
    private TextView tvStudyClassLabel;
    private Button nextButton;
    /**
     * Adapter over the full list. It is bound to selectedStudentList, so once it exists that list
     * is only cleared and refilled, never replaced.
     */
    private MultiSelectionListAdapter adapter;
    /**
     * Adapter over the filtered search results, created once in initInstances around
     * selectedStudentListForSearch.
     */
    private MultiSelectionListAdapter adapterForSearch;
    /**
     * Every loaded recipient with its own selected flag; the selection state lives on these items,
     * not in the adapters.
     */
    private List<BSSelectedStudent> selectedStudentList;
    /**
     * Search matches. It holds the same item objects as selectedStudentList and is rebuilt on each
     * query.
     */
    private List<BSSelectedStudent> selectedStudentListForSearch;
    /**
     * Recipient modes, the recipient ids checked in initInstances. Every adapter here is built
     * with SELECTION_COLOR_GREEN whatever the recipient type is.
     */
    public final static int TEACHER_MOD = 0;
    public final static int EMPLOYEE_MOD = 1;
    public final static int STUDY_MOD = 2;

    private CustomAlertDialog customAlertDialog;
    /**
     * Toggle handler given to whichever adapter is on screen; a new one is made for each search.
     */
    private MultiSelectionListAdapter.OnRadioSelectListener radioSelectListener;

    /**
     * Display strings filled by loadStringResource according to the user's language.
     */
    private String titleText;
    private String noListText;
    private String alertText;
    private String pleaseSelectStudentAtLeastOneText;
    private String btnNextText;
    private String studyClassText;
    private String employeesText;
    private String teacherText;

    /**
     * Kept so updateOptionMenu can swap select-all and deselect-all as the selection changes;
     * these stay null until the options menu is created.
     */
    private MenuItem selectAllMenuItem;
    private MenuItem deselectAllMenuItem;
    private MenuItem searchMenuItem;
    private SearchView mSearchView;

    /**
     * Set true while the search view is expanded or a query is typed, and false after it
     * collapses.
     */
    private boolean searchMode = false;

    private ProgressBar loading;
    /**
     * Overlay shown during a web call and hidden again on both success and failure.
     */
    private View loadData;

    /**
     * One listener and API object per recipient kind. The listeners are made on first use and
     * reused; the API objects are made fresh for each call.
     */
    private CallGetStudentInClassroomAPI.CallAPIEventListener getStudentInClassRoomListener;
    private CallGetStudentInClassroomAPI callGetStudentInClassroomAPI;
    private CallGetAllEmployeeListAPI.CallAPIEventListener getAllEmployeesListener;
    private CallGetAllEmployeeListAPI callGetAllEmployeeListAPI;
    private CallGetAllTeacherListAPI.CallAPIEventListener getAllTeacherListener;
    private CallGetAllTeacherListAPI callGetAllTeacherListAPI;

    /**
     * Shared send-news state: recipient mode, classroom list and index, classroom id and the saved
     * selection. The caller sets it.
     */
    private SNdata sNdata;

    /**
     * Host activity captured in onCreate; the web-call callbacks use it to lift the touch block.
     */
    private MainActivity activity;

    /**
     * Only TH and EN are handled; for any other language every text field stays null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        // The title is a literal here, while the other texts come from resources.
        titleText = "ส่งข่าวสาร";
        noListText = getString(R.string.no_list);
        alertText = getString(R.string.alert);
        pleaseSelectStudentAtLeastOneText = getString(R.string.please_select_person_at_least_one_person);
        btnNextText = getString(R.string.next);
        studyClassText = getString(R.string.study_class);
        employeesText = getString(R.string.send_personnel_text);
        teacherText = getString(R.string.send_teacher_text);
    }

    private void loadStringEN() {
        titleText = "Broadcast";
        noListText = getString(R.string.no_list_eng);
        alertText = getString(R.string.alert_eng);
        pleaseSelectStudentAtLeastOneText = "Please select item";
        btnNextText = getString(R.string.next_eng);
        studyClassText = getString(R.string.study_class_eng);
        employeesText = getString(R.string.send_personnel_text_eng);
        teacherText = getString(R.string.send_teacher_text_eng);
    }

    /**
     * The argument bundle is empty and SNdata is not passed through it, so setsNdata must still be
     * called before the fragment is shown.
     */
    public static SendNewsSelectIndividualFragment newInstance() {
        SendNewsSelectIndividualFragment fragment = new SendNewsSelectIndividualFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public SendNewsSelectIndividualFragment() {
        // Made here so it exists before initInstances wraps it in adapterForSearch; later searches
        // clear and refill this one object.
        selectedStudentListForSearch = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers for the options menu so the search and select-all items appear. The strings
        // must be loaded before the title below uses them.
        setHasOptionsMenu(true);
        loadStringResource();

        // The cast assumes the host is MainActivity; the toolbar is switched to back mode with the
        // localized title.
        activity = (MainActivity) getActivity();
        activity.setToolbarBackMode();
        activity.updateTitleBarText(titleText);

        // Created before onCreateView, so initInstances finds an empty list and takes the load
        // path when no saved selection exists.
        selectedStudentList = new ArrayList<>();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_search, menu);

        selectAllMenuItem = menu.findItem(R.id.action_select_all);
        deselectAllMenuItem = menu.findItem(R.id.action_deselect_all);
        // get the action view
        searchMenuItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) searchMenuItem.getActionView();

        // add a listener
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchMode = true;
                updateListViewForShow(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchMode = true;
                updateListViewForShow(newText);
                return true;
            }
        });


        // configure the action expand & collapse
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MenuItemCompat.OnActionExpandListener expandListener = new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    searchMode = true;
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // back to the full list when the search closes
                    searchMode = false;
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
                    // Returning false lets the SearchView carry on with its own close handling.
                    return false;
                }
            });
        }

        // Syncs select/deselect visibility with the list, which may already hold a saved
        // selection.
        updateOptionMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        int id = item.getItemId();

        // Select all marks every item in the full list, including items hidden by the current
        // search. The search list shares those objects, so both adapters are refreshed.
        if (id == R.id.action_select_all) {
            //make select all
            if (selectedStudentList != null) {
                for (BSSelectedStudent selectedStudent : selectedStudentList) {
                    selectedStudent.setSelected(true);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (adapterForSearch != null) {
                        adapterForSearch.notifyDataSetChanged();
                    }
                }
            }

            // With a non-empty list every item is now selected, so the menu switches to
            // deselect-all.
            updateOptionMenu();
            return true;
        } else if (id == R.id.action_deselect_all) {
            //make deselect all
            if (selectedStudentList != null) {
                for (BSSelectedStudent selectedStudent : selectedStudentList) {
                    selectedStudent.setSelected(false);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (adapterForSearch != null) {
                        adapterForSearch.notifyDataSetChanged();
                    }
                }
            }

            // Every item is now unselected, so the menu shows select-all again.
            updateOptionMenu();
            return true;
        }

        // Any other item falls through to default handling.
        return super.onOptionsItemSelected(item);
    }

    private void updateOptionMenu() {

        // Called from onCreateOptionsMenu and after every toggle; before the menu exists there is
        // nothing to update.
        if (selectAllMenuItem == null || deselectAllMenuItem == null) {
            return;
        }

        // An empty or missing list always shows select-all.
        if (selectedStudentList == null || selectedStudentList.size() == 0) {
            selectAllMenuItem.setVisible(true);
            deselectAllMenuItem.setVisible(false);
            return;
        }

        // isClickedAll ends true only if every item is selected, because the first unselected one
        // breaks out with false. Example: with three items and two selected, the loop stops at the
        // unselected one and select-all stays visible; with all three selected the loop finishes
        // true and deselect-all shows.
        boolean isClickedAll = false;
        for (BSSelectedStudent selectedStudent : selectedStudentList) {
            if (selectedStudent.isSelected() == false) {
                isClickedAll = false;
                break;
            }
            isClickedAll = true;
        }

        if (isClickedAll) {
            selectAllMenuItem.setVisible(false);
            deselectAllMenuItem.setVisible(true);
        } else {
            selectAllMenuItem.setVisible(true);
            deselectAllMenuItem.setVisible(false);
        }

    }

    private void updateListViewForShow(String query) {

        // The same list object is cleared and refilled, which keeps adapterForSearch bound to it.
        selectedStudentListForSearch.clear();

        if (selectedStudentList != null) {
            for (BSSelectedStudent bsSelectedStudent : selectedStudentList) {
                // The match is a case-sensitive substring test. An empty query matches every name,
                // so clearing the box shows all items through the search adapter.
                if (bsSelectedStudent.getStudentName().contains(query)) {
                    selectedStudentListForSearch.add(bsSelectedStudent);
                }
            }
        }

        // The toggle looks up the tapped id in the full list rather than using the position,
        // because positions in the filtered list do not line up with the full list. Example:
        // tapping the second search match, id 42, finds id 42 wherever it sits in the full list
        // and flips it from false to true.
        radioSelectListener = new MultiSelectionListAdapter.OnRadioSelectListener() {
            @Override
            public void onSelected(int position, long studentId) {

                // The loop does not stop at the first match, so items sharing an id all flip
                // together.
                for (int i = 0; i < selectedStudentList.size(); i++) {
                    if (selectedStudentList.get(i).getStudentId() == studentId) {
                        boolean isSelected = selectedStudentList.get(i).isSelected();
                        selectedStudentList.get(i).setSelected(!isSelected);
                    }
                }

                // Both adapters are refreshed because they show the same objects.
                if (adapterForSearch != null) {
                    adapterForSearch.notifyDataSetChanged();
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                updateOptionMenu();
            }
        };
        adapterForSearch.setOnRadioSelectListener(radioSelectListener);
        // The search adapter replaces the full one on screen until the search collapses.
        studentListView.setAdapter(adapterForSearch);
        adapterForSearch.notifyDataSetChanged();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_send_news_individual, container, false);
        // initInstances builds the adapter around selectedStudentList before this copy runs.
        // Refilling that same list and notifying the adapter makes it show the saved selection.
        initInstances(view);

        // A saved list exists when the user comes back from the next page. Its items are copied by
        // reference, so their earlier selected flags carry over.
        if (sNdata != null && sNdata.getBsSelectedStudentList() != null) {
            selectedStudentList.clear();
            selectedStudentList.addAll(sNdata.getBsSelectedStudentList());
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        return view;
    }

    /**
     * Requires sNdata to be set. With no saved selection, the recipient mode picks which web call
     * loads the list. With one, only the adapter and label are set up, because onCreateView copies
     * the saved items in afterwards.
     */
    private void initInstances(View view) {

        // Init 'View' instance(s) with rootView.findViewById here
        studentListView = (ListView) view.findViewById(R.id.lvNames);
        tvStudyClassLabel = (TextView) view.findViewById(R.id.lblTitle);
        nextButton = (Button) view.findViewById(R.id.btnNext);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        tvNoList = (TextView) view.findViewById(R.id.tvNoList);
        // Default label text, replaced per mode below.
        tvStudyClassLabel.setText(studyClassText);
        tvNoList.setText(noListText);
        loadData = view.findViewById(R.id.loading_data);

        // Built on the search list, which stays empty until a query runs.
        adapterForSearch = new MultiSelectionListAdapter(getActivity(), selectedStudentListForSearch, MultiSelectionListAdapter.SELECTION_COLOR_GREEN);
        nextButton.setText(btnNextText);

        //==select list view
        if (sNdata.getBsSelectedStudentList() == null) {
            if (sNdata.getCurrentRecipientId() == TEACHER_MOD) {//teacher
                if (selectedStudentList == null || selectedStudentList.size() == 0) {
                    // The list stays hidden until a success callback shows it.
                    studentListView.setVisibility(View.GONE);
                    //getAllTeacher
                    if (ConnectivityReceiver.isConnected()) {
                        ((MainActivity) getActivity()).checkInternetConnectData(true);
                        loadData.setVisibility(View.VISIBLE);
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            // FLAG_NOT_TOUCHABLE blocks all touches on the window during the load;
                            // the success and failure callbacks clear it.
                            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                        getAllTeacher();
                    } else {
                        ((MainActivity) getActivity()).checkInternetConnectData(false);
                        // When offline the activity is told, the overlay stays hidden and no call
                        // is made, so the list view stays hidden.
                        loadData.setVisibility(View.GONE);
                    }

                    nextButton.setBackgroundResource(R.drawable.green_color_rect);
                    // The adapter is built on the still-empty list before results arrive; the
                    // callback fills that list in place.
                    adapter = new MultiSelectionListAdapter(getActivity(), selectedStudentList, MultiSelectionListAdapter.SELECTION_COLOR_GREEN);
                    tvStudyClassLabel.setText(teacherText);
                }

            } else if (sNdata.getCurrentRecipientId() == EMPLOYEE_MOD) {//employee
                if (selectedStudentList == null || selectedStudentList.size() == 0) {
                    studentListView.setVisibility(View.GONE);
                    //getAllEmployee
                    if (ConnectivityReceiver.isConnected()) {
                        ((MainActivity) getActivity()).checkInternetConnectData(true);
                        loadData.setVisibility(View.VISIBLE);
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                        getAllEmployees();
                    } else {
                        ((MainActivity) getActivity()).checkInternetConnectData(false);
                        loadData.setVisibility(View.GONE);
                    }

                    nextButton.setBackgroundResource(R.drawable.green_color_rect);
                    adapter = new MultiSelectionListAdapter(getActivity(), selectedStudentList, MultiSelectionListAdapter.SELECTION_COLOR_GREEN);
                    tvStudyClassLabel.setText(employeesText);
                }

            } else if (sNdata.getCurrentRecipientId() == STUDY_MOD) {//select student from class
                if (selectedStudentList == null || selectedStudentList.size() == 0) {
                    studentListView.setVisibility(View.GONE);
                    //get list of student from classroom
                    if (ConnectivityReceiver.isConnected()) {
                        ((MainActivity) getActivity()).checkInternetConnectData(true);
                        loadData.setVisibility(View.VISIBLE);
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                        getStudentInClassroom();
                    } else {
                        ((MainActivity) getActivity()).checkInternetConnectData(false);
                        loadData.setVisibility(View.GONE);
                    }

                    nextButton.setBackgroundResource(R.drawable.green_color_rect);
                    adapter = new MultiSelectionListAdapter(getActivity(), selectedStudentList, MultiSelectionListAdapter.SELECTION_COLOR_GREEN);
                    // The label is the name of the classroom at classroomIndex in the shared
                    // classroom list.
                    String classRoomName = sNdata.getClassroomList().get(sNdata.getClassroomIndex()).getClassroomName();
                    tvStudyClassLabel.setText(classRoomName);
                }
            }

        } else {
            // Saved-selection path: no web call is made, because onCreateView copies the items in.
            adapter = new MultiSelectionListAdapter(getActivity(), selectedStudentList, MultiSelectionListAdapter.SELECTION_COLOR_GREEN);
            if (sNdata.getCurrentRecipientId() == TEACHER_MOD) {//teacher
                tvStudyClassLabel.setText(teacherText);
            } else if (sNdata.getCurrentRecipientId() == EMPLOYEE_MOD) {//employee
                tvStudyClassLabel.setText(employeesText);
            } else if (sNdata.getCurrentRecipientId() == STUDY_MOD) {//select student from class
                String classRoomName = sNdata.getClassroomList().get(sNdata.getClassroomIndex()).getClassroomName();
                tvStudyClassLabel.setText(classRoomName);
            }
        }

        // Same toggle as in updateListViewForShow: it flips items by id in the full list, then
        // refreshes both adapters and the menu.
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


        // Next goes on only when at least one item is selected; otherwise an alert asks for a
        // selection.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isValid()) {
                    goToPage3();
                } else {
                    showAlertDialog(pleaseSelectStudentAtLeastOneText);
                }
            }
        });
    }

    //getListStudentInClassroom web service
    private void getStudentInClassroom() {

        // The listener is created once and reused, while each call gets a new API object.
        if (getStudentInClassRoomListener == null) {
            getStudentInClassRoomListener = new CallGetStudentInClassroomAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<BSSelectedStudent> bsSelectedStudentList) {

                    // Filled in place so the adapter bound to this list sees the results.
                    selectedStudentList.clear();
                    selectedStudentList.addAll(bsSelectedStudentList);

                    // An empty result shows tvNoList instead of the list.
                    if (bsSelectedStudentList.size() <= 0) {
                        tvNoList.setVisibility(View.VISIBLE);
                        studentListView.setVisibility(View.GONE);
                    } else {
                        tvNoList.setVisibility(View.GONE);
                        studentListView.setVisibility(View.VISIBLE);
                    }

                    loading.setVisibility(View.GONE);
                    loadData.setVisibility(View.GONE);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // Uses the activity captured in onCreate to lift the touch block set before
                    // the call; this is skipped if the activity is finishing.
                    if (activity != null && !activity.isFinishing()) {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }


                }

                @Override
                public void onCallFailed() {
                    // On failure only the overlay and the touch block are cleared; the list view
                    // stays hidden.
                    loadData.setVisibility(View.GONE);
                    if (activity != null && !activity.isFinishing()) {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }

        callGetStudentInClassroomAPI = new CallGetStudentInClassroomAPI(getActivity());
        callGetStudentInClassroomAPI.setCallAPIEventListener(getStudentInClassRoomListener);
        // The classroom id from SNdata is sent as a string along with the school id.
        callGetStudentInClassroomAPI.call(UserData.getSchoolID(getActivity()), String.valueOf(sNdata.getCurrentClassroomId()));
    }

    //get list Employees web service
    private void getAllEmployees() {

        // Same flow as the classroom load, but only the school id is sent.
        if (getAllEmployeesListener == null) {
            getAllEmployeesListener = new CallGetAllEmployeeListAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<BSSelectedStudent> bsSelectedStudentList) {

                    selectedStudentList.clear();
                    selectedStudentList.addAll(bsSelectedStudentList);

                    if (bsSelectedStudentList.size() <= 0) {
                        tvNoList.setVisibility(View.VISIBLE);
                        studentListView.setVisibility(View.GONE);
                    } else {
                        // A non-empty result shows the list; tvNoList keeps whatever visibility it
                        // had.
                        studentListView.setVisibility(View.VISIBLE);
                    }

                    loading.setVisibility(View.GONE);
                    loadData.setVisibility(View.GONE);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (activity != null && !activity.isFinishing()) {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {
                    loadData.setVisibility(View.GONE);
                    if (activity != null && !activity.isFinishing()) {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }

        callGetAllEmployeeListAPI = new CallGetAllEmployeeListAPI(getActivity());
        callGetAllEmployeeListAPI.setCallAPIEventListener(getAllEmployeesListener);
        callGetAllEmployeeListAPI.call(UserData.getSchoolID(getActivity()));
    }

    //get list Teachers web service
    private void getAllTeacher() {

        // Teacher load, following the same flow as the employee load.
        if (getAllTeacherListener == null) {
            getAllTeacherListener = new CallGetAllTeacherListAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<BSSelectedStudent> bsSelectedStudentList) {
                    selectedStudentList.clear();
                    selectedStudentList.addAll(bsSelectedStudentList);

                    if (bsSelectedStudentList.size() <= 0) {
                        tvNoList.setVisibility(View.VISIBLE);
                        studentListView.setVisibility(View.GONE);
                    } else {
                        studentListView.setVisibility(View.VISIBLE);
                    }

                    loading.setVisibility(View.GONE);
                    loadData.setVisibility(View.GONE);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (activity != null && !activity.isFinishing()) {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }

                }

                @Override
                public void onCallFailed() {
                    loadData.setVisibility(View.GONE);
                    if (activity != null && !activity.isFinishing()) {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }

        callGetAllTeacherListAPI = new CallGetAllTeacherListAPI(getActivity());
        callGetAllTeacherListAPI.setCallAPIEventListener(getAllTeacherListener);
        callGetAllTeacherListAPI.call(UserData.getSchoolID(getActivity()));
    }

    private void showAlertDialog(String message) {

        // A dialog already on screen is dismissed first so only one alert shows at a time.
        if (customAlertDialog != null && customAlertDialog.isShowing()) {
            customAlertDialog.dismiss();
            customAlertDialog = null;
        }
        customAlertDialog = new CustomAlertDialog(getActivity(), alertText, message);
        customAlertDialog.show();
    }

    private boolean isValid() {

        // Returns true at the first selected item; an empty list gives false.
        for (BSSelectedStudent bsSelectedStudent : selectedStudentList) {
            if (bsSelectedStudent.isSelected()) {
                return true;
            }
        }

        return false;
    }

    //go to page3
    private void goToPage3() {

        // Collapsing the search first fires the collapse handler, which resets searchMode and puts
        // the full adapter back.
        if (searchMenuItem != null) {
            searchMenuItem.collapseActionView();
        }

        // The whole list is stored, selected and unselected items alike; the next page and a later
        // return here read the selected flags from it. The same sNdata object is passed forward.
        sNdata.setBsSelectedStudentList(selectedStudentList);
        //go to next page
        SendNewsMainFragment sendNewsMainFragment = new SendNewsMainFragment();
        sendNewsMainFragment.setsNdata(sNdata);
        replaceFragment(sendNewsMainFragment);
    }

    private void replaceFragment(Fragment fragment) {

        // The new fragment is registered with the activity and then replaces whatever is in
        // mainContent. The transaction is committed asynchronously and is not added to the back
        // stack here.
        activity.setCurrentFragment(fragment);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refreshes the activity's connectivity indicator.
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity) getActivity()).checkInternetConnectData(false);
        } else {
            ((MainActivity) getActivity()).checkInternetConnectData(true);
        }
    }

    /**
     * These lifecycle overrides only call super. onSaveInstanceState stores nothing, so the
     * fragment itself does not restore the lists or sNdata.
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public SNdata getsNdata() {
        return sNdata;
    }

    /**
     * Must be called before onCreateView, because initInstances reads sNdata directly.
     */
    public void setsNdata(SNdata sNdata) {
        this.sNdata = sNdata;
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
