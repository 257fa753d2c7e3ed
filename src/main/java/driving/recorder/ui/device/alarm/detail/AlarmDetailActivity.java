/*
 * Plays an alarm's video with ExoPlayer in a StyledPlayerView, showing the alarm image as a
 * thumbnail until playback first leaves buffering. onCreate wires the back button, reads image_url
 * and video_url from the intent, loads the image with Glide and then calls initPlayer. initPlayer
 * builds the player, sets the media, attaches the player to the view, registers this activity as
 * listener and prepares it so it starts by itself. All the lifecycle methods share the player
 * field: onPause pauses it, onResume restarts it, and onDestroy stops and releases it. Each of
 * them assumes onCreate has already set the field.
 */
package driving.recorder.ui.device.alarm.detail;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.mvvm.base.BaseActivity;
import com.bumptech.glide.Glide;
import com.solrino.recorder.ids.R$id;
import com.gaib.driving.R;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import app.alarmdetail.AlarmDetailViewModel;

import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;

import statusbar.StatusBarHelper;

//告警详情
public final class AlarmDetailActivity extends BaseActivity<AlarmDetailViewModel> implements Player.Listener {

    private String imageUrl;
    private String videoUrl;
    /**
     * Created once in initPlayer and used until releasePlayer runs in onDestroy; nothing creates a
     * new one after release.
     */
    private ExoPlayer player;

    public Map<Integer, View> cachedViews = new LinkedHashMap();

    @Override
    public void _$_clearFindViewByIdCache() {
        this.cachedViews.clear();
    }

    @Override
    public View _$_findCachedViewById(int i) {
        Map<Integer, View> map = this.cachedViews;
        View viewFindViewById = map.get(Integer.valueOf(i));
        // On a miss the lookup falls back to findViewById, and only non-null results are cached,
        // so an absent id is searched again each time.
        if (viewFindViewById == null) {
            View viewFindViewById2 = findViewById(i);
            if (viewFindViewById2 == null) {
                return null;
            }
            map.put(Integer.valueOf(i), viewFindViewById2);
            return viewFindViewById2;
        }
        return viewFindViewById;
    }

