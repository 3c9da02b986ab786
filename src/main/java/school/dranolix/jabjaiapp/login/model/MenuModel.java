/*
 * Holds one menu group with its id, English and Thai names and sub-menus; the constructor sets all
 * four values, and afterwards they change only through the setters, unchecked.
 */
package school.dranolix.jabjaiapp.login.model;

import java.util.List;

/**
 * One permission menu group of the Authentication answer (menuGroup_Id, menuGroup_nameEN/TH) with its
 * sub-menus.
 */
public class MenuModel {
    private int menuID;
    private String menuNameEN;
    private String menuNameTH;
    /**
     * The list is stored and returned as given, so it may be null and is shared with whoever
     * passed it in.
     */
    private List<SubmenuModel> submenuModels;

    public MenuModel(int menuID, String menuNameEN, String menuNameTH, List<SubmenuModel> submenuModels) {
        this.menuID = menuID;
        this.menuNameEN = menuNameEN;
        this.menuNameTH = menuNameTH;
        this.submenuModels = submenuModels;
    }

    public int getMenuID() {
        return menuID;
    }

    public void setMenuID(int menuID) {
        this.menuID = menuID;
    }

    public String getMenuNameEN() {
        return menuNameEN;
    }

    public void setMenuNameEN(String menuNameEN) {
        this.menuNameEN = menuNameEN;
    }

    public String getMenuNameTH() {
        return menuNameTH;
    }

    public void setMenuNameTH(String menuNameTH) {
        this.menuNameTH = menuNameTH;
    }

    public List<SubmenuModel> getSubmenuModels() {
        return submenuModels;
    }

    public void setSubmenuModels(List<SubmenuModel> submenuModels) {
        this.submenuModels = submenuModels;
    }
}
