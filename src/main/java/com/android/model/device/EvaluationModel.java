package com.android.model.device;

import com.android.model.trip.TripInfoEntity;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Every field is nullable. The two lists are mutable through their setters.
 */
public final class EvaluationModel {
    private final Integer addSpeedCount;
    private ArrayList<ChartData> chartData;
    private final Integer downSpeedCount;
    private final Integer fatigueDrivingCount;
    private final Double mileageCount;
    private final Double scoreCount;
    private final Double timeCount;
    private final Integer tripCount;
    private ArrayList<TripInfoEntity> tripList;
    private final Integer turnCount;

    public EvaluationModel() {
        this(null, null, null, null, null, null, null, null, new ArrayList<>(), new ArrayList<>());
    }

    public EvaluationModel(Integer addSpeedCount, Integer downSpeedCount, Integer fatigueDrivingCount, Double mileageCount, Double scoreCount, Double timeCount, Integer tripCount,
            Integer turnCount, ArrayList<ChartData> chartData, ArrayList<TripInfoEntity> tripList) {
        this.addSpeedCount = addSpeedCount;
        this.downSpeedCount = downSpeedCount;
        this.fatigueDrivingCount = fatigueDrivingCount;
        this.mileageCount = mileageCount;
        this.scoreCount = scoreCount;
        this.timeCount = timeCount;
        this.tripCount = tripCount;
        this.turnCount = turnCount;
        this.chartData = chartData;
        this.tripList = tripList;
    }

    // Default-argument constructor: each set bit in defaultsMask selects the default for that parameter.
    public EvaluationModel(Integer addSpeedCount, Integer downSpeedCount, Integer fatigueDrivingCount, Double mileageCount, Double scoreCount, Double timeCount, Integer tripCount, Integer turnCount, ArrayList chartData, ArrayList tripList, int defaultsMask, DefaultConstructorMarker marker) {
        // The bit for each parameter is 1 << index: 1 selects addSpeedCount, up to 512 for
        // tripList. Bit 128 is tested with == 0 and the operands swapped, which gives the same
        // result as the other bits. Example: mask 768 keeps all numbers and replaces both lists
        // with new empty ones.
        this((defaultsMask & 1) != 0 ? null : addSpeedCount, (defaultsMask & 2) != 0 ? null : downSpeedCount, (defaultsMask & 4) != 0 ? null : fatigueDrivingCount, (defaultsMask & 8) != 0 ? null : mileageCount, (defaultsMask & 16) != 0 ? null : scoreCount, (defaultsMask & 32) != 0 ? null : timeCount, (defaultsMask & 64) != 0 ? null : tripCount, (defaultsMask & 128) == 0 ? turnCount : null, (defaultsMask & 256) != 0 ? new ArrayList() : chartData, (defaultsMask & 512) != 0 ? new ArrayList() : tripList);
    }

    public final Integer getAddSpeedCount() {
        return this.addSpeedCount;
    }

    public final ArrayList<ChartData> getChartData() {
        return this.chartData;
    }

    public final Integer getDownSpeedCount() {
        return this.downSpeedCount;
    }

    public final Integer getFatigueDrivingCount() {
        return this.fatigueDrivingCount;
    }

    public final Double getMileageCount() {
        return this.mileageCount;
    }

    public final Double getScoreCount() {
        return this.scoreCount;
    }

    public final Double getTimeCount() {
        return this.timeCount;
    }

    public final Integer getTripCount() {
        return this.tripCount;
    }

    public final ArrayList<TripInfoEntity> getTripList() {
        return this.tripList;
    }

    public final Integer getTurnCount() {
        return this.turnCount;
    }

    /**
     * The list is replaced by reference. A null argument undoes the empty-list default.
     */
    public final void setChartData(ArrayList<ChartData> chartData) {
        this.chartData = chartData;
    }

    public final void setTripList(ArrayList<TripInfoEntity> tripList) {
        this.tripList = tripList;
    }
}
