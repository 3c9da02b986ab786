/*
 * Describes one department with a name, an int id, an employee count and a list of per-status
 * counts. It carries the same four values as ExecutiveDepartmentDataModel but does not implement
 * ParentObject, so it has no child list for an expandable view. All fields are mutable through
 * setters and none are checked.
 */
package school.dranolix.jabjaiapp.report.executive.model;

import java.util.List;

public class DepartmentDetailModel {

    private String departmentName;
    private int depertmentID;
    private int employeeNumber;
    private List<ExecutiveDepartmentStatusModel> executiveDepartmentStatusModels;


    /**
     * The status list is kept by reference, so later changes to the caller's list show through
     * this object. Null is accepted.
     */
    public DepartmentDetailModel(String departmentName, int depertmentID, int employeeNumber, List<ExecutiveDepartmentStatusModel> executiveDepartmentStatusModels) {
        this.departmentName = departmentName;
        this.depertmentID = depertmentID;
        this.employeeNumber = employeeNumber;
        this.executiveDepartmentStatusModels = executiveDepartmentStatusModels;
    }


    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public int getDepertmentID() {
        return depertmentID;
    }

    public void setDepertmentID(int depertmentID) {
        this.depertmentID = depertmentID;
    }

    public int getEmployeeNumber() {
        return employeeNumber;
    }

    public void setEmployeeNumber(int employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public List<ExecutiveDepartmentStatusModel> getExecutiveDepartmentStatusModels() {
        return executiveDepartmentStatusModels;
    }

    public void setExecutiveDepartmentStatusModels(List<ExecutiveDepartmentStatusModel> executiveDepartmentStatusModels) {
        this.executiveDepartmentStatusModels = executiveDepartmentStatusModels;
    }
}
