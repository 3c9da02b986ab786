package school.dranolix.jabjaiapp.switchuser;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Open helper for the saved accounts (switch user). One row of table "username" per account that was
 * logged in on this device: its name, gender, id, log-in name and password, the user group it belongs
 * to (mainuser = id of the account that first logged in), its picture, school pictures and versions,
 * token and school id. All values are kept as text, the way the callers put and read them.
 */
public class DBHelperUser extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "user_switch.db";
    public static final int DATABASE_VERSION = 1;

    public static final String TABLE_NAME = "username";
    public static final String Column_ID = "_id";
    public static final String Column_Name = "name";
    public static final String Column_Sex = "sexuser";
    public static final String Column_UserID = "iduser";
    public static final String Column_User = "user";
    public static final String Column_Password = "passuser";
    public static final String Column_MainUser = "mainuser";
    public static final String Column_Image = "imguser";
    public static final String Column_ImageVersion = "imgversion";
    public static final String Column_SchoolImage = "imgsch";
    public static final String Column_SchoolImageVersion = "imgschversion";
    public static final String Column_SchoolLogo = "imglogosch";
    public static final String Column_SchoolLogoVersion = "imglogoschversion";
    public static final String Column_Token = "token";
    public static final String Column_SchoolID = "idschool";

    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    Column_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    Column_Name + " TEXT, " +
                    Column_Sex + " TEXT, " +
                    Column_UserID + " TEXT, " +
                    Column_User + " TEXT, " +
                    Column_Password + " TEXT, " +
                    Column_MainUser + " TEXT, " +
                    Column_Image + " TEXT, " +
                    Column_ImageVersion + " TEXT, " +
                    Column_SchoolImage + " TEXT, " +
                    Column_SchoolImageVersion + " TEXT, " +
                    Column_SchoolLogo + " TEXT, " +
                    Column_SchoolLogoVersion + " TEXT, " +
                    Column_Token + " TEXT, " +
                    Column_SchoolID + " TEXT" +
                    ");";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public DBHelperUser(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            db.execSQL(DROP_TABLE);
            onCreate(db);
        }
    }
}
