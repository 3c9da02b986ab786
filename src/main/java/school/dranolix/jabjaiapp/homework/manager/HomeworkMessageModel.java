/*
 * Groups one message's ids, send day and file flag with a list of HomeworkMessageDataModel
 * entries; the constructor sets all five fields and each setter replaces one.
 */
package school.dranolix.jabjaiapp.homework.manager;

import java.util.List;

public class HomeworkMessageModel {

    public HomeworkMessageModel(long messageID, String sendDay, long homeworkID, boolean hasFile, List<HomeworkMessageDataModel> homeworkMessageDataModelList) {
        this.messageID = messageID;
        this.sendDay = sendDay;
        this.homeworkID = homeworkID;
        // hasFile is stored as given rather than derived from the entries in
        // homeworkMessageDataModelList, so the flag and the list contents agree only if the caller
        // keeps them in step.
        this.hasFile = hasFile;
        this.homeworkMessageDataModelList = homeworkMessageDataModelList;
    }

    public long getMessageID() {
        return messageID;
    }

    public void setMessageID(long messageID) {
        this.messageID = messageID;
    }

    public String getSendDay() {
        return sendDay;
    }

    public void setSendDay(String sendDay) {
        this.sendDay = sendDay;
    }

    public long getHomeworkID() {
        return homeworkID;
    }

    public void setHomeworkID(long homeworkID) {
        this.homeworkID = homeworkID;
    }

    public boolean isHasFile() {
        return hasFile;
    }

    public void setHasFile(boolean hasFile) {
        this.hasFile = hasFile;
    }

    public List<HomeworkMessageDataModel> getHomeworkMessageDataModelList() {
        return homeworkMessageDataModelList;
    }

    public void setHomeworkMessageDataModelList(List<HomeworkMessageDataModel> homeworkMessageDataModelList) {
        this.homeworkMessageDataModelList = homeworkMessageDataModelList;
    }

    /**
     * messageID and homeworkID are both long, so passing one in the other's constructor position
     * compiles without any error.
     */
    private long messageID;
    private String sendDay;
    private long homeworkID;
    private boolean hasFile;

    /**
     * The list reference is stored as passed, so changes the caller makes to it later show through
     * getHomeworkMessageDataModelList.
     */
    private List<HomeworkMessageDataModel> homeworkMessageDataModelList;



}
