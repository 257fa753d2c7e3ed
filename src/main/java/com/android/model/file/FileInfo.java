/*
 * Holds one file entry as ten fixed values: its FileType and nine strings named name, url, delUrl,
 * lockUrl, thumb, gpsName, date, ymd and duration. Every value is required non-null, and each
 * getter returns its field unchanged.
 */
package com.android.model.file;

import kotlin.jvm.internal.Intrinsics;

public final class FileInfo {

    private final String name;
    private final FileType fileType;

    private final String url;

    private final String delUrl;

    private final String lockUrl;

    private final String thumb;

    private final String gpsName;

    /**
     * date and ymd are separate strings, and no link between them is enforced here.
     */
    private final String date;

    private final String ymd;

    /**
     * Kept as a string, so it is neither parsed nor validated here; callers needing a number must
     * convert it themselves.
     */
    private final String duration;



    /**
     * Parameter order differs from field order, and all nine strings share one type, so swapping
     * two of them at a call site compiles but stores values in the wrong fields. Every check runs
     * before any assignment, so a null anywhere throws and no object is produced.
     */
    public FileInfo(FileType fileType, String name, String url, String delUrl, String lockUrl, String thumb, String gpsName, String date, String ymd, String duration) {
        Intrinsics.checkNotNullParameter(fileType, "fileType");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(delUrl, "delUrl");
        Intrinsics.checkNotNullParameter(lockUrl, "lockUrl");
        Intrinsics.checkNotNullParameter(thumb, "thumb");
        Intrinsics.checkNotNullParameter(gpsName, "gpsName");
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(ymd, "ymd");
        Intrinsics.checkNotNullParameter(duration, "duration");
        this.fileType = fileType;
        this.name = name;
        this.url = url;
        this.delUrl = delUrl;
        this.lockUrl = lockUrl;
        this.thumb = thumb;
        this.gpsName = gpsName;
        this.date = date;
        this.ymd = ymd;
        this.duration = duration;
    }

    
    public final String getDate() {
        return this.date;
    }

    
    public final String getDelUrl() {
        return this.delUrl;
    }

    
    public final String getDuration() {
        return this.duration;
    }

    
    public final FileType getFileType() {
        return this.fileType;
    }

    
    public final String getGpsName() {
        return this.gpsName;
    }

    
    public final String getLockUrl() {
        return this.lockUrl;
    }

    
    public final String getName() {
        return this.name;
    }

    
    public final String getThumb() {
        return this.thumb;
    }

    
    public final String getUrl() {
        return this.url;
    }

    
    public final String getYmd() {
        return this.ymd;
    }
}
