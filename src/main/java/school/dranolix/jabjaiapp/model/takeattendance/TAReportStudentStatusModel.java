/*
 * Carries one student's row in an attendance report: id, two names, a numeric status, a photo
 * reference with its version, sex and an alive-status code. All values are passed to the
 * constructor and may be replaced by setters. No value is checked or derived.
 */
package school.dranolix.jabjaiapp.model.takeattendance;

public class TAReportStudentStatusModel {
    private String studentId;
    private String studentName;
    private String studentNameEN;
    /**
     * status and aliveStatus are raw int codes, and this class gives them no meaning or range.
     * TAStudentStatusModel, by contrast, keeps its scan status as an enum.
     */
    private int status;
    private String image;
    /**
     * imageversion is stored next to image but changed independently of it; updating one does not
     * touch the other.
     */
    private int imageversion;
    private String sex;
    private int aliveStatus;

    public TAReportStudentStatusModel(String studentId, String studentName, String studentNameEN, int status, String image, int imageversion, String sex, int aliveStatus) {
        this.studentId = studentId;
        this.studentName = studentName;
        this.studentNameEN = studentNameEN;
        this.status = status;
        this.image = image;
        this.imageversion = imageversion;
        this.sex = sex;
        this.aliveStatus = aliveStatus;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentNameEN() {
        return studentNameEN;
    }

    public void setStudentNameEN(String studentNameEN) {
        this.studentNameEN = studentNameEN;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getImageversion() {
        return imageversion;
    }

    public void setImageversion(int imageversion) {
        this.imageversion = imageversion;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getAliveStatus() {
        return aliveStatus;
    }

    public void setAliveStatus(int aliveStatus) {
        this.aliveStatus = aliveStatus;
    }
}
