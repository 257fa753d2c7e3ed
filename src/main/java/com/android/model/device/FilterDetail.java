/*
 * Pairs a non-null filter title with a selection flag; the title is fixed at construction while
 * setSelected can change the flag later.
 */
package com.android.model.device;

import kotlin.jvm.internal.Intrinsics;

public final class FilterDetail {

    private final String title;

    /**
     * Not final, so a shared instance shows the same selection to every holder once any of them
     * changes it.
     */
    private boolean isSelected;

    public FilterDetail(String title, boolean isSelected) {
        Intrinsics.checkNotNullParameter(title, "title");
        this.title = title;
        this.isSelected = isSelected;
    }

    
    public final String getTitle() {
        return this.title;
    }

    
    public final boolean isSelected() {
        return this.isSelected;
    }

    
    public final void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}
