/*
 * Shows the students of one classroom for a flag-pole attendance check, lets the teacher set each
 * student's status (or every student's at once) through a status dialog, filter the list by name
 * from the toolbar search, and continue to a summary screen. setHoldingData supplies the shared
 * TAHoldingData and classroom id; the status dialog and the Next button read it without checking
 * for null, so it must be set before either is used. When the student list is still empty,
 * onResume fetches it through CallGetStudentInClassFlagAPI and blocks touches until a callback
 * runs. The master list, the search subset and selectedStudentUserId are the state the adapters,
 * the dialog callback and the Next handler all share.
 */
package school.dranolix.jabjaiapp.takeattendanceflag;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.takeflagpole.StudentStatusFlagPoleListAdapter;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.model.takeattendance.TAHoldingData;
import school.dranolix.jabjaiapp.model.takeattendance.TAStudentStatusModel;
import school.dranolix.jabjaiapp.takeattendanceflag.callapi.CallGetFlagPreviousTakeClassAttendanceStatusAPI;
import school.dranolix.jabjaiapp.takeattendanceflag.callapi.CallGetStudentInClassFlagAPI;
import school.dranolix.jabjaiapp.takeattendanceflag.manager.FlagAttendanceStatusDialog;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * Keeps two adapters over two lists, a full one and a search subset, and swaps which one the
 * ListView shows depending on whether the search action view is open.
 */
public class TAFlagStudentListFragment extends Fragment {
    private final String TAG = "TAFlagStudentList";

    private View mView;
    private MainActivity activity;

    private TextView lblSubjectTitle;
    private ProgressBar loading;
    private ListView studentListView;
    private TextView tvNoList;
    private View loading2;

    private Button buttonNext;

    private LinearLayoutManager linearLayoutManager;
    private LinearLayoutManager linearLayoutSearchManager;


    /**
     * Master list of students and their chosen statuses. It is only changed in place (clear,
     * addAll, status setters) and never reassigned, so it stays the same instance passed to the
     * main adapter in init.
     */
    private List<TAStudentStatusModel> studentStatusModelList = new ArrayList<>();
    /**
     * Rebuilt by updateListViewForShow on every query. It holds the same model objects as the
     * master list, so a status set while searching also changes the master entry that is later
     * passed to the summary.
     */
    private List<TAStudentStatusModel> studentStatusModelListForSearch = new ArrayList<>();


    /**
     * Bound to the master list and shown whenever search is not active.
     */
    private StudentStatusFlagPoleListAdapter adapter;
    /**
     * Bound to the search subset. It is only attached to the ListView once a query arrives.
     */
    private StudentStatusFlagPoleListAdapter adapterForSearch;
    // Event Listener
    private StudentStatusFlagPoleListAdapter.OnStatusClickListener onStatusClickListener;

    /**
     * Taken from holdingData in setHoldingData and sent with the student-list request in
     * getStudentInClass.
     */
    private int classroomId;

    private String takeFlag;
    private String noListText;
    private String onTimeText;
    private String lateText;
    private String absenceText;
    private String youDontHavePermissionToEditPleaseContactText;
    private String pleaseSelectStatusAtLeastOnePersonText;
    private String alertText;
    private String noPrevious;
    private String next;

    private TAHoldingData holdingData;
    private CallGetStudentInClassFlagAPI callGetStudentInClassAPI;
    private CallGetFlagPreviousTakeClassAttendanceStatusAPI callGetPreviousTakeClassAttendanceStatusAPI;

    private CustomAlertDialog customAlertDialog;

    private long schoolId;
    private long teacherId;
    private FlagAttendanceStatusDialog mAttendanceStatusDialog;
    /**
     * Tells the dialog callback whom to update. A value of 0 means every authorized student (set
     * by the select-all menu item). Any other value is the user id of the row whose status button
     * was tapped.
     */
    private long selectedStudentUserId = 0;

