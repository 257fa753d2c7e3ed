/*
 * Callbacks an image editor uses to report a changed bitmap, mode switches, crop touches,
 * rotations and save requests to its host.
 */
package graphics.edit;

import android.graphics.Bitmap;

public interface ImageEditListener {

    void onImageChanged(Bitmap bitmap, boolean isSave);

    void onModeChange(int mode);

    boolean onCropTouch(float startX, float startY);

    void onRotate(int angle);

    void onSaveImage(Bitmap bitmap, String fileName);
}
