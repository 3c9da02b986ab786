package school.dranolix.jabjaiapp.homework.manager;

/**
 * One class level offered for homework: its id and its name in the user's language.
 */
public class HomeworkGetClassStudentModel {

    private int levelId;
    private String levelName;

    public HomeworkGetClassStudentModel(int levelId, String levelName) {
        this.levelId = levelId;
        this.levelName = levelName;
    }

    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }
}
