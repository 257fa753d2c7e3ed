/*
 * Wraps a non-null ArrayList of Message; getList returns that same list object without copying it.
 */
package com.android.model.msg;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class MsgListData {
    private final ArrayList<Message> list;

    public MsgListData(ArrayList<Message> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.list = list;
    }

    public final ArrayList<Message> getList() {
        return this.list;
    }
}
