package school.dranolix.jabjaiapp.model;

/**
 * One page of the intro walk-through: its picture and its caption.
 */
public class IntroModel {
    private String imageUrl;
    private String title;

    public IntroModel(String imageUrl, String title) {
        this.imageUrl = imageUrl;
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }
}
