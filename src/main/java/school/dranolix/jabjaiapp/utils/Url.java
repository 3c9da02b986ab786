/*
 * Builds the request addresses the app uses to reach its backend services; each public static
 * method joins one of a few fixed hosts and routes with the caller's ids, dates and filters into
 * one string and returns it without sending anything. The static server_sdf formatter is the state
 * the methods share: every Date argument is rendered through it month-first with slashes, while
 * String date arguments skip it and are inserted as given. Some text values, such as names,
 * passwords and PINs, go through encodeURL first; numeric ids are appended as plain decimal text
 * and most other String arguments are inserted unchanged. No method has to be called before
 * another, and the builders depend on each other little: encodeURL, the one-argument
 * getBoughtItemListUrl and Utils.getPackageName are the calls made between them.
 */
package school.dranolix.jabjaiapp.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Url {

    private static final String TAG = "URL";

    /**
     * Every Date-taking builder formats through this one instance, so all dates come out as a
     * two-digit month, two-digit day and four-digit year separated by slashes. It uses the default
     * locale and time zone, so the day written is the local calendar day of the Date.
     */
    private static SimpleDateFormat server_sdf = new SimpleDateFormat("MM/dd/yyyy");

    /**
     * userId is appended as a decimal number; dstart and dend are sent with empty values and
     * tremid is fixed in the string, so this form carries no caller-chosen range.
     */
    public static String getCreditBureauUrl(long userId){
        return "https://api.edu-platform.example/api/Reportmobile02?userid="+userId+"&dstart=&dend=&tremid=1";
    }

    /**
     * Unlike getCreditBureauUrl this sends no date keys at all and leaves tremid empty; userid is
     * the only caller-supplied value.
     */
    public static String getCreditBureauUrlV2(long userId){
        return "https://api.edu-platform.example/api/Reportmobile03?userid="+userId+"&tremid=";
    }

    /**
     * Produces exactly the same string as getYearAndTermUrl for the same id.
     */
    public static String getRequestYearUrl(long studentId) {
        return "https://api.edu-platform.example/api/GetYear?userid=" + studentId;
    }

    /**
     * studentId fills userid and year fills yearid, both as decimals; for example studentId 42 and
     * year 3 give the query userid=42&yearid=3.
     */
    public static String getTermFromYear(long studentId, int year) {
        return "https://api.edu-platform.example/api/GetTerm?userid" + "=" + studentId + "&" + "yearid" + "=" + year;
    }

    /**
     * Identical output to getRequestYearUrl; the two are separate strings, so editing one leaves
     * the other unchanged.
     */
    public static String getYearAndTermUrl(long studentId) {
        return "https://api.edu-platform.example/api/GetYear?userid=" + studentId;
    }

    /**
     * term is inserted exactly as passed, with no encoding, so a space, ampersand or equals sign
     * in it would alter the query; getDetailGrade, by contrast, encodes its term.
     */
    public static String getDataResultStudentUrl(long studentId, String term) {
        return "https://api.edu-platform.example/api/gradeDetails?userid" + "=" + studentId + "&" + "term" + "=" + term;
    }

    public static String getAbsenceRequestDataUrl(long studentId) {
        return "https:" + "//appdemo.edu-reports.example/apireport/APIDranoLix.ashx?mode=leaverlist&stdID" + "=" + studentId + "U";
    }

    /**
     * The five-argument overload appends &-prefixed pairs directly to this string, so it must keep
     * ending with the userid value.
     */
    public static String getBoughtItemListUrl(long userId){
        return "https:" + "//appdemo.edu-reports.example/apireport/sellreports.ashx?Mode=listbuy&userid"+"="+userId;
    }

    /**
     * Collects the optional filters in extraArguments and appends them to the one-argument base;
     * when no filter applies the result equals that base.
     */
    public static String getBoughtItemListUrl(long userId, final int productId, int type, Date startDate, Date endDate){
        String extraArguments = "";

        // productId takes precedence over type: a non-negative productId adds only productid, and
        // type is looked at only when productId is negative. For example productId 5 with type 2
        // adds &productid=5, productId -1 with type 2 adds &type=2, and both negative add neither.
        if(productId>=0){
            extraArguments+="&productid" + "=" + productId;
        } else if(type>=0){
            extraArguments+="&type" + "=" + type;
        }

        // Each bound is optional; a null start or end just omits its key, so either bound can be
        // sent alone.
        if(startDate!=null){
            extraArguments+="&dstart" + "=" + server_sdf.format(startDate);
        }

        if(endDate!=null){
            extraArguments+="&dend" + "=" + server_sdf.format(endDate);
        }
        return getBoughtItemListUrl(userId)+extraArguments;
    }

    /**
     * Takes no user argument; the userid in the query is fixed in the string and only dbuy, the
     * formatted date, varies.
     */
    public static String getBoughtDetail(Date d) {
        return "https:" + "//appdemo.edu-reports.example/apireport/sellreports.ashx?Mode=detailbuy&userid=250&dbuy" + "=" + server_sdf.format(d);
    }

    /**
     * The date is formatted by server_sdf and its slashes are left unencoded in the query.
     */
    public static String getBoughtItemOnDate(long userId, Date d) {
        return "https://api.edu-platform.example/api/report/buyitem?userid=" + userId + "&day=" + server_sdf.format(d);
    }

    /**
     * Same date handling as getBoughtItemOnDate, with the id under userid and the date under
     * dmessage.
     */
    public static String getTopupMessageOnDate(final long student_id, Date d) {
        return "https://api.edu-platform.example/api/messagebox/getMessage/topup?userid=" + student_id + "&dmessage=" + server_sdf.format(d);
    }

    public static String getCalendarSchoolOnDate(long userId, Date d) {
        return "https://api.edu-platform.example/api/schoolCalendar?userid=" + userId + "&day=" + server_sdf.format(d);
    }

    /**
     * userId is the sole value, placed after the trailing slash of the user route.
     */
    public static String getUserCredentialUrl(long userId) {
        return "https://api.edu-platform.example/api/user/?userid=" + userId;
    }

    /**
     * Builds a registration query from sixteen values in a fixed key order: text fields are passed
     * through encodeURL, numeric fields are appended as decimals, and dBirth is formatted by
     * server_sdf and then encoded.
     */
    public static String addUserUrl(final String sFName, final String sLname, final String sIdentification, final String sStudentID,
                                    final Date dBirth, final int csex, final String sPhone, final String sEmail,
                                    final int nMax, final int cType, final int nCompany, final int nTermSubLevel2,
                                    final String address, final int PROVINCE_ID, final int AMPHUR_ID, final int DISTRICT_ID) {

        // The text fields other than sStudentID are handed to encodeURL with no null check, so
        // those arguments are expected to be non-null; dBirth likewise has no null check.
        String url = "https://api.edu-platform.example/api/User?" + "&sname=" + encodeURL(sFName);
        url += "&slastname=" + encodeURL(sLname);

        url += "&sidentification=" + encodeURL(sIdentification);

        // sStudentID is the one argument checked for null: a null id still sends the studentID
        // key, with an empty value, so the key is present in both branches.
        if (sStudentID != null)
            url += "&studentID=" + encodeURL(sStudentID);
        else
            url += "&studentID=";


        // Encoding the formatted date turns its slashes into %2F, so a value shaped MM/dd/yyyy is
        // sent as MM%2Fdd%2Fyyyy, unlike the other builders that leave date slashes raw.
        url += "&dBirth=" + encodeURL(server_sdf.format(dBirth));

        // Numeric fields such as csex, nMax, cType and nCompany are appended directly; a negative
        // value keeps its minus sign.
        url += "&csex=" + csex;
        url += "&sPhone=" + encodeURL(sPhone);
        url += "&sEmail=" + encodeURL(sEmail);
        url += "&nMax=" + nMax;

        url += "&cType=" + cType;
        url += "&nCompany=" + nCompany;

        url += "&nTermSubLevel2=" + nTermSubLevel2;

        // The address is encoded like the names; the three location ids after it are plain
        // integers.
        url += "&address=" + encodeURL(address);
        url += "&PROVINCE_ID=" + PROVINCE_ID;
        url += "&AMPHUR_ID=" + AMPHUR_ID;
        url += "&DISTRICT_ID=" + DISTRICT_ID;

        return url;
    }

    /**
     * Applies form encoding with UTF-8: letters, digits and . - * _ stay as they are, a space
     * becomes +, and every other character becomes one %XX escape per UTF-8 byte; for example "a
     * b&c" becomes "a+b%26c".
     */
    public static String encodeURL(String text) {
        try {
            // text is replaced only when encode returns; if UnsupportedEncodingException is thrown
            // the stack trace is printed and the caller's original, unencoded string is returned
            // instead of an exception.
            text = URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * userId is written under the key id, not userid as most other builders here use.
     */
    public static String urlChangeFingerprintRequest(long userId) {
        return "https://api.edu-platform.example" + "/api/repass?id=" + userId;
    }

    /**
     * Sends latestMessageId as latestid; inboxMessageUrlWithTypeID targets the capitalised Message
     * route and adds a typeid filter to the same two values.
     */
    public static String inboxMessageUrl(long userId, long latestMessageId) {
        return "https://api.edu-platform.example/api/message?userid" + "=" + userId + "&" + "latestid" + "=" + latestMessageId;
    }

    public static String inboxMessageUrlWithTypeID(long userId, long latestMessageId, int typeID) {
        return "https://api.edu-platform.example/api/Message?userid" + "=" + userId + "&" + "latestid" + "=" + latestMessageId + "&typeid" + "=" + typeID;
    }

    /**
     * Both ids are path segments, user first and then message, rather than query values.
     */
    public static String updateReadInboxMessage(long userId, long messageId) {
        return "https://api.edu-platform.example/api/messagebox/ReadMessag/" + userId + "/" + messageId;
    }

    /**
     * userID is a String inserted without encoding, while messageID and schoolID are numbers.
     */
    public static String getIdUserMessage(long messageID, String userID, long schoolID) {
        return "https://api.edu-platform.example/api/messagebox/getuser?messageid" + "=" + messageID + "&" + "userid" + "=" + userID + "&" + "school_id" + "=" + schoolID;
    }

    /**
     * userId and page are path segments; status is the only query value and is inserted unencoded,
     * so an empty status sends the key with no value.
     */
    public static String getMessageWithPage(long userId, int page, String status) {
        return "https://api.edu-platform.example/api/messagebox/getMessage/" + userId + "/" + page + "?status" + "=" + status;
    }

    public static String getNewsMessageWithPage(long userId, int page) {
        return "https://api.edu-platform.example/api/messagebox/getMessage/news/" + userId + "/" + page;
    }

    public static String getUnreadMessageCount(long userId) {
        return "https://api.edu-platform.example/api/messagebox/CountUnreadMessag/" + userId;
    }

    public static String getUnreadNewsMessageCount(long userId) {
        return "https://api.edu-platform.example/api/messagebox/getmessage/CountUnreadNews/" + userId;
    }

    /**
     * Together with getUrlSchoolLevel and getUrlSchoolClassroom this forms a set of lookups that
     * each carry one more id: school only, school plus levelid, school plus sublevelid.
     */
    public static String getUrlSchoolDegree(final int schoolId) {
        return "https://api.edu-platform.example/api/level?schoolid=" + schoolId;
    }

    public static String getUrlSchoolLevel(final int schoolId, final int levelId) {
        return "https://api.edu-platform.example/api/sublevel?schoolid=" + schoolId + "&levelid=" + levelId;
    }

    /**
     * schoolId is a long here while the two sibling builders take an int; in every case it is
     * written as a decimal.
     */
    public static String getUrlSchoolClassroom(final long schoolId, final int sublevelId) {
        return "https://api.edu-platform.example/api/sublevel2?schoolid=" + schoolId + "&sublevelid=" + sublevelId;
    }

    /**
     * The password is encoded before joining, so characters such as & or = in it become escapes
     * and cannot split the query.
     */
    public static String getSchoolDataWithPasswordUrl(final String password) {
        return "https://api.edu-platform.example/api/schoolpass?password=" + encodeURL(password);
    }

    /**
     * Both dates are required here, unlike the optional ones in getBoughtItemListUrl, and are
     * formatted start first, then end.
     */
    public static String getCome2SchoolDataUrl(long userId, Date startDate, Date endDate, int status){
        String url ="https://api.edu-platform.example/api/come2school?userid" + "=" + userId + "&" + "dstart" + "=" + server_sdf.format(startDate) + "&" + "dend" + "=" + server_sdf.format(endDate);

        // A negative status means no filter: the key is still sent but with an empty value. For
        // example status -1 ends the query with &status=, while status 2 ends it with &status=2.
        if(status>=0){
            url+="&status"+"="+status;
        } else {
            url+="&status"+"=";
        }
        return url;
    }

    /**
     * The package name comes from Utils.getPackageName and is appended without encoding.
     */
    public static String getGooglePlayUrl() {
        return "https://play.google.com/store/apps/details?id=" + Utils.getPackageName();
    }

    /**
     * University counterpart of the school lookups: UniversityLevel takes the school,
     * UniversityLevelSub adds levelid and UniversityLevelSub2 adds sublevelid.
     */
    public static String getFacultyUrl(final int schoolId) {
        return "https://api.edu-platform.example/api/UniversityLevel?schoolid=" + schoolId;
    }

    public static String getUniversityDegreeUrl(final int schoolId, final int levelId) {
        return "https://api.edu-platform.example/api/UniversityLevelSub?schoolid=" + schoolId + "&levelid=" + levelId;
    }

    public static String getUniversityMajorUrl(final int schoolId, final int sublevelId) {
        return "https://api.edu-platform.example/api/UniversityLevelSub2?schoolid=" + schoolId + "&sublevelid=" + sublevelId;
    }

    /**
     * The user key is spelled differently across this group (UserId, userid, Userid); each
     * spelling is part of its string.
     */
    public static String getTeachingSubjectUrl(long userId) {
        return "https://api.edu-platform.example/api/UniversityPlane?UserId=" + userId;
    }

    public static String getStudentSubjectSectionListUrl(final long userId) {
        return "https://api.edu-platform.example/api/UniversityUserListSection?userid=" + userId;
    }

    /**
     * getAddSectionUrl and getDeleteSectionUrl build the same Userid and SectionId query on
     * different routes.
     */
    public static String getAddSectionUrl(long userId, int sectionId) {
        return "https://api.edu-platform.example/api/UniversityUserInsertSection?Userid" + "=" + userId + "&" + "SectionId" + "=" + sectionId;
    }

    public static String getDeleteSectionUrl(long userId, int sectionId) {
        return "https://api.edu-platform.example/api/UniversityUserDeleteSection?Userid" + "=" + userId + "&" + "SectionId" + "=" + sectionId;
    }

    public static String getSubjectAddedUrl(long userId) {
        return "https://api.edu-platform.example/api/UniversityUserSelectedSection?Userid" + "=" + userId;
    }

    public static String getStudentsInSectionUrl(long userId, int sectionId) {
        return "https://api.edu-platform.example/api/UniversitySectionListUser?userid" + "=" + userId + "&" + "SectionId" + "=" + sectionId;
    }

    public static String getStudentSubjectListAllYearURL(final long userId) {
        return "https://api.edu-platform.example/api/UniversityStudentSubjectList?UserId" + "=" + userId;
    }

    /**
     * userType selects the route: STUDENT uses the student route, and every other value, including
     * null, uses the teacher route because the test is a single equality check against one
     * constant. Both routes carry the same parameters and end with an empty status value.
     */
    public static String getAttendToSectionHistory(final long userId, final int sectionId, Date startDate, Date endDate, final int status, UserData.UserType userType) {
        String url;
        if (userType == UserData.UserType.STUDENT) {
            url = "https://api.edu-platform.example/api/Come2Section4Student?UserId" + "=" + userId + "&" + "SectionId" + "=" + sectionId + "&" + "dstart" + "=" + server_sdf.format(startDate) + "&" + "dend" + "=" + server_sdf.format(endDate) + "&status" + "=";
        } else {
            url = "https://api.edu-platform.example/api/Come2Section4Teacher?UserId" + "=" + userId + "&" + "SectionId" + "=" + sectionId + "&" + "dstart" + "=" + server_sdf.format(startDate) + "&" + "dend" + "=" + server_sdf.format(endDate) + "&status" + "=";
        }
        // Only -1 keeps status empty; any other number, including other negatives, is appended.
        // For example status 3 gives &status=3, -1 gives &status= and -2 gives &status=-2.
        if (status != -1) {
            url += status;
        }
        return url;
    }

    /**
     * Dates are formatted start then end, studentId is a String inserted unencoded, and the query
     * always ends with an empty Status value.
     */
    public static String getSubjectStaticDataUrl(Date startDate, Date endDate,
                                                 final int subjectId, final int sectionId, final long teacherId, final String studentId) {
        return "https://api.edu-platform.example/api/HistorySection?dStart" + "=" + server_sdf.format(startDate) + "&" +
                "dEnd" + "=" + server_sdf.format(endDate) + "&" +
                "SectionId" + "=" + sectionId + "&" +
                "TeacherId" + "=" + teacherId + "&" +
                "StudentId" + "=" + studentId + "&" +
                "Status" + "=";
    }

    /**
     * The date goes through server_sdf; getNewTimeTableStudentList reaches the same route but
     * takes its day as a ready-made String.
     */
    public static String getStudentScheduleList(final long studentId, final Date date) {
        return "https://api.edu-platform.example/api/school/Schedule/ScheduleList?studentid" + "=" + studentId + "&" + "day" + "=" + server_sdf.format(date);
    }

    /**
     * Teacher form of the same ScheduleList route, chosen by the teacherid key instead of
     * studentid.
     */
    public static String getTeacherClassRoomTimeTableList(final long teacherId, final Date date) {
        return "https://api.edu-platform.example/api/school/Schedule/ScheduleList?teacherid" + "=" + teacherId + "&" + "day" + "=" + server_sdf.format(date);
    }

    /**
     * Same day formatting as the list form, plus ScheduleId to name one entry.
     */
    public static String getStudentScheduleDetail(long studentId, Date date, long scheduleId) {
        return "https://api.edu-platform.example/api/school/Schedule/ScheduleDetail?studentid" + "=" + studentId + "&" + "day" + "=" + server_sdf.format(date) + "&" + "ScheduleId" + "=" + scheduleId;
    }


    public static String getTeacherClassRoomDetail(long teacherId, Date date, long scheduleId) {
        return "https://api.edu-platform.example/api/school/Schedule/ScheduleDetail?teacherid" + "=" + teacherId + "&" + "day" + "=" + server_sdf.format(date) + "&" + "ScheduleId" + "=" + scheduleId;
    }

    /**
     * The id becomes the last path segment.
     */
    public static String getStudentClassLevel(final long teacherId) {
        return "https://api.edu-platform.example/api/sublevel/getLevel/" + teacherId;
    }

    /**
     * Both ids are path segments in the order school, then nTermSublevel.
     */
    public static String getSubject(long schoolId, int nTermSublevel) {
        return "https://api.edu-platform.example/api/School/getschedule/" + schoolId + "/" + nTermSublevel;
    }

    /**
     * Four path segments in a fixed order: school, nTermSublevel, level2, teacherId; three of them
     * are longs, so swapping those arguments still compiles.
     */
    public static String getStudentInClass(long schoolId, int nTermSublevel, long level2, long teacherId) {
        return "https://api.edu-platform.example/api/School/getstudent/" + schoolId + "/" + nTermSublevel + "/" + level2 + "/" + teacherId;
    }

    /**
     * All three ids are path segments in the order school, level2, student.
     */
    public static String getUpdateStudentStatusPOST(long schoolId, long level2, long studentId) {
        return "https://api.edu-platform.example/api/School/updatestatus/" + schoolId + "/" + level2 + "/" + studentId;
    }

    /**
     * Four path segments in the order school, nTermSubLevel2, idTime, sectionId.
     */
    public static String getPreviousTakeClassAttendanceStatus(long schoolId, int nTermSubLevel2, long idTime, long sectionId) {
        return "https://api.edu-platform.example/api/school/copystatus/" + schoolId + "/" + nTermSubLevel2 + "/" + idTime + "/" + sectionId;
    }

    public static String getTASubjectList(long schoolId, long level2){
        return "https://api.edu-platform.example/api/school/Schedule/report4level2/getplane/v1?schoolid="+schoolId+"&level2Id="+level2;
    }

    /**
     * daystart and dayend are formatted by server_sdf; planeId is a String placed last and
     * inserted unencoded.
     */
    public static String getTAHistoryDateStatus(long schoolId, long level2, String planeId, Date dstart, Date dEnd){
        return "https://api.edu-platform.example/api/school/Schedule/report4level2/getdaychecked/v1?schoolid="+schoolId+"&level2Id="+level2+"&daystart="+server_sdf.format(dstart)+"&dayend="+server_sdf.format(dEnd)+"&planeid="+planeId;
    }

    /**
     * Single-day form of getTAHistoryDateStatus, sending day instead of the daystart and dayend
     * pair.
     */
    public static String getTAHistoryStudentStatusList(long schoolId, long level2, String planeId, Date day){
        return "https://api.edu-platform.example/api/school/Schedule/report4level2/getdaydetail/v1?schoolid="+schoolId+"&level2Id="+level2+"&day="+server_sdf.format(day)+"&planeid="+planeId;
    }

    /* Student Behavior Score */

    public static String getStudentInClassroom(long schoolId, String level2) {
        // level2 is a String here, inserted as given, while getStudentInClass takes it as a long.
        return "https://api.edu-platform.example/api/studentinclass?SchoolId" + "=" + schoolId + "&" + "level2" + "=" + level2;
    }

    /**
     * The add and reduce list builders share one query shape and differ only in the route segment.
     */
    public static String getAddBehaviorScoreList(long SchoolId) {
        return "https://api.edu-platform.example/api/Behaviors/list/add?SchoolId=" + SchoolId;
    }

    public static String getReduceBehaviorScoreList(long SchoolId) {
        return "https://api.edu-platform.example/api/Behaviors/list/reduce?SchoolId=" + SchoolId;
    }

    /**
     * The second argument is written under the key TheacherId exactly as spelled.
     */
    public static String getUpdateStudentBehaviorScorePOST(long SchoolId, long TheacherId) {
        return "https://api.edu-platform.example/api/Behaviors/updatescore?SchoolId=" + SchoolId + "&TheacherId=" + TheacherId;
    }

    /**
     * classid carries nTermSubLevel2, both days are formatted, and the string is left ending in
     * type= so the filter can follow.
     */
    public static String getBehaviorScoreHistoryInDateRange(long SchoolId, long nTermSubLevel2, Date dstart, Date dEnd, int type) {
        String url = "https://api.edu-platform.example/api/Behaviors/reports?schoolid" + "=" + SchoolId + "&" +
                "classid" + "=" + nTermSubLevel2 + "&" +
                "daystart" + "=" + server_sdf.format(dstart) + "&" +
                "dayend" + "=" + server_sdf.format(dEnd) + "&" +
                "type" + "=";
        // Only 0 and 1 are sent as type filters; any other value leaves type empty. For example
        // type 1 ends the query with type=1, while type 2 or -1 ends it with type=.
        if (type == 0 || type == 1) {
            url += type;
        }
        return url;
    }

    public static String getBehaviorScoreHistoryForStudent(long userId) {
        return "https://api.edu-platform.example/api/Behaviors/History?UserId=" + userId;
    }

    /* Executive Reports Summary */

    public static String getEXReportSummaryAttendSchool(long schoolId, Date date) {
        // In all four executive summary builders dayreports, formatted by server_sdf, comes before
        // schoolid.
        return "https://api.edu-platform.example/api/takeschoolattendancereports?dayreports=" + server_sdf.format(date) + "&schoolid=" + schoolId;
    }

    public static String getEXReportClassroomAttendSchool(long schoolId, long levelId, Date date) {
        // levelId is appended last as levelid.
        return "https://api.edu-platform.example/api/takeschoolattendancereports/SumStudent4class?dayreports=" + server_sdf.format(date) + "&schoolid=" + schoolId + "&levelid=" + levelId;
    }

    public static String getEXReportAttendSchoolTeacherList(long schoolId, Date date) {
        return "https://api.edu-platform.example/api/takeschoolattendancereports/Theacher?dayreports=" + server_sdf.format(date) + "&schoolid=" + schoolId;
    }

    public static String getEXReportAttendSchoolEmployeeList(long schoolId, Date date) {
        return "https://api.edu-platform.example/api/takeschoolattendancereports/Employees?dayreports=" + server_sdf.format(date) + "&schoolid=" + schoolId;
    }

    /* Send News */

    public static String getAllSendNewsEmployeeList(long schoolId) {
        // The employee, teacher and class lists for sending news each take just the school id.
        return "https://api.edu-platform.example/api/user/getuser/employess?schoolid=" + schoolId;
    }

    public static String getAllSendNewsTeacherList(long schoolId) {
        return "https://api.edu-platform.example/api/user/getuser/Theacher?schoolid=" + schoolId;
    }

    public static String getAllSendNewsClassList(final long schoolId) {
        return "https://api.edu-platform.example/api/level/fulllist?schoolid=" + schoolId;
    }

    /**
     * Both ids are path segments, user before message.
     */
    public static String getFilePathImage(long userId, long messageId) {
        return "https://api.edu-platform.example/api/messagebox/filemessage/" + userId + "/" + messageId;
    }

    /**
     * Queries the same getplane route as getSubjectHomework but without a levelid value.
     */
    public static String getSubhectStuden(long schoolId) {
        return "https://api.edu-platform.example/api/homework/getplane?schoolid=" + schoolId;
    }

    /**
     * planeId is a String inserted unencoded after schoolid.
     */
    public static String getClassStudentList(long schoolId, String planeId) {
        return "https://api.edu-platform.example/api/homework/getclass?schoolid=" + schoolId + "&planeid=" + planeId;
    }

    /* Data Report */

    public static String getDateShop(long userId, String date) {
        // The String-date builders in this group insert date untouched rather than formatting it
        // through server_sdf, so the caller decides its format and the text lands in the day value
        // verbatim.
        return "https://api.edu-platform.example/api/Reports/buyproducts?userid=" + userId + "&day=" + date;
    }

    public static String getDateTopupmoney(long userId, String date) {
        return "https://api.edu-platform.example/api/Reports/topupmoney?userid=" + userId + "&day=" + date;
    }

    public static String getDateTimeTable(long userId, String date) {
        return "https://api.edu-platform.example/api/school/Schedule/monthly?studentid=" + userId + "&day=" + date;
    }

    public static String getDateClassroomTimeTable(long userId, String date) {
        return "https://api.edu-platform.example/api/school/Schedule/monthly?teacherid=" + userId + "&day=" + date;
    }

    public static String getDateCalendar(long userId, String date) {
        return "https://api.edu-platform.example/api/schoolCalendarList?userid=" + userId + "&day=" + date;
    }

    /**
     * classid is an int appended after the user and day values.
     */
    public static String getDateBehaviorscore(long userId, String date, int classid) {
        return "https://api.edu-platform.example/api/Reports/showbehaviors?userid=" + userId + "&day=" + date + "&classid=" + classid;
    }

    /**
     * planId is written under the key planeid.
     */
    public static String getDateTAReport(long userId, String date, String planId) {
        return "https://api.edu-platform.example/api/Reports/showschedule?userid=" + userId + "&day=" + date + "&planeid=" + planId;
    }

    /* Message Report */

    public static String getHomeworkMessageWithPage(long userId, int page) {
        // userId and page are path segments, as in getNewsMessageWithPage.
        return "https://api.edu-platform.example/api/messagebox/getMessage/homework/" + userId + "/" + page;
    }

    /**
     * Date form of the homework message query, keyed by UserId and dMessage with the day formatted
     * by server_sdf.
     */
    public static String getHomeworkMessageOnDate(final long userId, Date d) {
        return "https://api.edu-platform.example/api" + "/messagebox/getmessage/homework?UserId" + "=" + userId + "&" + "dMessage" + "=" + server_sdf.format(d);
    }

    public static String getDateHomework(long userId, String day) {
        return "https://api.edu-platform.example/api/Reports/showhomework?userid=" + userId + "&day=" + day;
    }

    public static String getClassHomework(long schoolId) {
        return "https://api.edu-platform.example/api/homework/getclass?schoolid=" + schoolId;
    }

    public static String getSubjectHomework(long schoolId, String numLevel) {
        return "https://api.edu-platform.example/api/homework/getplane?schoolid=" + schoolId + "&levelid=" + numLevel;
    }

    /**
     * arrayLevel is a String inserted unencoded under level2array and is placed before school_id,
     * the reverse of the order in getSubjectHomework.
     */
    public static String getSubjectIndividualHomework(long schoolId, String arrayLevel) {
        return "https://api.edu-platform.example/api/HomeWork/getplane?level2array=" + arrayLevel + "&school_id=" + schoolId;
    }

    /* Take Attendance */

    public static String getStudentInClassTAFlag(final long schoolId, final int sublevel, final long teacherId) {
        // Shares the getstudent route prefix with getStudentInClass but uses two path segments and
        // moves teacherId into the query.
        return "https://api.edu-platform.example/api/School/getstudent/" + schoolId + "/" + sublevel + "?teacherId=" + teacherId;
    }

    public static String getUpdateStudentStatusFlagPOST(final long planeNumber, final long schoolId) {
        // The base ends with a slash, so planeNumber and schoolId follow as two path segments in
        // that order.
        final String commandString = "https://api.edu-platform.example/api/School/updatestatusjobscan/";
        return commandString + planeNumber + "/" + schoolId;
    }

    /**
     * level2 is written under classid with a single day formatted by server_sdf.
     */
    public static String getTAFlagHistoryStudentStatusList(long schoolId, long level2, Date day) {
        return "https://api.edu-platform.example/api/reports/jobscan/daily?schoolid=" + schoolId + "&classid=" + level2 + "&day=" + server_sdf.format(day);
    }

    /**
     * The key here is school_id with an underscore, unlike schoolid in neighbouring builders.
     */
    public static String getTAFlagpermission(long schoolId) {
        return "https://api.edu-platform.example/api/school/permission?school_id=" + schoolId;
    }


    /* Health */

    public static String getDataHealth(long userId) {
        return "https://api.edu-platform.example/api/healthProfile?userid=" + userId;
    }

    /* Leave Module */

    public static String getURLLeaveUpdateAllow(long userId, String letterId, String allow) {
        // letterId and allow are Strings inserted unencoded; the letter comes first, then the
        // user, and approve carries allow.
        return "https://api.edu-platform.example/api/confirmLeave?letterid=" + letterId + "&userid=" + userId + "&approve=" + allow;
    }

    public static String getLeaveInboxMessage(long mUserData, int page) {
        return "https://api.edu-platform.example/api/LeaveLetterList?userid=" + mUserData + "/" + page;
    }

    public static String getLeaveReportMessage(long mUserId) {
        return "https://api.edu-platform.example/api/UserLeaveDetail?userid=" + mUserId;
    }

    /**
     * letterId follows userid and is inserted as given.
     */
    public static String getLeaveInboxReadMessage(long userId, String letterId) {
        return "https://api.edu-platform.example/api/LetterDetail?userid=" + userId + "&letterid=" + letterId;
    }

    public static String getLeaveInboxUnReadMessage(long userId) {
        return "https://api.edu-platform.example/api/CountWaitingLetter?userid=" + userId;
    }

    /* Get Leave Report OnDate */
    public static String getDateLeaveReport(long userId, String date) {
        // date is passed through unchanged, as in the other String-date builders.
        return "https://api.edu-platform.example/api/LeaveCalendarList?userid=" + userId + "&day=" + date;
    }

    /**
     * Single-day counterpart to getDateLeaveReport, which takes its day as a String; here the Date
     * is formatted by server_sdf.
     */
    public static String getLeaveReportMessageOnDate(long userId, Date d) {
        return "https://api.edu-platform.example/api/LeaveCalendar?userid=" + userId + "&day=" + server_sdf.format(d);
    }

    /**
     * getLeaveGetPositionperson, getLeaveGetLevelStudent and getLeaveGetCheckSetting each send
     * their single long argument as userid.
     */
    public static String getLeaveGetPositionperson(long uRLPositionperson) {
        return "https://api.edu-platform.example/api/findJob?userid=" + uRLPositionperson;
    }

    public static String getLeaveGetLevelStudent(long uRLLevelStudent) {
        return "https://api.edu-platform.example/api/findClassroom?userid=" + uRLLevelStudent;
    }

    /**
     * planeId and level are Strings inserted unencoded; level is the last value.
     */
    public static String getAllHomeworkClassList(long schoolId, String planeId, String level) {
        return "https://api.edu-platform.example/api/HomeWork/getclass?schoolid=" + schoolId + "&planeid=" + planeId + "&level=" + level;
    }

    public static String getLeaveGetCheckSetting(long URLCheckSetting) {
        return "https://api.edu-platform.example/api/detailwarning?userid=" + URLCheckSetting;
    }

    /**
     * Same letterid-then-userid order as getURLLeaveUpdateAllow, without an approve value.
     */
    public static String getLeaveRequestCancel(long userId, String letterId) {
        return "https://api.edu-platform.example/api/LeaveRequestCancel?letterid=" + letterId + "&userid=" + userId;
    }

    /**
     * UserId goes under student_id; getPaymentFee adds invoices_Id to pick one invoice.
     */
    public static String getStatementFee(long UserId) {
        return "https://api.edu-platform.example/api/invoices/list?student_id=" + UserId;
    }

    public static String getPaymentFee(long UserId, long invoiceId) {
        return "https://api.edu-platform.example/api/invoices/detail?student_id=" + UserId + "&invoices_Id=" + invoiceId;
    }

    /**
     * Shop builders use a separate host from the main API.
     */
    public static String getShops(long schoolId) {
        return "https://shopapi.edu-platform.example/api/shop?school_id=" + schoolId;
    }

    public static String getProductlistings(long schoolId, long shopId, String productName, long tyoeId) {
        return "https://shopapi.edu-platform.example/api/shop/product?school_id=" + schoolId + "&shop_id=" + shopId + "&product_name=&producttype_id=";
    }

    /**
     * Adds user_id to the same payment route that getPaymentReceiptWithPinCode uses without it.
     */
    public static String getPaymentReceipt(long schoolId, long shopId, long userId) {
        return "https://shopapi.edu-platform.example/api/shop/payment?school_id=" + schoolId + "&shop_id=" + shopId + "&user_id=" + userId;
    }

    /**
     * page is appended as a decimal with no lower bound checked.
     */
    public static String getReportOrderHomeworkWithSchoolID(final long schoolId, int page) {
        return "https://api.edu-platform.example/api/HomeWork/reports?school_id=" + schoolId + "&page=" + page;
    }

    public static String getReportOrderHomeworkDetailWithSchoolID(final long schoolId, long homeworkID) {
        return "https://api.edu-platform.example/api/homework/reportsdetail?school_id=" + schoolId + "&homework_id=" + homeworkID;
    }

    /**
     * status_read is a String placed last under readstatus and inserted unencoded.
     */
    public static String getReportOrderHomeworkRecieverWithSchoolID(final long schoolId, long homeworkID, int page, String status_read) {
        return "https://api.edu-platform.example/api/homework/reportsdetail/userlist?school_id=" + schoolId + "&homework_id=" + homeworkID + "&page=" + page + "&readstatus=" + status_read;
    }

    /**
     * key is sent as the sort value without encoding.
     */
    public static String getReportSendNewsWithSchoolID(final long schoolId, int page, String key) {
        return "https://api.edu-platform.example/api/news/reports?school_id=" + schoolId + "&page=" + page + "&sort=" + key;
    }

    /**
     * homeworkID is written under news_id on the news route.
     */
    public static String getReportSendNewsDetailWithSchoolID(final long schoolId, long homeworkID) {
        return "https://api.edu-platform.example/api/news/reportsdetail?school_id=" + schoolId + "&news_id=" + homeworkID;
    }

    public static String getReportSendNewsRecieverWithSchoolID(final long schoolId, long homeworkID, int page, String status_read) {
        return "https://api.edu-platform.example/api/news/reportsdetail/userlist?school_id=" + schoolId + "&news_id=" + homeworkID + "&page=" + page + "&readstatus=" + status_read;
    }

    /**
     * The first argument is written under user_id and the PIN is encoded, so characters such as +
     * or & in it are sent as %2B and %26.
     */
    public static String getRegisterPasswordWithPincode(final long schoolId, String value) {
        return "https://shopapi.edu-platform.example/api/shop/pin/register?user_id=" + schoolId + "&pinCode=" + encodeURL(value);
    }

    /**
     * Same user_id key as the registration call, with no PIN.
     */
    public static String getCheckRegistPinCodeWithUserID(final long schoolId) {
        return "https://shopapi.edu-platform.example/api/shop/pin/status?user_id=" + schoolId;
    }

    /**
     * Four path segments in the order median, width, height, schoolId; the three Strings are
     * inserted unencoded, so a slash in any of them would add a segment.
     */
    public static String getBarcodeWithUserID(String median, String width, String height, final long schoolId) {
        return "https://api.edu-platform.example/api/User/barcode/" + median + "/" + width + "/" + height + "/" + schoolId;
    }

    public static String getPaymentReceiptWithPinCode(long schoolId, long shopId) {
        return "https://shopapi.edu-platform.example/api/shop/payment?school_id=" + schoolId + "&shop_id=" + shopId;
    }

    /**
     * pincode is encoded and sent as ClientToken.
     */
    public static String getAuthenticationWithUserId(long UserId, String pincode) {
        return "https://api.edu-platform.example/api/user/Authentication?user_id=" + UserId + "&ClientToken=" + encodeURL(pincode);
    }

    /**
     * Same segment order as getBarcodeWithUserID, on the qrcode route.
     */
    public static String getQRcodeWithUserID(String median, String width, String height, final long schoolId) {
        return "https://api.edu-platform.example/api/User/qrcode/" + median + "/" + width + "/" + height + "/" + schoolId;
    }

    /**
     * The Now variants send only daystart; getReportTopUpDate and getReportPurchaseDate add dayend
     * for a range.
     */
    public static String getReportTopUpDateNow(long schoolId, Date date) {
        return "https://api.edu-platform.example/api/reports/shop/topup?school_id=" + schoolId + "&daystart=" + server_sdf.format(date);
    }

    public static String getReportTopUpDate(long schoolId, Date startDate, Date endDate) {
        return "https://api.edu-platform.example/api/reports/shop/topup?school_id=" + schoolId + "&daystart=" + server_sdf.format(startDate) + "&dayend=" + server_sdf.format(endDate);
    }

    /**
     * shopId is a String placed last and inserted as given.
     */
    public static String getReportPurchaseDateNow(long schoolId, Date startDate, String shopId) {
        return "https://api.edu-platform.example/api/reports/shop/sell?school_id=" + schoolId + "&daystart=" + server_sdf.format(startDate) + "&shop_id=" + shopId;
    }

    public static String getReportPurchaseDate(long schoolId, Date startDate, Date endDate, String shopId) {
        return "https://api.edu-platform.example/api/reports/shop/sell?school_id=" + schoolId + "&daystart=" + server_sdf.format(startDate) + "&dayend=" + server_sdf.format(endDate) + "&shop_id=" + shopId;
    }

    public static String getQRCodeDataWithID(long school_id, String code_id) {

        // code_id goes under code, unencoded.
        return "https://api.edu-platform.example/api/user/qrcode?school_id=" + school_id + "&code=" + code_id;
    }

    public static String getCheckLate(long schoolId, long userId, String code_id) {
        // code_id is sent under barcode; getCheckOntime sends the same three values to the
        // checkontime route.
        return "https://api.edu-platform.example/api/Jobscan/checklate/qrcode?school_id=" + schoolId + "&user_id=" + userId + "&barcode=" + code_id;
    }

    public static String getDistrictData(int idAmphur) {
        // idAmphur is the path segment on the amphur route, while getSubDistrictData puts
        // idDistrict on the district route.
        return "https://api.edu-platform.example/api/amphur/" + idAmphur;
    }

    public static String getSubDistrictData(int idDistrict) {
        return "https://api.edu-platform.example/api/district/" + idDistrict;
    }

    public static String getReadAllMessage(long userId) {
        return "https://api.edu-platform.example/api/messagebox/Readall?userid=" + userId;

    }

    public static String getPersonaFlaglHistory(long schoolId, Date date, String std) {
        // std is a String placed last under studentid, unencoded.
        return "https://api.edu-platform.example/api/reports/jobscan/daily/detail?schoolid=" + schoolId + "&day=" + server_sdf.format(date) + "&studentid=" + std;
    }

    public static String getPersonalSubjectHistory(String uid, Date d, String planeId, final long schoolId) {
        // uid is a String here, and schoolId is written under schoolId with a capital I.
        return "https://api.edu-platform.example/api/Reports/schedule/log?userid=" + uid + "&day=" + server_sdf.format(d) +
                "&planeid=" + planeId+"&schoolId="+schoolId;
    }

    public static String getAttendanceSchoolReportGraph(long schoolId, Date date) {
        // The v2 attendance builders put schoolid before dayreports, the reverse of the executive
        // summary builders.
        return "https://api.edu-platform.example/api/takeschoolattendancereports/v2?schoolid=" + schoolId + "&dayreports=" + server_sdf.format(date);
    }

    public static String getAttendanceSchoolDetailClass(long schoolId, Date date) {
        return "https://api.edu-platform.example/api/takeschoolattendancereports/v2/SumStudent4class?schoolid=" + schoolId + "&dayreports=" + server_sdf.format(date);
    }

    public static String getAttendanceSchoolDetailStudent(long schoolId, Date date, long classId) {
        // classId is sent as levelid.
        return "https://api.edu-platform.example/api/takeschoolattendancereports/v2/SumStudent4Rooms?schoolid=" + schoolId + "&dayreports=" + server_sdf.format(date) + "&levelid=" + classId;
    }

    public static String getAttendanceSchoolDetailDepartment(long schoolId, Date date) {
        return "https://api.edu-platform.example/api/takeschoolattendancereports/v2/Department?schoolid=" + schoolId + "&dayreports=" + server_sdf.format(date);
    }

    public static String getAttendanceSchoolDetailEmployee(long schoolId, Date date, long departmentId) {
        // departmentId is sent as department_id.
        return "https://api.edu-platform.example/api/takeschoolattendancereports/v2/Department/detail?schoolid=" + schoolId + "&dayreports=" + server_sdf.format(date) + "&department_id=" + departmentId;
    }

    public static String getUncheckNameListOnDate(long schoolId, Date date) {
        // The key is school_Id with a capital I; getDateUncheck uses the same key but takes its
        // day as a String passed through unchanged.
        return "https://api.edu-platform.example/api/reports/jobscan/uncheck?school_Id=" + schoolId + "&day=" + server_sdf.format(date);
    }

    public static String getDateUncheck(long schoolId, String date) {
        return "https://api.edu-platform.example/api/reports/jobscan/listday/uncheck?school_Id=" + schoolId + "&day=" + date;
    }
    /* Get Purchasing Report OnDate */

    public static String getPurchasingReportOnDate(long userId, Date d) {
        // Keyed by UserId on the v2 buyitem route, whereas getBoughtItemOnDate uses lowercase
        // userid on the older route.
        return "https://api.edu-platform.example/api/report/buyitem/v2?UserId=" + userId + "&day=" + server_sdf.format(d);
    }

    /* TimeTable */

    public static String getNewTimeTableTeacherList(long id, String months) {
        // These four builders reuse the ScheduleList and ScheduleDetail routes, but months is
        // inserted as the day value unchanged instead of a formatted Date.
        return "https://api.edu-platform.example/api/school/Schedule/ScheduleList?teacherid=" + id + "&day=" + months;
    }

    public static String getNewTimeTableTeacherDetail(long id, String months, long scheduleId) {
        return "https://api.edu-platform.example/api/school/Schedule/ScheduleDetail?teacherid=" + id + "&day=" + months + "&ScheduleId=" + scheduleId;
    }

    public static String getNewTimeTableStudentList(long id, String months) {
        return "https://api.edu-platform.example/api/school/Schedule/ScheduleList?studentid=" + id + "&day=" + months;
    }

    public static String getNewTimeTableStudentDetail(long id, String months, long scheduleId) {
        return "https://api.edu-platform.example/api/school/Schedule/ScheduleDetail?studentid=" + id + "&day=" + months + "&ScheduleId=" + scheduleId;
    }

    /* QR Check Ontime */

    public static String getCheckOntime(long schoolId, long userId, String code_id) {
        return "https://api.edu-platform.example/api/Jobscan/checkontime/barcode?school_id=" + schoolId + "&user_id=" + userId + "&barcode=" + code_id;
    }

    public static String getCheckOutTime(long schoolId, long userId, String code_id, int typeId) {
        // The barcode key is user_barcode here, and typeId is added as job_status.
        return "https://api.edu-platform.example/api/jobscan/checktimeout?school_id=" + schoolId + "&user_id=" + userId + "&user_barcode=" + code_id + "&job_status=" + typeId;
    }

    public static String getPermissionGrade(final long schoolId, final long studentId) {
        // studentId is written under sid, the same key the grade builders below use.
        return "https://api.edu-platform.example/api/student/CheckStudentGradePermission?" + "schoolId" + "=" + schoolId + "&sid" + "=" + studentId;
    }

    public static String getYearSelectGrade(final long schoolId) {
        return "https://api.edu-platform.example/api/Common/GetYears?" + "schoolId" + "=" + schoolId;

    }

    /**
     * Year is a String inserted unencoded under nYear.
     */
    public static String getTermSelectGrade(final long schoolId, final String Year, final long studentId) {
        return "https://api.edu-platform.example/api/Common/GetTerms?" + "schoolId" + "=" + schoolId + "&" + "nYear" + "=" + Year + "&" + "sid" + "=" + studentId;

    }

    public static String getDetailGrade(final long schoolId, final long studentId, final String year, final String term) {
        // Only term is encoded here; year is inserted as given under nyear, and a term containing
        // spaces is sent with + in place of each space.
        return "https://api.edu-platform.example/api/student/GetGradeInfo?" + "schoolId" + "=" + schoolId + "&" + "sid" + "=" + studentId + "&" + "nyear" + "=" + year + "&" + "sterm" + "=" + encodeURL(term);

    }


    public static String getLogin(String userName, String password) {
        // Both credentials go through encodeURL, so spaces become + and reserved characters become
        // percent escapes before joining.
        return "https://api.edu-platform.example" + "/api" + "/login?" + "&user" + "=" + encodeURL(userName) + "&" + "pass" + "=" + encodeURL(password);
    }

    public static String getUpdatePassword(String newPassword, String account, String typeId) {
        // The arguments map to keys by position: newPassword to password, account to ClientToken
        // and typeId to user_id; all three are encoded.
        return "https://api.edu-platform.example/api/user/password/change?password" + "=" + encodeURL(newPassword) + "&" + "ClientToken" + "=" + encodeURL(account) + "&" + "user_id" + "=" + encodeURL(typeId);
    }

    public static String getCheckPasswordPOST() {
        // From here on the builders take no arguments and return constant addresses that carry no
        // caller data.
        return "https://shopapi.edu-platform.example/api/shop/pin/check";
    }


    public static String getItemListUrl() {
        // The query keys are present with empty values, so no product name or type filter is sent.
        return "https://appdemo.edu-reports.example/apireport/Blacklist.ashx?mode=getproduct&snameproduct=&nType=";
    }

    public static String getListTypeUrl() {
        return "https://appdemo.edu-reports.example/apireport/Blacklist.ashx?mode=getlisttype";
    }

    public static String getProvinceData() {
        return "https://api.edu-platform.example/api/Province";
    }

    public static String getResetPinCode() {
        return "https://shopapi.edu-platform.example/api/shop/pin/reset";
    }

    public static String getURLSendDataLeave() {
        return "https://api.edu-platform.example/api/studentleave";
    }

    public static String getURLSendImageLeave() {
        return "https://api.edu-platform.example/api/leave/sendfiles";
    }

    public static String urlFeedbackPOST() {
        return "https://feedback.edu-platform.example/api/feedback/send";
    }

    public static String urlSchoolList() {
        return "https://api.edu-platform.example/api/school";
    }

    public static String urlSendFile() {
        return "https://api.edu-platform.example/api/news/sendfiles";
    }

    public static String urlSendHomeworkFile() {
        return "https://api.edu-platform.example/api/HomeWork/sendfiles";
    }

    public static String urlSendHomeworkPOST() {
        return "https://api.edu-platform.example/api/HomeWork/send";
    }

    public static String urlSendNewsPOST() {
        return "https://api.edu-platform.example/api/news/send";
    }


}
