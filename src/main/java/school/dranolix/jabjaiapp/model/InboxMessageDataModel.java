/*
 * Carries one inbox message, built by one of three chained constructors. The ten-argument
 * constructor sets the core fields. The eleven-argument one adds logStatus, and the
 * twelve-argument one also replaces the reply list. Objects built with fewer arguments keep
 * logStatus at 0 and an empty reply list. status is the only field with a setter, so it is the
 * only one that can change after construction.
 */
package school.dranolix.jabjaiapp.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.news.model.ReplyModel;

/**
 * One inbox message: id, type (nType), read status, title, text and send date, whether it has
 * files, whether it is a plain message rather than homework, its school, the leave-letter status,
 * the log status and the reply buttons it offers.
 */
public class InboxMessageDataModel {
    private long ID;
    private int type;
    private int status;
    private String title;
    private String message;
    private Date date;
    private boolean statusfile;
    private boolean statusHomeworkOrNews;
    private long idSchool;
    private String leaveStatus;
    private int logStatus;
    /**
     * Starts as an empty list, so objects built without replies return an empty list rather than
     * null. Passing null to the twelve-argument constructor replaces it with null.
     */
    private List<ReplyModel> replyModelList = new ArrayList<>();

    public InboxMessageDataModel(long ID, int type, int status, String title, String message, Date date,
                                 boolean statusfile, boolean statusHomeworkOrNews, long idSchool, String leaveStatus) {
        this.ID = ID;
        this.type = type;
        this.status = status;
        this.title = title;
        this.message = message;
        this.date = date;
        this.statusfile = statusfile;
        this.statusHomeworkOrNews = statusHomeworkOrNews;
        this.idSchool = idSchool;
        this.leaveStatus = leaveStatus;
    }

    public InboxMessageDataModel(long ID, int type, int status, String title, String message, Date date,
                                 boolean statusfile, boolean statusHomeworkOrNews, long idSchool, String leaveStatus,
                                 int logStatus) {
        // Delegates to the ten-argument constructor, so the shared fields are set in one place.
        this(ID, type, status, title, message, date, statusfile, statusHomeworkOrNews, idSchool, leaveStatus);
        this.logStatus = logStatus;
    }

    public InboxMessageDataModel(long ID, int type, int status, String title, String message, Date date,
                                 boolean statusfile, boolean statusHomeworkOrNews, long idSchool, String leaveStatus,
                                 int logStatus, List<ReplyModel> replyModelList) {
        this(ID, type, status, title, message, date, statusfile, statusHomeworkOrNews, idSchool, leaveStatus, logStatus);
        // Stores the caller's list itself, so later changes to that list show through
        // getReplyModelList.
        this.replyModelList = replyModelList;
    }

    public long getID() {
        return ID;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Lets a caller change the read status in place, for example after the message is opened,
     * without rebuilding the object.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the stored Date object itself, so changing it changes this message's date.
     */
    public Date getDate() {
        return date;
    }

    public boolean isStatusfile() {
        return statusfile;
    }

    public boolean isStatusHomeworkOrNews() {
        return statusHomeworkOrNews;
    }

    public long getIdSchool() {
        return idSchool;
    }

    public String getLeaveStatus() {
        return leaveStatus;
    }

    public int getLogStatus() {
        return logStatus;
    }

    public List<ReplyModel> getReplyModelList() {
        return replyModelList;
    }
}
