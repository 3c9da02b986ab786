package school.dranolix.jabjaiapp.model;

/**
 * A date marked on a calendar ("yyyy-MM-dd"), with the colour (or status) code the server gives
 * for it where it gives one.
 */
public class DateShopMode {
    private String date;
    private String color;

    public DateShopMode(String date) {
        this.date = date;
    }

    public DateShopMode(String date, String color) {
        this.date = date;
        this.color = color;
    }

    public String getDate() {
        return date;
    }

    public String getColor() {
        return color;
    }
}
