/*
 * Holds one device as two sets of fields: snake_case fields such as device_id, with nested
 * ImageInfo, DeviceSimInfo and DeviceInfo objects, and a second camelCase set such as deviceName,
 * id and iccId. The constructor checks only device_id, then assigns all 31 fields in parameter
 * order, and every field has a getter that returns it unchanged. DeviceListData collects these
 * into a list. Nothing links the two sets, so overlapping values are not kept in agreement here.
 */
package com.android.model.device;

import com.android.model.image.ImageInfo;

import kotlin.jvm.internal.Intrinsics;

public final class Device {
    /**
     * The only field guaranteed non-null, so it is the one value callers can read without a check.
     */
    private final String device_id;
    private final String device_name;
    private final String device_car_plate;

    /**
     * Numeric values here and below are boxed Integers; unboxing a null one into an int throws
     * NullPointerException.
     */
    private final Integer device_car_buy;
    private final ImageInfo device_image;
    private final String device_car_series;
    private final Integer device_unread_war;
    private final DeviceSimInfo device_sim_info;
    /**
     * Nested objects may be null as a whole, so reaching the address or position takes a check at
     * each level.
     */
    private final DeviceInfo device_info;

    /**
     * This camelCase block is filled independently of the snake_case block above; no code here
     * derives one from the other.
     */
    private final String createBy;
    private final String createName;
    /**
     * Times in this block are Strings; no parsing or format check happens here.
     */
    private final String createTime;
    private final Integer delFlag;
    private final String deviceBindTime;
    private final String deviceCode;
    private final String deviceIntime;
    private final String deviceLoginTime;
    /**
     * Separate from device_name; the two may differ or either may be null.
     */
    private final String deviceName;
    private final Integer deviceStatus;
    /**
     * Separate from the iccid inside device_sim_info; nothing compares them.
     */
    private final String iccId;
    /**
     * Separate from device_id and, unlike it, not checked, so it may be null.
     */
    private final String id;
    private final Integer isCurrent;
    private final Integer isOnline;
    private final Integer runStatus;
    private final String storeId;
    private final String updateBy;
    private final String updateName;
    private final String updateTime;
    private final String userId;
    private final String version;
    private final String vin;

    /**
     * All 31 parameters are positional and many share a type, so swapping two String or Integer
     * arguments compiles and silently stores values in the wrong fields.
     */
    public Device(
        String device_id,
        String device_name,
        String device_car_plate,

        Integer device_car_buy,
        ImageInfo device_image,
        String device_car_series,
        Integer device_unread_war,
        DeviceSimInfo device_sim_info,
        DeviceInfo device_info,

        String createBy,
        String createName,
        String createTime,
        Integer delFlag,
        String deviceBindTime,
        String deviceCode,
        String deviceIntime,
        String deviceLoginTime,
        String deviceName,
        Integer deviceStatus,
        String iccId,
        String id,
        Integer isCurrent,
        Integer isOnline,
        Integer runStatus,
        String storeId,
        String updateBy,
        String updateName,
        String updateTime,
        String userId,
        String version,
        String vin) {
        // Only device_id is null-checked. Every other field, including nested objects, may be
        // null.
        Intrinsics.checkNotNullParameter(device_id, "device_id");
        this.device_id = device_id;
        this.device_name = device_name;
        this.device_car_plate = device_car_plate;
        this.device_car_buy = device_car_buy;
        this.device_image = device_image;
        this.device_car_series = device_car_series;
        this.device_unread_war = device_unread_war;
        this.device_sim_info = device_sim_info;
        this.device_info = device_info;
        this.createBy = createBy;
        this.createName = createName;
        this.createTime = createTime;
        this.delFlag = delFlag;
        this.deviceBindTime = deviceBindTime;
        this.deviceCode = deviceCode;
        this.deviceIntime = deviceIntime;
        this.deviceLoginTime = deviceLoginTime;
        this.deviceName = deviceName;
        this.deviceStatus = deviceStatus;
        this.iccId = iccId;
        this.id = id;
        this.isCurrent = isCurrent;
        this.isOnline = isOnline;
        this.runStatus = runStatus;
        this.storeId = storeId;
        this.updateBy = updateBy;
        this.updateName = updateName;
        this.updateTime = updateTime;
        this.userId = userId;
        this.version = version;
        this.vin = vin;
    }

    public final String getCreateBy() {
        return this.createBy;
    }

    public final String getCreateName() {
        return this.createName;
    }

    public final String getCreateTime() {
        return this.createTime;
    }

    public final Integer getDelFlag() {
        return this.delFlag;
    }

    public final String getDeviceBindTime() {
        return this.deviceBindTime;
    }

    public final String getDeviceCode() {
        return this.deviceCode;
    }

    public final String getDeviceIntime() {
        return this.deviceIntime;
    }

    public final String getDeviceLoginTime() {
        return this.deviceLoginTime;
    }

    public final String getDeviceName() {
        return this.deviceName;
    }

    public final Integer getDeviceStatus() {
        return this.deviceStatus;
    }

    public final Integer getDevice_car_buy() {
        return this.device_car_buy;
    }

    public final String getDevice_car_plate() {
        return this.device_car_plate;
    }

    public final String getDevice_car_series() {
        return this.device_car_series;
    }

    public final String getDevice_id() {
        return this.device_id;
    }

    /**
     * Returns null when no image was supplied; ImageInfo is not checked.
     */
    public final ImageInfo getDevice_image() {
        return this.device_image;
    }

    public final DeviceInfo getDevice_info() {
        return this.device_info;
    }

    public final String getDevice_name() {
        return this.device_name;
    }

    public final DeviceSimInfo getDevice_sim_info() {
        return this.device_sim_info;
    }

    public final Integer getDevice_unread_war() {
        return this.device_unread_war;
    }

    public final String getIccId() {
        return this.iccId;
    }

    public final String getId() {
        return this.id;
    }

    public final Integer getRunStatus() {
        return this.runStatus;
    }

    public final String getStoreId() {
        return this.storeId;
    }

    public final String getUpdateBy() {
        return this.updateBy;
    }

    public final String getUpdateName() {
        return this.updateName;
    }

    public final String getUpdateTime() {
        return this.updateTime;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final String getVersion() {
        return this.version;
    }

    public final String getVin() {
        return this.vin;
    }

    /**
     * Despite its name this returns the stored Integer, not a boolean, and may return null;
     * compare with equals or check for null before unboxing.
     */
    public final Integer isCurrent() {
        return this.isCurrent;
    }

    /**
     * Same as isCurrent: an Integer that may be null, not a boolean.
     */
    public final Integer isOnline() {
        return this.isOnline;
    }
}
