/*
 * Holds one subject row of a grade result as mutable fields. The row is built once through the
 * twelve-argument constructor and then read or changed one field at a time through getter and
 * setter pairs. Nothing is parsed, checked or derived here, and instances are gathered in the list
 * held by GradeResultModel.
 */
package school.dranolix.jabjaiapp.resultgrad.model;

public class SubjectResultModel {
    private String courseCodeData;
    private String courseNameData;
    /**
     * Three fields are ints and the rest are strings. courseTypeInt and courseGroupInt each have a
     * matching name string, but nothing here keeps a number and its name in step, so a setter on
     * one leaves the other unchanged.
     */
    private int courseTypeInt;
    private String courseTypeNameData;
    private int courseStatusInt;
    private int courseGroupInt;
    private String courseGroupNameData;
    /**
     * Both scores, the grade and the average are held as text exactly as given, so a blank or
     * non-numeric value is stored without error and any numeric use needs a parse.
     */
    private String score1Data;
    private String score2Data;
    private String gradeData;
    /**
     * A per-subject value, separate from the averageData kept on GradeResultModel; neither is
     * computed from the other here.
     */
    private String averageData;
    private String specialData;

    /**
     * Arguments must follow the field order above. With nine String parameters and three int
     * parameters, swapped arguments of the same type compile without error and land in the wrong
     * fields.
     */
    public SubjectResultModel(String courseCodeData, String courseNameData, int courseTypeInt, String courseTypeNameData, int courseStatusInt, int courseGroupInt, String courseGroupNameData, String score1Data, String score2Data, String gradeData, String averageData, String specialData) {
        this.courseCodeData = courseCodeData;
        this.courseNameData = courseNameData;
        this.courseTypeInt = courseTypeInt;
        this.courseTypeNameData = courseTypeNameData;
        this.courseStatusInt = courseStatusInt;
        this.courseGroupInt = courseGroupInt;
        this.courseGroupNameData = courseGroupNameData;
        this.score1Data = score1Data;
        this.score2Data = score2Data;
        this.gradeData = gradeData;
        this.averageData = averageData;
        this.specialData = specialData;
    }

    public String getCourseCodeData() {
        return courseCodeData;
    }

    public void setCourseCodeData(String courseCodeData) {
        this.courseCodeData = courseCodeData;
    }

    public String getCourseNameData() {
        return courseNameData;
    }

    public void setCourseNameData(String courseNameData) {
        this.courseNameData = courseNameData;
    }

    public int getCourseTypeInt() {
        return courseTypeInt;
    }

    public void setCourseTypeInt(int courseTypeInt) {
        this.courseTypeInt = courseTypeInt;
    }

    public String getCourseTypeNameData() {
        return courseTypeNameData;
    }

    public void setCourseTypeNameData(String courseTypeNameData) {
        this.courseTypeNameData = courseTypeNameData;
    }

    public int getCourseStatusInt() {
        return courseStatusInt;
    }

    public void setCourseStatusInt(int courseStatusInt) {
        this.courseStatusInt = courseStatusInt;
    }

    public int getCourseGroupInt() {
        return courseGroupInt;
    }

    public void setCourseGroupInt(int courseGroupInt) {
        this.courseGroupInt = courseGroupInt;
    }

    public String getCourseGroupNameData() {
        return courseGroupNameData;
    }

    public void setCourseGroupNameData(String courseGroupNameData) {
        this.courseGroupNameData = courseGroupNameData;
    }

    public String getScore1Data() {
        return score1Data;
    }

    public void setScore1Data(String score1Data) {
        this.score1Data = score1Data;
    }

    public String getScore2Data() {
        return score2Data;
    }

    public void setScore2Data(String score2Data) {
        this.score2Data = score2Data;
    }

    public String getGradeData() {
        return gradeData;
    }

    public void setGradeData(String gradeData) {
        this.gradeData = gradeData;
    }

    public String getAverageData() {
        return averageData;
    }

    public void setAverageData(String averageData) {
        this.averageData = averageData;
    }

    public String getSpecialData() {
        return specialData;
    }

    public void setSpecialData(String specialData) {
        this.specialData = specialData;
    }
}
