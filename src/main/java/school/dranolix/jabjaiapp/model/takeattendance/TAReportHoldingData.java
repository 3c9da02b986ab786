/*
 * Holds the selection state of an attendance report: the class-level, classroom and subject lists,
 * the chosen index into each, and the chosen ids. It mirrors TAHoldingData but uses TASubjectModel
 * for subjects, keeps the subject id as a String, and has no mode, date or student list. All
 * members are plain fields with accessors.
 */
package school.dranolix.jabjaiapp.model.takeattendance;

import java.util.List;

import school.dranolix.jabjaiapp.model.SchoolClassroomDataModel;
import school.dranolix.jabjaiapp.model.SchoolLevelDataModel;

public class TAReportHoldingData {
    private List<SchoolLevelDataModel> classLevelList;
    private List<SchoolClassroomDataModel> classroomList;
    private List<TASubjectModel> subjectList;
    /**
     * Indexes start at 0 and are not checked against list sizes, so readers must guard null or
     * empty lists before using them.
     */
    private int classLevelIndex = 0;
    private int classroomIndex = 0;
    private int subjectIndex = 0;
    private int currentClassLevelId = 0;
    private int currentClassroomId = 0;
    /**
     * The int ids default to 0, but the subject id defaults to null. Code that reads it before a
     * subject is chosen must handle null.
     */
    private String currentSubjectId = null;

    public List<SchoolLevelDataModel> getClassLevelList() {
        return classLevelList;
    }

    public void setClassLevelList(List<SchoolLevelDataModel> classLevelList) {
        this.classLevelList = classLevelList;
    }

    public List<SchoolClassroomDataModel> getClassroomList() {
        return classroomList;
    }

    public void setClassroomList(List<SchoolClassroomDataModel> classroomList) {
        this.classroomList = classroomList;
    }

    public List<TASubjectModel> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<TASubjectModel> subjectList) {
        this.subjectList = subjectList;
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

    public int getSubjectIndex() {
        return subjectIndex;
    }

    public void setSubjectIndex(int subjectIndex) {
        this.subjectIndex = subjectIndex;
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

    public String getCurrentSubjectId() {
        return currentSubjectId;
    }

    public void setCurrentSubjectId(String currentSubjectId) {
        this.currentSubjectId = currentSubjectId;
    }
}
