/*
 * Shows a month calendar and a slide-up list of students' attendance statuses for one classroom
 * subject, inside a ReportActivity. The host sets the holding data and classroom text before the
 * fragment starts. onCreate prepares the strings and the date range, and onActivityCreated binds
 * the views and calls init. init fetches the status list for the selected date and the marked days
 * for the current month. Picking a day refetches the list, and paging the calendar refetches the
 * marks. Each request shows a spinner and blocks window touches until its success or failure
 * callback clears the flag again.
 */
package school.dranolix.jabjaiapp.takeattendance;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import dranolix.com.dxcalendar.DXCalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.takeattendance.TAReportStudentStatusListAdapter;
import school.dranolix.jabjaiapp.callapi.CallGetDateTAReportCalendarAPI;
import school.dranolix.jabjaiapp.callapi.takeattendance.CallGetTAHistoryDateStatusAPI;
import school.dranolix.jabjaiapp.callapi.takeattendance.CallGetTAHistoryStudentStatusListAPI;
import school.dranolix.jabjaiapp.model.DateShopMode;
import school.dranolix.jabjaiapp.model.takeattendance.TAReportHoldingData;
import school.dranolix.jabjaiapp.model.takeattendance.TAReportStudentStatusModel;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.checkname.TAReportDetailFragment;
import school.dranolix.jabjaiapp.report.checkname.adapter.ClassRoomAdapter;
import school.dranolix.jabjaiapp.report.checkname.adapter.ClassroomSubjectAdapter;
import school.dranolix.jabjaiapp.utils.CalendarUtils;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class TAReportCalendarFragment extends Fragment {
    private final String TAG = "TAReportCalendar";

    /**
     * Root view inflated in onCreateView, which assignUIElements searches for each widget.
     */
    private View mView;

    /**
     * Opaque classroom text set by the host, passed to the list adapter and to the detail
     * fragment.
     */
    private String classroomData;

    private CallGetTAHistoryStudentStatusListAPI callGetTAHistoryStudentStatusListAPI;
    private CallGetTAHistoryStudentStatusListAPI.CallAPIEventListener getTAHistoryStudentStatusListListener;

    private CallGetTAHistoryDateStatusAPI callGetTAHistoryDateStatusAPI;
    private CallGetTAHistoryDateStatusAPI.CallAPIEventListener getTAHistoryDateStatusListener;

    private CallGetDateTAReportCalendarAPI mcallGetDateTAReportAPI;
    private CallGetDateTAReportCalendarAPI.CallAPIEventListener getCallGetDateTAReportAPIListener;

    private SlidingUpPanelLayout mLayout;

    private FrameLayout contentLayout;
    private LinearLayout dragView;

    private DXCalendarView dxCalendarView;
    private ClassroomSubjectAdapter classroomSubjectAdapter;
    private ListView dataListView;
    private Calendar minCalendar;
    private Calendar maxCalendar;
    /**
     * Day whose statuses are listed; it is kept if already set, otherwise onCreate starts it at
     * now.
     */
    private Date selectedDate;
    private TextView dateTextView;
    private String taReport;
    private ImageView imgScroll;
    private View loading;
    private ProgressBar Prloading;

    /**
     * Single list instance shared with classroomSubjectAdapter, so it is cleared and refilled in
     * place rather than replaced, otherwise the adapter would keep showing the old list.
     */
    private List<TAReportStudentStatusModel> studentStatusModelList = new ArrayList<>();

    private TAReportHoldingData holdingData;
    private String subjectid;
    private String subjectTitle;

    private ReportActivity reportActivity;
    private ClassRoomAdapter classRoomAdapter;
    private TAReportStudentStatusListAdapter adapter;
    /**
     * Formats the month query for getDatenow as month/day/year, e.g. month 3 day 1 gives "03/01/"
     * followed by the four-digit year.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

    /**
     * Per-status tallies rebuilt on every successful status-list response; see the switch in
     * getStudentStatusList.
     */
    private int status_OnTime = 0;
    private int status_late = 0;
    private int status_absence = 0;
    private int status_personalLeave = 0;
    private int status_sickLeave = 0;
    private int status_event = 0;
    private int status_undefined = 0;

    private int total = 0;

    /**
     * Picks the title text for the user's language; for any language other than TH or EN, taReport
     * stays null.
     */
    private void loadStringResource() {
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            loadStringTH();
        } else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN){
            loadStringEN();
        }
    }

    private void loadStringTH(){
        taReport = "รายงานเช็คชื่อรายวิชา";
    }

    private void loadStringEN(){
        taReport = "Subject Attendance Report";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // load localised string
        loadStringResource();

        // The cast assumes the host activity is a ReportActivity; the toolbar is switched to back
        // mode before the title is set below.
        reportActivity = (ReportActivity) getActivity();
        reportActivity.setToolbarBackMode();

        // The calendar can move one year either side of today; both bounds are taken once, when
        // the fragment is created.
        maxCalendar = Calendar.getInstance();
        maxCalendar.add(Calendar.YEAR, 1);

        minCalendar = Calendar.getInstance();
        minCalendar.add(Calendar.YEAR, -1);

        if(selectedDate == null) {
            selectedDate = new Date();
        }

        // The subject title comes from the subject list at the stored index, so setHoldingData
        // must run before onCreate for the adapter to receive a title.
        if(this.holdingData != null && this.holdingData.getSubjectList() != null){
            subjectTitle = this.holdingData.getSubjectList().get(this.holdingData.getSubjectIndex()).getSubjectName();
        }

        reportActivity.updateTitleBarText(taReport);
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

        // Views must be bound before init, because init attaches listeners and adapters to them.
        assignUIElements();
        init();
    }

    private void assignUIElements(){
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

    /**
     * Wires the panel, the calendar and the list, then fires the first two requests only when the
     * device is connected; the date label is filled in either way.
     */
    private void init(){
        // initialise sliding panel
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout pass, so the panel height is
                // computed only once, using whichever removal method the platform level provides.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                // The collapsed panel shows the part of dragView that does not fit in
                // contentLayout, e.g. 900 px minus 700 px leaves a 200 px peek.
                mLayout.setPanelHeight(dragView.getHeight() - contentLayout.getHeight());
            }
        });

        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Past the halfway point of the slide the arrow points up, and at or below it
                // points down.
                if(slideOffset > 0.5f){
                    imgScroll.setImageResource(R.mipmap.scroll_arrow_up);
                } else {
                    imgScroll.setImageResource(R.mipmap.scroll_arrow_down);
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
            }
        });
        // Tapping the faded area behind an open panel collapses it.
        mLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        // set calendar language
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            dxCalendarView.setDefaultCalendarLangague(DXCalendarView.CAL_LANG.CAL_TH);
        } else {
            dxCalendarView.setDefaultCalendarLangague(DXCalendarView.CAL_LANG.CAL_EN);
        }

        dxCalendarView.setMinCalendar(minCalendar);
        dxCalendarView.setMaxCalendar(maxCalendar);
        dxCalendarView.setEventHandler(new DXCalendarView.EventHandler() {
            @Override
            public void onDaySelect(Date day) {
                // The handler acts only when a different day is picked; reselecting the same day
                // does nothing.
                if(!CalendarUtils.sameDate(day, selectedDate)){
                    // prevent callback being called many times if same date is selected
                    selectedDate = day;
                    // Empties the visible list before the request so stale rows from the previous
                    // day are not shown while loading.
                    studentStatusModelList.clear();
                    classroomSubjectAdapter.notifyDataSetChanged();

                    Prloading.setVisibility(View.VISIBLE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // Touches are blocked until the status-list callback clears this flag.
                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    getStudentStatusList();
                    updateDateTextView();
                }
            }
        });

        // The adapter is created after the calendar handler that refers to it, but before any day
        // can be tapped, so the handler never sees it null.
        classroomSubjectAdapter = new ClassroomSubjectAdapter(getActivity(), studentStatusModelList, subjectTitle, classroomData);
        dataListView.setAdapter(classroomSubjectAdapter);
        // list item click
        dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped position is not used; the detail fragment gets the fragment-wide
                // holding data, selected date and classroom text.
                if(!ConnectivityReceiver.isConnected()){
                    ((ReportActivity) getActivity()).checkInternetConnectData2(false);
                } else {
                    ((ReportActivity) getActivity()).checkInternetConnectData2(true);

                    TAReportDetailFragment detailFragment = new TAReportDetailFragment();
                    detailFragment.setHoldingData(holdingData);
                    detailFragment.setSelectDate(selectedDate);
                    detailFragment.setClassroomData(classroomData);
                    replaceFragment(detailFragment);
                }
            }
        });

        // Runs when the calendar hands over a list of dates. The date at index 15 is moved to the
        // first of its month and sent as the month to mark, e.g. a date on day 20 becomes day 1 of
        // that month.
        dxCalendarView.setEventHandlerDate(new DXCalendarView.EventHandlerDate() {
            @Override
            public void onDaySelect(ArrayList<Date> date1) {

                // The list must hold at least sixteen entries, or get throws.
                Date date = date1.get(15);
                date.setDate(1);

                loading.setVisibility(View.VISIBLE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                getDatenow(sdf.format(date), subjectid);
            }
        });

        // Start of the current month, used for the first highlight request.
        Date datenow = new Date();
        datenow.setDate(1);

        if(!ConnectivityReceiver.isConnected()){
            ((ReportActivity) getActivity()).checkInternetConnectData2(false);
        } else {
            ((ReportActivity) getActivity()).checkInternetConnectData2(true);

            // Both requests block touches; each of their callbacks clears the same window flag.
            Prloading.setVisibility(View.VISIBLE);
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            getStudentStatusList();

            loading.setVisibility(View.VISIBLE);
            getDatenow(sdf.format(datenow), subjectid);
        }

        updateDateTextView();
    }

    /**
     * Fetches statuses for selectedDate and rebuilds the list and tallies; it does nothing while
     * holdingData is null.
     */
    private void getStudentStatusList(){
        if(this.holdingData == null) return;

        // The listener is built once and reused, while a new API object is made for every call.
        if(getTAHistoryStudentStatusListListener == null){
            getTAHistoryStudentStatusListListener = new CallGetTAHistoryStudentStatusListAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<TAReportStudentStatusModel> dataList) {
                    // The spinner is hidden even when dataList is null, in which case the list and
                    // tallies are left as they were.
                    Prloading.setVisibility(View.GONE);
                    if(dataList != null){
                        // The list is cleared and refilled when data arrives.
                        studentStatusModelList.clear();
                        studentStatusModelList.addAll(dataList);

                        if(classroomSubjectAdapter != null){
                            classroomSubjectAdapter.notifyDataSetChanged();
                        }
                        status_OnTime = 0;
                        status_late = 0;
                        status_absence = 0;
                        status_personalLeave = 0;
                        status_sickLeave = 0;
                        status_event = 0;
                        status_undefined = 0;

                        total = 0;

                        for(TAReportStudentStatusModel studentStatusModel : studentStatusModelList){
                            // Only rows whose alive status is 0 are counted; the others still
                            // appear in the list.
                            if(studentStatusModel.getAliveStatus() != 0) continue;
                            int status = studentStatusModel.getStatus();
                            // Several codes share a tally, and any code not listed here is counted
                            // in no tally and not in total. For example, alive rows with statuses
                            // 0, 7, 1, 3 and 2 give on-time 2, late 1, absence 1, total 4.
                            switch (status){
                                case 0:
                                case 7:
                                    status_OnTime += 1;
                                    break;
                                case 1:
                                    status_late += 1;
                                    break;
                                case 3:
                                    status_absence += 1;
                                    break;
                                case 4:
                                case 10:
                                    status_personalLeave += 1;
                                    break;
                                case 5:
                                case 11:
                                    status_sickLeave += 1;
                                    break;
                                case 6:
                                case 12:
                                    status_event += 1;
                                    break;
                                case -1:
                                case 99:
                                    status_undefined += 1;
                                    break;
                            }
                        }

                        total = status_OnTime + status_late + status_absence + status_sickLeave + status_personalLeave + status_event + status_undefined;
                    }

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {
                    // The request object is cancelled before the spinner is hidden and touches are
                    // unblocked.
                    callGetTAHistoryStudentStatusListAPI.cancelRequest();
                    Prloading.setVisibility(View.GONE);

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }

        callGetTAHistoryStudentStatusListAPI = null;
        callGetTAHistoryStudentStatusListAPI = new CallGetTAHistoryStudentStatusListAPI(getActivity());
        callGetTAHistoryStudentStatusListAPI.setCallAPIEventListener(getTAHistoryStudentStatusListListener);
        // The query uses the school id, the current classroom and subject from holdingData, and
        // the selected date.
        callGetTAHistoryStudentStatusListAPI.call(UserData.getSchoolID(getActivity()),holdingData.getCurrentClassroomId(), holdingData.getCurrentSubjectId(), selectedDate);
    }

    /**
     * Builds the date label as a two-digit day, the month name and the year.
     */
    private void updateDateTextView(){
        String date;
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(selectedDate);
            int day = calendar.get(Calendar.DATE);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);

            // The Thai label adds 543 to the year, e.g. 2024 is shown as 2567; the month name
            // comes from Utils by its zero-based index.
            date = String.format("%02d %s %d", day, Utils.getThaiMonth(month), year + 543);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(selectedDate);
            int day = calendar.get(Calendar.DATE);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);

            date = String.format("%02d %s %d", day, Utils.getEngMonth(month), year);
        }

        dateTextView.setText(date);
    }

    /**
     * Also caches the current subject id for the month-highlight requests; holdingData must not be
     * null here.
     */
    public void setHoldingData(TAReportHoldingData holdingData){
        this.holdingData = holdingData;
        this.subjectid = holdingData.getCurrentSubjectId();
    }

    public TAReportHoldingData getHoldingData(){
        return this.holdingData;
    }


    /**
     * Requests the days that have records for the given month and subject, then marks them on the
     * calendar. holdingData must be set before this runs, because the classroom id is read without
     * a null check.
     */
    private void getDatenow(String date, String subjectid){
        if(getCallGetDateTAReportAPIListener == null){
            getCallGetDateTAReportAPIListener = new CallGetDateTAReportCalendarAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<DateShopMode> DateShopMode) {


                    // Each entry is day, zero-based month, year, the flag 1 and the green
                    // highlight drawable, the layout setHilight receives here.
                    List<List<Integer>> hilight = new ArrayList();
                    // With an empty response the calendar's highlights are left untouched rather
                    // than cleared.
                    if(DateShopMode.size() > 0){
                        for (int g = 0; g < DateShopMode.size(); g++) {

                            // Dates are split on '-' as year, month and day; an entry with fewer
                            // than three parts or with non-numeric parts throws.
                            String[] parts = DateShopMode.get(g).getDate().split("-");

                            String day = parts[2];
                            String month = parts[1];
                            String year = parts[0];

                            hilight.add(Arrays.asList(
                                    Integer.parseInt(day), Integer.parseInt(month) - 1, Integer.parseInt(year), 1, R.drawable.calendar_highlight_green
                            ));
                        }

                        dxCalendarView.setHilight(hilight);
                    }

                    loading.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed(String s) {
                    loading.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }

        long id = UserData.getSchoolID(getActivity());

        mcallGetDateTAReportAPI = new CallGetDateTAReportCalendarAPI(getActivity());
        mcallGetDateTAReportAPI.setCallAPIEventListener(getCallGetDateTAReportAPIListener);
        // The user id is stored as a string and parsed to long here, so a non-numeric id throws.
        mcallGetDateTAReportAPI.call(Long.parseLong(UserData.getUserID(getActivity())),date, subjectid, id, this.holdingData.getCurrentClassroomId());
    }

    /**
     * Records the new fragment on the activity, then swaps it into mainContent. No back-stack
     * entry is added, so this fragment is replaced rather than kept underneath.
     */
    private void replaceFragment(Fragment fragment){
        reportActivity.setCurrentFragment(fragment);
        FragmentManager fragmentManager = reportActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.mainContent, fragment);
        transaction.commit();
    }

    /**
     * Returns the classroom text last given to setClassroomData.
     */
    public String getClassroomData() {
        return classroomData;
    }

    /**
     * Must be called before init, because the adapter and the detail fragment read this value.
     */
    public void setClassroomData(String classroomData) {
        this.classroomData = classroomData;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Rechecks connectivity on each resume so the activity can update its connection state, but it
     * starts no new requests.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(!ConnectivityReceiver.isConnected()){
            ((ReportActivity) getActivity()).checkInternetConnectData2(false);
        } else {
            ((ReportActivity) getActivity()).checkInternetConnectData2(true);
        }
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
