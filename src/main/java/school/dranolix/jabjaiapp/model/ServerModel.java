/*
 * Holds one server reply as a status string, an int status code and a message, all set by the
 * constructor and exposed through plain getters and setters.
 */
package school.dranolix.jabjaiapp.model;

public class ServerModel {
    private String serverStatus,serverMessage;
    private int serverStatusCode;

    /**
     * The int code sits between the two strings in the argument order, unlike the field
     * declaration order, so positional calls must follow this signature.
     */
    public ServerModel(String serverStatus, int serverStatusCode, String serverMessage) {
        this.serverStatus = serverStatus;
        this.serverStatusCode = serverStatusCode;
        this.serverMessage = serverMessage;
    }

    public String getServerStatus() {
        return serverStatus;
    }

    public void setServerStatus(String serverStatus) {
        this.serverStatus = serverStatus;
    }

    public int getServerStatusCode() {
        return serverStatusCode;
    }

    public void setServerStatusCode(int serverStatusCode) {
        this.serverStatusCode = serverStatusCode;
    }

    public String getServerMessage() {
        return serverMessage;
    }

    public void setServerMessage(String serverMessage) {
        this.serverMessage = serverMessage;
    }
}
