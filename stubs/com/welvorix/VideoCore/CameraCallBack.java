// Stand-in for the native video core's camera preview callback; the real one hands each preview
// frame to the renderer. Only the members the app calls.
package com.welvorix.VideoCore;

import android.hardware.Camera;

public class CameraCallBack implements Camera.PreviewCallback {

    int mWidth;
    int mHeight;
    int mRenderID;

    public void Attach(int width, int height, int renderID) {
        mWidth = width;
        mHeight = height;
        mRenderID = renderID;
    }

    public void Detach() {
        mRenderID = 0;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The buffer goes back to the camera so the next frame can be delivered.
        camera.addCallbackBuffer(data);
    }
}
