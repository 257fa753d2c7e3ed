/*
 * Test screen that shows one still frame through VideoRender. The start button reads a 640x480
 * YUV420 planar file, splits it into Y, U and V planes with copyFrom and copies each plane into
 * its own array. It then opens a render, sizes it, starts it in a 1280x800 area and pushes the
 * frame. The stop button stops and closes the render handle saved in RenderID. onCreate attaches a
 * GL surface with no render callback, and onDestroy detaches it.
 */
package com.welvorix.VideoCore;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.mvvm.R;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class TestVideoRender extends Activity implements View.OnClickListener{
	
	private GLSurfaceView glSurfaceView;
	Button ButtonStart; 
	Button ButtonStop; 
	
	// Splits a YUV420 planar frame into separate Y, U and V buffers
    public void copyFrom(byte[] img, int width, int height){
    	
    	// Chroma planes are half width and half height, so 640x480 gives a 307200-byte Y plane and
    	// 76800 bytes each for U and V.
    	int[] strideSizes = { width, width/2, width/2 };
        // The planes are allocated once, sized from the first call's dimensions, and reused on
        // later calls.
        if (yuvPlanes == null) {
            yuvPlanes = new ByteBuffer[3];
            yuvPlanes[0] = ByteBuffer.allocateDirect(strideSizes[0] * height);
            yuvPlanes[1] = ByteBuffer.allocateDirect(strideSizes[1] * height/2);
            yuvPlanes[2] = ByteBuffer.allocateDirect(strideSizes[2] * height/2);
        }

        // Validate the input arrays
        if (img.length < width * height*3/2) {
            throw new RuntimeException("Wrong arrays size: " + img.length);
        }

        // Populate three C buffers using the arrays
        ByteBuffer[] inputs = {
            ByteBuffer.wrap(img, 0 , width * height),
            ByteBuffer.wrap(img, width*height , width * height/4),
            ByteBuffer.wrap(img, width * height*5/4 , width * height/4) };

        // Copy input C buffers to output
        for (int plane = 0; plane < 3; plane++) {
            yuvPlanes[plane].position(0);
            yuvPlanes[plane].put(inputs[plane]);
            // Rewinding after put and setting the limit to capacity lets the caller read each full
            // plane through remaining() and get().
            yuvPlanes[plane].position(0);
            yuvPlanes[plane].limit(yuvPlanes[plane].capacity());
        }
    }
    
    public byte[] getFromFile(String path) {
    	byte[] image = null;
    	try {
    	InputStream fis = new FileInputStream(path);
    	// The whole file is read into one array sized by available(), in a single read call; any
    	// exception is printed and leaves image null.
    	int length = fis.available();

    	image = new byte[length];
    	fis.read(image);
		fis.close();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return image;
    }

    /**
     * Handle from the last VideoRender.Open, used later by the stop button.
     */
    private int RenderID;
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.color.abc_btn_colored_borderless_text_material:
			byte[] image = getFromFile("/mnt/sdcard/YUV420_640_480.yuv");
			// A missing or unreadable file gives null, and nothing is shown.
			if (image == null) break;
			copyFrom(image, 640, 480);
			byte[] imageY = null;
			// After copyFrom, each plane's remaining() equals its capacity, so each array receives
			// the whole plane.
			int length = yuvPlanes[0].remaining();
			imageY = new byte[length];
			yuvPlanes[0].get(imageY, 0, length);

			byte[] imageU = null;
			length = yuvPlanes[1].remaining();
			imageU = new byte[length];
			yuvPlanes[1].get(imageU, 0, length);
			
			byte[] imageV = null;
			length = yuvPlanes[2].remaining();
			imageV = new byte[length];
			yuvPlanes[2].get(imageV, 0, length);
			
			Utils.LOGI("TestStart");
			
			RenderID = VideoRender.Open();
			
			VideoRender.SetAspectRatio(RenderID, 1.0f, 1.0f);
			VideoRender.SetSize(RenderID, 640, 480);
			// The frame is declared as 640x480 but is drawn into a 1280x800 area at the origin.
			VideoRender.Start(RenderID, 0, 0, 1280, 800);
			VideoRender.Update(RenderID, imageY, imageU, imageV);
			break;
		case R.color.abc_btn_colored_text_material:
			Utils.LOGI("TestStop");
			VideoRender.Stop(RenderID);
			VideoRender.Close(RenderID);
			break;
		}
	}
	
	public ByteBuffer[] yuvPlanes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Utils.LOGI("onCreate");
		super.onCreate(savedInstanceState);

		setContentView(com.gaib.driving.R.array.exo_controls_playback_speeds);
		
        ButtonStart = (Button) findViewById(R.color.abc_btn_colored_borderless_text_material);
        ButtonStop = (Button) findViewById(R.color.abc_btn_colored_text_material);
        ButtonStart.setOnClickListener(this);
        ButtonStop.setOnClickListener(this);

		VideoCore.SetLogLevel(1);

		glSurfaceView = ((GLSurfaceView)findViewById(R.color.abc_background_cache_hint_selector_material_light));
		// When the layout has no such view, a new GLVideoSurface is created in code so Attach
		// still gets a surface.
		if (glSurfaceView == null) glSurfaceView = new GLVideoSurface(this);

		VideoRender.Attach(this, glSurfaceView, "MainVideoSurface", null);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {

		Utils.LOGI("onDestroy");
		VideoRender.Detach(this, glSurfaceView);

		super.onDestroy();
	}
}
