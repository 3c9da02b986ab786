package school.dranolix.jabjaiapp.model;

/**
 * One class level of a school: its id and its name.
 */
public class SchoolLevelDataModel {
    private int levelID;
    private String levelName;

    public SchoolLevelDataModel(int levelID, String levelName) {
        this.levelID = levelID;
        this.levelName = levelName;
    }

    public int getLevelID() {
        return levelID;
    }

    public String getLevelName() {
        return levelName;
    }
}
