package com.android.model.device;

import java.util.List;

import lc.k_2;

/**
 * All three arguments go through k_2.e. The types list is held as given, and callers share it.
 */
public final class AlarmType {
    private final String color;
    private final String title;
    private final List<Integer> types;

    public AlarmType(String color, String title, List<Integer> types) {
        k_2.e(color, "color");
        k_2.e(title, "title");
        k_2.e(types, "types");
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
