/*
 * Collects one class session's details through setters only. It has no constructor with arguments
 * and no getters. Until a setter is called, its String fields are null and its numeric fields are
 * 0.
 */
package school.dranolix.jabjaiapp.model;

/**
 * One scheduled class of a student on a day: subject, room, lecturer, class times and the
 * student's clock-in and clock-out times and statuses.
 */
public class ScheduleDetailModel {
    private long subjectID;
    private String subjectName;
    private String subjectCode;
    private String roomNumber;
    private String lecturer;
    /**
     * Times are kept as the text the caller passes in, and nothing here parses or checks them.
     */
    private String courseStartTime;
    private String courseEndTime;
    private String clockInTime;
    /**
     * A status of 0 is also the value before setClockInStatus is called, so an unset status cannot
     * be told apart from one set to 0.
     */
    private int clockInStatus;
    private String clockOutTime;
    private int clockOutStatus;

    public void setSubjectID(long subjectID) {
        this.subjectID = subjectID;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public void setLecturer(String lecturer) {
        this.lecturer = lecturer;
    }

    public void setCourseStartTime(String courseStartTime) {
        this.courseStartTime = courseStartTime;
    }

    public void setCourseEndTime(String courseEndTime) {
        this.courseEndTime = courseEndTime;
    }

    public void setClockInTime(String clockInTime) {
        this.clockInTime = clockInTime;
    }

    public void setClockInStatus(int clockInStatus) {
        this.clockInStatus = clockInStatus;
    }

    public void setClockOutTime(String clockOutTime) {
        this.clockOutTime = clockOutTime;
    }

    public void setClockOutStatus(int clockOutStatus) {
        this.clockOutStatus = clockOutStatus;
    }
}
