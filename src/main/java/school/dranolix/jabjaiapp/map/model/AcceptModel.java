package school.dranolix.jabjaiapp.map.model;

/**
 * One stored pick-up request of a user: the date it was sent, its status, and whose and which
 * school's it is.
 */
public class AcceptModel {
    private String date;
    private String status;
    private long userID;
    private long schoolID;

    public AcceptModel() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public long getSchoolID() {
        return schoolID;
    }

    public void setSchoolID(long schoolID) {
        this.schoolID = schoolID;
    }
}
