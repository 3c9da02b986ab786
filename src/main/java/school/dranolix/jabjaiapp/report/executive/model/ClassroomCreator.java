/*
 * Keeps one process-wide ClassroomCreator that holds a list of classroom rows and the context it
 * was first given. get creates it on the first call and returns that same instance on every later
 * call, ignoring the arguments passed then. getAll is the only shown way to swap in a new list.
 */
package school.dranolix.jabjaiapp.report.executive.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ClassroomCreator {

    static ClassroomCreator classroomCreator;
    public List<ExecutiveClassroomDataModel> executiveClassroomDataModels;
    Context context;

    public ClassroomCreator(Context context,List<ExecutiveClassroomDataModel> executiveClassroomDataModels) {
        this.context=context;
        this.executiveClassroomDataModels =executiveClassroomDataModels;
        List<ExecutiveClassroomDataModel> em = new ArrayList<>();
        for (int i = 0; i < em.size(); i++) {
            em.add(new ExecutiveClassroomDataModel(em.get(i).getClassName(),em.get(i).getClassID(),em.get(i).getStudentNumber(),em.get(i).getExecutiveClassroomStatusModels()));
        }
    }

    public static ClassroomCreator get(Context context,List<ExecutiveClassroomDataModel> executiveClassroomDataModels) {
        if(classroomCreator == null)
            classroomCreator = new ClassroomCreator(context,executiveClassroomDataModels);

        return classroomCreator;
    }

    /**
     * Stores the given list by reference as the current one and returns that same list. A null
     * argument is stored as is.
     */
    public List<ExecutiveClassroomDataModel>getAll(List<ExecutiveClassroomDataModel> executiveClassroomDataModels) {
        this.executiveClassroomDataModels =executiveClassroomDataModels;
        return executiveClassroomDataModels;
    }
}
