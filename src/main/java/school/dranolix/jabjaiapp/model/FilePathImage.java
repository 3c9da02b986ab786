package school.dranolix.jabjaiapp.model;

/**
 * An attachment of a message: its file type ("PDF", "MS Word", an image type...) and its address.
 */
public class FilePathImage {
    private String type;
    private String path;

    public FilePathImage(String type, String path) {
        this.type = type;
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
