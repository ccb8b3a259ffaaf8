/*
 * Exposes JPEG files from the app's cache folder "bahia" through content URIs, read-only.
 * createImageUri builds the URI, getFile maps its last segment back to a file, openFile returns a
 * descriptor for that file, and query reports its name and size. Every write operation throws.
 */
package com.galvimex.andbahia.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves, read-only, the images ImageUtil saves in the cache ("bahia/NAME.jpeg") as
 * content://AUTHORITY/NAME, so share targets can read them.
 */
public class CacheFileProvider extends ContentProvider {

    private static final String AUTHORITY = "com.galvimex.andbahia.provider.CacheFileProvider";
    private static final String DIRECTORY = "bahia";
    private static final String EXTENSION = ".jpeg";

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".provider.CacheFileProvider";
    }

    /**
     * The name becomes the only path segment. For example, "goal" gives a URI ending in /goal,
     * which getFile maps to cache/bahia/goal.jpeg.
     */
    public static Uri createImageUri(String name) {
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(name).build();
    }

    /**
     * Only the last path segment counts; ".jpeg" is always appended, so the name passed in must
     * not carry the extension.
     */
    private File getFile(Uri uri) {
        return new File(new File(getContext().getCacheDir(), DIRECTORY), uri.getLastPathSegment() + EXTENSION);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The requested mode is ignored; the file always opens read-only. A missing file throws
        // FileNotFoundException.
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    /**
     * Projection, selection and sort order are ignored. The cursor always has the two columns
     * share targets ask for, name and size.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        final File file = getFile(uri);
        final MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        // A missing file gives an empty cursor rather than null.
        if (file.exists()) {
            cursor.addRow(new Object[]{file.getName(), file.length()});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
