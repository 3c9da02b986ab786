/*
 * Adapter that renders a grid of Date cells for a calendar view, one inflated day layout per item.
 * The constructor stores the date range, the selected date, the displayed month and the highlight
 * entries, and resolves the four text colours once. getView then chooses one look per cell in
 * priority order: out of range, then selected, then today, then outside the displayed month, then
 * an ordinary day. Highlight entries are matched against the cell date in the selected and
 * ordinary branches, and the last matching entry wins.
 */
package dranolix.com.dxcalendar;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dranolix.com.dxcalendar.utility.CalendarUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * ArrayAdapter over the Date list passed in; the ImageView and TextView fields only point at the
 * cell most recently bound in getView.
 */
public class CalendarAdapter extends ArrayAdapter<Date>{
    private Context mContext;
    private HashSet<Date> eventDays;
    private List<Integer> datelight;
    /**
     * Each inner list is one highlight entry: index 0 day of month, 1 month as Date.setMonth takes
     * it, 2 the full year, 3 a mode, then mode-dependent values from index 4.
     */
    private List<List<Integer>> datehighlight;
    // for view inflation
    private LayoutInflater inflater;
    private Calendar currentCalendar;
    private Calendar minCalendar;
    private Calendar maxCalendar;
    private TextView dayTextView;
    private ImageView dayhighlight_one;
    private ImageView dayhighlight_two;
    private ImageView dayhighlight_three;
    private ImageView dayhighlight_one_1;
    private ImageView dayhighlight_two_1;
    private ImageView dayhighlight_two_2;
    private Date selectDate;
    private int selectTextColor ;
    private int defaultTextColor ;
    private int calendarWeekEndTextColor;
    private int greyColor;


