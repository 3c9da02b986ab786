/*
 * Holds, in one mutable object, the values a homework flow gathers: lists of class levels,
 * classrooms, subjects and students, the selected positions and ids within them, the message text,
 * attachment paths and Uris, and a set of day and time strings. Every member is a plain field with
 * a getter that returns it and a setter that replaces it. No method reads another field or checks
 * a value, so the code that calls the setters must keep each index within its list and each id in
 * step with its index.
 */
package school.dranolix.jabjaiapp.homework.manager;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.model.SchoolClassroomDataModel;
import school.dranolix.jabjaiapp.model.SchoolLevelDataModel;
import school.dranolix.jabjaiapp.model.StudentClassSelectModel;
import school.dranolix.jabjaiapp.model.behaviorscore.BSSelectedStudent;

public class HMData {

    public List<SchoolLevelDataModel> getClassLevelList() {
        return classLevelList;
    }

    /**
     * Stores the caller's list reference itself, with no copy, so later adds or removes on that
     * list show through getClassLevelList. The same holds for every list setter in this class.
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

    /**
     * Both lists stay null until their setters run, so a getter called first returns null and any
     * caller that iterates must check for it.
     */
    private List<SchoolLevelDataModel> classLevelList;
    private List<SchoolClassroomDataModel> classroomList;

    public int getClassLevelIndex() {
        return classLevelIndex;
    }

    /**
     * Accepts any int, including negatives or values past the end of classLevelList, because
     * nothing here compares the two. For example, with a list of 3 levels and an index of 5,
     * getClassLevelList().get(getClassLevelIndex()) throws IndexOutOfBoundsException.
     */
    public void setClassLevelIndex(int classLevelIndex) {
        this.classLevelIndex = classLevelIndex;
    }

    public int getClassroomIndex() {
        return classroomIndex;
    }

    public void setClassroomIndex(int classroomIndex) {
        this.classroomIndex = classroomIndex;
    }

    /**
     * Both positions start at 0, so reading them before any setter call yields 0. Using that value
     * on an empty or null list still fails.
     */
    private int classLevelIndex=0;
    private int classroomIndex=0;

    public int getCurrentClassLevelId() {
        return currentClassLevelId;
    }

    public void setCurrentClassLevelId(int currentClassLevelId) {
        this.currentClassLevelId = currentClassLevelId;
    }

    /**
     * Starts at -1, unlike the 0 defaults of the two indices and the "0" defaults of subjectId and
     * currentClassroomId. It keeps -1 until setCurrentClassLevelId is called.
     */
    private int currentClassLevelId =-1;

    public List<BSSelectedStudent> getBsSelectedStudentList() {
        return bsSelectedStudentList;
    }

    public void setBsSelectedStudentList(List<BSSelectedStudent> bsSelectedStudentList) {
        this.bsSelectedStudentList = bsSelectedStudentList;
    }

    private List<BSSelectedStudent> bsSelectedStudentList;

    /**
     * The text and the four attachment lists start null. Nothing here keeps photopath the same
     * length or order as photoDataPath, or filepath the same as fileDataPath, so each pair is set
     * independently.
     */
    private String detail;
    private ArrayList<String> photopath;
    private ArrayList<String> filepath;
    private ArrayList<Uri> photoDataPath;
    private ArrayList<Uri> fileDataPath;
    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public ArrayList<String> getPhotopath() {
        return photopath;
    }

    public void setPhotopath(ArrayList<String> photopath) {
        this.photopath = photopath;
    }

    public ArrayList<String> getFilepath() {
        return filepath;
    }

    public void setFilepath(ArrayList<String> filepath) {
        this.filepath = filepath;
    }

    public ArrayList<Uri> getPhotoDataPath() {
        return photoDataPath;
    }

    public void setPhotoDataPath(ArrayList<Uri> photoDataPath) {
        this.photoDataPath = photoDataPath;
    }

    public ArrayList<Uri> getFileDataPath() {
        return fileDataPath;
    }

    public void setFileDataPath(ArrayList<Uri> fileDataPath) {
        this.fileDataPath = fileDataPath;
    }

    public int getMode() {
        return Mode;
    }

    public void setMode(int mode) {
        Mode = mode;
    }

    /**
     * Mode is a plain int that defaults to 0; no value passed to setMode is checked, and no method
     * in this class branches on it.
     */
    private int Mode;

    public List<HomeworkSelectSubject> getHomeworkSelectSubjectList() {
        return homeworkSelectSubjectList;
    }

