/*
 * Stand-in routes for behaviour scores: the students of a classroom (levels, classrooms and a student found by
 * QR code or typed student code come from AttendanceRoutes), the add/deduct behaviour lists, the score update, and the
 * class and student reports. Data: behaviors.json (a school's behaviours, Type 0 add / 1 deduct), behavior_history.json (one row per
 * student and behaviour scored; seed rows are dated DaysAgo + Time, counted from today when asked),
 * behavior_terms.json (TermClosed: the school refuses score updates).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import stubserver.SchoolServer.Reply;

public class BehaviourRoutes {

    static final String API = AccountRoutes.API;
    static final DateTimeFormatter XML_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    static void register(SchoolServer server) {
        Data data = server.data;

        // The students of one classroom (level2), for the add/deduct picker.
        server.get(API, "api/studentinclass", r -> {
            JSONArray students = new JSONArray();
            for (JSONObject u : data.rows("users", u -> u.optInt("Type") == 0 && !u.optBoolean("Deleted")
                    && u.optLong("SchoolID") == r.longParam("SchoolId", -1)
                    && u.optLong("ClassroomID") == r.longParam("level2", -1))) {
                students.put(new JSONObject().put("studentid", u.get("UserID")).put("studentname", fullName(u))
                        .put("studentnameEN", AttendanceRoutes.fullNameEN(u)).put("pic", u.opt("image"))
                        .put("picverion", u.opt("picversion")).put("sex", String.valueOf(u.opt("cSex")))
                        .put("student_status", u.optInt("Student_State")));
            }
            return Reply.json(students);
        });

        server.get(API, "api/Behaviors/list/add", r -> Reply.json(behaviours(data, r.longParam("SchoolId", -1), 0)));
        server.get(API, "api/Behaviors/list/reduce", r -> Reply.json(behaviours(data, r.longParam("SchoolId", -1), 1)));

        // Scores every ticked behaviour for every ticked student: a history row each, and the student's Score moves by
        // the behaviour's points. status 1 done, -1 the school's term is closed, 0 anything the school doesn't know.
        server.post(API, "api/Behaviors/updatescore", r -> {
            long schoolId = r.longParam("SchoolId", -1);
            JSONObject term = data.find("behavior_terms", "SchoolID", schoolId);
            if (term != null && term.optBoolean("TermClosed")) {
                return Reply.json(new JSONObject().put("status", -1));
            }
            JSONObject body = new JSONObject(r.body);
            JSONArray behaviourList = body.getJSONArray("behaviorScoreList");
            JSONArray studentList = body.getJSONArray("studentList");
            JSONObject teacher = data.find("users", "UserID", r.param("TheacherId"));
            List<JSONObject> behaviours = new ArrayList<>();
            List<JSONObject> students = new ArrayList<>();
            for (int i = 0; i < behaviourList.length(); i++) {
                long id = behaviourList.getJSONObject(i).getLong("behaviorScoreId");
                behaviours.addAll(data.rows("behaviors", b -> b.optLong("BehaviorsId") == id && b.optLong("SchoolID") == schoolId));
            }
            for (int i = 0; i < studentList.length(); i++) {
                long id = studentList.getJSONObject(i).getLong("studentId");
                students.addAll(data.rows("users", u -> u.optLong("UserID") == id && u.optLong("SchoolID") == schoolId
                        && u.optInt("Type") == 0));
            }
            if (teacher == null || teacher.optLong("SchoolID") != schoolId || behaviours.size() != behaviourList.length()
                    || students.size() != studentList.length() || behaviours.isEmpty() || students.isEmpty()) {
                return Reply.json(new JSONObject().put("status", 0));
            }
            String now = LocalDateTime.now().withNano(0).format(XML_DATE);
            for (JSONObject student : students) {
                for (JSONObject b : behaviours) {
                    data.insert("behavior_history", new JSONObject().put("HistoryID", data.nextId("behavior_history", "HistoryID"))
                            .put("SchoolID", schoolId).put("StudentID", student.get("UserID"))
                            .put("ClassroomID", student.opt("ClassroomID")).put("BehaviorsId", b.get("BehaviorsId"))
                            .put("BehaviorsName", b.get("BehaviorsName")).put("BehaviorsType", b.get("Type"))
                            .put("Score", b.get("Score")).put("TeacherID", teacher.get("UserID"))
                            .put("TheacherName", fullName(teacher)).put("Day", now).put("Note", JSONObject.NULL));
                    double points = b.getDouble("Score") * (b.getInt("Type") == 0 ? 1 : -1);
                    double score = student.optDouble("Score", 0) + points;
                    student.put("Score", score == Math.rint(score) ? (Object) (long) score : (Object) score);
                }
            }
            return Reply.json(new JSONObject().put("status", 1));
        });

        // A student's own history, newest first, with the current score.
        server.get(API, "api/Behaviors/History", r -> {
            JSONObject student = data.find("users", "UserID", r.param("UserId"));
            if (student == null || student.optLong("SchoolID") != r.longParam("schoolid", -1)) {
                return Reply.json(new JSONArray());
            }
            JSONArray history = new JSONArray();
            List<JSONObject> rows = data.rows("behavior_history", h -> h.optLong("StudentID") == student.optLong("UserID"));
            rows.sort((a, b) -> day(b).compareTo(day(a)));
            for (JSONObject h : rows) {
                history.put(new JSONObject().put("BehaviorsName", h.get("BehaviorsName")).put("TheacherName", h.get("TheacherName"))
                        .put("BehaviorsType", h.get("BehaviorsType")).put("Score", h.get("Score")).put("Day", day(h))
                        .put("Note", h.opt("Note")));
            }
            return Reply.json(new JSONArray().put(new JSONObject().put("LastScore", student.optDouble("Score", 0))
                    .put("BehaviorsHistory", history)));
        });

        // The days of the month of `day` (MM/dd/yyyy) on which the classroom got scores, for the calendar marks.
        server.get(API, "api/Reports/showbehaviors", r -> {
            String month = toIso(r.param("day")).substring(0, 7);
            Set<String> days = new LinkedHashSet<>();
            for (JSONObject h : classHistory(data, r.longParam("schoolid", -1), r.longParam("classid", -1))) {
                if (day(h).startsWith(month)) {
                    days.add(day(h).substring(0, 10) + "T00:00:00");
                }
            }
            JSONArray marks = new JSONArray();
            for (String d : days) {
                marks.put(new JSONObject().put("daybuy", d));
            }
            return Reply.json(marks);
        });

        // A classroom's history from daystart to dayend (MM/dd/yyyy, both included); type 0 add, 1 deduct, blank all.
        server.get(API, "api/Behaviors/reports", r -> {
            String start = toIso(r.param("daystart"));
            String end = toIso(r.param("dayend"));
            String type = r.param("type") == null ? "" : r.param("type").trim();
            JSONArray rows = new JSONArray();
            for (JSONObject h : classHistory(data, r.longParam("schoolid", -1), r.longParam("classid", -1))) {
                String day = day(h).substring(0, 10);
                if (day.compareTo(start) < 0 || day.compareTo(end) > 0
                        || (!type.isEmpty() && !type.equals(h.optString("BehaviorsType")))) {
                    continue;
                }
                JSONObject student = data.find("users", "UserID", h.get("StudentID"));
                rows.put(new JSONObject().put("behaviorsname", h.get("BehaviorsName"))
                        .put("studentname", student == null ? "" : fullName(student)).put("theachername", h.get("TheacherName"))
                        .put("behaviorstype", h.get("BehaviorsType")).put("score", h.get("Score")).put("day", day(h))
                        .put("note", h.opt("Note")));
            }
            return Reply.json(rows);
        });
    }

    static String fullName(JSONObject user) {
        return user.optString("sName") + " " + user.optString("sLastname");
    }

    static JSONArray behaviours(Data data, long schoolId, int type) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject b : data.rows("behaviors", b -> b.optLong("SchoolID") == schoolId && b.optInt("Type") == type)) {
            list.put(new JSONObject().put("BehaviorsId", b.get("BehaviorsId")).put("BehaviorsName", b.get("BehaviorsName"))
                    .put("Score", b.get("Score")));
        }
        return list;
    }

    /** When a history row was scored: its Day, or (seed rows) DaysAgo days before today at its Time. */
    static String day(JSONObject h) {
        return h.has("Day") ? h.optString("Day")
                : LocalDate.now().minusDays(h.optLong("DaysAgo")) + "T" + h.optString("Time");
    }

    /** The classroom's history rows, oldest first. */
    static List<JSONObject> classHistory(Data data, long schoolId, long classroomId) {
        List<JSONObject> rows = data.rows("behavior_history", h -> h.optLong("SchoolID") == schoolId
                && h.optLong("ClassroomID") == classroomId);
        rows.sort((a, b) -> day(a).compareTo(day(b)));
        return rows;
    }

    /** MM/dd/yyyy as yyyy-MM-dd. */
    static String toIso(String usDate) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("MM/dd/yyyy").parse(usDate));
    }
}
