/*
 * Plays a video whose path or URL comes from the launching intent in a VideoView, showing a
 * Glide-loaded thumbnail and a loading animation until the player reports it is prepared. A custom
 * overlay gives play/pause, fullscreen rotation, a seek bar counted in milliseconds and
 * position/duration labels. Two main-looper handlers share the timing work: uiHandler runs the 500
 * ms progress loop and the state changes posted from player callbacks, and hideHandler runs the
 * 3-second auto-hide. showControls starts both, while hideControls, seek-bar touches and onDestroy
 * cancel them.
 */
package driving.recorder.ui.mediav2.video;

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

import app.util.LogUtil;

import driving.recorder.ui.view.CustomSeekBar;

import java.util.Formatter;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import com.google.android.exoplayer2.util.Util;

import statusbar.StatusBarHelper;

public final class MediaV2VideoViewActivity extends BaseActivity<BaseViewModel>
    implements SeekBar.OnSeekBarChangeListener {

    /**
     * Thumbnail source from the "image_url" extra, loaded into the thumb view until the video is
     * prepared.
     */
    private String imageUrl;
    private String videoUrl;
    /**
     * One buffer reused for every time label; each format call wraps a new Formatter around it.
     */
    private final StringBuilder formatBuilder;
    private final Handler hideHandler;
    public Map<Integer, View> viewCache;
    /**
     * Clearing this handler removes every pending runnable on it: the progress loop and any
     * not-yet-run prepared, error or completion update.
     */
    private final Handler uiHandler;

    {
        // Both handlers use the main looper, so their runnables can touch views directly.
        viewCache = new LinkedHashMap<>();
        uiHandler = new Handler(Looper.getMainLooper());
        hideHandler = new Handler(Looper.getMainLooper());
        formatBuilder = new StringBuilder();
    }

    /**
     * Wires the overlay widgets; the activity itself receives the seek-bar callbacks.
     */
    private void bindControls() {
        CustomSeekBar seekBar = ((FrameLayout) _$_findCachedViewById(R.id.controllerView)).findViewById(R.id.seekBar);
        seekBar.setEnable(true);
        seekBar.setOnSeekBarChangeListener(this);
        ((ImageButton) ((FrameLayout) _$_findCachedViewById(R.id.controllerView))
                .findViewById(R.id.playOrPause)).setOnClickListener(view -> togglePlayback());
        ((ImageButton) ((FrameLayout) _$_findCachedViewById(R.id.controllerView))
                .findViewById(R.id.exo_fullscreen)).setOnClickListener(view -> toggleFullscreen());
        ((FrameLayout) _$_findCachedViewById(R.id.controllerView)).setOnClickListener(view -> toggleControls());
    }

    /**
     * Uses the player's current state to choose the action, and sets the icon to the action a next
     * tap will take.
     */
    private void togglePlayback() {
        if (((VideoView) _$_findCachedViewById(R.id.player)).isPlaying()) {
            ((VideoView) _$_findCachedViewById(R.id.player)).pause();
            ((ImageButton) ((FrameLayout) _$_findCachedViewById(R.id.controllerView))
                    .findViewById(R.id.playOrPause)).setImageResource(R.drawable.ic_round_play);
        } else {
            ((VideoView) _$_findCachedViewById(R.id.player)).start();
            ((ImageButton) ((FrameLayout) _$_findCachedViewById(R.id.controllerView))
                    .findViewById(R.id.playOrPause)).setImageResource(R.drawable.ic_round_pause);
        }
    }

    private void toggleFullscreen() {
        // If the screen is already landscape, the orientation is released back to unspecified;
        // otherwise landscape is forced. The icon change happens in onConfigurationChanged.
        setRequestedOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void toggleControls() {
        // The visibility of the tools row decides whether this tap hides or shows the overlay.
        boolean visible = ((LinearLayoutCompat) ((FrameLayout) _$_findCachedViewById(R.id.controllerView))
                .findViewById(R.id.controllerTools)).getVisibility() == View.VISIBLE;
        // The play/pause icon is resynced with the player first, so it is correct whichever way
        // the overlay toggles.
        if (((VideoView) _$_findCachedViewById(R.id.player)).isPlaying()) {
            ((ImageButton) ((FrameLayout) _$_findCachedViewById(R.id.controllerView))
                    .findViewById(R.id.playOrPause)).setImageResource(R.drawable.ic_round_pause);
        } else {
            ((ImageButton) ((FrameLayout) _$_findCachedViewById(R.id.controllerView))
                    .findViewById(R.id.playOrPause)).setImageResource(R.drawable.ic_round_play);
        }
        LogUtil.shared.debug("LogUtil", String.valueOf(visible));
        if (visible) {
            hideControls();
        } else {
            showControls();
        }
    }

    private final void cancelHideTimer() {
        // Passing null removes every pending hide runnable, not just the latest one.
        hideHandler.removeCallbacksAndMessages(null);
    }

    private final void cancelProgressUpdates() {
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        viewCache.clear();
    }

    @Override
    public View _$_findCachedViewById(int i) {
        View resView;
        Map<Integer, View> viewMap = viewCache;
        View view2 = viewMap.get(Integer.valueOf(i));
        if (view2 == null) {
            // Misses are fetched from the layout, and only non-null results are cached.
            resView = findViewById(i);
            if (resView == null) {
                resView = null;
            } else {
                viewMap.put(Integer.valueOf(i), resView);
            }

        } else {
            resView = view2;
        }
        return resView;
    }

    @Override
    public BaseViewModel createViewModel() {
        Application application = getApplication();
        return new BaseViewModel(application);
    }

    /**
     * INVISIBLE keeps the overlay's layout space, so the seek bar row does not shift when shown
     * again.
     */
    private final void hideControls() {
        ((ImageButton) ((FrameLayout) _$_findCachedViewById(R.id.controllerView))
                .findViewById(R.id.playOrPause)).setVisibility(View.INVISIBLE);
        ((LinearLayoutCompat) ((FrameLayout) _$_findCachedViewById(R.id.controllerView))
                .findViewById(R.id.controllerTools)).setVisibility(View.INVISIBLE);
        // Stops both loops so nothing reschedules or re-hides while the overlay is hidden.
        cancelProgressUpdates();
        cancelHideTimer();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        ImageButton imageView;
        super.onConfigurationChanged(configuration);
        // Landscape gets the exit-fullscreen icon; every other orientation gets the enter icon.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            imageView = (ImageButton) ((FrameLayout) _$_findCachedViewById(R.id.controllerView)).findViewById(R.id.exo_fullscreen);
            imageView.setImageResource(R.drawable.exo_styled_controls_fullscreen_exit);
            return;
        }
        imageView = (ImageButton) ((FrameLayout) _$_findCachedViewById(R.id.controllerView)).findViewById(R.id.exo_fullscreen);
        imageView.setImageResource(R.drawable.exo_styled_controls_fullscreen_enter);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatusBarHelper.setup(this);
        setContentView(R.layout.activity_ts_video_view);
        imageUrl = getIntent().getStringExtra("image_url");
        videoUrl = getIntent().getStringExtra("video_url");
        ((ImageView) _$_findCachedViewById(R.id.back)).setOnClickListener(view -> finish());
        Glide.with(this).load(imageUrl).into((ImageView) _$_findCachedViewById(R.id.thumb));
        // The player is set up before the controls are wired, so the listeners are in place when
        // the first callbacks arrive.
        preparePlayer();
        bindControls();
    }

    @Override
    protected void onDestroy() {
        // The player is released first, then both handlers are cleared so no queued runnable
        // touches views after destruction.
        releasePlayer();
        cancelProgressUpdates();
        cancelHideTimer();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (((VideoView) _$_findCachedViewById(R.id.player)).isPlaying()) {
            ((VideoView) _$_findCachedViewById(R.id.player)).pause();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are handled; updates set by updateProgress are ignored here.
        if (fromUser) {
            // showControls restarts the loop and the hide timer, so both are cancelled right after
            // it. This keeps the overlay up and lets the label follow the finger, e.g. progress
            // 75000 shows as "1:15".
            showControls();
            cancelProgressUpdates();
            cancelHideTimer();
            ((TextView) ((FrameLayout) _$_findCachedViewById(R.id.controllerView))
                    .findViewById(R.id.exo_position)).setText(Util.getStringForTime(formatBuilder, new Formatter(formatBuilder, Locale.getDefault()), progress));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!((VideoView) _$_findCachedViewById(R.id.player)).isPlaying()) {
            ((VideoView) _$_findCachedViewById(R.id.player)).start();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Progress updates and the hide timer stop while dragging so the loop does not move the
        // thumb under the finger; showControls starts both, so it goes first.
        showControls();
        cancelProgressUpdates();
        cancelHideTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek bar's max is the duration in milliseconds, so its progress can be passed
        // straight to seekTo.
        CustomSeekBar seekBar2 = ((FrameLayout) _$_findCachedViewById(R.id.controllerView)).findViewById(R.id.seekBar);
        int progress = seekBar2.getProgress();
        ((VideoView) _$_findCachedViewById(R.id.player)).seekTo(progress);
        // A zero delay refreshes the labels at once after the seek, then the loop continues every
        // 500 ms.
        scheduleProgressUpdate(0L);
        // The overlay hides 3 seconds after the finger lifts, since the touch start cancelled the
        // timer showControls had set.
        hideHandler.postDelayed(() -> hideControls(), 3000L);
        LogUtil.shared.debug("onStopTrackingTouch", " seekTo position :  ".concat(String.valueOf(progress)));
    }

    private final void postCompletionState() {
        // Completion leaves the loading view and thumbnail as they are; it only shows the play
        // icon and brings the overlay back.
        uiHandler.post(() -> {
            ((ImageButton) ((FrameLayout) _$_findCachedViewById(R.id.controllerView))
                    .findViewById(R.id.playOrPause)).setImageResource(R.drawable.ic_round_play);
            showControls();
        });
    }

    private final void postErrorState() {
        // On error the spinner is stopped and hidden, but the thumbnail stays visible because
        // nothing was rendered.
        uiHandler.post(() -> {
            ((LottieAnimationView) _$_findCachedViewById(R.id.loading)).cancelAnimation();
            ((LottieAnimationView) _$_findCachedViewById(R.id.loading)).setVisibility(View.GONE);
            ((ImageButton) ((FrameLayout) _$_findCachedViewById(R.id.controllerView))
                    .findViewById(R.id.playOrPause)).setImageResource(R.drawable.ic_round_play);
            showControls();
        });
    }

    private final void postPreparedState() {
        // Preparation ends the loading state and removes the thumbnail so the video surface is
        // seen.
        uiHandler.post(() -> {
            ((LottieAnimationView) _$_findCachedViewById(R.id.loading)).cancelAnimation();
            ((LottieAnimationView) _$_findCachedViewById(R.id.loading)).setVisibility(View.GONE);
            ((ImageView) _$_findCachedViewById(R.id.thumb)).setVisibility(View.GONE);
            ((ImageButton) ((FrameLayout) _$_findCachedViewById(R.id.controllerView))
                    .findViewById(R.id.playOrPause)).setImageResource(R.drawable.ic_round_pause);
            showControls();
        });
    }

    private final void preparePlayer() {
        ((VideoView) _$_findCachedViewById(R.id.player)).setVideoPath(videoUrl);
        ((VideoView) _$_findCachedViewById(R.id.player)).setOnCompletionListener(player -> {
            LogUtil.shared.debug("LogUtil", "OnCompletionListener");
            postCompletionState();
        });
        ((VideoView) _$_findCachedViewById(R.id.player)).setOnErrorListener((player, what, extra) -> {
            LogUtil.shared.debug("LogUtil", "OnErrorListener");
            postErrorState();
            // Returning true marks the error as handled, so VideoView neither shows its own error
            // dialog nor goes on to call the completion listener.
            return true;
        });
        ((VideoView) _$_findCachedViewById(R.id.player)).setOnPreparedListener(player -> {
            LogUtil.shared.debug("LogUtil", "OnPrepared");
            postPreparedState();
        });
        ((VideoView) _$_findCachedViewById(R.id.player)).start();
    }

    private final void releasePlayer() {
        // Any exception during teardown is only printed, so onDestroy still clears the handlers
        // and calls super.
        try {
            if (((VideoView) _$_findCachedViewById(R.id.player)).isPlaying()) {
                ((VideoView) _$_findCachedViewById(R.id.player)).pause();
            }
            ((VideoView) _$_findCachedViewById(R.id.player)).suspend();
            ((VideoView) _$_findCachedViewById(R.id.player)).stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Refreshes the progress display and keeps rescheduling itself every 500 ms
    private final void scheduleProgressUpdate(long j) {
        // Cancelling first keeps a single loop chain alive; without it every call would add
        // another parallel chain.
        cancelProgressUpdates();
        uiHandler.postDelayed(() -> {
            updateProgress();
            // Each run schedules the next one, so the loop continues until something clears
            // uiHandler.
            scheduleProgressUpdate(500L);
        }, j);
    }

    private final void showControls() {
        ((ImageButton) ((FrameLayout) _$_findCachedViewById(R.id.controllerView))
                .findViewById(R.id.playOrPause)).setVisibility(View.VISIBLE);
        ((LinearLayoutCompat) ((FrameLayout) _$_findCachedViewById(R.id.controllerView))
                .findViewById(R.id.controllerTools)).setVisibility(View.VISIBLE);
        // Shows the overlay, restarts the progress loop and queues a 3-second hide. Earlier hide
        // runnables are left in place.
        scheduleProgressUpdate(500L);
        hideHandler.postDelayed(() -> hideControls(), 3000L);
    }

    private final void updateProgress() {
        int duration = ((VideoView) _$_findCachedViewById(R.id.player)).getDuration();
        int currentPosition = ((VideoView) _$_findCachedViewById(R.id.player)).getCurrentPosition();
        // The duration is zero or negative while unknown, so the max is updated only when it is
        // positive and has changed. For example, a 125000 ms clip sets max 125000 and shows
        // "2:05".
        if (duration > 0 && ((CustomSeekBar)((FrameLayout) _$_findCachedViewById(R.id.controllerView))
                .findViewById(R.id.seekBar)).getMax() != duration) {
            ((CustomSeekBar)((FrameLayout) _$_findCachedViewById(R.id.controllerView))
                    .findViewById(R.id.seekBar)).setMax(duration);
        }
        ((CustomSeekBar)((FrameLayout) _$_findCachedViewById(R.id.controllerView))
                .findViewById(R.id.seekBar)).setProgress(Math.max(0, currentPosition));
        ((TextView) ((FrameLayout) _$_findCachedViewById(R.id.controllerView))
                .findViewById(R.id.exo_position)).setText(Util.getStringForTime(formatBuilder, new Formatter(formatBuilder, Locale.getDefault()), currentPosition));
        ((TextView) ((FrameLayout) _$_findCachedViewById(R.id.controllerView))
                .findViewById(R.id.exo_duration)).setText(Util.getStringForTime(formatBuilder, new Formatter(formatBuilder, Locale.getDefault()), duration));
        ((TextView) ((FrameLayout) _$_findCachedViewById(R.id.controllerView))
                .findViewById(R.id.exo_duration)).setVisibility(duration > 0 ? View.VISIBLE : View.INVISIBLE);
        ((ProgressBar) ((FrameLayout) _$_findCachedViewById(R.id.controllerView))
                .findViewById(R.id.exo_duration_loading)).setVisibility(duration > 0 ? View.GONE : View.VISIBLE);
    }
}
