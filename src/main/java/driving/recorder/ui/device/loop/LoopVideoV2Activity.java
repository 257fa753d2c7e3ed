/*
 * Lists the video files fetched from a recorder for the category given in the intent extra "type",
 * grouped under date headers, and lets the user play or unlock them. onCreate starts the fetch and
 * observes four view-model results: the device list, the auto-lock list, the download result and
 * the lock result. A fetched list flows through onDeviceListLoaded into showVideos, which rebuilds
 * videoList and the adapter. A tap in browse mode goes to prepareAndPlay, which either plays a
 * cached copy or requests a download, and the download result then leads to openPlayer. When the
 * player returns RESULT_OK, the tapped row is removed using clickedPosition.
 */
package driving.recorder.ui.device.loop;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.mvvm.base.BaseActivity;
import com.solrino.recorder.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.apache.commons.net.ftp.FTPFile;

import app.dialog.ConfirmDialog;
import app.dialog.LoadingDialog;

import driving.recorder.ui.device.file.video.TsV2VideoActivity;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import statusbar.StatusBarHelper;

import video.adapter.VideoItem;
import video.VideoListAdapter;

import device.rescue.RequestRescueViewModel;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/***
 * 循环录像
 */
public final class LoopVideoV2Activity extends BaseActivity<RequestRescueViewModel> implements OnRefreshLoadMoreListener {
    /**
     * Assigned in onCreate; every method that shows or dismisses it expects onCreate to have run
     * first.
     */
    private LoadingDialog loading;

    /**
     * Mixed rows: type 0 items carry a date header string and type 1 items carry an FTPFile, as
     * built by showVideos.
     */
    private ArrayList<VideoItem> videoList = new ArrayList<>();
    private VideoListAdapter adapter;

    private VideoItem loopVideoFile;
    private String videoName;
    private String videoUrl;

    /**
     * Adapter position of the last tapped row, read by onActivityResult to remove that row after
     * the player reports RESULT_OK.
     */
    private Integer clickedPosition;
    private String videoType;

    private int selectedCount;
    /**
     * Starts empty and is replaced only by a non-empty list, so openPlayer compares against the
     * last non-empty lock list received.
     */
    private List<? extends FTPFile> autoLockList = CollectionsKt.emptyList();

    /**
     * Toggled on each tap made while the back arrow is hidden; because it starts true, the first
     * such toggle sends false to the adapter.
     */
    private boolean isSelected = true;

    /**
     * View lookups by id, filled lazily by _$_findCachedViewById.
     */
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap<>();


