/*
 * Stand-in routes for start and account: server status and the school list.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.SchoolServer.Reply;

public class AccountRoutes {

    static final String API = "api.school-portal.example";

    static void register(SchoolServer server) {
        Data data = server.data;

        server.get(API, "api/SeverStatus", r -> Reply.json(new JSONObject()
                .put("Status", "OK").put("StatusCode", 200).put("Message", "")));

        server.get(API, "api/school", r -> {
            JSONArray schools = new JSONArray();
            for (JSONObject s : data.rows("schools", x -> true)) {
                schools.put(new JSONObject().put("SchoolID", s.get("SchoolID"))
                        .put("SchoolName", s.get("SchoolName")).put("SchoolNameEN", s.get("SchoolNameEN")));
            }
            return Reply.json(schools);
        });
    }
}
