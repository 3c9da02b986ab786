/*
 * Bundles a long idlevel, a titelclass string and a JSONArray subclass into one mutable record;
 * the constructor fills all three and each setter replaces one.
 */
package school.dranolix.jabjaiapp.homework.manager;

import org.json.JSONArray;

public class HomeworkClassRoomStudenModel {




    public HomeworkClassRoomStudenModel(long idlevel, String titelclass, JSONArray subclass) {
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

    private long idlevel;
    private String titelclass;
    /**
     * Keeps the org.json JSONArray exactly as passed, without parsing it. The getter returns that
     * same array, so entries put into it are seen by every holder of this object.
     */
    private JSONArray subclass;





}
