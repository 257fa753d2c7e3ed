/*
 * Holds an address, an int device_acttime and a DeviceLatlng position for one device, which Device
 * keeps as device_info; values are set once and read back through getters.
 */
package com.android.model.device;

/**
 * No argument is null-checked, so the address and device_latlng may both be null.
 */
public final class DeviceInfo {
    private final String device_address;
    private final int device_acttime;
    private final DeviceLatlng device_latlng;

    public DeviceInfo(String device_address, int device_acttime, DeviceLatlng device_latlng) {
        this.device_address = device_address;
        this.device_acttime = device_acttime;
        this.device_latlng = device_latlng;
    }

    public final int getDevice_acttime() {
        return this.device_acttime;
    }

    public final String getDevice_address() {
        return this.device_address;
    }

    /**
     * Reaching coordinates crosses two nullable levels: this getter and
     * DeviceLatlng.getCoordinates.
     */
    public final DeviceLatlng getDevice_latlng() {
        return this.device_latlng;
    }
}
