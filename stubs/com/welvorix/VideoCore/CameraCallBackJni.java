// Stand-in for the native video core's JNI camera callback (native side not available here).
package com.welvorix.VideoCore;

public class CameraCallBackJni extends CameraCallBack {
}
