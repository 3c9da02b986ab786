/*
 * Carries six String values for one homework message entry: the send, notification and start days,
 * the detial text, planename and teachername. The constructor sets all six together and each
 * setter changes one; HomeworkMessageModel holds a list of these.
 */
package school.dranolix.jabjaiapp.homework.manager;

public class HomeworkMessageDataModel {
    private String daySend;

    /**
     * Arguments come in the order daySend, dayNotification, dayStart, detial, planename,
     * teachername. Because all six are Strings, swapping two at a call site still compiles and
     * stores the values in the wrong fields.
     */
    public HomeworkMessageDataModel(String daySend, String dayNotification, String dayStart, String detial, String planename, String teachername) {
        this.daySend = daySend;
        this.dayNotification = dayNotification;
        this.dayStart = dayStart;
        this.detial = detial;
        this.planename = planename;
        this.teachername = teachername;
    }

    public String getDaySend() {
        return daySend;
    }

    public void setDaySend(String daySend) {
        this.daySend = daySend;
    }

    public String getDayNotification() {
        return dayNotification;
    }

    public void setDayNotification(String dayNotification) {
        this.dayNotification = dayNotification;
    }

    public String getDayStart() {
        return dayStart;
    }

    public void setDayStart(String dayStart) {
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

    /**
     * No field is parsed or checked, so the day values keep whatever text format the caller
     * passes, and null is stored as is.
     */
    private String dayNotification;
    private String dayStart;
    private String detial;
    private String planename;
    private String teachername;



}
