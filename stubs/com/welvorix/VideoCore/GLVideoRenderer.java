// Stand-in for the native video core's YUV renderer; the real one draws the frames with OpenGL ES
// 2.0. This keeps the settings and the last frame it is given. Only the members the app calls.
package com.welvorix.VideoCore;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class GLVideoRenderer {

    final GLSurfaceView surfaceView;
    RenderCallBack callback;
    float ratioWidth, ratioHeight;
    boolean play;
    boolean visible = true;
    int width, height;
    int windowX, windowY, windowWidth, windowHeight;
    byte[] y, u, v;
    byte[] fill;

    public GLVideoRenderer(Context context, GLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void setAspectRatio(float width, float height) {
        ratioWidth = width;
        ratioHeight = height;
    }

    public void setCallback(RenderCallBack callback) {
        this.callback = callback;
    }

    public void setMode(boolean play) {
        this.play = play;
    }

    public void updateSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void updateWindow(int x, int y, int width, int height) {
        windowX = x;
        windowY = y;
        windowWidth = width;
        windowHeight = height;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setData(byte y, byte u, byte v) {
        fill = new byte[]{y, u, v};
    }

    public void updateData(byte[] y, byte[] u, byte[] v) {
        this.y = y;
        this.u = u;
        this.v = v;
    }
}
