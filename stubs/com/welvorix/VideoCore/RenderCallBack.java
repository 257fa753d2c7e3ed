// Stand-in for the native video core's render callback; the real one feeds decoded frames from
// native code into the renderer. Only the members the app calls.
package com.welvorix.VideoCore;

public class RenderCallBack {

    int mDeviceID;

    public void Attach(int deviceID) {
        mDeviceID = deviceID;
    }

    public void Detach() {
        mDeviceID = 0;
    }
}
