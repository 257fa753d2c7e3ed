/*
 * Plays a local video file in an ExoPlayer and drives a custom controller overlay, showing a
 * Glide-loaded thumbnail until playback first leaves buffering. onCreate reads the "image_url" and
 * "video_url" intent extras, then initPlayer builds the player and wires the listeners. A
 * main-looper Handler runs a progress loop through updateProgress, which pushes position and
 * duration into the seek bar and time labels. The loop runs while the controller is visible and is
 * cancelled on a user drag, at playback end and on destroy. Seek bar callbacks pause the loop
 * during a drag, seek on release and then restart it at once.
 */
package driving.recorder.ui.device.file.local;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.mvvm.base.BaseActivity;
import com.android.mvvm.base.BaseViewModel;
import com.bumptech.glide.Glide;
import com.solrino.recorder.R;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import app.util.LogUtil;

import driving.recorder.ui.view.CustomSeekBar;

import java.io.File;
import java.util.Formatter;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.MediaItem;

import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;

import statusbar.StatusBarHelper;

/**
 * Acts as its own player listener, seek bar drag listener and controller progress listener, so all
 * three feed the same updateProgress and handler.
 */
public final class LocalVideoExoplayerActivity extends BaseActivity<BaseViewModel> implements Player.Listener, SeekBar.OnSeekBarChangeListener, StyledPlayerControlView.ProgressUpdateListener {

    private ExoPlayer player;
    private String videoUrl;
    private String imageUrl;
    /**
     * Insertion-ordered id-to-view map filled lazily by _$_findCachedViewById and emptied by
     * _$_clearFindViewByIdCache.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Posts run on the UI thread, so callbacks may touch views; the delayed controller show and
     * the progress loop share this handler, so cancelProgressUpdates clears both.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Scratch buffer shared by every time label; a new Formatter wraps it on each call.
     */
    private final StringBuilder formatBuilder = new StringBuilder();


    private void initPlayer() {
        // With no video path, no player, listeners or delayed controller show are set up.
        if(this.videoUrl == null) return;

        StyledPlayerView playerView = (StyledPlayerView) _$_findCachedViewById(R.id.playerView);
        FrameLayout controllerView = (FrameLayout) _$_findCachedViewById(R.id.controllerView);

        // The controller is shown two seconds after setup, which starts the progress loop through
        // the visibility listener; onDestroy drops it from the handler if it has not run.
        handler.postDelayed(this::showPlayerController,2_000);
        // The cast picks the controller-visibility listener type for the method reference.
        playerView.setControllerVisibilityListener((StyledPlayerView.ControllerVisibilityListener) this::onControllerVisibilityChanged);

        CustomSeekBar seekBar = controllerView.findViewById(R.id.seekBar);
        seekBar.setEnable(true);
        seekBar.setOnSeekBarChangeListener(this);

        ImageButton fullscreenView = controllerView.findViewById(R.id.exo_fullscreen);
        // Toggles orientation: in landscape it releases the lock with UNSPECIFIED, otherwise it
        // forces landscape; onConfigurationChanged then swaps the button icon.
        fullscreenView.setOnClickListener(v -> setRequestedOrientation((
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        )));

        // The same factory goes into the builder and builds the MediaSource explicitly below.
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(this);

        player = new ExoPlayer.Builder(this)
                .setRenderersFactory(new com.google.android.exoplayer2.DefaultRenderersFactory(this))
                .setMediaSourceFactory(mediaSourceFactory)
                .setTrackSelector(new DefaultTrackSelector(this))
                .build();

        // videoUrl is treated as a filesystem path and turned into a file Uri.
        MediaItem mediaItem = MediaItem.fromUri(Uri.fromFile(new File(videoUrl)));
        MediaSource mediaSource = mediaSourceFactory.createMediaSource(mediaItem);

        player.setMediaSource(mediaSource);
        // The listener is added before prepare so the first buffering and timeline callbacks reach
        // this activity.
        player.addListener(this);
        playerView.setPlayer(player);

        // With playWhenReady set before prepare, playback starts as soon as enough is buffered.
        player.setPlayWhenReady(true);

        player.prepare();
    }

