/*
 * Mutable holder for the grade screen's shared state. It keeps the selected year and term as ids
 * and display text, one subject's details, and two term lists. Fragments receive it through
 * setGYTModel. ResultGradSubjectFragment reads the subject fields when it builds its view, so
 * those fields must be filled before that fragment is shown. Every field starts as null.
 */
package school.dranolix.jabjaiapp.resultgrad;

import java.util.List;

public class ResultGradModel {
    /**
     * Selected year and term, kept both as ids and as display text.
     */
    private String currentYearId;
    private String currentTermId;
    private String currentYearString;
    private String currentTermString;

    /**
     * Subject fields shown by ResultGradSubjectFragment; a null value shows as blank text.
     */
    private String subjectId;
    private String subjectName;
    private String credit;
    private String scorefull;
    private String score;

    /**
     * Term ids and term labels, kept in two separate lists.
     */
    private List<String> TermIDList;
    private List<String> TermStrList;

    public String getCurrentYearId() {
        return currentYearId;
    }

    public void setCurrentYearId(String currentYearId) {
        this.currentYearId = currentYearId;
    }

    public String getCurrentTermId() {
        return currentTermId;
    }

    public void setCurrentTermId(String currentTermId) {
        this.currentTermId = currentTermId;
    }

    public String getCurrentYearString() {
        return currentYearString;
    }

    public void setCurrentYearString(String currentYearString) {
        this.currentYearString = currentYearString;
    }

    public String getCurrentTermString() {
        return currentTermString;
    }

    public void setCurrentTermString(String currentTermString) {
        this.currentTermString = currentTermString;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getScorefull() {
        return scorefull;
    }

    public void setScorefull(String scorefull) {
        this.scorefull = scorefull;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public List<String> getTermIDList() {
        return TermIDList;
    }

    /**
     * Stores the given list itself, so later changes made by the caller show through the getter.
     */
    public void setTermIDList(List<String> termIDList) {
        TermIDList = termIDList;
    }

    public List<String> getTermStrList() {
        return TermStrList;
    }

    /**
     * Also stores the caller's list by reference rather than a copy.
     */
    public void setTermStrList(List<String> termStrList) {
        TermStrList = termStrList;
    }
}
