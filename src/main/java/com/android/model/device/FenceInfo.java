/*
 * Holds one fence record as fixed values: an id, a name, a centre point, a radius, an enabled flag
 * and two integer codes for type and in/out. The constructor refuses a null id, name or point. The
 * two codes and the radius are stored without any range check, and every getter returns its field
 * exactly as it was set.
 */
package com.android.model.device;

import kotlin.jvm.internal.Intrinsics;

public final class FenceInfo {

    private final String pen_id;
    private final boolean pen_enable;
    private final String pen_name;
    private final DeviceLatlng pen_point;
    private final double pen_radius;
    /**
     * Stored as given with no value set enforced here, so callers must agree on what each number
     * means.
     */
    private final int pen_inout;
    private final int pen_type;


    public FenceInfo(String pen_id, String pen_name, int pen_type, int pen_inout, boolean pen_enable, DeviceLatlng pen_point, double pen_radius) {
        // checkNotNullParameter throws on null, so these checks run before any field is assigned and a
        // failed construction leaves no partial object.
        Intrinsics.checkNotNullParameter(pen_id, "pen_id");
        Intrinsics.checkNotNullParameter(pen_name, "pen_name");
        Intrinsics.checkNotNullParameter(pen_point, "pen_point");
        this.pen_id = pen_id;
        this.pen_name = pen_name;
        this.pen_type = pen_type;
        this.pen_inout = pen_inout;
        this.pen_enable = pen_enable;
        this.pen_point = pen_point;
        this.pen_radius = pen_radius;
    }

    
    public final boolean getPen_enable() {
        return this.pen_enable;
    }

    
    public final String getPen_id() {
        return this.pen_id;
    }

    
    public final int getPen_inout() {
        return this.pen_inout;
    }

    
    public final String getPen_name() {
        return this.pen_name;
    }

    
    public final DeviceLatlng getPen_point() {
        return this.pen_point;
    }

    
    public final double getPen_radius() {
        return this.pen_radius;
    }

    
    public final int getPen_type() {
        return this.pen_type;
    }
}
