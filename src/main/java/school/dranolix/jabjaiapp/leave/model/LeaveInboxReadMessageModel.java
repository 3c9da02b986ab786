/*
 * Carries one leave message read from an inbox, filled in by one of two constructors and then read
 * through plain getters and setters. Both constructors set the same eighteen fields in the same
 * order. Only the second one also sets code. The start and end of the leave are typed Date, but
 * the request and approval times are kept as strings, so callers handle the two kinds differently.
 * Attachments arrive as a raw org.json JSONArray, and readers use its getters, which throw
 * JSONException on a missing or mistyped entry.
 */
package school.dranolix.jabjaiapp.leave.model;

import java.util.Date;

import org.json.JSONArray;

public class LeaveInboxReadMessageModel {
    private String leaveName;
    /**
     * The model holds the given Date object itself, and the setters and getters pass that same
     * object through, so a caller who mutates it afterwards also changes this model.
     */
    private Date leaveStart;
    private Date leaveEnd;
    private String leaveDescription;
    private String leaveTitle;
    private String position;
    private String studentClassroom;
    /**
     * status and pageStatus are two unrelated strings here; nothing keeps them consistent with
     * each other.
     */
    private String status;
    private String homenumber;
    private String tumbon;
    private String aumpher;
    private String province;
    private String phone;
    private String pageStatus;
    /**
     * Kept as text rather than Date, so whatever format the source used is passed through with no
     * parsing.
     */
    private String sendRequestDate;
    private String sendApproveDate;
    /**
     * A plain int with no range check; 0 is a possible value and gets no special handling here.
     */
    private int seasonDate;
    private JSONArray fileImg;
    private String code;

    /**
     * Leaves code unset, so getCode returns null until setCode is called.
     */
    public LeaveInboxReadMessageModel(String leaveName, Date leaveStart, Date leaveEnd, String leaveDescription, String leaveTitle, String position,
                                      String studentClassroom, String status, String homenumber, String tumbon, String aumpher, String province,
                                      String phone, String pageStatus, String sendRequestDate, String sendApproveDate, int seasonDate, JSONArray fileImg) {
        this.leaveName = leaveName;
        this.leaveStart = leaveStart;
        this.leaveEnd = leaveEnd;
        this.leaveDescription = leaveDescription;
        this.leaveTitle = leaveTitle;
        this.position = position;
        this.studentClassroom = studentClassroom;
        this.status = status;
        this.homenumber = homenumber;
        this.tumbon = tumbon;
        this.aumpher = aumpher;
        this.province = province;
        this.phone = phone;
        this.pageStatus = pageStatus;
        this.sendRequestDate = sendRequestDate;
        this.sendApproveDate = sendApproveDate;
        this.seasonDate = seasonDate;
        this.fileImg = fileImg;
    }

    /**
     * Repeats every assignment of the constructor above and then adds code, so any change to the
     * field list must be made in both constructors.
     */
    public LeaveInboxReadMessageModel(String leaveName, Date leaveStart, Date leaveEnd, String leaveDescription, String leaveTitle, String position,
                                      String studentClassroom, String status, String homenumber, String tumbon, String aumpher, String province,
                                      String phone, String pageStatus, String sendRequestDate, String sendApproveDate, int seasonDate, JSONArray fileImg, String code) {
        this.leaveName = leaveName;
        this.leaveStart = leaveStart;
        this.leaveEnd = leaveEnd;
        this.leaveDescription = leaveDescription;
        this.leaveTitle = leaveTitle;
        this.position = position;
        this.studentClassroom = studentClassroom;
        this.status = status;
        this.homenumber = homenumber;
        this.tumbon = tumbon;
        this.aumpher = aumpher;
        this.province = province;
        this.phone = phone;
        this.pageStatus = pageStatus;
        this.sendRequestDate = sendRequestDate;
        this.sendApproveDate = sendApproveDate;
        this.seasonDate = seasonDate;
        this.fileImg = fileImg;
        this.code = code;
    }

    public String getLeaveName() {
        return leaveName;
    }

    public void setLeaveName(String leaveName) {
        this.leaveName = leaveName;
    }

    public Date getLeaveStart() {
        return leaveStart;
    }

    public void setLeaveStart(Date leaveStart) {
        this.leaveStart = leaveStart;
    }

    public Date getLeaveEnd() {
        return leaveEnd;
    }

    public void setLeaveEnd(Date leaveEnd) {
        this.leaveEnd = leaveEnd;
    }

    public String getLeaveDescription() {
        return leaveDescription;
    }

    public void setLeaveDescription(String leaveDescription) {
        this.leaveDescription = leaveDescription;
    }

    public String getLeaveTitle() {
        return leaveTitle;
    }

    public void setLeaveTitle(String leaveTitle) {
        this.leaveTitle = leaveTitle;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getStudentClassroom() {
        return studentClassroom;
    }

    public void setStudentClassroom(String studentClassroom) {
        this.studentClassroom = studentClassroom;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHomenumber() {
        return homenumber;
    }

    public void setHomenumber(String homenumber) {
        this.homenumber = homenumber;
    }

    public String getTumbon() {
        return tumbon;
    }

    public void setTumbon(String tumbon) {
        this.tumbon = tumbon;
    }

    public String getAumpher() {
        return aumpher;
    }

    public void setAumpher(String aumpher) {
        this.aumpher = aumpher;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPageStatus() {
        return pageStatus;
    }

    public void setPageStatus(String pageStatus) {
        this.pageStatus = pageStatus;
    }

    public String getSendRequestDate() {
        return sendRequestDate;
    }

    public void setSendRequestDate(String sendRequestDate) {
        this.sendRequestDate = sendRequestDate;
    }

    public String getSendApproveDate() {
        return sendApproveDate;
    }

    public void setSendApproveDate(String sendApproveDate) {
        this.sendApproveDate = sendApproveDate;
    }

    public int getSeasonDate() {
        return seasonDate;
    }

    public void setSeasonDate(int seasonDate) {
        this.seasonDate = seasonDate;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller's edits are seen by later readers;
     * it is null if null was passed in.
     */
    public JSONArray getFileImg() {
        return fileImg;
    }

    public void setFileImg(JSONArray fileImg) {
        this.fileImg = fileImg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
