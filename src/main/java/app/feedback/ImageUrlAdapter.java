package app.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.mvvm.base.BaseRecyclerAdapter;
import com.android.mvvm.base.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.solrino.recorder.R;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

import lc.Intrinsics;

import rc.g_2;

/**
 * Shows feedback attachments from URL strings, with a play badge on videos.
 */
public final class ImageUrlAdapter extends BaseRecyclerAdapter<String, ImageDetailViewHolder> {

    public ImageUrlAdapter(Context context, ArrayList<String> arrayList, OnItemClickListener<String> itemClickListener) {
        super(context, arrayList, itemClickListener);
        Intrinsics.e(context, "context");
    }

    private static final void onItemClicked(ImageUrlAdapter imageUrlAdapter, int i, String str, View view) {
        Intrinsics.e(imageUrlAdapter, "this$0");
        Intrinsics.e(str, "$model");
        OnItemClickListener<String> onItemClickListener = imageUrlAdapter.getOnItemClickListener();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(i, str);
        }
    }

    @Override
    public void onBindViewHolder(ImageDetailViewHolder imageDetailViewHolder, int i) {
        Intrinsics.e(imageDetailViewHolder, "holder");
        ArrayList<String> data = getData();
        Intrinsics.c(data);
        Object obj = data.get(i);
        Intrinsics.d(obj, "data!![position]");
        String str = (String) obj;
        // Video files get the play badge and a reduced-size thumbnail
        if (g_2.t(str, "mp4", false, 2, (Object) null) || g_2.t(str, "3gp", false, 2, (Object) null) || g_2.t(str, "avi", false, 2, (Object) null)) {
            ((MaterialCardView) imageDetailViewHolder.itemView.findViewById(R.id.pauseImg)).setVisibility(View.VISIBLE);
            ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.t(getContext()).load(str).K0(0.1f).d()).i(com.gaib.driving.R.drawable.empty_message)).a0(com.gaib.driving.R.drawable.empty_message)).into((ImageView) imageDetailViewHolder.itemView.findViewById(R.id.imageContent));
        } else {
            ((MaterialCardView) imageDetailViewHolder.itemView.findViewById(R.id.pauseImg)).setVisibility(View.GONE);
            ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.t(getContext()).load(str).d()).i(com.gaib.driving.R.drawable.empty_message)).a0(com.gaib.driving.R.drawable.empty_message)).into((ImageView) imageDetailViewHolder.itemView.findViewById(R.id.imageContent));
        }
        ((ImageView) imageDetailViewHolder.itemView.findViewById(R.id.imageContent)).setOnClickListener(view -> onItemClicked(this, i, str, view));
    }

    @Override
    public ImageDetailViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.e(viewGroup, "parent");
        View inflate = LayoutInflater.from(getContext()).inflate(com.gaib.driving.R.layout.item_feedback_item_details, viewGroup, false);
        Intrinsics.d(inflate, "from(context).inflate(R.…m_details, parent, false)");
        return new ImageDetailViewHolder(inflate);
    }

}
