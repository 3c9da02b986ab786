/*
 * Holds the display data for one student in the event-leave list: name, photo reference, photo
 * version and sex. Everything comes from the constructor and may later be replaced through
 * setters, with no checks.
 */
package school.dranolix.jabjaiapp.model.takeattendance;

public class TAeventLeaveListModel {
    private String nameStudent;
    private String imgStudent;
    private int versionimgStudent;
    private String sexStudent;

    /**
     * Arguments are taken in field order, and a null name, photo or sex is simply stored as null;
     * the version defaults to nothing other than what is passed.
     */
    public TAeventLeaveListModel(String nameStudent, String imgStudent, int versionimgStudent, String sexStudent){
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
