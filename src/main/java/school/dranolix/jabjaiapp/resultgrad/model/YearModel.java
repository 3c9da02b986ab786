package school.dranolix.jabjaiapp.resultgrad.model;

/**
 * One school year offered for grades: its id (nYear, sent back when asking for its terms) and the
 * year number shown to the user (YearNumber).
 */
public class YearModel {
    private String yearID;
    private String yearName;

    public YearModel(String yearID, String yearName) {
        this.yearID = yearID;
        this.yearName = yearName;
    }

    public String getYearID() {
        return yearID;
    }

    public void setYearID(String yearID) {
        this.yearID = yearID;
    }

    public String getYearName() {
        return yearName;
    }

    public void setYearName(String yearName) {
        this.yearName = yearName;
    }
}
