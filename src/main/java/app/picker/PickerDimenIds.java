/*
 * Collects three dimension resource ids from the generated R class as public constants for use
 * elsewhere.
 */
package app.picker;

/**
 * Dimension resource ids.
 */
public final class PickerDimenIds {

    public final static int firstDimenId = R.dimen.picker_selection_spacing;

    public final static int secondDimenId = R.dimen.picker_grid_expected_size;

    public final static int thirdDimenId = R.dimen.picker_media_grid_size;
}
