/*
 * Backs a RecyclerView of FTP-listed videos grouped under date headers, where the type string
 * given at construction names both the remote FTP folder and the local cache subfolder for
 * thumbnails. Binding a video row loads its cached thumbnail with Glide and, when the file is
 * absent, fetches it on an IO thread using FTP credentials read from the app socket. A successful
 * fetch rebinds the row so the new file appears. The Context used for inflation, Glide and cache
 * paths is captured when a holder is created. Taps go to the single onItemClick callback with the
 * row's current position.
 */
package video.adapter;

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

public final class CustomerAdapter
  extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
  /**
   * Must be set before rows are tapped, because getOnItemClick throws when it is unset.
   */
  public Function2<? super View, ? super Integer, Unit> onItemClick;
  private final ArrayList<VideoItem> items;
  /**
   * Names the folder on both sides: the remote "/<type>/..." in downloadVideo and the local
   * "<cache>/<type>" in buildLocalPath.
   */
  private final String type;
  private Context context;
  
  public CustomerAdapter(ArrayList<VideoItem> data, String type) {
    Intrinsics.checkNotNullParameter(data, "data");
    Intrinsics.checkNotNullParameter(type, "type");
    this.items = data;
    this.type = type;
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
    // A value of 0 selects the header layout; any other value selects the video row.
    return this.items.get(position).getType();
  }
  
  public final Function2<View, Integer, Unit> getOnItemClick() {
    Function2 function2 = this.onItemClick;
    if (function2 != null) {
      return function2;
    }
    // Throws when unset, so the null return is unreachable.
    Intrinsics.throwUninitializedPropertyAccessException("onItemClick");
    return null;
  }
  
  public final void setOnItemClick(Function2<? super View, ? super Integer, Unit> function2) {
    Intrinsics.checkNotNullParameter(function2, "<set-?>");
    this.onItemClick = function2;
  }
  /**
   * Runs off the main thread. Returns FALSE without trying FTP when no socket response is read;
   * otherwise it returns downloadFile's result for "/<type>/<name>.jpeg", so type "Event" and file
   * "a.ts" give "/Event/a.jpeg".
   */
  private static final Boolean downloadVideo(CustomerAdapter adapter, VideoItem file, String localFilePath) {
    Intrinsics.checkNotNullParameter(adapter, "this$0");
    Intrinsics.checkNotNullParameter(file, "$file");
    Intrinsics.checkNotNullParameter(localFilePath, "$localFilePath");
    SocketResponse info = TransportClient.getInstance().readResponse(App.Companion.requireInstance().getSocket());
    if (info != null) {
      FtpUtils ftpUtils = FtpUtils.getInstance();
      String account = info.getAccount();
      String password = info.getPassword();
      StringBuilder append = new StringBuilder().append('/').append(adapter.type).append('/');
      FTPFile deviceFile = file.getFile();
      String videoName = deviceFile == null ? null : deviceFile.getName();
      // The remote thumbnail has the video's name with a .jpeg extension
      String thumbnailName = videoName == null ? null : kotlin.text.StringsKt.replace(kotlin.text.StringsKt.replace(videoName, ".ts", ".jpeg", false), ".mp4", ".jpeg", false);
      return ftpUtils.downloadFile(account, password, append.append(thumbnailName).toString(), localFilePath);
    }
    return Boolean.FALSE;
  }

  /**
   * A fetch starts only when the local thumbnail file is missing. A row without an FTP file name
   * maps to "", which yields the type folder that buildLocalPath has just created, so no fetch
   * starts for it.
   */
  @SuppressLint("CheckResult")
  private final void downloadIfMissing(VideoItem file, final int position) {
    String fileName;
    FTPFile deviceFile = file.getFile();
    String string = (deviceFile == null || (fileName = deviceFile.getName()) == null) ? "" : fileName;
    final String path = buildLocalPath(string);
    if (!new File(path).exists()) {
      Observable.fromCallable(() -> downloadVideo(CustomerAdapter.this, file, path))
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(result -> {
                // Only a finished download rebinds the row, so Glide picks up the file and a failed
                // one is not started again by the bind. The position is the one captured at bind time.
                CustomerAdapter.onDownloadFinished(CustomerAdapter.this, position, result);
              });
    }
  }

  private static final void onDownloadFinished(CustomerAdapter adapter, int position, Boolean aBoolean) {
    Intrinsics.checkNotNullParameter(adapter, "this$0");
    // Comparing through Boolean.TRUE.equals treats a null result as a failure without unboxing it.
    if (Boolean.TRUE.equals(aBoolean)) adapter.notifyItemChanged(position);
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    if (holder instanceof CustomerHeaderHolder) {
      ((CustomerHeaderHolder)holder).getDateText().setText(this.items.get(position).getPath());
    } else if (holder instanceof CustomerVideoHolder){
      FTPFile deviceFile = this.items.get(position).getFile();
      String fileName = deviceFile == null ? null : deviceFile.getName();
      // Names containing "front" are labelled 前 and all others 后; a missing name counts as front.
      boolean isFront = fileName == null ? true : kotlin.text.StringsKt.contains(fileName, "front", false);
      ((TextView)holder.itemView.findViewById(com.solrino.recorder.R.id.type)).setText(isFront ? "前":"后");
      Context context = this.context;
      // Throws unless onCreateViewHolder has run and set the context.
      Intrinsics.checkNotNull(context);
      RequestManager requestManager = Glide.with(context);
      FTPFile deviceFile2 = this.items.get(position).getFile();
      String fileName2 = deviceFile2 == null ? null : deviceFile2.getName();
      // With no disk cache, each bind reads the file as it is now, so the rebind after a fetch
      // shows the new thumbnail; icon_picture shows while the file is missing.
      RequestBuilder requestBuilder = (RequestBuilder)
              requestManager
                      .load(buildLocalPath(fileName2 == null ? "" : fileName2))
                      .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
      ((RequestBuilder)requestBuilder.error(R.drawable.icon_picture)).into(((CustomerVideoHolder)holder).getImageView());
      ((CustomerVideoHolder)holder).itemView.setOnClickListener(view -> {
        // The position is read at tap time, so the callback gets the row's current index even if
        // items moved after binding.
        handleItemClick(holder.getBindingAdapterPosition(), view);
      });
      TextView tvVideoName = ((TextView)holder.itemView.findViewById(com.solrino.recorder.R.id.tv_video_name));
      FTPFile deviceFile3 = this.items.get(position).getFile();
      tvVideoName.setText(deviceFile3 == null ? null : deviceFile3.getName());
      VideoItem item = this.items.get(position);
      Intrinsics.checkNotNullExpressionValue(item, "data[position]");
      // Runs after the Glide request, so a missing thumbnail shows icon_picture until the fetch
      // completes and rebinds.
      downloadIfMissing(item, position);
    }
  }

  /**
   * Creates "<cache>/<type>" if needed and returns the thumbnail path inside it. For example,
   * "a.ts" becomes "<cache>/<type>/a.jpeg". Missing parent folders are created too.
   */
  private String buildLocalPath(String name) {
    StringBuilder stringBuilder = new StringBuilder();
    String cachePath = null;
    // With no context or no external cache, StringBuilder appends "null", so the path starts with
    // "null/<type>".
    if (this.context != null) {
      File cacheDir = this.context.getExternalCacheDir();
      if (cacheDir != null) {
        cachePath = cacheDir.getPath();
      }
    }
    String localFilePath = stringBuilder.append(cachePath).append('/').append(this.type).toString();
    if (!new File(localFilePath).exists()) {
      new File(localFilePath).mkdirs();
    }
    return localFilePath + "/" + kotlin.text.StringsKt.replace(kotlin.text.StringsKt.replace(name, ".ts", ".jpeg", false), "mp4", ".jpeg", false);
  }

  /**
   * Boxes the position as an Integer to match the Function2 parameter type.
   */
  private void handleItemClick(int position, View view) {
    getOnItemClick().invoke(view, Integer.valueOf(position));
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
    Intrinsics.checkNotNullParameter(parent, "parent");
    // Each holder creation replaces the stored context, which binding and buildLocalPath then
    // read.
    this.context = parent.getContext();
    if (type == 0) {
      View view = LayoutInflater.from(this.context).inflate(R.layout.view_customer_header, parent, false);
      Intrinsics.checkNotNullExpressionValue(view, "from(context).inflate(R.…er_header, parent, false)");
      return new CustomerHeaderHolder(view);
    } else {
      View view2 = LayoutInflater.from(this.context).inflate(R.layout.view_customer_body, parent, false);
      Intrinsics.checkNotNullExpressionValue(view2, "from(context).inflate(R.…omer_body, parent, false)");
      return new CustomerVideoHolder(view2);
    }
  }
  
  @Override
  public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    super.onViewAttachedToWindow(holder);
    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
    // Only staggered-grid rows can span. Header rows take the full width, so each date starts its
    // own line.
    if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
      if (getItemViewType(holder.getAdapterPosition()) == 0) {
        ((StaggeredGridLayoutManager.LayoutParams)layoutParams).setFullSpan(true);
      }
    }
  }

  public static final class CustomerHeaderHolder extends RecyclerView.ViewHolder {
    private final TextView dateText;

    public CustomerHeaderHolder(View view) {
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
   * Keeps only the thumbnail ImageView; the label and name views are looked up on each bind.
   */
  public static final class CustomerVideoHolder extends RecyclerView.ViewHolder {
    private final ImageView imageView;

    public CustomerVideoHolder(View view) {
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
