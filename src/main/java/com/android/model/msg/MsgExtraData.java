package com.android.model.msg;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Carries the unread count; the no-argument form yields zero.
 */
public final class MsgExtraData {
    private final int unReadCount;

    public MsgExtraData() {
        this(0);
    }

    public MsgExtraData(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    // Bit 0 of the mask selects the default value for unReadCount.
    public MsgExtraData(int unReadCount, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? 0 : unReadCount);
    }

    public final int getUnReadCount() {
        return this.unReadCount;
    }
}
