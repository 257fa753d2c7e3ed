/*
 * Holds four strings for one device, which Device keeps as device_sim_info; three are required,
 * and each is returned unchanged by its getter.
 */
package com.android.model.device;

import kotlin.jvm.internal.Intrinsics;

/**
 * Data_balance is the only argument not null-checked, so it may be null.
 */
public final class DeviceSimInfo {
    private final String data_balance;
    private final String data_plan;
    private final String data_usage;
    private final String iccid;

    /**
     * The parameter order, iccid first and data_balance last, differs from the field declaration
     * order; all four are Strings, so positional calls must follow this order or values land in
     * the wrong fields.
     */
    public DeviceSimInfo(String iccid, String data_plan, String data_usage, String data_balance) {
        Intrinsics.checkNotNullParameter(iccid, "iccid");
        Intrinsics.checkNotNullParameter(data_plan, "data_plan");
        Intrinsics.checkNotNullParameter(data_usage, "data_usage");
        this.iccid = iccid;
        this.data_plan = data_plan;
        this.data_usage = data_usage;
        this.data_balance = data_balance;
    }

    public final String getData_balance() {
        return this.data_balance;
    }

    public final String getData_plan() {
        return this.data_plan;
    }

    public final String getData_usage() {
        return this.data_usage;
    }

    public final String getIccid() {
        return this.iccid;
    }
}
