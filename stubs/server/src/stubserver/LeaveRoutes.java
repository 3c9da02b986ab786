/*
 * Stand-in routes for leave: the leave form's lookups (warning, provinces/districts/sub-districts, the sender's
 * position or classroom), filing a letter and its photos, the approver's inbox, count, letter and answer, and the
 * sender's own letters and cancelling one.
 *
 * A letter (leave_letters) goes through the states wait -> approved | rejected; an approved letter may be asked to
 * be cancelled (cancelwait) and the approver then cancels it (cancelled) or keeps it (approved); a waiting letter
 * that its sender cancels is cancelled at once. The approvers of a school are in leave_approvers; each state shows
 * under the codes the app reads on each screen (STATES). A sender may hold at most MaxLetters letters that are not
 * rejected or cancelled, and at most MaxDays days of leave in them (leave_settings): the form warns once the letters
 * are used up, and filing past either limit is refused.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.SchoolServer.Handler;
import stubserver.SchoolServer.Reply;

public class LeaveRoutes {

    static final String API = AccountRoutes.API;

    /** Leave reasons by the code the form sends (leaveBecause), as the letter's type. */
    static final String[] REASONS = {"ลาป่วย", "ลากิจส่วนตัว", "ลาคลอดบุตร", "ลาพักผ่อน",
            "ลาอุปสมบทหรือไปประกอบพิธีฮัจญ์", "ลาเข้ารับการตรวจเลือกหรือเข้ารับการเตรียมพล",
            "ลาไปศึกษา ฝึกอบรม ปฏิบัติการวิจัย หรือดูงาน", "ลาไปราชการ"};

    /** State, then its code in the inbox list, the sender's list and the letter page (pageStatus). */
    static final String[][] STATES = {
            {"wait", "1", "2", "2"},
            {"approved", "2", "1", "3"},
            {"rejected", "3", "0", "4"},
            {"cancelwait", "4", "3", "8"},
            {"cancelled", "5", "4", "9"}};

    static final int PAGE_SIZE = 10;
    static final DateTimeFormatter XML = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter FORM = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    static void register(SchoolServer server) {
        Data data = server.data;

        // The form's warning: "SUCCESS", or lines joined by "-" once the sender has used up the letters allowed.
        server.get(API, "api/detailwarning", r -> {
            JSONObject user = AccountRoutes.user(data, r);
            if (user == null) {
                return Reply.json(JSONObject.quote(""));
            }
            JSONObject settings = settings(data, user.getLong("SchoolID"));
            int held = activeLetters(data, user.getLong("UserID")).size();
            if (held < settings.getInt("MaxLetters")) {
                return Reply.json(JSONObject.quote("SUCCESS"));
            }
            return Reply.json(JSONObject.quote("ท่านแจ้งลาครบ " + held + " ครั้งแล้ว-กรุณาติดต่อแจ้งลาที่โรงเรียนโดยตรง"));
        });

        // the address lists; the sign-up's address page asks the legacy host for the same
        for (String host : new String[]{API, AccountRoutes.LEGACY}) {
            server.get(host, "api/Province", r -> Reply.json(new JSONArray(data.rows("leave_provinces", x -> true))));
            server.get(host, "api/amphur/{id}", r -> Reply.json(new JSONArray(
                    data.rows("leave_amphurs", x -> x.optString("PROVINCE_ID").equals(r.param("id"))))));
            server.get(host, "api/district/{id}", r -> Reply.json(new JSONArray(
                    data.rows("leave_districts", x -> x.optString("AMPHUR_ID").equals(r.param("id"))))));
        }

        // A teacher's position, as a JSON string.
        server.get(API, "api/findJob", r -> {
            JSONObject user = AccountRoutes.user(data, r);
            return Reply.json(JSONObject.quote(user == null ? "" : user.optString("job_name")));
        });

        // A student's classroom and its homeroom teacher; an empty answer when the user is no student.
        server.get(API, "api/findClassroom", r -> {
            JSONObject user = AccountRoutes.user(data, r);
            if (user == null || user.optInt("Type") != 0) {
                return Reply.text(200, "application/json; charset=utf-8", "");
            }
            JSONObject homeroom = data.find("leave_homerooms", "ClassroomID", user.opt("ClassroomID"));
            JSONObject teacher = homeroom == null ? null : data.find("users", "UserID", homeroom.get("TeacherID"));
            return Reply.json(new JSONObject().put("room", user.optString("StudentClass"))
                    .put("teacherHomeRoom", teacher == null ? "-" : fullName(teacher)));
        });

        // Files a letter from the form's JSON (Utils.getDataLeaveJSON).
        server.post(API, "api/studentleave", r -> {
            JSONObject body = new JSONObject(r.body);
            JSONObject user = data.find("users", "UserID", body.opt("userid"));
            if (user == null || user.getLong("SchoolID") != body.optLong("schoolid")) {
                return Reply.json(new JSONObject().put("status", 0).put("message", "ไม่พบผู้ใช้"));
            }
            int reason = reasonCode(body.opt("leaveBecause"));
            LocalDate start = formDate(body.optString("leaveDate"));
            LocalDate end = formDate(body.optString("leaveToDate"));
            boolean halfDay = body.optInt("mode") == 1;
            if (reason < 0 || start == null || end == null || end.isBefore(start)
                    || body.optString("description").trim().isEmpty()
                    || (halfDay && (body.optInt("leaveSeasonIndex", -1) < 0 || body.optInt("leaveSeasonIndex") > 1))) {
                return Reply.json(new JSONObject().put("status", 0).put("message", "ข้อมูลการลาไม่ครบถ้วน"));
            }
            JSONObject settings = settings(data, user.getLong("SchoolID"));
            List<JSONObject> held = activeLetters(data, user.getLong("UserID"));
            double days = halfDay ? 0.5 : ChronoUnit.DAYS.between(start, end) + 1;
            for (JSONObject l : held) {
                days += days(l);
            }
            if (held.size() >= settings.getInt("MaxLetters") || days > settings.getInt("MaxDays")) {
                return Reply.json(new JSONObject().put("status", 2));
            }
            boolean withAddress = !body.optBoolean("saveAddress", true);
            long id = data.nextId("leave_letters", "LetterID");
            data.insert("leave_letters", new JSONObject().put("LetterID", id).put("SchoolID", user.get("SchoolID"))
                    .put("UserID", user.get("UserID")).put("Reason", String.valueOf(reason))
                    .put("Mode", halfDay ? 1 : 0)
                    .put("Season", halfDay ? body.getInt("leaveSeasonIndex") : JSONObject.NULL)
                    .put("LeaveStart", start.atStartOfDay().format(XML)).put("LeaveEnd", end.atStartOfDay().format(XML))
                    .put("Description", body.optString("description").trim())
                    .put("Address", withAddress ? body.optString("address") : "")
                    .put("Province", withAddress ? body.optString("province") : "")
                    .put("District", withAddress ? body.optString("district") : "")
                    .put("SubDistrict", withAddress ? body.optString("subDistrict") : "")
                    .put("Phone", withAddress ? body.optString("phone") : "")
                    .put("State", "wait").put("SentAt", LocalDateTime.now().withNano(0).format(XML))
                    .put("AnsweredAt", JSONObject.NULL).put("Files", new JSONArray()));
            return Reply.json(new JSONObject().put("status", 1).put("letterid", id));
        });

        // The letter's photos: multipart parts "image" (files), "schoolid" and "letterid".
        server.post(API, "api/leave/sendfiles", r -> HomeworkNewsRoutes.upload(data, r, "leave", "letterid"));

        // The approver's inbox, newest first, PAGE_SIZE a page; the app sends userid as "{user}/{page}".
        server.get(API, "api/LeaveLetterList", r -> {
            String[] userAndPage = String.valueOf(r.param("userid")).split("/");
            long userId = parseLong(userAndPage[0]);
            int page = userAndPage.length > 1 ? (int) parseLong(userAndPage[1]) : 1;
            JSONArray out = new JSONArray();
            List<JSONObject> inbox = inbox(data, userId, r.longParam("schoolid", -1));
            for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < inbox.size() && i < page * PAGE_SIZE; i++) {
                JSONObject letter = inbox.get(i);
                JSONObject sender = data.find("users", "UserID", letter.get("UserID"));
                out.put(new JSONObject().put("letterId", letter.get("LetterID"))
                        .put("status", code(letter, 1)).put("letterSubmitDate", letter.get("SentAt"))
                        .put("letterType", REASONS[Integer.parseInt(letter.getString("Reason"))])
                        .put("senderName", fullName(sender))
                        .put("userType", sender.optInt("Type") == 0 ? "นักเรียน" : sender.optString("job_name")));
            }
            return Reply.json(out);
        });

        // Letters waiting for this approver's answer (new ones and cancellation requests), as a plain number.
        server.get(API, "api/CountWaitingLetter", r -> {
            long waiting = inbox(data, r.longParam("userid", -1), r.longParam("schoolid", -1)).stream()
                    .filter(l -> l.optString("State").equals("wait") || l.optString("State").equals("cancelwait")).count();
            return Reply.text(200, "application/json; charset=utf-8", String.valueOf(waiting));
        });

        // One letter, for its sender or an approver of its school.
        server.get(API, "api/LetterDetail", r -> {
            JSONObject letter = data.find("leave_letters", "LetterID", r.param("letterid"));
            long userId = r.longParam("userid", -1);
            if (letter == null || letter.getLong("SchoolID") != r.longParam("schoolid", -1)
                    || (letter.getLong("UserID") != userId && !isApprover(data, userId, letter.getLong("SchoolID")))) {
                return Reply.json(new JSONArray());
            }
            JSONObject sender = data.find("users", "UserID", letter.get("UserID"));
            boolean student = sender.optInt("Type") == 0;
            boolean address = !letter.optString("Address").isEmpty();
            JSONArray files = letter.getJSONArray("Files"), photos = new JSONArray();
            for (int i = 0; i < files.length(); i++) {
                photos.put(files.getJSONObject(i).get("file_name"));
            }
            return Reply.json(new JSONArray().put(new JSONObject()
                    .put("senderName", fullName(sender))
                    .put("leaveStart", letter.get("LeaveStart")).put("leaveEnd", letter.get("LeaveEnd"))
                    .put("letterDescription", letter.get("Description"))
                    .put("letterType", REASONS[Integer.parseInt(letter.getString("Reason"))])
                    .put("senderClassroom", student ? sender.opt("StudentClass") : JSONObject.NULL)
                    .put("status", code(letter, 1))
                    .put("senderJob", student ? "นักเรียน" : sender.opt("job_name"))
                    .put("HomeNumber", address ? letter.get("Address") : JSONObject.NULL)
                    .put("Tumbon", letter.get("SubDistrict")).put("Aumpher", letter.get("District"))
                    .put("Province", letter.get("Province")).put("Phone", letter.get("Phone"))
                    .put("pageStatus", code(letter, 3))
                    .put("sendApproveDate", letter.get("AnsweredAt")).put("sendRequestDate", letter.get("SentAt"))
                    .put("Season", letter.get("Season"))
                    .put("file", photos)
                    .put("Code", student ? sender.opt("StudentId") : JSONObject.NULL)));
        });

        // An approver's answer: 1 approve / 0 reject a waiting letter, 3 approve / 4 reject its cancellation.
        // "SUCCESS" when recorded; an empty answer when the letter is not this approver's to answer so.
        server.get(API, "api/confirmLeave", r -> {
            JSONObject letter = data.find("leave_letters", "LetterID", r.param("letterid"));
            String approve = String.valueOf(r.param("approve"));
            if (letter == null || letter.getLong("SchoolID") != r.longParam("schoolid", -1)
                    || letter.getLong("UserID") == r.longParam("userid", -1)
                    || !isApprover(data, r.longParam("userid", -1), letter.getLong("SchoolID"))) {
                return Reply.text(200, "application/json; charset=utf-8", "");
            }
            String state = letter.getString("State");
            String next = state.equals("wait") && approve.equals("1") ? "approved"
                    : state.equals("wait") && approve.equals("0") ? "rejected"
                    : state.equals("cancelwait") && approve.equals("3") ? "cancelled"
                    : state.equals("cancelwait") && approve.equals("4") ? "approved" : null;
            if (next == null) {
                return Reply.text(200, "application/json; charset=utf-8", "");
            }
            letter.put("State", next).put("AnsweredAt", LocalDateTime.now().withNano(0).format(XML));
            return Reply.json(JSONObject.quote("SUCCESS"));
        });

        // The sender's letters, newest first, each with the sender's approved leave days in all.
        server.get(API, "api/UserLeaveDetail", r -> {
            long userId = r.longParam("userid", -1);
            List<JSONObject> mine = data.rows("leave_letters", l -> l.optLong("UserID") == userId
                    && l.optLong("SchoolID") == r.longParam("schoolid", -1));
            mine.sort(Comparator.comparing((JSONObject l) -> l.optString("SentAt")).reversed());
            double days = 0;
            for (JSONObject l : mine) {
                if (l.optString("State").equals("approved")) {
                    days += days(l);
                }
            }
            JSONArray out = new JSONArray();
            for (JSONObject l : mine) {
                out.put(new JSONObject().put("letterId", l.get("LetterID")).put("totalLeaveDay", (int) days)
                        .put("Date", l.get("LeaveStart")).put("type", REASONS[Integer.parseInt(l.getString("Reason"))])
                        .put("status", code(l, 2)));
            }
            return Reply.json(out);
        });

        // The sender cancels: a waiting letter at once, an approved one by asking the approver; else "FAIL".
        // The sender's letter page asks the legacy host, without the school.
        Handler cancel = r -> {
            JSONObject letter = data.find("leave_letters", "LetterID", r.param("letterid"));
            if (letter == null || letter.getLong("UserID") != r.longParam("userid", -1)
                    || letter.getLong("SchoolID") != r.longParam("schoolid", letter.getLong("SchoolID"))) {
                return Reply.json(JSONObject.quote("FAIL"));
            }
            String state = letter.getString("State");
            if (state.equals("wait")) {
                letter.put("State", "cancelled");
            } else if (state.equals("approved")) {
                letter.put("State", "cancelwait");
            } else {
                return Reply.json(JSONObject.quote("FAIL"));
            }
            return Reply.json(JSONObject.quote("SUCCESS"));
        };
        server.get(API, "api/LeaveRequestCancel", cancel);
        server.get(AccountRoutes.LEGACY, "api/LeaveRequestCancel", cancel);
    }

    /** The state's code on one screen: 1 inbox list, 2 sender's list, 3 letter page. */
    static String code(JSONObject letter, int screen) {
        for (String[] state : STATES) {
            if (state[0].equals(letter.optString("State"))) {
                return state[screen];
            }
        }
        return "0";
    }

    static JSONObject settings(Data data, long schoolId) throws Exception {
        JSONObject settings = data.find("leave_settings", "SchoolID", schoolId);
        return settings != null ? settings : new JSONObject().put("MaxLetters", 5).put("MaxDays", 30);
    }

    /** Letters the user holds that count toward the limits: not rejected, not cancelled. */
    static List<JSONObject> activeLetters(Data data, long userId) {
        return data.rows("leave_letters", l -> l.optLong("UserID") == userId
                && !l.optString("State").equals("rejected") && !l.optString("State").equals("cancelled"));
    }

    /** The days of leave a letter asks for: a half day is 0.5, a full-day letter counts both its ends. */
    static double days(JSONObject letter) throws Exception {
        return letter.optInt("Mode") == 1 ? 0.5 : ChronoUnit.DAYS.between(
                LocalDateTime.parse(letter.getString("LeaveStart"), XML), LocalDateTime.parse(letter.getString("LeaveEnd"), XML)) + 1;
    }

    static boolean isApprover(Data data, long userId, long schoolId) {
        return !data.rows("leave_approvers", a -> a.optLong("UserID") == userId && a.optLong("SchoolID") == schoolId).isEmpty();
    }

    /** The letters of the school that this approver answers (not the approver's own), newest first. */
    static List<JSONObject> inbox(Data data, long userId, long schoolId) {
        if (!isApprover(data, userId, schoolId)) {
            return new ArrayList<>();
        }
        List<JSONObject> letters = data.rows("leave_letters", l -> l.optLong("SchoolID") == schoolId && l.optLong("UserID") != userId);
        letters.sort(Comparator.comparing((JSONObject l) -> l.optString("SentAt")).reversed());
        return letters;
    }

    static int reasonCode(Object value) {
        try {
            int code = Integer.parseInt(String.valueOf(value));
            return code >= 0 && code < REASONS.length ? code : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static LocalDate formDate(String text) {
        try {
            return LocalDate.parse(text.trim(), FORM);
        } catch (Exception e) {
            return null;
        }
    }

    static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    static String fullName(JSONObject user) {
        return user.optString("sName") + " " + user.optString("sLastname");
    }
}
