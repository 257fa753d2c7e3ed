/*
 * Shows the recorder's files of the type passed in the "type" intent extra as a two-column list
 * grouped by day, and opens a chosen file in a player. onCreate asks the view model for the list,
 * and onVideoListLoaded keeps .ts and .mp4 names for showVideoList to turn into header and video
 * rows. A click stores the row index and calls selectVideo, which opens a cached copy at once or
 * downloads it first, after which the download result observer calls openPlayer. The auto-lock
 * list in videoFiles decides whether the player may lock the video, and a RESULT_OK reply removes
 * the played row.
 */
package driving.recorder.ui.device.loop;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.dialog.LoadingDialog;

import com.android.mvvm.base.HeaderActivity;
import com.solrino.recorder.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import driving.recorder.ui.device.file.video.TsV2VideoActivity;

import video.adapter.CustomerAdapter;

import video.adapter.VideoItem;

import device.rescue.RequestRescueViewModel;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import org.apache.commons.net.ftp.FTPFile;

import kotlin.collections.CollectionsKt;

import kotlin.Unit;

public final class LoopVideoActivity extends HeaderActivity<RequestRescueViewModel> implements OnRefreshLoadMoreListener {
    private CustomerAdapter adapter;
    /**
     * Cache of views by id, filled by _$_findCachedViewById and emptied by
     * _$_clearFindViewByIdCache.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();
    /**
     * The selected row, its file name and its local path under the external cache dir; selectVideo
     * sets all three before openPlayer reads them.
     */
    private VideoItem loopVideo;
    private String videoName;
    private String videoPath;
    /**
     * Created in onCreate, and every read below throws if this happens before then.
     */
    private LoadingDialog loadingDialog;
    /**
     * Auto-lock file list, starting empty and replaced only by non-empty lists in onFilesUpdated;
     * openPlayer matches the selected name against it.
     */
    private List<? extends FTPFile> videoFiles = CollectionsKt.emptyList();
    /**
     * Index of the last clicked row, header rows included; it stays null until the first click,
     * and onActivityResult requires it to be set.
     */
    private Integer position;

    /**
     * Sorts newest first and rebuilds the adapter with a date header (type 0) before each run of
     * files from the same yyyy-MM-dd day, with each file as a type 1 row. For example, two files
     * from day A and one from the earlier day B give [header A, file, file, header B, file]. An
     * empty list only switches to the empty view and keeps the old adapter.
     */
    @SuppressLint({"NewApi", "SimpleDateFormat"})
    private final void showVideoList(List<? extends FTPFile> videos) {
        this.updateEmptyState(videos);
        List<? extends FTPFile> sortedList = CollectionsKt.sortedWith(videos, new DateDescComparator<>());
        if (!sortedList.isEmpty()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // The first header takes the newest file's day, so files from that day add no further
            // header.
            String currentDate = format.format(sortedList.get(0).getTimestamp().getTime());
            final ArrayList videoList = CollectionsKt.arrayListOf(new VideoItem[]{new VideoItem(0, null, currentDate)});

            for (FTPFile videoFile : sortedList) {
                // The files are sorted by time, so a change of day always starts a new group and
                // each day gets exactly one header.
                if (!format.format(videoFile.getTimestamp().getTime()).equals(currentDate)) {
                    currentDate = format.format(videoFile.getTimestamp().getTime());
                    videoList.add(new VideoItem(0, null, currentDate));
                    currentDate = format.format(videoFile.getTimestamp().getTime());
                }

                videoList.add(new VideoItem(1, videoFile, null));
            }

            ((RecyclerView) this._$_findCachedViewById(R.id.recyclerView)).setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            // The type extra is required here, and checkNotNull throws if the activity was started
            // without it.
            String type = this.getIntent().getStringExtra("type");
            Intrinsics.checkNotNull(type);
            Intrinsics.checkNotNullExpressionValue(type, "intent.getStringExtra(\"type\")!!");
            this.adapter = new CustomerAdapter(videoList, type);
            ((RecyclerView) this._$_findCachedViewById(R.id.recyclerView)).setAdapter(this.adapter);
            CustomerAdapter customerAdapter = this.adapter;
            Intrinsics.checkNotNull(customerAdapter);
            // Click positions index videoList with the headers counted, and the position is stored
            // before the row is selected so onActivityResult can remove that row later.
            customerAdapter.setOnItemClick(new Function2() {
                @Override
                public Object invoke(Object view, Object index) {
                    this.onItemClick((View) view, ((Number) index).intValue());
                    return Unit.INSTANCE;
                }

                public final void onItemClick(View v, int position) {
                    Intrinsics.checkNotNullParameter(v, "v");
                    LoopVideoActivity.setPosition(LoopVideoActivity.this, position);
                    LoopVideoActivity activity = LoopVideoActivity.this;
                    Object item = videoList.get(position);
                    Intrinsics.checkNotNullExpressionValue(item, "videoList[position]");
                    LoopVideoActivity.selectItem(activity, (VideoItem) item);
                }
            });
        }
    }

