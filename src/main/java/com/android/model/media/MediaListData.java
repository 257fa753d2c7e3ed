/*
 * Wraps a non-null ArrayList of MediaInfo. getList returns that same list object, not a copy, so
 * changes made through it are seen by every holder of this wrapper.
 */
package com.android.model.media;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class MediaListData {
    private final ArrayList<MediaInfo> list;

    public MediaListData(ArrayList<MediaInfo> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.list = list;
    }

    public final ArrayList<MediaInfo> getList() {
        return this.list;
    }
}
