/*
 * Shows a staff attendance summary for one report date. It fetches the employee list through
 * CallGetExecutiveEmployeeListAPI, counts each row's numeric status code into per-group counters,
 * and writes those counts onto ten selectable tiles and a header. Tapping any tile except "all"
 * filters the rows already loaded into a second list, shown through a second adapter; tapping
 * "all" puts a fresh main adapter back and fetches again. The host type (MainActivity,
 * ReportActivity or InboxActivity) decides which activity gets the title, back mode and
 * connectivity calls. Callers set the date, ids and department name through the setters before the
 * view is created, because initInstance reads them; while a fetch runs the window ignores touch,
 * and both callbacks restore it.
 */
package school.dranolix.jabjaiapp.report.executive.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.InboxActivity;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.executive.adapter.EmployeeExecutiveListAdapter;
import school.dranolix.jabjaiapp.report.executive.callapi.CallGetExecutiveEmployeeListAPI;
import school.dranolix.jabjaiapp.report.executive.model.ExecutiveEmployeeListModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

/**
 * One fragment instance is the click listener for all ten tiles, and onClick tells them apart by
 * view id.
 */
public class ExecutiveReportEmployeeListFragment extends Fragment implements View.OnClickListener {

    /**
     * Shows either the main adapter over the full list or the search adapter over the filtered
     * list; tile clicks swap between them with setAdapter.
     */
    private ListView studentListView;
    /**
     * Scrolled back to its left edge when the "all" tile is picked, so that tile is in view again.
     */
    private HorizontalScrollView horizontalSelectedScrollView;
    /**
     * Ten tappable tiles, one per status group. The selected tile gets a picton_blue background,
     * and every other tile is reset to white on each click.
     */
    private RelativeLayout allRelative, ontimeRelative, lateRelative, absenceRelative, sickRelative, personRelative
            , eventRelative, uncheckRelative, holidayRalative, otherRelative;
    /**
     * Tile icons. The selected tile shows a white variant (all_white or clock_white), and the rest
     * show their own colored default icon.
     */
    private ImageView allImageView, ontimeImageView, lateImageView, absenceImageView, sickImageView, personImageView
            , eventImageView, uncheckImageView, holidayImageView, otherImageVIew;
    /**
     * Tile labels hold a group title and a count on two lines. dateTextView, classTextView and
     * countTextView form the header, and notFoundTextView takes the list's place when there is
     * nothing to show.
     */
    private TextView allTextView, ontimeTextView, lateTextView, absenceTextView, sickTextView, personTextView, eventTextView,
            uncheckTextView,holidayTextView, otherTextView, dateTextView, classTextView, countTextView, notFoundTextView;
    /**
     * Progress view, made visible before a fetch and hidden in both the success and failure
     * callbacks.
     */
    private View loading;
    /**
     * Only the host that matches getActivity() in onCreate is stored here; the other two stay
     * null.
     */
    private ReportActivity reportActivity;
    private MainActivity mainActivity;
    private InboxActivity inboxActivity;
    /**
     * Created anew on each getEmployeeList call and null until the first fetch, which is why
     * onStop checks it before cancelling. Only the latest request object is kept.
     */
    private CallGetExecutiveEmployeeListAPI callGetExecutiveEmployeeListAPI;
    /**
     * Bound to employeeListModelList. onCallSuccess notifies whatever this field holds, so it must
     * be the adapter over the main list; the all tile rebuilds it and sets it back on the ListView
     * before fetching again.
     */
    private EmployeeExecutiveListAdapter employeeExecutiveListAdapter;
    /**
     * Built once over employeeListModelListForSearch. The filter methods refill that same list
     * object in place and then set this adapter on the ListView, so it never needs rebuilding.
     */
    private EmployeeExecutiveListAdapter employeeExecutiveListAdapterForSearch;

    /**
     * Set in onCreate from the host type: "1" for MainActivity, "0" for ReportActivity, "-1" for
     * InboxActivity. Any other host keeps this default of "0". It is readable and writable through
     * getChange and setChange.
     */
    private String change = "0";
    /**
     * When non-zero, sent to the API as the id argument in place of UserData.getSchoolID; 0 means
     * the stored school id is used.
     */
    private long iduser = 0;
    /**
     * Passed unchanged as the department argument of every fetch, the first one and each one the
     * all tile starts.
     */
    private long depertmentID = 0;
    /**
     * Must be set before onCreateView, since initInstance formats it into the header and every
     * fetch sends it to the API.
     */
    private Date dateReport;
    /**
     * Appended after a fixed Thai prefix in the header label when the view is built.
     */
    private String departmentName;



    //Status Employee Count
    private int status_OnTime = 0, status_late = 0, status_absence = 0, status_personalLeave = 0,
            status_sickLeave = 0, status_event = 0, status_uncheck = 0, status_holiday = 0,
            status_other = 0, status_term_end = 0, status_unknown = 0, total = 0;

    /**
     * Holds the rows from the last successful fetch. It is cleared and refilled in place, never
     * reassigned, so the main adapter, which was built over this same list object, sees every
     * change.
     */
    private List<ExecutiveEmployeeListModel> employeeListModelList = new ArrayList<>();
    /**
     * Scratch list for the selected tile's rows. Each filter call clears it first, so results from
     * an earlier tile never pile up across clicks.
     */
    private List<ExecutiveEmployeeListModel> employeeListModelListForSearch = new ArrayList<>();

    //Report Textview
    private String report_attend_class_text, departmentTitle, notFoundTitle, numberTitle, people, allText, onTimeText, attendText, lateText, absenceText, personalLeaveText, sickLeaveText, otherLeaveText, eventText, holidayText, undefinedStatusText;

