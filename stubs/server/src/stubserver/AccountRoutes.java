/*
 * Stand-in routes for start and account: server status, schools, log-in, the user's record, the session check
 * (Authentication), the school's take-attendance permission, the push registration calls, password change, the store page
 * the version check reads, the feedback page and what its form sends (table feedback); sign-up: the school key, the
 * school's degrees, levels and rooms (and a university's, the same tables) and creating the account; the address lists
 * come from LeaveRoutes.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.util.List;
import java.util.UUID;

import stubserver.SchoolServer.Handler;
import stubserver.SchoolServer.Reply;
import stubserver.SchoolServer.Request;

public class AccountRoutes {

    static final String API = "api.school-portal.example";
    static final String LEGACY = "api.edu-platform.example";

    static void register(SchoolServer server) {
        Data data = server.data;

        // The service state of server_status.json: StatusCode other than 200 closes the app's screens with Message.
        server.get(API, "api/SeverStatus", r -> {
            JSONObject s = data.rows("server_status", x -> true).get(0);
            return Reply.json(new JSONObject().put("Status", s.get("Status")).put("StatusCode", s.get("StatusCode"))
                    .put("Message", s.get("Message")));
        });

        // The store page of an app (apps.json): the version check reads the number after "Current Version".
        server.get("play.google.com", "store/apps/details", r -> {
            JSONObject app = data.find("apps", "id", r.param("id"));
            if (app == null) {
                return Reply.notFound();
            }
            // Google Play's real store page carries far more markup; this one holds only the app's
            // name, its Updated value and the Current Version text with the number after it.
            return Reply.text(200, "text/html; charset=utf-8", "<html><head><title>" + app.getString("Name")
                    + "</title></head><body><h1>" + app.getString("Name") + "</h1><div>Updated</div><div>"
                    + app.getString("Updated") + "</div><div>Current Version</div><div>" + app.getString("CurrentVersion")
                    + "</div></body></html>");
        });

        // The feedback page the app opens in a web view, for the signed-in user.
        server.get("feedback.edu-platform.example", "", r -> {
            JSONObject user = data.find("users", "UserID", r.param("userid"));
            boolean th = !"en".equals(r.param("lang"));
            String name = user == null ? "" : user.getString("sName") + " " + user.getString("sLastname");
            return Reply.text(200, "text/html; charset=utf-8", "<html><body><h2>"
                    + (th ? "ส่งความคิดเห็นถึงเรา" : "Send us your feedback") + "</h2><p>" + name + "</p>"
                    + "<form method=\"post\" action=\"/api/feedback/send\"><textarea name=\"message\"></textarea>"
                    + "<input type=\"hidden\" name=\"userid\" value=\"" + r.param("userid") + "\"/>"
                    + "<button>" + (th ? "ส่ง" : "Send") + "</button></form></body></html>");
        });

        // What the feedback page's form sends is kept in the table feedback.
        server.post("feedback.edu-platform.example", "api/feedback/send", r -> {
            data.insert("feedback", new JSONObject().put("UserID", r.longParam("userid", 0))
                    .put("Message", r.param("message") == null ? "" : r.param("message"))
                    .put("Sent", LocalDateTime.now().withNano(0).toString()));
            return Reply.text(200, "text/html; charset=utf-8", "<html><body><h2>ขอบคุณ / Thank you</h2></body></html>");
        });

        server.get(API, "api/school", r -> {
            JSONArray schools = new JSONArray();
            for (JSONObject s : data.rows("schools", x -> true)) {
                schools.put(new JSONObject().put("SchoolID", s.get("SchoolID"))
                        .put("SchoolName", s.get("SchoolName")).put("SchoolNameEN", s.get("SchoolNameEN")));
            }
            return Reply.json(schools);
        });

        // ID > 0: logged in; 0: wrong user or password. A new token ends the sessions of other devices.
        server.get(API, "api/login", r -> {
            JSONObject user = data.find("users", "Username", r.param("user"));
            if (user == null || !user.getString("Password").equals(r.param("pass"))
                    || user.getLong("SchoolID") != r.longParam("schoolid", -1)) {
                return Reply.json(new JSONObject().put("ID", 0).put("Type", JSONObject.NULL).put("Value", JSONObject.NULL)
                        .put("SchoolId", r.longParam("schoolid", 0)).put("name", "").put("lastname", "").put("token", ""));
            }
            user.put("token", UUID.randomUUID().toString());
            return Reply.json(new JSONObject().put("ID", user.get("UserID")).put("Type", user.get("Type"))
                    .put("Value", user.get("Value")).put("SchoolId", user.get("SchoolID")).put("name", user.get("sName"))
                    .put("lastname", user.get("sLastname")).put("token", user.get("token")));
        });

        server.get(API, "api/user", r -> {
            JSONObject user = user(data, r);
            return Reply.json(user == null ? new JSONArray() : new JSONArray().put(userRecord(data, user)));
        });

        server.get(API, "api/user/Authentication", r -> {
            JSONObject user = data.find("users", "UserID", r.param("user_id"));
            String desc;
            if (user == null || user.getLong("SchoolID") != r.longParam("schoolid", -1)) {
                desc = "User Not Found";
            } else if (user.optBoolean("Deleted")) {
                desc = "User Delete";
            } else if (!r.param("ClientToken").equals(user.optString("token"))) {
                desc = "Token Not Match";
            } else if (!user.optBoolean("PasswordChanged", true)) {
                desc = "User Not Update PassWord";
            } else {
                desc = "Success";
            }
            JSONArray permission = new JSONArray();
            if (user != null) {
                JSONArray allowed = user.optJSONArray("Menus");
                for (JSONObject menu : data.rows("menus", m -> contains(allowed, m.optLong("menuGroup_Id")))) {
                    permission.put(menu);
                }
            }
            return Reply.json(new JSONObject().put("resCode", "Success".equals(desc) ? 200 : 400)
                    .put("resDesc", desc).put("permission", permission));
        });

        server.get(API, "api/school/permission", r -> {
            JSONObject school = data.find("schools", "SchoolID", r.param("school_id"));
            return Reply.json(new JSONObject().put("come2school", school != null && school.optBoolean("come2school")));
        });

        // Push registration: one row per device token.
        server.post(API, "Notification/Insert", r -> {
            JSONObject body = new JSONObject(r.body);
            data.delete("devices", d -> d.optString("Token").equals(body.optString("Token"))
                    && d.optString("UserID").equals(body.optString("UserID")));
            data.insert("devices", body.put("lang", "th"));
            return Reply.json(status(200, "Success"));
        });

        server.post(API, "Notification/Remove", r -> {
            JSONObject body = new JSONObject(r.body);
            data.delete("devices", d -> d.optString("Token").equals(body.optString("Token"))
                    && d.optString("UserID").equals(body.optString("UserID")));
            return Reply.json(status(200, "Success"));
        });

        server.get(API, "Notification/languageUpdate", r -> {
            boolean known = false;
            for (JSONObject d : data.rows("devices", d -> d.optString("Token").equals(r.param("Token")))) {
                d.put("lang", r.param("lang"));
                known = true;
            }
            return Reply.json(known ? status(200, "Success") : status(404, "Token Not Found"));
        });

        server.get(API, "Notification/Clear", r -> {
            String token = r.param("Token");
            if (token == null || token.isEmpty()) {
                return Reply.json(status(400, "Token Required"));
            }
            data.delete("devices", d -> d.optString("Token").equals(token));
            return Reply.json(status(200, "Success"));
        });

        registerPassword(server);
        registerSignup(server);
    }

    /**
     * Sign-up (legacy host): the school of a key; its degrees (schools.json "Degrees"), a degree's levels and a level's
     * rooms (a university's faculties, degrees and majors are the same three steps); and the new account. Provinces,
     * districts and sub-districts are LeaveRoutes'. The rooms of a school level on the main host are AttendanceRoutes' api/sublevel2.
     */
    static void registerSignup(SchoolServer server) {
        Data data = server.data;

        server.get(LEGACY, "api/schoolpass", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject s : data.rows("schools", s -> s.optString("Password").equals(r.param("password")))) {
                out.put(new JSONObject().put("ID", s.get("SchoolID")).put("Type", s.get("Type")).put("Value", s.get("SchoolName")));
            }
            return Reply.json(out);
        });

        Handler degrees = r -> {
            JSONArray out = new JSONArray();
            JSONObject school = data.find("schools", "SchoolID", r.param("schoolid"));
            JSONArray list = school == null ? null : school.optJSONArray("Degrees");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject d = list.getJSONObject(i);
                out.put(new JSONObject().put("nTLevel", d.get("nTLevel")).put("LevelName", d.get("LevelName")));
            }
            return Reply.json(out);
        };
        Handler levels = r -> {
            JSONArray out = new JSONArray();
            JSONObject school = data.find("schools", "SchoolID", r.param("schoolid"));
            JSONArray list = school == null ? null : school.optJSONArray("Degrees");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject d = list.getJSONObject(i);
                if (d.optString("nTLevel").equals(r.param("levelid"))) {
                    for (JSONObject l : data.rows("levels", l -> contains(d.optJSONArray("Levels"), l.optLong("LevelID")))) {
                        out.put(new JSONObject().put("ID", l.get("LevelID")).put("Value", l.get("LevelName")));
                    }
                }
            }
            return Reply.json(out);
        };
        server.get(LEGACY, "api/level", degrees);
        server.get(LEGACY, "api/sublevel", levels);
        server.get(LEGACY, "api/UniversityLevel", degrees);
        server.get(LEGACY, "api/UniversityLevelSub", levels);
        server.get(LEGACY, "api/UniversityLevelSub2", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : data.rows("classrooms", c -> c.optString("SchoolID").equals(r.param("schoolid"))
                    && c.optString("LevelID").equals(r.param("sublevelid")))) {
                out.put(new JSONObject().put("ID", c.get("ClassroomID")).put("Value", c.get("ClassroomName")));
            }
            return Reply.json(out);
        });

        // A new account: its number (the code the school confirms); "000000" when this person already has it
        // (same user name and name in the school); 0 when the user name (student ID, or phone for staff) is another's.
        server.get(LEGACY, "api/User", r -> {
            long school = r.longParam("nCompany", -1);
            String username = r.param("sidentification");
            List<JSONObject> taken = data.rows("users",
                    u -> u.optLong("SchoolID") == school && u.optString("Username").equals(username));
            if (!taken.isEmpty()) {
                JSONObject u = taken.get(0);
                boolean same = u.optString("sName").equals(r.param("sname")) && u.optString("sLastname").equals(r.param("slastname"));
                return Reply.json(same ? "000000" : "0");
            }
            long id = data.nextId("users", "UserID");
            JSONObject room = data.find("classrooms", "ClassroomID", r.param("nTermSubLevel2"));
            String student = r.param("studentID") == null || r.param("studentID").isEmpty() ? null : r.param("studentID");
            String[] birth = r.param("dBirth").split("/");
            data.insert("users", new JSONObject().put("UserID", id).put("SchoolID", school).put("Username", username)
                    .put("Password", "").put("Type", r.longParam("cType", 0)).put("Value", 1).put("Menus", new JSONArray())
                    .put("sName", r.param("sname")).put("sLastname", r.param("slastname")).put("cSex", r.longParam("csex", 0))
                    .put("dBirth", birth[2] + "-" + birth[0] + "-" + birth[1] + "T00:00:00").put("sPhone", r.param("sPhone"))
                    .put("sEmail", r.param("sEmail")).put("nMoney", 0).put("nMax", r.longParam("nMax", 0)).put("Score", 0)
                    .put("department", "").put("job_name", "").put("sIdentification", "")
                    .put("StudentId", student == null ? JSONObject.NULL : student)
                    .put("StudentClass", student == null || room == null ? JSONObject.NULL : room.get("ClassroomName"))
                    .put("ClassroomID", student == null ? 0 : r.longParam("nTermSubLevel2", 0)).put("baseSalary", "0")
                    .put("cType", r.param("cType")).put("address", r.param("address"))
                    .put("PROVINCE_ID", r.longParam("PROVINCE_ID", 0)).put("AMPHUR_ID", r.longParam("AMPHUR_ID", 0))
                    .put("DISTRICT_ID", r.longParam("DISTRICT_ID", 0)));
            return Reply.json(id);
        });
    }

    /** Change password (teacher): needs the session token; the new password may not be the old one. */
    static void registerPassword(SchoolServer server) {
        Data data = server.data;
        server.get(API, "api/user/password/change", r -> {
            JSONObject user = data.find("users", "UserID", r.param("user_id"));
            JSONObject answer = new JSONObject().put("resCode", 400);
            if (user == null || user.getLong("SchoolID") != r.longParam("schoolid", -1)
                    || !user.optString("token").equals(r.param("ClientToken"))) {
                return Reply.json(answer.put("resDesc", "Not Change Password"));
            }
            if (user.getString("Password").equals(r.param("password"))) {
                return Reply.json(answer.put("resDesc", "Same Password"));
            }
            user.put("Password", r.param("password")).put("PasswordChanged", true).put("token", UUID.randomUUID().toString());
            return Reply.json(new JSONObject().put("resCode", 200).put("resDesc", "Success").put("token", user.get("token")));
        });
    }

    /** The user named by userid and schoolid, or null. */
    static JSONObject user(Data data, Request r) throws Exception {
        JSONObject user = data.find("users", "UserID", r.param("userid"));
        return user != null && user.getLong("SchoolID") == r.longParam("schoolid", user.getLong("SchoolID")) ? user : null;
    }

    /** The user's record as api/user gives it: the user's fields and the school's pictures and name. */
    static JSONObject userRecord(Data data, JSONObject user) throws Exception {
        JSONObject school = data.find("schools", "SchoolID", user.get("SchoolID"));
        JSONObject record = new JSONObject(user.toString());
        for (String hidden : new String[]{"Password", "token", "Menus"}) {
            record.remove(hidden);
        }
        record.put("sPassword", "");
        for (String key : new String[]{"SchoolName", "school_image", "school_image_version", "school_logo", "school_logo_version"}) {
            record.put(key, school.get(key));
        }
        return record;
    }

    static JSONObject status(int code, String message) throws Exception {
        return new JSONObject().put("Status", code == 200 ? "OK" : "Error").put("StatusCode", code).put("Message", message);
    }

    static boolean contains(JSONArray array, long value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optLong(i) == value) {
                return true;
            }
        }
        return false;
    }
}
