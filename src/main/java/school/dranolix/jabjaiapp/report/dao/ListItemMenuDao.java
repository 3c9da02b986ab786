package school.dranolix.jabjaiapp.report.dao;

/**
 * One row of a report menu. The image key picks the row icon in ReportAdapter and is sent to
 * ReportActivity as the "fragment" extra; the name is the label shown on the row.
 */
public class ListItemMenuDao {

    private String image;
    private String name;

    public ListItemMenuDao(String image, String name) {
        this.image = image;
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
