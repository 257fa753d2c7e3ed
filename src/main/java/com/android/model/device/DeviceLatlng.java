/*
 * Wraps a list of Double coordinates with no null or size check, so the list may be null, empty or
 * any length.
 */
package com.android.model.device;

import java.util.List;

public final class DeviceLatlng {
    private final List<Double> coordinates;

    public DeviceLatlng(List<Double> coordinates) {
        this.coordinates = coordinates;
    }

    public final List<Double> getCoordinates() {
        return this.coordinates;
    }
}
