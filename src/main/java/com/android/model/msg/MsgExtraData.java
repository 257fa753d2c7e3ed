/*
 * Immutable holder of an unread count; the no-argument constructor sets it to zero.
 */
package com.android.model.msg;

public final class MsgExtraData {
    private final int unReadCount;

    public MsgExtraData() {
        this(0);
    }

    public MsgExtraData(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public final int getUnReadCount() {
        return this.unReadCount;
    }
}
