package school.dranolix.jabjaiapp.switchuser;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Open helper for the saved accounts (table "username"): one row per account kept on this device,
 * with its login, picture and school fields. mainuser is the id of the account that added it, so
 * the rows of one group switch between each other.
 */
public class DBHelperUser extends SQLiteOpenHelper {
    private static final String DB_NAME = "saved_user.db";
    private static final int DB_VERSION = 1;

    public static final String TABLE_NAME = "username";
    public static final String COLUMN_ID = "_id";

    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "name TEXT, " +
            "sexuser TEXT, " +
            "iduser TEXT, " +
            "user TEXT, " +
            "passuser TEXT, " +
            "mainuser TEXT, " +
            "imguser TEXT, " +
            "imgversion TEXT, " +
            "imgsch TEXT, " +
            "imgschversion TEXT, " +
            "imglogosch TEXT, " +
            "imglogoschversion TEXT, " +
            "token TEXT, " +
            "idschool TEXT" +
            ");";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public DBHelperUser(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }
}
