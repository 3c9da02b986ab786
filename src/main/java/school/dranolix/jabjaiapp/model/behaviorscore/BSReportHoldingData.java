/*
 * Holds the filter choices for a report as three parallel sets: a list of class levels, one of
 * classrooms and one of BSStatusModel entries, each with a chosen index and a chosen id, all
 * starting at 0. Getters and setters only read and write the fields. Nothing checks an index
 * against its list's size or ties an index to the matching id.
 */
package school.dranolix.jabjaiapp.model.behaviorscore;

import java.util.List;

import school.dranolix.jabjaiapp.model.SchoolClassroomDataModel;
import school.dranolix.jabjaiapp.model.SchoolLevelDataModel;

public class BSReportHoldingData {
    private List<SchoolLevelDataModel> classLevelList;
    private List<SchoolClassroomDataModel> classroomList;
    private List<BSStatusModel> statusModelList;
    private int classLevelIndex = 0;
    private int classroomIndex = 0;
    /**
     * statusIndex and currentStatusId are separate values, and updating one leaves the other
     * unchanged. A change of status therefore needs both setters called, in either order.
     */
    private int statusIndex = 0;
    private int currentClassLevelId = 0;
    private int currentClassroomId = 0;
    private int currentStatusId = 0;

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

    public List<BSStatusModel> getStatusModelList() {
        return statusModelList;
    }

    /**
     * Keeps the caller's list by reference. Until this runs, getStatusModelList returns null, so
     * indexing its result with getStatusIndex() beforehand fails with a NullPointerException.
     */
    public void setStatusModelList(List<BSStatusModel> statusModelList) {
        this.statusModelList = statusModelList;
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

    public int getStatusIndex() {
        return statusIndex;
    }

    public void setStatusIndex(int statusIndex) {
        this.statusIndex = statusIndex;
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

    public int getCurrentStatusId() {
        return currentStatusId;
    }

    public void setCurrentStatusId(int currentStatusId) {
        this.currentStatusId = currentStatusId;
    }


}
