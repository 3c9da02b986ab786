/*
 * Plain holder for one school entry: a numeric id and the school's name in two languages, set in
 * the constructor and changeable through setters.
 */
package school.dranolix.jabjaiapp.school;

/**
 * One school of the school list (SchoolID, SchoolName, SchoolNameEN).
 */
public class SchoolListModel {
    /**
     * Held as a long, so ids beyond int range still fit.
     */
    private long schoolID;
    private String schoolName;
    /**
     * English name; schoolName holds the other one.
     */
    private String schoolNameEng;

    public SchoolListModel(long schoolID, String schoolName, String schoolNameEng) {
        this.schoolID = schoolID;
        this.schoolName = schoolName;
        this.schoolNameEng = schoolNameEng;
    }

    public long getSchoolID() {
        return schoolID;
    }

    public void setSchoolID(long schoolID) {
        this.schoolID = schoolID;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolNameEng() {
        return schoolNameEng;
    }

    public void setSchoolNameEng(String schoolNameEng) {
        this.schoolNameEng = schoolNameEng;
    }
}
