/*
 * Hosts a two-tab report screen (calendar and list pages) and a filter dialog that turns the
 * user's choice of school year, term, status and date range into a Come2SchoolReportFilterEvent
 * posted on MainBus. Between onStart and onStop the fragment is registered on the bus. Year and
 * term records arrive through receiveGetYearAndTermSharedData, and performData condenses them into
 * yearsMap. Opening a filter dialog from the toolbar rebuilds the year list from that map. Spinner
 * listeners then write mYear, mTerm and mStatus and recompute the date bounds, and the OK button
 * saves the spinner positions, parses both date fields and posts the event.
 */
package school.dranolix.jabjaiapp.report.come2school;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.CustomArrayAdapter;
import school.dranolix.jabjaiapp.adapter.NewCustomArrayAdapter;
import school.dranolix.jabjaiapp.adapter.NumberNewSingleArrayAdapter;
import school.dranolix.jabjaiapp.adapter.NumberSingleArrayAdapter;
import school.dranolix.jabjaiapp.creditbureau.CustomOnPageChangeListenner;
import school.dranolix.jabjaiapp.dialog.CalendarPickerDialogNew;
import school.dranolix.jabjaiapp.mainbus.Come2SchoolReportFilterEvent;
import school.dranolix.jabjaiapp.mainbus.GetYearAndTermSharedDataTriggerEvent;
import school.dranolix.jabjaiapp.mainbus.MainBus;
import school.dranolix.jabjaiapp.model.YearAndTermDataModel;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.shareddata.GetYearAndTermSharedData;
import school.dranolix.jabjaiapp.utils.CalendarUtils;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * Fragment whose filter state (year, term, status, dates and the saved spinner positions) lives in
 * fields, so it survives between openings of the filter dialog for as long as the fragment
 * instance lives.
 */
public class Come2SchoolMainFragment extends Fragment {

    private final String TAG = "Come2SchoolMainFragment";
    /**
     * Resolves to the fully qualified class name and serves as the request code for the shared
     * year and term data, so trigger events raised for other requesters are ignored.
     */
    private final String REQUEST_CODE = Come2SchoolMainFragment.this.getClass().getName();

    /**
     * Recreated on every onStart with REQUEST_CODE; receiveGetYearAndTermSharedData reads its data
     * models and returns without effect while this is still null.
     */
    private GetYearAndTermSharedData getYearAndTermSharedData;

    /**
     * One entry per year and term record, each with start and end dates; replaced as a whole each
     * time the matching trigger event arrives.
     */
    private List<YearAndTermDataModel> yearAndTermDataModels = new ArrayList<>();

    /**
     * Localised labels filled once in onCreate by loadStringResource; they stay null if the user
     * language is neither TH nor EN.
     */
    private String reportCome2SchoolText, calendarText, agendaText;
    private String allText, selectDateText;
    private String statusOnTimeText, statusLateText, statusAbsenceText, statusOnLeaveText, statusHolidayText;
    private String schoolYearText, semesterText, beginDateText, endDateText;
    private String statusPersonalLeaveText, statusSickLeaveText, statusEventText;
    private String statusText, filterDialogTitleText, btnCancelText, btnOKText;
    private String studentMenu, teacherMenu;

    /**
     * Current filter selection, where -1 means nothing chosen or "all". Example: choosing the
     * "all" term entry leaves mTerm at -1, and the status listener maps labels to the codes 0, 1,
     * 3, 7, 8, 10, 11 or 12.
     */
    private int mYear = -1, mTerm = -1, mStatus = -1;
    /**
     * Spinner positions that are restored when a dialog reopens; they are written only by the OK
     * button, so cancelling leaves the previous positions.
     */
    private int spinnerYearPosition = 0, spinnerTermPosition = 0, spinnerStatusPosition = 0;
    /**
     * startDate and endDate hold the committed range taken from the edit fields on OK; they are
     * reset to null whenever the year or the term changes.
     */
    private Date startDate = null, endDate = null, fromDate = null, toDate = null;
    Spinner spinnerYear, spinnerTerm, spinnerStatus;
    /**
     * Date fields of the dialog that is currently open; they stay null until a dialog has been
     * opened, and setStartAndEndDateListener does nothing until then.
     */
    EditText etStartDate, etEndDate;

    /**
     * Tells the shared picker callback which field receives the picked date; it is set just before
     * the picker opens and reset to false after a pick.
     */
    private boolean selectTxtStartDate = false;

    private View mView;

    /**
     * Maps a year ID to its year number; for each ID only the first record seen is kept.
     */
    private HashMap<Integer, Integer> yearsMap = new HashMap<>();
    private ArrayList<Integer> yearList = new ArrayList<>();
    private ArrayList<Integer> termList = new ArrayList<>();
    /**
     * Year, term and status entries that back the dialog spinners; prepareData clears all three
     * before each dialog is built.
     */
    private ArrayList<String> statusList = new ArrayList<>();

    View.OnClickListener etStartDateListener = null;
    View.OnClickListener etEndDateListener = null;
    /**
     * The single picker currently open; it is kept so that a new picker can dismiss the old one
     * and so that the date callback can read the selected date.
     */
    private CalendarPickerDialogNew calendarPickerDialogNew;

