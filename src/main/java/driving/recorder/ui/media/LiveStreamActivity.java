/*
 * Plays a muted live video stream through LibVLC into a VLCVideoLayout, switching between front
 * and back stream URLs given as intent extras. onResume takes a full wake lock and builds a fresh
 * LibVLC and player for currentUrl through startPlayback. onPause releases the lock, stops the
 * player and detaches it from the layout, and onDestroy releases the last pair. The front and back
 * tabs change currentUrl and load it into the existing player through playCurrentUrl. The
 * fullscreen controls only request an orientation, and onConfigurationChanged does the resizing
 * and hides or shows the toolbar and status bar.
 */
package driving.recorder.ui.media;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mvvm.base.HeaderActivity;
import com.solrino.recorder.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.util.DisplayUtils;

import media.LiveStreamViewModel;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCVideoLayout;

import statusbar.StatusBarHelper;

public final class LiveStreamActivity extends HeaderActivity<LiveStreamViewModel> {

    public static final Companion companion = new Companion();
    private String frontUrl;
    private String backUrl;
    /**
     * The URL that onResume plays and the tabs change. It starts as frontUrl and is null when that
     * extra is absent.
     */
    private String currentUrl;
    private MediaPlayer mediaPlayer;
    // VLC 实例对象
    private LibVLC libVlc;
    //防息屏唤醒锁
    private WakeLock wakeLock;

    public Map<Integer, View> viewCache = new LinkedHashMap();

    /**
     * Makes a new LibVLC and player on every resume, releasing the pair stopped in onPause;
     * onDestroy releases the last pair.
     */
    private void startPlayback(String url) {
        // The player is released before the LibVLC instance it was created from.
        if (this.mediaPlayer != null) this.mediaPlayer.release();
        if (this.libVlc != null) this.libVlc.release();
        ArrayList<String> options = new ArrayList();
        // VLC's verbose logging option.
        options.add("-vvv");
        LibVLC libVLC = new LibVLC(this, options);
        this.libVlc = libVLC;
        MediaPlayer mediaPlayer = new MediaPlayer(libVLC);
        this.mediaPlayer = mediaPlayer;

        // 去除音频播放
        mediaPlayer.setVolume(0);

        // Attaches with no display manager, subtitles enabled and a SurfaceView rather than a
        // TextureView. This must happen on every start because onPause detaches the views.
        mediaPlayer.attachViews((VLCVideoLayout) _$_findCachedViewById(R.id.video_layout), null, true, false);
        try {
            Media media = new Media(this.libVlc, Uri.parse(url));
            MediaPlayer mediaPlayer2 = this.mediaPlayer;
            if (mediaPlayer2 != null) {
                mediaPlayer2.setMedia(media);
            }
            // setMedia keeps its own reference to the media, so the local reference is released at
            // once.
            media.release();
        } catch (Exception e) {
            // Any failure in parsing or setting the media is rethrown unchecked, with the original
            // exception dropped.
            throw new RuntimeException("Invalid asset folder");
        }
        MediaPlayer mediaPlayer3 = this.mediaPlayer;
        if (mediaPlayer3 != null) {
            mediaPlayer3.play();
        }
    }

