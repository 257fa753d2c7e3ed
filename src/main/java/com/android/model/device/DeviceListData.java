/*
 * Pairs a count with a required list of Device entries; counts is stored independently, so it need
 * not equal datas.size().
 */
package com.android.model.device;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceListData {
    /**
     * Any int is accepted, including negative values.
     */
    private final int counts;
    private final ArrayList<Device> datas;

    public DeviceListData(int counts, ArrayList<Device> datas) {
        Intrinsics.checkNotNullParameter(datas, "datas");
        this.counts = counts;
        this.datas = datas;
    }

    public final int getCounts() {
        return this.counts;
    }

    public final ArrayList<Device> getDatas() {
        return this.datas;
    }
}
