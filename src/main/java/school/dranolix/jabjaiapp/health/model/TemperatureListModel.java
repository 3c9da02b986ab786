/*
 * Holds one temperature reading as three strings, the date, the time and the temperature.
 * CallGetTemperatureListAPI fills them as-is from the LogDate, LogTime and Temperature fields of
 * one parsed row, and no formatting or conversion happens here.
 */
package school.dranolix.jabjaiapp.health.model;

public class TemperatureListModel {
    private String dateData;
    private String timeData;
    private String tempData;

    public TemperatureListModel(String dateData, String timeData, String tempData) {
        this.dateData = dateData;
        this.timeData = timeData;
        this.tempData = tempData;
    }

    public String getDateData() {
        return dateData;
    }

    public void setDateData(String dateData) {
        this.dateData = dateData;
    }

    public String getTimeData() {
        return timeData;
    }

    public void setTimeData(String timeData) {
        this.timeData = timeData;
    }

    public String getTempData() {
        return tempData;
    }

    public void setTempData(String tempData) {
        this.tempData = tempData;
    }
}
