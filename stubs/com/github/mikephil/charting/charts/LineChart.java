// Stand-in for MPAndroidChart (com.github.mikephil.charting), which Maven Central does not serve: it draws nothing; it keeps the data and settings it is given so a run can read them back, and drops drawing-only styling.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class LineChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private LineData data;
    private OnChartValueSelectedListener onChartValueSelectedListener;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public LineData getData() {
        return data;
    }

    /**
     * Only stores the reference; MPAndroidChart's setData also sets default value formatters and
     * calls notifyDataSetChanged.
     */
    public void setData(LineData data) {
        this.data = data;
    }

    /**
     * Empty here; MPAndroidChart recalculates axis ranges, legend and offsets from the data at
     * this point.
     */
    public void notifyDataSetChanged() {
    }

    public OnChartValueSelectedListener getOnChartValueSelectedListener() {
        return onChartValueSelectedListener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        onChartValueSelectedListener = listener;
    }

    /**
     * This and the next four setters ignore their argument, unlike MPAndroidChart, which keeps
     * each as a flag.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }
}
