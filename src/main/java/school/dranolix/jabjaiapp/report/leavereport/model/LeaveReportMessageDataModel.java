/*
 * Holds one leave summary row of title, date text, an int total, id and status, all set by the
 * constructor and changeable through setters.
 */
package school.dranolix.jabjaiapp.report.leavereport.model;

public class LeaveReportMessageDataModel {
    private String LeaveTitle;
    private String LeaveDate;
    private int LeaveTotalDate;
    private int LeaveId;
    private String LeaveStatus;

    /**
     * Arguments run title, date text, total, id, status; the date is kept as a String and is not
     * parsed.
     */
    public LeaveReportMessageDataModel(String LeaveTitle, String LeaveDate, int LeaveTotalDate, int LeaveId, String LeaveStatus) {
        this.LeaveTitle = LeaveTitle;
        this.LeaveDate = LeaveDate;
        this.LeaveTotalDate = LeaveTotalDate;
        this.LeaveId = LeaveId;
        this.LeaveStatus = LeaveStatus;
    }

    public String getLeaveTitle() {
        return LeaveTitle;
    }

    /**
     * The parameter differs from the field only in case, so the assignment reaches the field
     * without this.
     */
    public void setLeaveTitle(String leaveTitle) {
        LeaveTitle = leaveTitle;
    }

    public String getLeaveDate() {
        return LeaveDate;
    }

    public void setLeaveDate(String LeaveDate) {
        this.LeaveDate = LeaveDate;
    }

    public int getLeaveTotalDate() {
        return LeaveTotalDate;
    }

    public void setLeaveTotalDate(int leaveTotalDate) {
        LeaveTotalDate = leaveTotalDate;
    }

    public int getLeaveId() {
        return LeaveId;
    }

    public void setLeaveId(int LeaveId) {
        this.LeaveId = LeaveId;
    }

    public String getLeaveStatus() {
        return LeaveStatus;
    }

    public void setLeaveStatus(String LeaveStatus) {
        this.LeaveStatus = LeaveStatus;
    }
}
