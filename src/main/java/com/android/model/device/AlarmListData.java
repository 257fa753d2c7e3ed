package com.android.model.device;

import java.util.ArrayList;

import lc.k_2;

/**
 * The getter returns the same ArrayList instance, so changes made by callers are visible here.
 */
public final class AlarmListData {
    private final ArrayList<AlarmInfo> list;

    public AlarmListData(ArrayList<AlarmInfo> list) {
        k_2.e(list, "list");
        this.list = list;
    }

    public final ArrayList<AlarmInfo> getList() {
        return this.list;
    }
}
