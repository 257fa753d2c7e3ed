/*
 * Is the zero-argument function behind CacheManager's lazy root, so invoke runs only through that
 * Lazy. Its result has no trailing separator, which is why callers append paths that start with
 * one.
 */
package app.util;

import android.os.Environment;

import java.io.File;

// Resolves the cache root: the public camera folder when external storage is mounted, the data directory otherwise.
final class CacheRootProvider extends kotlin.jvm.internal.Lambda<String> implements kotlin.jvm.functions.Function0<String> {
    public static final CacheRootProvider INSTANCE = new CacheRootProvider();

    CacheRootProvider() {
        super(0);
    }

    @Override
    public final String invoke() {
        // Matches Environment.MEDIA_MOUNTED only, so a read-only mount falls through to the data
        // directory.
        if (Environment.getExternalStorageState().equals("mounted")) {
            final StringBuilder sb = new StringBuilder();
            sb.append(Environment.getExternalStoragePublicDirectory("DCIM/Camera").getPath());
            sb.append(File.separator);
            sb.append(CacheManager.getAppName());
            return sb.toString();
        }
        final StringBuilder sb2 = new StringBuilder();
        sb2.append(Environment.getDataDirectory().getPath());
        sb2.append(File.separator);
        sb2.append(CacheManager.getAppName());
        return sb2.toString();
    }
}
