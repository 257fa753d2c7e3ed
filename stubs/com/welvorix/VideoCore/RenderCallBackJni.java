// Stand-in for the native video core's JNI render callback (native side not available here).
package com.welvorix.VideoCore;

public class RenderCallBackJni extends RenderCallBack {
}
