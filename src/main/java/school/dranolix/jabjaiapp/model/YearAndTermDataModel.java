/*
 * Holds one academic term: a year id and year number, a string term id, a term number, and start
 * and end dates, all set by one constructor. Accessor names are mixed: setYearID and getmYearID
 * both reach mYearID, and setmTermID with getmTermID reach mTermID. The other accessors drop the m
 * prefix.
 */
package school.dranolix.jabjaiapp.model;

import java.util.Date;

public class YearAndTermDataModel {
    private int mYearID,mYear;
    private String mTermID;
    private int mTerm;
    /**
     * Dates are held by reference, so a caller mutating a passed Date moves the term's bounds;
     * nothing checks that mStartDate precedes mEndDate.
     */
    private Date mStartDate,mEndDate;

    /**
     * mTermID is a String while mYearID is an int, so the two ids cannot be compared or swapped
     * directly.
     */
    public YearAndTermDataModel(int mYearID, int mYear, String mTermID, int mTerm, Date mStartDate, Date mEndDate) {
        this.mYearID = mYearID;
        this.mYear = mYear;
        this.mTermID = mTermID;
        this.mTerm = mTerm;
        this.mStartDate = mStartDate;
        this.mEndDate = mEndDate;
    }

    public void setYearID(int mYearID) {
        this.mYearID = mYearID;
    }

    public void setYear(int mYear) {
        this.mYear = mYear;
    }

    public void setmTermID(String mTermID) {
        this.mTermID = mTermID;
    }

    public void setTerm(int mTerm) {
        this.mTerm = mTerm;
    }

    public void setStartDate(Date mStartDate) {
        this.mStartDate = mStartDate;
    }

    public void setEndDate(Date mEndDate) {
        this.mEndDate = mEndDate;
    }

    public int getmYearID() {
        return mYearID;
    }

    public int getYear() {
        return mYear;
    }

    public String getmTermID() {
        return mTermID;
    }

    public int getTerm() {
        return mTerm;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    public Date getEndDate() {
        return mEndDate;
    }
}
