/*
 * Holds three Dates and three strings for one inbox homework message, all set by a single
 * constructor and then exposed through plain getters and setters. No field is checked or derived;
 * every getter returns exactly the value stored.
 */
package school.dranolix.jabjaiapp.model;

import java.util.Date;

public class InboxHomeworkMessageDataModel {
    /**
     * Dates are held by reference, so mutating a Date passed to the constructor or a setter after
     * the call changes what the getters return.
     */
    private Date daySend,dayNotification,dayStart;
    private String detial,planename,teachername;

    /**
     * All six arguments are positional: the three dates first, then detial, planename and
     * teachername; null is accepted for any of them.
     */
    public InboxHomeworkMessageDataModel(Date daySend, Date dayNotification, Date dayStart, String detial, String planename, String teachername) {
        this.daySend = daySend;
        this.dayNotification = dayNotification;
        this.dayStart = dayStart;
        this.detial = detial;
        this.planename = planename;
        this.teachername = teachername;
    }

    public Date getDaySend() {
        return daySend;
    }

    public void setDaySend(Date daySend) {
        this.daySend = daySend;
    }

    public Date getDayNotification() {
        return dayNotification;
    }

    public void setDayNotification(Date dayNotification) {
        this.dayNotification = dayNotification;
    }

    public Date getDayStart() {
        return dayStart;
    }

    public void setDayStart(Date dayStart) {
        this.dayStart = dayStart;
    }

    public String getDetial() {
        return detial;
    }

    public void setDetial(String detial) {
        this.detial = detial;
    }

    public String getPlanename() {
        return planename;
    }

    public void setPlanename(String planename) {
        this.planename = planename;
    }

    public String getTeachername() {
        return teachername;
    }

    public void setTeachername(String teachername) {
        this.teachername = teachername;
    }
}
