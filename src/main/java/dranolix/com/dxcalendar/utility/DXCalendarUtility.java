package dranolix.com.dxcalendar.utility;

/**
 * Thai names for the calendar's title.
 */
public class DXCalendarUtility {

    private static final String[] THAI_MONTH_NAMES = {"มกราคม", "กุมภาพันธ์", "มีนาคม", "เมษายน",
            "พฤษภาคม", "มิถุนายน", "กรกฎาคม", "สิงหาคม", "กันยายน", "ตุลาคม", "พฤศจิกายน", "ธันวาคม"};

    /** The Thai name of a month, 0 (January) to 11 (December). */
    public static String getThaiMonthName(int month) {
        return THAI_MONTH_NAMES[month];
    }
}
