/*
 * Holds one trip's details for HistoryTrip, covering device and vehicle codes, start and end
 * points, mileage, score, event counts and an attached file.
 */
package com.android.model.trip

/**
 * Only tripScore may be null, and times are kept as plain strings.
 */
data class TripInfoEntity(
    val addSpeedCount: Int,
    val createBy: String,
    val createName: String,
    val createTime: String,
    val dataType: Int,
    val delFlag: Int,
    val deviceCode: String,
    val deviceName: String,
    val downSpeedCount: Int,
    val endAddress: String,
    val endTime: String,
    val fileName: String,
    val fileSize: Double,
    val fileUrl: String,
    val id: String,
    val isFatigueDriving: Int,
    val startAddress: String,
    val startTime: String,
    val status: Int,
    val tripCode: String,
    val tripMileage: Double,
    val tripScore: Double?,
    val turnCount: Int,
    val updateBy: String,
    val updateName: String,
    val updateTime: String,
    val userId: String,
    val vinCode: String
)
