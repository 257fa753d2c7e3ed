/*
 * Wraps a list of AlarmInfo entries; the null check means getList never returns null, though the
 * list may be empty.
 */
package com.android.model.device;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class AlarmListData {
    private final ArrayList<AlarmInfo> list;

    public AlarmListData(ArrayList<AlarmInfo> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.list = list;
    }

    public final ArrayList<AlarmInfo> getList() {
        return this.list;
    }
}