    /**
     * Builds the activity's view model from the application context.
     */
    @Override   // BaseActivity注入的类型
    public RequestRescueViewModel createViewModel() {
        Application application = getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "application");
        return new RequestRescueViewModel(application);
    }

    public void _$_clearFindViewByIdCache() {
        this._$_findViewCache.clear();
    }

    /**
     * Returns the view for an id, calling findViewById only on a cache miss.
     */
    public View _$_findCachedViewById(int i) {
        Map<Integer, View> map = this._$_findViewCache;
        View view = map.get(Integer.valueOf(i));
        // A null lookup is not stored, so a view that is missing now is looked up again on the
        // next call.
        if (view == null) {
            View findViewById = findViewById(i);
            if (findViewById != null) {
                map.put(Integer.valueOf(i), findViewById);
            } else {
                findViewById = null;
            }
            return findViewById;
        }
        return view;
    }



    /**
     * Rebuilds the grid from a fresh file list; the item-click and selection handlers are bound to
     * the new adapter each time.
     */
    @SuppressLint({"NewApi", "SimpleDateFormat"})
    private  void showVideos(List<? extends FTPFile> it) {
        updateEmptyState(it);
        // The sort runs before grouping. For example, files from day B (newer) and day A produce
        // [header B, B files, header A, A files].
        List<? extends FTPFile> sortedWith = CollectionsKt.sortedWith(it, new DescendingDateComparator());
        if (sortedWith.isEmpty()) {
            return;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String format = simpleDateFormat.format(sortedWith.get(0).getTimestamp().getTime());
        // The first header uses the newest file's day, so the loop below adds a header only when
        // the day changes from the previous file's day.
        this.videoList = CollectionsKt.arrayListOf(new VideoItem(0, null, format));
        for (FTPFile file : sortedWith) {
            if (!simpleDateFormat.format(file.getTimestamp().getTime()).equals(format)) {
                this.videoList.add(new VideoItem(0, null, simpleDateFormat.format(file.getTimestamp().getTime())));
                format = simpleDateFormat.format(file.getTimestamp().getTime());
            }
            this.videoList.add(new VideoItem(1, file, null));
        }
        ((RecyclerView) _$_findCachedViewById(R.id.recyclerView)).setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        this.adapter = new VideoListAdapter(this.videoList);
        ((RecyclerView) _$_findCachedViewById(R.id.recyclerView)).setAdapter(this.adapter);

        //单个item的点击
        VideoListAdapter videoListAdapter = this.adapter;
        Intrinsics.checkNotNull(videoListAdapter);
        // The click lambda is a Kotlin Function2, so invoke forwards to onItemClick and returns
        // Unit.
        videoListAdapter.setOnItemClick(new Function2<View, Integer, Unit>(){
            public final void onItemClick(View view, int position) {
                Intrinsics.checkNotNullParameter(view, "v");
                clickedPosition = Integer.valueOf(position);
                ImageView imageView = (ImageView) _$_findCachedViewById(R.id.arrow);
                Intrinsics.checkNotNullExpressionValue(imageView, "arrow");
                boolean z = false;
                // A visible back arrow means the screen is in browse mode, so the tap plays the
                // video; a hidden arrow means selection mode.
                if (imageView.getVisibility() == View.VISIBLE) {
                    z = true;
                }
                if (z) {
                    VideoItem item = videoList.get(position);
                    Intrinsics.checkNotNullExpressionValue(item, "videoList[position]");
                    prepareAndPlay(item);
                    return;
                }
                // In selection mode a tap flips the adapter's select mode and redraws every row.
                isSelected = !isSelected;
                if (adapter != null) {
                    adapter.setSelectMode(isSelected);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public Unit invoke(View obj, Integer obj2) {
                onItemClick(obj, ((Number) obj2).intValue());
                return Unit.INSTANCE;
            }
        });
        //选择个数
        VideoListAdapter videoListAdapter2 = this.adapter;
        if (videoListAdapter2 != null) {
            // Refreshes the "N selected" title from the adapter's selected list, but only while in
            // selection mode (arrow hidden).
            videoListAdapter2.setOnSelectChanged(new Function2<View, Integer, Unit>(){
                public final void onSelectChanged(View view, int position) {
                    Intrinsics.checkNotNullParameter(view, "v");
                    ImageView imageView = (ImageView) _$_findCachedViewById(R.id.arrow);
                    Intrinsics.checkNotNullExpressionValue(imageView, "arrow");
                    if (!(imageView.getVisibility() == View.VISIBLE)) {
                        TextView textView = (TextView) _$_findCachedViewById(R.id.tvTitle);
                        StringBuilder sb = new StringBuilder();
                        sb.append("已选中");
                        // The count stays 0 when there is no adapter or no selected list.
                        int count = 0;
                        if (adapter != null) {
                            ArrayList<VideoItem> selected = adapter.getSelectedList();
                            if (selected != null) {
                                count = selected.size();
                            }
                        }
                        sb.append(count);
                        sb.append('项');
                        textView.setText(sb.toString());
                    }
                }

                @Override
                public Unit invoke(View obj, Integer obj2) {
                    onSelectChanged(obj, ((Number) obj2).intValue());
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * Handles a fetched file list. It keeps only .ts and .mp4 names (case-sensitive match), then
     * shows them or just ends the load-more animation.
     */
    private final void onDeviceListLoaded(List<FTPFile> list) {
        LoadingDialog loadingDialog = this.loading;
        if (loadingDialog == null) {
            // Throws if onCreate has not yet created the loading dialog.
            Intrinsics.throwUninitializedPropertyAccessException("loading");
            loadingDialog = null;
        }
        loadingDialog.dismissDialog();

        // .ts 文件在前，.mp4 文件在后
        ArrayList<FTPFile> iterable = new ArrayList<>();
        for (FTPFile deviceFile : list) {
            String name = deviceFile.getName();
            Intrinsics.checkNotNullExpressionValue(name, "it.name");
            if (StringsKt.endsWith(name, ".ts", false)) {
                iterable.add(deviceFile);
            }
        }

        ArrayList<FTPFile> iterable2 = new ArrayList<>();
        for (FTPFile deviceFile : list) {
            String name = deviceFile.getName();
            Intrinsics.checkNotNullExpressionValue(name, "it.name");
            if (StringsKt.endsWith(name, ".mp4", false)) {
                iterable2.add(deviceFile);
            }
        }
        // The .ts files come first. Because the later sort is stable, this only decides the order
        // of files that share a timestamp.
        iterable.addAll(iterable2);

        // On an empty result the current grid is left as it is.
        if (!iterable.isEmpty()) {
            ((SmartRefreshLayout) _$_findCachedViewById(R.id.refreshLayout)).finishRefresh();
            ((SmartRefreshLayout) _$_findCachedViewById(R.id.refreshLayout)).setEnableLoadMore(false);
            showVideos(iterable);
        } else {
            ((SmartRefreshLayout) _$_findCachedViewById(R.id.refreshLayout)).finishLoadMore();
        }
        // The lock list is fetched only for the "Normal" category and only until a non-empty one
        // has arrived.
        if (Intrinsics.areEqual("Normal", this.videoType) && autoLockList.isEmpty()) {
            // 获取设备中锁定视频的列表
            getViewModel().fetchAutoLockInBackground();
        }
    }

    /**
     * An empty result does not overwrite a lock list that was received earlier.
     */
    private final void onAutoLockListLoaded(List<FTPFile> list) {
        Intrinsics.checkNotNullExpressionValue(list, "it");
        if (!list.isEmpty()) {
            autoLockList = list;
        }
    }

    /**
     * The player opens whatever the boolean is, so a failed download still reaches openPlayer.
     */
    private final void onDownloadResult(Boolean e) {
        openPlayer();
    }

    /**
     * Only a false result leaves selection mode. It removes each selected item from videoList and
     * restores the lock-video title bar.
     */
    private final void onLockResult(Boolean lockResult) {
        if (!lockResult) {
            ((TextView) _$_findCachedViewById(R.id.tvTitle)).setText("锁定视频");
            ((ImageView) _$_findCachedViewById(R.id.arrow)).setVisibility(View.VISIBLE);
            ((TextView) _$_findCachedViewById(R.id.cancelText)).setVisibility(View.GONE);
            ((LinearLayoutCompat) _$_findCachedViewById(R.id.llDelect)).setVisibility(View.GONE);
            ((TextView) _$_findCachedViewById(R.id.tvAction)).setVisibility(View.VISIBLE);

            VideoListAdapter videoListAdapter = this.adapter;
            Intrinsics.checkNotNull(videoListAdapter);
            Iterator<VideoItem> it2 = videoListAdapter.getSelectedList().iterator();
            while (it2.hasNext()) {
                VideoItem next = it2.next();
                if (this.videoList.contains(next)) {
                    // The index is taken before removal so that notifyItemRemoved reports the
                    // position the row had.
                    int index = this.videoList.indexOf(next);
                    this.videoList.remove(next);
                    RecyclerView.Adapter adapter = this.adapter;
                    if (adapter != null) {
                        adapter.notifyItemRemoved(index);
                    }
                }
            }
            // After the removals, select mode is turned off and the whole list is redrawn.
            VideoListAdapter videoListAdapter2 = this.adapter;
            if (videoListAdapter2 != null) {
                videoListAdapter2.setSelectMode(false);
            }
            RecyclerView.Adapter adapter2 = this.adapter;
            if (adapter2 != null) {
                adapter2.notifyDataSetChanged();
            }
        }
    }


    /**
     * Plays the tapped file from the local cache folder <externalCacheDir>/<type>/<name>,
     * downloading it first if it is not there.
     */
    private  void prepareAndPlay(VideoItem item) {
        //没有就去下载下来播放
        LoadingDialog loadingDialog = this.loading;
        String nameString = null;
        if (loadingDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading");
            loadingDialog = null;
        }
        loadingDialog.show();
        this.loopVideoFile = item;
        FTPFile file = item.getFile();
        // An item with no file or no name gives an empty name, so the target path ends in "/".
        String name = "";
        if (file != null) {
            String fileName = file.getName();
            if (fileName != null) {
                name = fileName;
            }
        }
        this.videoName = name;
        StringBuilder sb2 = new StringBuilder();
        // If there is no external cache dir, nameString stays null and StringBuilder appends the
        // text "null".
        File externalCacheDir = getExternalCacheDir();
        if (externalCacheDir != null) {
            nameString = externalCacheDir.getPath();
        }
        sb2.append(nameString);
        sb2.append('/');
        sb2.append((Object) getIntent().getStringExtra("type"));
        String sb3 = sb2.toString();
        // Stops, and hides the spinner, when the resolved target is not strictly under the cache
        // directory, for example when the name contains ".." segments.
        if (!isInsideDirectory(new File(String.valueOf((Object) nameString)), new File(sb3 + '/' + videoName))) {
            loadingDialog.dismissDialog();
            return;
        }
        // Only the last folder level is created; mkdir does not create missing parents.
        if (!new File(sb3).exists()) {
            new File(sb3).mkdir();
        }
        StringBuilder sb4 = new StringBuilder();
        sb4.append(sb3);
        sb4.append('/');
        sb4.append(videoName);
        videoUrl = sb4.toString();
        String videoUrl = this.videoUrl;
        Intrinsics.checkNotNull(videoUrl);
        // When the file is missing, the remote path "<type>/<name>" is downloaded to videoUrl, and
        // onDownloadResult continues to the player once the result is delivered.
        if (!new File(videoUrl).exists()) {
            RequestRescueViewModel viewModel = getViewModel();
            String videoName = LoopVideoV2Activity.this.videoName;
            String format = String.format(getIntent().getStringExtra("type") + "/" + videoName, Arrays.copyOf(new Object[0], 0));
            Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
            String videoUrl2 = this.videoUrl;
            Intrinsics.checkNotNull(videoUrl2);
            viewModel.downloadFile(format, videoUrl2);
            return;
        }
        openPlayer();
    }

    /**
     * Compares canonical paths, so "." and ".." are resolved first. Appending the separator
     * rejects both the base itself and sibling folders whose names share its prefix. Any
     * IOException counts as outside.
     */
    private static boolean isInsideDirectory(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 初始化 title是否显示锁定视频选择
     */
    private  void setupTitle(String string) {
        ((TextView) _$_findCachedViewById(R.id.tvTitle)).setText(string);
        // The "Select" action is labelled and shown only for the lock-video title; the listeners
        // below are attached for every category.
        if ("锁定视频".equals(string)) {
            ((TextView) _$_findCachedViewById(R.id.tvAction)).setText("选择");
            ((TextView) _$_findCachedViewById(R.id.tvAction)).setVisibility(View.VISIBLE);
        }
        //返回
        ((ImageView) _$_findCachedViewById(R.id.arrow)).setOnClickListener(new View.OnClickListener(){
            // The back arrow simply delegates to the system back behavior.
            public final void onClick(View it) {
                onGoBack();
            }
        });
        //选择
        ((TextView) _$_findCachedViewById(R.id.tvAction)).setOnClickListener(new View.OnClickListener(){
            // Enters selection mode: the title shows selectedCount, the arrow and action are
            // hidden, cancel and the unlock bar are shown, and the adapter switches to select
            // mode.
            public final void onClick(View it) {
                ((TextView) _$_findCachedViewById(R.id.tvTitle)).setText("已选中" + LoopVideoV2Activity.this.selectedCount + "项");

                ((ImageView) _$_findCachedViewById(R.id.arrow)).setVisibility(View.GONE);
                ((TextView) _$_findCachedViewById(R.id.cancelText)).setVisibility(View.VISIBLE);
                ((LinearLayoutCompat) _$_findCachedViewById(R.id.llDelect)).setVisibility(View.VISIBLE);
                ((TextView) _$_findCachedViewById(R.id.tvAction)).setVisibility(View.GONE);
                VideoListAdapter adapter = LoopVideoV2Activity.this.adapter;
                if (adapter != null) {
                    adapter.setSelectMode(true);
                }
                RecyclerView.Adapter adapter2 = LoopVideoV2Activity.this.adapter;
                if (adapter2 != null) {
                    adapter2.notifyDataSetChanged();
                }
            }
        });
        //取消
        ((TextView) _$_findCachedViewById(R.id.cancelText)).setOnClickListener(new View.OnClickListener(){
            // Leaves selection mode and restores the title this screen was set up with, which was
            // captured when the listener was created.
            public final void onClick(View it) {
                ((TextView) _$_findCachedViewById(R.id.tvTitle)).setText(string);
                ((ImageView) _$_findCachedViewById(R.id.arrow)).setVisibility(View.VISIBLE);
                ((TextView) _$_findCachedViewById(R.id.cancelText)).setVisibility(View.GONE);
                ((LinearLayoutCompat) _$_findCachedViewById(R.id.llDelect)).setVisibility(View.GONE);
                ((TextView) _$_findCachedViewById(R.id.tvAction)).setVisibility(View.VISIBLE);
                VideoListAdapter adapter = LoopVideoV2Activity.this.adapter;
                if (adapter != null) {
                    adapter.setSelectMode(false);
                }
                RecyclerView.Adapter adapter2 = LoopVideoV2Activity.this.adapter;
                if (adapter2 != null) {
                    adapter2.notifyDataSetChanged();
                }
            }
        });
        //解锁
        ((LinearLayoutCompat) _$_findCachedViewById(R.id.llDelect)).setOnClickListener(new View.OnClickListener(){
            // Tapping the unlock bar asks for confirmation first.
            public final void onClick(View it) {
                confirmUnlock();
            }
        });
    }

    /**
     * Asks for confirmation before unlocking the selected videos and does nothing when nothing is
     * selected.
     */
    private void confirmUnlock() {
        VideoListAdapter adapter = this.adapter;
        int count = 0;
        if (adapter != null) {
            ArrayList<VideoItem> selected = adapter.getSelectedList();
            if (selected != null) {
                count = selected.size();
            }
        }
        if (count == 0) {
            return;
        }

        // On confirm, it builds one remote path "<videoType>/<name>" per selected item and sends
        // all of them in a single toggleVideoLock(true, ...) call.
        new ConfirmDialog(this).setMessage("确定要取消锁定的视频吗？").setOnConfirmListener(dialog -> {
            dialog.dismissDialog();
            List<String> iterable = new ArrayList<>();
            VideoListAdapter videoListAdapter = LoopVideoV2Activity.this.adapter;
            Intrinsics.checkNotNull(videoListAdapter);
            for (VideoItem videoItem : videoListAdapter.getSelectedList()) {
                // String.valueOf turns a null videoType into "null" rather than throwing.
                String str = String.valueOf(LoopVideoV2Activity.this.videoType);
                FTPFile file = videoItem.getFile();
                // Every selected item must carry a file, or this check throws.
                Intrinsics.checkNotNull(file);
                String name = file.getName();
                iterable.add(str + "/" + name);
            }
            getViewModel().toggleVideoLock(true, iterable);
        }).show();
    }


    /**
     * Starts the player for the current file with request code 200, which onActivityResult checks
     * for.
     */
    private  void openPlayer() {
        Intent intent = new Intent();
        intent.setClass(this, TsV2VideoActivity.class);
        intent.putExtra("video_url", videoUrl);
        intent.putExtra("device_id", "deviceId");
        intent.putExtra("image_url", "");
        intent.putExtra("videoName", videoName);
        intent.putExtra("loopVideoFile", loopVideoFile);
        // "lockable" is true for the AutoLock category. Otherwise it is true only when some
        // auto-lock entry has the same name as the current file; for example, an entry "x.ts"
        // against a current file "x.ts" gives true, and an empty lock list gives false.
        boolean areEqual = Intrinsics.areEqual("AutoLock", getIntent().getStringExtra("type"));
        boolean z = true;
        if (!areEqual) {
            Iterator<? extends FTPFile> it = autoLockList.iterator();
            while (true) {
                if (it.hasNext()) {
                    String name = it.next().getName();
                    VideoItem videoItem = loopVideoFile;
                    FTPFile file = videoItem != null ? videoItem.getFile() : null;
                    if (Intrinsics.areEqual(name, file != null ? file.getName() : null)) {
                        break;
                    }
                } else {
                    z = false;
                    break;
                }
            }
        }
        // "lockStyle" marks whether the list being shown is the AutoLock category.
        intent.putExtra("lockable", z);
        intent.putExtra("lockStyle", Intrinsics.areEqual("AutoLock", getIntent().getStringExtra("type")));
        intent.putExtra("videoType", getIntent().getStringExtra("type"));
        LoadingDialog loadingDialog = this.loading;
        if (loadingDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading");
            loadingDialog = null;
        }
        loadingDialog.dismissDialog();
        // 从列表打开播放界面，可以进行删除操作
        startActivityForResult(intent, 200);
    }

    private void updateEmptyState(List<? extends FTPFile> list) {
        int i = 0;
        if (list != null && !list.isEmpty()) {
            // Shows child 0 for a non-empty list and child 1 for a null or empty list.
            i = 1;
        }
        ((ViewSwitcher) _$_findCachedViewById(R.id.viewSwitcher)).setDisplayedChild(i ^ 1);
    }
    /**
     * Reached from the back arrow in the title bar.
     */
    private  void onGoBack() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK return from the player removes a row.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            VideoListAdapter videoListAdapter = this.adapter;
            if (videoListAdapter != null) {
                ArrayList<VideoItem> data = videoListAdapter.getData();
                if (data != null) {
                    Integer num = this.clickedPosition;
                    Intrinsics.checkNotNull(num);
                    // Removes the row at clickedPosition from the adapter's data and then notifies
                    // at the same position; clickedPosition must have been set by a tap.
                    data.remove(num.intValue());
                }
            }
            RecyclerView.Adapter adapter = this.adapter;
            if (adapter != null) {
                Integer num2 = this.clickedPosition;
                Intrinsics.checkNotNull(num2);
                adapter.notifyItemRemoved(num2.intValue());
            }
        }
    }

    /**
     * Sets up the title from the "type" extra, shows the loading dialog, starts the first fetch
     * and registers the view-model observers.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatusBarHelper.setStatusBarColor(this, com.gaib.driving.R.color.white);
        setContentView(com.gaib.driving.R.layout.activity_loop_video_v2);

        // "Normal" and any unrecognised type keep this default title.
        String videoTitle = "循环视频";
        String stringExtra = getIntent().getStringExtra("type");
        if (stringExtra != null) {
            // Each hash branch is confirmed with equals, so only exact strings change the title;
            // the "Normal" branch makes no change.
            int hashCode = stringExtra.hashCode();
            if (hashCode != -1955878649) {
                if (hashCode != -1251063833) {
                    if (hashCode == 1503136666 && stringExtra.equals("AutoLock")) {
                        videoTitle = "锁定视频";
                    }
                } else if (stringExtra.equals("Catch/Video")) {
                    videoTitle = "紧急视频";
                }
            } else {
                stringExtra.equals("Normal");
            }
        }
        setupTitle(videoTitle);

        // Created before setupTitle's listeners or any fetch result can use it.
        loading = new LoadingDialog(this);
        LoadingDialog loadingDialog = this.loading;
        loadingDialog.setCancelable(true);
        LoadingDialog loadingDialog2 = this.loading;
        if (loadingDialog2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading");
            loadingDialog2 = null;
        }
        loadingDialog2.show();

        // 获取当前设备视频文件列表
        this.videoType = getIntent().getStringExtra("type");
        // videoType is assigned just above because onDeviceListLoaded and confirmUnlock read it.
        getViewModel().fetchDevicesInBackground(this.videoType);
        // Every list delivered here, including ones from pull-to-refresh, goes through
        // onDeviceListLoaded.
        getViewModel().getDeviceList().observe(this, list -> onDeviceListLoaded(list));
        // 获取锁定视频列表
        getViewModel().getAutoLockList().observe(this, new Observer() {
            public final void onChanged(Object obj) {
                onAutoLockListLoaded((List) obj);
            }
        });
        // 下载文件
        getViewModel().getDownloadResult().observe(this, new Observer() {
            public final void onChanged(Object obj) {
                onDownloadResult((Boolean) obj);
            }
        });


        ((SmartRefreshLayout) _$_findCachedViewById(R.id.refreshLayout)).setOnRefreshLoadMoreListener(this);
        ((SmartRefreshLayout) _$_findCachedViewById(R.id.refreshLayout)).setEnableLoadMore(false);

        // The lock result from the unlock request reaches onLockResult.
        getViewModel().getLockResult().observe(this, new Observer() {
            public final void onChanged(Object obj) {
                onLockResult((Boolean) obj);
            }
        });
    }


    /**
     * Pull-to-refresh fetches again for the same type, and the result returns through the
     * device-list observer.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        getViewModel().fetchDevicesInBackground(getIntent().getStringExtra("type"));
    }

    /**
     * Does nothing; load-more is turned off in onCreate and again after each non-empty list.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
    }


}
