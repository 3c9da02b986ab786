/*
 * Keeps mutable selection state in one object: the class-level and classroom lists with a chosen
 * index and id for each, the behavior score entries, the selected students, and an integer action
 * mode. Each field is read and written only through its own getter and setter. No method derives
 * one field from another, so callers must keep related fields in step themselves.
 */
package school.dranolix.jabjaiapp.model.behaviorscore;

import java.util.List;

import school.dranolix.jabjaiapp.model.SchoolClassroomDataModel;
import school.dranolix.jabjaiapp.model.SchoolLevelDataModel;

public class BSHoldingData {
    private int BSActionMode;
    private List<SchoolLevelDataModel> classLevelList;
    private List<SchoolClassroomDataModel> classroomList;
    private List<BehaviorScoreModel> behaviorScoreModelList;
    /**
     * Indexes and ids all start at 0 and are independent of each other. Setting classLevelIndex
     * does not update currentClassLevelId, so a caller that moves to position 2 in classLevelList
     * must also call setCurrentClassLevelId itself.
     */
    private int classLevelIndex = 0;
    private int classroomIndex = 0;
    private int currentClassLevelId = 0;
    private int currentClassroomId = 0;
    private List<BSSelectedStudent> selectedStudentList;


    public int getBSActionMode() {
        return BSActionMode;
    }

    public void setBSActionMode(int BSActionMode) {
        this.BSActionMode = BSActionMode;
    }

    public List<SchoolLevelDataModel> getClassLevelList() {
        return classLevelList;
    }

    /**
     * Stores the reference it is given, so later changes made to that list by the caller show up
     * here. Each list stays null until its setter runs.
     */
    public void setClassLevelList(List<SchoolLevelDataModel> classLevelList) {
        this.classLevelList = classLevelList;
    }

    public List<SchoolClassroomDataModel> getClassroomList() {
        return classroomList;
    }

    public void setClassroomList(List<SchoolClassroomDataModel> classroomList) {
        this.classroomList = classroomList;
    }

    public int getClassLevelIndex() {
        return classLevelIndex;
    }

    public void setClassLevelIndex(int classLevelIndex) {
        this.classLevelIndex = classLevelIndex;
    }

    public int getClassroomIndex() {
        return classroomIndex;
    }

    public void setClassroomIndex(int classroomIndex) {
        this.classroomIndex = classroomIndex;
    }

    public int getCurrentClassLevelId() {
        return currentClassLevelId;
    }

    public void setCurrentClassLevelId(int currentClassLevelId) {
        this.currentClassLevelId = currentClassLevelId;
    }

    public int getCurrentClassroomId() {
        return currentClassroomId;
    }

    public void setCurrentClassroomId(int currentClassroomId) {
        this.currentClassroomId = currentClassroomId;
    }

    public List<BSSelectedStudent> getSelectedStudentList() {
        return selectedStudentList;
    }

    public void setSelectedStudentList(List<BSSelectedStudent> selectedStudentList) {
        this.selectedStudentList = selectedStudentList;
    }

    public List<BehaviorScoreModel> getBehaviorScoreModelList() {
        return behaviorScoreModelList;
    }

    public void setBehaviorScoreModelList(List<BehaviorScoreModel> behaviorScoreModelList) {
        this.behaviorScoreModelList = behaviorScoreModelList;
    }

}