    // SEARCH
    private boolean searchMode = false;
    /**
     * Action view of the search menu item. It exists only after onCreateOptionsMenu has run.
     */
    private SearchView mSearchView;
    private MenuItem searchMenuItem;

    private MenuItem copyMenuItem;


    // Constructor
    public TAFlagStudentListFragment() {

    }

    /**
     * The arguments bundle stays empty. Everything this screen needs arrives afterwards through
     * setHoldingData.
     */
    public static TAFlagStudentListFragment newInstance() {
        TAFlagStudentListFragment fragment = new TAFlagStudentListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * If the stored language is neither TH nor EN, neither loader runs and every label field stays
     * null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        takeFlag = getString(R.string.take_flag_text);
        noListText = getString(R.string.no_list);
        onTimeText = getString(R.string.status_ontime);
        lateText = getString(R.string.status_late);
        absenceText = getString(R.string.status_absence);
        alertText = getString(R.string.alert);
        youDontHavePermissionToEditPleaseContactText = getString(R.string.you_do_not_have_permission_to_edit_please_contact);
        pleaseSelectStatusAtLeastOnePersonText = getString(R.string.please_select_status_at_least_one_person);
        next = getString(R.string.next);
        noPrevious = "";
    }

    private void loadStringEN() {
        // The English title is a literal, while the other English labels come from resources with
        // an _eng suffix.
        takeFlag = "Check Attendance";
        noListText = getString(R.string.no_list_eng);
        onTimeText = getString(R.string.status_ontime_eng);
        lateText = getString(R.string.status_late_eng);
        absenceText = getString(R.string.status_absence_eng);
        alertText = getString(R.string.alert_eng);
        youDontHavePermissionToEditPleaseContactText = getString(R.string.you_do_not_have_permission_to_edit_please_contact_eng);
        pleaseSelectStatusAtLeastOnePersonText = getString(R.string.please_select_status_at_least_one_person_eng);
        next = getString(R.string.next_eng);
        noPrevious = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
        loadStringResource();
        schoolId = UserData.getSchoolID(getActivity());
        // Long.parseLong throws NumberFormatException if the stored user id is not a plain number.
        teacherId = Long.parseLong(UserData.getUserID(getActivity()));

        // action bar
        activity = (MainActivity)getActivity();
        // Assumes the host is MainActivity. The cast just above fails with ClassCastException
        // otherwise.
        activity.setToolbarBackMode();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.ta_checklist_menu, menu);
        copyMenuItem = menu.findItem(R.id.action_copy);
        // The copy action from the shared menu resource is hidden on this screen.
        copyMenuItem.setVisible(false);

        searchMenuItem = menu.findItem(R.id.action_search);

