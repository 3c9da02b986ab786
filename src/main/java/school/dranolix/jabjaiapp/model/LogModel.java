/*
 * Holds two strings, dateLog and detailLog, built empty or with both values and read or changed
 * through plain accessors.
 */
package school.dranolix.jabjaiapp.model;

public class LogModel {
    private String dateLog,detailLog;

    /**
     * The no-argument form leaves both fields null until the setters run, so readers must expect
     * null.
     */
    public LogModel() {
    }

    public LogModel(String dateLog, String detailLog) {
        this.dateLog = dateLog;
        this.detailLog = detailLog;
    }

    public String getDateLog() {
        return dateLog;
    }

    public void setDateLog(String dateLog) {
        this.dateLog = dateLog;
    }

    public String getDetailLog() {
        return detailLog;
    }

    public void setDetailLog(String detailLog) {
        this.detailLog = detailLog;
    }
}
