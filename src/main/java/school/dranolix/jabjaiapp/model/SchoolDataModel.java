/*
 * Holds an int type, an int schoolID and a schoolName, all required by the single constructor and
 * exposed by plain accessors.
 */
package school.dranolix.jabjaiapp.model;

public class SchoolDataModel {
    private int type;
    private int schoolID;
    private String schoolName;

    /**
     * type comes before schoolID in the argument list; both are ints, so swapping them still
     * compiles.
     */
    public SchoolDataModel(int type, int schoolID, String schoolName) {
        this.type = type;
        this.schoolID = schoolID;
        this.schoolName = schoolName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSchoolID(int schoolID) {
        this.schoolID = schoolID;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getType() {
        return type;
    }

    public int getSchoolID() {
        return schoolID;
    }

    public String getSchoolName() {
        return schoolName;
    }
}
