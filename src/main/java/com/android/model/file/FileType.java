/*
 * Lists five file kinds, a picture and four video variants, that FileHandler maps to extensions,
 * folders and labels.
 */
package com.android.model.file;

public enum FileType {
    PICTURE,
    VIDEO,
    VIDEO_HAND_LOCK,
    VIDEO_AUTO_LOCK,
    VIDEO_CATCH;
}
