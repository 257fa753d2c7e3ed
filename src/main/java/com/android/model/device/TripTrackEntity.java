/*
 * One point on a trip track: a non-null address and a latitude and longitude stored as float.
 */
package com.android.model.device;

import kotlin.jvm.internal.Intrinsics;

public final class TripTrackEntity {

    private final float latitude;
    private final String address;
    private final float longitude;



    /**
     * Latitude comes before longitude here, the reverse of Incident's constructor; float keeps
     * fewer significant digits than double, so coordinates lose precision.
     */
    public TripTrackEntity(String address, float latitude, float longitude) {
        Intrinsics.checkNotNullParameter(address, "address");
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    
    public final String getAddress() {
        return this.address;
    }

    
    public final float getLatitude() {
        return this.latitude;
    }

    
    public final float getLongitude() {
        return this.longitude;
    }
}
