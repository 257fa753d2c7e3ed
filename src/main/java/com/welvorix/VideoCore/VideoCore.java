/*
 * Thin facade whose Init and Deinit only log and whose SetLogLevel forwards to Utils.
 */
package com.welvorix.VideoCore;

public class VideoCore {
	
	public static void ClassInfo() {
		Utils.LOGD("ClassName: VideoCore");
	}
	
	public static void Init() {
		Utils.LOGD("Video_Core_Init +++\n");
		Utils.LOGD("Video_Core_Init ---\n");
	}
	
	public static void Deinit() {
		Utils.LOGD("Video_Core_Deinit +++\n");
		Utils.LOGD("Video_Core_Deinit ---\n");
	}
	
	public static void SetLogLevel(int level) {
		// The level is forced to 1 first so the debug line announcing the new level is written;
		// then the requested level is applied.
		Utils.SetLogLevel(1);
		Utils.LOGD("SetLogLevel " + level);
		Utils.SetLogLevel(level);
	}
}
