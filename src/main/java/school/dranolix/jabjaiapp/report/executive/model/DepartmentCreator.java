/*
 * Keeps one process-wide DepartmentCreator that holds a list of department rows and the context it
 * was first given. get builds the instance only when none exists, so later calls return the first
 * instance with its original list and context and ignore their own arguments. getAll replaces the
 * held list.
 */
package school.dranolix.jabjaiapp.report.executive.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DepartmentCreator {
    static DepartmentCreator departmentCreator;
    public List<ExecutiveDepartmentDataModel> executiveDepartmentDataModels;
    Context context;

    public DepartmentCreator(Context context,List<ExecutiveDepartmentDataModel> executiveDepartmentDataModels) {
        this.context=context;
        this.executiveDepartmentDataModels =executiveDepartmentDataModels;
        List<ExecutiveDepartmentDataModel> em = new ArrayList<>();
        for (int i = 0; i < em.size(); i++) {
            em.add(new ExecutiveDepartmentDataModel(em.get(i).getDepartmentName(),em.get(i).getDepertmentID(),em.get(i).getEmployeeNumber(),em.get(i).getExecutiveDepartmentStatusModels()));
        }
    }

    public static DepartmentCreator get(Context context,List<ExecutiveDepartmentDataModel> executiveDepartmentDataModels) {
        if(departmentCreator == null)
            departmentCreator = new DepartmentCreator(context,executiveDepartmentDataModels);

        return departmentCreator;
    }

    /**
     * Stores the given list by reference, replacing the one held since construction, and returns
     * it unchanged. A null argument is stored as is.
     */
    public List<ExecutiveDepartmentDataModel>getAll(List<ExecutiveDepartmentDataModel> executiveDepartmentDataModels) {
        this.executiveDepartmentDataModels =executiveDepartmentDataModels;
        return executiveDepartmentDataModels;
    }
}