    /**
     * The days list becomes the adapter's backing list, so getView reads cells through
     * getItem(position) and the grid shows as many cells as it holds.
     */
    public CalendarAdapter(Context context, ArrayList<Date> days, Date selectDate,
                           HashSet<Date> eventDays,Calendar currentCalendar, Calendar minCalendar,
                           Calendar maxCalendar, List<List<Integer>> datehighlight ) {
        super(context, R.layout.control_calendar_day, days);
        this.mContext = context;
        this.eventDays = eventDays;
        this.currentCalendar = currentCalendar;
        this.minCalendar = minCalendar;
        this.maxCalendar = maxCalendar;
        this.selectDate = selectDate;
        this.datehighlight = datehighlight;
        inflater = LayoutInflater.from(mContext);
        // Colours are read here once rather than on every bind, so changing them at runtime means
        // building a new adapter.
        selectTextColor = mContext.getResources().getColor(R.color.calendar_select_text_color);
        defaultTextColor = mContext.getResources().getColor(R.color.calendar_day_text_color);
        calendarWeekEndTextColor = mContext.getResources().getColor(R.color.calendar_weekend_text_color);
        greyColor = mContext.getResources().getColor(R.color.calendar_grey_text_color);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Date date = getItem(position);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Cells are recycled, so every branch below has to reset the background, text colour and
        // highlight icons; otherwise a reused view would keep the previous day's look.
        if (view == null) {
            view = inflater.inflate(R.layout.control_calendar_day, parent, false);
        }

        dayhighlight_one_1 = (ImageView) view.findViewById(R.id.img_highlight_one_1);
        dayhighlight_two_1 = (ImageView) view.findViewById(R.id.img_highlight_two_1);
        dayhighlight_two_2 = (ImageView) view.findViewById(R.id.img_highlight_two_2);
        dayhighlight_one = (ImageView) view.findViewById(R.id.img_highlight_one);
        dayhighlight_two = (ImageView) view.findViewById(R.id.img_highlight_two);
        dayhighlight_three = (ImageView) view.findViewById(R.id.img_highlight_three);
        // All highlight icons except img_highlight_one_1 start hidden; only an ordinary in-month
        // day with a mode 2 or 3 entry shows any again.
        dayhighlight_two_1.setVisibility(View.GONE);
        dayhighlight_two_2.setVisibility(View.GONE);
        dayhighlight_one.setVisibility(View.GONE);
        dayhighlight_two.setVisibility(View.GONE);
        dayhighlight_three.setVisibility(View.GONE);

        dayTextView = (TextView) view.findViewById(R.id.calendar_day_textview);
        dayTextView.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));

        // Days outside minCalendar..maxCalendar are greyed with no background and skip every
        // highlight check, even when they are today or selected.
        if(!CalendarUtility.betweenDatesInclusive(date, minCalendar, maxCalendar)) {
            dayTextView.setBackgroundResource(0);
            dayTextView.setBackgroundColor(0);
            dayTextView.setTextColor(greyColor);
        } else if(selectDate != null && CalendarUtility.sameDate(date, selectDate)) {
            // A selected day that is also today gets the plain blue look and ignores the highlight
            // list.
            if(CalendarUtility.isToDay(date)) {
                dayTextView.setBackgroundResource(R.drawable.calendar_blue);
                dayTextView.setTextColor(selectTextColor);
            } else if(datehighlight == null || datehighlight.size() == 0){
                dayTextView.setBackgroundResource(R.drawable.calendar_blue2);
                dayTextView.setTextColor(defaultTextColor);
            } else {
                // Debug output of the first entry's size; it assumes the list is non-empty, which
                // the check just above guarantees.
                Log.v("CalendarAdapter",""+ datehighlight.get(0).size());
                // Default selected look, kept when no entry matches this date.
                dayTextView.setBackgroundResource(R.drawable.calendar_blue2);
                dayTextView.setTextColor(defaultTextColor);
                for (int j = 0; j < datehighlight.size() ; j++) {
                    // Rebuilds the entry's date on the current time, then overwrites day, month
                    // and year; setYear takes the year minus 1900, so an entry holding 2000 is
                    // passed as 100.
                    Date mEventCalendar = new Date();
                    datelight = datehighlight.get(j);
                    mEventCalendar.setDate(datelight.get(0));
                    mEventCalendar.setMonth(datelight.get(1));
                    mEventCalendar.setYear(datelight.get(2)-1900);
                    // A match needs the same day of month and CalendarUtility.isHighlight to
                    // agree; if several entries match, each later one overwrites the background
                    // set by the earlier one.
                    if(mEventCalendar.getDate() == date.getDate() && CalendarUtility.isHighlight(date,mEventCalendar)){
                        /*ตรวจสอบ ถ้า index ที่ 3 มี 1 คือ มี highlight
                         * ถ้ามี size = 6 index ที่ 5: 0 = red, 1 = green, 2 = purple, 3 = gray, 4 = yellow
                         * ถ้า size ไม่ใช่ 6 -> เป็น green highlight*/
                        if(datelight.get(3) == 1){
                            // Only mode 1 recolours a selected day, using the darker "2"
                            // drawables; any other mode shows plain blue.
                            if(datelight.size() == 6){
                                // Index 5 values outside 0..4 leave the blue2 default from above
                                // in place.
                                if(datelight.get(5) == 0) {
                                    dayTextView.setBackgroundResource(R.drawable.calendar_red2);
                                    dayTextView.setTextColor(selectTextColor);
                                } else if( datelight.get(5) == 1){
                                    dayTextView.setBackgroundResource(R.drawable.calendar_green2);
                                    dayTextView.setTextColor(selectTextColor);
                                } else if (datelight.get(5) == 2) {
                                    dayTextView.setBackgroundResource(R.drawable.calendar_purple2);
                                    dayTextView.setTextColor(selectTextColor);
                                } else if (datelight.get(5) == 3) {
                                    dayTextView.setBackgroundResource(R.drawable.calendar_gray2);
                                    dayTextView.setTextColor(selectTextColor);
                                } else if (datelight.get(5) == 4) {
                                    dayTextView.setBackgroundResource(R.drawable.calendar_yellow2);
                                    dayTextView.setTextColor(selectTextColor);
                                }
                            } else {
                                dayTextView.setBackgroundResource(R.drawable.calendar_green2);
                                dayTextView.setTextColor(selectTextColor);
                            }
                        } else {
                            dayTextView.setBackgroundResource(R.drawable.calendar_blue);
                            dayTextView.setTextColor(selectTextColor);
                        }
                    }
                }
            }
        } else {
            // Today takes priority over the month check, so today keeps its blue look even when it
            // falls in a leading or trailing cell of another month.
            if(CalendarUtility.isToDay(date)) {
                dayTextView.setBackgroundResource(R.drawable.calendar_blue);
                dayTextView.setTextColor(selectTextColor);
            } else if (!CalendarUtility.sameMonthAndYear(calendar, currentCalendar)) {
                dayTextView.setBackgroundResource(0);
                dayTextView.setBackgroundColor(0);
                dayTextView.setTextColor(greyColor);
            } else {
                dayTextView.setBackgroundResource(0);
                dayTextView.setBackgroundColor(0);
                // The weekend colour is set first so that a mode 1 highlight below can replace it
                // with the select colour.
                if(CalendarUtility.isWeekend(date)) {
                    dayTextView.setTextColor(calendarWeekEndTextColor);
                } else {
                    dayTextView.setTextColor(defaultTextColor);
                }
                // Unlike the selected branch, an empty list is fine here because the loop simply
                // does not run.
                if (datehighlight != null){
                    for (int j = 0; j < datehighlight.size() ; j++) {
                        Date mEventCalendar = new Date();
                        datelight = datehighlight.get(j);
                        mEventCalendar.setDate(datelight.get(0));
                        mEventCalendar.setMonth(datelight.get(1));
                        mEventCalendar.setYear(datelight.get(2)-1900);
                        Log.d("DateMOnth",String.valueOf(mEventCalendar));
                        // Same matching rule as for the selected day, but a match here can also
                        // show icons instead of only recolouring.
                        if(mEventCalendar.getDate() == date.getDate() && CalendarUtility.isHighlight(date,mEventCalendar)){
                            /*ตรวจสอบ ถ้า index ที่ 3 มี 1 คือ มี highlight
                             * ถ้ามี size = 6 index ที่ 5: 0 = red, 1 = green, 2 = purple, 3 = gray, 4 = yellow
                             * ถ้า size ไม่ใช่ 6 -> เป็น green highlight*/
                            if(datelight.get(3) == 1){
                                // Mode 1 uses the lighter "1" drawables; with six values index 5
                                // is a colour code, otherwise green is used.
                                if(datelight.size() == 6){
                                    if(datelight.get(5) == 0){
                                        dayTextView.setBackgroundResource(R.drawable.calendar_red);
                                    }else if(datelight.get(5) == 1){
                                        dayTextView.setBackgroundResource(R.drawable.calendar_green1);
                                    }else if(datelight.get(5) == 2){
                                        dayTextView.setBackgroundResource(R.drawable.calendar_purple1);
                                    }else if(datelight.get(5) == 3){
                                        dayTextView.setBackgroundResource(R.drawable.calendar_gray1);
                                    }else if(datelight.get(5) == 4){
                                        dayTextView.setBackgroundResource(R.drawable.calendar_yellow1);
                                    }

                                }else{
                                    dayTextView.setBackgroundResource(R.drawable.calendar_green1);
                                }


                                // The select text colour is applied for any mode 1 match,
                                // including an index 5 code outside 0..4 that leaves the
                                // background unchanged.
                                dayTextView.setTextColor(selectTextColor);
                                dayhighlight_one_1.setImageResource(datelight.get(4));
                                dayhighlight_one_1.setVisibility(View.GONE);
                            } else if (datelight.get(3) == 2){
                                dayhighlight_two_1.setImageResource(datelight.get(4));
                                dayhighlight_two_2.setImageResource(datelight.get(5));
                                dayhighlight_two_1.setVisibility(View.VISIBLE);
                                dayhighlight_two_2.setVisibility(View.VISIBLE);
                            } else if(datelight.get(3) == 3){
                                dayhighlight_one.setImageResource(datelight.get(4));
                                dayhighlight_two.setImageResource(datelight.get(5));
                                dayhighlight_three.setImageResource(datelight.get(6));
                                dayhighlight_one.setVisibility(View.VISIBLE);
                                dayhighlight_two.setVisibility(View.VISIBLE);
                                dayhighlight_three.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

        }
        return view;
    }

}
