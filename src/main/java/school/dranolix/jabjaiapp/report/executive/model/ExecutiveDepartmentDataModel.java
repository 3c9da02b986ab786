/*
 * Represents one department as a parent row for the expandable recycler view library, holding a
 * name, an int id, an employee count and a list of status counts. The ParentObject child list is
 * stored separately. It is null until setChildObjectList is called and is not built from the
 * status list, so the adapter sees only what was set explicitly as children.
 */
package school.dranolix.jabjaiapp.report.executive.model;

import com.bignerdranch.expandablerecyclerview.Model.ParentObject;

import java.util.List;

public class ExecutiveDepartmentDataModel implements ParentObject{

    private String departmentName;
    private int depertmentID;
    private int employeeNumber;
    private List<ExecutiveDepartmentStatusModel> executiveDepartmentStatusModels;
    /**
     * Children exposed through ParentObject. The element type is Object, so rows of any type can
     * be placed here.
     */
    private List<Object> mChildrenList;


    /**
     * The constructor leaves mChildrenList null, so children have to be supplied separately
     * through setChildObjectList.
     */
    public ExecutiveDepartmentDataModel(String departmentName, int depertmentID, int employeeNumber, List<ExecutiveDepartmentStatusModel> executiveDepartmentStatusModels) {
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

    @Override
    public List<Object> getChildObjectList() {
        return mChildrenList;
    }

    /**
     * Stores the list by reference. A null argument is accepted and returned later by
     * getChildObjectList.
     */
    @Override
    public void setChildObjectList(List<Object> list) {
                mChildrenList = list;
    }
}
