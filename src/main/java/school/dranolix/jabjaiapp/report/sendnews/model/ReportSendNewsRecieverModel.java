/*
 * Holds one recipient of a sent news item: an image string, a name and whether the item was read,
 * each settable on its own.
 */
package school.dranolix.jabjaiapp.report.sendnews.model;

public class ReportSendNewsRecieverModel {
    private String recieverImage;
    private String recieverName;
    /**
     * A boxed Boolean, so it can be null as well as true or false; unboxing a null result of
     * getStatusRead into a boolean throws NullPointerException.
     */
    private Boolean statusRead;

    public ReportSendNewsRecieverModel(String recieverImage, String recieverName, Boolean statusRead) {
        this.recieverImage = recieverImage;
        this.recieverName = recieverName;
        this.statusRead = statusRead;
    }

    public String getRecieverImage() {
        return recieverImage;
    }

    public void setRecieverImage(String recieverImage) {
        this.recieverImage = recieverImage;
    }

    public String getRecieverName() {
        return recieverName;
    }

    public void setRecieverName(String recieverName) {
        this.recieverName = recieverName;
    }

    public Boolean getStatusRead() {
        return statusRead;
    }

    public void setStatusRead(Boolean statusRead) {
        this.statusRead = statusRead;
    }
}
