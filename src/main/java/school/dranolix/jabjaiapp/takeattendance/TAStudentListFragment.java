/*
 * Shows the students of one class and subject so the teacher can set each one's attendance status,
 * then passes the list on to a summary screen. The caller hands in a TAHoldingData through
 * setHoldingData before the fragment is shown. Its ids, date and any earlier list feed onResume,
 * which loads students from CallGetStudentInClassAPI when the list is empty and, in check mode or
 * without holding data, fetches the previous session's statuses for the copy action. Row taps and
 * "select all" open one shared AttendanceStatusDialog whose callback writes a SCAN_STATUS into the
 * models in studentStatusModelList. A search query fills a second list with those same model
 * objects and swaps the list view to the search adapter until the search view collapses.
 */
package school.dranolix.jabjaiapp.takeattendance;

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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.takeattendance.StudentStatusListAdapter;
import school.dranolix.jabjaiapp.callapi.takeattendance.CallGetPreviousTakeClassAttendanceStatusAPI;
import school.dranolix.jabjaiapp.callapi.takeattendance.CallGetStudentInClassAPI;
import school.dranolix.jabjaiapp.dialog.AttendanceStatusDialog;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.model.takeattendance.TAHoldingData;
import school.dranolix.jabjaiapp.model.takeattendance.TAStudentStatusModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class TAStudentListFragment extends Fragment {
    private final String TAG = "TAStudentList";
    private View mView;
    private ListView studentListView;
    private Button buttonNext;
    private TextView lblSubjectTitle, tvNoList;
    private ProgressBar loading;
    private View loading2;
    private AttendanceStatusDialog mAttendanceStatusDialog;
    private CustomAlertDialog customAlertDialog;
    private CallGetStudentInClassAPI callGetStudentInClassAPI;
    private CallGetPreviousTakeClassAttendanceStatusAPI callGetPreviousTakeClassAttendanceStatusAPI;
    /**
     * Master list of the class's models. It is only ever cleared and refilled in place, never
     * reassigned, so the adapter built around it in init keeps showing current data.
     */
    private List<TAStudentStatusModel> studentStatusModelList = new ArrayList<TAStudentStatusModel>();
    /**
     * Holds references to the same model objects as studentStatusModelList that match the current
     * search text, so a status set while searching also changes the master list.
     */
    private List<TAStudentStatusModel> studentStatusModelListForSearch = new ArrayList<TAStudentStatusModel>(); //สำหรับค้นหา
    /**
     * The previous session's statuses from CallGetPreviousTakeClassAttendanceStatusAPI. It stays
     * null until that call succeeds, and is set back to null when the server reports no previous
     * record; while null, the copy action shows the noPrevious alert.
     */
    private List<TAStudentStatusModel> studentStatusModelListForCopyHistory = null; //สำหรับเก็บประวัติการเซ็ตเด็ก
    /**
     * adapter wraps studentStatusModelList and adapterForSearch wraps the search list; only one of
     * them is attached to the list view at a time.
     */
    private StudentStatusListAdapter adapter, adapterForSearch;
    private CallGetStudentInClassAPI.CallAPIEventListener callGetStudentInClassEventListener;
    private long schoolId;
    private long subjectId;
    private long teacherId;
    private int classroomId;
    private Date checkDate;
    /**
     * 0 means the dialog applies the chosen status to every authorized student; any other value is
     * the user id of the single row that was tapped.
     */
    private long selectedStudentUserId = 0;
    /**
     * Carries state between the attendance screens. It is set by setHoldingData and passed on to
     * TASummaryFragment together with the current list.
     */
    private TAHoldingData holdingData;
    private String subjectName;
    /**
     * Localized texts, filled by loadStringResource in onCreate before init puts them on the
     * views.
     */
    private String noListText,alertText,btnNextText,youDontHavePermissionToEditPleaseContactText,pleaseSelectStatusAtLeastOnePersonText,noPrevious;

    private MainActivity activity;
    private MenuItem copyMenuItem, searchMenuItem;
    private SearchView mSearchView;

    /**
     * True while the search action view is expanded or a query has been typed; decides whether the
     * search adapter must also be refreshed after a status change.
     */
    private boolean searchMode = false;

    /**
     * One listener shared by both adapters, so a tap in either the full or the filtered list
     * selects the same student.
     */
    private StudentStatusListAdapter.OnStatusClickListener onStatusClickListener;

    /**
     * Builds the fragment with an empty argument bundle; the data it needs arrives through
     * setHoldingData, not through arguments.
     */
    public static TAStudentListFragment newInstance() {
        TAStudentListFragment mFragment = new TAStudentListFragment();
        Bundle bundle = new Bundle();
        mFragment.setArguments(bundle);
        return mFragment;
    }
    /**
     * Picks the string set from the user's saved language. The two loaders differ only in which
     * resource ids and literal text they read.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH)
            loadStringTH();
        else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN)
            loadStringEN();
    }

    private void loadStringTH() {
        noListText = getString(R.string.no_list);
        alertText = getString(R.string.alert);
        btnNextText = getString(R.string.next);
        youDontHavePermissionToEditPleaseContactText = getString(R.string.you_do_not_have_permission_to_edit_please_contact);
        pleaseSelectStatusAtLeastOnePersonText = getString(R.string.please_select_status_at_least_one_person);
        noPrevious = "ยังไม่มีการเช็คชื่อก่อนหน้านี้";
    }

    private void loadStringEN() {
        noListText = getString(R.string.no_list_eng);
        alertText = getString(R.string.alert_eng);
        btnNextText = getString(R.string.next_eng);
        youDontHavePermissionToEditPleaseContactText = getString(R.string.you_do_not_have_permission_to_edit_please_contact_eng);
        pleaseSelectStatusAtLeastOnePersonText = getString(R.string.please_select_status_at_least_one_person_eng);
        noPrevious = "No previous name checks yet";
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public TAStudentListFragment() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework would not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        loadStringResource();

        schoolId = UserData.getSchoolID(getActivity());
        // The stored user id is a string. It is parsed here, so a non-numeric value would throw
        // NumberFormatException.
        teacherId = Long.parseLong(UserData.getUserID(getActivity()));

        // The cast requires the host to be MainActivity; the reference is kept for the toolbar
        // mode and for replaceFragment.
        activity = (MainActivity) getActivity();
        activity.setToolbarBackMode();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.ta_checklist_menu, menu);

        copyMenuItem = menu.findItem(R.id.action_copy);
        copyMenuItem.setVisible(true);

        searchMenuItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) searchMenuItem.getActionView();
        // Both handlers rebuild the filtered list from the lowercased query, which
        // updateListViewForShow matches against lowercased names. Submit returns false so the
        // SearchView still runs its default submit handling; change returns true.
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
        // On API 14 and above the collapse handler restores the full adapter; on older versions
        // the SearchView close listener does it. Either way, reattaching adapter is what ends
        // search mode on screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // For Android 4.0 and above

            MenuItemCompat.OnActionExpandListener expandListener = new MenuItemCompat.OnActionExpandListener() {

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    searchMode = true;
                    return true;    // Return true to expand action view
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    searchMode = false;
                    // Puts the full list back. The search list stays filled but is detached from
                    // the view.
                    studentListView.setAdapter(adapter);
                    return true;    // Return true to collapse action view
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
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_select_all)
        {
            // Resetting to 0 tells the dialog callback to apply the chosen status to every
            // authorized student instead of one.
            selectedStudentUserId = 0;
            showAttendanceStatusDialog();
            return true;
        }
        else if (id == R.id.action_copy)
        {
            // Copying is only possible after the previous-status call has returned a list.
            if (studentStatusModelListForCopyHistory != null) {
                //Copy status
                copyHistoryStatus(studentStatusModelListForCopyHistory);
                //update list
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                // The search adapter shows the same model objects, so it is refreshed as well
                // while it is attached.
                if (searchMode) {
                    if (adapterForSearch != null)
                        adapterForSearch.notifyDataSetChanged();
                }
            } else {
                showAlertDialog(noPrevious);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in mView because assignUIElements looks up its children later,
        // in onActivityCreated.
        mView = inflater.inflate(R.layout.fragment_tastudent_list, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This runs after onCreateView, so mView exists. init reads the strings loaded in onCreate
        // and the subjectName from setHoldingData, so setHoldingData must be called before the
        // fragment reaches this point.
        super.onActivityCreated(savedInstanceState);

        assignUIElements();
        init();
    }

    @Override
    public void onResume() {
        super.onResume();

        // An empty list means nothing came from holdingData or an earlier load, so students are
        // fetched. A filled list, for example after returning from the summary, is reused, and
        // only the edit-mode permission check runs again.
        if (studentStatusModelList == null || studentStatusModelList.size() == 0 ) {
            // When offline the list and spinner are hidden and MainActivity is told to show its
            // no-connection state.
            if (!ConnectivityReceiver.isConnected()) {
                studentListView.setVisibility(View.GONE);
                loading2.setVisibility(View.GONE);
                ((MainActivity) getActivity()).checkInternetConnectData(false);
            } else {
                ((MainActivity) getActivity()).checkInternetConnectData(true);
                studentListView.setVisibility(View.GONE);
                loading2.setVisibility(View.VISIBLE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // FLAG_NOT_TOUCHABLE blocks touches on the whole window while loading. The
                    // success and failure callbacks of both API calls clear it again.
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                getStudentInClass();
            }
        } else {
            if (holdingData != null) {
                if (holdingData.getTakeAttendanceMode() == TASelectClassLevelFragment.TA_MODE_EDIT) {
                    if (!checkHavePermission()) {
                        alertTeacherDontHavePermission();
                    }
                }
            }
        }

        // In check mode, or when holdingData is absent, the previous session's statuses are
        // fetched on each resume so the copy action has data; edit mode skips this.
        if (holdingData == null || holdingData.getTakeAttendanceMode() == TASelectClassLevelFragment.TA_MODE_CHECK) {
            loading2.setVisibility(View.VISIBLE);
            getPreviousTakeClassAttendanceStatus();
        }
    }

    private void assignUIElements() {
        lblSubjectTitle = (TextView) mView.findViewById(R.id.lblSubject);
        studentListView = (ListView) mView.findViewById(R.id.lvStudents);
        buttonNext = (Button) mView.findViewById(R.id.btnNext);
        tvNoList = (TextView) mView.findViewById(R.id.tvNoList);
        loading = (ProgressBar) mView.findViewById(R.id.loading);
        loading2 = mView.findViewById(R.id.loading2);
    }

    /**
     * Builds both adapters once around the two lists. Because the lists are later refilled in
     * place, the adapters never need to be rebuilt.
     */
    private void init() {
        // assign to layout
        tvNoList.setText(noListText);
        buttonNext.setText(btnNextText);
        lblSubjectTitle.setText(subjectName);
        // A row tap stores the student's user id before opening the dialog, so its callback
        // updates only that student.
        onStatusClickListener = new StudentStatusListAdapter.OnStatusClickListener() {
            @Override
            public void onClick(long userId) {
                selectedStudentUserId = userId;
                showAttendanceStatusDialog();
            }
        };

        adapter = new StudentStatusListAdapter(getActivity(), studentStatusModelList);
        adapter.setOnStatusClickListener(onStatusClickListener);
        studentListView.setAdapter(adapter);

        adapterForSearch = new StudentStatusListAdapter(getActivity(), studentStatusModelListForSearch);
        adapterForSearch.setOnStatusClickListener(onStatusClickListener);

        // In edit mode, Next is blocked when checkHavePermission fails. Otherwise it needs at
        // least one student whose status is not NOTSCAN before the summary screen opens.
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holdingData != null) {
                    if (holdingData.getTakeAttendanceMode() == TASelectClassLevelFragment.TA_MODE_EDIT) {
                        if (!checkHavePermission()) {
                            alertTeacherDontHavePermission();
                            return;
                        }
                    }
                }
                if(validateData()){
                    // Collapsing the search view fires the collapse listener, which restores the
                    // full adapter before this screen is left.
                    if (searchMenuItem != null)
                        searchMenuItem.collapseActionView();
                    // The full list, not the search subset, is handed to the summary.
                    holdingData.setStudentStatusModelList(studentStatusModelList);
                    TASummaryFragment summaryFragment = TASummaryFragment.newInstance();
                    summaryFragment.setHoldingData(holdingData);
                    replaceFragment(summaryFragment);
                }
                else {
                    showAlertDialog(pleaseSelectStatusAtLeastOnePersonText);
                }
            }
        });
    }

    /**
     * The dialog is created once, lazily, with the attendance mode read from holdingData at that
     * moment, and is then reused. Its callback reads selectedStudentUserId when a status is
     * picked, so callers set that field first.
     */
    private void showAttendanceStatusDialog() {
        if (mAttendanceStatusDialog == null) {
            mAttendanceStatusDialog = new AttendanceStatusDialog(getActivity(), holdingData.getTakeAttendanceMode());
            mAttendanceStatusDialog
                    .setSelectStatusEventListener(new AttendanceStatusDialog.SelectStatusEventListener() {
                        @Override
                        public void onSelectStatus(int status) {

                            TAStudentStatusModel studentStatusModel;
                            // Example: with STATUS_LATE and selectedStudentUserId 0, each
                            // authorized model becomes LATE, except those with a nonzero student
                            // status, which are then reset to NOTSCAN.
                            if (selectedStudentUserId == 0) {
                                // เลือกล้วน
                                for (TAStudentStatusModel model: studentStatusModelList) {

                                    // In bulk mode, unauthorized students keep their current
                                    // status.
                                    if (model.isAuthorized() == false)
                                        continue;

                                    // Each dialog constant maps to one SCAN_STATUS; any value not
                                    // listed here becomes NOTSCAN.
                                    if (status == AttendanceStatusDialog.STATUS_ONTIME) {
                                        if (model != null)
                                            model.setScanStatus(TAStudentStatusModel.SCAN_STATUS.ONTIME);
                                    } else if (status == AttendanceStatusDialog.STATUS_LATE) {
                                        if (model != null)
                                            model.setScanStatus(TAStudentStatusModel.SCAN_STATUS.LATE);
                                    } else if (status == AttendanceStatusDialog.STATUS_ABSENCE) {
                                        if (model != null)
                                            model.setScanStatus(TAStudentStatusModel.SCAN_STATUS.ABSENCE);
                                    } else if (status == AttendanceStatusDialog.STATUS_PERSONAL_LEAVE) {
                                        if (model != null)
                                            model.setScanStatus(TAStudentStatusModel.SCAN_STATUS.PERSONAL_LEAVE);
                                    } else if (status == AttendanceStatusDialog.STATUS_SICK_LEAVE) {
                                        if (model != null)
                                            model.setScanStatus(TAStudentStatusModel.SCAN_STATUS.SICK_LEAVE);
                                    } else if (status == AttendanceStatusDialog.STATUS_EVENT) {
                                        if (model != null)
                                            model.setScanStatus(TAStudentStatusModel.SCAN_STATUS.EVENT);
                                    } else {
                                        if (model != null)
                                            model.setScanStatus(TAStudentStatusModel.SCAN_STATUS.NOTSCAN);
                                    }

                                    // A nonzero getStudentStatus overrides the chosen status with
                                    // NOTSCAN, so such students stay unmarked whatever is picked;
                                    // copyHistoryStatus applies the same rule.
                                    if (model.getStudentStatus() != 0) {
                                        if (model != null)
                                            model.setScanStatus(TAStudentStatusModel.SCAN_STATUS.NOTSCAN);
                                    }
                                }
                            } else {

                                // Finds the tapped student in the master list by user id.
                                studentStatusModel = getStudentStatusModelByUserId(selectedStudentUserId);

                                // For an unauthorized student the callback returns before the
                                // adapters are refreshed, so nothing changes.
                                if (studentStatusModel.isAuthorized() == false)
                                    return;

                                if (status == AttendanceStatusDialog.STATUS_ONTIME) {
                                    if (studentStatusModel != null)
                                        studentStatusModel.setScanStatus(TAStudentStatusModel.SCAN_STATUS.ONTIME);
                                } else if (status == AttendanceStatusDialog.STATUS_LATE) {
                                    if (studentStatusModel != null)
                                        studentStatusModel.setScanStatus(TAStudentStatusModel.SCAN_STATUS.LATE);
                                } else if (status == AttendanceStatusDialog.STATUS_ABSENCE) {
                                    if (studentStatusModel != null)
                                        studentStatusModel.setScanStatus(TAStudentStatusModel.SCAN_STATUS.ABSENCE);
                                } else if (status == AttendanceStatusDialog.STATUS_PERSONAL_LEAVE) {
                                    if (studentStatusModel != null)
                                        studentStatusModel.setScanStatus(TAStudentStatusModel.SCAN_STATUS.PERSONAL_LEAVE);
                                } else if (status == AttendanceStatusDialog.STATUS_SICK_LEAVE) {
                                    if (studentStatusModel != null)
                                        studentStatusModel.setScanStatus(TAStudentStatusModel.SCAN_STATUS.SICK_LEAVE);
                                } else if (status == AttendanceStatusDialog.STATUS_EVENT) {
                                    if (studentStatusModel != null)
                                        studentStatusModel.setScanStatus(TAStudentStatusModel.SCAN_STATUS.EVENT);
                                } else {
                                    if (studentStatusModel != null)
                                        studentStatusModel.setScanStatus(TAStudentStatusModel.SCAN_STATUS.NOTSCAN);
                                }

                                if (studentStatusModel.getStudentStatus() != 0) {
                                    if (studentStatusModel != null)
                                        studentStatusModel.setScanStatus(TAStudentStatusModel.SCAN_STATUS.NOTSCAN);
                                }
                            }

                            // The adapters do not observe the models, so they must be told that
                            // the data changed.
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            if (searchMode) {
                                if (adapterForSearch != null)
                                    adapterForSearch.notifyDataSetChanged();
                            }
                        }
                    });
        }
        // An already visible dialog is dismissed before show is called again.
        if (mAttendanceStatusDialog != null && mAttendanceStatusDialog.isShowing()) {
            mAttendanceStatusDialog.dismiss();
        }
        mAttendanceStatusDialog.show();
    }

    /**
     * Any alert still showing is dismissed and dropped, then a new one is built, so only one alert
     * is visible at a time.
     */
    private void showAlertDialog(String text) {
        if (customAlertDialog != null && customAlertDialog.isShowing()) {
            customAlertDialog.dismiss();
            customAlertDialog = null;
        }
        customAlertDialog = new CustomAlertDialog(getActivity(), alertText, text);
        customAlertDialog.show();

    }

    /**
     * The listener is created once and reused, but a new API object is built on each call. On
     * success it replaces the list contents, toggles the empty-state text, re-checks edit
     * permission and lifts the touch block.
     */
    private void getStudentInClass() {
        if (callGetStudentInClassEventListener == null) {
            callGetStudentInClassEventListener = new CallGetStudentInClassAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<TAStudentStatusModel> studentList) {
                    // clear followed by addAll keeps the same list instance that adapter wraps.
                    studentStatusModelList.clear();
                    studentStatusModelList.addAll(studentList);
                    // An empty result shows the "no list" text instead of the list view.
                    if (studentList.size() <= 0) {
                        tvNoList.setVisibility(View.VISIBLE);
                        studentListView.setVisibility(View.GONE);
                    } else {
                        studentListView.setVisibility(View.VISIBLE);
                        tvNoList.setVisibility(View.GONE);
                    }

                    loading2.setVisibility(View.GONE);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (holdingData != null) {
                        if (holdingData.getTakeAttendanceMode() == TASelectClassLevelFragment.TA_MODE_EDIT) {
                            if (!checkHavePermission()) {
                                alertTeacherDontHavePermission();
                            }
                        }
                    }

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {
                    // On failure the list stays hidden; only the spinner and the touch block are
                    // removed.
                    loading2.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }
        callGetStudentInClassAPI = new CallGetStudentInClassAPI(getActivity());
        callGetStudentInClassAPI.setCallAPIEventListener(callGetStudentInClassEventListener);
        // classroomId, subjectId and checkDate come from setHoldingData; without it they keep
        // their defaults of 0 and null.
        callGetStudentInClassAPI.call(schoolId, classroomId, subjectId, teacherId, checkDate);
    }

    private void getPreviousTakeClassAttendanceStatus() {
        // Unlike getStudentInClass, the API object here is created once and reused on every
        // resume.
        if (callGetPreviousTakeClassAttendanceStatusAPI == null) {
            callGetPreviousTakeClassAttendanceStatusAPI = new CallGetPreviousTakeClassAttendanceStatusAPI(getActivity());
            callGetPreviousTakeClassAttendanceStatusAPI
                    .setCallAPIEventListener(new CallGetPreviousTakeClassAttendanceStatusAPI.CallAPIEventListener() {

                        @Override
                        public void onCallSuccess(List<TAStudentStatusModel> populatedList) {
                            // The server list is stored as is; copyHistoryStatus later matches it
                            // to current students by user id.
                            studentStatusModelListForCopyHistory = populatedList;
                            loading2.setVisibility(View.GONE);
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                        }

                        @Override
                        public void onNoPreviousStatus() {
                            studentStatusModelListForCopyHistory = null;
                            loading2.setVisibility(View.GONE);
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                        }

                        @Override
                        public void onCallFailed() {
                            // On failure any history from an earlier successful call is left in
                            // place.
                            loading2.setVisibility(View.GONE);
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                        }
                    });
        }
        callGetPreviousTakeClassAttendanceStatusAPI.call(schoolId, classroomId, subjectId, teacherId);
    }

    /**
     * Linear search that returns the first model with a matching user id, or null when there is
     * none.
     */
    private TAStudentStatusModel getStudentStatusModelByUserId(long userId) {
        if (studentStatusModelList == null)
            return null;
        for (TAStudentStatusModel model: studentStatusModelList) {
            if (model.getUserId() == userId)
                return model;
        }
        return null;
    }

    /**
     * Collects the distinct non-empty checked-teacher names in list order; for example the names
     * "A", "", "A", "B" give ["A", "B"]. The result names the teachers the user is told to
     * contact.
     */
    private List<String> getTeacherName() {
        if (studentStatusModelList == null)
            return null;

        List<String> teacherNameList = new ArrayList<>();
        for (TAStudentStatusModel model: studentStatusModelList) {
            if (model.getCheckedTeacherName() != null) {
                if (model.getCheckedTeacherName().length() > 0 && !teacherNameList.contains(model.getCheckedTeacherName())) {
                    teacherNameList.add(model.getCheckedTeacherName());
                }
            }
        }
        return teacherNameList;
    }

    /**
     * Returns false as soon as any student was checked by a teacher whose name is not empty and
     * differs from the signed-in user's first and last name joined by a space; an empty list gives
     * true. Example: for the user "Somchai Dee", one student checked by "Anan K" gives false.
     */
    private boolean checkHavePermission() {
        if (studentStatusModelList == null)
            return true;

        boolean haveAuthorize = true;
        for (TAStudentStatusModel model: studentStatusModelList) {
            String teacherName = UserData.getFirstName(getActivity()) + " " + UserData.getLastName(getActivity());
            if (!model.getCheckedTeacherName().equals(teacherName)) {
                if (!model.getCheckedTeacherName().equals("")) {
                    if (!model.getCheckedTeacherName().equals("")) {
                        haveAuthorize = false;
                        break;
                    }
                }
            }
        }
        return haveAuthorize;
    }

    /**
     * Returns true as soon as one student has a status other than NOTSCAN, so a single marked
     * student is enough; a null or empty list gives false.
     */
    private boolean validateData(){

        boolean everyOneScan=false;

        if (studentStatusModelList!=null){
            for (TAStudentStatusModel model: studentStatusModelList) {
                if (model.getScanStatus() != TAStudentStatusModel.SCAN_STATUS.NOTSCAN) {
                    everyOneScan=true;
                    break;
                }
            }
        }

        return everyOneScan;
    }

    /**
     * Maps each history entry by user id, with later duplicates overwriting earlier ones. Each
     * authorized current student found in the map takes its previous status, and students missing
     * from the history keep theirs. Example: history {7: LATE} and students 7 and 8 give 7 LATE
     * and leave 8 unchanged.
     */
    private void copyHistoryStatus(List<TAStudentStatusModel> historyList) {
        if (studentStatusModelList == null)
            return;

        Map<Long, TAStudentStatusModel> map = new HashMap<>();
        for (TAStudentStatusModel model: historyList) {
            map.put(model.getUserId(), model);
        }

        // set status -> student by user id
        for (TAStudentStatusModel model: studentStatusModelList) {
            if (model.isAuthorized() == false)
                continue;
            if (map.containsKey(model.getUserId())) {
                model.setScanStatus(map.get(model.getUserId()).getScanStatus());
                if (model.getStudentStatus() != 0)
                    model.setScanStatus(TAStudentStatusModel.SCAN_STATUS.NOTSCAN);
            }
        }
    }

    /**
     * Filters on the Thai name or, for any other language, the English name. An empty query keeps
     * every student, since contains("") is always true. It then attaches the search adapter, which
     * stays attached until the search view collapses or closes.
     */
    private void updateListViewForShow(String subjectName) {
        studentStatusModelListForSearch.clear();

        if (studentStatusModelList != null) {
            for (TAStudentStatusModel model: studentStatusModelList) {
                if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
                    if (model.getStudentName().toLowerCase().contains(subjectName))
                        studentStatusModelListForSearch.add(model);
                }
                else {
                    if (model.getStudentNameEN().toLowerCase().contains(subjectName))
                        studentStatusModelListForSearch.add(model);
                }
            }
        }

        studentListView.setAdapter(adapterForSearch);
        adapterForSearch.notifyDataSetChanged();
    }

    /**
     * Puts each teacher name on its own line under the permission text; when there are no names,
     * no alert is shown.
     */
    private void alertTeacherDontHavePermission() {
        List<String> teacherNameList = getTeacherName();
        if (teacherNameList != null) {
            if (teacherNameList.size() > 0) {
                String alertStr = youDontHavePermissionToEditPleaseContactText;
                for (String name: teacherNameList) {
                    alertStr += "\n"+name;
                }
                showAlertDialog(alertStr);
            }
        }
    }

    /**
     * Tells MainActivity which fragment is current, then replaces the content of R.id.mainContent.
     * commit runs asynchronously, not right away.
     */
    private void replaceFragment(Fragment fragment) {
        activity.setCurrentFragment(fragment);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).commit();
    }

    /**
     * Copies any list built earlier into the existing list instance, so adapter keeps its
     * reference. It also reads the ids, the date, and the subject name found at the stored subject
     * index of the subject list.
     */
    public void setHoldingData(TAHoldingData holdingData) {
        this.holdingData = holdingData;
        if (holdingData != null) {
            if (holdingData.getStudentStatusModelList() != null) {
                studentStatusModelList.clear();
                studentStatusModelList.addAll(holdingData.getStudentStatusModelList());
            }
            classroomId = holdingData.getCurrentClassroomId();
            subjectId = holdingData.getCurrentSubjectId();
            subjectName = holdingData.getSubjectList().get(holdingData.getSubjectIndex()).getSubjectName();
            checkDate = holdingData.getCheckDate();
        }
    }

    public TAHoldingData getHoldingData() {
        return holdingData;
    }

    /**
     * These lifecycle overrides only call through to the superclass.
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
