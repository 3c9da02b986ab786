/*
 * A plain holder that pairs a room's name and id with its student list. The constructor takes all
 * three, and the accessors hand back the stored values unchanged.
 */
package school.dranolix.jabjaiapp.report.executive.model;

import java.util.List;

/**
 * One room of a class level with the attendance of its students on the report day.
 */
public class ExecutiveClassroomListModel {

    private String roomName;
    private int roomID;
    /**
     * Holds the reference that was passed in, with one entry per student of the room, each
     * carrying its own status text and picture.
     */
    private List<ExecutiveStudentListModel> executiveStudentListModels;

    public ExecutiveClassroomListModel(String roomName, int roomID, List<ExecutiveStudentListModel> executiveStudentListModels) {
        this.roomName = roomName;
        this.roomID = roomID;
        this.executiveStudentListModels = executiveStudentListModels;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getRoomID() {
        return roomID;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    /**
     * Returns the stored list itself, so edits made through it change this room's students.
     */
    public List<ExecutiveStudentListModel> getExecutiveStudentListModels() {
        return executiveStudentListModels;
    }

    public void setExecutiveStudentListModels(List<ExecutiveStudentListModel> executiveStudentListModels) {
        this.executiveStudentListModels = executiveStudentListModels;
    }
}
