package school.dranolix.jabjaiapp.notification.model;

/**
 * Answer of the notification language update: the status text and its numeric code (200 = done).
 */
public class NotificationLangModel {
    private String status;
    private int statusCode;

    public NotificationLangModel(String status, int statusCode) {
        this.status = status;
        this.statusCode = statusCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
