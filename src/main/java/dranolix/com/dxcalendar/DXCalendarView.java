/*
 * A month-grid calendar view that lays out six weeks of dates around the shown month and lets the
 * user page between months and tap days within a minimum and maximum bound. Construction runs
 * loadStringResource and then initControl, which inflates the layout, reads the date format, sets
 * default bounds, finds the child views, wires the click handlers and draws the first month.
 * Paging, tapping, new bounds, new highlights and a language change each go through
 * updateCalendar. That method rebuilds the 42 dates, the adapter, the title, the weekday headers
 * and the arrow visibility from the shared fields. Listeners are called only after that rebuild.
 */
package dranolix.com.dxcalendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dranolix.com.dxcalendar.utility.CalendarUtility;
import dranolix.com.dxcalendar.utility.DXCalendarUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class DXCalendarView extends LinearLayout {

    /**
     * Six rows of seven days, so any month fits whatever weekday it starts on.
     */
    private static final int DAYS_COUNT = 42;
    private static final String DATE_FORMAT = "MMMM yyyy";
    private static final String TAG = "DXCalendarView";
    private String dateFormat;
    /**
     * The month being shown; only its month and year matter for paging, and the arrow handlers
     * move it in place by one month.
     */
    private Calendar currentDate;
    private EventHandler eventHandler = null;
    private EventHandlerDate eventHandlerDate = null;
    /**
     * The same 42 dates as the adapter's cells, rebuilt as a new list on each updateCalendar and
     * handed to EventHandlerDate and getDaytim.
     */
    private ArrayList<Date> daytim;
    /**
     * Passed as is to each new CalendarAdapter.
     */
    private List<List<Integer>> datehighlight;
    private Context mContext;

    public enum CAL_LANG {
        CAL_EN,CAL_TH
    }

    /**
     * The list must not be null, since its size is logged before the redraw.
     */
    public void setHilight(List<List<Integer>> date) {
        datehighlight = date;
        Log.d("TestDatettttt", String.valueOf(datehighlight.size()));
        updateCalendar();
    }

    /**
     * Field initializers run before the constructor body, so every constructor loads the English
     * weekday names first.
     */
    private CAL_LANG defaultCalendarLangague = CAL_LANG.CAL_EN;

    private String sundayText;
    private String mondayText;
    private String tuesdayText;
    private String wednesdayText;
    private String thursdayText;
    private String fridayText;
    private String saturdayText;

    public DXCalendarView(Context context) {
        super(context);
        this.mContext = context;
        currentDate = Calendar.getInstance();
        loadStringResource(context);
        initControl(context, null);
    }

    public DXCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        currentDate = Calendar.getInstance();
        loadStringResource(context);
        initControl(context, attrs);
    }

    public DXCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        currentDate = Calendar.getInstance();
        loadStringResource(context);
        initControl(context, attrs);
    }

    private void loadStringResource(Context context) {
        if (defaultCalendarLangague == CAL_LANG.CAL_EN) {
            loadStringEN(context);
        } else {
            loadStringTH(context);
        }
    }

    private void loadStringTH(Context context) {
        sundayText = context.getString(R.string.sun_th);
        mondayText = context.getString(R.string.mon_th);
        tuesdayText = context.getString(R.string.tue_th);
        wednesdayText = context.getString(R.string.wed_th);
        thursdayText = context.getString(R.string.thu_th);
        fridayText = context.getString(R.string.fri_th);
        saturdayText = context.getString(R.string.sat_th);
    }

    private void loadStringEN(Context context) {
        sundayText = context.getString(R.string.sun);
        mondayText = context.getString(R.string.mon);
        tuesdayText = context.getString(R.string.tue);
        wednesdayText = context.getString(R.string.wed);
        thursdayText = context.getString(R.string.thu);
        fridayText = context.getString(R.string.fri);
        saturdayText = context.getString(R.string.sat);
    }

    public CAL_LANG getDefaultCalendarLangague() {
        return defaultCalendarLangague;
    }

    /**
     * Reloads the weekday names and redraws only when the language actually changes, so setting
     * the current value does nothing.
     */
    public void setDefaultCalendarLangague(CAL_LANG defaultCalendarLangague) {
        if (this.defaultCalendarLangague != defaultCalendarLangague) {
            this.defaultCalendarLangague = defaultCalendarLangague;
            loadStringResource(mContext);
            updateCalendar();
        }
    }

    /**
     * Load control xml layout
     */
    private void initControl(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's views as children, which the
        // findViewById calls in assignUiElements rely on.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.control_calendar, this);

        if (attrs != null) {
            loadDateFormat(attrs);
        } else {
            dateFormat = DATE_FORMAT;
        }

        // Order matters: the bounds and view fields must exist before updateCalendar reads them,
        // and the handlers need the buttons and grid found first.
        initializeDefaultValues();
        assignUiElements();
        assignClickHandlers();

        updateCalendar();
    }

    private void loadDateFormat(AttributeSet attrs) {
        // Without a dateFormat attribute the default month-and-year pattern is used, and the
        // TypedArray is recycled in finally whatever happens.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.DXCalendarView);
        try {
            dateFormat = ta.getString(R.styleable.DXCalendarView_dateFormat);
            if (dateFormat == null)
                dateFormat = DATE_FORMAT;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ta.recycle();
        }
    }

    private void initializeDefaultValues() {
        // Default bounds are three years either side of the moment the view is built.
        minCalendar = Calendar.getInstance();
        minCalendar.add(Calendar.YEAR, -3);
        maxCalendar = Calendar.getInstance();
        maxCalendar.add(Calendar.YEAR, 3);
    }

    private void assignUiElements() {
        // Layout
        btnPrev = (ImageView) findViewById(R.id.calendar_prev_button);
        btnNext = (ImageView) findViewById(R.id.calendar_next_button);
        txtDate = (TextView) findViewById(R.id.calendar_date_display);
        grid = (GridView) findViewById(R.id.calendar_grid);

        SundayHeaderLabel = (TextView) findViewById(R.id.calendar_header_sun);
        MondayHeaderLabel = (TextView) findViewById(R.id.calendar_header_mon);
        TuesdayHeaderLabel = (TextView) findViewById(R.id.calendar_header_tue);
        WednesdayHeaderLabel = (TextView) findViewById(R.id.calendar_header_wed);
        ThursdayHeaderLabel = (TextView) findViewById(R.id.calendar_header_thu);
        FridayHeaderLabel = (TextView) findViewById(R.id.calendar_header_fri);
        SaturdayHeaderLabel = (TextView) findViewById(R.id.calendar_header_sat);
    }

    private void assignClickHandlers() {
        btnNext.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Paging forward is allowed only while the shown month-year is before the maximum;
                // updateCalendar runs before the callback, so daytim already holds the new month's
                // dates.
                if (CalendarUtility.lowerThanMonthAndYear(currentDate, maxCalendar)) {
                    currentDate.add(Calendar.MONTH, 1);
                    updateCalendar();
                    if (eventHandlerDate != null) {
                        eventHandlerDate.onDaySelect(daytim);
                    }
                }
            }
        });

        btnPrev.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Mirror of the next button, bounded below by minCalendar.
                if (CalendarUtility.greaterThanMonthAndYear(currentDate, minCalendar)) {
                    currentDate.add(Calendar.MONTH, -1);
                    updateCalendar();
                    if (eventHandlerDate != null) {
                        eventHandlerDate.onDaySelect(daytim);
                    }
                }
            }
        });

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Cells hold Date objects, so the clicked item is the date itself; taps outside
                // the inclusive bounds are ignored with no redraw or callback.
                Date date = (Date) parent.getItemAtPosition(position);
                if (CalendarUtility.betweenDatesInclusive(date, minCalendar, maxCalendar)) {
                    selectDate = date;
                    updateCalendar();
                    if (eventHandler != null) {
                        eventHandler.onDaySelect(selectDate);
                    }
                }
            }
        });
    }

    public ArrayList<Date> getDaytim() {
        return daytim;
    }

    public void updateCalendar() {
        ArrayList<Date> cells = new ArrayList<>();
        daytim = new ArrayList<>();
        // Works on a clone so currentDate keeps its day and is not moved to the grid's start.
        Calendar calendar = (Calendar) currentDate.clone();

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Steps back to the Sunday on or before the 1st: DAY_OF_WEEK runs from 1 for Sunday to 7
        // for Saturday, so a month starting on a Wednesday (4) goes back 3 days.
        calendar.add(Calendar.DAY_OF_MONTH, -(calendar.get(Calendar.DAY_OF_WEEK) - 1));

        // Fills 42 consecutive days from that Sunday, spilling into the next month; each getTime()
        // returns a new Date, so the two lists share no mutable objects.
        while (cells.size() < DAYS_COUNT) {
            cells.add(calendar.getTime());
            daytim.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // A fresh adapter on every call, carrying the selected date, shown month, bounds and
        // highlights.
        grid.setAdapter(new CalendarAdapter(getContext(), cells, selectDate, events, currentDate, minCalendar, maxCalendar, datehighlight));

        if (defaultCalendarLangague == CAL_LANG.CAL_EN) {
            // Locale.US keeps English month names whatever the device locale.
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
            txtDate.setText(sdf.format(currentDate.getTime()));
        } else {
            // Calendar.MONTH is zero-based, and the year has 543 added, so 2024 is shown as 2567.
            int month = currentDate.get(Calendar.MONTH);
            int year = currentDate.get(Calendar.YEAR);
            txtDate.setText(DXCalendarUtility.getThaiMonthName(month) + " " + (year + 543));
        }

        SundayHeaderLabel.setText(sundayText);
        MondayHeaderLabel.setText(mondayText);
        TuesdayHeaderLabel.setText(tuesdayText);
        WednesdayHeaderLabel.setText(wednesdayText);
        ThursdayHeaderLabel.setText(thursdayText);
        FridayHeaderLabel.setText(fridayText);
        SaturdayHeaderLabel.setText(saturdayText);

        // INVISIBLE rather than GONE keeps the arrows' space in the layout when a bound is
        // reached.
        if (CalendarUtility.lowerThanMonthAndYear(currentDate, maxCalendar)) {
            btnNext.setVisibility(View.VISIBLE);
        } else {
            btnNext.setVisibility(View.INVISIBLE);
        }
        if (CalendarUtility.greaterThanMonthAndYear(currentDate, minCalendar)) {
            btnPrev.setVisibility(View.VISIBLE);
        } else {
            btnPrev.setVisibility(View.INVISIBLE);
        }
    }

    private ImageView btnPrev;
    private ImageView btnNext;
    private TextView txtDate;
    private GridView grid;

    private TextView SundayHeaderLabel;

    private TextView MondayHeaderLabel;

    private TextView TuesdayHeaderLabel;

    private TextView WednesdayHeaderLabel;

    private TextView ThursdayHeaderLabel;

    private TextView FridayHeaderLabel;
    private TextView SaturdayHeaderLabel;

    private Calendar minCalendar;
    private Calendar maxCalendar;

    public Calendar getMinCalendar() {
        return minCalendar;
    }

    /**
     * The given Calendar is stored, not copied; if it lies in a later month than the shown one,
     * the view jumps to that month before redrawing.
     */
    public void setMinCalendar(Calendar min) {
        minCalendar = min;
        if (CalendarUtility.greaterThanMonthAndYear(minCalendar, currentDate)) {
            // copy so that paging the current month does not move the limit
            currentDate = (Calendar) minCalendar.clone();
        }
        updateCalendar();
    }

    public Calendar getMaxCalendar() {
        return maxCalendar;
    }

    /**
     * Same as setMinCalendar for the upper bound: a shown month after the new maximum is pulled
     * back to it.
     */
    public void setMaxCalendar(Calendar max) {
        maxCalendar = max;
        if (CalendarUtility.greaterThanMonthAndYear(currentDate, maxCalendar)) {
            // copy so that paging the current month does not move the limit
            currentDate = (Calendar) maxCalendar.clone();
        }
        updateCalendar();
    }

    /**
     * Set only by a grid tap within bounds; null means nothing is selected.
     */
    private Date selectDate = null;

    private HashSet<Date> events = null;

    /**
     * Receives the tapped date after the grid has been redrawn with it selected.
     */
    public interface EventHandler {
        void onDaySelect(Date date);
    }

    public void setEventHandler(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    /**
     * Receives the 42 dates after a page change by either arrow; it is not called on the first
     * draw or by the bound setters.
     */
    public interface EventHandlerDate {
        void onDaySelect(ArrayList<Date> cells);
    }

    public void setEventHandlerDate(EventHandlerDate eventHandler) {
        this.eventHandlerDate = eventHandler;
    }
}
