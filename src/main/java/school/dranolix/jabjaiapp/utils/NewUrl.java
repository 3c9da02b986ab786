/*
 * Builds request URLs for a school web API and a separate shop API. Each one joins one of two base
 * addresses, an endpoint path, and path or query values taken from the arguments. Every public
 * builder is independent, returns its URL and also stores that string in the shared static url
 * field, so url always reflects whichever builder ran last. Date arguments go through the shared
 * MM/dd/yyyy formatter, while String day arguments are inserted as given. Only login,
 * authentication, password change and PIN registration pass their text through encodeParam; every
 * other value is concatenated verbatim.
 */
package school.dranolix.jabjaiapp.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds no instance state: all members are static, so callers use NewUrl.method(...) directly and
 * every caller in the program shares the same url field and date formatter.
 */
public class NewUrl {

    /**
     * Last URL produced by any builder. It is overwritten on each call, so reading it after
     * another builder has run gives that later URL, not the one a caller built earlier.
     */
    public static String url;
    /**
     * Base for school endpoints. It ends in a slash and every path appended to it starts without
     * one, so each join gives a single slash. Because it is public and not final, reassigning it
     * redirects every builder that uses it, but not getCheckServer, which writes its address
     * literally.
     */
    public static String SCHOOL_BRIGHT = "https://api.school-portal.example/";
    /**
     * Base for the shop endpoints (PIN, shop list, products, payment). It follows the same
     * trailing-slash rule as SCHOOL_BRIGHT.
     */
    public static String SHOP_BRIGHT = "https://shopapi.school-portal.example/";
    /**
     * Formats every Date argument as a two-digit month, a two-digit day and a four-digit year
     * separated by slashes, in the JVM's default time zone; day 5 of month 3 becomes 03/05/
     * followed by the year. One shared instance serves all builders.
     */
    public static SimpleDateFormat server_sdf = new SimpleDateFormat("MM/dd/yyyy");