    /**
     * Bounds for the date pickers: onCreate seeds them relative to now, and
     * setStartAndEndDateListener later replaces both from the selected year and term records.
     */
    Calendar minCal = Calendar.getInstance();
    Calendar maxCal = Calendar.getInstance();
    /**
     * Pattern used both to show dates in the edit fields and to parse them back on OK, so the two
     * always agree on day/month/year order.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * An empty public constructor lets the framework recreate the fragment. newInstance attaches
     * an empty arguments bundle.
     */
    public Come2SchoolMainFragment() {
        // Required empty public constructor
    }

    /**
     * Selects which set of labels to load. Any language other than TH or EN loads nothing, and
     * every label field stays null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity())== UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity())== UserData.Language.EN) {
            loadStringEN();
        }
    }

    /**
     * Reads the Thai label resources into the label fields; the two menu titles at the end are
     * literal strings and not resources.
     */
    private void loadStringTH() {
        reportCome2SchoolText = getString(R.string.report_come2school);
        allText = getString(R.string.all);
        selectDateText = getString(R.string.select_date);

        statusOnTimeText = getString(R.string.status_ontime);
        statusLateText = getString(R.string.status_late);
        statusAbsenceText = getString(R.string.status_absence);
        statusOnLeaveText = getString(R.string.status_onleave);
        statusHolidayText = getString(R.string.status_holiday);

        calendarText = getString(R.string.calendar);
        agendaText = getString(R.string.agenda);

        schoolYearText = getString(R.string.schoolYear);
        semesterText = getString(R.string.semester);
        beginDateText = getString(R.string.dialog_begin_date);
        endDateText = getString(R.string.dialog_end_date);

        statusText = getString(R.string.status);
        filterDialogTitleText = getString(R.string.filter_dialog_title);
        btnCancelText = getString(R.string.btn_cancel);
        btnOKText = getString(R.string.btn_ok);

        statusPersonalLeaveText= getString(R.string.status_personal_leave);
        statusSickLeaveText= getString(R.string.status_sick_leave);
        statusEventText= getString(R.string.status_event);

        studentMenu = "รายงานการมาเรียน";
        teacherMenu = "รายงานการมาทำงาน";
    }

