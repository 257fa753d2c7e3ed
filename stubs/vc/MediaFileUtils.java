// Stand-in for SmartMediaPicker's file helper (JitPack only): the uri a picked file's path is loaded from.
package vc;

import android.net.Uri;

import java.io.File;

public final class MediaFileUtils {
    private MediaFileUtils() {
    }

    public static Uri getUri(String path) {
        return Uri.fromFile(new File(path));
    }
}
