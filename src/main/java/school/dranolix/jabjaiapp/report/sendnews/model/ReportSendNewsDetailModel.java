/*
 * Holds the full detail of one sent news item for the report screens: its id, send date, title, a
 * sender type code, the message text, three recipient counts and a list of attached pictures. It
 * is a plain mutable holder. The constructor sets every field at once, and each getter and setter
 * reads or replaces a single field with no checks, so null values are stored and returned
 * unchanged.
 */
package school.dranolix.jabjaiapp.report.sendnews.model;

import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.report.homework.model.PictureHomeworkModel;

public class ReportSendNewsDetailModel {
    private long newsID;
    /**
     * Date is mutable and the getter hands back this same object, so a caller that changes the
     * returned Date changes the model too.
     */
    private Date dateSendNews;
    private String titleSend;
    /**
     * An int code whose values come from whoever builds the model; nothing in this class gives it
     * a meaning or a range.
     */
    private int senderType;
    private String messageSend;
    /**
     * The three counts are kept as strings exactly as supplied, so no arithmetic ties them
     * together and none are parsed here.
     */
    private String countAllSend;
    private String countReadSend;
    private String countUnreadSend;
    /**
     * Picture entries reuse the homework report's PictureHomeworkModel type; the list is stored by
     * reference, so later changes the caller makes to it show through the getter.
     */
    private List<PictureHomeworkModel> pictureHomeworkModels;

    /**
     * Arguments are taken in field order, with the picture list last.
     */
    public ReportSendNewsDetailModel(long newsID, Date dateSendNews, String titleSend, int senderType,
                                     String messageSend, String countAllSend, String countReadSend,
                                     String countUnreadSend, List<PictureHomeworkModel> pictureHomeworkModels) {
        this.newsID = newsID;
        this.dateSendNews = dateSendNews;
        this.titleSend = titleSend;
        this.senderType = senderType;
        this.messageSend = messageSend;
        this.countAllSend = countAllSend;
        this.countReadSend = countReadSend;
        this.countUnreadSend = countUnreadSend;
        this.pictureHomeworkModels = pictureHomeworkModels;
    }

    public long getNewsID() {
        return newsID;
    }

    public void setNewsID(long newsID) {
        this.newsID = newsID;
    }

    public Date getDateSendNews() {
        return dateSendNews;
    }

    public void setDateSendNews(Date dateSendNews) {
        this.dateSendNews = dateSendNews;
    }

    public String getTitleSend() {
        return titleSend;
    }

    public void setTitleSend(String titleSend) {
        this.titleSend = titleSend;
    }

    public int getSenderType() {
        return senderType;
    }

    public void setSenderType(int senderType) {
        this.senderType = senderType;
    }

    public String getMessageSend() {
        return messageSend;
    }

    public void setMessageSend(String messageSend) {
        this.messageSend = messageSend;
    }

    public String getCountAllSend() {
        return countAllSend;
    }

    public void setCountAllSend(String countAllSend) {
        this.countAllSend = countAllSend;
    }

    public String getCountReadSend() {
        return countReadSend;
    }

    public void setCountReadSend(String countReadSend) {
        this.countReadSend = countReadSend;
    }

    public String getCountUnreadSend() {
        return countUnreadSend;
    }

    public void setCountUnreadSend(String countUnreadSend) {
        this.countUnreadSend = countUnreadSend;
    }

    public List<PictureHomeworkModel> getPictureHomeworkModels() {
        return pictureHomeworkModels;
    }

    public void setPictureHomeworkModels(List<PictureHomeworkModel> pictureHomeworkModels) {
        this.pictureHomeworkModels = pictureHomeworkModels;
    }
}
