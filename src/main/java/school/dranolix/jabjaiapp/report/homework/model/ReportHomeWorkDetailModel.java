/*
 * Holds the detail of one homework report entry: its id, the dateSend and dateNoti dates, subject,
 * sender, message, three counts and a list of PictureHomeworkModel pictures. The constructor fills
 * every field at once. Each setter then replaces one field on its own, so the object stays mutable
 * after construction and no field depends on another.
 */
package school.dranolix.jabjaiapp.report.homework.model;

import java.util.Date;
import java.util.List;

public class ReportHomeWorkDetailModel {
    /**
     * The name homewokID is used as it stands by its getter and setter, so renaming the field also
     * means renaming getHomewokID and setHomewokID for any callers that use them.
     */
    private long homewokID;
    private Date dateSend;
    private Date dateNoti;
    private String subject;
    private String sender;
    private String message;
    /**
     * countAll, countRead and countUnread are stored as strings exactly as passed. Nothing here
     * parses them or checks that read plus unread equals the total, so any caller doing arithmetic
     * must convert and validate them itself.
     */
    private String countAll;
    private String countRead;
    private String countUnread;
    /**
     * The list reference given to the constructor or setter is stored directly and the getter
     * returns that same object, so adding or removing pictures through any holder of the list
     * changes this model too.
     */
    private List<PictureHomeworkModel> pictureHomeworkModels;

    /**
     * Every argument is assigned unchanged with no null checks, so a null date, string or list
     * passed here is kept and later returned by its getter.
     */
    public ReportHomeWorkDetailModel(long homewokID, Date dateSend, Date dateNoti, String subject,
                                     String sender, String message, String countAll, String countRead,
                                     String countUnread, List<PictureHomeworkModel> pictureHomeworkModels) {
        this.homewokID = homewokID;
        this.dateSend = dateSend;
        this.dateNoti = dateNoti;
        this.subject = subject;
        this.sender = sender;
        this.message = message;
        this.countAll = countAll;
        this.countRead = countRead;
        this.countUnread = countUnread;
        this.pictureHomeworkModels = pictureHomeworkModels;
    }

    public long getHomewokID() {
        return homewokID;
    }

    public void setHomewokID(long homewokID) {
        this.homewokID = homewokID;
    }

    public Date getDateSend() {
        return dateSend;
    }

    public void setDateSend(Date dateSend) {
        this.dateSend = dateSend;
    }

    public Date getDateNoti() {
        return dateNoti;
    }

    public void setDateNoti(Date dateNoti) {
        this.dateNoti = dateNoti;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCountAll() {
        return countAll;
    }

    public void setCountAll(String countAll) {
        this.countAll = countAll;
    }

    public String getCountRead() {
        return countRead;
    }

    public void setCountRead(String countRead) {
        this.countRead = countRead;
    }

    public String getCountUnread() {
        return countUnread;
    }

    public void setCountUnread(String countUnread) {
        this.countUnread = countUnread;
    }

    public List<PictureHomeworkModel> getPictureHomeworkModels() {
        return pictureHomeworkModels;
    }

    public void setPictureHomeworkModels(List<PictureHomeworkModel> pictureHomeworkModels) {
        this.pictureHomeworkModels = pictureHomeworkModels;
    }
}
