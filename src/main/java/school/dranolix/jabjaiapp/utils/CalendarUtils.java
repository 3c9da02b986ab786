/*
 * Static helpers that compare dates by calendar day or month and test ranges. They also find the
 * first and last day of a month inside a min and max range. Day comparisons go through sameDate,
 * which looks only at year, month and day-of-month, so the time of day never counts. Range checks
 * build on that: one variant is half-open, the other is inclusive.
 */
package school.dranolix.jabjaiapp.utils;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarUtils {

    /**
     * Wraps the Date in a default-locale Calendar so it can be compared by day against the list.
     */
    public static boolean containsDate(List<Calendar> dates, Date date){
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTime(date);

        return containsDate(dates, cal);
    }

    /**
     * Scans the list linearly and stops at the first entry on the same day. An empty list gives
     * false.
     */
    public static boolean containsDate(List<Calendar> dates, Calendar cal){
        for(Calendar c : dates){
            if(sameDate(cal, c)){
                return true;
            }
        }

        return false;
    }

    /**
     * Sorts the given list in place by time, so the caller's list is reordered as a side effect. A
     * null or empty list gives null.
     */
    public static Calendar minDate(List<Calendar> dates){
        if(dates == null || dates.size() == 0){
            return null;
        }

        Collections.sort(dates);
        return dates.get(0);
    }

    public static Calendar maxDate(List<Calendar> dates){
        if(dates == null || dates.size() == 0){
            return null;
        }

        Collections.sort(dates);
        return dates.get(dates.size()-1);
    }

    /**
     * Each Calendar's fields are read in its own time zone. Two instants on the same local day
     * match even if their hours differ.
     */
    public static boolean sameDate(Calendar cal, Calendar selectedDate) {
        return cal.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)
                && cal.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)
                && cal.get(Calendar.DAY_OF_MONTH) == selectedDate.get(Calendar.DAY_OF_MONTH);
    }

    public static boolean sameDate(Date d1, Date d2) {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTime(d1);

        Calendar selectedDate = Calendar.getInstance(Locale.getDefault());
        selectedDate.setTime(d2);

        return cal.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)
                && cal.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)
                && cal.get(Calendar.DAY_OF_MONTH) == selectedDate.get(Calendar.DAY_OF_MONTH);
    }

    public static boolean sameMonth(Date d1, Date d2){
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTime(d1);

        Calendar selectedDate = Calendar.getInstance(Locale.getDefault());
        selectedDate.setTime(d2);

        return cal.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)
                && cal.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR);
    }

    public static boolean betweenDates(Calendar date, Calendar minDate, Calendar maxDate){
        return betweenDates(date.getTime(), minDate, maxDate);
    }

    /**
     * The lower bound counts by day, the upper bound by exact instant. With min at Jan 5 10:00, a
     * date of Jan 5 08:00 passes through sameDate. A date equal to max fails, because before() is
     * strict.
     */
    public static boolean betweenDates(Date date, Calendar minDate, Calendar maxDate){
        Date min = minDate.getTime();
        Date max = maxDate.getTime();

        return (sameDate(date, min) || date.after(min)) && date.before(max);
    }

    public static boolean betweenDatesInclusive(Calendar date, Calendar minDate, Calendar maxDate){
        return betweenDatesInclusive(date.getTime(), minDate, maxDate);
    }

    public static boolean betweenDatesInclusive(Date date, Calendar minDate, Calendar maxDate){
        Date min = minDate.getTime();
        Date max = maxDate.getTime();

        // Both ends count by day, so any time on the day of min or of max is inside.
        return (sameDate(date, min) || date.after(min)) && (sameDate(date, max) || date.before(max));
    }

    /**
     * The order is easy to swap: the result is true only when date is strictly later than
     * checkDate.
     */
    public static boolean isDateAfterDate(Date checkDate, Date date){

        if (date.after(checkDate)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Month is 0-based as in Calendar. Years are tried from maxYear down, and year is used only
     * for the range guard. The result is the latest in-range first-of-month. For month 0 with a
     * range of 2019-06-01 to 2021-03-15, 2021-01-01 is returned. If no candidate fits, minCal
     * itself is returned.
     */
    public static Calendar getStartCal(int month, int year, Calendar minCal, Calendar maxCal){
        int minYear = minCal.get(Calendar.YEAR);
        int maxYear = maxCal.get(Calendar.YEAR);

        if(year < minYear || year > maxYear){
            return null; //year outside the range
        }

        Calendar tmp = Calendar.getInstance();
        for (int i = maxYear; i >= minYear; --i) {
            tmp.set(Calendar.YEAR, i);
            tmp.set(Calendar.MONTH, month);
            tmp.set(Calendar.DAY_OF_MONTH, 1);

            if(betweenDatesInclusive(tmp, minCal, maxCal)){
                return tmp;
            }
        }

        return minCal;
    }

    public static Calendar getEndCal(int month, int year, Calendar minCal, Calendar maxCal){
        int minYear = minCal.get(Calendar.YEAR);
        int maxYear = maxCal.get(Calendar.YEAR);

        if(year < minYear || year > maxYear){
            return null; //year outside the range
        }

        Calendar tmp = Calendar.getInstance();
        for (int i = maxYear; i >= minYear; --i) {
            // Day is reset to 1 before the year and month change. Otherwise, when today is the
            // 31st, asking for February would roll over into March when getActualMaximum forces a
            // recompute.
            tmp.set(Calendar.DAY_OF_MONTH, 1);
            tmp.set(Calendar.YEAR, i);
            tmp.set(Calendar.MONTH, month);
            // getActualMaximum takes the length of the chosen month and year into account, for
            // example 29 for February 2020.
            tmp.set(Calendar.DAY_OF_MONTH, tmp.getActualMaximum(Calendar.DAY_OF_MONTH));

            if(betweenDatesInclusive(tmp, minCal, maxCal)){
                return tmp;
            }
        }

        // When no month-end falls inside the range, maxCal itself is returned.
        return maxCal;
    }

    /**
     * Only the day changes. The time of day from date is kept.
     */
    public static Date getFirstDayOfMonthDate(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return cal.getTime();
    }

    /**
     * The last day is worked out for date's own month, so leap years and 30-day months are
     * handled. The time of day is kept.
     */
    public static Date getEndDayOfMonthDate(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return cal.getTime();
    }

}
