package com.android.model.device;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Saved device binding; unlike the plain constructor, the defaulting paths use empty strings and
 * false instead of null.
 */
public final class SaveDeviceInfo {

    private final String id;

    private final String userId;

    private final String deviceCode;

    private final Boolean deviceConnectState;

    
    public SaveDeviceInfo() {
        this("", "", "", Boolean.FALSE);
    }

    /**
     * Argument order is userId then id, the reverse of the field declarations.
     */
    public SaveDeviceInfo(String userId, String id, String deviceCode, Boolean deviceConnectState) {
        this.userId = userId;
        this.id = id;
        this.deviceCode = deviceCode;
        this.deviceConnectState = deviceConnectState;
    }

    // Default-argument constructor: bits in mask mark which arguments take their defaults
    public SaveDeviceInfo(String userId, String id, String deviceCode, Boolean deviceConnectState, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : userId, (mask & 2) != 0 ? "" : id, (mask & 4) != 0 ? "" : deviceCode, (mask & 8) != 0 ? Boolean.FALSE : deviceConnectState);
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
