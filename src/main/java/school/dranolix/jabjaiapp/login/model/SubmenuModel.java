/*
 * Holds one sub-menu's id and its English and Thai names, stored exactly as passed, with a getter
 * and setter for each.
 */
package school.dranolix.jabjaiapp.login.model;

/**
 * One sub-menu the user is allowed to use (menu_Id, menu_nameEN/TH of the Authentication answer).
 */
public class SubmenuModel {
    /**
     * Only the id is numeric; the two names are plain strings with no fallback when one is null.
     */
    private int submenuID;
    private String submenuNameEN;
    private String submenuNameTH;

    public SubmenuModel(int submenuID, String submenuNameEN, String submenuNameTH) {
        this.submenuID = submenuID;
        this.submenuNameEN = submenuNameEN;
        this.submenuNameTH = submenuNameTH;
    }

    public int getSubmenuID() {
        return submenuID;
    }

    public void setSubmenuID(int submenuID) {
        this.submenuID = submenuID;
    }

    public String getSubmenuNameEN() {
        return submenuNameEN;
    }

    public void setSubmenuNameEN(String submenuNameEN) {
        this.submenuNameEN = submenuNameEN;
    }

    public String getSubmenuNameTH() {
        return submenuNameTH;
    }

    public void setSubmenuNameTH(String submenuNameTH) {
        this.submenuNameTH = submenuNameTH;
    }
}
