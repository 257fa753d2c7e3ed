/*
 * Backs a RecyclerView of device videos listed over FTP, with date header rows and video rows that
 * can be picked in a selection mode. Each video row shows a thumbnail from a local cache file.
 * When that file is absent, a background task reads FTP credentials from the app socket, downloads
 * the thumbnail, and then asks on the main thread for the row to be rebound so Glide loads it. The
 * Context captured in onCreateViewHolder is used by binding and by path building, so a holder must
 * be created before any bind. Taps go to onItemClick normally, or toggle the selection and go to
 * onItemNumClick in selection mode.
 */
package video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.util.FtpUtils;
import app.util.TransportClient;
import app.util.ToastHelper;

import com.android.model.transport.SocketResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.gaib.driving.R;

import driving.recorder.ui.App;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import org.apache.commons.net.ftp.FTPFile;

import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import video.adapter.VideoItem;

public final class VideoListAdapter
  extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
  /**
   * Both callbacks receive the tapped view and its adapter position. Set onItemClick before rows
   * can be tapped, and onItemNumClick before selection mode is turned on, because the getters
   * throw when the callback is unset.
   */
  public Function2<? super View, ? super Integer, Unit> onItemClick;
  public Function2<? super View, ? super Integer, Unit> onItemNumClick;
  /**
   * Owned by the caller: getData returns this same list, so outside changes need a notify call
   * before they show.
   */
  private final ArrayList<VideoItem> items;
  /**
   * Holds at most 5 items and is compared by identity, because VideoItem does not override equals;
   * setSelectMode(false) empties it.
   */
  private ArrayList<VideoItem> selectedItems;
  private boolean selectionMode;
  /**
   * Null until the first holder is created.
   */
  private Context context;
  
  public VideoListAdapter(ArrayList<VideoItem> data) {
    Intrinsics.checkNotNullParameter(data, "data");
    this.items = data;
    this.selectedItems = new ArrayList<VideoItem>();
  }
  
  public final ArrayList<VideoItem> getData() {
    return this.items;
  }
  
  @Override
  public int getItemCount() {
    return this.items.size();
  }
  
  @Override
  public int getItemViewType(int position) {
    // An item type of 0 selects the header layout in onCreateViewHolder; any other value selects
    // the video row.
    return this.items.get(position).getType();
  }
  
  public final ArrayList<VideoItem> getSelectedList() {
    // Returns the live list, so callers see later toggles and can change it directly.
    return this.selectedItems;
  }
  
  public final Function2<View, Integer, Unit> getOnItemClick() {
    Function2 function2 = this.onItemClick;
    if (function2 != null) {
      return function2;
    }
    // Throws when no callback has been set, so the return below is never reached.
    Intrinsics.throwUninitializedPropertyAccessException("onItemClick");
    return null;
  }
  
  public final void setOnItemClick(Function2<? super View, ? super Integer, Unit> function2) {
    Intrinsics.checkNotNullParameter(function2, "<set-?>");
    this.onItemClick = function2;
  }
  
  public final Function2<View, Integer, Unit> getOnItemNumClick() {
    Function2 function2 = this.onItemNumClick;
    if (function2 != null) {
      return function2;
    }
    Intrinsics.throwUninitializedPropertyAccessException("onItemNumClick");
    return null;
  }
  
  /**
   * Stores the callback that getOnItemNumClick returns and that handleItemClick invokes after each
   * tap in selection mode.
   */
  public final void setOnSelectChanged(Function2<? super View, ? super Integer, Unit> function2) {
    Intrinsics.checkNotNullParameter(function2, "<set-?>");
    this.onItemNumClick = function2;
  }
  /**
   * Runs on an IO thread. Reads one response from the app socket for the FTP account and password,
   * then fetches "/AutoLock/" plus the thumbnail name into localFilePath; "x.ts" is fetched as
   * "/AutoLock/x.jpeg". Returns FALSE when no response is read.
   */
  private static final Boolean downloadVideo(VideoItem file, String localFilePath) {
    Intrinsics.checkNotNullParameter(file, "$file");
    Intrinsics.checkNotNullParameter(localFilePath, "$localFilePath");
    SocketResponse info = TransportClient.getInstance().readResponse(App.Companion.requireInstance().getSocket());
    if (info != null) {
      FtpUtils ftpUtils = FtpUtils.getInstance();
      String account = info.getAccount();
      String password = info.getPassword();
      FTPFile deviceFile = file.getFile();
      String videoName = deviceFile == null ? null : deviceFile.getName();
      String thumbnailName = videoName == null ? null : kotlin.text.StringsKt.replace(kotlin.text.StringsKt.replace(videoName, ".ts", ".jpeg", false), ".mp4", "jpeg", false);
      return ftpUtils.downloadFile(account, password, Intrinsics.stringPlus(
              "/AutoLock/",
              thumbnailName
      ), localFilePath);
    }
    return Boolean.FALSE;
  }

  /**
   * Called on every bind, but a download starts only when the cache file is missing. A row with no
   * FTP file maps to "", which yields the AutoLock folder that buildLocalPath has just created, so
   * no download starts for it.
   */
  @SuppressLint("CheckResult")
  private final void downloadIfMissing(VideoItem file, int position) {
    String fileName;
    final FTPFile deviceFile = file.getFile();
    String string = (deviceFile == null || (fileName = deviceFile.getName()) == null) ? "" : fileName;
    final String path = buildLocalPath(string);
    if (!new File(path).exists()) {
      // The download runs on Schedulers.io() and the result comes back on the main thread, where
      // the adapter may be notified.
      Observable.fromCallable(() -> downloadVideo(file, path))
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(result -> {
                VideoListAdapter.onDownloadFinished(this, position, result);
              });
    }
  }

  /**
   * Rebinds the row at the position captured when the download began, whether the result is TRUE
   * or FALSE.
   */
  private static final void onDownloadFinished(VideoListAdapter adapter, int position, Boolean result) {

    Intrinsics.checkNotNullParameter(adapter, "this$0");
    adapter.notifyItemChanged(position);
  }

  /**
   * Builds "<external cache>/AutoLock/<name>", with ".ts" turned into ".jpeg", and creates the
   * AutoLock folder if it is absent; "clip_front.ts" gives ".../AutoLock/clip_front.jpeg". mkdir
   * makes only that one level.
   */
  private String buildLocalPath(String name) {
    String cachePath = null;
    // Without a context or an external cache, cachePath stays null and the joined path starts with
    // "null".
    if (this.context != null) {
      File cacheDir = this.context.getExternalCacheDir();
      if (cacheDir != null) {
        cachePath = cacheDir.getPath();
      }
    }
    String localFilePath = Intrinsics.stringPlus(cachePath, "/AutoLock");
    if (!new File(localFilePath).exists()) {
      new File(localFilePath).mkdir();
    }
    return localFilePath + "/" + kotlin.text.StringsKt.replace(kotlin.text.StringsKt.replace(name, ".ts", ".jpeg", false), ".mp4", "jpeg", false);
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    if (holder instanceof SelectHeaderHolder) {
      ((SelectHeaderHolder)holder).getDateText().setText(this.items.get(position).getPath());
    } else if (holder instanceof SelectVideoHolder) {
      VideoItem item = this.items.get(position);
      Intrinsics.checkNotNullExpressionValue(item, "data[position]");
      VideoItem model = item;
      FTPFile deviceFile = model.getFile();
      String fileName = deviceFile == null ? null : deviceFile.getName();
      // A name containing "front" is labelled 前 and any other name 后; a row with no file name
      // counts as front.
      boolean isFront = fileName == null ? true : kotlin.text.StringsKt.contains(fileName, "front", false);
      ((TextView)holder.itemView.findViewById(com.solrino.recorder.R.id.type)).setText(isFront ? "前":"后");
      ((ImageView)holder.itemView.findViewById(com.solrino.recorder.R.id.radio)).setVisibility(this.selectionMode ? View.VISIBLE : View.INVISIBLE);
      if (this.selectedItems.contains(model)) {
        ((ImageView)holder.itemView.findViewById(com.solrino.recorder.R.id.radio)).setImageResource(R.drawable.checked_video);
      } else {
        ((ImageView)holder.itemView.findViewById(com.solrino.recorder.R.id.radio)).setImageResource(R.drawable.unchecked_video);
      }

      Context context = this.context;
      // Throws unless onCreateViewHolder has already set the context.
      Intrinsics.checkNotNull(context);
      RequestManager requestManager = Glide.with(context);
      FTPFile deviceFile2 = this.items.get(position).getFile();
      String fileName2 = deviceFile2 == null ? null : deviceFile2.getName();
      // Disk caching is off, so each bind reads the cache file as it is now: before the download
      // lands, the load fails and shows icon_picture, and after the rebind it shows the thumbnail.
      RequestBuilder requestBuilder = (RequestBuilder) requestManager.load(buildLocalPath(fileName2 == null ? "" : fileName2)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
      ((RequestBuilder)requestBuilder.error(R.drawable.icon_picture)).into(((SelectVideoHolder)holder).getImageView());
      VideoItem current = this.items.get(position);
      Intrinsics.checkNotNullExpressionValue(current, "data[position]");
      downloadIfMissing(current, position);

      // The row's item is captured at bind time; its position is read when it is tapped.
      holder.itemView.setOnClickListener(view -> handleItemClick(model, holder.getBindingAdapterPosition(), view));
      TextView tvVideoName = ((TextView)holder.itemView.findViewById(com.solrino.recorder.R.id.tv_video_name));
      FTPFile deviceFile3 = model.getFile();
      tvVideoName.setText(deviceFile3 == null ? null : deviceFile3.getName());
    }
  }

  /**
   * In selection mode this toggles the model, rebinds its row to update the radio mark, and calls
   * onItemNumClick; otherwise it calls onItemClick. With 5 already selected, tapping an unselected
   * item shows a toast and leaves the list at 5, but the callback still fires.
   */
  private void handleItemClick(VideoItem model, int position, View view) {
    Function2<? super View, ? super Integer, Unit> onItemNumClick;
    if (this.selectionMode) {
      // At most 5 items can be selected at once
      if (this.selectedItems.contains(model)) {
        this.selectedItems.remove(model);
      } else if (this.selectedItems.size() < 5) {
        this.selectedItems.add(model);
      } else {
        ToastHelper.showToast("最多选中5项");
      }
      notifyItemChanged(position);
      onItemNumClick = getOnItemNumClick();
    } else {
      onItemNumClick = getOnItemClick();
    }
    onItemNumClick.invoke(view, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
    Intrinsics.checkNotNullParameter(parent, "parent");
    // Each creation replaces the stored context with the parent's, and binding and buildLocalPath
    // read it.
    this.context = parent.getContext();
    if (type == 0) {
      View view = LayoutInflater.from(this.context).inflate(R.layout.view_customer_header, parent, false);
      Intrinsics.checkNotNullExpressionValue(view, "from(context).inflate(R.…er_header, parent, false)");
      return new SelectHeaderHolder(view);
    } else {
      View view2 = LayoutInflater.from(this.context).inflate(R.layout.view_customer_body_v2, parent, false);
      Intrinsics.checkNotNullExpressionValue(view2, "from(context).inflate(R.…r_body_v2, parent, false)");
      return new SelectVideoHolder(view2);
    }
  }
  
  @Override
  public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    super.onViewAttachedToWindow(holder);
    // Only a StaggeredGridLayoutManager row can span. Header rows take every column, so each date
    // heading sits on its own line.
    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
    if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
      if (getItemViewType(holder.getAdapterPosition()) == 0) {
        ((StaggeredGridLayoutManager.LayoutParams)layoutParams).setFullSpan(true);
      }
    }
  }
  
  /**
   * Turning the mode off drops the selection, so the next session starts empty; the full rebind
   * shows or hides every radio mark.
   */
  public final void setSelectMode(boolean isSelectionMode) {
    this.selectionMode = isSelectionMode;
    if (!isSelectionMode) {
      this.selectedItems.clear();
    }
    notifyDataSetChanged();
  }

  public static final class SelectHeaderHolder extends RecyclerView.ViewHolder {
    private final TextView dateText;

    public SelectHeaderHolder(View view) {
      super(view);
      Intrinsics.checkNotNullParameter(view, "view");
      View findViewById = view.findViewById(R.id.tvDate);
      Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.tvDate)");
      this.dateText = (TextView)findViewById;
    }

    public final TextView getDateText() {
      return this.dateText;
    }
  }

  /**
   * Keeps only the thumbnail ImageView; the label, radio and name views are looked up on each
   * bind.
   */
  public static final class SelectVideoHolder extends RecyclerView.ViewHolder {
    private final ImageView imageView;

    public SelectVideoHolder(View view) {
      super(view);
      Intrinsics.checkNotNullParameter(view, "view");
      View findViewById = view.findViewById(R.id.videoImg);
      Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.videoImg)");
      this.imageView = (ImageView)findViewById;
    }

    public final ImageView getImageView() {
      return this.imageView;
    }
  }
}
