/*
 * Holds one department's attendance tallies for an executive report as nine separate int counts:
 * on time, late, absence, sick leave, personal leave, other leave, event, holiday and unchecked.
 * The constructor takes all nine in that fixed order. Each count has a plain getter and setter
 * with no checks, so nothing here keeps values non-negative or derives totals; any sum or
 * percentage is left to the caller, who reads the getters.
 */
package school.dranolix.jabjaiapp.report.executive.model;

public class ExecutiveDepartmentStatusModel {

    /**
     * The constructor assigns all nine fields, so no instance is ever seen with a count left at
     * its default zero unless zero was passed in.
     */
    private int numberOfOnTimeStatus, numberOfLateStatus, numberOfAbsenceStatus, numberOfSickLeaveStatus, numberOfPersonalLeaveStatus,
            numberOfOtherLeaveStatus, numberOfEventStatus, numberOfHolidayStatus, numberOfUncheckStatus;

    /**
     * All nine parameters are ints, so swapping two of them, for example late and absence, still
     * compiles and silently reports those counts under the wrong status; callers must follow this
     * exact order.
     */
    public ExecutiveDepartmentStatusModel(int numberOfOnTimeStatus, int numberOfLateStatus, int numberOfAbsenceStatus, int numberOfSickLeaveStatus, int numberOfPersonalLeaveStatus, int numberOfOtherLeaveStatus, int numberOfEventStatus, int numberOfHolidayStatus, int numberOfUncheckStatus) {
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

    public int getNumberOfOnTimeStatus() {
        return numberOfOnTimeStatus;
    }

    /**
     * Each setter overwrites one tally and leaves the others alone, so a caller that keeps a total
     * alongside these counts must update it separately.
     */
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
