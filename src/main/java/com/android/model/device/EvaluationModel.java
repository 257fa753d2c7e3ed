/*
 * Collects summary statistics as boxed Integers and Doubles, plus a ChartData list and a
 * TripInfoEntity list. No argument is checked, so any statistic may be null; only the two lists
 * can be replaced after construction, through their setters.
 */
package com.android.model.device;

import com.android.model.trip.TripInfoEntity;

import java.util.ArrayList;

public final class EvaluationModel {
    private final Integer addSpeedCount;
    /**
     * Non-final, like tripList, so the instance's list can be swapped after construction.
     */
    private ArrayList<ChartData> chartData;
    private final Integer downSpeedCount;
    private final Integer fatigueDrivingCount;
    private final Double mileageCount;
    private final Double scoreCount;
    private final Double timeCount;
    private final Integer tripCount;
    private ArrayList<TripInfoEntity> tripList;
    private final Integer turnCount;

    /**
     * Leaves every statistic null and gives each list its own new empty ArrayList, so a default
     * instance can be filled through the setters without a null check first.
     */
    public EvaluationModel() {
        this(null, null, null, null, null, null, null, null, new ArrayList<>(), new ArrayList<>());
    }

    /**
     * Lists come last here though chartData is declared second; several adjacent parameters share
     * a type, such as the first three Integers, so swapping them compiles and stores counts in the
     * wrong fields.
     */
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
     * Accepts null, so getChartData can return null even after the no-argument constructor;
     * setTripList behaves the same.
     */
    public final void setChartData(ArrayList<ChartData> chartData) {
        this.chartData = chartData;
    }

    public final void setTripList(ArrayList<TripInfoEntity> tripList) {
        this.tripList = tripList;
    }
}
