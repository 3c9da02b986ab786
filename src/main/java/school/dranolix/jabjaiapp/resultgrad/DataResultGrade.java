/*
 * Plain mutable holder for one subject row of a student's grade result, with every value kept as
 * text exactly as the parser supplied it.
 */
package school.dranolix.jabjaiapp.resultgrad;

public class DataResultGrade {
    private String subjectId;
    private String subjectName;
    /**
     * Credit text comes from a number, so it reads like "3" or "1.5".
     */
    private String credit;
    private String scorefull;
    private String score;
    private String subjectGrade;
    private String gpa;
    private String gpax;

    /**
     * Argument order must match the parser in CallGetDataResultAPI. It passes subjectCredit,
     * scoreMax, scoreGet, gradeGet, gradeTerm and gradeYear for credit, scorefull, score,
     * subjectGrade, gpa and gpax.
     */
    public DataResultGrade(String subjectId, String subjectName, String credit, String scorefull, String score, String subjectGrade, String gpa, String gpax) {
        this.subjectId = subjectId;
        this.subjectName = subjectName;
        this.credit = credit;
        this.scorefull = scorefull;
        this.score = score;
        this.subjectGrade = subjectGrade;
        this.gpa = gpa;
        this.gpax = gpax;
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

    public String getSubjectGrade() {
        return subjectGrade;
    }

    public void setSubjectGrade(String subjectGrade) {
        this.subjectGrade = subjectGrade;
    }

    public String getGpa() {
        return gpa;
    }

    public void setGpa(String gpa) {
        this.gpa = gpa;
    }

    public String getGpax() {
        return gpax;
    }

    public void setGpax(String gpax) {
        this.gpax = gpax;
    }

}
