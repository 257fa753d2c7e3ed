/*
 * Describes one crop job: a source Uri plus output format, size limit, target dimensions and
 * quality. The constructor fixes PNG, quality 90, width and height -1 and a max size of 520, and
 * with no setters these are what the getters return.
 */
package app.imagecrop;

import android.graphics.Bitmap;
import android.net.Uri;

public class CropRequest {
    private Uri uri;
    private Bitmap.CompressFormat mFormat;
    private float mMaxSize = 520;
    private int width;
    private int height;
    private int quality;

    public CropRequest(Uri uri) {
        this.uri = uri;
        this.mFormat = Bitmap.CompressFormat.PNG;
        this.width = -1;
        this.height = -1;
        this.quality = 90;
    }

    public Bitmap.CompressFormat getFormat() {
        return mFormat;
    }

    public Uri getSourceUri() {
        return uri;
    }

    public int getTargetHeight() {
        return height;
    }

    public float getMaxSize() {
        return mMaxSize;
    }

    public int getQuality() {
        return quality;
    }

    public int getTargetWidth() {
        return width;
    }

    public static class Builder {
        private CropRequest imageCrop;

        public Builder(Uri sourceUri) {
            this.imageCrop = new CropRequest(sourceUri);
        }

        /**
         * Returns the same instance on every call.
         */
        public CropRequest build() {
            return imageCrop;
        }
    }
}
