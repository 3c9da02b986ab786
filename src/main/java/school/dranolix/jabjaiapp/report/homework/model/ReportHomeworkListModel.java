/*
 * Holds one row of a homework report list: an id, title, message, a dateNoti date and an int named
 * file. The constructor fills all five fields, and each has its own getter and setter with no
 * validation or link between them.
 */
package school.dranolix.jabjaiapp.report.homework.model;

import java.util.Date;

public class ReportHomeworkListModel {
    private long homeworkID;
    private String title;
    private String message;
    private Date dateNoti;
    /**
     * file is a plain int with no range check; any value given to the constructor or setFile is
     * stored and returned unchanged.
     */
    private int file;

    public ReportHomeworkListModel(long homeworkID, String title, String message, Date dateNoti, int file) {
        this.homeworkID = homeworkID;
        this.title = title;
        this.message = message;
        this.dateNoti = dateNoti;
        this.file = file;
    }

    public long getHomeworkID() {
        return homeworkID;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public Date getDateNoti() {
        return dateNoti;
    }

    public void setHomeworkID(long homeworkID) {
        this.homeworkID = homeworkID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDateNoti(Date dateNoti) {
        this.dateNoti = dateNoti;
    }

    public int getFile() {
        return file;
    }

    public void setFile(int file) {
        this.file = file;
    }
}
