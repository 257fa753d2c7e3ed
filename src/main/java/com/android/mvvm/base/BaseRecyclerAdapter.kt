/*
 * Adapter base that holds a nullable item list and an optional click listener; the two helpers
 * replace or extend that list and send the matching RecyclerView notification.
 */
package com.android.mvvm.base

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView.Adapter基类
 * */
abstract class BaseRecyclerAdapter<T, VH: RecyclerView.ViewHolder>(
    val context: Context, var data: ArrayList<T>?, var onItemClickListener: OnItemClickListener<T>? = null) : RecyclerView.Adapter<VH>() { // data定义可更改的，方便返回结果时直接更新数据

    /**
     * A null list counts as empty.
     */
    override fun getItemCount() = if (null == data) 0 else data!!.size

    @SuppressLint("NotifyDataSetChanged")
    fun notifyDataSetChanged(data: ArrayList<T>? = arrayListOf()) {
        this.data = data
        notifyDataSetChanged()
    }

    fun notifyItemRangeInserted(list: ArrayList<T>? = arrayListOf()) {
        data = data ?: arrayListOf()
        val offset = data!!.size
        // Appends in place to the held list, so a list the caller passed in grows too; for
        // example, 10 items plus 5 notifies positions 10 to 14.
        data!!.addAll(list ?: emptyList())
        notifyItemRangeInserted(offset, data!!.size - offset)
    }
}
