/*
 * Static logging helpers that write under the tag "VideoCore". Each helper writes only when the
 * shared mLogLevel is at or below its threshold, from 0 for LOGV to 5 for LOGF.
 */
package com.welvorix.VideoCore;

import android.util.Log;

public class Utils {

	static int mLogLevel=2; 
	//VERBOSE = 0;
	//DEBUG = 1;
	//INFO = 2;
	//WARN = 3;
	//ERROR = 4;
	
	static String TAG = "VideoCore";

	public static void LOGD(String log) {
		if(mLogLevel <= 1) Log.w(TAG, log);
	}
	public static void LOGE(String log) {
		if(mLogLevel <= 4) Log.e(TAG, log);
	}
	public static void LOGF(String log) {
		if (mLogLevel <= 5) Log.wtf(TAG, log);
	}
	public static void LOGI(String log) {
		if(mLogLevel <= 2) Log.w(TAG, log);
	}
	public static void LOGV(String log) {
		if(mLogLevel <= 0) Log.v(TAG, log);
	}
	public static void LOGW(String log) {
		if(mLogLevel <= 3) Log.w(TAG, log);
	}
	
	static public void SetLogLevel(int value) {
		mLogLevel = value;
		if (mLogLevel < 0) mLogLevel = 0;
		// Values are clamped to 0..5, so 7 becomes 5, where only LOGF still writes.
		if (mLogLevel > 5) mLogLevel = 5;
	}
}
