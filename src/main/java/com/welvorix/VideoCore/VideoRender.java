/*
 * Static front end that lets callers drive one GLVideoRenderer on a GLSurfaceView through an
 * integer device ID. Attach must run first: it checks for OpenGL ES 2.0, builds the renderer,
 * hands the callback the magic number and creates a main-looper Handler. Open then returns that
 * same magic number as the only valid ID, and every setter compares its ID against it. With both a
 * callback and a handler present, setters pack their arguments into Message fields and post them
 * to the main thread, where the handler unpacks them. Otherwise the setters call the renderer
 * directly.
 */
package com.welvorix.VideoCore;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class VideoRender {

    /**
     * Shared by all methods and cleared by Detach; the handler drops any message that arrives once
     * it is null.
     */
    private static GLVideoRenderer glRenderer;
    private static GLSurfaceView glSurfaceView;

    static boolean mAttached = false;
    /**
     * Zero means no device is open; Open sets it and both Close and Detach reset it.
     */
    static int mDeviceID = 0;

    static RenderCallBack mCallBack;
    static Context mContext = null;
    static Handler mHandler;
    /**
     * Passed to the callback on Attach and reused as the only ID Open ever returns.
     */
    static int mMagicNumber = 98766789;
 
    final static int MAGICNUMBER = 98766789;

    final static int MSG_SET_MODE = 9000;
    final static int MSG_SET_SIZE = 9001;
    final static int MSG_SET_WINDOW = 9002;
    final static int MSG_SET_VISIBLE = 9003;
    final static int MSG_SET_DATA = 9004;
    final static int MSG_SET_RATIO = 9005;

    static public void Attach(Context context, GLSurfaceView surfaceView, String mediacodecPath, RenderCallBack callback) {
        // On failure only mAttached is cleared, so any state from an earlier Attach is left in
        // place.
        if (!detectOpenGLES20(context)) {
            Utils.LOGE("VideoRender detect OpenGLES20 FAILED");
            mAttached = false;
            return;
        }

        glSurfaceView = surfaceView;
   
        glRenderer = new GLVideoRenderer(null, surfaceView);
        // Starts with a 0:0 ratio, a value that SetAspectRatio refuses to take from callers.
        glRenderer.setAspectRatio(0, 0);

        mCallBack = callback;
        if (mCallBack != null) {
            mCallBack.Attach(mMagicNumber);
            glRenderer.setCallback(mCallBack);
        }

        mContext = context;

        mAttached = true;

        // A new handler is made on each Attach and is bound to the main looper, so posted updates
        // run on the main thread whatever thread the setter ran on.
        mHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (glRenderer == null)
                    return;

                switch (msg.what) {
                    case MSG_SET_MODE:
                        glRenderer.setMode(msg.arg1 != 0);
                        break;
                    case MSG_SET_SIZE:
                        glRenderer.updateSize(msg.arg1, msg.arg2);
                        break;
                    case MSG_SET_WINDOW:
                        // Undoes SetWindow's packing: the high 16 bits hold the offset and the low
                        // 16 bits hold the size. For example, pax 100 and width 1280 give arg1
                        // 6554880; shifting right by 16 gives 100, and masking with 65535 gives
                        // 1280.
                        glRenderer.updateWindow(msg.arg1 >> 16, msg.arg2 >> 16, msg.arg1 & 65535, msg.arg2 & 65535);
                        break;
            		case MSG_SET_VISIBLE:
            		    glRenderer.setVisible(msg.arg1 != 0);
            		    break;
            		case MSG_SET_DATA:
            		    // Y sits in bits 16 to 23, U in bits 8 to 15 and V in bits 0 to 7; each is
            		    // cast back to a signed byte.
            		    glRenderer.setData((byte)((msg.arg1 >> 16) & 0xFF), (byte)((msg.arg1 >> 8) & 0xFF), (byte)((msg.arg1 >> 0) & 0xFF));
            		    break;
            		case MSG_SET_RATIO:
                        // Turns 16.16 fixed point back into a float. For a 16:9 ratio, arg1
                        // 1048576 and arg2 589824 become 16.0 and 9.0 again.
                        glRenderer.setAspectRatio((float) msg.arg1 / 65536f, (float) msg.arg2 / 65536f);
                        break;
                    default:
                        break;
                }
            }
        };
    }
 
    static public void Detach(Context context, GLSurfaceView surfaceView) {
        // The surface view is paused before its reference is dropped.
        glSurfaceView.onPause();
        glRenderer = null;
        glSurfaceView = null;

        if (mCallBack != null)
            mCallBack.Detach();
        mCallBack = null;
        mHandler = null;
        mContext = null;
        mAttached = false;
        // The open device goes with the renderer, so later calls with its ID do nothing.
        mDeviceID = 0;
    }
 
    /**
     * Gives 0 both when a device is already open and when nothing is attached, so 0 always means
     * no ID was granted.
     */
    static public int Open() {
        if (mDeviceID != 0) {
            // only one
            return 0;
        }

        if (!mAttached || glRenderer == null || glSurfaceView == null)
            return 0;

        // The ID is always the same value, so reopening after Close returns the ID the caller had
        // before.
        mDeviceID = mMagicNumber;

        Utils.LOGD("VideoRender::Open " + mDeviceID);

        return mDeviceID;
    }

    static public void Close(int deviceID) {
        Utils.LOGD("VideoRender::Close " + deviceID);

        // A Close with any other ID is ignored and leaves the open device in place.
        if (deviceID != mDeviceID)
            return;
        mDeviceID = 0;
    }

    /**
     * 窗口位置大小调整
     *
     * pax,pay:相对窗口左上角
     *
     * width,height:当前窗口宽高
     *
     */
    static public boolean SetWindow(int deviceID, int pax, int pay, int width, int height) {
        if (deviceID != mDeviceID)
            return false;

        // Caps the window at 3840 by 2160, so width and height fit in the 16 low bits of each
        // packed argument.
        if (width <= 0 || width > 3840 || height <= 0 || height > 2160)
            return false;

        // The same rule runs in each setter: with a callback, the update is posted to the handler;
        // with no callback, the renderer is called directly on the caller's thread.
        if (mCallBack != null && mHandler != null) {
            Message msg = Message.obtain();
            msg.what = MSG_SET_WINDOW;
            msg.arg1 = (pax << 16) | width;
            msg.arg2 = (pay << 16) | height;
            mHandler.sendMessage(msg);
        } else {
            glRenderer.updateWindow(pax, pay, width, height);
        }
        return true;
    }

    /**
     * 窗口宽高比调整
     *
     * width:宽高比宽度分量
     *
     * height:宽高比高度分量
     *
     * 可以像 4:3 16:9 处理
     *
     */
    static public boolean SetAspectRatio(int deviceID, float width, float height) {
        if (deviceID != mDeviceID)
            return false;

        if (width <= 0 || height <= 0)
            return false;

        if (mCallBack != null && mHandler != null) {
            Message msg = Message.obtain();
            msg.what = MSG_SET_RATIO;
            // The cast cuts off any fraction below 1/65536.
            msg.arg1 = (int) (width * 65536f);
            msg.arg2 = (int) (height * 65536f);
            mHandler.sendMessage(msg);
        } else {
            glRenderer.setAspectRatio(width, height);
        }
        return true;
    }

    /**
     *
     * 图像尺寸调整
     *
     */
    static public boolean SetSize(int deviceID, int width, int height) {
        if (deviceID != mDeviceID)
            return false;

        // Image size is capped at 1920 by 1080, which is smaller than the window limit.
        if (width <= 0 || width > 1920 || height <= 0 || height > 1080)
            return false;

        if (mCallBack != null && mHandler != null) {
            Message msg = Message.obtain();
            msg.what = MSG_SET_SIZE;
            msg.arg1 = width;
            msg.arg2 = height;
            mHandler.sendMessage(msg);
        } else {
            glRenderer.updateSize(width, height);
        }
        return true;
    }

    static public boolean SetData(int deviceID, byte y, byte u, byte v) {
        if (deviceID != mDeviceID)
            return false;

        if (mCallBack != null && mHandler != null) {
            Message msg = Message.obtain();
            msg.what = MSG_SET_DATA;
            // The 0xFF masks stop sign extension. For example, byte 0x80 is -128, but it masks to
            // 128, so Stop's values 0, 0x80 and 0x80 pack to 32896.
            msg.arg1 = ((y & 0xFF) << 16) | ((u & 0xFF) << 8) | (v & 0xFF);
            mHandler.sendMessage(msg);
        } else {
            glRenderer.setData(y, u, v);
        }
        return true;
    }

    static public boolean Update(int deviceID, byte[] y, byte[] u, byte[] v) {
        if (deviceID != mDeviceID)
            return false;

        if (y == null || u == null || v == null)
            return false;

        // Frame data is taken only on the direct path; with a callback and handler the frame is
        // refused with false.
        if (mCallBack != null && mHandler != null) {
            return false;
        }

        glRenderer.updateData(y, u, v);
        return true;
    }
 
    /**
     * 显示模式设定
     *
     * false 预览窗口状态
     *
     * true  播放窗口状态
     *
     */
    static public boolean SetMode(int deviceID, boolean play) {
        Utils.LOGD("VideoRender::SetMode " + deviceID);

        if (deviceID != mDeviceID)
            return false;

        if (mCallBack != null && mHandler != null) {
            Utils.LOGD("VideoRender::SetMode sendMessage");
            Message msg = Message.obtain();
            msg.what = MSG_SET_MODE;
            // Booleans travel as 1 or 0, and the handler treats any nonzero value as true.
            msg.arg1 = (play) ? 1 : 0;
            mHandler.sendMessage(msg);
        } else {
            Utils.LOGD("VideoRender::SetMode setMode");
            glRenderer.setMode(play);
        }

        return true;
    }
 
    /**
     * 停止图片显示,会清除播放窗口图像
     *
     * 可用于主动清除图片
     *
     */
    static public void Stop(int deviceID) {
        Utils.LOGD("VideoRender::Stop " + deviceID);
        if (deviceID != mDeviceID)
            return;
 
        // Switches to preview mode, then fills with Y 0 and neutral chroma 0x80, which is black in
        // YUV.
        SetMode(deviceID, false);
        SetData(deviceID, (byte)0x00, (byte)0x80, (byte)0x80);
    }

    static public boolean Start(int deviceID, int pax, int pay, int width, int height) {
        Utils.LOGD("VideoRender::Start " + deviceID);

        if (deviceID != mDeviceID)
            return false;

        // The result of SetWindow is ignored, so Start returns true even when the window size was
        // refused.
        SetWindow(deviceID, pax, pay, width, height);
        // Play mode is chosen only when a callback is registered.
        SetMode(deviceID, mCallBack != null);

        return true;
    }

    static public boolean SetVisible(int deviceID, boolean visible) {
        if (deviceID != mDeviceID)
            return false;

        if (mCallBack != null && mHandler != null) {
            Message msg = Message.obtain();
            msg.what = MSG_SET_VISIBLE;
            msg.arg1 = (visible) ? 1 : 0;
            mHandler.sendMessage(msg);
        } else {
            glRenderer.setVisible(visible);
        }
        return true;
    }

    static public void ClassInfo() {
        Utils.LOGD("ClassName: " + "VideoRender");
    }

    static public boolean detectOpenGLES20(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        Utils.LOGD("info.reqGlEsVersion = " + info.reqGlEsVersion);
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 is 2.0 and, for
        // example, 0x30000 (3.0) also passes.
        return info.reqGlEsVersion >= 0x20000;
    }

}
