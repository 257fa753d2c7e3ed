package com.android.model.device;

import lc.k_2;

/**
 * Data_balance is the only argument not passed to k_2.e, so it may be null.
 */
public final class DeviceSimInfo {
    private final String data_balance;
    private final String data_plan;
    private final String data_usage;
    private final String iccid;

    /**
     * The parameter order differs from the field declaration order. Positional callers must follow
     * the constructor.
     */
    public DeviceSimInfo(String iccid, String data_plan, String data_usage, String data_balance) {
        k_2.e(iccid, "iccid");
        k_2.e(data_plan, "data_plan");
        k_2.e(data_usage, "data_usage");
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
