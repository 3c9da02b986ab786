/*
 * Stand-in routes for homework and news: the pickers' lists (subjects, staff, teachers; levels, classrooms and
 * students come from AttendanceRoutes and BehaviourRoutes), sending homework and news with their files (multipart), each recipient's message box of homework (type 6)
 * and news (type 5) messages with their files, and the sender's reports of what was sent and who read it.
 * Tables: homework, news (what was sent, with recipients and files), news_messages (one row per recipient),
 * homework_plans (subjects of each classroom).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.SchoolServer.Reply;
import stubserver.SchoolServer.Request;

public class HomeworkNewsRoutes {

    static final String API = AccountRoutes.API;
    static final int PAGE_SIZE = 20;
    static final int NEWS = 5, HOMEWORK = 6;
    /** Where each kind of upload is kept: its table, the table's id field and the row's list of files. */
    static final Map<String, String[]> STORES = Map.of("homework", new String[]{"homework", "homework_id", "files"},
            "news", new String[]{"news", "news_id", "files"}, "leave", new String[]{"leave_letters", "LetterID", "Files"});

    static void register(SchoolServer server) {
        Data data = server.data;

        // subjects (plans) taught in every one of the chosen classrooms
        server.get(API, "api/HomeWork/getplane", r -> {
            Map<String, JSONObject> plans = new LinkedHashMap<>();
            String[] rooms = String.valueOf(r.param("level2array")).split(",");
            for (JSONObject p : data.rows("homework_plans", p -> p.optLong("SchoolID") == r.longParam("school_id", -1))) {
                boolean inAll = true;
                for (String room : rooms) {
                    inAll &= data.rows("homework_plans", q -> q.optString("planeid").equals(p.optString("planeid"))
                            && q.optString("ClassroomID").equals(room.trim())).size() > 0;
                }
                if (inAll) {
                    plans.put(p.optString("planeid"), new JSONObject().put("planeid", p.optString("planeid"))
                            .put("planename", p.getString("planename")));
                }
            }
            return Reply.json(new JSONArray(plans.values()));
        });

        server.get(API, "api/level/fulllist", r -> {
            JSONArray out = new JSONArray();
            long school = r.longParam("schoolid", -1);
            for (JSONObject l : data.rows("levels", l -> l.optLong("SchoolID") == school)) {
                JSONArray rooms = new JSONArray();
                for (JSONObject c : data.rows("classrooms", c -> c.optLong("LevelID") == l.optLong("LevelID"))) {
                    rooms.put(new JSONObject().put("level2id", c.get("ClassroomID")).put("level2name", c.get("ClassroomName")));
                }
                out.put(new JSONObject().put("levelid", l.get("LevelID")).put("levelname", l.get("LevelName")).put("level2", rooms));
            }
            return Reply.json(out);
        });

        // staff: every employee of the school; teachers: those whose job is teaching
        server.get(API, "api/user/getuser/employess", r -> Reply.json(employees(data, r.longParam("schoolid", -1), false)));
        server.get(API, "api/user/getuser/Theacher", r -> Reply.json(employees(data, r.longParam("schoolid", -1), true)));

        // --- sending ---
        server.post(API, "api/HomeWork/send", r -> {
            JSONObject in = new JSONObject(r.body);
            long school = in.getLong("schoolid");
            JSONObject teacher = data.find("users", "UserID", in.optString("teacherid"));
            JSONObject plan = data.find("homework_plans", "planeid", in.optString("planeid"));
            List<Long> to = new ArrayList<>();
            if (in.optInt("sendtype") == 1) {
                JSONArray users = in.optJSONArray("arrayuser");
                for (int i = 0; users != null && i < users.length(); i++) {
                    to.add(users.getLong(i));
                }
            } else {
                JSONArray rooms = in.optJSONArray("arraylevel");
                for (int i = 0; rooms != null && i < rooms.length(); i++) {
                    for (JSONObject u : students(data, school, rooms.getLong(i))) {
                        to.add(u.getLong("UserID"));
                    }
                }
            }
            if (teacher == null || to.isEmpty() || in.optString("homeworkdetail").trim().isEmpty()) {
                return Reply.text(400, "application/json", new JSONObject().put("homeworkid", 0).toString());
            }
            long id = data.nextId("homework", "homework_id");
            String now = xml(new Date());
            JSONObject hw = new JSONObject().put("homework_id", id).put("SchoolID", school)
                    .put("teacherid", teacher.get("UserID")).put("teachername", fullName(teacher))
                    .put("planeid", in.optString("planeid")).put("planename", plan == null ? "" : plan.getString("planename"))
                    .put("detail", in.getString("homeworkdetail")).put("daystart", xml(in.optString("daystart")))
                    .put("dayend", xml(in.optString("dayend"))).put("daynotification", xml(in.optString("daynotification")))
                    .put("daysend", now).put("sendtype", in.optInt("sendtype"))
                    .put("arraylevel", in.optJSONArray("arraylevel")).put("recipients", new JSONArray(to))
                    .put("files", new JSONArray());
            data.insert("homework", hw);
            for (long user : to) {
                message(data, user, school, HOMEWORK, hw.getString("planename"), hw.getString("detail"), now)
                        .put("homework_id", id);
            }
            return Reply.json(new JSONObject().put("homeworkid", id));
        });

        server.post(API, "api/HomeWork/sendfiles", r -> upload(data, r, "homework", "homeworkid"));

        server.post(API, "api/news/send", r -> {
            JSONObject in = new JSONObject(r.body);
            long school = in.getLong("schoolid");
            JSONObject sender = data.find("users", "UserID", in.optString("useradd"));
            List<Long> to = new ArrayList<>();
            if (in.optInt("sendtype") == 1) {
                for (String field : new String[]{"studentid", "employeesid"}) {
                    JSONArray ids = in.optJSONArray(field);
                    for (int i = 0; ids != null && i < ids.length(); i++) {
                        to.add(ids.getLong(i));
                    }
                }
            } else {
                int group = in.optInt("sendgroup", -1);
                for (JSONObject u : data.rows("users", u -> u.optLong("SchoolID") == school)) {
                    boolean student = u.optInt("Type") == 0;
                    boolean teacher = !student && "ครู".equals(u.optString("job_name"));
                    if (group == 0 || (group == 1 && student) || (group == 2 && !student) || (group == 4 && !student)
                            || (group == 5 && teacher)) {
                        to.add(u.getLong("UserID"));
                    }
                }
                JSONArray rooms = in.optJSONArray("level2id");
                for (int i = 0; group == 3 && rooms != null && i < rooms.length(); i++) {
                    for (JSONObject u : students(data, school, rooms.getLong(i))) {
                        to.add(u.getLong("UserID"));
                    }
                }
            }
            if (sender == null || to.isEmpty() || in.optString("newsdetail").trim().isEmpty()) {
                return Reply.text(400, "application/json", new JSONObject().put("newsid", 0).toString());
            }
            // scheduled news (sendtimetype 1) reaches the recipients at its time
            String send = in.optInt("sendtimetype") == 1 ? xml(in.optString("scheduled_time")) : xml(new Date());
            long id = data.nextId("news", "news_id");
            JSONObject news = new JSONObject().put("news_id", id).put("SchoolID", school).put("useradd", sender.get("UserID"))
                    .put("title", fullName(sender)).put("picture", sender.optString("image", "")).put("message", in.getString("newsdetail"))
                    .put("daysend", send).put("sendtimetype", in.optInt("sendtimetype")).put("sendgroup", in.opt("sendgroup"))
                    .put("recipients", new JSONArray(to)).put("files", new JSONArray());
            data.insert("news", news);
            for (long user : to) {
                message(data, user, school, NEWS, fullName(sender), news.getString("message"), send).put("news_id", id);
            }
            return Reply.json(new JSONObject().put("newsid", id));
        });

        server.post(API, "api/news/sendfiles", r -> upload(data, r, "news", "newsid"));

        // an uploaded file, as stored
        server.get(API, "files/{kind}/{id}/{name}", r -> {
            String[] store = STORES.get(r.param("kind"));
            JSONObject row = store == null ? null : data.find(store[0], store[1], r.param("id"));
            JSONArray files = row == null ? new JSONArray() : row.getJSONArray(store[2]);
            for (int i = 0; i < files.length(); i++) {
                JSONObject f = files.getJSONObject(i);
                if (f.getString("file_name").endsWith("/" + r.param("name")) && f.has("bytes")) {
                    return new Reply(200, f.optString("content_type", "application/octet-stream"),
                            Base64.getDecoder().decode(f.getString("bytes")));
                }
            }
            return Reply.notFound();
        });

        // --- the recipient's message box ---
        server.get(API, "api/messagebox/getMessage/homework/{userId}/{page}", r -> Reply.json(page(data, r, HOMEWORK)));
        server.get(API, "api/messagebox/getMessage/news/{userId}/{page}", r -> Reply.json(page(data, r, NEWS)));

        // the recipient's reply to a news message: 1 acknowledged or accepted, 0 rejected
        server.get(API, "api/messagebox/ReplyMessage/{messageId}/{schoolId}/{type}", r -> {
            JSONObject m = data.find("news_messages", "nMessageID", r.param("messageId"));
            if (m == null || m.optLong("SchoolID") != r.longParam("schoolId", -1) || !m.has("news_id")) {
                return Reply.text(200, "application/json", "");
            }
            m.put("reply", (int) r.longParam("type", 0));
            return Reply.json(new JSONObject().put("status", "Success"));
        });

        // --- the sender's reports ---
        server.get(API, "api/HomeWork/reports", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject hw : pageOf(sentNewestFirst(data, "homework", r.longParam("school_id", -1), null), r)) {
                out.put(new JSONObject().put("homework_id", hw.get("homework_id")).put("plane_name", hw.get("planename"))
                        .put("message", hw.get("detail")).put("daydend", hw.get("daysend"))
                        .put("files", hw.getJSONArray("files").length()));
            }
            return Reply.json(out);
        });

        server.get(API, "api/homework/reportsdetail", r -> {
            JSONObject hw = sent(data, "homework", r.param("homework_id"), r.longParam("school_id", -1));
            if (hw == null) {
                return Reply.json(new JSONArray());
            }
            int[] counts = readCounts(data, "homework_id", hw.getLong("homework_id"));
            return Reply.json(new JSONArray().put(new JSONObject().put("homework_id", hw.get("homework_id"))
                    .put("daysend", hw.get("daysend")).put("daynoti", hw.get("daynotification"))
                    .put("plane_name", hw.get("planename")).put("theacher_name", hw.get("teachername"))
                    .put("message", hw.get("detail")).put("user_all", String.valueOf(counts[0] + counts[1]))
                    .put("user_read", String.valueOf(counts[1])).put("user_unread", String.valueOf(counts[0]))
                    .put("homework_files", reportFiles(hw).toString())));
        });

        server.get(API, "api/homework/reportsdetail/userlist", r -> Reply.json(readers(data, r, "homework_id",
                r.param("homework_id"), "student_name")));

        server.get(API, "api/news/reports", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject n : pageOf(sentNewestFirst(data, "news", r.longParam("school_id", -1), r.param("sort")), r)) {
                out.put(new JSONObject().put("news_id", n.get("news_id")).put("title", n.get("title"))
                        .put("user_name", n.get("title")).put("picture", n.get("picture"))
                        .put("message", n.get("message")).put("daysend", n.get("daysend")));
            }
            return Reply.json(out);
        });

        server.get(API, "api/news/reportsdetail", r -> {
            JSONObject n = sent(data, "news", r.param("news_id"), r.longParam("school_id", -1));
            if (n == null) {
                return Reply.text(200, "application/json", "");
            }
            int[] counts = readCounts(data, "news_id", n.getLong("news_id"));
            return Reply.json(new JSONObject().put("news_id", n.get("news_id")).put("daysend", n.get("daysend"))
                    .put("send_type", n.get("sendtimetype")).put("title", n.get("title")).put("message", n.get("message"))
                    .put("user_all", String.valueOf(counts[0] + counts[1])).put("user_read", String.valueOf(counts[1]))
                    .put("user_unread", String.valueOf(counts[0])).put("news_files", reportFiles(n).toString()));
        });

        server.get(API, "api/news/reportsdetail/userlist", r -> Reply.json(readers(data, r, "news_id",
                r.param("news_id"), "user_name")));
    }

    // ---- helpers ----

    static String fullName(JSONObject user) {
        return user.optString("sName") + " " + user.optString("sLastname");
    }

    static List<JSONObject> students(Data data, long school, long classroom) {
        return data.rows("users", u -> u.optInt("Type") == 0 && u.optLong("SchoolID") == school
                && u.optLong("ClassroomID") == classroom);
    }

    static JSONArray employees(Data data, long school, boolean teachersOnly) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject u : data.rows("users", u -> u.optInt("Type") == 1 && u.optLong("SchoolID") == school
                && (!teachersOnly || "ครู".equals(u.optString("job_name"))))) {
            out.put(new JSONObject().put("emplyoeesid", u.get("UserID")).put("emplyoeesname", fullName(u))
                    .put("pic", u.optString("image", "")).put("picversion", u.optInt("picversion"))
                    .put("sex", String.valueOf(u.opt("cSex"))));
        }
        return out;
    }

    /** A new unread message in a user's box. */
    static JSONObject message(Data data, long user, long school, int type, String title, String text, String send)
            throws Exception {
        JSONObject m = new JSONObject().put("nMessageID", data.nextId("news_messages", "nMessageID")).put("UserID", user)
                .put("SchoolID", school).put("nType", type).put("nStatus", 0).put("sTitle", title).put("sMessage", text)
                .put("dSend", send).put("letter_status", JSONObject.NULL).put("LogStatus", 0);
        data.insert("news_messages", m);
        return m;
    }

    /** The user's messages of a type already sent (scheduled ones wait for their time), newest first, by page. */
    static JSONArray page(Data data, Request r, int type) throws Exception {
        String now = xml(new Date());
        List<JSONObject> mine = data.rows("news_messages", m -> m.optLong("UserID") == r.longParam("userId", -1)
                && m.optLong("SchoolID") == r.longParam("schoolid", -1) && m.optInt("nType") == type
                && m.optString("dSend").compareTo(now) <= 0);
        mine.sort((a, b) -> b.optString("dSend").compareTo(a.optString("dSend")));
        JSONArray out = new JSONArray();
        for (JSONObject m : pageOf(mine, r)) {
            out.put(listItem(data, m));
        }
        return out;
    }

    static JSONObject listItem(Data data, JSONObject m) throws Exception {
        return new JSONObject().put("nMessageID", m.get("nMessageID")).put("nType", m.get("nType"))
                .put("nStatus", m.get("nStatus")).put("sTitle", m.get("sTitle")).put("sMessage", m.get("sMessage"))
                .put("dSend", m.get("dSend")).put("file", files(data, m).length() > 0).put("school_id", m.get("SchoolID"))
                .put("letter_status", m.opt("letter_status") == null ? JSONObject.NULL : m.get("letter_status"))
                .put("LogStatus", m.optInt("LogStatus"));
    }

    static <T> List<T> pageOf(List<T> all, Request r) {
        int page = (int) Math.max(1, r.longParam("page", 1));
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    /** The files of what a message carries. */
    static JSONArray files(Data data, JSONObject m) throws Exception {
        JSONObject sent = m == null ? null : m.has("homework_id") ? data.find("homework", "homework_id", m.get("homework_id"))
                : m.has("news_id") ? data.find("news", "news_id", m.get("news_id")) : null;
        return sent == null ? new JSONArray() : sent.getJSONArray("files");
    }

    static JSONArray reportFiles(JSONObject sent) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray files = sent.getJSONArray("files");
        for (int i = 0; i < files.length(); i++) {
            out.put(new JSONObject().put("file_name", files.getJSONObject(i).get("file_name"))
                    .put("file_type", files.getJSONObject(i).get("file_type")));
        }
        return out;
    }

    static List<JSONObject> sentNewestFirst(Data data, String table, long school, String sort) {
        List<JSONObject> all = data.rows(table, x -> x.optLong("SchoolID") == school);
        if ("name".equalsIgnoreCase(sort)) {
            all.sort((a, b) -> a.optString("title").compareTo(b.optString("title")));
        } else {
            all.sort((a, b) -> b.optString("daysend").compareTo(a.optString("daysend")));
        }
        return all;
    }

    static JSONObject sent(Data data, String table, String id, long school) {
        JSONObject row = data.find(table, table + "_id", id);
        return row != null && row.optLong("SchoolID") == school ? row : null;
    }

    /** {unread, read} among the recipients' messages of what was sent. */
    static int[] readCounts(Data data, String field, long id) {
        int[] counts = new int[2];
        for (JSONObject m : data.rows("news_messages", m -> m.optLong(field, -1) == id)) {
            counts[m.optInt("nStatus") == 1 ? 1 : 0]++;
        }
        return counts;
    }

    /** Who received it, by page: readstatus all, read or unread. */
    static JSONArray readers(Data data, Request r, String field, String id, String nameField) throws Exception {
        String status = String.valueOf(r.param("readstatus")).toLowerCase();
        List<JSONObject> rows = data.rows("news_messages", m -> m.optString(field).equals(id)
                && m.optLong("SchoolID") == r.longParam("school_id", -1)
                && (status.equals("all") || status.equals(m.optInt("nStatus") == 1 ? "read" : "unread")));
        JSONArray out = new JSONArray();
        for (JSONObject m : pageOf(rows, r)) {
            JSONObject u = data.find("users", "UserID", m.get("UserID"));
            out.put(new JSONObject().put("picture", u == null ? "" : u.optString("image", ""))
                    .put(nameField, u == null ? "" : fullName(u)).put("read_status", m.optInt("nStatus") == 1));
        }
        return out;
    }

    /** Stores the multipart files of a sent homework, news or leave letter (kind) in its row; answers as the upload expects. */
    static Reply upload(Data data, Request r, String kind, String idParam) throws Exception {
        String[] store = STORES.get(kind);
        List<Part> parts = multipart(r);
        Map<String, String> fields = new LinkedHashMap<>();
        for (Part part : parts) {
            if (part.file == null) {
                fields.put(part.name, part.text().trim());
            }
        }
        JSONObject row = data.find(store[0], store[1], fields.get(idParam));
        if (row == null || !String.valueOf(row.get("SchoolID")).equals(fields.get("schoolid"))) {
            return Reply.text(400, "application/json", new JSONObject().put("status", 0).toString());
        }
        int stored = 0;
        for (Part part : parts) {
            if (part.file != null) {
                String lower = part.file.toLowerCase(Locale.ROOT);
                String type = lower.endsWith(".pdf") ? "PDF" : lower.matches(".*\\.docx?$") ? "MS Word"
                        : lower.matches(".*\\.xlsx?$") ? "MS Execl" : "Image";
                row.getJSONArray(store[2]).put(new JSONObject()
                        .put("file_name", "https://" + API + "/files/" + kind + "/" + row.get(store[1]) + "/" + part.file)
                        .put("file_type", type).put("content_type", part.type == null ? "application/octet-stream" : part.type)
                        .put("size", part.bytes.length).put("bytes", Base64.getEncoder().encodeToString(part.bytes)));
                stored++;
            }
        }
        return Reply.json(new JSONObject().put("status", 1).put(idParam, row.get(store[1])).put("files", stored));
    }

    /** One part of a multipart/form-data body: its name, file name (null for a plain field), type and bytes. */
    static class Part {
        String name, file, type;
        byte[] bytes;

        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /** The parts of a multipart/form-data request, split at the boundary its Content-Type names. */
    static List<Part> multipart(Request r) {
        List<Part> parts = new ArrayList<>();
        String contentType = String.valueOf(r.headers.get("content-type"));
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = "--" + contentType.substring(at + 9).replace("\"", "").trim();
        // ISO-8859-1 keeps one char per byte, so positions in the text are positions in the bytes.
        String text = new String(r.raw, StandardCharsets.ISO_8859_1);
        int from = text.indexOf(boundary);
        while (from >= 0) {
            int start = from + boundary.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int next = text.indexOf("\r\n" + boundary, start);
            if (next < 0) {
                break;
            }
            String chunk = text.substring(start + 2, next);
            int split = chunk.indexOf("\r\n\r\n");
            if (split >= 0) {
                Part part = new Part();
                for (String header : chunk.substring(0, split).split("\r\n")) {
                    String lower = header.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        part.name = attribute(header, "name");
                        part.file = attribute(header, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        part.type = header.substring(13).trim();
                    }
                }
                part.bytes = chunk.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
                if (part.name != null) {
                    parts.add(part);
                }
            }
            from = next + 2;
        }
        return parts;
    }

    static String attribute(String header, String name) {
        int at = header.indexOf("; " + name + "=\"");
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 4;
        String value = header.substring(start, header.indexOf('"', start));
        return new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    static String xml(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(date);
    }

    /** The app's "MM/dd/yyyy[ HH:mm]" (a Buddhist-era year taken back to the common era) as an XML date. */
    static String xml(String appDate) {
        String[] formats = {"MM/dd/yyyy HH:mm", "MM/dd/yyyy", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm"};
        for (String f : formats) {
            try {
                SimpleDateFormat in = new SimpleDateFormat(f, Locale.US);
                in.setLenient(false);
                Date d = in.parse(appDate.trim());
                java.util.Calendar c = java.util.Calendar.getInstance();
                c.setTime(d);
                if (c.get(java.util.Calendar.YEAR) > 2400) {
                    c.add(java.util.Calendar.YEAR, -543);
                }
                return xml(c.getTime());
            } catch (ParseException | RuntimeException e) {
                // next form
            }
        }
        return appDate;
    }
}
