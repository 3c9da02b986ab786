/*
 * Declares an empty model class with no fields or methods.
 */
package school.dranolix.jabjaiapp.report.checkname.model;

public class ClassStatusModel {

}
