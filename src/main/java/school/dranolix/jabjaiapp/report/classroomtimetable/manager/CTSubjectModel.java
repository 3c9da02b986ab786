package school.dranolix.jabjaiapp.report.classroomtimetable.manager;

/**
 * One period of a teacher's timetable on a day: the schedule id and name, its start and end times
 * as given by the server, and the course code.
 */
public class CTSubjectModel {

    private long subjectID;
    private String subjectName;
    private String startTime;
    private String endTime;
    private String codeName;

    public CTSubjectModel(long subjectID, String subjectName, String startTime, String endTime, String codeName) {
        this.subjectID = subjectID;
        this.subjectName = subjectName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.codeName = codeName;
    }

    public long getSubjectID() {
        return subjectID;
    }

    public void setSubjectID(long subjectID) {
        this.subjectID = subjectID;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCodeName() {
        return codeName;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }
}
