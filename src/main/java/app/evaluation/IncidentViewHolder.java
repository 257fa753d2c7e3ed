package app.evaluation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Plain holder; binding reads views through its item view.
 */
public final class IncidentViewHolder extends RecyclerView.e0_2 {

    public IncidentViewHolder(View itemView) {
        super(itemView);
    }
}
