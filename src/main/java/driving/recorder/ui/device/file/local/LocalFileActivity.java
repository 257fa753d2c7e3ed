/*
 * Lists files stored locally for one device id. It asks LocalFileViewModel to load them and
 * rebuilds the list whenever the view model's LiveData emits; pull-to-refresh reloads the same
 * way. Tapping a row opens LocalVideoViewActivity with that row's thumbnail, path and position.
 * When that screen returns RESULT_OK with a position, the row is dropped from the adapter and the
 * empty view is rechecked.
 */
package driving.recorder.ui.device.file.local;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.model.file.LocalFileInfo;
import com.android.mvvm.base.HeaderActivity;
import com.android.mvvm.base.OnItemClickListener;
import com.gaib.driving.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

import localfiles.LocalFileAdapter;
import localfiles.LocalFileViewModel;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * [本地文件 - 界面]
 */
public final class LocalFileActivity extends HeaderActivity<LocalFileViewModel> implements OnRefreshListener, OnItemClickListener<LocalFileInfo> {
    /**
     * Created on the first list emission and reused for every later one.
     */
    private LocalFileAdapter adapter;
    private String deviceId;

    @Override
    public int getDisplayView() {
        return R.layout.activity_local_file;
    }

    @Override
    @NonNull
    public LocalFileViewModel createViewModel() {
        return new LocalFileViewModel(getApplication());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("本地文件");
        // Required extra: a missing value throws NullPointerException before any loading starts.
        deviceId = Objects.requireNonNull(getIntent().getStringExtra("device_id"));

        // Every emission, including ones caused by pull-to-refresh, also ends the refresh spinner
        // inside updateList.
        getViewModel().getFiles().observe(this, files -> {
            updateList(files);
        });
        ((SmartRefreshLayout) findViewById(R.id.refreshLayout)).setOnRefreshListener(this);
        requestFiles();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        requestFiles();
    }

    private void requestFiles() {
        getViewModel().loadFiles(deviceId);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void updateList(ArrayList<LocalFileInfo> files) {
        // A null list is treated the same as an empty one and switches to the empty view.
        boolean isEmpty = files == null || files.isEmpty();
        ((SmartRefreshLayout) findViewById(R.id.refreshLayout)).finishRefresh();
        showEmptyView(!isEmpty);
        if (adapter == null) {
            adapter = new LocalFileAdapter(this, files, this);
            ((RecyclerView) findViewById(R.id.recyclerView)).setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(files);
        }
    }

    /**
     * Child 0 of the ViewSwitcher is shown when there is data, and child 1, the empty view, when
     * there is none.
     */
    private void showEmptyView(boolean hasData) {
        ((ViewSwitcher) findViewById(R.id.viewSwitcher)).setDisplayedChild(hasData ? 0 : 1);
    }

    @Override
    public void onItemClick(int position, @NonNull LocalFileInfo model) {
        Intent intent = new Intent(this, LocalVideoViewActivity.class);
        intent.putExtra("image_url", model.getThumb());
        intent.putExtra("video_url", model.getPath());
        intent.putExtra("position", position);
        intent.putExtra("device_id", deviceId);
        // Request code 200 is the one onActivityResult checks before removing a row.
        startActivityForResult(intent, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 200) {
            if (data != null) {
                // Defaults to 0 when the result carries no position.
                int position = data.getIntExtra("position", 0);
                ArrayList<LocalFileInfo> items = adapter.getData();
                if (items != null) {
                    items.remove(position);
                }
                // For example, with 3 rows and position 1 removed, notifyItemRemoved(1) animates
                // the removal. notifyItemRangeChanged then rebinds the rows from position 1 onward
                // so their stored positions shift down.
                adapter.notifyItemRemoved(position);
                adapter.notifyItemRangeChanged(position, adapter.getItemCount());
                Collection<LocalFileInfo> files = adapter.getData();
                showEmptyView(files != null && !files.isEmpty());
            }
        }
    }
}
