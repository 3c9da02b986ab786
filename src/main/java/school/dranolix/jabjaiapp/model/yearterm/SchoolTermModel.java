/*
 * Holds one school term. It is built with all four values, and each can be changed later through
 * its setter.
 */
package school.dranolix.jabjaiapp.model.yearterm;

import java.util.Date;

/**
 * One term of a school year: its id, its number (TermName) and the days it starts and ends.
 */
public class SchoolTermModel {
    /**
     * The id is text while the term number is an int, so the two are not interchangeable.
     */
    private String termID;
    private int term;
    /**
     * The Date objects are stored and returned as passed in.
     */
    private Date startDate;
    private Date endDate;

    public SchoolTermModel(String termID, int term, Date startDate, Date endDate) {
        this.termID = termID;
        this.term = term;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getTermID() {
        return termID;
    }

    public void setTermID(String termID) {
        this.termID = termID;
    }

    public int getTerm() {
        return term;
    }

    public void setTerm(int term) {
        this.term = term;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
