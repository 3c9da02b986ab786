/*
 * Stores the signed-in user's profile, session and app flags as key/value pairs in the private
 * SharedPreferences file "MyPrefs", through static getter/setter pairs that each reopen that file
 * from the given Context. Enum choices are saved as the int in each enum's value field and read
 * back by comparing against one default constant. Three reset methods differ in reach: two
 * overwrite a fixed set of keys one commit at a time, while clearAllData wipes the whole file. The
 * static isCheckNewVersion flag lives only in memory and every clear method resets it.
 */
package school.dranolix.jabjaiapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserData {
    /**
     * Held in memory only and never written to preferences, so it is false again on each process
     * start as well as after any clear method below.
     */
    public static boolean isCheckNewVersion = false;
    /**
     * Each enum's private value is the int written to preferences and is read directly by the
     * outer class, so renumbering a constant changes how already stored data decodes.
     */
    public enum AcademyType {
        SCHOOL(1), UNIVERSITY(2);
        private int value;
        private AcademyType(int value) {
            this.value = value;
        }
    }
    public enum Language {
        TH(1), EN(2);
        private int value;
        private Language(int value) {
            this.value = value;
        }
    }
    public enum UserType {
        STUDENT(0), TEACHER(1);
        private int value;
        private UserType(int value) {
            this.value = value;
        }
    }
    public enum UserSchoolType {
    }

    /**
     * Resets the account keys for a sign-out: ids become the string "0", flags become false,
     * language and types return to TH, STUDENT and SCHOOL, and the school id becomes 0. Keys such
     * as VERSION, FIRST_LAUNCH, SAVE_INTRO, SHOW_DIALOG, INVOICES_ID and the advertise flags keep
     * their values.
     */
    public static void clearUserData(Context context) {
        isCheckNewVersion = false;
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Each key gets its own edit() and synchronous commit(), so the reset is a run of separate
        // disk writes rather than one atomic change.
        settings.edit().putString("USER_ID", "0").commit();
        settings.edit().putString("USER_ID_GROUP", "0").commit();
        settings.edit().putBoolean("USER_LOGIN", false).commit();
        settings.edit().putInt("USER_LANGUAGE", Language.TH.value).commit();
        settings.edit().putInt("USER_TYPE", UserType.STUDENT.value).commit();
        settings.edit().putInt("ACADEMY_TYPE", AcademyType.SCHOOL.value).commit();
        settings.edit().putLong("SCHOOL_ID", 0).commit();

        // Passing null to putString removes the key, so the matching getters fall back to their
        // null default afterwards.
        settings.edit().putString("NAME", null).commit();
        settings.edit().putString("LASTNAME", null).commit();
        settings.edit().putString("TOKEN", null).commit();
        // The key ends with a space, and setPermissionTakFlag and getPermissionTakFlag use the
        // same spaced string, so all three spellings must stay identical.
        settings.edit().putBoolean("USER_PERMISSION_TAKFLAG ", false).commit();
        settings.edit().putBoolean("SAVE_SETTING", false).commit();
        settings.edit().putBoolean("SAVE_DATABASE", false).commit();
        settings.edit().putString("SYSTEM_ID", null).commit();
        settings.edit().putString("USERNAME", null).commit();
    }

    /**
     * Same reset as clearUserData except that USER_ID_GROUP, USER_LANGUAGE and SAVE_SETTING are
     * left alone, so the group id, chosen language and saved-settings flag survive.
     */
    public static void clearUserDataGroup(Context context) {
        isCheckNewVersion = false;
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        settings.edit().putString("USER_ID", "0").commit();
        settings.edit().putBoolean("USER_LOGIN", false).commit();
        settings.edit().putInt("USER_TYPE", UserType.STUDENT.value).commit();
        settings.edit().putInt("ACADEMY_TYPE", AcademyType.SCHOOL.value).commit();
        settings.edit().putLong("SCHOOL_ID", 0).commit();

        settings.edit().putString("NAME", null).commit();
        settings.edit().putString("LASTNAME", null).commit();
        settings.edit().putString("TOKEN", null).commit();
        settings.edit().putBoolean("USER_PERMISSION_TAKFLAG ", false).commit();
        settings.edit().putBoolean("SAVE_DATABASE", false).commit();
        settings.edit().putString("SYSTEM_ID", null).commit();
        settings.edit().putString("USERNAME", null).commit();
    }

    /**
     * Removes every key in MyPrefs, including those the other clear methods keep; afterwards
     * getUserID returns null rather than "0", and getVersion and getFirstLaunch return their
     * built-in defaults.
     */
    public static void clearAllData(Context context) {
        isCheckNewVersion = false;
        SharedPreferences pref = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }

    public static void setUserID(Context context, String userID) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        settings.edit().putString("USER_ID", userID).commit();
    }

    /**
     * Returns null when the key was never written or was wiped by clearAllData, but "0" after
     * clearUserData or clearUserDataGroup, so a signed-out user can show up either way.
     */
    public static String getUserID(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return settings.getString("USER_ID", null);
    }

    public static void setUserIDGroup(Context context, String userIDGroup) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        settings.edit().putString("USER_ID_GROUP", userIDGroup).commit();
    }

    public static String getUserIDGroup(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return settings.getString("USER_ID_GROUP", null);
    }

    /**
     * The parameter named userID is saved under SCHOOL_ID; getSchoolID returns 0 when nothing is
     * stored, the same value both clear methods write.
     */
    public static void setSchoolID(Context context, long userID) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        settings.edit().putLong("SCHOOL_ID", userID).commit();
    }

    public static long getSchoolID(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return settings.getLong("SCHOOL_ID", 0);
    }

    public static void setVersion(Context context, String version) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        settings.edit().putString("VERSION", version).commit();
    }

    public static String getVersion(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // When nothing has been stored, this fixed default string is returned instead of null.
        return settings.getString("VERSION", "2.0.0.1");
    }

    public static void setUserLogin(Context context, boolean userLogin) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        settings.edit().putBoolean("USER_LOGIN", userLogin).commit();
    }

    public static boolean getUserLogin(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return settings.getBoolean("USER_LOGIN", false);
    }

    public static void setUserType(Context context, UserType userType) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        settings.edit().putInt("USER_TYPE", userType.value).commit();
    }
    /**
     * Any stored number other than STUDENT's 0 decodes as TEACHER: a stored 1 gives TEACHER, and
     * so would 7; a missing key defaults to 0 and gives STUDENT.
     */
    public static UserType getUserType(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return settings.getInt("USER_TYPE", UserType.STUDENT.value) == UserType.STUDENT.value
                ? UserType.STUDENT : UserType.TEACHER;
    }

    public static void setAcademyType(Context context, AcademyType academyType) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        settings.edit().putInt("ACADEMY_TYPE", academyType.value).commit();
    }
    /**
     * Only 1 maps to SCHOOL; a stored 2, or any other number, decodes as UNIVERSITY, and a missing
     * key gives SCHOOL.
     */
    public static AcademyType getAcademyType(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return settings.getInt("ACADEMY_TYPE", AcademyType.SCHOOL.value) == AcademyType.SCHOOL.value
                ? AcademyType.SCHOOL : AcademyType.UNIVERSITY;
    }

    public static void setUserLanguage(Context context, Language language) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        settings.edit().putInt("USER_LANGUAGE", language.value).commit();
    }
    /**
     * A stored 1 or a missing key gives TH; every other number, such as 2, gives EN.
     */
    public static Language getUserLanguage(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return settings.getInt("USER_LANGUAGE", Language.TH.value) == Language.TH.value ? Language.TH : Language.EN;
    }

    public static void setPermissionTakFlag(Context context, boolean permission) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        settings.edit().putBoolean("USER_PERMISSION_TAKFLAG ", permission).commit();
    }

    public static boolean getPermissionTakFlag(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return settings.getBoolean("USER_PERMISSION_TAKFLAG ", false);
    }

    /**
     * This key also ends with a space that getAdvertise repeats exactly; no clear method except
     * clearAllData touches it.
     */
    public static void setAdvertise(Context context, boolean advertise) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        settings.edit().putBoolean("USER_ADVERTISE ", advertise).commit();
    }

    public static boolean getAdvertise(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return settings.getBoolean("USER_ADVERTISE ", false);
    }

    public static void setAdvertiseShowNever(Context context, boolean advertise) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        settings.edit().putBoolean("USER_ADVERTISE_SHOWNEVER", advertise).commit();
    }

    public static boolean getAdvertiseShowNever(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return settings.getBoolean("USER_ADVERTISE_SHOWNEVER", false);
    }

    public static void setInvoicesID(Context context, int invoicesID) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        settings.edit().putInt("INVOICES_ID", invoicesID).commit();
    }
    /**
     * The int is autoboxed into an Integer that is 0 when no invoice id has been stored, so it is
     * never null.
     */
    public static Integer getInvoicesID(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return settings.getInt("INVOICES_ID", 0);
    }

    public static void setFirstName(Context context, String Name) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        settings.edit().putString("NAME", Name).commit();
    }

    public static String getFirstName(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return settings.getString("NAME", null);
    }

    public static void setLastName(Context context, String lastName) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        settings.edit().putString("LASTNAME", lastName).commit();
    }

    public static String getLastName(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return settings.getString("LASTNAME", null);
    }

    /**
     * TOKEN is one of the keys both clear methods remove, so getToken returns null after either.
     */
    public static void setToken(Context context, String token) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        settings.edit().putString("TOKEN", token).commit();
    }

    public static String getToken(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return settings.getString("TOKEN", null);
    }

    /**
     * SHOW_DIALOG survives both user clear methods; getShowDialogAgain reads false until it is
     * set.
     */
    public static void setShowDialogAgain(Context context, boolean showDialog) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        settings.edit().putBoolean("SHOW_DIALOG", showDialog).commit();
    }

    public static boolean getShowDialogAgain(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return settings.getBoolean("SHOW_DIALOG", false);
    }

    /**
     * Saved under SAVE_SETTING, which clearUserData resets but clearUserDataGroup keeps.
     */
    public static void setSaveData(Context context, boolean save) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        settings.edit().putBoolean("SAVE_SETTING", save).commit();
    }

    public static boolean isSaveData(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return settings.getBoolean("SAVE_SETTING", false);
    }

    public static void setSaveDatabase(Context context, boolean save) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        settings.edit().putBoolean("SAVE_DATABASE", save).commit();
    }

    public static boolean isSaveDatabase(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return settings.getBoolean("SAVE_DATABASE", false);
    }

    /**
     * The parameter named token holds the value saved under SYSTEM_ID.
     */
    public static void setSystemID(Context context, String token) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        settings.edit().putString("SYSTEM_ID", token).commit();
    }

    public static String getSystemID(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return settings.getString("SYSTEM_ID", null);
    }

    /**
     * Saved under the key SAVE_INTRO; isShowIntro returns false until this is called.
     */
    public static void setShowIntro(Context context, boolean show) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        settings.edit().putBoolean("SAVE_INTRO", show).commit();
    }

    public static boolean isShowIntro(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return settings.getBoolean("SAVE_INTRO", false);
    }

    public static void setUserName(Context context, String userName) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        settings.edit().putString("USERNAME", userName).commit();
    }

    public static String getUserName(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return settings.getString("USERNAME", null);
    }
    /**
     * The first-launch state is kept as text rather than a boolean, so callers compare strings;
     * getFirstLaunch returns "false" when nothing is stored.
     */
    public static void setFirstLaunch(Context context, String isfirstLaunch) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        settings.edit().putString("FIRST_LAUNCH", isfirstLaunch).commit();
    }

    public static String getFirstLaunch(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return settings.getString("FIRST_LAUNCH","false");
    }
}
