package school.dranolix.jabjaiapp.map.model;

/**
 * Answer of the pick-up announcement: "ok" when the school was told to bring the student to the
 * gate, any other text otherwise.
 */
public class AnnouncementSchoolModel {
    private String announceStatus;

    public AnnouncementSchoolModel(String announceStatus) {
        this.announceStatus = announceStatus;
    }

    public String getAnnounceStatus() {
        return announceStatus;
    }

    public void setAnnounceStatus(String announceStatus) {
        this.announceStatus = announceStatus;
    }
}
