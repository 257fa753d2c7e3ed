/*
 * Wraps one inflated row view; the adapter reads its child views through itemView.
 */
package localfiles;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class LocalFileViewHolder extends RecyclerView.ViewHolder {
    public LocalFileViewHolder(View itemView) {
        super(itemView);
    }
}