    //Load String Language
    private void loadStringResource(){

        // Only TH and EN assign the label fields. For any other language value the fields keep
        // what they held, which is null on a fresh instance, and string concatenation then shows
        // the text "null".
        if ((UserData.getUserLanguage(getActivity()) == UserData.Language.TH)) {
            loadStringTH();

        } else if ((UserData.getUserLanguage(getActivity()) == UserData.Language.EN)) {
            loadStringEN();
        }

    }

    //Load String Language - TH
    private void loadStringTH(){
        // Literal Thai text for the title and a few labels. The status names come from Thai string
        // resources whose English counterparts are read in loadStringEN, so both methods must set
        // the same fields.
        report_attend_class_text = "รายงานการเข้าเรียน-เข้าปฏิบัติงาน";

        // allText heads the "all" tile, for example "ทั้งหมด\n12 คน" once total is 12.
        allText = "ทั้งหมด";
        onTimeText = getString(R.string.status_ontime);
        attendText = getString(R.string.status_attend);
        lateText = getString(R.string.status_late);
        absenceText = getString(R.string.status_absence);
        personalLeaveText = getString(R.string.status_personal_leave);
        sickLeaveText = getString(R.string.status_sick_leave);
        otherLeaveText = "ลาอื่นๆ";
        eventText = getString(R.string.status_event);
        holidayText = getString(R.string.status_holiday);
        undefinedStatusText = getString(R.string.undefined_status);

        // people is the unit word appended after every count, and notFoundTitle is the text shown
        // in place of an empty list.
        people = "คน";
        notFoundTitle = "ไม่พบบุคลากร";

        departmentTitle = "แผนก";
        // numberTitle prefixes the header total, giving for example "จำนวนบุคลากรทั้งหมด 12 คน".
        numberTitle = "จำนวนบุคลากรทั้งหมด";
    }

    //Load String Language - EN
    private void loadStringEN(){
        // Assigns the same fields as loadStringTH, filled from the *_eng resources and English
        // literals.
        report_attend_class_text = "Attendance Report";

        allText = "All";
        onTimeText = getString(R.string.status_ontime_eng);
        attendText = getString(R.string.status_attend_eng);
        lateText = getString(R.string.status_late_eng);
        absenceText = getString(R.string.status_absence_eng);
        personalLeaveText = getString(R.string.status_personal_leave_eng);
        sickLeaveText = getString(R.string.status_sick_leave_eng);
        otherLeaveText = "Other Leave";
        eventText = getString(R.string.status_event_eng);
        holidayText = getString(R.string.status_holiday_eng);
        undefinedStatusText = getString(R.string.undefined_status_eng);

        // With a late count of 3 the late tile reads "Late-style title", a line break, then "3
        // people", built from lateText and this unit word.
        people = "people";
        notFoundTitle = "Not Found Employee";

        departmentTitle = "Department";
        // With total 12 the header reads "All Employee have 12 people".
        numberTitle = "All Employee have";
    }

    //New Executive Report Employee List Fragment
    public static ExecutiveReportEmployeeListFragment newInstance() {
        // The arguments Bundle is empty. The date, user id, department id and name are not passed
        // here; callers set them with the setters after construction and before the view is
        // created.
        ExecutiveReportEmployeeListFragment fragmentFirst = new ExecutiveReportEmployeeListFragment();
        Bundle args = new Bundle();
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getString in the loaders needs an attached fragment, which holds by the time onCreate
        // runs.
        super.onCreate(savedInstanceState);

        // Must run before the title update below, which reads report_attend_class_text, and before
        // onCreateView, whose labels use the other string fields.
        loadStringResource();

        // The host type picks which activity receives the title and back-mode calls and which
        // value change takes. A host of any other type gets neither call, and change keeps its
        // default.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            // The title passed here is the language-specific report title loaded just above.
            mainActivity.updateTitleBarText(report_attend_class_text);
            mainActivity.setToolbarBackMode();
            change = "1";
        } else if (getActivity() instanceof ReportActivity) {
            reportActivity = (ReportActivity) getActivity();
            reportActivity.updateTitleBarText(report_attend_class_text);
            reportActivity.setToolbarBackMode();
            change = "0";
        }else if (getActivity() instanceof InboxActivity){
            inboxActivity = (InboxActivity)getActivity();
            inboxActivity.updateTitleBarText(report_attend_class_text);
            inboxActivity.setToolbarBackMode();
            change = "-1";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_executive_report_employee_list, container, false);

