/*
 * Holds only a schema version constant and declares no other members.
 */
package school.dranolix.jabjaiapp.database;

public class AddressDatabase {
    private static final int DB_VERSION = 1;

}
