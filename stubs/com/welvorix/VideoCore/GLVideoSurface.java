// Stand-in for the native video core's GL surface view (the real one sets up an OpenGL ES 2.0
// context for the YUV renderer).
package com.welvorix.VideoCore;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class GLVideoSurface extends GLSurfaceView {

    public GLVideoSurface(Context context) {
        super(context);
    }

    public GLVideoSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
