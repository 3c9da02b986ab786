/*
 * Models one student's entry while attendance is being taken. It records who the student is, the
 * scan outcome as an enum, which teacher checked them, an authorized flag, photo data, an int
 * student status and a check flag. It can be created empty and filled with setters, or built with
 * one of two constructors. The two constructors differ only in whether checkStatus is supplied.
 */
package school.dranolix.jabjaiapp.model.takeattendance;

public class TAStudentStatusModel {

    /**
     * The enum has seven outcomes: six attendance categories plus NOTSCAN. Reordering the
     * constants changes their ordinal() values, so any code relying on ordinals or on the order of
     * values() shifts with them.
     */
    public enum SCAN_STATUS {
        ONTIME, LATE, ABSENCE, PERSONAL_LEAVE, SICK_LEAVE, EVENT, NOTSCAN;
    };

    private long userId;
    private TAStudentStatusModel.SCAN_STATUS scanStatus;
    private String studentId;
    private String studentName;
    private String studentNameEN;
    private long teacherId;
    private String checkedTeacherName;
    /**
     * authorized and checkStatus are independent flags; nothing here updates one from the other or
     * from scanStatus.
     */
    private boolean authorized;
    private String image;
    private int imageversion;
    private String sex;
    /**
     * studentStatus is an int code kept apart from scanStatus, and setting either leaves the other
     * unchanged.
     */
    private int studentStatus;
    private boolean checkStatus;

    /**
     * The no-argument constructor leaves scanStatus and every String null, the ids and ints 0, and
     * both booleans false. A reader must handle a null scanStatus before switching on it, since a
     * switch on a null enum throws.
     */
    public TAStudentStatusModel (){}

    /**
     * Sets every field except checkStatus, which keeps its default of false.
     */
    public TAStudentStatusModel(long userId, TAStudentStatusModel.SCAN_STATUS scanStatus, String studentId, String studentName, String studentNameEN, long teacherId, String checkedTeacherName, boolean authorized, String image, int imageversion, String sex, int studentStatus) {
        this.userId = userId;
        this.scanStatus = scanStatus;
        this.studentId = studentId;
        this.studentName = studentName;
        this.studentNameEN = studentNameEN;
        this.teacherId = teacherId;
        this.checkedTeacherName = checkedTeacherName;
        this.authorized = authorized;
        this.image = image;
        this.imageversion = imageversion;
        this.sex = sex;
        this.studentStatus = studentStatus;
    }

    /**
     * Does the same as the constructor above and also sets checkStatus. Both copy arguments in the
     * same order, so a new field must be added to both.
     */
    public TAStudentStatusModel(long userId, TAStudentStatusModel.SCAN_STATUS scanStatus, String studentId, String studentName, String studentNameEN, long teacherId, String checkedTeacherName, boolean authorized, String image, int imageversion, String sex, int studentStatus, boolean checkStatus) {
        this.userId = userId;
        this.scanStatus = scanStatus;
        this.studentId = studentId;
        this.studentName = studentName;
        this.studentNameEN = studentNameEN;
        this.teacherId = teacherId;
        this.checkedTeacherName = checkedTeacherName;
        this.authorized = authorized;
        this.image = image;
        this.imageversion = imageversion;
        this.sex = sex;
        this.studentStatus = studentStatus;
        this.checkStatus = checkStatus;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public TAStudentStatusModel.SCAN_STATUS getScanStatus() {
        return scanStatus;
    }

    public void setScanStatus(TAStudentStatusModel.SCAN_STATUS scanStatus) {
        this.scanStatus = scanStatus;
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

    public long getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(long teacherId) {
        this.teacherId = teacherId;
    }

    public String getCheckedTeacherName() {
        return checkedTeacherName;
    }

    public void setCheckedTeacherName(String checkedTeacherName) {
        this.checkedTeacherName = checkedTeacherName;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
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

    public int getStudentStatus() {
        return studentStatus;
    }

    public void setStudentStatus(int studentStatus) {
        this.studentStatus = studentStatus;
    }

    public boolean isCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(boolean checkStatus) {
        this.checkStatus = checkStatus;
    }
}
