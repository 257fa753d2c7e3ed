/*
 * Pairs one render with the camera to show a live 640x480 preview. Open opens a render and then
 * the camera. Start sizes and starts the render in the given rectangle, links the camera to it and
 * starts capture. Stop and Close undo these steps in turn. The render handle doubles as the
 * preview handle, and only one preview can be open at a time.
 */
package com.welvorix.VideoCore;

public class VideoPreview {
	
	static int mRenderID;
	static int mCameraID;
	
	static int mWidth = 640;
	static int mHeight = 480;

	public static int Open() {
		
		// A nonzero mRenderID means a preview is already open, and 0 signals failure.
		if (mRenderID != 0) return 0;
		
		mRenderID = VideoRender.Open();
		// A failed render open leaves the camera closed for the next Open.
		if (mRenderID == 0) return 0;
		mCameraID = VideoCamera.Open();
		
		return mRenderID;
	}
	
	public static void Close(int render) {
		if (render != mRenderID) return;
		
		VideoCamera.Close(mCameraID);
		VideoRender.Close(mRenderID);
		
		mCameraID = 0;
		mRenderID = 0;
		
	}
	
	public static boolean Start(int render, int x, int y, int width, int height) {
		if (render != mRenderID) return false;

		VideoRender.SetMode(mRenderID, false);
		VideoRender.SetSize(mRenderID, mWidth, mHeight);
		VideoRender.Start(mRenderID, x, y, width, height);

		// SetRender must come before the camera Start so the camera chooses the render-linked
		// callback.
		VideoCamera.SetRender(mCameraID, mRenderID);
		VideoCamera.Start(mCameraID, mWidth, mHeight);

		return true;
	}	
	
	public static void Stop(int render) {
		if (render != mRenderID) return;
		
		VideoCamera.Stop(mCameraID);
		VideoRender.Stop(mRenderID);
	}
	
	public static void ClassInfo() {
		Utils.LOGD("ClassName: VideoPreview");
	}

}
