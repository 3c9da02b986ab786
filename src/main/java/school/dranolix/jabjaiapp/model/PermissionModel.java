package school.dranolix.jabjaiapp.model;

/**
 * A school's permission as the permission endpoint gives it: whether take-flag (come to school)
 * attendance is allowed.
 */
public class PermissionModel {
    private boolean status;

    public PermissionModel(boolean status) {
        this.status = status;
    }

    public boolean isStatus() {
        return status;
    }
}
