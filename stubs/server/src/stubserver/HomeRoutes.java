/*
 * Stand-in routes for home and my information: the notification inbox (pages, unread count, read one, read all,
 * owner of a pushed message, attachments), attendance statistics (come2school), health profile and temperature log,
 * the school calendar, student and teacher timetables, grades, and the pickup call (school location, announce).
 * Seed tables: messages, message_files, come2school, health, temperatures, school_calendar, schedules, grade_years,
 * grades, pickup_locations; announcements is written by SetAnnouncement.
 * Dates in seed rows are given relative to today ("DaysAgo", below 0 = ahead), calendar events too, so the seed
 * stays around today. A news message's reply buttons are those of its news row (replyButtons: MessageButton, ReplyCode
 * 1 acknowledge or accept, 0 reject; none for no reply).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubserver.SchoolServer.Reply;
import stubserver.SchoolServer.Request;

public class HomeRoutes {

    static final String API = AccountRoutes.API;
    static final String LEGACY = "api.edu-platform.example";
    static final int PAGE_SIZE = 10;

    static void register(SchoolServer server) {
        Data data = server.data;

        // ---- inbox: a user's messages, newest first, PAGE_SIZE a page; status "read" / "unread" / "" (all).
        server.get(API, "api/messagebox/getMessage/{user}/{page}", r -> {
            String status = r.param("status") == null ? "" : r.param("status");
            List<JSONObject> mine = inbox(data, m -> m.optLong("UserID") == r.longParam("user", -1)
                    && m.optLong("SchoolID") == r.longParam("schoolid", -1)
                    && (status.isEmpty() || (m.optInt("nStatus") == 1) == status.equals("read")));
            mine.sort((a, b) -> b.optString("dSend").compareTo(a.optString("dSend")));
            JSONArray page = new JSONArray();
            int from = (int) (r.longParam("page", 1) - 1) * PAGE_SIZE;
            for (int i = Math.max(from, 0); i < mine.size() && i < from + PAGE_SIZE; i++) {
                page.put(message(data, mine.get(i)));
            }
            return Reply.json(page);
        });

        server.get(API, "api/messagebox/CountUnreadMessag/{user}", r -> Reply.text(200, "text/plain",
                String.valueOf(inbox(data, m -> m.optLong("UserID") == r.longParam("user", -1)
                        && m.optLong("SchoolID") == r.longParam("schoolid", -1) && m.optInt("nStatus") == 0).size())));

        // Reading a message marks it read.
        server.get(API, "api/messagebox/ReadMessag/{user}/{mid}", r -> {
            JSONObject m = ownMessage(data, r);
            if (m == null) {
                return Reply.json(new JSONObject());
            }
            m.put("nStatus", 1);
            JSONObject sent = sent(data, m);
            JSONObject homework = new JSONObject();
            for (String f : new String[]{"dayend", "daynotification", "daystart", "detail", "planename", "teachername"}) {
                JSONObject from = m.has("homework_id") && sent != null ? sent : m.optJSONObject("homework");
                homework.put(f, from == null ? JSONObject.NULL : from.opt(f));
            }
            JSONArray buttons = (sent != null ? sent : m).optJSONArray("replyButtons");
            return Reply.json(message(data, m).put("replyButtons", buttons != null ? buttons : new JSONArray())
                    .put("homework", homework).put("homework_id", m.optLong("homework_id")).put("reply", m.opt("reply")));
        });

        server.get(API, "api/messagebox/Readall", r -> {
            List<JSONObject> unread = inbox(data, m -> m.optLong("UserID") == r.longParam("userid", -1)
                    && m.optLong("SchoolID") == r.longParam("schoolid", -1) && m.optInt("nStatus") == 0);
            for (JSONObject m : unread) {
                m.put("nStatus", 1);
            }
            return Reply.json(JSONObject.quote("Success"));
        });

        // Which of the given users (comma separated) a pushed message belongs to.
        server.get(API, "api/messagebox/getuser", r -> {
            JSONArray owners = new JSONArray();
            for (String id : String.valueOf(r.param("userid")).split(",")) {
                if (!inbox(data, m -> m.optString("nMessageID").equals(r.param("messageid"))
                        && m.optString("UserID").equals(id.trim())
                        && m.optLong("SchoolID") == r.longParam("school_id", -1)).isEmpty()) {
                    owners.put(new JSONObject().put("userid", Long.parseLong(id.trim())));
                }
            }
            return Reply.json(owners);
        });

        SchoolServer.Handler files = r -> {
            JSONArray list = new JSONArray();
            JSONObject m = ownMessage(data, r);
            if (m != null) {
                for (JSONObject f : files(data, m)) {
                    list.put(f);
                }
            }
            return Reply.json(list);
        };
        server.get(API, "api/messagebox/filemessage/{user}/{mid}", files);
        server.get(LEGACY, "api/messagebox/filemessage/{user}/{mid}", files);

        // ---- attendance statistics: api/come2school is answered by ReportRoutes.

        // ---- health
        server.get(API, "api/healthProfile", r -> {
            JSONObject h = data.find("health", "UserID", r.param("userid"));
            JSONArray list = new JSONArray();
            if (h != null && h.optLong("SchoolID") == r.longParam("schoolid", -1)) {
                list.put(h);
            }
            return Reply.json(list);
        });

        server.get(API, "api/healthProfile/GetTemperatureLog", r -> {
            Date date = day(r.param("date"));
            JSONArray list = new JSONArray();
            for (JSONObject t : data.rows("temperatures", t -> t.optLong("UserID") == r.longParam("sid", -1)
                    && t.optLong("SchoolID") == r.longParam("schoolid", -1) && daysAgo(t.optInt("DaysAgo")).equals(date))) {
                list.put(new JSONObject().put("LogDate", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date))
                        .put("LogTime", t.get("LogTime")).put("Temperature", t.get("Temperature")));
            }
            return Reply.json(list);
        });

        // ---- school calendar: the marked days of the month of the asked day, and one day's events. Rows give the
        // day as DaysAgo (below 0 = ahead).
        server.get(API, "api/schoolCalendarList", r -> {
            Date day = day(r.param("day"));
            String month = day == null ? null : new SimpleDateFormat("yyyy-MM-", Locale.US).format(day);
            JSONArray list = new JSONArray();
            for (JSONObject e : calendarOf(data, r)) {
                String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(daysAgo(e.getInt("DaysAgo")));
                if (month != null && date.startsWith(month)) {
                    list.put(new JSONObject().put("date", date).put("color", e.get("color")));
                }
            }
            return Reply.json(list);
        });

        server.get(API, "api/schoolCalendar", r -> {
            Date day = day(r.param("day"));
            JSONArray list = new JSONArray();
            for (JSONObject e : calendarOf(data, r)) {
                if (daysAgo(e.getInt("DaysAgo")).equals(day)) {
                    list.put(new JSONObject().put("color", e.get("color")).put("title", e.get("title")));
                }
            }
            return Reply.json(list);
        });

        // ---- timetables: periods of the day's weekday, of the student's classroom or the teacher.
        server.get(API, "api/school/Schedule/ScheduleList", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject p : periods(data, r)) {
                list.put(new JSONObject().put("ScheduleId", p.get("ScheduleId")).put("ScheduleName", p.get("ScheduleName"))
                        .put("TimeIn", p.get("TimeIn")).put("TimeOut", p.get("TimeOut")).put("PlaneID", p.get("PlaneID"))
                        .put("CourseCode", p.get("CourseCode")));
            }
            return Reply.json(list);
        });

        server.get(API, "api/school/Schedule/ScheduleDetail", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject p : periods(data, r)) {
                if (p.optString("ScheduleId").equals(r.param("ScheduleId"))) {
                    JSONObject teacher = data.find("users", "UserID", p.get("TeacherID"));
                    JSONObject room = data.find("classrooms", "ClassroomID", p.get("ClassroomID"));
                    java.time.LocalDate day = ReportRoutes.day(r.param("day"));
                    JSONObject scan = day == null ? null
                            : ReportRoutes.scans(data, r.longParam("studentid", r.longParam("teacherid", -1))).get(day);
                    list.put(new JSONObject().put("ScheduleId", p.get("ScheduleId")).put("ScheduleName", p.get("ScheduleName"))
                            .put("ScheduleCode", p.get("CourseCode")).put("Room", p.get("Room"))
                            .put("classname", room == null ? "" : room.optString("ClassroomName"))
                            .put("TeacherName", teacher == null ? "" : teacher.getString("sName") + " " + teacher.getString("sLastname"))
                            .put("TimeIn", p.get("TimeIn")).put("TimeOut", p.get("TimeOut"))
                            .put("ScanIn", scanTime(scan, "TimeIn")).put("ScanOut", scanTime(scan, "TimeOut"))
                            .put("StatusIn", scanStatus(scan, "StatusIN")).put("StatusOut", scanStatus(scan, "StatusOut")));
                }
            }
            return Reply.json(list);
        });

        // ---- grades: permission when the student has grades; years and terms with grades; one term's report.
        server.get(API, "api/student/CheckStudentGradePermission", r -> Reply.text(200, "application/json",
                String.valueOf(!gradesOf(data, r).isEmpty())));

        server.get(API, "api/Common/GetYears", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject y : data.rows("grade_years", y -> y.optLong("SchoolID") == r.longParam("schoolId", -1))) {
                list.put(new JSONObject().put("nYear", y.get("nYear")).put("YearNumber", y.get("YearNumber")));
            }
            return Reply.json(list);
        });

        server.get(API, "api/Common/GetTerms", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject g : gradesOf(data, r)) {
                if (g.optString("nYear").equals(r.param("nYear"))) {
                    list.put(g.getString("Term"));
                }
            }
            return Reply.json(list);
        });

        server.get(API, "api/student/GetGradeInfo", r -> {
            JSONObject user = data.find("users", "UserID", r.param("sid"));
            for (JSONObject g : gradesOf(data, r)) {
                if (g.optString("nYear").equals(r.param("nyear")) && g.optString("Term").equals(r.param("sterm"))) {
                    JSONObject school = data.find("schools", "SchoolID", user.get("SchoolID"));
                    JSONObject year = data.find("grade_years", "nYear", g.get("nYear"));
                    JSONObject room = data.find("classrooms", "ClassroomID", user.get("ClassroomID"));
                    JSONObject level = room == null ? null : data.find("levels", "LevelID", room.get("LevelID"));
                    return Reply.json(new JSONObject().put("SId", user.get("UserID")).put("SchoolId", user.get("SchoolID"))
                            .put("SchoolImage", school.get("school_logo")).put("SchoolName", school.get("SchoolName"))
                            .put("SchoolNameEn", school.get("SchoolNameEN"))
                            .put("FullName", user.getString("sName") + " " + user.getString("sLastname"))
                            .put("SStudentId", user.get("StudentId")).put("Year", year.getInt("YearNumber"))
                            .put("Term", g.get("Term")).put("Branch", JSONObject.NULL)
                            .put("LevelName", level == null ? JSONObject.NULL : level.get("LevelName"))
                            .put("SubLevelName", user.get("StudentClass")).put("PlanCourses", g.getJSONArray("PlanCourses"))
                            .put("GradeAverage", g.get("GradeAverage")));
                }
            }
            return Reply.json(new JSONObject());
        });

        // ---- pickup: the school's location and call settings; an announcement is stored.
        // isCall is 1 once the student's parent has announced today.
        server.get(API, "api/StudentCall/GetSchoolLocation", r -> {
            JSONObject loc = data.find("pickup_locations", "SchoolID", r.param("schoolid"));
            if (loc == null || AccountRoutes.user(data, paramsOf(r)) == null) {
                return Reply.json(new JSONObject().put("status", "fail").put("data", new JSONObject()
                        .put("isActive", 0).put("isCall", 0).put("isLocation", 0)));
            }
            boolean called = !data.rows("announcements", a -> a.optString("UserID").equals(r.param("sid"))
                    && a.optString("Day").equals(xml(daysAgo(0), "00:00"))).isEmpty();
            return Reply.json(new JSONObject().put("status", "ok")
                    .put("data", new JSONObject(loc.toString()).put("isCall", called ? 1 : loc.optInt("isCall"))));
        });

        server.get(API, "api/StudentCall/SetAnnouncement", r -> {
            JSONObject loc = data.find("pickup_locations", "SchoolID", r.param("schoolid"));
            if (loc == null || loc.optInt("isActive") != 1 || AccountRoutes.user(data, paramsOf(r)) == null) {
                return Reply.json(new JSONObject().put("status", "fail"));
            }
            data.insert("announcements", new JSONObject().put("SchoolID", r.longParam("schoolid", 0))
                    .put("UserID", r.longParam("sid", 0)).put("serverType", r.param("serverType"))
                    .put("Day", xml(daysAgo(0), "00:00")));
            return Reply.json(new JSONObject().put("status", "ok"));
        });
    }

    /**
     * A user's inbox: the messages of this area and those that homework and news sending put in news_messages
     * (rows with homework_id or news_id, whose homework or news row holds the files).
     */
    static List<JSONObject> inbox(Data data, java.util.function.Predicate<JSONObject> test) {
        List<JSONObject> all = data.rows("messages", test);
        all.addAll(data.rows("news_messages", test));
        return all;
    }

    /** What a news_messages row carries: its homework or news row; null for this area's messages. */
    static JSONObject sent(Data data, JSONObject m) {
        return m.has("homework_id") ? data.find("homework", "homework_id", m.opt("homework_id"))
                : m.has("news_id") ? data.find("news", "news_id", m.opt("news_id")) : null;
    }

    /** The message's attachments as rows of filetype and filename. */
    static List<JSONObject> files(Data data, JSONObject m) throws Exception {
        JSONObject sent = sent(data, m);
        if (sent == null) {
            return data.rows("message_files", f -> f.optString("nMessageID").equals(m.optString("nMessageID")));
        }
        List<JSONObject> out = new ArrayList<>();
        JSONArray files = sent.optJSONArray("files");
        for (int i = 0; files != null && i < files.length(); i++) {
            out.add(new JSONObject().put("filetype", files.getJSONObject(i).opt("file_type"))
                    .put("filename", files.getJSONObject(i).opt("file_name")));
        }
        return out;
    }

    /** A message row as the app's list parser reads it. */
    static JSONObject message(Data data, JSONObject m) throws Exception {
        return new JSONObject().put("nMessageID", m.get("nMessageID")).put("nType", m.get("nType"))
                .put("nStatus", m.optInt("nStatus")).put("sTitle", m.get("sTitle")).put("sMessage", m.get("sMessage"))
                .put("dSend", m.get("dSend")).put("file", !files(data, m).isEmpty()).put("school_id", m.get("SchoolID"))
                .put("letter_status", m.opt("letter_status") == null ? JSONObject.NULL : m.get("letter_status"))
                .put("LogStatus", m.optInt("LogStatus"));
    }

    /** The message {mid} when it is the user's {user} (and of the school, when one is given). */
    static JSONObject ownMessage(Data data, Request r) throws Exception {
        List<JSONObject> found = inbox(data, x -> x.optString("nMessageID").equals(r.param("mid"))
                && x.optLong("UserID") == r.longParam("user", -1));
        JSONObject m = found.isEmpty() ? null : found.get(0);
        return m != null && m.optLong("UserID") == r.longParam("user", -1)
                && m.optLong("SchoolID") == r.longParam("schoolid", m.optLong("SchoolID")) ? m : null;
    }

    /** The request with userid taken from sid, for AccountRoutes.user. */
    static Request paramsOf(Request r) {
        r.params.put("userid", r.param("sid"));
        return r;
    }

    static List<JSONObject> calendarOf(Data data, Request r) {
        JSONObject user = data.find("users", "UserID", r.param("userid"));
        long school = r.longParam("schoolid", -1);
        if (user == null || user.optLong("SchoolID") != school) {
            return new ArrayList<>();
        }
        return data.rows("school_calendar", e -> e.optLong("SchoolID") == school);
    }

    static List<JSONObject> periods(Data data, Request r) {
        Date day = day(r.param("day"));
        if (day == null) {
            return new ArrayList<>();
        }
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        int weekday = c.get(Calendar.DAY_OF_WEEK);
        long school = r.longParam("schoolid", -1);
        JSONObject student = r.param("studentid") == null ? null : data.find("users", "UserID", r.param("studentid"));
        long teacher = r.longParam("teacherid", -1);
        return data.rows("schedules", p -> p.optLong("SchoolID") == school && AccountRoutes.contains(p.optJSONArray("Days"), weekday)
                && (student != null ? p.optLong("ClassroomID") == student.optLong("ClassroomID") : p.optLong("TeacherID") == teacher));
    }

    /** A time of the day's scan (ReportRoutes.scans) as HH:mm, "" when there is none (no scan, or not checked out). */
    static String scanTime(JSONObject scan, String field) {
        return scan == null || scan.isNull(field) ? "" : scan.optString(field).substring(0, 5);
    }

    /**
     * A status code of the day's scan, "99" (not checked) when there is none; the timetable names personal leave, sick
     * leave and event 4, 5, 6, which come2school holds as 10, 11, 12.
     */
    static String scanStatus(JSONObject scan, String field) {
        int code = scan == null || scan.isNull(field) ? 99 : scan.optInt(field);
        return String.valueOf(code >= 10 && code <= 12 ? code - 6 : code);
    }

    static List<JSONObject> gradesOf(Data data, Request r) {
        return data.rows("grades", g -> g.optLong("UserID") == r.longParam("sid", -1)
                && g.optLong("SchoolID") == r.longParam("schoolId", -1));
    }

    /** A date of MM/dd/yyyy (the app's server format), or null. */
    static Date day(String text) {
        try {
            return new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(text.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /** Midnight of today minus the days. */
    static Date daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, -days);
        return c.getTime();
    }

    /** The day at the time HH:mm, as the app's XML date. */
    static String xml(Date day, String time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day) + "T" + time + ":00";
    }
}
