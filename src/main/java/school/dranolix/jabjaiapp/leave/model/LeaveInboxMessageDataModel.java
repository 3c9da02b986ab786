/*
 * Holds one inbox row: the constructor stores all six values as given, and each has a plain getter
 * and setter with no checks, so nulls pass through unchanged.
 */
package school.dranolix.jabjaiapp.leave.model;

import java.util.Date;

/**
 * One row of the leave inbox: the letter id, when it was submitted, its status code (kept as the
 * server's string), the leave type, the sender's name and the sender's position.
 */
public class LeaveInboxMessageDataModel {

    private long leaveId;
    /**
     * The Date is stored and returned without copying, so changing the object obtained from the
     * getter also changes this row.
     */
    private Date leaveDate;
    /**
     * Kept as the raw string, so comparisons with status codes have to be made as strings.
     */
    private String leaveStatus;
    private String leaveTitle;
    private String userName;
    private String sendPosition;

    public LeaveInboxMessageDataModel(long leaveId, Date leaveDate, String leaveStatus, String leaveTitle,
                                      String userName, String sendPosition) {
        this.leaveId = leaveId;
        this.leaveDate = leaveDate;
        this.leaveStatus = leaveStatus;
        this.leaveTitle = leaveTitle;
        this.userName = userName;
        this.sendPosition = sendPosition;
    }

    public long getLeaveId() {
        return leaveId;
    }

    public void setLeaveId(long leaveId) {
        this.leaveId = leaveId;
    }

    public Date getLeaveDate() {
        return leaveDate;
    }

    public void setLeaveDate(Date leaveDate) {
        this.leaveDate = leaveDate;
    }

    public String getLeaveStatus() {
        return leaveStatus;
    }

    public void setLeaveStatus(String leaveStatus) {
        this.leaveStatus = leaveStatus;
    }

    public String getLeaveTitle() {
        return leaveTitle;
    }

    public void setLeaveTitle(String leaveTitle) {
        this.leaveTitle = leaveTitle;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSendPosition() {
        return sendPosition;
    }

    public void setSendPosition(String sendPosition) {
        this.sendPosition = sendPosition;
    }
}