        // The cast assumes the menu item's action view is the AppCompat SearchView.
        mSearchView = (SearchView) searchMenuItem.getActionView();
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                //FILTER AS YOU TYPE
                searchMode = true;
                // Submitting filters the same way typing does, using lower-cased text. Returning
                // false lets SearchView carry out its default submit handling.
                updateListViewForShow(query.toLowerCase());
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                //FILTER AS YOU TYPE
                searchMode = true;
                // Each keystroke rebuilds the search subset and swaps in the search adapter.
                updateListViewForShow(newText.toLowerCase());
                return true;
            }
        });

        // On API 14 and later, collapsing the search item restores the full list. Older versions
        // rely on the SearchView close listener for the same reset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            //4.0+
            MenuItemCompat.OnActionExpandListener expandListener = new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    searchMode = true;
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    searchMode = false;
                    // Collapsing only reattaches the main adapter. The search subset is left as it
                    // was until the next query rebuilds it.
                    studentListView.setAdapter(adapter);
                    return true;
                }
            };
            // The listener is attached through MenuItemCompat so the same code works with
            // compatibility menu items.
            MenuItemCompat.setOnActionExpandListener(searchMenuItem, expandListener);
        } else {
            // older versions
            mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    searchMode = false;
                    studentListView.setAdapter(adapter);
                    return false;
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Select-all clears selectedStudentUserId before opening the dialog, so the chosen status
        // is applied to every authorized student instead of one row.
        if(item.getItemId() == R.id.action_select_all){
            selectedStudentUserId = 0;
            showAttendanceStatusDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_taflagstuden_list, container, false);
        // The view is kept in mView because assignUIElements looks up its children later, in
        // onActivityCreated.
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // onActivityCreated runs after onCreateView, so mView is already inflated here.
        super.onActivityCreated(savedInstanceState);
        // Views must be assigned before init, which sets their text and listeners.
        assignUIElements();
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fetch happens only when the master list is empty. A list already supplied by
        // setHoldingData skips the request, and in edit mode only the permission check runs.
        if (studentStatusModelList == null || studentStatusModelList.size() == 0) {
            // onResume we update the list
            if (!ConnectivityReceiver.isConnected()) {
                ((MainActivity) getActivity()).checkInternetConnectData(false);
                // With no connection, both the spinner and the list stay hidden and nothing is
                // requested.
                loading2.setVisibility(View.GONE);
                studentListView.setVisibility(View.GONE);
            } else {
                ((MainActivity) getActivity()).checkInternetConnectData(true);
                // The spinner shows and the list stays hidden until onCallSuccess decides which of
                // the list and the no-list text to show.
                loading2.setVisibility(View.VISIBLE);
                studentListView.setVisibility(View.GONE);
                // block touches while loading
                if (getActivity() != null && !getActivity().isFinishing())
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // Touch blocking set just above is cleared in both callbacks of this request.
                getStudentInClass();
            }

        } else if (holdingData != null && holdingData.getTakeAttendanceMode() == TAFlagSelectClassLevelFragment.TA_MODE_EDIT) {

            // In edit mode, records that another teacher already checked make this teacher's edit
            // invalid, so an alert names those teachers.
            if (!checkHavePermission()) {
                alertTeacherDontHavePermission();
            }
        }
    }

    private void assignUIElements() {
        loading = (ProgressBar) mView.findViewById(R.id.loading);
        tvNoList = (TextView) mView.findViewById(R.id.tvNoList);
        lblSubjectTitle = (TextView) mView.findViewById(R.id.lblSubject);
        studentListView = (ListView) mView.findViewById(R.id.lvStudents);
        buttonNext = (Button) mView.findViewById(R.id.btnNext);
        loading2 = mView.findViewById(R.id.loading2);
    }

    private void init() {
        // The labels come from loadStringResource, which runs in onCreate before this.
        tvNoList.setText(noListText);
        lblSubjectTitle.setText(takeFlag);
        buttonNext.setText(next);

        // A single listener serves both adapters. Tapping a row stores that student's user id so
        // the dialog callback updates only that student.
        onStatusClickListener = new StudentStatusFlagPoleListAdapter.OnStatusClickListener() {
            @Override
            public void onClick(long userId) {
                selectedStudentUserId = userId;
                showAttendanceStatusDialog();
            }
        };

        adapter = new StudentStatusFlagPoleListAdapter(getActivity(), studentStatusModelList);
        adapter.setOnStatusClickListener(onStatusClickListener);
        studentListView.setAdapter(adapter);



        // The search adapter gets the same click listener, so rows behave alike whichever list is
        // showing.
        adapterForSearch = new StudentStatusFlagPoleListAdapter(getActivity(), studentStatusModelListForSearch);
        adapterForSearch.setOnStatusClickListener(onStatusClickListener);

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The connectivity result only updates MainActivity's indicator. Validation and
                // navigation below go ahead either way.
                if (!ConnectivityReceiver.isConnected()) {
                    ((MainActivity) getActivity()).checkInternetConnectData(false);

                } else {
                    ((MainActivity) getActivity()).checkInternetConnectData(true);
                }

                // In edit mode the permission check comes before validation. Both branches then
                // collapse search, store the list in holdingData and open the summary.
                if (holdingData != null && holdingData.getTakeAttendanceMode() == TAFlagSelectClassLevelFragment.TA_MODE_EDIT) {

                    if (!checkHavePermission()) {
                        alertTeacherDontHavePermission();
                    } else if(!validateData()){
                        // Blocks navigation while every student is still NOTSCAN.
                        showAlertDialog(pleaseSelectStatusAtLeastOnePersonText);
                    }else {
                        // Go to  summary screen
                        if(searchMenuItem!=null){
                            // Collapsing fires the collapse listener, which puts the full-list
                            // adapter back before this fragment is replaced.
                            searchMenuItem.collapseActionView();
                        }
                        // The summary receives the master list itself, not the filtered subset, so
                        // statuses set during a search are included.
                        holdingData.setStudentStatusModelList(studentStatusModelList);
                        TAFlagSummaryFragment fragment = TAFlagSummaryFragment.newInstance();
                        fragment.setHoldingData(holdingData);
                        replaceFragment(fragment);
                    }
                } else {
                    // Outside edit mode only the at-least-one-status check applies.
                    if(!validateData()){
                        showAlertDialog(pleaseSelectStatusAtLeastOnePersonText);
                    }else {
                        // Go to  summary screen
                        if(searchMenuItem!=null){
                            searchMenuItem.collapseActionView();
                        }
                        holdingData.setStudentStatusModelList(studentStatusModelList);
                        TAFlagSummaryFragment fragment = TAFlagSummaryFragment.newInstance();
                        fragment.setHoldingData(holdingData);
                        replaceFragment(fragment);
                    }
                }

            }
        });
    }

    /**
     * Creates the dialog once and reuses it afterwards. Its mode is read from holdingData at first
     * creation only, and the listener reads selectedStudentUserId at callback time, so it always
     * targets the row or bulk choice made last.
     */
    private void showAttendanceStatusDialog() {
        if (mAttendanceStatusDialog == null) {
            mAttendanceStatusDialog = new FlagAttendanceStatusDialog(getActivity(), holdingData.getTakeAttendanceMode());
            mAttendanceStatusDialog.setSelectStatusEventListener(new FlagAttendanceStatusDialog.SelectStatusEventListener() {
                @Override
                public void onSelectStatus(int statusValue) {
                    TAStudentStatusModel item;
                    // Bulk path: every authorized student gets the chosen status, and unauthorized
                    // ones are skipped unchanged.
                    if (selectedStudentUserId == 0) {
                        for (TAStudentStatusModel taStudentStatusModel : studentStatusModelList) {
                            if(taStudentStatusModel.isAuthorized() == false){
                                continue;
                            }
                            item = taStudentStatusModel;

                            // Each dialog constant maps to the matching SCAN_STATUS. Any value not
                            // listed falls through to NOTSCAN.
                            if (statusValue == FlagAttendanceStatusDialog.STATUS_ONTIME) {
                                if (item != null) {
                                    item.setScanStatus(TAStudentStatusModel.SCAN_STATUS.ONTIME);
                                }
                            } else if (statusValue == FlagAttendanceStatusDialog.STATUS_LATE) {
                                if (item != null) {
                                    item.setScanStatus(TAStudentStatusModel.SCAN_STATUS.LATE);
                                }
                            } else if (statusValue == FlagAttendanceStatusDialog.STATUS_ABSENCE) {
                                if (item != null) {
                                    item.setScanStatus(TAStudentStatusModel.SCAN_STATUS.ABSENCE);
                                }
                            } else if (statusValue == FlagAttendanceStatusDialog.STATUS_PERSONAL_LEAVE) {
                                if (item != null) {
                                    item.setScanStatus(TAStudentStatusModel.SCAN_STATUS.PERSONAL_LEAVE);
                                }
                            } else if (statusValue == FlagAttendanceStatusDialog.STATUS_SICK_LEAVE) {
                                if (item != null) {
                                    item.setScanStatus(TAStudentStatusModel.SCAN_STATUS.SICK_LEAVE);
                                }
                            } else if (statusValue == FlagAttendanceStatusDialog.STATUS_EVENT) {
                                if (item != null) {
                                    item.setScanStatus(TAStudentStatusModel.SCAN_STATUS.EVENT);
                                }
                            } else {
                                if (item != null) {
                                    item.setScanStatus(TAStudentStatusModel.SCAN_STATUS.NOTSCAN);
                                }
                            }

                            // A student whose getStudentStatus is nonzero is reset to NOTSCAN
                            // whatever was chosen. For example, choosing ONTIME for a student
                            // whose getStudentStatus returns 2 leaves them NOTSCAN.
                            if (item.getStudentStatus() != 0) {
                                if (item != null) {
                                    item.setScanStatus(TAStudentStatusModel.SCAN_STATUS.NOTSCAN);
                                }
                            }

                        }

                    } else {
                        // Single path: the tapped student is looked up in the master list by user
                        // id.
                        item = getStudentStatusModelByUserId(selectedStudentUserId);

                        // An unauthorized student causes an early return, so neither adapter is
                        // refreshed for that tap.
                        if(item.isAuthorized() == false){
                            return;
                        }

                        if (statusValue == FlagAttendanceStatusDialog.STATUS_ONTIME) {
                            if (item != null) {
                                item.setScanStatus(TAStudentStatusModel.SCAN_STATUS.ONTIME);
                            }
                        } else if (statusValue == FlagAttendanceStatusDialog.STATUS_LATE) {
                            if (item != null) {
                                item.setScanStatus(TAStudentStatusModel.SCAN_STATUS.LATE);
                            }
                        } else if (statusValue == FlagAttendanceStatusDialog.STATUS_ABSENCE) {
                            if (item != null) {
                                item.setScanStatus(TAStudentStatusModel.SCAN_STATUS.ABSENCE);
                            }
                        }else if (statusValue == FlagAttendanceStatusDialog.STATUS_PERSONAL_LEAVE) {
                            if (item != null) {
                                item.setScanStatus(TAStudentStatusModel.SCAN_STATUS.PERSONAL_LEAVE);
                            }
                        }else if (statusValue == FlagAttendanceStatusDialog.STATUS_SICK_LEAVE) {
                            if (item != null) {
                                item.setScanStatus(TAStudentStatusModel.SCAN_STATUS.SICK_LEAVE);
                            }
                        }else if (statusValue == FlagAttendanceStatusDialog.STATUS_EVENT) {
                            if (item != null) {
                                item.setScanStatus(TAStudentStatusModel.SCAN_STATUS.EVENT);
                            }
                        } else {
                            if (item != null) {
                                item.setScanStatus(TAStudentStatusModel.SCAN_STATUS.NOTSCAN);
                            }
                        }

                        // The same nonzero getStudentStatus reset as in the bulk path applies to
                        // the single student.
                        if (item.getStudentStatus() != 0) {
                            if (item != null) {
                                item.setScanStatus(TAStudentStatusModel.SCAN_STATUS.NOTSCAN);
                            }
                        }
                    }




                    // The main adapter is always refreshed. The search adapter is also refreshed
                    // while search is active, because it shows the same model objects.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (searchMode == true) {
                        if (adapterForSearch != null) {
                            adapterForSearch.notifyDataSetChanged();
                        }

                    }
                }
            });
        }


        // Dismissing a dialog that is already showing before calling show keeps repeated taps from
        // stacking dialogs.
        if (mAttendanceStatusDialog != null && mAttendanceStatusDialog.isShowing()) {
            mAttendanceStatusDialog.dismiss();
        }
        mAttendanceStatusDialog.show();
    }

    /**
     * Any alert still showing is dismissed and dropped first, so only the latest message is
     * visible.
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
     * The event listener is created once and kept in a field, while a new API object is built for
     * every request and given that listener.
     */
    private void getStudentInClass() {
        if (callGetStudentInClassEventListener == null) {
            callGetStudentInClassEventListener = new CallGetStudentInClassFlagAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<TAStudentStatusModel> list) {
                    // Replaces the master list's contents in place, so the main adapter's list
                    // sees the new rows.
                    studentStatusModelList.clear();
                    studentStatusModelList.addAll(list);

                    loading2.setVisibility(View.GONE);

                    // An empty result shows the no-list text instead of the ListView.
                    if(list.size() <= 0){
                        tvNoList.setVisibility(View.VISIBLE);
                        studentListView.setVisibility(View.GONE);
                    }else{
                        studentListView.setVisibility(View.VISIBLE);
                    }
                    // Both spinners are hidden at this point, whatever the result size.
                    loading.setVisibility(View.GONE);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    // In edit mode the permission check runs on the freshly loaded records as well
                    // as in onResume.
                    if (holdingData != null && holdingData.getTakeAttendanceMode() == TAFlagSelectClassLevelFragment.TA_MODE_EDIT) {
                        if (!checkHavePermission()) {
                            alertTeacherDontHavePermission();
                        }
                    }

                    // allow touches again
                    if(getActivity() !=null && !getActivity().isFinishing())
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                @Override
                public void onCallFailed() {
                    // On failure the spinner goes away and touches are restored, but the list
                    // stays hidden as set in onResume and no message is shown.
                    loading2.setVisibility(View.GONE);
                    // allow touches again
                    if(getActivity() !=null && !getActivity().isFinishing())
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                }
            };
        }

        // The teacher id is parsed again here rather than taken from the teacherId field set in
        // onCreate.
        long teacherUserId = Long.parseLong(UserData.getUserID(getActivity()));

        callGetStudentInClassAPI = new CallGetStudentInClassFlagAPI(getActivity());
        callGetStudentInClassAPI.setCallAPIEventListener(callGetStudentInClassEventListener);
        // Sends the school, the classroom from holdingData and the teacher user id.
        callGetStudentInClassAPI.call(schoolId, classroomId,teacherUserId);
    }

    /**
     * Linear search of the master list. It returns the first student with a matching user id, or
     * null when none matches or the list is null.
     */
    private TAStudentStatusModel getStudentStatusModelByUserId(long userId) {
        if (studentStatusModelList == null) {
            return null;
        }

        for (TAStudentStatusModel taStudentStatusModel : studentStatusModelList) {
            if (taStudentStatusModel.getUserId() == userId) {
                return taStudentStatusModel;
            }
        }

        return null;
    }

    /**
     * Collects the distinct, non-empty checked-teacher names in the order they first appear, for
     * the permission alert.
     */
    private List<String> getTeacherName() {
        if (studentStatusModelList == null) {
            return null;
        }

        List<String> teacherName = new ArrayList<>();

        for (TAStudentStatusModel taStudentStatusModel : studentStatusModelList) {
            if (taStudentStatusModel.getCheckedTeacherName() != null && taStudentStatusModel.getCheckedTeacherName().length() > 0) {
                if (!teacherName.contains(taStudentStatusModel.getCheckedTeacherName())) {
                    teacherName.add(taStudentStatusModel.getCheckedTeacherName());
                }
            }
        }
        return teacherName;
    }

    /**
     * Builds the current teacher's name as first name, space, last name, and returns false at the
     * first record whose checked-teacher name is non-empty and different. For example, with the
     * user "A B", records checked by "A B" and by no one give true, while one checked by "C D"
     * gives false.
     */
    private boolean checkHavePermission() {
        if (studentStatusModelList == null) {
            return true;
        }
        for (TAStudentStatusModel taStudentStatusModel : studentStatusModelList) {
            String teacherFullName = UserData.getFirstName(getActivity()) + " " + UserData.getLastName(getActivity());
            if (!taStudentStatusModel.getCheckedTeacherName().equals(teacherFullName)
                    && !taStudentStatusModel.getCheckedTeacherName().equals("")
                    && !taStudentStatusModel.getCheckedTeacherName().equals("")) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns true as soon as one student has a status other than NOTSCAN. A null or empty list
     * gives false.
     */
    private boolean validateData() {
        if (studentStatusModelList != null) {
            for (TAStudentStatusModel taStudentStatusModel : studentStatusModelList) {
                if(taStudentStatusModel.getScanStatus() != TAStudentStatusModel.SCAN_STATUS.NOTSCAN) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Copies scan statuses from a history list onto matching students by user id. If the history
     * holds the same user twice, the later entry wins. Students missing from the history keep
     * their current status.
     */
    private void copyHistoryStatus(List<TAStudentStatusModel> historyStatusList) {
        if(studentStatusModelList == null){
            return;
        }
        Map<Long, TAStudentStatusModel> map = new HashMap<>();
        for(TAStudentStatusModel item : historyStatusList){
            map.put(item.getUserId(), item);
        }

        for (TAStudentStatusModel item : studentStatusModelList){
            if(map.containsKey(item.getUserId())){
                item.setScanStatus(map.get(item.getUserId()).getScanStatus());
            }
        }
    }

    /**
     * Matches by case-insensitive substring on getStudentName when the language is TH and on
     * getStudentNameEN otherwise. For example, the key "an" matches "Ananda" and "Susan".
     */
    private void updateListViewForShow(String searchKey){
        studentStatusModelListForSearch.clear();
        if(studentStatusModelList != null) {
            for (TAStudentStatusModel studentStatusModel : studentStatusModelList) {
                if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
                    if (studentStatusModel.getStudentName().toLowerCase().contains(searchKey)) {
                        studentStatusModelListForSearch.add(studentStatusModel);
                    }
                } else {
                    if (studentStatusModel.getStudentNameEN().toLowerCase().contains(searchKey)) {
                        studentStatusModelListForSearch.add(studentStatusModel);
                    }

                }
            }
        }

        // Switches the ListView to the search adapter on every query, which also puts it back
        // after a collapse followed by new typing.
        studentListView.setAdapter(adapterForSearch);
        adapterForSearch.notifyDataSetChanged();
    }

    /**
     * The alert shows the permission message followed by one teacher name per line. No alert
     * appears when no names were found.
     */
    private void alertTeacherDontHavePermission() {
        List<String> teacherName = getTeacherName();
        if (teacherName != null && teacherName.size() > 0) {
            String messages = youDontHavePermissionToEditPleaseContactText;
            for (String name : teacherName) {
                messages += "\n" + name;
            }
            showAlertDialog(messages);
        }
    }

    /**
     * Tells MainActivity which fragment is current before replacing the main content. The
     * transaction is not added to the back stack.
     */
    private void replaceFragment(Fragment newFragment) {
        activity.setCurrentFragment(newFragment);

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.mainContent, newFragment);
        fragmentTransaction.commit();
    }

    // Event Listener
    private CallGetStudentInClassFlagAPI.CallAPIEventListener callGetStudentInClassEventListener;


    /**
     * Copies the holding list into the master list in place and takes the classroom id. A
     * non-empty holding list means onResume will not fetch students again.
     */
    public void setHoldingData(TAHoldingData holdingData) {
        this.holdingData = holdingData;
        if (this.holdingData != null) {
            if (this.holdingData.getStudentStatusModelList() != null) {
                this.studentStatusModelList.clear();
                this.studentStatusModelList.addAll(this.holdingData.getStudentStatusModelList());
            }
            classroomId = this.holdingData.getCurrentClassroomId();

        }
    }

    /**
     * Returns the same holdingData object given to setHoldingData.
     */
    public TAHoldingData getHoldingData() {
        return holdingData;
    }

    /**
     * These lifecycle overrides only delegate to the superclass and add no behaviour of their own.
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
