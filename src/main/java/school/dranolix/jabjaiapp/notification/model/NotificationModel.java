/*
 * Holds a notification's status text, numeric status code and an optional message as a plain
 * mutable value object. Every field can be read through its getter and replaced through its setter
 * at any time.
 */
package school.dranolix.jabjaiapp.notification.model;

public class NotificationModel {
    private String notificationStatus;
    private int notificationStatusCode;
    private String notificationMessage;

    /**
     * Leaves notificationMessage null, so getNotificationMessage returns null until
     * setNotificationMessage is called or the three-argument constructor is used instead.
     */
    public NotificationModel(String notificationStatus, int notificationStatusCode) {
        this.notificationStatus = notificationStatus;
        this.notificationStatusCode = notificationStatusCode;
    }

    public NotificationModel(String notificationStatus, int notificationStatusCode, String notificationMessage) {
        this.notificationStatus = notificationStatus;
        this.notificationStatusCode = notificationStatusCode;
        this.notificationMessage = notificationMessage;
    }

    public String getNotificationStatus() {
        return notificationStatus;
    }

    public void setNotificationStatus(String notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    public int getNotificationStatusCode() {
        return notificationStatusCode;
    }

    public void setNotificationStatusCode(int notificationStatusCode) {
        this.notificationStatusCode = notificationStatusCode;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }
}
