package school.dranolix.jabjaiapp.report.homework.model;

/**
 * One file attached to a sent homework or news item: its type as the server names it ("PDF",
 * "MS Word", "MS Execl" or an image type) and its path or address.
 */
public class PictureHomeworkModel {

    private String type;
    private String path;

    public PictureHomeworkModel(String type, String path) {
        this.type = type;
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
