/*
 * Trip history totals with one trip's details, which Gson reads from key tripInfoEntity or
 * tripInfoVO.
 */
package com.android.model.trip

import com.google.gson.annotations.SerializedName

data class HistoryTrip(
    val mileageCount: Double?,
    val scoreCount: Double?,
    val timeCount: Double?,
    val tripCount: Int?,
    @SerializedName(value = "tripInfoEntity",alternate = ["tripInfoVO"])
    val tripInfoEntity: TripInfoEntity,
)
