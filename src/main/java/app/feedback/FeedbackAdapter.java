/*
 * Binds FeedbackDetail records into rows of a RecyclerView list. onCreateViewHolder inflates one
 * row layout per holder. onBindViewHolder fills the content, status, type and date views from the
 * model at that position and wires a click on the whole row. A click goes through onItemClicked to
 * the listener passed to the base adapter, with the bound position and model. The data list comes
 * from the base class and must be non-null when binding.
 */
package app.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.model.feedback.FeedbackDetail;
import com.android.mvvm.base.BaseRecyclerAdapter;
import com.android.mvvm.base.OnItemClickListener;
import com.solrino.recorder.R;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class FeedbackAdapter extends BaseRecyclerAdapter<FeedbackDetail, FeedbackDetailViewHolder> {

    public FeedbackAdapter(Context context, ArrayList<FeedbackDetail> arrayList, OnItemClickListener<FeedbackDetail> itemClickListener) {
        super(context, arrayList, itemClickListener);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    /**
     * Target of the row click lambda; does nothing when no listener was supplied, so the adapter
     * works without one.
     */
    private static final void onItemClicked(FeedbackAdapter feedbackAdapter, int i, FeedbackDetail feedbackDetail, View view) {
        Intrinsics.checkNotNullParameter(feedbackAdapter, "this$0");
        Intrinsics.checkNotNullParameter(feedbackDetail, "$model");
        OnItemClickListener<FeedbackDetail> onItemClickListener = feedbackAdapter.getOnItemClickListener();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(i, feedbackDetail);
        }
    }

    @Override
    public void onBindViewHolder(FeedbackDetailViewHolder feedbackDetailViewHolder, int i) {
        Intrinsics.checkNotNullParameter(feedbackDetailViewHolder, "holder");
        ArrayList<FeedbackDetail> data = getData();
        // Throws if the base adapter holds no list, so setting data to null while items are shown
        // fails here.
        Intrinsics.checkNotNull(data);
        FeedbackDetail feedbackDetail = data.get(i);
        Intrinsics.checkNotNullExpressionValue(feedbackDetail, "data!![position]");
        ((TextView) feedbackDetailViewHolder.itemView.findViewById(R.id.tvContent)).setText(feedbackDetail.getContents());
        // Status 0 gets the unprocessed label with color_ffc300; every other value, including
        // unknown codes, gets the processed label with color_02d16b.
        if (feedbackDetail.getStatus() == 0) {
            ((TextView) feedbackDetailViewHolder.itemView.findViewById(R.id.tvStatus)).setText("未处理");
            ((TextView) feedbackDetailViewHolder.itemView.findViewById(R.id.tvStatus)).setTextColor(getContext().getResources().getColor(com.gaib.driving.R.color.color_ffc300));
        } else {
            ((TextView) feedbackDetailViewHolder.itemView.findViewById(R.id.tvStatus)).setText("已处理");
            ((TextView) feedbackDetailViewHolder.itemView.findViewById(R.id.tvStatus)).setTextColor(getContext().getResources().getColor(com.gaib.driving.R.color.color_02d16b));
        }
        String feedbackType = feedbackDetail.getFeedbackType();
        // A null type, or any string other than the four cases, leaves tvType's text as it was.
        if (feedbackType != null) {
            switch (feedbackType) {
                case "APP_USE":
                    ((TextView) feedbackDetailViewHolder.itemView.findViewById(R.id.tvType)).setText("APP使用");
                    break;
                case "DEVICE_USE":
                    ((TextView) feedbackDetailViewHolder.itemView.findViewById(R.id.tvType)).setText("设备使用");
                    break;
                case "INSTALLATION":
                    ((TextView) feedbackDetailViewHolder.itemView.findViewById(R.id.tvType)).setText("设备安装");
                    break;
                case "OTHER":
                    ((TextView) feedbackDetailViewHolder.itemView.findViewById(R.id.tvType)).setText("其他");
                    break;
            }
        }
        ((TextView) feedbackDetailViewHolder.itemView.findViewById(R.id.tvDate)).setText(feedbackDetail.getCreateTime());
        // The lambda captures i and feedbackDetail at bind time, so the click reports the position
        // this row had when it was last bound.
        feedbackDetailViewHolder.itemView.setOnClickListener(view -> onItemClicked(this, i, feedbackDetail, view));
    }

    @Override
    public FeedbackDetailViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false so RecyclerView can add the view itself; the parent is passed only
        // to resolve layout params.
        View inflate = LayoutInflater.from(getContext()).inflate(com.gaib.driving.R.layout.item_feedback_detail, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(context).inflate(R.…ck_detail, parent, false)");
        return new FeedbackDetailViewHolder(inflate);
    }

}
