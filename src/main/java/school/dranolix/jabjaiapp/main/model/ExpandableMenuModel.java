package school.dranolix.jabjaiapp.main.model;

import java.util.ArrayList;

/**
 * One row of the drawer: its title, its icon (a drawable id, or the picture version when
 * urlImage holds a picture address other than "0"), whether it is the selected row, whether
 * the user may open it, and the titles of its sub-items.
 */
public class ExpandableMenuModel {
    private String title;
    private int image;
    private String urlImage;
    private boolean selected;
    private boolean permission;
    private ArrayList<String> childList;

    public ExpandableMenuModel(String title, int image, String urlImage, boolean selected, boolean permission,
                               ArrayList<String> childList) {
        this.title = title;
        this.image = image;
        this.urlImage = urlImage;
        this.selected = selected;
        this.permission = permission;
        this.childList = childList;
    }

    public String getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isPermission() {
        return permission;
    }

    public ArrayList<String> getChildList() {
        return childList;
    }
}
