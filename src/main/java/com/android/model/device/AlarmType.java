/*
 * Groups a color string and a title with a list of integer codes; ConfigurationInfo keeps a list
 * of these groups as its description.
 */
package com.android.model.device;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * All three arguments are null-checked. The types list is held as given, and callers share it.
 */
public final class AlarmType {
    private final String color;
    private final String title;
    /**
     * The list itself is checked, but as a List of Integer it may still hold null entries.
     */
    private final List<Integer> types;

    public AlarmType(String color, String title, List<Integer> types) {
        Intrinsics.checkNotNullParameter(color, "color");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(types, "types");
        this.color = color;
        this.title = title;
        this.types = types;
    }

    public final String getColor() {
        return this.color;
    }

    public final String getTitle() {
        return this.title;
    }

    public final List<Integer> getTypes() {
        return this.types;
    }
}
