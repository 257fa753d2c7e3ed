/*
 * Wraps a feedback row's view for FeedbackAdapter, which finds child views by id; rejects a null
 * view.
 */
package app.feedback;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class FeedbackDetailViewHolder extends RecyclerView.ViewHolder {
    public FeedbackDetailViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "item");
    }
}
