package school.dranolix.jabjaiapp.report.noncheck.model;

/**
 * One classroom whose attendance was not taken on a day, with its homeroom teacher's name.
 */
public class UncheckClassListModel {
    private String className;
    private String teacherName;

    public UncheckClassListModel(String className, String teacherName) {
        this.className = className;
        this.teacherName = teacherName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }
}
