package school.dranolix.jabjaiapp.report.executive.model;

/**
 * One student of a room on the report day. The status is the attendance code as text; the image is
 * a picture URL, or "0" when there is none. studentAlive is the student's state: 0 is a current
 * student, 1 to 6 mean the student has left the roll (moved, resigned, abroad, graduated, lost
 * contact, deprived).
 */
public class ExecutiveStudentListModel {

    private String studentName;
    private int studentID;
    private String studentStatus;
    private String studentImage;
    private int studentAlive;

    public ExecutiveStudentListModel(String studentName, int studentID, String studentStatus, String studentImage, int studentAlive) {
        this.studentName = studentName;
        this.studentID = studentID;
        this.studentStatus = studentStatus;
        this.studentImage = studentImage;
        this.studentAlive = studentAlive;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public int getStudentID() {
        return studentID;
    }

    public void setStudentID(int studentID) {
        this.studentID = studentID;
    }

    public String getStudentStatus() {
        return studentStatus;
    }

    public void setStudentStatus(String studentStatus) {
        this.studentStatus = studentStatus;
    }

    public String getStudentImage() {
        return studentImage;
    }

    public void setStudentImage(String studentImage) {
        this.studentImage = studentImage;
    }

    public int getStudentAlive() {
        return studentAlive;
    }

    public void setStudentAlive(int studentAlive) {
        this.studentAlive = studentAlive;
    }
}
