// Stand-in for MPAndroidChart (com.github.mikephil.charting), which Maven Central does not serve: it draws nothing; it keeps the data and settings it is given so a run can read them back, and drops drawing-only styling.
package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {
    private List<Entry> values;
    private final String label;
    private IFillFormatter fillFormatter;

    public LineDataSet(List<Entry> values, String label) {
        // A null list stays null here, so getEntryCount throws; MPAndroidChart swaps in an empty
        // list.
        this.values = values;
        this.label = label;
    }

    public List<Entry> getValues() {
        return values;
    }

    public void setValues(List<Entry> values) {
        this.values = values;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    public IFillFormatter getFillFormatter() {
        return fillFormatter;
    }

    public void setFillFormatter(IFillFormatter formatter) {
        fillFormatter = formatter;
    }

    /**
     * This and every setter below ignore their argument; MPAndroidChart's LineDataSet stores each
     * as drawing style.
     */
    public void setDrawCircles(boolean enabled) {
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setColor(int color) {
    }

    public void setCircleColor(int color) {
    }

    public void setLineWidth(float width) {
    }

    public void setCircleRadius(float radius) {
    }

    public void setDrawCircleHole(boolean enabled) {
    }

    public void setHighlightLineWidth(float width) {
    }

    public void setFormLineDashEffect(DashPathEffect dashPathEffect) {
    }

    public void setFormSize(float formSize) {
    }

    public void setValueTextSize(float size) {
    }

    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
    }
}
