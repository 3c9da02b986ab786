/*
 * Shows one day's attendance summary: a horizontal strip of classrooms, a row of status tabs with
 * a head count on each, and the student list below. The host passes the report date, user id and
 * level id through the setters before the view is created. onCreateView binds the views and, when
 * hosted by ReportActivity or MainActivity and online, fetches classrooms through
 * CallGetExecutiveStudentListAPI, with window touches blocked until a callback runs. The success
 * callback selects the first classroom, tallies its students' status codes into the shared
 * counters and fills the labels; tapping another classroom repeats that tally and selects the All
 * tab. The tab handler highlights one tab and shows either the full list or a list filtered by
 * status code.
 */
package school.dranolix.jabjaiapp.report.executive.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.InboxActivity;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.recycler.RecyclerViewTouchListener;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.executive.adapter.ClassroomDataAdapter;
import school.dranolix.jabjaiapp.report.executive.adapter.StudentExecutiveListAdapter;
import school.dranolix.jabjaiapp.report.executive.callapi.CallGetExecutiveStudentListAPI;
import school.dranolix.jabjaiapp.report.executive.model.ExecutiveClassroomListModel;
import school.dranolix.jabjaiapp.report.executive.model.ExecutiveStudentListModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * Implements View.OnClickListener so that a single onClick serves all eight status tabs, told
 * apart by view id.
 */
public class ExecutiveReportStudentListFragment extends Fragment implements View.OnClickListener {

    /**
     * onCreate sets at most one of these three host references, chosen by the activity's type; the
     * other two stay null.
     */
    private ReportActivity reportActivity;
    private MainActivity mainActivity;
    private InboxActivity inboxActivity;
    private CustomAlertDialog customAlertDialog;
    /**
     * onCreate sets this to "1", "0" or "-1" for a MainActivity, ReportActivity or InboxActivity
     * host. With any other host it keeps the default "0" or whatever setChange stored. In this
     * class it is read only through getChange.
     */
    private String change  = "0";

    /**
     * An iduser of 0 means none was supplied, and getStudentList then falls back to the school id.
     * levelID is sent to the request unchanged, including 0.
     */
    private long iduser = 0, levelID = 0;
    /**
     * Has no default. setDateReport must be called before the view is created, because
     * initInstance formats this date and getStudentList sends it.
     */
    private Date dateReport;

    /**
     * Eight tappable tabs, one for All and one per status filter, each with a matching icon and
     * label. onClick recolors all eight on every tap.
     */
    private RelativeLayout allRelative,ontimeRelative,lateRelative,absenceRelative,sickRelative,personRelative,eventRelative,uncheckRelative;
    private ImageView allImageView,ontimeImageView,lateImageView,absenceImageView,sickImageView,personImageView,eventImageView,uncheckImageView;
    private TextView dateTextView,classTextView,countTextView,allTextView,ontimeTextView,lateTextView,absenceTextView,sickTextView,personTextView,eventTextView,uncheckTextView,notFoundTextView;
    private RecyclerView classRecyclerView;
    private ListView studentListView;
    private HorizontalScrollView horizontalSelectedScrollView;
    /**
     * Progress view that is visible while the request is in flight; both callbacks hide it.
     */
    private View loading;

    /**
     * The full-list adapter is rebuilt whenever the classroom or the All tab changes. The search
     * adapter wraps the filtered buffer and is rebuilt on every status-tab tap, so neither adapter
     * is kept across selections.
     */
    private ClassroomDataAdapter classroomDataAdapter;
    private StudentExecutiveListAdapter studentExecutiveListAdapter;
    private StudentExecutiveListAdapter studentExecutiveListAdapterForSearch;

    /**
     * Kept in a field so onStop can cancel the latest request. It stays null when getStudentList
     * never ran.
     */
    private CallGetExecutiveStudentListAPI callGetExecutiveStudentListAPI;

    /**
     * Per-status tallies for the selected classroom, reset to zero before each recount. Only the
     * first seven feed total and the tab labels. The holiday, term-end and unknown counters are
     * reset but never incremented in this class.
     */
    private int status_OnTime = 0, status_late = 0 ,  status_absence = 0 ,  status_personalLeave = 0, status_sickLeave = 0 ,  status_event = 0,   status_uncheck = 0, status_holiday = 0, status_term_end = 0, status_unknown = 0, total = 0;

    /**
     * This same instance is handed to ClassroomDataAdapter. New data therefore arrives through
     * clear and addAll rather than by reassigning the field; a new list object would leave the
     * adapter drawing the old one.
     */
    private List<ExecutiveClassroomListModel> executiveClassroomListModelList = new ArrayList<>();
    /**
     * Not a copy. It is reassigned to the selected classroom model's own student list, so it
     * aliases that model's data.
     */
    private List<ExecutiveStudentListModel> executiveStudentListModelList = new ArrayList<>();
    /**
     * Reused buffer for the status filter, emptied and refilled on each status-tab tap.
     */
    private List<ExecutiveStudentListModel> executiveStudentListModelListForSearch = new ArrayList<>();

