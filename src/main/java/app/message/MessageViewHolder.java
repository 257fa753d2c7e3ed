/*
 * Plain holder for a message row; the adapter finds its child views on each bind.
 */
package app.message;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class MessageViewHolder extends RecyclerView.ViewHolder {
    public MessageViewHolder(View itemView) {
        super(itemView);
    }
}
