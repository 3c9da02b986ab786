/*
 * A plain data holder: the constructors fill the four string fields, and only the five-argument
 * one also sets studentId, after which each field can be read or replaced through its getter and
 * setter.
 */
package school.dranolix.jabjaiapp.qrcode.model;

/**
 * Holds one student's QR entry: image, name, surname and class as strings, plus a numeric student
 * id.
 */
public class QRCodeDataModel {
    /**
     * Strings are stored as given; neither the constructors nor the setters check for null or
     * empty values.
     */
    private String imageData;
    private String nameData;
    private String surnameData;
    private String classData;
    private long studentId;

    /**
     * Leaves studentId at 0, so getStudentId returns 0 for entries built with this constructor.
     */
    public QRCodeDataModel(String imageData, String nameData, String surnameData, String classData) {
        this.imageData = imageData;
        this.nameData = nameData;
        this.surnameData = surnameData;
        this.classData = classData;
    }

    /**
     * Any long, including 0 or a negative number, is stored unchanged.
     */
    public QRCodeDataModel(String imageData, String nameData, String surnameData, String classData, long studentId) {
        this.imageData = imageData;
        this.nameData = nameData;
        this.surnameData = surnameData;
        this.classData = classData;
        this.studentId = studentId;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public String getNameData() {
        return nameData;
    }

    public void setNameData(String nameData) {
        this.nameData = nameData;
    }

    public String getSurnameData() {
        return surnameData;
    }

    public void setSurnameData(String surnameData) {
        this.surnameData = surnameData;
    }

    public String getClassData() {
        return classData;
    }

    public void setClassData(String classData) {
        this.classData = classData;
    }

    public long getStudentId() {
        return studentId;
    }

    /**
     * This lets an entry built without an id receive one later.
     */
    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }
}
