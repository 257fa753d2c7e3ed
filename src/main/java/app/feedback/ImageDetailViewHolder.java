/*
 * Wraps a view that ImageUrlAdapter binds an image or video preview into; rejects a null view.
 */
package app.feedback;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class ImageDetailViewHolder extends RecyclerView.ViewHolder {
    public ImageDetailViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "item");
    }
}
