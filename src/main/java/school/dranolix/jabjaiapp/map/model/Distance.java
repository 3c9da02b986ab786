package school.dranolix.jabjaiapp.map.model;

/**
 * Length of a route leg from the directions service: its display text (e.g. "850 m", "1.2 km")
 * and its value in metres.
 */
public class Distance {
    public String text;
    public int value;

    public Distance(String text, int value) {
        this.text = text;
        this.value = value;
    }
}
