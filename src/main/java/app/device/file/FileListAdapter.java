/*
 * Binds FileInfo rows for the device file list. Each row shows the date, a one-character label
 * chosen by whether the name contains "front", an image loaded with Glide, and a play icon for
 * every type except pictures. Taps go to the listener given to the constructor, with the position
 * and item from the last bind.
 */
package app.device.file;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.model.file.FileInfo;
import com.android.model.file.FileType;
import com.android.mvvm.base.BaseRecyclerAdapter;
import com.android.mvvm.base.OnItemClickListener;
import com.bumptech.glide.RequestBuilder;
import com.gaib.driving.R;

import java.util.ArrayList;

public final class FileListAdapter extends BaseRecyclerAdapter<FileInfo, FileViewHolder> {

    public FileListAdapter(
        Context context,
        ArrayList<FileInfo> data,
        OnItemClickListener<FileInfo> onItemClickListener) {
        super(context, data, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, final int position) {
        ArrayList<FileInfo> data = getData();
        final FileInfo fileInfo = data.get(position);
        ((TextView) holder.itemView.findViewById(com.solrino.recorder.R.id.date)).setText(fileInfo.getDate());
        String name = fileInfo.getName();
        // The match is case-sensitive: "front_0001.mp4" gets the first label, while
        // "FRONT_0001.mp4" or any other name gets the second.
        boolean front = kotlin.text.StringsKt.contains(name, "front", false);
        ((TextView) holder.itemView.findViewById(com.solrino.recorder.R.id.type)).setText(front ? "前" : "后");

    // Files of type VIDEO_CATCH load their full URL as the image; every other type loads its
    // thumbnail URL.
    boolean isVideo = fileInfo.getFileType() == FileType.VIDEO_CATCH;
    String url = isVideo ? fileInfo.getUrl() :fileInfo.getThumb();
        // The image is center-cropped into the thumb view, with a plain placeholder in the
        // background colour until it loads.
        RequestBuilder b = (RequestBuilder) com.bumptech.glide.Glide.with(getContext())
                .load(url)
                .centerCrop();

        ((RequestBuilder) b.placeholder(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.background))))
                .into((ImageView) holder.itemView.findViewById(com.solrino.recorder.R.id.thumb));

        // INVISIBLE rather than GONE keeps the icon's space in the layout for pictures.
        holder.itemView.findViewById(com.solrino.recorder.R.id.play).setVisibility(fileInfo.getFileType() == FileType.PICTURE ? View.INVISIBLE : View.VISIBLE);

        // The listener captures the position and item at bind time, which is why the fragment
        // rebinds the rows that follow a removal.
        holder.itemView.setOnClickListener(v -> {
            if (getData() == null) {
                return;
            }
            OnItemClickListener<FileInfo> itemClickListener = getOnItemClickListener();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position, fileInfo);
            }
        });
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.item_device_file, parent, false);
        return new FileViewHolder(view);
    }

}
