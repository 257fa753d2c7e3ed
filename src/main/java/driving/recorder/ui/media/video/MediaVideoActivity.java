/*
 * Plays the intent's "video_url" with an ExoPlayer bound to a StyledPlayerView, with the activity
 * as the player's listener. A Glide-loaded thumbnail covers the view until playback first leaves
 * buffering, and a Lottie animation shows while buffering. The player is built in onCreate, paused
 * and resumed with the activity, and stopped and released in onDestroy, so the lifecycle methods
 * rely on it being non-null in between. The full-screen button toggles orientation, and the
 * location label opens LocationActivity with the same intent when coordinates exist.
 */
package driving.recorder.ui.media.video;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.ConfirmDialog;
import app.util.LogUtil;

import com.airbnb.lottie.LottieAnimationView;
import com.android.mvvm.base.BaseActivity;
import com.android.mvvm.base.BaseViewModel;
import com.bumptech.glide.Glide;
import com.solrino.recorder.ids.R$id;
import com.gaib.driving.R;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import driving.recorder.ui.media.location.LocationActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;

import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;

import statusbar.StatusBarHelper;

public final class MediaVideoActivity extends BaseActivity<BaseViewModel> implements Player.Listener {
    private String imageUrl;
    private ExoPlayer player;
    private String videoUrl;
    /**
     * Lazily filled id-to-view cache used by every view lookup in this activity.
     */
    public Map<Integer, View> cachedViews = new LinkedHashMap();

    private final void initPlayer() {
        int playerView = R$id.playerView;
        ((StyledPlayerView) _$_findCachedViewById(playerView)).setControllerOnFullScreenModeChangedListener(isFullScreen -> toggleOrientation(this, isFullScreen));
        ((StyledPlayerView) _$_findCachedViewById(playerView)).getControllerAutoShow();
        // The same factory is given to the builder and used directly below, so the media source is
        // built with the player's configuration.
        DefaultMediaSourceFactory defaultMediaSourceFactory = new DefaultMediaSourceFactory(this);
        ExoPlayer build = new ExoPlayer.Builder(this).setRenderersFactory(new DefaultRenderersFactory(this)).setMediaSourceFactory(defaultMediaSourceFactory).setTrackSelector(new DefaultTrackSelector(this)).build();
        this.player = build;
        // The url is percent-decoded with Uri.decode before being wrapped in a MediaItem.
        MediaSource createMediaSource = defaultMediaSourceFactory.createMediaSource(MediaItem.fromUri(Uri.decode(this.videoUrl)));
        this.player.setMediaSource(createMediaSource);
        StyledPlayerView styledPlayerView = (StyledPlayerView) _$_findCachedViewById(playerView);
        styledPlayerView.setPlayer(this.player);
        // The listener is added before prepare so the first state changes reach
        // onPlaybackStateChanged.
        this.player.addListener(this);
        // With playWhenReady set, playback starts by itself as soon as preparation finishes.
        this.player.setPlayWhenReady(true);
        this.player.prepare();
        ((StyledPlayerView) _$_findCachedViewById(playerView)).setShowMultiWindowTimeBar(true);
    }

    /**
     * The full-screen flag is ignored; the current orientation alone decides the switch: landscape
     * goes to portrait, otherwise to landscape.
     */
    private static final void toggleOrientation(MediaVideoActivity mediaVideoActivity, boolean isFullScreen) {
        if (mediaVideoActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mediaVideoActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            mediaVideoActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private static final void closeOnBackClick(MediaVideoActivity mediaVideoActivity, View view) {
        mediaVideoActivity.finish();
    }

    private static final void onLocationClick(MediaVideoActivity mediaVideoActivity, View view) {
        mediaVideoActivity.openLocation();
    }

    /**
     * A coordinate of exactly 0.0 in either axis counts as no location and leads to the dialog.
     */
    private final void openLocation() {
        double latitude = getIntent().getDoubleExtra("lat", 0.0d);
        double longitude = getIntent().getDoubleExtra("lng", 0.0d);
        if (latitude != 0.0d && longitude != 0.0d) {
            // Blanking "video_url" makes LocationActivity's empty check skip the video action,
            // since the reused intent otherwise still carries this video.
            getIntent().putExtra("video_url", "");
            getIntent().setClass(this, LocationActivity.class);
            startActivity(getIntent());
            return;
        }
        new ConfirmDialog(this).setMessage("暂无位置信息").show();
    }

    /**
     * Stop then release; the player must not be used after this, so it runs only from onDestroy.
     */
    private final void releasePlayer() {
        this.player.stop();
        this.player.release();
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        this.cachedViews.clear();
    }

    @Override
    public View _$_findCachedViewById(int id) {
        Map<Integer, View> map = this.cachedViews;
        Integer valueOf = Integer.valueOf(id);
        View view = map.get(valueOf);
        if (view == null) {
            View findViewById = findViewById(id);
            if (findViewById == null) {
                return null;
            }
            map.put(valueOf, findViewById);
            return findViewById;
        }
        return view;
    }

    @Override
    public BaseViewModel createViewModel() {
        Application application = getApplication();
        return new BaseViewModel(application);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        Player.Listener.super.onPlaybackStateChanged(state);
        // The loading animation shows while buffering; the thumbnail hides once playback leaves that state.
        ((LottieAnimationView) _$_findCachedViewById(R$id.loading)).setVisibility(state == Player.STATE_BUFFERING ? View.VISIBLE : View.INVISIBLE);
        // Nothing in this class shows the thumbnail again once it is hidden, even if buffering
        // returns.
        if (state != Player.STATE_BUFFERING) {
            ((ImageView) _$_findCachedViewById(R$id.thumb)).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatusBarHelper.setup(this);
        setContentView(R.layout.activity_media_video);
        ((ImageView) _$_findCachedViewById(R$id.back)).setOnClickListener(view -> closeOnBackClick(this, view));
        ((TextView) _$_findCachedViewById(R$id.location)).setOnClickListener(view -> onLocationClick(this, view));
        this.imageUrl = getIntent().getStringExtra("image_url");
        this.videoUrl = getIntent().getStringExtra("video_url");
        LogUtil.Printer printer = LogUtil.shared;
        printer.debug("media", " thumbImage : " + this.imageUrl);
        printer.debug("media", " url : " + this.videoUrl);
        // The thumbnail load is requested before the player starts, so it can cover the view
        // during initial buffering.
        Glide.with(this).load(this.imageUrl).into((ImageView) _$_findCachedViewById(R$id.thumb));
        initPlayer();
    }

    @Override
    protected void onDestroy() {
        // The player is released before the activity's own teardown.
        releasePlayer();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, when playWhenReady already started playback, so play is
        // called only if the player is not playing.
        if (!this.player.isPlaying()) {
            this.player.play();
        }
    }
}
