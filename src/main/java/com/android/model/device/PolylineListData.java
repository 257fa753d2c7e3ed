/*
 * Carries a count together with a non-null list of device records. The count is stored on its own
 * and is never derived from or checked against the list size, and getList returns the same list
 * object the constructor received.
 */
package com.android.model.device;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class PolylineListData {

    private final ArrayList<DeviceInfo> list;

    private final int counts;

    public PolylineListData(int counts, ArrayList<DeviceInfo> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.counts = counts;
        this.list = list;
    }

    
    public final int getCounts() {
        return this.counts;
    }

    
    public final ArrayList<DeviceInfo> getList() {
        return this.list;
    }
}
