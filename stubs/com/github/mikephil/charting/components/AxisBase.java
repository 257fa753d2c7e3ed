// Stand-in for MPAndroidChart (com.github.mikephil.charting), which Maven Central does not serve: it draws nothing; it keeps the data and settings it is given so a run can read them back, and drops drawing-only styling.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
    private boolean gridDashedLine;
    private float axisMinimum;

    /**
     * Only the flag is kept; the lengths and phase are dropped.
     */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDashedLine = true;
    }

    public boolean isGridDashedLineEnabled() {
        return gridDashedLine;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }
}
