/*
 * Test screen for the native video pipeline. One button starts the selected numbered test through
 * JniVideoClass. While no test runs, the other button steps through the test list and shows the
 * chosen name. onCreate wires both buttons, sets log level 1, creates the JNI object and render
 * callback, then attaches the render surface to VideoRender and the preview view to VideoCamera.
 * onDestroy stops a running test before detaching them. mRunning gates each start and stop, so
 * TestStart and TestStop alternate.
 */
package com.welvorix.VideoCore;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.mvvm.R;

public class TestVideoCoreJni extends Activity implements View.OnClickListener{
	
	JniVideoClass mVideoJni;
	RenderCallBack mRenderCB;
	
	Button ButtonStart; 
	Button ButtonStop; 
	TextView mTextView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Utils.LOGI("onCreate");
		super.onCreate(savedInstanceState);
		setContentView(com.gaib.driving.R.array.exo_controls_playback_speeds);
		
        ButtonStart = (Button) findViewById(R.color.abc_btn_colored_borderless_text_material);
        ButtonStop = (Button) findViewById(R.color.abc_btn_colored_text_material);
        mTextView =  (TextView) findViewById(R.color.abc_color_highlight_material);
        
        ButtonStart.setOnClickListener(this);
        ButtonStop.setOnClickListener(this);
        
		VideoCore.SetLogLevel(1);

		mVideoJni = new JniVideoClass();
		mRenderCB = new RenderCallBackJni();
		
		VideoRender.Attach(this, (GLVideoSurface)findViewById(R.color.abc_background_cache_hint_selector_material_light), 
				"MainVideoSurface", mRenderCB);
		VideoCamera.Attach(this, (SurfaceView)findViewById(R.color.abc_background_cache_hint_selector_material_dark));
	}
	@Override
	protected void onDestroy() {
		Utils.LOGI("onDestroy");
		// Any running test is stopped before the render and camera views are detached.
		if (mRunning) {
			mRunning = false;
			mVideoJni.TestStop();
		}
		VideoRender.Detach(this, (GLVideoSurface)findViewById(R.color.abc_background_cache_hint_selector_material_light));
		VideoCamera.Detach(this, (SurfaceView)findViewById(R.color.abc_background_cache_hint_selector_material_dark));
		
		mRenderCB = null;
		mVideoJni = null;
		super.onDestroy();
	}
	
	/**
	 * Index into the name table below, starting at 1 ("Preview"), and passed unchanged to
	 * TestStart.
	 */
	int mTestCnt = 1;
	boolean mRunning = false;
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.color.abc_btn_colored_borderless_text_material:
			if (!mRunning) {
				mRunning = true;
				mTextView.setText("TestStart...");
				Utils.LOGI("TestStart " + mTestCnt);
				mVideoJni.TestStart(mTestCnt);
			}
			break;
		case R.color.abc_btn_colored_text_material:
			if (mRunning) {
				mRunning = false;
				mTextView.setText("TestStop");
				Utils.LOGI("TestStop");
				mVideoJni.TestStop();
			} else {
				String [] name = new String[] {
						"Preview & Encoder & Decoder & OSD",
						"Preview",
						"Encoder",
						"Decoder",
						"Preview & Encoder",
						"Encoder & Decoder",
						"Transcode",
						"JPEG Encoder",
						"JPEG Decoder"
				};
				// Wraps over the nine names: from 8 it goes to (8+1)%9 = 0, the combined preview,
				// encoder, decoder and OSD test.
				mTestCnt = (mTestCnt+1) % name.length;
				Utils.LOGI("TestCnt=" + mTestCnt);
				mTextView.setText("Test " + mTestCnt + " : " + name[mTestCnt]);
			}
			break;
		}
	}
}
