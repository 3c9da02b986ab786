/*
 * Holds the detail of one student timetable period as a plain record, filled through setters after
 * the no-argument constructor. Nothing in it checks or converts a value. Times are Strings and
 * statuses are ints, so any parsing of a time or meaning of a status code is left to whatever
 * reads the model.
 */
package school.dranolix.jabjaiapp.timetable.model;

/**
 * Detail of one period of a student's class timetable: the subject, its code, room, class, teacher,
 * the period's start and end times, and the student's scan-in/scan-out times and statuses.
 */
public class StudentTimeTableModel {
    /**
     * A long that is 0 until set.
     */
    private long subjectID;
    private String subjectName;
    private String subjectCode;
    private String roomNumber;
    /**
     * Kept apart from teacherName; both are plain text, and either may be null.
     */
    private String lecturer;
    private String teacherName;
    /**
     * Plain text; no time format is enforced here.
     */
    private String courseStartTime;
    private String courseEndTime;
    /**
     * Null until set, so readers must handle a period with no scan.
     */
    private String clockInTime;
    private String clockOutTime;
    /**
     * An int that starts at 0 when never set, so an unset status reads the same as a status of 0.
     */
    private int clockInStatus;
    private int clockOutStatus;

    /**
     * Leaves every String null and every number 0.
     */
    public StudentTimeTableModel() {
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

    public String getSubjectCode() {
        return subjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public String getLecturer() {
        return lecturer;
    }

    public void setLecturer(String lecturer) {
        this.lecturer = lecturer;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getCourseStartTime() {
        return courseStartTime;
    }

    public void setCourseStartTime(String courseStartTime) {
        this.courseStartTime = courseStartTime;
    }

    public String getCourseEndTime() {
        return courseEndTime;
    }

    public void setCourseEndTime(String courseEndTime) {
        this.courseEndTime = courseEndTime;
    }

    public String getClockInTime() {
        return clockInTime;
    }

    public void setClockInTime(String clockInTime) {
        this.clockInTime = clockInTime;
    }

    public String getClockOutTime() {
        return clockOutTime;
    }

    public void setClockOutTime(String clockOutTime) {
        this.clockOutTime = clockOutTime;
    }

    public int getClockInStatus() {
        return clockInStatus;
    }

    public void setClockInStatus(int clockInStatus) {
        this.clockInStatus = clockInStatus;
    }

    public int getClockOutStatus() {
        return clockOutStatus;
    }

    public void setClockOutStatus(int clockOutStatus) {
        this.clockOutStatus = clockOutStatus;
    }
}
