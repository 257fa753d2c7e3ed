/*
 * Two scaling modes; CropOptions.fromAttributes picks one by ordinal.
 */
package app.imagecrop;

public enum ScaleType {
    CENTER_INSIDE, CENTER_CROP
}
