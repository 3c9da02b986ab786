package school.dranolix.jabjaiapp.report.executive.model;

/**
 * One staff member of a department on the report day. The status is the attendance code as text;
 * the image is a picture URL, or "0" when there is none.
 */
public class ExecutiveEmployeeListModel {

    private String employeeName;
    private int employeeID;
    private String employeeStatus;
    private String employeeImage;

    public ExecutiveEmployeeListModel(String employeeName, int employeeID, String employeeStatus, String employeeImage) {
        this.employeeName = employeeName;
        this.employeeID = employeeID;
        this.employeeStatus = employeeStatus;
        this.employeeImage = employeeImage;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public int getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(int employeeID) {
        this.employeeID = employeeID;
    }

    public String getEmployeeStatus() {
        return employeeStatus;
    }

    public void setEmployeeStatus(String employeeStatus) {
        this.employeeStatus = employeeStatus;
    }

    public String getEmployeeImage() {
        return employeeImage;
    }

    public void setEmployeeImage(String employeeImage) {
        this.employeeImage = employeeImage;
    }
}
