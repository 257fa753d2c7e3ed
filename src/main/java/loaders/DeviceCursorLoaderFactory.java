/*
 * A static-only factory, with a private constructor, that builds one CursorLoader over the
 * external MediaStore files table.
 */
package loaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

/**
 * Builds the loader over the images and videos stored on the device, newest first.
 */
public final class DeviceCursorLoaderFactory {

    private DeviceCursorLoaderFactory() {
    }

    public static Loader<Cursor> create(Context context) {
        // The two type codes bind to the two placeholders of the IN clause, so only image and
        // video rows pass. A null projection asks for every column, and DATE_MODIFIED DESC puts
        // the most recently changed first.
        return new CursorLoader(context,
                MediaStore.Files.getContentUri("external"),
                null,
                MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?, ?)",
                new String[]{
                        String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                        String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)},
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
    }
}
