/*
 * Holds one student entry for a list of students whose status is undefined. All four values arrive
 * through the constructor and are exposed by unchecked getters and setters, so nulls and any int
 * are kept as passed.
 */
package school.dranolix.jabjaiapp.model.takeattendance;

public class TAundefineStatusStudentListModel {
    private String nameStudent;
    private String imgStudent;
    private int versionimgStudent;
    private String sexStudent;

    /**
     * Takes the same fields in the same order as the sick-leave list model, so both kinds of row
     * are built from identical arguments; each argument is assigned directly, with no copying or
     * validation.
     */
    public TAundefineStatusStudentListModel(String nameStudent, String imgStudent, int versionimgStudent, String sexStudent) {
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
