/*
 * Holds one behavior-score history entry: the behavior name, the score, a type code, when it
 * happened, who recorded it, an optional remark and, in some uses, a student name. The adapter
 * reads the type code to choose the sign it shows: 0 means points added and any other value means
 * a deduction. Every field can be changed through its setter, and no value is checked.
 */
package school.dranolix.jabjaiapp.report.behaviorscore.model;

import java.util.Date;

public class BehaviorScoreHistoryNewModel {
    private String behaviorName;
    private double behaviorScore;
    /**
     * 0 is shown as added points and any other value as a deduction.
     */
    private int behaviorScoreType;
    private Date dateTime;
    /**
     * Only the seven-argument constructor or setStudentName sets this field; the six-argument
     * constructor leaves it null.
     */
    private String studentName;

    private String recorder;
    /**
     * The history parser stores "" here, never null, when the server sent no note.
     */
    private String remark;

    /**
     * The history parser uses this form for a single student's entries, where no student name is
     * needed, so studentName stays null.
     */
    public BehaviorScoreHistoryNewModel(String behaviorName, double behaviorScore, int behaviorScoreType, Date dateTime, String recorder, String remark) {
        this.behaviorName = behaviorName;
        this.behaviorScore = behaviorScore;
        this.behaviorScoreType = behaviorScoreType;
        this.dateTime = dateTime;
        this.recorder = recorder;
        this.remark = remark;
    }

    public BehaviorScoreHistoryNewModel(String behaviorName, double behaviorScore, int behaviorScoreType, Date dateTime, String studentName, String recorder, String remark) {
        this.behaviorName = behaviorName;
        this.behaviorScore = behaviorScore;
        this.behaviorScoreType = behaviorScoreType;
        this.dateTime = dateTime;
        this.studentName = studentName;
        this.recorder = recorder;
        this.remark = remark;
    }

    public String getBehaviorName() {
        return behaviorName;
    }

    public void setBehaviorName(String behaviorName) {
        this.behaviorName = behaviorName;
    }

    public double getBehaviorScore() {
        return behaviorScore;
    }

    public void setBehaviorScore(double behaviorScore) {
        this.behaviorScore = behaviorScore;
    }

    public int getBehaviorScoreType() {
        return behaviorScoreType;
    }

    public void setBehaviorScoreType(int behaviorScoreType) {
        this.behaviorScoreType = behaviorScoreType;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getRecorder() {
        return recorder;
    }

    public void setRecorder(String recorder) {
        this.recorder = recorder;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
