/*
 * Shows a list of LocalFileInfo items in a RecyclerView: each row is inflated from item_local_file
 * and shows the file date, a side label and a Glide-loaded thumbnail. Taps are passed on to the
 * click listener kept by BaseRecyclerAdapter. The context, the data list and the listener all come
 * in through the constructor and are read back with the base class getters.
 */
package localfiles;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.model.file.LocalFileInfo;
import com.android.mvvm.base.BaseRecyclerAdapter;
import com.android.mvvm.base.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.gaib.driving.R;

import java.util.ArrayList;

import kotlin.text.StringsKt;

public final class LocalFileAdapter extends BaseRecyclerAdapter<LocalFileInfo, LocalFileViewHolder> {
    public LocalFileAdapter(Context cxt, ArrayList<LocalFileInfo> dataList, OnItemClickListener<LocalFileInfo> onItemClick) {
        super(cxt, dataList, onItemClick);
    }

    @Override
    public LocalFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = getContext();
        LayoutInflater from = LayoutInflater.from(context);
        // The parent is passed so the row gets its layout params, but attachToRoot is false
        // because RecyclerView attaches the row itself.
        View view = from.inflate(R.layout.item_local_file, parent, false);
        return new LocalFileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LocalFileViewHolder holder, final int position) {
        ((TextView) holder.itemView.findViewById(com.solrino.recorder.R.id.date)).setText(getData().get(position).getFileDate());
        // The match is case-sensitive, so a name such as "Front_01.mp4" gets the "后" label and
        // only a lowercase "front" gives "前".
        boolean isFront = StringsKt.contains(getData().get(position).getName(), "front", false);
        ((TextView) holder.itemView.findViewById(com.solrino.recorder.R.id.type)).setText(isFront ? "前" : "后");
        // Until the thumbnail loads, the ImageView shows a plain background-color placeholder;
        // centerCrop then fills the view with the image.
        RequestManager with = Glide.with(getContext());
        with.load(getData().get(position).getThumb())
                .centerCrop()
                .placeholder(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.background)))
                .into((ImageView) holder.itemView.findViewById(com.solrino.recorder.R.id.thumb));
        // The lambda keeps the position from bind time, so a row that moves without being bound
        // again reports its old index.
        holder.itemView.setOnClickListener(v -> handleItemClick(this, position, v));
    }

    /**
     * Does nothing when the data list or the listener is null; otherwise it passes the position
     * and the item at that position to the listener.
     */
    private static final void handleItemClick(LocalFileAdapter adapter, int position, View view) {
        if (adapter.getData() != null) {
            OnItemClickListener onItemClickListener = adapter.getOnItemClickListener();
            if (onItemClickListener != null) {
                ArrayList<LocalFileInfo> o = adapter.getData();
                Object obj = o.get(position);
                onItemClickListener.onItemClick(position, obj);
            }
        }
    }
}
