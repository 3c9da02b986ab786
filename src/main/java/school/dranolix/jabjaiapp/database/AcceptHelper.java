/*
 * Wraps AcceptDatabase with record operations for AcceptModel: insert, look up by user and school,
 * count, and delete all. Callers must call open() before insertData or deleteAllHistory, because
 * both use the database field that open() sets. getData and getCountHistory fetch their own handle
 * instead. close() closes the shared open helper.
 */
package school.dranolix.jabjaiapp.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import school.dranolix.jabjaiapp.map.model.AcceptModel;

public class AcceptHelper {
    AcceptDatabase acceptDatabase;
    SQLiteDatabase database;

    public AcceptHelper(Context context) {
        acceptDatabase = new AcceptDatabase(context);
    }

    /**
     * Sets the handle used by insertData and deleteAllHistory; calling either of them before this
     * throws a NullPointerException.
     */
    public void open() {
        database = acceptDatabase.getWritableDatabase();
    }

    public void insertData(AcceptModel model) {
        String sql = "INSERT INTO " + AcceptDatabase.TABLE_NAME + " (" +
                AcceptDatabase.COLUMN_DATE + ", " +
                AcceptDatabase.COLUMN_STATUS + ", " +
                AcceptDatabase.COLUMN_USERID + ", " +
                AcceptDatabase.COLUMN_SCHOOLID +
                ") VALUES (?, ?, ?, ?);";

        // values are bound as text, the same as the quoted literals they replace
        database.execSQL(sql, new Object[] {
                String.valueOf(model.getDate()),
                String.valueOf(model.getStatus()),
                String.valueOf(model.getUserID()),
                String.valueOf(model.getSchoolID())
        });
    }

    /**
     * Returns the last matching row, not the first: if two rows match user 7 and school 3, the
     * loop overwrites model and keeps the second. It returns null when nothing matches, because an
     * empty cursor is already past its end after moveToFirst. It also replaces the database field
     * with a readable handle.
     */
    public AcceptModel getData(long userID, long schoolID) {
        database = acceptDatabase.getReadableDatabase();
        String query = "SELECT * FROM " + AcceptDatabase.TABLE_NAME + " WHERE " +
                AcceptDatabase.COLUMN_USERID + " = '" + userID + "' AND " +
                AcceptDatabase.COLUMN_SCHOOLID + " = '" + schoolID + "'";

        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();

        AcceptModel model = null;
        while(!cursor.isAfterLast()) {
            model = new AcceptModel();
            model.setDate(cursor.getString(cursor.getColumnIndex(AcceptDatabase.COLUMN_DATE)));
            model.setStatus(cursor.getString(cursor.getColumnIndex(AcceptDatabase.COLUMN_STATUS)));
            model.setUserID(cursor.getLong(cursor.getColumnIndex(AcceptDatabase.COLUMN_USERID)));
            model.setSchoolID(cursor.getLong(cursor.getColumnIndex(AcceptDatabase.COLUMN_SCHOOLID)));
            cursor.moveToNext();
        }
        cursor.close();
        return model;
    }

    /**
     * Counts every row in the table, whatever its user or school, by loading them all into a
     * cursor.
     */
    public int getCountHistory() {
        SQLiteDatabase db = acceptDatabase.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + AcceptDatabase.TABLE_NAME, null);
        int countCursor = cursor.getCount();
        cursor.close();
        return countCursor;
    }

    public void deleteAllHistory() {
        database.execSQL("DELETE FROM " + AcceptDatabase.TABLE_NAME);
    }

    public void close(){
        acceptDatabase.close();
    }
}
