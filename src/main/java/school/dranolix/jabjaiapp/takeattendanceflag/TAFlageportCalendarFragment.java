/*
 * A report fragment that shows a calendar and a sliding panel listing each student's flag
 * attendance status in one classroom for a chosen day. The caller injects the holding data and
 * classroom data through the setters before the fragment is attached. onCreate sets the title and
 * a one-year window either side of today. onActivityCreated binds the views, wires the calendar,
 * panel and list, and starts the first load. getStudentStatusList fills the list shared with the
 * adapter and tallies status counts, while window touch stays blocked from request start until a
 * callback clears it.
 */
package school.dranolix.jabjaiapp.takeattendanceflag;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import dranolix.com.dxcalendar.DXCalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.takeattendance.TAReportStudentStatusListAdapter;
import school.dranolix.jabjaiapp.callapi.CallGetDateTAReportCalendarAPI;
import school.dranolix.jabjaiapp.callapi.takeattendance.CallGetTAHistoryDateStatusAPI;
import school.dranolix.jabjaiapp.model.takeattendance.TAReportHoldingData;
import school.dranolix.jabjaiapp.model.takeattendance.TAReportStudentStatusModel;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.checkname.TAFlagReportDetailFragment;
import school.dranolix.jabjaiapp.report.checkname.adapter.ClassRoomAdapter;
import school.dranolix.jabjaiapp.takeattendanceflag.callapi.CallGetTAFlagHistoryStudentStatusListAPI;
import school.dranolix.jabjaiapp.utils.CalendarUtils;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class TAFlageportCalendarFragment extends Fragment {

    private final String TAG = "TAReportCalendar";
    /**
     * Set in onCreate to one year after and one year before the current moment; they bound which
     * days the calendar lets the user pick.
     */
    private Calendar maxCalendar, minCalendar;
    private View mView;
    /**
     * Read when init builds the adapter and again when a row opens the detail screen, so
     * setClassroomData must run before onActivityCreated for the adapter to see it.
     */
    private String classroomData;
    private String titleReportFlagAttendance;
    /**
     * Stays null until onCreate defaults it to today; onDaySelect compares against it to skip
     * reloading a day that is already shown.
     */
    private Date selectedDate;
    private ReportActivity reportActivity;

    private SlidingUpPanelLayout mLayout;
    private FrameLayout contentLayout;
    private LinearLayout dragView;
    private TextView dateTextView;
    private DXCalendarView dxCalendarView;
    private ListView dataListView;
    private ImageView imgScroll;
    private View loading;
    private ProgressBar Prloading;
    private String subjectid;

    private TAReportHoldingData holdingData;
    private CallGetDateTAReportCalendarAPI mcallGetDateTAReportAPI;
    private CallGetDateTAReportCalendarAPI.CallAPIEventListener getCallGetDateTAReportAPIListener;
    private CallGetTAHistoryDateStatusAPI callGetTAHistoryDateStatusAPI;
    private CallGetTAFlagHistoryStudentStatusListAPI callGetTAFlagHistoryStudentStatusListAPI;
    private CallGetTAHistoryDateStatusAPI.CallAPIEventListener getTAHistoryDateStatusListener;
    private CallGetTAFlagHistoryStudentStatusListAPI.CallAPIEventListener getTAFlagHistoryStudentStatusListListener;
    private ClassRoomAdapter classRoomAdapter;
    private TAReportStudentStatusListAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so every update clears and refills it in
     * place rather than assigning a new list.
     */
    private List<TAReportStudentStatusModel> studentStatusModelList = new ArrayList<>();
    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Status tallies, reset to zero and recounted on each successful load that returns a non-null
     * list.
     */
    private int status_OnTime;
    private int status_late;
    private int status_absence;
    private int status_personalLeave;
    private int status_sickLeave;
    private int status_event;
    private int status_undefined;
    private int total;

    /**
     * If the language is neither TH nor EN, no branch runs and the title stays null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        }
        else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        titleReportFlagAttendance = getString(R.string.take_flag_report_text);
    }

    private void loadStringEN() {
        titleReportFlagAttendance = "Check In Report";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();

        // The cast requires the host activity to be a ReportActivity; any other host throws
        // ClassCastException here.
        reportActivity = (ReportActivity) getActivity();
        reportActivity.setToolbarBackMode();
        reportActivity.updateTitleBarText(titleReportFlagAttendance);

        // For example, opened on 10 June, the window runs from 10 June of the previous year to 10
        // June of the next year.
        maxCalendar = Calendar.getInstance();
        maxCalendar.add(Calendar.YEAR, 1);
        minCalendar = Calendar.getInstance();
        minCalendar.add(Calendar.YEAR, -1);

        // Only defaults to today when nothing has been selected yet, so an existing selection is
        // kept.
        if (selectedDate == null) selectedDate = new Date();

        // When subjects are present, the chosen subject's name replaces the report title;
        // getSubjectIndex must be a valid index into that list.
        if (holdingData != null) {
            if (holdingData.getSubjectList() != null) {

                String subjectName = holdingData.getSubjectList().get(holdingData.getSubjectIndex()).getSubjectName();
                reportActivity.updateTitleBarText(subjectName);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_tareport_calendar, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be bound first, because init uses every field that assignUIElements sets.
        assignUIElements();

        init();
    }

    private void assignUIElements() {
        mLayout = (SlidingUpPanelLayout) mView.findViewById(R.id.sliding_layout);
        contentLayout = (FrameLayout) mView.findViewById(R.id.contentLayout);
        dragView = (LinearLayout) mView.findViewById(R.id.dragView);
        dateTextView = (TextView) mView.findViewById(R.id.dateTV);
        dxCalendarView = (DXCalendarView) mView.findViewById(R.id.dxCalendar);
        dataListView = (ListView) mView.findViewById(R.id.list);
        imgScroll = (ImageView) mView.findViewById(R.id.imgScroll);
        loading = mView.findViewById(R.id.loading);
        Prloading = (ProgressBar) mView.findViewById(R.id.Prloading);
    }

    private void init() {

        // The panel height depends on measured sizes, which exist only after layout. The listener
        // removes itself on its first call so the height is set once, and the SDK check picks the
        // removal method the platform offers.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        // Visible panel height is the drag view height minus the content height,
                        // e.g. 900 px minus 600 px leaves a 300 px collapsed panel.
                        mLayout.setPanelHeight(dragView.getHeight() - contentLayout.getHeight());
                    }
                });

        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // The arrow flips once the panel is more than halfway open and flips back below
                // that.
                if (slideOffset > 0.5f) {
                    imgScroll.setImageResource(R.mipmap.scroll_arrow_up);
                } else {
                    imgScroll.setImageResource(R.mipmap.scroll_arrow_down);
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
            }
        });

        // Tapping the faded area outside an open panel collapses it.
        mLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            dxCalendarView.setDefaultCalendarLangague(DXCalendarView.CAL_LANG.CAL_TH);
        }else{
            dxCalendarView.setDefaultCalendarLangague(DXCalendarView.CAL_LANG.CAL_EN);
        }
        dxCalendarView.setMinCalendar(minCalendar);
        dxCalendarView.setMaxCalendar(maxCalendar);
        dxCalendarView.setEventHandler(new DXCalendarView.EventHandler() {
            @Override
            public void onDaySelect(Date day) {
                // Tapping the already selected day does nothing; a new day clears the rows, shows
                // the spinner, blocks touch, requests that day's data and updates the date label.
                if (!CalendarUtils.sameDate(day, selectedDate)) {
                    selectedDate = day;
                    studentStatusModelList.clear();
                    Prloading.setVisibility(View.VISIBLE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // FLAG_NOT_TOUCHABLE stops further taps on the window until the request
                        // callback clears the flag.
                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    getStudentStatusList();
                    updateDateTextView();
                }
            }
        });

        // The adapter keeps the shared list and the classroom data captured at this moment.
        classRoomAdapter = new ClassRoomAdapter(getActivity(), studentStatusModelList, classroomData);
        dataListView.setAdapter(classRoomAdapter);
        dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Offline taps only report the state to the activity and stay on this screen.
                if (!ConnectivityReceiver.isConnected()) {
                    ((ReportActivity) getActivity()).checkInternetConnectData2(false);
                    return;
                }else{
                    ((ReportActivity) getActivity()).checkInternetConnectData2(true);
                }

                // The detail screen receives the same holding data, selected date and classroom
                // data that this list shows.
                TAFlagReportDetailFragment taFlagReportDetailFragment = new TAFlagReportDetailFragment();
                taFlagReportDetailFragment.setHoldingData(holdingData);
                taFlagReportDetailFragment.setSelectDate(selectedDate);
                taFlagReportDetailFragment.setClassroomData(classroomData);
                replaceFragment(taFlagReportDetailFragment);
            }
        });

        // The first load runs only when connected; the date label is filled in either way.
        if (!ConnectivityReceiver.isConnected()) {
            ((ReportActivity) getActivity()).checkInternetConnectData2(false);
        }else{
            ((ReportActivity) getActivity()).checkInternetConnectData2(true);
            Prloading.setVisibility(View.VISIBLE);
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
            getStudentStatusList();
        }
        updateDateTextView();
    }

    private void getStudentStatusList() {

        // Without holding data there is no classroom id to ask for, so no request is made.
        if (holdingData == null) return;

        // The listener is built on the first call and reused for every later request.
        if (getTAFlagHistoryStudentStatusListListener == null) {
            getTAFlagHistoryStudentStatusListListener = new CallGetTAFlagHistoryStudentStatusListAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<TAReportStudentStatusModel> tReportStudentStatusModelList) {
                    // A null result leaves the previous rows and tallies untouched but still hides
                    // the spinner below.
                    if (tReportStudentStatusModelList != null) {
                        studentStatusModelList.clear();
                        studentStatusModelList.addAll(tReportStudentStatusModelList);
                        if (classRoomAdapter != null) {
                        classRoomAdapter.notifyDataSetChanged();
                        }

                        status_OnTime = 0;
                        status_late = 0;
                        status_absence = 0;
                        status_personalLeave = 0;
                        status_sickLeave = 0;
                        status_event = 0;
                        status_undefined = 0;
                        total = 0;

                        // Count only students whose alive status is 0
                        for (TAReportStudentStatusModel model : studentStatusModelList) {
                            // Only rows with alive status 0 are counted. Codes 0 and 7 count as on
                            // time, 1 late, 3 absence, 4 and 10 personal leave, 5 and 11 sick
                            // leave, 6 and 12 event, and 99 undefined; any other code, such as 2,
                            // falls into no bucket.
                            if (model.getAliveStatus() == 0) {
                                switch (model.getStatus()) {
                                    case 0:
                                        status_OnTime++;

                                        break;

                                    case 1:
                                        status_late++;

                                        break;

                                    case 3:
                                        status_absence++;

                                        break;

                                    case 4:
                                    case 10:
                                        status_personalLeave++;

                                        break;

                                    case 5:
                                    case 11:
                                        status_sickLeave++;

                                        break;

                                    case 6:
                                    case 12:
                                        status_event++;

                                        break;
                                    case 7:
                                        status_OnTime++;
                                        break;
                                    case 99:
                                        status_undefined++;
                                        break;
                                }
                            }
                        }

                        // The total sums only the buckets, e.g. alive rows with statuses 0, 7, 10
                        // and 2 give on time 2, personal leave 1 and total 3.
                        total = status_OnTime + status_late + status_absence + status_sickLeave
                                + status_personalLeave + status_event + status_undefined;
                    }

                    // Success always hides the spinner and restores touch when the activity is
                    // still usable, whether or not data arrived.
                    Prloading.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {
                    // The field holds the most recent request object, so a failure cancels that
                    // one before the spinner is hidden and touch restored.
                    callGetTAFlagHistoryStudentStatusListAPI.cancelRequest();
                    Prloading.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }

        // Each load makes a fresh API object, so the field always refers to the latest request.
        callGetTAFlagHistoryStudentStatusListAPI = null;
        callGetTAFlagHistoryStudentStatusListAPI = new CallGetTAFlagHistoryStudentStatusListAPI(getActivity());
        callGetTAFlagHistoryStudentStatusListAPI.setCallAPIEventListener(getTAFlagHistoryStudentStatusListListener);
        // The request is keyed by school id, the current classroom id and the selected date.
        callGetTAFlagHistoryStudentStatusListAPI.call(UserData.getSchoolID(getActivity()), holdingData.getCurrentClassroomId(), selectedDate);
    }

    private void updateDateTextView() {
        String dateString = "";
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            // For Thai, the month index is zero-based from Calendar and the year is shifted to the
            // Buddhist era, e.g. 2024 plus 543 gives 2567.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(selectedDate);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            // Thai Buddhist year
            dateString = String.format("%02d %s %d", day, Utils.getThaiMonth(month), year + 543);
        }else{
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(selectedDate);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            // The day is zero-padded to two digits, so the 5th prints as 05, followed by the
            // English month name and the Gregorian year.
            dateString = String.format("%02d %s %d", day, Utils.getEngMonth(month), year);
        }

        dateTextView.setText(dateString);
    }

    /**
     * Must be called before the fragment is created for the subject title and the loads to use
     * this data.
     */
    public void setHoldingData(TAReportHoldingData holdingData2) {
        holdingData = holdingData2;
    }

    public TAReportHoldingData getHoldingData() {
        return holdingData;
    }

    private void replaceFragment(Fragment newFragment) {
        reportActivity.setCurrentFragment(newFragment);
        // The new fragment replaces whatever is in mainContent, and the activity is told which
        // fragment is current; no back stack entry is added here.
        reportActivity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, newFragment).commit();
    }

    public String getClassroomData() {
        return classroomData;
    }

    public void setClassroomData(String classRoomDataFragment) {
        classroomData = classRoomDataFragment;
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
        super.onResume();
        // On each resume the activity is told the current connectivity, but no data is reloaded.
        if (!ConnectivityReceiver.isConnected()) {
            ((ReportActivity) getActivity()).checkInternetConnectData2(false);
            return;
        }else{
            ((ReportActivity) getActivity()).checkInternetConnectData2(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
