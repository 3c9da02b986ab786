/*
 * Holds the display data for one student in the absence list: name, photo reference, photo version
 * and sex. Values are stored as given and can be changed with setters, and none is checked.
 */
package school.dranolix.jabjaiapp.model.takeattendance;

public class TAabsenceStudentListModel {
    private String nameStudent;
    private String imgStudent;
    private int versionimgStudent;
    private String sexStudent;

    /**
     * The photo version is an int kept apart from the photo string, so updating one leaves the
     * other as it was.
     */
    public TAabsenceStudentListModel(String nameStudent, String imgStudent, int versionimgStudent, String sexStudent){
        this.nameStudent = nameStudent;
        this.imgStudent = imgStudent;
        this.versionimgStudent = versionimgStudent;
        this.sexStudent = sexStudent;
    }

    public String getNameStudent() {
        return nameStudent;
    }

    public void setNameStudent(String nameStudent) {
        this.nameStudent = nameStudent;
    }

    public String getImgStudent() {
        return imgStudent;
    }

    public void setImgStudent(String imgStudent) {
        this.imgStudent = imgStudent;
    }

    public int getVersionimgStudent() {
        return versionimgStudent;
    }

    public void setVersionimgStudent(int versionimgStudent) {
        this.versionimgStudent = versionimgStudent;
    }

    public String getSexStudent() {
        return sexStudent;
    }

    public void setSexStudent(String sexStudent) {
        this.sexStudent = sexStudent;
    }
}
