/*
 * Holds one driving event as a non-null score string, an optional event type and optional
 * coordinates; getEventName turns the type into a display label.
 */
package com.android.model.device;

import kotlin.jvm.internal.Intrinsics;

public final class Incident {

    private final String score;
    private final String eventType;
    /**
     * Boxed Double, so null is accepted for either coordinate and callers must check before
     * unboxing.
     */
    private final Double longitude;
    private final Double latitude;

    
    public Incident(String score, String eventType, Double longitude, Double latitude) {
        Intrinsics.checkNotNullParameter(score, "score");
        this.score = score;
        this.eventType = eventType;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    
    /**
     * Returns the type only when it exactly equals one of the four labels in the switch. A null
     * type, or any other text including a differently spelled label, yields the empty string
     * rather than null.
     */
    public final String getEventName() {
        String eventType = this.eventType;
        if (eventType != null) {
            switch (eventType) {
                case "急减速":
                    return "急减速";
                case "急加速":
                    return "急加速";
                case "急转弯":
                    return "急转弯";
                case "疲劳驾驶":
                    return "疲劳驾驶";
            }
        }
        return "";
    }

    
    public final String getEventType() {
        return this.eventType;
    }

    
    public final Double getLatitude() {
        return this.latitude;
    }

    
    public final Double getLongitude() {
        return this.longitude;
    }

    
    public final String getScore() {
        return this.score;
    }
}
