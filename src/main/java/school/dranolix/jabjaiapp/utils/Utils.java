/*
 * Gathers static helpers whose only shared state is a Random. They build month and date text from
 * 0-based month indexes, check numbers and versions, fix a list's height, and turn models and
 * stored user data into JSON request strings. The JSON builders catch only JSONException and then
 * return whatever was built so far. Other exceptions, such as a non-numeric stored user id or a
 * null cart, reach the caller.
 */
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import school.dranolix.jabjaiapp.model.shopping.NumBerModel;

/**
 * Helpers the whole app calls: dates in Thai and English, number checks, versions, and the JSON request bodies.
 */
public class Utils {

    /**
     * Each month array is indexed from 0 for January to 11 for December; an index outside 0-11
     * throws ArrayIndexOutOfBoundsException in every month and date getter below.
     */
    private static final String[] THAI_MONTHS = {"มกราคม", "กุมภาพันธ์", "มีนาคม", "เมษายน", "พฤษภาคม", "มิถุนายน",
            "กรกฎาคม", "สิงหาคม", "กันยายน", "ตุลาคม", "พฤศจิกายน", "ธันวาคม"};
    private static final String[] THAI_MONTHS_AB = {"ม.ค.", "ก.พ.", "มี.ค.", "เม.ย.", "พ.ค.", "มิ.ย.",
            "ก.ค.", "ส.ค.", "ก.ย.", "ต.ค.", "พ.ย.", "ธ.ค."};
    private static final String[] ENG_MONTHS = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};
    /**
     * The pattern has no time zone or fraction, so parsing uses the device's default zone.
     */
    private static final String XML_DATE = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * One Random is shared by all callers of getRandomRange.
     */
    private static final Random random = new Random();

    /**
     * Returns a fixed string, not one read from a Context, so it does not follow a changed
     * application id.
     */
    public static String getPackageName() {
        return "school.dranolix.jabjaiapp";
    }

    /**
     * Includes both ends: min 1 and max 6 give 1 + nextInt(6), a value from 1 to 6. max must be at
     * least min, or nextInt throws.
     */
    public static int getRandomRange(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    public static boolean isNetworkConnected(Context context) {
        // A missing service and the lack of an active network both count as not connected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Surrounding spaces are allowed. Null, decimals and values outside the int range all give
     * false; for example, " 12 " is true and "1.5" is false.
     */
    public static boolean isInteger(String text) {
        try {
            Integer.parseInt(text.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True for whole finite values such as 3.0. 3.5 fails the rint test, NaN fails because NaN
     * never equals itself, and infinity needs its own check because rint leaves it unchanged.
     */
    public static boolean isInteger(double value) {
        return value == Math.rint(value) && !Double.isInfinite(value);
    }

    /**
     * Trims first; null gives false, and anything Double.parseDouble accepts, such as "1e3", gives
     * true.
     */
    public static boolean isDouble(String text) {
        try {
            Double.parseDouble(text.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isValidEmailAddress(String email) {
        // Null gives false instead of throwing.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Negative when the first version is older, positive when newer, 0 when equal; parts compared as numbers. */
    public static int compareVersion(String first, String second) {
        // Neither argument may be null, since trim is called on both without a check.
        String[] a = first.trim().split("\\.");
        String[] b = second.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // A missing or non-numeric part counts as 0, so "1.2" equals "1.2.0". Parts compare as
            // numbers, so "1.10" is newer than "1.9" because 10 > 9.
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
            // Makes a new formatter on each call, so no instance is shared between threads. Text
            // after the seconds, such as the milliseconds convertDate2XMLDate writes, is left
            // unparsed. Null or unreadable input gives null.
            return new SimpleDateFormat(XML_DATE, Locale.US).parse(xmlDate);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static String convertDate2XMLDate(Date date) {
        // Adds milliseconds to the pattern, which convertXMLDate2Date skips when reading back.
        // date must not be null.
        return new SimpleDateFormat(XML_DATE + ".SSS", Locale.US).format(date);
    }

    public static String getThaiMonth(int month) {
        return THAI_MONTHS[month];
    }

    /**
     * Same lookup as getThaiMonth.
     */
    public static String getThaiMonthString(int month) {
        return THAI_MONTHS[month];
    }

    public static String getEngMonth(int month) {
        return ENG_MONTHS[month];
    }

    /**
     * Same lookup as getEngMonth.
     */
    public static String getEngMonthString(int month) {
        return ENG_MONTHS[month];
    }

    /** Day, month 0-11 and year as given (the callers pass the Buddhist year). */
    public static String getThaiDateString(int day, int month, int year) {
        return day + " " + THAI_MONTHS[month] + " " + year;
    }

    /**
     * Same layout as getThaiDateString, but with the abbreviated Thai month.
     */
    public static String getThaiDateStringAB(int day, int month, int year) {
        return day + " " + THAI_MONTHS_AB[month] + " " + year;
    }

    public static String getEngDateString(int day, int month, int year) {
        // Day, English month name and year joined by single spaces; month is 0-11.
        return day + " " + ENG_MONTHS[month] + " " + year;
    }

    public static String gerEngDateStringAB(int day, int month, int year) {
        // Takes the first three letters of the English name; for example, month 8 gives "Sep".
        return day + " " + ENG_MONTHS[month].substring(0, 3) + " " + year;
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Same as the two-argument form with no extra pixels.
        setListViewHeightBasedOnChildren(listView, 0);
    }

    /** Sizes the list to show all its rows, plus the given extra pixels. */
    public static void setListViewHeightBasedOnChildren(ListView listView, int extra) {
        ListAdapter adapter = listView.getAdapter();
        // Without an adapter, the height is left as it is.
        if (adapter == null) {
            return;
        }
        // Before the list has a width, rows are measured at their natural width. Once it has one,
        // rows may not exceed it, so wrapped text gets its real height.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Builds a new row view for each position, since no convertView is passed, so the cost
            // grows with the row count.
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 3 rows of 100 px, a 2 px divider and extra 10 give 300 +
        // 4 + 10 = 314. An empty adapter gives just extra. The list must already have layout
        // params.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1) + extra;
        listView.setLayoutParams(params);
        // Makes the new height take effect.
        listView.requestLayout();
    }

    // JSON request bodies, one section per feature.

    // -- account --

    // -- attendance and behaviour --

    /**
     * Body of the class-period attendance POST: {"studentStatusList":[{"userId", "studentId",
     * "scanStatus"}]}, one entry per student, with the class-period codes 0 on time, 1 late,
     * 3 absent, 4 personal leave, 5 sick leave, 6 event and -1 for a student left unset.
     */
    public static String getStudentStatusJSON(java.util.List<school.dranolix.jabjaiapp.model.takeattendance.TAStudentStatusModel> studentStatusList) {
        return getStudentStatusJSON(studentStatusList, new int[]{0, 1, 3, 4, 5, 6});
    }

    /**
     * Body of the flag-pole attendance POST, shaped like getStudentStatusJSON but with the flag
     * codes 0 on time, 1 late, 3 absent, 10 personal leave, 11 sick leave, 12 event, -1 unset.
     */
    public static String getStudentFlagStatusJSON(java.util.List<school.dranolix.jabjaiapp.model.takeattendance.TAStudentStatusModel> studentStatusList) {
        return getStudentStatusJSON(studentStatusList, new int[]{0, 1, 3, 10, 11, 12});
    }

    /** codes: the server code of ONTIME, LATE, ABSENCE, PERSONAL_LEAVE, SICK_LEAVE, EVENT in that order. */
    private static String getStudentStatusJSON(java.util.List<school.dranolix.jabjaiapp.model.takeattendance.TAStudentStatusModel> studentStatusList, int[] codes) {
        org.json.JSONObject body = new org.json.JSONObject();
        org.json.JSONArray students = new org.json.JSONArray();
        try {
            if (studentStatusList != null) {
                for (school.dranolix.jabjaiapp.model.takeattendance.TAStudentStatusModel model : studentStatusList) {
                    // -1 is sent for a student with no status or with NOTSCAN.
                    int code = -1;
                    if (model.getScanStatus() != null && model.getScanStatus() != school.dranolix.jabjaiapp.model.takeattendance.TAStudentStatusModel.SCAN_STATUS.NOTSCAN) {
                        // The status's ordinal indexes codes, so ONTIME to EVENT must be ordinals
                        // 0 to 5 in the order listed. For example, ordinal 4 gives 5 for a class
                        // period and 11 for the flag.
                        code = codes[model.getScanStatus().ordinal()];
                    }
                    org.json.JSONObject student = new org.json.JSONObject();
                    student.put("userId", model.getUserId());
                    student.put("studentId", model.getStudentId());
                    student.put("scanStatus", code);
                    students.put(student);
                }
            }
            // A null list still gives the key, with an empty array.
            body.put("studentStatusList", students);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    /**
     * Body of the behaviour-score POST: the ticked behaviours and the ticked students,
     * {"behaviorScoreList":[{"behaviorScoreId", "behaviorScoreName", "behaviorScoreType" (0 add,
     * 1 deduct), "score"}], "studentList":[{"studentId", "studentName"}]}.
     */
    public static String getStudentBehaviorScoreJSON(java.util.List<school.dranolix.jabjaiapp.model.behaviorscore.BehaviorScoreModel> behaviorScoreList,
                                                     java.util.List<school.dranolix.jabjaiapp.model.behaviorscore.BSSelectedStudent> studentList) {
        org.json.JSONObject body = new org.json.JSONObject();
        org.json.JSONArray behaviors = new org.json.JSONArray();
        org.json.JSONArray students = new org.json.JSONArray();
        try {
            if (behaviorScoreList != null) {
                for (school.dranolix.jabjaiapp.model.behaviorscore.BehaviorScoreModel model : behaviorScoreList) {
                    // Only ticked behaviours go in; the rest of the list is skipped.
                    if (model.isSelected()) {
                        org.json.JSONObject behavior = new org.json.JSONObject();
                        behavior.put("behaviorScoreId", model.getBehaviorScoreId());
                        behavior.put("behaviorScoreName", model.getBehaviorScoreName());
                        behavior.put("behaviorScoreType", model.getBehaviorScoreType());
                        // The score is sent as the model's double value.
                        behavior.put("score", model.getScoreDouble());
                        behaviors.put(behavior);
                    }
                }
            }
            if (studentList != null) {
                for (school.dranolix.jabjaiapp.model.behaviorscore.BSSelectedStudent student : studentList) {
                    // A null selection counts as not ticked.
                    if (student.getSelected() != null && student.getSelected()) {
                        org.json.JSONObject item = new org.json.JSONObject();
                        item.put("studentId", student.getStudentId());
                        item.put("studentName", student.getStudentName());
                        students.put(item);
                    }
                }
            }
            // Both keys are always present, even when their arrays are empty.
            body.put("behaviorScoreList", behaviors);
            body.put("studentList", students);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    // -- leave --

    /**
     * Body of a leave request (POST api/studentleave). Field names are the LeaveDataModel field
     * names, plus the sender's userid and schoolid. Dates are "dd/MM/yyyy" as picked; mode 0 is a
     * full day, 1 a half day with leaveSeasonIndex 0 morning / 1 afternoon (-1 for a full day);
     * leaveBecause is the reason code "0".."7". Attached photos are uploaded separately.
     */
    public static String getDataLeaveJSON(school.dranolix.jabjaiapp.leave.model.LeaveDataModel model, Context context) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            // The stored user id is sent as a number; non-numeric stored text throws
            // NumberFormatException, which is not caught here.
            json.put("userid", Long.parseLong(UserData.getUserID(context)));
            json.put("schoolid", UserData.getSchoolID(context));
            json.put("mode", model.getMode());
            // A missing reason is sent as JSON null, so the key stays present.
            json.put("leaveBecause", model.getLeaveBecause() == null ? org.json.JSONObject.NULL : model.getLeaveBecause());
            json.put("leaveBecause_id", model.getLeaveBecause_id());
            json.put("leaveDate", model.getLeaveDate());
            json.put("leaveToDate", model.getLeaveToDate());
            json.put("leaveSeasonIndex", model.getLeaveSeasonIndex());
            json.put("description", model.getDescription());
            json.put("saveAddress", model.isSaveAddress());
            // Null address and phone fields go out as empty strings, so these keys are always
            // present.
            json.put("address", model.getAddress() == null ? "" : model.getAddress());
            json.put("province", model.getProvince() == null ? "" : model.getProvince());
            json.put("province_id", model.getProvince_id());
            json.put("district", model.getDistrict() == null ? "" : model.getDistrict());
            json.put("district_id", model.getDistrict_id());
            json.put("subDistrict", model.getSubDistrict() == null ? "" : model.getSubDistrict());
            json.put("subDistrict_id", model.getSubDistrict_id());
            json.put("postalCode", model.getPostalCode() == null ? "" : model.getPostalCode());
            json.put("phone", model.getPhone() == null ? "" : model.getPhone());
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    // -- money --

    /** The cart as the shop payment body: [{"product_id", "amount"}, ...]. */
    public static String getPaymentReceiptJSON(List<NumBerModel> cart) {
        // Returns a bare array, not wrapped in an object; an empty cart gives "[]".
        return getCartJSONArray(cart).toString();
    }

    /** A shop payment signed with the PIN digest: {"user_id", "pinCode", "item": [{"product_id", "amount"}, ...]}. */
    public static String getPaymentReceiptAndPincodeJSON(List<NumBerModel> cart, String pinCode, Context context) {
        // Starts from the same user_id and pinCode object the PIN check sends, then adds the cart
        // under "item".
        JSONObject body = getPinCodeJSONObject(pinCode, context);
        try {
            body.put("item", getCartJSONArray(cart));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    /** The PIN to check: {"user_id", "pinCode"}. */
    public static String getDataPasswordJSON(String pinCode, Context context) {
        return getPinCodeJSONObject(pinCode, context).toString();
    }

    /** A PIN change: {"user_id", "schoolid", "oldPinCode", "newPinCode"}. */
    public static String getNewPasswordJSON(String oldPinCode, String newPinCode, Context context, long schoolId) {
        JSONObject body = new JSONObject();
        try {
            // Follows the same numeric user id rule as the other bodies; schoolId comes from the
            // caller, not from stored data.
            body.put("user_id", Long.parseLong(UserData.getUserID(context)));
            body.put("schoolid", schoolId);
            body.put("oldPinCode", oldPinCode);
            body.put("newPinCode", newPinCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    /**
     * Shared by the PIN check and the signed payment, so both send the same two fields. A
     * non-numeric stored user id throws NumberFormatException.
     */
    private static JSONObject getPinCodeJSONObject(String pinCode, Context context) {
        JSONObject body = new JSONObject();
        try {
            body.put("user_id", Long.parseLong(UserData.getUserID(context)));
            body.put("pinCode", pinCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    private static JSONArray getCartJSONArray(List<NumBerModel> cart) {
        JSONArray items = new JSONArray();
        try {
            // The cart must not be null, because only JSONException is caught.
            for (NumBerModel line : cart) {
                JSONObject item = new JSONObject();
                item.put("product_id", line.getProduct_id());
                item.put("amount", line.getAmount());
                items.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

}
