/*
 * Holds one alarm record: the constructor checks alarm_id, stores all five arguments in final
 * fields, and each getter returns its field unchanged, with no other logic.
 */
package com.android.model.device;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * A single alarm record. Only alarm_id is null-checked, so alarm_desc and alarm_videourls may
 * be null.
 */
public final class AlarmDetail {
    private final String alarm_id;
    private final String alarm_desc;
    private final int alarm_type;
    private final int alarm_date;
    private final List<String> alarm_videourls;

    public AlarmDetail(String alarm_id, String alarm_desc, int alarm_type, int alarm_date, List<String> alarm_videourls) {
        // Throws before any field is assigned, so no instance exists with a null alarm_id.
        Intrinsics.checkNotNullParameter(alarm_id, "alarm_id");
        this.alarm_id = alarm_id;
        this.alarm_desc = alarm_desc;
        this.alarm_type = alarm_type;
        this.alarm_date = alarm_date;
        // The list reference is stored, not copied, so later changes made through the caller's
        // reference show up in getAlarm_videourls.
        this.alarm_videourls = alarm_videourls;
    }

    public final int getAlarm_date() {
        return this.alarm_date;
    }

    public final String getAlarm_desc() {
        return this.alarm_desc;
    }

    public final String getAlarm_id() {
        return this.alarm_id;
    }

    public final int getAlarm_type() {
        return this.alarm_type;
    }

    public final List<String> getAlarm_videourls() {
        return this.alarm_videourls;
    }
}
