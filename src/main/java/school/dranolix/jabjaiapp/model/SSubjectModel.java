/*
 * Holds one subject entry: a long subjectID, its name, start and end times kept as strings, and an
 * optional planeID and courseCode. Four constructors each set a growing prefix of those fields,
 * from none up to six. Whatever a constructor skips stays null, or 0 for subjectID, until a setter
 * fills it. Getters and setters pass values straight through without checks.
 */
package school.dranolix.jabjaiapp.model;

public class SSubjectModel {
    private long subjectID;
    private String subjectName;
    /**
     * startTime and endTime are raw strings; nothing here parses or compares them, so their format
     * is whatever the caller supplies.
     */
    private String startTime;
    private String endTime;
    private String planeID;
    private String planeName;
    private String courseCode;

    /**
     * The empty constructor leaves subjectID at 0 and every string null until setters fill them.
     */
    public SSubjectModel() {
    }

    public SSubjectModel(long subjectID, String subjectName, String startTime, String endTime) {
        this.subjectID = subjectID;
        this.subjectName = subjectName;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public SSubjectModel(long subjectID, String subjectName, String startTime, String endTime, String planeID) {
        this.subjectID = subjectID;
        this.subjectName = subjectName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.planeID = planeID;
    }

    /**
     * Only this six-argument form sets courseCode; objects built by the shorter forms return null
     * from getCourseCode unless setCourseCode is called.
     */
    public SSubjectModel(long subjectID, String subjectName, String startTime, String endTime, String planeID, String courseCode) {
        this.subjectID = subjectID;
        this.subjectName = subjectName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.planeID = planeID;
        this.courseCode = courseCode;
    }

    public long getSubjectID() {
        return subjectID;
    }

    public void setSubjectID(long subjectID) {
        this.subjectID = subjectID;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPlaneID() {
        return planeID;
    }

    public void setPlaneID(String planeID) {
        this.planeID = planeID;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }
}
