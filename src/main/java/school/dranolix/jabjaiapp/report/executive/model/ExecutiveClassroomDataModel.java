/*
 * Keeps a class level's data in two independent lists. The status counts come in through the
 * constructor. The library's child list starts as null and is filled only by setChildObjectList.
 * Changing one list never touches the other, and the other fields are plain stored values with no
 * checks.
 */
package school.dranolix.jabjaiapp.report.executive.model;

import com.bignerdranch.expandablerecyclerview.Model.ParentObject;

import java.util.List;

/**
 * A parent row for the expandable classroom list: one class level with its student count and
 * status counts. The library reads its children through getChildObjectList, which is separate
 * from the status list.
 */
public class ExecutiveClassroomDataModel implements ParentObject {

    private String className;
    private int classID;
    private int studentNumber;
    private List<ExecutiveClassroomStatusModel> executiveClassroomStatusModels;
    /**
     * The constructor leaves this null, and only setChildObjectList assigns it. It is typed as
     * Object because the ParentObject interface declares it that way.
     */
    private List<Object> mChildrenList;

    public ExecutiveClassroomDataModel(String className, int classID, int studentNumber, List<ExecutiveClassroomStatusModel> executiveClassroomStatusModels) {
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
     * Returns the stored status list itself, without a copy, so the caller and this row share it.
     */
    public List<ExecutiveClassroomStatusModel> getExecutiveClassroomStatusModels() {
        return executiveClassroomStatusModels;
    }

    public void setExecutiveClassroomStatusModels(List<ExecutiveClassroomStatusModel> executiveClassroomStatusModels) {
        this.executiveClassroomStatusModels = executiveClassroomStatusModels;
    }

    @Override
    public List<Object> getChildObjectList() {
        // Returns null until setChildObjectList has been called, and after that returns the very
        // list that was passed in.
        return mChildrenList;
    }

    @Override
    public void setChildObjectList(List<Object> list) {
        mChildrenList = list;
    }
}
