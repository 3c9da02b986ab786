/*
 * Holds one titled row of attendance totals: a long id plus nine per-status counts, as a plain
 * mutable value object. Values are stored exactly as given. Nothing checks that the counts are
 * non-negative or that they add up to any total, and no total is kept, so a caller wanting one
 * must sum the nine getters itself.
 */
package school.dranolix.jabjaiapp.report.executive.model;

public class AttendanceSchoolDataModel {

    /**
     * Row identifier. It is a long, unlike the int ids of the department models.
     */
    private long id;
    private String title;
    /**
     * Counts per status: on time, late, absence, three kinds of leave (sick, personal, other),
     * event, holiday and unchecked. This set has two more than the seven in
     * ExecutiveClassroomStatusModel, namely other leave and holiday.
     */
    private int numberOfOnTimeStatus;
    private int numberOfLateStatus;
    private int numberOfAbsenceStatus;
    private int numberOfSickLeaveStatus;
    private int numberOfPersonalLeaveStatus;
    private int numberOfOtherLeaveStatus;
    private int numberOfEventStatus;
    private int numberOfHolidayStatus;
    private int numberOfUncheckStatus;

    /**
     * Arguments follow the field order. All nine counts are ints, so swapping two of them still
     * compiles but stores a count under the wrong status. For example, passing 5 late and 2 absent
     * in reverse order records 2 late and 5 absent.
     */
    public AttendanceSchoolDataModel(long id, String title, int numberOfOnTimeStatus, int numberOfLateStatus, int numberOfAbsenceStatus, int numberOfSickLeaveStatus, int numberOfPersonalLeaveStatus, int numberOfOtherLeaveStatus, int numberOfEventStatus, int numberOfHolidayStatus, int numberOfUncheckStatus) {
        this.id = id;
        this.title = title;
        this.numberOfOnTimeStatus = numberOfOnTimeStatus;
        this.numberOfLateStatus = numberOfLateStatus;
        this.numberOfAbsenceStatus = numberOfAbsenceStatus;
        this.numberOfSickLeaveStatus = numberOfSickLeaveStatus;
        this.numberOfPersonalLeaveStatus = numberOfPersonalLeaveStatus;
        this.numberOfOtherLeaveStatus = numberOfOtherLeaveStatus;
        this.numberOfEventStatus = numberOfEventStatus;
        this.numberOfHolidayStatus = numberOfHolidayStatus;
        this.numberOfUncheckStatus = numberOfUncheckStatus;
    }

    public long getId() {
        return id;
    }

    /**
     * Every field has a setter, so an instance can still change after it has been handed to other
     * code.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNumberOfOnTimeStatus() {
        return numberOfOnTimeStatus;
    }

    public void setNumberOfOnTimeStatus(int numberOfOnTimeStatus) {
        this.numberOfOnTimeStatus = numberOfOnTimeStatus;
    }

    public int getNumberOfLateStatus() {
        return numberOfLateStatus;
    }

    public void setNumberOfLateStatus(int numberOfLateStatus) {
        this.numberOfLateStatus = numberOfLateStatus;
    }

    public int getNumberOfAbsenceStatus() {
        return numberOfAbsenceStatus;
    }

    public void setNumberOfAbsenceStatus(int numberOfAbsenceStatus) {
        this.numberOfAbsenceStatus = numberOfAbsenceStatus;
    }

    public int getNumberOfSickLeaveStatus() {
        return numberOfSickLeaveStatus;
    }

    public void setNumberOfSickLeaveStatus(int numberOfSickLeaveStatus) {
        this.numberOfSickLeaveStatus = numberOfSickLeaveStatus;
    }

    public int getNumberOfPersonalLeaveStatus() {
        return numberOfPersonalLeaveStatus;
    }

    public void setNumberOfPersonalLeaveStatus(int numberOfPersonalLeaveStatus) {
        this.numberOfPersonalLeaveStatus = numberOfPersonalLeaveStatus;
    }

    public int getNumberOfOtherLeaveStatus() {
        return numberOfOtherLeaveStatus;
    }

    public void setNumberOfOtherLeaveStatus(int numberOfOtherLeaveStatus) {
        this.numberOfOtherLeaveStatus = numberOfOtherLeaveStatus;
    }

    public int getNumberOfEventStatus() {
        return numberOfEventStatus;
    }

    public void setNumberOfEventStatus(int numberOfEventStatus) {
        this.numberOfEventStatus = numberOfEventStatus;
    }

    public int getNumberOfHolidayStatus() {
        return numberOfHolidayStatus;
    }

    public void setNumberOfHolidayStatus(int numberOfHolidayStatus) {
        this.numberOfHolidayStatus = numberOfHolidayStatus;
    }

    public int getNumberOfUncheckStatus() {
        return numberOfUncheckStatus;
    }

    public void setNumberOfUncheckStatus(int numberOfUncheckStatus) {
        this.numberOfUncheckStatus = numberOfUncheckStatus;
    }
}
