package school.dranolix.jabjaiapp.model.behaviorscore;

/**
 * One choice of the behaviour-score report filter: its id as the server's type (0 = added,
 * 1 = deducted, 2 = all) and the name shown in the picker.
 */
public class BSStatusModel {
    private int statusId;
    private String statusName;

    public BSStatusModel(int statusId, String statusName) {
        this.statusId = statusId;
        this.statusName = statusName;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }
}
