/*
 * Stand-in routes for reports and executive views: a user's daily scans (come to school / come to work),
 * the school years and terms, and the executive's attendance of a day for the whole school, by level, room,
 * department and person.
 *
 * Table come2school (data/come2school.json): one row per user and day, UserID, SchoolID, StatusIN, TimeIn (HH:mm or
 * null), StatusOut, TimeOut; the day is DaysAgo (0 = today, counted when asked, so the seed stays around today) or
 * Date (yyyy-MM-dd). A later row for the same user and day replaces an earlier one, so rows inserted by other routes
 * win over the seed, and so do the attendance helper's records (see scans). Status codes as the app reads them:
 * 0 on time, 1 late, 3 absent, 7 on leave, 8/9 holiday, 10 personal leave, 11 sick leave, 12 event.
 * Table departments: department_Id, SchoolID, department_Name; a teacher belongs to the department whose name is
 * the user's "department".
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.SchoolServer.Reply;
import stubserver.SchoolServer.Request;

public class ReportRoutes {

    static final String API = AccountRoutes.API;
    static final DateTimeFormatter QUERY_DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    static final String REPORTS = "api/takeschoolattendancereports/v2";

    static void register(SchoolServer server) {
        Data data = server.data;

        // A user's days from dstart to dend, oldest first; status (blank = all) keeps only that StatusIN.
        server.get(API, "api/come2school", r -> {
            JSONArray out = new JSONArray();
            JSONObject user = AccountRoutes.user(data, r);
            LocalDate from = day(r.param("dstart")), to = day(r.param("dend"));
            String status = r.param("status") == null ? "" : r.param("status").trim();
            if (user == null || from == null || to == null) {
                return Reply.json(out);
            }
            Map<LocalDate, JSONObject> days = scans(data, user.getLong("UserID"));
            for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
                JSONObject scan = days.get(d);
                if (scan == null || !(status.isEmpty() || status.equals(String.valueOf(scan.optInt("StatusIN", 3))))) {
                    continue;
                }
                out.put(new JSONObject().put("dScan", d + "T00:00:00")
                        .put("StatusIN", scan.isNull("StatusIN") ? "-" : String.valueOf(scan.get("StatusIN")))
                        .put("TimeIn", time(d, scan.opt("TimeIn")))
                        .put("StatusOut", scan.isNull("StatusOut") ? "-" : String.valueOf(scan.get("StatusOut")))
                        .put("TimeOut", time(d, scan.opt("TimeOut"))));
            }
            return Reply.json(out);
        });

        // The school's years and terms, as school_years.json lists them (newest first). A term's days are counted back
        // from today (StartDaysAgo, EndDaysAgo; below 0 = ahead), so the year in progress is the newest one on any day;
        // the year's number (Buddhist era) is that of its first term's start.
        server.get(API, "api/GetYear", r -> {
            JSONArray out = new JSONArray();
            JSONObject user = AccountRoutes.user(data, r);
            if (user == null) {
                return Reply.json(out);
            }
            LocalDate today = LocalDate.now();
            List<JSONObject> terms = data.rows("school_years", t -> t.optLong("SchoolID") == user.optLong("SchoolID"));
            for (JSONObject term : terms) {
                int first = 0;
                for (JSONObject t : terms) {
                    if (t.optLong("Yearid") == term.optLong("Yearid")) {
                        first = Math.max(first, t.getInt("StartDaysAgo"));
                    }
                }
                out.put(new JSONObject().put("Yearid", term.get("Yearid"))
                        .put("YearNumber", today.minusDays(first).getYear() + 543)
                        .put("Termid", term.get("Yearid") + "-" + term.get("TermName")).put("TermName", term.get("TermName"))
                        .put("dStart", today.minusDays(term.getInt("StartDaysAgo")) + "T00:00:00")
                        .put("dEnd", today.minusDays(term.getInt("EndDaysAgo")) + "T00:00:00"));
            }
            return Reply.json(out);
        });

        // The day's counts for the whole school: students and personnel.
        server.get(API, REPORTS, r -> {
            long school = r.longParam("schoolid", 0);
            LocalDate day = day(r.param("dayreports"));
            return Reply.json(new JSONArray().put(new JSONObject()
                    .put("student", new JSONArray().put(counts(data, students(data, school, null), day, true)))
                    .put("employees", new JSONArray().put(counts(data, staff(data, school, null), day, false)))));
        });

        server.get(API, REPORTS + "/SumStudent4class", r -> {
            long school = r.longParam("schoolid", 0);
            LocalDate day = day(r.param("dayreports"));
            JSONArray out = new JSONArray();
            for (JSONObject level : data.rows("levels", l -> l.optLong("SchoolID") == school)) {
                List<JSONObject> students = students(data, school, level.getLong("LevelID"));
                out.put(new JSONObject().put("level_Name", level.getString("LevelName"))
                        .put("level_Id", level.getLong("LevelID")).put("student_Number", students.size())
                        .put("statuses", counts(data, students, day, true)));
            }
            return Reply.json(out);
        });

        // The rooms of a level, each with its students and their status of the day.
        server.get(API, REPORTS + "/SumStudent4Rooms", r -> {
            long school = r.longParam("schoolid", 0), level = r.longParam("levelid", -1);
            LocalDate day = day(r.param("dayreports"));
            JSONArray out = new JSONArray();
            for (JSONObject room : data.rows("classrooms", c -> c.optLong("SchoolID") == school
                    && c.optLong("LevelID") == level)) {
                JSONArray people = new JSONArray();
                for (JSONObject s : data.rows("users", u -> u.optInt("Type") == 0
                        && u.optLong("ClassroomID") == room.optLong("ClassroomID"))) {
                    people.put(person(data, s, day).put("Student_State", s.optInt("Student_State", 0)));
                }
                out.put(new JSONObject().put("sbulevel_Name", room.getString("ClassroomName"))
                        .put("sublevel_Id", room.getLong("ClassroomID")).put("logDatas", people));
            }
            return Reply.json(out);
        });

        server.get(API, REPORTS + "/Department", r -> {
            long school = r.longParam("schoolid", 0);
            LocalDate day = day(r.param("dayreports"));
            JSONArray out = new JSONArray();
            for (JSONObject dep : data.rows("departments", d -> d.optLong("SchoolID") == school)) {
                List<JSONObject> staff = staff(data, school, dep.getString("department_Name"));
                out.put(new JSONObject().put("department_Name", dep.getString("department_Name"))
                        .put("department_Id", dep.getLong("department_Id")).put("department_Number", staff.size())
                        .put("statuses", counts(data, staff, day, false)));
            }
            return Reply.json(out);
        });

        server.get(API, REPORTS + "/Department/detail", r -> {
            long school = r.longParam("schoolid", 0);
            LocalDate day = day(r.param("dayreports"));
            JSONObject dep = data.find("departments", "department_Id", r.param("department_id"));
            JSONArray out = new JSONArray();
            if (dep != null && dep.optLong("SchoolID") == school) {
                for (JSONObject t : staff(data, school, dep.getString("department_Name"))) {
                    out.put(person(data, t, day));
                }
            }
            return Reply.json(out);
        });
    }

    /**
     * A user's scans by day: rows of come2school by DaysAgo or Date, later rows replacing earlier ones; then the
     * attendance helper's flag-pole and gate records (table attendance_flag: Date or DaysAgo, Status, Time,
     * CheckOut) where taken, which replace the scans of their day.
     */
    static Map<LocalDate, JSONObject> scans(Data data, long userId) throws Exception {
        Map<LocalDate, JSONObject> days = new LinkedHashMap<>();
        for (JSONObject row : data.rows("come2school", s -> s.optLong("UserID") == userId)) {
            days.put(LocalDate.parse(AttendanceRoutes.dateOf(row).substring(0, 10)), row);
        }
        for (JSONObject flag : data.rows("attendance_flag", f -> f.optLong("UserID") == userId && f.has("Status"))) {
            days.put(LocalDate.parse(AttendanceRoutes.dateOf(flag).substring(0, 10)), new JSONObject()
                    .put("StatusIN", flag.get("Status")).put("TimeIn", flag.opt("Time"))
                    .put("StatusOut", flag.has("CheckOut") ? 0 : JSONObject.NULL).put("TimeOut", flag.opt("CheckOut")));
        }
        return days;
    }

    /** The status code of the user's day, or -1 when no scan was recorded. */
    static int status(Data data, long userId, LocalDate day) throws Exception {
        JSONObject scan = day == null ? null : scans(data, userId).get(day);
        return scan == null || scan.isNull("StatusIN") ? -1 : scan.optInt("StatusIN", -1);
    }

    /**
     * Counts in the app's buckets. Students: 0 on time, 1 late, 2 absent, 3 personal leave, 4 sick leave, 5 event,
     * 6 not checked. Personnel: 0 on time, 1 late, 2 absent, 3 personal leave, 4 sick leave, 5 other leave,
     * 6 holiday (nobody is counted for a day without a scan).
     */
    static JSONObject counts(Data data, List<JSONObject> people, LocalDate day, boolean students) throws Exception {
        int[] n = new int[7];
        for (JSONObject p : people) {
            int bucket = bucket(status(data, p.getLong("UserID"), day), students);
            if (bucket >= 0) {
                n[bucket]++;
            }
        }
        JSONObject out = new JSONObject();
        for (int i = 0; i < n.length; i++) {
            out.put("status_" + i, n[i]);
        }
        return out;
    }

    static int bucket(int status, boolean students) {
        switch (status) {
            case 0: return 0;
            case 1: return 1;
            case 3: return 2;
            case 4: case 10: return 3;
            case 5: case 11: return 4;
            case 6: case 12: return students ? 5 : -1;
            case 7: return students ? 3 : 5;
            case 8: case 9: return students ? -1 : 6;
            default: return students ? 6 : -1;
        }
    }

    /** One person of a list: name, id, the day's status code (99 = not checked), picture. */
    static JSONObject person(Data data, JSONObject user, LocalDate day) throws Exception {
        int status = status(data, user.getLong("UserID"), day);
        return new JSONObject().put("name", user.getString("sName") + " " + user.getString("sLastname"))
                .put("id", user.getLong("UserID")).put("status", String.valueOf(status < 0 ? 99 : status))
                .put("pictuer", user.optString("image", ""));
    }

    /** The school's students, of one level when levelId is given. */
    static List<JSONObject> students(Data data, long school, Long levelId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : data.rows("users", u -> u.optInt("Type") == 0 && u.optLong("SchoolID") == school)) {
            JSONObject room = data.find("classrooms", "ClassroomID", u.opt("ClassroomID"));
            if (levelId == null || (room != null && room.optLong("LevelID") == levelId)) {
                out.add(u);
            }
        }
        return out;
    }

    /** The school's teachers and staff, of one department when its name is given. */
    static List<JSONObject> staff(Data data, long school, String department) {
        return data.rows("users", u -> u.optInt("Type") == 1 && u.optLong("SchoolID") == school
                && (department == null || department.equals(u.optString("department"))));
    }

    static LocalDate day(String mmddyyyy) {
        try {
            return LocalDate.parse(mmddyyyy.trim(), QUERY_DAY);
        } catch (Exception e) {
            return null;
        }
    }

    static Object time(LocalDate day, Object hhmm) {
        return hhmm instanceof String ? day + "T" + (hhmm + ":00").substring(0, 8) : JSONObject.NULL;
    }
}
