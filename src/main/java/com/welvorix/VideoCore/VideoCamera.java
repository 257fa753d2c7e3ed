/*
 * Static single-instance wrapper around the android.hardware.Camera API. Open hands out one fixed
 * handle and refuses a second Open until Close, and calls with any other handle do nothing. Attach
 * stores the preview SurfaceView and SetRender records a render id. Start opens a camera, applies
 * a YV12 preview at the given size, and registers one callback buffer and a frame callback chosen
 * by whether a render id was set. Then it starts preview. Stop undoes that and detaches the
 * callback.
 */
package com.welvorix.VideoCore;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

public class VideoCamera {
	
	static int mMagicNumber= 0xCACACACA;
	static final int MAGICNUMBER = 0xCACACACA;
	static Camera mCamera;
	
	static SurfaceView mSurfaceView;
	static CameraCallBack mCallBack;
	static int mDeviceID;
	static int mRenderID;
	static byte [] mBuffer;

	public static void ClassInfo() {
		Utils.LOGD("ClassName: VideoCamera");
	}
	
	public static int Open() {
		// A nonzero mDeviceID means the device is already open, so 0 is returned as failure.
		if (mDeviceID != 0) return 0;
		
		mDeviceID = mMagicNumber;
		// A freshly opened device has no render link, so Start picks the JNI callback unless
		// SetRender runs first.
		mRenderID = 0;
		
		return mDeviceID;
	}

	public static void Close(int device) {
		// Close with a stale or zero handle is ignored.
		if (device != mDeviceID) return;
		mDeviceID = 0;
		mRenderID = 0;
	}

	public static void Attach(Context context, SurfaceView SurfaceV) {
		mSurfaceView = SurfaceV; 
	}
	
	public static void Detach(Context context, SurfaceView SurfaceV) {
		mSurfaceView = null;
	}
	
	public static void SetRender(int device, int render) {
		if (device != mDeviceID) return;
		mRenderID = render;
	}
	
	public static boolean Start(int device, int width, int height) {
		if (device != mDeviceID) return false;
		// Sizes are limited to 1..1920 by 1..1080; anything else fails before a camera is opened.
		if (width <= 0 || width > 1920) return false;
		if (height <= 0 || height > 1080) return false;
		
		// Restarting releases the current camera first, so only one stays open.
		if (mCamera != null) Stop(device);
		
		int cameraIndex = 0;
		int CameraNumber;
		
		CameraNumber = Camera.getNumberOfCameras();
		
		if (CameraNumber < 1) {
			Utils.LOGE("Cannot found Camera !");
			return false;
		}
		
		Utils.LOGD("CameraNumber = " + CameraNumber);
		
		// Use the last front-facing camera, or camera 0 if none
		for (int i=0; i<CameraNumber; i++) {
			Camera.CameraInfo camInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(i, camInfo);
			if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				cameraIndex = i;
			}
			Utils.LOGD(" [" + i + "] facing=" + camInfo.facing + ", orient=" + camInfo.orientation);
		}
	
			Utils.LOGD("CameraIndex = " + cameraIndex);
	
            mCamera = Camera.open(cameraIndex);
            Camera.Parameters pi = mCamera.getParameters();
            
            // The supported formats, sizes and frame-rate ranges are only logged; none is checked
            // against the requested size.
            List<Integer> formats = pi.getSupportedPreviewFormats();
            if (formats != null && formats.size() > 0) {
            	Utils.LOGD("CameraSupportedPreviewFormats: ");
            	for (int i=0; i<formats.size(); i++) {
            		Utils.LOGD(" [" + i + "]  " + String.format("0x%08x", formats.get(i)));
            	}
            }
            
            List<Camera.Size> sizes = pi.getSupportedPreviewSizes();
            if (sizes!=null && sizes.size()> 0) {
            	Utils.LOGD("CameraSupportedPreviewSizes: ");
            	for (int i=0; i<sizes.size(); i++) {
            		Camera.Size size = sizes.get(i);
            		Utils.LOGD(" [" + i + "]  " + size.width + " x " + size.height);
            	}
            }
            
            List<int[]> frames = pi.getSupportedPreviewFpsRange();
            if (frames != null && frames.size()>0) {
            	Utils.LOGD("CameraSupportedPreviewFpsRange: ");
            	for (int i=0; i<frames.size(); i++) {
            		int[] f = frames.get(i);
            		// Ranges are logged divided by 1000, so a range of 15000 to 30000 shows as
            		// 15.0, 30.0.
            		Utils.LOGD(" [" + i + "]  " + (float)f[0]/1000 + ", " + f[1]/1000.0f);
            	}
            }
            
            pi.setPreviewSize(width, height);
            pi.setPreviewFormat(ImageFormat.YV12);
            
            try {
            	mCamera.setParameters(pi);
            } catch (RuntimeException e) {
            	e.printStackTrace();
            	// An unsupported size is refused here; the camera is released so Stop and a later Start find none.
            	mCamera.release();
            	mCamera = null;
            	return false;
            }
            // With no attached view, preview starts with no display surface set.
            if (mSurfaceView != null) {
	            try {
	            	mCamera.setPreviewDisplay(mSurfaceView.getHolder());
	            } catch (IOException e) {
	            	e.printStackTrace();
	            	mCamera.release();
	            	mCamera = null;
	            	return false;
	            }
            }
            
            // YV12 has 12 bits per pixel, so 640x480 needs 640*480*12/8 = 460800 bytes.
            mBuffer = new byte[width*height*ImageFormat.getBitsPerPixel(ImageFormat.YV12)/8];
            // This single buffer is handed to the camera for the buffered preview callback set
            // below.
            mCamera.addCallbackBuffer(mBuffer);
            
            
            // A set render id selects CameraCallBack, otherwise CameraCallBackJni; both then get
            // the size and render id.
            if (mRenderID != 0) {
            	mCallBack = new CameraCallBack();
            } else {
            	mCallBack = new CameraCallBackJni();
            }
            
            mCallBack.Attach(width, height, mRenderID);
            
            mCamera.setPreviewCallbackWithBuffer(mCallBack);
            mCamera.startPreview();
			
        return true;
	}
	
	public static void Stop(int device) {
		if (device != mDeviceID) return;
		// Stop does nothing when no camera is open, for example after a failed Start released it.
		if (mCamera == null) return;
		mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        
        mCamera = null;
        mBuffer = null;
        // mCallBack is non-null here, because every Start that leaves mCamera set also creates the
        // callback.
        mCallBack.Detach();
        mCallBack = null;
	}

}
