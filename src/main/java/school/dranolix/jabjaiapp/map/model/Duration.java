package school.dranolix.jabjaiapp.map.model;

/**
 * Travel time of a route leg from the directions service: its display text (e.g. "5 mins") and
 * its value in seconds.
 */
public class Duration {
    public String text;
    public int value;

    public Duration(String text, int value) {
        this.text = text;
        this.value = value;
    }
}
