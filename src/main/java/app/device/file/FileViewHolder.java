/*
 * Plain row holder; the adapter finds the child views through itemView on each bind.
 */
package app.device.file;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class FileViewHolder extends RecyclerView.ViewHolder {
    public FileViewHolder(View itemView) {
        super(itemView);
    }
}
