/*
 * Drives a RecyclerView of local media files, drawing each row's thumbnail, name-derived labels
 * and selection check mark, and keeping a multi-select state. Clicks go through handleItemClick:
 * with selection mode on they toggle the item in selectedFiles and redraw that row, otherwise they
 * reach the listener given to the constructor. Selection mode is switched by setSelectionMode.
 * Select-all and cancel arrive as text through setFilter and take effect on the next
 * onBindViewHolder call, which then resets the filter to empty.
 */
package app.media.file;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.model.file.FileType;
import com.android.model.file.LocalFileInfo;
import com.android.mvvm.base.BaseRecyclerAdapter;
import com.android.mvvm.base.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.solrino.recorder.R;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class FileListAdapter extends BaseRecyclerAdapter<LocalFileInfo, FileViewHolder> {
    /**
     * When true, rows show their radio icon and clicks toggle selection instead of opening the
     * item.
     */
    private boolean selectionMode;
    private final FileType fileType;

    /**
     * Items chosen in selection mode; contains and remove compare by LocalFileInfo equality, so
     * membership follows that equality.
     */
    private ArrayList<LocalFileInfo> selectedFiles;
    /**
     * Pending command text; an empty string means no command is waiting.
     */
    private String filter;

    public FileListAdapter(Context context, ArrayList<LocalFileInfo> arrayList, OnItemClickListener<LocalFileInfo> onItemClickListener, FileType fileType) {
        super(context, arrayList, onItemClickListener);
        this.fileType = fileType;
        selectedFiles = new ArrayList<>();
        filter = "";
    }

    /**
     * Called from each row's click listener with the item and adapter position captured when that
     * row was bound.
     */
    private static final void handleItemClick(FileListAdapter adapter, LocalFileInfo localFileInfo, int position, View view) {
        if (adapter.selectionMode) {
            if (adapter.selectedFiles.contains(localFileInfo)) {
                adapter.selectedFiles.remove(localFileInfo);
            } else {
                adapter.selectedFiles.add(localFileInfo);
            }
            adapter.notifyItemChanged(position);
            return;
        }
        OnItemClickListener<LocalFileInfo> onItemClickListener = adapter.getOnItemClickListener();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position, localFileInfo);
        }
    }

    /**
     * Empties the selection without notifying the RecyclerView, so check marks change only when
     * rows are bound again.
     */
    public final void clearSelection() {
        selectedFiles.clear();
    }

    /**
     * Returns the adapter's own list rather than a copy, so a caller that changes it changes the
     * selection.
     */
    public final ArrayList<LocalFileInfo> getSelectedFiles() {
        return selectedFiles;
    }

    public final void setFilter(String str) {
        filter = str;
    }

    @Override
    public void onBindViewHolder(FileViewHolder fileViewHolder, int position) {
        ArrayList<LocalFileInfo> data = getData();
        LocalFileInfo localFileInfo = data.get(position);
        // String.format keeps the literal characters and fills %s with "_", giving the separator
        // "_$$_". The text after its last occurrence in the name becomes the date label, and a
        // name without the separator is shown whole.
        String format = String.format("_$$%s", "_");
        ((TextView) fileViewHolder.itemView.findViewById(R.id.date)).setText(CollectionsKt.last(StringsKt.split(localFileInfo.getName(), new String[]{format}, false, 0)));
        ((ImageView) fileViewHolder.itemView.findViewById(R.id.play)).setVisibility(localFileInfo.getFileType() == FileType.VIDEO ? View.VISIBLE : View.INVISIBLE);
        ((ImageView) fileViewHolder.itemView.findViewById(R.id.radio)).setVisibility(selectionMode ? View.VISIBLE : View.INVISIBLE);
        // a pending "select all" / "cancel" command is applied once and then consumed
        if ("全选".equals(filter)) {
            // Select-all replaces the selection with every item in the data list, not just the row
            // being bound.
            selectedFiles.clear();
            ArrayList<LocalFileInfo> arrayList = selectedFiles;
            ArrayList<LocalFileInfo> data2 = getData();
            arrayList.addAll(data2);
            filter = "";
        } else if ("取消".equals(filter)) {
            selectedFiles.clear();
            filter = "";
        }
        ((TextView) fileViewHolder.itemView.findViewById(R.id.type)).setText(StringsKt.contains(localFileInfo.getName(), "front", false) ? "前" : "后");
        // Picture lists hide the date frame and the front/back label, which is set just above from
        // a case-sensitive check for "front" in the name; every other type shows both.
        if (this.fileType == FileType.PICTURE) {
            ((TextView) fileViewHolder.itemView.findViewById(R.id.type)).setVisibility(View.INVISIBLE);
            ((FrameLayout) fileViewHolder.itemView.findViewById(R.id.layout_date)).setVisibility(View.INVISIBLE);
        } else {
            ((TextView) fileViewHolder.itemView.findViewById(R.id.type)).setVisibility(View.VISIBLE);
            ((FrameLayout) fileViewHolder.itemView.findViewById(R.id.layout_date)).setVisibility(View.VISIBLE);
        }
        // Glide loads the file path itself as the thumbnail, center-cropped, with a plain
        // background-colour placeholder while it loads.
        Glide.with(getContext()).load(localFileInfo.getPath()).centerCrop().placeholder(new ColorDrawable(ContextCompat.getColor(getContext(), com.gaib.driving.R.color.background))).into((ImageView) fileViewHolder.itemView.findViewById(R.id.thumb));
        // The listener is replaced on every bind so that it captures this row's current item and
        // position.
        fileViewHolder.itemView.setOnClickListener(view -> handleItemClick(this, localFileInfo, position, view));
        ((ImageView) fileViewHolder.itemView.findViewById(R.id.radio)).setImageResource(selectedFiles.contains(localFileInfo) ? com.gaib.driving.R.drawable.icon_checked : com.gaib.driving.R.drawable.icon_uncheck);
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View inflate = LayoutInflater.from(getContext()).inflate(com.gaib.driving.R.layout.item_mediav2_file, viewGroup, false);
        return new FileViewHolder(inflate);
    }

    /**
     * Leaving selection mode drops all selected items. In either case every row is rebound, so the
     * radio icons appear or disappear together.
     */
    @SuppressLint({"NotifyDataSetChanged"})
    public final void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (!selectionMode) {
            this.selectedFiles.clear();
        }
        notifyDataSetChanged();
    }
}
