/*
 * Pairs a major's numeric id with its name in two public fields.
 */
package school.dranolix.jabjaiapp.model.university;

public class UniversityMajorModel {
    public int majorID;
    public String majorName;

    public UniversityMajorModel(int majorID, String majorName) {
        this.majorID = majorID;
        this.majorName = majorName;
    }
}
