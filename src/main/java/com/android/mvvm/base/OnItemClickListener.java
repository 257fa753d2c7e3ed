/*
 * A callback that receives a clicked item's position and its data.
 */
package com.android.mvvm.base;

public interface OnItemClickListener<T> {
    void onItemClick(int position, T data);
}
