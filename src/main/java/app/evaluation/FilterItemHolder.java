package app.evaluation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import lc.k_2;

/**
 * Plain holder. FilterAdapter looks up tv_title on itemView at every bind.
 */
public final class FilterItemHolder extends RecyclerView.ViewHolder {
    public FilterItemHolder(View view) {
        super(view);
        k_2.e(view, "itemview");
    }
}
