/*
 * Pairs an int degreeID with its degreeName, set together in the constructor and changed one at a
 * time through setters.
 */
package school.dranolix.jabjaiapp.model;

public class SchoolDegreeDataModel {
    private int degreeID;
    private String degreeName;

    /**
     * Neither value is checked; a null name is stored as given.
     */
    public SchoolDegreeDataModel(int degreeID, String degreeName) {
        this.degreeID = degreeID;
        this.degreeName = degreeName;
    }

    public void setDegreeID(int degreeID) {
        this.degreeID = degreeID;
    }

    public void setDegreeName(String degreeName) {
        this.degreeName = degreeName;
    }

    public int getDegreeID() {
        return degreeID;
    }

    public String getDegreeName() {
        return degreeName;
    }
}
