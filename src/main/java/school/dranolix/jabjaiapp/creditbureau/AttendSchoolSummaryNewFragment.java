/*
 * Shows a spinner of attendance date ranges (this week, this month, this year, or a custom span)
 * and hosts a StudyGraphNewFragment child that draws the graph for the chosen range. onCreate
 * loads language-specific labels and the font, then onCreateView builds the spinner entries and,
 * only when connected, adds the graph fragment for the current week. The four spinner choices
 * build a GraphFilterEvent that is handed to that existing child fragment. Each preset range runs
 * from its first day at midnight to today at midnight. The fragment is registered on MainBus only
 * while it is started.
 */
package school.dranolix.jabjaiapp.creditbureau;

import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.santalu.respinner.ReSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.mainbus.GraphFilterEvent;
import school.dranolix.jabjaiapp.mainbus.MainBus;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class AttendSchoolSummaryNewFragment extends Fragment {

    private final String TAG = "AttendSchoolSummaryNew";
    /**
     * Spinner whose entries come from dateData; the click listener in createData picks the range
     * by the tapped position.
     */
    private ReSpinner dateSpinner;
    private ArrayAdapter<String> arrayAdapter;
    /**
     * Labels shown in the spinner, added in the order week, month, year, custom; the click handler
     * relies on that order by position.
     */
    private List<String> dateData;
    /**
     * Start and end of each preset range. createData fills them for the labels (shifted 543 years
     * in Thai), and the click handler replaces them with fresh, unshifted instances before
     * building a filter.
     */
    private Calendar calendarWeekFirst, calendarWeekLast, calendarMonthFirst, calendarMonthLast, calendarYearFirst, calendarYearLast;
    /**
     * sdf formats the dd/MM/yyyy strings passed to StudyGraphNewFragment; the other two format the
     * long day-month-year spinner labels with English or Thai month names.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy"),
                             engFormat = new SimpleDateFormat("dd MMMM yyyy", new Locale("en", "EN")),
                             thaiFormat = new SimpleDateFormat("dd MMMM yyyy", new Locale("th"));

    /**
     * Child graph fragment placed in piechartContainer; it stays null when there was no connection
     * at creation, and then filters have nowhere to go.
     */
    private StudyGraphNewFragment studyGraphFragment;
    private Typeface typeface;

    private String WEEKLY_TEXT;
    private String MONTHLY_TEXT;
    private String YEARLY_TEXT;
    private String CUSTOM_TEXT;
    private String btnCancelText;
    private String btnOKText;
    private String pleaseRefillCustom;
    private String toText;

    /**
     * onCreate moves maxCal one month ahead and minCal one year back from the moment of creation,
     * keeping the time of day.
     */
    Calendar minCal = Calendar.getInstance(),
            maxCal = Calendar.getInstance();

    /**
     * Custom range from the dialog, each at midnight; reset to today whenever the dialog opens and
     * updated as the pickers change.
     */
    private Date fromDate = null;
    private Date toDate   = null;

    /**
     * Most recent filter built from a spinner choice or from the dialog's OK button.
     */
    private GraphFilterEvent filter;

    /**
     * Fills the label fields for the user's language; for a language other than TH or EN the
     * fields stay null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        WEEKLY_TEXT = "รายสัปดาห์";
        MONTHLY_TEXT = "รายเดือน";
        YEARLY_TEXT = "รายปี";
        CUSTOM_TEXT = "ระบุวันที่";
        btnCancelText = getString(R.string.btn_cancel);
        btnOKText = getString(R.string.btn_ok);
        pleaseRefillCustom = "กรุณาระบุช่วงเวลา";
        toText = "ถึง";
    }

    private void loadStringEN() {
        WEEKLY_TEXT = getString(R.string.weekly_eng);
        MONTHLY_TEXT = getString(R.string.monthly_eng);
        YEARLY_TEXT = getString(R.string.yearly_eng);
        CUSTOM_TEXT = "Select Date";
        btnCancelText = getString(R.string.btn_cancel_eng);
        btnOKText = getString(R.string.btn_ok_eng);
        pleaseRefillCustom = "Please Select Date";
        toText = "To";
    }

    public AttendSchoolSummaryNewFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with an empty argument Bundle.
     */
    public static AttendSchoolSummaryNewFragment newInstance(String param1, String param2) {
        AttendSchoolSummaryNewFragment fragment = new AttendSchoolSummaryNewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Labels must be loaded here, before onCreateView calls createData, which reads them to
        // build the spinner entries.
        loadStringResource();

        maxCal.add(Calendar.MONTH, 1);
        minCal.add(Calendar.YEAR, -1);

        // Font applied to every spinner row by the adapter in createData; getContext() is
        // available because onCreate runs after the fragment is attached.
        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/THSarabunNew.ttf");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attend_school_summary_new, container, false);
        initInstance(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop removes this registration, keeping register and unregister paired across every
        // start and stop.
        MainBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        MainBus.getInstance().unregister(this);
    }

    /**
     * Must run after inflation because createData sets the adapter and listener on dateSpinner.
     */
    private void initInstance(View view) {
        dateSpinner = view.findViewById(R.id.select_date);
        createData();
    }

    /**
     * Builds the preset ranges and their labels, starts the week graph when online, and wires the
     * spinner. It runs on each view creation, so a recreated view gets a new child graph fragment
     * and a new listener.
     */
    private void createData() {
        dateData = new ArrayList<>();

        // Week start: today at midnight, moved back to Monday.
        calendarWeekFirst = Calendar.getInstance();
        calendarWeekFirst.set(Calendar.HOUR_OF_DAY, 0);
        calendarWeekFirst.clear(Calendar.MINUTE);
        calendarWeekFirst.clear(Calendar.SECOND);
        calendarWeekFirst.clear(Calendar.MILLISECOND);
        // DAY_OF_WEEK is 1 for Sunday and 2 to 7 for Monday to Saturday. In a week starting on
        // Sunday or Monday, Monday to Saturday share their week with the preceding Monday, so
        // setting MONDAY lands there. Sunday instead steps back six days, which reaches the Monday
        // before it.
        int dayOfWeek = calendarWeekFirst.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek >= 2 && dayOfWeek <= 7) {
            calendarWeekFirst.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        } else {
            calendarWeekFirst.add(Calendar.DATE, -6);
        }

        // Week end is today at midnight, so the range covers Monday through today.
        calendarWeekLast = Calendar.getInstance();
        calendarWeekLast.set(Calendar.HOUR_OF_DAY, 0);
        calendarWeekLast.clear(Calendar.MINUTE);
        calendarWeekLast.clear(Calendar.SECOND);
        calendarWeekLast.clear(Calendar.MILLISECOND);

        // when first launch will receive only week
        if (!ConnectivityReceiver.isConnected()) {
            ((MainActivity)getActivity()).checkInternetConnectData(false);
        } else {
            ((MainActivity)getActivity()).checkInternetConnectData(true);
            // Built from the calendars before the Thai 543-year shift below, so the graph receives
            // Gregorian dd/MM/yyyy strings. Both branches cast getActivity() to MainActivity, so
            // any other host activity throws ClassCastException.
            studyGraphFragment = StudyGraphNewFragment.newInstance(sdf.format(calendarWeekFirst.getTime()), sdf.format(calendarWeekLast.getTime()), -1);
            beginFragmentTransaction(studyGraphFragment);
        }

        calendarMonthFirst = Calendar.getInstance();
        calendarMonthFirst.set(Calendar.HOUR_OF_DAY, 0);
        calendarMonthFirst.clear(Calendar.MINUTE);
        calendarMonthFirst.clear(Calendar.SECOND);
        calendarMonthFirst.clear(Calendar.MILLISECOND);
        // getActualMinimum gives day 1, so the month range runs from the 1st to today.
        calendarMonthFirst.set(Calendar.DAY_OF_MONTH, calendarMonthFirst.getActualMinimum(Calendar.DAY_OF_MONTH));

        calendarMonthLast = Calendar.getInstance();
        calendarMonthLast.set(Calendar.HOUR_OF_DAY, 0);
        calendarMonthLast.clear(Calendar.MINUTE);
        calendarMonthLast.clear(Calendar.SECOND);
        calendarMonthLast.clear(Calendar.MILLISECOND);

        calendarYearFirst = Calendar.getInstance();
        calendarYearFirst.set(Calendar.HOUR_OF_DAY, 0);
        calendarYearFirst.clear(Calendar.MINUTE);
        calendarYearFirst.clear(Calendar.SECOND);
        calendarYearFirst.clear(Calendar.MILLISECOND);
        // The minimum DAY_OF_YEAR is 1 January, so the year range runs from then to today.
        calendarYearFirst.set(Calendar.DAY_OF_YEAR, calendarYearFirst.getActualMinimum(Calendar.DAY_OF_YEAR));

        calendarYearLast = Calendar.getInstance();
        calendarYearLast.set(Calendar.HOUR_OF_DAY, 0);
        calendarYearLast.clear(Calendar.MINUTE);
        calendarYearLast.clear(Calendar.SECOND);
        calendarYearLast.clear(Calendar.MILLISECOND);

        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            // Adds 543 years so the labels print the Thai Buddhist-era year: a Gregorian year Y
            // prints as Y + 543. These shifted calendars feed only the labels, because the click
            // handler rebuilds fresh ones before filtering.
            calendarWeekFirst.add(Calendar.YEAR, 543);
            calendarWeekLast.add(Calendar.YEAR, 543);

            calendarMonthFirst.add(Calendar.YEAR, 543);
            calendarMonthLast.add(Calendar.YEAR, 543);

            calendarYearFirst.add(Calendar.YEAR, 543);
            calendarYearLast.add(Calendar.YEAR, 543);

            dateData.add(WEEKLY_TEXT + "    " + thaiFormat.format(calendarWeekFirst.getTime()) + " - " + thaiFormat.format(calendarWeekLast.getTime()));
            dateData.add(MONTHLY_TEXT + "      " + thaiFormat.format(calendarMonthFirst.getTime()) + " - " + thaiFormat.format(calendarMonthLast.getTime()));
            dateData.add(YEARLY_TEXT + "          " + thaiFormat.format(calendarYearFirst.getTime()) + " - " + thaiFormat.format(calendarYearLast.getTime()));

        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            dateData.add(WEEKLY_TEXT + "         " + engFormat.format(calendarWeekFirst.getTime()) + " - " + engFormat.format(calendarWeekLast.getTime()));
            dateData.add(MONTHLY_TEXT + "      " + engFormat.format(calendarMonthFirst.getTime()) + " - " + engFormat.format(calendarMonthLast.getTime()));
            dateData.add(YEARLY_TEXT + "         " + engFormat.format(calendarYearFirst.getTime()) + " - " + engFormat.format(calendarYearLast.getTime()));
        }

        // Custom entry is added last, after the three presets, and carries no dates.
        dateData.add(CUSTOM_TEXT);

        // Restyles each row with the loaded font and a text size chosen from the physical screen
        // size, and truncates long labels with an ellipsis.
        arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, dateData) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                DisplayMetrics displaymetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                int width = displaymetrics.widthPixels;
                int height = displaymetrics.heightPixels;
                int density = displaymetrics.densityDpi;

                // Diagonal in inches from the pixel size divided by densityDpi. For example,
                // 1080×1920 px at 480 dpi gives 2.25 by 4.0 inches, a diagonal of √21.06 ≈ 4.59,
                // so size 26. 1600×2560 px at 320 dpi gives 5 by 8 inches, ≈ 9.43, so size 48.
                double wi = (double) width / (double) density;
                double hi = (double) height / (double) density;
                double x = Math.pow(wi, 2);
                double y = Math.pow(hi, 2);
                double screenInches = Math.sqrt(x + y);

                // Screens of 7 inches or more get size 48 and smaller ones 26; setTextSize(float)
                // treats both as sp.
                if (screenInches >= 7) {
                    ((TextView) v).setTypeface(typeface);
                    ((TextView) v).setTextSize(48);
                    ((TextView) v).setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    ((TextView) v).setTypeface(typeface);
                    ((TextView) v).setTextSize(26);
                    ((TextView) v).setEllipsize(TextUtils.TruncateAt.END);
                }

                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Same sizing as getView, applied to rows of the open drop-down list.
                View v = super.getDropDownView(position, convertView, parent);

                DisplayMetrics displaymetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                int width = displaymetrics.widthPixels;
                int height = displaymetrics.heightPixels;
                int density = displaymetrics.densityDpi;

                double wi = (double) width / (double) density;
                double hi = (double) height / (double) density;
                double x = Math.pow(wi, 2);
                double y = Math.pow(hi, 2);
                double screenInches = Math.sqrt(x + y);

                if (screenInches >= 7) {
                    ((TextView) v).setTypeface(typeface);
                    ((TextView) v).setTextSize(48);
                    ((TextView) v).setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    ((TextView) v).setTypeface(typeface);
                    ((TextView) v).setTextSize(26);
                    ((TextView) v).setEllipsize(TextUtils.TruncateAt.END);
                }
                return v;
            }
        };

        // Rows of the open list use the platform drop-down layout, while the closed spinner uses
        // simple_spinner_item from the constructor.
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dateSpinner.setAdapter(arrayAdapter);

        // Positions map to the entries added above: 0 week, 1 month, 2 year, 3 custom. Presets are
        // recomputed from the current time, so a screen left open still ends its range at today.
        dateSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // เลือกเป็น week
                        calendarWeekFirst = Calendar.getInstance();
                        calendarWeekFirst.set(Calendar.HOUR_OF_DAY, 0);
                        calendarWeekFirst.clear(Calendar.MINUTE);
                        calendarWeekFirst.clear(Calendar.SECOND);
                        calendarWeekFirst.clear(Calendar.MILLISECOND);
                        int dayOfWeek = calendarWeekFirst.get(Calendar.DAY_OF_WEEK);
                        if (dayOfWeek >= 2 && dayOfWeek <= 7) {
                            calendarWeekFirst.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                        } else {
                            calendarWeekFirst.add(Calendar.DATE, -6);
                        }

                        calendarWeekLast = Calendar.getInstance();
                        calendarWeekLast.set(Calendar.HOUR_OF_DAY, 0);
                        calendarWeekLast.clear(Calendar.MINUTE);
                        calendarWeekLast.clear(Calendar.SECOND);
                        calendarWeekLast.clear(Calendar.MILLISECOND);

                        // Same Monday rule as in createData. The filter goes to the existing graph
                        // fragment instead of creating a new one, and -1 is passed through
                        // unchanged, as in the first newInstance call.
                        filter = new GraphFilterEvent(calendarWeekFirst.getTime(), calendarWeekLast.getTime(), -1);
                        applyGraphFilter(filter);
                        break;
                    case 1:
                        // เลือกเป็น month
                        calendarMonthFirst = Calendar.getInstance();
                        calendarMonthFirst.set(Calendar.HOUR_OF_DAY, 0);
                        calendarMonthFirst.clear(Calendar.MINUTE);
                        calendarMonthFirst.clear(Calendar.SECOND);
                        calendarMonthFirst.clear(Calendar.MILLISECOND);
                        calendarMonthFirst.set(Calendar.DAY_OF_MONTH, calendarMonthFirst.getActualMinimum(Calendar.DAY_OF_MONTH));

                        calendarMonthLast = Calendar.getInstance();
                        calendarMonthLast.set(Calendar.HOUR_OF_DAY, 0);
                        calendarMonthLast.clear(Calendar.MINUTE);
                        calendarMonthLast.clear(Calendar.SECOND);
                        calendarMonthLast.clear(Calendar.MILLISECOND);

                        // Month range from the 1st to today at midnight, recomputed without the
                        // Thai shift.
                        filter = new GraphFilterEvent(calendarMonthFirst.getTime(), calendarMonthLast.getTime(), -1);
                        applyGraphFilter(filter);
                        break;
                    case 2 :
                        // เลือกเป็น year
                        calendarYearFirst = Calendar.getInstance();
                        calendarYearFirst.set(Calendar.HOUR_OF_DAY, 0);
                        calendarYearFirst.clear(Calendar.MINUTE);
                        calendarYearFirst.clear(Calendar.SECOND);
                        calendarYearFirst.clear(Calendar.MILLISECOND);
                        calendarYearFirst.set(Calendar.DAY_OF_YEAR, calendarYearFirst.getActualMinimum(Calendar.DAY_OF_YEAR));

                        calendarYearLast = Calendar.getInstance();
                        calendarYearLast.set(Calendar.HOUR_OF_DAY, 0);
                        calendarYearLast.clear(Calendar.MINUTE);
                        calendarYearLast.clear(Calendar.SECOND);
                        calendarYearLast.clear(Calendar.MILLISECOND);

                        // Year range from 1 January to today at midnight, recomputed without the
                        // Thai shift.
                        filter = new GraphFilterEvent(calendarYearFirst.getTime(), calendarYearLast.getTime(), -1);
                        applyGraphFilter(filter);
                        break;
                    case 3:
                        // เลือกเป็น custom เวลา
                        showFilterDialog();
                        break;
                    // Reached only for a position past the four entries. Unlike the presets, it
                    // replaces the child with a new graph fragment.
                    default:
                        // reload the graph for the current week
                        calendarWeekFirst = Calendar.getInstance();
                        calendarWeekFirst.set(Calendar.HOUR_OF_DAY, 0);
                        calendarWeekFirst.clear(Calendar.MINUTE);
                        calendarWeekFirst.clear(Calendar.SECOND);
                        calendarWeekFirst.clear(Calendar.MILLISECOND);
                        calendarWeekFirst.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

                        calendarWeekLast = Calendar.getInstance();
                        calendarWeekLast.set(Calendar.HOUR_OF_DAY, 0);
                        calendarWeekLast.clear(Calendar.MINUTE);
                        calendarWeekLast.clear(Calendar.SECOND);
                        calendarWeekLast.clear(Calendar.MILLISECOND);

                        studyGraphFragment = StudyGraphNewFragment.newInstance(sdf.format(calendarWeekFirst.getTime()), sdf.format(calendarWeekLast.getTime()), -1);
                        beginFragmentTransaction(studyGraphFragment);
                        break;
                }
            }
        });
    }

    /**
     * Swaps whatever is in piechartContainer for frag through the child fragment manager, so the
     * graph lives inside this fragment. commit() schedules the change rather than running it at
     * once.
     */
    private void beginFragmentTransaction(Fragment frag) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.piechartContainer, frag);
        fragmentTransaction.commit();
    }

    /**
     * Forwards to the child graph. When no graph fragment was created because the start was
     * offline, the filter is dropped.
     */
    private void applyGraphFilter(GraphFilterEvent filter) {
        if (studyGraphFragment != null)
            studyGraphFragment.applyGraphFilter(filter);
    }

    /**
     * Builds the custom-range dialog: two date pickers that start at today, with Cancel closing it
     * and OK applying the picked range. A new dialog is built on each call, so earlier picks are
     * not kept.
     */
    private void showFilterDialog(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent window background, so only the inflated layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(true);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.calendar_picker_spinner_dialog,
                null);

        TextView mobileTitle = view.findViewById(R.id.tvDialogTitle);
        TextView toTextTitle = view.findViewById(R.id.to_text_title);

        mobileTitle.setText(pleaseRefillCustom);
        toTextTitle.setText(toText);

        Button mobileCancel = view.findViewById(R.id.btnCancel);
        mobileCancel.setText(btnCancelText);
        mobileCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // start date
        Calendar calTo = Calendar.getInstance();
        int dayFrom = calTo.get(Calendar.DAY_OF_MONTH);
        int monFrom = calTo.get(Calendar.MONTH);
        int yearFrom = calTo.get(Calendar.YEAR);
        Calendar tempFrom = Calendar.getInstance();
        // Resets to the epoch before set(...) because that set call leaves MILLISECOND untouched;
        // zeroing it first makes fromDate exactly midnight of the day.
        tempFrom.setTimeInMillis(0);
        tempFrom.set(yearFrom, monFrom, dayFrom, 0, 0, 0);
        // Preset so that pressing OK without touching the picker applies today as the start.
        fromDate = tempFrom.getTime();

        DatePicker datePickerFrom = view.findViewById(R.id.date_picker_set_first);
        // Months are 0-based in both DatePicker and Calendar, so the values pass straight through.
        datePickerFrom.init(yearFrom, monFrom, dayFrom, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar temp = Calendar.getInstance();
                temp.setTimeInMillis(0);
                temp.set(year, monthOfYear, dayOfMonth, 0, 0, 0);

                fromDate = temp.getTime();
            }
        });

        // end date
        Calendar calta = Calendar.getInstance();
        int dayTo = calta.get(Calendar.DAY_OF_MONTH);
        int monTo = calta.get(Calendar.MONTH);
        int yearTo = calta.get(Calendar.YEAR);
        Calendar tempTo = Calendar.getInstance();
        tempTo.setTimeInMillis(0);
        tempTo.set(yearTo, monTo, dayTo, 0, 0, 0);
        // End also defaults to today, so an untouched dialog applies a range from today's midnight
        // to the same midnight.
        toDate = tempTo.getTime();

        DatePicker datePickerTo = view.findViewById(R.id.date_picker_set_last);
        datePickerTo.init(yearTo, monTo, dayTo, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar temp = Calendar.getInstance();
                temp.setTimeInMillis(0);
                temp.set(year, monthOfYear, dayOfMonth, 0, 0, 0);

                toDate = temp.getTime();
            }
        });

        Button btnOK = view.findViewById(R.id.btnOK);
        btnOK.setText(btnOKText);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses whatever fromDate and toDate hold when the button is pressed, passing them
                // in that order.
                filter = new GraphFilterEvent(fromDate, toDate, -1);
                applyGraphFilter(filter);

                dialog.dismiss();
            }
        });

        // Content is set after all the listeners are wired, then the dialog is shown. Cancel or
        // the back key closes it without applying anything.
        dialog.setContentView(view);
        dialog.show();
    }

}
