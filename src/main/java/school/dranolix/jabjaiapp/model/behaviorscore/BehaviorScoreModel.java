/*
 * Represents one behavior score entry that can be picked from a list: its type, id, name, a score
 * held either as int or as double, and a selected flag. The two constructors differ only in which
 * score field they fill, and the other score field keeps its default of zero.
 */
package school.dranolix.jabjaiapp.model.behaviorscore;

public class BehaviorScoreModel {

    /**
     * Values for behaviorScoreType. setBehaviorScoreType accepts any int, so nothing limits the
     * field to these two.
     */
    public static final int BSM_TYPE_ADD = 0;
    public static final int BSM_TYPE_REDUCE = 1;

    private int behaviorScoreType;
    private long behaviorScoreId;
    private String behaviorScoreName;
    private int score;
    private double scoreDouble;
    private boolean selected;


    public BehaviorScoreModel(int behaviorScoreType, long behaviorScoreId, String behaviorScoreName, int score, boolean selected) {
        this.behaviorScoreType = behaviorScoreType;
        this.behaviorScoreId = behaviorScoreId;
        this.behaviorScoreName = behaviorScoreName;
        this.score = score;
        this.selected = selected;
    }

    /**
     * Chosen over the int constructor when the fourth argument is a double. Passing 5.0 sets
     * scoreDouble to 5.0 and leaves score at 0, while passing 5 picks the other constructor and
     * gives score 5 and scoreDouble 0.0.
     */
    public BehaviorScoreModel(int behaviorScoreType, long behaviorScoreId, String behaviorScoreName, double scoreDouble, boolean selected) {
        this.behaviorScoreType = behaviorScoreType;
        this.behaviorScoreId = behaviorScoreId;
        this.behaviorScoreName = behaviorScoreName;
        this.scoreDouble = scoreDouble;
        this.selected = selected;
    }

    public int getBehaviorScoreType() {
        return behaviorScoreType;
    }

    public void setBehaviorScoreType(int behaviorScoreType) {
        this.behaviorScoreType = behaviorScoreType;
    }

    public long getBehaviorScoreId() {
        return behaviorScoreId;
    }

    public void setBehaviorScoreId(long behaviorScoreId) {
        this.behaviorScoreId = behaviorScoreId;
    }

    public String getBehaviorScoreName() {
        return behaviorScoreName;
    }

    public void setBehaviorScoreName(String behaviorScoreName) {
        this.behaviorScoreName = behaviorScoreName;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public double getScoreDouble() {
        return scoreDouble;
    }

    public void setScoreDouble(double scoreDouble) {
        this.scoreDouble = scoreDouble;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
