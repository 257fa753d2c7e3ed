/*
 * Plays one local video in a VideoView. A thumbnail and a loading animation stay up until the
 * video is prepared, and an overlay holds play/pause, a seek bar, time labels and an orientation
 * toggle. onCreate reads both paths from the intent, starts the player and wires the controls. The
 * player's prepared, completion and error callbacks post UI updates and reveal the overlay.
 * Showing the overlay starts a 500 ms refresh chain on progressHandler and a 3 s hide timer on
 * hideHandler; hiding cancels both, so progress refreshes only while the overlay is visible.
 */
package driving.recorder.ui.device.file.local;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.android.mvvm.base.BaseActivity;
import com.android.mvvm.base.BaseViewModel;
import com.bumptech.glide.Glide;
import com.gaib.driving.R;

import driving.recorder.ui.view.CustomSeekBar;

import app.util.LogUtil;

import java.util.Formatter;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.exoplayer2.util.Util;

import statusbar.StatusBarHelper;

public final class LocalVideoViewActivity extends BaseActivity<BaseViewModel> implements SeekBar.OnSeekBarChangeListener {

	private String imageUrl;

	private String videoUrl;

    /**
     * Maps a view id to its view, filled on first lookup by _$_findCachedViewById and emptied by
     * _$_clearFindViewByIdCache; controls inside the controller are found on it each time instead.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

	/**
	 * Main-thread handler carrying both the progress refresh chain and the posts from the player
	 * callbacks, so cancelProgressUpdates also drops any of those posts still pending.
	 */
	private final Handler progressHandler =
			new Handler(Looper.getMainLooper());

	/**
	 * Main-thread handler for the delayed auto-hide of the controls.
	 */
	private final Handler hideHandler =
			new Handler(Looper.getMainLooper());

	/**
	 * Shared buffer reused by every time-label formatting call; Util.getStringForTime clears it
	 * before writing, so text never accumulates.
	 */
	private final StringBuilder timeBuilder = new StringBuilder();

