/*
 * Opens the SQLite file that holds a log table of date and detail text rows, which LogHelper reads
 * and writes. Table creation and the rebuilds on version change catch any exception and print it
 * instead of throwing it. Opening the helper therefore succeeds even when the table could not be
 * made.
 */
package school.dranolix.jabjaiapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LogDatabase extends SQLiteOpenHelper{
    public static final String DATABASE_NAME = "log_data.db";
    public static final int DATABASE_VERSION = 1;
    private Context context;

    public static final String TABLE_NAME = "log_table";
    public static final String Column_Date = "date";
    public static final String Column_Detail = "detail";

    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    Column_Date + " TIMESTAMP, " +
                    Column_Detail + " VARCHAR(255) " +
                    ");";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public LogDatabase(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // If CREATE TABLE fails, the error is only printed, and later reads or writes on log_table
        // then fail.
        try {
            db.execSQL(CREATE_TABLE);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping and then recreating empties the log on every version change. If either step
        // fails, the remaining step is skipped and the error is only printed.
        if(newVersion > oldVersion){
            try {
                db.execSQL(DROP_TABLE);
                onCreate(db);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(newVersion < oldVersion) {
            try {
                db.execSQL(DROP_TABLE);
                onCreate(db);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }
}