    /**
     * Runs on each device list emission. It dismisses the loading dialog and keeps only names
     * ending in .ts or .mp4; the match is case-sensitive, so "A.TS" is dropped. It then ends the
     * refresh and shows the files sorted by date. For the Normal type it also requests the
     * auto-lock list while none has arrived yet.
     */
    private static final void onVideoListLoaded(LoopVideoActivity this$0, String type, List videos) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        LoadingDialog loading = this$0.loadingDialog;
        if (loading == null) {
            // throwUninitializedPropertyAccessException always throws, so the assignment after it
            // never runs; the same guard is repeated wherever loadingDialog is read.
            Intrinsics.throwUninitializedPropertyAccessException("loading");
            loading = null;
        }
        loading.dismissDialog();
        ArrayList playableFiles = new ArrayList();
        Collection matches = (Collection) (new ArrayList());
        Intrinsics.checkNotNullExpressionValue(videos, "list");
        Iterable files = (Iterable) videos;
        Iterator iterator = files.iterator();

        while (iterator.hasNext()) {
            Object element = iterator.next();
            FTPFile it = (FTPFile) element;
            String name = it.getName();
            Intrinsics.checkNotNullExpressionValue(name, "it.name");
            if (StringsKt.endsWith(name, ".ts", false)) {
                matches.add(element);
            }
        }

        playableFiles.addAll(matches);
        matches = (Collection) (new ArrayList());
        // The same input list is scanned again, so .mp4 matches follow all .ts matches, an order
        // that the date sort in showVideoList then replaces.
        Iterable mp4Files = files;
        Iterator mp4Iterator = mp4Files.iterator();

        while (mp4Iterator.hasNext()) {
            Object element = mp4Iterator.next();
            FTPFile it = (FTPFile) element;
            String name = it.getName();
            Intrinsics.checkNotNullExpressionValue(name, "it.name");
            if (StringsKt.endsWith(name, ".mp4", false)) {
                matches.add(element);
            }
        }

        playableFiles.addAll(matches);
        // With no playable files, showVideoList shows the empty view in place of the old list.
        if (!playableFiles.isEmpty()) {
            ((SmartRefreshLayout) this$0._$_findCachedViewById(R.id.refreshLayout)).finishRefresh();
            ((SmartRefreshLayout) this$0._$_findCachedViewById(R.id.refreshLayout)).setEnableLoadMore(false);
        } else {
            ((SmartRefreshLayout) this$0._$_findCachedViewById(R.id.refreshLayout)).finishRefresh();
        }
        this$0.showVideoList(playableFiles);

