package school.dranolix.jabjaiapp.model;

/**
 * One attendance record counted by a statistics chart. The status uses the attendance codes of the
 * app: 0 on time, 1 late, 3 absent, 7 on leave.
 */
public class SubjectStatisticDataModel {

    private int status;

    public SubjectStatisticDataModel(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
