package school.dranolix.jabjaiapp.model.takeattendance;

/**
 * One subject plan of a classroom in the class-attendance report: the plan id (planeid) and its
 * name (planename), both kept as the server sends them.
 */
public class TASubjectModel {
    private String subjectId;
    private String subjectName;

    public TASubjectModel() {
    }

    public TASubjectModel(String subjectId, String subjectName) {
        this.subjectId = subjectId;
        this.subjectName = subjectName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}
