/*
 * Holds the display data for one student in the personal-leave list: name, photo reference, photo
 * version and sex. All four values are set by the constructor and can be replaced through setters,
 * without any validation.
 */
package school.dranolix.jabjaiapp.model.takeattendance;

public class TApersonalLeaveListModel {
    private String nameStudent;
    private String imgStudent;
    private int versionimgStudent;
    private String sexStudent;

    /**
     * Photo and version are stored independently; changing one through its setter leaves the other
     * untouched, so the caller keeps them paired.
     */
    public TApersonalLeaveListModel(String nameStudent, String imgStudent, int versionimgStudent, String sexStudent){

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
