/*
 * Wraps a trip row's view as a RecyclerView holder without adding any fields or behaviour.
 */
package app.evaluation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class TripViewHolder extends RecyclerView.ViewHolder {
    public TripViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "item");
    }
}