    /**
     * Percent-encodes a query value as UTF-8 form data. Spaces become '+', and reserved characters
     * such as '&' and '=' become escapes, so "a b&c" turns into "a+b%26c" and cannot split the
     * query. A null value yields the text null, the same result plain concatenation would give.
     */
    private static String encodeParam(String value) {
        if (value == null)
            return "null";
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static String getTAFlagpermission(long SchoolId) {
        return url = SCHOOL_BRIGHT + "api/school/permission" + "?school_id=" + SchoolId;
    }

    /**
     * Daily report for one class on one day. The Date is formatted with server_sdf, so a null date
     * throws there before any URL is built or stored.
     */
    public static String getTAFlagHistoryStudentStatusList(long schoolid, long classid, Date date) {
        return url = SCHOOL_BRIGHT + "api/reports/jobscan/daily?schoolid=" + schoolid + "&classid=" + classid + "&day=" + server_sdf.format(date);
    }

    /**
     * studentID is a String appended unencoded, so it must already be valid inside a query string.
     */
    public static String getPersonaFlaglHistory(long schoolid, Date date, String studentID) {
        return url = SCHOOL_BRIGHT + "api/reports/jobscan/daily/detail?schoolid=" + schoolid + "&day=" + server_sdf.format(date) + "&studentid=" + studentID;
    }

    /**
     * Date-range report. daystart and dayend are formatted independently, and nothing here checks
     * that the start precedes the end. classid is sent under the key level2Id and courseid under
     * planeid.
     */
    public static String getTAHistoryDateStatus(long schoolid, long classid, String courseid, Date daystart, Date dayend) {
        return url = SCHOOL_BRIGHT + "api/school/Schedule/report4level2/getdaychecked/v1?schoolid=" + schoolid + "&level2Id=" + classid + "&daystart=" + server_sdf.format(daystart) + "&dayend=" + server_sdf.format(dayend) + "&planeid=" + courseid;
    }

    public static String getTASubjectList(long schoolid, long classid) {
        return url = SCHOOL_BRIGHT + "api/school/Schedule/report4level2/getplane/v1?schoolid=" + schoolid + "&level2Id=" + classid;
    }

    /**
     * Uses the same level2Id and planeid keys as the range query above, but for a single formatted
     * day.
     */
    public static String getTAHistoryStudentStatusList(long schoolid, long classid, String courseid, Date date) {
        return url = SCHOOL_BRIGHT + "api/school/Schedule/report4level2/getdaydetail/v1?schoolid=" + schoolid + "&level2Id=" + classid + "&day=" + server_sdf.format(date) + "&planeid=" + courseid;
    }

    /**
     * Takes the day as an already formatted String, unlike the Date-based builders, so whatever
     * text the caller passes is sent unchanged.
     */
    public static String getDateTAReport(long schoolid, String day, String courseid, long id) {
        return url = SCHOOL_BRIGHT + "api/Reports/showschedule?userid=" + schoolid + "&day=" + day + "&planeid=" + courseid + "&schoolid=" + id;
    }

    /**
     * Same query as getDateTAReport with an extra level2id key appended at the end.
     */
    public static String getNewDateTAReport(long schoolid, String day, String courseid, long id, long level_id) {
        return url = SCHOOL_BRIGHT + "api/Reports/showschedule?userid=" + schoolid + "&day=" + day + "&planeid=" + courseid + "&schoolid=" + id + "&level2id=" + level_id;
    }

    public static String getPersonalSubjectHistory(String studentID, Date date, String courseID, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/Reports/schedule/log?userid=" + studentID + "&day=" + server_sdf.format(date) + "&planeid=" + courseID + "&schoolId=" + schoolid;
    }

    public static String getUnreadMessageCount(long schoolid, long userid) {
        return url = SCHOOL_BRIGHT + "api/messagebox/CountUnreadMessag/" + schoolid + "?schoolid=" + userid;
    }

    public static String getUserCredentialUrl(long schoolid, long userid) {
        return url = SCHOOL_BRIGHT + "api/user/" + "?userid=" + schoolid + "&schoolid=" + userid;
    }

    /**
     * Only the token argument is encoded; the numeric ids are plain decimals, which need no
     * escaping.
     */
    public static String getAuthenticationWithUserId(long schoolid, String user_id, long userid) {
        return url = SCHOOL_BRIGHT + "api/user/Authentication" + "?user_id=" + schoolid + "&ClientToken=" + encodeParam(user_id) + "&schoolid=" + userid;
    }

    public static String getBehaviorScoreHistoryInDateRange(long userid, long schoolid, Date daystart, Date dayend, int type) {
        String start = server_sdf.format(daystart);
        String end = server_sdf.format(dayend);
        // Writes straight into the shared url field and then extends it below, so the returned
        // value and url end up as the same string.
        url = SCHOOL_BRIGHT + "api/Behaviors/reports?schoolid=" + userid + "&classid=" + schoolid + "&daystart=" + start + "&dayend=" + end + "&type=";
        // type is appended only when it is 0 or 1. Any other number leaves the query ending in
        // "&type=", so type 1 gives "...&type=1" and type 5 gives "...&type=".
        if (type == 0 || type == 1)
            url = url + type;
        return url;
    }

    public static String getDateBehaviorscore(long userid, String day, int type, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/Reports/showbehaviors?userid=" + userid + "&day=" + day + "&classid=" + type + "&schoolid=" + schoolid;
    }

    /**
     * page is inserted as a plain int; no lower bound is enforced here.
     */
    public static String getReportOrderHomeworkWithSchoolID(long schoolid, int page) {
        return url = SCHOOL_BRIGHT + "api/HomeWork/reports?school_id=" + schoolid + "&page=" + page;
    }

    public static String getReportOrderHomeworkDetailWithSchoolID(long schoolid, long homeworkid) {
        return url = SCHOOL_BRIGHT + "api/homework/reportsdetail?school_id=" + schoolid + "&homework_id=" + homeworkid;
    }

    /**
     * readstatus is inserted raw; a null argument makes the query carry the text null.
     */
    public static String getReportOrderHomeworkRecieverWithSchoolID(long schoolid, long homework_id, int page, String readstatus) {
        return url = SCHOOL_BRIGHT + "api/homework/reportsdetail/userlist?school_id=" + schoolid + "&homework_id=" + homework_id + "&page=" + page + "&readstatus=" + readstatus;
    }

    /**
     * The search argument is sent under the key sort and is not encoded.
     */
    public static String getReportSendNewsWithSchoolID(long schoolid, int page, String search) {
        return url = SCHOOL_BRIGHT + "api/news/reports?school_id=" + schoolid + "&page=" + page + "&sort=" + search;
    }

    public static String getReportSendNewsDetailWithSchoolID(long schoolid, long newsid) {
        return url = SCHOOL_BRIGHT + "api/news/reportsdetail?school_id=" + schoolid + "&news_id=" + newsid;
    }

    public static String getReportSendNewsRecieverWithSchoolID(long schoolid, long newsid, int page, String readstatus) {
        return url = SCHOOL_BRIGHT + "api/news/reportsdetail/userlist?school_id=" + schoolid + "&news_id=" + newsid + "&page=" + page + "&readstatus=" + readstatus;
    }

    /**
     * The attendance builders share the v2 path and the dayreports key. Each deeper view adds one
     * more key: levelid for a class's students, department_id for a department's employees.
     */
    public static String getAttendanceSchoolReportGraph(long schoolid, Date day) {
        return url = SCHOOL_BRIGHT + "api/takeschoolattendancereports/v2?schoolid=" + schoolid + "&dayreports=" + server_sdf.format(day);
    }

    public static String getAttendanceSchoolDetailClass(long schoolid, Date day) {
        return url = SCHOOL_BRIGHT + "api/takeschoolattendancereports/v2/SumStudent4class?schoolid=" + schoolid + "&dayreports=" + server_sdf.format(day);
    }

    public static String getAttendanceSchoolDetailStudent(long schoolid, Date day, long classid) {
        return url = SCHOOL_BRIGHT + "api/takeschoolattendancereports/v2/SumStudent4Rooms?schoolid=" + schoolid + "&dayreports=" + server_sdf.format(day) + "&levelid=" + classid;
    }

    public static String getAttendanceSchoolDetailDepartment(long schoolid, Date day) {
        return url = SCHOOL_BRIGHT + "api/takeschoolattendancereports/v2/Department?schoolid=" + schoolid + "&dayreports=" + server_sdf.format(day);
    }

    public static String getAttendanceSchoolDetailEmployee(long schoolid, Date day, long department_id) {
        return url = SCHOOL_BRIGHT + "api/takeschoolattendancereports/v2/Department/detail?schoolid=" + schoolid + "&dayreports=" + server_sdf.format(day) + "&department_id=" + department_id;
    }

    /**
     * Keys are sent exactly as spelled (school_Id here, school_id or schoolid elsewhere), so each
     * literal must match what its own endpoint reads.
     */
    public static String getUncheckNameListOnDate(long schoolid, Date date) {
        return url = SCHOOL_BRIGHT + "api/reports/jobscan/uncheck?school_Id=" + schoolid + "&day=" + server_sdf.format(date);
    }

    public static String getDateUncheck(long schoolid, String date) {
        return url = SCHOOL_BRIGHT + "api/reports/jobscan/listday/uncheck?school_Id=" + schoolid + "&day=" + date;
    }

    /**
     * Single-day form of the top-up report: only daystart is sent, with no dayend key at all.
     */
    public static String getReportTopUpDateNow(long school_id, Date daystart) {
        return url = SCHOOL_BRIGHT + "api/reports/shop/topup?school_id=" + school_id + "&daystart=" + server_sdf.format(daystart);
    }

    /**
     * Range form of the same endpoint, adding the formatted dayend.
     */
    public static String getReportTopUpDate(long school_id, Date daystart, Date dayend) {
        return url = SCHOOL_BRIGHT + "api/reports/shop/topup?school_id=" + school_id + "&daystart=" + server_sdf.format(daystart) + "&dayend=" + server_sdf.format(dayend);
    }

    /**
     * Purchase-report counterpart of the top-up pair. It follows the same daystart/dayend pattern,
     * with shop_id as a String sent unencoded.
     */
    public static String getReportPurchaseDateNow(long school_id, Date daystart, String shop_id) {
        return url = SCHOOL_BRIGHT + "api/reports/shop/sell?school_id=" + school_id + "&daystart=" + server_sdf.format(daystart) + "&shop_id=" + shop_id;
    }

    public static String getReportPurchaseDate(long school_id, Date daystart, Date dayend, String shop_id) {
        return url = SCHOOL_BRIGHT + "api/reports/shop/sell?school_id=" + school_id + "&daystart=" + server_sdf.format(daystart) + "&dayend=" + server_sdf.format(dayend) + "&shop_id=" + shop_id;
    }

    public static String getYearAndTermUrl(long userid, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/GetYear?userid=" + userid + "&schoolid=" + schoolid;
    }

    /**
     * Date and String day variants coexist: this one formats a Date, while getDateLeaveReport
     * below takes the day text as given.
     */
    public static String getLeaveReportMessageOnDate(long userid, Date date, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/LeaveCalendar?userid=" + userid + "&day=" + server_sdf.format(date) + "&schoolid=" + schoolid;
    }

    public static String getDateLeaveReport(long userid, String date, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/LeaveCalendarList?userid=" + userid + "&day=" + date + "&schoolid=" + schoolid;
    }

    public static String getLeaveReportMessage(long userid, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/UserLeaveDetail?userid=" + userid + "&schoolid=" + schoolid;
    }

    public static String getDataHealth(long userid, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/healthProfile?userid=" + userid + "&schoolid=" + schoolid;
    }

    /**
     * userid and page become path segments and imei goes into status. For example, userid 7, page
     * 2, imei "x" and schoolid 100 give the base plus
     * "api/messagebox/getMessage/7/2?status=x&schoolid=100".
     */
    public static String getMessageWithPage(long userid, int page, String imei, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/messagebox/getMessage/" + userid + "/" + page + "?status=" + imei + "&schoolid=" + schoolid;
    }

    /**
     * Identical to getMessageWithPage, with lang appended as the last key.
     */
    public static String getMessageWithPageLang(long userid, int page, String imei, long schoolid, String lang) {
        return url = SCHOOL_BRIGHT + "api/messagebox/getMessage/" + userid + "/" + page + "?status=" + imei + "&schoolid=" + schoolid + "&lang=" + lang;
    }

    public static String getLeaveInboxReadMessage(long userid, String leaveid, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/LetterDetail?userid=" + userid + "&letterid=" + leaveid + "&schoolid=" + schoolid;
    }

    public static String getLeaveInboxUnReadMessage(long userid, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/CountWaitingLetter?userid=" + userid + "&schoolid=" + schoolid;
    }

    /**
     * letterid comes first in this query even though it is the second argument; the key order
     * follows the literal, not the parameter list.
     */
    public static String getLeaveRequestCancel(long userid, String leaveID, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/LeaveRequestCancel?letterid=" + leaveID + "&userid=" + userid + "&schoolid=" + schoolid;
    }

    public static String getTopupMessageOnDate(long userid, Date date, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/messagebox/getMessage/topup?userid=" + userid + "&dmessage=" + server_sdf.format(date) + "&schoolid=" + schoolid;
    }

    public static String getDateTopupmoney(long userid, String date, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/Reports/topupmoney?userid=" + userid + "&day=" + date + "&schoolid=" + schoolid;
    }

    public static String getBoughtItemOnDate(long userid, Date date, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/report/buyitem?userid=" + userid + "&day=" + server_sdf.format(date) + "&schoolid=" + schoolid;
    }

    public static String getDateShop(long userid, String date, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/Reports/buyproducts?userid=" + userid + "&day=" + date + "&schoolid=" + schoolid;
    }

    /**
     * Second version of the buy-item report. The user key here is UserId with capitals, unlike the
     * lowercase userid of the first version.
     */
    public static String getPurchasingReportOnDate(long userid, Date date, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/report/buyitem/v2?UserId=" + userid + "&day=" + server_sdf.format(date) + "&schoolid=" + schoolid;
    }

    public static String getBehaviorScoreHistoryForStudent(long userid, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/Behaviors/History" + "?UserId=" + userid + "&schoolid=" + schoolid;
    }

    /**
     * First builder on SHOP_BRIGHT. The PIN endpoints use the shop host, while messaging and
     * reports stay on SCHOOL_BRIGHT.
     */
    public static String getCheckRegistPinCodeWithUserID(long userid, long schoolid) {
        return url = SHOP_BRIGHT + "api/shop/pin/status" + "?user_id=" + userid + "&schoolid=" + schoolid;
    }

    /**
     * Both ids become path segments, and schoolid is the only query key.
     */
    public static String updateReadInboxMessage(long userid, long messageid, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/messagebox/ReadMessag/" + userid + "/" + messageid + "?schoolid=" + schoolid;
    }

    public static String getIdUserMessage(long messageid, String userid, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/messagebox/getuser?messageid=" + messageid + "&userid=" + userid + "&school_id=" + schoolid;
    }

    public static String getReadAllMessage(long userid, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/messagebox/Readall?userid=" + userid + "&schoolid=" + schoolid;
    }

    /**
     * The PIN code goes through encodeParam, so digits pass unchanged while any other character is
     * escaped; the user id is a plain number.
     */
    public static String getRegisterPasswordWithPincode(long userid, String pincode, long schoolid) {
        return url = SHOP_BRIGHT + "api/shop/pin/register" + "?user_id=" + userid + "&pinCode=" + encodeParam(pincode) + "&schoolid=" + schoolid;
    }

    public static String getShops(long schoolid) {
        return url = SHOP_BRIGHT + "api/shop" + "?school_id=" + schoolid;
    }

    public static String getProductlistings(long school_id, long shop_id, String product_name, long producttype_id) {
        return url = SHOP_BRIGHT + "api/shop/product" + "?school_id=" + school_id + "&shop_id=" + shop_id + "&product_name=&producttype_id=";
    }

    public static String getCheckPasswordPOST(long schoolid) {
        return url = SHOP_BRIGHT + "api/shop/pin/check?schoolid=" + schoolid;
    }

    public static String getPaymentReceipt(long school_id, long shop_id, long user_id) {
        return url = SHOP_BRIGHT + "api/shop/payment" + "?school_id=" + school_id + "&shop_id=" + shop_id + "&user_id=" + user_id;
    }

    /**
     * Same payment path as getPaymentReceipt, without the user_id key.
     */
    public static String getPaymentReceiptWithPinCode(long school_id, long shop_id) {
        return url = SHOP_BRIGHT + "api/shop/payment" + "?school_id=" + school_id + "&shop_id=" + shop_id;
    }

    public static String getLeaveInboxMessage(long userid, int page, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/LeaveLetterList?userid=" + userid + "/" + page + "&schoolid=" + schoolid;
    }

    /**
     * News and homework inboxes use the general inbox path shape with the message kind as an extra
     * segment before userid.
     */
    public static String getNewsMessageWithPage(long userid, int page, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/messagebox/getMessage/news/" + userid + "/" + page + "?schoolid=" + schoolid;
    }

    public static String getFilePathImage(long userid, long page, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/messagebox/filemessage/" + userid + "/" + page + "?schoolid=" + schoolid;
    }

    /**
     * All values go into the path and there is no query string; schoolid is an int here.
     */
    public static String getAcceptNews(long userid, long page, int schoolid) {
        return url = SCHOOL_BRIGHT + "api/messagebox/ReplyMessage/" + userid + "/" + page + "/" + schoolid;
    }

    public static String getHomeworkMessageWithPage(long userid, int page, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/messagebox/getMessage/homework/" + userid + "/" + page + "?schoolid=" + schoolid;
    }

    /**
     * The three Strings are inserted raw as path segments, so a '/' inside one of them would add
     * an extra segment to the path.
     */
    public static String getBarcodeWithUserID(String userid, String cardid, String studentid, long schoolid, long app_id) {
        return url = SCHOOL_BRIGHT + "api/User/barcode/" + userid + "/" + cardid + "/" + studentid + "/" + schoolid + "?schoolid=" + app_id;
    }

    public static String getPermissionGrade(long user_schoolid, long sid) {
        return url = SCHOOL_BRIGHT + "api/student/CheckStudentGradePermission" + "?schoolId=" + user_schoolid + "&sid=" + sid;
    }

    public static String getYearSelectGrade(long user_schoolid) {
        return url = SCHOOL_BRIGHT + "api/Common/GetYears" + "?schoolId=" + user_schoolid;
    }

    /**
     * productid is sent under the key nYear.
     */
    public static String getTermSelectGrade(long user_schoolid, String productid, long app_id) {
        return url = SCHOOL_BRIGHT + "api/Common/GetTerms" + "?schoolId=" + user_schoolid + "&nYear=" + productid + "&sid=" + app_id;
    }

    public static String getDetailGrade(long user_schoolid, long sid, String year, String term) {
        return url = SCHOOL_BRIGHT + "api/student/GetGradeInfo" + "?schoolId=" + user_schoolid + "&sid=" + sid + "&nyear=" + year + "&sterm=" + term;
    }

    /**
     * Both credentials are encoded, so a password containing '&' or '#' stays inside the pass
     * value instead of ending it.
     */
    public static String getLogin(String user, String pass, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/login?&user=" + encodeParam(user) + "&pass=" + encodeParam(pass) + "&schoolid=" + schoolid;
    }

    /**
     * All three strings are encoded; schoolid is numeric and needs no escaping.
     */
    public static String getUpdatePassword(String password, String usertoken, String keyid, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/user/password/change" + "?password=" + encodeParam(password) + "&ClientToken=" + encodeParam(usertoken) + "&user_id=" + encodeParam(keyid) + "&schoolid=" + schoolid;
    }

    public static String urlSchoolList() {
        return url = SCHOOL_BRIGHT + "api/school";
    }

    public static String urlIntroUpdate() {
        // Appending an empty string returns the base address itself, trailing slash included.
        return url = SCHOOL_BRIGHT + "";
    }

    public static String getTemperatureList(long user_schoolid, long user_sid, Date date) {
        return url = SCHOOL_BRIGHT + "api/healthProfile/GetTemperatureLog" + "?schoolid=" + user_schoolid + "&sid=" + user_sid + "&date=" + server_sdf.format(date);
    }

    public static String getSchoolLocation(long userid, long userid2) {
        return url = SCHOOL_BRIGHT + "api/StudentCall/GetSchoolLocation" + "?schoolid=" + userid + "&sid=" + userid2;
    }

    public static String getAnnouncementLocation(long userid, long schoolid, int status) {
        return url = SCHOOL_BRIGHT + "api/StudentCall/SetAnnouncement" + "?schoolid=" + userid + "&sid=" + schoolid + "&serverType=" + status;
    }

    /**
     * description is sent as the approve value, unencoded.
     */
    public static String getURLLeaveUpdateAllow(long userid, String letterid, String description, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/confirmLeave?letterid=" + letterid + "&userid=" + userid + "&approve=" + description + "&schoolid=" + schoolid;
    }

    public static String getProvinceData(long sid) {
        return url = SCHOOL_BRIGHT + "api/Province" + "?schoolid=" + sid;
    }

    public static String getDistrictData(int pid, long sid) {
        // The int id becomes a path segment, so pid 12 gives "api/amphur/12?schoolid=" followed by
        // sid.
        return url = SCHOOL_BRIGHT + "api/amphur/" + pid + "?schoolid=" + sid;
    }

    public static String getSubDistrictData(int sdid, long sid) {
        return url = SCHOOL_BRIGHT + "api/district/" + sdid + "?schoolid=" + sid;
    }

    public static String getLeaveGetPositionperson(long userid, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/findJob?userid=" + userid + "&schoolid=" + schoolid;
    }

    public static String getLeaveGetLevelStudent(long userid, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/findClassroom?userid=" + userid + "&schoolid=" + schoolid;
    }

    public static String getURLSendDataLeave(long schoolid) {
        return url = SCHOOL_BRIGHT + "api/studentleave";
    }

    public static String getURLSendImageLeave(long schoolid) {
        return url = SCHOOL_BRIGHT + "api/leave/sendfiles";
    }

    public static String getLeaveGetCheckSetting(long userid, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/detailwarning?userid=" + userid + "&schoolid=" + schoolid;
    }

    public static String getClassHomework(long userid) {
        return url = SCHOOL_BRIGHT + "api/homework/getclass?schoolid=" + userid;
    }

    /**
     * studentArray is sent as level2array exactly as given, so any list format it uses must
     * already be URL-safe.
     */
    public static String getSubjectIndividualHomework(long userid, String studentArray) {
        return url = SCHOOL_BRIGHT + "api/HomeWork/getplane?level2array=" + studentArray + "&school_id=" + userid;
    }

    public static String urlSendHomeworkPOST(long userid) {
        return url = SCHOOL_BRIGHT + "api/HomeWork/send";
    }

    public static String urlSendHomeworkFile(long userid) {
        return url = SCHOOL_BRIGHT + "api/HomeWork/sendfiles";
    }

    public static String getAllSendNewsClassList(long userid) {
        return url = SCHOOL_BRIGHT + "api/level/fulllist?schoolid=" + userid;
    }

    public static String getAllSendNewsEmployeeList(long userid) {
        return url = SCHOOL_BRIGHT + "api/user/getuser/employess?schoolid=" + userid;
    }

    public static String getAllSendNewsTeacherList(long userid) {
        return url = SCHOOL_BRIGHT + "api/user/getuser/Theacher?schoolid=" + userid;
    }

    public static String urlSendNewsPOST(long userid) {
        return url = SCHOOL_BRIGHT + "api/news/send";
    }

    public static String urlSendFile(long userid) {
        return url = SCHOOL_BRIGHT + "api/news/sendfiles";
    }

    public static String getAddBehaviorScoreList(long userid) {
        return url = SCHOOL_BRIGHT + "api/Behaviors/list/add" + "?SchoolId=" + userid;
    }

    public static String getReduceBehaviorScoreList(long userid) {
        return url = SCHOOL_BRIGHT + "api/Behaviors/list/reduce" + "?SchoolId=" + userid;
    }

    public static String getUpdateStudentBehaviorScorePOST(long userid, long keyid) {
        return url = SCHOOL_BRIGHT + "api/Behaviors/updatescore" + "?SchoolId=" + userid + "&TheacherId=" + keyid;
    }

    public static String getStudentInClassroom(long userid, String keyid) {
        return url = SCHOOL_BRIGHT + "api/studentinclass" + "?SchoolId=" + userid + "&level2=" + keyid;
    }

    public static String getUrlSchoolClassroom(long schoolid, int keyid) {
        return url = SCHOOL_BRIGHT + "api/sublevel2" + "?schoolid=" + schoolid + "&sublevelid=" + keyid;
    }

    public static String getStudentClassLevel(long userid) {
        return url = SCHOOL_BRIGHT + "api/sublevel/getLevel/" + userid;
    }

    public static String getStudentInClassTAFlag(long userid, int planeid, long keyid) {
        return url = SCHOOL_BRIGHT + "api/School/getstudent/" + userid + "/" + planeid + "?teacherId=" + keyid;
    }

    public static String getQRcodeWithUserID(String userid, String cardid, String studentid, long schoolid, long app_id) {
        // Same shape as getBarcodeWithUserID, with qrcode in place of barcode in the path.
        return url = SCHOOL_BRIGHT + "api/User/qrcode/" + userid + "/" + cardid + "/" + studentid + "/" + schoolid + "?schoolid=" + app_id;
    }

    public static String getQRCodeDataWithID(long school_id, String token) {
        // The token is sent under the key code without encoding.
        return url = SCHOOL_BRIGHT + "api/user/qrcode" + "?school_id=" + school_id + "&code=" + token;
    }

    public static String getCheckOntime(long school_id, long userid, String barcode) {
        // The on-time check uses the barcode path and the late check uses the qrcode path, yet
        // both send the scanned value under the barcode key.
        return url = SCHOOL_BRIGHT + "api/Jobscan/checkontime/barcode" + "?school_id=" + school_id + "&user_id=" + userid + "&barcode=" + barcode;
    }

    public static String getCheckLate(long school_id, long userid, String barcode) {
        return url = SCHOOL_BRIGHT + "api/Jobscan/checklate/qrcode" + "?school_id=" + school_id + "&user_id=" + userid + "&barcode=" + barcode;
    }

    public static String getUpdateStudentStatusFlagPOST(long userid, long keyid) {
        return url = SCHOOL_BRIGHT + "api/School/updatestatusjobscan/" + userid + "/" + keyid;
    }

    public static String getCheckOutTime(long school_id, long userid, String referrence, int job_status) {
        // referrence goes out under the key user_barcode, and job_status is a plain int.
        return url = SCHOOL_BRIGHT + "api/jobscan/checktimeout" + "?school_id=" + school_id + "&user_id=" + userid + "&user_barcode=" + referrence + "&job_status=" + job_status;
    }

    public static String getCome2SchoolDataUrl(long userid, Date daystart, Date dayend, int key_id, long app_id) {
        // Builds in a local string and assigns url only at the end, so url never holds a partial
        // query.
        String urls = SCHOOL_BRIGHT + "api/come2school" + "?userid=" + userid + "&dstart=" + server_sdf.format(daystart) + "&dend=" + server_sdf.format(dayend);
        // A key_id of 0 or more is sent as status, while a negative one leaves status empty. For
        // example, key_id 2 gives "&status=2&schoolid=..." and key_id -1 gives
        // "&status=&schoolid=...".
        if (key_id >= 0)
            urls = urls + "&status=" + key_id;
        else {
            urls = urls + "&status=";
        }
        return url = urls + "&schoolid=" + app_id;
    }

    public static String getSubject(long schoolid, int key) {
        return url = SCHOOL_BRIGHT + "api/School/getschedule/" + schoolid + "/" + key;
    }

    public static String getNewSubject(long schoolid, int key, Date date) {
        // Differs from getSubject only in the datetime query that carries the formatted date.
        return url = SCHOOL_BRIGHT + "api/School/getschedule/" + schoolid + "/" + key + "?datetime=" + server_sdf.format(date);
    }

    public static String getStudentInClass(long userid, int planeid, long level2, long school_id) {
        // The four values become path segments in order, so getStudentInClass(7, 3, 12, 100)
        // yields the base plus "api/School/getstudent/7/3/12/100".
        return url = SCHOOL_BRIGHT + "api/School/getstudent/" + userid + "/" + planeid + "/" + level2 + "/" + school_id;
    }

    public static String getNewStudentInClass(long userid, int planeid, long level2, long school_id, Date date) {
        // Same path as getStudentInClass, with the formatted date under the date key.
        return url = SCHOOL_BRIGHT + "api/School/getstudent/" + userid + "/" + planeid + "/" + level2 + "/" + school_id + "?date=" + server_sdf.format(date);
    }

    public static String getPreviousTakeClassAttendanceStatus(long userid, int planeid, long level2, long school_id) {
        // Same segment order as getStudentInClass, but on the copystatus path.
        return url = SCHOOL_BRIGHT + "api/school/copystatus/" + userid + "/" + planeid + "/" + level2 + "/" + school_id;
    }

    public static String getUpdateStudentStatusPOST(long userid, long keyid, long appid) {
        return url = SCHOOL_BRIGHT + "api/School/updatestatus/" + userid + "/" + keyid + "/" + appid;
    }

    public static String getUpdateStudentStatusNewPOST(long userid, long keyid, long appid, Date date) {
        // Same as getUpdateStudentStatusPOST, with the formatted date added as a query key.
        return url = SCHOOL_BRIGHT + "api/School/updatestatus/" + userid + "/" + keyid + "/" + appid + "?date=" + server_sdf.format(date);
    }

    public static String getCalendarSchoolOnDate(long userid, Date date, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/schoolCalendar?userid=" + userid + "&day=" + server_sdf.format(date) + "&schoolid=" + schoolid;
    }

    public static String getDateCalendar(long userid, String day, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/schoolCalendarList?userid=" + userid + "&day=" + day + "&schoolid=" + schoolid;
    }

    public static String getNewTimeTableTeacherList(long userid, String day, long schoolid) {
        // The teacher and student timetable builders differ only in whether the first id is sent
        // as teacherid or studentid. The detail forms add classid under ScheduleId.
        return url = SCHOOL_BRIGHT + "api/school/Schedule/ScheduleList?teacherid=" + userid + "&day=" + day + "&schoolid=" + schoolid;
    }

    public static String getNewTimeTableTeacherDetail(long userid, String day, long classid, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/school/Schedule/ScheduleDetail?teacherid=" + userid + "&day=" + day + "&ScheduleId=" + classid + "&schoolid=" + schoolid;
    }

    public static String getNewTimeTableStudentList(long userid, String day, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/school/Schedule/ScheduleList?studentid=" + userid + "&day=" + day + "&schoolid=" + schoolid;
    }

    public static String getNewTimeTableStudentDetail(long userid, String day, long classid, long schoolid) {
        return url = SCHOOL_BRIGHT + "api/school/Schedule/ScheduleDetail?studentid=" + userid + "&day=" + day + "&ScheduleId=" + classid + "&schoolid=" + schoolid;
    }

    public static String getStatementFee(long studentid, long log) {
        return url = SCHOOL_BRIGHT + "api/invoices/list?student_id=" + studentid + "&schoolid=" + log;
    }

    public static String getPaymentFee(long studentid, int log, long key) {
        // The int second argument is sent under invoices_Id.
        return url = SCHOOL_BRIGHT + "api/invoices/detail?student_id=" + studentid + "&invoices_Id=" + log + "&schoolid=" + key;
    }

    public static String getResetPinCode(long appid) {
        return url = SHOP_BRIGHT + "api/shop/pin/reset";
    }

    public static String getCheckServer() {
        // Assigns url and returns a literal address instead of building on SCHOOL_BRIGHT. It
        // matches SCHOOL_BRIGHT plus "api/SeverStatus" only while the base keeps its initial
        // value.
        url = "https://api.school-portal.example/api/SeverStatus";
        return "https://api.school-portal.example/api/SeverStatus";
    }

    public static String getInsertNotification() {
        // The notification paths carry no api/ prefix, unlike most endpoints on this host.
        return url = SCHOOL_BRIGHT + "Notification/Insert";
    }

    public static String getRemoveNotification() {
        return url = SCHOOL_BRIGHT + "Notification/Remove";
    }

    public static String getClearNotification() {
        // The returned URL ends with an empty Token value.
        return url = SCHOOL_BRIGHT + "Notification/Clear?Token=";
    }

    public static String getUpdateLanguageNotification(String tokens, String lang) {
        // tokens and lang are inserted unencoded.
        return url = SCHOOL_BRIGHT + "Notification/languageUpdate?Token=" + tokens + "&lang=" + lang;
    }


}
