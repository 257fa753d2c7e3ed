// Stand-in for libVLC (org.videolan.libvlc), a native library: it plays nothing; it keeps what it is given so a run can read it back.
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    private final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Does nothing here, while libVLC frees the native media.
     */
    public void release() {
    }
}
