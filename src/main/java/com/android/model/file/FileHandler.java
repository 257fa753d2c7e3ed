/*
 * Maps a FileType to three strings through companion helpers: a file extension, a relative folder
 * and a type label. Each helper rejects a null type before switching, so a null never reaches an
 * enum switch.
 */
package com.android.model.file;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FileHandler {

    /**
     * Single shared instance; Java callers reach the helpers as
     * FileHandler.Companion.getFilePath(type) and so on.
     */
    public static final Companion Companion = new Companion(null);


    
    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker is only passed through; this public form builds the shared instance above
         * while the no-argument constructor stays private.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        
        public final String getFileFormat(FileType type) {
            Intrinsics.checkNotNullParameter(type, "type");
            // Default for every type not matched below, so VIDEO, VIDEO_HAND_LOCK and
            // VIDEO_AUTO_LOCK all return ".ts".
            String format = ".ts";
            switch (type) {
                case VIDEO_CATCH:
                    return ".mp4";
                case PICTURE:
                    // PICTURE is the last case, so nothing runs after this assignment and the
                    // method returns ".jpg".
                    format = ".jpg";
            }
            return format;
        }

        
        public final String getFilePath(FileType type) {
            Intrinsics.checkNotNullParameter(type, "type");
            switch (type) {
                case VIDEO:
                    return "Video/Normal";
                case VIDEO_HAND_LOCK:
                    return "Video/HandLock";
                case VIDEO_AUTO_LOCK:
                    return "Video/AutoLock";
                case VIDEO_CATCH:
                    return "Video/Catch";
                // All four video types are listed above, so only PICTURE reaches this branch; any
                // constant added to FileType later would land here too.
                default:
                    return "Picture";
            }
        }

        
        public final String getFileType(FileType type) {
            Intrinsics.checkNotNullParameter(type, "type");
            switch (type) {
                case VIDEO:
                    return "normal";
                case VIDEO_HAND_LOCK:
                    return "handlock";
                case VIDEO_AUTO_LOCK:
                    return "autolock";
                case VIDEO_CATCH:
                    return "catch";
                // Same mapping as getFilePath but with lowercase labels; PICTURE, and any constant
                // added later, becomes "picture".
                default:
                    return "picture";
            }
        }
    }
}
