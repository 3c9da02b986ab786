/*
 * Shared constants: a retry limit, the "MyPrefs" preferences file name and the keys stored in it,
 * a page ID string, and a mutable flag.
 */
package school.dranolix.jabjaiapp.utils;

public final class Constants {
    public static final int TRY_CONNECT_MAX = 10;
    /**
     * This file name differs from ConstansData's "DataPrefs", so PreferenceData.clearAllData
     * leaves these keys untouched.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    public static final String VERSION = "VERSION";
    public static final String FIRST_LAUNCH = "FIRST_LAUNCH";
    public static final String SCHOOL_ID = "SCHOOL_ID";
    public static final String LASTNAME = "LASTNAME";
    public static final String NAME = "NAME";
    public static final String USERNAME = "USERNAME";
    public static final String USER_TYPE = "USER_TYPE";
    public static final String USER_ID = "USER_ID";
    public static final String TOKEN = "TOKEN";
    public static final String SAVE_SETTING = "SAVE_SETTING";
    public static final String SAVE_INTRO = "SAVE_INTRO";
    public static final String SAVE_DATABASE = "SAVE_DATABASE";
    public static final String USER_LANGUAGE = "USER_LANGUAGE";
    public static final String USER_ID_GROUP = "USER_ID_GROUP";
    public static final String CHECK_VERSION = "CHECK_VERSION";
    public static final String ACADEMY_TYPE = "ACADEMY_TYPE";
    public static final String SHOW_DIALOG = "SHOW_DIALOG";
    /**
     * The value ends with a space, and that space is part of the stored key. Use the constant
     * rather than retyping the string.
     */
    public static final String USER_ADVERTISE = "USER_ADVERTISE ";
    public static final String USER_ADVERTISE_SHOWNEVER = "USER_ADVERTISE_SHOWNEVER";
    /**
     * This key also ends with a space.
     */
    public static final String USER_PERMISSION_TAKFLAG = "USER_PERMISSION_TAKFLAG ";
    public static final String USER_IDMESSAGE = "USER_IDMESSAGE";
    public static final String SYSTEM_ID = "SYSTEM_ID";
    public static final String USER_LOGIN = "USER_LOGIN";

    public static final String DranoLixFacebookPageID = "100000000000000";

    /**
     * Unlike the fields above, this flag is not final, so any code can change it at runtime for
     * the whole process.
     */
    public static boolean logoutIfNewVersion = true;
}
