/*
 * Pairs a faculty's numeric id with its name; the constructor sets both, but both fields are
 * public.
 */
package school.dranolix.jabjaiapp.model.university;

public class UniversityFacultyModel {
    public int facultyID;
    public String facultyName;

    public UniversityFacultyModel(int facultyID, String facultyName) {
        this.facultyID = facultyID;
        this.facultyName = facultyName;
    }
}
