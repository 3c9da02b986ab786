/*
 * Pairs a level id and a title string with a JSONArray named subclass. The constructor and
 * setSubclass keep the given array itself, so edits made through getSubclass change the array held
 * here, and no method here reads its contents.
 */
package school.dranolix.jabjaiapp.model.sendnews;

import org.json.JSONArray;

public class SendNewsClassRoomStudenModel {

    private long idlevel;
    private String titelclass;
    private JSONArray subclass;

    public SendNewsClassRoomStudenModel(long idlevel, String titelclass, JSONArray subclass) {
        this.idlevel = idlevel;
        this.titelclass = titelclass;
        this.subclass = subclass;
    }

    public long getIdlevel() {
        return idlevel;
    }

    public void setIdlevel(long idlevel) {
        this.idlevel = idlevel;
    }

    public String getTitelclass() {
        return titelclass;
    }

    public void setTitelclass(String titelclass) {
        this.titelclass = titelclass;
    }

    public JSONArray getSubclass() {
        return subclass;
    }

    public void setSubclass(JSONArray subclass) {
        this.subclass = subclass;
    }
}
