/*
 * Holds a reply's message text and integer code as a mutable pair that the constructor sets
 * together and the setters can change later, with no checks on either value.
 */
package school.dranolix.jabjaiapp.news.model;

public class ReplyModel {
    private String messageReply;
    private int codeReply;

    public ReplyModel(String messageReply, int codeReply) {
        this.messageReply = messageReply;
        this.codeReply = codeReply;
    }

    public String getMessageReply() {
        return messageReply;
    }

    public void setMessageReply(String messageReply) {
        this.messageReply = messageReply;
    }

    public int getCodeReply() {
        return codeReply;
    }

    public void setCodeReply(int codeReply) {
        this.codeReply = codeReply;
    }
}
