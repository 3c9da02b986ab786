package school.dranolix.jabjaiapp.report.checkname.model;

import java.util.Date;

/**
 * One flag-pole (gate) scan log entry of a student: its date, its status code kept as text
 * ("3" when the server sent none) and its time.
 */
public class PersonalTimeFlagModel {
    private Date flagDate;
    private String flagStatus;
    private String flagTime;

    public PersonalTimeFlagModel(Date flagDate, String flagStatus, String flagTime) {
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

    public String getFlagStatus() {
        return flagStatus;
    }

    public void setFlagStatus(String flagStatus) {
        this.flagStatus = flagStatus;
    }

    public String getFlagTime() {
        return flagTime;
    }

    public void setFlagTime(String flagTime) {
        this.flagTime = flagTime;
    }
}
