/*
 * Stand-in routes for attendance: class levels and classrooms, flag-pole (morning) attendance and its
 * edit, gate check-in and check-out by QR or student code, class-period attendance and its edit, their reports
 * and the executive's list of classes with no attendance taken.
 *
 * Tables (seed files of this area):
 * - attendance_flag: one row per student and day, {SchoolID, ClassroomID, UserID, StudentId, Date "yyyy-MM-dd" (seed
 *   rows: DaysAgo, counted from today when asked, so the seed stays around today),
 *   Status (0 on time, 1 late, 3 absent, 10 personal leave, 11 sick, 12 event; absent from a row made only by a
 *   check-out), Time "HH:mm:ss", Checked (true once a teacher took the roll of the class), TeacherID, TeacherName,
 *   CheckOut "HH:mm:ss" (when checked out)}.
 * - attendance_class: one row per student, period (ScheduleID, the "subject" the app picks) and day, {SchoolID,
 *   ClassroomID, ScheduleID, PlaneID (the subject, as the reports name it), UserID, StudentId, Date (or DaysAgo),
 *   Status (0 on time, 1 late, 3 absent, 4 personal leave, 5 sick, 6 event), Time, TeacherID, TeacherName}.
 * - attendance_schedule: the periods of a classroom, {ScheduleID, SchoolID, ClassroomID, PlaneID, PlaneName,
 *   TimeStart, TimeEnd ("HH:mm:ss"), Days [1 Monday .. 7 Sunday]}.
 * - attendance_homeroom: {ClassroomID, TeacherID}, the teacher named in the unchecked-classes report.
 * Students are the users of Type 0 with their ClassroomID (users.json), sNameEN and sLastnameEN (the English name)
 * and Student_State (0 studying, 1 moved, 2 left, 3 abroad, 4 graduated, 5 lost contact, 6 deprived).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.SchoolServer.Reply;
import stubserver.SchoolServer.Request;

public class AttendanceRoutes {

    static final String API = "api.school-portal.example";
    static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    static void register(SchoolServer server) {
        Data data = server.data;

        // Class levels and classrooms of a school (the pickers of every teacher screen).
        server.get(API, "api/sublevel/getLevel/{schoolId}", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject l : data.rows("levels", l -> l.optString("SchoolID").equals(r.param("schoolId")))) {
                out.put(new JSONObject().put("ID", l.get("LevelID")).put("NameTH", l.get("LevelName"))
                        .put("NameEN", l.optString("LevelNameEN", l.getString("LevelName"))));
            }
            return Reply.json(out);
        });

        server.get(API, "api/sublevel2", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : data.rows("classrooms", c -> c.optString("SchoolID").equals(r.param("schoolid"))
                    && c.optString("LevelID").equals(r.param("sublevelid")))) {
                out.put(new JSONObject().put("ID", c.get("ClassroomID")).put("NameTH", c.get("ClassroomName"))
                        .put("NameEN", c.optString("ClassroomNameEN", c.getString("ClassroomName")))
                        .put("Value", c.get("ClassroomName"))); // the sign-up's room list reads Value
            }
            return Reply.json(out);
        });

        // ---- flag-pole attendance (today) ----

        server.get(API, "api/School/getstudent/{schoolId}/{classroomId}", r -> {
            String today = LocalDate.now().toString();
            JSONArray out = new JSONArray();
            for (JSONObject s : students(data, r.param("schoolId"), r.param("classroomId"))) {
                JSONObject rec = flagRow(data, s.get("UserID"), today);
                JSONObject row = student(s, rec != null && rec.has("Status") ? rec : null, r.param("teacherId"));
                boolean checked = rec != null && rec.optBoolean("Checked");
                if (!checked) {
                    row.put("teacherId", JSONObject.NULL).put("teachername", JSONObject.NULL);
                }
                out.put(row.put("statusCheck", checked));
            }
            return Reply.json(out);
        });

        // The roll of a class: every student with a status is stored as checked by this teacher.
        server.post(API, "api/School/updatestatusjobscan/{schoolId}/{teacherId}", r -> {
            JSONObject teacher = data.find("users", "UserID", r.param("teacherId"));
            if (teacher == null) {
                return Reply.json(new JSONObject().put("Status", -1));
            }
            String today = LocalDate.now().toString();
            JSONArray list = new JSONObject(r.body).getJSONArray("studentStatusList");
            for (int i = 0; i < list.length(); i++) {
                JSONObject entry = list.getJSONObject(i);
                JSONObject s = data.find("users", "UserID", entry.get("userId"));
                if (s == null) {
                    continue;
                }
                JSONObject rec = flagRow(data, s.get("UserID"), today);
                int code = entry.getInt("scanStatus");
                if (code == -1) {
                    if (rec != null && rec.optBoolean("Checked")) {
                        rec.remove("Status");
                        rec.put("Checked", false);
                    }
                    continue;
                }
                if (rec == null) {
                    rec = newFlagRow(s, today);
                    data.insert("attendance_flag", rec);
                }
                rec.put("Status", code).put("Checked", true).put("TeacherID", teacher.get("UserID"))
                        .put("TeacherName", fullName(teacher));
                if (!rec.has("Time")) {
                    rec.put("Time", now());
                }
            }
            return Reply.json(new JSONObject().put("Status", 1));
        });

        // ---- the gate: a student's card (QR or typed code), check-in late / on time, check-out ----

        server.get(API, "api/user/qrcode", r -> {
            JSONObject s = cardOwner(data, r.param("school_id"), r.param("code"));
            if (s == null) {
                return Reply.json(new JSONObject().put("resCode", 404).put("resMessage", "User Not Found").put("resDesc", ""));
            }
            return Reply.json(new JSONObject().put("resCode", 200).put("resMessage", "Success")
                    .put("resDesc", card(data, s).put("student_id", s.get("UserID")).toString()));
        });

        server.get(API, "api/Jobscan/checklate/qrcode", r -> checkIn(data, r, 1));
        server.get(API, "api/Jobscan/checkontime/barcode", r -> checkIn(data, r, 0));

        server.get(API, "api/jobscan/checktimeout", r -> gateScan(data, r.param("school_id"), r.param("user_barcode"),
                "CheckOut", rec -> rec.put("CheckOut", now())));

        // ---- class-period attendance ----

        // The periods of a classroom on the given day; {"Status":-1} when the class has no timetable.
        server.get(API, "api/School/getschedule/{schoolId}/{classroomId}", r -> {
            List<JSONObject> periods = data.rows("attendance_schedule", p -> p.optString("SchoolID").equals(r.param("schoolId"))
                    && p.optString("ClassroomID").equals(r.param("classroomId")));
            if (periods.isEmpty()) {
                return Reply.json(new JSONObject().put("Status", -1));
            }
            int weekday = appDate(r.param("datetime")).getDayOfWeek().getValue();
            JSONArray out = new JSONArray();
            for (JSONObject p : periods) {
                if (AccountRoutes.contains(p.optJSONArray("Days"), weekday)) {
                    out.put(new JSONObject().put("scheduleId", p.get("ScheduleID")).put("scheduleName", p.get("PlaneName"))
                            .put("timestart", p.get("TimeStart")).put("timeend", p.get("TimeEnd")).put("plane_id", p.get("PlaneID")));
                }
            }
            return Reply.json(out);
        });

        server.get(API, "api/School/getstudent/{schoolId}/{classroomId}/{scheduleId}/{teacherId}", r -> {
            String day = r.param("date") == null ? LocalDate.now().toString() : appDate(r.param("date")).toString();
            JSONArray out = new JSONArray();
            for (JSONObject s : students(data, r.param("schoolId"), r.param("classroomId"))) {
                out.put(student(s, classRow(data, s.get("UserID"), "ScheduleID", r.param("scheduleId"), day), r.param("teacherId")));
            }
            return Reply.json(out);
        });

        // The statuses of the latest other period taken today in the classroom.
        server.get(API, "api/school/copystatus/{schoolId}/{classroomId}/{scheduleId}/{teacherId}", r -> {
            String today = LocalDate.now().toString();
            List<JSONObject> taken = data.rows("attendance_class", c -> c.optString("ClassroomID").equals(r.param("classroomId"))
                    && dateOf(c).equals(today) && !c.optString("ScheduleID").equals(r.param("scheduleId")));
            if (taken.isEmpty()) {
                return Reply.json(new JSONObject().put("Status", -1));
            }
            String period = taken.stream().max(Comparator.comparing(c -> c.optString("Time"))).get().optString("ScheduleID");
            JSONArray list = new JSONArray();
            for (JSONObject s : students(data, r.param("schoolId"), r.param("classroomId"))) {
                list.put(student(s, classRow(data, s.get("UserID"), "ScheduleID", period, today), r.param("teacherId")));
            }
            return Reply.json(new JSONArray().put(new JSONObject().put("Student", list)));
        });

        server.post(API, "api/School/updatestatus/{schoolId}/{scheduleId}/{teacherId}", r -> {
            JSONObject teacher = data.find("users", "UserID", r.param("teacherId"));
            JSONObject period = data.find("attendance_schedule", "ScheduleID", r.param("scheduleId"));
            if (teacher == null || period == null) {
                return Reply.json(new JSONObject().put("Status", -1));
            }
            String day = r.param("date") == null ? LocalDate.now().toString() : appDate(r.param("date")).toString();
            JSONArray list = new JSONObject(r.body).getJSONArray("studentStatusList");
            for (int i = 0; i < list.length(); i++) {
                JSONObject entry = list.getJSONObject(i);
                JSONObject s = data.find("users", "UserID", entry.get("userId"));
                if (s == null) {
                    continue;
                }
                data.delete("attendance_class", c -> c.optString("UserID").equals(s.optString("UserID"))
                        && c.optString("ScheduleID").equals(r.param("scheduleId")) && dateOf(c).equals(day));
                if (entry.getInt("scanStatus") != -1) {
                    data.insert("attendance_class", new JSONObject().put("SchoolID", s.get("SchoolID"))
                            .put("ClassroomID", s.get("ClassroomID")).put("ScheduleID", period.get("ScheduleID"))
                            .put("PlaneID", period.get("PlaneID"))
                            .put("UserID", s.get("UserID")).put("StudentId", s.get("StudentId")).put("Date", day)
                            .put("Status", entry.getInt("scanStatus")).put("Time", now())
                            .put("TeacherID", teacher.get("UserID")).put("TeacherName", fullName(teacher)));
                }
            }
            return Reply.json(new JSONObject().put("Status", 1));
        });

        // ---- reports ----

        // Flag-pole report of a class on a day: every student, 99 for one with no status.
        server.get(API, "api/reports/jobscan/daily", r -> {
            String day = appDate(r.param("day")).toString();
            JSONArray out = new JSONArray();
            for (JSONObject s : students(data, r.param("schoolid"), r.param("classid"))) {
                JSONObject rec = flagRow(data, s.get("UserID"), day);
                out.put(reportRow(s, rec != null && rec.has("Status") ? rec.getInt("Status") : 99).put("studentid", s.get("StudentId")));
            }
            return Reply.json(out);
        });

        // One student's flag-pole log over the month of the day.
        server.get(API, "api/reports/jobscan/daily/detail", r -> {
            JSONObject s = student(data, r.param("schoolid"), r.param("studentid"));
            if (s == null) {
                return Reply.json(new JSONObject().put("Student_name", "").put("scanLists", new JSONArray()));
            }
            String month = appDate(r.param("day")).toString().substring(0, 7);
            JSONArray logs = new JSONArray();
            for (JSONObject rec : sortedByDate(data.rows("attendance_flag", f -> f.optString("UserID").equals(s.optString("UserID"))
                    && dateOf(f).startsWith(month) && f.has("Status")))) {
                logs.put(new JSONObject().put("LogDate", dateOf(rec) + "T00:00:00")
                        .put("LogStatus", String.valueOf(rec.get("Status"))).put("LogTime", rec.optString("Time")));
            }
            return Reply.json(new JSONObject().put("Student_name", fullName(s)).put("scanLists", logs));
        });

        // The subjects of a classroom; {"status":-1} when it has none.
        server.get(API, "api/school/Schedule/report4level2/getplane/v1", r -> {
            JSONArray out = new JSONArray();
            List<String> seen = new ArrayList<>();
            for (JSONObject p : data.rows("attendance_schedule", p -> p.optString("SchoolID").equals(r.param("schoolid"))
                    && p.optString("ClassroomID").equals(r.param("level2Id")))) {
                if (!seen.contains(p.optString("PlaneID"))) {
                    seen.add(p.optString("PlaneID"));
                    out.put(new JSONObject().put("planeid", p.get("PlaneID")).put("planename", p.get("PlaneName")));
                }
            }
            return Reply.json(out.length() == 0 ? new JSONObject().put("status", -1) : out);
        });

        // Class-period report of a class, subject and day.
        server.get(API, "api/school/Schedule/report4level2/getdaydetail/v1", r -> {
            String day = appDate(r.param("day")).toString();
            JSONArray list = new JSONArray();
            for (JSONObject s : students(data, r.param("schoolid"), r.param("level2Id"))) {
                JSONObject rec = classRow(data, s.get("UserID"), "PlaneID", r.param("planeid"), day);
                list.put(reportRow(s, rec == null ? -1 : rec.getInt("Status")).put("studentid", s.get("UserID")));
            }
            return Reply.json(new JSONArray().put(new JSONObject().put("ScheduleScan4Level2", list)));
        });

        // Days of the month (day = its first, MM/dd/yyyy) on which the subject was taken in the classroom.
        server.get(API, "api/Reports/showschedule", r -> {
            String month = appDate(r.param("day")).toString().substring(0, 7);
            List<String> days = new ArrayList<>();
            for (JSONObject c : data.rows("attendance_class", c -> c.optString("ClassroomID").equals(r.param("level2id"))
                    && c.optString("PlaneID").equals(r.param("planeid")) && dateOf(c).startsWith(month))) {
                if (!days.contains(dateOf(c))) {
                    days.add(dateOf(c));
                }
            }
            JSONArray out = new JSONArray();
            days.sort(null);
            for (String d : days) {
                out.put(new JSONObject().put("daybuy", d + "T00:00:00"));
            }
            return Reply.json(out);
        });

        // One student's log of a subject over the month of the day.
        server.get(API, "api/Reports/schedule/log", r -> {
            String month = appDate(r.param("day")).toString().substring(0, 7);
            JSONArray out = new JSONArray();
            for (JSONObject c : sortedByDate(data.rows("attendance_class", c -> c.optString("UserID").equals(r.param("userid"))
                    && c.optString("PlaneID").equals(r.param("planeid")) && dateOf(c).startsWith(month)))) {
                out.put(new JSONObject().put("LogDate", dateOf(c) + "T00:00:00").put("LogStatus", c.getInt("Status"))
                        .put("LogTime", c.optString("Time")));
            }
            return Reply.json(out);
        });

        // Days of the month, up to today, on which some class of the school had no flag-pole roll taken.
        server.get(API, "api/reports/jobscan/listday/uncheck", r -> {
            LocalDate first = appDate(r.param("day")).withDayOfMonth(1);
            JSONArray out = new JSONArray();
            for (LocalDate d = first; d.getMonth() == first.getMonth() && !d.isAfter(LocalDate.now()); d = d.plusDays(1)) {
                if (!unchecked(data, r.param("school_Id"), d.toString()).isEmpty()) {
                    out.put(new JSONObject().put("DateReport", d + "T00:00:00"));
                }
            }
            return Reply.json(out);
        });

        server.get(API, "api/reports/jobscan/uncheck", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : unchecked(data, r.param("school_Id"), appDate(r.param("day")).toString())) {
                JSONObject home = data.find("attendance_homeroom", "ClassroomID", c.get("ClassroomID"));
                JSONObject teacher = home == null ? null : data.find("users", "UserID", home.get("TeacherID"));
                out.put(new JSONObject().put("class_name", c.get("ClassroomName"))
                        .put("teacher_name", teacher == null ? "" : fullName(teacher)));
            }
            return Reply.json(out);
        });
    }

    /** Gate check-in: the day's flag-pole status of the card's owner, 300 when the student already has one. */
    static Reply checkIn(Data data, Request r, int status) throws Exception {
        return gateScan(data, r.param("school_id"), r.param("barcode"), "Status", rec -> rec.put("Status", status)
                .put("Time", now()).put("Checked", false).put("TeacherID", r.longParam("user_id", 0)));
    }

    /** What a gate scan writes into the day's row. */
    interface Mark {
        void on(JSONObject rec) throws Exception;
    }

    /** A gate scan of a card: marks the owner's flag-pole row of the day once; 300 when the row already has the field. */
    static Reply gateScan(Data data, String school, String code, String field, Mark mark) throws Exception {
        JSONObject s = cardOwner(data, school, code);
        if (s == null) {
            return Reply.json(gateReply(404, "User Not Found", new JSONObject()));
        }
        String today = LocalDate.now().toString();
        JSONObject rec = flagRow(data, s.get("UserID"), today);
        if (rec != null && rec.has(field)) {
            return Reply.json(gateReply(300, "Already Update", card(data, s)));
        }
        if (rec == null) {
            rec = newFlagRow(s, today);
            data.insert("attendance_flag", rec);
        }
        mark.on(rec);
        return Reply.json(gateReply(200, "Success", card(data, s)));
    }

    static JSONObject gateReply(int code, String message, JSONObject card) throws Exception {
        return new JSONObject().put("resCode", code).put("resMessage", message).put("resDesc", card.toString());
    }

    /** The student a card names: the QR of the student card is "name@userId@date:time"; a typed code is the student code. */
    static JSONObject cardOwner(Data data, String schoolId, String code) {
        if (code == null) {
            return null;
        }
        String[] parts = code.trim().split("@");
        String key = parts.length > 1 ? parts[1] : parts[0];
        for (JSONObject u : data.rows("users", u -> u.optInt("Type", -1) == 0 && u.optString("SchoolID").equals(schoolId))) {
            if (parts.length > 1 ? u.optString("UserID").equals(key) : u.optString("StudentId").equals(key)) {
                return u;
            }
        }
        return null;
    }

    static JSONObject card(Data data, JSONObject s) throws Exception {
        JSONObject room = data.find("classrooms", "ClassroomID", s.get("ClassroomID"));
        return new JSONObject().put("name", s.get("sName")).put("lastname", s.get("sLastname"))
                .put("picture", s.optString("image")).put("classroom", room == null ? "" : room.get("ClassroomName"));
    }

    /** The students of a classroom, in student-code order. */
    static List<JSONObject> students(Data data, String schoolId, String classroomId) {
        List<JSONObject> list = data.rows("users", u -> u.optInt("Type", -1) == 0 && u.optString("SchoolID").equals(schoolId)
                && u.optString("ClassroomID").equals(classroomId));
        list.sort(Comparator.comparing(u -> u.optString("StudentId")));
        return list;
    }

    /** A student of the school by user id or student code. */
    static JSONObject student(Data data, String schoolId, String id) {
        for (JSONObject u : data.rows("users", u -> u.optInt("Type", -1) == 0 && u.optString("SchoolID").equals(schoolId))) {
            if (u.optString("UserID").equals(id) || u.optString("StudentId").equals(id)) {
                return u;
            }
        }
        return null;
    }

    /**
     * A student as the take-attendance lists read one, with the status of the record (or none). authorized: the asking
     * teacher may change the status, unless another teacher took the record (a gate scan not yet checked is no one's).
     */
    static JSONObject student(JSONObject s, JSONObject rec, String teacherId) throws Exception {
        boolean others = rec != null && rec.optBoolean("Checked", true) && !rec.optString("TeacherID").equals(teacherId);
        return new JSONObject().put("UserId", s.get("UserID")).put("studentId", s.get("StudentId"))
                .put("studentName", fullName(s)).put("studentNameEN", fullNameEN(s))
                .put("authorized", !others).put("pic", s.optString("image")).put("picversion", s.optInt("picversion"))
                .put("sex", String.valueOf(s.opt("cSex"))).put("Student_State", s.optInt("Student_State"))
                .put("teacherId", rec == null ? JSONObject.NULL : rec.opt("TeacherID"))
                .put("teachername", rec == null ? JSONObject.NULL : rec.opt("TeacherName"))
                .put("scanstatus", rec == null ? JSONObject.NULL : rec.opt("Status"));
    }

    static JSONObject reportRow(JSONObject s, int status) throws Exception {
        return new JSONObject().put("studentname", fullName(s)).put("studentnameEN", fullNameEN(s))
                .put("status", status).put("pic", s.optString("image")).put("picverion", s.optInt("picversion"))
                .put("sex", String.valueOf(s.opt("cSex"))).put("Student_State", s.optInt("Student_State"));
    }

    static JSONObject flagRow(Data data, Object userId, String day) {
        List<JSONObject> found = data.rows("attendance_flag", f -> f.optString("UserID").equals(String.valueOf(userId))
                && dateOf(f).equals(day));
        return found.isEmpty() ? null : found.get(0);
    }

    static JSONObject newFlagRow(JSONObject s, String day) throws Exception {
        return new JSONObject().put("SchoolID", s.get("SchoolID")).put("ClassroomID", s.get("ClassroomID"))
                .put("UserID", s.get("UserID")).put("StudentId", s.get("StudentId")).put("Date", day).put("Checked", false);
    }

    /** A student's class-period record of the day, by ScheduleID (a period) or PlaneID (a subject). */
    static JSONObject classRow(Data data, Object userId, String key, String value, String day) {
        List<JSONObject> found = data.rows("attendance_class", c -> c.optString("UserID").equals(String.valueOf(userId))
                && c.optString(key).equals(value) && dateOf(c).equals(day));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The classrooms of the school whose flag-pole roll was not taken on the day. */
    static List<JSONObject> unchecked(Data data, String schoolId, String day) {
        return data.rows("classrooms", c -> c.optString("SchoolID").equals(schoolId)
                && data.rows("attendance_flag", f -> f.optString("ClassroomID").equals(c.optString("ClassroomID"))
                && dateOf(f).equals(day) && f.optBoolean("Checked")).isEmpty());
    }

    /** A record's day, yyyy-MM-dd: its Date, or (seed rows) DaysAgo days before today. */
    static String dateOf(JSONObject row) {
        return row.has("Date") ? row.optString("Date") : LocalDate.now().minusDays(row.optLong("DaysAgo")).toString();
    }

    static List<JSONObject> sortedByDate(List<JSONObject> rows) {
        rows.sort(Comparator.comparing(x -> dateOf(x)));
        return rows;
    }

    static String fullName(JSONObject u) {
        return u.optString("sName") + " " + u.optString("sLastname");
    }

    /** The English name, or the Thai one for a user who has none. */
    static String fullNameEN(JSONObject u) {
        return u.has("sNameEN") ? u.optString("sNameEN") + " " + u.optString("sLastnameEN") : fullName(u);
    }

    static LocalDate appDate(String text) {
        return LocalDate.parse(text.trim(), APP_DATE);
    }

    static String now() {
        return LocalTime.now().format(TIME);
    }
}
