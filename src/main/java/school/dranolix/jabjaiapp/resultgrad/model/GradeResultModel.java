/*
 * Holds one grade-result record as plain mutable state. The constructor copies its fourteen
 * arguments into fields in order, and each getter and setter pair reads or overwrites one field
 * without checks or conversion. The subject rows sit in a list of SubjectResultModel, so this
 * model is the parent of those rows, and values reach it only through the constructor or the
 * setters.
 */
package school.dranolix.jabjaiapp.resultgrad.model;

import java.util.List;

public class GradeResultModel {
    private long sID;
    private long schoolID;
    private String image;
    private String thai;
    private String english;
    private String nameData;
    private String studentIDData;
    /**
     * The only int among the display values; the term, branch, level and sublevel beside it are
     * strings.
     */
    private int yearData;
    private String termData;
    private String branchData;
    private String levelData;
    private String sublevelData;
    /**
     * Stored by reference, not copied, so changes made by whoever built the list show through the
     * getter and the other way round; it stays null if null was passed.
     */
    private List<SubjectResultModel> subjectResultModelList;
    /**
     * Kept as text rather than a number, so any arithmetic or sorting on the average needs a parse
     * by the caller.
     */
    private String averageData;

    /**
     * No argument is validated or defaulted: null strings and a null list are stored as given.
     * Because many String parameters sit next to each other, a swapped pair still compiles, so
     * callers must match this order exactly.
     */
    public GradeResultModel(long sID, long schoolID, String image, String thai, String english, String nameData, String studentIDData, int yearData, String termData, String branchData, String levelData, String sublevelData, List<SubjectResultModel> subjectResultModelList, String averageData) {
        this.sID = sID;
        this.schoolID = schoolID;
        this.image = image;
        this.thai = thai;
        this.english = english;
        this.nameData = nameData;
        this.studentIDData = studentIDData;
        this.yearData = yearData;
        this.termData = termData;
        this.branchData = branchData;
        this.levelData = levelData;
        this.sublevelData = sublevelData;
        this.subjectResultModelList = subjectResultModelList;
        this.averageData = averageData;
    }

    public long getsID() {
        return sID;
    }

    public void setsID(long sID) {
        this.sID = sID;
    }

    public long getSchoolID() {
        return schoolID;
    }

    public void setSchoolID(long schoolID) {
        this.schoolID = schoolID;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThai() {
        return thai;
    }

    public void setThai(String thai) {
        this.thai = thai;
    }

    public String getEnglish() {
        return english;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public String getNameData() {
        return nameData;
    }

    public void setNameData(String nameData) {
        this.nameData = nameData;
    }

    public String getStudentIDData() {
        return studentIDData;
    }

    public void setStudentIDData(String studentIDData) {
        this.studentIDData = studentIDData;
    }

    public int getYearData() {
        return yearData;
    }

    public void setYearData(int yearData) {
        this.yearData = yearData;
    }

    public String getTermData() {
        return termData;
    }

    public void setTermData(String termData) {
        this.termData = termData;
    }

    public String getBranchData() {
        return branchData;
    }

    public void setBranchData(String branchData) {
        this.branchData = branchData;
    }

    public String getLevelData() {
        return levelData;
    }

    public void setLevelData(String levelData) {
        this.levelData = levelData;
    }

    public String getSublevelData() {
        return sublevelData;
    }

    public void setSublevelData(String sublevelData) {
        this.sublevelData = sublevelData;
    }

    /**
     * Returns the stored list itself, so adding or removing items through it changes this model.
     */
    public List<SubjectResultModel> getSubjectResultModelList() {
        return subjectResultModelList;
    }

    public void setSubjectResultModelList(List<SubjectResultModel> subjectResultModelList) {
        this.subjectResultModelList = subjectResultModelList;
    }

    public String getAverageData() {
        return averageData;
    }

    public void setAverageData(String averageData) {
        this.averageData = averageData;
    }
}
