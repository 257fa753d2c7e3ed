/*
 * Shows picked images and videos as a grid of square tiles, followed by an add tile while fewer
 * than eight items exist. getItemCount and getItemViewType cap the grid at eight slots and choose
 * which slot is the add tile; onCreateViewHolder inflates the matching layout and sizes it.
 * Binding an add tile wires only the add listener; binding a media tile loads its preview with
 * Glide and wires open and delete clicks. Each of the three listeners is optional and is skipped
 * when null.
 */
package app.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.model.feedback.ImageAndMediaInfo;
import com.android.model.file.FileType;
import com.android.mvvm.base.BaseRecyclerAdapter;
import com.android.mvvm.base.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.solrino.recorder.R;
import com.google.android.material.card.MaterialCardView;

import app.util.DisplayUtils;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import vc.MediaFileUtils;

public final class ImageAdapter extends BaseRecyclerAdapter<ImageAndMediaInfo, ImageViewHolder> {

    /**
     * Receives add-tile clicks; the model it gets is always null.
     */
    private final OnItemClickListener<Object> addListener;

    /**
     * Receives delete-icon clicks with the item's position and model.
     */
    private final OnItemClickListener<ImageAndMediaInfo> deleteListener;

    public ImageAdapter(Context context, ArrayList<ImageAndMediaInfo> arrayList, OnItemClickListener<Object> addListener, OnItemClickListener<ImageAndMediaInfo> deleteListener, OnItemClickListener<ImageAndMediaInfo> itemClickListener) {
        super(context, arrayList, itemClickListener);
        Intrinsics.checkNotNullParameter(context, "context");
        this.addListener = addListener;
        this.deleteListener = deleteListener;
    }

    /**
     * Forwards the add tile's position with a null model.
     */
    private static final void onAddClicked(ImageAdapter imageAdapter, int i, View view) {
        Intrinsics.checkNotNullParameter(imageAdapter, "this$0");
        OnItemClickListener<Object> onItemClickListener = imageAdapter.addListener;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(i, null);
        }
    }

    private static final void onDeleteClicked(ImageAdapter imageAdapter, int i, ImageAndMediaInfo imageAndMediaInfo, View view) {
        Intrinsics.checkNotNullParameter(imageAdapter, "this$0");
        Intrinsics.checkNotNullParameter(imageAndMediaInfo, "$model");
        OnItemClickListener<ImageAndMediaInfo> onItemClickListener = imageAdapter.deleteListener;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(i, imageAndMediaInfo);
        }
    }

    /**
     * Uses the base adapter's listener, the one passed to the constructor.
     */
    private static final void onItemClicked(ImageAdapter imageAdapter, int i, ImageAndMediaInfo imageAndMediaInfo, View view) {
        Intrinsics.checkNotNullParameter(imageAdapter, "this$0");
        Intrinsics.checkNotNullParameter(imageAndMediaInfo, "$model");
        OnItemClickListener<ImageAndMediaInfo> onItemClickListener = imageAdapter.getOnItemClickListener();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(i, imageAndMediaInfo);
        }
    }

    // One extra slot for the add button, at most 8 slots in total
    @Override
    public int getItemCount() {
        // Examples: 3 items give 4 slots with the last as add; 7 items give 8 with the last as
        // add; 8 or more items give 8, all media, and items past the eighth are never shown.
        return Math.min(super.getItemCount() + 1, 8);
    }

    // 2 is the trailing add button, 1 an image or video
    @Override
    public int getItemViewType(int i) {
        // Example with 3 items: positions 0 to 2 are type 1 and position 3 is type 2; with 8 items
        // every position is type 1.
        if (super.getItemCount() >= 8 || i != getItemCount() - 1) {
            return 1;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder imageViewHolder, int i) {
        Intrinsics.checkNotNullParameter(imageViewHolder, "holder");
        // The two checks are exclusive, so each tile takes exactly one branch.
        if (getItemViewType(i) == 2) {
            ((MaterialCardView) imageViewHolder.itemView.findViewById(R.id.imageAdd)).setOnClickListener(view -> onAddClicked(this, i, view));
        }
        if (getItemViewType(i) == 1) {
            ArrayList<ImageAndMediaInfo> data = getData();
            Intrinsics.checkNotNull(data);
            ImageAndMediaInfo imageAndMediaInfo = data.get(i);
            Intrinsics.checkNotNullExpressionValue(imageAndMediaInfo, "data!![position]");
            // Videos are loaded through a uri built from their path and get the pause badge; all
            // other files load the model's own uri with the badge hidden, which also resets a
            // recycled tile.
            if (imageAndMediaInfo.getFileType() == FileType.VIDEO) {
                ((MaterialCardView) imageViewHolder.itemView.findViewById(R.id.pauseImg)).setVisibility(View.VISIBLE);
                Glide.with(getContext()).load(MediaFileUtils.getUri(imageAndMediaInfo.getPath())).centerCrop().into((ImageView) imageViewHolder.itemView.findViewById(R.id.imageContent));
            } else {
                ((MaterialCardView) imageViewHolder.itemView.findViewById(R.id.pauseImg)).setVisibility(View.GONE);
                Glide.with(getContext()).load(imageAndMediaInfo.getUri()).centerCrop().into((ImageView) imageViewHolder.itemView.findViewById(R.id.imageContent));
            }
            ((MaterialCardView) imageViewHolder.itemView.findViewById(R.id.content)).setOnClickListener(view -> onItemClicked(this, i, imageAndMediaInfo, view));
            ((ImageView) imageViewHolder.itemView.findViewById(R.id.delete)).setOnClickListener(view -> onDeleteClicked(this, i, imageAndMediaInfo, view));
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // View type 1 inflates the image tile and any other type the add tile.
        View inflate = LayoutInflater.from(getContext()).inflate(i == 1 ? com.gaib.driving.R.layout.item_feedback_image : com.gaib.driving.R.layout.item_feedback_add, viewGroup, false);
        // Square tiles, four per row
        int itemSize = (int) ((((float) getContext().getResources().getDisplayMetrics().widthPixels) - DisplayUtils.companion.dpToPx(getContext(), 63.0f)) / ((float) 4));
        // Replaces the params from inflate, so every tile takes this square size whatever the
        // layout file says.
        inflate.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        Intrinsics.checkNotNullExpressionValue(inflate, "itemView");
        return new ImageViewHolder(inflate);
    }

}
