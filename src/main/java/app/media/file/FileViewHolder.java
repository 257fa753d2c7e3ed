/*
 * Plain RecyclerView holder; FileListAdapter looks up each child view by id when binding.
 */
package app.media.file;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class FileViewHolder extends RecyclerView.ViewHolder {
    public FileViewHolder(View view) {
        super(view);
    }
}
