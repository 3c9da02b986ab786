/*
 * Exposes one SQLite table as a content provider reached through a single URI, CONTENT_URI. query,
 * insert, update and delete each check the URI and throw IllegalArgumentException for anything
 * else. Selection and selection arguments pass straight to SQLiteDatabase, so callers pick rows by
 * column conditions. Each write notifies observers, and cursors from query are registered for
 * those notifications.
 */
package school.dranolix.jabjaiapp.switchuser;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Gives the saved accounts (table "username" of DBHelperUser) to the screens through
 * getContentResolver(): log-in and add-user insert a row, the switch-user views query them, the
 * credential refreshes update them, removing a saved user deletes its row.
 * Must be declared in the manifest with android:authorities = PROVIDER_NAME.
 */
public class CustomContentProvider extends ContentProvider {
    public static final String PROVIDER_NAME = "school.dranolix.jabjaiapp.switchuser.CustomContentProvider";
    /**
     * The path is the same table name registered with uriMatcher, so CONTENT_URI matches USERS.
     */
    public static final String URL = "content://" + PROVIDER_NAME + "/" + DBHelperUser.TABLE_NAME;
    public static final Uri CONTENT_URI = Uri.parse(URL);

    /**
     * Code uriMatcher returns for the table path; every other URI gets NO_MATCH.
     */
    private static final int USERS = 1;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only the bare table path is registered, so a URI with a row id appended, like the one
        // insert returns, does not match.
        uriMatcher.addURI(PROVIDER_NAME, DBHelperUser.TABLE_NAME, USERS);
    }

    private DBHelperUser dbHelperUser;

    @Override
    public boolean onCreate() {
        dbHelperUser = new DBHelperUser(getContext());
        // Returning true reports that the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelperUser.getReadableDatabase();
        if (uriMatcher.match(uri) != USERS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (sortOrder == null || sortOrder.isEmpty()) {
            // Rows in the order the accounts were saved.
            sortOrder = DBHelperUser.Column_ID;
        }
        Cursor cursor = db.query(DBHelperUser.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
        // The cursor observes this URI and its descendants, so later notifyChange calls, including
        // on row URIs from insert, reach it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        if (uriMatcher.match(uri) != USERS) {
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        // A "dir" MIME type, since the only URI stands for the whole set of rows.
        return "vnd.android.cursor.dir/vnd." + PROVIDER_NAME + "." + DBHelperUser.TABLE_NAME;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uriMatcher.match(uri) != USERS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteDatabase db = dbHelperUser.getWritableDatabase();
        long rowID = db.insert(DBHelperUser.TABLE_NAME, null, values);
        // SQLiteDatabase.insert returns -1 on failure; then null is returned and no change is
        // announced.
        if (rowID < 0) {
            return null;
        }
        Uri rowUri = ContentUris.withAppendedId(CONTENT_URI, rowID);
        // Announces the new row's URI, for example CONTENT_URI/5 for row id 5.
        getContext().getContentResolver().notifyChange(rowUri, null);
        return rowUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelperUser.getWritableDatabase();
        if (uriMatcher.match(uri) != USERS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // A null selection deletes every row; the return is the number removed.
        int count = db.delete(DBHelperUser.TABLE_NAME, selection, selectionArgs);
        // Observers are notified even when nothing was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelperUser.getWritableDatabase();
        if (uriMatcher.match(uri) != USERS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // A null selection updates every row; the return is the number changed, and observers are
        // notified even when it is 0.
        int count = db.update(DBHelperUser.TABLE_NAME, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
