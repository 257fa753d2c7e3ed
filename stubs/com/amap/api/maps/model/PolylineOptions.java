// Stand-in for the AMap 3D map SDK (com.amap.api.maps), which Maven Central does not serve: it draws nothing and keeps what it is given so a run can read it back.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    /**
     * Only the round join and round cap exist here, while the SDK's enums offer further kinds.
     */
    public enum LineJoinType { LineJoinRound }

    public enum LineCapType { LineCapRound }

    private final List<LatLng> points = new ArrayList<>();
    private float width;
    private LineJoinType lineJoinType;
    private LineCapType lineCapType;
    private boolean useGradient;
    private float zIndex;
    private List<Integer> colorValues;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions lineJoinType(LineJoinType type) {
        lineJoinType = type;
        return this;
    }

    public PolylineOptions lineCapType(LineCapType type) {
        lineCapType = type;
        return this;
    }

    public PolylineOptions useGradient(boolean useGradient) {
        this.useGradient = useGradient;
        return this;
    }

    public PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolylineOptions colorValues(List<Integer> colors) {
        colorValues = colors;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public LineJoinType getLineJoinType() {
        return lineJoinType;
    }

    public LineCapType getLineCapType() {
        return lineCapType;
    }

    public boolean isUseGradient() {
        return useGradient;
    }

    public float getZIndex() {
        return zIndex;
    }

    public List<Integer> getColorValues() {
        return colorValues;
    }
}
