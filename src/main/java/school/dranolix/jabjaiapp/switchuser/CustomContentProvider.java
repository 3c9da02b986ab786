package school.dranolix.jabjaiapp.switchuser;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The saved accounts (DBHelperUser's table "username") as a content provider. CONTENT_URI is the
 * whole table, CONTENT_URI/n one row by _id. Selections take their values as arguments; a
 * selection that only names a column ("iduser") matches that column to the one argument given.
 */
public class CustomContentProvider extends ContentProvider {

    public static final String AUTHORITY = "school.dranolix.jabjaiapp.switchuser.CustomContentProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + DBHelperUser.TABLE_NAME);

    private static final int USERS = 1;
    private static final int USER_ID = 2;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AUTHORITY, DBHelperUser.TABLE_NAME, USERS);
        uriMatcher.addURI(AUTHORITY, DBHelperUser.TABLE_NAME + "/#", USER_ID);
    }

    private DBHelperUser dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new DBHelperUser(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String where = whereOf(uri, selection, selectionArgs);
        String[] args = argsOf(uri, selectionArgs);
        Cursor cursor = db.query(DBHelperUser.TABLE_NAME, projection, where, args, null, null,
                sortOrder == null ? DBHelperUser.COLUMN_ID : sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case USERS:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + DBHelperUser.TABLE_NAME;
            case USER_ID:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + "." + DBHelperUser.TABLE_NAME;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uriMatcher.match(uri) != USERS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long rowId = db.insert(DBHelperUser.TABLE_NAME, null, values);
        if (rowId < 0) {
            return null;
        }
        Uri rowUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
        getContext().getContentResolver().notifyChange(rowUri, null);
        return rowUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.delete(DBHelperUser.TABLE_NAME, whereOf(uri, selection, selectionArgs), argsOf(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.update(DBHelperUser.TABLE_NAME, values, whereOf(uri, selection, selectionArgs), argsOf(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    private static String whereOf(Uri uri, String selection, String[] selectionArgs) {
        String where = selection;
        if (where != null && selectionArgs != null && selectionArgs.length == 1
                && where.trim().matches("[A-Za-z_][A-Za-z0-9_]*")) {
            where = where.trim() + " = ?";
        }
        switch (uriMatcher.match(uri)) {
            case USERS:
                return where;
            case USER_ID:
                String byId = DBHelperUser.COLUMN_ID + " = ?";
                return where == null || where.isEmpty() ? byId : byId + " AND (" + where + ")";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String[] argsOf(Uri uri, String[] selectionArgs) {
        if (uriMatcher.match(uri) != USER_ID) {
            return selectionArgs;
        }
        String id = uri.getLastPathSegment();
        if (selectionArgs == null) {
            return new String[]{id};
        }
        String[] args = new String[selectionArgs.length + 1];
        args[0] = id;
        System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        return args;
    }
}