    /**
     * English counterpart of loadStringTH, reading the _eng resource variants instead.
     */
    private void loadStringEN() {
        reportCome2SchoolText = getString(R.string.report_come2school_eng);
        allText = getString(R.string.all_eng);
        selectDateText = getString(R.string.select_date_eng);

        statusOnTimeText = getString(R.string.status_ontime_eng);
        statusLateText = getString(R.string.status_late_eng);
        statusAbsenceText = getString(R.string.status_absence_eng);
        statusOnLeaveText = getString(R.string.status_onleave_eng);
        statusHolidayText = getString(R.string.status_holiday_eng);

        calendarText = getString(R.string.calendar_eng);
        // The list tab title in English is a literal string, not a resource.
        agendaText = "List";

        schoolYearText = getString(R.string.schoolYear_eng);
        semesterText = getString(R.string.semester_eng);
        beginDateText = getString(R.string.dialog_begin_date_eng);
        endDateText = getString(R.string.dialog_engd_date_eng);

        statusText = getString(R.string.status_eng);
        filterDialogTitleText = getString(R.string.filter_dialog_title_eng);
        btnCancelText = getString(R.string.btn_cancel_eng);
        btnOKText = getString(R.string.btn_ok_eng);

        statusPersonalLeaveText= getString(R.string.status_personal_leave_eng);
        statusSickLeaveText= getString(R.string.status_sick_leave_eng);
        statusEventText= getString(R.string.status_event_eng);

        // In English, student and teacher users see the same title.
        studentMenu = "Attendance Report";
        teacherMenu = "Attendance Report";
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment Come2SchoolMainFragment.
     */
    public static Come2SchoolMainFragment newInstance() {
        // The arguments bundle is empty; the fragment reads no arguments in this code.
        Come2SchoolMainFragment fragment = new Come2SchoolMainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Loads the labels before anything uses them, then sets the host toolbar title from the user
     * type. The cast assumes the host is a ReportActivity, and any other host makes it throw.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this flag, onCreateOptionsMenu would never be called and the filter action would
        // not appear.
        setHasOptionsMenu(true);

        // This must run before the title lines below, because teacherMenu and studentMenu are
        // filled here.
        loadStringResource();

        ReportActivity activity = (ReportActivity) getActivity();
        activity.setToolbarBackMode();
        // Teachers see teacherMenu, and every other user type sees studentMenu.
        if (UserData.getUserType(getActivity()) == UserData.UserType.TEACHER) {
            activity.updateTitleBarText(teacherMenu);
        } else {
            activity.updateTitleBarText(studentMenu);
        }

        // Get Min Date and Max Date
        maxCal.add(Calendar.MINUTE, 1);
        // Default picker range runs from one year ago to one minute from now; it applies until a
        // term selection recomputes minCal and maxCal.
        minCal.add(Calendar.YEAR, -1);
    }

    /**
     * Registers on the bus before creating the shared-data helper, so a trigger event raised for
     * REQUEST_CODE can reach receiveGetYearAndTermSharedData.
     */
    @Override
    public void onStart() {
        super.onStart();
        MainBus.getInstance().register(this);

        // A fresh helper is made on every start, and yearAndTermDataModels is only refreshed when
        // the matching trigger event arrives.
        getYearAndTermSharedData = new GetYearAndTermSharedData(getActivity(), REQUEST_CODE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Once unregistered, year and term trigger events received while stopped are not delivered
        // to this fragment.
        MainBus.getInstance().unregister(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.filter_menu, menu);
    }

    /**
     * The filter action opens the filter_dialog_02 version of the dialog. Any other item falls
     * through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_filter) {
            showNewFilterDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inflates the layout and builds the tabs straight away; init relies on calendarText and
     * agendaText, which onCreate has already loaded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_come2_school_main, container, false);

        init();

        return mView;
    }

    /**
     * Binds a two-page pager to the tab strip; the page order follows the titles array, calendar
     * first and list second.
     */
    private void init() {

        // Create Pages
        String[] titles = {calendarText, agendaText};

        ViewPager pager = (ViewPager) mView.findViewById(R.id.viewpager);
        // The child fragment manager is used because the pages are nested inside this fragment.
        Come2SchoolCalendarAgendaFragmentPagerAdapter pagerAdapter = new Come2SchoolCalendarAgendaFragmentPagerAdapter(
                getChildFragmentManager(), titles);
        pager.setAdapter(pagerAdapter);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) mView.findViewById(R.id.tabs);
        tabs.setViewPager(pager);

        // The page change listener is set on the tab strip and not on the pager, since the strip
        // is now driving the pager.
        tabs.setOnPageChangeListener(new CustomOnPageChangeListenner(getActivity(), tabs));

    }

    /**
     * Rebuilds the term spinner for one year using CustomArrayAdapter. Example: records for the
     * chosen year with terms 2, 1, 2 give termList [1, 2] and spinner items [all, "1", "2"].
     */
    private void setSpinnerTermData(int year) {

        // termList is shared with the dialog adapters, so it is refilled in place here.
        termList.clear();
        for(YearAndTermDataModel dataModel: yearAndTermDataModels) {
            int mYear = dataModel.getYear();
            if(year == mYear) {
                int mTerm = dataModel.getTerm();
                // Several records can carry the same term for one year, and each term number is
                // kept only once.
                if(!termList.contains(mTerm))
                    termList.add(mTerm);
            }
        }
        // Sorting ascending puts the terms in numeric order, so spinner position k+1 is always the
        // k-th smallest term.
        Collections.sort(termList);

        // The null check lets this run before any dialog has been opened; termList is still
        // refreshed in that case.
        if(spinnerTerm != null) {
            ArrayList<String> list = new ArrayList<>();
            // The "all" entry sits at position 0, which is where getIndex lands when mTerm is -1,
            // because "-1" matches no item.
            list.add(allText);
            for(int i=0; i<termList.size(); i++) {
                list.add(String.valueOf(termList.get(i)));
            }

            final CustomArrayAdapter termAdapter = new CustomArrayAdapter(getContext(), list,
                    getActivity().getResources().getColor(R.color.jungle_green));
            spinnerTerm.setAdapter(termAdapter);
            // Restores the term position saved on the last OK; a saved position can point at a
            // different term once the year has changed.
            spinnerTerm.setSelection(spinnerTermPosition);
        }
    }

    /**
     * Same as setSpinnerTermData, but it builds a NewCustomArrayAdapter for the filter_dialog_02
     * layout.
     */
    private void setNewSpinnerTermData(int year) {

        termList.clear();
        for(YearAndTermDataModel dataModel: yearAndTermDataModels) {
            int mYear = dataModel.getYear();
            if(year == mYear) {
                int mTerm = dataModel.getTerm();
                if(!termList.contains(mTerm))
                    termList.add(mTerm);
            }
        }
        Collections.sort(termList);

        if(spinnerTerm != null) {
            ArrayList<String> list = new ArrayList<>();
            list.add(allText);
            for(int i=0; i<termList.size(); i++) {
                list.add(String.valueOf(termList.get(i)));
            }

            // Only the adapter type differs from setSpinnerTermData; the list contents and the
            // "all" entry at position 0 are the same.
            final NewCustomArrayAdapter termAdapter = new NewCustomArrayAdapter(getContext(), list,
                    getActivity().getResources().getColor(R.color.jungle_green));
            spinnerTerm.setAdapter(termAdapter);
            spinnerTerm.setSelection(spinnerTermPosition);
        }
    }

    /**
     * Recomputes minCal and maxCal from the records of the chosen year and term, then rebinds both
     * date fields and fills them. It is called from the term spinner listeners, so it uses the
     * mTerm they have just set.
     */
    private void setStartAndEndDateListener() {
        // Returns early while no dialog has been opened, which leaves minCal and maxCal unchanged.
        if(etStartDate == null || etEndDate == null) return;

        // When mTerm is -1 ("all"), the start and end dates of every term in mYear are collected;
        // otherwise only those of the chosen term are collected.
        if (mTerm == -1) {
            ArrayList<Calendar> reviewCals = new ArrayList<>();
            for (YearAndTermDataModel i : yearAndTermDataModels) {
                if (i.getYear() == mYear) {
                    Calendar startCal = Calendar.getInstance();
                    startCal.setTime(i.getStartDate());
                    Calendar endCal = Calendar.getInstance();
                    endCal.setTime(i.getEndDate());
                    reviewCals.add(startCal);
                    reviewCals.add(endCal);
                }
            }
            // The collected start and end calendars of each record are handed to CalendarUtils to
            // set the new picker bounds.
            minCal = CalendarUtils.minDate(reviewCals);
            maxCal = CalendarUtils.maxDate(reviewCals);
        } else {
            // A record must match both term and year, since the same term number repeats across
            // years.
            ArrayList<Calendar> reviewCals = new ArrayList<>();
            for (YearAndTermDataModel i : yearAndTermDataModels) {
                if (i.getTerm() == mTerm && i.getYear() == mYear) {
                    Calendar startCal = Calendar.getInstance();
                    startCal.setTime(i.getStartDate());
                    Calendar endCal = Calendar.getInstance();
                    endCal.setTime(i.getEndDate());
                    reviewCals.add(startCal);
                    reviewCals.add(endCal);
                }
            }
            minCal = CalendarUtils.minDate(reviewCals);
            maxCal = CalendarUtils.maxDate(reviewCals);
        }

        // The picker's upper bound is one day past maxCal. Example: a maxCal of 31/03 gives an
        // upper bound of 01/04.
        final Calendar pseudoMaxCalendar = Calendar.getInstance();
        pseudoMaxCalendar.setTime(maxCal.getTime());
        pseudoMaxCalendar.add(Calendar.DATE, 1);

        // These listeners replace the ones set when the dialog was built, so the pickers use the
        // freshly computed bounds instead of the ones captured at opening.
        etStartDateListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag must be set before the picker opens, because the shared callback reads
                // it when a date is picked.
                selectTxtStartDate = true;
                showCalendarPickerDialogNew(selectDateText,
                        minCal,
                        pseudoMaxCalendar,
                        etStartDate,
                        etEndDate);
            }
        };