	/**
	 * Hides the controls and stops the progress updates.
	*/
	private void hideControls() {

		((ImageButton) ((FrameLayout) _$_findCachedViewById(R.id.controllerView)).findViewById(R.id.playOrPause)).setVisibility(View.INVISIBLE);

		((LinearLayoutCompat) ((FrameLayout) _$_findCachedViewById(R.id.controllerView)).findViewById(R.id.controllerTools)).setVisibility(View.INVISIBLE);

		cancelProgressUpdates();

		// Drops any hide still queued by an earlier showControls so it cannot fire after this one.
		hideHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Enables the seek bar with this activity as its listener and wires play/pause, the
	 * orientation toggle and tap-to-toggle on the overlay.
	 */
	private void setupListeners() {
		((CustomSeekBar) ((FrameLayout) _$_findCachedViewById(R.id.controllerView)).findViewById(R.id.seekBar)).setEnable(true);
		((CustomSeekBar) ((FrameLayout) _$_findCachedViewById(R.id.controllerView)).findViewById(R.id.seekBar)).setOnSeekBarChangeListener(this);

		((ImageButton) ((FrameLayout) _$_findCachedViewById(R.id.controllerView)).findViewById(R.id.playOrPause)).setOnClickListener(v -> {
			// The icon shows the action the next tap will take: play after pausing, pause after
			// starting.
			if (((VideoView) _$_findCachedViewById(R.id.player)).isPlaying()) {
				((VideoView) _$_findCachedViewById(R.id.player)).pause();

				((ImageButton) ((FrameLayout) _$_findCachedViewById(R.id.controllerView)).findViewById(R.id.playOrPause)).setImageResource(R.drawable.ic_round_play);
			} else {
				((VideoView) _$_findCachedViewById(R.id.player)).start();

				((ImageButton) ((FrameLayout) _$_findCachedViewById(R.id.controllerView)).findViewById(R.id.playOrPause)).setImageResource(R.drawable.ic_round_pause);
			}
		});

		((ImageButton) ((FrameLayout) _$_findCachedViewById(R.id.controllerView)).findViewById(R.id.exo_fullscreen)).setOnClickListener(v -> {
			// In landscape the forced orientation is released so the device decides again;
			// otherwise landscape is forced, and onConfigurationChanged swaps the icon.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		});

		((FrameLayout) _$_findCachedViewById(R.id.controllerView)).setOnClickListener(v -> {
			// Only the tool row's visibility decides whether this tap hides or shows the overlay;
			// the play/pause icon is first resynced with the player so it is right either way.
			boolean isControlsVisible = ((LinearLayoutCompat) ((FrameLayout) _$_findCachedViewById(R.id.controllerView)).findViewById(R.id.controllerTools)).getVisibility() == View.VISIBLE;

			if (((VideoView) _$_findCachedViewById(R.id.player)).isPlaying()) {
				((ImageButton) ((FrameLayout) _$_findCachedViewById(R.id.controllerView)).findViewById(R.id.playOrPause)).setImageResource(R.drawable.ic_round_pause);
			} else {
				((ImageButton) ((FrameLayout) _$_findCachedViewById(R.id.controllerView)).findViewById(R.id.playOrPause)).setImageResource(R.drawable.ic_round_play);
			}

			LogUtil.shared.debug("LogUtil", String.valueOf(isControlsVisible));

			if (isControlsVisible) {
				hideControls();
			} else {
				showControls();
			}
		});
	}

	/**
	 * Calls start right after setting the path; the VideoView begins playback only once
	 * preparation finishes, which also triggers handlePrepared.
	 */
	private void preparePlayer() {

		((VideoView) _$_findCachedViewById(R.id.player)).setVideoPath(videoUrl);

		((VideoView) _$_findCachedViewById(R.id.player)).setOnCompletionListener(mp -> {
			LogUtil.shared.debug("LogUtil", "OnCompletionListener");
			handleCompletion();
		});

		((VideoView) _$_findCachedViewById(R.id.player)).setOnErrorListener((mp, what, extra) -> {
			LogUtil.shared.debug("LogUtil", "OnErrorListener");
			handleError();
			// Returning true marks the error as handled, so the VideoView shows no error dialog of
			// its own.
			return true;
		});

		((VideoView) _$_findCachedViewById(R.id.player)).setOnPreparedListener(mp -> {
			LogUtil.shared.debug("LogUtil", "OnPrepared");
			handlePrepared();
		});

		((VideoView) _$_findCachedViewById(R.id.player)).start();
	}

	private void handleCompletion() {
		progressHandler.post(() -> {
			((ImageButton) ((FrameLayout) _$_findCachedViewById(R.id.controllerView)).findViewById(R.id.playOrPause)).setImageResource(R.drawable.ic_round_play);
			showControls();
		});
	}

	/**
	 * Stops the loading animation and shows the play icon, leaving the thumbnail in place since no
	 * frame will replace it.
	 */
	private void handleError() {
		progressHandler.post(() -> {
			((LottieAnimationView) _$_findCachedViewById(R.id.loading)).cancelAnimation();
			((LottieAnimationView) _$_findCachedViewById(R.id.loading)).setVisibility(View.GONE);

			((ImageButton) ((FrameLayout) _$_findCachedViewById(R.id.controllerView)).findViewById(R.id.playOrPause)).setImageResource(R.drawable.ic_round_play);
			showControls();
		});
	}

	/**
	 * Swaps the thumbnail and loading animation for the playing video and shows the overlay, which
	 * starts the refresh chain.
	 */
	private void handlePrepared() {
		progressHandler.post(() -> {
			((LottieAnimationView) _$_findCachedViewById(R.id.loading)).cancelAnimation();
			((LottieAnimationView) _$_findCachedViewById(R.id.loading)).setVisibility(View.GONE);
			((ImageView) _$_findCachedViewById(R.id.thumb)).setVisibility(View.GONE);

			((ImageButton)((FrameLayout) _$_findCachedViewById(R.id.controllerView)).findViewById(R.id.playOrPause)).setImageResource(R.drawable.ic_round_pause);
			showControls();
		});
	}

	/**
	 * Mirrors duration and position, in milliseconds, on the seek bar and labels. For a 65000 ms
	 * clip at 30000 ms, the bar max becomes 65000, progress 30000, and the labels read 0:30 and
	 * 1:05. While duration is not positive, the max is left unchanged, the duration label hidden
	 * and its spinner shown.
	 */
	private void updateProgress() {
		int duration = ((VideoView) _$_findCachedViewById(R.id.player)).getDuration();
		int position = ((VideoView) _$_findCachedViewById(R.id.player)).getCurrentPosition();

		if (duration > 0) {
			if (((CustomSeekBar) ((FrameLayout) _$_findCachedViewById(R.id.controllerView)).findViewById(R.id.seekBar)).getMax() != duration) {
				((CustomSeekBar) ((FrameLayout) _$_findCachedViewById(R.id.controllerView)).findViewById(R.id.seekBar)).setMax(duration);
			}
		}

		((CustomSeekBar) ((FrameLayout) _$_findCachedViewById(R.id.controllerView)).findViewById(R.id.seekBar)).setProgress(Math.max(0, position));

		((TextView) ((FrameLayout) _$_findCachedViewById(R.id.controllerView)).findViewById(R.id.exo_position)).setText(
				Util.getStringForTime(timeBuilder, new Formatter(timeBuilder, Locale.getDefault()), position)
		);

		((TextView) ((FrameLayout) _$_findCachedViewById(R.id.controllerView)).findViewById(R.id.exo_duration)).setText(
			Util.getStringForTime(timeBuilder, new Formatter(timeBuilder, Locale.getDefault()), duration)
		);
		((TextView) ((FrameLayout) _$_findCachedViewById(R.id.controllerView)).findViewById(R.id.exo_duration)).setVisibility(duration > 0 ? View.VISIBLE : View.INVISIBLE);
		((ProgressBar) ((FrameLayout) _$_findCachedViewById(R.id.controllerView)).findViewById(R.id.exo_duration_loading)).setVisibility(duration > 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Any exception is printed and swallowed so onDestroy still goes on to cancel both handlers.
	 */
	private void releasePlayer() {
		try  {
			if (((VideoView) _$_findCachedViewById(R.id.player)).isPlaying()) {
				((VideoView) _$_findCachedViewById(R.id.player)).pause();
			}
			((VideoView) _$_findCachedViewById(R.id.player)).suspend();
			((VideoView) _$_findCachedViewById(R.id.player)).stopPlayback();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void cancelProgressUpdates() {
		progressHandler.removeCallbacksAndMessages(null);
	}

	private void cancelHideControls() {
		hideHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void _$_clearFindViewByIdCache() {
		viewCache.clear();
	}

	/**
	 * A missing view is not cached, so later calls search again and return null until the view
	 * exists.
	 */
	@Override
	public View _$_findCachedViewById(int id) {
		Map<Integer, View> cache = viewCache;
		View view = cache.get(id);
		if (view == null) {
			view = findViewById(id);
			if (view == null) {
				view = null;
			} else {
				cache.put(id, view);
			}
		}
		return view;
	}

	/**
	 * Supplies a plain BaseViewModel bound to the application; the check throws if the application
	 * is null.
	 */
	@Override
	public BaseViewModel createViewModel() {
		Application application = getApplication();
		Intrinsics.checkNotNullExpressionValue(application, "application");
		return (new BaseViewModel(application));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "config");
		super.onConfigurationChanged(newConfig);
		// Exit icon in landscape and enter icon otherwise, matching what the next tap on the
		// button will do.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			((ImageButton) ((FrameLayout) _$_findCachedViewById(R.id.controllerView)).findViewById(R.id.exo_fullscreen)).setImageResource(R.drawable.exo_styled_controls_fullscreen_exit);
		} else {
			((ImageButton) ((FrameLayout) _$_findCachedViewById(R.id.controllerView)).findViewById(R.id.exo_fullscreen)).setImageResource(R.drawable.exo_styled_controls_fullscreen_enter);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        StatusBarHelper.setup(this);
		setContentView(R.layout.activity_video_view_local_player);

		((ImageView) _$_findCachedViewById(R.id.back)).setOnClickListener(v -> finish());

		// The video path goes to the VideoView in preparePlayer, and the image to Glide for the
		// thumbnail shown until preparation.
		imageUrl = this.getIntent().getStringExtra("image_url");
		videoUrl = this.getIntent().getStringExtra("video_url");

		Glide.with(this).load(imageUrl).into(((ImageView) _$_findCachedViewById(R.id.thumb)));

		// The player is set up before the listeners are attached.
		preparePlayer();
		setupListeners();
	}

	@Override
	protected void onDestroy() {
		// Both handler queues are emptied so no posted runnable touches views after destruction.
		releasePlayer();
		cancelProgressUpdates();
		cancelHideControls();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only pauses; onResume starts playback again.
		if (((VideoView) _$_findCachedViewById(R.id.player)).isPlaying()) {
			((VideoView) _$_findCachedViewById(R.id.player)).pause();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// During a drag, the chain that showControls just scheduled is cancelled so only the
		// dragged time shows; the player is not moved until onStopTrackingTouch.
		if (fromUser) {
			showControls();
			cancelProgressUpdates();

			((TextView) ((FrameLayout) _$_findCachedViewById(R.id.controllerView)).findViewById(R.id.exo_position)).setText(
					Util.getStringForTime(timeBuilder, new Formatter(timeBuilder, Locale.getDefault()), progress)
			);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Resumes after onPause; on first creation, start was already requested in preparePlayer.
		if (!((VideoView) _$_findCachedViewById(R.id.player)).isPlaying()) {
			((VideoView) _$_findCachedViewById(R.id.player)).start();
		}
	}

	/**
	 * Each call queues another 3 s hide without removing earlier ones; the refresh chain restarts
	 * with its first tick after 500 ms.
	 */
	private void showControls() {
		((ImageButton) ((FrameLayout) _$_findCachedViewById(R.id.controllerView)).findViewById(R.id.playOrPause)).setVisibility(View.VISIBLE);

		((LinearLayoutCompat) ((FrameLayout) _$_findCachedViewById(R.id.controllerView)).findViewById(R.id.controllerTools)).setVisibility(View.VISIBLE);

		scheduleProgressUpdate(500L);

		hideHandler.postDelayed(() -> hideControls(), 3000L);
	}

	/**
	 * Each tick refreshes and re-posts itself; cancelling before posting keeps a single pending
	 * tick, so one cancel stops the chain.
	 */
	private void scheduleProgressUpdate(long delayMillis) {
		cancelProgressUpdates();
		progressHandler.postDelayed(() -> {
			updateProgress();
			scheduleProgressUpdate(500L);
		}, delayMillis);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// The refresh chain is stopped while the thumb is dragged so the periodic setProgress does
		// not move it back under the finger; showControls schedules a fresh chain, so it goes first.
		showControls();
		cancelProgressUpdates();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The bar's max equals the duration, so its progress is a position in milliseconds; the
		// chain then restarts with an immediate tick.
		int  position = ((CustomSeekBar)((FrameLayout) _$_findCachedViewById(R.id.controllerView)).findViewById(R.id.seekBar)).getProgress();
		((VideoView) _$_findCachedViewById(R.id.player)).seekTo(position);
        scheduleProgressUpdate(0L);

        LogUtil.shared.debug("onStopTrackingTouch", Intrinsics.stringPlus(" seekTo position :  ", position));
    }
}