    @Override
    public AlarmDetailViewModel createViewModel() {
        Application application = getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "application");
        return new AlarmDetailViewModel(application);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatusBarHelper.setup(this);
        // The layout must be set before any cached lookup. Earlier lookups would find nothing, and
        // because misses are not stored they would just return null.
        setContentView(R.layout.activity_alarm_detail);
        ((ImageView) _$_findCachedViewById(R$id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AlarmDetailActivity.onBackClicked(AlarmDetailActivity.this, view);
            }
        });
        // Either extra may be missing; the image is loaded only when non-empty, and the video only
        // when there is a URL.
        imageUrl = getIntent().getStringExtra("image_url");
        videoUrl = getIntent().getStringExtra("video_url");
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(this).load(imageUrl).into((ImageView) _$_findCachedViewById(R$id.thumb));
        }
        initPlayer();
    }

    private final void initPlayer() {
        ((StyledPlayerView) _$_findCachedViewById(R$id.playerView)).setControllerOnFullScreenModeChangedListener(
                z -> AlarmDetailActivity.onFullScreenModeChanged(this, z));
        // The same factory goes to the builder and is used below to build the video's MediaSource.
        DefaultMediaSourceFactory defaultMediaSourceFactory = new DefaultMediaSourceFactory(this);
        ExoPlayer newPlayer = new ExoPlayer.Builder(this).setRenderersFactory(new DefaultRenderersFactory(this)).setMediaSourceFactory(defaultMediaSourceFactory).setTrackSelector(new DefaultTrackSelector(this)).build();
        Intrinsics.checkNotNullExpressionValue(newPlayer, "Builder(this)\n          …is))\n            .build()");
        Player exoPlayer = null;
        this.player = newPlayer;
        // With no video_url the player is still built, attached and prepared, just with no media
        // set.
        if (videoUrl != null) {
            // Uri.decode first turns percent-escapes back into characters, so an encoded URL
            // containing %2F is played with a plain '/'.
            MediaSource mediaSource = defaultMediaSourceFactory.createMediaSource(MediaItem.fromUri(Uri.decode(videoUrl)));
            Intrinsics.checkNotNullExpressionValue(mediaSource, "mediaSourceFactory.creat…fromUri(Uri.decode(url)))");
            ExoPlayer exoPlayer2 = this.player;
            if (exoPlayer2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("player");
                exoPlayer2 = null;
            }
            exoPlayer2.setMediaSource(mediaSource);
        }
        StyledPlayerView styledPlayerView = (StyledPlayerView) _$_findCachedViewById(R$id.playerView);
        ExoPlayer exoPlayer3 = this.player;
        if (exoPlayer3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("player");
            exoPlayer3 = null;
        }
        // Attaching the player to the view lets the view's controls drive it, including the
        // full-screen button handled by onFullScreenModeChanged.
        styledPlayerView.setPlayer(exoPlayer3);
        Player exoPlayer4 = this.player;
        if (exoPlayer4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("player");
            exoPlayer4 = null;
        }
        // Registers this activity as listener, so onPlaybackStateChanged below drives the loading
        // and thumbnail views.
        exoPlayer4.addListener(this);
        Player exoPlayer5 = this.player;
        if (exoPlayer5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("player");
            exoPlayer5 = null;
        }
        // Because playWhenReady is set before prepare, playback begins as soon as enough is
        // buffered, without a tap.
        exoPlayer5.setPlayWhenReady(true);
        Player exoPlayer6 = this.player;
        if (exoPlayer6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("player");
        } else {
            exoPlayer = exoPlayer6;
        }
        exoPlayer.prepare();
    }



    /**
     * The flag z is not read. The requested orientation is flipped from the current one: landscape
     * asks for portrait, and any other current orientation asks for landscape.
     */
    private static final void onFullScreenModeChanged(AlarmDetailActivity this$0, boolean z) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.setRequestedOrientation(this$0.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private static final void onBackClicked(AlarmDetailActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.finish();
    }

    @Override
    protected void onDestroy() {
        // The player is stopped and released before the base class tears the activity down.
        releasePlayer();
        super.onDestroy();
    }

    /**
     * After release the player cannot be used again, so no lifecycle method may touch it once
     * onDestroy has run.
     */
    private final void releasePlayer() {
        Player exoPlayer = this.player;
        if (exoPlayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("player");
            exoPlayer = null;
        }
        exoPlayer.stop();
        Player exoPlayer2 = this.player;
        if (exoPlayer2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("player");
            exoPlayer2 = null;
        }
        exoPlayer2.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Player exoPlayer = this.player;
        if (exoPlayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("player");
            exoPlayer = null;
        }
        // Pausing keeps the player's position and buffer, so onResume can continue from the same
        // point.
        exoPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Player exoPlayer = this.player;
        if (exoPlayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("player");
            exoPlayer = null;
        }
        // If the player is already playing, nothing happens. Otherwise play() sets play-when-ready
        // again, which also covers the first onResume right after onCreate, while prepare may
        // still be loading.
        if (exoPlayer.isPlaying()) {
            return;
        }
        Player exoPlayer2 = this.player;
        if (exoPlayer2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("player");
            exoPlayer2 = null;
        }
        exoPlayer2.play();
    }

    /**
     * Buffering is shown with the loading animation; any other state hides both the animation and
     * the thumbnail, so the thumbnail only covers the first load.
     */
    @Override
    public void onPlaybackStateChanged(int i) {
        Player.Listener.super.onPlaybackStateChanged(i);
        ((LottieAnimationView) _$_findCachedViewById(R$id.loading)).setVisibility(i == Player.STATE_BUFFERING ? View.VISIBLE : View.INVISIBLE);
        if (i != Player.STATE_BUFFERING) {
            ((ImageView) _$_findCachedViewById(R$id.thumb)).setVisibility(View.INVISIBLE);
        }
    }
}