        // initInstance looks up views, writes the first labels, binds the adapters and may start
        // the first fetch, so dateReport must already be set.
        initInstance(rootView);
        return rootView;
    }

    /**
     * Runs on each view creation in a fixed order: views are looked up, labels filled from the
     * current counters, adapters bound, click listeners set, and only then is a fetch started, so
     * the callbacks find every view and adapter ready.
     */
    private void initInstance(View rootView) {

        //RelativeLayout Method
        allRelative = rootView.findViewById(R.id.all_click);
        ontimeRelative = rootView.findViewById(R.id.attend_click);
        lateRelative = rootView.findViewById(R.id.late_click);
        absenceRelative = rootView.findViewById(R.id.absence_click);
        sickRelative = rootView.findViewById(R.id.sick_click);
        personRelative = rootView.findViewById(R.id.personal_click);
        otherRelative = rootView.findViewById(R.id.other_click);
        eventRelative = rootView.findViewById(R.id.event_click);
        holidayRalative = rootView.findViewById(R.id.holiday_click);
        // Each field takes the view with the matching id in
        // fragment_executive_report_employee_list; the ontime fields use the attend_* ids.
        uncheckRelative = rootView.findViewById(R.id.uncheck_click);


        //ImageView Method
        allImageView = rootView.findViewById(R.id.all_image);
        ontimeImageView = rootView.findViewById(R.id.attend_image);
        lateImageView = rootView.findViewById(R.id.late_image);
        absenceImageView = rootView.findViewById(R.id.absence_image);
        sickImageView = rootView.findViewById(R.id.sick_image);
        personImageView = rootView.findViewById(R.id.personal_image);
        otherImageVIew = rootView.findViewById(R.id.other_image);
        eventImageView = rootView.findViewById(R.id.event_image);
        holidayImageView = rootView.findViewById(R.id.holiday_image);
        uncheckImageView = rootView.findViewById(R.id.uncheck_image);


        //TextView Method
        dateTextView = rootView.findViewById(R.id.data_date);
        classTextView = rootView.findViewById(R.id.data_class);
        countTextView = rootView.findViewById(R.id.data_count);
        allTextView = rootView.findViewById(R.id.all_text);
        ontimeTextView = rootView.findViewById(R.id.attend_text);
        lateTextView = rootView.findViewById(R.id.late_text);
        absenceTextView = rootView.findViewById(R.id.absence_text);
        sickTextView = rootView.findViewById(R.id.sick_text);
        personTextView = rootView.findViewById(R.id.personal_text);
        otherTextView = rootView.findViewById(R.id.other_text);
        eventTextView = rootView.findViewById(R.id.event_text);
        holidayTextView = rootView.findViewById(R.id.holiday_text);
        uncheckTextView = rootView.findViewById(R.id.uncheck_text);
        notFoundTextView = rootView.findViewById(R.id.text_not_found);


        //View Method
        loading = rootView.findViewById(R.id.loading);


        //ListView Method
        studentListView = rootView.findViewById(R.id.studentList);


        //HorizontalScrollView Method
        horizontalSelectedScrollView = rootView.findViewById(R.id.horizontalScroll);


        //textView setTypeface
        dateTextView.setTypeface(dateTextView.getTypeface(), Typeface.BOLD);
        // Each label keeps its current typeface family and only adds the bold style.
        classTextView.setTypeface(classTextView.getTypeface(), Typeface.BOLD);
        countTextView.setTypeface(countTextView.getTypeface(), Typeface.BOLD);
        allTextView.setTypeface(allTextView.getTypeface(), Typeface.BOLD);
        ontimeTextView.setTypeface(ontimeTextView.getTypeface(), Typeface.BOLD);
        lateTextView.setTypeface(lateTextView.getTypeface(), Typeface.BOLD);
        absenceTextView.setTypeface(absenceTextView.getTypeface(), Typeface.BOLD);
        sickTextView.setTypeface(sickTextView.getTypeface(), Typeface.BOLD);
        personTextView.setTypeface(personTextView.getTypeface(), Typeface.BOLD);
        otherTextView.setTypeface(otherTextView.getTypeface(), Typeface.BOLD);
        eventTextView.setTypeface(eventTextView.getTypeface(), Typeface.BOLD);
        holidayTextView.setTypeface(holidayTextView.getTypeface(), Typeface.BOLD);
        uncheckTextView.setTypeface(uncheckTextView.getTypeface(), Typeface.BOLD);
        notFoundTextView.setTypeface(notFoundTextView.getTypeface(), Typeface.BOLD);


        // The first labels use the counters as they stand, which are zero on a fresh instance;
        // onCallSuccess rewrites all of them after the fetch.
        dateTextView.setText(getDateTimeLanguage(dateReport));
        classTextView.setText("ประเภทบุคลากร " + departmentName);
        // Counts show as title, space, number, space, unit in the header; tile labels put the
        // title and the count on separate lines.
        countTextView.setText(numberTitle + " " + String.valueOf(total)+ " " + people);
        allTextView.setText(allText + "\n" + String.valueOf(total) + " " + people);
        ontimeTextView.setText(onTimeText + "\n" + String.valueOf(status_OnTime) + " " + people);
        lateTextView.setText(lateText + "\n" + String.valueOf(status_late) + " " + people);
        absenceTextView.setText(absenceText + "\n" + String.valueOf(status_absence) + " " + people);
        sickTextView.setText(sickLeaveText + "\n" + String.valueOf(status_sickLeave) + " " + people);
        personTextView.setText(personalLeaveText + "\n" + String.valueOf(status_personalLeave) + " " + people);
        otherTextView.setText(otherLeaveText + "\n" + String.valueOf(status_other) + " " + people);
        eventTextView.setText(eventText + "\n" + String.valueOf(status_event) + " " + people);
        holidayTextView.setText(holidayText + "\n" + String.valueOf(status_holiday) + " " + people);
        uncheckTextView.setText(undefinedStatusText + "\n" + String.valueOf(status_uncheck) + " " + people);
        notFoundTextView.setText(notFoundTitle);

        // Two adapters over two separate lists let a filter tile change what is shown without
        // disturbing the full list.
        employeeExecutiveListAdapter = new EmployeeExecutiveListAdapter(getActivity(), employeeListModelList);
        employeeExecutiveListAdapterForSearch = new EmployeeExecutiveListAdapter(getActivity(), employeeListModelListForSearch);

        // The full list is shown first; a filter tap later switches the ListView to the search
        // adapter.
        studentListView.setAdapter(employeeExecutiveListAdapter);


        // All ten tiles share this fragment as listener, and onClick dispatches on the view id.
        allRelative.setOnClickListener(this);
        ontimeRelative.setOnClickListener(this);
        lateRelative.setOnClickListener(this);
        absenceRelative.setOnClickListener(this);
        sickRelative.setOnClickListener(this);
        personRelative.setOnClickListener(this);
        otherRelative.setOnClickListener(this);
        eventRelative.setOnClickListener(this);
        holidayRalative.setOnClickListener(this);
        uncheckRelative.setOnClickListener(this);


        // Only ReportActivity and MainActivity hosts get a connection call and a fetch here; each
        // host has its own method name for reporting the connection state.
        if (getActivity() instanceof ReportActivity) {

            // Offline: the host is told there is no connection, loading stays hidden and no
            // request is made, so the list stays empty and the counters stay at zero.
            if (!ConnectivityReceiver.isConnected()) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(false);

                loading.setVisibility(View.GONE);
            } else {
                ((ReportActivity) getActivity()).checkInternetConnectData2(true);

                // Loading shows and window touch is blocked before the call. Both callbacks clear
                // the flag, so touch comes back whether the fetch succeeds or fails.
                loading.setVisibility(View.VISIBLE);
                // The check skips window changes when the activity is gone or finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                getEmployeeList();
            }

        } else if (getActivity() instanceof MainActivity) {

            // Same flow as the ReportActivity branch, but through MainActivity's
            // checkInternetConnectData.
            if (!ConnectivityReceiver.isConnected()) {
                ((MainActivity) getActivity()).checkInternetConnectData(false);
                loading.setVisibility(View.GONE);
            } else {
                ((MainActivity) getActivity()).checkInternetConnectData(true);

                loading.setVisibility(View.VISIBLE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                getEmployeeList();
            }

        }
    }

    /**
     * Formats a date for the header in the user's language. Example: 15 March 2024 in TH yields
     * day 15, month index 2 (Calendar.MONTH is zero-based) and year 2567, passed to
     * Utils.getThaiDateString; in EN it passes 15, 2 and 2024 to Utils.getEngDateString.
     */
    private String getDateTimeLanguage(Date date) {
        String strDate = "";

        if ((UserData.getUserLanguage(getActivity()) == UserData.Language.TH)) {
            // Calendar.getInstance uses the default time zone and locale, so the day and month
            // shown follow the device setting.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Only the year read is shifted to the Buddhist Era; day and month are passed as read.
            int mYear = calendar.get(Calendar.YEAR) + 543;
            int mMonth = calendar.get(Calendar.MONTH);
            int mDay = calendar.get(Calendar.DAY_OF_MONTH);
            strDate = Utils.getThaiDateString(mDay, mMonth, mYear);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // The English branch passes the calendar year unchanged.
            int mYear = calendar.get(Calendar.YEAR);
            int mMonth = calendar.get(Calendar.MONTH);
            int mDay = calendar.get(Calendar.DAY_OF_MONTH);
            strDate = Utils.getEngDateString(mDay, mMonth, mYear);
        }
        return strDate;
    }

    /**
     * Every case repaints all ten tiles: the tapped tile gets its white icon, picton_blue
     * background and white text, and each other tile is reset to its own colored icon and text on
     * white, so no earlier selection is left showing. Only the all tile fetches again; every other
     * tile filters the rows already loaded, using counters from the last fetch.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // All tile: clears any filter by binding a fresh main adapter and fetching again,
            // which also recounts every group.
            case R.id.all_click :
                allImageView.setImageResource(R.mipmap.all_white);
                allRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.picton_blue));
                allTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                ontimeImageView.setImageResource(R.mipmap.clock_green);
                ontimeRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                ontimeTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.jungle_green));

                lateImageView.setImageResource(R.mipmap.clock_yellow);
                lateRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                lateTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.salmon));

                absenceImageView.setImageResource(R.mipmap.clock_red);
                absenceRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                absenceTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_orange));

                sickImageView.setImageResource(R.mipmap.clock_violet);
                sickRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                sickTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.electric_violet));

                personImageView.setImageResource(R.mipmap.clock_purple);
                personRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                personTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.seance));

                otherImageVIew.setImageResource(R.mipmap.clock_violetta);
                otherRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                otherTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.purple));

                eventImageView.setImageResource(R.mipmap.clock_blue);
                eventRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                eventTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.science_blue));

                holidayImageView.setImageResource(R.mipmap.clock_holiday);
                holidayRalative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                holidayTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.buddha_gold));

                uncheckImageView.setImageResource(R.mipmap.clock_black);
                uncheckRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                uncheckTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));


                // Loading and the touch block are set before the fetch, and the callbacks undo
                // both.
                loading.setVisibility(View.VISIBLE);
                horizontalSelectedScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                // A new main adapter is needed because an earlier filter tile may have left the
                // search adapter on the ListView; onCallSuccess then notifies this new one.
                employeeExecutiveListAdapter = new EmployeeExecutiveListAdapter(getActivity(), employeeListModelList);
                studentListView.setAdapter(employeeExecutiveListAdapter);
                getEmployeeList();

                break;

            // On-time tile. Its counter groups codes 0 and 7, and the filter below matches the
            // same pair, so the tile count and the shown rows line up.
            case R.id.attend_click :
                allImageView.setImageResource(R.mipmap.all);
                allRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                allTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));

                ontimeImageView.setImageResource(R.mipmap.clock_white);
                ontimeRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.picton_blue));
                ontimeTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                lateImageView.setImageResource(R.mipmap.clock_yellow);
                lateRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                lateTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.salmon));

                absenceImageView.setImageResource(R.mipmap.clock_red);
                absenceRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                absenceTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_orange));

                sickImageView.setImageResource(R.mipmap.clock_violet);
                sickRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                sickTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.electric_violet));

                personImageView.setImageResource(R.mipmap.clock_purple);
                personRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                personTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.seance));

                otherImageVIew.setImageResource(R.mipmap.clock_violetta);
                otherRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                otherTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.purple));

                eventImageView.setImageResource(R.mipmap.clock_blue);
                eventRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                eventTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.science_blue));

                holidayImageView.setImageResource(R.mipmap.clock_holiday);
                holidayRalative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                holidayTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.buddha_gold));

                uncheckImageView.setImageResource(R.mipmap.clock_black);
                uncheckRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                uncheckTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));

                // A zero counter from the last fetch goes straight to the not-found text without
                // filtering. The ListView is hidden but keeps whatever adapter and rows it had.
                if (status_OnTime==0){
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                }else{
                    // Shows only rows whose status string is exactly "0" or "7".
                    updateListViewNewForShow("0", "7");
                }

                break;

            // Late tile: code 1 only, through the single-code filter.
            case R.id.late_click :
                allImageView.setImageResource(R.mipmap.all);
                allRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                allTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));

                ontimeImageView.setImageResource(R.mipmap.clock_green);
                ontimeRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                ontimeTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.jungle_green));

                lateImageView.setImageResource(R.mipmap.clock_white);
                lateRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.picton_blue));
                lateTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                absenceImageView.setImageResource(R.mipmap.clock_red);
                absenceRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                absenceTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_orange));

                sickImageView.setImageResource(R.mipmap.clock_violet);
                sickRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                sickTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.electric_violet));

                personImageView.setImageResource(R.mipmap.clock_purple);
                personRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                personTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.seance));

                otherImageVIew.setImageResource(R.mipmap.clock_violetta);
                otherRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                otherTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.purple));

                eventImageView.setImageResource(R.mipmap.clock_blue);
                eventRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                eventTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.science_blue));

                holidayImageView.setImageResource(R.mipmap.clock_holiday);
                holidayRalative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                holidayTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.buddha_gold));

                uncheckImageView.setImageResource(R.mipmap.clock_black);
                uncheckRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                uncheckTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));

                // Same zero-count check as the other filter tiles, here on status_late.
                if (status_late==0){
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                }else{
                    updateListViewForShow("1");
                }
                break;

            // Absence tile: code 3 only.
            case R.id.absence_click :
                allImageView.setImageResource(R.mipmap.all);
                allRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                allTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));

                ontimeImageView.setImageResource(R.mipmap.clock_green);
                ontimeRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                ontimeTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.jungle_green));

                lateImageView.setImageResource(R.mipmap.clock_yellow);
                lateRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                lateTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.salmon));

                absenceImageView.setImageResource(R.mipmap.clock_white);
                absenceRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.picton_blue));
                absenceTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                sickImageView.setImageResource(R.mipmap.clock_violet);
                sickRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                sickTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.electric_violet));

                personImageView.setImageResource(R.mipmap.clock_purple);
                personRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                personTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.seance));

                otherImageVIew.setImageResource(R.mipmap.clock_violetta);
                otherRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                otherTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.purple));

                eventImageView.setImageResource(R.mipmap.clock_blue);
                eventRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                eventTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.science_blue));

                holidayImageView.setImageResource(R.mipmap.clock_holiday);
                holidayRalative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                holidayTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.buddha_gold));

                uncheckImageView.setImageResource(R.mipmap.clock_black);
                uncheckRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                uncheckTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));

                // Zero absences shows the not-found text; otherwise rows with status exactly "3"
                // are listed.
                if (status_absence==0){
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                }else{
                    updateListViewForShow("3");
                }
                break;

            // Personal leave tile: codes 4 and 10, the same pair the counter groups under
            // status_personalLeave.
            case R.id.personal_click :
                allImageView.setImageResource(R.mipmap.all);
                allRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                allTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));

                ontimeImageView.setImageResource(R.mipmap.clock_green);
                ontimeRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                ontimeTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.jungle_green));

                lateImageView.setImageResource(R.mipmap.clock_yellow);
                lateRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                lateTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.salmon));

                absenceImageView.setImageResource(R.mipmap.clock_red);
                absenceRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                absenceTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_orange));

                sickImageView.setImageResource(R.mipmap.clock_violet);
                sickRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                sickTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.electric_violet));

                personImageView.setImageResource(R.mipmap.clock_white);
                personRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.picton_blue));
                personTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                otherImageVIew.setImageResource(R.mipmap.clock_violetta);
                otherRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                otherTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.purple));

                eventImageView.setImageResource(R.mipmap.clock_blue);
                eventRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                eventTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.science_blue));

                holidayImageView.setImageResource(R.mipmap.clock_holiday);
                holidayRalative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                holidayTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.buddha_gold));

                uncheckImageView.setImageResource(R.mipmap.clock_black);
                uncheckRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                uncheckTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));

                if (status_personalLeave==0){
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                }else{
                    // Shows only rows whose status string is exactly "4" or "10".
                    updateListViewNewForShow("4", "10");
                }
                break;

            // Sick leave tile: codes 5 and 11, matching status_sickLeave.
            case R.id.sick_click :
                allImageView.setImageResource(R.mipmap.all);
                allRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                allTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));

                ontimeImageView.setImageResource(R.mipmap.clock_green);
                ontimeRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                ontimeTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.jungle_green));

                lateImageView.setImageResource(R.mipmap.clock_yellow);
                lateRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                lateTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.salmon));

                absenceImageView.setImageResource(R.mipmap.clock_red);
                absenceRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                absenceTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_orange));

                sickImageView.setImageResource(R.mipmap.clock_white);
                sickRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.picton_blue));
                sickTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                personImageView.setImageResource(R.mipmap.clock_purple);
                personRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                personTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.seance));

                otherImageVIew.setImageResource(R.mipmap.clock_violetta);
                otherRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                otherTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.purple));

                eventImageView.setImageResource(R.mipmap.clock_blue);
                eventRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                eventTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.science_blue));

                holidayImageView.setImageResource(R.mipmap.clock_holiday);
                holidayRalative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                holidayTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.buddha_gold));

                uncheckImageView.setImageResource(R.mipmap.clock_black);
                uncheckRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                uncheckTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));

                if (status_sickLeave==0){
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                }else{
                    // Shows only rows whose status string is exactly "5" or "11".
                    updateListViewNewForShow("5", "11");
                }
                break;

            // Other leave tile: the six codes 21 to 26, the same set the counter groups under
            // status_other.
            case R.id.other_click :
                allImageView.setImageResource(R.mipmap.all);
                allRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                allTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));

                ontimeImageView.setImageResource(R.mipmap.clock_green);
                ontimeRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                ontimeTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.jungle_green));

                lateImageView.setImageResource(R.mipmap.clock_yellow);
                lateRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                lateTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.salmon));

                absenceImageView.setImageResource(R.mipmap.clock_red);
                absenceRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                absenceTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_orange));

                sickImageView.setImageResource(R.mipmap.clock_violet);
                sickRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                sickTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.electric_violet));

                personImageView.setImageResource(R.mipmap.clock_purple);
                personRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                personTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.seance));

                otherImageVIew.setImageResource(R.mipmap.clock_white);
                otherRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.picton_blue));
                otherTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                eventImageView.setImageResource(R.mipmap.clock_blue);
                eventRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                eventTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.science_blue));

                holidayImageView.setImageResource(R.mipmap.clock_holiday);
                holidayRalative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                holidayTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.buddha_gold));

                uncheckImageView.setImageResource(R.mipmap.clock_black);
                uncheckRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                uncheckTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));

                if (status_other==0){
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                }else{
                    // Six separate arguments rather than an array; a row is kept when its status
                    // equals any one of them.
                    updateListViewNewArrayForShow("21","22","23"
                    ,"24","25","26");
                }
                break;

            // Event tile: codes 6 and 12, matching status_event.
            case R.id.event_click :
                allImageView.setImageResource(R.mipmap.all);
                allRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                allTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));

                ontimeImageView.setImageResource(R.mipmap.clock_green);
                ontimeRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                ontimeTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.jungle_green));

                lateImageView.setImageResource(R.mipmap.clock_yellow);
                lateRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                lateTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.salmon));

                absenceImageView.setImageResource(R.mipmap.clock_red);
                absenceRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                absenceTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_orange));

                sickImageView.setImageResource(R.mipmap.clock_violet);
                sickRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                sickTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.electric_violet));

                personImageView.setImageResource(R.mipmap.clock_purple);
                personRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                personTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.seance));

                otherImageVIew.setImageResource(R.mipmap.clock_violetta);
                otherRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                otherTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.purple));

                eventImageView.setImageResource(R.mipmap.clock_white);
                eventRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.picton_blue));
                eventTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                holidayImageView.setImageResource(R.mipmap.clock_holiday);
                holidayRalative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                holidayTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.buddha_gold));

                uncheckImageView.setImageResource(R.mipmap.clock_black);
                uncheckRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                uncheckTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));

                if (status_event==0){
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                }else{
                    // Shows only rows whose status string is exactly "6" or "12".
                    updateListViewNewForShow("6", "12");
                }
                break;

            // Unchecked tile: code 99 only, matching status_uncheck.
            case R.id.uncheck_click :
                allImageView.setImageResource(R.mipmap.all);
                allRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                allTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));

                ontimeImageView.setImageResource(R.mipmap.clock_green);
                ontimeRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                ontimeTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.jungle_green));

                lateImageView.setImageResource(R.mipmap.clock_yellow);
                lateRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                lateTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.salmon));

                absenceImageView.setImageResource(R.mipmap.clock_red);
                absenceRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                absenceTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_orange));

                sickImageView.setImageResource(R.mipmap.clock_violet);
                sickRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                sickTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.electric_violet));

                personImageView.setImageResource(R.mipmap.clock_purple);
                personRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                personTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.seance));

                otherImageVIew.setImageResource(R.mipmap.clock_violetta);
                otherRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                otherTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.purple));

                eventImageView.setImageResource(R.mipmap.clock_blue);
                eventRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                eventTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.science_blue));

                holidayImageView.setImageResource(R.mipmap.clock_holiday);
                holidayRalative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                holidayTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.buddha_gold));

                uncheckImageView.setImageResource(R.mipmap.clock_white);
                uncheckRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.picton_blue));
                uncheckTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                if (status_uncheck==0){
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                }else{
                    updateListViewForShow("99");
                }
                break;

            // Holiday tile: codes 8 and 9, matching status_holiday.
            case R.id.holiday_click :
                allImageView.setImageResource(R.mipmap.all);
                allRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                allTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));

                ontimeImageView.setImageResource(R.mipmap.clock_green);
                ontimeRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                ontimeTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.jungle_green));

                lateImageView.setImageResource(R.mipmap.clock_yellow);
                lateRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                lateTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.salmon));

                absenceImageView.setImageResource(R.mipmap.clock_red);
                absenceRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                absenceTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_orange));

                sickImageView.setImageResource(R.mipmap.clock_violet);
                sickRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                sickTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.electric_violet));

                personImageView.setImageResource(R.mipmap.clock_purple);
                personRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                personTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.seance));

                otherImageVIew.setImageResource(R.mipmap.clock_violetta);
                otherRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                otherTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.purple));

                eventImageView.setImageResource(R.mipmap.clock_blue);
                eventRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                eventTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.science_blue));

                holidayImageView.setImageResource(R.mipmap.clock_white);
                holidayRalative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.picton_blue));
                holidayTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                uncheckImageView.setImageResource(R.mipmap.clock_black);
                uncheckRelative.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                uncheckTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.scorpion));

                if (status_holiday==0){
                    notFoundTextView.setVisibility(View.VISIBLE);
                    studentListView.setVisibility(View.GONE);
                }else{
                    updateListViewNewForShow("8", "9");
                }
                break;
        }

    }


    //Get Data from Server
    private void getEmployeeList() {

        // Each call builds a new API object and listener, so the field only ever refers to the
        // latest request, and that is the one onStop cancels.
        callGetExecutiveEmployeeListAPI = new CallGetExecutiveEmployeeListAPI(getActivity());

        callGetExecutiveEmployeeListAPI.setCallAPIEventListener(new CallGetExecutiveEmployeeListAPI.CallAPIEventListener() {

                                                      @Override
                                                      public void onCallSuccess(List<ExecutiveEmployeeListModel> students) {

                                                          // Loading hides before the null check, so it
                                                          // disappears even when the payload is null.
                                                          loading.setVisibility(View.GONE);

                                                          // A null list leaves the rows, counters and labels
                                                          // unchanged; only loading and the touch block are
                                                          // cleared.
                                                          if (students != null) {
                                                              // Replaced in place so that the main adapter, built
                                                              // over this same list object, keeps pointing at the
                                                              // fresh rows.
                                                              employeeListModelList.clear();
                                                              employeeListModelList.addAll(students);

                                                              // The adapter is notified before the counters are
                                                              // worked out; the list rows do not depend on them.
                                                              if (employeeExecutiveListAdapter != null) {
                                                                  employeeExecutiveListAdapter.notifyDataSetChanged();
                                                              }

                                                              // An empty result shows the not-found text in place
                                                              // of the list.
                                                              if (employeeListModelList.size() < 1) {
                                                                  studentListView.setVisibility(View.GONE);
                                                                  notFoundTextView.setVisibility(View.VISIBLE);

                                                                  loading.setVisibility(View.GONE);
                                                              } else {
                                                                  studentListView.setVisibility(View.VISIBLE);
                                                                  notFoundTextView.setVisibility(View.GONE);
                                                              }

                                                              // Counters restart at zero so each fetch counts from
                                                              // scratch rather than adding to the previous fetch's
                                                              // totals.
                                                              status_OnTime = 0;
                                                              status_late = 0;
                                                              status_absence = 0;
                                                              status_personalLeave = 0;
                                                              status_sickLeave = 0;
                                                              status_other = 0;
                                                              status_event = 0;
                                                              status_uncheck = 0;
                                                              status_holiday = 0;
                                                              status_term_end = 0;
                                                              status_unknown = 0;
                                                              total = 0;

                                                              // Unlisted status codes are not counted
                                                              for(ExecutiveEmployeeListModel employeeListModel : employeeListModelList) {
                                                                  // Each status must be a decimal integer string for
                                                                  // parseInt; a non-numeric one throws
                                                                  // NumberFormatException out of this callback.
                                                                  int status = Integer.parseInt(employeeListModel.getEmployeeStatus());
                                                                  // Example: statuses "0", "7", "1", "99" and "42"
                                                                  // give on time 2, late 1 and unchecked 1; 42 matches
                                                                  // no case and falls to default.
                                                                  switch (status) {
                                                                      case 0:
                                                                      case 7:
                                                                          status_OnTime += 1; break;
                                                                      case 1:
                                                                          status_late += 1; break;
                                                                      case 3:
                                                                          status_absence += 1; break;
                                                                      case 5:
                                                                      case 11:
                                                                          status_sickLeave += 1; break;
                                                                      case 4:
                                                                      case 10:
                                                                          status_personalLeave += 1; break;
                                                                      case 21:
                                                                      case 22:
                                                                      case 23:
                                                                      case 24:
                                                                      case 25:
                                                                      case 26:
                                                                          status_other += 1; break;
                                                                      case 6:
                                                                      case 12:
                                                                          status_event += 1; break;
                                                                      case 8:
                                                                      case 9:
                                                                          status_holiday += 1; break;
                                                                      case 99:
                                                                          status_uncheck += 1; break;
                                                                      default:
                                                                          break;
                                                                  }
                                                              }
                                                              // total sums only the nine tile groups, so for the
                                                              // example above it is 4 even though the list holds 5
                                                              // rows.
                                                              total = status_OnTime+status_late+status_absence+status_sickLeave+status_personalLeave+status_other+status_event+status_holiday+status_uncheck;

                                                              // The header and every tile label are rewritten from
                                                              // the fresh counters in the same format initInstance
                                                              // uses.
                                                              countTextView.setText(numberTitle + " " + String.valueOf(total)+ " " + people);

                                                              allTextView.setText(allText + "\n" + String.valueOf(total) + " " + people);
                                                              ontimeTextView.setText(onTimeText + "\n" + String.valueOf(status_OnTime) + " " + people);
                                                              lateTextView.setText(lateText + "\n" + String.valueOf(status_late) + " " + people);
                                                              absenceTextView.setText(absenceText + "\n" + String.valueOf(status_absence) + " " + people);
                                                              sickTextView.setText(sickLeaveText + "\n" + String.valueOf(status_sickLeave) + " " + people);
                                                              personTextView.setText(personalLeaveText + "\n" + String.valueOf(status_personalLeave) + " " + people);
                                                              otherTextView.setText(otherLeaveText + "\n" + String.valueOf(status_other) + " " + people);
                                                              eventTextView.setText(eventText + "\n" + String.valueOf(status_event) + " " + people);
                                                              holidayTextView.setText(holidayText + "\n" + String.valueOf(status_holiday) + " " + people);
                                                              uncheckTextView.setText(undefinedStatusText + "\n" + String.valueOf(status_uncheck) + " " + people);
                                                          }

                                                          // Touch is restored after a success and after a null
                                                          // payload alike.
                                                          if (getActivity() != null && !getActivity().isFinishing()) {
                                                              getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                                          }
                                                      }

                                                      @Override
                                                      public void onCallFailed() {
                                                          // A failure hides the list and shows the not-found
                                                          // text, but keeps the previous rows and counters in
                                                          // memory, so a later filter tap can still show them.
                                                          loading.setVisibility(View.GONE);

                                                          studentListView.setVisibility(View.GONE);
                                                          notFoundTextView.setVisibility(View.VISIBLE);

                                                          // Same guard as on success, so touch comes back
                                                          // after a failure too.
                                                          if (getActivity() != null && !getActivity().isFinishing()) {
                                                              getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                                          }
                                                      }

                                                  }

        );


        // A non-zero iduser takes precedence over the stored school id; both calls pass the same
        // date and department id.
        if (iduser != 0) {
            Log.d("TestIDSchool", String.valueOf(iduser));
            callGetExecutiveEmployeeListAPI.call(iduser, dateReport, depertmentID);
        } else
            callGetExecutiveEmployeeListAPI.call(UserData.getSchoolID(getContext()), dateReport, depertmentID);

    }


    //Update List View
    private void updateListViewForShow(String status){
        // Single-code filter: keeps the rows whose status string equals status exactly, in fetched
        // order. It always shows the list, even when nothing matched, so callers check the group
        // counter first.
        employeeListModelListForSearch.clear();
        if (employeeListModelList != null){
            for (ExecutiveEmployeeListModel employeeListModel : employeeListModelList){
                if (employeeListModel.getEmployeeStatus().equals(status)){
                    employeeListModelListForSearch.add(employeeListModel);
                }
            }
        }

        studentListView.setVisibility(View.VISIBLE);
        notFoundTextView.setVisibility(View.GONE);
        // The adapter is set again on each call so the filtered adapter is on screen even after
        // the all tile rebound the main one; notifying it then refreshes its rows.
        studentListView.setAdapter(employeeExecutiveListAdapterForSearch);
        employeeExecutiveListAdapterForSearch.notifyDataSetChanged();

    }

    private void updateListViewArrayForShow(String[] status){
        employeeListModelListForSearch.clear();
        if (employeeListModelList != null){
            for (ExecutiveEmployeeListModel employeeListModel : employeeListModelList){
                String s = employeeListModel.getEmployeeStatus();
                while (status.length > 0){
                    if (status[0].equals(s)){
                        employeeListModelListForSearch.add(employeeListModel);
                    }
                }
            }
        }

        studentListView.setVisibility(View.VISIBLE);
        notFoundTextView.setVisibility(View.GONE);
        studentListView.setAdapter(employeeExecutiveListAdapterForSearch);
        employeeExecutiveListAdapterForSearch.notifyDataSetChanged();

    }

    /**
     * Six-code filter used by the other leave tile; matching is plain string equality on each
     * row's status, in fetched order.
     */
    private void updateListViewNewArrayForShow(String otherStatus1, String otherStatus2, String otherStatus3,
                                               String otherStatus4, String otherStatus5, String otherStatus6){
        employeeListModelListForSearch.clear();

        if (employeeListModelList != null){
            for (ExecutiveEmployeeListModel employeeListModel : employeeListModelList){
                String status = employeeListModel.getEmployeeStatus();
                // equals is called on the row's status, so every row's status must be non-null
                // here.
                if (status.equals(otherStatus1)||status.equals(otherStatus2)||status.equals(otherStatus3)||status.equals(otherStatus4)||status.equals(otherStatus5)||status.equals(otherStatus6)){
                    employeeListModelListForSearch.add(employeeListModel);
                }
            }
        }

        studentListView.setVisibility(View.VISIBLE);
        notFoundTextView.setVisibility(View.GONE);
        studentListView.setAdapter(employeeExecutiveListAdapterForSearch);
        employeeExecutiveListAdapterForSearch.notifyDataSetChanged();

    }


    /**
     * Two-code filter used by the on time, personal leave, sick leave, event and holiday tiles; a
     * row is kept when its status equals either argument.
     */
    private void updateListViewNewForShow(String otherStatus1, String otherStatus2){
        employeeListModelListForSearch.clear();
        if (employeeListModelList != null){
            for (ExecutiveEmployeeListModel employeeListModel : employeeListModelList){
                String status = employeeListModel.getEmployeeStatus();
                if (status.equals(otherStatus1)||status.equals(otherStatus2)){
                    employeeListModelListForSearch.add(employeeListModel);
                }
            }
        }

        // Like the other filters, it shows the list unconditionally and relies on the caller's
        // zero-count check for the empty case.
        studentListView.setVisibility(View.VISIBLE);
        notFoundTextView.setVisibility(View.GONE);
        studentListView.setAdapter(employeeExecutiveListAdapterForSearch);
        employeeExecutiveListAdapterForSearch.notifyDataSetChanged();

    }


    /**
     * The report date used by the header formatter and sent with every fetch.
     */
    public Date getDateReport() {
        return dateReport;
    }

    /**
     * Call before the view is created: initInstance formats this date and starts the first fetch
     * with it, and later all-tile fetches reuse it.
     */
    public void setDateReport(Date dateReport) {
        this.dateReport = dateReport;
    }

    public String getChange() {
        return change;
    }

    /**
     * onCreate overwrites this value for the three known host types, so only a call made after
     * onCreate, or with another host type, keeps its value.
     */
    public void setChange(String change) {
        this.change = change;
    }

    public long getIduser() {
        return iduser;
    }

    /**
     * A non-zero id makes fetches use it instead of the stored school id; setting 0 brings back
     * the fallback.
     */
    public void setIduser(long iduser) {
        this.iduser = iduser;
    }

    public long getDepertmentID() {
        return depertmentID;
    }

    /**
     * Takes effect on the next fetch, such as the one the all tile starts.
     */
    public void setDepertmentID(long depertmentID) {
        this.depertmentID = depertmentID;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    /**
     * Read only when initInstance builds the header, so a change after the view exists shows only
     * once the view is created again.
     */
    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        // Cancels the latest request when the fragment stops; the field is null if no fetch was
        // ever started, hence the check.
        super.onStop();
        if (callGetExecutiveEmployeeListAPI != null) {
            callGetExecutiveEmployeeListAPI.cancelRequest();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Each time the fragment resumes, the host is told the current connection state through
        // its own method; InboxActivity uses checkInternetConnection. No fetch starts here, even
        // when the connection is back.
        if (!ConnectivityReceiver.isConnected()) {
            if (getActivity() instanceof ReportActivity) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(false);
            } else if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).checkInternetConnectData(false);
            } else if (getActivity() instanceof InboxActivity){
                ((InboxActivity) getActivity()).checkInternetConnection(false);
            }
        } else {
            // Connected: the same three hosts are told so; for a host of any other type nothing
            // happens.
            if (getActivity() instanceof ReportActivity) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(true);
            } else if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).checkInternetConnectData(true);
            }else if (getActivity() instanceof InboxActivity){
                ((InboxActivity) getActivity()).checkInternetConnection(true);
            }




        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
