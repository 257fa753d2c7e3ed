/*
 * A named rescue option with a selection flag; the name must be non-null and is fixed, while
 * setSelect changes the flag.
 */
package com.android.model.device;

import kotlin.jvm.internal.Intrinsics;

public final class RescueType {

    private final String typeName;

    private boolean isSelect;

    /**
     * The flag comes first and the name second, the reverse of FilterDetail's constructor.
     */
    public RescueType(boolean isSelect, String typeName) {
        Intrinsics.checkNotNullParameter(typeName, "typeName");
        this.isSelect = isSelect;
        this.typeName = typeName;
    }

    
    public final String getTypeName() {
        return this.typeName;
    }

    
    public final boolean isSelect() {
        return this.isSelect;
    }

    
    public final void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
