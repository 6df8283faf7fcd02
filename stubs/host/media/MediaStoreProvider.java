/*
 * Stand-in for the OS's media provider (the MediaStore behind the "media" authority), which
 * Robolectric lacks: not the app's code. Each query lists the image files found under the external
 * storage at that moment (typed by extension, as the media scanner does; the app-private "Android"
 * folder and hidden folders are skipped) as MediaStore.Images.Media rows: _ID, DATA,
 * BUCKET_DISPLAY_NAME (the folder's name) and DATE_ADDED (the file's time, in seconds). It answers
 * with the projection, selection and sort order asked for. AndroidHost.installMediaStore
 * registers it.
 */
package media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {

    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The rows are put in a table in memory, queried there, and handed over as a copy. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase images = SQLiteDatabase.create(null);
        try {
            images.execSQL("CREATE TABLE images (" + Media._ID + " INTEGER PRIMARY KEY, " + Media.DATA + " TEXT, "
                    + Media.BUCKET_DISPLAY_NAME + " TEXT, " + Media.DATE_ADDED + " INTEGER)");
            File[] top = Environment.getExternalStorageDirectory().listFiles();
            if (top != null) {
                for (File file : top) {
                    if (!file.getName().equals("Android")) {
                        scan(images, file);
                    }
                }
            }
            Cursor rows = images.query("images", projection, selection, selectionArgs, null, null, sortOrder);
            MatrixCursor result = new MatrixCursor(rows.getColumnNames(), rows.getCount());
            while (rows.moveToNext()) {
                MatrixCursor.RowBuilder row = result.newRow();
                for (int i = 0; i < rows.getColumnCount(); i++) {
                    row.add(rows.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) rows.getLong(i) : rows.getString(i));
                }
            }
            rows.close();
            return result;
        } finally {
            images.close();
        }
    }

    private void scan(SQLiteDatabase images, File file) {
        if (file.getName().startsWith(".")) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                scan(images, child);
            }
            return;
        }
        String name = file.getName();
        String type = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        if (IMAGE_TYPES.contains(type)) {
            ContentValues row = new ContentValues();
            row.put(Media.DATA, file.getAbsolutePath());
            row.put(Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
            row.put(Media.DATE_ADDED, file.lastModified() / 1000);
            images.insert("images", null, row);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the app only queries the media store");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app only queries the media store");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app only queries the media store");
    }
}
