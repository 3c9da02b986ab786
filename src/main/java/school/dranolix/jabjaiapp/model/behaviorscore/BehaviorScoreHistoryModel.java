/*
 * Holds one behaviour-score entry, built by one of two constructors that differ only in whether
 * studentName is given. Every field has a getter and a setter, so an entry can be changed after it
 * is built. Values are stored as passed in, and nothing here checks behaviorScoreType against its
 * codes.
 */
package school.dranolix.jabjaiapp.model.behaviorscore;

import java.util.Date;

/**
 * One behaviour-score entry: the behaviour, its score, its type (0 = added, 1 = deducted), when it
 * was given, the student it concerns (class report only), the teacher who gave it and a note.
 */
public class BehaviorScoreHistoryModel {
    private String behaviorName;
    /**
     * Stored as given. Whether it was added or deducted is kept separately in behaviorScoreType.
     */
    private int behaviorScore;
    private int behaviorScoreType;
    /**
     * The Date passed in is stored, and getDateTime returns that same object.
     */
    private Date dateTime;
    private String studentName;
    private String teacherName;
    private String note;

    /**
     * A student's own history: the student is the reader, so studentName stays null.
     */
    public BehaviorScoreHistoryModel(String behaviorName, int behaviorScore, int behaviorScoreType, Date dateTime, String teacherName, String note) {
        this.behaviorName = behaviorName;
        this.behaviorScore = behaviorScore;
        this.behaviorScoreType = behaviorScoreType;
        this.dateTime = dateTime;
        this.teacherName = teacherName;
        this.note = note;
    }

    /**
     * studentName comes between dateTime and teacherName. Both are Strings, so passing them in the
     * wrong order compiles and swaps the two names.
     */
    public BehaviorScoreHistoryModel(String behaviorName, int behaviorScore, int behaviorScoreType, Date dateTime, String studentName, String teacherName, String note) {
        this.behaviorName = behaviorName;
        this.behaviorScore = behaviorScore;
        this.behaviorScoreType = behaviorScoreType;
        this.dateTime = dateTime;
        this.studentName = studentName;
        this.teacherName = teacherName;
        this.note = note;
    }

    public String getBehaviorName() {
        return behaviorName;
    }

    public void setBehaviorName(String behaviorName) {
        this.behaviorName = behaviorName;
    }

    public int getBehaviorScore() {
        return behaviorScore;
    }

    public void setBehaviorScore(int behaviorScore) {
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

    /**
     * Also usable on an entry built by the six-argument constructor, where studentName starts as
     * null.
     */
    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