    /**
     * The front tab is preselected to match currentUrl, which onCreate sets to frontUrl.
     */
    private void setupClickListeners() {
        ((TextView) _$_findCachedViewById(R.id.tv_front)).setSelected(true);
        
        ((TextView) _$_findCachedViewById(R.id.tv_front)).setOnClickListener(v -> {
            ((TextView) _$_findCachedViewById(R.id.tv_front)).setSelected(true);
            ((TextView) _$_findCachedViewById(R.id.tv_back)).setSelected(false);
            currentUrl = frontUrl;
            playCurrentUrl();
        });
        
        ((TextView) _$_findCachedViewById(R.id.tv_back)).setOnClickListener(v -> {
            ((TextView) _$_findCachedViewById(R.id.tv_front)).setSelected(false);
            ((TextView) _$_findCachedViewById(R.id.tv_back)).setSelected(true);
            currentUrl = backUrl;
            playCurrentUrl();
        });
        
        ((ImageView) _$_findCachedViewById(R.id.img_fullscreen)).setOnClickListener(v -> {
            int orientation = getResources().getConfiguration().orientation;
            // Leaving fullscreen requests unspecified orientation, which lets the sensor or default
            // decide, rather than forcing portrait.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        
        ((TextView) _$_findCachedViewById(R.id.tv_landscape_title)).setOnClickListener(v -> {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        });
    }

    /**
     * Swaps the media on the player and LibVLC made by the last startPlayback rather than
     * recreating them, so switching tabs keeps the same view attachment.
     */
    private void playCurrentUrl() {
        try {
            Media media = new Media(this.libVlc, Uri.parse(this.currentUrl));
            MediaPlayer mediaPlayer2 = this.mediaPlayer;
            if (mediaPlayer2 != null) {
                mediaPlayer2.setMedia(media);
            }
            media.release();
        } catch (Exception e) {
            throw new RuntimeException("Invalid asset folder");
        }
        MediaPlayer mediaPlayer3 = this.mediaPlayer;
        if (mediaPlayer3 != null) {
            mediaPlayer3.play();
        }
    }

    @Override
    public LiveStreamViewModel createViewModel() {
        return new LiveStreamViewModel(getApplication());
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        this.viewCache.clear();
    }

    @Override
    public View _$_findCachedViewById(int i) {
        Map<Integer, View> map = this.viewCache;
        View findViewById = map.get(Integer.valueOf(i));
        if (findViewById != null) {
            return findViewById;
        }
        View findViewById2 = findViewById(i);
        if (findViewById2 == null) {
            return null;
        }
        map.put(Integer.valueOf(i), findViewById2);
        return findViewById2;
    }

    @Override
    public int getDisplayView() {
        return com.gaib.driving.R.layout.activity_live_stream;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // Landscape makes the video fill its parent and hides the toolbar.
        // Portrait sets it to 212 dp, for example 636 px on a 3.0-density screen.
        ViewGroup.LayoutParams lp = ((FrameLayout) _$_findCachedViewById(R.id.layout_video)).getLayoutParams();
        // Only the height changes, so the width set by the layout is kept in both orientations.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            ((TextView) _$_findCachedViewById(R.id.tv_landscape_title)).setVisibility(View.VISIBLE);
            setToolbarVisibility(View.GONE);
            StatusBarHelper.enterFullScreen(this);
        } else {
            lp.height = (int) DisplayUtils.companion.dpToPx(this, 212.0f);
            ((TextView) _$_findCachedViewById(R.id.tv_landscape_title)).setVisibility(View.GONE);
            setToolbarVisibility(View.VISIBLE);
            StatusBarHelper.exitFullScreen(this, com.gaib.driving.R.color.white);
        }
        ((FrameLayout) _$_findCachedViewById(R.id.layout_video)).setLayoutParams(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("实时视频");
        
        // Either extra may be missing, in which case getStringExtra returns null.
        this.frontUrl = getIntent().getStringExtra("frontUrl");
        this.backUrl = getIntent().getStringExtra("backUrl");
        this.currentUrl = this.frontUrl;
        
        setupClickListeners();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // A full wake lock keeps the screen bright and awake while video plays. It is not
            // reference-counted here, so acquire and release must stay
            // paired in onResume and onPause.
            this.wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "com:my tag");
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released before its LibVLC instance, in the same order as in
        // startPlayback.
        super.onDestroy();
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        LibVLC libVLC = this.libVlc;
        if (libVLC != null) {
            libVLC.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WakeLock wakeLock2 = this.wakeLock;
        // Dropping the lock here lets the screen sleep while the activity is in the background.
        wakeLock2.release();
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        MediaPlayer mediaPlayer2 = this.mediaPlayer;
        if (mediaPlayer2 != null) {
            // Detaching frees the video layout so the next startPlayback can attach a new player
            // to it.
            mediaPlayer2.detachViews();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        WakeLock wakeLock2 = this.wakeLock;
        wakeLock2.acquire();
        String str = this.currentUrl;
        // With no URL, only the wake lock is taken, and nothing plays.
        if (str != null) {
            startPlayback(str);
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