    private void onControllerVisibilityChanged(int visibility) {
        boolean isVisible = visibility == View.VISIBLE;
        FrameLayout controllerView = (FrameLayout) _$_findCachedViewById(R.id.controllerView);
        // INVISIBLE rather than GONE keeps the overlay's layout space while hidden.
        controllerView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        // progress is only refreshed while the controller is shown
        if(isVisible) {
            scheduleProgressUpdate(500);
        } else {
            cancelProgressUpdates();
        }
    }

    private void showPlayerController() {
        StyledPlayerView playerView = (StyledPlayerView) _$_findCachedViewById(R.id.playerView);
        playerView.showController();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Picks the exit icon in landscape and the enter icon otherwise; the drawables come from
        // com.gaib.driving.R while the view ids come from the other R class.
        int resId = (config.orientation == Configuration.ORIENTATION_LANDSCAPE ? com.gaib.driving.R.drawable.exo_styled_controls_fullscreen_exit : com.gaib.driving.R.drawable.exo_styled_controls_fullscreen_enter);
        FrameLayout controllerView = (FrameLayout) _$_findCachedViewById(R.id.controllerView);
        ((ImageButton) controllerView.findViewById(R.id.exo_fullscreen)).setImageResource(resId);
    }

    @Override
    public BaseViewModel createViewModel() {
        return new BaseViewModel(getApplication());
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        viewCache.clear();
    }

