/*
 * Holds one leave entry with an id, a detail text, a status and a date, exposed through plain
 * getters and setters.
 */
package school.dranolix.jabjaiapp.report.leavereport.model;

import java.util.Date;

public class LeaveReportDateMessageModel {
    private int idLeave;
    private String detailLeave;
    private Date date;
    private String status;

    /**
     * Arguments come in the order id, detail, status, date, unlike the field order, so callers
     * must pass status before date.
     */
    public LeaveReportDateMessageModel(int idLeave, String detailLeave, String status, Date date) {
        this.idLeave = idLeave;
        this.detailLeave = detailLeave;
        this.status = status;
        this.date = date;
    }

    public int getIdLeave() {
        return idLeave;
    }

    public void setIdLeave(int idLeave) {
        this.idLeave = idLeave;
    }

    public String getDetailLeave() {
        return detailLeave;
    }

    public void setDetailLeave(String detailLeave) {
        this.detailLeave = detailLeave;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
