/*
 * Holds one alarm list entry, which AlarmListData collects into a list. The constructor
 * null-checks six arguments and then assigns all eleven fields, and getters return them unchanged.
 * Only alarm_desc is non-final, and setAlarm_desc is the one way to change an instance after
 * construction.
 */
package com.android.model.device;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * An alarm list entry. Six reference fields are null-checked, but alarm_desc and alarm_videourls
 * do not and may be null.
 */
public final class AlarmInfo {
    private final String alarm_device_id;
    private final String alarm_car_plate;
    private final String alarm_device_name;
    private final String alarm_address;
    /**
     * Not final, unlike the other fields, so its value can differ from what the constructor
     * received.
     */
    private String alarm_desc;
    private final int alarm_type;
    private final int alarm_date;
    private final String alarm_id;
    /**
     * Stored as an int with no range check; any value the caller passes is kept.
     */
    private final int alarm_read;
    /**
     * Always null-checked, unlike DeviceInfo.device_latlng, which is never checked.
     */
    private final DeviceLatlng alarm_latlng;
    private final List<String> alarm_videourls;

    public AlarmInfo(String alarm_device_id, String alarm_car_plate, String alarm_device_name, String alarm_address, String alarm_desc, int alarm_type, int alarm_date, String alarm_id,
                     int alarm_read, DeviceLatlng alarm_latlng, List<String> alarm_videourls) {
        // Checks run in parameter order and the first null throws, before any field is assigned.
        Intrinsics.checkNotNullParameter(alarm_device_id, "alarm_device_id");
        Intrinsics.checkNotNullParameter(alarm_car_plate, "alarm_car_plate");
        Intrinsics.checkNotNullParameter(alarm_device_name, "alarm_device_name");
        Intrinsics.checkNotNullParameter(alarm_address, "alarm_address");
        Intrinsics.checkNotNullParameter(alarm_id, "alarm_id");
        // Requiring alarm_latlng means getAlarm_latlng never returns null, though the coordinate
        // list inside it still may be null.
        Intrinsics.checkNotNullParameter(alarm_latlng, "alarm_latlng");
        this.alarm_device_id = alarm_device_id;
        this.alarm_car_plate = alarm_car_plate;
        this.alarm_device_name = alarm_device_name;
        this.alarm_address = alarm_address;
        this.alarm_desc = alarm_desc;
        this.alarm_type = alarm_type;
        this.alarm_date = alarm_date;
        this.alarm_id = alarm_id;
        this.alarm_read = alarm_read;
        this.alarm_latlng = alarm_latlng;
        // Kept as the caller's reference, not a copy, and may be null.
        this.alarm_videourls = alarm_videourls;
    }

    public final String getAlarm_address() {
        return this.alarm_address;
    }

    public final String getAlarm_car_plate() {
        return this.alarm_car_plate;
    }

    public final int getAlarm_date() {
        return this.alarm_date;
    }

    public final String getAlarm_desc() {
        return this.alarm_desc;
    }

    public final String getAlarm_device_id() {
        return this.alarm_device_id;
    }

    public final String getAlarm_device_name() {
        return this.alarm_device_name;
    }

    public final String getAlarm_id() {
        return this.alarm_id;
    }

    public final DeviceLatlng getAlarm_latlng() {
        return this.alarm_latlng;
    }

    public final int getAlarm_read() {
        return this.alarm_read;
    }

    public final int getAlarm_type() {
        return this.alarm_type;
    }

    public final List<String> getAlarm_videourls() {
        return this.alarm_videourls;
    }

    /**
     * Nothing checks the new value, so this can set alarm_desc to null even when the constructor
     * got a non-null string.
     */
    public final void setAlarm_desc(String alarm_desc) {
        this.alarm_desc = alarm_desc;
    }
}
