/*
 * Describes one student in a pickable list: a student id, two name strings, an image string with
 * an integer version, a sex string, an integer status and a selection flag. Values come in either
 * through the eight-argument constructor or through the setters after the empty constructor.
 */
package school.dranolix.jabjaiapp.model.behaviorscore;

public class BSSelectedStudent {
    private long studentId;
    private String studentName;
    private String studentNameEN;
    /**
     * Held as a Boolean object, so it may be null. The no-argument constructor leaves it null;
     * getSelected then returns null, and isSelected unboxes it and throws a NullPointerException.
     */
    private Boolean selected;
    private String image;
    private int imageversion;
    private String sex;
    private int studentStatus;

    public BSSelectedStudent() {
    }

    public BSSelectedStudent(long studentId, String studentName, String studentNameEN, Boolean selected, String image, int imageversion, String sex, int studentStatus) {
        this.studentId = studentId;
        this.studentName = studentName;
        this.studentNameEN = studentNameEN;
        this.selected = selected;
        this.image = image;
        this.imageversion = imageversion;
        this.sex = sex;
        this.studentStatus = studentStatus;
    }

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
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

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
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

    /**
     * Unboxes selected, so it returns true or false only after selected has been given a non-null
     * value, for example through setSelected(true) or the full constructor with Boolean.TRUE.
     */
    public boolean isSelected() {
        return selected;
    }

}
