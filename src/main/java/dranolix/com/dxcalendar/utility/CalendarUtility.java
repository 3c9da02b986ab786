package dranolix.com.dxcalendar.utility;

import java.util.Calendar;
import java.util.Date;

/**
 * Date comparisons for the calendar grid. Days are compared by year, month and day of month;
 * months by year and month. The time of day never counts.
 */
public class CalendarUtility {

    private static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /** Year * 10000 + month * 100 + day, so that days compare as numbers. */
    private static int dayKey(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    private static int monthKey(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
    }

    /** Whether the date's day lies from the day of min to the day of max, both included. */
    public static boolean betweenDatesInclusive(Date date, Calendar min, Calendar max) {
        int day = dayKey(toCalendar(date));
        return (min == null || day >= dayKey(min)) && (max == null || day <= dayKey(max));
    }

    public static boolean sameDate(Date first, Date second) {
        return dayKey(toCalendar(first)) == dayKey(toCalendar(second));
    }

    public static boolean isToDay(Date date) {
        return dayKey(toCalendar(date)) == dayKey(Calendar.getInstance());
    }

    /** Whether the day of the grid is the highlighted day (same year, month and day). */
    public static boolean isHighlight(Date date, Date highlightDate) {
        return sameDate(date, highlightDate);
    }

    public static boolean sameMonthAndYear(Calendar first, Calendar second) {
        return monthKey(first) == monthKey(second);
    }

    /** Saturday or Sunday. */
    public static boolean isWeekend(Date date) {
        int dayOfWeek = toCalendar(date).get(Calendar.DAY_OF_WEEK);
        return dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY;
    }

    /** Whether the month of first comes before the month of second. */
    public static boolean lowerThanMonthAndYear(Calendar first, Calendar second) {
        return monthKey(first) < monthKey(second);
    }

    /** Whether the month of first comes after the month of second. */
    public static boolean greaterThanMonthAndYear(Calendar first, Calendar second) {
        return monthKey(first) > monthKey(second);
    }
}