    /**
     * Display strings filled by loadStringResource. people is appended after each count, so an
     * English tab reads, for example, "Late" then "3 people" on the next line. alertText is the
     * title argument for showAlertDialog.
     */
    private String  people, onTimeText, attendText, lateText, personalLeaveText, sickLeaveText, eventText, undefinedStatusText, absenceText, allText, alertText, notFoundTitle, havetitle, dataAlert, report_attend_class_text;


    public ExecutiveReportStudentListFragment() {
        // Required empty public constructor
    }


    /**
     * Picks the Thai or the English string set from the stored user language. Any other language
     * value loads neither set and leaves these fields null. onCreate calls this first because the
     * toolbar title and every later label read these fields.
     */
    private void loadStringResource()
    {
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH)
        {
            loadStringTH();
        }
        else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN)
        {
            loadStringEN();
        }
    }

    /**
     * The status labels come from string resources, while the title, the All label, the unit word
     * and the messages are inline Thai literals.
     */
    private void loadStringTH(){

        report_attend_class_text = "รายงานการเข้าเรียน-เข้าปฏิบัติงาน";

        allText = "ทั้งหมด";

        onTimeText = getString(R.string.status_ontime);
        attendText = getString(R.string.status_attend);
        lateText = getString(R.string.status_late);
        absenceText = getString(R.string.status_absence);
        personalLeaveText = getString(R.string.status_personal_leave);
        sickLeaveText = getString(R.string.status_sick_leave);
        eventText = getString(R.string.status_event);

        undefinedStatusText = getString(R.string.undefined_status);

        people = "คน";
        notFoundTitle = "ไม่พบนักเรียน";
        havetitle = "จำนวนนักเรียนทั้งหมด";
        dataAlert = "ข้อมูลไม่ครบถ้วน";
    }
    /**
     * English counterpart of loadStringTH, using the _eng resource variants. It sets the same
     * fields as the Thai version, so switching language never leaves one of them stale.
     */
    private void loadStringEN(){

        report_attend_class_text = "Attendance Report";

        allText = "All";
        onTimeText = getString(R.string.status_ontime_eng);
        attendText = getString(R.string.status_attend_eng);
        lateText = getString(R.string.status_late_eng);
        absenceText = getString(R.string.status_absence_eng);
        personalLeaveText = getString(R.string.status_personal_leave_eng);
        sickLeaveText = getString(R.string.status_sick_leave_eng);
        eventText = getString(R.string.status_event_eng);
        undefinedStatusText = getString(R.string.undefined_status_eng);

        people = "people";
        notFoundTitle = "Not Found Student";
        havetitle = "Have";
        dataAlert = "Information was not complete";
    }

    /**
     * The argument bundle is empty, so the date, user id and level id reach the fragment only
     * through the setters, which must be called before the view is created. Those values live in
     * plain fields rather than the bundle. A fragment re-created by the framework therefore starts
     * with iduser 0, levelID 0 and a null date.
     */
    public static ExecutiveReportStudentListFragment newInstance() {
        ExecutiveReportStudentListFragment fragment = new ExecutiveReportStudentListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Strings load before the host branch because the title text comes from them. The matching
     * host gets the title and is switched to back mode, and change records which host type
     * matched.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        loadStringResource();

        if(getActivity() instanceof MainActivity)
        {
            mainActivity = (MainActivity) getActivity();
            mainActivity.updateTitleBarText(report_attend_class_text);
            mainActivity.setToolbarBackMode();
            change="1";
        }
        else if (getActivity() instanceof ReportActivity)
        {
            reportActivity = (ReportActivity) getActivity();
            reportActivity.updateTitleBarText(report_attend_class_text);
            reportActivity.setToolbarBackMode();
            change="0";
        }
        else if (getActivity() instanceof InboxActivity)
        {
            inboxActivity = (InboxActivity) getActivity();
            inboxActivity.updateTitleBarText(report_attend_class_text);
            inboxActivity.setToolbarBackMode();
            change="-1";
        }

    }

    /**
     * initInstance binds everything and may start the network request. Every onCreateView,
     * including one after the view was destroyed and rebuilt, therefore reloads the data.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_executive_report_student_list, container, false);

        initInstance(view);

        return view;
    }

    /**
     * Binds the views, shows the current counters, wires the classroom strip and the tabs, then
     * starts the load only for a ReportActivity or MainActivity host that has a connection. With
     * any other host, or offline, no request is sent and the lists keep their current contents.
     */
    private void initInstance(View rootView) {


        allRelative = (RelativeLayout) rootView.findViewById(R.id.all_click);
        ontimeRelative = (RelativeLayout) rootView.findViewById(R.id.attend_click);
        lateRelative = (RelativeLayout) rootView.findViewById(R.id.late_click);
        absenceRelative = (RelativeLayout) rootView.findViewById(R.id.absence_click);
        sickRelative = (RelativeLayout) rootView.findViewById(R.id.sick_click);
        personRelative = (RelativeLayout) rootView.findViewById(R.id.personal_click);
        eventRelative= (RelativeLayout) rootView.findViewById(R.id.event_click);
        uncheckRelative = (RelativeLayout) rootView.findViewById(R.id.uncheck_click);

        allImageView = (ImageView)  rootView.findViewById(R.id.all_image);
        ontimeImageView = (ImageView) rootView.findViewById(R.id.attend_image);
        lateImageView = (ImageView) rootView.findViewById(R.id.late_image);
        absenceImageView = (ImageView) rootView.findViewById(R.id.absence_image);
        sickImageView = (ImageView) rootView.findViewById(R.id.sick_image);
        personImageView = (ImageView)  rootView.findViewById(R.id.personal_image);
        eventImageView = (ImageView)  rootView.findViewById(R.id.event_image);
        uncheckImageView = (ImageView)  rootView.findViewById(R.id.uncheck_image);


        dateTextView = (TextView) rootView.findViewById(R.id.data_date);
        classTextView = (TextView) rootView.findViewById(R.id.data_class);
        countTextView = (TextView) rootView.findViewById(R.id.data_count);
        allTextView = (TextView) rootView.findViewById(R.id.all_text);
        ontimeTextView = (TextView) rootView.findViewById(R.id.attend_text);
        lateTextView = (TextView) rootView.findViewById(R.id.late_text);
        absenceTextView = (TextView) rootView.findViewById(R.id.absence_text);
        sickTextView = (TextView) rootView.findViewById(R.id.sick_text);
        personTextView = (TextView) rootView.findViewById(R.id.personal_text);
        eventTextView = (TextView) rootView.findViewById(R.id.event_text);
        uncheckTextView = (TextView) rootView.findViewById(R.id.uncheck_text);
        notFoundTextView = (TextView) rootView.findViewById(R.id.text_not_found);

        loading = rootView.findViewById(R.id.loading);

        studentListView = (ListView) rootView.findViewById(R.id.student_list);

        horizontalSelectedScrollView = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScroll);

        classRecyclerView = (RecyclerView) rootView.findViewById(R.id.class_recyclerview);


        // Reapplies each label's own typeface with the bold style, so the font family set in the
        // layout is kept.
        dateTextView.setTypeface(dateTextView.getTypeface(), Typeface.BOLD);
        classTextView.setTypeface(classTextView.getTypeface(),Typeface.BOLD);
        countTextView.setTypeface(countTextView.getTypeface(),Typeface.BOLD);
        allTextView.setTypeface(allTextView.getTypeface(),Typeface.BOLD);
        ontimeTextView.setTypeface(ontimeTextView.getTypeface(),Typeface.BOLD);
        lateTextView.setTypeface(lateTextView.getTypeface(),Typeface.BOLD);
        absenceTextView.setTypeface(absenceTextView.getTypeface(),Typeface.BOLD);
        sickTextView.setTypeface(sickTextView.getTypeface(),Typeface.BOLD);
        personTextView.setTypeface(personTextView.getTypeface(),Typeface.BOLD);
        eventTextView.setTypeface(eventTextView.getTypeface(),Typeface.BOLD);
        uncheckTextView.setTypeface(uncheckTextView.getTypeface(),Typeface.BOLD);
        notFoundTextView.setTypeface(notFoundTextView.getTypeface(),Typeface.BOLD);

        // Throws if dateReport is still null, since Calendar.setTime reads the date it is given.
        dateTextView.setText(getDateTimeLanguage(dateReport));


        // The labels start from whatever the counters hold: all zero on first creation, or the
        // last tally when the view is rebuilt. The English All tab reads, for example, "All" then
        // "0 people".
        allTextView.setText(allText + "\n"+String.valueOf(total)+" "+people);
        ontimeTextView.setText(onTimeText + "\n"+String.valueOf(status_OnTime)+" "+people);
        lateTextView.setText(lateText + "\n"+String.valueOf(status_late)+" "+people);
        absenceTextView.setText(absenceText + "\n"+String.valueOf(status_absence)+" "+people);
        sickTextView.setText(sickLeaveText + "\n"+String.valueOf(status_sickLeave)+" "+people);
        personTextView.setText(personalLeaveText + "\n"+String.valueOf(status_personalLeave)+" "+people);
        eventTextView.setText(eventText + "\n"+String.valueOf(status_event)+" "+people);
        uncheckTextView.setText(undefinedStatusText + "\n"+String.valueOf(status_uncheck)+" "+people);
        notFoundTextView.setText(notFoundTitle);

        // A horizontal, non-reversed strip. Its adapter shares executiveClassroomListModelList, so
        // a later clear, addAll and notifyDataSetChanged update it in place.
        classRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManagerPeriod = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        classRecyclerView.setLayoutManager(mLayoutManagerPeriod);
        classroomDataAdapter = new ClassroomDataAdapter(getActivity(),executiveClassroomListModelList);
        classRecyclerView.setAdapter(classroomDataAdapter);

        // All eight tabs route to this fragment's onClick.
        allRelative.setOnClickListener(this);
        ontimeRelative.setOnClickListener(this);
        lateRelative.setOnClickListener(this);
        absenceRelative.setOnClickListener(this);
        sickRelative.setOnClickListener(this);
        personRelative.setOnClickListener(this);
        eventRelative.setOnClickListener(this);
        uncheckRelative.setOnClickListener(this);

        // A classroom tap delivers the adapter position, which is used directly as the index into
        // executiveClassroomListModelList. Long presses do nothing.
        classRecyclerView.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(), classRecyclerView, new RecyclerViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {

                    horizontalSelectedScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
                    ExecutiveClassroomListModel executiveClassroomListModel = executiveClassroomListModelList.get(position);

                    classTextView.setText(executiveClassroomListModel.getRoomName());
                    // Points the full list at the tapped room's students. The count label shows
                    // every row, including rows the tally below skips.
                    executiveStudentListModelList = executiveClassroomListModel.getExecutiveStudentListModels();
                    countTextView.setText(havetitle + " "+String.valueOf(executiveStudentListModelList.size())+" "+people);


                    if(studentExecutiveListAdapter != null) {studentExecutiveListAdapter.notifyDataSetChanged();}


                    // The counters are cleared before the recount so the new room's totals don't
                    // add onto the previous room's.
                    status_OnTime = 0;
                    status_late = 0 ;
                    status_absence = 0 ;
                    status_personalLeave = 0;
                    status_sickLeave = 0 ;
                    status_event = 0;
                    status_uncheck = 0 ;
                    status_holiday = 0 ;
                    status_term_end = 0;
                    status_unknown = 0 ;
                    total = 0;


                    if(executiveClassroomListModelList.size() < 1)
                    {
                        notFoundTextView.setVisibility(View.VISIBLE);

                        studentListView.setVisibility(View.GONE);
                    }
                    else {

                        for (ExecutiveStudentListModel executiveStudentListModel : executiveStudentListModelList) {
                            // Each status must parse as a decimal integer. Otherwise parseInt
                            // throws NumberFormatException and the rest of this handler does not
                            // run.
                            int statusInt = Integer.parseInt(executiveStudentListModel.getStudentStatus());

                            // Only rows whose studentAlive is 0 are counted. Codes share counters
                            // in pairs: 0 and 7 go to on-time, 4 and 10 to personal leave, 5 and
                            // 11 to sick leave, 6 and 12 to event. Codes 1, 3 and 99 each have
                            // their own counter. Any other code, for example 2, is not counted at
                            // all.
                            if (executiveStudentListModel.getStudentAlive() == 0) {
                                switch (statusInt) {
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
                                        status_personalLeave++;
                                        break;
                                    case 5:
                                        status_sickLeave++;
                                        break;
                                    case 6:
                                        status_event++;
                                        break;
                                    case 7:
                                        status_OnTime++;
                                        break;
                                    case 10:
                                        status_personalLeave++;
                                        break;
                                    case 11:
                                        status_sickLeave++;
                                        break;
                                    case 12:
                                        status_event++;
                                        break;
                                    case 99:
                                        status_uncheck++;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }

                        notFoundTextView.setVisibility(View.GONE);

                        studentListView.setVisibility(View.VISIBLE);

                        // Runs onClick for the All tab, which recolors the tabs, binds the full
                        // list and sets its visibility. A status filter chosen for the previous
                        // room therefore does not stay applied.
                        allRelative.performClick();

                    }

                    // For alive rows with statuses 0, 7, 1, 99 and 2 this gives on-time 2, late 1,
                    // uncheck 1 and total 4. The row with status 2 is left out, so total can be
                    // lower than the figure in the count label.
                    total = status_OnTime + status_late + status_absence + status_sickLeave + status_personalLeave + status_event + status_uncheck;
                    allTextView.setText(allText+"\n"+String.valueOf(total)+" "+people);
                    ontimeTextView.setText(onTimeText+"\n"+String.valueOf(status_OnTime)+" "+people);
                    lateTextView.setText(lateText+"\n"+String.valueOf(status_late)+" "+people);
                    absenceTextView.setText(absenceText+"\n"+String.valueOf(status_absence)+" "+people);
                    sickTextView.setText(sickLeaveText+"\n"+String.valueOf(status_sickLeave)+" "+people);
                    personTextView.setText(personalLeaveText+"\n"+String.valueOf(status_personalLeave)+" "+people);
                    eventTextView.setText(eventText+"\n"+String.valueOf(status_event)+" "+people);
                    uncheckTextView.setText(undefinedStatusText+"\n"+String.valueOf(status_uncheck)+" "+people);

                    // Binds the full list again after the All-tab click already did, so the
                    // visible list ends up as this room's unfiltered rows.
                    studentExecutiveListAdapter = new StudentExecutiveListAdapter(getActivity(), executiveStudentListModelList );
                    studentListView.setAdapter(studentExecutiveListAdapter);

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        // Only ReportActivity and MainActivity hosts trigger a load. Each is first told the
        // connectivity state through its own method.
        if(getActivity() instanceof ReportActivity){

            if(!ConnectivityReceiver.isConnected()) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(false);
                loading.setVisibility(View.GONE);
            }
            else {
                ((ReportActivity) getActivity()).checkInternetConnectData2(true);
                loading.setVisibility(View.VISIBLE);
                // Touches to the whole window are blocked while loading, and both callbacks in
                // getStudentList clear the flag. The isFinishing check skips a window that is
                // going away.
                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                getStudentList();

            }

        }
        else if(getActivity() instanceof MainActivity)
        {
            if(!ConnectivityReceiver.isConnected()) {
                ((MainActivity) getActivity()).checkInternetConnectData(false);
                loading.setVisibility(View.GONE);
            }
            else {
                ((MainActivity) getActivity()).checkInternetConnectData(true);
                loading.setVisibility(View.VISIBLE);
                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                getStudentList();

            }

        }


    }
    /**
     * Uses the default Calendar instance and its time zone. Calendar.MONTH is zero-based, so
     * January is passed as 0. For Thai, 543 is added to the year before formatting, so 2020
     * becomes 2563. Every non-Thai language takes the English format.
     */
    private String getDateTimeLanguage(Date dateTime)
    {
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH)
        {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateTime);
            return Utils.getThaiDateString(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR) + 543);
        }
        else
        {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateTime);
            return Utils.getEngDateString(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        }
    }

    /**
     * Every branch sets all eight tabs: the tapped tab gets a picton_blue background with a white
     * icon and text, and each other tab gets a white background in its own color. All shows the
     * full list. Each status tab checks its counter first and shows the not-found text at zero;
     * otherwise it filters through updateListViewForShow.
     */
    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.all_click) {

            allImageView.setImageResource(R.mipmap.all_white);
            allRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.picton_blue));
            allTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));

            ontimeImageView.setImageResource(R.mipmap.clock_green);
            ontimeRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            ontimeTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.jungle_green));

            lateImageView.setImageResource(R.mipmap.clock_yellow);
            lateRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            lateTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.salmon));

            absenceImageView.setImageResource(R.mipmap.clock_red);
            absenceRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            absenceTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.red_orange));

            sickImageView.setImageResource(R.mipmap.clock_violet);
            sickRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            sickTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.electric_violet));

            personImageView.setImageResource(R.mipmap.clock_purple);
            personRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            personTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.seance));

            eventRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            eventTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.science_blue));
            eventImageView.setImageResource(R.mipmap.clock_blue);

            uncheckImageView.setImageResource(R.mipmap.clock_black);
            uncheckRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            uncheckTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.scorpion));

            horizontalSelectedScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);

            // A fresh adapter over the full list replaces any search adapter that a status tab set
            // earlier.
            studentExecutiveListAdapter = new StudentExecutiveListAdapter(getActivity(), executiveStudentListModelList );
            studentListView.setAdapter(studentExecutiveListAdapter);

            // Unlike the status tabs, All tests the list size rather than a counter, so rows whose
            // studentAlive is not 0 still appear here.
            if(executiveStudentListModelList.size() < 1)
            {
                studentListView.setVisibility(View.GONE);
                notFoundTextView.setVisibility(View.VISIBLE);
            }
            else
            {
                studentListView.setVisibility(View.VISIBLE);
                notFoundTextView.setVisibility(View.GONE);
            }
        } else if (i == R.id.attend_click) {

            allImageView.setImageResource(R.mipmap.all);
            allRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            allTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.scorpion));

            ontimeImageView.setImageResource(R.mipmap.clock_white);
            ontimeRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.picton_blue));
            ontimeTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));

            lateImageView.setImageResource(R.mipmap.clock_yellow);
            lateRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            lateTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.salmon));

            absenceImageView.setImageResource(R.mipmap.clock_red);
            absenceRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            absenceTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.red_orange));

            sickImageView.setImageResource(R.mipmap.clock_violet);
            sickRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            sickTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.electric_violet));

            personImageView.setImageResource(R.mipmap.clock_purple);
            personRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            personTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.seance));

            eventRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            eventTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.science_blue));
            eventImageView.setImageResource(R.mipmap.clock_blue);

            uncheckImageView.setImageResource(R.mipmap.clock_black);
            uncheckRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            uncheckTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.scorpion));


            // A zero counter means no alive row had code 0 or 7, so the list is hidden without
            // filtering. Otherwise "0" also matches "7" through pairedStatus.
            if(status_OnTime == 0) {
                notFoundTextView.setVisibility(View.VISIBLE);
                studentListView.setVisibility(View.GONE);
            }
            else {

                updateListViewForShow("0");
            }


        } else if (i == R.id.late_click) {

            allImageView.setImageResource(R.mipmap.all);
            allRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            allTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.scorpion));

            ontimeImageView.setImageResource(R.mipmap.clock_green);
            ontimeRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            ontimeTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.jungle_green));

            lateImageView.setImageResource(R.mipmap.clock_white);
            lateRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.picton_blue));
            lateTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));

            absenceImageView.setImageResource(R.mipmap.clock_red);
            absenceRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            absenceTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.red_orange));

            sickImageView.setImageResource(R.mipmap.clock_violet);
            sickRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            sickTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.electric_violet));

            personImageView.setImageResource(R.mipmap.clock_purple);
            personRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            personTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.seance));

            eventRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            eventTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.science_blue));
            eventImageView.setImageResource(R.mipmap.clock_blue);

            uncheckImageView.setImageResource(R.mipmap.clock_black);
            uncheckRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            uncheckTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.scorpion));


            // Late has its own code. pairedStatus returns "1" unchanged, so only rows with "1"
            // match.
            if(status_late == 0) {
                notFoundTextView.setVisibility(View.VISIBLE);
                studentListView.setVisibility(View.GONE);
            }
            else {

                updateListViewForShow("1");
            }

        } else if (i == R.id.absence_click) {

            allImageView.setImageResource(R.mipmap.all);
            allRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            allTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.scorpion));

            ontimeImageView.setImageResource(R.mipmap.clock_green);
            ontimeRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            ontimeTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.jungle_green));

            lateImageView.setImageResource(R.mipmap.clock_yellow);
            lateRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            lateTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.salmon));

            absenceImageView.setImageResource(R.mipmap.clock_white);
            absenceRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.picton_blue));
            absenceTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));

            sickImageView.setImageResource(R.mipmap.clock_violet);
            sickRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            sickTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.electric_violet));

            personImageView.setImageResource(R.mipmap.clock_purple);
            personRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            personTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.seance));

            eventRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            eventTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.science_blue));
            eventImageView.setImageResource(R.mipmap.clock_blue);

            uncheckImageView.setImageResource(R.mipmap.clock_black);
            uncheckRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            uncheckTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.scorpion));


            // Code "3" is unpaired, so only rows with "3" match.
            if(status_absence == 0) {
                notFoundTextView.setVisibility(View.VISIBLE);
                studentListView.setVisibility(View.GONE);
            }
            else {

                updateListViewForShow("3");


            }


        } else if (i == R.id.sick_click) {

            allImageView.setImageResource(R.mipmap.all);
            allRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            allTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.scorpion));

            ontimeImageView.setImageResource(R.mipmap.clock_green);
            ontimeRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            ontimeTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.jungle_green));

            lateImageView.setImageResource(R.mipmap.clock_yellow);
            lateRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            lateTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.salmon));

            absenceImageView.setImageResource(R.mipmap.clock_red);
            absenceRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            absenceTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.red_orange));

            sickImageView.setImageResource(R.mipmap.clock_white);
            sickRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.picton_blue));
            sickTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));

            personImageView.setImageResource(R.mipmap.clock_purple);
            personRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            personTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.seance));

            eventRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            eventTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.science_blue));
            eventImageView.setImageResource(R.mipmap.clock_blue);

            uncheckImageView.setImageResource(R.mipmap.clock_black);
            uncheckRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            uncheckTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.scorpion));


            // Passing "11" also matches "5" through pairedStatus, the same two codes this counter
            // tallies.
            if(status_sickLeave == 0) {
                notFoundTextView.setVisibility(View.VISIBLE);
                studentListView.setVisibility(View.GONE);
            }
            else {

                updateListViewForShow("11");
            }

        } else if (i == R.id.personal_click) {

            allImageView.setImageResource(R.mipmap.all);
            allRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            allTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.scorpion));

            ontimeImageView.setImageResource(R.mipmap.clock_green);
            ontimeRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            ontimeTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.jungle_green));

            lateImageView.setImageResource(R.mipmap.clock_yellow);
            lateRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            lateTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.salmon));

            absenceImageView.setImageResource(R.mipmap.clock_red);
            absenceRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            absenceTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.red_orange));

            sickImageView.setImageResource(R.mipmap.clock_violet);
            sickRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            sickTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.electric_violet));

            personImageView.setImageResource(R.mipmap.clock_white);
            personRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.picton_blue));
            personTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));

            eventRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            eventTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.science_blue));
            eventImageView.setImageResource(R.mipmap.clock_blue);

            uncheckImageView.setImageResource(R.mipmap.clock_black);
            uncheckRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            uncheckTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.scorpion));


            // Passing "10" also matches "4", which mirrors the personal-leave counter.
            if(status_personalLeave == 0) {
                notFoundTextView.setVisibility(View.VISIBLE);
                studentListView.setVisibility(View.GONE);
            }
            else {

                updateListViewForShow("10");
            }

        } else if (i == R.id.event_click) {

            allImageView.setImageResource(R.mipmap.all);
            allRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            allTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.scorpion));

            ontimeImageView.setImageResource(R.mipmap.clock_green);
            ontimeRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            ontimeTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.jungle_green));

            lateImageView.setImageResource(R.mipmap.clock_yellow);
            lateRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            lateTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.salmon));

            absenceImageView.setImageResource(R.mipmap.clock_red);
            absenceRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            absenceTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.red_orange));

            sickImageView.setImageResource(R.mipmap.clock_violet);
            sickRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            sickTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.electric_violet));

            personImageView.setImageResource(R.mipmap.clock_purple);
            personRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            personTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.seance));

            eventImageView.setImageResource(R.mipmap.clock_white);
            eventRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.picton_blue));
            eventTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));

            uncheckImageView.setImageResource(R.mipmap.clock_black);
            uncheckRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            uncheckTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.scorpion));


            // Passing "12" also matches "6", the pair the event counter tallies.
            if(status_event == 0) {
                notFoundTextView.setVisibility(View.VISIBLE);
                studentListView.setVisibility(View.GONE);
            }
            else {

                updateListViewForShow("12");
            }

        } else if (i == R.id.uncheck_click) {

            allImageView.setImageResource(R.mipmap.all);
            allRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            allTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.scorpion));

            ontimeImageView.setImageResource(R.mipmap.clock_green);
            ontimeRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            ontimeTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.jungle_green));

            lateImageView.setImageResource(R.mipmap.clock_yellow);
            lateRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            lateTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.salmon));

            absenceImageView.setImageResource(R.mipmap.clock_red);
            absenceRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            absenceTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.red_orange));

            sickImageView.setImageResource(R.mipmap.clock_violet);
            sickRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            sickTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.electric_violet));

            personImageView.setImageResource(R.mipmap.clock_purple);
            personRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            personTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.seance));

            eventImageView.setImageResource(R.mipmap.clock_blue);
            eventRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            eventTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.science_blue));

            uncheckImageView.setImageResource(R.mipmap.clock_white);
            uncheckRelative.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.picton_blue));
            uncheckTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));


            // Code "99" is unpaired and matches only itself.
            if(status_uncheck == 0) {
                notFoundTextView.setVisibility(View.VISIBLE);
                studentListView.setVisibility(View.GONE);
            }
            else {

                updateListViewForShow("99");
            }

        }
    }

    /**
     * Creates a new API object on every call and keeps it in the field, so onStop cancels the most
     * recent one.
     */
    private void getStudentList(){

        callGetExecutiveStudentListAPI = new CallGetExecutiveStudentListAPI(getActivity());
        callGetExecutiveStudentListAPI.setCallAPIEventListener(new CallGetExecutiveStudentListAPI.CallAPIEventListener() {
            // On success the classroom list is replaced in place, the first classroom is tallied,
            // the full-list adapter is rebuilt, every label is refreshed and the touch block is
            // lifted.
            @Override
            public void onCallSuccess(List<ExecutiveClassroomListModel> executiveClassroomListModels) {

                loading.setVisibility(View.GONE);

                // clear followed by addAll keeps the list instance shared with
                // ClassroomDataAdapter, and notifyDataSetChanged below makes the strip redraw.
                executiveClassroomListModelList.clear();
                executiveClassroomListModelList.addAll(executiveClassroomListModels);

                status_OnTime = 0;
                status_late = 0 ;
                status_absence = 0 ;
                status_personalLeave = 0;
                status_sickLeave = 0 ;
                status_event = 0;
                status_uncheck = 0 ;
                status_holiday = 0 ;
                status_term_end = 0;
                status_unknown = 0 ;
                total = 0;

                if(classroomDataAdapter != null) {classroomDataAdapter.notifyDataSetChanged();}
                if(studentExecutiveListAdapter != null) {studentExecutiveListAdapter.notifyDataSetChanged();}


                // An empty response hides the list and shows dataAlert in a dialog. The counters
                // stay zero and the student-list field keeps its previous value.
                if(executiveClassroomListModelList.size() < 1)
                {

                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);

                    showAlertDialog(dataAlert);

                }
                else {

                    // Selects the first classroom the same way a tap would, but leaves the tab
                    // highlight as it was.
                    ExecutiveClassroomListModel executiveClassroomListModel = executiveClassroomListModelList.get(0);

                    classTextView.setText(executiveClassroomListModel.getRoomName());
                    executiveStudentListModelList = executiveClassroomListModel.getExecutiveStudentListModels();



                    notFoundTextView.setVisibility(View.GONE);

                    studentListView.setVisibility(View.VISIBLE);

                    // Same tally rules as the classroom tap: alive rows only, paired codes share a
                    // counter, unknown codes are skipped, and a non-numeric status throws.
                    for (ExecutiveStudentListModel executiveStudentListModel : executiveStudentListModelList) {
                        int statusInt = Integer.parseInt(executiveStudentListModel.getStudentStatus());

                        if (executiveStudentListModel.getStudentAlive() == 0) {
                            switch (statusInt) {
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
                                    status_personalLeave++;
                                    break;
                                case 5:
                                    status_sickLeave++;
                                    break;
                                case 6:
                                    status_event++;
                                    break;
                                case 7:
                                    status_OnTime++;
                                    break;
                                case 10:
                                    status_personalLeave++;
                                    break;
                                case 11:
                                    status_sickLeave++;
                                    break;
                                case 12:
                                    status_event++;
                                    break;
                                case 99:
                                    status_uncheck++;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    studentExecutiveListAdapter = new StudentExecutiveListAdapter(getActivity(), executiveStudentListModelList );
                    studentListView.setAdapter(studentExecutiveListAdapter);



                }

                // The labels update on both branches. After an empty response every tab reads 0,
                // while the count label measures whatever student list is current.
                total = status_OnTime + status_late + status_absence + status_sickLeave + status_personalLeave + status_event + status_uncheck;
                countTextView.setText(havetitle + " "+String.valueOf(executiveStudentListModelList.size())+" "+people);
                allTextView.setText(allText+"\n"+String.valueOf(total)+" "+people);
                ontimeTextView.setText(onTimeText+"\n"+String.valueOf(status_OnTime)+" "+people);
                lateTextView.setText(lateText+"\n"+String.valueOf(status_late)+" "+people);
                absenceTextView.setText(absenceText+"\n"+String.valueOf(status_absence)+" "+people);
                sickTextView.setText(sickLeaveText+"\n"+String.valueOf(status_sickLeave)+" "+people);
                personTextView.setText(personalLeaveText+"\n"+String.valueOf(status_personalLeave)+" "+people);
                eventTextView.setText(eventText+"\n"+String.valueOf(status_event)+" "+people);
                uncheckTextView.setText(undefinedStatusText+"\n"+String.valueOf(status_uncheck)+" "+people);



                // The touch flag is cleared only while the activity is still live; a finishing
                // activity's window is left alone.
                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            // Failure only hides the progress view and lifts the touch block. Lists, counters and
            // labels keep their previous values and no message is shown.
            @Override
            public void onCallFailed() {
                loading.setVisibility(View.GONE);
                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });

        // Zero means no user id was set, so the school id from UserData is sent instead. For
        // example, iduser 0 with a stored school id of 15 sends 15.
        long userId = iduser == 0 ? UserData.getSchoolID(getContext()) : iduser;

        // Sends the user id, report date and level id in that order. The result arrives through
        // the listener registered above.
        callGetExecutiveStudentListAPI.call(userId,dateReport, levelID);
    }


    /**
     * This keeps only the rows whose status string equals status, or the code that shares its
     * counter, exactly; the strings are not parsed. The shared search list is cleared first, so
     * the previous filter's rows never carry
     * over. The list is always made visible, so callers check the count for an empty result before
     * calling.
     */
    private void updateListViewForShow(String status){


        executiveStudentListModelListForSearch.clear();

        if(executiveStudentListModelList != null){
            for(ExecutiveStudentListModel executiveStudentListModel : executiveStudentListModelList)
            {
                String studentStatus = executiveStudentListModel.getStudentStatus();
                if(studentStatus.equals(status) || studentStatus.equals(pairedStatus(status))) {
                    executiveStudentListModelListForSearch.add(executiveStudentListModel);
                }
            }
        }
        studentListView.setVisibility(View.VISIBLE);
        notFoundTextView.setVisibility(View.GONE);
        studentExecutiveListAdapterForSearch = new StudentExecutiveListAdapter(getActivity(),executiveStudentListModelListForSearch);
        studentExecutiveListAdapterForSearch.notifyDataSetChanged();
        studentListView.setAdapter(studentExecutiveListAdapterForSearch);
    }


    /**
     * Returns the partner code that shares a counter in the tally, in both directions: "5" gives
     * "11" and "11" gives "5". Unpaired codes map to themselves, so the second equals test in
     * updateListViewForShow then repeats the first.
     */
    private static String pairedStatus(String status) {
        switch (status) {
            case "0": return "7";
            case "7": return "0";
            case "4": return "10";
            case "10": return "4";
            case "5": return "11";
            case "11": return "5";
            case "6": return "12";
            case "12": return "6";
            default: return status;
        }
    }

    /**
     * These values must be set before onCreateView, because initInstance reads the date and
     * getStudentList reads all three. Setting them later has no effect until the view is created
     * again.
     */
    public Date getDateReport() {
        return dateReport;
    }

    public void setDateReport(Date dateReport) {
        this.dateReport = dateReport;
    }

    public String getChange() {
        return change;
    }

    /**
     * onCreate overwrites this when the host is a MainActivity, ReportActivity or InboxActivity. A
     * value set earlier survives only with some other host.
     */
    public void setChange(String change) {
        this.change = change;
    }

    public long getIduser() {
        return iduser;
    }

    /**
     * Leaving this at 0 makes the request use the school id from UserData.
     */
    public void setIduser(long iduser) {
        this.iduser = iduser;
    }

    public long getLevelID() {
        return levelID;
    }

    public void setLevelID(long levelID) {
        this.levelID = levelID;
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * onStart and onResume do not start a new request, so after a stop only a new onCreateView
     * loads the data again.
     */
    @Override
    public void onStop() {
        super.onStop();
        // no request exists when the list was never loaded (e.g. offline)
        if (callGetExecutiveStudentListAPI != null) {
            callGetExecutiveStudentListAPI.cancelRequest();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Only reports connectivity to the host, through each host type's own method. It does not
     * reload the list after a reconnect.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(!ConnectivityReceiver.isConnected()) {
            if (getActivity() instanceof ReportActivity) {

                ((ReportActivity) getActivity()).checkInternetConnectData2(false);
            }
            else if(getActivity() instanceof MainActivity)
            {

                ((MainActivity) getActivity()).checkInternetConnectData(false);
            }
            else if (getActivity() instanceof InboxActivity)
            {
                ((InboxActivity) getActivity()).checkInternetConnection(false);

            }
        }
        else
        {
            if (getActivity() instanceof ReportActivity) {

                ((ReportActivity) getActivity()).checkInternetConnectData2(true);
            }
            else if(getActivity() instanceof MainActivity)
            {

                ((MainActivity) getActivity()).checkInternetConnectData(true);
            }
            else if (getActivity() instanceof InboxActivity)
            {
                ((InboxActivity) getActivity()).checkInternetConnection(true);

            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    /**
     * A dialog that is already showing is dismissed first, unless the activity is finishing, so a
     * new alert replaces the old one. alertText is passed as the dialog's title.
     */
    private void showAlertDialog(String alertMessage)
    {
        if(customAlertDialog != null && customAlertDialog.isShowing())
        {
            if(!getActivity().isFinishing())
                customAlertDialog.dismiss();
            customAlertDialog = null;
        }
        customAlertDialog = new CustomAlertDialog(getActivity(), alertText, alertMessage);
        customAlertDialog.show();
    }

}
