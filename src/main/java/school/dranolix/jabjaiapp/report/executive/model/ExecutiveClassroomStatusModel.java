/*
 * Holds seven attendance counts: on time, late, absence, sick leave, personal leave, event and
 * unchecked. It is a plain mutable value with no checks, so negative counts are stored as given.
 * ExecutiveClassroomDataModel rows, as copied in ClassroomCreator, carry lists of these.
 */
package school.dranolix.jabjaiapp.report.executive.model;

public class ExecutiveClassroomStatusModel {

    /**
     * There is no other-leave or holiday count here, unlike AttendanceSchoolDataModel. No total is
     * stored, so a sum must add all seven fields.
     */
    private int numberOfOnTimeStatus;
    private int numberOfLateStatus;
    private int numberOfAbsenceStatus;
    private int numberOfSickLeaveStatus;
    private int numberOfPersonalLeaveStatus;
    private int numberOfEventStatus;
    private int numberOfUncheckStatus;

    /**
     * Arguments follow the field order, and all are ints, so a swapped pair compiles but mislabels
     * counts. For example, the values 20, 3, 1, 0, 2, 0, 4 record 20 on time, 3 late and 4
     * unchecked, 30 in all.
     */
    public ExecutiveClassroomStatusModel(int numberOfOnTimeStatus, int numberOfLateStatus, int numberOfAbsenceStatus, int numberOfSickLeaveStatus, int numberOfPersonalLeaveStatus, int numberOfEventStatus, int numberOfUncheckStatus) {
        this.numberOfOnTimeStatus = numberOfOnTimeStatus;
        this.numberOfLateStatus = numberOfLateStatus;
        this.numberOfAbsenceStatus = numberOfAbsenceStatus;
        this.numberOfSickLeaveStatus = numberOfSickLeaveStatus;
        this.numberOfPersonalLeaveStatus = numberOfPersonalLeaveStatus;
        this.numberOfEventStatus = numberOfEventStatus;
        this.numberOfUncheckStatus = numberOfUncheckStatus;
    }

    public int getNumberOfOnTimeStatus() {
        return numberOfOnTimeStatus;
    }

    /**
     * Each count has a setter, so a model can be changed in place after construction.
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

    public int getNumberOfEventStatus() {
        return numberOfEventStatus;
    }

    public void setNumberOfEventStatus(int numberOfEventStatus) {
        this.numberOfEventStatus = numberOfEventStatus;
    }

    public int getNumberOfUncheckStatus() {
        return numberOfUncheckStatus;
    }

    public void setNumberOfUncheckStatus(int numberOfUncheckStatus) {
        this.numberOfUncheckStatus = numberOfUncheckStatus;
    }
}
