/*
 * Stores a device binding as four fixed values: a record id, a user id, a device code and a
 * connection flag.
 */
package com.android.model.device;

/**
 * Saved device binding; unlike the full constructor, the no-argument one uses empty strings and
 * false instead of null.
 */
public final class SaveDeviceInfo {

    private final String id;

    private final String userId;

    private final String deviceCode;

    /**
     * Boxed Boolean, so a reader using it as a condition must handle null when the full
     * constructor was given one.
     */
    private final Boolean deviceConnectState;

    
    public SaveDeviceInfo() {
        this("", "", "", Boolean.FALSE);
    }

    /**
     * Takes userId before id; both are strings, so a swapped pair still compiles. Nulls pass
     * through unchecked, so the getters can return null for instances built this way.
     */
    public SaveDeviceInfo(String userId, String id, String deviceCode, Boolean deviceConnectState) {
        this.userId = userId;
        this.id = id;
        this.deviceCode = deviceCode;
        this.deviceConnectState = deviceConnectState;
    }

    
    public final String getDeviceCode() {
        return this.deviceCode;
    }

    
    public final Boolean getDeviceConnectState() {
        return this.deviceConnectState;
    }

    
    public final String getId() {
        return this.id;
    }

    
    public final String getUserId() {
        return this.userId;
    }
}
