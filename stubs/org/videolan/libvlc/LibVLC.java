// Stand-in for libVLC (org.videolan.libvlc), a native library: it plays nothing; it keeps what it is given so a run can read it back.
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {
    private final List<String> options;

    public LibVLC(Context context, List<String> options) {
        this.options = options;
    }

    public List<String> getOptions() {
        return options;
    }

    private boolean released;

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
