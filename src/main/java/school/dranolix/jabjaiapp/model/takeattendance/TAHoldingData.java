/*
 * Holds the selection state of a take-attendance flow. It keeps the loaded class-level, classroom
 * and subject lists, the chosen position in each, the matching ids, a mode, the student status
 * rows and the date being checked. Every member is a plain field with a getter and setter, and
 * nothing is computed. Keeping each index, its list and its id consistent falls to whoever writes
 * them.
 */
package school.dranolix.jabjaiapp.model.takeattendance;

import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.model.SSubjectModel;
import school.dranolix.jabjaiapp.model.SchoolClassroomDataModel;
import school.dranolix.jabjaiapp.model.SchoolLevelDataModel;

public class TAHoldingData {
    /**
     * Mode starts at 0; the class gives no meaning to any value and only stores it.
     */
    private int takeAttendanceMode = 0;
    private List<SchoolLevelDataModel> classLevelList;
    private List<SchoolClassroomDataModel> classroomList;
    private List<SSubjectModel> subjectList;
    /**
     * Indexes start at 0 and are never checked against the size of their lists. A reader must
     * therefore guard a null or empty list before calling get with index 0.
     */
    private int classLevelIndex = 0;
    private int classroomIndex = 0;
    private int subjectIndex = 0;
    /**
     * Ids are stored apart from the indexes, and changing an index does not update its id, so the
     * two must be set together. The subject id is a long, while the class-level and classroom ids
     * are ints.
     */
    private int currentClassLevelId = 0;
    private int currentClassroomId = 0;
    private long currentSubjectId = 0;
    private List<TAStudentStatusModel> studentStatusModelList;
    /**
     * checkDate stays null until it is set.
     */
    private Date checkDate;

    public int getTakeAttendanceMode() {
        return takeAttendanceMode;
    }

    public void setTakeAttendanceMode(int takeAttendanceMode) {
        this.takeAttendanceMode = takeAttendanceMode;
    }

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

    public List<SSubjectModel> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<SSubjectModel> subjectList) {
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

    /**
     * The getter and setter for the class-level id are spelled with a lower-case c, unlike the
     * other accessors, so callers must use these exact names.
     */
    public int getcurrentClassLevelId() {
        return currentClassLevelId;
    }

    public void setcurrentClassLevelId(int currentClassLevelId) {
        this.currentClassLevelId = currentClassLevelId;
    }

    public int getCurrentClassroomId() {
        return currentClassroomId;
    }

    public void setCurrentClassroomId(int currentClassroomId) {
        this.currentClassroomId = currentClassroomId;
    }

    public long getCurrentSubjectId() {
        return currentSubjectId;
    }

    public void setCurrentSubjectId(long currentSubjectId) {
        this.currentSubjectId = currentSubjectId;
    }

    public List<TAStudentStatusModel> getStudentStatusModelList() {
        return studentStatusModelList;
    }

    public void setStudentStatusModelList(List<TAStudentStatusModel> studentStatusModelList) {
        this.studentStatusModelList = studentStatusModelList;
    }

    public Date getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(Date checkDate) {
        this.checkDate = checkDate;
    }
}
