package school.dranolix.jabjaiapp.resultgrad;

/**
 * One term of a school year: the year's id and number, the term's name (its number) and the
 * term's id.
 */
public class GetYearTermModel {
    private String yearID;
    private String yearName;
    private String term;
    private String termID;

    public GetYearTermModel(String yearID, String yearName, String term, String termID) {
        this.yearID = yearID;
        this.yearName = yearName;
        this.term = term;
        this.termID = termID;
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

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getTermID() {
        return termID;
    }

    public void setTermID(String termID) {
        this.termID = termID;
    }
}
