package school.dranolix.jabjaiapp.model;

/**
 * One classroom of a class level: its id and its name.
 */
public class SchoolClassroomDataModel {
    private int classroomID;
    private String classroomName;

    public SchoolClassroomDataModel(int classroomID, String classroomName) {
        this.classroomID = classroomID;
        this.classroomName = classroomName;
    }

    public int getClassroomID() {
        return classroomID;
    }

    public String getClassroomName() {
        return classroomName;
    }
}