    @Override
    public View _$_findCachedViewById(int id) {
        Map<Integer, View> cache = viewCache;
        View view = cache.get(id);
        // On a miss the view is looked up and stored only if found, so an id absent from the
        // layout is looked up again on every call.
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setup(this);
        // The layout must be set before any cached lookup, or findViewById returns null and
        // nothing is stored.
        setContentView(com.gaib.driving.R.layout.activity_video_local_player);

        ImageView back = (ImageView) _$_findCachedViewById(R.id.back);
        back.setOnClickListener(v -> finishOnBack());

        imageUrl = getIntent().getStringExtra("image_url");
        videoUrl = getIntent().getStringExtra("video_url");
        ImageView thumb = (ImageView) _$_findCachedViewById(R.id.thumb);
        // The thumbnail stays visible until onPlaybackStateChanged reports a state other than
        // buffering.
        Glide.with(this).load(imageUrl).into(thumb);

        initPlayer();
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        cancelProgressUpdates();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses when leaving the foreground; onResume resumes only when the player is not already
        // playing.
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!player.isPlaying()) {
            player.play();
        }
    }

    private void finishOnBack() {
        finish();
    }

    private void scheduleProgressUpdate(long delayMills) {
        // Cancelling first keeps at most one loop pending, so repeated calls never speed up the
        // refresh rate.
        cancelProgressUpdates();
        handler.postDelayed(this::updateProgressLoop, delayMills);
    }

    /**
     * Each tick reschedules itself 500 ms later, so progress keeps refreshing until
     * cancelProgressUpdates removes the pending callback.
     */
    private void updateProgressLoop() {
        updateProgress();
        scheduleProgressUpdate(500);
    }

    private void cancelProgressUpdates() {
        // A null token removes every callback and message on the handler, including a not-yet-run
        // controller show.
        handler.removeCallbacksAndMessages(null);
    }

    private void releasePlayer() {
        player.stop();
        player.release();
    }

    private void updateProgress() {
        long duration = player.getDuration();
        // Seek bar values are in milliseconds, e.g. duration 90000 gives max 90000, and position
        // 45000 puts the thumb halfway.
        int durationMills = (int) duration;
        int position = (int) player.getCurrentPosition();

        FrameLayout controllerView = (FrameLayout) _$_findCachedViewById(R.id.controllerView);

        // While the duration is unknown the previous max is kept; it is reset only when the value
        // actually differs.
        if(duration > 0) {
            CustomSeekBar seekBar = controllerView.findViewById(R.id.seekBar);
            if (seekBar.getMax() != durationMills) {
                seekBar.setMax(durationMills);
            }
        }

        CustomSeekBar seekBar = controllerView.findViewById(R.id.seekBar);
        // Negative positions are clamped to zero before reaching the seek bar.
        seekBar.setProgress(Math.max(0,position));

        TextView positionView = controllerView.findViewById(R.id.exo_position);
        // Formats milliseconds as minutes and seconds, e.g. position 75000 shows "1:15".
        positionView.setText(Util.getStringForTime(formatBuilder,new Formatter(formatBuilder, Locale.getDefault()),position));

        TextView durationView =  controllerView.findViewById(R.id.exo_duration);
        durationView.setText(Util.getStringForTime(formatBuilder,new Formatter(formatBuilder, Locale.getDefault()),durationMills));

        // Until the duration is known, its label is hidden and the loading indicator takes its
        // place.
        durationView.setVisibility(duration > 0 ? View.VISIBLE : View.INVISIBLE);

        controllerView.findViewById(R.id.exo_duration_loading).setVisibility(
                duration > 0 ? View.GONE : View.VISIBLE
        );
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls from updateProgress pass fromUser false, so only real
        // drags re-show the controller and rewrite the position label.
        if(fromUser) {
            StyledPlayerView playerView = (StyledPlayerView) _$_findCachedViewById(R.id.playerView);
            playerView.showController();

            FrameLayout controllerView = (FrameLayout) _$_findCachedViewById(R.id.controllerView);
            TextView positionView = controllerView.findViewById(R.id.exo_position);
            positionView.setText(Util.getStringForTime(formatBuilder,new Formatter(formatBuilder, Locale.getDefault()),progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stopping the loop during a drag keeps updateProgress from snapping the thumb back to the
        // playing position.
        cancelProgressUpdates();
        StyledPlayerView playerView = (StyledPlayerView) _$_findCachedViewById(R.id.playerView);
        playerView.showController();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        FrameLayout controllerView = (FrameLayout) _$_findCachedViewById(R.id.controllerView);
        CustomSeekBar customSeekBar = controllerView.findViewById(R.id.seekBar);
        // The thumb's progress is already in milliseconds and is used directly as the seek
        // position within window 0.
        long position = customSeekBar.getProgress();
        // The seek is applied only when player.isCurrentMediaItemSeekable() is true; otherwise the thumb moves but playback
        // position stays where it was.
        if(player.isCurrentMediaItemSeekable()) {
            player.seekTo(0, position);
        }
        // A zero delay refreshes the labels straight after the seek and restarts the 500 ms loop.
        scheduleProgressUpdate(0);

        LogUtil.shared.debug("onStopTrackingTouch"," seekTo position :  " + position + ", enable： " + player.isCurrentMediaItemSeekable());
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        Player.Listener.super.onPlaybackStateChanged(state);
        // 2: buffering, 4: ended
        View loading = _$_findCachedViewById(R.id.loading);
        // The spinner shows only while buffering; any other state hides the thumbnail for good.
        loading.setVisibility(state == Player.STATE_BUFFERING ? View.VISIBLE : View.INVISIBLE);
        if(state != Player.STATE_BUFFERING) {
            View thumb = _$_findCachedViewById(R.id.thumb);
            thumb.setVisibility(View.INVISIBLE);
        }
        if(state == Player.STATE_ENDED) {
            cancelProgressUpdates();
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.Listener.super.onTimelineChanged(timeline, reason);
        LogUtil.shared.debug("onTimelineChanged", " player.duration : " + player.getDuration());
        // Once the timeline gives a known duration, the seek bar max and labels are set without
        // waiting for the loop.
        if(player.getDuration() > 0) {
            updateProgress();
        }
    }

    @Override
    public void onProgressUpdate(long position, long bufferedPosition) {
        // The control view's own progress callback also refreshes the display, in addition to the
        // handler loop.
        updateProgress();
    }
}
