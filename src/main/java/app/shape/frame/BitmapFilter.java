/*
 * Bitmap transform for a frame shape, made by a painter's createFilter.
 */
package app.shape.frame;

import android.graphics.Bitmap;

import java.io.Serializable;

public interface BitmapFilter extends Serializable {

    /**
     * Implementations may change the given bitmap and return that same bitmap.
     */
    Bitmap apply(Bitmap bitmap);
}
