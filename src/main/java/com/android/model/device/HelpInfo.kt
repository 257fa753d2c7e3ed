/*
 * Groups an accident's time and type, phone, problem description, SOS position and user name.
 */
package com.android.model.device

data class HelpInfo(val accidentTime : String,
                    val accidentType: String,
                    val phone : String,
                    val problemDescription : String,
                    val sosPosition : String,
                    val userName : String)