        // videoFiles stays empty until onFilesUpdated receives a non-empty list, so each reload of
        // a Normal list repeats this request until one arrives.
        if (Intrinsics.areEqual("Normal", type) && this$0.videoFiles.isEmpty()) {
            this$0.getViewModel().fetchAutoLockInBackground();
        }

    }

    /**
     * Ignores empty emissions, so a later empty list cannot clear an auto-lock list that has
     * already arrived.
     */
    private static final void onFilesUpdated(LoopVideoActivity this$0, List it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullExpressionValue(it, "it");
        if (!it.isEmpty()) {
            this$0.videoFiles = it;
        }
    }

    /**
     * Every download result emission opens the player with the path that selectVideo stored, and
     * the Boolean value is not read.
     */
    private static final void onLoadingDone(LoopVideoActivity this$0, Boolean it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.openPlayer();
    }

    private final void selectVideo(VideoItem video) {
        LoadingDialog loading = this.loadingDialog;
        String missingPath = null;
        if (loading == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading");
            loading = null;
        }

        loading.show();
        this.loopVideo = video;
        FTPFile videoFile = video.getFile();
        // A row without a file, or a file with a null name, gives an empty name.
        String name = "";
        if (videoFile != null) {
            String fileName = videoFile.getName();
            if (fileName != null) {
                name = fileName;
            }
        }
        this.videoName = name;
        File externalCacheDir = this.getExternalCacheDir();
        String cacheDirPath = (new StringBuilder()).append(externalCacheDir != null ? externalCacheDir.getPath() : missingPath)
                .append('/').append(this.getIntent().getStringExtra("type")).toString();

        File file = new File(cacheDirPath);
        if (!file.exists()) {
            (new File(cacheDirPath)).mkdirs();
        }
        this.videoPath = cacheDirPath + "/" + this.videoName;

        String targetPath = this.videoPath;
        Intrinsics.checkNotNull(targetPath);
        file = new File(targetPath);
        if (!isInsideDir(file, new File(cacheDirPath))) {
            loading.dismissDialog();
            return;
        }
        if (!file.exists()) {
            RequestRescueViewModel viewModel = this.getViewModel();
            String remotePath = String.format(this.getIntent().getStringExtra("type") + "/" + this.videoName, Arrays.copyOf(new Object[0], 0));
            Intrinsics.checkNotNullExpressionValue(remotePath, "format(format, *args)");
            String localPath = this.videoPath;
            Intrinsics.checkNotNull(localPath);
            viewModel.downloadFile(remotePath, localPath);
            return;
        }
        this.openPlayer();
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, so cache/Normal/../x.ts
     * resolves beside the folder and fails the check. Appending the separator stops a sibling such
     * as cache/Normal2 from passing as a prefix of cache/Normal. Returns false if either path
     * cannot be resolved.
     */
    private static boolean isInsideDir(File file, File dir) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Starts the player for the stored selection with request code 200, which onActivityResult
     * checks. AutoLock videos are always lockable and get lockStyle true; videos of other types
     * are lockable only when a name in videoFiles equals the selected file's name.
     */
    private final void openPlayer() {
        Intent intent = new Intent();
        intent.setClass(this, TsV2VideoActivity.class);
        intent.putExtra("video_url", this.videoPath);
        intent.putExtra("device_id", "deviceId");
        intent.putExtra("image_url", "");
        intent.putExtra("videoName", this.videoName);
        intent.putExtra("loopVideoFile", this.loopVideo);
        boolean lockable = true;
        if (!Intrinsics.areEqual("AutoLock", this.getIntent().getStringExtra("type"))) {
            // lockable only when the selected video is in the auto-lock list
            Iterator<? extends FTPFile> iterator = this.videoFiles.iterator();
            String name;
            String selectedName;
            // areEqual counts two nulls as equal; the loop stops at the first match with lockable
            // still true, or at the end of the list with lockable set to false.
            do {
                if (!iterator.hasNext()) {
                    lockable = false;
                    break;
                }
                name = iterator.next().getName();
                VideoItem selected = this.loopVideo;
                FTPFile selectedFile;
                if (selected != null && (selectedFile = selected.getFile()) != null) {
                    selectedName = selectedFile.getName();
                } else {
                    selectedName = null;
                }
            } while (!Intrinsics.areEqual(name, selectedName));
        }
        intent.putExtra("lockable", lockable);

        intent.putExtra("lockStyle", Intrinsics.areEqual("AutoLock", this.getIntent().getStringExtra("type")));
        intent.putExtra("videoType", this.getIntent().getStringExtra("type"));
        LoadingDialog loading = this.loadingDialog;
        if (loading == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading");
            loading = null;
        }

        loading.dismissDialog();
        this.startActivityForResult(intent, 200);
    }

    private final void updateEmptyState(List<? extends FTPFile> videos) {
        // A null list counts as empty.
        int hasVideos = videos != null && !videos.isEmpty() ? 1 : 0;
        // child 1 is the empty view, child 0 the list
        ((ViewSwitcher) this._$_findCachedViewById(R.id.viewSwitcher)).setDisplayedChild(hasVideos ^ 1);
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        this.viewCache.clear();
    }

    /**
     * Looks up each view once and caches it; a missing view is not cached, so later calls search
     * again and return null.
     */
    @Override
    public View _$_findCachedViewById(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view != null) {
                cache.put(id, view);
            } else {
                view = null;
            }
        }

        return view;
    }

    @Override
    public RequestRescueViewModel createViewModel() {
        Application application = this.getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "application");
        return new RequestRescueViewModel(application);
    }

    @Override
    public int getDisplayView() {
        return com.gaib.driving.R.layout.activity_loop_video;
    }

    /**
     * When the player started with request 200 returns RESULT_OK, the row at the stored click
     * position is removed from the adapter data and the removal is animated. Any other result
     * leaves the list unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == RESULT_OK) {
            CustomerAdapter customerAdapter = this.adapter;
            if (customerAdapter != null) {
                ArrayList<VideoItem> items = customerAdapter.getData();
                if (items != null) {
                    Integer index = this.position;
                    Intrinsics.checkNotNull(index);
                    items.remove(index.intValue());
                }
            }

            RecyclerView.Adapter recyclerAdapter = this.adapter;
            if (recyclerAdapter != null) {
                Integer index = this.position;
                Intrinsics.checkNotNull(index);
                recyclerAdapter.notifyItemRemoved(index);
            }

        }
    }

    /**
     * Sets the title from the type: Catch/Video and AutoLock get their own titles, while Normal,
     * any other value or a missing extra keep the default loop title. It then shows the loading
     * dialog, starts the fetch for the type and attaches the three observers. Load-more stays off,
     * since onLoadMore does nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String typeExtra = this.getIntent().getStringExtra("type");
        String title = "循环视频";
        if (typeExtra != null) {
            // Each case switches on the string's hash and then confirms the match with equals; the
            // Normal case leaves the title unchanged.
            switch (typeExtra.hashCode()) {
                case -1955878649:
                    typeExtra.equals("Normal");
                    break;
                case -1251063833:
                    if (typeExtra.equals("Catch/Video")) {
                        title = "紧急视频";
                    }
                    break;
                case 1503136666:
                    if (typeExtra.equals("AutoLock")) {
                        title = "锁定视频";
                    }
                    break;
                default:
                    break;
            }
        }

        this.setTitle(title);
        this.setConfirmText("选择");
        (this.loadingDialog = new LoadingDialog(this)).setCancelable(true);
        LoadingDialog loading = this.loadingDialog;
        if (loading == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading");
            loading = null;
        }
        loading.show();
        String type = this.getIntent().getStringExtra("type");
        this.getViewModel().fetchDevicesInBackground(type);
        this.getViewModel().getDeviceList().observe(this, (o) -> {
            onVideoListLoaded(this, type, (List) o);
        });
        this.getViewModel().getAutoLockList().observe(this, (o) -> {
            onFilesUpdated(this, (List) o);
        });
        this.getViewModel().getDownloadResult().observe(this, (o) -> {
            onLoadingDone(this, (Boolean) o);
        });
        ((SmartRefreshLayout) this._$_findCachedViewById(R.id.refreshLayout)).setOnRefreshLoadMoreListener(this);
        ((SmartRefreshLayout) this._$_findCachedViewById(R.id.refreshLayout)).setEnableLoadMore(false);
    }

    /**
     * Pull-to-refresh fetches the same type again, and onVideoListLoaded ends the refresh when the
     * list arrives.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        this.getViewModel().fetchDevicesInBackground(this.getIntent().getStringExtra("type"));
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
    }

    /**
     * Static accessors that the click callback uses to store the position and select a row.
     */
    public static final void setPosition(LoopVideoActivity activity, Integer position) {
        activity.position = position;
    }

    public static final void selectItem(LoopVideoActivity activity, VideoItem video) {
        activity.selectVideo(video);
    }

}
