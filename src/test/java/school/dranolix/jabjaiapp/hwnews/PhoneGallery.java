/*
 * Serves the MediaStore authority under Robolectric, so app code that saves a picture to the
 * gallery gets back a content Uri, can write the picture's bytes and can look up the picture's
 * file path. install() registers the provider and output-stream suppliers, and insert() hands out
 * ids and files. The suppliers, openFile() and query() then resolve an id through the same map, so
 * a picture must be inserted before it is written or queried.
 */
package school.dranolix.jabjaiapp.hwnews;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The phone's picture gallery (MediaStore "media"), which Robolectric lacks: pictures the app saves to it
 * (MediaStore.Images.Media.insertImage) are kept as files, and a query answers each one's file path (DATA).
 */
public class PhoneGallery extends ContentProvider {

    /**
     * Maps each id to its backing file. Only insert() fills it; every other path reads it under
     * the instance lock.
     */
    private final Map<Long, File> files = new HashMap<>();
    /**
     * Ids start at 1 and rise by one per insert, which lines them up with the 1 to 30 range
     * registered in install().
     */
    private long next = 1;

    static void install() {
        PhoneGallery gallery = Robolectric.buildContentProvider(PhoneGallery.class).create(MediaStore.AUTHORITY).get();
        // pictures are written through plain file streams (Robolectric can't close a provider's file descriptors)
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Suppliers exist only for ids 1 to 30, so only the first 30 inserted pictures can be
        // written through a stream here.
        for (long id = 1; id <= 30; id++) {
            final long n = id;
            shadowOf(resolver).registerOutputStreamSupplier(
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), () -> {
                        try {
                            // The file is looked up when the stream is opened, not at
                            // registration, so the insert for id n only has to happen before the
                            // write.
                            return new FileOutputStream(gallery.file(n));
                        } catch (FileNotFoundException e) {
                            throw new IllegalStateException(e);
                        }
                    });
        }
    }

    /**
     * Synchronized because the suppliers call this from whichever thread opens the stream, while
     * insert() may be changing the map.
     */
    synchronized File file(long id) {
        return files.get(id);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = next++;
        // Pictures go in a fixed folder under the JVM temp directory. mkdirs does not fail when
        // the folder already exists.
        File dir = new File(System.getProperty("java.io.tmpdir"), "hwnews-gallery");
        dir.mkdirs();
        // The nanoTime suffix gives each picture its own name in a folder that outlives a test
        // run. The file itself appears only once something writes to it.
        files.put(id, new File(dir, "picture" + System.nanoTime() + ".jpg"));
        // The Uri and values passed in are ignored. For example, the third insert returns the
        // external images table with 3 appended.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // An id that was never inserted ends in FileNotFoundException.
        File f = files.get(ContentUris.parseId(uri));
        if (f == null) {
            throw new FileNotFoundException(String.valueOf(uri));
        }
        return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // The cursor has just the _ID and DATA columns, whatever projection, selection or sort is
        // asked for.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA});
        File f = files.get(ContentUris.parseId(uri));
        // The cursor holds at most one row: the id with its absolute file path, or no row when the
        // id is unknown.
        if (f != null) {
            cursor.addRow(new Object[]{ContentUris.parseId(uri), f.getAbsolutePath()});
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Reports one row changed without storing anything, so updates to a saved picture appear
        // to succeed.
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every Uri reports JPEG, whatever was written to it.
        return "image/jpeg";
    }
}
