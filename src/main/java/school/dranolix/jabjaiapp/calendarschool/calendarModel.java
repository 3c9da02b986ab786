/*
 * Holds one entry of a day: an integer status and a detail text, which the fragment's item click
 * passes to the detail dialog; both fields have getters and setters.
 */
package school.dranolix.jabjaiapp.calendarschool;

public class calendarModel {

    private int statusData;
    private String detail;

    public calendarModel(int statusData, String detail) {
        this.statusData = statusData;
        this.detail = detail;
    }

    public int getStatusData() {
        return statusData;
    }

    public void setStatusData(int statusData) {
        this.statusData = statusData;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
