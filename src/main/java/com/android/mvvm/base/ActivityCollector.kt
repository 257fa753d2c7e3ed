package com.android.mvvm.base

import android.app.Activity

/**
 * Keeps the live activities, so one can be finished by its class name from anywhere.
 */
object ActivityCollector {
    /**
     * Unsynchronized ArrayList: touch it from the main thread only, and pair every add with a
     * remove.
     */
    private val activities = ArrayList<Activity>()

    @JvmStatic
    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    @JvmStatic
    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    @JvmStatic
    fun finish(className: String) {
        // Finishes every live match, not just the first.
        activities.filter { it.javaClass.name == className }.forEach { it.finish() }
    }
}
