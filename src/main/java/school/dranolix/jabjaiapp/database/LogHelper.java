/*
 * Reads and writes log rows through LogDatabase and turns each row into a LogModel. open() must
 * run before insertData or deleteAllData, because both use the field it sets. getAllLog sets that
 * field itself to a readable handle.
 */
package school.dranolix.jabjaiapp.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.model.LogModel;

public class LogHelper {
    private LogDatabase logDatabase;
    private SQLiteDatabase database;

    public LogHelper(Context context) {
        logDatabase = new LogDatabase(context);
    }

    public void open() {
        database = logDatabase.getWritableDatabase();
    }

    public void insertData(String date, String detail) {
        String sql = "INSERT INTO " + LogDatabase.TABLE_NAME + " (" +
                LogDatabase.Column_Date + ", " +
                LogDatabase.Column_Detail +
                ") VALUES (?, ?)";
        // A null date or detail is stored as the text "null", because String.valueOf returns that
        // word for a null reference.
        database.execSQL(sql, new Object[] { String.valueOf(date), String.valueOf(detail) });
    }

    public List<LogModel> getAllLog() {
        List<LogModel> logModels = new ArrayList<>();
        database = logDatabase.getReadableDatabase();
        String query = "SELECT * FROM " + LogDatabase.TABLE_NAME;

        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        // An empty table yields an empty list rather than null, because moveToFirst on an empty
        // cursor leaves isAfterLast already true.
        while(!cursor.isAfterLast()){
            LogModel model = new LogModel();
            model.setDateLog( cursor.getString(cursor.getColumnIndex(LogDatabase.Column_Date)) );
            model.setDetailLog( cursor.getString(cursor.getColumnIndex(LogDatabase.Column_Detail)) );
            logModels.add(model);
            cursor.moveToNext();
        }
        cursor.close();
        return logModels;
    }

    public void deleteAllData(){
        database.execSQL("DELETE FROM " + LogDatabase.TABLE_NAME);
    }

    public void close(){
        logDatabase.close();
    }
}
