/*
 * Holds one subject attendance entry: the converted LogDate, the integer LogStatus and the raw
 * LogTime text.
 */
package school.dranolix.jabjaiapp.report.checkname.model;

import java.util.Date;

public class PersonalTimeSubjectModel {
    private Date flagDate;
    /**
     * Taken from LogStatus with getInt, so it is always numeric, unlike the string status of the
     * flag model.
     */
    private int flagStatus;
    private String flagTime;

    public PersonalTimeSubjectModel(Date flagDate, int flagStatus, String flagTime) {
        this.flagDate = flagDate;
        this.flagStatus = flagStatus;
        this.flagTime = flagTime;
    }

    public Date getFlagDate() {
        return flagDate;
    }

    public void setFlagDate(Date flagDate) {
        this.flagDate = flagDate;
    }

    public int getFlagStatus() {
        return flagStatus;
    }

    public void setFlagStatus(int flagStatus) {
        this.flagStatus = flagStatus;
    }

    public String getFlagTime() {
        return flagTime;
    }

    public void setFlagTime(String flagTime) {
        this.flagTime = flagTime;
    }
}
