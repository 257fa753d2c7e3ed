package app.picker;

/**
 * Style resource id.
 */
public final class PickerStyleIds {

    public final static int styleId = R.style.Picker;
}
