/*
 * Collects three color resource ids from the generated R class as public constants.
 */
package app.picker;

/**
 * Color resource ids.
 */
public final class PickerColorIds {

    public final static int firstColorId = R.color.picker_pressed;

    public final static int secondColorId = R.color.picker_indicator;

    public final static int thirdColorId = R.color.purple_200;
}
