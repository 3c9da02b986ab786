/*
 * Holds one recipient of a homework report: an image string, a name and a read status. All three
 * are set by the constructor and can each be replaced by a setter.
 */
package school.dranolix.jabjaiapp.report.homework.model;

public class ReportHomeworkRecieverModel {
    private String recieverImage;
    private String recieverName;
    /**
     * The status is a boxed Boolean, so it can be null as well as true or false; unboxing a null
     * value in a condition throws NullPointerException.
     */
    private Boolean statusRead;

    public ReportHomeworkRecieverModel(String recieverImage, String recieverName, Boolean statusRead) {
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
