/*
 * Describes one picked image or media item by its file type, a path string and an Android Uri; all
 * three are required non-null and fixed after construction.
 */
package com.android.model.feedback;

import android.net.Uri;

import com.android.model.file.FileType;

import kotlin.jvm.internal.Intrinsics;

public final class ImageAndMediaInfo {

    private final String path;

    private final Uri uri;

    private final FileType fileType;

    
    /**
     * path and uri are stored independently and never compared, so nothing here guarantees they
     * refer to the same item.
     */
    public ImageAndMediaInfo(FileType fileType, String path, Uri uri) {
        Intrinsics.checkNotNullParameter(fileType, "fileType");
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(uri, "uri");
        this.fileType = fileType;
        this.path = path;
        this.uri = uri;
    }


    
    public final FileType getFileType() {
        return this.fileType;
    }


    
    public final String getPath() {
        return this.path;
    }

    
    public final Uri getUri() {
        return this.uri;
    }
}
