/*
 * Inserts a bitmap into the device's MediaStore images, titled IMG_ plus the current milliseconds;
 * a null bitmap is ignored.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/**
 * Puts a downloaded picture into the system gallery.
 */
public final class ImageSaver {
    private ImageSaver() {
    }

    public static void saveImage(Context context, Bitmap bitmap) {
        if (bitmap != null) {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "IMG_" + System.currentTimeMillis(), null);
        }
    }
}
