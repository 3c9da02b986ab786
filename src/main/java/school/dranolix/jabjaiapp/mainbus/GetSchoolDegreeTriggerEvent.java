package school.dranolix.jabjaiapp.mainbus;

/**
 * Posted when the matching shared-data request has been answered; the request code tells which
 * screen asked for it.
 */
public class GetSchoolDegreeTriggerEvent {

    private String requestCode;

    public GetSchoolDegreeTriggerEvent(String requestCode) {
        this.requestCode = requestCode;
    }

    public String getRequestCode() {
        return requestCode;
    }
}
