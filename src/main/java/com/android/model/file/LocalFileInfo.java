/*
 * Describes one file on the device by its FileType, name, path, thumbnail and two date strings,
 * all non-null and fixed once built.
 */
package com.android.model.file;

import kotlin.jvm.internal.Intrinsics;

public final class LocalFileInfo {

    private final String date;
    private final FileType fileType;
    /**
     * Differs from date only when the six-argument constructor is given a distinct value.
     */
    private final String fileDate;
    private final String name;
    private final String path;
    private final String thumb;


    /**
     * A null in any argument throws before assignment; the two dates are not compared, so they may
     * differ.
     */
    public LocalFileInfo(FileType fileType, String name, String path, String thumb, String date, String fileDate) {
        Intrinsics.checkNotNullParameter(fileType, "fileType");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(thumb, "thumb");
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(fileDate, "fileDate");
        this.fileType = fileType;
        this.name = name;
        this.path = path;
        this.thumb = thumb;
        this.date = date;
        this.fileDate = fileDate;
    }

    /**
     * Shorter form for callers with a single date: it passes the same string as both date and
     * fileDate, so getDate and getFileDate return equal values for such instances.
     */
    public LocalFileInfo(FileType fileType, String name, String path, String thumb, String date) {
        this(fileType, name, path, thumb, date, date);
    }

    
    public final String getDate() {
        return this.date;
    }


    
    public final String getFileDate() {
        return this.fileDate;
    }

    
    public final FileType getFileType() {
        return this.fileType;
    }


    
    public final String getName() {
        return this.name;
    }

    
    public final String getPath() {
        return this.path;
    }

    
    public final String getThumb() {
        return this.thumb;
    }
}
