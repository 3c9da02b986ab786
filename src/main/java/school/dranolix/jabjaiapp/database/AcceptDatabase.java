/*
 * Defines the SQLite file and its single table of accept records, each holding a timestamp, a
 * status text, a user id and a school id. Helper classes build their SQL from the public table and
 * column constants. Any change of schema version throws the table away and recreates it empty.
 */
package school.dranolix.jabjaiapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AcceptDatabase extends SQLiteOpenHelper {
    /**
     * Despite its name, this is the database file name passed to SQLiteOpenHelper.
     */
    private static final String DB_USERNAME = "accept_user.db";
    private static final int DB_VERSION = 1;

    public static final String TABLE_NAME = "accept";
    public static final String COLUMN_DATE = "date_data";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_USERID = "userid";
    public static final String COLUMN_SCHOOLID = "schoolid";

    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " (" +
            COLUMN_DATE + " TIMESTAMP, " +
            COLUMN_STATUS + " VARCHAR(255), " +
            COLUMN_USERID + " INTEGER, " +
            COLUMN_SCHOOLID + " INTEGER" +
            ");";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public AcceptDatabase(Context context) {
        super(context, DB_USERNAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls this only when the new version is higher, so the check passes
        // every time. Dropping before recreating discards every stored row.
        if(newVersion > oldVersion) {
            db.execSQL(DROP_TABLE);
            onCreate(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(newVersion < oldVersion) {
            db.execSQL(DROP_TABLE);
            onCreate(db);
        }
    }
}
