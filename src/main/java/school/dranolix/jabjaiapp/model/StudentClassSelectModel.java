package school.dranolix.jabjaiapp.model;

/**
 * A classroom offered in a multi-select list: its id, its name and whether it is picked.
 */
public class StudentClassSelectModel {
    private int levelId;
    private String levelName;
    private boolean selected;

    public StudentClassSelectModel(int levelId, String levelName, boolean selected) {
        this.levelId = levelId;
        this.levelName = levelName;
        this.selected = selected;
    }

    public int getLevelId() {
        return levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
