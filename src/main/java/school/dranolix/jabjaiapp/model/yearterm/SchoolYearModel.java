/*
 * Groups a school year's id and year number with its list of term models. The list reference is
 * stored and returned as is, so every caller shares the same list.
 */
package school.dranolix.jabjaiapp.model.yearterm;

import java.util.List;

public class SchoolYearModel {
    private int yearID;
    private int year;
    /**
     * Holds null if the caller passes null; nothing here substitutes an empty list.
     */
    private List<SchoolTermModel> terms;

    public SchoolYearModel(int yearID, int year, List<SchoolTermModel> terms) {
        this.yearID = yearID;
        this.year = year;
        this.terms = terms;
    }

    public int getYearID() {
        return yearID;
    }

    public void setYearID(int yearID) {
        this.yearID = yearID;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public List<SchoolTermModel> getTerms() {
        return terms;
    }

    public void setTerms(List<SchoolTermModel> terms) {
        this.terms = terms;
    }
}
