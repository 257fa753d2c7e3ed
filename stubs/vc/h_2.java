// Stand-in for SmartMediaPicker's file helper (JitPack only): the uri a picked file's path is loaded from.
package vc;

import android.net.Uri;

import java.io.File;

public final class h_2 {
    private h_2() {
    }

    public static Uri g(String path) {
        return Uri.fromFile(new File(path));
    }
}
