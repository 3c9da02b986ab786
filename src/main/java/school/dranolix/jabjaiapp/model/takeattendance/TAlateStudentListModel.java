/*
 * Holds the display data for one student in the late list: name, photo reference, photo version
 * and sex. Values are stored as passed and changed only through setters; nothing is validated or
 * derived.
 */
package school.dranolix.jabjaiapp.model.takeattendance;

public class TAlateStudentListModel {
    private String nameStudent;
    private String imgStudent;
    private int versionimgStudent;
    private String sexStudent;

    /**
     * The photo string and its int version are separate fields, so a caller changing the photo
     * must also set the version if they are meant to match.
     */
    public TAlateStudentListModel(String nameStudent, String imgStudent, int versionimgStudent, String sexStudent){
        this.nameStudent = nameStudent;
        this.imgStudent = imgStudent;
        this.versionimgStudent = versionimgStudent;
        this.sexStudent = sexStudent;
    }

    public String getSexStudent() {
        return sexStudent;
    }

    public void setSexStudent(String sexStudent) {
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
}
