package app.listener;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Gathers the refresh, load-more and frame callbacks with playback updates; some calls pass a
 * footer, others a header.
 */
public interface PlaybackListener extends OnRefreshLoadMoreListener, FrameListener {
    void onPlayerReady(RefreshFooter refreshHeader, boolean isOk);

    void onBufferUpdate(RefreshHeader refreshHeader, int percent, int speed);

    void onSeekDone(RefreshHeader refreshHeader, int survplus, int session);

    void onVideoSizeChanged(RefreshFooter refreshHeader, int height, int width);

    void onPlaybackStateDetail(RefreshHeader refreshHeader, boolean playing, float error, int total, int state, int current);

    void onPlaybackInfo(RefreshFooter refreshHeader, boolean playing, float error, int total, int state, int current);

    void onPlayProgress(RefreshFooter refreshHeader, int progress, int secondaryProgress);

    void onPlayPaused(RefreshHeader refreshHeader, boolean playing);
}
