package com.google.android.exoplayer2.source.dash;

import java.util.List;

import o5.t_2;

import q5.i0_2;
import q5.p0_2;

import r3.q1_2;

import s3.t1_2;

import v4.j_2;

/**
 * DASH chunk source contract; instances come from the nested a_3 factory.
 */
public interface a_2 extends j_2 {

    interface a_3 {
        a_2 a(i0_2 dataSource, x4.c_2 dashManifest, w4.b_2 baseUrl, int index, int[] indices, t_2 trackSelection, int type, long offset, boolean enabled, List<q1_2> list, e_2.c_2 formatSubstitutionCallback, p0_2 loaderErrorThrower, t1_2 playerId);
    }

    /**
     * Called with a new manifest and the index it applies to.
     */
    void k(x4.c_2 dashManifest, int index);

    void d(t_2 trackSelection);
}