        // Both fields pass the same bounds to the picker; only the flag decides which field
        // receives the picked date.
        etEndDateListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTxtStartDate = false;

                Calendar pseudoMinCalendar = Calendar.getInstance();
                pseudoMinCalendar.setTime(maxCal.getTime());

                showCalendarPickerDialogNew(selectDateText,
                        minCal,
                        pseudoMaxCalendar,
                        etStartDate,
                        etEndDate);
            }
        };

        // Attaching the new listeners here drops the earlier listeners, which captured an older
        // pseudoMaxCalendar.
        etStartDate.setOnClickListener(etStartDateListener);
        etEndDate.setOnClickListener(etEndDateListener);

        // When no date has been committed, the start field shows the lower bound; otherwise it
        // shows the committed startDate.
        if(startDate == null)
            etStartDate.setText(sdf.format(minCal.getTime()));
        else
            etStartDate.setText(sdf.format(startDate));

        // Likewise, the end field shows maxCal unless an endDate has been committed, so a fresh
        // year or term selection fills the full range.
        if(endDate == null)
            etEndDate.setText(sdf.format(maxCal.getTime()));
        else {
            etEndDate.setText(sdf.format(endDate));
        }
    }

    /**
     * Clears the three spinner lists and refills yearList from yearsMap, so each dialog shows the
     * years from the last data load.
     */
    private void prepareData() {
        yearList.clear();
        termList.clear();
        statusList.clear();

        // Values come from yearsMap, so years are listed once per year ID and not once per record.
        for(int year : yearsMap.values()) {
            yearList.add(year);
        }
        // Newest year first: years 2562, 2564 and 2563 become [2564, 2563, 2562], which puts the
        // latest year at position 0.
        Collections.sort(yearList, Collections.reverseOrder());
    }

    /**
     * Builds and shows the filter_dialog_01 dialog. Spinner listeners update the filter fields as
     * the user picks, and the OK button commits the positions and dates and posts the event.
     */
    private void showFilterDialog() {
        // This has to run before the adapters below are built, because they take yearList and
        // termList directly.
        prepareData();

        // The dialog is declared final so that the Cancel and OK listeners can close it.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        // Inflate the layout
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // No parent is given because the view becomes the dialog's content through setContentView
        // at the end.
        View dialogLayout = inflater.inflate(R.layout.filter_dialog_01, null);


        TextView tvDialogTitle = (TextView) dialogLayout.findViewById(R.id.tvDialogTitle);
        TextView tvYear = (TextView) dialogLayout.findViewById(R.id.tvYear);
        TextView tvSemester = (TextView) dialogLayout.findViewById(R.id.tvSemester);
        TextView tvStartDate = (TextView) dialogLayout.findViewById(R.id.tvStartDate);
        TextView tvEndDate = (TextView) dialogLayout.findViewById(R.id.tvEndDate);
        TextView tvStatus = (TextView) dialogLayout.findViewById(R.id.tvStatus);


        tvDialogTitle.setText(filterDialogTitleText);
        tvYear.setText(schoolYearText);
        tvSemester.setText(semesterText);
        tvStartDate.setText(beginDateText);
        tvEndDate.setText(endDateText);
        tvStatus.setText(statusText);

        // Setup Year SpinnerModel
        spinnerYear = (Spinner) dialogLayout.findViewById(R.id.spinnerYear);
        // The year adapter holds yearList itself, which prepareData has just refilled.
        final NumberSingleArrayAdapter yearAdapter = new NumberSingleArrayAdapter(getContext(), yearList);
        spinnerYear.setAdapter(yearAdapter);
        // Restores the year chosen on the last OK; position 0 is the newest year.
        spinnerYear.setSelection(spinnerYearPosition);
        spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item text back and parses it as a year; a parse failure is caught and
                // only logged, which leaves mYear unchanged.
                String chosenYear = parent.getItemAtPosition(position).toString();
                try {
                    int year = Integer.parseInt(chosenYear);
                    // The committed dates are cleared only when the year really changes, so
                    // reselecting the same year keeps the saved range.
                    if(year != mYear) {
                        mYear = year;
                        startDate = null;
                        endDate = null;
                    }

                    // Rebuilds the term spinner for the chosen year, and that replaces the plain
                    // term adapter set below with one that starts with "all".
                    setSpinnerTermData(mYear);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Setup Term SpinnerModel
        spinnerTerm = (Spinner) dialogLayout.findViewById(R.id.spinnerTerm);
        // The first term adapter takes termList, which prepareData has just emptied, so it stays
        // empty until a year selection refills it.
        final NumberSingleArrayAdapter termAdapter = new NumberSingleArrayAdapter(getContext(), termList);
        spinnerTerm.setAdapter(termAdapter);
        spinnerTerm.setSelection(spinnerTermPosition);
        spinnerTerm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Turns the chosen item into mTerm, with "all" mapping to -1, and then recomputes
                // the date bounds and fields.
                String chosenTerm = parent.getItemAtPosition(position).toString();
                try {
                    // The "all" label is compared ignoring case; any other text is parsed as a
                    // term number.
                    int term = -1;
                    if(!chosenTerm.equalsIgnoreCase(allText)) {
                        term = Integer.parseInt(chosenTerm);
                    }
                    // Both branches recompute the bounds, but only a real change of term clears
                    // the committed dates, so reselecting the same term keeps a custom range.
                    if(term != mTerm) {
                        mTerm = term;
                        startDate = null;
                        endDate = null;
                        setStartAndEndDateListener();
                    } else {
                        mTerm = term;
                        setStartAndEndDateListener();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Update Status Array
        statusList.clear();
        // The order here fixes the status spinner positions: "all" at 0 and the event entry at 7.
        // The on-leave label is not in the list.
        statusList.add(allText);
        statusList.add(statusOnTimeText);
        statusList.add(statusLateText);
        statusList.add(statusAbsenceText);
        statusList.add(statusHolidayText);
        statusList.add(statusPersonalLeaveText);
        statusList.add(statusSickLeaveText);
        statusList.add(statusEventText);

        // Setup Status Spinner
        spinnerStatus = (Spinner) dialogLayout.findViewById(R.id.spinnerStatus);
        // Status items are drawn in the orange colour, while the term spinner uses jungle green.
        final CustomArrayAdapter statusAdapter = new CustomArrayAdapter(getContext(), statusList,
                getResources().getColor(R.color.orange));
        spinnerStatus.setAdapter(statusAdapter);
        spinnerStatus.setSelection(spinnerStatusPosition);
        spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the label back to a status code by comparing strings. Example: the late
                // label gives 1, the sick leave label gives 11, and "all" or any unmatched text
                // gives -1.
                String chosenStatus = parent.getItemAtPosition(position).toString();
                if(chosenStatus.equals(statusOnTimeText)) {
                    mStatus = 0;
                } else if(chosenStatus.equals(statusLateText)) {
                    mStatus = 1;
                } else if(chosenStatus.equals(statusAbsenceText)) {
                    mStatus = 3;
                } else if(chosenStatus.equals(statusOnLeaveText)) {
                    mStatus = 7;
                } else if(chosenStatus.equals(statusHolidayText)) {
                    mStatus = 8;
                } else if(chosenStatus.equals(statusPersonalLeaveText)) {
                    mStatus = 10;
                } else if(chosenStatus.equals(statusSickLeaveText)) {
                    mStatus = 11;
                } else if(chosenStatus.equals(statusEventText)) {
                    mStatus = 12;
                } else {
                    // This fallback makes "all" send -1, which the OK button maps back to allText.
                    mStatus = -1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Both fields are reassigned on every dialog build, so setStartAndEndDateListener always
        // works on the fields of the open dialog.
        etStartDate = (EditText) dialogLayout.findViewById(R.id.etStartDate);
        etEndDate = (EditText) dialogLayout.findViewById(R.id.etEndDate);

        // With no input type, taps do not open the keyboard; dates come only from the picker.
        etStartDate.setInputType(InputType.TYPE_NULL);
        etEndDate.setInputType(InputType.TYPE_NULL);

        // When reopening, the committed dates are shown; unset fields stay blank until a term
        // selection fills them.
        if(startDate != null)
            etStartDate.setText(sdf.format(startDate));

        if(endDate != null)
            etEndDate.setText(sdf.format(endDate));

        // Bound computed from maxCal as it is when the dialog opens; a later term selection
        // replaces these listeners with ones using newer bounds.
        final Calendar pseudoMaxCalendar = Calendar.getInstance();
        pseudoMaxCalendar.setTime(maxCal.getTime());
        pseudoMaxCalendar.add(Calendar.DATE, 1);

        // These are the first-pass listeners; they stay active only until
        // setStartAndEndDateListener runs.
        etStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTxtStartDate = true;
                showCalendarPickerDialogNew(selectDateText,
                        minCal,
                        pseudoMaxCalendar,
                        etStartDate,
                        etEndDate);
            }
        });

        etEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTxtStartDate = false;
                showCalendarPickerDialogNew(selectDateText,
                        minCal,
                        pseudoMaxCalendar,
                        etStartDate,
                        etEndDate);
            }
        });

        Button btnCancel = (Button) dialogLayout.findViewById(R.id.btnCancel);
        btnCancel.setText(btnCancelText);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without saving the spinner positions or dates and
                // without posting an event.
                dialog.cancel();
            }
        });

        Button btnOK = (Button) dialogLayout.findViewById(R.id.btnOK);
        btnOK.setText(btnOKText);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves each spinner position by matching the current value's text. Example: mYear
                // 2563 finds the "2563" item, and mTerm -1 gives "-1", which matches nothing, so
                // the position falls to 0.
                spinnerYearPosition = getIndex(spinnerYear, mYear+ "");
                spinnerTermPosition = getIndex(spinnerTerm, mTerm + "");
                String mStatusStr = null;
                // Turns mStatus back into its label so that its spinner position can be found;
                // codes outside the list map to allText, which is position 0.
                switch(mStatus) {
                    case 0:
                        mStatusStr = statusOnTimeText;
                        break;
                    case 1:
                        mStatusStr = statusLateText;
                        break;
                    case 3:
                        mStatusStr = statusAbsenceText;
                        break;
                    case 7:
                        mStatusStr = statusOnLeaveText;
                        break;
                    case 8:
                        mStatusStr = statusHolidayText;
                        break;
                    case 10:
                        mStatusStr = statusPersonalLeaveText;
                        break;
                    case 11:
                        mStatusStr = statusSickLeaveText;
                        break;
                    case 12:
                        mStatusStr = statusEventText;
                        break;
                    default:
                        mStatusStr = allText;
                        break;
                }
                spinnerStatusPosition = getIndex(spinnerStatus, mStatusStr);

                // The dates are taken from the field text and not from the picker, so whatever the
                // fields show is what gets committed.
                String startDateStr = etStartDate.getText().toString();
                String endDateStr = etEndDate.getText().toString();

                // Empty text or text that fails to parse commits null, which is also what the
                // event then carries.
                if(startDateStr.length() > 0) {
                    try {
                        startDate = sdf.parse(startDateStr);
                    } catch (ParseException ex) {
                        startDate = null;
                        ex.printStackTrace();
                    }
                } else {
                    startDate = null;
                }

                if(endDateStr.length() > 0) {
                    try {
                        endDate = sdf.parse(endDateStr);
                    } catch (ParseException ex) {
                        endDate = null;
                        ex.printStackTrace();
                    }
                } else {
                    endDate = null;
                }

                // The event is posted before the dialog closes and uses the fields just updated.
                echoFilterEvent();
                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogLayout);
        dialog.show();
    }

    /**
     * Same flow as showFilterDialog, but on the filter_dialog_02 layout. This version uses
     * adapters with a colour argument, bold date fields and a close icon instead of a Cancel
     * button. It is the version the filter menu action opens.
     */
    private void showNewFilterDialog() {
        prepareData();

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        // Inflate the layout
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // This layout's labels are not set from the fields loaded by loadStringResource; only the
        // OK button text is.
        View dialogLayout = inflater.inflate(R.layout.filter_dialog_02, null);

        // Setup Year SpinnerModel
        spinnerYear = (Spinner) dialogLayout.findViewById(R.id.spinnerYear);
        // Year items are coloured jungle green, matching the term and status spinners of this
        // dialog.
        final NumberNewSingleArrayAdapter yearAdapter = new NumberNewSingleArrayAdapter(getContext(), yearList,
                getResources().getColor(R.color.jungle_green));
        spinnerYear.setAdapter(yearAdapter);
        spinnerYear.setSelection(spinnerYearPosition);
        spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String chosenYear = parent.getItemAtPosition(position).toString();
                try {
                    int year = Integer.parseInt(chosenYear);
                    if(year != mYear) {
                        mYear = year;
                        startDate = null;
                        endDate = null;
                    }

                    // Uses the NewCustomArrayAdapter variant, so the rebuilt term spinner matches
                    // this layout.
                    setNewSpinnerTermData(mYear);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Setup Term SpinnerModel
        spinnerTerm = (Spinner) dialogLayout.findViewById(R.id.spinnerTerm);
        // Like the first dialog, this starts out over the emptied termList until a year is
        // selected.
        final NumberNewSingleArrayAdapter termAdapter = new NumberNewSingleArrayAdapter(getContext(), termList,
                getResources().getColor(R.color.jungle_green));
        spinnerTerm.setAdapter(termAdapter);
        spinnerTerm.setSelection(spinnerTermPosition);
        spinnerTerm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String chosenTerm = parent.getItemAtPosition(position).toString();
                try {
                    // Same mapping as the first dialog: "all" gives -1, and any other item is
                    // parsed as a term number.
                    int term = -1;
                    if(!chosenTerm.equalsIgnoreCase(allText)) {
                        term = Integer.parseInt(chosenTerm);
                    }
                    if(term != mTerm) {
                        mTerm = term;
                        startDate = null;
                        endDate = null;
                        setStartAndEndDateListener();
                    } else {
                        mTerm = term;
                        setStartAndEndDateListener();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Update Status Array
        statusList.clear();
        statusList.add(allText);
        statusList.add(statusOnTimeText);
        statusList.add(statusLateText);
        statusList.add(statusAbsenceText);
        statusList.add(statusHolidayText);
        statusList.add(statusPersonalLeaveText);
        statusList.add(statusSickLeaveText);
        statusList.add(statusEventText);

        // Setup Status Spinner
        spinnerStatus = (Spinner) dialogLayout.findViewById(R.id.spinnerStatus);
        // Uses the same status order as the first dialog, so saved positions carry over between
        // the two dialogs.
        final NewCustomArrayAdapter statusAdapter = new NewCustomArrayAdapter(getContext(), statusList,
                getResources().getColor(R.color.jungle_green));
        spinnerStatus.setAdapter(statusAdapter);
        spinnerStatus.setSelection(spinnerStatusPosition);
        spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String chosenStatus = parent.getItemAtPosition(position).toString();
                if(chosenStatus.equals(statusOnTimeText)) {
                    mStatus = 0;
                } else if(chosenStatus.equals(statusLateText)) {
                    mStatus = 1;
                } else if(chosenStatus.equals(statusAbsenceText)) {
                    mStatus = 3;
                } else if(chosenStatus.equals(statusOnLeaveText)) {
                    mStatus = 7;
                } else if(chosenStatus.equals(statusHolidayText)) {
                    mStatus = 8;
                } else if(chosenStatus.equals(statusPersonalLeaveText)) {
                    mStatus = 10;
                } else if(chosenStatus.equals(statusSickLeaveText)) {
                    mStatus = 11;
                } else if(chosenStatus.equals(statusEventText)) {
                    mStatus = 12;
                } else {
                    mStatus = -1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        etStartDate = (EditText) dialogLayout.findViewById(R.id.etStartDate);
        etEndDate = (EditText) dialogLayout.findViewById(R.id.etEndDate);

        etStartDate.setInputType(InputType.TYPE_NULL);
        etEndDate.setInputType(InputType.TYPE_NULL);

        // Keeps the field's current typeface but adds bold.
        etStartDate.setTypeface(etStartDate.getTypeface(), Typeface.BOLD);
        etEndDate.setTypeface(etEndDate.getTypeface(), Typeface.BOLD);

        if(startDate != null)
            etStartDate.setText(sdf.format(startDate));

        if(endDate != null)
            etEndDate.setText(sdf.format(endDate));

        final Calendar pseudoMaxCalendar = Calendar.getInstance();
        pseudoMaxCalendar.setTime(maxCal.getTime());
        pseudoMaxCalendar.add(Calendar.DATE, 1);

        etStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTxtStartDate = true;
                showCalendarPickerDialogNew(selectDateText,
                        minCal,
                        pseudoMaxCalendar,
                        etStartDate,
                        etEndDate);
            }
        });

        etEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTxtStartDate = false;
                showCalendarPickerDialogNew(selectDateText,
                        minCal,
                        pseudoMaxCalendar,
                        etStartDate,
                        etEndDate);
            }
        });

        // The close icon cancels the dialog without saving anything or posting an event, just like
        // Cancel in the first dialog.
        ImageView closeImg = (ImageView) dialogLayout.findViewById(R.id.close_img);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button btnOK = (Button) dialogLayout.findViewById(R.id.btnOK);
        btnOK.setText(btnOKText);
        // Commit logic is the same as the first dialog's OK: it saves positions, parses the date
        // text and posts the event.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the year or term text is not found, getIndex returns 0, so an unmatched value
                // reopens the dialog at the first item.
                spinnerYearPosition = getIndex(spinnerYear, mYear+ "");
                spinnerTermPosition = getIndex(spinnerTerm, mTerm + "");
                String mStatusStr = null;
                switch(mStatus) {
                    case 0:
                        mStatusStr = statusOnTimeText;
                        break;
                    case 1:
                        mStatusStr = statusLateText;
                        break;
                    case 3:
                        mStatusStr = statusAbsenceText;
                        break;
                    case 7:
                        mStatusStr = statusOnLeaveText;
                        break;
                    case 8:
                        mStatusStr = statusHolidayText;
                        break;
                    case 10:
                        mStatusStr = statusPersonalLeaveText;
                        break;
                    case 11:
                        mStatusStr = statusSickLeaveText;
                        break;
                    case 12:
                        mStatusStr = statusEventText;
                        break;
                    default:
                        mStatusStr = allText;
                        break;
                }
                // Status "all" and unknown codes both come back as position 0.
                spinnerStatusPosition = getIndex(spinnerStatus, mStatusStr);

                String startDateStr = etStartDate.getText().toString();
                String endDateStr = etEndDate.getText().toString();

                if(startDateStr.length() > 0) {
                    try {
                        startDate = sdf.parse(startDateStr);
                    } catch (ParseException ex) {
                        startDate = null;
                        ex.printStackTrace();
                    }
                } else {
                    startDate = null;
                }

                if(endDateStr.length() > 0) {
                    try {
                        endDate = sdf.parse(endDateStr);
                    } catch (ParseException ex) {
                        endDate = null;
                        ex.printStackTrace();
                    }
                } else {
                    endDate = null;
                }

                // After posting, startDate and endDate keep the parsed values, so the next dialog
                // shows them.
                echoFilterEvent();
                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogLayout);
        dialog.show();
    }

    /**
     * Opens one picker bounded by minDate and maxDate. Its callback copies the chosen date into
     * the start or end field depending on selectTxtStartDate, then resets the flag and closes the
     * picker.
     */
    private void showCalendarPickerDialogNew(String title, Calendar minDate, Calendar maxDate,
                                             final EditText etStartDate, final EditText etEndDate) {
        View.OnClickListener onDateSelectedListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback reads the date from the field, so it sees the picker created last
                // by this method.
                if (calendarPickerDialogNew != null) {
                    if(calendarPickerDialogNew.getDateSelect() != null) {
                        // A null selection leaves both fields unchanged but still closes the
                        // picker.
                        if(selectTxtStartDate) {
                            etStartDate.setText(sdf.format(calendarPickerDialogNew.getDateSelect()));
                        } else {
                            etEndDate.setText(sdf.format(calendarPickerDialogNew.getDateSelect()));
                        }
                    }
                    // The flag falls back to false after each pick, so it has to be set again
                    // before every opening.
                    selectTxtStartDate = false;
                    calendarPickerDialogNew.dismiss();
                } else {
                    Log.e("Calendar", "Calendar Picker Dialog can not be null");
                }
            }
        };

        // Dismiss any previous picker before showing a new one
        if(calendarPickerDialogNew != null) {
            // Without this, replacing the field would lose the reference to an open picker, and
            // the picker could no longer be closed from here.
            calendarPickerDialogNew.dismiss();
        }

        // The picker gets the title, the two bounds and the callback; the trailing 1 is passed as
        // it stands.
        calendarPickerDialogNew = new CalendarPickerDialogNew(getActivity(), title,
                minDate, maxDate, onDateSelectedListener, 1);
        calendarPickerDialogNew.show();
    }

    /**
     * Packs the current year, term, status and dates into a filter event, logs them, and queues
     * the event on MainBus.
     */
    private void echoFilterEvent() {
        Come2SchoolReportFilterEvent event = new Come2SchoolReportFilterEvent(
                mYear, mTerm, mStatus, startDate, endDate);
        // Null dates are logged as "null"; other dates use the same dd/MM/yyyy form as the fields.
        Log.d(TAG, "Filter Event; " +
                "Year: " + event.year +
                ", Term: " + event.term +
                ", Status: " + event.status +
                ", Start Date: " + (startDate != null ? sdf.format(startDate) : null) +
                ", End Date: " + (endDate != null ? sdf.format(endDate) : null));
        MainBus.getInstance().postQueue(event);
    }

    /**
     * Runs only while registered, between onStart and onStop. It swaps in the helper's records and
     * rebuilds yearsMap, which the next dialog opening turns into yearList.
     */
    @Subscribe
    public void receiveGetYearAndTermSharedData(GetYearAndTermSharedDataTriggerEvent event) {
        // Events carry the requester's code, and this fragment only reacts to its own class name.
        if(event.getRequestCode().equals(REQUEST_CODE)) {
            if (getYearAndTermSharedData != null) {
                // Replaces the list reference rather than copying it, so the term and date logic
                // reads the helper's list from here on.
                yearAndTermDataModels = getYearAndTermSharedData.getDataModels();
                performData();
            }
        }
    }

    /**
     * Reduces the records to one year per year ID, which prepareData then sorts for the year
     * spinner.
     */
    private void performData() {
        yearsMap.clear();
        for(YearAndTermDataModel i : yearAndTermDataModels) {
            int id = i.getmYearID();
            int year = i.getYear();

            // For each ID the first record wins. Example: records (ID 5, 2563, term 1) and (ID 5,
            // 2563, term 2) give one entry, 5 → 2563.
            if(!yearsMap.containsKey(id)) {
                yearsMap.put(id, year);
            }
        }
    }

    /**
     * Returns the first position whose item text equals myString ignoring case, or 0 when nothing
     * matches or the spinner is empty.
     */
    private int getIndex(Spinner spinner, String myString){

        int index = 0;

        for (int i=0;i<spinner.getCount();i++){
            // The comparison uses each item's text, so numbers must be passed as strings, as in
            // mYear + "".
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                index = i;
                break;
            }
        }
        // Returning 0 on a miss means the first item, the "all" entry for term and status spinners
        // or the newest year.
        return index;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * On each resume, reports the current connection state to the host activity. ReportActivity
     * and MainActivity use different methods, and other hosts are not told.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Both branches make the same call and pass false when there is no connection and true
        // otherwise.
        if (!ConnectivityReceiver.isConnected()) {
            if(getActivity() instanceof ReportActivity) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(false);
            } else if(getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).checkInternetConnectData(false);
            }
        } else {
            if(getActivity() instanceof ReportActivity) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(true);
            } else if(getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).checkInternetConnectData(true);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
}
