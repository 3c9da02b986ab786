package school.dranolix.jabjaiapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Helpers the whole app calls: dates in Thai and English, number checks, versions, and the JSON request bodies.
 */
public class Utils {

    private static final String[] THAI_MONTHS = {"มกราคม", "กุมภาพันธ์", "มีนาคม", "เมษายน", "พฤษภาคม", "มิถุนายน",
            "กรกฎาคม", "สิงหาคม", "กันยายน", "ตุลาคม", "พฤศจิกายน", "ธันวาคม"};
    private static final String[] THAI_MONTHS_AB = {"ม.ค.", "ก.พ.", "มี.ค.", "เม.ย.", "พ.ค.", "มิ.ย.",
            "ก.ค.", "ส.ค.", "ก.ย.", "ต.ค.", "พ.ย.", "ธ.ค."};
    private static final String[] ENG_MONTHS = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};
    private static final String XML_DATE = "yyyy-MM-dd'T'HH:mm:ss";

    private static final Random random = new Random();

    public static String getPackageName() {
        return "school.dranolix.jabjaiapp";
    }

    public static int getRandomRange(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isInteger(String text) {
        try {
            Integer.parseInt(text.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isInteger(double value) {
        return value == Math.rint(value) && !Double.isInfinite(value);
    }

    public static boolean isDouble(String text) {
        try {
            Double.parseDouble(text.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isValidEmailAddress(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Negative when the first version is older, positive when newer, 0 when equal; parts compared as numbers. */
    public static int compareVersion(String first, String second) {
        String[] a = first.trim().split("\\.");
        String[] b = second.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length && isInteger(a[i]) ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length && isInteger(b[i]) ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    public static Date convertXMLDate2Date(String xmlDate) {
        try {
            return new SimpleDateFormat(XML_DATE, Locale.US).parse(xmlDate);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static String convertDate2XMLDate(Date date) {
        return new SimpleDateFormat(XML_DATE + ".SSS", Locale.US).format(date);
    }

    public static String getThaiMonth(int month) {
        return THAI_MONTHS[month];
    }

    public static String getThaiMonthString(int month) {
        return THAI_MONTHS[month];
    }

    public static String getEngMonth(int month) {
        return ENG_MONTHS[month];
    }

    public static String getEngMonthString(int month) {
        return ENG_MONTHS[month];
    }

    /** Day, month 0-11 and Christian year, written with the Buddhist year. */
    public static String getThaiDateString(int day, int month, int year) {
        return day + " " + THAI_MONTHS[month] + " " + (year + 543);
    }

    public static String getThaiDateStringAB(int day, int month, int year) {
        return day + " " + THAI_MONTHS_AB[month] + " " + (year + 543);
    }

    public static String getEngDateString(int day, int month, int year) {
        return day + " " + ENG_MONTHS[month] + " " + year;
    }

    public static String gerEngDateStringAB(int day, int month, int year) {
        return day + " " + ENG_MONTHS[month].substring(0, 3) + " " + year;
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        setListViewHeightBasedOnChildren(listView, 0);
    }

    /** Sizes the list to show all its rows, plus the given extra pixels. */
    public static void setListViewHeightBasedOnChildren(ListView listView, int extra) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1) + extra;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    // JSON request bodies, one section per feature.

    // -- account --

    // -- attendance and behaviour --

    // -- leave --

    // -- money --

}
