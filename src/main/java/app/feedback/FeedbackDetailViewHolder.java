package app.feedback;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import lc.Intrinsics;

/**
 * Holder for a feedback entry row; views are looked up by id on each bind.
 */
public final class FeedbackDetailViewHolder extends RecyclerView.ViewHolder {
    public FeedbackDetailViewHolder(View view) {
        super(view);
        Intrinsics.e(view, "item");
    }
}
