/*
 * Changes stored credentials in the username table of DBHelperUser's database, matching rows by
 * the iduser column. Each method opens a writable handle and writes only the listed columns,
 * leaving the other columns of the row untouched.
 */
package school.dranolix.jabjaiapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import school.dranolix.jabjaiapp.switchuser.DBHelperUser;

public class UserSQLiteHelper {
    DBHelperUser dbHelperUser;

    public UserSQLiteHelper(Context context) {
        dbHelperUser = new DBHelperUser(context);
    }

    public boolean updatePassword(String new_password, String id) {
        SQLiteDatabase db = dbHelperUser.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("passuser", new_password);

        // The row count returned by update is not checked, so the method returns true even when no
        // row has this id.
        db.update("username",
                  values,
                  "iduser = ?",
                  new String[] {id});

        return true;
    }

    public boolean updatePasswordAndToken(String new_password, String new_token, String id) {
        SQLiteDatabase db = dbHelperUser.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("passuser", new_password);
        values.put("token", new_token);

        db.update("username",
                values,
                "iduser = ?",
                new String[] {id});

        return true;
    }
}
