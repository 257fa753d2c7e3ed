/*
 * Carries the device code, name, user ID and phone number together.
 */
package com.android.model.device

data class AddDevice(val deviceCode : String,
                     val deviceName : String,
                     val userId : String,
                     val userPhone: String)
