/*
 * Shows a grid of media previews from a list of url strings. onBindViewHolder decides per string
 * whether it is a video, toggles the play badge and loads a preview with Glide, using one drawable
 * as both placeholder and error image. Clicking the image passes its position and string to the
 * listener given to the base adapter, if any.
 */
package app.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.mvvm.base.BaseRecyclerAdapter;
import com.android.mvvm.base.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.solrino.recorder.R;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class ImageUrlAdapter extends BaseRecyclerAdapter<String, ImageDetailViewHolder> {

    public ImageUrlAdapter(Context context, ArrayList<String> arrayList, OnItemClickListener<String> itemClickListener) {
        super(context, arrayList, itemClickListener);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    private static final void onItemClicked(ImageUrlAdapter imageUrlAdapter, int i, String str, View view) {
        Intrinsics.checkNotNullParameter(imageUrlAdapter, "this$0");
        Intrinsics.checkNotNullParameter(str, "$model");
        OnItemClickListener<String> onItemClickListener = imageUrlAdapter.getOnItemClickListener();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(i, str);
        }
    }

    @Override
    public void onBindViewHolder(ImageDetailViewHolder imageDetailViewHolder, int i) {
        Intrinsics.checkNotNullParameter(imageDetailViewHolder, "holder");
        ArrayList<String> data = getData();
        Intrinsics.checkNotNull(data);
        // Throws if the base adapter's list is null.
        String str = data.get(i);
        Intrinsics.checkNotNullExpressionValue(str, "data!![position]");
        // Video files get the play badge and a reduced-size thumbnail
        if (StringsKt.contains(str, "mp4", false) || StringsKt.contains(str, "3gp", false) || StringsKt.contains(str, "avi", false)) {
            ((MaterialCardView) imageDetailViewHolder.itemView.findViewById(R.id.pauseImg)).setVisibility(View.VISIBLE);
            // thumbnail(0.1f) also requests a copy at a tenth of the target size, shown until the
            // full load finishes.
            Glide.with(getContext()).load(str).thumbnail(0.1f).centerCrop().error(com.gaib.driving.R.drawable.empty_message).placeholder(com.gaib.driving.R.drawable.empty_message).into((ImageView) imageDetailViewHolder.itemView.findViewById(R.id.imageContent));
        } else {
            ((MaterialCardView) imageDetailViewHolder.itemView.findViewById(R.id.pauseImg)).setVisibility(View.GONE);
            Glide.with(getContext()).load(str).centerCrop().error(com.gaib.driving.R.drawable.empty_message).placeholder(com.gaib.driving.R.drawable.empty_message).into((ImageView) imageDetailViewHolder.itemView.findViewById(R.id.imageContent));
        }
        ((ImageView) imageDetailViewHolder.itemView.findViewById(R.id.imageContent)).setOnClickListener(view -> onItemClicked(this, i, str, view));
    }

    @Override
    public ImageDetailViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = LayoutInflater.from(getContext()).inflate(com.gaib.driving.R.layout.item_feedback_item_details, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(context).inflate(R.…m_details, parent, false)");
        return new ImageDetailViewHolder(inflate);
    }

}