    public void setHomeworkSelectSubjectList(List<HomeworkSelectSubject> homeworkSelectSubjectList) {
        this.homeworkSelectSubjectList = homeworkSelectSubjectList;
    }

    private List<HomeworkSelectSubject> homeworkSelectSubjectList;

    public String getSendnowDay() {
        return sendnowDay;
    }

    public void setSendnowDay(String sendnowDay) {
        this.sendnowDay = sendnowDay;
    }

    private String sendnowDay;

    public String getSendStartDay() {
        return sendStartDay;
    }

    public void setSendStartDay(String sendStartDay) {
        this.sendStartDay = sendStartDay;
    }

    public String getSendEndDay() {
        return sendEndDay;
    }

    public void setSendEndDay(String sendEndDay) {
        this.sendEndDay = sendEndDay;
    }

    public String getSendNotificationDay() {
        return sendNotificationDay;
    }

    public void setSendNotificationDay(String sendNotificationDay) {
        this.sendNotificationDay = sendNotificationDay;
    }

    public String getSendNotificationTime() {
        return sendNotificationTime;
    }

    public void setSendNotificationTime(String sendNotificationTime) {
        this.sendNotificationTime = sendNotificationTime;
    }

    /**
     * The day and time values are held as Strings, not dates: nothing parses or validates them,
     * and each stays null until its setter is called.
     */
    private String sendStartDay;
    private String sendEndDay;
    private String sendNotificationDay;
    private String sendNotificationTime;

    public String getLevelname() {
        return levelname;
    }

    public void setLevelname(String levelname) {
        this.levelname = levelname;
    }

    private String levelname;

    public int getLevelid() {
        return levelid;
    }

    public void setLevelid(int levelid) {
        this.levelid = levelid;
    }

    private int levelid;

    public List<HomeworkGetClassStudentModel> getHomeworkGetClassStudentModelList() {
        return homeworkGetClassStudentModelList;
    }

    public void setHomeworkGetClassStudentModelList(List<HomeworkGetClassStudentModel> homeworkGetClassStudentModelList) {
        this.homeworkGetClassStudentModelList = homeworkGetClassStudentModelList;
    }

    private List<HomeworkGetClassStudentModel> homeworkGetClassStudentModelList;

    public int getSubjectIndex() {
        return subjectIndex;
    }

    public void setSubjectIndex(int subjectIndex) {
        this.subjectIndex = subjectIndex;
    }

    /**
     * subjectIndex is an int position starting at 0, while subjectId is a String starting at "0".
     * The two are set separately, so changing one never updates the other.
     */
    private int subjectIndex=0;
    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    private String subjectId="0";




    public String getCurrentClassroomId() {
        return currentClassroomId;
    }

    public void setCurrentClassroomId(String currentClassroomId) {
        this.currentClassroomId = currentClassroomId;
    }

    /**
     * This is a String defaulting to "0", whereas currentClassLevelId is an int defaulting to -1,
     * so the two ids differ in both type and starting value.
     */
    private String currentClassroomId="0";

    public List<HomeworkClassRoomStudenModel> getHomeworkClassRoomStudenModels() {
        return homeworkClassRoomStudenModels;
    }

    public void setHomeworkClassRoomStudenModels(List<HomeworkClassRoomStudenModel> homeworkClassRoomStudenModels) {
        this.homeworkClassRoomStudenModels = homeworkClassRoomStudenModels;
    }

    private List<HomeworkClassRoomStudenModel> homeworkClassRoomStudenModels;

    public List<HomeworkSelectSubClassModel> getHomeworkSelectSubClassModels() {
        return homeworkSelectSubClassModels;
    }

    public void setHomeworkSelectSubClassModels(List<HomeworkSelectSubClassModel> homeworkSelectSubClassModels) {
        this.homeworkSelectSubClassModels = homeworkSelectSubClassModels;
    }

    private List<HomeworkSelectSubClassModel> homeworkSelectSubClassModels;

    public List<StudentClassSelectModel> getClassroomListNew() {
        return classroomListNew;
    }

    public void setClassroomListNew(List<StudentClassSelectModel> classroomListNew) {
        this.classroomListNew = classroomListNew;
    }

    /**
     * classroomListNew is a list of StudentClassSelectModel kept apart from classroomList; setting
     * one leaves the other unchanged.
     */
    private List<StudentClassSelectModel> classroomListNew;

}
