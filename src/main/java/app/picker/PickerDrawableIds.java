/*
 * Collects three drawable resource ids from the generated R class as public constants.
 */
package app.picker;

/**
 * Drawable resource ids.
 */
public final class PickerDrawableIds {

    public final static int firstDrawableId = R.drawable.ic_tab;

    public final static int secondDrawableId = R.drawable.ic_menu_clear;

    public final static int thirdDrawableId = R.drawable.ic_menu_send;
}
