/*
 * Bare RecyclerView holder for one filter row; FilterAdapter finds the title view through
 * itemView.
 */
package app.evaluation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class FilterItemHolder extends RecyclerView.ViewHolder {
    public FilterItemHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "itemview");
    }
}
