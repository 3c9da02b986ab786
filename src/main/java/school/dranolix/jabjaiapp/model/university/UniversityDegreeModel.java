/*
 * Pairs a degree's numeric id with its display name in two public fields.
 */
package school.dranolix.jabjaiapp.model.university;

public class UniversityDegreeModel {
    public int degreeID;
    public String degreeName;

    public UniversityDegreeModel(int degreeID, String degreeName) {
        this.degreeID = degreeID;
        this.degreeName = degreeName;
    }

}
