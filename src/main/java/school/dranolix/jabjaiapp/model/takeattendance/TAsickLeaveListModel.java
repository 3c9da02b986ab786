/*
 * Holds one student entry for a sick-leave list. The constructor sets the name, image, image
 * version and sex together, and each value then has a plain getter and setter with no checks, so
 * nulls and any int are kept exactly as passed.
 */
package school.dranolix.jabjaiapp.model.takeattendance;

public class TAsickLeaveListModel {
    private String nameStudent;
    private String imgStudent;
    /**
     * Stored as given by the constructor or setter; this class never derives, compares or bounds
     * the number.
     */
    private int versionimgStudent;
    private String sexStudent;

    public TAsickLeaveListModel(String nameStudent, String imgStudent, int versionimgStudent, String sexStudent) {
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
