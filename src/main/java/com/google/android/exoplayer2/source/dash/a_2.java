package com.google.android.exoplayer2.source.dash;

import java.util.List;

import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;

import com.google.android.exoplayer2.Format;

import com.google.android.exoplayer2.analytics.PlayerId;

import com.google.android.exoplayer2.source.chunk.ChunkSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;

/**
 * DASH chunk source contract; instances come from the nested a_3 factory.
 */
public interface a_2 extends ChunkSource {

    interface a_3 {
        a_2 createDashChunkSource(LoaderErrorThrower loaderErrorThrower, DashManifest dashManifest, BaseUrlExclusionList baseUrlExclusionList, int index, int[] indices, ExoTrackSelection trackSelection, int type, long offset, boolean enabled, List<Format> list, PlayerEmsgHandler.PlayerTrackEmsgHandler playerEmsgHandler, TransferListener transferListener, PlayerId playerId);
    }

    /**
     * Called with a new manifest and the index it applies to.
     */
    void updateManifest(DashManifest dashManifest, int index);

    void updateTrackSelection(ExoTrackSelection trackSelection);
}
