/*
 * A plain value holder. The constructor sets all four fields, and each getter returns exactly what
 * was stored, so the status list object is shared with whoever passed it in rather than copied.
 */
package school.dranolix.jabjaiapp.report.executive.model;

import java.util.List;

/**
 * The child row of a class level in the expandable classroom list: the same fields as
 * ExecutiveClassroomDataModel, without a child list of its own.
 */
public class ClassroomDetailModel {

    private String className;
    private int classID;
    private int studentNumber;
    private List<ExecutiveClassroomStatusModel> executiveClassroomStatusModels;

    /**
     * No argument is checked here, so a null name or a null status list is kept as is and is only
     * met later by whoever reads it.
     */
    public ClassroomDetailModel(String className, int classID, int studentNumber, List<ExecutiveClassroomStatusModel> executiveClassroomStatusModels) {
        this.className = className;
        this.classID = classID;
        this.studentNumber = studentNumber;
        this.executiveClassroomStatusModels = executiveClassroomStatusModels;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getClassID() {
        return classID;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public int getStudentNumber() {
        return studentNumber;
    }

    public void setStudentNumber(int studentNumber) {
        this.studentNumber = studentNumber;
    }

    /**
     * Returns the same list object the constructor or setter received, so a change made through it
     * also shows in this row.
     */
    public List<ExecutiveClassroomStatusModel> getExecutiveClassroomStatusModels() {
        return executiveClassroomStatusModels;
    }

    public void setExecutiveClassroomStatusModels(List<ExecutiveClassroomStatusModel> executiveClassroomStatusModels) {
        this.executiveClassroomStatusModels = executiveClassroomStatusModels;
    }
}
