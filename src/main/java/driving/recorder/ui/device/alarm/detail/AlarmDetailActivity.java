package driving.recorder.ui.device.alarm.detail;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.mvvm.base.BaseActivity;
import com.bumptech.glide.Glide;
import com.solrino.recorder.R$id;
import com.gaib.driving.R;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import e5.f_2;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lc.Intrinsics;

import o5.a0_2;
import o5.m_2;

import r3.e2_2;
import r3.ExoPlayer;
import r3.MediaItem;
import r3.o_2;
import r3.Player;
import r3.q2_2;
import r3.q3_2;
import r3.t2_2;
import r3.v3_2;
import r3.w2_2;

import app.alarmdetail.AlarmDetailViewModel;

import t4.DefaultMediaSourceFactory;
import t4.MediaSource;

import app.statusbar.StatusBarHelper;

//告警详情
public final class AlarmDetailActivity extends BaseActivity<AlarmDetailViewModel> implements Player.Listener {

    /**
     * Both URLs come from the launching intent and may be null.
     */
    private String imageUrl;
    private String videoUrl;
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
        Intrinsics.d(application, "application");
        return new AlarmDetailViewModel(application);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatusBarHelper.setup(this);
        setContentView(R.layout.activity_alarm_detail);
        ((ImageView) _$_findCachedViewById(R$id.back)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                AlarmDetailActivity.onBackClicked(AlarmDetailActivity.this, view);
            }
        });
        // Either extra may be missing; the image is loaded only when non-empty, but the video URL
        // is used as is.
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
        DefaultMediaSourceFactory defaultMediaSourceFactory = new DefaultMediaSourceFactory(this);
        // The player is built with the same source factory that builds the media source below,
        // then stored in the field read by the lifecycle methods.
        ExoPlayer newPlayer = new ExoPlayer.Builder(this).q(new r3.m_2(this)).p(defaultMediaSourceFactory).r(new m_2(this)).h();
        Intrinsics.d(newPlayer, "Builder(this)\n          …is))\n            .build()");
        Player exoPlayer = null;
        this.player = newPlayer;
        // The URL is percent-decoded before being parsed, so an already-encoded link from the
        // intent is played in decoded form.
        MediaSource mediaSource = defaultMediaSourceFactory.createMediaSource(MediaItem.fromUri(Uri.decode(videoUrl)));
        Intrinsics.d(mediaSource, "mediaSourceFactory.creat…fromUri(Uri.decode(url)))");
        ExoPlayer exoPlayer2 = this.player;
        // Each read of the player field repeats a null check that reports the uninitialised field
        // by name.
        if (exoPlayer2 == null) {
            Intrinsics.q("player");
            exoPlayer2 = null;
        }
        exoPlayer2.b(mediaSource);
        StyledPlayerView styledPlayerView = (StyledPlayerView) _$_findCachedViewById(R$id.playerView);
        ExoPlayer exoPlayer3 = this.player;
        if (exoPlayer3 == null) {
            Intrinsics.q("player");
            exoPlayer3 = null;
        }
        styledPlayerView.setPlayer(exoPlayer3);
        Player exoPlayer4 = this.player;
        if (exoPlayer4 == null) {
            Intrinsics.q("player");
            exoPlayer4 = null;
        }
        // Registers this activity as listener, so V below drives the loading and thumbnail views.
        exoPlayer4.v(this);
        Player exoPlayer5 = this.player;
        if (exoPlayer5 == null) {
            Intrinsics.q("player");
            exoPlayer5 = null;
        }
        // Requests play as soon as the player is ready; preparing starts loading the source.
        exoPlayer5.A(true);
        Player exoPlayer6 = this.player;
        if (exoPlayer6 == null) {
            Intrinsics.q("player");
        } else {
            exoPlayer = exoPlayer6;
        }
        exoPlayer.g();
    }



    private static final void onFullScreenModeChanged(AlarmDetailActivity this$0, boolean z) {
        Intrinsics.e(this$0, "this$0");
        // Toggles orientation: when the configuration is landscape (2) it asks for portrait (1),
        // otherwise landscape (0); the flag z is not used.
        this$0.setRequestedOrientation(this$0.getResources().getConfiguration().orientation == 2 ? 1 : 0);
    }

    private static final void onBackClicked(AlarmDetailActivity this$0, View view) {
        Intrinsics.e(this$0, "this$0");
        this$0.finish();
    }

    @Override
    protected void onDestroy() {
        // Released before the superclass teardown so the player stops while the activity is still
        // valid.
        releasePlayer();
        super.onDestroy();
    }

    private final void releasePlayer() {
        Player exoPlayer = this.player;
        if (exoPlayer == null) {
            Intrinsics.q("player");
            exoPlayer = null;
        }
        // Stop comes before release; the player must not be used after this.
        exoPlayer.stop();
        Player exoPlayer2 = this.player;
        if (exoPlayer2 == null) {
            Intrinsics.q("player");
            exoPlayer2 = null;
        }
        exoPlayer2.a();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Player exoPlayer = this.player;
        if (exoPlayer == null) {
            Intrinsics.q("player");
            exoPlayer = null;
        }
        // Pauses playback whenever the activity leaves the foreground.
        exoPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Player exoPlayer = this.player;
        if (exoPlayer == null) {
            Intrinsics.q("player");
            exoPlayer = null;
        }
        // Resumes only when not already playing, so a resume does not restart a running player.
        if (exoPlayer.isPlaying()) {
            return;
        }
        Player exoPlayer2 = this.player;
        if (exoPlayer2 == null) {
            Intrinsics.q("player");
            exoPlayer2 = null;
        }
        exoPlayer2.h();
    }

    /**
     * State 2 is shown with the loading animation; any other state hides both the animation and
     * the thumbnail, so the thumbnail only covers the first load.
     */
    @Override // r3.Player.Listener
    public void V(int i) {
        w2_2.o(this, i);
        ((LottieAnimationView) _$_findCachedViewById(R$id.loading)).setVisibility(i == 2 ? 0 : 4);
        if (i != 2) {
            ((ImageView) _$_findCachedViewById(R$id.thumb)).setVisibility(4);
        }
    }

    /**
     * The remaining callbacks only forward to the interface's default handling.
     */
    @Override // r3.Player.Listener
    public void A0(boolean z) {
        w2_2.h(this, z);
    }

    @Override // r3.Player.Listener
    public void C(int playbackState) {
        w2_2.p(this, playbackState);
    }

    @Override // r3.Player.Listener
    public void D(boolean isPlaying) {
        w2_2.i(this, isPlaying);
    }

    @Override // r3.Player.Listener
    public void F(int i) {
        w2_2.t(this, i);
    }

    @Override // r3.Player.Listener
    public void L(boolean z) {
        w2_2.g(this, z);
    }

    @Override // r3.Player.Listener
    public void M(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int i) {
        w2_2.u(this, oldPosition, newPosition, i);
    }

    @Override // r3.Player.Listener
    public void O() {
        w2_2.x(this);
    }

    @Override // r3.Player.Listener
    public void Q(q2_2 error) {
        w2_2.r(this, error);
    }

    @Override // r3.Player.Listener
    public void R(q2_2 error) {
        w2_2.q(this, error);
    }

    @Override // r3.Player.Listener
    public void S(Player player, Player.Events events) {
        w2_2.f(this, player, events);
    }

    @Override // r3.Player.Listener
    public void W(MediaItem mediaItem, int i) {
        w2_2.j(this, mediaItem, i);
    }

    @Override // r3.Player.Listener
    public void X(Player.Commands commands) {
        w2_2.a(this, commands);
    }

    @Override // r3.Player.Listener
    public void Z(boolean z) {
        w2_2.y(this, z);
    }

    @Override // r3.Player.Listener
    public void a0(o_2 playbackParameters) {
        w2_2.d(this, playbackParameters);
    }

    @Override // r3.Player.Listener
    public void b(boolean z) {
        w2_2.z(this, z);
    }

    @Override // r3.Player.Listener
    public void b0(e2_2 mediaMetadata) {
        w2_2.k(this, mediaMetadata);
    }

    @Override // r3.Player.Listener
    public void c0(a0_2 parameters) {
        w2_2.C(this, parameters);
    }

    @Override // r3.Player.Listener
    public void e0(int reason, boolean newIsPlaying) {
        w2_2.e(this, reason, newIsPlaying);
    }

    @Override // r3.Player.Listener
    public void g0(boolean z, int i) {
        w2_2.s(this, z, i);
    }

    @Override // r3.Player.Listener
    public void h(s5.b0_2 videoSize) {
        w2_2.E(this, videoSize);
    }

    @Override // r3.Player.Listener
    public void j0(q3_2 timeline, int i) {
        w2_2.B(this, timeline, i);
    }

    @Override // r3.Player.Listener
    public void k(f_2 cues) {
        w2_2.b(this, cues);
    }

    @Override // r3.Player.Listener
    public void m0() {
        w2_2.v(this);
    }

    @Override // r3.Player.Listener
    public void p(int repeatMode) {
        w2_2.w(this, repeatMode);
    }

    @Override // r3.Player.Listener
    public void q(j4.a_2 metadata) {
        w2_2.l(this, metadata);
    }

    @Override // r3.Player.Listener
    public void r(List cues) {
        w2_2.c(this, cues);
    }

    @Override // r3.Player.Listener
    public void r0(boolean z, int i) {
        w2_2.m(this, z, i);
    }

    @Override // r3.Player.Listener
    public void s(t2_2 error) {
        w2_2.n(this, error);
    }

    @Override // r3.Player.Listener
    public void t0(v3_2 trackSelectionParameters) {
        w2_2.D(this, trackSelectionParameters);
    }

    @Override // r3.Player.Listener
    public void u0(int width, int height) {
        w2_2.A(this, width, height);
    }
}
