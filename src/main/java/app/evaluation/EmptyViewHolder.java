package app.evaluation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import lc.k_2;

/**
 * Holder with no bindings. The item view is shown exactly as given.
 */
public final class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View view) {
        super(view);
        k_2.e(view, "item");
    }
}
