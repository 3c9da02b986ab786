/*
 * Records one scan day: a scanDate with an int status, and optionally a time in, an int statusOut
 * and a time out. The two-argument constructor leaves timeIn and timeOut null and statusOut at 0,
 * so readers of those getters must handle both.
 */
package school.dranolix.jabjaiapp.model;

import java.util.Date;

public class Come2SchoolDataModel {
    /**
     * The Date references are stored as given, not copied, so a caller that mutates a passed Date
     * also changes what this model returns.
     */
    private Date scanDate,timeIn,timeOut;
    private int status,statusOut;

    public Come2SchoolDataModel(Date scanDate, int status) {
        this.scanDate = scanDate;
        this.status = status;
    }

    /**
     * Argument order interleaves dates and statuses: scanDate, status, timeIn, statusOut, timeOut.
     */
    public Come2SchoolDataModel(Date scanDate, int status, Date timeIn, int statusOut, Date timeOut) {
        this.scanDate = scanDate;
        this.status = status;
        this.timeIn = timeIn;
        this.statusOut = statusOut;
        this.timeOut = timeOut;
    }

    public void setScanDate(Date scanDate) {
        this.scanDate = scanDate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getScanDate() {
        return scanDate;
    }

    public int getStatus() {
        return status;
    }

    public Date getTimeIn() {
        return timeIn;
    }

    public void setTimeIn(Date timeIn) {
        this.timeIn = timeIn;
    }

    public int getStatusOut() {
        return statusOut;
    }

    public void setStatusOut(int statusOut) {
        this.statusOut = statusOut;
    }

    public Date getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(Date timeOut) {
        this.timeOut = timeOut;
    }
}
