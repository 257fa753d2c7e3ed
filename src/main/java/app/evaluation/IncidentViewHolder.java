/*
 * Wraps an incident row view; the adapter looks up the child views on each bind.
 */
package app.evaluation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class IncidentViewHolder extends RecyclerView.ViewHolder {

    public IncidentViewHolder(View itemView) {
        super(itemView);
    }
}
