/*
 * Holds one row of the sent-news list: the news id, title, sender, message, a single image string
 * and the send date. All six fields are set together by the constructor and can each be replaced
 * through a setter, with no validation.
 */
package school.dranolix.jabjaiapp.report.sendnews.model;

import java.util.Date;

public class ReportSendNewsListModel {
    /**
     * A long, the same type that ReportSendNewsDetailModel uses for its newsID.
     */
    private long newsID;
    private String titleNews;
    private String senderNews;
    private String messageNews;
    /**
     * A single String, unlike the detail model's picture list; it holds whatever the caller
     * supplies.
     */
    private String imageSendNews;
    /**
     * The getter returns this same mutable Date object rather than a new one.
     */
    private Date dateSendNews;

    public ReportSendNewsListModel(long newsID, String titleNews, String senderNews, String messageNews, String imageSendNews, Date dateSendNews) {
        this.newsID = newsID;
        this.titleNews = titleNews;
        this.senderNews = senderNews;
        this.messageNews = messageNews;
        this.imageSendNews = imageSendNews;
        this.dateSendNews = dateSendNews;
    }

    public long getNewsID() {
        return newsID;
    }

    public void setNewsID(long newsID) {
        this.newsID = newsID;
    }

    public String getTitleNews() {
        return titleNews;
    }

    public void setTitleNews(String titleNews) {
        this.titleNews = titleNews;
    }

    public String getSenderNews() {
        return senderNews;
    }

    public void setSenderNews(String senderNews) {
        this.senderNews = senderNews;
    }

    public String getMessageNews() {
        return messageNews;
    }

    public void setMessageNews(String messageNews) {
        this.messageNews = messageNews;
    }

    public String getImageSendNews() {
        return imageSendNews;
    }

    public void setImageSendNews(String imageSendNews) {
        this.imageSendNews = imageSendNews;
    }

    public Date getDateSendNews() {
        return dateSendNews;
    }

    public void setDateSendNews(Date dateSendNews) {
        this.dateSendNews = dateSendNews;
    }
}
